// Stand-in for Firebase's Realtime Database entry point: one in-memory database per app and URL.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import java.util.Collections;

public class FirebaseDatabase {
    final Repo repo = new Repo();
    final String url;

    private FirebaseDatabase(String url) { this.url = url; }

    public static FirebaseDatabase getInstance() { return getInstance(FirebaseApp.getInstance()); }

    public static FirebaseDatabase getInstance(String url) { return getInstance(FirebaseApp.getInstance(), url); }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        String url = app.getOptions() == null ? null : app.getOptions().getDatabaseUrl();
        return getInstance(app, url == null ? "" : url);
    }

    /**
     * Any string is accepted as the URL here, while Firebase throws a DatabaseException for a URL
     * it cannot parse.
     */
    public static FirebaseDatabase getInstance(FirebaseApp app, String url) {
        String key = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        return app.service("database " + key, () -> new FirebaseDatabase(key));
    }

    public DatabaseReference getReference() { return new DatabaseReference(this, Collections.emptyList()); }

    public DatabaseReference getReference(String path) { return getReference().child(path); }
}
