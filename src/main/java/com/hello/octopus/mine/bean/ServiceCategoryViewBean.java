package com.hello.octopus.mine.bean;

/**
 * A service category shown as a checkbox row; isCheck is the row's checked state.
 */
public class ServiceCategoryViewBean {

    private String serviceCategoryId;
    private String serviceCategoryName;
    private String mode;
    public boolean isCheck;

    public ServiceCategoryViewBean(String serviceCategoryId, String serviceCategoryName, boolean isCheck, String mode) {
        this.serviceCategoryId = serviceCategoryId;
        this.serviceCategoryName = serviceCategoryName;
        this.isCheck = isCheck;
        this.mode = mode;
    }

    /**
     * The id as a number, null when it is missing.
     */
    public Integer getServiceCategoryId() {
        return serviceCategoryId == null ? null : Integer.valueOf(serviceCategoryId.trim());
    }

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

    public String getMode() {
        return mode;
    }
}
