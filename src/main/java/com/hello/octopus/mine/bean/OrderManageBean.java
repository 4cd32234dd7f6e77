/*
 * Holds one service order as plain strings: location, category id and name, order and button
 * status, start time, hours with their unit, mode, total fee, and the user's ids, name and head
 * picture. It implements Serializable so Java serialization can write it. Every getter and setter
 * stores or returns values as given, with no checks, parsing or defaults, so any field may be
 * null.
 */
package com.hello.octopus.mine.bean;

import java.io.Serializable;

public class OrderManageBean implements Serializable {
    
    private String durationUnit;
    /**
     * buttonStatus and orderStatus are separate strings; nothing here keeps them in step.
     */
    private String buttonStatus;
    private String serviceLocation;
    private String serviceCategoryOrderId;
    private String serviceCategoryId;
    private String serviceCategoryName;
    private String orderStatus;
    private String serviceStartTime;
    /**
     * serviceHours and totalFee look numeric but are kept as text and never parsed here.
     */
    private String serviceHours;
    private String mode;
    private String totalFee;
    /**
     * userIdEn and userId are independent fields; neither is derived from the other here.
     */
    private String userIdEn;
    private String headPic;
    private String userName;
    private String userId;

    public void setButtonStatus(String buttonStatus){
        this.buttonStatus = buttonStatus;
    }
    public String getButtonStatus(){
        return this.buttonStatus;
    }
    public void setServiceLocation(String serviceLocation){
        this.serviceLocation = serviceLocation;
    }
    public String getServiceLocation(){
        return this.serviceLocation;
    }
    public void setDurationUnit(String durationUnit){
        this.durationUnit = durationUnit;
    }
    public String getDurationUnit(){
        return this.durationUnit;
    }
    /**
     * Returns the stored order id; serviceCategoryId is a separate value and is not derived from
     * it.
     */
    public String getServiceCategoryOrderId() {
        return serviceCategoryOrderId;
    }
    public void setServiceCategoryOrderId(String serviceCategoryOrderId) {
        this.serviceCategoryOrderId = serviceCategoryOrderId;
    }
    public String getServiceCategoryId() {
        return serviceCategoryId;
    }
    public void setServiceCategoryId(String serviceCategoryId) {
        this.serviceCategoryId = serviceCategoryId;
    }
    public String getServiceCategoryName() {
        return serviceCategoryName;
    }
    public void setServiceCategoryName(String serviceCategoryName) {
        this.serviceCategoryName = serviceCategoryName;
    }
    public String getOrderStatus() {
        return orderStatus;
    }
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
    public String getServiceStartTime() {
        return serviceStartTime;
    }
    public void setServiceStartTime(String serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }
    public String getServiceHours() {
        return serviceHours;
    }
    public void setServiceHours(String serviceHours) {
        this.serviceHours = serviceHours;
    }
    public String getMode() {
        return mode;
    }
    public void setMode(String mode) {
        this.mode = mode;
    }
    public String getTotalFee() {
        return totalFee;
    }
    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
    public String getUserIdEn() {
        return userIdEn;
    }
    public void setUserIdEn(String userIdEn) {
        this.userIdEn = userIdEn;
    }
    public String getHeadPic() {
        return headPic;
    }
    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
}
