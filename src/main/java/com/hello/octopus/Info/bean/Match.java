/*
 * Holds a competition record with more detail than GgGame: the same id, title, cover, creation
 * time, match time and state, plus an address, a price, a user id and a flag string about the
 * price. Every value is a String with a getter and a setter. Nothing converts dates or numbers, so
 * callers must parse them and handle null for any field the data left out.
 */
package com.hello.octopus.Info.bean;

public class Match {

    /**
     * gmId : 1
     * gmTitle : 需求第一批
     * gmCreateDate : 2016-07-11 19:25:51
     * gmMatTime : 2016-07-17 19:25:53
     * gmMatAddress : 需求第一批
     * gmMatPrice : 1000
     * gmUserId : 1
     * gmState : 2
     * gmIsNeedPrice : 0
     */

    private String gmId;
    private String gmTitle;
    private String gmCoverPicUrl;
    private String gmCreateDate;
    private String gmMatTime;
    private String gmMatAddress;
    /**
     * Not tied to gmIsNeedPrice here; any rule linking the price and the flag is applied outside
     * this class.
     */
    private String gmMatPrice;
    private String gmUserId;
    private String gmState;
    /**
     * The flag is held as text, so it is tested by string comparison such as equals("0") rather
     * than as a boolean.
     */
    private String gmIsNeedPrice;

    public String getGmId() {
        return gmId;
    }

    public void setGmId(String gmId) {
        this.gmId = gmId;
    }

    public String getGmTitle() {
        return gmTitle;
    }

    public void setGmTitle(String gmTitle) {
        this.gmTitle = gmTitle;
    }

    public String getGmCoverPicUrl() {
        return gmCoverPicUrl;
    }

    public void setGmCoverPicUrl(String gmCoverPicUrl) {
        this.gmCoverPicUrl = gmCoverPicUrl;
    }

    public String getGmCreateDate() {
        return gmCreateDate;
    }

    public void setGmCreateDate(String gmCreateDate) {
        this.gmCreateDate = gmCreateDate;
    }

    public String getGmMatTime() {
        return gmMatTime;
    }

    public void setGmMatTime(String gmMatTime) {
        this.gmMatTime = gmMatTime;
    }

    public String getGmMatAddress() {
        return gmMatAddress;
    }

    public void setGmMatAddress(String gmMatAddress) {
        this.gmMatAddress = gmMatAddress;
    }

    public String getGmMatPrice() {
        return gmMatPrice;
    }

    public void setGmMatPrice(String gmMatPrice) {
        this.gmMatPrice = gmMatPrice;
    }

    public String getGmUserId() {
        return gmUserId;
    }

    public void setGmUserId(String gmUserId) {
        this.gmUserId = gmUserId;
    }

    public String getGmState() {
        return gmState;
    }

    public void setGmState(String gmState) {
        this.gmState = gmState;
    }

    public String getGmIsNeedPrice() {
        return gmIsNeedPrice;
    }

    public void setGmIsNeedPrice(String gmIsNeedPrice) {
        this.gmIsNeedPrice = gmIsNeedPrice;
    }
}
