/*
 * Holds the bar-detail response as getter/setter beans: code and msg at the top, and a ResultBean
 * with the bar (InterBean) and its banner pictures (a BannerListBean list). Every value is a
 * String, so numbers and flags reach callers unparsed.
 */
package com.hello.octopus.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 网吧详情 (/rs/bar_detail), parsed with fastjson: result.inter and result.bannerList.
 */
public class NetDetail {
    /**
     * Response status and message, kept as the raw strings received; nothing here checks them.
     */
    private String code;
    private String msg;
    /**
     * Stays null when no result was set, so callers must check it before reading inter or
     * bannerList.
     */
    private ResultBean result;

    public String getCode() {
        return code;
    }

    /**
     * Every field has a setter so that a setter-based parser can fill the bean; each setter stores
     * the value as given, null included.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be created without an enclosing NetDetail; unlike InterBean it does
     * not implement Serializable.
     */
    public static class ResultBean {
        private InterBean inter;
        /**
         * May be null or empty; each element carries only a picture URL.
         */
        private List<BannerListBean> bannerList;

        public InterBean getInter() {
            return inter;
        }

        public void setInter(InterBean inter) {
            this.inter = inter;
        }

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerListBean> bannerList) {
            this.bannerList = bannerList;
        }

        /**
         * The bar. coordinate is "lng,lat"; labels and supportingFacilities are "#"-separated.
         */
        public static class InterBean implements Serializable {
            /**
             * The only Serializable class here, so a bar can be passed as a Serializable extra;
             * all its fields are Strings, which serialize as well.
             */
            private String id;
            private String name;
            private String address;
            private String labels;
            /**
             * Kept joined; nothing here splits it on "#".
             */
            private String supportingFacilities;
            private String cover;
            private String isCollection;// 0未收藏 1已收藏
            private String tel;
            private String coordinate;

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

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getLabels() {
                return labels;
            }

            public void setLabels(String labels) {
                this.labels = labels;
            }

            public String getSupportingFacilities() {
                return supportingFacilities;
            }

            public void setSupportingFacilities(String supportingFacilities) {
                this.supportingFacilities = supportingFacilities;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getIsCollection() {
                return isCollection;
            }

            public void setIsCollection(String isCollection) {
                this.isCollection = isCollection;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getCoordinate() {
                return coordinate;
            }

            public void setCoordinate(String coordinate) {
                this.coordinate = coordinate;
            }
        }

        /**
         * One banner picture, holding nothing but its URL.
         */
        public static class BannerListBean {
            private String picUrl;

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }
        }
    }
}
