/*
 * Describes one purchasable single item together with the bar that offers it, as plain String
 * fields. NetbarDetailAdapter shows the name, cover, price, description and original price on a
 * card. On a buy tap it copies most of the other fields, from bar id to phone, into the parameter
 * map for the detail screen. No field is validated, so values reach the UI and the map exactly as
 * they were set.
 */
package com.hello.octopus.order.bean;

public class Tp {
    private String tpId;//单品id;

    private String tpName;//单品名称;

    private String tpDescrip;//单品介绍;

    /**
     * Shown with the "鱼豆" suffix by plain string joining, so any number formatting must already be
     * in the string.
     */
    private String tpPrice;//单品价格;

    private String tpCover;//单品封面;

    private String tpActivityCover;//单品活动封面;

    private String tpTitle;//单品标题;

    private String tpTime;// 有效期;

    private String barId;//吧id;

    private String barName;//吧名称;

    private String barAddress;//吧地址;

    /**
     * Forwarded unchanged as BARCOORDINATE; its format is not interpreted in this class.
     */
    private String barCoordinate;// 吧坐标;

    private String barTel;

    /**
     * Displayed struck through beside tpPrice, with a "门市价:" prefix and a "元" suffix.
     */
    private String origPrice;// 门市价;

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public String getBarTel() {
        return barTel;
    }

    public void setBarTel(String barTel) {
        this.barTel = barTel;
    }

    public String getTpId() {
        return tpId;
    }

    public void setTpId(String tpId) {
        this.tpId = tpId;
    }

    public String getTpName() {
        return tpName;
    }

    public void setTpName(String tpName) {
        this.tpName = tpName;
    }

    public String getTpDescrip() {
        return tpDescrip;
    }

    public void setTpDescrip(String tpDescrip) {
        this.tpDescrip = tpDescrip;
    }

    public String getTpPrice() {
        return tpPrice;
    }

    public void setTpPrice(String tpPrice) {
        this.tpPrice = tpPrice;
    }

    public String getTpCover() {
        return tpCover;
    }

    public void setTpCover(String tpCover) {
        this.tpCover = tpCover;
    }

    public String getTpActivityCover() {
        return tpActivityCover;
    }

    public void setTpActivityCover(String tpActivityCover) {
        this.tpActivityCover = tpActivityCover;
    }

    public String getTpTitle() {
        return tpTitle;
    }

    public void setTpTitle(String tpTitle) {
        this.tpTitle = tpTitle;
    }

    public String getTpTime() {
        return tpTime;
    }

    public void setTpTime(String tpTime) {
        this.tpTime = tpTime;
    }

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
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

    public String getBarCoordinate() {
        return barCoordinate;
    }

    public void setBarCoordinate(String barCoordinate) {
        this.barCoordinate = barCoordinate;
    }
}
