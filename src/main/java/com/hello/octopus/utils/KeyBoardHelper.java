package com.hello.octopus.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard coming up or going away (the visible area
 * shrinking or growing back) and tells the listener the keyboard's height.
 */
public class KeyBoardHelper {

    public interface OnKeyBoardStatusChangeListener {
        void OnKeyBoardPop(int keyBoardheight);

        void OnKeyBoardClose(int oldKeyBoardheight);
    }

    private final Activity activity;
    private OnKeyBoardStatusChangeListener listener;
    private int keyBoardHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View decor = activity.getWindow().getDecorView();
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int height = decor.getRootView().getHeight() - visible.bottom;
            // Less than a fifth of the screen is taken as system bars, not a keyboard.
            int keyboard = height > decor.getRootView().getHeight() / 5 ? height : 0;
            if (keyboard == keyBoardHeight || listener == null) {
                keyBoardHeight = keyboard;
                return;
            }
            int old = keyBoardHeight;
            keyBoardHeight = keyboard;
            if (keyboard > 0) {
                listener.OnKeyBoardPop(keyboard);
            } else {
                listener.OnKeyBoardClose(old);
            }
        }
    };

    public KeyBoardHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void onDestory() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public void setOnKeyBoardStatusChangeListener(OnKeyBoardStatusChangeListener listener) {
        this.listener = listener;
    }
}
