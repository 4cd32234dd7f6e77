/*
 * Posts the current user id to the myCollections endpoint on every resume and shows the returned
 * PlayerBean records through PlayerCollectAdapter in a vertical RecyclerView. The result field of
 * ResponseResult2 is turned into a list by JSONHelper.parseCollection. As in the bar list, one
 * list object is created in the constructor, shared with the adapter, and cleared and refilled on
 * each successful response. findViews must run before initViews, which needs mRvNet.
 */
package com.hello.octopus.order.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.base.BaseFragment;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult2;
import com.hello.octopus.constants.Url;
import com.hello.octopus.order.adapter.PlayerCollectAdapter;
import com.hello.octopus.order.bean.PlayerBean;
import com.hello.octopus.utils.JSONHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class PlayerCollectFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mRvNet;
    /**
     * Owned by this fragment and shared with the adapter by reference; getData refills it in
     * place.
     */
    private List<PlayerBean> data ;
    private PlayerCollectAdapter mAdapter;

    public PlayerCollectFragment() {
        data = new ArrayList<>();
    }

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_player_collect;
    }

    @Override
    protected void findViews(View view) {
        mRvNet = (RecyclerView) view.findViewById(R.id.rv_net);
        mRvNet.setLayoutManager(new LinearLayoutManager(instance));
    }

    @Override
    protected void initViews() {
        // The adapter is built on the activity from getActivity and on the shared data list.
        mAdapter = new PlayerCollectAdapter(getActivity(),data);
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
        // Reloads on each resume so the collection is fetched again whenever the fragment comes
        // back.
        getData();
    }


    private void getData() {


        HashMap<String, String> parameter = new HashMap<String, String>();
        // Only the user id is sent; no location or paging parameters.
        parameter.put("userId", NetBarConfig.getUser().getId());//	用户id

        StringRequest request = new StringRequest(1, Url.myCollections.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // The raw response is logged before any parsing.
                LogUtils.e("Player Collect response:"+response);
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult2 responseResult = JSONUtils.jsonObjectToBean(ResponseResult2.class, response);

                    // Only code "0" counts as success; an empty or unparsable body or any other
                    // code leaves the list untouched.
                    if (responseResult != null && responseResult.getCode().equals("0")) {

                        try {
                            // The result is converted into a list of PlayerBean and cast to
                            // List<PlayerBean>.
                            List<PlayerBean> playerBeans = (List) JSONHelper.parseCollection(responseResult.getResult(), List.class, PlayerBean.class);
                            // Clear then addAll keeps the adapter's list object, so
                            // notifyDataSetChanged shows the new rows.
                            data.clear();
                            data.addAll(playerBeans);
                            mAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            // Parse errors are only printed; the old rows stay on screen.
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
        // Parameters must be attached before execute sends the request.
        request.setPostParameters(parameter);
        request.execute();
    }
}
