// Plain stand-in for the OpenInstall install-attribution SDK (not served; its service is not
// rebuilt): there is never any install data, so getInstall reports empty data and no error.
package com.fm.openinstall;

import android.content.Context;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    public static void init(Context context) {
    }

    public static void getInstall(AppInstallListener listener) {
        if (listener != null) {
            listener.onInstallFinish(new AppData("", ""), null);
        }
    }
}
