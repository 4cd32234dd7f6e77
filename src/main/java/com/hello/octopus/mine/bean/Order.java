package com.hello.octopus.mine.bean;

import java.io.Serializable;

/**
 * An order or account-flow row from the server. As a recharge order (result.order) it carries
 * title, descrip, orderNo, price and bazhuabi; as a bill row (result.accountFlows[]) it carries
 * title, price (signed amount, e.g. "-30") and createDate (epoch ms).
 */
public class Order implements Serializable {

    private String title;
    private String descrip;
    private String orderNo;
    private String price;
    private String bazhuabi;
    private String createDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The beans the recharge credits, bonus included.
     */
    public String getBazhuabi() {
        return bazhuabi;
    }

    public void setBazhuabi(String bazhuabi) {
        this.bazhuabi = bazhuabi;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
