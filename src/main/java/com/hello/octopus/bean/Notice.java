package com.hello.octopus.bean;

/**
 * A system notice row (result.sysNotces[]) and the platform notice texts (result.pi). The field
 * names are the JSON keys.
 */
public class Notice {
    private String id;
    private String title;
    private String content;
    private String createDate;
    private String type;
    public String typeId;
    /** Platform notice texts shown on the match sign-up, package order and seat order screens. */
    private String enteredNotice;
    private String timePackageBuyNotice;
    private String reSeatNotice;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getEnteredNotice() {
        return enteredNotice;
    }

    public String getTimePackageBuyNotice() {
        return timePackageBuyNotice;
    }

    public String getReSeatNotice() {
        return reSeatNotice;
    }
}
