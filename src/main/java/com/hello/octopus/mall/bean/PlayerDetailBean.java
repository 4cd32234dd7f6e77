/*
 * Carries one player's profile between screens. ConfirmGoodsOrderActivity receives it as the mList
 * extra and reads the nickname, head picture, accompanyId and service categories from it. Because
 * it is Serializable, every field, including the CoverImage and ServiceCategory lists, must stay
 * serializable for an Intent to carry it.
 */
package com.hello.octopus.mall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 陪玩师详情 (result of /st/2.0/trainerDetails). labels is comma-separated; isCollection "1" when
 * collected; sex "1" male; userType "2" for a player (accompany) account.
 */
public class PlayerDetailBean implements Serializable {
    /**
     * A boxed Integer that is null if never set; createOrder sends it through String.valueOf.
     */
    private Integer accompanyId;// 陪伴ID
    private String userId;// 用户ID
    private String accompanyUserIdIdEn;// 融云id
    private String userType;// 用户类型
    private String nickName;// 昵称
    private String headPic;// 头像
    private String sex;// 性别
    private String age;// 年龄
    private String labels;// 标签
    private String isCollection;// 是否收藏
    /**
     * This list and serviceCategorys have getters only, so nothing in this class sets them.
     */
    private List<CoverImage> accompanyImages;// 封面图
    /**
     * ConfirmGoodsOrderActivity uses the first entry when no serviceCategory extra is given.
     */
    private List<ServiceCategory> serviceCategorys;// 服务品类

    public Integer getAccompanyId() {
        return accompanyId;
    }

    public void setAccompanyId(Integer accompanyId) {
        this.accompanyId = accompanyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccompanyUserIdIdEn() {
        return accompanyUserIdIdEn;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public List<CoverImage> getAccompanyImages() {
        return accompanyImages;
    }

    public List<ServiceCategory> getServiceCategorys() {
        return serviceCategorys;
    }
}
