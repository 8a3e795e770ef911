/*
 * Carries a user's identifiers, gender, creation and update timestamps, avatar, names, mobile
 * number, login token and a second sign string. Every getter and setter is a plain field access
 * with no checks, so any value, null included, is stored exactly as given. toString prints every
 * field except tencentSignII.
 */
package com.xj.shop.entity;

public class UserInfo {

    //用户user_baseid，唯一id
    private String userbaseId;

    //支付支付id，唯一id
    private String payId;

    //商家id
    private String sellerId;

    //主理人id
    private String adminId;

    //0男1女
    private int gender;

    //创建时间时间戳
    private long createTime;

    //更新时间时间戳
    private long updateTime;

    //用户头像
    private String headImage;

    //用户名称
    private String username;

    //用户手机号
    private String mobile;

    //用户昵称

    private String nickname;

    //登陆token

    private String token;



    /**
     * This getter and setter pair sits above its field's declaration. Nothing in the class derives
     * or checks the value.
     */
    public String getTencentSignII() {
        return tencentSignII;
    }

    public void setTencentSignII(String tencentSignII) {
        this.tencentSignII = tencentSignII;
    }

    //腾讯云sign

    private String tencentSignII;


    public void setUserbaseId(String userbaseId) {
        this.userbaseId = userbaseId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    /**
     * Any int is stored; the 0/1 convention on the field is not enforced, so readers of getGender
     * must handle other values themselves.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Neither timestamp is filled in automatically. Both stay 0 until their setters are called,
     * and getters then return 0.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The token is kept as given, and toString prints it along with the mobile number.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUserbaseId() {
        return userbaseId;
    }

    public String getPayId() {
        return payId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getAdminId() {
        return adminId;
    }

    public int getGender() {
        return gender;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not. A null string prints as
        // 'null', and an unset gender prints as gender=0.
        return "UserInfo{" +
                "userbaseId='" + userbaseId + '\'' +
                ", payId='" + payId + '\'' +
                ", sellerId='" + sellerId + '\'' +
                ", adminId='" + adminId + '\'' +
                ", gender=" + gender +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", headImage='" + headImage + '\'' +
                ", username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nickname='" + nickname + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
