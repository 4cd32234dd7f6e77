package com.dream.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.dream.base.common.ScreenUtils;
import com.dream.base.widget.CommonTitleView;

/**
 * Base of the app's fragment-hosting activities. Same start order as BaseActivity, then
 * setListeners(). Like BaseActivity it is the click listener of views that pass `this`.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity instance;

    protected CommonTitleView commonTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AppManager.getAppManager().addActivity(this);
        if (isShowTitleView()) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            commonTitleView = new CommonTitleView(this);
            root.addView(commonTitleView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 48)));
            getLayoutInflater().inflate(setLayoutRes(), root, true);
            setContentView(root);
            initTitleView();
        } else {
            setContentView(setLayoutRes());
        }
        getExtraData();
        findViews();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int setLayoutRes();

    protected abstract void findViews();

    protected abstract void initData();

    /**
     * Click hook for views given this activity as listener; subclasses override it and may call
     * super.onClick(v). Does nothing here.
     */
    @Override
    public void onClick(View v) {
    }

    protected boolean isShowTitleView() {
        return false;
    }

    /**
     * Called after the title view is created, only when isShowTitleView() is true.
     */
    protected void initTitleView() {
    }

    /**
     * Called before findViews, to read the intent's extras.
     */
    protected void getExtraData() {
    }

    /**
     * Called last in onCreate, after initData.
     */
    protected void setListeners() {
    }
}
