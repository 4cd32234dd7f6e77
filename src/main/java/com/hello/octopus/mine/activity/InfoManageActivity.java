/*
 * Lets a user manage a set of profile images. It loads the user's existing files from the server
 * into a five-column grid, lets the user remove entries or add photos, and on save uploads local
 * files and deletes removed server files. Paths picked from the gallery or camera gather in
 * mSelectPath and are merged into mImages, the list the adapter shows, skipping any file path
 * already present. Ids of removed server files build up in mDeleteIds. Save may start an upload
 * request and a delete request; mHandler counts their results through mPending and mFailed and
 * shows one outcome after every started request has reported.
 */
package com.hello.octopus.mine.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.RequestManager;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.adapter.InfoImageAdapter;
import com.hello.octopus.mine.bean.ImageBean;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.BitmapUtils;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.Dialog.DialogUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with the activity router under the route name info_manage, so it can be opened by
 * that name.
 */
@Router("info_manage")
public class InfoManageActivity extends BaseActivity {

    private RecyclerView mRvInfoManage;
    private InfoImageAdapter mAdapter;
    /**
     * Request code checked in onActivityResult; results delivered through mOnHanlderResultCallback
     * are matched against 1221 instead.
     */
    private int REQUEST_IMAGE = 1103; //相册选择图片requestCode
    /**
     * Local file paths picked so far, kept across picks; mergeData turns new ones into ImageBean
     * entries, and the remove callback drops a path when its image is removed.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Images shown in the grid: server files loaded by getInfoImageList plus merged local picks;
     * saveImage uploads those whose path is an existing local file.
     */
    private List<ImageBean> mImages = new ArrayList<>();
    private Button btnSave;
    /**
     * Picker options built in initData; selectImage and the camera call both pass this value.
     */
    FunctionConfig functionConfig;

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @TargetApi(16)
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // Only results tagged 1221, the code the camera call passes, are taken; a null list or
            // any other code is ignored. New paths are appended, and mergeData skips any already
            // in the grid.
            if (resultList != null && requestCode == 1221) {
                int size = resultList.size();
                for (int i = 0; i < size; i++) {
                    PhotoInfo pi = resultList.get(i);
                    mSelectPath.add(pi.getPhotoPath());
                }
                mergeData();
            }
        }

        // Picker failures are ignored, leaving the grid unchanged.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("资料管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page resume to the Umeng and Baidu analytics services; onPause reports the
        // matching pause under the same page name.
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "InfoManageActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "InfoManageActivity");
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
    protected void findViews() {
        // The save control is wired to this activity's onClick, which dispatches on its id.
        btnSave = (Button) findViewById(R.id.tv_save);
        btnSave.setOnClickListener(this);
        mRvInfoManage = (RecyclerView) findViewById(R.id.rv_info_manage);
        mRvInfoManage.setLayoutManager(new GridLayoutManager(this, 5));
        mAdapter = new InfoImageAdapter(this);
        mRvInfoManage.setAdapter(mAdapter);
        mAdapter.setReportOnClickListener(new InfoImageAdapter.InfoImageOnClickListener() {
            @Override
            public void remove(ImageBean bean) {
                // Removing drops the bean from mImages. If it has a server file id, that id is
                // appended to mDeleteIds; for example, removing ids 12 then 15 gives "12,15",
                // which deleteInfoImage sends on save. A bean with an empty id adds nothing.
                if (bean != null) {
                    mImages.remove(bean);
                    String id = bean.getDataFileId();
                    if (!StringUtils.isEmpty(id)) {
                        if (StringUtils.isEmpty(mDeleteIds)) {
                            mDeleteIds = id;
                        } else {
                            mDeleteIds += ",";
                            mDeleteIds += id;
                        }
                    }
                    LogUtils.d("remove.ids:" + mDeleteIds);

                    String url = bean.getFilePath();
                    // Also drops the path from the picked list so a later mergeData does not add
                    // it back; when the path is not in the list, nothing is removed.
                    mSelectPath.remove(url);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void add() {
                // The add tile opens the picker, limited by how many images are already shown.
                selectImage();
            }
        });
    }

    /**
     * Walks every picked path and adds an ImageBean only for paths not yet in mImages, so calling
     * it again on the same mSelectPath adds nothing twice; the adapter is then refreshed.
     */
    private void mergeData() {
        int urlSize = mSelectPath.size();
        for (int i = 0; i < urlSize; i++) {
            String path = mSelectPath.get(i);
            if (!isExist(path)) {
                mImages.add(new ImageBean(path));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Passes mImages to the adapter and redraws every item.
     */
    private void notifyDataSetChanged() {
        mAdapter.setData(mImages);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search of mImages for an entry with the same file path; path must be non-null because
     * equals is called on it.
     */
    private boolean isExist(String path) {
        boolean exist = false;
        int iSize = mImages.size();
        for (int j = 0; j < iSize; j++) {
            ImageBean bean = mImages.get(j);
            String url = bean.getFilePath();
            if (path.equals(url)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    @Override
    protected void initData() {
        // Camera and preview are enabled; editing and rotation are disabled.
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableRotate(false)
                .setEnablePreview(true)
                .build();
        // Fetches the user's existing server files as soon as the screen starts.
        getInfoImageList();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_info_manage;
    }

    @Override
    public void onClick(View v) {
        // Only the save control is handled; the two loops only log the current paths.
        switch (v.getId()) {
            case R.id.tv_save:
                if (mSelectPath != null) {
                    int size = mSelectPath.size();
                    for (int i = 0; i < size; i++) {
                        LogUtils.d(" paths ：" + mSelectPath.get(i));
                    }
                }
                if (mImages != null) {
                    int iSize = mImages.size();
                    for (int i = 0; i < iSize; i++) {
                        LogUtils.d("images ：" + mImages.get(i).getFilePath());
                    }
                }
                // Upload and delete run as separate requests; each reports its outcome through
                // mHandler, which answers once the last of them has reported.
                saveImage();
                deleteInfoImage();
                break;
        }
    }

    private void selectImage() {
        // The picker limit is six minus the images already shown: four shown allows two more, and
        // six or more shown passes zero or a negative value.
        int max = 6;
        if (mImages != null) {
            max = max - mImages.size();
        }

        SUtils.openGalleryMulti(InfoManageActivity.this, max, functionConfig, mOnHanlderResultCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUEST_IMAGE only mSelectPath is re-merged; the Intent data is not read, so new
        // paths must already be in mSelectPath.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                mergeData();
                Log.d("onActivityResult:", mSelectPath.toString());
            }
        }
    }

    // 获取权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 6:
                // Request code 6 is the camera permission request; the results are empty when the
                // request was interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, opens the camera with code 1221, the code mOnHanlderResultCallback
                    // accepts.
                    GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
                } else {
                    ToastHelper.shortShow(this, "没有获取到拍照，请手动设置");
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void saveImage() {
        LogUtils.d("saveImage-->");
        if (mImages != null) {
            // Without login the user is sent to the login screen and nothing is uploaded here;
            // deleteInfoImage still runs after this method returns.
            if (!NotifyCenter.isLogin) {
                ActivityRouter.startLoginActivity(instance);
            } else {
                // Parameters carry userId and accompanyId plus one File per uploadable image under
                // the key request plus its index in mImages, so skipped entries leave gaps: with
                // three images and the second missing, the keys are request0 and request2.
                HashMap<String, Object> params = new HashMap();
                User user = NetBarConfig.getUser();
                String userId = user.getUserId();
                String accompanyId = user.getAccompanyId();
                params.put("userId", userId);
                params.put("accompanyId", accompanyId);
                int size = mImages.size();
                int count = 0;
                for (int i = 0; i < size; i++) {
                    ImageBean bean = mImages.get(i);
                    if (bean != null) {
                        String path = bean.getFilePath();
                        // compressBitmapNotSaveAlbum runs on each path before the existence check;
                        // only paths that exist as local files are added and counted.
                        BitmapUtils.compressBitmapNotSaveAlbum(path, this);
                        File file = new File(path);
                        if (file.exists()) {
                            LogUtils.d("upload file name:" + file.getName());
                            LogUtils.d("upload file path:" + file.getAbsolutePath());
                            count++;
                            params.put("request" + i, file);
                        }
                    }
                }
                // With no uploadable file no request is made and mPending is not raised, so the
                // handler waits only for the delete request, if one is sent.
                if (count > 0) {
                    Log.d("RequestManager", "upload count：" + count);
                    String url = Url.uploadFile.getUrl();
                    // The save button stays disabled until mHandler has received every result
                    // message, then it is re-enabled on both success and failure.
                    SUtils.setButtonEnabled(btnSave, false);
                    // This increment and the one in deleteInfoImage both happen during the same
                    // onClick on the main thread, and handler messages run on that thread
                    // afterwards, so the first result already sees the full count.
                    mPending++;
                    if (size > 0) {
                        showDialog();
                    }
                    RequestManager.getInstance(this).upLoadFile(url, params, new RequestManager.ReqCallBack<Object>() {
                        @Override
                        public void onReqSuccess(Object result) {
                            Log.d("RequestManager", "上传成功");
                            // Message 0 reports success and 1 reports failure to mHandler.
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            Log.d("RequestManager", errorMsg);
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Loading dialog from the last save; mHandler closes it on either outcome.
     */
    private Dialog mDialog;
    /** Requests of this save that have not reported yet, and whether one of them failed. */
    private int mPending;
    private boolean mFailed;

    private void showDialog() {
        mDialog = DialogUtils.createLoadingDialog(this, "保存中，请稍后...");
    }

    /**
     * Created during activity construction, so it runs on the main thread and counts results one
     * at a time.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With both requests pending, mPending is 2. An upload success (0) leaves mFailed
            // false and mPending at 1, so it returns. A delete failure (1) then sets mFailed and
            // brings mPending to 0, so the button is re-enabled and the failure toast is shown.
            // Any single failure fails the whole save.
            mFailed |= msg.what == 1;
            if (--mPending > 0) return;
            SUtils.setButtonEnabled(btnSave, true);
            int what = mFailed ? 1 : 0;
            // Cleared so the next save starts without an earlier failure.
            mFailed = false;
            switch (what) {
                case 0:
                    DialogUtils.closeDialog(mDialog);
                    DialogHelper.showRemindDialog(instance, "保存成功", "确定", new DialogListener() {
                        @Override
                        public void handleMessage() {
                            // The activity closes only after the user confirms the success dialog.
                            finish();
                        }
                    });
                    break;
                case 1:
                    DialogUtils.closeDialog(mDialog);
                    ToastHelper.shortShow(instance, "请求失败");
                    break;
            }

        }
    };

    private void getInfoImageList() {
        LogUtils.d("InfoManageActivity.getInfoImageList--->");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NetBarConfig.getUser().getUserId());
        // Posts userId to the list endpoint. A non-empty dataFileList replaces mImages, while an
        // empty or null list keeps the current entries. The grid is refreshed whenever a result
        // object is present.
        StringRequest request = new StringRequest(1, Url.listFile.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult.getCode().equals("0")) {
                        try {
                            JSONObject jsonObj = responseResult.getResult();
                            if (jsonObj != null) {
                                Class<ImageBean> c = ImageBean.class;
                                JSONArray jsonArray = jsonObj.getJSONArray("dataFileList");
                                List<ImageBean> scList = JSONUtils.jsonArrayToListBean(c, jsonArray);
                                if (scList != null && scList.size() > 0) {
                                    mImages.clear();
                                    mImages.addAll(scList);
                                }
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else {
                        LogUtils.e("onResponse: " + responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(InfoManageActivity.this.instance, "请求失败");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());
            }
        });
        request.setPostParameters(params);
        request.execute();
    }

    /**
     * Comma-separated server file ids of removed images, built by the adapter's remove callback;
     * null or empty means nothing to delete.
     */
    private String mDeleteIds;

    private void deleteInfoImage() {
        LogUtils.d("InfoManageActivity.deleteInfoImage--->id:" + mDeleteIds);
        // With no ids no request is sent and mPending is not raised.
        if (StringUtils.isEmpty(mDeleteIds)) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", mDeleteIds);
        StringRequest request = new StringRequest(1, Url.deleteFile.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // Code "0" reports success; any other code logs the server's message and
                    // reports failure.
                    if (responseResult.getCode().equals("0")) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        LogUtils.e("onResponse: " + responseResult.getMsg());
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(InfoManageActivity.this.instance, "请求失败");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());
                // A network failure shows its own toast and also counts as a failed save.
                mHandler.sendEmptyMessage(1);
            }
        });
        request.setPostParameters(params);
        // Counted just before execution and after the empty-ids return, so a skipped delete never
        // holds back the handler.
        mPending++;
        request.execute();
    }

}
