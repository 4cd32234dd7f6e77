/*
 * Screen that only shows the error layout; its view lookup and data loading hooks do nothing.
 */
package com.hello.octopus.base;

import com.dream.base.BaseActivity;
import com.hello.octopus.R;

public class ErrorActivity extends BaseActivity {
    @Override
    protected int setLayoutRes() {
        return R.layout.app_activity_error;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {

    }
}
