/*
 * Drives the app's messaging screens end to end under Robolectric: the message tab, friends,
 * groups, private and group chats, notices, contacts and pushes. Each test first builds backend
 * data by posting as other users, who act as their phones would: `user()` registers, `befriend()`
 * makes friendships, `group()` makes groups. It then logs in, walks the screens through the
 * `open…` helpers and checks the text shown against the backend store and the chat library's
 * `LocalStore`. Screens load asynchronously, so helpers wait on a condition through
 * `harness.waitFor` before they return. Started screens are picked up either from
 * `harness.nextStarted()` or with `harness.follow`.
 */
package com.hello.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dream.base.common.Md5Util;
import com.dream.base.widget.CommonTitleView;
import com.hello.octopus.Info.activity.GamingInfoActivity;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.login.activity.LoginActivity;
import com.hello.octopus.login.activity.SplashActivity;
import com.hello.octopus.mall.activity.GoodsDetailActivity;
import com.hello.octopus.message.MessageFragment;
import com.hello.octopus.message.activity.AddContactActivity;
import com.hello.octopus.message.activity.AddFriendActivity;
import com.hello.octopus.message.activity.AddGroupPersonActivity;
import com.hello.octopus.message.activity.ChatActivity;
import com.hello.octopus.message.activity.CreateGroupActivity;
import com.hello.octopus.message.activity.CutGroupPersonActivity;
import com.hello.octopus.message.activity.GroupChatActivity;
import com.hello.octopus.message.activity.GroupInfoActivity;
import com.hello.octopus.message.activity.LeaveMessageActivity;
import com.hello.octopus.message.activity.MyFriendActivity;
import com.hello.octopus.message.activity.MyGroupsActivity;
import com.hello.octopus.message.activity.NoticeActivity;
import com.hello.octopus.message.activity.SearchFriendActivity;
import com.hello.octopus.mine.activity.FoodOrderActivity;
import com.hello.octopus.mine.activity.OrderDetailActivity;
import com.hello.octopus.mine.activity.SeatOrderActivity;
import com.hello.octopus.order.activity.NetDetailActivity;
import com.hello.octopus.person.OtherActivity;
import com.hello.octopus.person.activity.IdentifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import cn.finalteam.galleryfinal.PickProxyActivity;
import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.ConversationListActivity;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.LocalStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;
import server.MessagesApi;

