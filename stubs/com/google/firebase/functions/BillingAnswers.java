// Part of the Cloud Functions stand-in: the payment functions the app calls, answering as for an
// account that never paid (no payments to restore, nothing to consume or cancel). Only a handler a
// test registers itself replaces them.
package com.google.firebase.functions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class BillingAnswers {
    private BillingAnswers() {}

    static void register(Map<String, FirebaseFunctions.Handler> handlers) {
        FirebaseFunctions.Handler noPayments = (app, data) -> {
            Map<String, Object> result = new HashMap<>();
            result.put("status", 200);
            result.put("payments", Collections.singletonMap("items", Collections.emptyList()));
            return result;
        };
        FirebaseFunctions.Handler nothingPaid = (app, data) -> {
            throw new FirebaseFunctionsException("No paid purchase", FirebaseFunctionsException.Code.FAILED_PRECONDITION, null);
        };
        handlers.put("getYooPaymentsSubs", noPayments);
        handlers.put("getYooPaymentsSubsByDigitals", noPayments);
        handlers.put("consumePurchase", nothingPaid);
        handlers.put("cancelMonitorSub", nothingPaid);
        handlers.put("cancelPurchase", nothingPaid);
    }
}
