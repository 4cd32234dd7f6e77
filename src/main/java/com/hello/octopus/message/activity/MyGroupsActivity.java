/*
 * Shows the signed-in user's groups and opens a group chat when one is tapped. When the intent
 * carries a share type, a tap instead asks whether to share that item into the group. initData
 * reads the share fields from the intent and loads the list, and onResume loads it again, so the
 * request runs on both. The list field is passed to the adapter, and each successful reply clears
 * and refills that same object, then notifies the adapter. Taps do nothing unless
 * NotifyCenter.isLogin is set, and the tapped group is handed to RongYunConnectUtils before either
 * path.
 */
package com.hello.octopus.message.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.adapter.GroupListAdapter;
import com.hello.octopus.message.bean.Groups;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Title--我的群聊
 */
@Router("mygroups")
public class MyGroupsActivity extends BaseActivity {
    private ListView listView;
    private GroupListAdapter adapter;
    /**
     * Backing rows passed to GroupListAdapter; getData refills this same object in place and does
     * not assign a new list, and tap handlers index into it by the clicked position.
     */
    private List<Groups> list = new ArrayList<Groups>();
    /**
     * Becomes the ListView's empty view only after a reply with zero groups; until then an empty
     * list shows nothing.
     */
    private View ll_empty;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("群组列表");
    }

    @Override
    protected void findViews() {
        ll_empty = findViewById(R.id.ll_empty);
        listView = (ListView) findViewById(R.id.listview_group_list);
        listView.setDivider(null);
        adapter = new GroupListAdapter(instance, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (NotifyCenter.isLogin) {
                    // Builds the Rong Group from the tapped row; the picture string is parsed into
                    // a Uri exactly as stored.
                    final Group group = new Group(list.get(position).getgId(), list.get(position).getgName(), Uri.parse(list.get(position).getgPic()));
                    RongYunConnectUtils.setGroupInfo(group);
                    // type comes from the intent extra; when it is empty the chat opens at once,
                    // and any other value goes through the share dialog first.
                    if (StringUtils.isEmpty(type)) {
                        Intent intent = new Intent(instance, GroupChatActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("targetGroupId", group.getId());
                        bundle.putString("title", list.get(position).getgName());
                        bundle.putString("headpic", list.get(position).getgPic());
                        // createuserId carries getgId, the same value the Group was built with and
                        // sent as targetGroupId.
                        bundle.putString("createuserId", list.get(position).getgId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Cancelling closes this screen rather than returning to the list.
                        DialogHelper.showTwoChoiceDialog(instance, "分享", "是否分享到该群？", "取消", "确定", new DialogListener() {
                            @Override
                            public void handleMessage() {
                                finish();
                            }
                        }, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                RichContentMessage myMessage = null;
                                // type "1" uses gId as the message's last field and type "2" uses
                                // barId; title and cover come from the intent in both cases.
                                if (type.equals("1")) {
                                    myMessage = RichContentMessage.obtain("给你分享一条资讯", title, cover, gId);
                                } else if (type.equals("2")) {
                                    myMessage = RichContentMessage.obtain("给你分享一个网吧", title, cover, barId);
                                }
                                // The type string also travels with the message as its extra.
                                myMessage.setExtra(type);
                                Message message = Message.obtain(group.getId(), Conversation.ConversationType.GROUP, myMessage);
                                Log.e("122131231231", "handleMessage: " + message.getExtra());
                                // Every callback is empty, so the chat below opens right after the
                                // send is started, without waiting for its outcome.
                                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                                    @Override
                                    public void onProgress(Message message, int i) {

                                    }

                                    @Override
                                    public void onCanceled(Message message) {

                                    }

                                    @Override
                                    public void onAttached(Message message) {

                                    }

                                    @Override
                                    public void onSuccess(Message message) {

                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                    }
                                });

                                Intent intent = new Intent(instance, GroupChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("targetGroupId", group.getId());
                                bundle.putString("title", list.get(position).getgName());
                                bundle.putString("headpic", list.get(position).getgPic());
                                bundle.putString("createuserId", list.get(position).getgId());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishing here means going back from the chat skips the group
                                // list.
                                finish();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Share fields that initData fills from intent extras; getStringExtra returns null for a
     * missing extra, which replaces these empty defaults.
     */
    String title = "";
    String cover = "";
    String type = "";
    String gId = "";
    String barId = "";

    @Override
    protected void initData() {
        cover = getIntent().getStringExtra("cover");
        title = getIntent().getStringExtra("content");
        gId = getIntent().getStringExtra("gId");
        type = getIntent().getStringExtra("type");
        barId = getIntent().getStringExtra("barId");
        getData();
    }

    /**
     * Loads the current user's groups; an empty answer also shows the empty view. A non-"0" code
     * shows the server message as a toast.
     */
    public void getData() {
        HashMap<String, String> map = new HashMap<>();
        // The user id is the only parameter, so the server decides which groups belong to this
        // user.
        map.put("userId", NetBarConfig.getUser().getId());
        StringRequest request = new StringRequest(1, Url.mygroups.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {

                if (!StringUtils.isEmpty(response)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (result != null && result.getCode().equals("0")) {
                        try {
                            // Reads the "groups" array from the result object; a missing key
                            // raises JSONException, which is only printed and leaves the shown
                            // list unchanged.
                            List<Groups> groups = JSONUtils.jsonArrayToListBean(Groups.class, result.getResult().getJSONArray("groups"));
                            if (groups.size() == 0) {
                                // Once set, the empty view stays attached, so later loads that
                                // return groups simply hide it while rows exist.
                                listView.setEmptyView(ll_empty);
                            }
                            // Clearing before addAll drops groups the user has left since the last
                            // load instead of keeping duplicates.
                            list.clear();
                            list.addAll(groups);
                            adapter.notifyDataSetChanged();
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
                // Network failures only show the error's message; the previous rows stay.
                ToastHelper.shortShow(instance, error.getMessage());
            }
        });
        request.setPostParameters(map);
        request.execute();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return: a group chat left by quitting clears isquitgroup before this
        // screen resumes.
        getData();
        // The flag is cleared as soon as the request is started, not when its reply arrives.
        NotifyCenter.isquitgroup = false;
    }
}
