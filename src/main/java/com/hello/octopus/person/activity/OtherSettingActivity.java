/*
 * Settings page for another user. It loads that user's relation data, then lets the current user
 * toggle a blacklist switch, rename the remark, delete the friendship, and file a report with up
 * to three images. getData fills person, and only then does setData attach the click and switch
 * listeners, so every action that reads person becomes available only after a successful load.
 * Blacklist and remark changes update the UI first and roll back if the server does not confirm.
 * mSelectPath is the single image list shared by the gallery callback, the grid adapter and
 * reportPost. Upload results come back through mHandler, which closes the loading dialog.
 */
package com.hello.octopus.person.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.RequestManager;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.person.bean.OtherPerson;
import com.hello.octopus.report.adapter.ReportImageAdapter;
import com.hello.octopus.utils.BitmapUtils;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.Dialog.DialogUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.kyleduo.switchbutton.SwitchButton;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherSettingActivity extends BaseActivity {
    Button tv_commite;
    TextView tv_delete, tv_nick_name;
    SwitchButton sb_add;
    EditText et_content;
    LinearLayout ll_fengexain;
    LinearLayout linearLayout;
    /**
     * Stays null until getData parses "userInfo". doBlack, savename, deleteFriend and reportPost
     * all dereference it, and they are reached only through listeners that setData installs once
     * it is non-null.
     */
    OtherPerson person = null;
    /**
     * Last remark name the server confirmed. It seeds the edit dialog and is what restoreRemark
     * falls back to, and it changes only on a successful savename.
     */
    String beizhu = "";
    String userId = "";
    private Dialog mDialog;
    /**
     * True only inside revertBlack, so the programmatic switch flip there does not send another
     * blacklist request.
     */
    private boolean mRevertingBlack = false;

    FunctionConfig functionConfig;

    /**
     * Message 0 is an upload success, which shows a confirmation dialog that finishes the activity
     * on OK. Message 1 is a failure and shows a toast. Both close mDialog first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    DialogUtils.closeDialog(mDialog);
                    DialogHelper.showRemindDialog(instance, "举报信息提交成功，谢谢反馈", "确定", new DialogListener() {
                        @Override
                        public void handleMessage() {
                            finish();
                        }
                    });
                    break;
                case 1:
                    DialogUtils.closeDialog(mDialog);
                    ToastHelper.shortShow(instance, "请求失败");
                    break;
                default:
                    break;
            }
        }
    };
    private RecyclerView mRvReportImg;
    private ReportImageAdapter mAdapter;
    /**
     * One list instance, also handed to the adapter. Picker results append to it, the grid's
     * remove callback deletes from it, and reportPost uploads its entries in order.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Maximum number of report images. selectImage derives how many more may be picked from it.
     */
    private final int img_size = 3;

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null result list is ignored, leaving the selection unchanged.
            if (resultList == null) {
                return;
            }
            switch (reqeustCode) {
                // Only code 1221 adds paths; it is the code onRequestPermissionsResult passes to
                // GalleryFinal.openCamera. Results under any other code fall through the switch
                // and are dropped.
                case 1221:
                    int size = resultList.size();
                    // Paths are appended without a limit check here, because the picker is opened
                    // with the remaining allowance.
                    for (int i = 0; i < size; i++) {
                        PhotoInfo pi = resultList.get(i);
                        mSelectPath.add(pi.getPhotoPath());
                    }
                    notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };


    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
    }

    @Override
    protected void initData() {
        // With an empty or missing id no request is made, person stays null, and none of the
        // action listeners are attached.
        userId = getIntent().getStringExtra("userId");
        if (!StringUtils.isEmpty(userId)) {
            getData(userId);
        }

        // Shared picker settings: camera and preview are on, edit and rotate are off. Both
        // selectImage and the camera path use them.
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableRotate(false)
                .setEnablePreview(true)
                .build();
    }

    @Override
    protected void findViews() {
        tv_commite = (Button) findViewById(R.id.tv_commite);
        sb_add = (SwitchButton) findViewById(R.id.sb_add);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        ll_fengexain = (LinearLayout) findViewById(R.id.ll_fengexian);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);

        mRvReportImg = (RecyclerView) findViewById(R.id.rv_report_img);
        // Five-column grid for the selected report images and the adapter's add entry.
        mRvReportImg.setLayoutManager(new GridLayoutManager(this, 5));
        mAdapter = new ReportImageAdapter(this);
        mAdapter.setData(mSelectPath);
        mRvReportImg.setAdapter(mAdapter);
        mAdapter.setReportOnClickListener(new ReportImageAdapter.ReportOnClickListener() {
            @Override
            public void remove(String url) {
                // List.remove drops only the first equal path, so a path picked twice loses one
                // copy per tap.
                mSelectPath.remove(url);
                notifyDataSetChanged();
            }

            @Override
            public void add() {
                selectImage();
            }
        });
    }

    private void getData(String userId) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        // A guest sends an empty userId1, and NetBarConfig.getUser() is only called when logged
        // in.
        parameter.put("userId1", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
        parameter.put("userId2", userId);
        StringRequest request = new StringRequest(1, Url.otherpage.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String result) {
                if (!StringUtils.isEmpty(result)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, result);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        JSONObject jsonObject = responseResult.getResult();
                        if (jsonObject != null) {
                            // Both initButton and setData set the switch before the listener
                            // exists, so this initial state never triggers a blacklist request.
                            initButton(jsonObject);
                            // The person bean is parsed from the "userInfo" object inside the
                            // result.
                            person = JSONUtils.jsonObjectToBean(OtherPerson.class, responseResult.getResult(), "userInfo");
                            if (person != null) {
                                setData();
                            }
                        }
                    } else {
                        // A parse failure (null) falls back to a generic failure toast instead of
                        // dereferencing.
                        ToastHelper.shortShow(instance, responseResult != null ? responseResult.getMsg() : "请求失败");
                    }
                } else {
                    // An empty body is reported as a poor network rather than a server error.
                    ToastHelper.shortShow(instance, "网络不给力");
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                ToastHelper.shortShow(instance, httpError.getMessage());
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * Reads "blackState" from the top-level result, defaulting to "0" (unchecked) when absent. Any
     * value other than "0" or "1" leaves the switch as it was.
     */
    private void initButton(JSONObject jsonObject) {
        try {
            String blackState = "0";
            if (jsonObject.has("blackState")) {
                blackState = jsonObject.getString("blackState");
            }
            if ("0".equals(blackState)) {
                sb_add.setChecked(false);
            } else if ("1".equals(blackState)) {
                sb_add.setChecked(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 填充上方的名称和appbar的名字
     */
    private void setData() {
        beizhu = person.getFriendRemarkName();
        commonTitleView.setTitle(person.getNickName());
        if (!StringUtils.isEmpty(person.getFriendRemarkName())) {
            tv_nick_name.setText(person.getFriendRemarkName());
        } else {
            tv_nick_name.setText(person.getNickName());
        }
        // Looked up here rather than in findViews; it must be set before the visibility and click
        // setup below.
        linearLayout = (LinearLayout) findViewById(R.id.ll_change_nickname);
        // person.blackState from "userInfo" overrides whatever initButton applied from the outer
        // result.
        if ("0".equals(person.blackState)) {
            sb_add.setChecked(false);
        } else if ("1".equals(person.blackState)) {
            sb_add.setChecked(true);
        }
        // Only relationship "3" shows the divider, delete button and remark row; every other
        // value, null included, hides them.
        if ("3".equals(person.relationship)) {
            ll_fengexain.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            ll_fengexain.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
        sb_add.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips user-facing handling while revertBlack is restoring the previous state.
                if (!mRevertingBlack) {
                    doBlack(isChecked);
                }
            }
        });
        tv_commite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check here runs before reportPost's login check, so a guest with no
                // text sees this toast rather than the login page.
                if (StringUtils.isEmpty(et_content.getText().toString())) {
                    ToastHelper.shortShow(instance, "举报内容不能为空");
                } else {
                    reportPost();
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is passed for the first choice, so only confirming calls
                // deleteFriend.
                DialogHelper.showTwoChoiceDialog(instance, "删除好友", "确定要与Ta解除好友关系吗？",
                        "考虑一下", "友尽", null, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                deleteFriend();
                            }
                        });
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rn;
                // The dialog opens on the saved remark, or on the nickname when no remark is set.
                if (StringUtils.isEmpty(beizhu)) {
                    rn = person.getNickName();
                } else {
                    rn = beizhu;
                }
                DialogHelper.editDialog2("修改备注", rn, 1, instance, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        // The edited text is read back from NetBarConfig under "et_content_". If
                        // it is empty, the nickname is used instead, so saving empty text sets the
                        // remark to the nickname.
                        String cont = NetBarConfig.getString("et_content_");
                        if (StringUtils.isEmpty(cont)) {
                            cont = person.getNickName();
                        }
                        // Shown immediately; savename puts back the confirmed remark if the server
                        // rejects it.
                        tv_nick_name.setText(cont);
                        savename(cont);
                    }
                });
            }
        });

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_othersetting;
    }

    private void savename(final String name) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId1", NetBarConfig.getUser().getId());
        parameter.put("userId2", person.getUserId());
        parameter.put("remarkName", name);
        StringRequest request = new StringRequest(1, Url.updatenickname.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String result) {
                if (!StringUtils.isEmpty(result)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, result);
                    // On code "0" the remark is committed to the label, person and beizhu.
                    // NotifyCenter flags are raised, and the new name and head picture go to
                    // RongYunConnectUtils.setUserInfo under getUserIdEn.
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        String remarkname = name;
                        tv_nick_name.setText(remarkname);
                        person.setFriendRemarkName(remarkname);
                        beizhu = remarkname;
                        ToastHelper.shortShow(instance, "修改成功");
                        NotifyCenter.isAddNickName = true;
                        NotifyCenter.isHasNickName = true;
                        String userIdEn = person.getUserIdEn();
                        Uri uri = Uri.parse(person.getHeadPic());
                        UserInfo userInfo = new UserInfo(userIdEn, name, uri);
                        RongYunConnectUtils.setUserInfo(userInfo);
                        // Returning here is what keeps a successful save from reaching the
                        // rollback below.
                        return;
                    }
                }
                // Reached for an empty body, an unparseable body or a non-"0" code. The label
                // reverts to the last confirmed remark.
                restoreRemark();
                ToastHelper.shortShow(instance, "请求失败");
            }

            @Override
            public void onFailure(HttpError httpError) {
                restoreRemark();
                ToastHelper.shortShow(instance, httpError.getMessage());
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    private void restoreRemark() {
        tv_nick_name.setText(StringUtils.isEmpty(beizhu) ? person.getNickName() : beizhu);
    }

    /**
     * Flips the switch back to !isBlack with the guard raised. This works because the change
     * listener runs inside setChecked, before the guard is cleared.
     */
    private void revertBlack(boolean isBlack) {
        mRevertingBlack = true;
        sb_add.setChecked(!isBlack);
        mRevertingBlack = false;
    }

    /**
     * isBlack is the state the user just switched to; it is sent as "1" or "0".
     */
    public void doBlack(final boolean isBlack) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("isBlack", isBlack ? "1" : "0");
        parameter.put("userId1", NetBarConfig.getUser().getId());
        parameter.put("userId2", person.userId);
        StringRequest request = new StringRequest(1, Url.blacklist.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String result) {
                // An empty body neither confirms nor reverts, so the switch keeps the user's new
                // position with no follow-up.
                if (!StringUtils.isEmpty(result)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, result);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        // The switch already shows isBlack, so switchButton's setChecked is a
                        // no-op for the UI. Its real work is the RongCloud and NotifyCenter
                        // updates.
                        switchButton(isBlack);
                    } else {
                        revertBlack(isBlack);
                        ToastHelper.shortShow(instance, responseResult != null ? responseResult.getMsg() : "请求失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                revertBlack(isBlack);
                ToastHelper.shortShow(instance, httpError.getMessage());
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * 开关按钮
     *
     * @param isBlack
     */
    private void switchButton(boolean isBlack) {
        // The NotifyCenter flags are always set as an opposite pair, e.g. blocking sets isAddBlack
        // true and isRemoveBlack false.
        if (isBlack) {
            sb_add.setChecked(true);
            RongYunConnectUtils.RongAddBlack(person.getUserIdEn());
            NotifyCenter.isAddBlack = true;
            NotifyCenter.isRemoveBlack = false;
        } else {
            sb_add.setChecked(false);
            RongYunConnectUtils.RongRemoveBlack(person.getUserIdEn());
            NotifyCenter.isAddBlack = false;
            NotifyCenter.isRemoveBlack = true;
        }
    }

    /**
     * 举报
     */
    public void report() {
        // Text-only report to report_friend. Success shows a dialog that finishes on OK, and a
        // transport failure does nothing.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        parameter.put("userId2", person.userId);
        parameter.put("reportContent", et_content.getText().toString());
        StringRequest request = new StringRequest(1, Url.report_friend.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String result) {
                if (!StringUtils.isEmpty(result)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, result);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        DialogHelper.showRemindDialog(instance, "已成功举报，感谢您的支持", "确定", new DialogListener() {
                            @Override
                            public void handleMessage() {
                                finish();
                            }
                        });
                    } else {
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * 举报，可附带图片
     */
    public void reportPost() {
        LogUtils.d("reportPost-->");
        // A guest is sent to login and nothing is submitted.
        if (!NotifyCenter.isLogin) {
            ActivityRouter.startLoginActivity(instance);
        } else {
            String comment = this.et_content.getText().toString();

            if (StringUtils.isEmpty(comment)) {
                ToastHelper.shortShow(this, "举报理由不能为空");
            } else {

                HashMap<String, Object> params = new HashMap<>();

                String userId = NetBarConfig.getUser().getUserId();
                params.put("userId", userId);
                params.put("userId2", person.userId);
                params.put("reportContent", comment);

                // Files are keyed by their list index. A path whose file no longer exists is
                // skipped, leaving a gap; with three paths and the second missing, the keys are
                // request0 and request2.
                int size = mSelectPath.size();
                for (int i = 0; i < size; i++) {
                    String path = mSelectPath.get(i);
                    // Each image is passed to the compression helper before its existence check
                    // and upload.
                    BitmapUtils.compressBitmapNotSaveAlbum(path, this);
                    File file = new File(path);
                    if (file.exists()) {
                        LogUtils.d("upload file name:" + file.getName());
                        LogUtils.d("upload file path:" + file.getAbsolutePath());
                        params.put("request" + i, file);
                    }
                }
                final String url = Url.report_friend.getUrl();
                // The loading dialog appears only when images are attached, so a text-only report
                // shows none before mHandler's result.
                if (size > 0) {
                    showDialog();
                }
                // Upload callbacks only post to mHandler (0 success, 1 failure), so the dialog and
                // toast work runs on the handler's thread.
                RequestManager.getInstance(this).upLoadFile(url, params,
                        new RequestManager.ReqCallBack<Object>() {
                            @Override
                            public void onReqSuccess(Object result) {
                                LogUtils.d("举报信息提交成功，谢谢反馈");
                                mHandler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                LogUtils.e(errorMsg);
                                mHandler.sendEmptyMessage(1);
                            }
                        });
            }
        }
    }

    private void showDialog() {
        // Keeps the dialog in mDialog so mHandler can close it when the upload finishes.
        mDialog = DialogUtils.createLoadingDialog(this, "提交中，请稍后...");
    }

    /**
     * 解除好友关系
     */
    public void deleteFriend() {
        // Success sets NotifyCenter.isDeleteFriend and returns RESULT_OK before finishing.
        // Failures only toast and keep the page open.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        parameter.put("userId2", person.userId);
        StringRequest request = new StringRequest(1, Url.deletefriend.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String result) {
                if (!StringUtils.isEmpty(result)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, result);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        NotifyCenter.isDeleteFriend = true;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastHelper.shortShow(instance, responseResult != null ? responseResult.getMsg() : "请求失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                ToastHelper.shortShow(instance, httpError.getMessage());
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * Request code that onActivityResult checks before refreshing the image grid.
     */
    private int REQUEST_IMAGE = 1102;

    private void selectImage() {
        int size = mSelectPath.size();
        // Remaining allowance, e.g. one image already chosen gives 3 - 1 = 2; at three the picker
        // is not opened and a limit toast is shown.
        int maxSize = img_size - size;
        if (maxSize <= 0) {
            ToastHelper.shortShow(this, "最多选" + img_size + "张");
        } else {
            SUtils.openGalleryMulti(this, maxSize, functionConfig, mOnHanlderResultCallback);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 6 is the camera-permission request. On grant the camera opens with 1221 so its
            // photo lands in the callback's 1221 branch; on denial a toast asks the user to enable
            // it manually.
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
                } else {
                    ToastHelper.shortShow(this, "没有获取到拍照，请手动设置");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 1102 refreshes the grid from mSelectPath; other codes are passed
        // to super only.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            notifyDataSetChanged();
            Log.d("onActivityResult:", mSelectPath.toString());
        }
    }


    private void notifyDataSetChanged() {
        // Re-binds the same shared list and redraws the whole grid, so every change to mSelectPath
        // must be followed by this call.
        mAdapter.setData(mSelectPath);
        mAdapter.notifyDataSetChanged();
    }

}
