/*
 * Loads a bar's seat map from the server and shows it in a SeatTable view. initData logs the
 * screen size and calls getDatas, which posts the bar id held in NetDetailActivity.barId. On a
 * response with code "0" it normalizes each seat's position and rotation strings, sets the table's
 * selection limit and seat-state checker, and then hands it the parsed model. A network failure or
 * a reply that fails the code check ends in the same short toast.
 */
package com.hello.octopus.order;

import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.constants.Url;
import com.hello.octopus.order.activity.NetDetailActivity;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.htrdit.seattable.SeatTable;
import com.htrdit.seattable.SeatTableModel;

import java.util.HashMap;

@Router("seatDetail")
public class SeatDeatilActivity extends BaseActivity {


    @Override
    protected void findViews() {

    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("选座");
    }

    /**
     * Looked up only inside a successful response, so it stays null until the first seat list
     * arrives.
     */
    public SeatTable seatTableView;

    @Override
    protected void initData() {
        // Width and height are only logged; nothing below uses them.
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        LogUtils.e("initData: width = " + width + "\nheight = " + height);

        getDatas();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_seatdetail;
    }

    private void getDatas() {
        HashMap<String, String> parameters = new HashMap<>();
        // Read from a static field on another activity, so that activity must have set it before
        // this screen opens.
        parameters.put("barId", NetDetailActivity.barId);
        StringRequest request = new StringRequest(1, Url.bar_seats.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("onResponse: " + response);
                // An empty body falls through with no toast, leaving the screen blank; a body that
                // parses to null takes the toast branch below.
                if (!StringUtils.isEmpty(response)) {
                    SeatTableModel responseRequest = JSONObject.parseObject(response, SeatTableModel.class);
                    // Any code other than "0" shows a short message to the user.
                    if (responseRequest != null && responseRequest.getCode().equals("0")) {


                        seatTableView = (SeatTable) findViewById(R.id.seatTableView);
                        // strip the CSS units so the values can be parsed as numbers
                        for (SeatTableModel.ResultBean.SeatsBean seatsBean : responseRequest.getResult().getSeats()) {
                            // replaceAll drops every match, e.g. "120px" becomes "120" and "45deg"
                            // becomes "45".
                            seatsBean.setPositionX(seatsBean.getPositionX().replaceAll("px", ""));
                            seatsBean.setPositionY(seatsBean.getPositionY().replaceAll("px", ""));
                            seatsBean.setTransform(seatsBean.getTransform().replaceAll("deg", ""));
                        }

                        // Caps how many seats the user can select at once at six.
                        seatTableView.setMaxSelected(6);
                        seatTableView.setSeatChecker(new SeatTable.SeatChecker() {

                            @Override
                            public boolean isValidSeat(SeatTableModel.ResultBean.SeatsBean seat) {
                                return true;
                            }

                            @Override
                            public boolean isSold(SeatTableModel.ResultBean.SeatsBean seat) {

                                String state = seat.getState();
                                // States 3 and 4 count as sold; a null state fails every equals
                                // check here and in isUsed, so such a seat counts as neither sold
                                // nor used.
                                if ("3".equals(state) || "4".equals(state)) {
                                    return true;
                                }

                                return false;
                            }

                            @Override
                            public boolean isUsed(SeatTableModel.ResultBean.SeatsBean seat) {
                                String state = seat.getState();
                                // States 1, 5 and 6 count as used, kept apart from the sold states
                                // above.
                                if ("1".equals(state) || "5".equals(state) || "6".equals(state)) {
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public void checked(SeatTableModel.ResultBean.SeatsBean seat) {

                            }

                            @Override
                            public void unCheck(SeatTableModel.ResultBean.SeatsBean seat) {

                            }

                            @Override
                            public String checkedSeatTxt(String row) {
                                return null;
                            }

                        });
                        // Called after the checker and the limit are set, so both are in place
                        // before the table receives the seats.
                        seatTableView.setData(responseRequest);
                    } else {
                        Toast.makeText(SeatDeatilActivity.this, "加载座位失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                LogUtils.e("onFailure: " + e);
                Toast.makeText(SeatDeatilActivity.this, "加载座位失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }

    private float dip2Px(float dip) {
        float density = getResources().getDisplayMetrics().density;
        // Scales by the display density, e.g. 10 dip at density 2.0 gives 20 px.
        return dip * density;
    }

    public float px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Divides by density and adds 0.5 without truncating, so 30 px at density 2.0 returns 15.5
        // rather than a whole number.
        return (pxValue / scale + 0.5f);
    }
}
