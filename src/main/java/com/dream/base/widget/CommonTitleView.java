/*
 * Lays out a title bar in code as a horizontal row: a 48dp square back icon, a title that takes
 * all remaining width, and a right icon and right text that stay GONE until a setter shows them.
 * Listeners given as OnTitleClickListener are wrapped into plain View listeners. The static
 * leftIcon and rightText let other code reach the newest bar's back icon and right text. The
 * constructor claims them, detaching releases them only if this bar still owns them, and attaching
 * reclaims them only when both are empty.
 */
package com.dream.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.base.common.ScreenUtils;

/**
 * Title bar built in code: a back icon on the left (finishes the hosting Activity unless another
 * listener is set), a centred title, and a right icon and a right text, both hidden until set.
 */
public class CommonTitleView extends LinearLayout {

    /**
     * Receives the clicked view; wrap adapts it to View.OnClickListener.
     */
    public interface OnTitleClickListener {
        void onClick(View v);
    }

    /**
     * The back icon of the most recently created title view; null once that view has left its
     * window.
     */
    public static View leftIcon;
    /**
     * The right text of the most recently created title view; null once that view has left its
     * window.
     */
    public static TextView rightText;

    private ImageView leftImage;
    private TextView titleText;
    private ImageView rightImage;
    private TextView rightTextView;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Icon slots are 48dp squares and the right text gets 12dp side padding, both converted to
        // pixels for this screen.
        int side = ScreenUtils.dip2px(context, 48);
        int pad = ScreenUtils.dip2px(context, 12);

        // The back icon is a 12dp dark-grey circle drawn from a shape, so no image resource is
        // needed; CENTER scaling keeps it at that size inside its 48dp slot.
        ShapeDrawable arrow = new ShapeDrawable(new OvalShape());
        arrow.getPaint().setColor(Color.DKGRAY);
        arrow.setIntrinsicWidth(ScreenUtils.dip2px(context, 12));
        arrow.setIntrinsicHeight(ScreenUtils.dip2px(context, 12));
        leftImage = new ImageView(context);
        leftImage.setImageDrawable(arrow);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        leftImage.setContentDescription("back");
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context may be a wrapper around the Activity rather than the Activity
                // itself, so findActivity walks the chain.
                Activity activity = findActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        addView(leftImage, new LayoutParams(side, side));

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Zero width with weight 1 lets the title fill whatever the icons and right text leave
        // over.
        addView(titleText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER);
        rightImage.setVisibility(GONE);
        addView(rightImage, new LayoutParams(side, side));

        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setTextColor(Color.parseColor("#333333"));
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTextView.setPadding(pad, 0, pad, 0);
        rightTextView.setVisibility(GONE);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // A bar built later overwrites these, so they point at the most recent bar, which need not
        // be the one on screen.
        leftIcon = leftImage;
        rightText = rightTextView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reclaims only when both fields are null, so a reattached bar leaves them alone while
        // another bar still holds either one.
        if (leftIcon == null && rightText == null) {
            leftIcon = leftImage;
            rightText = rightTextView;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each field is cleared only if it still points at this bar's own view, so detaching an
        // older bar keeps a newer bar's references.
        if (leftIcon == leftImage) {
            leftIcon = null;
        }
        if (rightText == rightTextView) {
            rightText = null;
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setRightIcon(int drawable, OnTitleClickListener listener) {
        setRightIcon(drawable);
        setOnRightClick(listener);
    }

    public void setRightIcon(int drawable) {
        // Setting an image also makes the icon visible.
        rightImage.setImageResource(drawable);
        rightImage.setVisibility(VISIBLE);
    }

    /**
     * Sets the click of the right icon.
     */
    public void setOnRightClick(OnTitleClickListener listener) {
        // A null listener clears the icon's click handler, because wrap returns null.
        rightImage.setOnClickListener(wrap(listener));
    }

    public void setRightString(int stringRes, OnTitleClickListener listener) {
        rightTextView.setText(stringRes);
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setOnClickListener(wrap(listener));
    }

    /**
     * Replaces the default left click (finish the hosting Activity).
     */
    public void setLeftClickListener(OnTitleClickListener listener) {
        // Passing null removes the back action entirely, since wrap yields null instead of
        // restoring the finish behaviour.
        leftImage.setOnClickListener(wrap(listener));
    }

    private static OnClickListener wrap(final OnTitleClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears. It returns null for a plain
     * application context, and in that case the back click does nothing.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
