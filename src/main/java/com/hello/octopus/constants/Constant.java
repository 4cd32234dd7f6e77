/*
 * Groups fixed values into nested classes: device and version keys in Config, timing values in
 * Times, and server result codes in HttpResponseStatus.
 */
package com.hello.octopus.constants;

public interface Constant {

    String APP_ID="YOUR_WECHAT_APP_ID";

    class Config {
        public static final String deviceType = "1";

        public static final String APP_VERSION_NAME = "versionName";
        public static final String APP_VERSION_CODE = "versionCode";
    }

    /**
     * The verification countdown runs for MILLIS_IN_TOTAL in steps of COUNT_DOWN_INTERVAL: 60000 /
     * 1000 gives 60 ticks of one second each.
     */
    class Times {
        /**
         * 启动页显示时间
         */
        public static final int LAUCHER_DIPLAY_MILLIS = 2000;

        /**
         * 获取验证码时间
         */
        public static final int MILLIS_IN_TOTAL = 60000;

        /**
         * 时间间隔
         */
        public static final int COUNT_DOWN_INTERVAL = 1000;
    }

    /**
     * These codes are strings, so they must be compared with equals against the server's text, not
     * as numbers.
     */
    class HttpResponseStatus {
        /**
         * 成功
         */
        public static final String success = "0";

        /**
         * sessionId失效
         */
        public static final String sessionInValidate = "1000";

        public static final String isExist = "2";

        /**
         * 重置密码失败
         */
        public static final String resetPassword_error = "2000";
    }
}
