// Stand-in for Firebase's ServerValue: placeholders that the database resolves as it writes them
// (the write time, or the stored number plus a delta).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    public static Object increment(long delta) { return placeholder(delta); }
    public static Object increment(double delta) { return placeholder(delta); }

    private static Object placeholder(Number delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }
}
