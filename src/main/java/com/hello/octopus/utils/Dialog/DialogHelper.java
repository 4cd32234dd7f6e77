/*
 * Builds and shows the app's prompts: Dialog-based confirm, notice, unlock-code, red-packet and
 * text-entry dialogs, plus PopupWindow menus for photos, sharing, comments, more options, password
 * entry and map choice. Each public method inflates a layout, fills its views, wires click
 * handlers that call the caller's DialogListener callbacks, and shows the window.
 * DialogListener.handleMessage takes no arguments, so any entered value travels through
 * NetBarConfig string keys ("et_content_", "comments", "password"), each written just before its
 * callback runs. showRedpacketDialog must set the static marker bitmap, width and height before
 * createDrawable draws the price onto that bitmap. showInputPwd2 keeps its popup in the public
 * static mPop and passwordView fields, so each later call replaces them.
 */
package com.hello.octopus.utils.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.password.OnPasswordInputFinish;
import com.hello.octopus.view.password.PasswordView;

/**
 * 封装Dialog对话框
 */
public class DialogHelper {
    /**
     * These fields are shared by every call. The click handler in showRedpacketDialog reads the
     * dialog field when the click happens, so it acts on whichever dialog was created last.
     */
    private static Dialog dialog;
    /**
     * Bitmap that createDrawable draws into; a new one is created for every red-packet dialog, and
     * the returned BitmapDrawable wraps it.
     */
    private static Bitmap imgTemp;
    /**
     * Red-packet background decoded in showRedpacketDialog; createDrawable copies it onto imgTemp,
     * so it must be decoded before that call.
     */
    private static Bitmap imgMarker;
    private static ImageView img;
    /**
     * Set only by showInputPwd2; every other popup method declares its own local mPop that shadows
     * this field and leaves it untouched.
     */
    public static PopupWindow mPop;
    /**
     * Set only by showInputPwd2, whose completion callback reads this field when input finishes,
     * so it reads the most recently created password view.
     */
    public static PasswordView passwordView;
    public static int flag = 0;

    /**
     * Pixel size of imgMarker, written by showRedpacketDialog and read by createDrawable for the
     * new bitmap, the copy rectangles and the text position.
     */
    private static int width;
    private static int height;

    /**
     * Shows a dialog with a title, a body and two buttons that outside taps do not close; either
     * button dismisses first and then calls its listener if it is non-null, so a listener that
     * opens another dialog runs after this one is gone.
     */
    public static void showTwoChoiceDialog(final Activity activity, String title, String content, String btnCancelText, String btnSureText, final DialogListener cancelListener, final DialogListener sureListener) {
        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_choice);
        // Captured locally so both button handlers dismiss this dialog, even after a later call
        // has replaced the static dialog field.
        final Dialog shownDialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView btn_sure = (TextView) dialog.findViewById(R.id.btn_sure);

