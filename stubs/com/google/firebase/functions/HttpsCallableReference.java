// Stand-in for Cloud Functions' HttpsCallableReference: calls the handler registered under its name.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpsCallableReference {
    private final FirebaseFunctions functions;
    private final String name;

    HttpsCallableReference(FirebaseFunctions functions, String name) {
        this.functions = functions;
        this.name = name;
    }

    /**
     * Here the handler runs on the calling thread and the returned Task is already complete,
     * unlike the SDK, which sends the request over HTTPS and completes the task later.
     */
    public Task<HttpsCallableResult> call(Object data) {
        FirebaseFunctions.Handler handler = functions.handler(name);
        if (handler == null) return Tasks.forException(new FirebaseFunctionsException("NOT_FOUND", FirebaseFunctionsException.Code.NOT_FOUND, null));
        try {
            Object result = handler.call(functions.app, overTheWire(data));
            return Tasks.forResult(new HttpsCallableResult(overTheWire(result)));
        } catch (FirebaseFunctionsException e) {
            return Tasks.forException(e);
        } catch (Exception e) {
            return Tasks.forException(new FirebaseFunctionsException("INTERNAL", FirebaseFunctionsException.Code.INTERNAL, null, e));
        }
    }

    /** Encodes a value as JSON and decodes it again: maps, lists, strings, numbers, booleans and null. */
    private static Object overTheWire(Object value) throws JSONException {
        Object wrapped = JSONObject.wrap(value);
        if (wrapped == null && value != null) throw new IllegalArgumentException("Object cannot be encoded in JSON: " + value);
        return plain(new JSONArray(new JSONArray().put(wrapped).toString()).get(0));
    }

    private static Object plain(Object json) throws JSONException {
        if (json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(plain(array.get(i)));
            return list;
        }
        return json;
    }
}
