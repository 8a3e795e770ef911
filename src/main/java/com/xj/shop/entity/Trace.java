/*
 * Holds one logistics tracking event: a numeric state, a time in epoch milliseconds and a
 * description. It turns the state into a label through a switch in getState. getTime and getDay
 * format traceTime in the device's default time zone, using a new SimpleDateFormat on each call.
 */
package com.xj.shop.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Trace {

    private boolean isClass;

    //物流状态
    private int traceState;

    //轨迹发生时间
    private long traceTime;

    //轨迹描述
    private String traceDesc;


    public boolean isClass() {
        return isClass;
    }

    public void setClass(boolean aClass) {
        isClass = aClass;
    }

    public int getTraceState() {
        return traceState;
    }

    public void setTraceState(int traceState) {
        this.traceState = traceState;
    }

    public long getTraceTime() {
        return traceTime;
    }

    public void setTraceTime(long traceTime) {
        this.traceTime = traceTime;
    }

    public String getTraceDesc() {
        return traceDesc;
    }

    public void setTraceDesc(String traceDesc) {
        this.traceDesc = traceDesc;
    }

    /**
     * Maps traceState to a Chinese label. 0 to 10 are tracking stages, and 0 and 5 give the same
     * label. 201, 203, 204, 205 and 207 are lookup errors. Any other code, such as 202 or 206,
     * returns the empty string and never null.
     */
    public String getState(){
        String state = "";
        switch (traceState) {
            case 0:
                state = "无轨迹";
                break;
            case 1:
                state = "运输中";
                break;
            case 2:
                state = "派送中";
                break;
            case 3:
                state = "已签收";
                break;
            case 4:
                state = "派送失败";
                break;
            case 5:
                state = "无轨迹";
                break;
            case 6:
                state = "已下单";
                break;
            case 7:
                state = "已出库";
                break;
            case 8:
                state = "已发货";
                break;
            case 9:
                state = "已揽件";
                break;
            case 10:
                state = "包裹异常";
                break;
            case 207:
                state = "该单号被限制，错误单号一个单号对应多个快递公司，请求须指定快递公司";
                break;
            case 201:
                state = "快递单号错误";
                break;
            case 203:
                state = "快递公司不存在";
                break;
            case 204:
                state = "快递公司识别失败";
                break;
            case 205:
                state = "没有信息";
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * Gives the hour and minute in 24-hour form, such as 14:05; getDay gives month-day, such as
     * 03-07. Neither includes the year.
     */
    public String getTime(){
        return transferLongToDate("HH:mm", this.traceTime);
    }

    public String getDay(){
        return transferLongToDate("MM-dd", this.traceTime);
    }

    /**
     * The Long parameter autoboxes traceTime, and new Date reads it as milliseconds since the
     * epoch, so a value stored in seconds would format as a moment in January 1970.
     */
    private String transferLongToDate(String dateFormat,Long millSec){

        SimpleDateFormat sdf= new SimpleDateFormat(dateFormat);

        Date date = new Date(millSec);

        return sdf.format(date);

    }
}
