// Stand-in for Google Analytics for Firebase (analytics is not rebuilt here): events and user
// properties go to Logcat, and nowhere else.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "Analytics";
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) { return instance; }

    public void logEvent(String name, Bundle params) { Log.d(TAG, "event " + name + " " + params); }

    public void setUserProperty(String name, String value) { Log.d(TAG, "user property " + name + " = " + value); }

    public void setUserId(String id) { Log.d(TAG, "user id " + id); }
}
