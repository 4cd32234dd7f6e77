package com.hello.octopus.message.bean;

/**
 * One row of the user's group list: group id, name and picture.
 */
public class Groups {

    private String gId;
    private String gName;
    private String gPic;

    public String getgId() {
        return gId;
    }

    public String getgName() {
        return gName;
    }

    public String getgPic() {
        return gPic;
    }
}
