/*
 * Describes one bookable service of a player: its id, name, online or offline mode, unit price and
 * pricing unit, passed as the serviceCategory extra.
 */
package com.hello.octopus.mall.bean;

import java.io.Serializable;

/**
 * 陪玩师的服务品类 (serviceCategorys[]). mode 1 is online, 2 offline; price is per durationUnit
 * ("1"/"2" 小时, "3" 次, "4" 天, "5" 局).
 */
public class ServiceCategory implements Serializable {
    private String serviceCategoryId;// 品类id
    private String name;// 品类名称
    /**
     * ConfirmGoodsOrderActivity treats 1 as online and any other value as offline, which makes an
     * address required.
     */
    private int mode;// 模式(1:线上,2:线下)
    /**
     * Kept as text and parsed with Double.parseDouble when the order total is computed; an empty
     * price gives a total of 0.
     */
    private String price;// 单价
    private String durationUnit;// 计价单位

    public String getServiceCategoryId() {
        return serviceCategoryId;
    }

    public void setServiceCategoryId(String serviceCategoryId) {
        this.serviceCategoryId = serviceCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDurationUnit() {
        return durationUnit;
    }

    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }
}
