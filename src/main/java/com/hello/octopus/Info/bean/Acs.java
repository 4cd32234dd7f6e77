/*
 * Holds one listing as plain strings: its own id, title, two cover images, description, price and
 * time, plus the id, name, address, coordinate and phone of the venue it belongs to. Values are
 * only stored and returned through getters and setters; nothing is parsed, checked or defaulted,
 * so a value never set stays null.
 */
package com.hello.octopus.Info.bean;

public class Acs {

    /**
     * tpId : 1
     * tpTitle : 啊打发打发
     * tpCover :
     * tpDescrip : adssdsa
     * tpPrice : 2
     * tpTime : 2016-05-16 16:26
     * barId : 1
     * barName : 羽毛球吧
     * barTel: 00000000
     */

    private String tpId;
    /**
     * A second image field kept apart from tpCover; a caller showing an image has to pick which of
     * the two to read.
     */
    private String tpActivityCover;
    private String tpTitle;
    private String tpCover;
    private String tpDescrip;
    /**
     * The price is text, so the caller must parse it before any arithmetic or comparison and must
     * handle null or non-numeric values there.
     */
    private String tpPrice;
    private String tpTime;
    private String barId;
    private String barName;//羽毛球吧
    private String barAddress;
    /**
     * The location is one string rather than separate numbers; any split into parts happens
     * outside this class.
     */
    private String barCoordinate;
    private String barTel;
    /**
     * A second price string kept beside tpPrice; nothing in this class relates the two.
     */
    private String origPrice;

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

    public String getTpCover() {
        return tpCover;
    }

    public void setTpCover(String tpCover) {
        this.tpCover = tpCover;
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
