package com.hello.octopus.mall.bean;

/**
 * 陪玩首页 banner (banners[]): the picture and the page it opens.
 */
public class PlayerBannerBean {
    private String bannerImage;// 图片
    private String bannerUrl;// 链接

    public String getBannerImage() {
        return bannerImage;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
