/*
 * Shows the current user's delivery addresses and keeps them in step with the server.
 * requestAddressListData loads the list into the shared list field and the adapter. The add button
 * and AddressWrap events open UpdateAddressActivity with request code 1001 to add or 1002 to edit,
 * and onActivityResult folds the returned address back into the list. Other AddressWrap events
 * make an address the default through updateAddress, or delete one after a confirmation dialog:
 * the entry is removed on screen first, and the list is reloaded if deleteAddress does not
 * succeed. Event delivery is bound to onStart and onStop, and a NotifyCenter flag triggers a
 * reload on resume.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.activity.UpdateAddressActivity;
import com.hello.octopus.mall.bean.AddressBean;
import com.hello.octopus.mall.bean.AddressWrap;
import com.hello.octopus.mine.adapter.ManagerRaAdapter;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * 管理收货地址
 */
public class ManagerRaActivity extends BaseActivity {

    private TextView addAddress;
    /**
     * Placeholder shown instead of the list when there are no addresses. It is toggled after each
     * load and after an add, and shown when a confirmed delete leaves the list empty.
     */
    private CommonEmptyView commonEmptyView;
    private RecyclerView mRecyclerView;
    /**
     * Built with the RecyclerView itself. Every change to list is pushed to it through
     * setAddressListData, not through notify calls.
     */
    private ManagerRaAdapter mAdapter;



