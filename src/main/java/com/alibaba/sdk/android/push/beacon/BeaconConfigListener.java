/*
 * Forwards Beacon configuration updates to a BeaconConfigHandler, which is given once at
 * construction and receives each list of updated configs unchanged.
 */
package com.alibaba.sdk.android.push.beacon;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

final class BeaconConfigListener implements Beacon.OnUpdateListener {
    final BeaconConfigHandler configHandler;

    BeaconConfigListener(BeaconConfigHandler configHandler) {
        this.configHandler = configHandler;
    }

    @Override
    public final void onUpdate(List<Beacon.Config> beaconConfigs) {
        this.configHandler.onConfigsUpdated(beaconConfigs);
    }
}
