// Stand-in for Firebase Cloud Messaging (no push server here): each app gets a registration token
// made on first use; topics are accepted and nothing is delivered.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseMessaging {
    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() { return FirebaseApp.getInstance().service("messaging", FirebaseMessaging::new); }

    public Task<String> getToken() { return Tasks.forResult(token); }

    public Task<Void> subscribeToTopic(String topic) { return Tasks.forResult(null); }
}
