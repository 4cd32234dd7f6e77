/*
 * Four-tab bottom navigation bar that keeps one tab highlighted and reports tab changes to a
 * single listener. The constructor inflates the bar, collects the four items into an indexed list,
 * then wires each item's click to updateView with its index. updateView resets the previous item,
 * highlights the new one and notifies the listener, and ignores a repeat of the current tab.
 */
package com.hello.octopus.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hello.octopus.R;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private String TAG = "BottomBar";
    private BottomBarItem mOrder;
    private BottomBarItem mMall;
    private BottomBarItem mMessage;
    private BottomBarItem mMine;
    private ImageView unreadAlert;
    private List<BottomBarItem> bars = new ArrayList<>();
    private OnTabSelectListener listener;
    /**
     * Index of the highlighted tab, or -1 before the first selection so updateView skips resetting
     * a previous item.
     */
    private int preIndex = -1;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.app_widget_bottom_bar, this, true);
        // 初始化各控件
        findViews();

        // Must run after findViews: the click listeners and the initial updateView(1) use the item
        // fields and the bars list filled there.
        initViews();
    }

    private void initViews() {
        mOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateView(0);

            }
        });
        mMall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateView(1);
            }
        });

        mMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateView(2);
            }
        });
        mMine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateView(3);
            }
        });

        // Starts on index 1; this runs inside the constructor, before any listener can be set, so
        // no callback fires for this first selection.
        updateView(1);
    }

    /**
     * Example: from tab 1, a tap on tab 3 resets item 1, highlights item 3, reports 3 and stores
     * it; tapping 3 again changes nothing.
     */
    public void updateView(int index) {
        if (preIndex != index) {
            if (preIndex != -1)
                bars.get(preIndex).setNormal();
            bars.get(index).setSelected();
            if (listener != null)
                listener.onTabSelected(index);
            preIndex = index;
        }
    }

    private void findViews() {
        mOrder = (BottomBarItem) findViewById(R.id.bb_order);
        mMall = (BottomBarItem) findViewById(R.id.bb_mall);
        mMessage = (BottomBarItem) findViewById(R.id.bb_msg);
        mMine = (BottomBarItem) findViewById(R.id.bb_mine);
        bars.add(mOrder);
        bars.add(mMall);
        bars.add(mMessage);
        bars.add(mMine);
    }

    /**
     * 设置tab切换监听器
     * @param listener
     */
    public void setOnTabSelectListener(OnTabSelectListener listener){
        this.listener = listener;
    }


    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }
}
