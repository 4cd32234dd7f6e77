package com.hello.octopus.order.bean;

/**
 * 网吧列表项 (bars / inters). labels is a "#"-separated string, mishu the distance in metres as a
 * number string, isCollection "1" when the user has collected the bar.
 */
public class NetBean {
    private String id;// 网吧id
    private String name;// 名称
    private String labels;// 标签
    private String mishu;// 距离(米)
    private String address;// 地址
    private String price;// 价格
    private String isCollection;// 是否收藏 1是
    private String cover;// 封面

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getMishu() {
        return mishu;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
