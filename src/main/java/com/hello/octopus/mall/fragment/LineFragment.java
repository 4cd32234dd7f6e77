/*
 * Shows a vertical list of goods detail rows in a RecyclerView, fed by callers through addData and
 * setPlayerDetailBean. The list and the player detail live in fields, so calls made before the
 * view exists take effect when initViews builds the adapter. findViews must run before initViews,
 * since it creates the RecyclerView and its layout manager. Pause and resume are reported to the
 * analytics agent.
 */
package com.hello.octopus.mall.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.base.BaseFragment;
import com.hello.octopus.R;
import com.hello.octopus.mall.adapter.GoodsDetailAdapter;
import com.hello.octopus.mall.bean.GoodsAdapterBean;
import com.hello.octopus.mall.bean.PlayerDetailBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The adapter is given this same list, so appends made in addData show up after a notify, with
     * no new list handed over.
     */
    private List<GoodsAdapterBean> data = new ArrayList<>();

    private GoodsDetailAdapter mAdapter;
    private RecyclerView mRvNet;
    private PlayerDetailBean mPlayerDetail;

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_line;
    }


    /**
     * Appends to the list the adapter holds (or will hold, before initViews), then refreshes it. A
     * null list is ignored.
     */
    public void addData(List<GoodsAdapterBean> lists) {
        if (lists != null) {
            data.addAll(lists);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes through to the adapter, now or when initViews creates it.
     */
    public void setPlayerDetailBean(PlayerDetailBean pdb) {
        mPlayerDetail = pdb;
        if (mAdapter != null) {
            mAdapter.setPlayerDetailBean(pdb);
        }
    }


    @Override
    protected void findViews(View v) {
        mRvNet = (RecyclerView) v.findViewById(R.id.rv_net);
        mRvNet.setLayoutManager(new LinearLayoutManager(instance));
    }

    @Override
    protected void initViews() {
        mAdapter = new GoodsDetailAdapter(getActivity(), data);
        // This applies a detail set before the adapter existed; the value is null if none was set.
        mAdapter.setPlayerDetailBean(mPlayerDetail);
        mRvNet.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
    }
}
