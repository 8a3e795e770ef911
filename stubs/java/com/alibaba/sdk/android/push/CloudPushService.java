/* Stand-in for Alibaba Cloud push's CloudPushService (not served by any registry): registration and the push
 * channel switch. */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);
}
