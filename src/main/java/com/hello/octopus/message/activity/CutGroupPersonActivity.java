/*
 * Lets the user pick group members to remove. initData reads the group id from the groupUuid extra
 * and the member list from the users extra, sorts the members with SortUtil and shows them through
 * newStations. refreshAddGrid and refreshRemoveGrid maintain choosed and the count on the done
 * label. Done posts the group id, the current user id and choosed as JSON. On success the returned
 * group is registered with RongYunConnectUtils, NotifyCenter.ishasaddorcutperson is set to true,
 * and the screen finishes.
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
import com.hello.octopus.message.adapter.CutGroupPersonAdapter;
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

public class CutGroupPersonActivity extends BaseActivity {
    ListView my_listview_friend;
    CutGroupPersonAdapter adapter;


    private List<Friend> stations = new ArrayList<Friend>();
    /**
     * Members picked for removal; cut() sends them as userIdJson.
     */
    private List<Friend> choosed = new ArrayList<Friend>();
    private List<Friend> newStations;
    /**
     * Replaced in initData by the users extra, which must be a non-null serializable List of
     * Friend because stations.addAll reads it.
     */
    private List<Friend> users = new ArrayList<Friend>();
    String personInfos = "";
    /**
     * Group being edited, taken from the groupUuid extra and sent as groupId.
     */
    String groupId = "";
    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("移除群成员");
        CommonTitleView.rightText.setTextColor(getResources().getColor(R.color.color_999999));
        commonTitleView.setRightString(R.string.complete, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {

                // An empty selection shows a toast instead of sending a request.
                if (choosed.size() == 0) {

                    ToastHelper.shortShow(instance, "先去添加好友吧");
                } else {

                    cut();

                }

            }
        });
    }



    /**
     * Posts groupId, the current user id and the picked members to the remove-member endpoint. On
     * a code of "0" it shows a success toast, registers the returned group's id, name and picture
     * with RongYunConnectUtils, sets the flag and finishes. Another parsed code shows the server's
     * msg, and an HTTP failure shows a retry toast.
     */
    private void cut() {

        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("groupId" , groupId);
        parameter.put("userId", NetBarConfig.getUser().getId());
        parameter.put("userIdJson",getJson(choosed));
        Log.e("1111111111111111", "CreateGroup: groupId" + groupId );
        Log.e("1111111111111111", "CreateGroup: userId" + NetBarConfig.getUser().getId() );
        Log.e("1111111111111111", "CreateGroup: userIdJson" + getJson(choosed) );
        StringRequest stringRequest = new StringRequest(1, Url.cutgroupperson.getUrl(),

                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {

                        if ( !StringUtils.isEmpty(response) ){



                            ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);


                            if (result != null &&result.getCode().equals("0")) {
                                try {
                                    // The success toast comes before the group is parsed, so it
                                    // still appears if parsing then throws; in that case the
                                    // screen stays open.
                                    ToastHelper.shortShow(instance, "移除成功" );

                                    Group.ResultBean.GroupBean group = JSONUtils.jsonObjectToBean( Group.ResultBean.GroupBean.class , result.getResult().getJSONObject("group") );

                                    io.rong.imlib.model.Group g = new io.rong.imlib.model.Group( group.getGId(),  group.getGName(),  Uri.parse( group.getGPic() ));

                                    RongYunConnectUtils.setGroupInfo(g);

                                    // This class only sets the flag and never clears it.
                                    NotifyCenter.ishasaddorcutperson =true;
                                    finish();

                                } catch (JSONException e) {

                                    e.printStackTrace();

                                }



                            } else if (result != null) {

                                ToastHelper.shortShow(instance, result.getMsg() );
                            }



                        }





                    }

                    @Override
                    public void onFailure(HttpError error) {
                        ToastHelper.shortShow(instance, "移除失败，请稍后重试");
                    }

                });
        stringRequest.setPostParameters(parameter);
        stringRequest.execute();


    }

    /**
     * Uses the same format as the create screen: one object per member with userId and userIdEn,
     * and "[]" for none. The result is also kept in personInfos.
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


        // Created here and handed to the adapter; initData fills this same list object and then
        // notifies the adapter.
        newStations =  new ArrayList<Friend>();
        adapter = new CutGroupPersonAdapter(instance,newStations);
        my_listview_friend.setAdapter(adapter);

    }


    @Override
    protected void initData() {

        // The group id is read from the groupUuid key, which differs from the targetGroupId key
        // used by the chat screens.
        groupId = getIntent().getStringExtra("groupUuid");
        users = (List<Friend>) getIntent().getSerializableExtra("users");

        stations.clear();

        stations .addAll(  users );

        // Same order as the create screen: stations goes through sortFriendIndex first, then
        // sortFriendIndex2 builds the displayed list.
        SortUtil.sortFriendIndex(stations);

        newStations.clear();
        newStations .addAll(  SortUtil.sortFriendIndex2(stations));

        adapter.notifyDataSetChanged();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_addorcutperson;
    }


    /**
     * Shares its name with the create screen, but there is no grid here: it only appends the
     * member, with no duplicate check, and shows the count in nav_bg_color.
     */
    public void refreshAddGrid(Friend friend){
        choosed.add(friend);

        if(choosed.size()>0) {
            CommonTitleView.rightText.setText("完成(" + choosed.size() + ")");
            CommonTitleView.rightText.setTextColor(getResources().getColor(R.color.nav_bg_color));

        }
    }
    /**
     * Removes picked entries whose userId matches, then resets the done label. With nothing left
     * it reads 完成 in grey; otherwise it shows the count.
     */
    public void refreshRemoveGrid(String userId){
        for (int i = 0; i < choosed.size(); i++) {
            if (choosed.get(i).userId.equals(userId)){
                choosed.remove(i);
            }
        }
        if(choosed.size()==0) {
            CommonTitleView.rightText.setText("完成");
            CommonTitleView.rightText.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            CommonTitleView.rightText.setText("完成(" + choosed.size() + ")");
        }
    }
}
