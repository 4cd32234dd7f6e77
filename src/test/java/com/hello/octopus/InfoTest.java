/*
 * Drives the info screens through Harness against the local backend it starts for each test. Each
 * test launches the app to its main screen, logs in with its own mobile number (so the server
 * makes a new user), picks Beijing, and only then hosts InfoFragment, whose lists come from the
 * server for that city. Taps go through the app's own click handlers or, for popups, through real
 * touch events on the window; started screens are taken from the app's queue of started intents
 * and launched by hand. The server's store is read and changed directly, under its lock where
 * another thread may write.
 */
package com.hello.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.Info.InfoFragment;
import com.hello.octopus.Info.activity.EnterCompetitionActivity;
import com.hello.octopus.Info.activity.GamingCompetitionActivity;
import com.hello.octopus.Info.activity.GamingInfoActivity;
import com.hello.octopus.Info.activity.NetBarEventsDetailActivity;
import com.hello.octopus.Info.fragment.CompetitionFragment;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.Location;
import com.hello.octopus.bean.User;
import com.hello.octopus.message.activity.ChatActivity;
import com.hello.octopus.message.activity.GroupChatActivity;
import com.hello.octopus.message.activity.MyFriendActivity;
import com.hello.octopus.mine.activity.MyMatchActivity;
import com.hello.octopus.mine.activity.MyWalletActivity;
import com.hello.octopus.order.activity.ConfirmOrderActivity;
import com.hello.octopus.user.SetPayPasswordActivity;
import com.hello.octopus.view.password.PasswordView;

