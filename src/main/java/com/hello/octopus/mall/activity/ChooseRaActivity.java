/*
 * Shows the current user's service addresses and returns the chosen one to the activity that
 * started this screen. initData posts the user id to fetch the list and hands it to the adapter. A
 * selection arrives as an AddressWrap event with operation type 1; onEvent puts the AddressBean
 * under "address", sets RESULT_OK and finishes. Events are received only between onStart and
 * onStop, because that is when the activity is registered. Adding an address opens
 * UpdateAddressActivity with request code 1001, and the returned address is added locally as the
 * only default.
 */
package com.hello.octopus.mall.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.EventBusManager;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.common.CommonItemDecoration;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.adapter.ChooseRaAdapter;
import com.hello.octopus.mall.bean.AddressBean;
import com.hello.octopus.mall.bean.AddressWrap;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * 选择服务地址
 */
public class ChooseRaActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private TextView addAddress;
    private CommonEmptyView commonEmptyView;
    /**
     * Holds the same data as the adapter. The fetch replaces it and a newly added address is
     * appended to it. Its size is passed to the add screen.
     */
    private List<AddressBean> list = new ArrayList<AddressBean>();
    private ChooseRaAdapter mAdapter;

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_choose_ra;
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("选择服务地址");
    }

    @Override
    protected void findViews() {
        addAddress = (TextView) findViewById(R.id.ra_choose_add);

        commonEmptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.chooseaddress);

        mRecyclerView = (RecyclerView) findViewById(R.id.ra_choose_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(instance));
        mRecyclerView.addItemDecoration(new CommonItemDecoration(instance, 10));
        mAdapter = new ChooseRaAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("onClick: 添加新地址");
                Intent intent = new Intent(instance, UpdateAddressActivity.class);
                intent.putExtra("title", "添加新地址");
                // The current count is sent as a string, so three addresses give "3".
                intent.putExtra("listsize", "" + list.size());
                // 1001 must match the request-code check in onActivityResult.
                startActivityForResult(intent, 1001);
            }
        });

    }

    @Override
    protected void initData() {
        requestAddressListData();
    }

    //查询获取地址列表
    private void requestAddressListData() {
        HashMap<String, String> paramters = new HashMap<String, String>();
        // Needs a current user from NetBarConfig; the list is fetched for that user id only.
        paramters.put("userId", NetBarConfig.getUser().getUserId());
        // method 1 = POST
        StringRequest request = new StringRequest(1, Url.getReceiveAddressListData.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                if (responseResult != null) {
                    // Only code "0" loads the list; other codes leave the screen as it was and
                    // show nothing.
                    if ("0".equals(responseResult.getCode())) {

                        try {
                            // Replaces the field with the parsed "ras" array, so later additions
                            // are appended to the fetched data.
                            list = JSONUtils.jsonArrayToListBean(AddressBean.class, responseResult.getResult().getJSONArray("ras"));

                            mAdapter.setAddressListData(list);

                        } catch (JSONException e) {
                            // A parse error is only logged, and the earlier list and adapter
                            // contents stay.
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());

                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpError e) {
                LogUtils.e("onFailure: 获取地址列表失败");
                Toast.makeText(instance, "获取地址列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        request.setPostParameters(paramters);
        request.execute();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so onEvent runs only while this screen is started.
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusManager.getInstance().unregister(this);
    }


    @Subscribe
    public void onEvent(AddressWrap addressWrap) {
        if (addressWrap != null) {
            // Only operation type 1 means a selection; other types are ignored here.
            if (addressWrap.getOperationType() == 1) {
                LogUtils.e("onEvent: 选择了地址"+addressWrap.getAddressBean().getRaName());
                Intent intent=new Intent();
                // The caller reads the chosen AddressBean from the result intent under "address".
                intent.putExtra("address",addressWrap.getAddressBean());
                setResult(RESULT_OK,intent);
                finish();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled add, are ignored.
        if (resultCode == RESULT_OK) {//成功了
            if (requestCode == 1001) {
                AddressBean address = (AddressBean) data.getSerializableExtra("address");
                // Every existing flag is set to "0" so the new address is the only default; for
                // example [“1”,“0”] becomes [“0”,“0”] and the new entry gets "1".
                for (AddressBean o : list) {
                    o.setRaIsDefault("0");
                }
                address.setRaIsDefault("1");
                // The address is appended locally and the list is not fetched again from the
                // server.
                list.add(address);
                mAdapter.setAddressListData(list);
            }
        }
    }
}
