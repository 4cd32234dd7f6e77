package com.hello.octopus.Info.bean;

import java.util.List;

/**
 * Answer of the game news banner: code, msg and result.banners, one entry per banner page.
 */
public class GgBannerResult {

    private String code;
    private String msg;
    private ResultBean result;

    public String getCode() {
        return code;
    }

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

    public static class ResultBean {

        private List<BannersBean> banners;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        /**
         * One banner page: its picture and the article it opens (id, title, cover). position is
         * the page's index, set by the app.
         */
        public static class BannersBean {

            private String gBannerPicUrl;
            private String gId;
            private String gTitle;
            private String gCoverPicUrl;
            private int position;

            public String getGBannerPicUrl() {
                return gBannerPicUrl;
            }

            public void setGBannerPicUrl(String gBannerPicUrl) {
                this.gBannerPicUrl = gBannerPicUrl;
            }

            public String getGId() {
                return gId;
            }

            public void setGId(String gId) {
                this.gId = gId;
            }

            public String getgTitle() {
                return gTitle;
            }

            public void setgTitle(String gTitle) {
                this.gTitle = gTitle;
            }

            public String getgCoverPicUrl() {
                return gCoverPicUrl;
            }

            public void setgCoverPicUrl(String gCoverPicUrl) {
                this.gCoverPicUrl = gCoverPicUrl;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
