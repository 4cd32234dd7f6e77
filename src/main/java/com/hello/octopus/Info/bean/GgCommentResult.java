/*
 * Models a comment-list reply in three levels: an outer status code and message, a result holding
 * a comment count and a list, and one nested class per comment with its text, creation time,
 * author picture, name, two user ids and an identity code. The nested classes are static, so each
 * can be created without an enclosing instance. Every value is a String kept exactly as it was
 * set.
 */
package com.hello.octopus.Info.bean;

import java.util.List;

public class GgCommentResult {

    /**
     * The status is text, so tests against it must use equals rather than ==.
     */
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

        /**
         * The count comes separately from gComments, and this class never compares it with the
         * list size, so the two can disagree.
         */
        private String commentCount;
        private List<GCommentsBean> gComments;

        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        /**
         * Returns the stored list reference itself, or null if none was set, so changes made
         * through the returned list change this object.
         */
        public List<GCommentsBean> getGComments() {
            return gComments;
        }

        public void setGComments(List<GCommentsBean> gComments) {
            this.gComments = gComments;
        }

        public static class GCommentsBean {

            private String gcContent;
            private String gcCreateDate;
            private String gcHeadPic;
            private String gcUserId;
            /**
             * A second id string kept beside gcUserId; nothing here derives one from the other.
             */
            private String gcUserIdEn;
            private String gcUserName;
            /**
             * The code is stored as given; values outside the codes noted here are not rejected.
             */
            private String identity; // 0 普通用户 1 活动管理者 2 门店管理者 3 商家

            public String getIdentity() {
                return identity;
            }

            public void setIdentity(String identity) {
                this.identity = identity;
            }

            public String getGcUserIdEn() {
                return gcUserIdEn;
            }

            public void setGcUserIdEn(String gcUserIdEn) {
                this.gcUserIdEn = gcUserIdEn;
            }

            public String getGcUserId() {
                return gcUserId;
            }

            public void setGcUserId(String gcUserId) {
                this.gcUserId = gcUserId;
            }

            public String getGcHeadPic() {
                return gcHeadPic;
            }

            public void setGcHeadPic(String gcHeadPic) {
                this.gcHeadPic = gcHeadPic;
            }

            public String getGcUserName() {
                return gcUserName;
            }

            public void setGcUserName(String gcUserName) {
                this.gcUserName = gcUserName;
            }

            public String getGcContent() {
                return gcContent;
            }

            public void setGcContent(String gcContent) {
                this.gcContent = gcContent;
            }

            public String getGcCreateDate() {
                return gcCreateDate;
            }

            public void setGcCreateDate(String gcCreateDate) {
                this.gcCreateDate = gcCreateDate;
            }
        }
    }
}
