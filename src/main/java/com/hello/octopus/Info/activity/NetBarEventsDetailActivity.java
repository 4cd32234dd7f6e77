/*
 * Shows the detail page of one net-bar event package, filled from string extras in the launching
 * Intent rather than from a network call. onCreate reads those extras into fields. initView then
 * binds the views, wires the buy, map, phone and back buttons, and calls initData to fill in the
 * text. The click handlers read the same fields later, so the extras decide what is shown,
 * ordered, mapped and dialled. Umeng analytics events record each button tap, and onResume and
 * onPause report the page session.
 */
package com.hello.octopus.Info.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.order.activity.ConfirmOrderActivity;
import com.hello.octopus.order.activity.LocationActivity;
import com.hello.octopus.order.bean.NetDetail;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * The route name lets the ActivityRouter library open this screen by the string
 * "netbareventdetail" as well as by its class.
 */
@Router("netbareventdetail")
public class NetBarEventsDetailActivity extends AppCompatActivity
{
    /**
     * Intent extra keys: callers put values under these names and getIntentData reads them back.
     * They are public static but not final, so reassigning one changes the key for every later
     * launch and read.
     */
    public static String
            TPCOVER    =    "tpCover",
            TPDESCRIP  =    "tpDescrip",
            TPPRICE    =    "tpPrice" ,
            TPTIME     =    "tpTime"  ,
            BARID      =    "barId"   ,
            BARNAME    =    "barName",
            BARADDRESS =  "barAddress",
            BARCOORDINATE = "barCoordinate",
            TPTITLE     = "tpTitle",
            TPID        = "tpId",
            BARTEL = "barTel",
            TYPE = "type",
            ORIGPRICE = "origPrice";

    TextView descrip;
    FrameLayout fr_head;
    ImageView iv_back;
    ImageView iv_cover;
    ImageView iv_map;
    ImageView iv_phone;
    TextView tv_barname;
    TextView tv_buynow;
    TextView tv_descrip;
    TextView tv_location;
    TextView tv_price;
    TextView tv_title;

    /**
     * These empty defaults last only until getIntentData runs. getStringExtra returns null for a
     * missing key, so an absent extra leaves its field null rather than "".
     */
    String tpCover = "";
    String tpDescrip = "";
    String tpPrice = "";
    String barAddress = "";
    String tpTime = "";
    String barId = "";
    String barTel = "";
    String barName = "";
    String barCoordinate = "";
    String title = "";
    String tpId = "";
    String type = "";
    String origPrice = "";

    /**
     * Kept so the anonymous click listeners can pass this Activity as a Context without writing
     * the qualified this.
     */
    NetBarEventsDetailActivity activity;

    TextView tvOriginalPrice;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // A window feature must be requested before setContentView, or Android throws an
        // AndroidRuntimeException, so this call comes before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nerbarevents_detail);
        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //透明状态栏
            Window window = getWindow();
            //  清除半透明状态栏和导航栏效果
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // LAYOUT_FULLSCREEN lets the content, here the cover header, start at the top of the
            // screen beneath the status bar. LAYOUT_STABLE keeps the insets steady when system
            // bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //  window 设置flag由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // setStatusBarColor exists only from API 21, so on API 19 and 20 the bar keeps its
            // default colour while the layout still extends beneath it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        // The order matters. initView ends by calling initData, which writes these fields into the
        // views, so the extras must be read first.
        getIntentData();

