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

    public String getDescrip() {
        return descrip;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The beans the recharge credits, bonus included.
     */
    public String getBazhuabi() {
        return bazhuabi;
    }

    public String getCreateDate() {
        return createDate;
    }
}
