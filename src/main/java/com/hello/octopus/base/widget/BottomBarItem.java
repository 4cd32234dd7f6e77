/*
 * Single tab item laid out as a vertically centered icon and label, both taken from XML
 * attributes. It keeps the normal and selected icon ids so setNormal and setSelected can swap the
 * icon and label color as the parent bar changes selection.
 */
package com.hello.octopus.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.octopus.R;

public class BottomBarItem extends LinearLayout {

    private ImageView mIcon;
    private TextView mText;
    private int normalIcon;
    private int selectedIcon;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.app_widget_bottom_bar_item, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = (ImageView) findViewById(R.id.iv_icon);
        mText = (TextView) findViewById(R.id.tv_name);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBarItem);
        // Indices 0, 1 and 2 are positions in the BottomBarItem styleable array; an attribute left
        // unset yields -1.
        normalIcon = ta.getResourceId(0, -1);
        selectedIcon = ta.getResourceId(1, -1);
        int textRes = ta.getResourceId(2, -1);
        // Recycling releases the TypedArray, so every value is copied into locals or fields before
        // this call.
        ta.recycle();
        mText.setText(textRes);
        // Starts with the normal icon; the label color stays the layout default until setNormal or
        // setSelected runs.
        mIcon.setImageResource(normalIcon);

    }

    public void setNormal() {
        mText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_bottom_bar_normal_color));
        mIcon.setImageResource(normalIcon);
    }

    public void setSelected() {
        mText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_bottom_bar_selected_color));
        mIcon.setImageResource(selectedIcon);
    }
}
