/*
 * Groups a token, a sign string and a user base id as a plain bean. Each setter stores its
 * argument as given, null included, and nothing ties the three fields together.
 */
package com.xj.shop.entity;

public class UserToken {

    private String token;

    private String tencentSign;

    private String userbaseId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTencentSign() {
        return tencentSign;
    }

    public void setTencentSign(String tencentSign) {
        this.tencentSign = tencentSign;
    }

    public String getUserbaseId() {
        return userbaseId;
    }

    public void setUserbaseId(String userbaseId) {
        this.userbaseId = userbaseId;
    }
}