        initView();

    }

    /**
     * Copies every extra into its field with no checks. A caller that omits a key leaves null in
     * that field.
     */
    private void getIntentData(){

        tpCover = getIntent().getStringExtra(TPCOVER);
        tpDescrip = getIntent().getStringExtra(TPDESCRIP);
        tpPrice = getIntent().getStringExtra(TPPRICE);
        barAddress = getIntent().getStringExtra(BARADDRESS);
        tpTime = getIntent().getStringExtra(TPTIME);
        barId = getIntent().getStringExtra(BARID);
        barName = getIntent().getStringExtra(BARNAME);
        barCoordinate = getIntent().getStringExtra(BARCOORDINATE);
        title = getIntent().getStringExtra(TPTITLE);
        tpId = getIntent().getStringExtra(TPID);
        barTel = getIntent().getStringExtra(BARTEL);
        type = getIntent().getStringExtra(TYPE);
        origPrice = getIntent().getStringExtra(ORIGPRICE);
    }

    /**
     * Looks up the views, attaches the four click listeners and then fills the text through
     * initData.
     */
    private void initView(){
        tvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        iv_cover = (ImageView) findViewById(R.id.img_cover);
        fr_head = (FrameLayout) findViewById(R.id.fr_cover);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_barname = (TextView) findViewById(R.id.tv_name);
        tv_descrip = (TextView) findViewById(R.id.tv_descrip);
        descrip = (TextView) findViewById(R.id.descrip);
        tv_location = (TextView) findViewById(R.id.tv_net_loc);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_buynow = (TextView) findViewById(R.id.buy_now);
        tv_buynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When logged in, eight of the fields go to the order confirmation screen under
                // ConfirmOrderActivity's own keys; type, time, phone, coordinate and original
                // price are not passed. When logged out, the login screen opens instead and no
                // analytics event is recorded.
                if (NotifyCenter.isLogin) {
                    HashMap<String, String> parameter = new HashMap<>();
                    parameter.put(ConfirmOrderActivity.BARID,barId);
                    parameter.put(ConfirmOrderActivity.TPID,tpId);
                    parameter.put(ConfirmOrderActivity.TPNAME,title);
                    parameter.put(ConfirmOrderActivity.TPDESCRIP,tpDescrip);
                    parameter.put(ConfirmOrderActivity.TPPRICE,tpPrice);
                    parameter.put(ConfirmOrderActivity.TPPIC,tpCover);
                    parameter.put(ConfirmOrderActivity.BARNAME,barName);
                    parameter.put(ConfirmOrderActivity.BARLOC,barAddress);

                    ActivityRouter.startConFirmOrderActivity(activity,parameter);

                    // One tap records two events, one under the combo-list name and one under the
                    // combo-detail name.
                    MobclickAgent.onEvent(activity,"COMBOLIST_BUYCOMBO");
                    MobclickAgent.onEvent(activity,"COMBODETAIL_BUYNOW");


                }else{
                    ActivityRouter.startLoginActivity(activity);
                }
            }
        });
        iv_phone = (ImageView) findViewById(R.id.img_phone);
        iv_map = (ImageView) findViewById(R.id.img_map);
        iv_back = (ImageView) findViewById(R.id.img_back);


        // Builds a NetDetail InterBean that carries only the name, address, coordinate and cover,
        // and hands it to LocationActivity as a Serializable extra under "netBean".
        iv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LocationActivity.class);
                Bundle bundle = new Bundle();
                NetDetail.ResultBean.InterBean  inter = new NetDetail.ResultBean.InterBean();
                inter.setName(barName);
                inter.setAddress(barAddress);
                inter.setCoordinate(barCoordinate);
                inter.setCover(tpCover);
                bundle.putSerializable("netBean",inter);
                intent.putExtras(bundle);
                startActivity(intent);

                MobclickAgent.onEvent(activity,"COMBODETAIL_LOCATION");
            }
        });

        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without CALL_PHONE, this tap only asks for the permission (request code 7) and
                // does not dial. Once the permission is granted, a later tap reaches the
                // confirmation dialog.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //没有权限，申请CALL_PHONE权限
                    ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CALL_PHONE},7);
                }else {
                    //有了权限，确认后拨号
                    DialogHelper.showTwoChoiceDialog(activity, "确认呼叫", barTel, "取消", "确定", null, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            // ACTION_CALL dials immediately, which is why the permission is
                            // needed. The permission is checked again when the user confirms, and
                            // if it is no longer granted the confirmation does nothing.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + barTel));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(intent);
                            }
                        }
                    });
                }

                // Recorded on every tap, whether the tap asked for permission or opened the
                // dialog.
                MobclickAgent.onEvent(activity,"COMBODETAIL_PHONE");
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules the activity to close, so the two analytics events below
                // still run.
                finish();
                MobclickAgent.onEvent(activity,"COMBODETAIL_BACK");
                MobclickAgent.onEvent(activity,"ACTIVITYDETAIL_BACK");


            }
        });
        initData();
    }

    private void initData(){
        ImageLoaderHelper.displayBgDrawable(tpCover,fr_head);
        tv_title.setText(title);
        tv_descrip.setText(tpDescrip);
        // The price gets a fixed unit suffix. A null price renders as the text "null" followed by
        // that suffix.
        tv_price.setText(tpPrice+"鱼豆");
        tv_barname.setText(barName);
        tv_location.setText(barAddress);

        //设置中划线
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The setFlags call above replaces the whole paint flag set, so anti-aliasing is listed
        // again beside strike-through. The original price gets a label prefix and a unit suffix.
        tvOriginalPrice.setText("门市价:"+origPrice+"元");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume here and onPause below form the pair Umeng uses to time the page session, so
        // each must stay in its matching lifecycle method.
        MobclickAgent.onResume(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }
}
