/*
 * Holds the group detail answer as three levels of mutable beans. Group carries the reply status
 * and a ResultBean, which carries one GroupBean, the caller's group nickname and a list of
 * GroupPersonsBean. Every type only stores and returns values, with no checks or defaults, so any
 * field that is never set stays null. The nested classes are static, so GroupBean and
 * GroupPersonsBean can be built and passed around without an enclosing Group.
 */
package com.hello.octopus.message.bean;

import java.util.List;

/**
 * Answer of the group detail request: code, msg and the result with the group, the members and
 * the current user's nickname in the group. Its nested beans are also read on their own from
 * result.group of the create, add, remove and picture requests.
 */
public class Group {

    /**
     * The status is kept as text, so compare it as a string; nothing here converts it to a number.
     */
    private String code;
    private String msg;
    /**
     * Stays null until it is set, so callers must check it before reading the nested fields.
     */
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

        private GroupBean group;
        private String groupNickName;
        /**
         * Keeps the order in which the list was set; nothing initialises it, so it can be null as
         * well as empty.
         */
        private List<GroupPersonsBean> groupPersons;

        public GroupBean getGroup() {
            return group;
        }

        public void setGroup(GroupBean group) {
            this.group = group;
        }

        public String getGroupNickName() {
            return groupNickName;
        }

        public void setGroupNickName(String groupNickName) {
            this.groupNickName = groupNickName;
        }

        public List<GroupPersonsBean> getGroupPersons() {
            return groupPersons;
        }

        public void setGroupPersons(List<GroupPersonsBean> groupPersons) {
            this.groupPersons = groupPersons;
        }

        /**
         * The group: id, name, picture, creator and type ("2" lets members be added, "1" not).
         */
        public static class GroupBean {

            private String gId;
            private String gName;
            private String gPic;
            private String gCreateUserId;
            private String gType;

            /**
             * Getter names are not uniform: getGId, getGName, getGPic and getGCreateUserId use an
             * upper-case G, while getgType keeps the field's lower-case spelling. Callers go by
             * these exact names.
             */
            public String getGId() {
                return gId;
            }

            public void setGId(String gId) {
                this.gId = gId;
            }

            public String getGName() {
                return gName;
            }

            public void setGName(String gName) {
                this.gName = gName;
            }

            public String getGPic() {
                return gPic;
            }

            public void setGPic(String gPic) {
                this.gPic = gPic;
            }

            public String getGCreateUserId() {
                return gCreateUserId;
            }

            public void setGCreateUserId(String gCreateUserId) {
                this.gCreateUserId = gCreateUserId;
            }

            /**
             * Lower-case g here, unlike the other accessors of this bean.
             */
            public String getgType() {
                return gType;
            }

            public void setgType(String gType) {
                this.gType = gType;
            }
        }

        /**
         * One member: user id, chat id, nickname in the group, avatar and identity ("1" verified).
         */
        public static class GroupPersonsBean {

            private String uId;
            private String uIdEn;
            private String uNickName;
            private String uHeadPic;
            private String identity;

            public String getUId() {
                return uId;
            }

            public void setUId(String uId) {
                this.uId = uId;
            }

            /**
             * Keeps the lower-case u, while getUId, getUNickName and getUHeadPic capitalise it.
             */
            public String getuIdEn() {
                return uIdEn;
            }

            public void setuIdEn(String uIdEn) {
                this.uIdEn = uIdEn;
            }

            public String getUNickName() {
                return uNickName;
            }

            public void setUNickName(String uNickName) {
                this.uNickName = uNickName;
            }

            public String getUHeadPic() {
                return uHeadPic;
            }

            public void setUHeadPic(String uHeadPic) {
                this.uHeadPic = uHeadPic;
            }

            /**
             * identity is a string, so compare it with "1" as text.
             */
            public String getIdentity() {
                return identity;
            }

            public void setIdentity(String identity) {
                this.identity = identity;
            }
        }
    }
}
