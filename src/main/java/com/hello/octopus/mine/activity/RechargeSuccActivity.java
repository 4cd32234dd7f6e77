/*
 * Confirms a finished recharge and credits it on the device: findViews adds the amount from the
 * Intent's "get" extra to the cached user's balance, saves the user through NetBarConfig and sets
 * NotifyCenter.isReCharge. Both buttons finish the leftover payment screens through the static
 * PayZhuaActivity and MyWalletActivity references before finishing this one; tv_particular also
 * opens the particulars screen.
 */
package com.hello.octopus.mine.activity;

import android.view.View;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;

public class RechargeSuccActivity extends BaseActivity {

    TextView tv_pay, tv_balance, tv_surplus, tv_particular, tv_go_main;

    String get = "";

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("充值成功");
    }

    @Override
    protected void findViews() {
        get = getIntent().getStringExtra("get");
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_surplus = (TextView) findViewById(R.id.tv_surplus);
        tv_particular = (TextView) findViewById(R.id.tv_particular);
        tv_go_main = (TextView) findViewById(R.id.tv_go_main);
        tv_pay.setText(get + "鱼豆已到账");
        User user = NetBarConfig.getUser();
        // Each parse failure is ignored on its own. An unparsable balance counts as 0 and an
        // unparsable amount adds nothing: balance "12.5" with get "10" gives 22.5, and balance
        // "abc" with get "10" gives 10.0.
        float locMon = 0;
        try {
            locMon = Float.parseFloat(user.balance);
        } catch (NumberFormatException e) {

        }
        try {
            locMon += Float.parseFloat(get);
        } catch (NumberFormatException e) {

        }
        // Stored as Float text, so a whole amount is saved as, for example, "22.0".
        user.balance = locMon + "";
        tv_balance.setText("钱包余额" + locMon + "鱼豆");
        NetBarConfig.setUser(user);
        NotifyCenter.isReCharge = true;
        tv_particular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.startParticularActivity(instance);
                close();
                finish();
            }
        });
        tv_go_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                finish();
            }
        });
    }

    /**
     * The null checks cover screens that are already gone.
     */
    private void close() {
        if (PayZhuaActivity.payZhuaActivity != null) {
            PayZhuaActivity.payZhuaActivity.finish();
        }
        if (MyWalletActivity.myWallteActivity != null) {
            MyWalletActivity.myWallteActivity.finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_recharge_succ;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
