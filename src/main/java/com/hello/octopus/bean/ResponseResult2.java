package com.hello.octopus.bean;

import org.json.JSONArray;

/**
 * The answer envelope of the endpoints whose result is a list: code ("0" is success), msg and the
 * result array.
 */
public class ResponseResult2 {
    private String code;
    private String msg;
    private JSONArray result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONArray getResult() {
        return result;
    }
}
