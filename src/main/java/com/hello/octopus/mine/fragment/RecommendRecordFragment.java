/*
 * Lists the invitations the user has made, loaded page by page from the invitation-record endpoint
 * into a pull-to-refresh list. pageCar is the shared page cursor: pull down resets it to 0 and
 * pull up advances it. The response and failure handlers roll it back when a page brings nothing.
 * Page 0 results replace the list and later pages are appended, after which the adapter is
 * notified and the refresh indicator is closed.
 */
package com.hello.octopus.mine.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.base.BaseFragment;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.adapter.RecommendRecordAdapter;
import com.hello.octopus.mine.bean.Invitaions;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class RecommendRecordFragment extends BaseFragment {
    private MyPullRefreshListView listView;
    private RecommendRecordAdapter adapter;
    private List<Invitaions> list;
    private TextView tv_empty;


    @Override
    protected int setViewLayout() {
        return R.layout.activity_recommend_record;
    }

    @Override
    protected void findViews(View view) {
        // The adapter holds this same list, so it is changed in place with clear and addAll rather
        // than replaced.
        list = new ArrayList<>();
        listView = (MyPullRefreshListView) view.findViewById(R.id.list_recommendfriends);
        tv_empty = (TextView) view.findViewById(R.id.tv_friend_empty);
        adapter = new RecommendRecordAdapter(list,
                instance);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageCar = 0;
                getData(pageCar);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the cursor before requesting, so an empty or failed page must step it
                // back to keep the next pull on the same page.
                pageCar++;
                getData(pageCar);
            }
        });
        getData(pageCar);
    }
    int pageCar = 0;

    private void getData(final int page) {
        HashMap<String, String> parameter = new HashMap<>();
        // Sends an empty userId when the user is not logged in.
        parameter.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
        parameter.put("page", page +"");
        StringRequest request = new StringRequest(1, Url.my_invitation_record.getUrl(), new StringRequesetListener() {

            @Override
            public void onResponse(String response) {
                try {
                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class,
                                response);
                        if (responseResult != null && responseResult.getCode().equals("0")) {
                            // A missing invitaions array throws JSONException, which is caught
                            // below and falls through to onLoadFailed.
                            List<Invitaions> inList =  JSONUtils.jsonArrayToListBean(Invitaions.class, responseResult.getResult().getJSONArray("invitaions"));
                            // Tests the field pageCar as it is when the response arrives, not the
                            // page argument this request was made for.
                            if (pageCar == 0) {
                                if (inList.size() == 0) {
                                    listView.setEmptyView(getView().findViewById(R.id.tv_empty));
                                }
                                list.clear();
                            } else {
                                if (inList.size() == 0) {
                                    ToastHelper.shortShow(instance, "没有更多了");
                                    // Example: page 3 returns no rows, so pageCar goes back from 3
                                    // to 2 and the next pull up asks for page 3 again.
                                    pageCar--;
                                }
                            }
                            list.addAll(inList);
                            adapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on an empty body, a non-zero code, an unparsed result or a JSON error.
                onLoadFailed(page);
            }

            @Override
            public void onFailure(HttpError error) {
                onLoadFailed(page);
            }
        });
        request.setPostParameters(parameter);
        request.execute();

    }

    private void onLoadFailed(int page) {
        // Steps back only for pages after the first and only while the cursor still points at the
        // failed page. For example, a failed page 2 moves pageCar from 2 to 1, but if a pull down
        // has already reset pageCar to 0 it stays 0.
        if (page > 0 && pageCar == page) {
            pageCar--;
        }
        listView.onRefreshComplete();
    }

    @Override
    protected void initViews() {

    }
}
