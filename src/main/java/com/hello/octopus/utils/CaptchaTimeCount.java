/*
 * Counts down on a verification-code button. While running, it disables the button and shows the
 * seconds left; on finish or reset, it makes the button clickable again with resend or initial
 * text.
 */
package com.hello.octopus.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.hello.octopus.R;

public class CaptchaTimeCount extends CountDownTimer {

    private TextView	validate_btn;
    private Context context;

    public CaptchaTimeCount(long millisInFuture, long countDownInterval, TextView validate_btn, Context context) {
        super(millisInFuture, countDownInterval);
        this.validate_btn = validate_btn;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished)// 计时过程
    {
        validate_btn.setClickable(false);// 防止重复点击
        // Integer division truncates, so 59,800 ms left shows "59s".
        validate_btn.setText(millisUntilFinished / 1000 + "s");// 设置倒计时时间
        validate_btn.setTextColor(Color.parseColor("#bcbcbc"));
        validate_btn.setBackgroundResource(R.drawable.getver_bt_25px);
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        validate_btn.setClickable(true);
        validate_btn.setText(R.string.captcha_btn_resend);
        validate_btn.setTextColor(context.getResources().getColorStateList(R.color.nav_bg_color));
        validate_btn.setBackgroundResource(R.drawable.getver_bt_25px);
    }

    /**
     * Restores the initial label and clickability without touching the timer itself.
     */
    public void reset() {
        validate_btn.setClickable(true);
        validate_btn.setText("获取验证码");
        validate_btn.setTextColor(context.getResources().getColorStateList(R.color.nav_bg_color));
        validate_btn.setBackgroundResource(R.drawable.getver_bt_25px);
    }

}
