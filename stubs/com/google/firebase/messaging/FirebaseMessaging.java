// Stand-in for Firebase Cloud Messaging (no push server here): each app gets a registration token
// made on first use; topics are accepted. deliver() is the server's delivery: data sent to this
// app's token reaches the app's messaging service, started as the system starts it.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseMessaging {
    static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String EXTRA_FROM = "from";

    private final String token = UUID.randomUUID().toString().replace("-", "");
    private final Context context;

    private FirebaseMessaging(Context context) { this.context = context; }

    public static FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        return app.service("messaging", () -> new FirebaseMessaging(app.getApplicationContext()));
    }

    public Task<String> getToken() { return Tasks.forResult(token); }

    public Task<Void> subscribeToTopic(String topic) { return Tasks.forResult(null); }

    /**
     * Hands [data] sent by [from] to [to] over to the app's service for MESSAGING_EVENT, when [to] is
     * this app's token; false for another device's token or an app without such a service.
     */
    public boolean deliver(String to, String from, Map<String, String> data) {
        if (!token.equals(to)) return false;
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) return false;
        intent.setClassName(context, services.get(0).serviceInfo.name);
        for (Map.Entry<String, String> entry : data.entrySet()) intent.putExtra(entry.getKey(), entry.getValue());
        intent.putExtra(EXTRA_FROM, from);
        context.startService(intent);
        return true;
    }
}
