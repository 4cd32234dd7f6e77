/*
 * Holds one food order as plain strings: state, store name and address, item title and
 * description, price, cover, id, order number, creation time and unlock code. It implements
 * Serializable so Java serialization can write it, for example into a Bundle.
 */
package com.hello.octopus.mine.bean;

import java.io.Serializable;

public class FoodOrder implements Serializable{
    private String tpoState;    // 状态
    private String barName; // 店名称
    private String barAddress;  // 店地址
    private String tpoTpTitle;  // 名称
    private String tpoTpDescrip;    // 描述
    /**
     * The price is kept as text; this class never parses or checks it.
     */
    private String tpoPrice;    // 卖多少钱
    private String tpoTpCover;  // 封面
    private String tpoId;   // 酒订单id
    private String tpoOrderNo;  // 酒订单编号
    /**
     * The creation time is a string, and its format is not fixed here.
     */
    private String tpoCreateDate;   // 创建时间
    private String tpoUnLockPwd;    // 解锁番号
    /**
     * Accessors store and return values exactly as given, with no checks or defaults, so any field
     * may be null.
     */
    public String getTpoState() {
        return tpoState;
    }
    public void setTpoState(String tpoState) {
        this.tpoState = tpoState;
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
    public String getTpoTpTitle() {
        return tpoTpTitle;
    }
    public void setTpoTpTitle(String tpoTpTitle) {
        this.tpoTpTitle = tpoTpTitle;
    }
    public String getTpoTpDescrip() {
        return tpoTpDescrip;
    }
    public void setTpoTpDescrip(String tpoTpDescrip) {
        this.tpoTpDescrip = tpoTpDescrip;
    }
    public String getTpoPrice() {
        return tpoPrice;
    }
    public void setTpoPrice(String tpoPrice) {
        this.tpoPrice = tpoPrice;
    }
    public String getTpoTpCover() {
        return tpoTpCover;
    }
    public void setTpoTpCover(String tpoTpCover) {
        this.tpoTpCover = tpoTpCover;
    }
    public String getTpoId() {
        return tpoId;
    }
    public void setTpoId(String tpoId) {
        this.tpoId = tpoId;
    }
    public String getTpoOrderNo() {
        return tpoOrderNo;
    }
    public void setTpoOrderNo(String tpoOrderNo) {
        this.tpoOrderNo = tpoOrderNo;
    }
    public String getTpoCreateDate() {
        return tpoCreateDate;
    }
    public void setTpoCreateDate(String tpoCreateDate) {
        this.tpoCreateDate = tpoCreateDate;
    }
    public String getTpoUnLockPwd() {
        return tpoUnLockPwd;
    }
    public void setTpoUnLockPwd(String tpoUnLockPwd) {
        this.tpoUnLockPwd = tpoUnLockPwd;
    }
}
