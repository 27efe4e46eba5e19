// Stand-in for Firebase's FirebaseOptions: the settings a FirebaseApp is made with, set by hand or
// read from the app's string resources (google_app_id, google_api_key, firebase_database_url,
// google_storage_bucket, project_id, gcm_defaultSenderId); missing ones stay null.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String apiKey, applicationId, databaseUrl, projectId, storageBucket, gcmSenderId;

    private FirebaseOptions(Builder b) {
        apiKey = b.apiKey; applicationId = b.applicationId; databaseUrl = b.databaseUrl;
        projectId = b.projectId; storageBucket = b.storageBucket; gcmSenderId = b.gcmSenderId;
    }

    /**
     * Always returns options, with null fields for missing strings; Firebase returns null when
     * google_app_id is missing.
     */
    public static FirebaseOptions fromResource(Context context) {
        return new Builder()
                .setApplicationId(resource(context, "google_app_id"))
                .setApiKey(resource(context, "google_api_key"))
                .setDatabaseUrl(resource(context, "firebase_database_url"))
                .setStorageBucket(resource(context, "google_storage_bucket"))
                .setProjectId(resource(context, "project_id"))
                .setGcmSenderId(resource(context, "gcm_defaultSenderId"))
                .build();
    }

    private static String resource(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getApiKey() { return apiKey; }
    public String getApplicationId() { return applicationId; }
    public String getDatabaseUrl() { return databaseUrl; }
    public String getProjectId() { return projectId; }
    public String getStorageBucket() { return storageBucket; }
    public String getGcmSenderId() { return gcmSenderId; }

    public static final class Builder {
        private String apiKey, applicationId, databaseUrl, projectId, storageBucket, gcmSenderId;

        public Builder() {}
        public Builder setApiKey(String v) { apiKey = v; return this; }
        public Builder setApplicationId(String v) { applicationId = v; return this; }
        public Builder setDatabaseUrl(String v) { databaseUrl = v; return this; }
        public Builder setProjectId(String v) { projectId = v; return this; }
        public Builder setStorageBucket(String v) { storageBucket = v; return this; }
        public Builder setGcmSenderId(String v) { gcmSenderId = v; return this; }
        /**
         * Builds even with no application ID; Firebase throws IllegalStateException when it is
         * empty.
         */
        public FirebaseOptions build() { return new FirebaseOptions(this); }
    }
}
