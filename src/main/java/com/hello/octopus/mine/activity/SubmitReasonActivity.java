/*
 * Collects a written reason from the user and sends either an order rejection or a complaint,
 * depending on the operation type in the launching Intent. initData copies the order id, order
 * status, operation type and complained-about user id from the extras, and the submit button
 * routes to rejectPost or complainPost. Both posts need a login and a reason of at least 20
 * characters, and both go through UpdateOrderHttpService. Its success callback closes any open
 * OrderDetailActivity and shows a dialog that finishes this screen. Umeng events record the submit
 * tap and the screen's destruction, keyed by operation type.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dream.base.BaseActivity;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.mine.UpdateOrderHttpService;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 填写拒绝或投诉原因界面
 */

public class SubmitReasonActivity extends BaseActivity {


    //订单Id
    public static String INTENT_ORDER_ID = "Intent_orderId";
    //订单状态
    public static String INTENT_ORDER_STATUS = "Intent_orderStatus";
    //操作：拒绝/投诉
    public static String INTENT_OPERATION_TYPE = "Intent_operation_type";
    //投诉用户Id
    public static String INTENT_COMPLAIN_USER_ID = "Intent_complain_userId";


    /**
     * Values expected under INTENT_OPERATION_TYPE; onClick and onDestroy branch only on the reject
     * and complain values.
     */
    public static Integer OPERATION_TYPE_reject = 1;
    public static Integer OPERATION_TYPE_complain = 2;
    public static Integer OPERATION_TYPE_finish = 5;//完成订单

    private EditText etComments;

    /**
     * Filled from the Intent in initData; orderId and orderStatus feed the reject request, and
     * complainUserId feeds the complaint.
     */
    private String orderId;
    private String orderStatus;
    /**
     * Stays 0 when the extra is missing, which matches neither reject nor complain, so the submit
     * button then does nothing.
     */
    private Integer operationType;
    private String complainUserId;


    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onPause so the two calls pair up in the statistics.
        BaiduStatService.onResume(instance, "SubmitReasonActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaiduStatService.onPause(instance, "SubmitReasonActivity");
    }

    @Override
    protected void initTitleView(){
        super.initTitleView();
        commonTitleView.setTitle("填写原因");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isShowTitleView(){ return true; }

    @Override
    protected void findViews() {
        // The submit button reports to this activity's onClick, which dispatches on the view id.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        etComments = (EditText) findViewById(R.id.et_comments);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent == null){
            finish();
        }

        orderId = intent.getStringExtra(INTENT_ORDER_ID);
        orderStatus = intent.getStringExtra(INTENT_ORDER_STATUS);
        // A missing operation type defaults to 0 rather than to a valid operation.
        operationType = intent.getIntExtra(INTENT_OPERATION_TYPE,0);
        complainUserId = intent.getStringExtra(INTENT_COMPLAIN_USER_ID);
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_submit_reason;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The two branches differ only in the request sent and the event name; each event
                // is logged right after the post method returns, even if login or validation
                // stopped the request.
                if(operationType == OPERATION_TYPE_reject){ //拒绝
                    //发送拒绝请求，订单为拒绝状态
                    rejectPost();
                    MobclickAgent.onEvent(instance, "REFUSE_RESON_SUBMIT_TOUCH");
                } else if(operationType == OPERATION_TYPE_complain){ //投诉
                    //发送投诉请求
                    complainPost();
                    MobclickAgent.onEvent(instance, "COMPLAINT_RESONSUBMIT_TOUCH");
                }
                break;
        }
    }

    /**
     * Sends a complaint against complainUserId on behalf of the current user, with the typed
     * reason as the complaint text.
     */
    public void complainPost() {
        // When not logged in, opens the login screen and sends nothing; the typed reason stays in
        // the box.
        if(!NotifyCenter.isLogin){
            ActivityRouter.startLoginActivity(instance);
            return;
        }
        String userId = NetBarConfig.getUser().getId();
        String comment = etComments.getText().toString();
        if (StringUtils.isEmpty(comment)) {
            ToastHelper.shortShow(this, "原因不能为空");
        } else if (comment.length() < 20) {
            ToastHelper.shortShow(this, "原因不能少于20字");
        } else {
            UpdateOrderHttpService uohs = new UpdateOrderHttpService(this);
            uohs.setCallBack(new UpdateOrderHttpService.ICallBack() {
                @Override
                public void success(Object obj) {
                    // Closes the order detail screen if one is open, so finishing this screen does
                    // not return to it.
                    if(OrderDetailActivity.instance != null){
                        OrderDetailActivity.instance.finish();
                    }
                    DialogHelper.showRemindDialog(instance, "投诉成功", "确定", new DialogListener() {
                        @Override
                        public void handleMessage() {
                            finish();
                        }
                    });
                }

                @Override
                public void showToast(String msg) {
                    // Messages passed up by the service are shown as given.
                    ToastHelper.shortShow(instance,msg);
                }

                @Override
                public void failure() {
                    // Request-level failure shows a fixed generic text.
                    ToastHelper.shortShow(instance,"请求失败");
                }
            });
            uohs.sendComplainPost(userId,complainUserId,comment);
        }
    }

    /**
     * Rejects the order by sending its id, its status and the reason through
     * sendAccpetOrRejectPost; the login check, validation and callback handling mirror
     * complainPost.
     */
    public void rejectPost() {
        if(!NotifyCenter.isLogin){
            ActivityRouter.startLoginActivity(instance);
            return;
        }
        String comment = etComments.getText().toString();
        if (StringUtils.isEmpty(comment)) {
            ToastHelper.shortShow(this, "原因不能为空");
        } else if (comment.length() < 20) {
            ToastHelper.shortShow(this, "原因不能少于20字");
        } else {
            UpdateOrderHttpService uohs = new UpdateOrderHttpService(this);
            uohs.setCallBack(new UpdateOrderHttpService.ICallBack() {
                @Override
                public void success(Object obj) {
                    if(OrderDetailActivity.instance != null){
                        OrderDetailActivity.instance.finish();
                    }
                    DialogHelper.showRemindDialog(instance, "拒绝成功", "确定", new DialogListener() {
                        @Override
                        public void handleMessage() {
                            finish();
                        }
                    });
                }

                @Override
                public void showToast(String msg) {
                    ToastHelper.shortShow(instance,msg);
                }

                @Override
                public void failure() {
                    ToastHelper.shortShow(instance,"请求失败");
                }
            });
            // orderStatus is forwarded exactly as it was received in the Intent.
            uohs.sendAccpetOrRejectPost(orderId, orderStatus, comment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs a back event for reject and complain screens every time this activity is destroyed,
        // including after a successful submit finishes it.
        if(operationType == OPERATION_TYPE_reject){ //拒绝
            MobclickAgent.onEvent(instance, "REFUSE_RESON_BACK_TOUCH");
        }else if(operationType == OPERATION_TYPE_complain){ //投诉
            MobclickAgent.onEvent(instance, "COMPLAINT_RESONBACK_TOUCH");
        }
    }

}
