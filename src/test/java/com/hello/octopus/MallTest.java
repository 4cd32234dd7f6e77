/*
 * Robolectric tests drive the app's mall, player detail, service ordering, friend and mall order
 * screens against the harness's backend, whose JSON store the tests read directly and sometimes
 * change. Each test builds a Harness in setUp and launches to the main screen, often logging in by
 * a mobile number. It then clicks views and hands activity results back by hand with
 * shadowOf(...).receiveResult, polling with harness.waitFor until the screen or the store shows
 * the expected state. The helpers find views by type or exact text, read list rows through the
 * wrapped adapter, fake finger drags and pull gestures, tap the pay keypad, and post to the
 * backend as another phone would.
 */
package com.hello.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dream.base.widget.CommonTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.mall.activity.ApplyPlayerActivity;
import com.hello.octopus.mall.activity.ChooseRaActivity;
import com.hello.octopus.mall.activity.ConfirmGoodsOrderActivity;
import com.hello.octopus.mall.activity.GoodsDetailActivity;
import com.hello.octopus.mall.activity.PreferenceActivity;
import com.hello.octopus.mall.activity.SearchMallActivity;
import com.hello.octopus.mall.activity.UpdateAddressActivity;
import com.hello.octopus.mall.bean.PlayerBean;
import com.hello.octopus.message.activity.AddFriendActivity;
import com.hello.octopus.message.activity.ChatActivity;
import com.hello.octopus.message.activity.MyFriendActivity;
import com.hello.octopus.message.activity.SearchFriendActivity;
import com.hello.octopus.mine.activity.GoodsOrderDetailActivity;
import com.hello.octopus.mine.activity.MallOrderActivity;
import com.hello.octopus.mine.activity.ManagerRaActivity;
import com.hello.octopus.mine.activity.OrderManageActivity;
import com.hello.octopus.order.activity.RulePlayerWebActivity;
import com.hello.octopus.person.OtherActivity;
import com.hello.octopus.person.activity.IdentifyActivity;
import com.hello.octopus.person.activity.OtherSettingActivity;
import com.hello.octopus.report.activity.HeadPlayerActivity;
import com.hello.octopus.report.activity.ReportPlayerActivity;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.password.PasswordView;
import com.kyleduo.switchbutton.SwitchButton;
import com.stone.card.library.CardSlidePanel;

import cn.finalteam.galleryfinal.PickProxyActivity;

