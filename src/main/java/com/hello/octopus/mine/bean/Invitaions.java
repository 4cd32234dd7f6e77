package com.hello.octopus.mine.bean;

/**
 * One friend the user invited (result.invitaions[] of /common/my_invitation_record):
 * nickName, headPic (URL) and createDate (epoch ms of the sign-up).
 */
public class Invitaions {

    private String nickName;
    private String headPic;
    private String createDate;

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getCreateDate() {
        return createDate;
    }
}
