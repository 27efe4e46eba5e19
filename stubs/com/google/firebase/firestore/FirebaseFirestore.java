// Stand-in for Cloud Firestore: in-memory documents, one set per app, keyed by their path.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() { return getInstance(FirebaseApp.getInstance()); }

    public static FirebaseFirestore getInstance(FirebaseApp app) { return app.service("firestore", FirebaseFirestore::new); }

    public CollectionReference collection(String collectionPath) { return new CollectionReference(this, collectionPath); }
}
