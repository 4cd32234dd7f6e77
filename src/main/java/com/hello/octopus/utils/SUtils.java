/*
 * Static helpers for clipboard copy, pinyin conversion, button enable styling, screen height, time
 * and unit text, starting private chats and complaint screens, a location upload, image pick
 * dialogs and a device identifier. The helpers keep no state between calls; each takes its context
 * or activity as an argument. sendMessage works with RongYunConnectUtils.setUserInfo to register
 * the chat peer before the chat screen opens, and getUniquePsuedoID is the source of the
 * terminalId that PlayerHttpUtils.startApp reports. The two gallery helpers build the same bottom
 * dialog and differ only in how the gallery button opens the picker.
 */
package com.hello.octopus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.activity.ChatActivity;
import com.hello.octopus.mine.activity.SubmitReasonActivity;
import com.hello.octopus.mine.bean.OrderManageBean;
import com.hello.octopus.view.BottomReDialog;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.UUID;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 备注：常用方法汇总
 */

public class SUtils {
    private static final String TAG = "youyu";

    /**
     * Replaces the clipboard's current primary clip with data as plain text, then confirms with a
     * toast; "Label" only describes the clip.
     */
    public static void toCopy(Context context, String data) {

        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context
                .CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", data);
        cm.setPrimaryClip(mClipData);
        ToastHelper.shortShow(context, "已复制到剪贴板");
    }

