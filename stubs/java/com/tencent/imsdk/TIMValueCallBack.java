/* Stand-in for the Tencent IM SDK's TIMValueCallBack (not served by any registry): result callback of an IM call. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
