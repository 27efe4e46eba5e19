// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service the app extends to
// receive pushes and new tokens (nothing sends any here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override public IBinder onBind(Intent intent) { return null; }
}
