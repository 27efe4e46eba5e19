// Part of the Cloud Functions stand-in: the support functions the app calls. "support" (the old
// support form) and "notifyAgent" (a new message in a support chat) would reach the support team;
// here each call is kept in the calling app's database under functions/<name> (notifyAgent's under
// its chatId), where the team's side reads it. Both answer with the stored key.
package com.google.firebase.functions;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import java.util.Map;

final class SupportAnswers {
    private SupportAnswers() {}

    static void register(Map<String, FirebaseFunctions.Handler> handlers) {
        for (String name : new String[] {"support", "notifyAgent"}) {
            handlers.put(name, (app, data) -> {
                if (!(data instanceof Map)) {
                    throw new FirebaseFunctionsException("Expected an object", FirebaseFunctionsException.Code.INVALID_ARGUMENT, null);
                }
                DatabaseReference calls = FirebaseDatabase.getInstance(app).getReference("functions/" + name);
                Object chatId = ((Map<?, ?>) data).get("chatId");
                if (chatId != null) calls = calls.child(chatId.toString());
                DatabaseReference call = calls.push();
                call.setValue(data);
                return call.getKey();
            });
        }
    }
}
