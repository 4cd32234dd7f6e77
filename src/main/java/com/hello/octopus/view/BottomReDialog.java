/*
 * A dialog that inflates the layout set by setResId when it is created. It pins its window to the
 * bottom at full width with a transparent background, then hands the inflated root to the view
 * listener.
 */
package com.hello.octopus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A sheet at the bottom of the screen showing the given layout; the view listener binds the
 * layout's views when the sheet is first shown.
 */
public class BottomReDialog extends Dialog {

    public interface ViewListener {
        void bindView(View v);
    }

    private int resId;
    private ViewListener viewListener;

    public BottomReDialog(Context context) {
        super(context);
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Runs once, on the dialog's first show, so setResId and setViewListener must be called before
     * that; later calls take no effect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, the root's own layout params are dropped; the window layout set
        // below decides the size.
        View view = LayoutInflater.from(getContext()).inflate(resId, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (viewListener != null) {
            viewListener.bindView(view);
        }
    }
}