    /**
     * Working set of the addresses on screen. requestAddressListData replaces it with a new list,
     * while add, edit and delete change it in place, and each path then hands it to mAdapter. It
     * starts empty, so the add flow sends listsize "1" if the first load has not yet completed.
     */
    private List<AddressBean> list = new ArrayList<>();

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_manager_ra;
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }
    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("管理收货地址");
    }
    @Override
    protected void findViews() {
        // Every view and the adapter are created here, and requestAddressListData, the event
        // handler and onActivityResult all use them.
        addAddress = (TextView) findViewById(R.id.ra_choose_add);
        commonEmptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.chooseaddress);
        mRecyclerView = (RecyclerView) findViewById(R.id.ra_choose_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(instance));
        mAdapter = new ManagerRaAdapter(instance, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records an analytics event through the Umeng MobclickAgent before the editor
                // opens.
                MobclickAgent.onEvent(instance,"SELECTADRESS_ADDNEW");
                LogUtils.e("onClick: 添加新地址");
                Intent intent = new Intent(instance,UpdateAddressActivity.class);
                // listsize is sent as a string one greater than the current count, the slot the
                // new address would take. With 3 addresses the editor receives "4", while the edit
                // path sends the count unchanged.
                intent.putExtra("title","添加新地址");
                /**
                 * 用添加末尾的一张地址
                 */
                intent.putExtra("listsize",""+(list.size()+1));
                // Request code 1001 routes the result to the add branch of onActivityResult, which
                // inserts the returned address at the top.
                startActivityForResult(intent,1001);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(instance);
    }

    /**
     * 从网络获取地址列表
     */
    @Override
    protected void initData() {
        requestAddressListData();

    }

    /**
     * 从接口获取列表中的数据
     */
    private void requestAddressListData() {
        // Only the user id is sent. The addresses come back as the array result.ras.
        HashMap<String, String> paramters = new HashMap<>();
        paramters.put("userId",NetBarConfig.getUser().getUserId());
        StringRequest request = new StringRequest(1, Url.getReceiveAddressListData.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                // Only a parsed response with code "0" changes the screen. Any other code, an
                // unparsable body or a request failure leaves the current list and placeholder as
                // they were, because onFailure does nothing.
                if (responseResult != null ){
                    if ("0".equals(responseResult.getCode())) {
                        try {
                            // Assigns a fresh list instead of refilling the old one. Entries added
                            // or removed locally before this point are replaced by the server's
                            // copy.
                            list = JSONUtils.jsonArrayToListBean(AddressBean.class,
                                    responseResult.getResult().getJSONArray("ras"));
                            // A null or empty result shows the placeholder, and the adapter
                            // receives the value in either case.
                            if (list != null && list.size() > 0) {
                                commonEmptyView.setVisibility(View.GONE);
                            } else {
                                commonEmptyView.setVisibility(View.VISIBLE);
                            }
                            mAdapter.setAddressListData(list);
                        } catch (JSONException e) {
                            // A missing or malformed ras array is only logged, and list keeps its
                            // last value.
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(HttpError e) {

            }
        });
        request.setPostParameters(paramters);
        request.execute();

    }
    @Override
    protected void onStart() {
        super.onStart();
        // The subscription lasts from onStart to onStop, so AddressWrap events posted while this
        // screen is stopped are not delivered here.
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusManager.getInstance().unregister(this);
    }
    /**
     * Dispatches on getOperationType(). A value of 4 opens the editor for the address, 2 makes it
     * the default on the server, and 3 asks before deleting it. Other values and a null wrapper
     * are ignored. No thread mode is given, so greenrobot EventBus calls this on the posting
     * thread.
     */
    @Subscribe
    public void onEvent(final AddressWrap addressWrap) {
        if (addressWrap != null) {
            if (addressWrap.getOperationType() == 4) {
                LogUtils.e("onEvent: 选择了地址" + addressWrap.getAddressBean().getRaName());
                Intent intent = new Intent(instance, UpdateAddressActivity.class);
                intent.putExtra("title","编辑收货地址");
                // The edit path sends the current count as listsize, for example "3" for three
                // addresses, and the address itself as a Serializable extra. Request code 1002
                // routes the result to the edit branch of onActivityResult.
                intent.putExtra("listsize",""+list.size());
                intent.putExtra("address",addressWrap.getAddressBean());
                startActivityForResult(intent,1002);
            } else if (addressWrap.getOperationType() == 2) {
                AddressBean addressBean = addressWrap.getAddressBean();
                if (addressBean != null) {
                    // The flag is set on the event's own bean before updateAddress reads it, so
                    // this request sends isDefault=1.
                    addressBean.setRaIsDefault("1");
                    updateAddress(addressBean);
                }else {
                    LogUtils.e("onEvent: address 为空");
                }
            }else if (addressWrap.getOperationType() == 3){
                // Deletion runs only inside the DialogListener callback. The final modifier on
                // addressWrap is what lets the anonymous listener read it.
                DialogHelper.showTwoChoiceDialog(instance, "删除收货地址", "确定删除该地址吗?",
                        "取消", "确定", null, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                LogUtils.e("onClick: 删除");
                                //开始删除的流程
                                AddressBean addressBean = addressWrap.getAddressBean();
                                if (addressBean != null) {
                                    // Removes the entry from the screen before the server call,
                                    // matching by AddressBean equality. deleteAddress then also
                                    // removes by raId and reloads the list if the delete fails,
                                    // which brings the entry back.
                                    list.remove(addressWrap.getAddressBean());
                                    mAdapter.setAddressListData(list);
                                    deleteAddress(addressBean);
                                }else {
                                    LogUtils.e("onEvent: address 为空");
                                }
                            }
                        });
            }
        }
    }

    /**
     * 重新添加地址时刷新地址列表
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. The data intent must carry the saved
        // AddressBean under "address" with a non-null raIsDefault, because both branches
        // dereference it.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // An add always leaves at least one entry, so the placeholder is hidden before the
                // insert.
                commonEmptyView.setVisibility(View.GONE);
                AddressBean address = (AddressBean) data.getSerializableExtra("address");
                // A new default first clears the flag on every existing entry, so only the new one
                // stays flagged. For example, entries flagged 1,0,0 plus a new default become 1
                // (the new one),0,0,0. A non-default address is inserted without touching the
                // others.
                if (address.getRaIsDefault().equals("1")) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setRaIsDefault("0");
                    }
                }
                list.add(0,address);
                mAdapter.setAddressListData(list);
            }else if (requestCode == 1002) {
                AddressBean address = (AddressBean) data.getSerializableExtra("address");
                LogUtils.e("onActivityResult: 修改之后的RaId"+address.getRaId());
                // For an edited default, flags are cleared on every entry, then the entry with the
                // same raId is found. That entry is swapped for the returned address at the top.
                if (address.getRaIsDefault().equals("1")) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setRaIsDefault("0");
                    }
                    // If no entry has the returned raId, every flag is still cleared but the
                    // address is not added.
                    for (int i = 0; i < list.size(); i++) {
                        AddressBean addr = list.get(i);
                        LogUtils.e("onActivityResult: 修改之前的RaId"+addr.getRaId());
                        if (addr.getRaId().equals(address.getRaId())) {
                            list.add(0,address);
                            list.remove(addr);
                            // The list has just been modified, so the scan stops here. After the
                            // insert the old entry sat at index i+1, and it was removed as an
                            // object, not by index.
                            break;
                        }
                    }
                }else if (address.getRaIsDefault().equals("0")) {
                    // A non-default edit reloads the whole list from the server instead of
                    // patching it. The adapter call below runs first with the current list, and
                    // the reload replaces it later.
                    requestAddressListData();
                }
                mAdapter.setAddressListData(list);
            }
        }
    }

    /**
     * 删除地址
     * @param address
     */
    private void deleteAddress(final AddressBean address) {
        HashMap<String, String> paramters = new HashMap<>();
        paramters.put("userId", NetBarConfig.getUser().getUserId());
        // The server is told which address to delete by raId, together with the user id.
        paramters.put("raId", address.getRaId());
        StringRequest request = new StringRequest(1, Url.deleteAddress.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // Success needs a non-empty body that parses with code "0". Anything else falls
                // through to the failure toast.
                if (!StringUtils.isEmpty(response)){
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && "0".equals(responseResult.getCode())) {
                        ToastHelper.shortShow(instance,"删除成功");
                        // The removal inside the enhanced for loop is followed at once by break,
                        // so the iterator is not advanced again and no
                        // ConcurrentModificationException is thrown. The entry may already be gone
                        // because of the removal made before the request, in which case nothing
                        // matches.
                        for (AddressBean addr :list) {
                            if (address.getRaId().equals(addr.getRaId())) {
                                list.remove(addr);
                                break;
                            }
                        }
                        // Only the placeholder is updated here, because the adapter received the
                        // shortened list before the request.
                        if (list.size() == 0) {
                            commonEmptyView.setVisibility(View.VISIBLE);
                        }
                        // Returning skips the failure toast and the reload below.
                        return;
                    }
                }
                ToastHelper.shortShow(instance, "删除失败");
                // The server did not confirm the delete, so reloading brings back the address that
                // was taken off the screen before the request.
                requestAddressListData();
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "网络不给力");
                // A network failure takes the same recovery path as a rejected delete.
                requestAddressListData();
            }
        });
        request.setPostParameters(paramters);
        request.execute();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // NotifyCenter.isdeleteaddress is a shared static flag. It is read and reset here, so one
        // set of the flag causes one reload on the next resume.
        if (NotifyCenter.isdeleteaddress) {
            requestAddressListData();
            NotifyCenter.isdeleteaddress = false;
        }
        MobclickAgent.onResume(instance);
    }

    /**
     * 更新地址
     */
    private void updateAddress(AddressBean address) {
        if (address != null) {
            HashMap<String, String> parameter = new HashMap<>();
            parameter.put("userId", NetBarConfig.getUser().getId());
            parameter.put("raId",address.getRaId());
            // An invalid field only shows a toast and leaves its key out of the parameters. The
            // request is still built and sent, so one address can raise several toasts.
            if (StringUtils.isEmpty(address.getRaName())) {
                ToastHelper.shortShow(instance, "姓名不能为空");
            }else {
                parameter.put("name",address.getRaName());
            }
            if (!StringUtils.isPhone(address.getRaMobile())) {
                ToastHelper.shortShow(instance,"手机号码格式不正确");
            } else {
                parameter.put("mobile",address.getRaMobile());
            }
            if (StringUtils.isEmpty(address.getRaAddress())) {
                ToastHelper.shortShow(instance,"详细地址不能为空");
            }else {
                parameter.put("address",address.getRaAddress());
            }
            // isDefault is normalised. Only the exact string "1" sends "1", and null or any other
            // value sends "0".
            if("1".equals(address.getRaIsDefault())){
                parameter.put("isDefault", "1");
            }else{
                parameter.put("isDefault", "0");
            }
            if (StringUtils.isEmpty(address.getRaAreaAddress())) {
                ToastHelper.shortShow(instance,"省市区不能为空");
            }else {
                parameter.put("areaAddress",address.getRaAreaAddress());
            }
            StringRequest request = new StringRequest(1, Url.updateAddress.getUrl(), new StringRequesetListener() {
                @Override
                public void onResponse(String response) {
                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                        // On code "0" the returned result.ra object is parsed, and a JSONException
                        // is only logged. A non-"0" code shows the server's msg, and an empty body
                        // shows nothing.
                        if (responseResult != null && responseResult.getCode().equals("0")) {
                            try {
                                AddressBean bean = JSONUtils.jsonObjectToBean(AddressBean.class,
                                        responseResult.getResult().getJSONObject("ra"));
                            } catch (JSONException e) {
                                LogUtils.e("onResponse: " + e.getLocalizedMessage());
                            }
                        }else if (responseResult != null) {
                            ToastHelper.shortShow(instance, responseResult.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(HttpError e) {
                    ToastHelper.shortShow(instance, "网络不给力");
                }
            });
            request.setPostParameters(parameter);
            request.execute();
        }
    }


}
