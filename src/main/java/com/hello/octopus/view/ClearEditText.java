/*
 * An EditText that shows a grey 16dp circle as its right compound drawable while it holds text,
 * and treats a release on that circle as a clear request. A TextWatcher toggles the circle on each
 * change. onTouchEvent tests the touch position against the right padding area before emptying the
 * field and calling the listener.
 */
package com.hello.octopus.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dream.base.common.ScreenUtils;

/**
 * EditText with a clear button at its right end, shown while there is text. Tapping it empties
 * the field and calls the clear listener.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;
    private OnClickListener clearTextListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setBounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, uses the drawable's existing bounds.
        ShapeDrawable clear = new ShapeDrawable(new OvalShape());
        clear.getPaint().setColor(Color.parseColor("#BBBBBB"));
        int size = ScreenUtils.dip2px(context, 16);
        clear.setBounds(0, 0, size, size);
        clearDrawable = clear;
        // The circle starts hidden even if the layout gave initial text, since the watcher is only
        // added afterwards.
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setClearTextListener(OnClickListener listener) {
        clearTextListener = listener;
    }

    private void showClear(boolean visible) {
        // Keeps the left, top and bottom drawables and swaps only the right one, at index 2.
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap counts only on release while the circle is shown, with x between the start of
        // the total right padding (drawable plus padding) and the inner padding edge. For example,
        // width 300, total right padding 40 and padding 8 give 260 < x < 292.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // setText fires the watcher, which hides the circle again.
            setText("");
            if (clearTextListener != null) {
                clearTextListener.onClick(this);
            }
            // Returning true skips the EditText's own handling of this release.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
