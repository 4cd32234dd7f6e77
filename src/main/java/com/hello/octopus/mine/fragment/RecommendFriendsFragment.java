/*
 * Shows the signed-in user's invite QR code and lets the user share an invite link to WeChat
 * friends or Moments. The share link is built from the user's userId and kept in shareUrl. The QR
 * image comes from a request to the QR-code endpoint that sends the user's id field. A click on
 * the recommend text opens a two-choice share dialog when logged in, or the login screen
 * otherwise. Each choice stores its platform in share_MEDIA and then calls share_Third, which
 * reads that field and shareUrl to build the web card and pass it to the share library.
 */
package com.hello.octopus.mine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.base.BaseFragment;
import com.dream.base.common.Md5Util;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

/**
 * 二维码邀请好友界面
 */
public class RecommendFriendsFragment extends BaseFragment  implements View.OnClickListener{
    private ImageView iv_erweima;
    private TextView tv_recommend;
    private TextView tv_rules;

    /**
     * Platform for the next share. Each dialog choice writes it immediately before calling
     * share_Third, which reads it to choose a branch, so it must be set first.
     */
    private SHARE_MEDIA share_MEDIA;

    @Override
    protected int setViewLayout() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void findViews(View view) {
        // Builds shareUrl from getUserId, which is a different field from the getId that the QR
        // request sends. An empty id leaves shareUrl as "" and shows a toast instead.
        getShareUrl(NetBarConfig.getUser().getUserId());
        iv_erweima = view.findViewById(R.id.iv_erweima);

        tv_recommend = view.findViewById(R.id.tv_recommend);
        tv_recommend.setOnClickListener(this);

        tv_rules = view.findViewById(R.id.tv_rule);
        tv_rules.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        getData();

    }

