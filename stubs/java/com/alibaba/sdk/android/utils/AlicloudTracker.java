/* Stand-in for Alibaba Cloud's AlicloudTracker (not served by any registry): custom hits are kept in memory
 * (with the global properties merged in) instead of being uploaded; getHits() lists them. */
package com.alibaba.sdk.android.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlicloudTracker {

    public static final class Hit {
        public final String event;
        /** The hit's value, e.g. a duration in ms; 0 when none was given. */
        public final long value;
        public final Map<String, String> properties;

        Hit(String event, long value, Map<String, String> properties) {
            this.event = event;
            this.value = value;
            this.properties = Collections.unmodifiableMap(properties);
        }
    }

    private final Map<String, String> globalProperties = new HashMap<>();
    private final List<Hit> hits = new ArrayList<>();

    AlicloudTracker() {
    }

    public synchronized void sendCustomHit(String event, Map<String, String> args) {
        sendCustomHit(event, 0, args);
    }

    public synchronized void sendCustomHit(String event, long value, Map<String, String> args) {
        Map<String, String> properties = new HashMap<>(globalProperties);
        if (args != null) {
            properties.putAll(args);
        }
        hits.add(new Hit(event, value, properties));
    }

    public synchronized void setGlobalProperty(String key, String value) {
        globalProperties.put(key, value);
    }

    public synchronized List<Hit> getHits() {
        return new ArrayList<>(hits);
    }
}
