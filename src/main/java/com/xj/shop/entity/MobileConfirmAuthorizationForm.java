package com.xj.shop.entity;

/**
 * The form a logged-in user confirms a scanned QR code with; it is sent encrypted.
 */
public class MobileConfirmAuthorizationForm {
    /**
     * With no getters, these fields can be read only by reflection, such as by a JSON serialiser.
     */
    private String qrCodeId;
    private String userId;
    private String token;

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
