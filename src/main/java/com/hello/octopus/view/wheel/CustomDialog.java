/*
 * Builds a dialog without a title, pinned full-width to the bottom of the screen: a 取消 / 确定 bar on
 * top, with the optional content view below it. Builder collects the content and two click
 * listeners, and create wires each button to its listener with the matching DialogInterface button
 * code. Each call to create makes a new dialog from the builder's current settings.
 */
package com.hello.octopus.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.base.common.ScreenUtils;

/**
 * Bottom dialog holding a content view (the wheels) under a 取消 / 确定 bar.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns the builder, so calls can be chained before create.
     */
    public static class Builder {

        private final Context context;
        private View contentView;
        private DialogInterface.OnClickListener cancelListener;
        private DialogInterface.OnClickListener okListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setOkListener(DialogInterface.OnClickListener listener) {
            okListener = listener;
            return this;
        }

        public Dialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The no-title feature has to be requested before setContentView below, because
            // Android rejects feature requests once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            // One 44 dp height serves both the bar and its two buttons.
            int height = ScreenUtils.dip2px(context, 44);
            // Zero width with weight 1 for each button makes the two split the bar evenly.
            bar.addView(button(dialog, "取消", DialogInterface.BUTTON_NEGATIVE, cancelListener),
                    new LinearLayout.LayoutParams(0, height, 1));
            bar.addView(button(dialog, "确定", DialogInterface.BUTTON_POSITIVE, okListener),
                    new LinearLayout.LayoutParams(0, height, 1));
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // Without a content view, the dialog shows only the button bar.
            if (contentView != null) {
                root.addView(contentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // Stretches the window across the screen and fits its height to the content.
                // Gravity pins it to the bottom.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView button(final Dialog dialog, String text, final int which, final DialogInterface.OnClickListener listener) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            // The confirm button is orange and the cancel button is grey.
            button.setTextColor(Color.parseColor(which == DialogInterface.BUTTON_POSITIVE ? "#FF6A00" : "#666666"));
            button.setTextSize(16);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener receives the dialog and the button code, and closing the dialog
                    // is then up to it. With no listener, the tap simply dismisses the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
