/*
 * Holds one player's profile as strings for the mall and search lists, and both adapters read it
 * to fill a row, using accompanyId as the click target for the detail screen. It is Serializable,
 * with plain getters and setters and no checks.
 */
package com.hello.octopus.mall.bean;

import java.io.Serializable;

public class PlayerBean implements Serializable {
    /**
     * The search list shows this as "ID：" followed by the value.
     */
    private String appUserId;// ID
    private String labelIds;// 标签ID 4,5,6
    private String userId;// 用户ID
    /**
     * Stored as a view tag on each row and sent as the "bundle" extra when the row is clicked.
     */
    private String accompanyId;// 陪伴ID
    private String nickName;// 昵称
    /**
     * The adapters test only for "1"; any other value, including null, shows the woman icon.
     */
    private String sex;// 性别(1.男 2.女)
    /**
     * Shown as given; an empty age shows blank text.
     */
    private String age;// 年龄
    private String autograph;// 个性签名
    /**
     * A comma-separated string, of which the mall list shows at most the first three entries.
     */
    private String labels;// (String)标签
    private String headPic;// 头像
    private String distances;// 距离
    private String gameIds;
    private String gameNames;
    /**
     * The adapters hide the badge when this is empty or "1" and show it for any other value.
     */
    private String authentication; // 1-无认证信息

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getAutograph() {
        return autograph;
    }

    public String getAccompanyId() {
        return accompanyId;
    }

    public void setAccompanyId(String accompanyId) {
        this.accompanyId = accompanyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLabelIds() {
        return labelIds;
    }

    public void setLabelIds(String labelIds) {
        this.labelIds = labelIds;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getDistances() {
        return distances;
    }

    public void setDistances(String distances) {
        this.distances = distances;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGameIds() {
        return gameIds;
    }

    public void setGameIds(String gameIds) {
        this.gameIds = gameIds;
    }

    public String getGameNames() {
        return gameNames;
    }

    public void setGameNames(String gameNames) {
        this.gameNames = gameNames;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
