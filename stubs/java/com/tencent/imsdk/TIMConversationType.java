/* Stand-in for the Tencent IM SDK's TIMConversationType (not served by any registry): the conversation kinds used. */
package com.tencent.imsdk;

public enum TIMConversationType {
    /**
     * Only C2C here; the SDK's enum also has Group and System.
     */
    C2C
}
