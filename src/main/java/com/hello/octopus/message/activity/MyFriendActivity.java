/*
 * Loads the user's friends from the server and shows them sorted, with a letter ruler that jumps
 * to each letter's section. The server list goes into stations. refresh() then builds two things
 * from it: the sorted copy newStations that the adapter shows, and the letter-to-row map selector
 * that the ruler uses. The "type" intent extra picks one of two modes. When it is empty, rows open
 * a friend's profile and the header opens the groups screen. When it is set, the screen shares the
 * item it was given, either to a friend over RongIM or on to the groups screen. onResume reloads
 * the list when certain NotifyCenter flags are set.
 */
package com.hello.octopus.message.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.adapter.FriendsAdapter;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.OnTouchingLetterChangedListener;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.pinyin.SortUtil;
import com.hello.octopus.view.RulerWidget;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@Router("myfriend")
public class MyFriendActivity extends BaseActivity {

    /**
     * Raw friend list as the server returned it; it is never shown directly, only sorted into
     * newStations.
     */
    private List<Friend> stations = new ArrayList<>();// 存放联系人数据

    private ListView listView;

    /**
     * Large letter overlay, shown while the ruler is touched and hidden again by overlayThread.
     */
    private TextView textView;// 显示字母

    private TextView tv_friend_empty;

    private RulerWidget ruler;

    /**
     * Maps each ruler letter to its row index in the sorted data; refresh() rebuilds it after
     * every load.
     */
    private Map<String, Integer> selector;

    private Handler handler;

    private View viewHead;

    private OverlayThread overlayThread;

    private FriendsAdapter adapter;

