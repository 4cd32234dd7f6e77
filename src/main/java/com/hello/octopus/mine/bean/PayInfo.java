package com.hello.octopus.mine.bean;

/**
 * Answer of /zfbpayment/sign: code "0" and result = the signed Alipay order string.
 */
public class PayInfo {

    private String code;
    private String msg;
    private String result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }
}
