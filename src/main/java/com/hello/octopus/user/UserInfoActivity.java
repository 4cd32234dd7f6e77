/*
 * Shows and edits the signed-in user's own profile. The User comes from NetBarConfig and its
 * cached fields are drawn at once. A post to the mypage endpoint then fills in the privacy label,
 * background, hours, up to four dynamic pictures and the game grid. Nickname and sex edits change
 * the label and the in-memory User right away, then post the change. On success the server's user
 * object replaces otherPerson and is stored back through NetBarConfig; on a request failure the
 * saved prior value comes back. Picked photos pass through one shared GalleryFinal callback and
 * are uploaded as OkHttp multipart requests. Results from the games and privacy screens return by
 * request codes 1876 and 1877.
 */
package com.hello.octopus.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.dream.base.common.StringUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.App;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.person.adapter.GameAdapter;
import com.hello.octopus.person.bean.FilterGame;
import com.hello.octopus.utils.BitmapUtils;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyGridView;
import com.hello.octopus.view.RoudImageViewWithBorder;
import com.hello.octopus.view.scrollview_pull.PullableScrollView;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * The activityrouter Router annotation registers this screen under the route name userinfo.
 */
@Router("userinfo")
public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Points at this instance so anonymous listeners and callbacks can use it as their Context.
     */
    public UserInfoActivity activity;
    /**
     * Set from NetBarConfig.getUser() in onCreate and read for ids by every request. The success
     * callbacks of saveHeadPic, savePic, saveSex and saveName replace it with the User parsed from
     * the server reply.
     */
    public User otherPerson = null;
    String userId2 = "";
    /**
     * Sent to ShowJurisdictionActivity as the type extra. It is overwritten by the parsed
     * showJurisdiction in initData and by that screen's result in onActivityResult.
     */
    int type = 1;//1 向好友公开   2 向所有人公开   3 不公开
    MyGridView games_grid;
    /**
     * The adapter holds this same list, so getData clears and refills it in place rather than
     * assigning a new one. It is also passed whole to ChooseGamesActivity.
     */
    ArrayList<FilterGame> games;
    GameAdapter adapter;
    LinearLayout ll_dy;

    RoudImageViewWithBorder img_user_head;
    PullableScrollView scrollView;
    FrameLayout fr_head;
    FrameLayout fr_title;
    //是否是认证用户
    ImageView iv_withv;
    ImageView back;

    View viewloader_load;

    private TextView mine_games;//选择喜欢的游戏
    private TextView tv_nick_name, tv_sex, tv_show_net;
    // 获取男女
    private RadioButton rb_nan, rb_nv;

    /**
     * Four slots for dynamic pictures. initData makes the first N of them visible and loads them,
     * with N capped at 4.
     */
    ImageView img_1;
    ImageView img_2;
    ImageView img_3;
    ImageView img_4;
    TextView tv_how_long;
    private TextView tv_has_no_game;

    /**
     * Built in initView with camera, edit and rotate disabled. The same config is reused for every
     * camera and gallery open.
     */
    private FunctionConfig functionConfig;

    /**
     * Captured just before the sex is changed, so saveSex's failure handler can restore both the
     * User field and the label.
     */
    private String sexBeforeSave;
    /**
     * Captured before the nickname is changed, so saveName's failure handler can restore it.
     */
    private String nickNameBeforeSave;


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        activity = this;
        // On KitKat and later the layout extends under the status bar. On Lollipop and later the
        // status bar colour is set to 0, which is fully transparent ARGB, so the header background
        // shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar     
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               window.setStatusBarColor(0);
            }
        }
        // This must run before initView, which reads otherPerson's head picture, sex, nickname and
        // mobile straight away.
        otherPerson= NetBarConfig.getUser();
        Log.e("121212121212", "onCreate: "+otherPerson.getHeadPic() );
        initView();
        // getData runs after initView because its response handler writes into views and the
        // adapter that initView creates.
        getData();
        scrollView.setScrollViewListener(new PullableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The title bar turns white once the vertical scroll offset passes 600 px and is
                // transparent at or below it. For example, y=601 gives white and y=600 gives
                // transparent.
                if (y > 600) {
                    fr_title.setBackgroundColor(Color.WHITE);
                } else {
                    fr_title.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

    }


    /**
     * Binds every view, sends clicks to this class's onClick, builds the photo config and draws
     * the locally cached user before any network data arrives.
     */
    public void initView() {

        fr_head = (FrameLayout) findViewById(R.id.fr_head);
        scrollView = (PullableScrollView) findViewById(R.id.scrollView_info);
        fr_title = (FrameLayout) findViewById(R.id.fr_title);
        tv_has_no_game = (TextView) findViewById(R.id.tv_has_no_game);
        tv_show_net = (TextView) findViewById(R.id.tv_show_net);
        mine_games = (TextView) findViewById(R.id.mine_games);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        img_user_head = (RoudImageViewWithBorder) findViewById(R.id.img_head);
        iv_withv = (ImageView) findViewById(R.id.iv_withv);
        tv_nick_name.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_show_net.setOnClickListener(this);
        mine_games.setOnClickListener(this);
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(false)
                .setEnableEdit(false)
                .setEnableRotate(false)
                .build();

        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_4 = (ImageView) findViewById(R.id.img_4);
        back = (ImageView) findViewById(R.id.back);

        tv_how_long = (TextView) findViewById(R.id.tv_how_long);
        ll_dy = (LinearLayout) findViewById(R.id.ll_dy);
        ll_dy.setOnClickListener(this);

        games_grid = (MyGridView) findViewById(R.id.games_grid);
        viewloader_load = findViewById(R.id.viewloader_load);


        // Starts empty; the grid only shows games after getData's response refills this list.
        games = new ArrayList<FilterGame>();
        adapter = new GameAdapter(activity, games);
        games_grid.setAdapter(adapter);
        back.setOnClickListener(this);

        //初始化自己的一些东西
        ImageLoaderHelper.displayHeaderImage(activity, false, otherPerson.userId, img_user_head, otherPerson.headPic);

        img_user_head.setOnClickListener(this);
        // Only the string "1" shows 男; any other value, null included, shows 女. showRemindDialog
        // and saveSex's rollback use the same rule.
        if ("1".equals(otherPerson.sex)) {
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }

        // Falls back to the mobile number when the nickname is empty. saveName's failure path
        // repeats this fallback.
        if (StringUtils.isEmpty(otherPerson.getNickName())) {
            tv_nick_name.setText(otherPerson.getMobile());
        } else {
            tv_nick_name.setText(otherPerson.getNickName());
        }


        // A long press on the header offers camera or gallery. The camera choice first checks the
        // CAMERA permission and, if it is missing, requests it with code 6;
        // onRequestPermissionsResult then opens the camera once the permission is granted.
        fr_head.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogHelper.showTakePicturePopupWindow(activity, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        //拍照
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 6);
                        } else {
                            // Camera and gallery picks here both use request code 1222. Since that
                            // is not 1221, the shared callback sends the photo to savePic as a
                            // background.
                            GalleryFinal.openCamera(1222, functionConfig, mOnHanlderResultCallback);
                        }
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        //相册
                        GalleryFinal.openGallerySingle(1222, functionConfig, mOnHanlderResultCallback);
                    }
                });

                return false;
            }
        });

    }


    /**
     * Applies the fetched User to the screen: privacy label, background, usage hours and dynamic
     * pictures.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initData(User user) {
        otherPerson.showJurisdiction = user.showJurisdiction;
        // Integer.parseInt throws NumberFormatException if showJurisdiction is null or not
        // numeric. A number outside 1–3 updates type but leaves the label unchanged.
        type = Integer.parseInt(user.showJurisdiction);
        switch (type) {
            case 1:
                tv_show_net.setText("向好友公开");
                break;
            case 2:
                tv_show_net.setText("向所有人公开");
                break;
            case 3:
                tv_show_net.setText("不公开");
                break;
        }
        // An empty bjPic falls back to the bundled mine_bg1 drawable; otherwise the remote image
        // is loaded into the header.
        if (StringUtils.isEmpty(user.bjPic)) {
            fr_head.setBackgroundResource(R.drawable.mine_bg1);
        } else {
            ImageLoaderHelper.displayBgDrawable(user.bjPic, fr_head);
        }

        tv_how_long.setText(user.useBZYhours + "小时");

        // dyPics is split on ";" and the count is clamped to 4. For example, "a;b;c;d;e" gives 5,
        // clamped to 4, so all four slots fill. A count of 0 matches no case and touches no slot.
        List<String> dy_pic = StringUtils.getList(user.dyPics, ";");
        int dy_size = dy_pic.size();
        if (dy_size > 4) {
            dy_size = 4;
        }
        // Each case fills slots 1 through N in order, so the picture at list index i always goes
        // to img_(i+1).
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
        }
    }

    /**
     * Posts otherPerson.getId() as userId to the mypage endpoint and feeds the reply to initData
     * and the game grid.
     */
    public void getData() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", otherPerson.getId());
        StringRequest request = new StringRequest(1, Url.mypage.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // Only result code "0" counts as success. Any other code, or an unparseable
                    // reply, is dropped without a message.
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        // The user object sits under the userInfo key of the result. initData runs
                        // only when it parses to a non-null User.
                        User user = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult(), "userInfo");//获取用户信息
                        if (user != null) {
                            initData(user);
                        }
                        try {
                            // If the games array is missing, the JSONException is caught and the
                            // previous list stays as it was.
                            List<FilterGame> filterGames = JSONUtils.jsonArrayToListBean(FilterGame.class, responseResult.getResult().getJSONArray("games"));//获取游戏列表
                            games.clear();
                            games.addAll(filterGames);
                            // The no-game hint is shown for an empty list and hidden otherwise,
                            // before the adapter is told to redraw.
                            if (games.size() == 0) {
                                tv_has_no_game.setVisibility(View.VISIBLE);
                            } else {
                                tv_has_no_game.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            // A failed load is ignored, so the screen keeps the values drawn from NetBarConfig.
            @Override
            public void onFailure(HttpError e) {

            }

        });
        request.setPostParameters(parameter);
        request.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_head:
                // Tapping the head opens the gallery through SUtils with the same shared result
                // callback.
                SUtils.openGallerySingle(this, functionConfig, mOnHanlderResultCallback);
                break;

            case R.id.mine_games:
                Intent intent2 = new Intent(activity, ChooseGamesActivity.class);
                // The current game list goes to the chooser. When it returns with RESULT_OK,
                // onActivityResult reloads everything through getData instead of reading returned
                // data.
                intent2.putExtra("games", games);
                startActivityForResult(intent2, 1876);
                break;
            case R.id.tv_nick_name:
                // The edit dialog passes its text through NetBarConfig under key et_content_. The
                // handler reads that text, then overwrites the key with an empty string.
                DialogHelper.editDialog("修改昵称", "请输入您的昵称", 1, activity, new DialogListener() {

                    @Override
                    public void handleMessage() {
                        String cont = NetBarConfig.getString("et_content_");
                        NetBarConfig.putString("et_content_", "");
                        // The label and the in-memory user change before the server answers;
                        // saveName reverts them if the request fails.
                        nickNameBeforeSave = otherPerson.getNickName();
                        tv_nick_name.setText(cont);
                        otherPerson.setNickName(cont);
                        saveName(cont);
                    }
                });
                break;
            case R.id.tv_sex:
                showRemindDialog();
                break;

            case R.id.tv_show_net:
                Intent intent = new Intent(activity, ShowJurisdictionActivity.class);
                // The current privacy type is passed to the chooser; the chosen value comes back
                // under the same extra name with request code 1877.
                intent.putExtra("type", type);
                startActivityForResult(intent, 1877);
                break;

        }
    }


    //动态权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 6 matches the camera permission request made from the long-press menu. An empty
        // grantResults array, as when the request is interrupted, is treated as a denial.
        switch (requestCode) {
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GalleryFinal.openCamera(1222, functionConfig, mOnHanlderResultCallback);
                } else {
                    Toast.makeText(activity, "没有获取到拍照，请手动设置", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shared by the long-press camera and gallery paths and the head-tap gallery path. Only the
     * first photo in the result list is used. Request code 1221 uploads it as the avatar; every
     * other code uploads it as the background.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                if (reqeustCode == 1221) {
                    String filePath = resultList.get(0).getPhotoPath();
                    // An absent or empty path stops here, before anything is shown or uploaded.
                    if (filePath == null || filePath.length() <= 0) {
                        return;
                    }
                    // The local file is shown at once, then compressed, then uploaded; the server
                    // reply later replaces otherPerson.
                    ImageLoaderHelper.displayImage(img_user_head, filePath);
                    BitmapUtils.compressBitmapNotSaveAlbum(filePath, activity);
                    saveHeadPic(filePath);
                    /**
                     * 其余的图片均设置为背景
                     */
                } else {
                    String filePath = resultList.get(0).getPhotoPath();
                    if (filePath != null && filePath.length() > 0) {
                        BitmapUtils.compressBitmapNotSaveAlbum(filePath, activity);
                        savePic(filePath);
                    }
                }
            }
        }

        // Pick failures and cancellations are ignored, leaving the screen unchanged.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    /**
     * 修改头像
     *
     * @param path
     */
    public void saveHeadPic(String path) {
        // Takes the text after the last "/" as the upload file name. For example,
        // "/sdcard/a/p.jpg" gives "p.jpg"; a path with no slash gives lastIndexOf -1, so the whole
        // path is used.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        final MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("text/x-markdown; charset=utf-8");
        // Only userId goes into the signed map, so the sign covers userId and not the file bytes.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", otherPerson.userId);
        // The multipart body carries userId, the sign and the image under the part name
        // headpicfile.
        RequestBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("userId", otherPerson.userId)
                .addFormDataPart("sign", StringUtil.parseToSign(params))
                .addFormDataPart("headpicfile", fileName, RequestBody.create(MEDIA_TYPE_MARKDOWN, new File(path)))
                .build();
        final Request request = new Request.Builder()
                .url(Url.uploadheadpic.getUrl())
                .post(requestBody)
                .build();
        // OkHttp's enqueue runs these callbacks off the main thread, which is why each toast goes
        // through runOnUiThread.
        App.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(activity, "头像上传失败...");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is read into a string once and then parsed.
                String responseValue = response.body().string();
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, responseValue);
                if (responseResult != null && responseResult.getCode().equals("0")) {
                    //头像更改成功，保存到本地,并且更新融云用户信息
                    try {
                        // If the user key is missing, the JSONException is caught and the old
                        // otherPerson is stored and used below.
                        otherPerson = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult().getJSONObject("user"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetBarConfig.setUser(otherPerson);
                    // The flag is set next to persisting the new user, so other code reading
                    // NotifyCenter.isChangeInfo can see the profile changed.
                    NotifyCenter.isChangeInfo = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(activity, "头像修改成功");
                        }
                    });
                    // The IM user info is rebuilt from the stored user's encoded id, nickname and
                    // head picture URI.
                    UserInfo userInfo = new UserInfo(NetBarConfig.getUser().getUserIdEn(), NetBarConfig.getUser().getNickName(), Uri.parse(NetBarConfig.getUser().getHeadPic()));
                    RongYunConnectUtils.setUserInfo(userInfo);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(activity, "头像上传失败...");
                        }
                    });
                }
            }
        });
    }

    /**
     * 修改背景图
     *
     * @param path
     */
    public void savePic(String path) {
        // Uses the same signing and multipart scheme as saveHeadPic, but with the background
        // endpoint and its own file part name.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", otherPerson.userId);
        RequestBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("userId", otherPerson.userId)
                .addFormDataPart("sign", StringUtil.parseToSign(params))
                .addFormDataPart("headpibjpicfilecfile", fileName, RequestBody.create(MEDIA_TYPE_MARKDOWN, new File(path)))
                .build();
        final Request request = new Request.Builder()
                .url(Url.uploadBeiJingpic.getUrl())
                .post(requestBody)
                .build();
        App.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(activity, "头像上传失败...");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseValue = response.body().string();
                final ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, responseValue);
                // On success the toast comes first. Then the parsed user updates the IM user info,
                // is persisted and has its bjPic drawn into the header.
                if (responseResult != null && responseResult.getCode().equals("0")) {
                    //背景更改成功，保存到本地,并且更新融云用户信息
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(activity, "修改成功");
                        }
                    });

                    try {
                        otherPerson = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult().getJSONObject("user"));
                        UserInfo userInfo = new UserInfo(otherPerson.userIdEn, otherPerson.getNickName(), Uri.parse(otherPerson.headPic));
                        RongYunConnectUtils.setUserInfo(userInfo);
                        NetBarConfig.setUser(otherPerson);
                        ImageLoaderHelper.displayBgDrawable(otherPerson.bjPic, fr_head);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (responseResult != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(activity, responseResult.getMsg());
                        }
                    });
                }
            }
        });
    }


    /**
     * Builds the sex picker dialog. Only btn_sure changes data; cancel, back and outside touches
     * just close it.
     */
    public void showRemindDialog() {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_choose_sex);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        rb_nan = (RadioButton) dialog.findViewById(R.id.rb_nan);
        rb_nv = (RadioButton) dialog.findViewById(R.id.rb_nv);
        // The radio button is preselected with the same "1" means 男 rule used for the label.
        if ("1".equals(otherPerson.getSex())) {
            rb_nan.setChecked(true);
            rb_nv.setChecked(false);
        } else {
            rb_nv.setChecked(true);
            rb_nan.setChecked(false);
        }

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old value is taken before any change so saveSex can roll back if the request
                // fails.
                sexBeforeSave = otherPerson.getSex();
                if (rb_nan.isChecked()) {
                    otherPerson.setSex("1");
                    tv_sex.setText("男");
                } else {
                    // Any choice other than 男 is stored as "2".
                    otherPerson.setSex("2");
                    tv_sex.setText("女");
                }
                saveSex(otherPerson.getSex());
                dialog.dismiss();
            }
        });
    }


    /**
     * Posts userId and the new sex to updatesex. On success otherPerson is replaced and persisted.
     * A non-zero code shows the server message but leaves the label already set by the dialog.
     */
    public void saveSex(String sex) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", otherPerson.userId);
        parameter.put("sex", sex);
        StringRequest request = new StringRequest(1, Url.updatesex.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            otherPerson = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult().getJSONObject("user"));
                            NetBarConfig.setUser(otherPerson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (responseResult != null) {
                        ToastHelper.shortShow(activity, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                // On request failure the prior sex goes back into the User, and the label is
                // redrawn with the same "1" rule.
                otherPerson.setSex(sexBeforeSave);
                tv_sex.setText("1".equals(sexBeforeSave) ? "男" : "女");
                ToastHelper.shortShow(activity, "修改失败");
            }

        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * Posts userId and nickName to updatename. On success it also sets NotifyCenter.isChangeInfo
     * and pushes new IM user info.
     */
    public void saveName(final String name) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", otherPerson.userId);
        parameter.put("nickName", name);
        StringRequest request = new StringRequest(1, Url.updatename.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            otherPerson = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult().getJSONObject("user"));
                            NetBarConfig.setUser(otherPerson);
                            NotifyCenter.isChangeInfo = true;
                            // The IM display name comes from the name argument, not from the
                            // nickname in the parsed user.
                            UserInfo userInfo = new UserInfo(otherPerson.userIdEn, name, Uri.parse(otherPerson.headPic));
                            RongYunConnectUtils.setUserInfo(userInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (responseResult != null) {
                        ToastHelper.shortShow(activity, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                // Rollback restores the prior nickname. An empty prior name shows the mobile
                // number, matching initView.
                otherPerson.setNickName(nickNameBeforeSave);
                if (StringUtils.isEmpty(nickNameBeforeSave)) {
                    tv_nick_name.setText(otherPerson.getMobile());
                } else {
                    tv_nick_name.setText(nickNameBeforeSave);
                }
                ToastHelper.shortShow(activity, "修改失败");
            }

        });
        request.setPostParameters(parameter);
        request.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled pickers leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1876) {
                getData();
            }
            else if (requestCode == 1877) {
                if (data != null) {
                    // A missing type extra defaults to 1. A value outside 1–3 updates type but
                    // leaves the label as it was.
                    type = data.getIntExtra("type", 1);
                    switch (type) {
                        case 1:
                            tv_show_net.setText("向好友公开");
                            break;
                        case 2:
                            tv_show_net.setText("向所有人公开");
                            break;
                        case 3:
                            tv_show_net.setText("不公开");
                            break;
                    }
                }
            }
        }
    }
}
