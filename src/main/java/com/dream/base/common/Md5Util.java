/*
 * Hashes strings to hex MD5, for callers such as StringUtil's request signature.
 */
package com.dream.base.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.Charset;

public class Md5Util {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits ("" for null).
     */
    public static String encodeLowerCase(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x always gives two
                // digits: byte -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
