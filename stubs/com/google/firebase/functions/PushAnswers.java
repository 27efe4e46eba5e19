// Part of the Cloud Functions stand-in: the app's push functions, androidPush and iosPush, as its
// server runs them. They take a OneSignal-style payload (include_player_ids, data, contents, ...)
// and hand its data to each addressed token through the messaging stand-in, which delivers what is
// addressed to this device; the answer counts the recipients. A payload that is not an object with
// a list of ids is refused.
package com.google.firebase.functions;

import com.google.firebase.messaging.FirebaseMessaging;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class PushAnswers {
    private PushAnswers() {}

    static void register(Map<String, FirebaseFunctions.Handler> handlers) {
        FirebaseFunctions.Handler push = (app, payload) -> {
            if (!(payload instanceof Map) || !(((Map<?, ?>) payload).get("include_player_ids") instanceof List)) {
                throw new FirebaseFunctionsException("Payload must be an object with include_player_ids",
                        FirebaseFunctionsException.Code.INVALID_ARGUMENT, null);
            }
            Map<?, ?> map = (Map<?, ?>) payload;
            Map<String, String> data = new HashMap<>();
            if (map.get("data") instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("data")).entrySet()) {
                    if (entry.getValue() != null) data.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            String from = data.get("id");
            List<?> ids = (List<?>) map.get("include_player_ids");
            for (Object id : ids) FirebaseMessaging.getInstance().deliver(String.valueOf(id), from, data);
            Map<String, Object> result = new HashMap<>();
            result.put("id", UUID.randomUUID().toString());
            result.put("recipients", ids.size());
            return result;
        };
        handlers.put("androidPush", push);
        handlers.put("iosPush", push);
    }
}
