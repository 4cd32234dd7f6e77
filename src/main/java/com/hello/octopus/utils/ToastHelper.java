/*
 * Shows a short toast with the given text on the given context.
 */
package com.hello.octopus.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void shortShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