    /**
     * Converts each Chinese character to its first pinyin reading in lowercase without tones,
     * writing ü as v, and copies every other character unchanged; for example "张三A" gives
     * "zhangsanA" and "绿" gives "lv".
     */
    public static String getPingYin(String inputString) {
        LogUtils.d("getPingYin:" + inputString);
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = new char[0];
        String output = "";
        // Null, empty or the literal text "null" return "*" instead of a conversion; a string of
        // only spaces passes this check and trims to an empty result.
        if (inputString != null && inputString.length() > 0
                && !"null".equals(inputString)) {
            input = inputString.trim().toCharArray();
        } else {
            return "*";
        }
        try {
            for (int i = 0; i < input.length; i++) {
                // Only characters in the range U+4E00 to U+9FA5 are looked up; letters, digits,
                // punctuation and characters outside that range are appended as they are.
                if (Character.toString(input[i]).matches(
                        "[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(
                            input[i], format);
                    // A character with no pinyin entry keeps its original form; for characters
                    // with several readings only the first is taken.
                    output += (temp != null && temp.length > 0) ? temp[0] : Character.toString(input[i]);
                } else
                    output += Character.toString(input[i]);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // If the format is rejected, the characters converted before the failure are returned
            // as the result.
            e.printStackTrace();
        }
        LogUtils.d("getPingYin:" + inputString + "---output:" + output);
        return output;
    }

    // 控制Button 是否可用
    public static void setButtonEnabled(Button btn, boolean enable) {
        // A null button is ignored. The enabled style uses a state selector drawable, the disabled
        // one a flat color resource.
        if (btn != null) {
            btn.setEnabled(enable);
            if (enable) {
                btn.setBackgroundResource(R.drawable.selector_button_confirm);
            } else {
                btn.setBackgroundResource(R.color.button_enable);
            }
        }
    }

    // 控制圆角Button 是否可用
    public static void setConnerButtonEnabled(Button btn, boolean enable) {
        // Same as setButtonEnabled but with the rounded drawables for both states.
        if (btn != null) {
            btn.setEnabled(enable);
            if (enable) {
                btn.setBackgroundResource(R.drawable.login_bt_25px);
            } else {
                btn.setBackgroundResource(R.drawable.login_bt_25px_gray);
            }
        }
    }

    /**
     * 获取系统高度
     *
     * @param context
     * @return
     */
    public static int getSysHeight(Context context) {
        // Width is read only for the log; the method returns the display height in pixels, or 0 if
        // reading the metrics throws.
        int screenWidth = 0;
        int screenHeight = 0;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            LogUtils.d("screenWidth:" + screenWidth + ",screenHeight:" + screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            screenHeight = 0;
        }
        return screenHeight;
    }

    /**
     * 2:00 转成 2
     *
     * @return
     */
    public static String subTime(String time) {
        String s = "";
        if (StringUtils.isEmpty(time)) {
            return s;
        }
        // Uses the last ":00", so "2:00" gives "2" and "12:00:00" gives "12:00"; a time without
        // ":00", such as "2:30", gives an empty string rather than the input.
        int eIndex = time.lastIndexOf(":00");
        if (eIndex >= 0) {
            s = time.substring(0, eIndex);
        }
        return s;
    }

    //发起私聊
    public static void sendMessage(final Context context, final String userId,String nickName, String headPic,String userEn){

        // Uri.parse needs a non-null string, so a missing avatar becomes an empty one.
        if (StringUtils.isEmpty(headPic)){
            headPic="";
        }
        UserInfo userInfo = new UserInfo(userEn, nickName, Uri.parse(headPic));
        // Registers the peer before opening the chat so its name and avatar resolve. This replaces
        // the provider, which then answers only this peer's id.
        RongYunConnectUtils.setUserInfo(userInfo);
        Intent intent = new Intent(context, ChatActivity.class);
        // The chat is addressed by userEn, the same id registered with the info provider; the
        // plain userId travels separately as its own extra.
        intent.putExtra("targetId", userEn);
        intent.putExtra("title", nickName);
        intent.putExtra("userId",userId);
        LogUtils.d("sendMessage--->userId:"+userId);
        LogUtils.d("sendMessage--->userEn:"+userEn);
        LogUtils.d("sendMessage--->nickName:"+nickName);
        LogUtils.d("sendMessage--->headPic:"+headPic);
        context.startActivity(intent);
    }

    // 订单投诉
    public static void submitReason(Context context, OrderManageBean bean, Integer operationType) {
        Intent intent = new Intent(context, SubmitReasonActivity.class);
        intent.putExtra(SubmitReasonActivity.INTENT_ORDER_ID, bean.getServiceCategoryOrderId());
        // The order status extra is always "3" here; only the order id, operation type and
        // complained-about user come from the arguments.
        intent.putExtra(SubmitReasonActivity.INTENT_ORDER_STATUS, "3");
        intent.putExtra(SubmitReasonActivity.INTENT_OPERATION_TYPE, operationType);
        intent.putExtra(SubmitReasonActivity.INTENT_COMPLAIN_USER_ID, bean.getUserId());
        context.startActivity(intent);
    }


    /**
     * 上传经纬度
     **/
    public static void uploadLatAndLon(String userId,String lon,String lat){
        LogUtils.d("UploadLatAndLon");
        // Sends the coordinates without checking the answer: success and failure are both only
        // logged, so callers get no result.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("lon",lon);
        params.put("lat",lat);

        // 1 = POST
        StringRequest request = new StringRequest(1, Url
                .uploadLatAndLon.getUrl(),
                new StringRequesetListener() {

                    @Override
                    public void onResponse(String jsonResult) {
                        LogUtils.d("UploadLatAndLon.onResponse: " + jsonResult);
                    }

                    @Override
                    public void onFailure(HttpError e) {
                        LogUtils.e("UploadLatAndLon.onFailure: " + e.getLocalizedMessage());
                    }
                });
        request.setPostParameters(params);
        request.execute();

    }

    /**
     * 根据标示返回对应的单位文字
     *
     * @param durationUnit
     * @return
     */
    public static String convertToUnit(String durationUnit) {
        // Null and unknown codes fall back to "小时", as do "1" and "2"; codes "3", "4" and "5"
        // return at once, so only the hour cases reach the log line.
        String strUnit = "小时";

        if (null != durationUnit) {
            if (durationUnit.equals("1") || durationUnit.equals("2")) {
                strUnit = "小时";
            } else if (durationUnit.equals("3")) {
                return "次";
            } else if (durationUnit.equals("4")) {
                return "天";
            } else if (durationUnit.equals("5")) {
                return "局";
            }
        }

        LogUtils.d("OrderDetailActivity.convertToUnit: [durationUnit:" + durationUnit + ",strUnit:" + strUnit + "]");
        return strUnit;
    }


    /**
     * 多图选择
     */
    public static void openGalleryMulti(final Activity activity,final int max,final FunctionConfig functionConfig, final GalleryFinal
            .OnHanlderResultCallback mOnHanlderResultCallback) {

        // Shows a bottom dialog with three buttons: tv_go_player opens the camera, tv_setting
        // opens the multi-picture gallery limited to max, and btn_cancel only closes the dialog.
        BottomReDialog mBottomDialog = new BottomReDialog(activity);
        mBottomDialog.setResId(R.layout.dialog_layout_select_image);
        mBottomDialog.setViewListener(new BottomReDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                v.findViewById(R.id.tv_go_player).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button dismisses the dialog first, so it is gone whether or not a
                        // picker opens.
                        mBottomDialog.dismiss();
                        // 打开拍照
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission
                                .CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Without camera permission this only asks for it with request code 6;
                            // the camera is not opened from here in that case.
                            ActivityCompat.requestPermissions(activity, new
                                    String[]{Manifest.permission
                                    .CAMERA}, 6);
                        } else {
                            // Camera and gallery share request code 1221, so the callback gets the
                            // same code from either source.
                            GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
                        }

                    }
                });

                v.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.dismiss();
                        // functionConfig is not passed here; in this method it only applies to the
                        // camera.
                        GalleryFinal.openGalleryMuti(1221, max, mOnHanlderResultCallback);

                    }
                });


                v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.dismiss();
                    }
                });
            }
        });
        mBottomDialog.show();
    }

    /**
     * 单图选择
     *
     */
    public static void openGallerySingle(final Activity activity,final FunctionConfig functionConfig, final GalleryFinal
            .OnHanlderResultCallback mOnHanlderResultCallback) {
        // Builds the same dialog and camera path as openGalleryMulti; only the gallery button
        // differs, opening a single-picture picker with functionConfig.
        BottomReDialog mBottomDialog = new BottomReDialog(activity);
        mBottomDialog.setResId(R.layout.dialog_layout_select_image);
        mBottomDialog.setViewListener(new BottomReDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                v.findViewById(R.id.tv_go_player).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.dismiss();
                        // 打开拍照
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission
                                .CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new
                                    String[]{Manifest.permission
                                    .CAMERA}, 6);
                        } else {
                            GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
                        }

                    }
                });

                v.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.dismiss();
                        GalleryFinal.openGallerySingle(1221, functionConfig, mOnHanlderResultCallback);

                    }
                });


                v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.dismiss();
                    }
                });
            }
        });
        mBottomDialog.show();
    }

    //获取设备唯一标识
    public static String getUniquePsuedoID(){
        LogUtils.d("SUtils.getUniquePsuedoID-->");
        // After the prefix "35" each Build field adds one digit, its length modulo 10; for example
        // a BRAND 12 characters long adds the digit 2, so the string is always 15 digits.
        String m_szDevIDShort =
                "35"
                        + (Build.BOARD.length() % 10)
                        + (Build.BRAND.length() % 10)
                        + (Build.CPU_ABI.length() % 10)
                        + (Build.DEVICE.length() % 10)
                        + (Build.DISPLAY.length() % 10)
                        + (Build.HOST.length() % 10)
                        + (Build.ID.length() % 10)
                        + (Build.MANUFACTURER.length() % 10)
                        + (Build.MODEL.length() % 10)
                        + (Build.PRODUCT.length() % 10)
                        + (Build.TAGS.length() % 10)
                        + (Build.TYPE.length() % 10)
                        + (Build.USER.length() % 10); //13
        // If reading SERIAL by reflection fails, the text "serial" is hashed instead, so every
        // such device shares the low half of the ID.
        String serial = "serial";
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
        }

        // Each int hash is widened to a long, so a negative hash fills the upper 32 bits of its
        // half with ones; the same build fields and serial always give the same 8-4-4-4-12
        // hexadecimal UUID text.
        String uniquePsuedoID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

        LogUtils.d("SUtils.uniquePsuedoID ："+uniquePsuedoID);

        return uniquePsuedoID;
    }

}
