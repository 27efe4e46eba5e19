// Stand-in for Cloud Functions for Firebase callables: no server; each app has a registry of
// handlers by function name, which the app's own replacements for its functions join through
// register(). A call to a name with no handler fails with NOT_FOUND. The payment functions answer
// as for an account that never paid (BillingAnswers); the push functions deliver
// through the messaging stand-in (PushAnswers). Handlers run at once on the calling thread,
// and data and results pass through JSON both ways, as on the wire.
package com.google.firebase.functions;

import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;

public class FirebaseFunctions {
    /** What a callable does: takes the decoded data, returns the result (or throws a FirebaseFunctionsException). */
    public interface Handler {
        Object call(FirebaseApp app, Object data) throws Exception;
    }

    static final class Registry {
        final Map<String, Handler> handlers = new HashMap<>();
        Registry() { BillingAnswers.register(handlers); SupportAnswers.register(handlers); PushAnswers.register(handlers); }
    }

    final FirebaseApp app;
    final Registry registry;
    private final String region;

    private FirebaseFunctions(FirebaseApp app, String region) {
        this.app = app;
        this.region = region;
        this.registry = app.service("functions", Registry::new);
    }

    public static FirebaseFunctions getInstance() { return getInstance(FirebaseApp.getInstance()); }
    public static FirebaseFunctions getInstance(String region) { return getInstance(FirebaseApp.getInstance(), region); }
    public static FirebaseFunctions getInstance(FirebaseApp app) { return getInstance(app, "us-central1"); }

    public static FirebaseFunctions getInstance(FirebaseApp app, String region) {
        return app.service("functions " + region, () -> new FirebaseFunctions(app, region));
    }

    public HttpsCallableReference getHttpsCallable(String name) { return new HttpsCallableReference(this, name); }

    /** Makes name answer with handler, for this app in every region. */
    public void register(String name, Handler handler) {
        synchronized (registry) { registry.handlers.put(name, handler); }
    }

    Handler handler(String name) {
        synchronized (registry) { return registry.handlers.get(name); }
    }

    @Override public String toString() { return "FirebaseFunctions{" + app.getName() + ", " + region + "}"; }
}
