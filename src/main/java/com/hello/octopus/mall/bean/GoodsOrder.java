/*
 * Holds one goods order as nested in GoodsOrderDetailBean, with every field stored as text,
 * including count, price, creation date and state. It has plain getters and setters with no checks
 * or conversion, and it is Serializable along with the goods and address beans it travels with.
 */
package com.hello.octopus.mall.bean;

import java.io.Serializable;

public class GoodsOrder implements Serializable {
    /**
     * Every field starts null until its setter runs; the count is a string and has to be parsed
     * before any arithmetic.
     */
    private String cCount;// 商品数量
    private String coOrderRemark;// 备注
    /**
     * The date is kept exactly as given; nothing here parses or formats it.
     */
    private String coOrderCreateDate;// 创建时间
    private String coOrderExpressName;// 快递名
    private String coOrderExpressNo;// 快递单号
    private String coOrderId;// 订单ID
    private String coOrderUserId;// 用户ID
    private String coOrderCoId;// 商品ID
    private String coOrderRaId;// 地址ID
    private String coOrderOrderNo;// 订单号
    /**
     * The amount is text as well, so totals need parsing first.
     */
    private String coOrderPrice;// 金额
    /**
     * State codes are strings, so they are compared by value, for example
     * "3".equals(getCoOrderState()).
     */
    private String coOrderState;// 订单状态1待付款2待接单3服务中4已完成5套餐无效

    public String getcCount() {
        return cCount;
    }

    public void setcCount(String cCount) {
        this.cCount = cCount;
    }

    public String getCoOrderRemark() {
        return coOrderRemark;
    }

    public void setCoOrderRemark(String coOrderRemark) {
        this.coOrderRemark = coOrderRemark;
    }

    public String getCoOrderCreateDate() {
        return coOrderCreateDate;
    }

    public void setCoOrderCreateDate(String coOrderCreateDate) {
        this.coOrderCreateDate = coOrderCreateDate;
    }

    public String getCoOrderExpressName() {
        return coOrderExpressName;
    }

    public void setCoOrderExpressName(String coOrderExpressName) {
        this.coOrderExpressName = coOrderExpressName;
    }

    public String getCoOrderExpressNo() {
        return coOrderExpressNo;
    }

    public void setCoOrderExpressNo(String coOrderExpressNo) {
        this.coOrderExpressNo = coOrderExpressNo;
    }

    public String getCoOrderId() {
        return coOrderId;
    }

    public void setCoOrderId(String coOrderId) {
        this.coOrderId = coOrderId;
    }

    public String getCoOrderUserId() {
        return coOrderUserId;
    }

    public void setCoOrderUserId(String coOrderUserId) {
        this.coOrderUserId = coOrderUserId;
    }

    public String getCoOrderCoId() {
        return coOrderCoId;
    }

    public void setCoOrderCoId(String coOrderCoId) {
        this.coOrderCoId = coOrderCoId;
    }

    public String getCoOrderRaId() {
        return coOrderRaId;
    }

    public void setCoOrderRaId(String coOrderRaId) {
        this.coOrderRaId = coOrderRaId;
    }

    public String getCoOrderOrderNo() {
        return coOrderOrderNo;
    }

    public void setCoOrderOrderNo(String coOrderOrderNo) {
        this.coOrderOrderNo = coOrderOrderNo;
    }

    public String getCoOrderPrice() {
        return coOrderPrice;
    }

    public void setCoOrderPrice(String coOrderPrice) {
        this.coOrderPrice = coOrderPrice;
    }

    public String getCoOrderState() {
        return coOrderState;
    }

    public void setCoOrderState(String coOrderState) {
        this.coOrderState = coOrderState;
    }
}
