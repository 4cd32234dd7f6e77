/*
 * Settings screen that offers logout with a confirmation dialog, clears Fresco's image caches and
 * shows the main disk cache size. Its rows open bind-account, apply-enter, user-agreement and
 * pay-password screens. The logout button and the pay-password row are shown or hidden from the
 * login flag and the stored user's pay-password flag. Logout clears the stored user and the login
 * flag, resets the push alias, and changes views of the main screen through static fields before
 * closing.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.base.widget.MainTitleView;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JPushUtils;
import com.hello.octopus.utils.ToastHelper;

import java.text.DecimalFormat;

@Router("setting")
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Button logout;
    private LinearLayout ll_bind_third;
    private TextView tv_cache_size;
    private LinearLayout managerRa;
    private LinearLayout updatePayPwd;
    private LinearLayout ll_setting_agreement;
    private LinearLayout ll_setting_apply_enter;


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("\u8bbe\u7f6e");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // The logout steps below run only when the dialog calls back the listener passed
                // last.
                DialogHelper.showTwoChoiceDialog(instance, "\u9000\u51fa\u767b\u5f55",
                        "\u786e\u5b9a\u8981\u9000\u51fa\u767b\u5f55\u5417?", "\u53d6\u6d88", "\u786e\u5b9a",
                        null, new DialogListener() {

                            @Override
                            public void handleMessage() {
                                // The stored user and the login flag are cleared first, so any
                                // screen that checks NotifyCenter.isLogin afterwards treats the
                                // user as logged out.
                                NetBarConfig.clearUser();
                                NotifyCenter.isLogin = false;
                                JPushUtils.setMsgSetAlias("");
                                // Views of the main screen are reached through static fields and
                                // changed right here.
                                MainTitleView.iv_contants.setVisibility(View.INVISIBLE);
                                MainTitleView.order_collet.setVisibility(View.INVISIBLE);
                                // Both the fragment and its view are null-checked, so logout still
                                // completes when either one has not been set.
                                if (MainActivity.mainActivity.mMessageFragment != null && MainActivity.mainActivity.mMessageFragment.ll_unlogin != null) {
                                    MainActivity.mainActivity.mMessageFragment.ll_unlogin.setVisibility(View.VISIBLE);
                                }
                                finish();
                            }
                        });
                break;
            // The row with id setting_manager_address starts the cache clear.
            case R.id.setting_manager_address:
                clearCache();
                break;
            case R.id.setting_bind_acount:
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startBindThirdActivity(instance);
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
                break;
            case R.id.setting_apply_enter:
                ActivityRouter.startApplyEnterActivity(instance);
                break;
            case R.id.setting_agreement:
                ActivityRouter.startUserAgreementActivity(instance);
                break;
            // Only this row opens its screen with an explicit Intent; the other rows go through
            // ActivityRouter.
            case R.id.setting_update_paypassword:
                if (NotifyCenter.isLogin) {
                    Intent intent = new Intent(instance, UpdatePayPwdActivity.class);
                    startActivity(intent);
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Fresco's clearCaches empties its memory and disk caches. The size is read again after a
     * fixed 2000 ms delay, on the looper of the thread that creates the Handler.
     */
    private void clearCache() {
        ToastHelper.shortShow(instance, "\u6b63\u5728\u6e05\u7406...");
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();
        // refresh the shown size after two seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCacheSize();
            }
        }, 2000);
    }

    @Override
    protected void findViews() {
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        logout = (Button) findViewById(R.id.btn_logout);
        ll_bind_third = (LinearLayout) findViewById(R.id.setting_bind_acount);
        ll_setting_agreement = (LinearLayout) findViewById(R.id.setting_agreement);
        ll_setting_apply_enter = (LinearLayout) findViewById(R.id.setting_apply_enter);
        ll_setting_apply_enter.setOnClickListener(this);
        ll_setting_agreement.setOnClickListener(this);
        ll_bind_third.setOnClickListener(this);
        logout.setOnClickListener(this);
        managerRa = (LinearLayout) findViewById(R.id.setting_manager_address);
        managerRa.setOnClickListener(this);
        updatePayPwd = (LinearLayout) findViewById(R.id.setting_update_paypassword);
        updatePayPwd.setOnClickListener(this);
        // The logout button is shown only while the user is logged in.
        if (NotifyCenter.isLogin) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

        // The pay-password row is shown for flag "1" and hidden for "0". Any other value leaves
        // the layout's default visibility.
        if (NotifyCenter.isLogin && NetBarConfig.getUser() != null) {
            if (NetBarConfig.getUser().getIsSetPayPassword().equals("1")) {
                updatePayPwd.setVisibility(View.VISIBLE);
            } else if (NetBarConfig.getUser().getIsSetPayPassword().equals("0")) {
                updatePayPwd.setVisibility(View.GONE);
            }
        }

        // The size is shown once when the screen loads, and again after each cache clear.
        showCacheSize();
    }

    // shows the size of Fresco's main disk cache in B, KB or MB
    private void showCacheSize() {
        // The KB and MB figures come from float division and are rounded to two decimals.
        // Example: 1,572,864 bytes gives 1536 KB and 1.5 MB, shown as "1.5MB". 1,500 bytes
        // gives "1.46KB", and 800 bytes gives "800B".
        long cacheSize = Fresco.getImagePipelineFactory().getMainDiskStorageCache().getSize();
        // Zero or a negative size shows fixed text and skips the unit maths.
        if (cacheSize <= 0) {
            tv_cache_size.setText("0.00B");
        } else {
            float cacheSizeTemp1 = changToTwoDecimal(cacheSize / 1024f);
            float cacheSizeTemp2 = changToTwoDecimal(cacheSize / 1024f / 1024f);

            // The thresholds test the rounded values. So 1,020 bytes gives 0.996 KB, which rounds
            // to 1.0 and shows as "1.0KB" rather than "1020B".
            if (cacheSizeTemp1 < 1) {
                tv_cache_size.setText(cacheSize + "B");
            } else if (cacheSizeTemp1 >= 1 && cacheSizeTemp2 < 1) {
                tv_cache_size.setText(cacheSizeTemp1 + "KB");
            } else if (cacheSizeTemp2 >= 1) {
                tv_cache_size.setText(cacheSizeTemp2 + "MB");
            }
        }
    }

    // rounds to two decimal places
    private float changToTwoDecimal(float in) {
        // DecimalFormat rounds half-even by default. Parsing the text back into a float drops
        // trailing zeros, so 1.50 shows as 1.5.
        DecimalFormat df = new DecimalFormat("0.00");
        String out = df.format(in);
        float result = Float.parseFloat(out);
        return result;
    }
}
