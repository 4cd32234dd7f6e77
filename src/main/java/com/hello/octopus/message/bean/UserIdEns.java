/*
 * Mutable holder for a single string value, set and read through plain accessors.
 */
package com.hello.octopus.message.bean;

public class UserIdEns {

    private String userIdEn ;

    public String getUserIdEn() {
        return userIdEn;
    }

    public void setUserIdEn(String userIdEn) {
        this.userIdEn = userIdEn;
    }
}
