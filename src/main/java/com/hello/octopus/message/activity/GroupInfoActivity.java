/*
 * Shows a chat group's name, avatar, the user's nickname in the group and a grid of members, and
 * lets the user change these or leave the group. initData reads the group from the launching
 * Intent, fills the views and calls getData, which posts to the group-detail endpoint and rebuilds
 * the member grid. Each edit (name, nickname, avatar) is sent to the server first, and the views
 * and the RongIM / RongYunConnectUtils caches are updated only when the response code is "0".
 * Changing the name or avatar is allowed only when the current user's getId() equals createuserId.
 * That same check decides whether the quit button dismisses the group or just leaves it.
 */
package com.hello.octopus.message.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.Md5Util;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.App;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.adapter.AddGroupUserAdapter;
import com.hello.octopus.message.bean.Group;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.RoundImageView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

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

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {


    TextView tv_quit;
    private TextView tv_group_name;
    private RoundImageView group_head;
    private TextView tv_group_nickname;
    /**
     * Static, so the last value read from an Intent is shared by every instance of this screen;
     * opening a second one overwrites it for the first. Every request below sends this value as
     * "groupId".
     */
    public static String groupid = "";
    public static String createuserId = "";
    private GridView gridView;
    /**
     * Filled only by getData; it stays empty until the first successful detail response.
     */
    private List<Group.ResultBean.GroupPersonsBean> users = new ArrayList<>();

    private AddGroupUserAdapter addGroupUserAdapter;

    private FunctionConfig functionConfig;
    private String group_name = "";
    private String groupnickname = "";
    /**
     * Holds the new group name between the edit dialog and updateGroupName, which reads it again
     * after the server replies.
     */
    String cont = "";
    /**
     * Holds the new nickname between the edit dialog and updatenickname's success branch.
     */
    String nickname = "";

    String pic_url = "";//群头像的本地路径
    /**
     * Starts empty, so the adapter built in findViews gets ""; getData replaces it with the
     * server's value and builds a new adapter.
     */
    String gType = "";

    // 头像上传成功后刷新显示
    private Handler handler = new Handler() {
        // Created in a field initializer, so it is bound to the thread that builds the activity
        // (the main thread); savePic's network callback posts here to touch the ImageView safely.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadHeadImage(pic_url);
        }
    };
    /**
     * Remote avatar URL; it starts as the Intent extra and is replaced by getData and savePic, and
     * updateGroupName reuses it when refreshing the RongYun group info.
     */
    private String headpic;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("群组信息");
    }

    @Override
    protected void findViews() {
        tv_quit = (TextView) findViewById(R.id.tv_quit);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        group_head = (RoundImageView) findViewById(R.id.group_head);
        // Placeholder until initData loads the avatar from headpic.
        group_head.setImageResource(R.drawable.user_default);
        tv_group_nickname = (TextView) findViewById(R.id.tv_group_nickname);
        tv_quit.setOnClickListener(this);
        group_head.setOnClickListener(this);
        tv_group_nickname.setOnClickListener(this);
        tv_group_name.setOnClickListener(this);
        // Shared by the camera and gallery pickers; camera, edit and rotate are all turned off in
        // the picker.
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(false)
                .setEnableEdit(false)
                .setEnableRotate(false)
                .build();

        gridView = (GridView) findViewById(R.id.group_user_head);

        addGroupUserAdapter = new AddGroupUserAdapter(instance, users, gType);
        // users is still empty here on a fresh start, so the grid normally gets its adapter only
        // when getData returns.
        if (users != null && users.size() > 0) {
            gridView.setAdapter(addGroupUserAdapter);
            addGroupUserAdapter.notifyDataSetChanged();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after re-fetching, so later resumes do not reload the members again
        // until something sets it back to true.
        if (NotifyCenter.ishasaddorcutperson) {
            getData();
            NotifyCenter.ishasaddorcutperson = false;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        // Any missing extra comes back null; createuserId is compared with equals later, which
        // assumes it is present.
        group_name = intent.getStringExtra("groupname");
        headpic = intent.getStringExtra("headpic");
        groupid = intent.getStringExtra("targetGroupId");
        createuserId = intent.getStringExtra("createuserId");
        groupnickname = intent.getStringExtra("group_nickname");

        tv_group_name.setText(group_name);
        tv_group_nickname.setText(groupnickname);
        ImageLoaderHelper.displayImage(group_head, headpic);
        // The button label only changes when createuserId is non-empty: owner sees the dismiss
        // text, everyone else the delete text.
        if (!StringUtils.isEmpty(createuserId)) {
            if (createuserId.equals(NetBarConfig.getUser().getId())) {
                tv_quit.setText("解散并退出");
            } else {
                tv_quit.setText("删除并退出");
            }
        }

        getData();
    }

    // 获取群内所有成员的信息
    private void getData() {
        // The request sends the current user's getId() together with the static groupid.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        parameter.put("groupId", groupid);
        StringRequest request = new StringRequest(1, Url.getgroupdetail.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    final Group group = JSONObject.parseObject(response, Group.class);
                    // Any other code, or a body that does not parse, is ignored without a message;
                    // onFailure is empty too.
                    if (group != null && group.getCode().equals("0")) {


                        Group.ResultBean.GroupBean groupBean = group.getResult().getGroup();


                        // Pushes the fresh id, name and avatar URI into RongIM's group cache, so
                        // chat screens show the same data as this page.
                        io.rong.imlib.model.Group group1 = new io.rong.imlib.model.Group(groupBean.getGId(), groupBean.getGName(), Uri.parse(groupBean.getGPic()));
                        RongIM.getInstance().refreshGroupInfoCache(group1);
                        headpic = groupBean.getGPic();

                        // Read before the adapter is rebuilt below, so the new adapter gets this
                        // value instead of the empty one.
                        gType = groupBean.getgType();

                        List<Group.ResultBean.GroupPersonsBean> list = group.getResult().getGroupPersons();
                        // An empty member list leaves the previous grid as it was rather than
                        // clearing it.
                        if (list.size() > 0) {
                            users.clear();
                            users.addAll(list);

                            if (users != null && users.size() > 0) {
                                // A new adapter is created instead of updating the old one,
                                // because gType is passed only through the constructor.
                                addGroupUserAdapter = new AddGroupUserAdapter(instance, users, gType);
                                gridView.setAdapter(addGroupUserAdapter);
                                addGroupUserAdapter.notifyDataSetChanged();
                            }

                            // 设置群成员的群内昵称
                            for (int i = 0; i < list.size(); i++) {
                                // Registers each member's in-group nickname under the key from
                                // getuIdEn(), the same kind of key updatenickname uses for the
                                // current user.
                                GroupUserInfo groupUserInfo = new GroupUserInfo(groupid, list.get(i).getuIdEn(), list.get(i).getUNickName());
                                RongYunConnectUtils.setGroupUserInfo(groupUserInfo);
                            }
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

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_group_info;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 点击群名修改名字
            case R.id.tv_group_name:
                ChangeGroupName();
                break;
            case R.id.group_head:
                // Non-owners only get a toast; the picker popup is shown only to the owner.
                if (createuserId.equals(NetBarConfig.getUser().getId())) {
                    // 点击头像 更换群头像
                    DialogHelper.showTakePicturePopupWindow(instance, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            // The camera choice asks for CAMERA first (request 1217);
                            // onRequestPermissionsResult then asks for storage and opens the
                            // camera once both are granted.
                            if (ContextCompat.checkSelfPermission(GroupInfoActivity.this.instance, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(GroupInfoActivity.this.instance,
                                        new String[]{Manifest.permission.CAMERA},
                                        1217);
                            } else {
                                GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
                            }
                        }
                    }, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            // The gallery choice opens without any permission check and returns to
                            // the same callback and request code 1221 as the camera.
                            GalleryFinal.openGallerySingle(1221, functionConfig, mOnHanlderResultCallback);
                        }
                    });
                } else {
                    ToastHelper.shortShow(instance, "只有群主才能修改哦");
                }

                break;
            // 修改群昵称
            case R.id.tv_group_nickname:
                ChangeNickName();
                break;
            // 点击退出群
            case R.id.tv_quit:
                doquit();
                break;
        }
    }

    // 修改群内的昵称
    private void ChangeNickName() {
        DialogHelper.editDialog("修改群内昵称", "请输入昵称", 1, instance, new DialogListener() {
            @Override
            public void handleMessage() {
                // The edit dialog leaves its text in NetBarConfig under "et_content_"; the key is
                // blanked right after reading so the next dialog does not pick up this value.
                nickname = NetBarConfig.getString("et_content_");
                NetBarConfig.putString("et_content_", "");
                updatenickname();
            }
        });
    }

    private void updatenickname() {
        // Sent as the user's getId(), while the RongYun entry below is keyed by getUserIdEn().
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        parameter.put("groupId", groupid);
        parameter.put("name", nickname);

        StringRequest request = new StringRequest(1, Url.updategroup_person_name.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // On success the label and the RongYun group-user entry change; a non-"0" code
                    // shows the server's msg, and an empty body does nothing.
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        ToastHelper.shortShow(instance, "修改成功");

                        tv_group_nickname.setText(nickname);
                        GroupUserInfo groupUserInfo = new GroupUserInfo(groupid, NetBarConfig.getUser().getUserIdEn(), nickname);
                        RongYunConnectUtils.setGroupUserInfo(groupUserInfo);
                    } else if (responseResult != null) {
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // Only the first selected photo is used; a null or empty path skips the upload.
                String path = resultList.get(0).getPhotoPath();
                if (path != null && path.length() > 0) {
                    savePic(path);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    private void savePic(final String path) {
        // Takes the text after the last "/", so "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no
        // "/" gives index -1 + 1 = 0, so the whole path is used.
        String filename = path.substring(path.lastIndexOf("/") + 1);
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
        // The multipart form has three parts: groupId, a lower-case MD5 "sign" of "groupId=" +
        // groupid plus a fixed suffix, and the file under "groupPicFile".
        RequestBody requestbody = new MultipartBody.Builder()
                .addFormDataPart("groupId", ""+groupid)
                .addFormDataPart("sign", Md5Util.encodeLowerCase("groupId=" + groupid + "YOUR_SIGN_SALT"))
                .addFormDataPart("groupPicFile", filename, RequestBody.create(MEDIA_TYPE_MARKDOWN, new File(path)))
                .build();
        Request request = new Request.Builder()
                .url(Url.updategroup_pic.getUrl())
                .post(requestbody)
                .build();
        // OkHttp runs both callbacks on a background thread, which is why every toast is wrapped
        // in runOnUiThread and the image update goes through handler.
        App.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, e.getMessage() + "");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(instance, "头像上传失败...");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in ret and used for both logging
                // and parsing.
                String ret = response.body().string();
                LogUtil.i(TAG, "response  :  " + ret);

                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, ret);
                if (responseResult != null && responseResult.getCode().equals("0")) {

                    try {
                        // The new server-side avatar URL is read from the "group" object of the
                        // result; a JSONException here takes the failure branch.
                        Group.ResultBean.GroupBean dataBean = JSONUtils.jsonObjectToBean(Group.ResultBean.GroupBean.class, responseResult.getResult().getJSONObject("group"));

                        io.rong.imlib.model.Group group = new io.rong.imlib.model.Group(groupid, tv_group_name.getText().toString(), Uri.parse(dataBean.getGPic()));
                        RongYunConnectUtils.setGroupInfo(group);
                        // The local file path is what gets shown in the ImageView, while headpic
                        // keeps the server URL for later name changes.
                        pic_url = path;
                        headpic = dataBean.getGPic();

                        // The message content does not matter; handleMessage always loads pic_url.
                        handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(instance, "头像上传失败...");
                            }
                        });
                        // Returning here keeps the success toast below from also being shown.
                        return;
                    }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(instance, "头像修改成功");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(instance, "头像上传失败...");
                        }
                    });
                }
            }
        });
    }

    /**
     * Called only from handler, so it runs on the main thread.
     */
    private void loadHeadImage(String path) {
        ImageLoaderHelper.displayImage(group_head, path);
    }

    // 修改群名
    private void ChangeGroupName() {
        // Non-owners get a toast and no dialog, the same rule as the avatar click.
        if (createuserId.equals(NetBarConfig.getUser().getId())) {
            DialogHelper.editDialog("修改群名称", "请输入群名称", 1, instance, new DialogListener() {
                @Override
                public void handleMessage() {
                    // Same "et_content_" handoff as ChangeNickName, so the two dialogs share and
                    // then clear one stored value.
                    cont = NetBarConfig.getString("et_content_");
                    NetBarConfig.putString("et_content_", "");
                    updateGroupName();
                }
            });
        } else {
            ToastHelper.shortShow(instance, "只有群主才能修改哦~");
        }

    }

    // 将群名称提交至服务器
    private void updateGroupName() {
        HashMap<String, String> parameter = new HashMap<>();

        // Only groupId and name are sent; no user id goes with the rename.
        parameter.put("groupId", groupid);
        parameter.put("name", cont);
        StringRequest request = new StringRequest(1, Url.updategroup_name.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // A non-"0" code or an empty body changes nothing and shows no message.
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        ToastHelper.shortShow(instance, "修改成功");

                        tv_group_name.setText(cont);
                        // Rebuilds the RongYun group from the new name plus the stored avatar URL,
                        // so the avatar in the cache stays the same.
                        io.rong.imlib.model.Group group = new io.rong.imlib.model.Group(groupid, cont, Uri.parse(headpic));
                        RongYunConnectUtils.setGroupInfo(group);
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }


    // 退出群
    private void doquit() {
        // getUserId() is sent here, while the other requests in this class send getId().
        final String userId = NetBarConfig.getUser().getUserId();
        final String url;
        final String msg;
        String title;
        String content;

        // Owner: calls the dismiss endpoint. Anyone else: calls the quit endpoint. The dialog and
        // toast texts are picked to match.
        if (createuserId.equals(NetBarConfig.getUser().getId())) {
            url = Url.dismiss.getUrl();
            msg = "解散成功";
            title = "解散群组";
            content = "确定要解散该群吗？";
        } else {
            url = Url.quit.getUrl();
            msg = "退出成功";
            title = "退出群组";
            content = "确定要退出该群吗？";
        }


        // Cancel passes null, so only confirm sends the request; url and msg are final so the
        // inner listeners can read them.
        DialogHelper.showTwoChoiceDialog(instance, title, content, "取消", "确定", null, new DialogListener() {
            @Override
            public void handleMessage() {
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("userId", userId);
                parameter.put("groupId", groupid);
                StringRequest request = new StringRequest(1, url, new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);

                            if (responseResult != null && responseResult.getCode().equals("0")) {
                                ToastHelper.shortShow(instance, msg);
// 删除该群的会话
                                RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, groupid, new RongIMClient.ResultCallback<Conversation>() {
                                    @Override
                                    public void onSuccess(Conversation conversation) {
                                        // Removal runs only once getConversation succeeds; if that
                                        // call errors, the conversation stays.
                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupid, null);
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                                // 标记已退出群组
                                NotifyCenter.isquitgroup = true;
                                // finish() runs right after the async conversation lookup starts,
                                // without waiting for it; NotifyCenter.isquitgroup is set first so
                                // other screens can see the exit.
                                finish();
                            } else if (responseResult != null) {
                                ToastHelper.shortShow(instance, responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError e) {
                        ToastHelper.shortShow(instance, "网络不给力");
                    }
                });
                request.setPostParameters(parameter);
                request.execute();
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1217: {
                // Camera granted: storage is requested next (1006) if missing, otherwise the
                // camera opens straight away. Camera denied: only a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are needed before GalleryFinal.openCamera is called.
                    if (ContextCompat.checkSelfPermission(GroupInfoActivity.this.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(GroupInfoActivity.this.instance,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1006);
                    } else {
                        GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
                    }

                } else {
                    Toast.makeText(this.instance, "没有获取到拍照，请手动设置", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1006: {
                // Reached only after the camera grant above, so granting storage here is enough to
                // open the camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
                } else {
                    Toast.makeText(this.instance, "没有获取到拍照，请手动设置", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }

        // Called after handling every request code, so BaseActivity still gets all permission
        // results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
