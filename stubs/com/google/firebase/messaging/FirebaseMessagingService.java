// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service the app extends to
// receive pushes and new tokens. A start with a MESSAGING_EVENT intent (FirebaseMessaging.deliver)
// passes its extras as the message's data to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && FirebaseMessaging.MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Map<String, String> data = new HashMap<>();
            if (extras != null) for (String key : extras.keySet()) {
                if (!FirebaseMessaging.EXTRA_FROM.equals(key)) data.put(key, extras.getString(key));
            }
            onMessageReceived(new RemoteMessage.Builder(intent.getStringExtra(FirebaseMessaging.EXTRA_FROM)).setData(data).build());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
