/*
 * Carries one account's profile as plain strings: identifiers, contact and login details, display
 * images, game choices, the chat token, balance and binding flags. Being Serializable, an instance
 * can go through default Java serialization; every instance field is written, while the two static
 * type codes are not. Most fields are public and also have getters and setters, so values can be
 * written either way with no check in between. Three fields, appUserId, accompanyId and userType,
 * are private and reachable only through their accessors.
 */
package com.hello.octopus.bean;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Private, unlike most fields below; read and write it only through setAppUserId and
     * getAppUserId.
     */
    private String appUserId;
    public String userIdEn;
    private String accompanyId;
    /**
     * Free-form string; nothing here limits it to USER_TYPE_GENERAL or USER_TYPE_PLAYER, so a
     * caller comparing it must use string equals.
     */
    private String userType;
    public String userId;
    public String mobile;
    public String password;
    public String nickName;
    public String headPic;
    public String sex;
    public String createDate;
    public String gameIds;
    public String gameNames;
    public String rongyunToken;
    public String realName;
    public String bjPic;
    public String dyPics;
    /**
     * Numeric-looking values such as balance and useBZYhours are kept as text, so callers must
     * parse them and handle null or malformed strings themselves.
     */
    public String balance;
    public String useBZYhours;
    public String showJurisdiction;
    /**
     * The is* flags are strings too, not booleans; their accepted values are not defined here, and
     * an unset flag is null.
     */
    public String isSetPayPassword;
    public String idCardNo;
    public String isBindMobile;
    public String isBindWechat;
    public String isBindWeiBo;
    /**
     * Static, so shared by every User and not written when an instance is serialized.
     */
    public static String USER_TYPE_GENERAL = "1";
    public static String USER_TYPE_PLAYER = "2";

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String getUserIdEn() {
        return userIdEn;
    }

    public void setUserIdEn(String userIdEn) {
        this.userIdEn = userIdEn;
    }

    public void setAccompanyId(String accompanyId) {
        this.accompanyId = accompanyId;
    }

    public String getAccompanyId() {
        return accompanyId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }

    public String getBjPic() {
        return bjPic;
    }

    public void setBjPic(String bjPic) {
        this.bjPic = bjPic;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getShowJurisdiction() {
        return showJurisdiction;
    }

    public void setShowJurisdiction(String showJurisdiction) {
        this.showJurisdiction = showJurisdiction;
    }

    public String getUseBZYhours() {
        return useBZYhours;
    }

    public void setUseBZYhours(String useBZYhours) {
        this.useBZYhours = useBZYhours;
    }

    public String getDyPics() {
        return dyPics;
    }

    public void setDyPics(String dyPics) {
        this.dyPics = dyPics;
    }

    public String getIsSetPayPassword() {
        return isSetPayPassword;
    }

    public void setIsSetPayPassword(String isSetPayPassword) {
        this.isSetPayPassword = isSetPayPassword;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(String isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public String getIsBindWechat() {
        return isBindWechat;
    }

    public void setIsBindWechat(String isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public String getIsBindWeiBo() {
        return isBindWeiBo;
    }

    public void setIsBindWeiBo(String isBindWeiBo) {
        this.isBindWeiBo = isBindWeiBo;
    }

    /**
     * Same value as getId; both read userId, which setUserId writes.
     */
    public String getUserId() {
        return userId;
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

    public String getRongyunToken() {
        return rongyunToken;
    }

    public void setRongyunToken(String rongyunToken) {
        this.rongyunToken = rongyunToken;
    }

    /**
     * Returns userId, exactly like getUserId, so the two never disagree.
     */
    public String getId() {
        return userId;
    }

    /**
     * Writes userId, which both getUserId and getId return.
     */
    public void setUserId(String id) {
        this.userId = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
