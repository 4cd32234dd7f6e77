/*
 * Drives the personal-center tab: a header with avatar, nickname and ID, rows of order and feature
 * entries, and two count badges. Through its overridden hooks, setViewLayout names the layout,
 * findViews binds the views and click listeners, and initViews draws the first state; onResume
 * refreshes the screen on every return. Login state comes from the static NotifyCenter.isLogin
 * flag and the profile from NetBarConfig.getUser(), cached in the user field. One count comes from
 * a posted request and the other from UpdateOrderHttpService, while userType picks which menu
 * block shows. Every other method touches the views that findViews assigns, so findViews must have
 * run first.
 */
package com.hello.octopus.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.base.BaseFragment;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.activity.MyWalletActivity;
import com.hello.octopus.mine.activity.OrderManageActivity;
import com.hello.octopus.mine.bean.ServicePhoneBean;
import com.hello.octopus.order.activity.RulePlayerWebActivity;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.RoudImageViewWithBorder;
import com.hello.octopus.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 我的页面。个人中心。
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MineFragment";
    /**
     * Rows of the page; findViews registers this fragment as the click listener on each, except
     * mLLSisterMenu and mLLPlayerApply, which refreshSisterMenu only shows or hides.
     */
    private LinearLayout seatOrder, packageOrder, mallOrder, mineGame, mineAdvice, mine_call_server, mineSetting,
            myWallet, mLLSisterMenu, mLLPlayerApply;

    private RoudImageViewWithBorder headerImage;
    private TextView userNickName, userId;
    /**
     * Static, so the order-count badge can be reached without an instance; it points at the view
     * bound by the most recent findViews call.
     */
    public static TextView tv_order_count;
    private ImageView iv_head_unlogin;
    private RoundImageView img_user;
    MineFragment mineFragment;
    /**
     * Profile read from NetBarConfig only while logged in; it stays null until the first logged-in
     * read and otherwise keeps whatever was last cached.
     */
    private User user;
    private TextView tvUnAcceptCount;

    @Override
    public void onResume() {
        super.onResume();
        // The user is re-read on every resume so that the badges and menus follow a login or
        // account change made elsewhere. The header is redrawn only when NotifyCenter.isChangeInfo
        // is set, and while logged out the badges and menus keep their previous state.
        if (NotifyCenter.isLogin) {
            user = NetBarConfig.getUser();
            getCount(user);
            // 展示未接单数量
            refreshUnAcceptCount();
            // 姐姐菜单展示
            refreshSisterMenu();
            if (NotifyCenter.isChangeInfo)
                initData(user);
        } else {
            // While logged out, initData takes its logged-out branch, which never reads user, so a
            // null or stale value here goes unused.
            initData(user);
        }
        LogUtils.e("onResume: ");
        // Starts the statistics page session that onPause ends under the same page name.
        BaiduStatService.onResume(instance, "MineFragment");
    }

    /**
     * An empty or "1" userType shows the player-apply row and hides the sister menu, "2" does the
     * reverse, and any other value leaves both as they were; with no cached user, userType stays
     * null and counts as empty.
     */
    private void refreshSisterMenu() {
        String userType = null;
        if (user != null) {
            userType = user.getUserType();
        }

        // 普通用户
        if (StringUtils.isEmpty(userType) || "1".equals(userType)) {
            mLLSisterMenu.setVisibility(View.GONE);
            mLLPlayerApply.setVisibility(View.VISIBLE);
        } else if ("2".equals(userType)) { // 代练用户
            mLLPlayerApply.setVisibility(View.GONE);
            mLLSisterMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks UpdateOrderHttpService for the unaccepted-order count only when a user id is known. The
     * callback shows the result's text as a badge and hides the badge for "0" or empty text, so a
     * result whose text is "4" shows 4. A null result or a failure leaves the badge as it was.
     */
    private void refreshUnAcceptCount() {
        String userId = null;
        if (user != null) {
            userId = user.getUserId();
        }

        if(!StringUtils.isEmpty(userId)) {
            UpdateOrderHttpService uohs = new UpdateOrderHttpService(instance);
            uohs.setCallBack(new UpdateOrderHttpService.ICallBack() {
                @Override
                public void success(Object obj) {
                    if(obj != null) {
                        String text = obj.toString();
                        if(StringUtils.isEmpty(text) || "0".equals(text)) {
                            tvUnAcceptCount.setVisibility(View.GONE);
                        } else {
                            tvUnAcceptCount.setVisibility(View.VISIBLE);
                            tvUnAcceptCount.setText(text);
                        }
                    }
                }

                @Override
                public void showToast(String msg) {
                    // Messages passed up by the service appear as a short toast.
                    ToastHelper.shortShow(instance, msg);
                }

                @Override
                public void failure() {
                }
            });
            uohs.obtainUnAcceptOrderCount(userId);
        }
    }

    @Override
    protected int setViewLayout() {
        LogUtils.e("setViewLayout: ");
        return R.layout.fragment_mine;
    }

    /**
     * Binds every view field and registers this fragment as the click listener; onClick tells the
     * sources apart by view id, so a new row needs both a listener here and a case there.
     */
    @Override
    protected void findViews(View v) {
        LogUtils.e("findViews: ");
        mineFragment = this;
        v.findViewById(R.id.mine_user_edit).setOnClickListener(this);
        iv_head_unlogin = (ImageView) v.findViewById(R.id.userhead_unlogin);
        headerImage = (RoudImageViewWithBorder) v.findViewById(R.id.iv_mine_img);
        userNickName = (TextView) v.findViewById(R.id.mine_user_name);
        userId = (TextView) v.findViewById(R.id.mine_user_id);
        seatOrder = (LinearLayout) v.findViewById(R.id.mine_order_seat);
        packageOrder = (LinearLayout) v.findViewById(R.id.mine_order_package);
        tv_order_count = (TextView) v.findViewById(R.id.tv_order_count);

        mallOrder = (LinearLayout) v.findViewById(R.id.mine_order_mall);
        mineGame = (LinearLayout) v.findViewById(R.id.mine_game);
        myWallet = (LinearLayout) v.findViewById(R.id.mine_wallet);   //我的钱包
        mineAdvice = (LinearLayout) v.findViewById(R.id.mine_advice); //问题反馈
        mine_call_server = (LinearLayout) v.findViewById(R.id.mine_call_server); //客服
        mineSetting = (LinearLayout) v.findViewById(R.id.mine_setting); //设置

        mLLSisterMenu = (LinearLayout) v.findViewById(R.id.ll_sister_menu); // 姐姐功能modle
        mLLPlayerApply = (LinearLayout) v.findViewById(R.id.ll_player_apply); // 代练申请

        seatOrder.setOnClickListener(this);
        packageOrder.setOnClickListener(this);
        mallOrder.setOnClickListener(this);
        mine_call_server.setOnClickListener(this);
        mineGame.setOnClickListener(this);
        myWallet.setOnClickListener(this);
        mineAdvice.setOnClickListener(this);
        mineSetting.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        userNickName.setOnClickListener(this);
        iv_head_unlogin.setOnClickListener(this);

        tvUnAcceptCount = (TextView) v.findViewById(R.id.tv_unAccept_count);

        // These rows are only clicked, never changed, so they are bound without keeping a field.
        v.findViewById(R.id.mine_player_apply).setOnClickListener(this);
        v.findViewById(R.id.mine_sister_setting).setOnClickListener(this);
        v.findViewById(R.id.mine_sister_order).setOnClickListener(this);
        v.findViewById(R.id.mine_netbar_favorite).setOnClickListener(this);

    }

    /**
     * For the first drawing, the user is fetched and the order count requested only when logged
     * in; initData runs either way, and its logged-out branch ignores a null user.
     */
    @Override
    protected void initViews() {
        LogUtils.e("initViews: ");
        if (NotifyCenter.isLogin) {
            user = NetBarConfig.getUser();
            getCount(user);
        }
        initData(user);
    }

    /**
     * Sets the order-count badge. While logged out it is hidden at once. While logged in, user
     * must be non-null, because its getId() is posted (refreshUnAcceptCount sends getUserId()
     * instead); on code "0" the badge shows un_use_tpOrder_count unless that is empty or "0", so
     * "2" shows 2 and "0" hides it.
     */
    private void getCount(User user) {
        if (!NotifyCenter.isLogin) {
            tv_order_count.setVisibility(View.GONE);
        } else {
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("userId", user.getId());
            StringRequest request = new StringRequest(1, Url.un_use_order_count.getUrl(), new StringRequesetListener() {
                @Override
                public void onResponse(String response) {
                    // An empty body, a code other than "0" or a network failure leaves the badge
                    // in its previous state.
                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                        if (null != responseResult && responseResult.getCode().equals("0")) {
                            String un_use_tpOrder_count = JSONUtils.getJSONString(responseResult.getResult(), "un_use_tpOrder_count");
                            if (!StringUtils.isEmpty(un_use_tpOrder_count) && !un_use_tpOrder_count.equals("0")) {
                                tv_order_count.setVisibility(View.VISIBLE);
                                tv_order_count.setText(un_use_tpOrder_count);
                            } else {
                                tv_order_count.setVisibility(View.GONE);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(HttpError e) {

                }
            });
            request.setPostParameters(parameter);
            request.execute();
        }
    }

    /**
     * Redraws the header from the login flag. While logged in, user must be non-null; the nickname
     * falls back to the mobile number when empty, and the ID line reads ID： followed by
     * getAppUserId(). While logged out, the placeholder avatar and 立即登录 replace them, and the
     * order-count badge is hidden.
     */
    public void initData(User user) {
        if (NotifyCenter.isLogin) {
            iv_head_unlogin.setVisibility(View.GONE);
            headerImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(headerImage, user.getHeadPic());

            if (StringUtils.isEmpty(user.getNickName())) {
                userNickName.setText(user.getMobile());
            } else {
                userNickName.setText(user.getNickName());
            }
            userId.setText("ID：" + user.getAppUserId());
        } else {
            tv_order_count.setVisibility(View.GONE);
            iv_head_unlogin.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.GONE);
            userNickName.setText("立即登录");
            userId.setText("");
        }
    }

    /**
     * Routes each tapped view by its id. Most destinations need a login and open the login screen
     * instead when there is none; settings and the netbar-join case open regardless.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_order_seat: // 座位订单
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startSeatOrderActivity(instance);
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
                break;
            case R.id.mine_order_package: // 套餐订单
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startFoodOrderActivity(instance);
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
                break;
            case R.id.mine_order_mall: // 代练商城订单
                MobclickAgent.onEvent(instance, "MINE_ACCOMPANYORDER_TOUCH");
                gotoUserOrder();
                break;
            case R.id.mine_game: // 赛事
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startMyMatchActivity(instance);
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
                break;
            case R.id.mine_wallet: // 我的钱包
                if (NotifyCenter.isLogin) {
                    Intent i = new Intent(MineFragment.this.getActivity(), MyWalletActivity.class);
                    i.putExtra("inType", "1");
                    startActivity(i);
                } else {
                    ActivityRouter.startLoginActivity(MineFragment.this.getActivity());
                }
                break;
            case R.id.mine_advice: // 意见反馈
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startFanKuiActivity(MineFragment.this.instance);
                } else {
                    ActivityRouter.startLoginActivity(MineFragment.this.instance);
                }
                break;
            case R.id.mine_netbar_favorite:
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startMyCollectActivity(MineFragment.this.instance);
                } else {
                    ActivityRouter.startLoginActivity(MineFragment.this.instance);
                }
                // The favorite event is logged whether the collect screen or the login screen
                // opened.
                MobclickAgent.onEvent(MineFragment.this.instance, "HOME_COLLECTION"); //收藏

                break;

            case R.id.mine_call_server: // 客服
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startOnLineServiceActivity(MineFragment.this.instance);
                } else {
                    ActivityRouter.startLoginActivity(MineFragment.this.instance);
                }
                break;
            case R.id.mine_setting: // 设置
                ActivityRouter.startMineSettingActivity(MineFragment.this.instance);
                break;
            case R.id.mine_netbar_join: // 网吧入驻
                ActivityRouter.startApplyEnterActivity(MineFragment.this.instance);
                break;
            case R.id.mine_player_apply:
                if (NotifyCenter.isLogin) {
                    Intent intent = new Intent(MineFragment.this.instance, RulePlayerWebActivity.class);
                    intent.putExtra("intent_from", RulePlayerWebActivity.FROM_USER);
                    startActivity(intent);
                } else {
                    ActivityRouter.startLoginActivity(MineFragment.this.instance);
                }
                // As above, the apply event is counted even when the tap only led to login.
                MobclickAgent.onEvent(MineFragment.this.instance, "MINE_ACCOMPANYAPPLY_TOUCH"); //申请成为代练
                break;


            // The avatar, nickname, edit button and logged-out placeholder all lead to the same
            // place: user info when logged in, login otherwise.
            case R.id.iv_mine_img:                 //登陆注册
            case R.id.mine_user_name:
            case R.id.mine_user_edit:
            case R.id.userhead_unlogin:
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startUserInfoActivity(MineFragment.this.instance);
                } else {
                    ActivityRouter.startLoginActivity(MineFragment.this.instance);
                }
                break;

            // ***************************** 以下姐姐动能 ***************************************************

            case R.id.mine_sister_setting:
                // The service-setting event is recorded after the call, whichever screen it
                // opened.
                gotoServiceSetting();
                MobclickAgent.onEvent(MineFragment.this.instance, "MINE_SERVICESETTING_TOUCH"); //服务设置
                break;

            case R.id.mine_sister_order:
                gotoSisterOrder();
                MobclickAgent.onEvent(MineFragment.this.instance, "MINE_RECIVEORDER_TOUCH"); //接到订单
                break;

            default:
                break;
        }
    }

    private void gotoServiceSetting() {
        if (NotifyCenter.isLogin) {
            ActivityRouter.startServiceSettingActivity(MineFragment.this.instance);
        } else {
            ActivityRouter.startLoginActivity(MineFragment.this.instance);
        }
    }

    /**
     * Opens OrderManageActivity with order type 1; gotoSisterOrder opens the same activity with
     * type 2, so the two differ only in that extra.
     */
    private void gotoUserOrder() {
        if (NotifyCenter.isLogin) {
            Intent intent = new Intent(instance, OrderManageActivity.class);
            intent.putExtra(OrderManageActivity.INTENT_ORDER_TYPE, 1);
            startActivity(intent);
        } else {
            ActivityRouter.startLoginActivity(MineFragment.this.instance);
        }
    }

    private void gotoSisterOrder() {
        if (NotifyCenter.isLogin) {
            Intent intent = new Intent(instance, OrderManageActivity.class);
            intent.putExtra(OrderManageActivity.INTENT_ORDER_TYPE, 2);
            startActivity(intent);
        } else {
            ActivityRouter.startLoginActivity(MineFragment.this.instance);
        }
    }

    private void callServicePhone() {
        StringRequest request = new StringRequest(1, Url.getServiceCallPhone.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (null != responseResult && responseResult.getCode().equals("0")) {
                        try {
                            ServicePhoneBean servicePhoneBean = JSONUtils.jsonObjectToBean(ServicePhoneBean.class,
                                    responseResult.getResult().getJSONObject("ct"));
                            // 确保拨打客服电话
                            callPhoneTip(servicePhoneBean.getTel());
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else if (null != responseResult) {
                        ToastHelper.shortShow(MineFragment.this.instance, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(MineFragment.this.instance, "网络不给力");
            }
        });
        request.execute();
    }

    private void callPhoneTip(final String tel) {
        LogUtils.e("gotoSettingAddress: 1111111");
        DialogHelper.showTwoChoiceDialog(instance, "客服电话", tel, "取消", "拨打", null,
                new DialogListener() {
                    @Override
                    public void handleMessage() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 redraws the header through initData with no user; while logged out,
        // that draws the login prompt.
        if (requestCode == 1001) {
            initData(null);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Closes the statistics page session opened in onResume.
        BaiduStatService.onPause(this.instance, "MineFragment");
    }
}
