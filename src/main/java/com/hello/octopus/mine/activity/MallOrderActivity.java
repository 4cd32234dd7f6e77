/*
 * Shows the user's mall orders in four swipeable pages, one per order status, with a row of tabs
 * kept in step with the pager. Each page is a ShipmentFragment created with a status string, and
 * tab clicks and swipes both go through changeTab. Actions raised inside the pages arrive as
 * GoodsOrderWrap events over the event bus while the activity is started: chat with customer
 * service, fetch and dial the service phone, confirm receipt, or open order details. Confirming
 * receipt, or returning OK from the detail screen, pushes the order into the pending-receipt and
 * completed pages without refetching them. Static fields expose the live instance and one page to
 * other code.
 */
package com.hello.octopus.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dream.base.BaseFragment;
import com.dream.base.BaseFragmentActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.EventBusManager;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.activity.ChatActivity;
import com.hello.octopus.mine.GoodsListItemBean;
import com.hello.octopus.mine.bean.GoodsOrderWrap;
import com.hello.octopus.mine.bean.ServicePhoneBean;
import com.hello.octopus.mine.fragment.ShipmentFragment;
import com.hello.octopus.mine.widget.SelectorTab;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * 商城订单activity
 */

@Router("mallOrder")
public class MallOrderActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Assigned in updateFragmentData to the page at index 1 (status "2"), not the first page;
     * cleared in onDestroy along with mallOrderActivity.
     */
    public static ShipmentFragment shipmentFragment;
    /**
     * Set to the newest instance in onCreate; onDestroy clears it only while it still points at
     * the instance being destroyed, so an older instance's teardown cannot wipe a newer one.
     */
    public static MallOrderActivity mallOrderActivity;
    private ViewPager mallOrderViewPager;

    private SelectorTab shipmentTab;//待发货
    private SelectorTab receivedTab;//待收货
    private SelectorTab completedTab;//已完成
    private SelectorTab canceledTab;//已取消

    private FragmentPagerAdapter fragmentPagerAdapter;

    /**
     * Both are refreshed from fragmentList inside updateFragmentData before use.
     */
    private ShipmentFragment goodsOrderCompletedFragment;//已完成
    private ShipmentFragment goodsOrderCanceledFragment;//已取消
    public ShipmentFragment goodsRecivedFragment;//待收货

    /**
     * Tab indices equal the pager positions and the positions in types and fragmentList.
     */
    private final int tab_shipment = 0;
    private final int tab_recived = 1;
    private final int tab_completed = 2;
    private final int tab_canceled = 3;
    /**
     * Records the last index passed to changeTab.
     */
    private int currentIndex = 0;

    public List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mallOrderActivity =this;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_mall_order;
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("商城订单");
    }

    @Override
    protected void findViews() {
        mallOrderViewPager = (ViewPager) findViewById(R.id.mall_order_container);

        shipmentTab = (SelectorTab) findViewById(R.id.mall_order_pending_shipment);
        receivedTab = (SelectorTab) findViewById(R.id.mall_order_pending_recived);
        completedTab = (SelectorTab) findViewById(R.id.mall_order_completed);
        canceledTab = (SelectorTab) findViewById(R.id.mall_order_canceled);
    }

    @Override
    protected void initData() {
        initViewPager();
    }

    /**
     * Status codes handed to each page, in pager order: "1" to "3" for the first three tabs and
     * "-1" for cancelled orders.
     */
    List<String> types = new ArrayList<>();

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        types.add("1");
        types.add("2");
        types.add("3");
        types.add("-1");//状态为-1的时候为查询的时候为查询已取消的订单
        for (String s : types) {
            // fragmentList index i holds the fragment for types index i, which updateFragmentData
            // relies on when it fetches positions 1 and 2.
            fragmentList.add(ShipmentFragment.getShipmentFragment(s));
        }
        // Every page fragment is created up front and kept in fragmentList. instantiateItem puts the
        // instance actually shown (possibly restored) back in fragmentList for updateFragmentData.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragmentList.set(position, (BaseFragment) item);
                return item;
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        mallOrderViewPager.setAdapter(fragmentPagerAdapter);
        mallOrderViewPager.addOnPageChangeListener(this);
        // Opens on the first tab and marks it selected.
        changeTab(0);
    }


    /**
     * Marks exactly the tab at the given index selected and moves the pager there; an index
     * outside 0..3 matches no case and leaves the tab styles unchanged, though it is still passed
     * to setCurrentItem.
     */
    private void changeTab(int currentIndex) {
        this.currentIndex = currentIndex;
        switch (currentIndex) {
            case tab_shipment://待发货
                shipmentTab.setTabSelect(true);
                receivedTab.setTabSelect(false);
                completedTab.setTabSelect(false);
                canceledTab.setTabSelect(false);
                break;
            case tab_recived://待收货
                shipmentTab.setTabSelect(false);
                receivedTab.setTabSelect(true);
                completedTab.setTabSelect(false);
                canceledTab.setTabSelect(false);
                break;
            case tab_completed://已完成
                shipmentTab.setTabSelect(false);
                receivedTab.setTabSelect(false);
                completedTab.setTabSelect(true);
                canceledTab.setTabSelect(false);
                break;
            case tab_canceled://已取消
                shipmentTab.setTabSelect(false);
                receivedTab.setTabSelect(false);
                completedTab.setTabSelect(false);
                canceledTab.setTabSelect(true);
                break;
        }
        // When called from onPageSelected the pager is already on this page, so ViewPager skips
        // the move and no further page event fires, which prevents a loop.
        mallOrderViewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    protected void setListeners() {
        // Each tab click goes through changeTab, whose setCurrentItem then triggers onPageSelected
        // and a second changeTab with the same index that changes nothing further.
        shipmentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(tab_shipment);
            }
        });

        receivedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(tab_recived);
            }
        });

        completedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(tab_completed);
            }
        });

        canceledTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(tab_canceled);
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tabs in step when the user swipes.
        changeTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only between onStart and onStop, so order events posted while the
        // activity is stopped are not handled here.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mallOrderActivity == this) {
            mallOrderActivity = null;
            shipmentFragment = null;
        }
    }

    @Subscribe
    public void onEvent(GoodsOrderWrap wrap) {
        if (wrap != null) {
            if (wrap.getType() == 1) {
                LogUtils.e("onEvent: 向" + wrap.getGoodsListItemBean().getcCustomerServiceUserId() + "发消息");
                GoodsListItemBean orderListItemBean = wrap.getGoodsListItemBean();
                sendmessage(orderListItemBean);
            } else if (wrap.getType() == 2) {
                callServicePhone();
            } else if (wrap.getType() == 3) {
                LogUtils.e("onEvent: 确认收货");
                GoodsListItemBean orderListItemBean = wrap.getGoodsListItemBean();
                confirmReceive(orderListItemBean);
            } else if (wrap.getType() == 4) {//订单详情
                GoodsListItemBean orderListItemBean = wrap.getGoodsListItemBean();
                if (orderListItemBean != null) {
                    Intent intent = new Intent(instance, GoodsOrderDetailActivity.class);
                    intent.putExtra("orderItem", orderListItemBean);
                    // Request code 1001 is what onActivityResult matches to read the returned
                    // order back.
                    startActivityForResult(intent, 1001);
                }
            }
        }
    }

    /**
     * 发送消息服务
     */
    private void sendmessage(GoodsListItemBean orderListItemBean) {
        // Registers the service agent's name and avatar with the Rong IM SDK under the En id,
        // which is also the chat target id; the plain id is passed separately as userId.
        UserInfo userInfo = new UserInfo(orderListItemBean.getcCustomerServiceUserIdEn(), orderListItemBean.getcCustomerServiceNickName(), Uri.parse(orderListItemBean.getcCustomerServiceHeadPic()));
        RongYunConnectUtils.setUserInfo(userInfo);
        Intent intent1 = new Intent(instance, ChatActivity.class);
        intent1.putExtra("userId", orderListItemBean.getcCustomerServiceUserId());
        intent1.putExtra("targetId", orderListItemBean.getcCustomerServiceUserIdEn());
        intent1.putExtra("title", orderListItemBean.getcCustomerServiceNickName());
        startActivity(intent1);
    }

    /**
     * 请求服务电话
     */
    private void callServicePhone() {
        // Nothing is posted; the number is read from result.ct and shown in a confirmation dialog
        // before any dialing.
        StringRequest request = new StringRequest(1, Url.getServiceCallPhone.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            // A result without a ct object throws JSONException, which is only
                            // logged, so no dialog appears.
                            ServicePhoneBean servicePhoneBean = JSONUtils.jsonObjectToBean(ServicePhoneBean.class, responseResult.getResult().getJSONObject("ct"));
                            callPhoneTip(servicePhoneBean.getTel());
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else if (responseResult != null) {
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.execute();
    }

    /**
     * 给客服打电话提示
     *
     * @param tel
     */
    private void callPhoneTip(final String tel) {
        LogUtils.e("gotoSettingAddress: 1111111");
        DialogHelper.showTwoChoiceDialog(instance, "客服电话", tel, "取消", "拨打", null, new DialogListener() {
            @Override
            public void handleMessage() {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * 更新订单
     */
    private void updateFragmentData(GoodsListItemBean goodsListItemBean) {
        // Positions 1 and 2 are the pending-receipt (status "2") and completed (status "3") pages,
        // so the same order goes to both with different second arguments.
        shipmentFragment = (ShipmentFragment) fragmentList.get(1);
        goodsOrderCompletedFragment = (ShipmentFragment) fragmentList.get(2);
        shipmentFragment.updateOrderListData(goodsListItemBean, 0);
        goodsOrderCompletedFragment.updateOrderListData(goodsListItemBean, 1);
    }

    /**
     * 确认收货
     *
     * @param goodsListItemBean
     */
    private void confirmReceive(final GoodsListItemBean goodsListItemBean) {
        HashMap<String, String> parameters = new HashMap<>();
        // Requires an order with a non-empty coOrderId; otherwise no request is sent and a toast
        // reports the missing id.
        if (goodsListItemBean != null && !StringUtils.isEmpty(goodsListItemBean.getCoOrderId())) {
            parameters.put("coOrderId", goodsListItemBean.getCoOrderId());
            StringRequest request = new StringRequest(1, Url.confirmReceiveGoods.getUrl(), new StringRequesetListener() {
                @Override
                public void onResponse(String response) {
                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                        if (responseResult != null && responseResult.getCode().equals("0")) {
                            // On code "0" the local pages are updated with the same order object
                            // rather than reloaded from the server.
                            updateFragmentData(goodsListItemBean);
                        } else if (responseResult != null) {
                            ToastHelper.shortShow(instance, responseResult.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(HttpError e) {
                    ToastHelper.shortShow(instance, "网络不给力");
                }
            });
            request.setPostParameters(parameters);
            request.execute();
        } else {
            ToastHelper.shortShow(instance, "订单ID 不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; 1001 is the detail screen started for event type 4, which
        // returns the order under the same "orderItem" key.
        if (resultCode == Activity.RESULT_OK) {//GoodsOrderDetailActivity
            switch (requestCode) {
                case 1001:
                    GoodsListItemBean bean = (GoodsListItemBean) data.getSerializableExtra("orderItem");
                    if (bean != null) {
                        updateFragmentData(bean);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
