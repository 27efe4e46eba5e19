// Stand-in for Cloud Firestore's DocumentReference: writes and reads one document of the in-memory
// store. set() replaces the whole document with the object's fields (a Map, or a class's
// properties). Both complete at once.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.BeanMapper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private static final BeanMapper MAPPER = new BeanMapper(null);

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() { return path.substring(path.lastIndexOf('/') + 1); }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        Object plain = MAPPER.toPlain(data);
        if (!(plain instanceof Map)) throw new IllegalArgumentException("Invalid document reference data: " + data);
        synchronized (firestore) { firestore.documents.put(path, (Map<String, Object>) store(plain)); }
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data;
        synchronized (firestore) { data = firestore.documents.get(path); }
        return Tasks.forResult(new DocumentSnapshot(getId(), data == null ? null : (Map<String, Object>) store(data)));
    }

    /** A deep copy, with whole numbers as Long and others as Double, as Firestore keeps them. */
    private static Object store(Object plain) {
        if (plain instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) plain).entrySet()) out.put((String) e.getKey(), store(e.getValue()));
            return out;
        }
        if (plain instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) plain) out.add(store(item));
            return out;
        }
        if (plain instanceof Double || plain instanceof Float) return ((Number) plain).doubleValue();
        if (plain instanceof Number) return ((Number) plain).longValue();
        return plain;
    }
}