    /**
     * Requests the QR code for the current user and loads the returned qrCodeUrl into iv_erweima.
     * A result code of "0" is success, and any other parsed code shows the server message as a
     * toast. An empty body, an unparsed body or a network failure leaves the image as it is.
     */
    private void getData() {
        HashMap<String,String> parameter = new HashMap<>();
        parameter.put("userId",NetBarConfig.getUser().getId());
        StringRequest request =new StringRequest(1,
                Url.getQRCODE.getUrl(),
                new StringRequesetListener(){

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class,
                                    response);
                            if (responseResult != null && responseResult.getCode().equals("0")) {
                                String path = JSONUtils.getJSONString(responseResult.getResult(),"qrCodeUrl");
                                ImageLoaderHelper.displayImage(iv_erweima,path);
                            } else if (responseResult != null) {
                                ToastHelper.shortShow(instance, responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {

                    }
                });
        request.setPostParameters(parameter);
        request.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Shares only when NotifyCenter.isLogin is true; otherwise the user is sent to the
            // login screen and nothing is shared.
            case R.id.tv_recommend:
                //分享
                if (NotifyCenter.isLogin) {
                    // The first listener is the WeChat-friend choice and the second is the Moments
                    // choice; both pass the same invite text.
                    DialogHelper.shareDialog(instance, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                //微信好友
                                share_MEDIA=SHARE_MEDIA.WEIXIN;
                                share_Third("网吧赛事活动小助手。" +
                                        "随时查看最新赛事活动，报名、订座，既可结交朋友还有各种奖励可以拿哟!");
                            }
                        }, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                //微信朋友圈
                                share_MEDIA=SHARE_MEDIA.WEIXIN_CIRCLE;
                                share_Third("网吧赛事活动小助手。" +
                                        "随时查看最新赛事活动，报名、订座，既可结交朋友还有各种奖励可以拿哟!");
                            }
                        });
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
                break;
            default:
                break;
        }

    }


    /** 第三方分享 */
    private void share_Third(String share_content) {
        // Builds and sends one share for the platform held in share_MEDIA; the callback only
        // reports the outcome as toasts. Every branch leaves umWeb holding a web card linking to
        // shareUrl, titled with the user's nickname plus fixed text and described by
        // share_content, and that card is attached and shared at the end. Of the two platforms the
        // dialog sets, WEIXIN takes the final else branch, which also sets fallback text, and
        // WEIXIN_CIRCLE takes its own branch with only the card.
        final ShareAction share=new ShareAction(instance);
        share.setPlatform(share_MEDIA);

        share.setCallback(new UMShareListener(){

            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

                Toast.makeText(instance, "分享完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                Toast.makeText(instance, "分享错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

                Toast.makeText(instance, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });

        String img_url="";
        // shareUrl is read when share_Third runs, so the card links to whatever getShareUrl last
        // stored, which is the empty string if the id was empty.
        String click_url= shareUrl;


        if(share_MEDIA==SHARE_MEDIA.SINA){
            share.withText("您的好友邀请您一起玩“友娱”" + "\u00a0· " + share_content + shareUrl);
            share.withMedia(new UMImage(instance,img_url));

            share.share();

            umWeb = new UMWeb(click_url);
            umWeb.setTitle(NetBarConfig.getUser().getNickName() + "邀请你一起玩“友娱”");
            umWeb.setDescription(share_content);
            UMImage image = new UMImage(instance, img_url);
            umWeb.setThumb(image);
        }else if(share_MEDIA == SHARE_MEDIA.WEIXIN_CIRCLE){
            umWeb = new UMWeb(click_url);
            umWeb.setTitle(NetBarConfig.getUser().getNickName() + "邀请你一起玩“友娱”");
            UMImage image = new UMImage(instance, img_url);
            umWeb.setThumb(image);
            umWeb.setDescription(share_content);
        }else if(share_MEDIA == SHARE_MEDIA.QZONE){

            share.withText("您的好友邀请您一起玩“友娱”");
            share.withMedia(new UMImage(instance,img_url));
            share.share();

            umWeb = new UMWeb(click_url);
            umWeb.setTitle(NetBarConfig.getUser().getNickName() + "邀请你一起玩“友娱”");
            UMImage image = new UMImage(instance, img_url);
            umWeb.setThumb(image);
            umWeb.setDescription(share_content);

        }else{
            share.withText("我得邀请你一起玩“友娱”");
            share.withMedia(new UMImage(instance,img_url));

            umWeb = new UMWeb(click_url);
            umWeb.setTitle(NetBarConfig.getUser().getNickName() + "邀请你一起玩“友娱”");
            UMImage image = new UMImage(instance, img_url);
            umWeb.setThumb(image);
            umWeb.setDescription(share_content);
        }

        // umWeb is assigned in every branch above, so a card is attached for any platform value.
        share.withMedia(umWeb);
        share.share();


    }
    /**
     * Holds the web card built by the latest share_Third call; each call rebuilds it.
     */
    UMWeb umWeb;
    private String shareUrl = "";
    /** 获取分享的url地址 */
    private void getShareUrl(String id) {


        // Builds shareUrl as the share_app path on the dev (QA) host or the release host, with
        // userId=<id> and a sign parameter. The sign is the lowercase MD5 of "userId=" + id
        // followed by a fixed suffix. The two branches differ only in host, so a change to the
        // path or the sign scheme must be made in both.
        if (!StringUtils.isEmpty(id)) {
            if (AppConstants.isDev) {
                shareUrl = AppConstants.HOST_NAME_QA + "/common/share_app?userId=" + id;
                shareUrl = shareUrl + "&sign=" + Md5Util.encodeLowerCase("userId="+id + "SIGN_SALT_PLACEHOLDER");
            } else {
                shareUrl = AppConstants.HOST_NAME + "/common/share_app?userId=" + id;
                shareUrl = shareUrl + "&sign=" + Md5Util.encodeLowerCase("userId="+id + "SIGN_SALT_PLACEHOLDER");
            }
        } else {
            ToastHelper.shortShow(instance,"Id为空");
        }
    }
}
