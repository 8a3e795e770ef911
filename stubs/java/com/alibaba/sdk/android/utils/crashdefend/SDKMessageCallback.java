/* Stand-in for Alibaba Cloud's crash-defend SDKMessageCallback (not served by any registry): the callback type an
 * SDK registers for crash defence; no message is ever sent through it here. */
package com.alibaba.sdk.android.utils.crashdefend;

public interface SDKMessageCallback {
}
