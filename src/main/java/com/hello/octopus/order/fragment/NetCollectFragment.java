/*
 * Fetches a list of NetBean records for the current user and location and shows them in a vertical
 * RecyclerView, reloading each time the fragment resumes. The list object is created once in the
 * constructor and handed to CollectAdapter by reference, so each reload clears and refills that
 * same list and then notifies the adapter. findViews must run before initViews, which needs mRvNet
 * to exist.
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
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.order.adapter.CollectAdapter;
import com.hello.octopus.order.bean.NetBean;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class NetCollectFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mRvNet;
    /**
     * Created once and shared with the adapter; replacing this reference instead of refilling it
     * would leave the adapter showing the old list.
     */
    private ArrayList<NetBean> datas;
    private CollectAdapter adapter;

    public NetCollectFragment() {
        datas = new ArrayList<>();
    }

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_net_collect;
    }

    @Override
    protected void findViews(View view) {
        mRvNet = (RecyclerView) view.findViewById(R.id.rv_net);
        mRvNet.setLayoutManager(new LinearLayoutManager(instance));
    }

    @Override
    protected void initViews() {
        initRV();
    }

    private void initRV() {
        adapter = new CollectAdapter(instance, datas);
        mRvNet.setAdapter(adapter);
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
        // A new request goes out on every resume, so the list is fetched again whenever the
        // fragment returns to the foreground.
        getData();
    }


    private void getData() {

        // Stays empty when the main activity has no location yet, and the empty string is then
        // sent as the point.
        String point = "";
        if (MainActivity.mainActivity.latlng != null) {
            // Longitude comes first, e.g. 116.4 and 39.9 give "116.4,39.9".
            point = MainActivity.mainActivity.latlng.longitude + "," + MainActivity.mainActivity.latlng.latitude;
        }

        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("point",point);//	经纬度(经度,纬度)
        parameter.put("userId", NetBarConfig.getUser().getId());//	用户id

        StringRequest request = new StringRequest(1, Url.collectbars.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);

                    // Only code "0" counts as success; an empty body, an unparsable body or any
                    // other code leaves the current list as it was.
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            List<NetBean> netBeens = JSONUtils.jsonArrayToListBean(NetBean.class, responseResult.getResult().getJSONArray("inters"));

                            // Clear then addAll keeps the adapter's list object, so
                            // notifyDataSetChanged redraws the new rows.
                            datas.clear();
                            datas.addAll(netBeens);
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            // A missing or malformed "inters" array is only printed, and the
                            // previous rows stay on screen.
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
        // The POST parameters must be attached before execute sends the request.
        request.setPostParameters(parameter);
        request.execute();
    }
}
