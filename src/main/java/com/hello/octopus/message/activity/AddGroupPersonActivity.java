/*
 * Lets the user pick friends to add to an existing group. initData reads the group id from the
 * "groupUuid" extra and then fetches that group's candidate friends. They are sorted into
 * newStations, the list the adapter displays. refreshAdd and refreshRemove maintain the choosed
 * list and keep the title's "complete" text and colour in step with its size. Pressing complete
 * with at least one choice posts the chosen ids and, on success, updates the RongCloud group info,
 * sets a NotifyCenter flag and closes the screen.
 */
package com.hello.octopus.message.activity;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseActivity;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.adapter.AddGroupPersonAdapter;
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

public class AddGroupPersonActivity extends BaseActivity {

    AddGroupPersonAdapter adapter;

    ListView my_listview_friend;

    private List<Friend> newStations;
    /**
     * Raw server list, sorted in place before it is copied into newStations.
     */
    private List<Friend> stations = new ArrayList<>(); // 好友
    /**
     * Friends picked so far; its size drives the title text and decides whether complete does
     * anything.
     */
    private List<Friend> choosed = new ArrayList<>(); // 可以进群的好友

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("添加群成员");
        // rightText is reached through the class rather than the instance; grey is the state with
        // nothing chosen, which refreshRemove restores when choosed empties.
        CommonTitleView.rightText.setTextColor(getResources().getColor(R.color.color_999999));
        commonTitleView.setRightString(R.string.complete, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                if (choosed.size() == 0) {
                    ToastHelper.shortShow(instance, "先去添加好友吧");
                } else {
                    Add();
                }
            }
        });
    }

    private void Add() {

        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userId", NetBarConfig.getUser().getId());
        // A JSON array of {userId, userIdEn} built from every chosen friend.
        params.put("userIdJson", getJson(choosed));

        Log.e("1111111111111111", "CreateGroup: userId" + NetBarConfig.getUser().getId() + "A");
        Log.e("1111111111111111", "CreateGroup: userIdJson" + getJson(choosed));

        StringRequest request = new StringRequest(1, Url.addgroupperson.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // Success toasts, then rebuilds the RongCloud group from the returned "group"
                    // object so cached name and picture match the server; a non-"0" code toasts
                    // the server message.
                    if (result != null && result.getCode().equals("0")) {
                        try {
                            ToastHelper.shortShow(instance, "添加成功");
                            Group.ResultBean.GroupBean groupBean = JSONUtils.jsonObjectToBean(Group.ResultBean.GroupBean.class, result.getResult().getJSONObject("group"));
                            io.rong.imlib.model.Group group = new io.rong.imlib.model.Group(groupBean.getGId(), groupBean.getGName(), Uri.parse(groupBean.getGPic()));
                            RongYunConnectUtils.setGroupInfo(group);
                            // A static flag set before finish, left for other screens to read.
                            NotifyCenter.ishasaddorcutperson = true;
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (result != null) {
                        ToastHelper.shortShow(instance, result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ToastHelper.shortShow(instance, "添加失败，请稍后重试");
            }
        });
        request.setPostParameters(params);
        request.execute();
    }

    String personInfos = "";

    public String getJson(List<Friend> personList) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // Reset on each call, so the returned string reflects only the list passed in; an empty
        // list gives "[]".
        personInfos = "";
        int count = personList.size();

        for (int i = 0; i < count; i++) {
            jsonObject = new JSONObject();
            jsonObject.put("userId", personList.get(i).getUserId());
            jsonObject.put("userIdEn", personList.get(i).getUserIdEn());
            jsonArray.add(jsonObject);
        }
        personInfos = jsonArray.toJSONString();
        return personInfos;
    }

    @Override
    protected void findViews() {
        my_listview_friend = (ListView) findViewById(R.id.my_listview_friend);
        newStations = new ArrayList<>();
        adapter = new AddGroupPersonAdapter(instance, newStations);
        my_listview_friend.setAdapter(adapter);
    }


    /**
     * Replaced in initData by the "groupUuid" extra, which is null if the extra is absent.
     */
    String groupId = "";

    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("groupUuid");
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();

        //未登录时传空的userId
        params.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
        params.put("groupId", groupId);
        StringRequest request = new StringRequest(1, Url.groupgoodfriends.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (result != null && result.getCode().equals("0")) {
                        try {

                            List<Friend> friendList = JSONUtils.jsonArrayToListBean(Friend.class, result.getResult().getJSONArray("fs"));
                            stations.clear();
                            stations.addAll(friendList);
                            // stations is first sorted in place, then sortFriendIndex2's result is
                            // copied into newStations.
                            SortUtil.sortFriendIndex(stations);
                            // newStations is the instance the adapter got in findViews, so it is
                            // cleared and refilled rather than reassigned.
                            newStations.clear();
                            newStations.addAll(SortUtil.sortFriendIndex2(stations));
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
        request.setPostParameters(params);
        request.execute();
    }


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_addorcutperson;
    }

    /**
     * There is no duplicate check: adding the same friend twice counts twice, for example three
     * calls give "完成(3)".
     */
    public void refreshAdd(Friend friend) {
        choosed.add(friend);
        if (choosed.size() > 0) {
            CommonTitleView.rightText.setText("完成(" + (choosed.size()) + ")");
            CommonTitleView.rightText.setTextColor(getResources().getColor(R.color.nav_bg_color));
        }
    }

    /**
     * Removes entries by userId match and then updates the title. Once choosed is empty, the text
     * and grey colour go back to the initial state.
     */
    public void refreshRemove(String userId) {
        for (int i = 0; i < choosed.size(); i++) {
            if (choosed.get(i).userId.equals(userId)) {
                choosed.remove(i);
            }
        }
        if (choosed.size() == 0) {
            CommonTitleView.rightText.setText("完成");
            CommonTitleView.rightText.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            CommonTitleView.rightText.setText("完成(" + (choosed.size()) + ")");
        }
    }


}
