/*
 * Only supplies the layout for the completed goods orders; findViews and initViews are empty, so
 * the view loads no data.
 */
package com.hello.octopus.mine.fragment;

import android.view.View;

import com.dream.base.BaseFragment;
import com.hello.octopus.R;

public class GoodsOrderCompletedFragment extends BaseFragment {

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_goods_order_completed;
    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    protected void initViews() {

    }
}
