/*
 * Shows a short toast; a null context, such as a detached caller may pass, is ignored.
 */
package com.dream.base.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShort(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
