package com.hello.octopus.mine.bean;

/**
 * Customer service phone, the object result.ct of /common/customer_tel.
 */
public class ServicePhoneBean {

    private String tel;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
