/*
 * Pairs an address with one of four operation codes, so a single object says both which address is
 * meant and what to do with it. The TYPE_ constants are the only codes defined here, and the
 * constructor stores both values as given without checking the code.
 */
package com.hello.octopus.mall.bean;

public class AddressWrap {
    public final static int TYPE_CHOOSE_RA = 1;
    public final static int TYPE_SET_DEFAULT = 2;
    public final static int TYPE_DELETE_RA = 3;
    public final static int TYPE_RA_DETAIL = 4;

    private int operationType;// 操作类型：1.选择地址 2.设为默认 3.删除地址 4.地址详情
    private AddressBean addressBean;

    public AddressWrap(int operationType, AddressBean addressBean) {
        this.operationType = operationType;
        this.addressBean = addressBean;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public AddressBean getAddressBean() {
        return addressBean;
    }

    public void setAddressBean(AddressBean addressBean) {
        this.addressBean = addressBean;
    }

}
