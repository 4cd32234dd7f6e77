package com.hello.octopus.message.bean;

/**
 * One notification message (result.sysNotces[] of the normal notices): id, title, content,
 * creation time (epoch milliseconds as a string), type and the id of what it is about (the order
 * id for type "10_1").
 */
public class SysNotces {

    private String sysId;
    private String title;
    private String content;
    private String createDate;
    private String type;
    private String typeId;

    public String getSysId() {
        return sysId;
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
}
