package com.hello.octopus.person.bean;

import java.io.Serializable;

/**
 * 他人主页用户信息 (result.userInfo of /nm/other_home_page). relationship: "0" none, "1" applied,
 * "2" they applied, "3" friends; identity "1" is a verified user; dyPics is ";"-separated.
 * blackState is not part of userInfo: the screens copy it in from result.blackState.
 */
public class OtherPerson implements Serializable {
    public String userId;// 用户id
    public String userIdEn;// 融云id
    public String nickName;// 昵称
    public String headPic;// 头像
    public String bjPic;// 背景图
    public String relationship;// 关系
    public String identity;// 身份 1认证
    public String friendRemarkName;// 好友备注
    public String recentState;// 最近状态
    public String useBZYhours;// 使用时长
    public String dyPics;// 动态图片
    public String fsId;// 好友申请id
    public String blackState;// 拉黑状态

    public String getUserId() {
        return userId;
    }

    public String getUserIdEn() {
        return userIdEn;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getIdentity() {
        return identity;
    }

    public String getFriendRemarkName() {
        return friendRemarkName;
    }

    public void setFriendRemarkName(String friendRemarkName) {
        this.friendRemarkName = friendRemarkName;
    }
}
