// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push's sender and data.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    private RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() { return from; }
    public Map<String, String> getData() { return data; }

    public static class Builder {
        private final String from;
        private final Map<String, String> data = new HashMap<>();

        /**
         * The SDK's Builder takes the destination, while here its argument becomes getFrom().
         */
        public Builder(String from) { this.from = from; }
        public Builder setData(Map<String, String> values) { data.clear(); data.putAll(values); return this; }
        public RemoteMessage build() { return new RemoteMessage(from, new HashMap<>(data)); }
    }
}
