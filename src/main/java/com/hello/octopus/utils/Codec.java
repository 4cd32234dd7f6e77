package com.hello.octopus.utils;

import com.dream.base.common.Md5Util;

public class Codec {

    /** Lowercase hex MD5, as the pay password is stored and checked. */
    public static String hexMD5(String text) {
        return Md5Util.encodeLowerCase(text);
    }
}
