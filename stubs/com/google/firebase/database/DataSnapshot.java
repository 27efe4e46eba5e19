// Stand-in for Firebase's DataSnapshot: the value at a location when it was read, read as plain data
// or mapped onto one of the app's classes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public DatabaseReference getRef() { return ref; }
    public String getKey() { return ref.getKey(); }
    public boolean exists() { return node != null; }

    /** null, String, Long, Double, Boolean, Map<String, Object> or List<Object>. */
    public Object getValue() { return Repo.toJava(node); }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        try {
            return (T) Repo.MAPPER.fromPlain(getValue(), valueType);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }

    public DataSnapshot child(String path) {
        List<String> keys = Repo.split(path);
        return new DataSnapshot(ref.child(path), Repo.nodeAt(node, keys));
    }

    public boolean hasChild(String path) { return Repo.nodeAt(node, Repo.split(path)) != null; }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : Repo.children(node).entrySet()) out.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
        return out;
    }

    @Override public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
