/*
 * Adds a development flag and two server base addresses, all as mutable statics, on top of the
 * base Constants class.
 */
package com.hello.octopus.constants;

import com.dream.base.Constants;

public class AppConstants extends Constants {

    public static boolean isDev = false;

    public static String HOST_NAME_QA = "http://203.0.113.10:8123/v2x";

    public static String HOST_NAME = "http://api.example/v2x";

}
