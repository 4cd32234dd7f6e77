/*
 * Holds one delivery address record as strings, with plain getters and setters and no checks.
 * Because it is Serializable, it can be written out with Java serialization, for example as the
 * address part of GoodsOrderDetailBean.
 */
package com.hello.octopus.mall.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    /**
     * Every field starts null until its setter runs; nothing here supplies a default.
     */
    private String raId;// 地址ID
    private String raName;// 姓名
    private String raMobile;// 电话
    private String raAreaAddress;
    private String raAddress;// 收货地址
    /**
     * Kept as text, so a default check compares against "1" with equals rather than against an
     * integer.
     */
    private String raIsDefault;// 是否是默认收货地址1是2否

    public String getRaId() {
        return raId;
    }

    public void setRaId(String raId) {
        this.raId = raId;
    }

    public String getRaName() {
        return raName;
    }

    public void setRaName(String raName) {
        this.raName = raName;
    }

    public String getRaMobile() {
        return raMobile;
    }

    public void setRaMobile(String raMobile) {
        this.raMobile = raMobile;
    }

    public String getRaAreaAddress() {
        return raAreaAddress;
    }

    public void setRaAreaAddress(String raAreaAddress) {
        this.raAreaAddress = raAreaAddress;
    }

    public String getRaAddress() {
        return raAddress;
    }

    public void setRaAddress(String raAddress) {
        this.raAddress = raAddress;
    }

    public String getRaIsDefault() {
        return raIsDefault;
    }

    public void setRaIsDefault(String raIsDefault) {
        this.raIsDefault = raIsDefault;
    }
}
