/*
 * Serializable delivery address record holding the recipient name and phone, the owning user,
 * creation and update times, a free-text address, and region names at four levels (province, city,
 * area, street) with a parallel id for each level, plus a label and a default marker. It is a
 * plain holder: every field has a setter and a getter that store and return values without checks,
 * and toString prints all of them. It must stay Serializable because BuyInfo, which is also
 * Serializable, holds one, and serializing a BuyInfo serializes its address with it.
 */
package com.xj.shop.entity;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    private String addressId;
    private String userId;
    private String addressee;
    private String addressPhone;
    /**
     * Both timestamps are primitive longs, so an unset value reads as 0 rather than null.
     */
    private long createTime;
    private long updateTime;
    private String address;
    /**
     * The spelling privince is used the same way in the field, its getter and setter, and the
     * toString label. A rename has to cover all of them to keep them matching.
     */
    private String privince;
    private String city;
    private String area;
    private String street;

    private String addressName;
    /**
     * The default marker is a long, not a boolean. Nothing here decides which value means default
     * or keeps a single default per user.
     */
    private long addressDefault;

    /**
     * These region ids run parallel to the names above: privinceid with privince, cityid with
     * city, areaid with area, and streetid with street. Each is set on its own, so nothing keeps
     * an id and its name in agreement.
     */
    private String privinceid;
    private String cityid;
    private String areaid;
    private String streetid;

    /**
     * Lists all seventeen fields in declaration order, with strings wrapped in single quotes. A
     * null string prints as the text null inside the quotes, for example addressee='null', and the
     * longs print as plain numbers, for example createTime=0.
     */
    @Override
    public String toString() {
        return "AddressInfo{" +
                "addressId='" + addressId + '\'' +
                ", userId='" + userId + '\'' +
                ", addressee='" + addressee + '\'' +
                ", addressPhone='" + addressPhone + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", address='" + address + '\'' +
                ", privince='" + privince + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", street='" + street + '\'' +
                ", addressName='" + addressName + '\'' +
                ", addressDefault=" + addressDefault +
                ", privinceid='" + privinceid + '\'' +
                ", cityid='" + cityid + '\'' +
                ", areaid='" + areaid + '\'' +
                ", streetid='" + streetid + '\'' +
                '}';
    }

    /**
     * The id setters store any string, including null, as given.
     */
    public void setPrivinceid(String privinceid) {
        this.privinceid = privinceid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public void setStreetid(String streetid) {
        this.streetid = streetid;
    }

    public String getPrivinceid() {
        return privinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getStreetid() {
        return streetid;
    }

    /**
     * The remaining setters also store values unchanged and do no validation or trimming.
     */
    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setAddressPhone(String addressPhone) {
        this.addressPhone = addressPhone;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPrivince(String privince) {
        this.privince = privince;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    /**
     * Accepts any long value, including negative numbers.
     */
    public void setAddressDefault(long addressDefault) {
        this.addressDefault = addressDefault;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAddressee() {
        return addressee;
    }

    public String getAddressPhone() {
        return addressPhone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getAddress() {
        return address;
    }

    public String getPrivince() {
        return privince;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getStreet() {
        return street;
    }

    public String getAddressName() {
        return addressName;
    }

    public long getAddressDefault() {
        return addressDefault;
    }

}
