/*
 * A reusable tab item that inflates a layout holding a title text and an underline divider, and
 * reads its label and underline width from the SelectorTab XML attributes. setTabSelect then
 * switches the highlight: title color, and whether the underline is shown.
 */
package com.hello.octopus.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.octopus.R;

/**
 * 类描述： 选择导航Item
 */

public class SelectorTab extends LinearLayout {

    private TextView title;
    private View divider;

    public SelectorTab(Context context) {
        this(context, null);
    }

    public SelectorTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.mine_widget_selector_tab, this, true);
        // Index 1 of the styleable array is read as the label and index 0 as the underline width.
        // The values are copied out before recycle().
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectorTab);
        String entryName = a.getString(1);
        // If the attribute is absent, the underline width falls back to the dp_30 dimension.
        float underlineWidth = a.getDimension(0, getResources().getDimension(R.dimen.dp_30));
        a.recycle();
        title = (TextView) findViewById(R.id.coll_info);
        // The string concatenation turns a missing label into the text "null" rather than
        // throwing.
        title.setText("" + entryName);

        divider = findViewById(R.id.divider);
        ViewGroup.LayoutParams lp = divider.getLayoutParams();
        lp.width = (int) underlineWidth;
        divider.setLayoutParams(lp);
    }

    public void setTabSelect(boolean select) {
        if (select) {
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.nav_bg_color));
            divider.setVisibility(VISIBLE);
        } else {
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
            // INVISIBLE rather than GONE keeps the underline's space, so a tab does not change
            // height when it is selected or cleared.
            divider.setVisibility(INVISIBLE);
        }
    }
}
