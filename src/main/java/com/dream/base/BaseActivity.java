package com.dream.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.dream.base.common.ScreenUtils;
import com.dream.base.widget.CommonTitleView;

/**
 * Base of the app's activities. onCreate sets the layout (under a CommonTitleView when
 * isShowTitleView() is true), then calls initTitleView, getExtraData, findViews and initData. It is
 * also the click listener of views that pass `this` (onClick does nothing unless overridden).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Activity instance;
    protected String TAG = getClass().getSimpleName();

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

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
