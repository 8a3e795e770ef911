/* Stand-in for Umeng share's SHARE_MEDIA (not served by any registry): the platforms the screens share to. */
package com.umeng.socialize.bean;

/**
 * Only six of the platforms Umeng's SHARE_MEDIA lists.
 */
public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE, EMAIL, SMS
}