        tv_title.setText(title);
        tv_content.setText(content);
        btn_cancel.setText(btnCancelText);
        btn_sure.setText(btnSureText);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownDialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.handleMessage();
                }
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownDialog.dismiss();
                if (sureListener != null) {
                    sureListener.handleMessage();
                }
            }
        });
        // Setting a listener makes layout_pop clickable, so taps inside the content area are
        // consumed there with no action.
        dialog.findViewById(R.id.layout_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Shows the red-packet image with the price drawn onto it. An outside tap closes this dialog
     * without running cancelListener; only the cancel button calls that listener.
     */
    public static void showRedpacketDialog(final Activity activity, String price, Resources res, final DialogListener cancelListener) {
        dialog = new Dialog(activity, R.style.RedpacketDialog);
        dialog.setContentView(R.layout.dialog_redpacket);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        img = (ImageView) dialog.findViewById(R.id.red_packet_img);
        // Decoding has to happen here, before createDrawable, because that method sizes its bitmap
        // from the width and height read from this image.
        imgMarker = BitmapFactory.decodeResource(res, R.drawable.redpacket);
        width  = imgMarker.getWidth();
        height = imgMarker.getHeight();
        Drawable drawable = createDrawable(price, res);
        img.setImageDrawable(drawable);

        TextView btn_cancel = (TextView) dialog.findViewById(R.id.redpacket_cancel_btn);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.handleMessage();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns a copy of imgMarker with price drawn horizontally centered at 8/11 of the bitmap
     * height. Text size scales with the screen against a 375 x 667 reference, taking the smaller
     * ratio so the text fits both axes. Requires MainActivity.mainActivity to be set, and width,
     * height and imgMarker to be filled by the caller.
     */
    private static Drawable createDrawable(String price, Resources res) {
        imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(imgTemp);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);

        Rect src = new Rect(0,0,width,height);
        Rect dst = new Rect(0,0,width,height);
        // src and dst are the same full-size rectangle, so the marker is copied 1:1 with no
        // scaling.
        canvas.drawBitmap(imgMarker, src, dst, paint);

        DisplayMetrics dm = new DisplayMetrics();
        MainActivity.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth  = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Example: a 1080 x 1920 screen gives ratioW 2.88 and ratioH about 2.879, so RATIO is
        // about 2.879 and the text size about 115 px.
        float ratioW = screenWidth  / 375f;
        float ratioH = screenHeight / 667f;
        float RATIO = Math.min(ratioW,ratioH);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG);
        p.setTextSize(40f * RATIO);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setColor(Color.parseColor("#674328"));
        // Rendered width of the price in pixels, truncated to int for the integer centering
        // arithmetic below.
        int priceLength = (int) p.measureText(price);

        // x = (width - priceLength) / 2 with integer division, and y is the text baseline.
        // Example: width 600, height 770 and priceLength 200 give x 200 and baseline 560. A price
        // wider than the bitmap gives a negative x and is clipped on both sides.
        canvas.drawText(price, (width-priceLength)/2, 8*height/11, p);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // Passing res lets the drawable take the resources' display density.
        return new BitmapDrawable(res, imgTemp);
    }

    /**
     * Shows content and spreads psw across six boxes, one character each. Outside taps do not
     * close it; the close icon dismisses the dialog and then calls listener if it is non-null.
     */
    public static void showUnlockPswDialog(final Activity activity, String content, String psw, final DialogListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_showunlockpsw);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ImageView iv_cancle = (ImageView) dialog.findViewById(R.id.iv_cancle);
        TextView tv_1 = (TextView) dialog.findViewById(R.id.psw1);
        TextView tv_2 = (TextView) dialog.findViewById(R.id.psw2);
        TextView tv_3 = (TextView) dialog.findViewById(R.id.psw3);
        TextView tv_4 = (TextView) dialog.findViewById(R.id.psw4);
        TextView tv_5 = (TextView) dialog.findViewById(R.id.psw5);
        TextView tv_6 = (TextView) dialog.findViewById(R.id.psw6);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText(content);
        // When StringUtils.isEmpty reports psw empty, the six boxes keep their layout text. A
        // non-empty psw needs at least six characters, or arr[5] throws
        // ArrayIndexOutOfBoundsException; characters after the sixth are not shown.
        if (!StringUtils.isEmpty(psw)) {
            String[] arr = new String[psw.length()];
            for (int i = 0; i < psw.length(); i++) {
                // substring(i, i + 1) splits by UTF-16 char, so a character outside the Basic
                // Multilingual Plane would fill two boxes.
                arr[i] = psw.substring(i, i + 1);
            }
            tv_1.setText(arr[0]);
            tv_2.setText(arr[1]);
            tv_3.setText(arr[2]);
            tv_4.setText(arr[3]);
            tv_5.setText(arr[4]);
            tv_6.setText(arr[5]);
        }
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.handleMessage();
                }
            }
        });
    }

    //只有一个按钮提示框
    public static void showRemindDialog(final Activity activity, String content, String btnSureText, final DialogListener listener) {
        // A notice with a single button: the button dismisses first and then calls listener if it
        // is non-null, and outside taps do not close the dialog.
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_remind);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView tv_conent = (TextView) dialog.findViewById(R.id.tv_content);
        Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);

        tv_conent.setText(content);
        btn_sure.setText(btnSureText);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.handleMessage();
                }
            }
        });
        // Same click-absorbing listener as in showTwoChoiceDialog, keeping taps inside the content
        // area from doing anything.
        dialog.findViewById(R.id.layout_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Shows a full-width popup with take-photo, select-photo and cancel entries. The local mPop
     * shadows the static field, so these handlers only ever close this popup.
     */
    public static void showTakePicturePopupWindow(Activity activity, final DialogListener tackPhotoListener, final DialogListener selectPhotoListener) {
        View view = View.inflate(activity, R.layout.dialog_take_photo, null);
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touch plus focus lets a tap outside the window dismiss it; the ColorDrawable(0)
        // background is fully transparent, so only the layout's own drawing shows.
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0));
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPop.setAnimationStyle(R.style.anim_popupwindows);
        // v_outArea belongs to the popup's own layout, so taps on that area also close the popup.
        view.findViewById(R.id.v_outArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        // Take photo always dismisses after the callback, whether or not a listener was given.
        view.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tackPhotoListener != null) {
                    tackPhotoListener.handleMessage();
                }
                mPop.dismiss();
            }
        });
        view.findViewById(R.id.tv_select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select photo dismisses only when a listener is given; with null the tap does
                // nothing and the popup stays open.
                if (selectPhotoListener != null) {
                    selectPhotoListener.handleMessage();
                    mPop.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        mPop.showAtLocation((View) view.findViewById(R.id.layout_root), Gravity.CENTER, 0, 0);
    }

    /**
     * Text-entry dialog whose field is prefilled with hint as real, editable text. Confirming
     * stores the text in NetBarConfig under et_content_, even if empty, and calls listener; cancel
     * only dismisses.
     */
    public static void editDialog2(String title, String hint, int inputTpe, final Activity activity, final DialogListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_edit);
        dialog.show();
        final EditText et_content_ = (EditText) dialog.findViewById(R.id.et_content_);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_choose = (TextView) dialog.findViewById(R.id.tv_choose);

        et_content_.setText(hint);
        // inputTpe 0 keeps the layout's input type. Only an exact TYPE_CLASS_NUMBER also caps
        // length at 5 characters; for example TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL fails
        // the equality and gets no cap.
        if (inputTpe != 0) {
            et_content_.setInputType(inputTpe);
            if (inputTpe == InputType.TYPE_CLASS_NUMBER) {
                // setFilters replaces any filters the field already had with this single length
                // filter.
                et_content_.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            }
        }
        tv_title.setText(title);
        tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    // handleMessage takes no arguments, so the text reaches the caller only
                    // through NetBarConfig; it is written first so it is already there when the
                    // callback runs. With a null listener nothing is stored.
                    NetBarConfig.putString("et_content_", et_content_.getText().toString());
                    listener.handleMessage();
                }
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.layout_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Uses the same layout as editDialog2, but hint is shown as a hint, not as text, and an empty
     * entry shows a toast instead of calling listener.
     */
    public static void editDialog(String title, String hint, int inputTpe, final Activity activity, final DialogListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_edit);
        dialog.show();
        final EditText et_content_ = (EditText) dialog.findViewById(R.id.et_content_);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_choose = (TextView) dialog.findViewById(R.id.tv_choose);

        et_content_.setHint(hint);
        if (inputTpe != 0) {
            et_content_.setInputType(inputTpe);
            if (inputTpe == InputType.TYPE_CLASS_NUMBER) {
                et_content_.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            }
        }
        tv_title.setText(title);
        tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the check, so an empty entry closes the dialog and shows
                // the toast, and listener is not called.
                dialog.dismiss();
                // With a null listener the text is neither checked nor stored.
                if (listener != null) {
                    //处理输入为空的情况
                    if (StringUtils.isEmpty(et_content_.getText().toString())) {
                        ToastHelper.shortShow(activity, "不能为空");
                    } else {
                        NetBarConfig.putString("et_content_", et_content_.getText().toString());
                        listener.handleMessage();
                    }
                }
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.layout_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Share popup with a friend entry, a tv_weixin entry, a tv_qq entry that calls weiCircle, and
     * cancel. Outside-area and cancel taps always dismiss.
     */
    public static void shareDialog2(Activity activity, final DialogListener friend, final DialogListener weixin, final DialogListener weiCircle) {
        View view = View.inflate(activity, R.layout.dialog_share, null);
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0));
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPop.setAnimationStyle(R.style.anim_popupwindows);
        view.findViewById(R.id.v_outArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        view.findViewById(R.id.tv_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The friend and weiCircle entries dismiss only when their listener is non-null;
                // the tv_weixin entry always dismisses after its callback.
                if (friend != null) {
                    friend.handleMessage();
                    mPop.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weixin != null) {
                    weixin.handleMessage();
                }
                //dismiss 隐藏弹出层
                mPop.dismiss();
            }
        });
        // The tv_qq view is the one that triggers the weiCircle listener.
        view.findViewById(R.id.tv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weiCircle != null) {
                    weiCircle.handleMessage();
                    mPop.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        mPop.showAtLocation((View) view.findViewById(R.id.layout_root), Gravity.CENTER, 0, 0);

    }

    /**
     * Same popup as shareDialog2 but built from dialog_share2 with no friend entry; the same rules
     * decide which taps dismiss.
     */
    public static void shareDialog(Activity activity, final DialogListener weixin, final DialogListener weiCircle) {
        View view = View.inflate(activity, R.layout.dialog_share2, null);
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0));
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPop.setAnimationStyle(R.style.anim_popupwindows);
        view.findViewById(R.id.v_outArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        view.findViewById(R.id.tv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weixin != null) {
                    weixin.handleMessage();
                }
                mPop.dismiss();
            }
        });
        view.findViewById(R.id.tv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weiCircle != null) {
                    weiCircle.handleMessage();
                    mPop.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        mPop.showAtLocation((View) view.findViewById(R.id.layout_root), Gravity.CENTER, 0, 0);

    }

    /**
     * Comment input popup. Send stores the trimmed text in NetBarConfig under comments, calls
     * sendMessage if it is non-null, and closes the popup; an empty or whitespace-only entry shows
     * a toast and keeps the popup open.
     */
    public static void showComments(final BaseActivity activity, boolean isHuiFu, String name, final DialogListener sendMessage) {
        final View view = View.inflate(activity, R.layout.pop_comments, null);
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0));
        mPop.setAnimationStyle(R.style.anim_popupwindows);
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final EditText et_comments = (EditText) view.findViewById(R.id.et_comments);
        // One-element array so the anonymous listeners below can write to it; it is created per
        // call and starts with whatever text the freshly inflated field holds.
        final String[] tempContent = {et_comments.getText().toString()};//给一个缓存
        // A new comment clears the field; a reply keeps the field's text and shows name as the
        // hint.
        if (!isHuiFu) {
            et_comments.setText("");
        } else {
            et_comments.setHint(name);
        }

        // Multi-line input with horizontal scrolling off makes long text wrap onto new lines
        // instead of scrolling sideways.
        et_comments.setSingleLine(false);//自动换行
        et_comments.setHorizontallyScrolling(false);//自动换行

        // If the cached text is non-empty it is put back into the field and the cursor moved to
        // its end.
        if (StringUtils.isNotEmpty(tempContent[0])) {//传入回显
            et_comments.setText(tempContent[0]);
            et_comments.setSelection(tempContent[0].length());
        }


        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With showFlags 0, toggleSoftInput flips the keyboard state, showing it when hidden, so
        // typing can begin at once.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        view.findViewById(R.id.v_outArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An outside tap keeps the trimmed draft in tempContent, closes the popup and
                // hides the keyboard using the field's window token.
                tempContent[0] = et_comments.getText().toString().trim();
                mPop.dismiss();
                imm.hideSoftInputFromWindow(et_comments.getWindowToken(), 0);
            }
        });

        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comments = et_comments.getText().toString().trim();
                if (!StringUtils.isEmpty(comments)) {
                    // Stored before the callback because handleMessage takes no arguments and the
                    // callback can only find the text here.
                    NetBarConfig.putString("comments", comments);
                    if (sendMessage != null) {
                        sendMessage.handleMessage();
                    }
                    tempContent[0] = "";//清空缓存
                    mPop.dismiss();
                    imm.hideSoftInputFromWindow(et_comments.getWindowToken(), 0);
                } else {
                    ToastHelper.shortShow(activity, "请输入内容");
                }
            }
        });
        mPop.showAtLocation((View) view.findViewById(R.id.layout_root), Gravity.CENTER, 0, 0);
    }

    /**
     * 显示弹出选择
     */

    public static void showMore(final BaseActivity activity, int recyclerItemType, boolean isShowCount, DialogListener shareListener, DialogListener jubaoListener) {
        // Two-entry menu popup. recyclerItemType 1 replaces both entries' icons and labels, and
        // any other value keeps the layout's. img_show_count is visible only when isShowCount is
        // true.
        View view = View.inflate(activity, R.layout.pop_more, null);
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0));
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.findViewById(R.id.v_outArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        TextView tv_share = (TextView) view.findViewById(R.id.tv_share);
        TextView tv_jubao = (TextView) view.findViewById(R.id.tv_jubao);
        //给文字和图片重新赋值
        if (recyclerItemType == 1) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.message_pop_contact);
            // setCompoundDrawables draws with the drawable's own bounds, which start empty, so
            // they are set to its minimum size first or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_share.setCompoundDrawables(drawable, null, null, null);
            tv_share.setText("通讯录");

            Drawable drawable1 = activity.getResources().getDrawable(R.drawable.message_pop_add);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv_jubao.setCompoundDrawables(drawable1, null, null, null);
            tv_jubao.setText("添加好友");
        }

        if (isShowCount) {
            view.findViewById(R.id.img_show_count).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.img_show_count).setVisibility(View.GONE);
        }

        view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.handleMessage();
                }
                // The first entry always dismisses after its callback.
                mPop.dismiss();
            }
        });
        view.findViewById(R.id.tv_jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second entry dismisses only with a non-null jubaoListener; otherwise the tap
                // does nothing.
                if (jubaoListener != null) {
                    jubaoListener.handleMessage();
                    mPop.dismiss();
                }
            }
        });

        mPop.showAtLocation((View) view.findViewById(R.id.layout_root), Gravity.CENTER, 0, 0);
    }

    /**
     * 显示弹出选择
     */

    public static void showMore_Notice(final BaseActivity activity, int type, boolean isShowCount, DialogListener shareListener) {
        // One-entry variant of showMore on the same layout, with the divider hidden. type 1
        // relabels the first entry and hides tv_jubao; for other types tv_jubao stays visible but
        // gets no click handler here.
        View view = View.inflate(activity, R.layout.pop_more, null);
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0));
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.findViewById(R.id.v_outArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        view.findViewById(R.id.view).setVisibility(View.GONE);//隐藏 分割线
        TextView tv_jubao = (TextView) view.findViewById(R.id.tv_jubao);
        TextView tv_share = (TextView) view.findViewById(R.id.tv_share);

        if (type == 1) {//给文字和图片重新赋值
            Drawable drawable = activity.getResources().getDrawable(R.drawable.message_lingdang);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_share.setCompoundDrawables(drawable, null, null, null);
            tv_share.setText("系统通知");
            tv_jubao.setVisibility(View.GONE);
        }
        if (isShowCount) {
            view.findViewById(R.id.img_show_count).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.img_show_count).setVisibility(View.GONE);
        }

        // The first entry always dismisses after shareListener runs, if one is given.
        view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.handleMessage();
                }
                mPop.dismiss();
            }
        });

        mPop.showAtLocation((View) view.findViewById(R.id.layout_root), Gravity.CENTER, 0, 0);
    }

    /**
     * 输入密码  带有忘记密码
     */

    public static void showInputPwd2(Activity activity, final DialogListener inputCompleteListener, final DialogListener cancleinputListener, final DialogListener forgetPwdListener) {
        // Password popup held in the static mPop and passwordView. Finishing input stores the
        // password under password in NetBarConfig and calls inputCompleteListener but does not
        // dismiss; cancel and forget dismiss only when their listener is non-null.
        View view = View.inflate(activity, R.layout.pop_password, null);
        // The cancel and forget handlers read this static field when tapped, so after a later call
        // overwrites it they dismiss the newer popup.
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0));
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPop.setAnimationStyle(R.style.anim_popupwindows);

        passwordView = (PasswordView) view.findViewById(R.id.password_input);
        // The index is static on PasswordView, so it is reset before this view takes input.
        PasswordView.currentIndex = -1;
        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // With a null inputCompleteListener the password is not stored and nothing
                // happens.
                if (inputCompleteListener != null) {//通过接口回调监听事件
                    NetBarConfig.putString("password", passwordView.getStrPassword());
                    inputCompleteListener.handleMessage();
                }
            }
        });

        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancleinputListener != null) {
                    cancleinputListener.handleMessage();
                    mPop.dismiss();
                }
            }
        });

        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forgetPwdListener != null) {
                    forgetPwdListener.handleMessage();
                    mPop.dismiss();
                }
            }
        });
        mPop.showAtLocation((View) view.findViewById(R.id.layout_root), Gravity.CENTER, 0, 0);

    }
    /**
     * 输入密码
     */

    public static void showInputPwd(final BaseActivity activity, final DialogListener inputCompleteListener, final DialogListener forgetPwdListener) {
        // The local mPop and passwordView shadow the static fields, so this popup runs apart from
        // showInputPwd2. Completion stores the password and closes the popup only with a non-null
        // inputCompleteListener; the cancel icon always closes it.
        View view = View.inflate(activity, R.layout.pop_password, null);
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0));
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPop.setAnimationStyle(R.style.anim_popupwindows);

        final PasswordView passwordView = (PasswordView) view.findViewById(R.id.password_input);
        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                if (inputCompleteListener != null) {//通过接口回调监听事件
                    NetBarConfig.putString("password", passwordView.getStrPassword());
                    inputCompleteListener.handleMessage();
                    mPop.dismiss();
                }
            }
        });

        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });

        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forgetPwdListener != null) {
                    forgetPwdListener.handleMessage();
                    mPop.dismiss();
                }
            }
        });
        mPop.showAtLocation((View) view.findViewById(R.id.layout_root), Gravity.CENTER, 0, 0);
    }

    /**
     * Map app chooser. A false install flag only adds a not-installed mark to that entry's label;
     * tapping the entry still calls its listener, so the caller decides what to do. Every entry,
     * the cancel button and the outside area dismiss the popup.
     */
    public static void showChooseMap(Context context, boolean isGaodeInstall, boolean isBaiduInstall, boolean isTencentInstall,
                                     DialogListener gaodeListener, DialogListener tencentListener, DialogListener baiduListener) {
        View view = View.inflate(context, R.layout.pop_choose_map, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.anim_popupwindows);
        view.findViewById(R.id.v_outArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_map_cancel = (TextView) view.findViewById(R.id.tv_map_cancel);
        TextView tv_baidu_map = (TextView) view.findViewById(R.id.tv_baidu_map);
        TextView tv_gaode_map = (TextView) view.findViewById(R.id.tv_gaode_map);
        TextView tv_tencent_map = (TextView) view.findViewById(R.id.tv_tencent_map);

        // Labels change only for apps not installed; installed ones keep the layout's text.
        if (!isGaodeInstall) {
            tv_gaode_map.setText("高德地图（未安装）");
        }
        if (!isBaiduInstall) {
            tv_baidu_map.setText("百度地图（未安装）");
        }
        if (!isTencentInstall) {
            tv_tencent_map.setText("腾讯地图（未安装）");
        }

        tv_map_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_gaode_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gaodeListener != null) {
                    gaodeListener.handleMessage();
                }
                popupWindow.dismiss();
            }
        });
        tv_tencent_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tencentListener != null) {
                    tencentListener.handleMessage();
                }
                popupWindow.dismiss();
            }
        });
        tv_baidu_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baiduListener != null) {
                    baiduListener.handleMessage();
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation((View) view.findViewById(R.id.layout_root), Gravity.CENTER, 0, 0);

    }


}
