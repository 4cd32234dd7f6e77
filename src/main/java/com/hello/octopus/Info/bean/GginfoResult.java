package com.hello.octopus.Info.bean;

import java.util.List;

/**
 * Answer of the game news list: code, msg and result.gInfos, one entry per article.
 */
public class GginfoResult {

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

        private List<GInfosBean> gInfos;

        public List<GInfosBean> getGInfos() {
            return gInfos;
        }

        public void setGInfos(List<GInfosBean> gInfos) {
            this.gInfos = gInfos;
        }

        /**
         * One article: id, title, creation time (epoch milliseconds as a string), cover and
         * whether it holds a video ("1").
         */
        public static class GInfosBean {

            private String gId;
            private String gTitle;
            private String gCreateDate;
            private String gCoverPicUrl;
            private String gIsConVideo;

            public String getGId() {
                return gId;
            }

            public void setGId(String gId) {
                this.gId = gId;
            }

            public String getGTitle() {
                return gTitle;
            }

            public void setGTitle(String gTitle) {
                this.gTitle = gTitle;
            }

            public String getGCreateDate() {
                return gCreateDate;
            }

            public void setGCreateDate(String gCreateDate) {
                this.gCreateDate = gCreateDate;
            }

            public String getGCoverPicUrl() {
                return gCoverPicUrl;
            }

            public void setGCoverPicUrl(String gCoverPicUrl) {
                this.gCoverPicUrl = gCoverPicUrl;
            }

            public String getGIsConVideo() {
                return gIsConVideo;
            }

            public void setGIsConVideo(String gIsConVideo) {
                this.gIsConVideo = gIsConVideo;
            }
        }
    }
}
