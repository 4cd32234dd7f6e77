/*
 * Holds one competition entry as strings. GamingCompetitionFragment parses each element of the
 * gMatchs array into this class, and when a row is tapped it passes the title, id, cover and state
 * on to the competition screen.
 */
package com.hello.octopus.Info.bean;

public class GgGame {


    /**
     * gmId : 3
     * gmTitle : 比赛四
     * gmCreateDate : 2016-07-06  01:26:55
     * gmMatTime : 2016-07-06  01:26:55
     * gmState  ：‘1’已结束：‘2’形成中，‘3’进行中，‘4’威武
     */

    private String gmId;
    private String gmCoverPicUrl;
    private String gmTitle;
    private String gmCreateDate;
    /**
     * Uses the same text form as gmCreateDate, so ordering by time needs parsing first.
     */
    private String gmMatTime;
    /**
     * The state code is kept as text with no check against the listed values, so callers compare
     * it as a string.
     */
    private String gmState;

    public String getGmState() {
        return gmState;
    }

    public void setGmState(String gmState) {
        this.gmState = gmState;
    }

    public String getGmMatTime() {
        return gmMatTime;
    }

    public void setGmMatTime(String gmMatTime) {
        this.gmMatTime = gmMatTime;
    }

    public String getGmCoverPicUrl() {
        return gmCoverPicUrl;
    }

    public void setGmCoverPicUrl(String gmCoverPicUrl) {
        this.gmCoverPicUrl = gmCoverPicUrl;
    }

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


    public String getGmCreateDate() {
        return gmCreateDate;
    }

    public void setGmCreateDate(String gmCreateDate) {
        this.gmCreateDate = gmCreateDate;
    }
}
