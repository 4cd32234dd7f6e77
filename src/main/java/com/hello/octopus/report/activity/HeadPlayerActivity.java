/*
 * Form for filing one report against a user. The launching intent supplies the title, the type
 * code, the reported user id and whether a written reason is required. The user can attach up to
 * five photos from the gallery or the camera, and submit sends everything through
 * RequestManager.upLoadFile. mSelectPath is the one list of chosen paths: the picker callback
 * appends to it, the adapter's remove callback deletes from it, and notifyDataSetChanged pushes it
 * to ReportImageAdapter after each change. The request callbacks pass their outcome to mHandler as
 * message 0 or 1, and the handler re-enables the button, closes the loading dialog and then either
 * confirms and finishes or shows a failure toast.
 */
package com.hello.octopus.report.activity;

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
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.dream.base.BaseActivity;
import com.dream.network.request.RequestManager;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.report.adapter.ReportImageAdapter;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.BitmapUtils;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.Dialog.DialogUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Router("report_head")
public class HeadPlayerActivity extends BaseActivity {

    /**
     * Type codes sent as accompanyReportType; ReportPlayerActivity picks one per category and
     * passes it under INTENT_REPORT_TYPE.
     */
    public static String TYPE_HEAD = "1";  //头像
    public static String TYPE_AD = "2";   //广告恶搞
    public static String TYPE_CHEATER = "3";  //作弊，换机
    public static String TYPE_PORN = "4";// 色情、违法
    public static String TYPE_HARASS = "5";// 骚扰
    public static String TYPE_OTHER = "6";// 其他

    /**
     * Intent extra keys read in initData; ReportPlayerActivity fills all four.
     */
    public static String INTENT_TITLE = "Intent_title";
    public static String INTENT_IS_OTHER = "Intent_is_other";
    public static String INTENT_REPORT_TYPE = "Intent_report_type";
    public static String INTENT_REPORTED_USER = "Intent_reported_user_id";

    /**
     * Checked only in onActivityResult, while the camera call here reports through
     * mOnHanlderResultCallback with code 1221.
     */
    private int REQUEST_IMAGE = 1102;

    private TextView mTvTitle;
    private EditText etComments;
    private RecyclerView mRvReportImg;
    private Button btnSubmit;

    /**
     * True makes the comment mandatory in reportPost and changes the comment hint; false when the
     * extra is absent.
     */
    private Boolean isOther = false;

    private ReportImageAdapter mAdapter;

