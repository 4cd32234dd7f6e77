/*
 * Shows one package-meal order that arrives as the Serializable extra "order". It lists the bar
 * name and address, meal title, description, price and cover image, then the order number,
 * creation time and payment method. The order's tpoState decides which actions appear: "1" offers
 * the unlock-password dialog and a refund request, "-2" and "-3" show a refunding or refunded
 * stamp, and any other or missing state hides all of them. onResume checks a shared NotifyCenter
 * flag and, when it is set, switches the screen to the refunding look and resets the flag.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.hello.octopus.R;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.mine.bean.FoodOrder;
import com.hello.octopus.order.activity.ApplyRefundActivity;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;

/**
 * 套餐订单详情
 */
public class FoodOrderDetailActivity extends BaseActivity {

    TextView tv_net_name;
    TextView tv_net_loc;
    TextView tv_food_name;
    TextView tv_food_descrip;
    TextView tv_food_price;
    ImageView iv_food;
    TextView tv_see_pwd;
    TextView tv_apply_refund;
    TextView tv_order_No;
    TextView tv_order_time;
    TextView tv_order_pay_way;
    TextView tv_order_price;
    ImageView iv_status;

    /**
     * Null when the intent carries no "order" extra; both click handlers check it, so taps then do
     * nothing.
     */
    FoodOrder foodOrder;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("订单详情");
    }

    @Override
    protected void findViews() {
        tv_net_name = (TextView) findViewById(R.id.tv_net_name);
        tv_net_loc = (TextView) findViewById(R.id.tv_net_loc);
        tv_food_name = (TextView) findViewById(R.id.tv_food_name);
        tv_food_descrip = (TextView) findViewById(R.id.tv_food_descripe);
        tv_food_price = (TextView) findViewById(R.id.tv_food_price);
        iv_food = (ImageView) findViewById(R.id.img_food);

        tv_see_pwd = (TextView) findViewById(R.id.tv_seepwd);
        tv_apply_refund = (TextView) findViewById(R.id.tv_apply_refund);

        tv_order_No = (TextView) findViewById(R.id.tv_order_no);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_pay_way = (TextView) findViewById(R.id.tv_order_pay_way);
        tv_order_price = (TextView) findViewById(R.id.tv_order_money);
        iv_status = (ImageView) findViewById(R.id.image_status);

        tv_see_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foodOrder != null) {
                    // The dialog shows the order's unlock password with a prompt to present it to
                    // staff; null is passed for the dialog's listener.
                    DialogHelper.showUnlockPswDialog(instance, "请向工作人员出示套餐密码", foodOrder.getTpoUnLockPwd(), null);
                }
            }
        });
        tv_apply_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foodOrder != null) {
                    Intent intent = new Intent(instance, ApplyRefundActivity.class);
                    // Only the tpoId is handed to ApplyRefundActivity; the refund screen gets no
                    // other order fields.
                    intent.putExtra("tpoId", foodOrder.getTpoId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {

        foodOrder = (FoodOrder) getIntent().getSerializableExtra("order");
        if (foodOrder != null) {
            tv_net_name.setText(foodOrder.getBarName());
            tv_net_loc.setText(foodOrder.getBarAddress());

            tv_food_name.setText(foodOrder.getTpoTpTitle());
            // Prices are shown as the raw tpoPrice with the "鱼豆" unit appended, both here and in
            // the order section.
            tv_food_price.setText(foodOrder.getTpoPrice() + "鱼豆");
            tv_food_descrip.setText(foodOrder.getTpoTpDescrip());
            ImageLoaderHelper.displayImage(iv_food, foodOrder.getTpoTpCover());

            tv_order_No.setText(foodOrder.getTpoOrderNo());
            tv_order_price.setText(foodOrder.getTpoPrice() + "鱼豆");
            // The creation date is formatted by SeatOrderDetailActivity.getStrTime; concatenating
            // with "" turns the result into a String for setText.
            tv_order_time.setText("" + SeatOrderDetailActivity.getStrTime(foodOrder.getTpoCreateDate()));
            // The payment method is always shown as balance, whatever the order holds.
            tv_order_pay_way.setText("余额");

        }

        // Every branch sets all three action views, so their visibility never depends on the
        // layout defaults.
        if (foodOrder != null && !StringUtils.isEmpty(foodOrder.getTpoState())) {
            // State "1" is the unused order, which shows the password and refund actions and no
            // stamp.
            if (foodOrder.getTpoState().equals("1")) {
                tv_see_pwd.setVisibility(View.VISIBLE);
                tv_apply_refund.setVisibility(View.VISIBLE);
                iv_status.setVisibility(View.GONE);
            } else if (foodOrder.getTpoState().equals("2")) {//已使用
                tv_see_pwd.setVisibility(View.GONE);
                tv_apply_refund.setVisibility(View.GONE);
                iv_status.setVisibility(View.GONE);
            } else if (foodOrder.getTpoState().equals("-2")) {//退款中
                tv_see_pwd.setVisibility(View.GONE);
                tv_apply_refund.setVisibility(View.GONE);
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.refunding);

            } else if (foodOrder.getTpoState().equals("-3")) {//已退款
                tv_see_pwd.setVisibility(View.GONE);
                tv_apply_refund.setVisibility(View.GONE);

                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.refund);
            } else {
                tv_apply_refund.setVisibility(View.GONE);
                tv_see_pwd.setVisibility(View.GONE);
                iv_status.setVisibility(View.GONE);
            }
        }else{
            tv_apply_refund.setVisibility(View.GONE);
            tv_see_pwd.setVisibility(View.GONE);
            iv_status.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //申请退款
        if (NotifyCenter.ishasapplyrefund) {
            // When the shared refund flag is set, this overrides whatever initData chose and shows
            // the refunding stamp with both actions hidden.
            tv_apply_refund.setVisibility(View.GONE);
            tv_see_pwd.setVisibility(View.GONE);
            iv_status.setVisibility(View.VISIBLE);
            iv_status.setImageResource(R.drawable.refunding);
            // Resetting the flag means the refunding look is applied once, not again on a later
            // resume.
            NotifyCenter.ishasapplyrefund = false;
        }
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_foodorderdetail;
    }
}