/** The message tab, friends, groups, chats, notices and pushes. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Holds the app, the in-process server and its store, login, idling and the queue of started
     * intents; every helper and test reaches the app only through it.
     */
    private Harness harness;

    /**
     * Runs before each test and gives it a new harness, so helpers never see a harness from an
     * earlier test.
     */
    @Before
    public void setUp() throws Exception {
        harness = new Harness();
        // the user lets the chats record voice
        shadowOf(harness.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    // ---- helpers: the other users act through the backend, as their phones would

    /** A user registered with an SMS code, with a nickname. */
    private JSONObject user(String mobile, String nickName) throws IOException {
        // The code must be sent before `smsCode(mobile)` can read it back for the login below.
        harness.post("/user/sendVerificationCode", "mobile", mobile);
        // `captchaLogin` answers with `{"result":{"user":{...}}}`; only the `userId` of that user
        // is needed for the rename.
        JSONObject u = harness.post("/user/captchaLogin", "mobile", mobile, "captcha", harness.smsCode(mobile))
                .getJSONObject("result").getJSONObject("user");
        // Returns the user as `updateNickName` answers it, so the object carries the nickname with
        // `userId`, `userIdEn` and the other fields later tests read.
        return harness.post("/user/updateNickName", "userId", u.getString("userId"), "nickName", nickName)
                .getJSONObject("result").getJSONObject("user");
    }

    /** a asks b to be friends and b agrees. */
    private void befriend(JSONObject a, JSONObject b) throws IOException {
        // The apply response carries no id the agreement can use, so the friendship record is
        // looked up in the store next.
        harness.post("/nm/apply_good_friend", "userId1", a.getString("userId"), "userId2", b.getString("userId"), "remark", "hi");
        // `MessagesApi.friendship` finds the record by the two ids in the order asked (a then b);
        // its `fsId` is what `agree_apply` takes.
        String fsId = MessagesApi.friendship(harness.server.getStore(), a.getString("userId"), b.getString("userId"))
                .getString("fsId");
        // A non-zero code fails here, at the setup step, rather than later on a screen that shows
        // no friend.
        assertEquals("0", harness.post("/nm/agree_apply", "fsId", fsId).getString("code"));
    }

    /** Starts the app, logs in as mobile and opens the message tab. */
    private MainActivity openMessageTab(String mobile) {
        // The app is started before the login, so the main screen exists when the logged-in state
        // arrives.
        MainActivity main = harness.launchToMain();
        harness.login(mobile);
        // `bb_msg` is the bottom-bar entry of the message tab; the 300 ms idle lets the tab load
        // its content before callers read it.
        main.findViewById(R.id.bb_msg).performClick();
        harness.idle(300);
        return main;
    }

    /**
     * Searches depth first in child order, testing a view before its children, so the first match
     * in tree order wins; a root that already matches is returned itself. For example, `find(chat,
     * Button.class)` gives the first Button under the chat, and `sendText` uses that one to send.
     * The result is null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * `getChildAt` counts only the rows on screen. With the first visible position 3, position 5
     * is child 2.
     */
    private static void clickRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A row that is scrolled off (null) is replaced by a fresh view from the adapter, so
        // `performItemClick` still gets a view, the position and the adapter's item id.
        list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    /**
     * Types into the first EditText and clicks the first Button under the given view, in the order
     * `find` walks them.
     */
    private static void sendText(View chat, String text) {
        find(chat, EditText.class).setText(text);
        find(chat, Button.class).performClick();
    }

    /** A group userId made with the given members (through the backend). */
    private JSONObject group(JSONObject owner, JSONObject... members) throws IOException {
        // Each member becomes `{"userId": id}`; the owner is left out of the array and sent on its
        // own as `userId`.
        JSONArray ids = new JSONArray();
        for (JSONObject m : members) {
            ids.add(new JSONObject().fluentPut("userId", m.getString("userId")));
        }
        // The members go to the backend as one JSON string in the `userIdJson` field.
        JSONObject r = harness.post("/nm/create_group", "userId", owner.getString("userId"), "userIdJson", ids.toJSONString());
        // The whole response is the assertion message, so a failed creation shows the server's
        // reply.
        assertEquals(r.toJSONString(), "0", r.getString("code"));
        // Returns `result.group`; tests take its `gId` as the group's target id in chats and in
        // the store.
        return r.getJSONObject("result").getJSONObject("group");
    }

    /**
     * Store reads lock on the store object, as the other store reads and the `MessagesApi.notify`
     * calls here do. Tests treat a null result as a record that is gone, such as a dismissed
     * group.
     */
    private JSONObject stored(String list, String field, String value) {
        synchronized (harness.server.getStore()) {
            return harness.server.getStore().find(list, field, value);
        }
    }

    /**
     * The first CommonTitleView in the window's view tree is taken as the screen's title bar.
     */
    private static CommonTitleView title(Activity activity) {
        return find(activity.getWindow().getDecorView(), CommonTitleView.class);
    }

    /**
     * Child 1 of the title bar is read as the title text. Children 2 and 3 are clicked elsewhere
     * as the bar's right-side actions.
     */
    private static String titleText(Activity activity) {
        return ((TextView) title(activity).getChildAt(1)).getText().toString();
    }

    /**
     * Collects the texts of the whole window through `Harness.texts`.
     */
    private static List<String> texts(Activity activity) {
        return Harness.texts(activity.getWindow().getDecorView());
    }

    /** The friend list, from the contacts icon of the message tab, once it shows n friends. */
    private MyFriendActivity openFriends(MainActivity main, int n) {
        // `message_right_img` is the contacts icon on the message tab.
        main.findViewById(R.id.message_right_img).performClick();
        MyFriendActivity friends = harness.follow(MyFriendActivity.class);
        ListView list = friends.findViewById(R.id.listView);
        // `rowOf(list, -1)` counts persons, because no nickname equals the Integer -1. The wait
        // ends at n or more, so a list that is still loading is not accepted.
        harness.waitFor("the friends", () -> rowOf(list, -1) >= n);
        return friends;
    }

    /** The row of the person with that nickname; with null, the number of persons listed. */
    private static int rowOf(ListView list, Object nickName) {
        // Returns either a list position or a count of persons. A caller that passes a real
        // nickname gets its position only if that person is listed, and gets the person count
        // otherwise.
        int persons = 0;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Letter rows are Friend items whose `getIsIndex()` is "1"; they and any item that is
            // not a Friend are skipped.
            if (item instanceof Friend && !"1".equals(((Friend) item).getIsIndex())) {
                // The match uses `nickName.equals(...)`, so a non-String argument such as -1 never
                // matches and the loop runs to the end.
                if (nickName.equals(((Friend) item).getNickName())) {
                    // The position counts every row, letter rows included. For rows A, 安安, B, 贝贝,
                    // `rowOf("贝贝")` is 3, while `rowOf(-1)` is 2.
                    return i;
                }
                persons++;
            }
        }
        return persons;
    }

    /** Ticks the person's box in a picker list. */
    private static void choose(ListView list, String nickName) {
        // Builds a fresh row view from the adapter and clicks its CheckBox. The tick is recorded
        // by whatever listener the adapter binds, and a second click on the same person unticks,
        // as the create-group test checks.
        int row = rowOf(list, nickName);
        find(list.getAdapter().getView(row, null, list), CheckBox.class).performClick();
    }

    /** The group list from the header of the friend list, once it has loaded. */
    private MyGroupsActivity openGroups(MyFriendActivity friends) {
        ((ListView) friends.findViewById(R.id.listView)).getChildAt(0).performClick();
        // The click above on the friend list's child 0, its header row, starts the group list,
        // which is picked up here.
        MyGroupsActivity groups = harness.follow(MyGroupsActivity.class);
        ListView list = groups.findViewById(R.id.listview_group_list);
        // Waits for at least one group row, so callers can click row 0 at once.
        harness.waitFor("the groups", () -> list.getCount() > 0);
        return groups;
    }

    private GroupChatActivity openGroupChat(Intent intent) {
        // Takes the intent a list or a share produced, so the chat starts with the extras that
        // screen chose.
        GroupChatActivity chat = harness.start(GroupChatActivity.class, intent);
        // A non-empty title is the sign that the group's name has been loaded into the chat's
        // title bar.
        harness.waitFor("the group's name", () -> titleText(chat).length() > 0);
        return chat;
    }

    /** The latest notice left for a user. */
    private JSONObject lastNotice(JSONObject user) {
        // Scans the whole notices list in stored order and keeps the last match, so "latest" means
        // the last one added for that userId; it returns null when the user has none.
        synchronized (harness.server.getStore()) {
            JSONObject last = null;
            for (Object o : harness.server.getStore().list("notices")) {
                if (user.getString("userId").equals(((JSONObject) o).getString("userId"))) {
                    last = (JSONObject) o;
                }
            }
            return last;
        }
    }

    /**
     * Clicks `btn_sure` on the most recent dialog, so it must come right after the action that
     * opened the dialog.
     */
    private static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
    }

    /**
     * Fills `et_content_` in the latest dialog and confirms it with `tv_choose`; the rename and
     * nickname edits of the group info screen go through it.
     */
    private static void edit(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content_)).setText(text);
        dialog.findViewById(R.id.tv_choose).performClick();
    }

    /**
     * Gives the class name of the activity an intent names, for comparison with `Class.getName()`.
     */
    private static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    // ---- the message tab

    @Test
    public void messageTabShowsLoginPanelThenConversationsAndNoticeDots() throws Exception {
        // Two users exist, but only 13900000001 logs in; the other one sends from the backend and
        // from `LocalStore`.
        JSONObject friend = user("13900000002", "贝贝");
        user("13900000001", "我");
        MainActivity main = harness.launchToMain();
        main.findViewById(R.id.bb_msg).performClick();
        // The tab's views are read straight from the fragment's fields. Before login, `ll_unlogin`
        // (the login panel) is the visible part.
        MessageFragment tab = main.mMessageFragment;
        assertEquals(View.VISIBLE, tab.ll_unlogin.getVisibility());

        // The login happens while another tab is selected. The message tab is then selected again
        // and given 100 ms before the panel and the notice dot are checked.
        main.findViewById(R.id.bb_mine).performClick();
        harness.login("13900000001");
        main.findViewById(R.id.bb_msg).performClick();
        harness.idle(100);
        assertEquals(View.GONE, tab.ll_unlogin.getVisibility());
        assertEquals(View.GONE, tab.tv_message_read.getVisibility());

        // The friend's `userIdEn` is both the conversation target and the sender, as an incoming
        // private message would be.
        LocalStore.deliver(Conversation.ConversationType.PRIVATE, friend.getString("userIdEn"),
                friend.getString("userIdEn"), TextMessage.obtain("晚上开黑吗"));
        harness.idle(300);
        List<String> texts = Harness.texts(tab.getView().findViewById(R.id.fl_conversation_list));
        // The conversation row should show the message text, and "1" as its unread count.
        assertTrue(texts.toString(), texts.contains("晚上开黑吗"));
        assertTrue(texts.toString(), texts.contains("1"));
        TextView count = main.findViewById(R.id.tv_msg_count);
        // `tv_msg_count` on the main screen's bottom bar mirrors the unread total, here 1.
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
        // Opening the chat with that target reads the message, so the bottom-bar count has to
        // disappear.
        harness.start(ChatActivity.class, new Intent().putExtra("targetId", friend.getString("userIdEn")).putExtra("title", "贝贝"));
        harness.waitFor("the read message's count gone", () -> count.getVisibility() == View.GONE);

        // the friend asks to be friends: a notice and its push light the dot of 通知消息
        harness.post("/nm/apply_good_friend", "userId1", friend.getString("userId"),
                "userId2", NetBarConfig.getUser().getUserId(), "remark", "我是贝贝");
        // A friend request sent to the logged-in user lights `tv_message_read`, the dot of the
        // notification-messages entry.
        harness.waitFor("the friend-request push", () -> tab.tv_message_read.getVisibility() == View.VISIBLE);
        tab.getView().findViewById(R.id.ll_leave_message).performClick();
        // Clicking `ll_leave_message` hides the dot at once, before the started
        // LeaveMessageActivity loads anything.
        assertEquals(View.GONE, tab.tv_message_read.getVisibility());
        assertEquals(LeaveMessageActivity.class.getName(), harness.nextStarted().getComponent().getClassName());

        // The contacts icon starts the friend list; only the class name's suffix is checked.
        main.findViewById(R.id.message_right_img).performClick();
        assertTrue(harness.nextStarted().getComponent().getClassName().endsWith("MyFriendActivity"));
    }

    // ---- friends A-Z

    @Test
    public void friendsAreListedAToZAndTheRulerJumpsToALetter() throws Exception {
        JSONObject me = user("13900000001", "我");
        // Each of the three asks the logged-in user, and the logged-in user agrees, so all three
        // are friends.
        for (String[] f : new String[][]{{"13900000002", "张三"}, {"13900000003", "贝贝"}, {"13900000004", "安安"}}) {
            befriend(user(f[0], f[1]), me);
        }
        // 路人 is registered but never befriended, so the friend list must wait for exactly the
        // three friends and show no fourth.
        user("13900000005", "路人");
        MyFriendActivity friends = openFriends(openMessageTab("13900000001"), 3);
        ListView list = friends.findViewById(R.id.listView);
        harness.idle(100);
        List<String> rows = Harness.texts(list);
        // Only the last six rows are compared, so rows above the friends, such as the groups
        // header, do not matter. Each friend sits under its letter row.
        assertEquals(rows.toString(), List.of("A", "安安", "B", "贝贝", "Z", "张三"), rows.subList(rows.size() - 6, rows.size()));

        View ruler = friends.findViewById(R.id.sidrbar);
        // A touch at 5/6 of the ruler's height, x = 1, is expected to select Z, the last of the
        // three letters.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ruler.getHeight() * 5f / 6, 0));
        TextView overlay = friends.findViewById(R.id.tv);
        // The `tv` overlay shows the touched letter and hides again by itself within 1600 ms.
        assertEquals("Z", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        harness.idle(1600);
        assertEquals(View.GONE, overlay.getVisibility());

        // Clicking a friend row opens that person's page, with `userId2` set to the friend's
        // `userId` (mobile 13900000003 here).
        clickRow(list, rowOf(list, "贝贝"));
        Intent other = harness.nextStarted();
        assertEquals(OtherActivity.class.getName(), startedClass(other));
        assertEquals(stored("users", "mobile", "13900000003").getString("userId"), other.getStringExtra("userId2"));
    }

    // ---- share a bar to a friend and a news item to a group

    @Test
    public void shareABarToAFriendAndANewsItemToAGroup() throws Exception {
        JSONObject me = user("13900000001", "我");
        JSONObject friend = user("13900000002", "贝贝");
        JSONObject third = user("13900000003", "张三");
        befriend(friend, me);
        befriend(third, me);
        // The logged-in user owns the only group, whose members are both friends, so the group
        // picker has exactly one row.
        JSONObject g = group(me, friend, third);
        openMessageTab("13900000001");

        // The bar detail screen gets its id and name through the `BARID` and `BARNAME` extras; the
        // 1000 ms idle lets it load before sharing.
        NetDetailActivity bar = harness.start(NetDetailActivity.class,
                new Intent().putExtra(NetDetailActivity.BARID, "1").putExtra(NetDetailActivity.BARNAME, "星际电竞馆"));
        harness.idle(1000);
        bar.findViewById(R.id.net_share).performClick();
        // The share popup's `tv_friend` entry leads to the friend list, opened here as a picker.
        harness.touchAt(harness.popup().findViewById(R.id.tv_friend));
        MyFriendActivity picker = harness.follow(MyFriendActivity.class);
        ListView list = picker.findViewById(R.id.listView);
        // Two friends are expected; `sure()` below confirms the share dialog for 贝贝.
        harness.waitFor("the friends", () -> rowOf(list, -1) == 2);
        clickRow(list, rowOf(list, "贝贝"));
        sure();
        ChatActivity chat = harness.follow(ChatActivity.class);
        harness.idle(300);
        ListView messages = find(chat.findViewById(R.id.rong_content), ListView.class);
        // A shared bar appears as one message whose text holds a fixed line, then the bar's name.
        assertTrue(Harness.texts(messages).toString(), Harness.texts(messages).contains("给你分享一个网吧\n星际电竞馆"));
        // Clicking that message opens the bar detail again, carrying the same `BARID` "1".
        clickRow(messages, 0);
        Intent open = harness.nextStarted();
        assertEquals(NetDetailActivity.class.getName(), startedClass(open));
        assertEquals("1", open.getStringExtra(NetDetailActivity.BARID));

        GamingInfoActivity news = harness.start(GamingInfoActivity.class, new Intent()
                .putExtra(GamingInfoActivity.INFO_ID, "1").putExtra(GamingInfoActivity.INFO_TITLE, "全球总决赛落幕，新王加冕")
                .putExtra(GamingInfoActivity.INFO_COVER, "/pic/news_1.png"));
        // A news item is shared to a group: the picker's header row leads to the group list, and
        // its first row is the only group.
        news.findViewById(R.id.tv_share).performClick();
        harness.touchAt(harness.popup().findViewById(R.id.tv_friend));
        picker = harness.follow(MyFriendActivity.class);
        harness.idle(300);
        MyGroupsActivity groups = openGroups(picker);
        clickRow(groups.findViewById(R.id.listview_group_list), 0);
        sure();
        // After the confirmation, the group chat is started with the intent the picker produced.
        GroupChatActivity groupChat = openGroupChat(harness.nextStarted());
        messages = find(groupChat.findViewById(R.id.rong_content), ListView.class);
        assertTrue(Harness.texts(messages).contains("给你分享一条资讯\n全球总决赛落幕，新王加冕"));
        // Clicking the shared news message opens the news screen with the same `INFO_ID` and
        // `INFO_TITLE` extras.
        clickRow(messages, 0);
        open = harness.nextStarted();
        assertEquals(GamingInfoActivity.class.getName(), startedClass(open));
        assertEquals("1", open.getStringExtra(GamingInfoActivity.INFO_ID));
        assertEquals("全球总决赛落幕，新王加冕", open.getStringExtra(GamingInfoActivity.INFO_TITLE));

        // both shares reached the friend
        RongIMClient.connect("tk-" + friend.getString("userIdEn"), null);
        // After reconnecting as the friend, the private conversation with the logged-in user and
        // group g each hold one unread message, one per share.
        assertEquals(1, LocalStore.getUnreadCount(Conversation.ConversationType.PRIVATE, me.getString("userIdEn")));
        assertEquals(1, LocalStore.getUnreadCount(Conversation.ConversationType.GROUP, g.getString("gId")));
    }

    // ---- my groups

    @Test
    public void groupsListShowsTheServersGroupsAndOpensTheChat() throws Exception {
        JSONObject me = user("13900000001", "我");
        JSONObject friend = user("13900000002", "贝贝");
        JSONObject third = user("13900000003", "张三");
        befriend(friend, me);
        // 张三 befriends 贝贝 only, so the logged-in user's friend list holds just 贝贝 (n = 1 below).
        befriend(third, friend);
        JSONObject g = group(friend, me, third);
        // A second group, owned by 贝贝 with 张三 only, must not appear in the logged-in user's group
        // list.
        group(friend, third);
        MyGroupsActivity groups = openGroups(openFriends(openMessageTab("13900000001"), 1));
        ListView list = groups.findViewById(R.id.listview_group_list);
        assertEquals("only my group", 1, list.getCount());
        // The expected name lists the owner first, then the members in the order passed to
        // `group()`, joined with "、".
        assertTrue(Harness.texts(list).contains("贝贝、我、张三"));

        clickRow(list, 0);
        Intent open = harness.nextStarted();
        // The list passes the group's `gId` to the chat as the `targetGroupId` extra.
        assertEquals(g.getString("gId"), open.getStringExtra("targetGroupId"));
        assertEquals("贝贝、我、张三", titleText(openGroupChat(open)));
    }

    // ---- a private chat

    @Test
    public void privateChatShowsSentTextInTheChatAndTheList() throws Exception {
        JSONObject me = user("13900000001", "我");
        JSONObject friend = user("13900000002", "贝贝");
        befriend(friend, me);
        MainActivity main = openMessageTab("13900000001");
        // An incoming message makes the conversation list's row 0 before any chat is opened.
        LocalStore.deliver(Conversation.ConversationType.PRIVATE, friend.getString("userIdEn"),
                friend.getString("userIdEn"), TextMessage.obtain("在吗"));
        harness.idle(300);
        ListView list = find(main.mMessageFragment.getView().findViewById(R.id.fl_conversation_list), ListView.class);
        clickRow(list, 0);
        Intent open = harness.nextStarted();
        // The intent is resolved through the package manager, so the check holds even for an
        // intent that does not name its class.
        assertEquals(ChatActivity.class.getName(),
                harness.app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ChatActivity chat = harness.start(ChatActivity.class, open);
        harness.idle(300);
        View content = chat.findViewById(R.id.rong_content);
        assertTrue(Harness.texts(content).contains("在吗"));

        // The text is typed and sent inside the chat's content view, and must then show both in
        // the chat and as the conversation row's last message.
        sendText(content, "在的，来吧");
        harness.idle(300);
        assertTrue(Harness.texts(content).contains("在的，来吧"));
        List<String> texts = Harness.texts(list);
        assertTrue(texts.toString(), texts.contains("在的，来吧"));
        // No "1" remains in the list, because the message was read in the open chat.
        assertFalse("read in the chat", texts.contains("1"));

        // the friend has it, unread
        RongIMClient.connect("tk-" + friend.getString("userIdEn"), null);
        // As the friend, the conversation is keyed by the logged-in user's `userIdEn`; the last
        // message must be the sent text and still unread.
        List<Message> got = LocalStore.getMessages(Conversation.ConversationType.PRIVATE, me.getString("userIdEn"));
        assertEquals("在的，来吧", ((TextMessage) got.get(got.size() - 1).getContent()).getContent());
        assertFalse(got.get(got.size() - 1).isRead());
    }

    // ---- a group chat

    @Test
    public void groupChatFromTheConversationListSendsToTheMembers() throws Exception {
        JSONObject me = user("13900000001", "我");
        JSONObject friend = user("13900000002", "贝贝");
        JSONObject third = user("13900000003", "张三");
        befriend(friend, me);
        befriend(friend, third);
        JSONObject g = group(friend, me, third);
        MainActivity main = openMessageTab("13900000001");
        // The group message is delivered with 贝贝 as sender, so it opens as a group conversation at
        // row 0.
        LocalStore.deliver(Conversation.ConversationType.GROUP, g.getString("gId"), friend.getString("userIdEn"),
                TextMessage.obtain("今晚八点开黑"));
        harness.idle(300);
        ListView conversations = find(main.mMessageFragment.getView().findViewById(R.id.fl_conversation_list), ListView.class);
        clickRow(conversations, 0);
        Intent open = harness.nextStarted();
        assertEquals(GroupChatActivity.class.getName(),
                harness.app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        GroupChatActivity chat = openGroupChat(open);
        assertEquals("贝贝、我、张三", titleText(chat));
        View content = chat.findViewById(R.id.rong_content);
        assertTrue(Harness.texts(content).contains("今晚八点开黑"));

        sendText(content, "我来了");
        harness.idle(300);
        assertTrue(Harness.texts(content).contains("我来了"));
        // The whole list's texts are joined into one string, so the sent text may sit inside a
        // longer row text and still be found.
        assertTrue(Harness.texts(conversations).toString(), Harness.texts(conversations).toString().contains("我来了"));
        RongIMClient.connect("tk-" + third.getString("userIdEn"), null);
        // Seen from 张三's side after the reconnect, the group's last message must be the sent text
        // from the logged-in user.
        List<Message> got = LocalStore.getMessages(Conversation.ConversationType.GROUP, g.getString("gId"));
        assertEquals("我来了", ((TextMessage) got.get(got.size() - 1).getContent()).getContent());
        assertEquals(me.getString("userIdEn"), got.get(got.size() - 1).getSenderUserId());
    }

    // ---- group info

    /** The chat and the info screen of the only group, from the friend list. */
    private GroupInfoActivity openGroupInfo(MainActivity main, int friends) {
        // The `friends` count is only what the friend list must show before its header is clicked.
        MyGroupsActivity groups = openGroups(openFriends(main, friends));
        clickRow(groups.findViewById(R.id.listview_group_list), 0);
        GroupChatActivity chat = openGroupChat(harness.nextStarted());
        // Title child 2 of the group chat opens the group info screen.
        title(chat).getChildAt(2).performClick();
        GroupInfoActivity info = harness.follow(GroupInfoActivity.class);
        GridView grid = info.findViewById(R.id.group_user_head);
        // A grid with an adapter marks that the member cells have loaded.
        harness.waitFor("the members", () -> grid.getAdapter() != null);
        return info;
    }

    @Test
    public void ownerRenamesSetsNicknameChangesPictureAndDismisses() throws Exception {
        JSONObject me = user("13900000001", "我");
        JSONObject friend = user("13900000002", "贝贝");
        JSONObject third = user("13900000003", "张三");
        befriend(friend, me);
        befriend(third, me);
        JSONObject g = group(me, friend, third);
        // Two friends are in the list; the logged-in user owns the only group.
        GroupInfoActivity info = openGroupInfo(openMessageTab("13900000001"), 2);
        // The owner's quit button reads "解散并退出"; a plain member sees "删除并退出", as the next test
        // checks.
        assertEquals("解散并退出", ((TextView) info.findViewById(R.id.tv_quit)).getText().toString());

        info.findViewById(R.id.tv_group_name).performClick();
        edit("周末开黑群");
        // Waits first for the store's `gName`, then for the screen text, since each can change at
        // a different time.
        harness.waitFor("the new name", () -> "周末开黑群".equals(stored("groups", "gId", g.getString("gId")).getString("gName")));
        harness.waitFor("the name shown", () -> "周末开黑群".equals(((TextView) info.findViewById(R.id.tv_group_name)).getText().toString()));

        info.findViewById(R.id.tv_group_nickname).performClick();
        edit("队长");
        // The owner's entry is expected first in the stored `members`, and its nickname is set by
        // the edit.
        harness.waitFor("my nickname", () -> "队长".equals(
                stored("groups", "gId", g.getString("gId")).getJSONArray("members").getJSONObject(0).getString("nickName")));

        // The picture entry leads through a popup's `tv_select_photo` to the photo picker.
        info.findViewById(R.id.group_head).performClick();
        harness.touchAt(harness.popup().findViewById(R.id.tv_select_photo));
        PickProxyActivity pick = harness.follow(PickProxyActivity.class);
        // The file holds 7 bytes: 0x89, 'P', 'N', 'G', 1, 2, 3. The uploaded length is checked
        // against that count below.
        File photo = new File(harness.app.getCacheDir(), "group.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // Answers the picker's pending start-for-result with `RESULT_OK` and the file's Uri, as a
        // chosen photo would.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Another answer's toast may come after it: any toast shown counts.
        harness.waitFor("the picture", () -> ShadowToast.showedToast("头像修改成功"));
        // `gPic` starts with "/pic/"; the rest is the key of the stored upload in `files`.
        String pic = stored("groups", "gId", g.getString("gId")).getString("gPic");
        assertEquals(7, harness.server.getStore().files.get(pic.substring("/pic/".length())).length);
        // A rename after it keeps the new picture for the chats.
        info.findViewById(R.id.tv_group_name).performClick();
        edit("周末开黑");
        harness.waitFor("the second name", () -> "周末开黑".equals(((TextView) info.findViewById(R.id.tv_group_name)).getText().toString()));
        // After the second rename, the chat library's group info must still point its portrait at
        // the new picture.
        assertTrue("the new picture", RongUserInfoManager.getInstance().getGroupInfo(g.getString("gId")).getPortraitUri().toString().endsWith(pic));

        // For the owner, quitting dismisses the group: the record goes, the
        // `NotifyCenter.isquitgroup` flag is set, the other members get a "9_3" notice and the
        // `LocalStore` members are cleared.
        info.findViewById(R.id.tv_quit).performClick();
        sure();
        harness.waitFor("the dismissal", info::isFinishing);
        assertNull(stored("groups", "gId", g.getString("gId")));
        assertTrue(NotifyCenter.isquitgroup);
        assertEquals("9_3", lastNotice(friend).getString("type"));
        assertTrue(LocalStore.getGroupMembers(g.getString("gId")).isEmpty());
    }

    /**
     * The group list and the chat are built as controllers, so the test can pause and resume them
     * as if the user came back through the screens.
     */
    @Test
    public void memberQuitsAndTheGroupLeavesTheList() throws Exception {
        JSONObject me = user("13900000001", "我");
        JSONObject friend = user("13900000002", "贝贝");
        befriend(friend, me);
        // 贝贝 owns the group and the logged-in user is only a member.
        JSONObject g = group(friend, me);
        MainActivity main = openMessageTab("13900000001");
        MyFriendActivity friends = openFriends(main, 1);
        ((ListView) friends.findViewById(R.id.listView)).getChildAt(0).performClick();
        ActivityController<MyGroupsActivity> groups = Robolectric.buildActivity(MyGroupsActivity.class,
                harness.nextStarted()).setup();
        ListView list = groups.get().findViewById(R.id.listview_group_list);
        harness.waitFor("the group", () -> list.getCount() == 1);
        clickRow(list, 0);
        // The list is paused as the chat opens over it, and the chat is paused as the info screen
        // opens.
        groups.pause();
        ActivityController<GroupChatActivity> chat = Robolectric.buildActivity(GroupChatActivity.class,
                harness.nextStarted()).setup();
        harness.waitFor("the group's name", () -> titleText(chat.get()).length() > 0);
        title(chat.get()).getChildAt(2).performClick();
        chat.pause();
        GroupInfoActivity info = harness.follow(GroupInfoActivity.class);
        assertEquals("删除并退出", ((TextView) info.findViewById(R.id.tv_quit)).getText().toString());
        info.findViewById(R.id.group_head).performClick();
        // A member who taps the group picture gets the "owner only" toast and no picker.
        assertEquals("只有群主才能修改哦", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.tv_quit).performClick();
        sure();
        harness.waitFor("the quit", info::isFinishing);
        // Only the owner is left in the stored members after the quit.
        assertEquals(1, stored("groups", "gId", g.getString("gId")).getJSONArray("members").size());
        // On resume, the chat of a group the user has left is expected to finish itself.
        chat.resume();
        assertTrue("the chat closes", chat.get().isFinishing());
        groups.resume();
        // The resumed group list reloads and drops the group, leaving 0 rows.
        harness.waitFor("the list without the group", () -> list.getCount() == 0);
    }

    // ---- create a group, add and remove members

    @Test
    public void createAGroupAddTheThirdAndRemoveOne() throws Exception {
        JSONObject me = user("13900000001", "我");
        JSONObject friend = user("13900000002", "贝贝");
        JSONObject third = user("13900000003", "张三");
        JSONObject fourth = user("13900000004", "安安");
        befriend(friend, me);
        befriend(third, me);
        befriend(fourth, me);
        MyFriendActivity friends = openFriends(openMessageTab("13900000001"), 3);
        // Title child 2 of the friend list opens AddFriendActivity, which holds the create-group
        // entry.
        title(friends).getChildAt(2).performClick();
        AddFriendActivity add = harness.follow(AddFriendActivity.class);
        add.findViewById(R.id.tv_create_group).performClick();
        CreateGroupActivity create = harness.follow(CreateGroupActivity.class);
        ListView picker = create.findViewById(R.id.my_listview_friend);
        harness.waitFor("the friends", () -> rowOf(picker, -1) == 3);
        // The ticks follow this sequence: 贝贝, 张三 gives "完成(2)"; unticking 张三 gives "完成(1)";
        // ticking again makes two. `rightText` is a static field of the title view.
        choose(picker, "贝贝");
        choose(picker, "张三");
        assertEquals("完成(2)", CommonTitleView.rightText.getText().toString());
        choose(picker, "张三");
        assertEquals("unticking counts down", "完成(1)", CommonTitleView.rightText.getText().toString());
        choose(picker, "张三");
        // Title child 3 is the confirm action; the finished screen leaves the new chat's intent
        // next in line.
        title(create).getChildAt(3).performClick();
        harness.waitFor("the new group", create::isFinishing);
        Intent open = harness.nextStarted();
        String gId = open.getStringExtra("targetGroupId");
        JSONObject g = stored("groups", "gId", gId);
        // Three members are stored: the creator plus the two ticked friends. The chat library's
        // member set holds the same three `userIdEn` values.
        assertEquals(3, g.getJSONArray("members").size());
        assertEquals(java.util.Set.of(me.getString("userIdEn"), friend.getString("userIdEn"), third.getString("userIdEn")),
                LocalStore.getGroupMembers(gId));

        GroupChatActivity chat = openGroupChat(open);
        title(chat).getChildAt(2).performClick();
        ActivityController<GroupInfoActivity> info = Robolectric.buildActivity(GroupInfoActivity.class,
                harness.nextStarted()).setup();
        GridView grid = info.get().findViewById(R.id.group_user_head);
        // The grid shows the members plus two cells. With 3 members, cell 3 is the add cell; with
        // 4 members, cell 5 is the remove cell. The cell after the members adds and the next one
        // removes.
        harness.waitFor("the members", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        // `find(..., View.class)` returns the cell itself, since any view matches; its
        // `round_image` takes the click.
        find(grid.getAdapter().getView(3, null, grid), View.class).findViewById(R.id.round_image).performClick();
        info.pause();
        AddGroupPersonActivity addPerson = harness.follow(AddGroupPersonActivity.class);
        ListView addList = addPerson.findViewById(R.id.my_listview_friend);
        // The add picker lists all three friends, members included.
        harness.waitFor("the friends", () -> rowOf(addList, -1) == 3);
        choose(addList, "安安");
        // A row drawn again from the adapter must keep the tick, so the state is not held in the
        // discarded view.
        assertTrue("still ticked when the row is drawn again", find(addList.getAdapter()
                .getView(rowOf(addList, "安安"), null, addList), CheckBox.class).isChecked());
        title(addPerson).getChildAt(3).performClick();
        harness.waitFor("the added member", addPerson::isFinishing);
        assertEquals(4, stored("groups", "gId", gId).getJSONArray("members").size());
        assertTrue(LocalStore.getGroupMembers(gId).contains(fourth.getString("userIdEn")));
        // The added person gets a "9_1" notice and joins the chat library's member set.
        assertEquals("9_1", lastNotice(fourth).getString("type"));

        // Resuming the info screen reloads the grid to 4 members plus 2 cells.
        info.resume();
        harness.waitFor("four members", () -> grid.getAdapter().getCount() == 6);
        grid.getAdapter().getView(5, null, grid).findViewById(R.id.round_image).performClick();
        info.pause();
        CutGroupPersonActivity cut = harness.follow(CutGroupPersonActivity.class);
        ListView cutList = cut.findViewById(R.id.my_listview_friend);
        // The remove picker lists the 4 members minus the logged-in user, which gives 3.
        assertEquals(3, rowOf(cutList, -1));
        choose(cutList, "张三");
        title(cut).getChildAt(3).performClick();
        harness.waitFor("the removed member", cut::isFinishing);
        // Back to 3 stored members, and 张三 is gone from the chat library's member set.
        assertEquals(3, stored("groups", "gId", gId).getJSONArray("members").size());
        assertFalse(LocalStore.getGroupMembers(gId).contains(third.getString("userIdEn")));
        info.resume();
        harness.waitFor("three members", () -> grid.getAdapter().getCount() == 5);
    }

    // ---- search, add, agree; phone contacts

    private SearchFriendActivity search(MainActivity main, int friends, String key) {
        // The search is reached through the friend list's title child 2, then AddFriendActivity's
        // `et_nickname` entry.
        MyFriendActivity list = openFriends(main, friends);
        title(list).getChildAt(2).performClick();
        harness.follow(AddFriendActivity.class).findViewById(R.id.et_nickname).performClick();
        SearchFriendActivity search = harness.follow(SearchFriendActivity.class);
        EditText box = search.findViewById(R.id.nav_et_search);
        box.setText(key);
        // The search starts from the keyboard's send action, not from a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView rows = search.findViewById(R.id.list_search_content);
        harness.waitFor("the search", () -> rows.getCount() > 0);
        return search;
    }

    /**
     * The action text of a result row, drawn fresh from the adapter: "添加", "同意", or a status such
     * as "已申请".
     */
    private static TextView button(SearchFriendActivity search, int row) {
        ListView rows = search.findViewById(R.id.list_search_content);
        return rows.getAdapter().getView(row, null, rows).findViewById(R.id.tv_do);
    }

    @Test
    public void searchByNicknameAskAndTheOtherSideAgrees() throws Exception {
        JSONObject me = user("13900000001", "我是小明");
        JSONObject other = user("13900000002", "贝贝");
        MainActivity main = openMessageTab("13900000001");
        // With no friends yet, the search finds 贝贝 with an "添加" (add) action.
        SearchFriendActivity search = search(main, 0, "贝贝");
        TextView add = button(search, 0);
        assertEquals("添加", add.getText().toString());
        add.performClick();
        // The request screen's intent is started by hand and, once it finishes, its result is fed
        // back to the search screen below.
        Intent identify = harness.nextStarted();
        IdentifyActivity ask = harness.start(IdentifyActivity.class, identify);
        ask.findViewById(R.id.tv_send).performClick();
        harness.waitFor("the request", ask::isFinishing);
        JSONObject f = MessagesApi.friendship(harness.server.getStore(), me.getString("userId"), other.getString("userId"));
        // The default remark is "我是" plus the sender's nickname, so "我是小明" becomes "我是我是小明".
        assertEquals("我是我是小明", f.getString("remark"));
        assertEquals("8_0", lastNotice(other).getString("type"));
        // An OK result for the request screen makes the search row redraw as "已申请".
        shadowOf(search).receiveResult(identify, Activity.RESULT_OK, null);
        ListView rows = search.findViewById(R.id.list_search_content);
        harness.waitFor("已申请", () -> Harness.texts(rows.getAdapter().getView(0, null, rows)).contains("已申请"));

        // The same app logs in as 贝贝; searching "小明" finds the requester with an "同意" (agree)
        // action.
        harness.login("13900000002");
        search = search(main, 0, "小明");
        TextView agree = button(search, 0);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        ListView otherRows = search.findViewById(R.id.list_search_content);
        harness.waitFor("已是好友", () -> Harness.texts(otherRows.getAdapter().getView(0, null, otherRows)).contains("已是好友"));
        // Agreeing moves the friendship to state "3" and leaves a "9_0" notice for the requester.
        assertEquals("3", f.getString("state"));
        assertEquals("9_0", lastNotice(me).getString("type"));

        // A search that finds nobody leaves no row of the one before.
        EditText box = search.findViewById(R.id.nav_et_search);
        // A search with no result must empty the list rather than keep the previous row.
        box.setText("没有这个人");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        harness.waitFor("no rows", () -> otherRows.getCount() == 0);
    }

    /** The phone's contacts: name and number rows. */
    public static class Contacts extends ContentProvider {
        /**
         * The rows are static, so a test sets them before registering the provider; each row is a
         * name and a number.
         */
        static String[][] rows = {};

        /**
         * Reports a successful start; the provider keeps no state beyond the static rows.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection, selection and order, and returns every row under the two
         * Phone columns `DISPLAY_NAME` and `NUMBER`.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : rows) {
                c.addRow(row);
            }
            return c;
        }

        /**
         * Only `query` returns data; type lookup and the write methods answer null or 0 rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsMatchAndInviteByText() throws Exception {
        user("13900000001", "我");
        user("13900000003", "张三");
        // Three contacts: a spaced number that belongs to a registered user, an unregistered
        // mobile, and a number that is not a mobile.
        Contacts.rows = new String[][]{{"老张", "139 0000 0003"}, {"小王", "138 0000 0009"}, {"不是手机", "010-1234"}};
        // The provider is registered under `ContactsContract.AUTHORITY`, and the read permission
        // is granted, before the contacts screen asks.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(harness.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MyFriendActivity friends = openFriends(openMessageTab("13900000001"), 0);
        title(friends).getChildAt(2).performClick();
        harness.follow(AddFriendActivity.class).findViewById(R.id.tv_contact).performClick();
        AddContactActivity contacts = harness.follow(AddContactActivity.class);
        ListView rows = contacts.findViewById(R.id.list_search_content);
        // Four rows: two section headers and the two mobiles; "010-1234" is left out.
        harness.waitFor("the contacts", () -> rows.getCount() == 4);
        harness.idle(100);
        // The registered contact shows the app's nickname 张三 instead of the contact name, with the
        // number's spaces removed.
        assertEquals(List.of("已注册友娱", "张三", "13900000003", "添加", "未注册友娱", "小王", "13800000009", "邀请"),
                Harness.texts(rows));

        // Row 3 is the unregistered contact's invite; it starts an `ACTION_SENDTO` SMS to the
        // stripped number with an invitation body.
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.tv_do).performClick();
        Intent sms = harness.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000009", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("我来邀请你一起玩“友娱”"));
    }

    // ---- notices

    @Test
    public void noticesListDeleteMarkReadAndOpenAServiceOrder() throws Exception {
        // 小鹿 is a user already in the store when the test starts; the friend request to her is
        // posted before she logs in.
        JSONObject me = stored("users", "nickName", "小鹿");
        JSONObject friend = user("13900000002", "贝贝");
        harness.post("/nm/apply_good_friend", "userId1", friend.getString("userId"), "userId2", me.getString("userId"), "remark", "hi");
        MainActivity main = openMessageTab(me.getString("mobile"));
        MessageFragment tab = main.mMessageFragment;
        assertEquals(View.GONE, tab.tv_message_read.getVisibility());
        // 贝贝 orders an hour of 小鹿's first service on another phone.
        harness.post("/user/setPayPassword", "userId", friend.getString("userId"), "payPassword", Md5Util.encodeLowerCase("123456"));
        stored("users", "userId", friend.getString("userId")).put("balance", "100.00");
        String orderId = harness.orderService(friend, 1);
        // The order's notice lights the notification-messages dot.
        harness.waitFor("the order's dot", () -> tab.tv_message_read.getVisibility() == View.VISIBLE);

        tab.getView().findViewById(R.id.ll_system_notice).performClick();
        NoticeActivity notices = harness.follow(NoticeActivity.class);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) notices.findViewById(R.id.list_notice))
                .getRefreshableView();
        // The system notice list counts 2 notices plus 2 more adapter rows; after the deletion it
        // counts 1 + 2.
        harness.waitFor("the system notices", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
        harness.idle(200);
        List<String> texts = Harness.texts(list);
        assertTrue(texts.toString(), texts.indexOf("新春网吧包时优惠") < texts.indexOf("章鱼平台服务升级公告"));
        // Opening the list marks notice 501 read in the store.
        harness.waitFor("read", () -> "1".equals(stored("notices", "typeId", "501").getString("isRead")));

        // A long click on position 1 (the first notice) asks to delete; after the confirmation,
        // notice 502 is flagged deleted.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        sure();
        harness.waitFor("the deletion", () -> list.getAdapter().getCount() == 1 + 2);
        assertEquals("1", stored("notices", "typeId", "502").getString("deleted"));

        tab.getView().findViewById(R.id.ll_leave_message).performClick();
        LeaveMessageActivity messages = harness.follow(LeaveMessageActivity.class);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) messages.findViewById(R.id.list_leavemessage))
                .getRefreshableView();
        harness.waitFor("the notification messages", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 + 2);
        harness.idle(200);
        // The notification messages show the friend request with its remark, and opening them
        // marks the "8_0" notice read.
        assertTrue(Harness.texts(rows).contains("贝贝请求添加你为好友：hi"));
        harness.waitFor("read", () -> "1".equals(stored("notices", "type", "8_0").getString("isRead")));
        // Row 1 is the order notice; it opens the order detail with the `orderId` and an order
        // type of 2.
        clickRow(rows, 1);
        Intent order = harness.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), startedClass(order));
        assertEquals(orderId, order.getStringExtra("orderId"));
        assertEquals(2, order.getIntExtra(OrderDetailActivity.INTENT_ORDER_TYPE, 0));
    }

    // ---- in-chat clicks and the chat push

    @Test
    public void portraitOpensThePlayerOrUserPageAndTheChatPushOpensTheList() throws Exception {
        JSONObject friend = user("13900000002", "贝贝");
        user("13900000001", "我");
        // The first stored user with `userType` "2" acts as the player, whose messages come with
        // an `accompanyId`.
        JSONObject player = stored("users", "userType", "2");
        openMessageTab("13900000001");
        LocalStore.deliver(Conversation.ConversationType.PRIVATE, player.getString("userIdEn"),
                player.getString("userIdEn"), TextMessage.obtain("你好，我是陪玩"));
        LocalStore.deliver(Conversation.ConversationType.PRIVATE, friend.getString("userIdEn"),
                friend.getString("userIdEn"), TextMessage.obtain("hello"));

        // In each chat, child 0 of the first message row takes the click; the started page depends
        // on whose chat it is.
        for (JSONObject who : new JSONObject[]{player, friend}) {
            ChatActivity chat = harness.start(ChatActivity.class, new Intent()
                    .putExtra("targetId", who.getString("userIdEn")).putExtra("title", who.getString("nickName")));
            harness.idle(300);
            ListView messages = find(chat.findViewById(R.id.rong_content), ListView.class);
            ((ViewGroup) messages.getChildAt(0)).getChildAt(0).performClick();
            // Waits until some activity start is queued, then takes it.
            harness.waitFor("the page", () -> shadowOf(harness.app).peekNextStartedActivity() != null);
            Intent page = harness.nextStarted();
            if (who == player) {
                // The player's portrait opens the goods detail with `accompanyId` in the "bundle"
                // extra; a friend's opens their page with `userId2`.
                assertEquals(GoodsDetailActivity.class.getName(), startedClass(page));
                assertEquals(player.getString("accompanyId"), page.getStringExtra("bundle"));
            } else {
                assertEquals(OtherActivity.class.getName(), startedClass(page));
                assertEquals(friend.getString("userId"), page.getStringExtra("userId2"));
            }
        }

        harness.app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED).setPackage(harness.app.getPackageName())
                .putExtra("targetId", friend.getString("userIdEn")));
        harness.idle(100);
        Intent open = harness.nextStarted();
        assertEquals("rong://com.hello.octopus/conversationlist", open.getDataString());
        assertEquals(ConversationListActivity.class.getName(),
                harness.app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ConversationListActivity list = harness.start(ConversationListActivity.class, open);
        harness.idle(300);
        List<String> texts = texts(list);
        // The opened list shows both conversations' last messages.
        assertTrue(texts.toString(), texts.contains("hello") && texts.contains("你好，我是陪玩"));
    }

    // ---- pushes

    @Test
    public void pushesLightTheDotsOpenTheirScreensAndLogOut() throws Exception {
        JSONObject friend = user("13900000002", "贝贝");
        JSONObject me = user("13900000001", "我");
        MainActivity main = openMessageTab("13900000001");
        MessageFragment tab = main.mMessageFragment;
        // Drops one intent already queued by the time the tab is open, so each later
        // `nextStarted()` is the push's screen.
        harness.nextStarted();

        synchronized (harness.server.getStore()) {
            // The notice is written under the store lock; a "7_0" notice lights `tv_notice_read`.
            MessagesApi.notify(harness.server.getStore(), me, "1", "7_0", "1", "订座成功", "你的座位已订好");
        }
        harness.waitFor("the 7_0 dot", () -> tab.tv_notice_read.getVisibility() == View.VISIBLE);
        JPushInterface.open(1);
        harness.idle(100);
        // Opening the "7_0" push starts the seat orders and clears the notice dot; a "3_0" push
        // opens the food orders.
        assertEquals(SeatOrderActivity.class.getName(), harness.nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, tab.tv_notice_read.getVisibility());

        synchronized (harness.server.getStore()) {
            MessagesApi.notify(harness.server.getStore(), me, "1", "3_0", "1", "点餐成功", "你的餐品正在准备");
        }
        harness.waitFor("the 3_0 dot", () -> tab.tv_notice_read.getVisibility() == View.VISIBLE);
        JPushInterface.open(2);
        harness.idle(100);
        assertEquals(FoodOrderActivity.class.getName(), harness.nextStarted().getComponent().getClassName());

        harness.post("/nm/apply_good_friend", "userId1", friend.getString("userId"), "userId2", me.getString("userId"), "remark", "hi");
        // A friend request ("8_0") lights the message dot instead, and opening it starts
        // LeaveMessageActivity.
        harness.waitFor("the 8_0 dot", () -> tab.tv_message_read.getVisibility() == View.VISIBLE);
        JPushInterface.open(3);
        harness.idle(100);
        assertEquals(LeaveMessageActivity.class.getName(), harness.nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, tab.tv_message_read.getVisibility());

        synchronized (harness.server.getStore()) {
            MessagesApi.notify(harness.server.getStore(), me, "1", "5_1", "", "下线通知", "你的账号已在其他设备登录");
        }
        // A "5_1" notice logs the user out: the user is cleared and the login screen starts from
        // the receiver with `NEW_TASK`.
        harness.waitFor("the forced logout", () -> NetBarConfig.getUser() == null);
        Intent login = harness.nextStarted();
        assertEquals(LoginActivity.class.getName(), startedClass(login));
        assertTrue("started from the receiver", (login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Logging out also shows the login panel again, clears the chat library's current user and
        // resets the push alias.
        assertEquals(View.VISIBLE, tab.ll_unlogin.getVisibility());
        assertNull(LocalStore.getCurrentUserId());
        assertEquals("", JPushInterface.alias);
    }

    @Test
    public void customMessageWithTheScreenOffPostsANotificationThatOpensTheApp() throws Exception {
        user("13900000001", "我");
        openMessageTab("13900000001");
        // With the screen marked off, a received custom message must post a notification instead
        // of opening a screen.
        shadowOf((PowerManager) harness.app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        String pkg = harness.app.getPackageName();
        // The broadcast carries the app's package as category and target, a "5_0" payload and a
        // title.
        harness.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(pkg).setPackage(pkg)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"5_0\",\"typeId\":\"1\"}")
                .putExtra(JPushInterface.EXTRA_TITLE, "充值成功"));
        harness.idle(100);
        List<Notification> shown = shadowOf((NotificationManager) harness.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification shows the pushed title as its text, and tapping it starts
        // SplashActivity.
        assertEquals(1, shown.size());
        assertEquals("充值成功", shadowOf(shown.get(0)).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), startedClass(shadowOf(shown.get(0).contentIntent).getSavedIntent()));
    }
}
