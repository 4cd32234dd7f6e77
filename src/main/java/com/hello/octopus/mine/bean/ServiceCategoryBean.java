package com.hello.octopus.mine.bean;

/**
 * A service category as the server sends it; mode "1" is online, anything else offline.
 */
public class ServiceCategoryBean {

    private String serviceCategoryId;
    private String serviceCategoryName;
    private String mode;

    public String getServiceCategoryId() {
        return serviceCategoryId;
    }

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

    public String getMode() {
        return mode;
    }
}