import io.rong.imlib.LocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Competitions and sign-ups, bar events and combos, game news. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * A new Harness for each test: a fresh server on a free port, HOST_NAME pointed at it, and the
     * statics of NotifyCenter, MainActivity and PlayerHttpUtils reset to their first values.
     */
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
        // Harness resets only those three classes, so the click-time fields of the two competition
        // screens are rewound here; otherwise a test's first tap could be dropped.
        threeSecondsLater();
    }

    @After
    public void tearDown() {
        // Waits up to 5 s for calls still running on both HTTP clients, so their answers land on
        // this test's main looper, then stops the server.
        harness.stop();
    }

    /**
     * The sign-up and pay buttons take one tap in 3 s (of the real clock, in a static field that
     * a new process starts afresh): the user waits that long before tapping again.
     */
    private static void threeSecondsLater() throws Exception {
        for (Class<?> screen : new Class<?>[]{GamingCompetitionActivity.class, EnterCompetitionActivity.class}) {
            Field last = screen.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Subtracts 3000 ms from the stored time instead of setting it, so whatever gap the
            // screen measures since its last accepted tap grows by 3 s. The cast unboxes the Long,
            // so a null field would throw here.
            last.set(null, (Long) last.get(null) - 3000);
        }
    }

    /** Waits for the app to start a screen (after a server answer), then starts it. */
    private <T extends Activity> T await(Class<T> screen) {
        // A one-element array, because the lambda can only capture effectively final locals; it
        // carries the polled intent out of the condition.
        Intent[] next = new Intent[1];
        // Each poll removes the next intent from the queue, so the first screen started after the
        // server answers is the one checked; any other start ahead of it fails the next assertion.
        harness.waitFor(screen.getSimpleName(), () -> (next[0] = harness.nextStarted()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return harness.start(screen, next[0]);
    }

    /** Picks a city in the title's city picker, as its result hands it back to the main screen. */
    private void chooseCity(MainActivity main, String cityId, String name) {
        // The tap only queues the picker's intent; it is never started, and the result goes
        // straight back to the main screen.
        main.findViewById(R.id.tv_location).performClick();
        Intent picker = harness.nextStarted();
        Location loc = new Location();
        loc.setCity_id(cityId);
        loc.setArea_id("");
        loc.setName(name);
        // The main activity receives RESULT_OK with the Location under "loc"; the empty area id
        // leaves only the city chosen.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("loc", loc));
    }

    /** InfoFragment (hosted by no screen of the app) in a plain activity. */
    private FragmentActivity hostInfo() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found; the idle lets its
        // first requests go out and answer.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InfoFragment()).commitNow();
        harness.idle(200);
        return host;
    }

    private ListView list(Activity activity, int id) {
        // The pull-to-refresh widget wraps a ListView; the inner list is the one whose header and
        // footer counts and adapter the helpers below use.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Waits for a pull-to-refresh list of the activity to have rows; the texts they show. */
    private List<String> rows(Activity activity, int id) {
        ListView list = list(activity, id);
        // The condition holds once there is at least one data row: with one header and one footer,
        // a count of 2 keeps waiting and 3 means one row.
        harness.waitFor("the list rows", () -> list.getAdapter() != null
                && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return rowTexts(list);
    }

    /** The texts the rows of a list show (without its header and footer rows). */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Skips headers at the start and footers at the end: with 1 header, 4 rows and 1 footer
        // the count is 6 and i runs from 1 to 4.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the texts come from its
            // data rather than from what is laid out; Harness.texts skips hidden views and empty
            // texts.
            texts.addAll(Harness.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The views of that class under root, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A match is added without looking inside it, so views of that class nested in another
        // match are not returned.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Taps the row at index (below the list's header rows). */
    private static void tapRow(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        // Goes through the list's item-click listener, with the position shifted past the headers
        // and the adapter's id for it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Waits for a dialog with that text to show; the dialog. */
    private Dialog dialog(String text) {
        // The latest dialog may be an earlier one, so the condition also needs it showing and
        // holding the text.
        harness.waitFor("the dialog " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && Harness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject serverData() {
        // The JSON the server keeps, read directly rather than through an HTTP call.
        return harness.server.getStore().data;
    }

    /** Opens the competition at index of the city's list (logged in, city chosen). */
    private GamingCompetitionActivity openMatch(int index) {
        FragmentActivity host = hostInfo();
        rows(host, R.id.list_gamingcompetition);
        tapRow(list(host, R.id.list_gamingcompetition), index);
        // follow fails unless the tap started the competition screen; the wait after it lets the
        // sign-up state arrive before the button text is checked.
        GamingCompetitionActivity match = harness.follow(GamingCompetitionActivity.class);
        // The button shows its layout's text until the user's sign-up state has come.
        harness.waitFor("the sign-up state", () -> !ReflectionHelpers.<String>getField(match, "isEntered").isEmpty());
        return match;
    }

    /** Types a 6-digit pay password on the password pad shown last. */
    private void typePayPassword(String digits) {
        // The pad is the popup shown last; for each digit the first Button with that text is
        // clicked, and a digit with no key is skipped.
        View pad = harness.popup();
        for (char d : digits.toCharArray()) {
            for (Button key : views(pad, Button.class)) {
                if (key.getText().toString().equals(String.valueOf(d))) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    private JSONObject entryOf(User user, String gmId) {
        // Holds the store's lock while scanning, and returns the first sign-up of that user for
        // that competition id, or null when there is none.
        synchronized (harness.server.getStore()) {
            for (Object o : harness.server.getStore().list("matchEntries")) {
                JSONObject e = (JSONObject) o;
                if (e.getString("gmpUserId").equals(user.userId) && e.getString("gmpGmId").equals(gmId)) {
                    return e;
                }
            }
            return null;
        }
    }

    // ---- the jobs ----

    @Test
    public void freeSignUpJoinsTheMatchsGroupChat() throws Exception {
        // Each test logs in with a mobile number no other test uses, so it starts as a new user
        // with no sign-ups and a zero balance.
        MainActivity main = harness.launchToMain();
        User me = harness.login("13800000052");
        chooseCity(main, "110100", "北京");
        // Row 0 of Beijing's list is 英雄联盟城市争霸赛·朝阳站, which the next assertion shows can be signed
        // up for without paying.
        GamingCompetitionActivity match = openMatch(0);
        TextView enter = (TextView) match.findViewById(R.id.tv_enter);
        assertEquals("立即报名", enter.getText().toString());

        // The three pages: introduction, rewards and rules, each a page of the server.
        match.findViewById(R.id.tv_game_rule).performClick();
        // Lets the three tab fragments create their WebViews; Robolectric records the URL loaded
        // but renders nothing, so each page is fetched from the server with that URL.
        harness.idle(200);
        List<String> pages = new ArrayList<>();
        for (Fragment f : match.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompetitionFragment) {
                WebView web = (WebView) f.getView().findViewById(R.id.web_game_info);
                pages.add(Harness.get(shadowOf(web).getLastLoadedUrl()));
            }
        }
        assertEquals(3, pages.size());
        assertTrue(pages.stream().anyMatch(p -> p.contains("比赛介绍") && p.contains("北京市朝阳区三里屯路19号")));
        assertTrue(pages.stream().anyMatch(p -> p.contains("比赛奖励") && p.contains("冠军：3000元")));
        assertTrue(pages.stream().anyMatch(p -> p.contains("比赛规则") && p.contains("迟到15分钟视为弃权")));

        // The first tap signs up; after the success dialog the same button turns into the way into
        // the group chat.
        enter.performClick();
        dialog("报名成功").findViewById(R.id.btn_sure).performClick();
        assertEquals("加入群聊", enter.getText().toString());
        // Rewinds the click time again, since a second tap within 3 s would be dropped.
        threeSecondsLater();
        enter.performClick();
        GroupChatActivity chat = harness.follow(GroupChatActivity.class);
        harness.waitFor("the group's name", () -> Harness.texts(chat.getWindow().getDecorView()).contains("英雄联盟城市争霸赛·朝阳站"));

        // My matches lists it, and opens it with the button that joins the group chat.
        main.findViewById(R.id.bb_mine).performClick();
        // Switches to the mine tab and opens my matches from that fragment's view.
        main.mMineFragment.getView().findViewById(R.id.mine_game).performClick();
        MyMatchActivity mine = harness.follow(MyMatchActivity.class);
        // The signed-up match is the only row; its countdown matches the one in the city's list.
        assertEquals(Arrays.asList("英雄联盟城市争霸赛·朝阳站", "距离比赛开始:11天23小时59分钟"), rows(mine, R.id.list_gamingcompetition));
        tapRow(list(mine, R.id.list_gamingcompetition), 0);
        TextView join = (TextView) harness.follow(GamingCompetitionActivity.class).findViewById(R.id.tv_enter);
        harness.waitFor("the sign-up state", () -> join.getText().toString().equals("加入群聊"));
        // The group gm1 in the chat library's store now holds the user's userIdEn.
        assertTrue(LocalStore.getGroupMembers("gm1").contains(me.userIdEn));
    }

    @Test
    public void paidSignUpIsCancelledOnBackAndPaidWithTheBalance() throws Exception {
        MainActivity main = harness.launchToMain();
        User me = harness.login("13800000055");
        chooseCity(main, "110100", "北京");
        // Row 1 is 王者荣耀五排邀请赛, which costs 20 and is competition id "2" on the server.
        GamingCompetitionActivity match = openMatch(1);
        match.findViewById(R.id.tv_enter).performClick();
        // The pay screen starts only after the server answers the sign-up, so it is awaited rather
        // than followed.
        EnterCompetitionActivity pay = await(EnterCompetitionActivity.class);
        harness.waitFor("the balance and the notice", () -> ((TextView) pay.findViewById(R.id.tv_my_wallet)).getText().toString()
                .equals("(0.00鱼豆)") && ((TextView) pay.findViewById(R.id.tv_enter_notice)).getText().length() > 0);
        List<String> shown = Harness.texts(pay.getWindow().getDecorView());
        assertTrue(shown.containsAll(Arrays.asList("王者荣耀五排邀请赛", "20鱼豆", "北京市海淀区中关村大街27号", "总计 20鱼豆")));
        assertTrue(shown.stream().anyMatch(t -> t.startsWith("报名成功后请按时到场参赛")));
        // The sign-up is recorded before paying, with gmpState "0".
        assertEquals("0", entryOf(me, "2").getString("gmpState"));

        // Backing out cancels the sign-up on the server.
        pay.onBackPressed();
        // Confirming the back dialog makes the screen cancel on the server; the wait ends once the
        // screen finishes.
        dialog("确定要取消报名吗?").findViewById(R.id.btn_sure).performClick();
        harness.waitFor("the cancelled sign-up", pay::isFinishing);
        // The sign-up is gone from the store.
        assertNull(entryOf(me, "2"));

        // Again: no pay password yet, then too little balance.
        threeSecondsLater();
        match.findViewById(R.id.tv_enter).performClick();
        EnterCompetitionActivity pay2 = await(EnterCompetitionActivity.class);
        ((CheckBox) pay2.findViewById(R.id.iv_choose)).setChecked(true);
        // Paying needs the agreement box checked first; the new user has no pay password yet.
        pay2.findViewById(R.id.tv_pay_now).performClick();
        dialog("还没有设置支付密码，请先去设置支付密码!").findViewById(R.id.btn_sure).performClick();
        SetPayPasswordActivity setPassword = harness.follow(SetPayPasswordActivity.class);
        ((EditText) setPassword.findViewById(R.id.et_pwd_new)).setText("246810");
        ((EditText) setPassword.findViewById(R.id.et_pwd_new_again)).setText("246810");
        // Sets 246810 as the pay password, typed twice the same; the screen finishes once the
        // server takes it.
        setPassword.findViewById(R.id.tv_change).performClick();
        harness.waitFor("the pay password", setPassword::isFinishing);
        threeSecondsLater();
        pay2.findViewById(R.id.tv_pay_now).performClick();
        dialog("钱包余额不足,请先去充值!").findViewById(R.id.btn_sure).performClick();
        // The wallet intent is taken off the queue but started later, after the balance is
        // changed, so the wallet screen fetches the new value.
        Intent wallet = harness.nextStarted();
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("2", wallet.getStringExtra("inType"));

        // Topped up (the wallet shows the new balance), the fee is paid with the pay password.
        synchronized (harness.server.getStore()) {
            // Tops up by writing the balance into the user's record, under the store's lock.
            harness.server.getStore().find("users", "userId", me.userId).put("balance", "50.00");
        }
        MyWalletActivity walletScreen = harness.start(MyWalletActivity.class, wallet);
        // Starting the wallet screen refreshes the user the app holds; the wait ends when
        // NetBarConfig has 50.00.
        harness.waitFor("the new balance", () -> "50.00".equals(NetBarConfig.getUser().balance));
        walletScreen.finish();
        threeSecondsLater();
        pay2.findViewById(R.id.tv_pay_now).performClick();
        // A wrong password shows a toast and clears the pad, so its first digit box is empty
        // again.
        typePayPassword("135790");
        harness.waitFor("the wrong password", () -> "支付密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PasswordView.tvList[0].getText().toString());
        typePayPassword("246810");
        dialog("报名成功").findViewById(R.id.btn_sure).performClick();
        assertTrue(pay2.isFinishing());
        // 50.00 minus the fee of 20 leaves 30.00, and the sign-up moves to gmpState "1".
        assertEquals("30.00", harness.server.getStore().find("users", "userId", me.userId).getString("balance"));
        assertEquals("1", entryOf(me, "2").getString("gmpState"));
        assertTrue(LocalStore.getGroupMembers("gm2").contains(me.userIdEn));
    }

    @Test
    public void comboDetailShowsItsPriceAndBuyNowOpensThePurchase() {
        MainActivity main = harness.launchToMain();
        harness.login("13800000056");
        chooseCity(main, "110100", "北京");
        FragmentActivity host = hostInfo();
        // Switches the info page to the bar events tab; row 0 there is the combo checked below.
        host.findViewById(R.id.tv_netbarevents).performClick();
        rows(host, R.id.list_netbarevents);
        tapRow(list(host, R.id.list_netbarevents), 0);

        NetBarEventsDetailActivity combo = harness.follow(NetBarEventsDetailActivity.class);
        assertTrue(Harness.texts(combo.getWindow().getDecorView()).containsAll(Arrays.asList("大厅畅玩3小时套餐",
                "大厅任意机位3小时，送可乐一瓶", "30鱼豆", "门市价:45元", "星际电竞馆", "北京市朝阳区朝阳门外大街18号")));
        combo.findViewById(R.id.buy_now).performClick();
        ConfirmOrderActivity order = harness.follow(ConfirmOrderActivity.class);
        // The purchase screen gets the combo's id as TPID and shows its name.
        assertEquals("1", order.getIntent().getStringExtra(ConfirmOrderActivity.TPID));
        assertTrue(Harness.texts(order.getWindow().getDecorView()).contains("大厅畅玩3小时套餐"));
    }

    @Test
    public void newsShowsItsPageAndCommentsTakesACommentAndIsSharedToAFriend() throws Exception {
        MainActivity main = harness.launchToMain();
        User me = harness.login("13800000053");
        // A friend (made on the friend's own phone: sign-up, request, accepted here).
        harness.post("/user/sendVerificationCode", "mobile", "13800000054");
        // The friend signs up as another phone would: the code is read from the store and sent
        // back to captchaLogin.
        JSONObject friend = harness.post("/user/captchaLogin", "mobile", "13800000054", "captcha", harness.smsCode("13800000054"))
                .getJSONObject("result").getJSONObject("user");
        harness.post("/user/updateNickName", "userId", friend.getString("userId"), "nickName", "阿乐");
        harness.post("/nm/apply_good_friend", "userId1", friend.getString("userId"), "userId2", me.userId, "remark", "");
        // The friend's request is accepted by the first friendship in the store.
        harness.post("/nm/agree_apply", "fsId", serverData().getJSONArray("friendships").getJSONObject(0).getString("fsId"));

        FragmentActivity host = hostInfo();
        host.findViewById(R.id.tv_gaminggame).performClick();
        rows(host, R.id.list_game);
        ListView list = list(host, R.id.list_game);
        // Taps the row's own rl_item view, not the list item, as the news rows are opened through
        // it.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rl_item).performClick();
        GamingInfoActivity info = harness.follow(GamingInfoActivity.class);

        // The page, then (once it has loaded) its comments.
        WebView web = (WebView) info.findViewById(R.id.web_info_detail);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(Harness.get(url).contains("历时一个月的全球总决赛在昨晚落下帷幕。"));
        // The WebView never really loads, so the page-finished callback is called by hand; the
        // comments are requested after it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        TextView count = (TextView) info.findViewById(R.id.tv_comment_count);
        harness.waitFor("the comments", () -> count.getText().toString().equals("2"));
        ListView comments = (ListView) info.findViewById(R.id.list_comment);
        // Each comment row shows its author, its text and its age, newest first.
        assertEquals(Arrays.asList("林木", "恭喜新王，明年再战。", "3小时前", "夏天", "决赛太精彩了，第五局看得我手心出汗！", "4小时前"),
                rowTexts(comments));

        // An empty comment is refused; a comment is posted and shows first.
        info.findViewById(R.id.tv_comment).performClick();
        View pop = harness.popup();
        // touchAt sends real touch events to the popup's window, so it fails if the send button is
        // off the screen.
        harness.touchAt(pop.findViewById(R.id.tv_send));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        harness.touchAt(pop.findViewById(R.id.et_comments));
        ((EditText) pop.findViewById(R.id.et_comments)).setText("这场比赛我看了三遍");
        harness.touchAt(pop.findViewById(R.id.tv_send));
        // The count goes to 3 once the server takes the comment; the new row comes first, named 用户
        // followed by the userId.
        harness.waitFor("the new comment", () -> count.getText().toString().equals("3"));
        assertEquals(Arrays.asList("用户" + me.userId, "这场比赛我看了三遍", "刚刚"), rowTexts(comments).subList(0, 3));
        // Two comments were already stored for news "1"; the new one makes three.
        assertEquals(3, harness.server.getStore().list("newsComments").stream()
                .filter(c -> ((JSONObject) c).getString("gId").equals("1")).count());

        // Shared to the friend: the card in the chat opens the news.
        info.findViewById(R.id.tv_share).performClick();
        harness.touchAt(harness.popup().findViewById(R.id.tv_friend));
        MyFriendActivity friends = harness.follow(MyFriendActivity.class);
        ListView friendList = (ListView) friends.findViewById(R.id.listView);
        harness.waitFor("the friends", () -> rowTexts(friendList).contains("阿乐"));
        // Clicks each row showing 阿乐, passing its index as the id.
        for (int i = 0; i < friendList.getCount(); i++) {
            View row = friendList.getAdapter().getView(i, null, friendList);
            if (Harness.texts(row).contains("阿乐")) {
                friendList.performItemClick(row, i, i);
            }
        }
        dialog("是否发送给该好友？").findViewById(R.id.btn_sure).performClick();
        ChatActivity chat = harness.follow(ChatActivity.class);
        // The first ListView in the chat window holds the messages.
        ListView messages = views(chat.getWindow().getDecorView(), ListView.class).get(0);
        // The shared card is the only message in the new chat.
        harness.waitFor("the shared card", () -> messages.getCount() == 1);
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        // Tapping the card starts the news screen with its id and title.
        Intent opened = harness.nextStarted();
        assertEquals(GamingInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra(GamingInfoActivity.INFO_ID));
        assertEquals("全球总决赛落幕，新王加冕", opened.getStringExtra(GamingInfoActivity.INFO_TITLE));

        // A comment sent while the page, and so its comments, still loads is posted too.
        GamingInfoActivity again = harness.start(GamingInfoActivity.class, opened);
        again.findViewById(R.id.tv_comment).performClick();
        View early = harness.popup();
        harness.touchAt(early.findViewById(R.id.et_comments));
        ((EditText) early.findViewById(R.id.et_comments)).setText("还没看完");
        harness.touchAt(early.findViewById(R.id.tv_send));
        ListView shown = (ListView) again.findViewById(R.id.list_comment);
        // The posted comment still shows up in the list.
        harness.waitFor("the early comment", () -> rowTexts(shown).contains("还没看完"));
    }

    @Test
    public void infoPagesListTheCitysMatchesEventsAndNews() {
        MainActivity main = harness.launchToMain();
        // Logged in with its own number, so the lists are those for Beijing alone.
        harness.login("13800000051");
        chooseCity(main, "110100", "北京");
        FragmentActivity host = hostInfo();

        // Beijing's matches, coming ones first, each with its countdown or state.
        assertEquals(Arrays.asList("英雄联盟城市争霸赛·朝阳站", "距离比赛开始:11天23小时59分钟",
                "王者荣耀五排邀请赛", "距离比赛开始:19天23小时59分钟", "绝地求生北京高校联赛", "比赛进行中",
                "炉石传说冬季杯", "比赛已结束"), rows(host, R.id.list_gamingcompetition));

        // Beijing's bar events: each combo with its bar.
        host.findViewById(R.id.tv_netbarevents).performClick();
        List<String> events = rows(host, R.id.list_netbarevents);
        // Seven rows of a combo name and its bar make 14 texts.
        assertEquals(14, events.size());
        assertEquals(Arrays.asList("大厅畅玩3小时套餐", "星际电竞馆"), events.subList(0, 2));
        assertTrue(events.contains("中关村电竞中心"));
        // Only Beijing's bars are listed, not those of another city.
        assertFalse("not Shanghai's", events.contains("浦东电竞酒店"));

        host.findViewById(R.id.tv_gaminggame).performClick();
        // News come newest first, each with its age.
        List<String> news = rows(host, R.id.list_game);
        assertEquals(Arrays.asList("全球总决赛落幕，新王加冕", "5小时前", "新英雄上线：技能全解析", "1天前",
                "冬季版本更新公告", "2天前", "高校电竞联赛报名开启", "3天前", "职业选手教你如何上分", "8天前"), news);
        // The banner shows the two news that have a banner picture; a tap opens that news.
        ViewPager banner = views(host.findViewById(R.id.bannerContainer), ViewPager.class).get(0);
        harness.waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        assertEquals("2", harness.nextStarted().getStringExtra(GamingInfoActivity.INFO_ID));
    }
}
