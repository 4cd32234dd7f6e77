/*
 * Shows one player's detail screen: the serialized PlayerBean passed in the "bundle" extra
 * supplies an accompanyId, which getDetail posts to the player-detail endpoint. A successful reply
 * is parsed into mPlayerDetail, and showDetail turns it into a RecyclerView list of one header row
 * plus one row per service category. The confirm button opens order confirmation, the other bottom
 * button starts a private chat, and the title's right icon opens a bottom sheet for reporting the
 * player. Each of these actions sends the user to login while NotifyCenter.isLogin is false. Each
 * action that reads the loaded detail returns, dismisses the sheet or does nothing while
 * mPlayerDetail is still null.
 */
package com.hello.octopus.mall.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.dream.base.BaseActivity;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.adapter.GoodsDetailAdapter;
import com.hello.octopus.mall.bean.GoodsAdapterBean;
import com.hello.octopus.mall.bean.PlayerBean;
import com.hello.octopus.mall.bean.PlayerDetailBean;
import com.hello.octopus.mall.bean.ServiceCategory;
import com.hello.octopus.report.activity.HeadPlayerActivity;
import com.hello.octopus.report.activity.ReportPlayerActivity;
import com.hello.octopus.utils.JSONHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.BottomReDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The route key lets the activity router library open this screen by the name goodsDetail.
 */
