/* Stand-in for Weex's WXDomObject (not served by any registry): the page node a component is built for; this
 * engine has no script to fill it, so it carries nothing. */
package com.taobao.weex.dom;

public class WXDomObject {
}
