/* Stand-in for Alibaba Cloud push's NotificationUtils (not served by any registry): whether the app's main
 * process is running. */
package com.alibaba.sdk.android.push.notification;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class NotificationUtils {

    public static boolean isAppAlive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}
