/*
 * Reads the phone's contacts and keeps entries whose number passes a phone check. It turns them
 * into a JSON string of name and mobile pairs and posts that, with the user id, to the
 * mobile-friend endpoint. The reply is shown in two sections, each sorted and preceded by a header
 * row. initData has to call getJson before getData, because getData only reads the shared
 * personInfos string. Tapping a row opens that user's profile if the row has no type; rows marked
 * as not registered show a toast instead.
 */
package com.hello.octopus.message.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.adapter.AddOrSearchFriendsAdapter;
import com.hello.octopus.person.OtherActivity;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.utils.pinyin.SortUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 手机联系人
 */
@Router("addcontact")
public class AddContactActivity extends BaseActivity {

    ListView list_search_content;

    AddOrSearchFriendsAdapter adapter;

    /**
     * Backs the adapter; it is cleared and refilled in place and then notifyDataSetChanged is
     * called, so replacing this reference would leave the adapter showing a stale list. It mixes
     * header rows with friend rows.
     */
    public List<Friend> friends;

    TextView tv_person_empty;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("添加手机联系人");
    }

    @Override
    protected void findViews() {

        tv_person_empty = (TextView) findViewById(R.id.tv_person_empty);
        list_search_content = (ListView) findViewById(R.id.list_search_content);
        friends = new ArrayList<>();
        // The adapter is given this same list instance, which is what lets getData refresh the
        // view by mutating friends.
        adapter = new AddOrSearchFriendsAdapter(instance, friends);
        list_search_content.setAdapter(adapter);
        list_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // Position i indexes friends, header rows included. Rows from user2List get type
                // "1" in getData, while user1List rows are left untouched, so an empty type marks
                // a registered user whose userId can be opened.
                if (StringUtils.isEmpty(friends.get(i).type)) {
                    Intent intent = new Intent(instance, OtherActivity.class);
                    intent.putExtra("userId2", friends.get(i).userId);
                    startActivity(intent);
                } else {
                    ToastHelper.shortShow(instance, "还不是友娱用户呢");
                }
            }
        });
    }

    @Override
    protected void initData() {

        // Order matters here: getJson fills personInfos, which getData then posts; swapped, the
        // upload would send an empty string.
        getJson(getContact());
        getData();

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_search_add_friend;
    }


    //获取通讯录
    public List<Friend> getContact() {
        List<Friend> contactList = new ArrayList<Friend>();
        // Queries every phone-number row with all columns, so a contact with two numbers yields
        // two entries; a null cursor gives an empty list.
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (phones != null) {
            while (phones.moveToNext()) {
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Spaces are stripped only for the check. If isPhone accepts "138 0000 0000" as
                // "13800000000", the stored mobile still keeps the spaces.
                if (!StringUtils.isEmpty(number) && StringUtils.isPhone(number.replaceAll(" ", ""))) {

                    Friend temPerson = new Friend();
                    temPerson.mobile = number;//联系⼈电话
                    temPerson.nickName = name;//联系⼈名字
                    contactList.add(temPerson);
                }
            }
            // The cursor is closed only after the loop has read every row; it is not closed in a
            // finally block.
            phones.close();
        }
        return contactList;
    }

    /**
     * Shared between getJson (writer) and getData (reader); it stays empty until getJson succeeds.
     */
    String personInfos = "";

    /**
     * Builds an array of {name, mobile} objects in list order, so an empty list gives "[]". If
     * serialization throws, personInfos keeps its previous value.
     */
    public void getJson(List<Friend> personList) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        int count = personList.size();

        try {

            for (int i = 0; i < count; i++) {
                // A fresh object per contact, so each array element is distinct rather than the
                // same object added repeatedly.
                jsonObject = new JSONObject();
                jsonObject.put("name", personList.get(i).nickName);
                jsonObject.put("mobile", personList.get(i).mobile);
                jsonArray.add(jsonObject);
            }
            personInfos = jsonArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //上传通讯录，获取已注册和未注册的联系人
    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NetBarConfig.getUser().getId());
        params.put("jsonArrayMobile", personInfos);
        StringRequest request = new StringRequest(1, Url.mobile_friend.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // Only code "0" counts as success; any other code toasts the server message,
                    // while a null parse or an empty body does nothing.
                    if (result != null && result.getCode().equals("0")) {
                        try {

                            Friend friendHead = null;
                            List<Friend> friendList = JSONUtils.jsonArrayToListBean(Friend.class, result.getResult().getJSONArray("user1List"));
                            // Cleared before rebuilding, so each call replaces the rows instead of
                            // appending to them.
                            friends.clear();
                            if (friendList.size() > 0) {
                                friendHead = new Friend("已注册友娱");
                                friends.add(friendHead);
                                // The first array that sortNameIndex returns is used as the
                                // ordering passed to sortNameList for the same friendList.
                                ArrayList<String[]> lists = SortUtil.sortNameIndex(friendList);
                                friends.addAll(SortUtil.sortNameList(lists.get(0), friendList));

                            }


                            // friendList is reused for the second section; each of its entries is
                            // marked with type "1" before sorting, which the item click uses to
                            // refuse opening a profile.
                            friendList = JSONUtils.jsonArrayToListBean(Friend.class, result.getResult().getJSONArray("user2List"));
                            if (friendList.size() > 0) {
                                friendHead = new Friend("未注册友娱");
                                friends.add(friendHead);
                                for (Friend friend : friendList) {
                                    friend.type = "1";
                                }
                                ArrayList<String[]> lists = SortUtil.sortNameIndex(friendList);
                                friends.addAll(SortUtil.sortNameList(lists.get(0), friendList));


                            }


                            // The empty label shows only when neither section produced rows,
                            // headers included.
                            if (friends.size() == 0) {
                                tv_person_empty.setVisibility(View.VISIBLE);
                            } else {
                                tv_person_empty.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (result != null) {
                        ToastHelper.shortShow(instance, result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.setPostParameters(params);
        request.execute();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 100 triggers a refetch, which re-posts the current
        // personInfos without rereading contacts; super is called only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    getData();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
