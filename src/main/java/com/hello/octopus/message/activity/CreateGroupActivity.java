/*
 * Lets the signed-in user pick friends and create a group chat with them. initData posts a request
 * for the user's friend list, sorts it with SortUtil and shows it through newStations.
 * refreshAddGrid and refreshRemoveGrid keep three things in step: the choosed list, the horizontal
 * strip of picked friends, and the count on the title's done label. Tapping done posts choosed as
 * a JSON array. On a success code the returned group is registered with RongYunConnectUtils,
 * GroupChatActivity is opened for it, and this screen finishes.
 */
package com.hello.octopus.message.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseActivity;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.adapter.ChooseFriendGridAdapter;
import com.hello.octopus.message.adapter.ChooseFriendsAdapter;
import com.hello.octopus.message.bean.Group;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.utils.pinyin.SortUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Registers this screen with ActivityRouter under the route name "creategroup", so it can be
 * opened by route as well as by an explicit Intent.
 */
@Router("creategroup")
public class CreateGroupActivity extends BaseActivity {
    ListView my_listview_friend;
    ChooseFriendGridAdapter chooseFriendGridAdapter;
    GridView my_grid_friend;
    ChooseFriendsAdapter adapter;
    HorizontalScrollView scrollView_seat;
    int chooseNum =0;
    /**
     * Full friend list from the last successful friend-list response, passed to
     * SortUtil.sortFriendIndex before the displayed list is derived from it.
     */
    private List<Friend> stations = new ArrayList<Friend>();
    /**
     * Friends picked so far. This list backs the grid adapter, sets the grid's column count and is
     * what CreateGroup sends; when it is empty, done only shows a toast.
     */
    private List<Friend> choosed = new ArrayList<Friend>();
    /**
     * List bound to the friend ListView's adapter in findViews; getData refills this same object
     * with clear and addAll rather than assigning a new list.
     */
    private List<Friend> newStations;
    /**
     * Pixel width of one grid column, set by setGrid to 45 dp times the screen density.
     */
    int itemWidth = 0;
    /**
     * Holds the string built by the most recent getJson call; each call overwrites it.
     */
    String personInfos = "";


    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("创建群组");
        // The done label starts grey. refreshAddGrid switches it to nav_bg_color, and
        // refreshRemoveGrid turns it grey again once the selection is empty.
        CommonTitleView.rightText.setTextColor(getResources().getColor(R.color.color_999999));
        commonTitleView.setRightString(R.string.complete, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                // A tap within 3000 ms of the last accepted tap is ignored, so a quick double tap
                // cannot post two create requests; a tap that only shows the empty-selection toast
                // still counts as accepted.
                if(!isFastClick()) {

                    if (choosed.size() == 0) {

                        ToastHelper.shortShow(instance, "先去添加好友吧");
                    } else {

                        CreateGroup();

                    }
                }

            }
        });
    }


    /**
     * Static, so one debounce time is shared by every instance of this activity within the
     * process.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than 3000 ms have passed since the last accepted call; otherwise it
     * records the current time and returns false. Example: calls at 0, 1000 and 3500 ms give
     * false, true, false, because the rejected call at 1000 does not move lastClickTime. Being
     * synchronized on the class keeps the read and write of lastClickTime together.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 3000) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
    /**
     * Posts the current user id and the picked friends as userIdJson to the create-group endpoint.
     * On a code of "0" it reads result.group into a GroupBean and registers it with
     * RongYunConnectUtils, then opens the chat. Another parsed code shows the server's msg, and an
     * HTTP failure shows a failure toast. An empty or unparsable body gives no feedback.
     */
    private void CreateGroup() {

        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        parameter.put("userIdJson",getJson(choosed));
        Log.e("1111111111111111", "CreateGroup: userId" + NetBarConfig.getUser().getId() + "A");
        Log.e("1111111111111111", "CreateGroup: userIdJson" + getJson(choosed) );
        StringRequest stringRequest = new StringRequest(1, Url.creategroup.getUrl(),

                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {

                        if ( !StringUtils.isEmpty(response) ){



                            ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);


                            if (result != null &&result.getCode().equals("0")) {
                                try {


                                    // If this throws JSONException, a failure toast is shown and
                                    // this screen stays open.
                                    Group.ResultBean.GroupBean group = JSONUtils.jsonObjectToBean( Group.ResultBean.GroupBean.class , result.getResult().getJSONObject("group") );

                                    // Builds the IM library's group model from the server's id,
                                    // name and picture URI so RongYunConnectUtils can register it
                                    // before the chat screen opens.
                                    io.rong.imlib.model.Group g = new io.rong.imlib.model.Group( group.getGId(),  group.getGName(),  Uri.parse( group.getGPic() ));

                                    RongYunConnectUtils.setGroupInfo(g);

                                    // GroupChatActivity.initData reads only targetGroupId from
                                    // these extras. It then fetches the name, picture and creator
                                    // itself through its own detail request.
                                    Intent intent = new Intent(instance, GroupChatActivity.class);
                                    Bundle bundle =new Bundle();
                                    bundle.putString("targetGroupId",g.getId());
                                    bundle.putString("title",group.getGName());
                                    bundle.putString("headpic",group.getGPic());
                                    bundle.putString("createuserId",group.getGCreateUserId());
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                    // Finishing takes this picker off the back stack, so Back from
                                    // the new chat does not return to it.
                                    finish();

                                } catch (JSONException e) {

                                    e.printStackTrace();
                                    ToastHelper.shortShow(instance, "创建群组失败");

                                }



                            } else if (result != null) {

                                ToastHelper.shortShow(instance, result.getMsg() );
                            }



                        }





                    }

                    @Override
                    public void onFailure(HttpError error) {

                        ToastHelper.shortShow(instance, "创建群组失败");

                    }

                });
        stringRequest.setPostParameters(parameter);
        stringRequest.execute();


    }

    /**
     * Builds a fastjson array with one object per friend, each holding that friend's userId and
     * userIdEn. Two friends give a two-element array, and an empty list gives "[]". The string is
     * also stored in personInfos.
     */
    public String getJson(List<Friend> personList) {

        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();

        personInfos = "";
        int count = personList.size();

        for (int i = 0; i < count; i++) {
            JSONObject tmpObj = new JSONObject();
            tmpObj.put("userId",personList.get(i).getUserId());
            tmpObj.put("userIdEn",personList.get(i).getUserIdEn());
            jsonArray.add(tmpObj);

        }



        personInfos = jsonArray.toJSONString();
        return personInfos;
    }



    @Override
    protected void findViews() {
        my_listview_friend = (ListView) findViewById(R.id.my_listview_friend);
        scrollView_seat = (HorizontalScrollView) findViewById(R.id.scrollView_seat);
        my_grid_friend = (GridView) findViewById(R.id.my_grid_friend);

        // Created here and handed to the list adapter. getData later fills this same list and then
        // notifies the adapter.
        newStations =  new ArrayList<Friend>();
        adapter = new ChooseFriendsAdapter(instance,newStations);
        my_listview_friend.setAdapter(adapter);
        // Lays out the picked-friends strip while choosed may still be empty: zero columns, one 55
        // dp slot wide.
        setGrid();
    }

    /**
     * Sizes the picked-friends grid as a single row with one column per pick. Each column is 45 dp
     * wide, and the grid's total width is (picks + 1) × 55 dp. Example: 3 picks at density 2 give
     * 90 px columns in a 440 px grid. Each call also sets a new ChooseFriendGridAdapter over
     * choosed.
     */
    private void setGrid() {
        int size = choosed.size();
        int goodsLenght = 45;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) ((size + 1) * (goodsLenght + 10) * density);
        itemWidth = (int) (goodsLenght * density);
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        my_grid_friend.setLayoutParams(params);
        my_grid_friend.setColumnWidth(itemWidth);
        // NO_STRETCH keeps every column at itemWidth instead of spreading leftover width across
        // columns.
        my_grid_friend.setStretchMode(GridView.NO_STRETCH);
        my_grid_friend.setNumColumns(size);
            chooseFriendGridAdapter = new ChooseFriendGridAdapter(instance,choosed);
            my_grid_friend.setAdapter(chooseFriendGridAdapter);

    }
    /**
     * Removes picked entries whose userId equals the given id, rebuilds the grid, then resets the
     * done label. The label becomes plain and grey when nothing is left; otherwise it shows the
     * count, e.g. two remaining picks show 完成(2).
     */
    public void refreshRemoveGrid(String userId){
        for (int i = 0; i < choosed.size(); i++) {
            if (choosed.get(i).userId.equals(userId)){
                choosed.remove(i);
            }
        }
        setGrid();
        if(choosed.size()==0) {
            CommonTitleView.rightText.setText("完成");
            CommonTitleView.rightText.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            CommonTitleView.rightText.setText("完成(" + choosed.size() + ")");
        }
        chooseFriendGridAdapter.notifyDataSetChanged();
    }
    /**
     * Appends the friend without checking for an existing entry, so adding the same friend twice
     * lists it twice. It then rebuilds the grid and shows the count in nav_bg_color.
     */
    public void refreshAddGrid(Friend friend){
        choosed.add(friend);
        setGrid();
        chooseFriendGridAdapter.notifyDataSetChanged();
        if(choosed.size()>0) {
            CommonTitleView.rightText.setText("完成(" + choosed.size() + ")");
            CommonTitleView.rightText.setTextColor(getResources().getColor(R.color.nav_bg_color));

        }
    }
    @Override
    protected void initData() {
        getData();

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_create_group;
    }

    /**
     * Posts the user id, or an empty string when NotifyCenter.isLogin is false, to the friend-list
     * endpoint. On a code of "0" it reads result.fs into Friend beans, replaces stations with them
     * and refills newStations. A JSONException, another code or an HTTP failure leaves the
     * displayed list as it was.
     */
    private void getData() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId",  NotifyCenter.isLogin ? NetBarConfig.getUser().getId():"");


        StringRequest stringRequest = new StringRequest(1, Url.myfriend.getUrl(),

                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {


                        if ( !StringUtils.isEmpty(response)){


                            ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);

                            if (result != null &&result.getCode().equals("0")) {

                                try {


                                   List<Friend> fslist = JSONUtils.jsonArrayToListBean(Friend.class,result.getResult().getJSONArray("fs"));
                                    stations.clear();

                                    stations .addAll(  fslist );

                                   // Order matters here: stations is first passed to
                                   // sortFriendIndex, whose return value is not used.
                                   // sortFriendIndex2 then produces the list the ListView shows.
                                   SortUtil.sortFriendIndex(stations);

                                    newStations.clear();
                                    newStations .addAll(  SortUtil.sortFriendIndex2(stations));

                                    adapter.notifyDataSetChanged();

                                } catch (JSONException e) {

                                    e.printStackTrace();

                                }



                            }

                        }

                    }

                    @Override
                    public void onFailure(HttpError error) {


                    }

                });
        stringRequest.setPostParameters(parameter);
        stringRequest.execute();

    }
}
