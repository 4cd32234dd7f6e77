// Plain stand-in for Alipay's PayTask (billing): the real SDK opens Alipay and talks to its
// servers, and there is no network here, so every payment answers unpaid, as if the user had
// cancelled (resultStatus 6001), in the string form PayTask.pay returns.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The status pay answers. Only tests change it (to "9000" for a paid answer). */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Answers "resultStatus={...};memo={...};result={...}" at once; the order is not sent anywhere.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        String memo = "9000".equals(status) ? "" : "用户取消";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
