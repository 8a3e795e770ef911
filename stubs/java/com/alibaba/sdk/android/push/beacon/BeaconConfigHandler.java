/* Stand-in for Alibaba Cloud push's internal BeaconConfigHandler (not served by any registry): registers a
 * BeaconConfigListener with Beacon when the push SDK starts and keeps the beacon configs that listener hands over
 * (through the accessor name that listener calls). */
package com.alibaba.sdk.android.push.beacon;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.ArrayList;
import java.util.List;

public class BeaconConfigHandler {

    private static BeaconConfigHandler instance;

    private final List<Beacon.Config> configs = new ArrayList<>();

    /** The push SDK's handler; the first call registers its listener with Beacon (PushServiceFactory.init). */
    public static synchronized BeaconConfigHandler getInstance() {
        if (instance == null) {
            instance = new BeaconConfigHandler();
            Beacon.addUpdateListener(new BeaconConfigListener(instance));
        }
        return instance;
    }

    static void access$4500(BeaconConfigHandler handler, List<Beacon.Config> configs) {
        handler.onConfigsUpdated(configs);
    }

    /** The latest update replaces the kept configs. */
    private synchronized void onConfigsUpdated(List<Beacon.Config> update) {
        configs.clear();
        if (update != null) {
            configs.addAll(update);
        }
    }

    public synchronized List<Beacon.Config> getConfigs() {
        return new ArrayList<>(configs);
    }
}
