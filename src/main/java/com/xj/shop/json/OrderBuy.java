/*
 * Gathers an order's delivery address, its matching ids, the token and the goods lines through
 * setters. Only products can be read back here; the other fields have no getters and are set one
 * by one with no checks, so any field left unset stays null.
 */
package com.xj.shop.json;

import com.xj.shop.entity.OrderItem;

import java.util.List;

/**
 * An order being placed: the delivery address, the token and the goods lines (sent as JSON).
 */
public class OrderBuy {
    private String address;
    private String addressee;
    private String addressId;
    private String addressPhone;
    /**
     * Each place name has a matching id field (area and areaid, city and cityid, and so on); they
     * are set separately and nothing here checks that they agree.
     */
    private String area;
    private String areaid;
    private String city;
    private String cityid;
    private String code;
    private String privince;
    private String privinceid;
    private String street;
    private String streetid;
    private String token;
    private List<OrderItem> products;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setAddressPhone(String addressPhone) {
        this.addressPhone = addressPhone;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPrivince(String privince) {
        this.privince = privince;
    }

    public void setPrivinceid(String privinceid) {
        this.privinceid = privinceid;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetid(String streetid) {
        this.streetid = streetid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<OrderItem> getProducts() {
        return products;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list also show in this
     * order.
     */
    public void setProducts(List<OrderItem> products) {
        this.products = products;
    }
}
