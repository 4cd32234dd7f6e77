package com.hello.octopus.Info.bean;

/**
 * One home banner page (result.bannerList): its picture, what a click opens (type "1" a web page
 * given by requestType/requestUrl, "3" the net bar interId, otherwise the picture preview) and
 * position, the page's index set by the app.
 */
public class ItemArticle {

    private String type;
    private String requestType;
    private String requestUrl;
    private String interId;
    private String picUrl;
    public int position;

    public String getType() {
        return type;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getInterId() {
        return interId;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
