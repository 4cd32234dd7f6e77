/*
 * Header bar that inflates four per-tab title sections and shows one at a time, plus a location
 * label and several icon buttons. initViews looks up the sections and icons, hides the info and
 * mine sections, and lists order, mall, message and mine in that order so setTitle can pick one by
 * index, starting with mall. The public setters attach click handlers to single views and are
 * meant to be called after construction.
 */
package com.hello.octopus.base.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.octopus.R;

import java.util.ArrayList;
import java.util.List;

public class MainTitleView extends FrameLayout {
    private String TAG = "MainTitleView";
    private LinearLayout searchContainer;
    private TextView locationName;
    private TextView mainTitle;
    private LinearLayout mAddressButton;
    private RelativeLayout titleInfo;
    private LinearLayout titleOrder;
    private RelativeLayout titleMall;
    private LinearLayout titleMessage;
    private RelativeLayout titleMine;
    private RelativeLayout mAgeButton;
    private RelativeLayout mMessageButton;
    private ImageView mInputClear;
    /**
     * Static, so every MainTitleView shares these four icon fields and each new instance
     * overwrites them with its own views; outside code reading them gets the most recently built
     * title's icons.
     */
    public static ImageView order_collet;
    private ImageView order_search;
    public static ImageView iv_contants;
    public static ImageView iv_mall_more;
    public static ImageView iv_mall_search;
    private ImageView unReadAlert;
    /**
     * Indexed title sections for setTitle: 0 order, 1 mall, 2 message, 3 mine, the same order
     * BottomBar uses for its tabs.
     */
    private List<View> viewList = new ArrayList<>();

    public MainTitleView(@NonNull Context context) {
        this(context, null);
    }

    public MainTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.app_widget_main_title, this, true);
        initViews();
        setListeners();

    }


    private void setListeners() {
    }

    private void initViews() {
        titleInfo = (RelativeLayout) findViewById(R.id.ll_info_title);
        titleOrder = (LinearLayout) findViewById(R.id.ll_order_title);
        titleMall = (RelativeLayout) findViewById(R.id.ll_mall_title);
        titleMessage = (LinearLayout) findViewById(R.id.ll_message_title);
        titleMine = (RelativeLayout) findViewById(R.id.ll_mine_title);
        order_collet = (ImageView) findViewById(R.id.order_left_img);
        iv_contants = (ImageView) findViewById(R.id.message_right_img);
        iv_mall_more = (ImageView) findViewById(R.id.message_right_setting);
        iv_mall_search = (ImageView) findViewById(R.id.message_search_mall);
        // The info section is not in viewList, so hiding it here keeps it hidden; setTitle never
        // shows it.
        titleMine.setVisibility(GONE);
        titleInfo.setVisibility(GONE);
        mainTitle = (TextView) findViewById(R.id.tv_main_title);
        viewList.add(titleOrder);
        viewList.add(titleMall);
        viewList.add(titleMessage);
        viewList.add(titleMine);

        locationName = (TextView) findViewById(R.id.tv_location);
        order_search = (ImageView) findViewById(R.id.order_right_img);
        // Opens on the mall section, index 1, the same tab BottomBar highlights at startup.
        setTitle(1);
    }

    public void setLocationName(String name) {
        locationName.setText(name);
    }

    /**
     * Shows only the section at index and sets the rest GONE; for example setTitle(2) shows the
     * message section and hides the other three, while an index outside 0 to 3 hides all four.
     */
    public void setTitle(int index) {
        for (int i = 0; i < viewList.size(); i++) {
            if (i == index) {
                viewList.get(i).setVisibility(View.VISIBLE);
            } else {
                viewList.get(i).setVisibility(GONE);
            }
        }
    }

    public void setLocationChangeListener(OnClickListener listener) {
        locationName.setOnClickListener(listener);
    }

    public void setAgeChangeListener(OnClickListener listener) {
        mAgeButton.setOnClickListener(listener);
    }

    /**
     * Each setter replaces any click handler previously set on its view; for the static icons the
     * handler lands on the most recently built title's view.
     */
    public void setStartMyColletListener(OnClickListener listener) {
        order_collet.setOnClickListener(listener);
    }

    /**
     * The search handler goes on the order section's right-hand image.
     */
    public void setSearchContainerListener(OnClickListener listener) {
        order_search.setOnClickListener(listener);

    }

    public void setStartMyContantsListener(OnClickListener listener) {
        iv_contants.setOnClickListener(listener);

    }


    public void setMallMoreListener(OnClickListener listener) {
        iv_mall_more.setOnClickListener(listener);

    }

    public void setMallSearchListener(OnClickListener listener) {
        iv_mall_search.setOnClickListener(listener);

    }


    public void setAddressChangeListener(OnClickListener listener) {
        mAddressButton.setOnClickListener(listener);
    }

    public void setConversationOnClickListener(OnClickListener listener) {
        mMessageButton.setOnClickListener(listener);
    }
}
