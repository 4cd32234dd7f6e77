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

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
