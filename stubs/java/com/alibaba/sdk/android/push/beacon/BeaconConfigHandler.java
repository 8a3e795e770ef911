/* Stand-in for Alibaba Cloud push's internal BeaconConfigHandler (not served by any registry): registers a
 * BeaconConfigListener with Beacon when the push SDK starts and keeps the beacon configs that listener hands over. */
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

    /** The latest update replaces the kept configs. */
    synchronized void onConfigsUpdated(List<Beacon.Config> update) {
        configs.clear();
        if (update != null) {
            configs.addAll(update);
        }
    }

    public synchronized List<Beacon.Config> getConfigs() {
        return new ArrayList<>(configs);
    }
}
