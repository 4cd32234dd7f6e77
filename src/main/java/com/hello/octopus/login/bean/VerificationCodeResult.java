package com.hello.octopus.login.bean;

/**
 * Answer of the SMS code request (parsed with fastjson): code "0" means the code was sent.
 */
public class VerificationCodeResult {
    private String code;
    private String msg;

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
}
