/*
 * Sets a push alias that is the hex MD5 of the user's getUserIdEn value, with "test" appended
 * first in dev builds so dev and production aliases differ.
 */
package com.hello.octopus.utils;

import com.hello.octopus.bean.User;
import com.hello.octopus.constants.AppConstants;

public class DebugUtils {
    public static void setMsgSetAlias(User user) {
        if (AppConstants.isDev) {
            JPushUtils.setMsgSetAlias(Codec.hexMD5(user.getUserIdEn() + "test"));
        } else {
            JPushUtils.setMsgSetAlias(Codec.hexMD5(user.getUserIdEn()));
        }
    }
}
