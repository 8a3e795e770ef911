/* Stand-in for Alibaba Cloud push's CommonCallback (not served by any registry): result of a push-service call. */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
