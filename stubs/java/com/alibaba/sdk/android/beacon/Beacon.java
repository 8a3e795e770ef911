/* Stand-in for Alibaba Cloud's Beacon (not served by any registry): the config entry type, the update listener
 * that the push SDK's BeaconConfigListener implements, and the registered listeners an update is handed to. */
package com.alibaba.sdk.android.beacon;

import java.util.ArrayList;
import java.util.List;

public class Beacon {

    public static class Config {
        public final String key;
        public final String value;

        public Config(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public interface OnUpdateListener {
        void onUpdate(List<Config> configs);
    }

    private static final List<OnUpdateListener> listeners = new ArrayList<>();

    public static synchronized void addUpdateListener(OnUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** A config update arriving from the service: every registered listener gets the new list. */
    public static void update(List<Config> configs) {
        List<OnUpdateListener> now;
        synchronized (Beacon.class) {
            now = new ArrayList<>(listeners);
        }
        for (OnUpdateListener listener : now) {
            listener.onUpdate(configs);
        }
    }
}
