package com.dream.base.common;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StringUtil {

    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /**
     * Request signature: md5 of the pairs sorted by key as "k=v&k2=v2" followed by a fixed salt.
     * Pairs with a null value are left out.
     */
    public static String parseToSign(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return Md5Util.encodeLowerCase(sb.toString() + SIGN_SALT);
    }
}
