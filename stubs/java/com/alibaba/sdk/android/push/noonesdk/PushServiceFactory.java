/* Stand-in for Alibaba Cloud push's PushServiceFactory (not served by any registry): init reports the SDK start
 * through ReportManager and sets up the beacon config handler; the service keeps registration and the channel state
 * in memory. */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.beacon.BeaconConfigHandler;
import com.alibaba.sdk.android.push.report.ReportManager;

import java.util.UUID;

/** The service answers its callbacks on the main thread afterwards, as the SDK answers asynchronously. */
public class PushServiceFactory {

    private static MemoryPushService service;

    /** The first call creates the service and reports the SDK start; later calls keep both. */
    public static synchronized void init(Context context) {
        if (service == null) {
            service = new MemoryPushService();
            ReportManager.getInstance(context).reportSdkStart();
            BeaconConfigHandler.getInstance();
        }
    }

    /** Null until init has run. */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }

    static final class MemoryPushService implements CloudPushService {
        private final Handler main = new Handler(Looper.getMainLooper());
        private String deviceId;
        private boolean channelOn = true;

        /** Gives this install a device id. */
        @Override
        public synchronized void register(Context context, final CommonCallback callback) {
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            answer(callback, deviceId);
        }

        @Override
        public synchronized void turnOnPushChannel(CommonCallback callback) {
            answer(callback, channelOn ? "push channel already on" : "push channel on");
            channelOn = true;
        }

        @Override
        public synchronized void turnOffPushChannel(CommonCallback callback) {
            answer(callback, channelOn ? "push channel off" : "push channel already off");
            channelOn = false;
        }

        /**
         * Only ever calls onSuccess; the real service reports failures through onFailed.
         */
        private void answer(final CommonCallback callback, final String response) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }
    }
}
