/*
 * Shows a placeholder icon and message inside a LinearLayout. The constructor inflates the layout
 * and caches its two child views, setType fills them from a CommonEmptyType, and loadText replaces
 * the message with a loading hint.
 */
package com.hello.octopus.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.octopus.R;

public class CommonEmptyView extends LinearLayout {
    private ImageView emptyIcon;
    private TextView textContent;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attach set to true adds the layout's views as children of this view,
        // which is why findViews, which searches children by id, has to run afterwards.
        LayoutInflater.from(context).inflate(R.layout.common_empty_adapter_view, this, true);
        findViews();
    }

    private void findViews() {
        emptyIcon = findViewById(R.id.iv_empty_icon);
        textContent = findViewById(R.id.tv_empty_content);
    }

    /**
     * Picks an icon and a message for each type that has a case. Types without one, such as server
     * or wallet, leave resId at 0 and the text empty, and both values are still pushed to the
     * views. A null type throws from the switch.
     */
    public void setType(CommonEmptyType emptyType) {
        int resId = 0;
        String showText = "";
        switch (emptyType) {
            case info:
                resId = R.drawable.dy_empty;
                showText = "还没有资讯哦";
                break;
            case comment:
                resId = R.drawable.comment_empty;
                showText = "还没有评论内容呢";
                break;
            case order:
                resId = R.drawable.detail_empty;
                showText = "还没有订单信息";
                break;
            case competition:
                resId = R.drawable.empty_competition;
                showText = "还没有比赛呢";
                break;
            case events:
                resId = R.drawable.dy_empty;
                showText = "还没有活动呢";
                break;

            case food:
                resId = R.drawable.tv_game_empty;
                showText = "还没有套餐呢";
                break;
            case chooseaddress:
                resId = R.drawable.empty_address;
                showText = "还没有收货地址呢";
                break;
            case mall:
                resId = R.drawable.tv_game_empty;
                showText = "还没有陪玩妹子呢";
                break;
        }
        emptyIcon.setImageResource(resId);
        textContent.setText(showText + "");
    }

    public void loadText() {
        // Guards against the inflated layout not containing the text view's id, in which case
        // findViewById left the field null.
        if (textContent != null) {
            textContent.setText("加载中...");
        }
    }

}
