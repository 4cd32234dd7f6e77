/*
 * Shows another user's profile page. onCreate reads the target id from the launching intent, binds
 * the views, then posts the viewer id (empty when logged out) and the target id to the profile
 * endpoint. The response fills otherPerson and refreshes the chat library's cached user info.
 * initData then redraws the header, relationship button, up to four pictures and the labels from
 * that object. Clicks, results from the request and settings screens, and NotifyCenter flags read
 * in onResume change otherPerson's relationship or blackState and redraw through initData.
 */
package com.hello.octopus.person;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.activity.ChatActivity;
import com.hello.octopus.person.activity.IdentifyActivity;
import com.hello.octopus.person.activity.OtherSettingActivity;
import com.hello.octopus.person.adapter.GameAdapter;
import com.hello.octopus.person.bean.FilterGame;
import com.hello.octopus.person.bean.OtherPerson;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyGridView;
import com.hello.octopus.view.RoudImageViewWithBorder;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 别人 信息
 */
@Router("other")
public class OtherActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Profile loaded by getData. It is null until the first successful response, which is why
     * onResume checks it before editing blackState.
     */
    public OtherPerson otherPerson = null;
    GameAdapter adapter;
    FrameLayout fr_head;
    ImageView back;
    RoudImageViewWithBorder img_user_head;
    ImageView img_setting, img_sex;
    TextView img_add_otherPerson, img_chat;
    TextView tv_name, tv_status, tv_how_long, tv_has_no_game;
    ImageView img_1, img_2, img_3, img_4;
    MyGridView games_grid;
    List<FilterGame> games;
    /**
     * Set to this in onCreate so the anonymous request listeners and the helper calls can use the
     * activity as their context.
     */
    public OtherActivity activity;
    LinearLayout ll_dy;
    View viewloader_load;
    /**
     * Holds only the avatar URL. initData rebuilds it, and a tap on the avatar passes it to the
     * photo preview.
     */
    private ArrayList<String> imgUrl;
    /**
     * Id of the profile being viewed, taken from the userId2 intent extra. It is also compared
     * with the logged-in user's id to detect one's own page.
     */
    String userId2 = "";
    ImageView iv_withv;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherinfo);
        activity = this;
        // From API 19 up, the window lays out behind the status bar. Making the status bar colour
        // transparent needs API 21, hence the nested check.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // Read before getData, which sends it as the userId2 post parameter.
        userId2 = getIntent().getStringExtra("userId2");
        initView();
        getData();
    }

    /**
     * Wires only the back and avatar clicks. The chat, settings and add-friend listeners are
     * attached in initData, once profile data exists. The adapter shares the games list, so later
     * edits to that list appear after notifyDataSetChanged.
     */
    public void initView() {
        imgUrl = new ArrayList<>();
        fr_head = (FrameLayout) findViewById(R.id.fr_head);
        img_sex = (ImageView) findViewById(R.id.img_sex);
        back = (ImageView) findViewById(R.id.back);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        img_add_otherPerson = (TextView) findViewById(R.id.img_add_friend);
        img_chat = (TextView) findViewById(R.id.img_chat);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_how_long = (TextView) findViewById(R.id.tv_how_long);
        tv_has_no_game = (TextView) findViewById(R.id.tv_has_no_game);
        games_grid = (MyGridView) findViewById(R.id.games_grid);
        img_user_head = (RoudImageViewWithBorder) findViewById(R.id.img_user_head);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_4 = (ImageView) findViewById(R.id.img_4);
        iv_withv = (ImageView) findViewById(R.id.iv_withv);
        img_user_head.setOnClickListener(this);
        viewloader_load = findViewById(R.id.viewloader_load);
        games = new ArrayList<>();
        // activity is assigned in onCreate before initView runs, so the adapter receives a
        // non-null context.
        adapter = new GameAdapter(activity, games);
        games_grid.setAdapter(adapter);
        back.setOnClickListener(this);
    }

    /**
     * Redraws the page from otherPerson. It runs after each load, after an accepted request, after
     * the request and settings results, and from onResume.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initData() {
        // On one's own page the three action controls are hidden. The relationship branch below
        // still sets the add button visible for codes 0, 1 and 2.
        if (NotifyCenter.isLogin && NetBarConfig.getUser().userId.equals(userId2)) {
            img_setting.setVisibility(View.GONE);
            img_add_otherPerson.setVisibility(View.GONE);
            img_chat.setVisibility(View.GONE);
        }
        // Relationship codes drive the button. 0 shows it clickable to start a request, 1 shows it
        // without a listener, 2 shows it clickable to accept through argee, and 3 hides it. Any
        // other value leaves the button as it was.
        if ("0".equals(otherPerson.relationship)) {
            img_add_otherPerson.setVisibility(View.VISIBLE);
            img_add_otherPerson.setText("加好友");
            img_add_otherPerson.setOnClickListener(this);
        } else if ("1".equals(otherPerson.relationship)) {
            img_add_otherPerson.setVisibility(View.VISIBLE);
            img_add_otherPerson.setText("已申请");
            img_add_otherPerson.setOnClickListener(null);
        } else if ("2".equals(otherPerson.relationship)) {
            img_add_otherPerson.setText("同意");
            img_add_otherPerson.setVisibility(View.VISIBLE);
            img_add_otherPerson.setOnClickListener(this);

        } else if ("3".equals(otherPerson.relationship)) {
            img_add_otherPerson.setVisibility(View.GONE);
        }

        // With no background picture, the bundled default drawable is used instead of loading from
        // the network.
        if (StringUtils.isEmpty(otherPerson.bjPic)) {
            fr_head.setBackgroundResource(R.drawable.mine_bg1);
        } else {
            ImageLoaderHelper.displayBgDrawable(otherPerson.bjPic, fr_head);
        }
        // An identity of 1 shows the badge image; any other value hides it.
        if (otherPerson.getIdentity().equals("1")) {
            iv_withv.setVisibility(View.VISIBLE);
        } else {
            iv_withv.setVisibility(View.GONE);
        }

        img_chat.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        ImageLoaderHelper.displayImage(img_user_head, otherPerson.headPic);
        // Cleared before adding so repeated calls keep exactly one URL at index 0, matching the
        // currentImageIndex sent to the preview.
        imgUrl.clear();
        imgUrl.add(0, otherPerson.headPic);
        // A remark name set by the viewer takes precedence over the user's own nickname.
        if (!StringUtils.isEmpty(otherPerson.getFriendRemarkName())) {
            tv_name.setText(otherPerson.getFriendRemarkName());
        } else {
            tv_name.setText(otherPerson.nickName);
        }
        tv_status.setText(otherPerson.recentState);
        // An empty hours value is shown as 0 followed by the hour unit.
        if (StringUtils.isEmpty(otherPerson.useBZYhours)) {
            tv_how_long.setText("0" + "小时");
        } else {
            tv_how_long.setText(otherPerson.useBZYhours + "小时");
        }


        // dyPics is split on semicolons. For example, a;b;c;d;e gives five entries, which are
        // capped to 4, so only the first four are displayed.
        List<String> dy_pic = StringUtils.getList(otherPerson.dyPics, ";");
        int dy_size = dy_pic.size();
        if (dy_size > 4)
            dy_size = 4;

        // Each case reveals and loads the first dy_size image views in order. A size of 0 falls to
        // default and touches no view.
        switch (dy_size) {
            case 1:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1, dy_pic.get(0));
                break;
            case 2:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1, dy_pic.get(0));
                img_2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_2, dy_pic.get(1));
                break;
            case 3:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1, dy_pic.get(0));
                img_2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_2, dy_pic.get(1));
                img_3.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_3, dy_pic.get(2));
                break;
            case 4:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1, dy_pic.get(0));
                img_2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_2, dy_pic.get(1));
                img_3.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_3, dy_pic.get(2));
                img_4.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_4, dy_pic.get(3));
                break;
            default:
                break;

        }

    }

    /**
     * Posts viewer and target ids. On code 0 the userInfo object becomes otherPerson, the chat
     * cache gets the display name, the page is redrawn, blackState is copied and the games array
     * replaces the grid. onResume also calls this when a nickname change is flagged.
     */
    public void getData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId1", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
        parameter.put("userId2", userId2);
        // 1 = POST
        StringRequest request = new StringRequest(1, Url.otherpage.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // An empty body is treated like a network problem and shows the generic toast.
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = ((ResponseResult) JSONUtils.jsonObjectToBean(
                            ResponseResult.class, response));
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        otherPerson = JSONUtils.jsonObjectToBean(OtherPerson.class, responseResult.getResult(), "userInfo");
                        // A missing userInfo stops here, leaving the page and the game grid
                        // unchanged.
                        if (otherPerson == null) {
                            return;
                        }
                        // Applies the same remark-first rule as initData, so the chat cache and
                        // the header show the same name.
                        String name;
                        if (StringUtils.isEmpty(otherPerson.getFriendRemarkName())) {
                            name = otherPerson.getNickName();
                        } else {
                            name = otherPerson.getFriendRemarkName();
                        }
                        // Keyed by getUserIdEn, the same id the chat screen later receives as
                        // targetId.
                        UserInfo userInfo = new UserInfo(otherPerson.getUserIdEn(),
                                name,
                                Uri.parse(otherPerson.getHeadPic()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        if (otherPerson != null)
                            initData();
                        // blackState sits next to userInfo in the result, not inside it, so it is
                        // copied onto the bean separately after initData has run.
                        String blackState = JSONUtils.getJSONString(responseResult.getResult(), "blackState");
                        otherPerson.blackState = blackState;

                        try {
                            // If games is missing or not an array, getJSONArray throws
                            // JSONException and the grid keeps its previous contents.
                            List<FilterGame> filterGames = JSONUtils.jsonArrayToListBean(FilterGame.class, responseResult.getResult().getJSONArray("games"));
                            games.clear();
                            games.addAll(filterGames);
                            // The no-games label is shown only when the new list is empty.
                            if (games.size() == 0) {
                                tv_has_no_game.setVisibility(View.VISIBLE);
                            } else {
                                tv_has_no_game.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Shows the server's message when a result was parsed; otherwise it falls
                        // back to the generic text.
                        ToastHelper.shortShow(activity, responseResult != null ? responseResult.getMsg() : "网络不给力");
                    }
                } else {
                    ToastHelper.shortShow(activity, "网络不给力");
                }
            }

            @Override
            public void onFailure(HttpError e) {
                // Transport failures show the error's own message.
                ToastHelper.shortShow(activity, e.getMessage());
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * Accepts a pending request identified by otherPerson.fsId. On code 0 the relationship becomes
     * 3, which hides the add button on redraw. A non-zero code shows the server message, and an
     * empty response shows nothing.
     */
    private void argee() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("fsId", otherPerson.fsId);
        // 1 = POST
        StringRequest request = new StringRequest(1, Url.agreeapply.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResponse = ((ResponseResult) JSONUtils.jsonObjectToBean(ResponseResult.class, response));
                    if (responseResponse != null && responseResponse.getCode().equals("0")) {
                        otherPerson.relationship = "3";
                        initData();
                    } else if (responseResponse != null) {
                        ToastHelper.shortShow(activity, responseResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(activity, "网络异常，请稍后重试");
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * Reads one-shot flags that other screens set in NotifyCenter. Each flag is reset here so it
     * acts only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NotifyCenter.isAddBlack) {
            NotifyCenter.isAddBlack = false;
            if (otherPerson != null) {
                // Adding to the blacklist maps 2 to 3 and any other value to 1.
                otherPerson.blackState = "2".equals(otherPerson.blackState) ? "3" : "1";
                initData();
            }
        }
        if (NotifyCenter.isHasNickName) {
            // Reloads from the server instead of editing locally, so the new remark name comes
            // back in the response.
            getData();
            NotifyCenter.isHasNickName = false;
        }
        if (NotifyCenter.isRemoveBlack) {
            NotifyCenter.isRemoveBlack = false;
            if (otherPerson != null) {
                // Removing reverses the add mapping: 1 becomes 0 and 3 becomes 2. Other values are
                // left unchanged.
                if ("1".equals(otherPerson.blackState)) {
                    otherPerson.blackState = "0";
                } else if ("3".equals(otherPerson.blackState)) {
                    otherPerson.blackState = "2";
                }
                initData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every click, back included, sends a logged-out user to the login screen instead.
        if (!NotifyCenter.isLogin) {
            ActivityRouter.startLoginActivity(activity);
        } else {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.img_add_friend:
                    // Code 0 opens the request screen with request code 100, and code 2 accepts
                    // directly. Other codes do nothing, consistent with initData removing the
                    // listener for 1.
                    if ("0".equals(otherPerson.relationship)) {
                        Intent intent = new Intent(activity, IdentifyActivity.class);
                        intent.putExtra("userId", otherPerson.userId);
                        startActivityForResult(intent, 100);
                    } else if ("2".equals(otherPerson.relationship)) {
                        argee();
                    }
                    break;
                case R.id.img_chat:
                    // This UserInfo uses the plain nickname, whereas getData prefers the remark
                    // name.
                    UserInfo userInfo = new UserInfo(otherPerson.userIdEn,
                            otherPerson.nickName,
                            Uri.parse(otherPerson.headPic));
                    RongYunConnectUtils.setUserInfo(userInfo);
                    Intent intent = new Intent(activity, ChatActivity.class);
                    Log.e("11111111111111", "onClick: " + otherPerson.getUserIdEn());
                    intent.putExtra("targetId", otherPerson.getUserIdEn());
                    intent.putExtra("title", otherPerson.nickName);
                    intent.putExtra("userId", otherPerson.getUserId());
                    intent.putExtra("relationship", otherPerson.getRelationship());
                    startActivity(intent);
                    break;
                case R.id.img_setting:
                    Intent intent1 = new Intent(activity, OtherSettingActivity.class);
                    intent1.putExtra("userId", otherPerson.getUserId());
                    // Request code 1234: an OK result resets the relationship to 0 in
                    // onActivityResult.
                    startActivityForResult(intent1, 1234);
                    break;
                case R.id.img_user_head:
                    Intent intent2 = new Intent(activity, PhotoPreviewActivity.class);
                    // Index 0 is the only entry, because imgUrl holds just the avatar.
                    intent2.putExtra("currentImageIndex", 0);
                    intent2.putStringArrayListExtra("fileList", imgUrl);
                    startActivity(intent2);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK changes state, so a cancelled screen leaves the button as it was. 1234
        // from settings sets 0, 100 from the request screen sets 1, and both then redraw.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1234) {
                otherPerson.relationship = "0";
                initData();
            } else if (requestCode == 100) {
                otherPerson.relationship = "1";
                initData();
            }
        }
    }
}
