/*
 * Holds one row of the goods order list as plain strings: order id, name, cover picture, price,
 * count, order state, and the customer-service contact's head picture, nickname,
 * cCustomerServiceUserId and cCustomerServiceUserIdEn. GoodsOrderListRequesByPage builds a list of
 * these from the "cos" JSON array of the order-list response and passes it to its listener. Every
 * field, price and count included, is a String kept exactly as set, so any arithmetic or
 * formatting is up to the caller. Implementing Serializable lets an instance travel inside an
 * Intent or Bundle.
 */
package com.hello.octopus.mine;

import java.io.Serializable;

/**
 * 商品订单的List条目数据
 */
public class GoodsListItemBean implements Serializable {

    private String coOrderId;
    private String cName;
    private String cCoverPic;
    /**
     * Price is kept as text; nothing here checks that it parses as a number.
     */
    private String cPrice;
    private String orderState;
    private String cCustomerServiceHeadPic;
    private String cCustomerServiceNickName;
    private String cCustomerServiceUserId;
    private String cCustomerServiceUserIdEn;
    private String cCount;   // 商品数量

    /**
     * The accessors for cCount and the customer-service fields keep a lowercase c after get/set
     * (getcCount), while those for the name, cover picture and price capitalize it (getCName).
     */
    public String getcCount() {
        return cCount;
    }

    public void setcCount(String cCount) {
        this.cCount = cCount;
    }

    public String getcCustomerServiceNickName() {
        return cCustomerServiceNickName;
    }

    public void setcCustomerServiceNickName(String cCustomerServiceNickName) {
        this.cCustomerServiceNickName = cCustomerServiceNickName;
    }

    public String getcCustomerServiceHeadPic() {
        return cCustomerServiceHeadPic;
    }

    public void setcCustomerServiceHeadPic(String cCustomerServiceHeadPic) {
        this.cCustomerServiceHeadPic = cCustomerServiceHeadPic;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getcCustomerServiceUserId() {
        return cCustomerServiceUserId;
    }

    public void setcCustomerServiceUserId(String cCustomerServiceUserId) {
        this.cCustomerServiceUserId = cCustomerServiceUserId;
    }

    public String getcCustomerServiceUserIdEn() {
        return cCustomerServiceUserIdEn;
    }

    public void setcCustomerServiceUserIdEn(String cCustomerServiceUserIdEn) {
        this.cCustomerServiceUserIdEn = cCustomerServiceUserIdEn;
    }

    public String getCoOrderId() {
        return coOrderId;
    }

    public void setCoOrderId(String coOrderId) {
        this.coOrderId = coOrderId;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public String getCCoverPic() {
        return cCoverPic;
    }

    public void setCCoverPic(String cCoverPic) {
        this.cCoverPic = cCoverPic;
    }

    public String getCPrice() {
        return cPrice;
    }

    public void setCPrice(String cPrice) {
        this.cPrice = cPrice;
    }
}
