/*
 * Sends HTTP request messages to the MapLibre Logger under one tag, gated by a global switch.
 * Failure entries get a priority and wording chosen from the error type.
 */
package app.http;

import org.maplibre.android.log.Logger;

/**
 * Helper class for logging Http requests.
 */
public abstract class HttpLog {

    public static boolean enabled = true;
    /**
     * When true, failure messages include the request URL.
     */
    public static boolean verbose = false;

    public static void log(int priority, String message) {
        if (enabled) {
            Logger.log(priority, "Mbgl-HttpRequest", message);
        }
    }

    /**
     * Type 1 logs at DEBUG as "temporary", type 0 at INFO as "connection", and any other type at
     * WARN as "permanent". For example, logFailure(0, "timeout", url) with verbose off logs
     * "Request failed due to a connection error: timeout " at INFO.
     */
    public static void logFailure(int type, String message, String url) {
        int priority = (type == 1 /*TEMPORARY_ERROR*/ ? Logger.DEBUG :
                (type == 0 /*CONNECTION_ERROR*/ ? Logger.INFO : Logger.WARN));
        log(priority, String.format("Request failed due to a %s error: %s %s", logText(type),
                message, verbose ? url : ""));
    }

    private static String logText(int type) {
        return type == 1 /*TEMPORARY_ERROR*/ ? "temporary" :
                type == 0 /*CONNECTION_ERROR*/ ? "connection" : "permanent";
    }
}