import server.MessagesApi;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The players mall, player detail and orders, other users' pages, mall orders. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /**
     * Gives each test the backend server, whose store the assertions read, and the calls that
     * start, follow and idle the app's activities.
     */
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
        // A static flag: set false before every test so each test starts logged out; a test that
        // needs a user calls harness.login itself.
        NotifyCenter.isLogin = false;
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so the harness built in setUp is always
        // stopped.
        harness.stop();
    }

    // ---- helpers

    private JSONObject data() {
        // The store's live data object, so each call sees whatever the app has changed through the
        // backend up to that moment.
        return harness.server.getStore().data;
    }

    /** The players in the mall list, in order. */
    private static List<PlayerBean> players(ListView list) {
        // The pull-to-refresh list is given a HeaderViewListAdapter; the wrapped adapter counts
        // only the data rows, so index 0 is the first player and not a header.
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<PlayerBean> players = new ArrayList<>();
        // Rows are read in adapter order, which is the order the list shows.
        for (int i = 0; i < a.getCount(); i++) {
            players.add((PlayerBean) a.getItem(i));
        }
        return players;
    }

    private static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        for (PlayerBean p : players(list)) {
            // Duplicates are kept, so a caller can spot a repeated player by comparing the size of
            // this list with the size of its set.
            names.add(p.getNickName());
        }
        return names;
    }

    /**
     * Computes the expected filter result straight from the store: a player counts when the user's
     * sex equals sex, the user's gameNames contains game as a substring, and at least one of the
     * player's services has a category whose mode equals mode. Example: with mode "1", a player
     * offering one category of mode "2" and one of mode "1" counts.
     */
    private static List<String> playersWhere(JSONObject data, String sex, String game, String mode) {
        List<String> names = new ArrayList<>();
        for (Object o : data.getJSONArray("accompanies")) {
            JSONObject acc = (JSONObject) o;
            // Joins the accompany entry to its user by userId; the nickname returned comes from
            // the user, not the accompany.
            JSONObject u = find(data.getJSONArray("users"), "userId", acc.getString("userId"));
            boolean offers = false;
            for (Object s : acc.getJSONArray("services")) {
                JSONObject c = find(data.getJSONArray("serviceCategories"), "serviceCategoryId",
                        ((JSONObject) s).getString("serviceCategoryId"));
                // The OR keeps the flag true once any service matches, so later non-matching
                // services cannot clear it.
                offers |= c.getString("mode").equals(mode);
            }
            // contains is a substring test on the stored gameNames text, not a match against a
            // parsed list.
            if (u.getString("sex").equals(sex) && u.getString("gameNames").contains(game) && offers) {
                names.add(u.getString("nickName"));
            }
        }
        return names;
    }

    /**
     * Linear search returning the first entry whose field equals value as a string, or null when
     * none does.
     */
    private static JSONObject find(JSONArray list, String field, String value) {
        for (Object o : list) {
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A finger drag on view from (x, y) by (dx, dy). */
    private void drag(View view, float x, float y, float dx, float dy) {
        // All events share t as their down time, which ties them into one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each a tenth further along: with dx 200, the fifth move is at x
        // + 100 and the tenth at x + 200.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        // The up event comes 120 ms after the down, 20 ms after the last move, at the full offset.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets the view's settle animation and any handlers it posted run before the caller checks
        // the result.
        harness.idle(300);
    }

    /**
     * Depth-first, checking the root before its children, so the first match in layout order wins
     * and the root itself can be the result.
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

    /** What the library does when the list is pulled past its end (up) or start: the app's listener hears it. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView list, boolean up) {
        try {
            // Reads the library's private listener field by name, so the app's own refresh
            // listener runs without a real touch gesture on the list.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
            if (up) {
                // Pull up is the gesture at the end of the list, which the app uses to load the
                // next page.
                listener.onPullUpToRefresh(list);
            } else {
                listener.onPullDownToRefresh(list);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field surfaces as a failed test, not as a checked exception the
            // test methods would have to declare.
            throw new AssertionError(e);
        }
    }

    private static TextView withText(View root, String text) {
        // The whole text must be equal; a view whose text only contains the string does not match.
        // The search is depth-first, like find.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Mall tab: first page, hot strip, banner click, refresh and next page, then card mode and a
     * swipe.
     */
    @Test
    public void mallTabListsPlayersHotStripBannerPagesAndCards() {
        MainActivity main = harness.launchToMain();
        View mall = main.mMallFragment.getView();
        PullToRefreshListView pull = mall.findViewById(R.id.list_mall);
        ListView list = pull.getRefreshableView();
        // The first page holds five players; waitFor polls because the rows arrive from the
        // backend asynchronously.
        harness.waitFor("the first page", () -> listed(list).size() == 5);

        RecyclerView hot = mall.findViewById(R.id.rv_hot_body);
        // The horizontal hot strip is filled by its own request, also with five entries.
        harness.waitFor("the hot strip", () -> hot.getAdapter().getItemCount() == 5);
        // The banner's ViewPager sits inside the container at an unknown depth, so it is found by
        // type.
        ViewPager banner = find(mall.findViewById(R.id.bannerContainer), ViewPager.class);
        // The adapter is set only once banner data arrives, hence the null check before counting
        // its two pages.
        harness.waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        // Child 0 is the page shown first; clicking it starts the web page rather than running it.
        banner.getChildAt(0).performClick();
        // The started intent is taken from the queue without launching the activity.
        Intent page = harness.nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/ts/banner_detail?bannerId=1"));

        // Pull down once the phone knows where it is, then up at the end: the next page comes.
        harness.waitFor("a location fix", () -> main.latlng != null);
        // The refresh runs only after a location is known, so the reloaded rows carry distances; a
        // non-empty distance on the first row marks that the reload has landed.
        pull(pull, false);
        harness.waitFor("the nearest first", () -> !players(list).get(0).getDistances().isEmpty());
        pull(pull, true);
        // Pull up appends the next page: five rows plus three make eight.
        harness.waitFor("the second page", () -> listed(list).size() == 8);
        // Eight distinct names prove the second page added new players rather than repeating the
        // first page's.
        assertEquals(8, new HashSet<>(listed(list)).size());

        // The card mode: a swipe shows the next player.
        mall.findViewById(R.id.iv_mall_switch).performClick();
        CardSlidePanel cards = mall.findViewById(R.id.csp_slide_panel);
        // Card mode hides the list and shows the card panel in its place.
        assertEquals(View.GONE, pull.getVisibility());
        assertEquals(View.VISIBLE, cards.getVisibility());
        // Gives the panel time to lay out and bind its cards, since the drag uses its width and
        // height.
        harness.idle(300);
        // The last child is drawn on top, so it is the card in front.
        View top = cards.getChildAt(cards.getChildCount() - 1);
        // Read before the swipe, so it can be compared with the text after it.
        String first = ((TextView) top.findViewById(R.id.lg_commodity_name)).getText().toString();
        assertFalse(first.isEmpty());
        // Starts at the horizontal centre, a third of the way down, and drags right by half the
        // width, ending at the right edge.
        drag(cards, cards.getWidth() / 2f, cards.getHeight() / 3f, cards.getWidth() / 2f, 0);
        // The same top view is read again: after the swipe the panel has bound the next player
        // into it.
        String second = ((TextView) top.findViewById(R.id.lg_commodity_name)).getText().toString();
        assertFalse(second.isEmpty());
        assertFalse(first.equals(second));
    }

    /**
     * Preferences: sex, mode and game narrow the mall list, and the filter survives a new start
     * and a pull down.
     */
    @Test
    public void preferencesFilterBySexModeAndGame() {
        MainActivity main = harness.launchToMain();
        ListView list = ((PullToRefreshListView) main.mMallFragment.getView().findViewById(R.id.list_mall))
                .getRefreshableView();
        // The filtered results are compared with this unfiltered first page later on.
        harness.waitFor("the first page", () -> listed(list).size() == 5);

        main.findViewById(R.id.message_right_setting).performClick();
        // The settings screen is started for a result; the intent is kept so the result can be
        // handed back to main.
        Intent request = harness.nextStarted();
        PreferenceActivity pref;
        // A sex chosen before the settings arrive (the server holds its answers) takes the touch.
        synchronized (harness.server.getStore()) {
            // Holding the store's lock keeps the server from answering, so the activity starts and
            // takes the sex touch while its settings are still on their way.
            pref = harness.start(PreferenceActivity.class, request);
            pref.findViewById(R.id.tv_sex_man).performClick();
        }
        ViewGroup games = pref.findViewById(R.id.fl_game_labels);
        // The chips appear only after the lock is released and the settings arrive.
        harness.waitFor("the games and labels", () -> games.getChildCount() > 0);
        // The first chip is a fixed entry placed ahead of the game names.
        assertEquals("不限", ((TextView) games.getChildAt(0)).getText().toString());
        // The later choices replace the early one; the expected list below uses the second sex.
        pref.findViewById(R.id.tv_sex_woman).performClick();
        pref.findViewById(R.id.tv_model_online).performClick();
        withText(games, "英雄联盟").performClick();
        pref.findViewById(R.id.tv_confirm).performClick();
        // Confirm finishes the screen, which shows it accepted the choices.
        assertTrue(pref.isFinishing());
        // Results between harness-started activities are not delivered by themselves, so the
        // preference screen's result intent is passed to main here.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(pref).getResultIntent());

        // The codes "2" and "1" are the store values that the woman and online choices must map to
        // for this test to pass.
        List<String> expected = playersWhere(data(), "2", "英雄联盟", "1");
        // The seeded store has exactly two such players, which keeps the check from passing on an
        // empty list.
        assertEquals(2, expected.size());
        // Compared as sets, since the filter's row order is not asserted.
        harness.waitFor("the filtered list", () -> new HashSet<>(listed(list)).equals(new HashSet<>(expected)));

        // A later start keeps the saved filter, also when the list is pulled down.
        MainActivity again = harness.launchToMain();
        // A second launch builds a new main screen, whose first load must already use the saved
        // choices.
        PullToRefreshListView pull = again.mMallFragment.getView().findViewById(R.id.list_mall);
        harness.waitFor("the saved filter", () -> new HashSet<>(listed(pull.getRefreshableView())).equals(new HashSet<>(expected)));
        harness.waitFor("a location fix", () -> again.latlng != null);
        pull(pull, false);
        // Waiting for distances on the first row shows the pulled-down reload has arrived, not the
        // earlier one.
        harness.waitFor("the refreshed list", () -> !players(pull.getRefreshableView()).get(0).getDistances().isEmpty());
        assertEquals(new HashSet<>(expected), new HashSet<>(listed(pull.getRefreshableView())));
    }

    /**
     * Mall search: results, a recycled row, the empty view, and the kept search words.
     */
    @Test
    public void searchFindsANicknameKeepsTheWordAndShowsTheEmptyView() {
        MainActivity main = harness.launchToMain();
        main.findViewById(R.id.message_search_mall).performClick();
        SearchMallActivity search = harness.follow(SearchMallActivity.class);
        EditText word = search.findViewById(R.id.nav_et_search);
        ListView results = search.findViewById(R.id.list_search);
        word.setText("糖");
        // Pressing the keyboard's search action is what starts the request; setting the text alone
        // does not.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        harness.waitFor("the player", () -> results.getAdapter().getCount() == 1);
        assertEquals("糖糖", ((PlayerBean) results.getAdapter().getItem(0)).getNickName());
        // getView with no convertView builds a fresh row; its click starts the detail with the
        // accompanyId "3" in the bundle extra.
        results.getAdapter().getView(0, null, results).performClick();
        Intent detail = harness.nextStarted();
        assertEquals("3", detail.getStringExtra("bundle"));

        // A row scrolled into a recycled view shows and opens its own player.
        word.setText("阿");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        harness.waitFor("two players", () -> results.getAdapter().getCount() == 2);
        PlayerBean second = (PlayerBean) results.getAdapter().getItem(1);
        // Row 0's view is passed as convertView for position 1, so the adapter must rebind both
        // the name and the click target.
        View recycled = results.getAdapter().getView(1, results.getAdapter().getView(0, null, results), results);
        assertEquals(second.getNickName(), ((TextView) recycled.findViewById(R.id.lg_commodity_name)).getText().toString());
        recycled.performClick();
        // The click on the reused view must open the second player, not the one first bound into
        // it.
        assertEquals(second.getAccompanyId(), harness.nextStarted().getStringExtra("bundle"));

        word.setText("不存在的人");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty view may be set or shown only once the empty answer arrives, so both are
        // polled.
        harness.waitFor("the empty view", () -> results.getEmptyView() != null
                && results.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getCount());

        // The words are kept: the next search screen offers them.
        search.finish();
        // A new search screen is opened after finishing the first, so the history must come from
        // storage, not from the old screen's fields.
        main.findViewById(R.id.message_search_mall).performClick();
        SearchMallActivity again = harness.follow(SearchMallActivity.class);
        ViewGroup history = again.findViewById(R.id.flowlayout);
        // The history block is visible because earlier words exist.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertNotNull(withText(history, "糖"));
        // Clicking a history chip runs the search for that word.
        withText(history, "糖").performClick();
        ListView results2 = again.findViewById(R.id.list_search);
        // The word brings back the same single player as the first search.
        harness.waitFor("the player again", () -> results2.getAdapter().getCount() == 1);

        // A word inside a stored one is kept as a word of its own.
        EditText word2 = again.findViewById(R.id.nav_et_search);
        word2.setText("不存");
        // A search with a word contained in a stored word.
        word2.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        again.finish();
        main.findViewById(R.id.message_search_mall).performClick();
        // It gets a chip of its own on the next screen, rather than being folded into the longer
        // word.
        assertNotNull(withText(harness.follow(SearchMallActivity.class).findViewById(R.id.flowlayout), "不存"));
    }

    /** The title bar: child 1 is the title, child 2 the right icon. */
    private static CommonTitleView titleBar(Activity activity) {
        // Searches the whole window, so it works for any activity that contains one title bar.
        return find(activity.getWindow().getDecorView(), CommonTitleView.class);
    }

    private static String title(Activity activity) {
        // Reads the centre text by child index, so a change to the bar's child order breaks it.
        return ((TextView) titleBar(activity).getChildAt(1)).getText().toString();
    }

    /** Opens the player in row position of the mall list. */
    private GoodsDetailActivity openPlayer(MainActivity main, int position) {
        ListView list = ((PullToRefreshListView) main.mMallFragment.getView().findViewById(R.id.list_mall))
                .getRefreshableView();
        // Rows are only clickable once the first page has loaded.
        harness.waitFor("the first page", () -> listed(list).size() == 5);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The click goes to the row's inner layout, which holds the listener, not to the row view
        // itself.
        rows.getView(position, null, list).findViewById(R.id.rl_contains_ll).performClick();
        GoodsDetailActivity detail = harness.follow(GoodsDetailActivity.class);
        // An empty title means the detail request has not returned yet.
        harness.waitFor("the detail", () -> !title(detail).isEmpty());
        return detail;
    }

    private static String get(String url) throws Exception {
        // A plain GET; the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Player detail: pictures and services, collect and uncollect, private message, share and the
     * copied link.
     */
    @Test
    public void playerDetailShowsPicturesServicesAndCollectsMessagesShares() throws Exception {
        MainActivity main = harness.launchToMain();
        User me = harness.login("13310000001");
        GoodsDetailActivity detail = openPlayer(main, 0);
        // The bundle extra holds the accompanyId, which the store lookups below join to its user.
        String accompanyId = detail.getIntent().getStringExtra("bundle");
        JSONObject acc = find(data().getJSONArray("accompanies"), "accompanyId", accompanyId);
        JSONObject player = find(data().getJSONArray("users"), "userId", acc.getString("userId"));
        assertEquals(player.getString("nickName"), title(detail));
        // Three pictures in the pager for this player.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vp_img_pager)).getAdapter().getCount());
        // The row action text appears only when the services have loaded.
        harness.waitFor("the services", () -> withText(detail.findViewById(R.id.vPager_container), "下单") != null);
        List<String> texts = Harness.texts(detail.findViewById(R.id.vPager_container));
        for (Object o : acc.getJSONArray("services")) {
            JSONObject s = (JSONObject) o;
            JSONObject c = find(data().getJSONArray("serviceCategories"), "serviceCategoryId", s.getString("serviceCategoryId"));
            // Only mode "1" services are checked: they are the ones listed before any tab is
            // chosen; the offline tab is opened in the next test.
            if ("1".equals(c.getString("mode"))) {
                assertTrue(texts.contains(c.getString("serviceCategoryName")));
                // The shown price is built with the same StringUtils.obtainPrice call from the
                // stored price and unit.
                assertTrue(texts.contains(StringUtils.obtainPrice(s.getString("price"), s.getString("durationUnit"))));
            }
        }

        // Collect, then uncollect.
        detail.findViewById(R.id.cb_favorite).performClick();
        // The first click adds one collection entry for this user and player.
        harness.waitFor("the collection", () -> data().getJSONArray("playerCollections").size() == 1);
        JSONObject c = data().getJSONArray("playerCollections").getJSONObject(0);
        assertEquals(me.getUserId(), c.getString("userId"));
        assertEquals(accompanyId, c.getString("accompanyId"));
        detail.findViewById(R.id.cb_favorite).performClick();
        // The second click on the same box removes it again.
        harness.waitFor("the uncollection", () -> data().getJSONArray("playerCollections").isEmpty());

        // Message: the chat with the player.
        detail.findViewById(R.id.iv_send_private_message).performClick();
        Intent chat = harness.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the player's userIdEn, not by the plain userId.
        assertEquals(player.getString("userIdEn"), chat.getStringExtra("targetId"));

        // Share: the platforms, then copy the link, which opens the player's page.
        titleBar(detail).getChildAt(2).performClick();
        // The title's right icon opens a menu dialog; its share entry then opens the share dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.tv_weixin, R.id.tv_wx_friend, R.id.tv_qq, R.id.tv_qzone, R.id.tv_copy}) {
            assertEquals(View.VISIBLE, share.findViewById(id).getVisibility());
        }
        share.findViewById(R.id.tv_weixin).performClick();
        // Choosing a platform ends with this toast in the test environment.
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        titleBar(detail).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the link on the clipboard as the first item of the primary clip.
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("/st/share/sister?accompanyId=" + accompanyId + "&deviceType=1"));
        // Fetching the link from the backend returns a page that names the player.
        assertTrue(get(link).contains(player.getString("nickName")));
    }

    /** Opens the player with this nickname through the mall search. */
    private GoodsDetailActivity searchPlayer(MainActivity main, String nickName) {
        // Needs exactly one result for nickName, or the wait below times out.
        main.findViewById(R.id.message_search_mall).performClick();
        SearchMallActivity search = harness.follow(SearchMallActivity.class);
        EditText word = search.findViewById(R.id.nav_et_search);
        ListView results = search.findViewById(R.id.list_search);
        word.setText(nickName);
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        harness.waitFor("the player", () -> results.getAdapter().getCount() == 1);
        results.getAdapter().getView(0, null, results).performClick();
        GoodsDetailActivity detail = harness.follow(GoodsDetailActivity.class);
        harness.waitFor("the detail", () -> !title(detail).isEmpty());
        return detail;
    }

    /** Types the digits on the pay password popup's keypad. */
    private static void typePassword(String digits) {
        // The keypad lives in the static popup DialogHelper.mPop, not in the activity's views.
        View pad = DialogHelper.mPop.getContentView();
        for (char d : digits.toCharArray()) {
            // Each key is found by its digit text, so the digits must be 0 to 9.
            withText(pad, String.valueOf(d)).performClick();
        }
    }

    /** Fills the address form (the area from the wheel) and saves it. */
    private void fillAddress(UpdateAddressActivity form, String name, String mobile, String address) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        // Opens the area wheel; confirming its first selection fills the area without scrolling.
        form.findViewById(R.id.et_area).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ((EditText) form.findViewById(R.id.et_address)).setText(address);
        form.findViewById(R.id.tv_save).performClick();
        // Saving finishes the form once the backend has stored the address.
        harness.waitFor("the saved address", form::isFinishing);
    }

    /**
     * Ordering an offline service: adding and editing an address, paying with the balance, and the
     * order list.
     */
    @Test
    public void orderAServiceWithAnAddedAndEditedAddress() {
        MainActivity main = harness.launchToMain();
        User me = harness.login("13600000004");
        GoodsDetailActivity detail = searchPlayer(main, "小鹿");
        // The offline tab lists the mode that needs an address.
        detail.findViewById(R.id.tv_offline).performClick();
        View services = detail.findViewById(R.id.vPager_container);
        harness.waitFor("the offline services", () -> withText(services, "线下网咖开黑") != null);
        // The row's own order button is a sibling of the name, reached through the parent.
        View row = withText(services, "线下网咖开黑");
        ((View) row.getParent()).findViewById(R.id.tv_confirm).performClick();
        ConfirmGoodsOrderActivity confirm = harness.follow(ConfirmGoodsOrderActivity.class);
        // The hourly price is shown before any change.
        assertEquals("80鱼豆/小时", ((TextView) confirm.findViewById(R.id.tv_price)).getText().toString());
        // One press on the plus; the order later records 2 hours, so it raises the hours by one.
        confirm.findViewById(R.id.iv_add).performClick();

        // Choose an address: none yet, so add one.
        confirm.findViewById(R.id.ll_address).performClick();
        Intent chooseRequest = harness.nextStarted();
        // The address chooser is started by hand from the intent the confirm screen sent.
        ChooseRaActivity choose = harness.start(ChooseRaActivity.class, chooseRequest);
        harness.idle(300);
        choose.findViewById(R.id.ra_choose_add).performClick();
        Intent addRequest = harness.nextStarted();
        UpdateAddressActivity add = harness.start(UpdateAddressActivity.class, addRequest);
        fillAddress(add, "周舟", "13600000004", "望京街10号");
        // The add form's result goes back to the chooser, which then reloads its rows.
        shadowOf(choose).receiveResult(addRequest, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // The new address is appended after the one already in the store, at index 1.
        JSONObject saved = data().getJSONArray("addresses").getJSONObject(1);
        assertEquals(me.getUserId(), saved.getString("userId"));
        assertEquals("1", saved.getString("raIsDefault"));
        RecyclerView rows = choose.findViewById(R.id.ra_choose_recycler);
        harness.waitFor("the address row", () -> rows.getChildCount() == 1);
        // Picking the single row finishes the chooser with that address as the result.
        rows.getChildAt(0).performClick();
        assertTrue(choose.isFinishing());
        // Handing the result on to the confirm screen fills in its address line.
        shadowOf(confirm).receiveResult(chooseRequest, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertTrue(((TextView) confirm.findViewById(R.id.tv_address)).getText().toString().contains("望京街10号"));

        // Edit it (the address manager: nothing in the app opens it).
        ManagerRaActivity manager = harness.start(ManagerRaActivity.class, new Intent());
        RecyclerView managed = manager.findViewById(R.id.ra_choose_recycler);
        harness.waitFor("the addresses", () -> managed.getChildCount() == 1);
        managed.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // The row opens the edit form filled with the stored address.
        UpdateAddressActivity edit = harness.follow(UpdateAddressActivity.class);
        assertEquals("望京街10号", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());
        fillAddress(edit, "周舟", "13600000004", "望京街12号");
        // saved is the store's own object read again, so the edit is visible through it.
        assertEquals("望京街12号", saved.getString("raAddress"));
        manager.finish();

        // Pay with the balance: 2 hours of 80.
        confirm.findViewById(R.id.tv_pay_now).performClick();
        // The payment goes through with this password; the wrong-password test below shows a
        // different one refused.
        typePassword("123456");
        harness.waitFor("the order", confirm::isFinishing);
        JSONObject order = data().getJSONArray("accompanyOrders").getJSONObject(0);
        assertEquals(me.getUserId(), order.getString("userId"));
        assertEquals("1", order.getString("accompanyId"));
        // One plus press gives 2 hours; 2 × 80 = 160 is the total fee.
        assertEquals("2", order.getString("serviceHours"));
        assertEquals("160", order.getString("totalFee"));
        assertTrue(order.getString("serviceLocation").endsWith("望京街12号"));
        // 160 taken from the 500.00 the next test finds before any order leaves 340.00.
        assertEquals("340.00", find(data().getJSONArray("users"), "userId", me.getUserId()).getString("balance"));

        // The order is among the user's service orders.
        main.findViewById(R.id.bb_mine).performClick();
        // The mine tab must be shown first, since the order entry is in that fragment.
        main.mMineFragment.getView().findViewById(R.id.mine_order_mall).performClick();
        OrderManageActivity manage = harness.follow(OrderManageActivity.class);
        // The row joins the service name and its mode label, and it is looked for among all window
        // texts.
        harness.waitFor("the service order", () -> Harness.texts(manage.getWindow().getDecorView()).contains("线下网咖开黑·线下"));
    }

    /**
     * A refused pay password leaves the order and balance alone; the right one then pays.
     */
    @Test
    public void aWrongPayPasswordClearsTheBoxesAndOrdersNothing() {
        MainActivity main = harness.launchToMain();
        User me = harness.login("13600000004");
        GoodsDetailActivity detail = searchPlayer(main, "糖糖");
        View services = detail.findViewById(R.id.vPager_container);
        harness.waitFor("the online services", () -> withText(services, "王者荣耀陪玩") != null);
        ((View) withText(services, "王者荣耀陪玩").getParent()).findViewById(R.id.tv_confirm).performClick();
        ConfirmGoodsOrderActivity confirm = harness.follow(ConfirmGoodsOrderActivity.class);
        // An online service needs no address, so the address row is hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_address).getVisibility());
        confirm.findViewById(R.id.tv_pay_now).performClick();
        typePassword("654321");
        // The refusal arrives as a toast after the backend answers.
        harness.waitFor("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // PasswordView.tvList is static, so the boxes are reached without the popup's views.
        for (TextView box : PasswordView.tvList) {
            assertEquals("", box.getText().toString());
        }
        assertTrue(data().getJSONArray("accompanyOrders").isEmpty());
        // No order and no charge: the balance stays 500.00.
        assertEquals("500.00", find(data().getJSONArray("users"), "userId", me.getUserId()).getString("balance"));

        // A second try on the same popup works once the boxes are cleared.
        typePassword("123456");
        harness.waitFor("the order", confirm::isFinishing);
        assertEquals("20", data().getJSONArray("accompanyOrders").getJSONObject(0).getString("totalFee"));
        // The 20 fee leaves 500.00 − 20 = 480.00.
        assertEquals("480.00", find(data().getJSONArray("users"), "userId", me.getUserId()).getString("balance"));
    }

    /**
     * Applying to be a player: rules page, form, a phone that is too short, then a valid one.
     */
    @Test
    public void applyToBeAPlayerNeedsAnElevenDigitPhone() {
        MainActivity main = harness.launchToMain();
        User me = harness.login("13310000002");
        main.findViewById(R.id.bb_mine).performClick();
        main.mMineFragment.getView().findViewById(R.id.mine_player_apply).performClick();
        RulePlayerWebActivity rules = harness.follow(RulePlayerWebActivity.class);
        // The rules page loads a URL containing this path into its WebView.
        assertTrue(shadowOf((WebView) rules.findViewById(R.id.web_rule)).getLastLoadedUrl().contains("/common/fishRule"));
        rules.findViewById(R.id.tv_agree).performClick();
        ApplyPlayerActivity apply = harness.follow(ApplyPlayerActivity.class);
        ((EditText) apply.findViewById(R.id.et_name)).setText("王小明");
        apply.findViewById(R.id.et_area).performClick();
        // The area comes from the wheel's default choice, as in fillAddress.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        String area = ((EditText) apply.findViewById(R.id.et_area)).getText().toString();
        assertFalse(area.isEmpty());
        ((EditText) apply.findViewById(R.id.et_qq)).setText("wxm2018");

        ((EditText) apply.findViewById(R.id.et_number)).setText("1380000006");
        apply.findViewById(R.id.tv_confirm).performClick();
        // Ten digits is refused on the spot with a toast.
        assertEquals("电话位数不对", ShadowToast.getTextOfLatestToast());
        harness.idle(500);
        // The pause gives any request the time to arrive; none does.
        assertTrue(data().getJSONArray("playerApplications").isEmpty());

        ((EditText) apply.findViewById(R.id.et_number)).setText("13310000002");
        apply.findViewById(R.id.tv_confirm).performClick();
        // With eleven digits the application reaches the store.
        harness.waitFor("the application", () -> data().getJSONArray("playerApplications").size() == 1);
        JSONObject a = data().getJSONArray("playerApplications").getJSONObject(0);
        assertEquals(me.getUserId(), a.getString("userId"));
        assertEquals("王小明", a.getString("name"));
        // The stored location is the area text as shown in the form.
        assertEquals(area, a.getString("location"));
        assertEquals("13310000002", a.getString("mobile"));
        harness.waitFor("the reminder", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // The reminder's button finishes the apply screen.
        assertTrue(apply.isFinishing());
    }

    /** Picks the files in the gallery the app opened through GalleryFinal. */
    private void pickFromGallery(Activity activity, byte[]... pictures) throws Exception {
        // The latest dialog is the picture source menu; tv_setting opens the gallery proxy.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting).performClick();
        PickProxyActivity proxy = harness.follow(PickProxyActivity.class);
        // The proxy asks the system for a pick intent, which the test answers itself.
        Intent pick = harness.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ClipData clip = null;
        // Each picture is written to a cache file; the first starts the ClipData and the rest are
        // added to it, so one result carries all the files.
        for (int i = 0; i < pictures.length; i++) {
            File f = new File(activity.getCacheDir(), "picked" + i + ".png");
            Files.write(f.toPath(), pictures[i]);
            if (clip == null) {
                clip = ClipData.newRawUri("", Uri.fromFile(f));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(f)));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The pick result goes back to the proxy, which passes the files to the app.
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, picked);
    }

    /**
     * Reporting a player: an empty reason is refused, then a reason with two pictures is stored.
     */
    @Test
    public void reportAPlayerWithAReasonAndTwoPictures() throws Exception {
        MainActivity main = harness.launchToMain();
        User me = harness.login("13310000003");
        GoodsDetailActivity detail = openPlayer(main, 0);
        String accompanyId = detail.getIntent().getStringExtra("bundle");
        titleBar(detail).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_report_player).performClick();
        ReportPlayerActivity reasons = harness.follow(ReportPlayerActivity.class);
        reasons.findViewById(R.id.tv_report_other).performClick();
        HeadPlayerActivity form = harness.follow(HeadPlayerActivity.class);

        form.findViewById(R.id.btn_submit).performClick();
        // Submitting before any reason shows this toast and sends nothing.
        assertEquals("举报理由不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_comments)).setText("照片与本人不符");
        RecyclerView pictures = form.findViewById(R.id.rv_report_img);
        // At first the grid has only the add button.
        harness.waitFor("the add button", () -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).findViewById(R.id.iv_add_img).performClick();
        byte[] one = "first picture".getBytes(StandardCharsets.UTF_8);
        byte[] two = "second picture".getBytes(StandardCharsets.UTF_8);
        pickFromGallery(form, one, two);
        // Two pictures plus the add button give three items.
        assertEquals(3, pictures.getAdapter().getItemCount());

        form.findViewById(R.id.btn_submit).performClick();
        harness.waitFor("the report", () -> data().getJSONArray("reports").size() == 1);
        JSONObject report = data().getJSONArray("reports").getJSONObject(0);
        JSONObject acc = find(data().getJSONArray("accompanies"), "accompanyId", accompanyId);
        assertEquals(me.getUserId(), report.getString("reportUserId"));
        assertEquals(acc.getString("userId"), report.getString("reportedUserId"));
        // The reason chosen on the first report screen is stored as type "6".
        assertEquals("6", report.getString("type"));
        assertEquals("照片与本人不符", report.getString("reportContent"));
        List<byte[]> files = new ArrayList<>();
        for (Object f : report.getJSONArray("files")) {
            // Each stored path starts with "/pic/"; the rest is the key of the uploaded bytes in
            // the store's files.
            files.add(harness.server.getStore().files.get(((String) f).substring("/pic/".length())));
        }
        assertEquals(2, files.size());
        // Either order of the two files is accepted, since the order is not asserted.
        assertTrue(Arrays.equals(one, files.get(0)) && Arrays.equals(two, files.get(1))
                || Arrays.equals(one, files.get(1)) && Arrays.equals(two, files.get(0)));
        harness.waitFor("the thanks", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
        // The thanks dialog's button finishes the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(form.isFinishing());
    }

    /** Finds a user through the message tab's add-friend search and opens the user's page. */
    private ActivityController<OtherActivity> openUserPage(MainActivity main, String key) {
        // Opens the message tab first; the right icon there leads to the friends list.
        main.findViewById(R.id.bb_msg).performClick();
        main.findViewById(R.id.message_right_img).performClick();
        MyFriendActivity friends = harness.follow(MyFriendActivity.class);
        titleBar(friends).getChildAt(2).performClick();
        harness.follow(AddFriendActivity.class).findViewById(R.id.et_nickname).performClick();
        SearchFriendActivity search = harness.follow(SearchFriendActivity.class);
        EditText box = search.findViewById(R.id.nav_et_search);
        box.setText(key);
        // This screen searches on the send action; key may be a nickname or a mobile.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView rows = search.findViewById(R.id.list_search_content);
        harness.waitFor("the search", () -> rows.getCount() == 1);
        // The click goes through the list's item click with the first row's view and position 0.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent page = harness.nextStarted();
        assertEquals(OtherActivity.class.getName(), page.getComponent().getClassName());
        // Built with Robolectric directly so the caller gets the controller and can drive pause
        // and resume.
        ActivityController<OtherActivity> other = Robolectric.buildActivity(OtherActivity.class, page).setup();
        // otherPerson is set once the user's data has loaded.
        harness.waitFor("the page", () -> other.get().otherPerson != null);
        return other;
    }

    private static String addButton(OtherActivity page) {
        TextView add = page.findViewById(R.id.img_add_friend);
        // An empty string means the button is hidden.
        return add.getVisibility() == View.VISIBLE ? add.getText().toString() : "";
    }

    /**
     * Another user's page: games and pictures, a friend request, and its acceptance by the other
     * side.
     */
    @Test
    public void otherUsersPageShowsGamesAndPicturesAndAFriendRequestIsAgreed() {
        MainActivity main = harness.launchToMain();
        User me = harness.login("13310000004");
        OtherActivity page = openUserPage(main, "夏天").get();
        assertEquals("夏天", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("36小时", ((TextView) page.findViewById(R.id.tv_how_long)).getText().toString());
        // Two games in the grid; three picture slots shown and the fourth hidden.
        assertEquals(2, ((GridView) page.findViewById(R.id.games_grid)).getAdapter().getCount());
        for (int id : new int[]{R.id.img_1, R.id.img_2, R.id.img_3}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, page.findViewById(R.id.img_4).getVisibility());

        assertEquals("加好友", addButton(page));
        page.findViewById(R.id.img_add_friend).performClick();
        Intent ask = harness.nextStarted();
        // The request screen is started by hand from the intent the page sent.
        IdentifyActivity identify = harness.start(IdentifyActivity.class, ask);
        ((EditText) identify.findViewById(R.id.et_nickname)).setText("我是打野的小王");
        identify.findViewById(R.id.tv_send).performClick();
        harness.waitFor("the request", identify::isFinishing);
        // Handing back the result makes the page show the request as sent.
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals("已申请", addButton(page));
        // The request is read from the store by both user ids; state "1" marks it open.
        JSONObject request = MessagesApi.friendship(harness.server.getStore(), me.getUserId(), "2101");
        assertEquals("我是打野的小王", request.getString("remark"));
        assertEquals("1", request.getString("state"));

        // The other side opens the asker's page and agrees.
        harness.login("13600000001");
        // The second user finds the asker by mobile.
        OtherActivity mine = openUserPage(main, "13310000004").get();
        assertEquals("同意", addButton(mine));
        mine.findViewById(R.id.img_add_friend).performClick();
        // Agreeing hides the button, and the same request object in the store moves to state "3".
        harness.waitFor("the friendship", () -> addButton(mine).isEmpty());
        assertEquals("3", request.getString("state"));
    }

    /** POSTs form fields to the backend, as another user's phone would. */
    private JSONObject post(String path, String... fields) throws Exception {
        // Goes straight to the backend's port under "/v2x", without the app.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + harness.server.getPort()
                + "/v2x" + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // fields come as name, value pairs: ("a","b","c","d") gives a=b&c=d, each part
        // URL-encoded; an odd count throws.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The answer is parsed as one JSON object.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Remark, blacklist and delete for a friend made through the backend.
     */
    @Test
    public void remarkBlacklistAndDeleteAFriend() throws Exception {
        MainActivity main = harness.launchToMain();
        User me = harness.login("13310000005");
        // The other user applies, then agrees below, so the friendship exists before the app opens
        // the page.
        post("/nm/apply_good_friend", "userId1", "2101", "userId2", me.getUserId(), "remark", "一起开黑");
        JSONObject friendship = MessagesApi.friendship(harness.server.getStore(), me.getUserId(), "2101");
        post("/nm/agree_apply", "fsId", friendship.getString("fsId"));
        ActivityController<OtherActivity> controller = openUserPage(main, "夏天");
        OtherActivity page = controller.get();
        page.findViewById(R.id.img_setting).performClick();
        Intent settingsRequest = harness.nextStarted();
        // Settings are started by hand from the page's intent, so its result can be handed back
        // later.
        OtherSettingActivity settings = harness.start(OtherSettingActivity.class, settingsRequest);
        harness.waitFor("the settings", () -> "夏天".equals(title(settings)));

        // A remark, shown on the page.
        settings.findViewById(R.id.ll_change_nickname).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content_)).setText("小夏");
        edit.findViewById(R.id.tv_choose).performClick();
        // The remark is saved once the success toast shows.
        harness.waitFor("the remark", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The remark is stored per viewer, under this user's id.
        assertEquals("小夏", friendship.getJSONObject("remarkNames").getString(me.getUserId()));
        // Pause and resume make the page reload, which brings the remark into the name.
        controller.pause().resume();
        harness.waitFor("the remark on the page", () -> "小夏".equals(
                ((TextView) page.findViewById(R.id.tv_name)).getText().toString()));

        // Blacklist, and back.
        SwitchButton black = settings.findViewById(R.id.sb_add);
        black.performClick();
        // The switch adds one entry from this user to the other.
        harness.waitFor("the blacklist", () -> data().getJSONArray("blacks").size() == 1);
        assertEquals(me.getUserId(), data().getJSONArray("blacks").getJSONObject(0).getString("userId"));
        assertEquals("2101", data().getJSONArray("blacks").getJSONObject(0).getString("blackUserId"));
        assertTrue(black.isChecked());
        black.performClick();
        // The second press removes it.
        harness.waitFor("off the blacklist", () -> data().getJSONArray("blacks").isEmpty());
        assertFalse(black.isChecked());

        // Delete the friend.
        settings.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Confirming the delete finishes the settings screen.
        harness.waitFor("the deletion", settings::isFinishing);
        assertEquals(null, MessagesApi.friendship(harness.server.getStore(), me.getUserId(), "2101"));
        shadowOf(page).receiveResult(settingsRequest, Activity.RESULT_OK, null);
        // With the result handed back, the page shows the add button again.
        assertEquals("加好友", addButton(page));
    }

    /** The goods names listed on the mall orders page of that tab. */
    private List<String> goodsListed(MallOrderActivity orders, int tab) {
        // Only rows attached to the RecyclerView are read, so the names follow the visible order.
        RecyclerView rows = orders.fragmentList.get(tab).getView().findViewById(R.id.mall_order_recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.goods_name)).getText().toString());
        }
        return names;
    }

    /**
     * Mall orders by state, an order's detail, confirming receipt by hand and from a shipping
     * push.
     */
    @Test
    public void mallOrdersByStateDetailAndConfirmReceipt() {
        MainActivity main = harness.launchToMain();
        harness.login("13600000003");
        // Nothing in the app opens the mall orders: its route does.
        ActivityRouter.startMallOrderActivity(main);
        // The route starts the orders screen from main.
        MallOrderActivity orders = harness.follow(MallOrderActivity.class);
        int[] tabs = {R.id.mall_order_pending_shipment, R.id.mall_order_pending_recived, R.id.mall_order_completed,
                R.id.mall_order_canceled};
        // One goods name appears in two tabs, as two separate orders.
        List<List<String>> expected = Arrays.asList(Arrays.asList("章鱼抱枕"), Arrays.asList("电竞耳机", "定制鼠标垫"),
                Arrays.asList("定制鼠标垫"), Arrays.asList("章鱼抱枕"));
        for (int tab = 0; tab < 4; tab++) {
            orders.findViewById(tabs[tab]).performClick();
            int t = tab;
            // t copies the loop variable, since the lambda needs an effectively final value.
            harness.waitFor("the orders of tab " + tab, () -> goodsListed(orders, t).equals(expected.get(t)));
        }

        // The detail of an order on its way.
        orders.findViewById(tabs[1]).performClick();
        harness.waitFor("the shipped orders", () -> goodsListed(orders, 1).equals(expected.get(1)));
        RecyclerView shipped = orders.fragmentList.get(1).getView().findViewById(R.id.mall_order_recycler);
        // The second shipped row is the order whose detail is checked.
        shipped.getChildAt(1).findViewById(R.id.goods_order_item).performClick();
        GoodsOrderDetailActivity detail = harness.follow(GoodsOrderDetailActivity.class);
        harness.waitFor("the detail", () -> "SF1234567890".equals(
                ((TextView) detail.findViewById(R.id.order_delivery_no)).getText().toString()));
        assertEquals("x2", ((TextView) detail.findViewById(R.id.goods_count)).getText().toString());
        // The shown total is 118.0 for the two items.
        assertEquals("118.0鱼豆", ((TextView) detail.findViewById(R.id.order_amount)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.take_delivery_address)).getText().toString().contains("建国路88号"));
        detail.finish();

        // Confirm receipt: the order moves from "to receive" to "done".
        shipped.getChildAt(1).findViewById(R.id.order_confirm_receive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        harness.waitFor("the receipt", () -> goodsListed(orders, 1).equals(Arrays.asList("电竞耳机")));
        // Order "2" moves to state "3" and leaves the shipped tab.
        assertEquals("3", find(data().getJSONArray("goodsOrders"), "coOrderId", "2").getString("coOrderState"));
        orders.findViewById(tabs[2]).performClick();
        // The done tab now holds two rows, one of them the received order.
        harness.waitFor("the done orders", () -> goodsListed(orders, 2).contains("定制鼠标垫")
                && goodsListed(orders, 2).size() == 2);

        // The shipping push opens the other order's detail, which confirms its receipt.
        NotifyCenter.ishasdelivery = false;
        // The notice is added under the store's lock, so the server does not read the store while
        // it changes.
        synchronized (harness.server.getStore()) {
            MessagesApi.notify(harness.server.getStore(), harness.server.getStore().find("users", "mobile", "13600000003"),
                    "1", "6_0", "3", "已发货", "你的电竞耳机已发货");
        }
        harness.waitFor("the push", () -> NotifyCenter.ishasdelivery);
        // After this call the order detail starts, which the follow below catches.
        JPushInterface.open(1);
        harness.idle(100);
        GoodsOrderDetailActivity pushed = harness.follow(GoodsOrderDetailActivity.class);
        harness.waitFor("its detail", () -> "ZT9876543210".equals(
                ((TextView) pushed.findViewById(R.id.order_delivery_no)).getText().toString()));
        pushed.findViewById(R.id.order_confirm_receive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Order "3" also reaches state "3" from the pushed detail.
        harness.waitFor("its receipt", () -> "3".equals(find(data().getJSONArray("goodsOrders"), "coOrderId", "3").getString("coOrderState")));
    }
}
