package com.hello.octopus.bean;

import java.io.Serializable;

/**
 * A friend, contact or group member row. The field names are the JSON keys of the friend lists.
 * Rows made by SortUtil for a letter section have isIndex "1" and the letter as name; the
 * contact screen's section rows carry their title in head.
 */
public class Friend implements Serializable {
    public String userId;
    public String userIdEn;
    public String nickName;
    public String mobile;
    public String headPic;
    /** "1" marks a contact who is not registered (invite instead of add). */
    public String type;
    /** "0" no friend yet; other values as the server sends them. */
    public String relationship;
    public String fsId;
    /** Section title of the contact screen ("已注册友娱"); empty on a person row. */
    public String head;
    /** "1" when chosen in a member picker. */
    public String isCheck;
    public String name;
    public String isIndex;
    public String isInGroup;

    public Friend() {
    }

    public Friend(String head) {
        this.head = head;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIdEn() {
        return userIdEn;
    }

    public void setUserIdEn(String userIdEn) {
        this.userIdEn = userIdEn;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getMobile() {
        return mobile;
    }

    /** The section letter on an index row, otherwise the nickname. */
    public String getName() {
        return name != null ? name : nickName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsIndex() {
        return isIndex;
    }

    public void setIsIndex(String isIndex) {
        this.isIndex = isIndex;
    }

    public String getIsInGroup() {
        return isInGroup;
    }
}
