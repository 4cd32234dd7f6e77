/*
 * Groups an order with its goods and its delivery address. This wrapper and all three parts
 * implement Serializable, so the whole object can be serialized together, and any part left unset
 * is null.
 */
package com.hello.octopus.mall.bean;

import java.io.Serializable;

public class GoodsOrderDetailBean implements Serializable{
    private GoodsOrder coOrder;// 订单实体类
    private GoodsBean co;// 商品
    private AddressBean ra;// 收货地址

    public GoodsBean getCo() {
        return co;
    }

    public void setCo(GoodsBean co) {
        this.co = co;
    }

    public AddressBean getRa() {
        return ra;
    }

    public void setRa(AddressBean ra) {
        this.ra = ra;
    }

    public GoodsOrder getCoOrder() {
        return coOrder;
    }

    public void setCoOrder(GoodsOrder coOrder) {
        this.coOrder = coOrder;
    }
}
