/*
 * Loads the Tp items of the bar whose id is held in NetDetailActivity.barId and shows them through
 * NetbarDetailAdapter, or shows an empty-state view of the food type when none come back.
 * findViews builds the list and finds the views, and initViews wires the RecyclerView and adapter
 * before starting the request, so the adapter exists when the response arrives. A Handler field
 * starts the same fetch again whenever a message reaches it.
 */
package com.hello.octopus.order.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.base.BaseFragment;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.constants.Url;
import com.hello.octopus.order.activity.NetDetailActivity;
import com.hello.octopus.order.adapter.NetbarDetailAdapter;
import com.hello.octopus.order.bean.Tp;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class OrderFoodsFragement extends BaseFragment {

    RecyclerView recyclerView;
    /**
     * Replaced wholesale by the parsed response on each successful fetch.
     */
    List<Tp> tps;
    CommonEmptyView commonEmptyView;
    NetbarDetailAdapter mAdapter;
    int page=0;

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_orderfood;
    }

    @Override
    protected void findViews(View view) {
        tps=new ArrayList<>();
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView_quyu);
        commonEmptyView=(CommonEmptyView)view.findViewById(R.id.common_empty_view);
        // Sets the empty-state view to the food variant; it stays hidden or shown according to the
        // last response.
        commonEmptyView.setType(CommonEmptyType.food);

    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(instance));
        mAdapter=new NetbarDetailAdapter(instance);
        recyclerView.setAdapter(mAdapter);
        // Called after setAdapter because the response handler writes straight into mAdapter.
        getFoodList();
    }


    private void getFoodList() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        // Read from a static field of NetDetailActivity, so that activity must have set the bar id
        // before this fragment loads.
        parameter.put("barId", NetDetailActivity.barId);//	网吧id
        // Page "0" is sent on every call.
        parameter.put("page","0");

        StringRequest request = new StringRequest(1, Url.bar_tp.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {

                        try {
                            tps=JSONUtils.jsonArrayToListBean(Tp.class,responseResult.getResult().getJSONArray("tps"));
                            // A null or empty list shows the empty view and does not touch the
                            // adapter, so any rows it already holds stay.
                            if (tps == null||tps.size() < 1) {
                                commonEmptyView.setVisibility(View.VISIBLE);
                            }else{
                                commonEmptyView.setVisibility(View.GONE);
                                // The adapter receives the new list only when at least one item
                                // came back.
                                mAdapter.setTps(tps);
                            }
                        } catch (JSONException e) {
                            // JSON errors are only printed; the empty view is not changed.
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * Any message posted here, whatever its contents, triggers a fresh fetch; the no-argument
     * Handler binds to the Looper of the thread that creates the fragment.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getFoodList();
        }
    };

}
