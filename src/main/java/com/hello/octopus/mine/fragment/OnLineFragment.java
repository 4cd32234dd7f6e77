/*
 * Displays a vertical RecyclerView of ServiceCategoryViewBean items through LineAdapter, using the
 * same layout as OffLineFragment. addData may run before or after the views exist, because the
 * adapter is built over the fragment's own list. Pause and resume are reported to MobclickAgent.
 */
package com.hello.octopus.mine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.base.BaseFragment;
import com.hello.octopus.R;
import com.hello.octopus.mine.adapter.LineAdapter;
import com.hello.octopus.mine.bean.ServiceCategoryViewBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OnLineFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRvNet;
    /**
     * Shared with the adapter once initViews runs. Items appended earlier are kept and shown when
     * the adapter is created.
     */
    private List<ServiceCategoryViewBean> data = new ArrayList<>();

    private LineAdapter mAdapter;
    @Override
    protected int setViewLayout() {
        return R.layout.fragment_line;
    }

    /**
     * Goes through the adapter, so it is only usable after initViews has created it.
     */
    public List<ServiceCategoryViewBean> getData() {
        return mAdapter.getData();
    }

    /**
     * Appends to the list backing the adapter. Null input is ignored. Before initViews there is
     * no adapter yet; initViews builds it over this list.
     */
    public void addData(List<ServiceCategoryViewBean> data) {
        if (data != null) {
            this.data.addAll(data);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void findViews(View rootView) {

        mRvNet = (RecyclerView) rootView.findViewById(R.id.rv_net);

        mRvNet.setLayoutManager(new LinearLayoutManager(instance));
    }

    @Override
    protected void initViews() {
        // Built over the same list that addData fills, so no copy is needed.
        mAdapter = new LineAdapter(getActivity(), data);
        mRvNet.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    //友盟
    @Override
    public void onPause() {
        super.onPause();
        // Balanced by MobclickAgent.onResume below, so analytics sees each time the page is shown
        // and hidden.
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
