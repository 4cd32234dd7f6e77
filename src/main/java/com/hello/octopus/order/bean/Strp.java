package com.hello.octopus.order.bean;

/**
 * 保留时间价格 (srtp): price per unit and minutes per unit, both number strings.
 */
public class Strp {
    private String price;// 每单位价格
    private String time;// 每单位分钟数

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
