/*
 * Fetches a "hot" player list from the server and shows it in a horizontal RecyclerView. initViews
 * must run before showData or search, because the response handler refreshes the adapter created
 * there. A reply with code "0" and a non-empty hotBabys array replaces the whole list, while an
 * empty array leaves it unchanged. Other codes and JSON errors are only logged, and network
 * failures show a toast. Each time the list stops scrolling, an analytics event is recorded.
 */
package com.hello.octopus.mall;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.adapter.MallHeaderAdapter;
import com.hello.octopus.mall.bean.PlayerBean;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class HeaderHelper implements View.OnClickListener {
    /**
     * 手势滑动
     */
    private RecyclerView mRecyclerView;
    /**
     * The adapter holds this exact list, so its contents are replaced in place and the list is
     * never reassigned.
     */
    private List<PlayerBean> mPlayerBeans = new ArrayList<>();
    private MallHeaderAdapter mAdapter = null;

    /**
     * Serves as the context for the layout manager, adapter, analytics and toasts.
     */
    public Activity instance;

    public HeaderHelper(Activity instance) {
        this.instance = instance;
    }

    public void initViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_hot_body);

        //初始化RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(instance);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //设置适配器
        mAdapter = new MallHeaderAdapter(instance, mPlayerBeans);
        mRecyclerView.setAdapter(mAdapter);

        //滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // IDLE fires each time the list comes to rest, whether after a drag or a fling,
                // and only this state records an analytics event; the other states just log.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://不滚动
                        LogUtils.d("hotBady recyclerview已经停止滚动 ");
                        MobclickAgent.onEvent(instance, "PLAYER_LEFT_SLIDE_HOT_BODY");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://拖动
                        LogUtils.d("hotBady recyclerview正在被拖拽");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                        LogUtils.d("hotBady recyclerview正在依靠惯性滚动");
                        break;
                }
            }
        });
    }


    public void showData() {
        search();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 请求搜索
     */
    public void search() {
        LogUtils.d("hotBady: ");

        // No parameters are added, so the request is sent with an empty map.
        HashMap<String, String> params = new HashMap<>();

        StringRequest request = new StringRequest(1, Url.hotBaby.getUrl(),
                new StringRequesetListener() {
                    @Override
                    public void onResponse(String responseString) {
                        // An empty response body is ignored without any log or toast.
                        if (!StringUtils.isEmpty(responseString)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, responseString);
                            String code = responseResult.getCode();
                            // Only the code "0" counts as success; any other code logs the server
                            // message and leaves the list as it was.
                            if (code.equals("0")) {
                                //　获取商品列表
                                try {
                                    // The players come from the "hotBabys" array inside the result
                                    // object.
                                    List<PlayerBean> tmpGoodsList = JSONUtils.jsonArrayToListBean(PlayerBean.class, responseResult.getResult().getJSONArray("hotBabys"));
                                    // 判断是否有数据
                                    if (tmpGoodsList.size() > 0) {

                                        // 判断是否已经没有更多数据
                                        if (tmpGoodsList.size() <= 0) {
                                            LogUtils.d("player data no more");

                                        } else {//重新拉取数据
                                            // Clear-then-add keeps the same list instance that the
                                            // adapter was built with.
                                            mPlayerBeans.clear();
                                            mPlayerBeans.addAll(tmpGoodsList);

                                            //刷新列表
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // When parsing fails, the error is logged and the current list
                                    // stays on screen.
                                    LogUtils.e("onResponse: " + e.getLocalizedMessage());
                                }

                            } else {
                                String msg = responseResult.getMsg();
                                LogUtils.e("onResponse : " + msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError httpError) {
                        // A network failure shows a short toast and logs the error, leaving the
                        // list as it was.
                        ToastHelper.shortShow(instance, "请求失败");
                        LogUtils.e("onFailure: " + httpError.getLocalizedMessage());
                    }
                });

        // Parameters must be attached before execute sends the request.
        request.setPostParameters(params);
        request.execute();
    }
}
