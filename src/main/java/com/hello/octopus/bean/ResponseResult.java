package com.hello.octopus.bean;

import org.json.JSONObject;

/**
 * The server's answer envelope: code ("0" is success), msg and the result object.
 */
public class ResponseResult {
    private String code;
    private String msg;
    private JSONObject result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getResult() {
        return result;
    }
}
