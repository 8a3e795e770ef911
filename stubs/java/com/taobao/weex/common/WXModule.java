/* Stand-in for Weex's WXModule (not served by any registry): base class of the native modules a page script calls
 * through WXSDKEngine. */
package com.taobao.weex.common;

public abstract class WXModule {
}