    /**
     * Sorted list handed to the adapter; refresh() clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private List<Friend> newStations;


    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("伙伴");
        commonTitleView.setRightIcon(R.drawable.add_friend, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.startAddFriendActivity(instance);
            }
        });

    }

    TextView tv_notice_read;
    ImageView img_show_count;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }

    @Override
    protected void findViews() {
        listView = (ListView) findViewById(R.id.listView);
        textView = (TextView) findViewById(R.id.tv);
        tv_friend_empty = (TextView) findViewById(R.id.tv_friend_empty);
        ruler = (RulerWidget) findViewById(R.id.sidrbar);
        newStations = new ArrayList<>();
        adapter = new FriendsAdapter(instance, newStations);
        listView.setAdapter(adapter);
        viewHead = View.inflate(instance, R.layout.item_friend_head, null);
        tv_notice_read = (TextView) viewHead.findViewById(R.id.tv_notice_read);
        img_show_count = (ImageView) viewHead.findViewById(R.id.img_show_count);
        // The header takes list position 0, so every friend row sits one position after its index
        // in newStations.
        listView.addHeaderView(viewHead);
        viewHead.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In normal mode the header opens the user's groups. In share mode it
                        // passes the share data on to MyGroupsActivity and closes this screen, so
                        // going back does not return here.
                        if(StringUtils.isEmpty(type)) {
                            ActivityRouter.startMyGroupsActivity(instance);
                        }else{
                            MobclickAgent.onEvent(instance, "GAMEDETAIL_SHAREGROUP");
                            Intent intent = new Intent(instance, MyGroupsActivity.class);
                            intent.putExtra("content", title);
                            intent.putExtra("cover", cover);
                            intent.putExtra("type", type);
                            intent.putExtra("gId", gId);
                            intent.putExtra("barId", barId);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
        );

        ruler.setOnTouchingLetterChangedListener(new LetterListViewListener());
        handler = new Handler();
        overlayThread = new OverlayThread();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position - 1 undoes the header offset from addHeaderView; rows past the end of
                // newStations are ignored.
                if (position-1<(newStations != null ? newStations.size() : 0)) {
                    if(StringUtils.isEmpty(type)) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("userId2", newStations.get(position - 1).userId);
                        ActivityRouter.startOtherActivity(instance, map);
                    }else{
                        MobclickAgent.onEvent(instance,"GAMEDETAIL_SHARETOFRIEND");
                        // Share mode: choosing cancel closes the whole screen, and confirming
                        // sends the shared item to this friend.
                        DialogHelper.showTwoChoiceDialog(instance, "分享", "是否发送给该好友？", "取消", "确定",
                                new DialogListener() {
                                    @Override
                                    public void handleMessage() {
                                        MyFriendActivity.this.finish();
                                    }
                                }, new DialogListener() {
                                    @Override
                                    public void handleMessage() {
                                        // The friend's userIdEn is the id given to RongIM here,
                                        // and it is also the message target and the chat targetId
                                        // below.
                                        UserInfo userInfo = new
                                                UserInfo(newStations.get(position - 1).userIdEn,
                                                newStations.get(position - 1).getNickName(),
                                                Uri.parse(newStations.get(position - 1).getHeadPic()));
                                        RongYunConnectUtils.setUserInfo(userInfo);
                                        RichContentMessage rcMs  = null;
                                        // Type "1" shares a piece of info keyed by gId, and type
                                        // "2" shares a bar keyed by barId. The type is then put in
                                        // the message extra so the receiving side can tell the two
                                        // apart.
                                        if(type.equals("1")){
                                            rcMs = RichContentMessage.obtain("给你分享一条资讯",title,cover,gId);
                                        }else if(type.equals("2")){
                                            rcMs = RichContentMessage.obtain("给你分享一个网吧",title,cover,barId);
                                        }
                                        rcMs.setExtra(type);
                                        io.rong.imlib.model.Message myMessage = Message.obtain(newStations.get(position - 1).userIdEn, Conversation.ConversationType.PRIVATE, rcMs);
                                        Log.e("122131231231", "handleMessage: " +myMessage.getExtra() );
                                        // Every send callback is empty, and the chat screen below
                                        // opens straight away without waiting for the send to
                                        // succeed or fail.
                                        RongIM.getInstance().sendMessage(myMessage, null, null,
                                                new IRongCallback.ISendMediaMessageCallback() {
                                                    @Override
                                                    public void onProgress(io.rong.imlib.model.Message message, int i) {

                                                    }

                                                    @Override
                                                    public void onCanceled(io.rong.imlib.model.Message message) {

                                                    }

                                                    @Override
                                                    public void onAttached(io.rong.imlib.model.Message message) {

                                                    }

                                                    @Override
                                                    public void onSuccess(io.rong.imlib.model.Message message) {

                                                    }

                                                    @Override
                                                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                                                    }
                                                });

                                        // Opens the private chat with this friend and finishes
                                        // this screen, so back returns past the friend list.
                                        Intent intent = new Intent(instance, ChatActivity.class);
                                        intent.putExtra("targetId", newStations.get(position - 1).userIdEn);
                                        intent.putExtra("title", newStations.get(position - 1).getNickName());
                                        intent.putExtra("userId", newStations.get(position - 1).getUserId());
                                        startActivity(intent);
                                        finish();

                                    }
                                });
                    }
                }
            }
        });

    }

    String title = "";
    String shareUrl = "";
    String cover = "";
    String type = "";
    String gId = "";
    String barId = "";

    @Override
    protected void initData() {
        // All share data comes from the intent; a non-empty type switches the list and the header
        // into share mode.
        shareUrl = getIntent().getStringExtra("url");
        cover = getIntent().getStringExtra("cover");
        title = getIntent().getStringExtra("content");
        gId = getIntent().getStringExtra("gId");
        barId = getIntent().getStringExtra("barId");
        type = getIntent().getStringExtra("type");
        // The flag is cleared because this load already reflects any deletion; onResume checks the
        // same flag.
        NotifyCenter.isDeleteFriend = false;
        getData();
    }

    private void getData() {

        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        // Logged-out users send an empty userId.
        stringHashMap.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
        StringRequest request2 = new StringRequest(1, Url.myfriend.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String string) {
                if (!StringUtils.isEmpty(string)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, string);
                    if (result != null && result.getCode().equals("0")) {
                        try {
                            List<Friend> fs = JSONUtils.jsonArrayToListBean(Friend.class, result.getResult().getJSONArray("fs"));
                            // The empty hint shows only when a successful response holds no
                            // friends; failures and non-"0" codes leave both the hint and the list
                            // unchanged.
                            if (fs.size() == 0) {
                                tv_friend_empty.setVisibility(View.VISIBLE);
                            } else {
                                tv_friend_empty.setVisibility(View.GONE);
                            }
                            // The whole list is replaced on each load, so reloading from onResume
                            // does not duplicate friends.
                            stations.clear();
                            stations.addAll(fs);
                            refresh();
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
        request2.setPostParameters(stringHashMap);
        request2.execute();
    }


    private void refresh() {
        // 得到处理好的有序结果
        ArrayList<String[]> result;
        // Only two parts of this result are used: the array at index 0 gives the ruler-letter
        // positions, and the array at index 1 is the set of letters shown on the ruler.
        result = SortUtil.sortFriendIndex(stations);
        Log.e("11111111", "allNames: " + result);
        for (int i = 0; i < result.size(); i++) {
            Log.e("111111112222", "allNames.get(i): " + String.valueOf(result.get(i)));
            for (String str : result.get(i)) {
                Log.e("11111111", i + "Str: " + str);
            }
        }
        newStations.clear();
        // The adapter's order comes from sortFriendIndex2, so the indices in selector are assumed
        // to match rows in this list.
        newStations.addAll(SortUtil.sortFriendIndex2(stations));
        for (int i = 0; i < newStations.size(); i++) {
            Friend f = newStations.get(i);
            Log.e("11111111", i + "getNickName: " + f.getNickName());
            Log.e("11111111", i + "getName: " + f.getName());
            Log.e("11111111", i + "getUserId: " + f.getUserId());
            Log.e("11111111", i + "getHeadPic: " + f.getHeadPic());
        }
        ruler.setData(result.get(1));
        selector = new HashMap<String, Integer>();
        // 将有标志字母的位置取出,添加到相应的集合中
        for (int i = 0; i < result.get(0).length; i++) {
            if (result.get(0)[i].length() == 1) {
                selector.put(result.get(0)[i], i);
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_myfriend;
    }

    private class LetterListViewListener implements OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String str) {
            if (selector.get(str) != null) {
                // 在hashmap中找到相应的标识字母,随之找到相应的位置
                int index = selector.get(str);
                // The + 1 skips the header row, so letter A at index 0 selects list position 1.
                int position = index + 1;
                listView.setSelection(position);
                // 在这显示出字母
                textView.setText(str);
                textView.setVisibility(View.VISIBLE);
                // The pending hide is removed first, so sliding across letters keeps the overlay
                // up until 1.5 seconds after the last change.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行,让textView隐藏
                handler.postDelayed(overlayThread, 1500);

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        // Shows or hides the header's count badge from MainActivity's flag each time the screen
        // comes back to the front.
        if (MainActivity.mainActivity.isShowNavCount){
            img_show_count.setVisibility(View.VISIBLE);
        }else {
            img_show_count.setVisibility(View.GONE);
        }
        // Each flag reloads the friend list and is then cleared; if several are set at once,
        // getData runs once for each.
        if (NotifyCenter.isAddNickName){
            getData();
            NotifyCenter.isAddNickName = false;
        }

        if (NotifyCenter.isArgee){
            getData();
            NotifyCenter.isArgee = false;
        }

        if (NotifyCenter.isDeleteFriend){
            getData();
            NotifyCenter.isDeleteFriend = false;
        }
    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Posted by LetterListViewListener through handler, so it runs on the main thread and
            // can hide the view directly.
            textView.setVisibility(View.GONE);
        }
    }

}
