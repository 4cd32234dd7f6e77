/*
 * Shows a bar's seat map in a SeatTable, tracks the seats the user picks, and passes a confirmed
 * selection to ConfirmSeatOrderActivity. initViews requests the seat layout, strips unit text from
 * positions and rotations, and installs a SeatChecker whose callbacks keep the static list nums in
 * step with the table, at most six seats and one region. Tapping the order button checks login,
 * region sameness and the absence of an existing reservation, then asks the server whether the
 * seats can still be taken before opening the confirm screen. onResume removes every picked seat
 * from the table and empties nums, so returning from that screen starts with no selection. nums,
 * nums2 and beans are static and outlive any single fragment instance.
 */
package com.hello.octopus.order.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseFragment;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.order.activity.ConfirmSeatOrderActivity;
import com.hello.octopus.order.activity.NetDetailActivity;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.htrdit.seattable.SeatTable;
import com.htrdit.seattable.SeatTableModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderSeatsFragment extends BaseFragment {
    public SeatTable seatTableView;
    TextView tv_order;

    private int chooseNum = 0;
    /**
     * Selected seats in the order picked; the first entry fixes which region later picks must
     * match.
     */
    public static ArrayList<SeatTableModel.ResultBean.SeatsBean> nums = new ArrayList<>();
    /**
     * Scratch copy filled in onResume and walked while the picked seats are removed from the
     * table.
     */
    public static ArrayList<SeatTableModel.ResultBean.SeatsBean> nums2 = new ArrayList<>();

    /**
     * Regions from the last seat response, searched by id to fill the price and configuration
     * labels.
     */
    public static List<SeatTableModel.ResultBean.RegionsBean> beans = new ArrayList<>();

    /**
     * Last JSON string built by getJson; reset to "" at the start of each build.
     */
    String personInfos = "";

    @Override
    protected int setViewLayout() {
        return R.layout.activity_seatdetail;
    }

    @Override
    protected void findViews(View view) {
        tv_order = (TextView) view.findViewById(R.id.tv_order_seat);
        seatTableView = (SeatTable) view.findViewById(R.id.seatTableView);

        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSmil = true;//所选座位是否为同一区域
                if (NotifyCenter.isLogin) {
                    // One seat needs no comparison; with zero seats the default loop runs no
                    // times, so isSmil stays true.
                    switch (nums.size()) {
                        case 1:
                            break;
                        default:
                            // Each later seat is compared with the first, stopping at the first
                            // mismatch, e.g. regions A, A, B become false at i = 2.
                            for (int i = 1; i < nums.size(); i++) {
                                if (!nums.get(0).getRegion().equals(nums.get(i).getRegion())) {
                                    isSmil = false;
                                    break;
                                }
                            }
                            break;
                    }
                    if (isSmil) {
                        // The server check runs only when NetBarConfig.getResever() returns null;
                        // otherwise a reminder dialog is shown and nothing is sent.
                        if (NetBarConfig.getResever() == null) {
                            getResule();//判断当前座位是否可被选择
                        } else {
                            DialogHelper.showRemindDialog(instance, "您已有当前预定，暂不能预定其他", "哦~", null);
                        }
                    } else {
                        ToastHelper.shortShow(instance, "请选择同一区域的座位");

                    }
                } else {
                    // Not logged in leads to the login screen; the confirm event below is recorded
                    // on every tap whatever the branch.
                    ActivityRouter.startLoginActivity(instance);
                }

                MobclickAgent.onEvent(instance, "NETBARDETAIL_CONFIRMSEAT");
            }
        });

    }

    //判断当前座位是否可被选择
    private void getResule(){

        HashMap<String, String> parameter = new HashMap<String, String>();
        // Two picked seats yield a two-element array, one object per seat in nums order.
        parameter.put("seatJson", getJson(nums));//seatJson	座位信息，JSON数组序列化

        //座位信息，JSON数组序列化，格式：[
        // {
        // "seatId": 座位id,
        // "seatNo": "座位号",
        // },...
        // ]

        Log.e("121212121212121", "getResule: "+getJson(nums));
        StringRequest request = new StringRequest(1, Url.checkseat.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {

                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);

                    if (responseResult != null && responseResult.getCode().equals("0")) {

                      /* isCanRe:	是否可以选择 0:不可以选择 1:可以选择
                      seatNos*/
                        String isCanRe = JSONUtils.getJSONString(responseResult.getResult(), "isCanRe");
                        String seatNos = JSONUtils.getJSONString(responseResult.getResult(), "seatNos");

                        // Only "0" blocks the order; any other value of isCanRe goes on to the
                        // confirm screen.
                        if ("0".equals(isCanRe)) {
                            // seatNos is shown as the server returned it, naming the seats that
                            // can no longer be taken.
                            ToastHelper.shortShow(getContext(), "机位号为" + seatNos + "的机器已被锁定，请重新选择");
                        } else {
                            Intent intent = new Intent(getContext(), ConfirmSeatOrderActivity.class);
                            // Passes the selection along with the bar id, name and address read
                            // from NetDetailActivity's statics, so NetDetailActivity.bean must be
                            // set by now.
                            intent.putExtra("nums", nums);
                            intent.putExtra("netId", NetDetailActivity.barId);
                            intent.putExtra("netName", NetDetailActivity.bean.getName());
                            intent.putExtra("netLoc", NetDetailActivity.bean.getAddress());
                            startActivity(intent);
                        }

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
    public void onResume() {
        super.onResume();
        // nums is copied first so the loop works on a fixed list while each picked seat is taken
        // off the table.
        nums2.clear();
        nums2.addAll(nums);

        if(nums2.size()>0) {
            for (int i = 0; i < nums2.size(); i++)
                seatTableView.remove(nums2.get(i));
        }
        // Cleared after the table is updated, so the next visit starts with no picks.
        nums.clear();

        MobclickAgent.onResume(instance);
    }

    /**
     * Builds a fastjson array of {seatId, seatNo} objects; an empty list gives "[]", and a
     * JSONException leaves the returned string as "".
     */
    public String getJson(List<SeatTableModel.ResultBean.SeatsBean> personList) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        personInfos = "";
        int count = personList.size();
        try {
            for (int i = 0; i < count; i++) {
                JSONObject tmpObj = new JSONObject();
                tmpObj.put("seatId", personList.get(i).getId());
                tmpObj.put("seatNo", personList.get(i).getSeatNo());
                jsonArray.add(tmpObj);
            }
            personInfos = jsonArray.toJSONString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return personInfos;
    }

    @Override
    protected void initViews() {
        getData();
        // At most six seats can be selected at once.
        seatTableView.setMaxSelected(6);//设置最多选中
        seatTableView.setSeatChecker(new SeatTable.SeatChecker() {

            @Override
            public boolean isValidSeat(SeatTableModel.ResultBean.SeatsBean seatsBean) {
                /*
                 *  0 -正常
                 *  1 -已锁定
                 *  2 -隐藏
                 *  3 -已售
                 *  4 -已预定
                 *  5 -故障
                 *  6 -临时下机
                 */
                return true;

            }

            @Override
            public boolean isSold(SeatTableModel.ResultBean.SeatsBean seatsBean) {     //已售和已预定为不可选择
                String state = seatsBean.getState();
                return "3".equals(state)|| "4".equals(state)    ;
            }

            @Override
            public boolean isUsed(SeatTableModel.ResultBean.SeatsBean seatsBean) {

                String state = seatsBean.getState();
                return "1".equals(state)|| "5".equals(state)|| "6".equals(state);
            }

            @Override
            public void checked(SeatTableModel.ResultBean.SeatsBean seatsBean) {
                MobclickAgent.onEvent(instance, "NETBARDETAIL_TOUCHSEAT");
                // The top bar and the order button are shown before the region test; a refused
                // seat leaves them visible, which fits because nums still holds the earlier picks.
                NetDetailActivity.ll_ischooseTop.setVisibility(View.VISIBLE);
                tv_order.setVisibility(View.VISIBLE);
                // A seat from a region other than the first selected seat is refused: a toast, and
                // the table drops it again. It is not added to nums, and chooseNum is not increased.
                if (nums != null && nums.size() > 0) {
                    if (seatsBean.getRegion().equals(nums.get(0).getRegion())) {
                        chooseNum++;
                        nums.add(seatsBean);//存选中的seatBean
                    } else {
                        ToastHelper.shortShow(instance, "请选择同一区域的座位");
                        seatTableView.remove(seatsBean);
                        return;
                    }
                } else {
                    chooseNum++;
                    nums.add(seatsBean);//存选中的seatBean
                }

                // The price and configuration labels follow the region of the seat just added.
                if (beans != null && beans.size() > 0) {
                    for (int i = 0; i < beans.size(); i++) {
                        // There is no break, so if several regions share an id the last match sets
                        // the labels, e.g. price 5 shows "单价：5鱼豆/小时".
                        if (beans.get(i).getId().equals(seatsBean.getRegion())) {
                            NetDetailActivity.tv_regionPrice.setText("单价：" + beans.get(i).getPrice() + "鱼豆/小时");
                            NetDetailActivity.tv_regionMark.setText("配置：" + beans.get(i).getMark());
                        }
                    }
                }
            }

            @Override
            public void unCheck(SeatTableModel.ResultBean.SeatsBean seatsBean) {
                // chooseNum goes down on every uncheck.
                chooseNum--;
                // Removes only the first entry with the same id; an id not in nums leaves the list
                // unchanged.
                for (int num = 0; num < nums.size(); num++) {
                    if (seatsBean.getId().equals(nums.get(num).getId())) {
                        nums.remove(num);
                        break;
                    }
                }
                // Hides the order button and the top bar once the last pick is gone.
                if (nums.size() == 0) {
                    tv_order.setVisibility(View.GONE);
                    NetDetailActivity.ll_ischooseTop.setVisibility(View.GONE);
                }
            }

            @Override
            public String checkedSeatTxt(String seatNo) {
                // Returns null for every seat number.
                return null;
            }
        });
    }

    private void getData(){

        WindowManager wm = instance.getWindowManager();

        // Width and height are only logged.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        LogUtils.e("initData: width = " + width + "\nheight = " + height);

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("barId", NetDetailActivity.barId);//	网吧id
        StringRequest request = new StringRequest(1, Url.bar_seats.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("onResponse: " + response);
                if (!StringUtils.isEmpty(response)) {

                    // The body is parsed by fastjson straight into SeatTableModel rather than into
                    // ResponseResult.
                    SeatTableModel model = JSONObject.parseObject(response, SeatTableModel.class);
                    if (model == null) {
                        return;
                    }
                    if (model != null && model.getCode().equals("0")) {

                        for (SeatTableModel.ResultBean.SeatsBean seatsBean : model.getResult().getSeats()) {

                            // Strips the unit, e.g. "120px" becomes "120".
                            seatsBean.setPositionX(seatsBean.getPositionX().replaceAll("px",""));
                            seatsBean.setPositionY(seatsBean.getPositionY().replaceAll("px",""));
                            if(!StringUtils.isEmpty(seatsBean.getTransform())){
                                // Removes "}" and "deg", e.g. "45deg}" becomes "45"; empty
                                // transforms are left alone.
                                seatsBean.setTransform(seatsBean.getTransform().replace("}",""));
                                seatsBean.setTransform(seatsBean.getTransform().replace("deg",""));
                            }
                        }
                        // The region list is replaced even when the table below is not given the
                        // data.
                        beans = model.getResult().getRegions();


                        // The table receives the model only when the background picture and both
                        // of its dimensions are present; otherwise the map keeps its previous
                        // state.
                        if (model.getResult().getBjpic() != null
                                && model.getResult().getBjPicImageHeight() != null
                                && model.getResult().getBjPicImageWidth() != null) {
                            seatTableView.setData(model);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Failures are only logged; the map and the regions stay as they were.
                LogUtils.e("onFailure: " + error);
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }
}
