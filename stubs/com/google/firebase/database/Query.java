// Stand-in for Firebase's Query: a location of the in-memory database, optionally ordered by key
// and cut with endAt / limitToLast, that listeners watch.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.List;

public class Query {
    final Repo repo;
    final FirebaseDatabase database;
    final List<String> path;
    final String endAt;
    final Integer limitToLast;

    Query(FirebaseDatabase database, List<String> path, String endAt, Integer limitToLast) {
        this.database = database;
        this.repo = database.repo;
        this.path = path;
        this.endAt = endAt;
        this.limitToLast = limitToLast;
    }

    public DatabaseReference getRef() { return new DatabaseReference(database, path); }

    /**
     * This stub orders every query by key, so orderByKey changes nothing. Firebase orders by
     * priority until an orderBy call is made, so there a string passed to endAt would be compared
     * with priorities.
     */
    public Query orderByKey() { return new Query(database, path, endAt, limitToLast); }
    /**
     * Calling endAt or limitToLast a second time just replaces the earlier bound here; Firebase
     * throws instead.
     */
    public Query endAt(String key) { return new Query(database, path, key, limitToLast); }
    public Query limitToLast(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        return new Query(database, path, endAt, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) { repo.removeListener(this, listener); }
    public void removeEventListener(ChildEventListener listener) { repo.removeListener(this, listener); }

    /** The data is always in memory here, so there is nothing to keep synced. */
    public void keepSynced(boolean keepSynced) {}

    public Task<DataSnapshot> get() { return Tasks.forResult(new DataSnapshot(getRef(), repo.view(this))); }
}
