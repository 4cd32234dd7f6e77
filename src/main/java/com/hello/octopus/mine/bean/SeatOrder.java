/*
 * Holds one seat order as plain strings: state, store name and address, id, order number, creation
 * time, seat JSON, total minutes, machine time, hold end time, unlock code and price. It
 * implements Serializable so Java serialization can write it.
 */
package com.hello.octopus.mine.bean;

import java.io.Serializable;

public class SeatOrder implements Serializable{
    private String soState; // 状态
    private String barName; // 店名
    private String barAddress;  // 店地址
    private String soId;    // 座订单id
    private String soOrderNo;   // 座订单编号
    private String soCreateDate;    //座创建时间
    /**
     * Stored as raw JSON text; this class never parses it.
     */
    private String soSeatJson;  // 座位Json串
    /**
     * Kept as a string even though it counts minutes; no arithmetic happens here.
     */
    private String soMinutes;   // 总分钟数(单位分钟)
    /**
     * No value relation to soMinutes or soRetainEndDate is computed or kept in step here.
     */
    private String soMachineTime;
    private String soRetainEndDate; // 座保留截止时间
    private String soUnLockPwd; // 锁屏密码
    private String soPrice; // 价格

    /**
     * Every accessor stores and returns values as given, with no checks or defaults, so any field
     * may be null.
     */
    public String getSoMachineTime() {
        return soMachineTime;
    }

    public void setSoMachineTime(String soMachineTime) {
        this.soMachineTime = soMachineTime;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getBarAddress() {
        return barAddress;
    }

    public void setBarAddress(String barAddress) {
        this.barAddress = barAddress;
    }

    public String getSoId() {
        return soId;
    }

    public void setSoId(String soId) {
        this.soId = soId;
    }

    public String getSoOrderNo() {
        return soOrderNo;
    }

    public void setSoOrderNo(String soOrderNo) {
        this.soOrderNo = soOrderNo;
    }

    public String getSoCreateDate() {
        return soCreateDate;
    }

    public void setSoCreateDate(String soCreateDate) {
        this.soCreateDate = soCreateDate;
    }

    public String getSoSeatJson() {
        return soSeatJson;
    }

    public void setSoSeatJson(String soSeatJson) {
        this.soSeatJson = soSeatJson;
    }

    public String getSoMinutes() {
        return soMinutes;
    }

    public void setSoMinutes(String soMinutes) {
        this.soMinutes = soMinutes;
    }

    public String getSoPrice() {
        return soPrice;
    }

    public void setSoPrice(String soPrice) {
        this.soPrice = soPrice;
    }

    public String getSoRetainEndDate() {
        return soRetainEndDate;
    }

    public void setSoRetainEndDate(String soRetainEndDate) {
        this.soRetainEndDate = soRetainEndDate;
    }

    public String getSoState() {
        return soState;
    }

    public void setSoState(String soState) {
        this.soState = soState;
    }

    public String getSoUnLockPwd() {
        return soUnLockPwd;
    }

    public void setSoUnLockPwd(String soUnLockPwd) {
        this.soUnLockPwd = soUnLockPwd;
    }
}
