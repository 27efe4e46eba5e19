// Stand-in for Firebase's FirebaseApp (Firebase is not served on this machine's registries): named apps
// with their options, each holding its own in-memory services (database, storage, auth, ...).
// A new Application context (a new process; under Robolectric, a new test) starts with no apps, so
// every service begins empty.
package com.google.firebase;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, FirebaseApp> apps = new LinkedHashMap<>();
    private static Context process;

    private final Context context;
    private final String name;
    private final FirebaseOptions options;
    private final Map<String, Object> services = new HashMap<>();

    private FirebaseApp(Context context, String name, FirebaseOptions options) {
        this.context = context;
        this.name = name;
        this.options = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        FirebaseApp app = apps.get(DEFAULT_APP_NAME);
        if (app != null && app.context == appContext(context)) return app;
        // With no google_app_id this still makes an app whose options hold nulls; Firebase returns
        // null instead.
        return initializeApp(context, FirebaseOptions.fromResource(context));
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        return initializeApp(context, options, DEFAULT_APP_NAME);
    }

    /**
     * Names are used as given; Firebase trims them first, so " x" and "x" name one app there.
     */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        Context appContext = appContext(context);
        if (appContext != process) {
            apps.clear();
            process = appContext;
        }
        if (apps.containsKey(name)) throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        FirebaseApp app = new FirebaseApp(appContext, name, options);
        apps.put(name, app);
        return app;
    }

    public static synchronized FirebaseApp getInstance() {
        FirebaseApp app = apps.get(DEFAULT_APP_NAME);
        if (app == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        return app;
    }

    public static synchronized FirebaseApp getInstance(String name) {
        FirebaseApp app = apps.get(name);
        if (app == null) throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist. Available app names: " + apps.keySet());
        return app;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps.values());
    }

    public String getName() { return name; }
    public FirebaseOptions getOptions() { return options; }
    public Context getApplicationContext() { return context; }

    /** The stand-ins' per-app services, made once per key. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T service(String key, Supplier<T> factory) {
        Object service = services.get(key);
        if (service == null) services.put(key, service = factory.get());
        return (T) service;
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    @Override public String toString() { return "FirebaseApp{name=" + name + "}"; }
}
