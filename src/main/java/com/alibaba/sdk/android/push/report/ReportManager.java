/*
 * Sends push SDK analytics events through a single tracker obtained from AlicloudTrackerManager
 * under the "push" name. Callers first create the shared instance with getInstance(Context); the
 * no-argument getInstance returns null before that. Each report method checks the enabled switch,
 * then whether a tracker exists, then its own arguments, and logs an error and drops the event
 * when any check fails. A start time, recorded at construction or on the first elapsed-time check,
 * decides whether arrival and transfer events are flagged as happening more than three seconds
 * after start.
 */
package com.alibaba.sdk.android.push.report;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.push.notification.NotificationUtils;
import com.alibaba.sdk.android.utils.AlicloudTracker;
import com.alibaba.sdk.android.utils.AlicloudTrackerManager;
import com.alibaba.sdk.android.utils.crashdefend.SDKMessageCallback;

import java.util.HashMap;
import java.util.Map;

public class ReportManager {
    private static AmsLogger logger = AmsLogger.getLogger("MPS:ReportManager");

    private static ReportManager instance = null;

    private Context context;

    private AlicloudTracker tracker = null;

    private AlicloudTrackerManager trackerManager = null;

    private long startTime = 0;

    private boolean enabled = true;

    /**
     * The tracker is only obtained when the application context is an Application; otherwise
     * tracker and trackerManager stay null and every later report is dropped with a log.
     */
    private ReportManager(Context context) {
        if (context != null && (context.getApplicationContext() instanceof Application)) {
            if (this.startTime == 0) {
                this.startTime = System.currentTimeMillis();
            }
            this.context = context;
            this.trackerManager = AlicloudTrackerManager.getInstance((Application) context.getApplicationContext());
            if (this.trackerManager != null) {
                this.tracker = this.trackerManager.getTracker("push", "3.1.2");
            }
        }
    }

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * The first call fixes the instance for the process, so a later call with a different or valid
     * context does not rebuild it, even if the first context was null.
     */
    public static ReportManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager(context);
                }
            }
        }
        return instance;
    }

    // True once more than three seconds have passed since the start time was recorded.
    private boolean hasElapsedSinceStart() {
        // If the constructor skipped recording a start time, the first check records it and counts
        // as not yet elapsed.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
            return false;
        } else if (System.currentTimeMillis() - this.startTime > 3000) {
            return true;
        } else {
            return false;
        }
    }

    public final void reportKeepAlive(int type, String deviceId) {
        if (!this.enabled) {
            logger.e("report switch turned off");
        } else if (this.tracker == null) {
            logger.e("report transparent activity keep alive failed due to tracker is null");
        } else if (TextUtils.isEmpty(deviceId) || !(type == 1 || type == 2)) {
            logger.e("report transparent activity keep alive failed due to invalid params");
        } else {
            Map<String, String> args = new HashMap<>();
            args.put("deviceId", deviceId);
            args.put("action", String.valueOf(type));
            this.tracker.sendCustomHit("perf_transparent_activity", args);
        }
    }

    public final void reportInitError(String code, String message, String deviceId) {
        if (!this.enabled) {
            logger.e("report switch turned off");
        } else if (this.tracker == null) {
            logger.e("report init error failed due to tracker is null");
        } else if (TextUtils.isEmpty(message)) {
            logger.e("report init error failed due to invalid params");
        } else {
            // An empty deviceId is still reported, as an empty string; the code is sent without
            // validation.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
            Map<String, String> args = new HashMap<>();
            args.put("deviceId", deviceId);
            args.put("errorCode", code);
            args.put("errorMsg", message);
            this.tracker.sendCustomHit("err_init", args);
        }
    }

    public final void reportSdkStart() {
        if (!this.enabled) {
            logger.e("report switch turned off");
        } else if (this.tracker == null) {
            logger.e("report sdk start failed due to tracker is null");
        } else {
            // Sent with no arguments, so only the tracker's global properties, such as the app
            // key, accompany it.
            this.tracker.sendCustomHit("biz_active", null);
        }
    }

    public final void reportPushArrive(String deviceId, String msgId, int type) {
        if (!this.enabled) {
            logger.e("report switch turned off");
        } else if (this.tracker == null) {
            logger.e("report push arrive failed due to tracker is null");
        } else if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(msgId) || !(type == 2 || type == 1)) {
            logger.e("report push arrive failed due to invalid params");
        } else {
            int isAlive = 1;
            // The message counts as alive unless it arrives within three seconds of start while a
            // context is present and the app is not alive; for example, an arrival 1 second after
            // start with the app not running sends isAlive "0".
            if (hasElapsedSinceStart() || this.context == null || NotificationUtils.isAppAlive(this.context)) {
                isAlive = 1;
            } else {
                isAlive = 0;
            }
            Map<String, String> args = new HashMap<>();
            args.put("deviceId", deviceId);
            args.put("msgId", msgId);
            args.put("type", String.valueOf(type));
            args.put("isAlive", String.valueOf(isAlive));
            this.tracker.sendCustomHit("biz_push_arrive", args);
        }
    }

    public final void reportAppTransfer(String deviceId, String msgId, String sourceApp) {
        if (!this.enabled) {
            logger.e("report switch turned off");
        } else if (this.tracker == null) {
            logger.e("report app transfer failed due to tracker is null");
        } else if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(msgId) || TextUtils.isEmpty(sourceApp)) {
            logger.e("report app transfer failed due to invalid params");
        } else {
            int isLaunched = 1;
            // Within the first three seconds after start this is 0, for example 2000 ms after
            // start; the value is sent under the key "isAlive".
            if (!hasElapsedSinceStart()) {
                isLaunched = 0;
            }
            Map<String, String> args = new HashMap<>();
            args.put("deviceId", deviceId);
            args.put("msgId", msgId);
            args.put("sourceApp", sourceApp);
            args.put("isAlive", String.valueOf(isLaunched));
            this.tracker.sendCustomHit("biz_app_transfer", args);
        }
    }

    public final void reportVipRequestTime(String api, String deviceId, long timeCost) {
        if (!this.enabled) {
            logger.e("report switch turned off");
        } else if (this.tracker == null) {
            logger.e("report vip request time cost failed due to tracker is null");
        } else if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(api) || timeCost <= 0) {
            logger.e("report vip request time cost failed due to invalid params");
        } else {
            // Durations are capped, so a 20000 ms request is reported as 15000 ms, and
            // non-positive durations were already rejected above.
            if (timeCost > 15000) {
                timeCost = 15000;
            }
            Map<String, String> args = new HashMap<>();
            args.put("deviceId", deviceId);
            args.put("api", api);
            // The duration goes to the tracker as the hit's value, not inside the argument map.
            this.tracker.sendCustomHit("perf_vip_request", timeCost, args);
        }
    }

    public final void reportVipRequestError(String errorCode, String errorMsg, String deviceId, String api) {
        if (!this.enabled) {
            logger.e("report switch turned off");
        } else if (this.tracker == null) {
            logger.e("report vip request error failed due to tracker is null");
        } else if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(errorMsg) || TextUtils.isEmpty(api)) {
            logger.e("report vip request error failed due to invalid params");
        } else {
            Map<String, String> args = new HashMap<>();
            args.put("deviceId", deviceId);
            args.put("errorCode", errorCode);
            args.put("errorMsg", errorMsg);
            args.put("api", api);
            this.tracker.sendCustomHit("err_vip_request", args);
        }
    }

    /**
     * Unlike the event reports, this ignores the enabled switch; an empty key is skipped without a
     * log, and a set key is attached as a global property to later hits.
     */
    public final void reportAppKey(String appKey) {
        if (this.tracker == null) {
            logger.e("set appkey failed due to tracker is null");
        } else {
            if (!TextUtils.isEmpty(appKey)) {
                this.tracker.setGlobalProperty("appKey", appKey);
            }
        }
    }

    /**
     * Turning this off stops the event reports but not reportAppKey or registerCrashDefend.
     */
    public final void setEnabled(boolean isEnabled) {
        synchronized (ReportManager.class) {
            this.enabled = isEnabled;
        }
    }

    /**
     * Returns false when no tracker manager was obtained at construction; otherwise returns the
     * manager's registration result for the same "push" name and version the tracker uses.
     */
    public final boolean registerCrashDefend(SDKMessageCallback crashDefendCallback) {
        if (this.trackerManager != null) {
            return this.trackerManager.registerCrashDefend("push", "3.1.2", 10, 5, crashDefendCallback);
        }
        return false;
    }
}
