/* Stand-in for the Tencent IM demo's FriendshipManagerPresenter (not served by any registry): friend operations
 * on the in-memory IM store, answered on the main thread as the SDK answers asynchronously. */
package com.tencent.qcloud.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.IMMemoryStore;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;

public class FriendshipManagerPresenter {

    /** Error code reported when there is no pending incoming request to accept. */
    public static final int ERR_NO_PENDING_REQUEST = 1;

    public static void acceptFriendRequest(final String identify, final TIMValueCallBack<TIMFriendResult> callBack) {
        final boolean accepted = IMMemoryStore.acceptFriendRequest(identify);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    callBack.onSuccess(new TIMFriendResult());
                } else {
                    callBack.onError(ERR_NO_PENDING_REQUEST, "no pending friend request from " + identify);
                }
            }
        });
    }
}
