package com.xj.shop.entity;

import java.util.List;

/**
 * The logistics trace of an order.
 */
public class TracePage {
    private String address;
    private String logisticCode;
    private String logisticName;
    private String orderId;
    private String shipperCode;
    /**
     * success is only written here and has no getter, so readers of this object have only traces
     * to go by.
     */
    private boolean success;
    /**
     * Stays null until set or parsed, so check before iterating.
     */
    private List<Trace> traces;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogisticCode() {
        return logisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        this.logisticCode = logisticCode;
    }

    public String getLogisticName() {
        return logisticName;
    }

    public void setLogisticName(String logisticName) {
        this.logisticName = logisticName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Trace> getTraces() {
        return traces;
    }

    public void setTraces(List<Trace> traces) {
        this.traces = traces;
    }
}
