package com.hello.octopus.login.bean;

/**
 * The upgrade check's answer: isTips "0" = no newer version, isForce "0" = the user may skip it.
 */
public class Version {
    private String isTips;
    private String isForce;
    private String versionContent;
    private String url;

    public String getIsTips() {
        return isTips;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public String getUrl() {
        return url;
    }
}