@Router("goodsDetail")
public class GoodsDetailActivity_bak extends BaseActivity implements View
        .OnClickListener {
    private RecyclerView mRecyclerView;
    private GoodsDetailAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout mLoadingView;
    /**
     * Set from the "bundle" extra in initData; getDetail reads its accompanyId, callService passes
     * it to the chat, and toPay copies its head picture.
     */
    private PlayerBean commoditysBean;//商品对象
    private boolean isLoading = false;
    /**
     * Stays null until a response with code "0" parses, so it also stays null when the request
     * fails.
     */
    private PlayerDetailBean mPlayerDetail;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
    }

    @Override
    protected void getExtraData() {
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.gd_recycler);
        mLoadingView = (RelativeLayout) findViewById(R.id.load_container);
        // tv_reset starts the private chat and tv_confirm starts the order flow, both through
        // onClick.
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        commonTitleView.setRightIcon(R.drawable.mall_more, new
                CommonTitleView
                .OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });
    }

    private void showMoreMenu() {
        MobclickAgent.onEvent(instance, "GIRLDETAIL_MORE_TOUCH");
        // Declared final so the row listeners created in bindView can dismiss this same dialog.
        final BottomReDialog mBottomDialog = new BottomReDialog(this);
        mBottomDialog.setResId(R.layout.dialog_layout_detail_more);
        mBottomDialog.setViewListener(new BottomReDialog.ViewListener() {
            @Override
            public void bindView(View view) {
                view.findViewById(R.id.tv_go_report_player).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without loaded details there is no accompany id to report, so the sheet
                        // just closes.
                        if (mPlayerDetail == null) {
                            mBottomDialog.dismiss();
                            return;
                        }
                        LogUtils.d("go report  sisterID" + mPlayerDetail
                                .getAccompanyId());
                        // Logged-in users get the report screen with the accompany id as a string
                        // extra; others go to login; the sheet is dismissed either way.
                        if (NotifyCenter.isLogin) {
                            MobclickAgent.onEvent(instance,
                                    "GIRLDETAIL_REPORT_TOUCH");
                            Intent intent = new Intent(instance,
                                    ReportPlayerActivity.class);
                            intent.putExtra(HeadPlayerActivity
                                            .INTENT_REPORTED_USER, String
                                            .valueOf(mPlayerDetail
                                                    .getAccompanyId()));
                            startActivity(intent);
                        } else {
                            ActivityRouter.startLoginActivity(instance);
                        }
                        mBottomDialog.dismiss();
                    }
                });
                view.findViewById(R.id.btn_cancel).setOnClickListener(new
                                                                              View.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(View v) {
                                                                              mBottomDialog.dismiss();
                                                                              MobclickAgent.onEvent(instance,
                                                                                      "GIRLDETAIL_CANCEL_TOUCH");
                                                                          }
                                                                      }

                );
            }
        });
        mBottomDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library can time the page session.
        MobclickAgent.onResume(instance);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }

    /**
     * 私聊
     */
    private void sendmessage(PlayerBean selectPlayer) {
        // The chat target's id, nickname and picture come from selectPlayer, while the encoded
        // user id comes from the loaded detail, so both must be present or nothing happens.
        if (mPlayerDetail != null && selectPlayer != null) {
            String userId = selectPlayer.getUserId();
            String nickName = selectPlayer.getNickName();
            String headPic = selectPlayer.getHeadPic();
            String userEn = mPlayerDetail.getAccompanyUserIdIdEn();
            SUtils.sendMessage(instance, userId, nickName, headPic, userEn);
        }

    }

    @Override
    protected void initData() {
        //获取传递过来的商品对象
        Intent intent = getIntent();
        if (intent != null) {
            // The caller must put a PlayerBean under the key "bundle"; the cast fails for any
            // other type.
            commoditysBean = (PlayerBean) getIntent().getSerializableExtra("bundle");
            initRecyclerView();
        } else {
            LogUtils.d("initData: intent 为空");
        }
        // The request needs commoditysBean's accompanyId, so it runs after the extra has been
        // read.
        getDetail();
    }

    private void getDetail() {
        String accompanyId = commoditysBean.getAccompanyId();
        LogUtils.d("GoodsDetailActivity.getDetail | accompanyId:" +
                accompanyId);
        HashMap<String, String> params = new HashMap<>();
        // The accompany id is the only parameter sent.
        params.put("accompanyId", commoditysBean.getAccompanyId());
        // method 1 = POST
        StringRequest request = new StringRequest(1, Url
                .getPlayerDetail.getUrl(), new
                StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("getDetail.response: " + response);
                        // An empty body is ignored without a toast, leaving the list unfilled.
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils
                                    .jsonObjectToBean(ResponseResult
                                            .class, response);
                            // Code "0" means success; any other code only logs the server message
                            // and keeps the previous mPlayerDetail.
                            if (responseResult.getCode().equals("0")) {
                                try {
                                    // showDetail sits inside the try, so an exception while
                                    // building the list is logged the same way as a parse error.
                                    mPlayerDetail = JSONHelper.parseObject
                                            (responseResult
                                                    .getResult(), PlayerDetailBean
                                                    .class);
                                    showDetail();
                                } catch (Exception e) {
                                    LogUtils.d("onResponse: " + e
                                            .getMessage());
                                }
                            } else {
                                LogUtils.d("onResponse: " +
                                        responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        // Only transport failures show this toast; server error codes are logged
                        // silently.
                        ToastHelper.shortShow(instance, "请求失败");
                        LogUtils.d("onFailure: " +
                                error.getLocalizedMessage());
                    }
                });
        // Parameters must be attached before execute, which sends the request.
        request.setPostParameters(params);
        request.execute();
    }

    /**
     * Example: a detail with three service categories yields four rows, the detail header at index
     * 0 and the categories at 1 to 3 in their original order.
     */
    private void showDetail() {
        if (mPlayerDetail != null) {
            String name = mPlayerDetail.getNickName();
            // The title becomes the player's nickname once the detail arrives.
            commonTitleView.setTitle(name);
            List<GoodsAdapterBean> list = new ArrayList<>();
            list.add(new GoodsAdapterBean(mPlayerDetail));

            List<ServiceCategory> scs = mPlayerDetail
                    .getServiceCategorys();
            int size = scs.size();
            for (int i = 0; i < size; i++) {
                ServiceCategory sc = scs.get(i);
                list.add(new GoodsAdapterBean(sc));
            }

            // A new layout manager and adapter are created on each call, so a later call replaces
            // the whole list.
            linearLayoutManager = new LinearLayoutManager(instance);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new GoodsDetailAdapter(this, list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView() {
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void onClick(View v) {
        // Only the two bottom buttons are registered here; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_confirm:
                toPay();
                break;
            case R.id.tv_reset:
                callService();
                break;
            default:
                break;
        }
    }

    /**
     * Both analytics events are sent before the login check, so they count taps, not completed
     * orders.
     */
    private void toPay() {
        MobclickAgent.onEvent(instance, "GIRLDETAIL_ASK_TOUCH");
        LogUtils.d("onClick.toPay");
        MobclickAgent.onEvent(instance, "GOODSDETAIL_PAYNOW");
        if (NotifyCenter.isLogin) {
            // details not loaded yet (or the request failed)
            if (mPlayerDetail == null) {
                return;
            }
            // The intent bean's head picture overwrites the detail's before the whole detail is
            // passed under "mList" to the confirmation screen.
            mPlayerDetail.setHeadPic(commoditysBean.getHeadPic());
            Intent intent = new Intent(instance,
                    ConfirmGoodsOrderActivity.class);
            intent.putExtra("mList", mPlayerDetail);
            startActivity(intent);
        } else {
            ActivityRouter.startLoginActivity(instance);
        }
    }

    /**
     * For logged-in users the chat opens with the bean from the intent, which sendmessage ignores
     * until details have loaded.
     */
    private void callService() {
        MobclickAgent.onEvent(instance, "GIRLDETAIL_PRIVATELETTER_TOUCH");
        if (NotifyCenter.isLogin) {
            sendmessage(commoditysBean);
        } else {
            ActivityRouter.startLoginActivity(instance);
        }
    }
}
