/*
 * Searches users by a typed key and opens a profile when a result is tapped. The search is sent
 * when the keyboard's send action or Enter is released in the text field. A reply with results
 * replaces the shown list, and an empty reply clears it and shows the empty text. A tap on the
 * signed-in user's own row opens UserInfoActivity and any other row opens OtherActivity, both
 * given the row's userId. A result with request code 100 and RESULT_OK reruns the search with the
 * current text.
 */
package com.hello.octopus.message.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.adapter.AddOrSearchFriendsAdapter;
import com.hello.octopus.person.OtherActivity;
import com.hello.octopus.user.UserInfoActivity;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Title--搜索好友
 */
@Router("searchfriend")
public class SearchFriendActivity extends BaseActivity {

    ClearEditText clearEditText;
    TextView tv_cancle;
    AddOrSearchFriendsAdapter adapter;
    ListView list_search_content;
    List<Friend> friends;
    /**
     * Signed-in user read once in findViews; each tapped row's userId is compared with it to pick
     * the profile screen.
     */
    public User Person;

    private TextView tv_person_empty;

    @Override
    protected void findViews() {
        tv_cancle = (TextView) findViewById(R.id.nav_tv_search_cancel);
        clearEditText = (ClearEditText) findViewById(R.id.nav_et_search);
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Accepts the send action or an Enter key; only the up event, or a missing event,
                // starts the search, so one key press searches once.
                if(actionId == EditorInfo.IME_ACTION_SEND|| (event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
                    // IME actions may arrive without a key event
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()){
                    case KeyEvent.ACTION_UP:
                        doSearch(v.getText().toString());
                        break;
                    // Other actions, such as the down press, are consumed without searching.
                    default:return true;}
                    // Reached only after a search was sent, so the action reports itself handled.
                    isSearch=true;
                }
                return isSearch;
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_search_content = (ListView) findViewById(R.id.list_search_content);
        friends = new ArrayList<>();
        Person = NetBarConfig.getUser();
        tv_person_empty = (TextView) findViewById(R.id.tv_person_empty);
        adapter = new AddOrSearchFriendsAdapter(instance, friends);
        adapter.isSearch = true;
        list_search_content.setAdapter(adapter);
        list_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (friends.get(position).userId.equals(Person.getUserId())) {
                    Intent intent = new Intent(instance, UserInfoActivity.class);

                    // Both branches pass the row's id under the same "userId2" extra.
                    intent.putExtra("userId2", friends.get(position).userId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(instance, OtherActivity.class);
                    intent.putExtra("userId2", friends.get(position).userId);
                    startActivity(intent);
                }
            }
        });
    }

    private void doSearch(String string) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", NetBarConfig.getUser().getId());
        // The text is sent as typed, without trimming.
        map.put("searchKey", string);
        StringRequest request = new StringRequest(1, Url.searchfriend.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (result != null && result.getCode().equals("0")) {
                        try {
                            // Reads the "users" array from the result object.
                            List<Friend> friend = JSONUtils.jsonArrayToListBean(Friend.class, result.getResult().getJSONArray("users"));
                            // An empty result shows the empty text and a toast, and clears the
                            // previous results from the list.
                            if(friend.size()==0){
                                friends.clear();
                                adapter.notifyDataSetChanged();
                                ToastHelper.shortShow(instance,"没有找到你要找的人儿~");
                                tv_person_empty.setVisibility(View.VISIBLE);
                            }else {
                                tv_person_empty.setVisibility(View.GONE);
                                friends.clear();
                                friends.addAll(friend);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A parse failure leaves the previous results on screen.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Network failures are silent and leave the current results.
            @Override
            public void onFailure(HttpError error) {

            }
        });
        request.setPostParameters(map);
        request.execute();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_searchfriend;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; with request code 100 the search reruns using the text still
        // in the field, so the results reflect changes made on the returning screen.
        if (resultCode == -1) {
            if (requestCode == 100) {
                doSearch(clearEditText.getText().toString());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
