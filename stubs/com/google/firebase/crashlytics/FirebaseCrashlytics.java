// Stand-in for Firebase Crashlytics (crash reporting is not rebuilt here): reports go to Logcat
// while collection is on, and nowhere else.
package com.google.firebase.crashlytics;

import android.util.Log;
import com.google.firebase.FirebaseApp;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private volatile boolean enabled = true;

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() { return FirebaseApp.getInstance().service("crashlytics", FirebaseCrashlytics::new); }

    public void setCrashlyticsCollectionEnabled(boolean enabled) { this.enabled = enabled; }

    public void log(String message) { if (enabled) Log.i(TAG, message); }

    public void setUserId(String id) { if (enabled) Log.i(TAG, "user id " + id); }

    public void recordException(Throwable throwable) { if (enabled) Log.w(TAG, "non-fatal", throwable); }
}
