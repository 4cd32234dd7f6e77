// Plain stand-in for the Umeng share SDK (not served; the platforms' sign-in is not rebuilt, and
// no platform app is installed here). Sign-in asks for an account name in a plain dialog and hands
// back a profile made from it: openid/uid = "<PLATFORM>:<name>", name, an empty icon URL. Cancel
// reports onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Where the real Umeng SDK authorizes through the platform's own app or web page, both
 * doOauthVerify and getPlatformInfo here end in askName's dialog. A confirmed name is saved as the
 * last sign-in, so a later getPlatformInfo from the same activity and platform answers at once
 * without the dialog.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    // The last sign-in: getPlatformInfo from the same screen and platform reuses its name.
    private WeakReference<Activity> authActivity;
    private SHARE_MEDIA authPlatform;
    private String authName;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Nothing comes back from a platform app here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        askName(activity, platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (authActivity != null && authActivity.get() == activity && authPlatform == platform) {
            listener.onStart(platform);
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, profile(platform, authName));
        } else {
            askName(activity, platform, UMAuthListener.ACTION_GET_PROFILE, listener);
        }
    }

    private void askName(final Activity activity, final SHARE_MEDIA platform, final int action,
                         final UMAuthListener listener) {
        listener.onStart(platform);
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint("账号名");
        new AlertDialog.Builder(activity)
                .setTitle(platform + " 授权")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // A blank or whitespace-only name reports onError and saves no sign-in, so
                        // the next getPlatformInfo shows the dialog again.
                        if (name.length() == 0) {
                            listener.onError(platform, action, new IllegalArgumentException("账号名为空"));
                            return;
                        }
                        authActivity = new WeakReference<>(activity);
                        authPlatform = platform;
                        authName = name;
                        listener.onComplete(platform, action, profile(platform, name));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(platform, action);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel(platform, action);
                    }
                })
                .show();
    }

    private static Map<String, String> profile(SHARE_MEDIA platform, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("openid", platform + ":" + name);
        map.put("uid", platform + ":" + name);
        map.put("name", name);
        map.put("screen_name", name);
        map.put("iconurl", "");
        map.put("profile_image_url", "");
        return map;
    }
}
