/* Stand-in for the Tencent IM SDK's TIMFriendResult (not served by any registry): the outcome of a friend
 * operation, which the app only receives. */
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {
}
