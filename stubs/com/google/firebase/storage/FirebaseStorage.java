// Stand-in for Cloud Storage for Firebase: in-memory buckets of files, one set per app. The default
// bucket is the app's storage bucket option (else <project id>.appspot.com).
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private final FirebaseApp app;
    private final String bucket;
    final Map<String, byte[]> files = new HashMap<>();

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
        String configured = app.getOptions() == null ? null : app.getOptions().getStorageBucket();
        String project = app.getOptions() == null ? null : app.getOptions().getProjectId();
        bucket = configured != null ? configured : (project != null ? project : "default") + ".appspot.com";
    }

    public static FirebaseStorage getInstance() { return getInstance(FirebaseApp.getInstance()); }

    public static FirebaseStorage getInstance(FirebaseApp app) { return app.service("storage", () -> new FirebaseStorage(app)); }

    public FirebaseApp getApp() { return app; }

    public StorageReference getReference() { return new StorageReference(this, bucket, ""); }

    /** A gs://bucket/path URL, as getDownloadUrl gives. */
    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) throw new IllegalArgumentException("The storage Uri could not be parsed.");
        String rest = url.substring(5);
        int slash = rest.indexOf('/');
        return slash < 0 ? new StorageReference(this, rest, "") : new StorageReference(this, rest.substring(0, slash), "").child(rest.substring(slash + 1));
    }
}
