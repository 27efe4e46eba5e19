// Stand-in for Firebase's DatabaseReference: a path in the in-memory database, to read, write and
// listen at.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, Collections.unmodifiableList(path), null, null);
    }

    public DatabaseReference child(String pathString) {
        // Unlike Firebase, which throws a DatabaseException for a path containing characters such
        // as . # $ [ or ], this stub takes any path string.
        return new DatabaseReference(database, Repo.join(path, Repo.split(pathString)));
    }

    public DatabaseReference push() {
        return child(Repo.pushKey());
    }

    public String getKey() { return path.isEmpty() ? null : path.get(path.size() - 1); }

    public Task<Void> setValue(Object value) { return write(value, null); }

    public void setValue(Object value, CompletionListener listener) { write(value, listener); }

    private Task<Void> write(Object value, CompletionListener listener) {
        return repo.write(Collections.singletonList(path), Collections.singletonList(plain(value)), listener, this);
    }

    public Task<Void> removeValue() { return setValue(null); }

    /** Each key is a path below this one; all the values are written as one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            // Firebase rejects an update in which one path lies below another; this stub writes
            // such paths one after another, in the map's iteration order.
            paths.add(Repo.join(path, Repo.split(e.getKey())));
            values.add(plain(e.getValue()));
        }
        return repo.write(paths, values, null, this);
    }

    private static Object plain(Object value) {
        try {
            return Repo.MAPPER.toPlain(value);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }

    @Override public String toString() { return database.url + "/" + String.join("/", path); }
}
