/*
 * Two switches, one for WeChat and one for Weibo, start from the bind flags of the stored user and
 * let them link or unlink that account. Turning a switch on runs UMeng OAuth, then fetches the
 * platform profile, then posts bindThird with "1" and the account id. Turning it off asks for
 * confirmation and posts bindThird with "0" and an empty id. The switch shows its new state before
 * anything succeeds, so each error, cancel or rejected reply sets it back through setSwitch. A
 * successful reply replaces the stored user, so the flags are current next time. Platforms are
 * coded 2 for WeChat and 3 for Weibo, as ints and as strings.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号绑定.
 */
@Router("bindthird")
public class BindThirdActivity extends BaseActivity {
    private SwitchButton sw_weixin;
    private SwitchButton sw_weibo;
    private UMShareAPI mShareAPI;
    private SHARE_MEDIA share_MEDIA;
    /**
     * Read from NetBarConfig in findViews and replaced by the server's copy after each successful
     * bind or unbind.
     */
    User user;


    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("账号绑定");
    }

    @Override
    protected void findViews() {
        user = NetBarConfig.getUser();
        sw_weixin = (SwitchButton) findViewById(R.id.sw_weixin);
        sw_weibo = (SwitchButton) findViewById(R.id.sw_weibo);

        // 是否绑定微信
        if ("1".equals(user.isBindWechat)) {
            sw_weixin.setChecked(true);
        } else {
            sw_weixin.setChecked(false);
        }
        // 是否绑定微博
        if ("1".equals(user.isBindWeiBo)) {
            sw_weibo.setChecked(true);
        } else {
            sw_weibo.setChecked(false);
        }

        sw_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state read here is the one the click has just produced: checked means the
                // user asked to bind, unchecked means they asked to unbind.
                boolean isChecked = sw_weibo.isChecked();
                if (isChecked) {// 绑定
                    loginByThird(3);
                } else {// 解绑
                    DialogHelper.showTwoChoiceDialog(instance, "解绑", "确定要解除微博绑定？"
                            , "取消", "解绑", new DialogListener() {
                                        @Override
                                        public void handleMessage() {// 取消

                                            // Cancelling the unbind puts the switch back on, since
                                            // no request is sent.
                                            sw_weibo.setChecked(true);
                                        }
                                    },
                            new DialogListener() {
                                @Override
                                public void handleMessage() {// 解绑
                                    // Unbinding sends an empty account id; only isBind and
                                    // loginWay say what to remove.
                                    bindThird("0", "", "3");
                                }
                            });

                }
            }
        });

        sw_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = sw_weixin.isChecked();
                if (isChecked) {// 绑定
                    loginByThird(2);
                } else {// 解绑
                    DialogHelper.showTwoChoiceDialog(instance, "解绑", "确定要解除微信绑定？"
                            , "取消", "解绑", new DialogListener() {
                                        @Override
                                        public void handleMessage() {// 取消

                                            sw_weixin.setChecked(true);
                                        }
                                    },
                            new DialogListener() {
                                @Override
                                public void handleMessage() {// 解绑
                                    bindThird("0", "", "2");
                                }
                            });

                }
            }
        });
    }

    /**
     * 绑定第三方账号
     *
     * @param userName  第三方账号标识
     * @param loginWay  2微信 3微博
     * @param isBind    0取消绑定 1绑定
     */
    public void bindThird(final String isBind, String userName, final String loginWay) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("isBind", isBind);
        // The user id is read again from NetBarConfig rather than from the user field; both hold
        // the same user unless a bind has just replaced it.
        parameter.put("userId", NetBarConfig.getUser().userId);
        parameter.put("userName", userName);
        parameter.put("loginWay", loginWay);
        StringRequest request = new StringRequest(1, Url.bindthird.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class,
                            response);
                    // Code "0" sets the switch to the requested state; any other code or a failed
                    // request puts it back. Any loginWay other than "2" is treated as Weibo.
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        setSwitch(loginWay, "1".equals(isBind));
                        // The reply's result holds the updated user under "user"; saving it keeps
                        // the stored bind flags in step with the switches.
                        user = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult(), "user");
                        NetBarConfig.setUser(user);
                    } else if (responseResult != null) {
                        setSwitch(loginWay, !"1".equals(isBind));
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                setSwitch(loginWay, !"1".equals(isBind));
                ToastHelper.shortShow(instance, "请求失败");
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * "2" selects the WeChat switch; every other code, "3" included, selects the Weibo switch.
     */
    private void setSwitch(String loginWay, boolean checked) {
        if ("2".equals(loginWay)) {
            sw_weixin.setChecked(checked);
        } else {
            sw_weibo.setChecked(checked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so the pending OAuth flow started in loginByThird can
        // receive its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // -1 and 0 are RESULT_OK and RESULT_CANCELED. The cancel toast shows only for request code
        // 1789.
        if (resultCode == -1 && requestCode == 1789) {
            finish();
        } else if (resultCode == 0 && requestCode == 1789) {
            ToastHelper.shortShow(this, "取消绑定手机号，登录失败");
        }
    }

    /**
     * 根据不同平台进行授权登录
     *
     * @param platformType 登录方式
     */
    public void loginByThird(final int platformType) {
        // Maps 1, 2 and 3 to QQ, WeChat and Sina Weibo; any other value leaves share_MEDIA as it
        // was after the last call.
        mShareAPI = UMShareAPI.get(instance);

        switch (platformType) {
            case 1:
                share_MEDIA = SHARE_MEDIA.QQ;
                break;
            case 2:
                share_MEDIA = SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                share_MEDIA = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }
        // Two steps: authorize, then fetch the profile inside onComplete. bindThird is called only
        // when the profile arrives, and an error or cancel at either step turns the switch off.
        mShareAPI.doOauthVerify(instance, share_MEDIA, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastHelper.shortShow(instance, "授权异常");
                setSwitch(String.valueOf(platformType), false);
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String>
                    data) {
                mShareAPI.getPlatformInfo(instance, platform, new UMAuthListener() {
                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        ToastHelper.shortShow(instance, "授权异常arg2" + t.getMessage());
                        setSwitch(String.valueOf(platformType), false);
                    }

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
                        // WeChat supplies the account id as "openid" and Weibo as "uid"; any other
                        // platform type sends no request.
                        switch (platformType) {
                            case 2:
                                bindThird("1", info.get("openid"), "2");
                                break;
                            case 3:
                                bindThird("1", info.get("uid"), "3");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        setSwitch(String.valueOf(platformType), false);
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(instance, "授权取消", Toast.LENGTH_SHORT).show();
                // Uses the same split as setSwitch: 2 is WeChat and everything else is Weibo.
                if (platformType == 2) {
                    sw_weixin.setChecked(false);
                } else {
                    sw_weibo.setChecked(false);
                }
            }
        });
    }

    /**
     * Nothing to load; the switch state is taken from the stored user in findViews.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_bindthird;
    }
}
