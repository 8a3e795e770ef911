/* Stand-in for Alibaba Cloud's AlicloudTrackerManager (not served by any registry): one in-memory tracker per SDK
 * id and version, and a record of the SDKs registered for crash defence. */
package com.alibaba.sdk.android.utils;

import android.app.Application;

import com.alibaba.sdk.android.utils.crashdefend.SDKMessageCallback;

import java.util.HashMap;
import java.util.Map;

public class AlicloudTrackerManager {

    private static AlicloudTrackerManager instance;

    private final Map<String, AlicloudTracker> trackers = new HashMap<>();
    private final Map<String, SDKMessageCallback> crashDefend = new HashMap<>();

    private AlicloudTrackerManager() {
    }

    public static synchronized AlicloudTrackerManager getInstance(Application application) {
        if (instance == null && application != null) {
            instance = new AlicloudTrackerManager();
        }
        return instance;
    }

    public synchronized AlicloudTracker getTracker(String sdkId, String sdkVersion) {
        String key = sdkId + "@" + sdkVersion;
        AlicloudTracker tracker = trackers.get(key);
        if (tracker == null) {
            tracker = new AlicloudTracker();
            trackers.put(key, tracker);
        }
        return tracker;
    }

    /** Records the SDK; false if the arguments are unusable or it is already registered. */
    public synchronized boolean registerCrashDefend(String sdkId, String sdkVersion, int crashLimit, int periodSeconds,
                                                    SDKMessageCallback callback) {
        String key = sdkId + "@" + sdkVersion;
        if (sdkId == null || callback == null || crashLimit <= 0 || periodSeconds <= 0 || crashDefend.containsKey(key)) {
            return false;
        }
        crashDefend.put(key, callback);
        return true;
    }
}