    /**
     * Chosen photo paths in the order they were added; their index becomes part of the upload key
     * in reportPost.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();

    FunctionConfig functionConfig;
    private String mReportType;
    private String mReportUserId;

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @TargetApi(16)
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            // Results are appended only for request code 1221, the code the camera call uses; a
            // null list or any other code leaves the selection unchanged.
            if (resultList != null && reqeustCode == 1221) {
                final int size = resultList.size();
                for (int i = 0; i < size; i++) {
                    final PhotoInfo pi = resultList.get(i);
                    mSelectPath.add(pi.getPhotoPath());
                }
                notifyDataSetChanged();
            }
        }

        // A picker failure is ignored, and the selection stays as it was.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    private Dialog mDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session start, paired with the matching calls in onPause.
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "HeadPlayerActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "HeadPlayerActivity");
    }


    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle(R.string.report_title);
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
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // The activity is the click listener; onClick dispatches on the view id.
        btnSubmit.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_report_title);
        etComments = (EditText) findViewById(R.id.et_comments);
        mRvReportImg = (RecyclerView) findViewById(R.id.rv_report_img);
        // Five columns, the same as the five-photo limit in selectImage.
        mRvReportImg.setLayoutManager(new GridLayoutManager(this, 5));
        mAdapter = new ReportImageAdapter(this);
        mRvReportImg.setAdapter(mAdapter);

        // remove deletes the first path equal to url, and add goes through selectImage, so the
        // adapter's add action also respects the limit.
        mAdapter.setReportOnClickListener(new ReportImageAdapter.ReportOnClickListener() {
            @Override
            public void remove(String url) {
                mSelectPath.remove(url);
                notifyDataSetChanged();
            }

            @Override
            public void add() {
                selectImage();
            }

        });


    }

    @Override
    protected void initData() {
        // Runs with mTvTitle and etComments already bound, because it writes to both.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // Camera and preview are on, editing and rotation are off; the gallery and the camera both
        // reuse this config.
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableRotate(false)
                .setEnablePreview(true)
                .build();


        String title = intent.getStringExtra(INTENT_TITLE);
        isOther = intent.getBooleanExtra(INTENT_IS_OTHER, false);
        mReportType = intent.getStringExtra(INTENT_REPORT_TYPE);
        // The reported user id is sent as typeId in reportPost.
        mReportUserId = intent.getStringExtra(INTENT_REPORTED_USER);

        LogUtils.d("go HandReport  sisterID" + mReportUserId);

        mTvTitle.setText(title);
        if (isOther)
            etComments.setHint("写下你的举报理由...(必填)");
        // Hands the selection, still empty at this point, to the adapter.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Hands mSelectPath to the adapter and then asks it to redraw; every change to the list is
        // followed by this call.
        mAdapter.setData(mSelectPath);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_report_head;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit:
                reportPost();
                break;
            // A tap on iv_add_img goes through the same limit check as the adapter's add action.
            case R.id.iv_add_img:
                selectImage();
                break;
            default:
                break;
        }
    }

    //选择照片，最多5张
    private void selectImage() {
        int size = mSelectPath.size();
        // With 3 photos chosen, maxSize is 2 and the gallery allows two more; with 5 chosen it is
        // 0, so only the toast shows and no picker opens.
        int maxSize = 5 - size;
        if (maxSize <= 0) {
            ToastHelper.shortShow(this, "最多选5张");
        } else {
            SUtils.openGalleryMulti(this, maxSize, functionConfig, mOnHanlderResultCallback);
            return;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 6:
                // Only the first grant result is checked. On a grant the camera opens with code
                // 1221, so its photo arrives in mOnHanlderResultCallback.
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
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch only refreshes the adapter from mSelectPath; it does not read data.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            notifyDataSetChanged();
            Log.d("onActivityResult:", mSelectPath.toString());
        }
    }

    public void reportPost() {
        LogUtils.d("reportPost-->");

        // A user who is not logged in is sent to the login screen, and nothing is sent.
        if (!NotifyCenter.isLogin) {
            ActivityRouter.startLoginActivity(instance);
            return;
        }
        String reportComment = etComments.getText().toString();
        // A written reason is required only when isOther is true; other types may submit an empty
        // comment.
        if (isOther && StringUtils.isEmpty(reportComment)) {
            ToastHelper.shortShow(HeadPlayerActivity.this, "举报理由不能为空");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();

        String userId = NetBarConfig.getUser().getUserId();


        //参数同接口请求参数同名
        params.put("accompanyReportType", mReportType);//举报类型
        params.put("typeId", mReportUserId);//被举报陪玩师的用户id
        params.put("reportUserId", userId);//举报用户id
        params.put("reportContent", reportComment);//举报内容
        //举报图片


        //照片可能选了N张图片
        int nCount = mSelectPath.size();
        // Each path is compressed and then attached under the key "request" plus its list index,
        // but only if the file exists. A missing file leaves a gap: if paths 0 and 2 exist and
        // path 1 does not, the keys are request0 and request2.
        for(int i = 0; i < nCount; i++)
        {
            String str = mSelectPath.get(i);

            BitmapUtils.compressBitmapNotSaveAlbum(str, this);
            File file = new File(str);
            if (file.exists()) {
                LogUtils.d("upload file name:" + file.getName());
                LogUtils.d("upload file path:" + file.getAbsolutePath());
                params.put("request"+i, file);
            }
        }
        String url = Url.reportSister.getUrl();
        // Disabled before the request to block repeat taps; mHandler re-enables it whatever the
        // outcome.
        SUtils.setConnerButtonEnabled(btnSubmit, false);

        // The loading dialog opens only when photos are attached; with none, closeDialog later
        // receives whatever mDialog holds.
        if(nCount > 0) {
            showDialog();
        }
        RequestManager.getInstance(this).upLoadFile(url, params, new RequestManager.ReqCallBack<Object>() {


            @Override
            public void onReqSuccess(Object result) {
                LogUtils.d("举报信息提交成功，谢谢反馈");
                // Success posts message 0 and failure posts message 1, so the UI work runs in
                // mHandler and not in the callback.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.e(errorMsg);
                mHandler.sendEmptyMessage(1);
            }
        });


    }
    
    /**
     * Created as a field on the activity's thread, so handleMessage runs on that thread whatever
     * thread the request callbacks use.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, so the button comes back after both success and failure.
            SUtils.setConnerButtonEnabled(btnSubmit, true);
            switch (msg.what){
                case 0:
                    DialogUtils.closeDialog(mDialog);
                    DialogHelper.showRemindDialog(instance, "举报信息提交成功，谢谢反馈", "确定", new DialogListener() {
                        @Override
                        public void handleMessage() {
                            // The activity finishes only after the user confirms the success
                            // dialog.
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



    private void showDialog() {
        // The reference is kept so that mHandler can close this dialog when the request ends.
        mDialog = DialogUtils.createLoadingDialog(this, "提交中，请稍后...");
    }


}
