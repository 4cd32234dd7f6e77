/*
 * Drives the app's mine area end to end under Robolectric, against an in-process server reached
 * through a Harness whose store the tests both seed and inspect. Each test builds its starting
 * state in one of two ways: by posting straight to server endpoints for users, balances, combos
 * and service orders, or by clicking through activities. It then checks both the screens and the
 * stored JSON. Helpers walk view trees, poll for asynchronous answers with harness.waitFor, and
 * read or confirm the last answer dialog. A fresh Harness is made before each test and stopped
 * after it, and the static Alipay result is written back so one test's setting cannot reach the
 * next.
 */
package com.hello.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dream.base.common.Md5Util;
import com.dream.base.widget.CommonTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.login.activity.LoginActivity;
import com.hello.octopus.mine.activity.ApplyEnterActivity;
import com.hello.octopus.mine.activity.BindThirdActivity;
import com.hello.octopus.mine.activity.FanKuiActivity;
import com.hello.octopus.mine.activity.InfoManageActivity;
import com.hello.octopus.mine.activity.LabelSettingActivity;
import com.hello.octopus.mine.activity.MyMatchActivity;
import com.hello.octopus.mine.activity.MyWalletActivity;
import com.hello.octopus.mine.activity.OnLineServiceActivity;
import com.hello.octopus.mine.activity.OrderDetailActivity;
import com.hello.octopus.mine.activity.OrderManageActivity;
import com.hello.octopus.mine.activity.ParticularsActivity;
import com.hello.octopus.mine.activity.PayZhuaActivity;
import com.hello.octopus.mine.activity.ProblemDetailActivity;
import com.hello.octopus.mine.activity.RechargeSuccActivity;
import com.hello.octopus.mine.activity.RechargeagreementActivity;
import com.hello.octopus.mine.activity.RecommendFriendActivity;
import com.hello.octopus.mine.activity.ServiceCategoryActivity;
import com.hello.octopus.mine.activity.ServiceSettingActivity;
import com.hello.octopus.mine.activity.SettingActivity;
import com.hello.octopus.mine.activity.SignSettingActivity;
import com.hello.octopus.mine.activity.SubmitReasonActivity;
import com.hello.octopus.mine.activity.UpdatePayPwdActivity;
import com.hello.octopus.mine.bean.Order;
import com.hello.octopus.user.UserAgreementActivity;
import com.hello.octopus.view.FlowLayout;

import cn.finalteam.galleryfinal.PickProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The mine tab, wallet and recharge, bills, settings, service orders, provider settings, FAQ, invitations. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** The seeded provider 小鹿 (userId 2001, accompanyId 1). */
    private static final String PROVIDER = "13700000001";

    /**
     * Created anew in setUp and stopped in tearDown, so the server store, started activities and
     * logins of one test never carry over to another.
     */
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() {
        // PayTask.resultStatus is static, and the recharge test sets it to "9000" to make Alipay
        // succeed. Writing it back here keeps later tests on the value under which the pay screen
        // reports 支付失败.
        PayTask.resultStatus = "6001";
        harness.stop();
    }

    // ---- helpers

    private JSONObject data() {
        // The whole server store as live JSON. Tests read collections such as rechargeOrders,
        // feedbacks, admissionApplications or complaints from it after the app has posted.
        return harness.server.getStore().data;
    }

    private JSONObject user(String userId) {
        // Returns the stored user object itself, so assertions see later server writes, and a put
        // on it changes what the server serves next.
        return harness.server.getStore().find("users", "userId", userId);
    }

    /** A user made on another phone, with a balance and the pay password 123456. */
    private JSONObject customer(String mobile, String balance) throws Exception {
        // Logs the user in on the server only, through the SMS code flow, without touching the
        // app's own login. The app can then log in as someone else while this user exists.
        harness.post("/user/sendVerificationCode", "mobile", mobile);
        JSONObject u = harness.post("/user/captchaLogin", "mobile", mobile, "captcha", harness.smsCode(mobile))
                .getJSONObject("result").getJSONObject("user");
        // The server receives the lowercase MD5 hex of the password, the same form the tests send
        // when paying with it later.
        harness.post("/user/setPayPassword", "userId", u.getString("userId"), "payPassword", Md5Util.encodeLowerCase("123456"));
        // The balance is written into the store directly rather than through a recharge, so a test
        // starts from an exact amount such as 100.00 with no bills made.
        user(u.getString("userId")).put("balance", balance);
        return u;
    }

    private JSONObject serviceOrder(String id) {
        // Finds the service order by serviceCategoryOrderId, which is the id harness.orderService
        // returns.
        return harness.server.getStore().find("accompanyOrders", "serviceCategoryOrderId", id);
    }

    /** The app started again by a logged-in user, on the mine tab. */
    private MainActivity mineTab() {
        // Starts the app as whoever the harness last logged in. Tapping bb_mine and idling 100 ms
        // lets the tab load before the test reads its views.
        MainActivity main = harness.launchToMain();
        main.findViewById(R.id.bb_mine).performClick();
        harness.idle(100);
        return main;
    }

    /**
     * Both text helpers cast without checking, so the id must name a TextView or a subclass such
     * as EditText.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, which the field's text listeners still hear, without simulating key
     * input.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search in pre-order: the root is tested first, then each child subtree in child
     * order. The first match in that order wins, and null means none exists in the tree.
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
     * Same walk as find, but it matches a TextView whose whole text equals text exactly; a partial
     * match is not enough.
     */
    private static TextView withText(View root, String text) {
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

    private static CommonTitleView titleBar(Activity activity) {
        // The first CommonTitleView under the decor view. Tests pick its buttons by child index:
        // getChildAt(3) opens the bills from the wallet, and getChildAt(2) opens the phone dialog
        // on the FAQ screen.
        return find(activity.getWindow().getDecorView(), CommonTitleView.class);
    }

    /** The dialog the user answers (one with a text, not a loading dialog) shown last of those still open, once there is one. */
    private Dialog openDialog() {
        // A one-slot array, because the lambda cannot assign to a local. Each poll rescans every
        // dialog shown so far.
        Dialog[] open = new Dialog[1];
        harness.waitFor("a dialog to answer", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Keeps the last dialog in the list that is still showing and has a tv_content
                // view, which skips loading dialogs; an earlier match is replaced by any later
                // one.
                open[0] = d.isShowing() && d.findViewById(R.id.tv_content) != null ? d : open[0];
            }
            return open[0] != null;
        });
        return open[0];
    }

    /** Confirms the open dialog (a remind or two-choice dialog) and returns its text. */
    private String confirmDialog() {
        // Reads the text before clicking btn_sure, since the click may dismiss the dialog.
        Dialog dialog = openDialog();
        String content = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        dialog.findViewById(R.id.btn_sure).performClick();
        return content;
    }

    /** What the library does when the list is pulled up past its end: the app's listener hears it. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView pull) {
        try {
            // The listener sits in a private field of the library's base class. It is read by
            // reflection and called directly instead of faking the drag that would trigger it.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(pull)).onPullUpToRefresh(pull);
        } catch (ReflectiveOperationException e) {
            // A renamed or inaccessible field becomes a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static int rows(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // Counts data rows only, because the adapter's count includes header and footer views: 12
        // items with one header and one footer gives 10. With no adapter yet the count is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Object row(PullToRefreshListView pull, int i) {
        ListView list = pull.getRefreshableView();
        // Index i counts data rows, so it is shifted past the header views before asking the
        // adapter.
        return list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    private void touch(View v) {
        // A real DOWN then UP pair 50 ms apart at (1,1) in the view's coordinates, so touch
        // listeners run; performClick would bypass them.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The next activity the app starts, once it has asked for one. */
    private Intent started(String what) {
        Intent[] next = new Intent[1];
        // Polls harness.nextStarted until the app has asked to start something. The argument names
        // the wait for the failure message.
        harness.waitFor(what, () -> (next[0] = harness.nextStarted()) != null);
        return next[0];
    }

    private MyWalletActivity openWallet(MainActivity main) {
        main.findViewById(R.id.mine_wallet).performClick();
        // harness.follow moves to the wallet the click started. Waiting for six tier rows means
        // the tiers have come from the server and been laid out.
        MyWalletActivity wallet = harness.follow(MyWalletActivity.class);
        RecyclerView tiers = wallet.findViewById(R.id.rv_recharge);
        harness.waitFor("the recharge tiers", () -> tiers.getAdapter() != null && tiers.getChildCount() == 6);
        return wallet;
    }

    /** Opens settings from the mine tab; the intent main started for a result. */
    private Intent openSettings(MainActivity main) {
        main.findViewById(R.id.mine_setting).performClick();
        // Returns without waiting, because the click starts settings for a result at once. Callers
        // either start it with harness.start or hand the intent back through receiveResult to act
        // out a return.
        return harness.nextStarted();
    }

    /** The list of tab i of the order screen, pulled down, once its rows are laid out. */
    private RecyclerView orderPage(OrderManageActivity screen, int tab, int rows) {
        // Tab order is 0 to 4: waiting, in progress, done, timed out, refused. The tab argument
        // indexes both this array and the pager's pages.
        int[] tabs = {R.id.tv_order_wait, R.id.tv_order_have, R.id.tv_order_done, R.id.tv_order_timeout, R.id.tv_order_refused};
        screen.findViewById(tabs[tab]).performClick();
        ViewPager pager = screen.findViewById(R.id.vPager_container);
        // Lets the pager switch so the page's fragment has a view before it is read.
        harness.idle(100);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        // The user pulls the page down for the latest.
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) page.findViewById(R.id.mall_order_item_refreshLayout)).startRefresh();
        RecyclerView list = page.findViewById(R.id.rv_order_manage);
        // Waits until the adapter holds exactly rows items and, unless rows is 0, that many rows
        // are laid out as children. orderPage(screen, 0, 0) therefore checks that the waiting tab
        // has emptied.
        harness.waitFor("the orders of tab " + tab, () -> list.getAdapter().getItemCount() == rows
                && (rows == 0 || list.getChildCount() == rows));
        return list;
    }

    /** Scrolls the category list to the row named name and taps its check box. */
    private void check(RecyclerView list, String name) {
        // Scrolls one position at a time until a row with exactly that name is attached, giving up
        // after the last position.
        for (int i = 0; withText(list, name) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            harness.idle(50);
        }
        ((View) withText(list, name).getParent()).findViewById(R.id.cb_choose).performClick();
    }

    /**
     * A logged-out user sees 立即登录 and is sent to login from the wallet. A fresh user's ID is 88
     * followed by the userId. The seeded provider gets the provider menu with both badges at 1.
     */
    @Test
    public void mineTabShowsTheUserAndBadgesAndSendsLoggedOutUsersToLogin() throws Exception {
        MainActivity main = mineTab();
        assertEquals("立即登录", text(main, R.id.mine_user_name));
        main.findViewById(R.id.mine_wallet).performClick();
        assertEquals(LoginActivity.class.getName(), harness.nextStarted().getComponent().getClassName());

        User fresh = harness.login("13900000100");
        // The ID line is 88 glued to the userId, so userId 2001 shows ID：882001, as checked for
        // the provider below.
        assertEquals("ID：88" + fresh.userId, text(mineTab(), R.id.mine_user_id));

        // 小鹿 has a paid, unused combo and a customer's order waiting for her.
        User me = harness.login(PROVIDER);
        // The provider gets 100.00 and a pay password so that the combo below can be paid from the
        // balance.
        user(me.userId).put("balance", "100.00");
        harness.post("/user/setPayPassword", "userId", me.userId, "payPassword", Md5Util.encodeLowerCase("123456"));
        // Buying combo 1 and paying it leaves one paid, unused combo; the customer's order made
        // next is the one waiting for the provider.
        String tpoId = harness.post("/rs/buy_tp", "userId", me.userId, "tpId", "1", "barId", "1")
                .getJSONObject("result").getJSONObject("tpOrder").getString("tpoId");
        assertEquals("0", harness.post("/common/balancePay", "userId", me.userId, "type", "2", "typeId", tpoId,
                "payPassword", Md5Util.encodeLowerCase("123456")).getString("code"));
        harness.orderService(customer("13900000101", "100.00"), 1);

        main = mineTab();
        TextView unused = main.findViewById(R.id.tv_order_count);
        TextView waiting = main.findViewById(R.id.tv_unAccept_count);
        // The badges are filled asynchronously, so their visibility is polled before their counts
        // are read.
        harness.waitFor("the badges", () -> unused.getVisibility() == View.VISIBLE && waiting.getVisibility() == View.VISIBLE);
        assertEquals("1", unused.getText().toString());
        assertEquals("1", waiting.getText().toString());
        assertEquals("小鹿", text(main, R.id.mine_user_name));
        assertEquals("ID：882001", text(main, R.id.mine_user_id));
        // Non-zero widths check that the name and ID are actually laid out, not merely set.
        assertTrue(main.findViewById(R.id.mine_user_name).getWidth() > 0 && main.findViewById(R.id.mine_user_id).getWidth() > 0);
        // The provider menu shows and the player-apply entry is hidden for this account.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_sister_menu).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_player_apply).getVisibility());
    }

    /**
     * Covers the refusals for no amount and for zero, the tier pick with its gift, and a typed
     * amount leading to the pay screen and a stored recharge order.
     */
    @Test
    public void walletShowsTheBalanceAndMakesARechargeOrderOfATierOrATypedAmount() throws Exception {
        JSONObject me = customer("13900000102", "50.00");
        harness.launchToMain();
        harness.login("13900000102");
        // 确认充值 before the tiers arrive (the server holds its answers) asks for an amount.
        MainActivity main = mineTab();
        // Both clicks run while this thread holds the store's monitor, so server work that locks
        // the store cannot deliver the tiers before confirm is pressed.
        synchronized (harness.server.getStore()) {
            main.findViewById(R.id.mine_wallet).performClick();
            harness.follow(MyWalletActivity.class).findViewById(R.id.tv_confirm).performClick();
        }
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // openWallet now waits for all six tier rows before going on.
        MyWalletActivity wallet = openWallet(main);
        assertEquals("50.00", text(wallet, R.id.tv_money));
        RecyclerView tiers = wallet.findViewById(R.id.rv_recharge);
        // Tier row 2 is 100 paid plus 15 given, so picking it below shows 100 paid and 115
        // credited.
        assertEquals("充100元", text(tiers.getChildAt(2), R.id.tv_recharge_price));
        assertEquals("赠送15元", text(tiers.getChildAt(2), R.id.tv_gift_price));

        // With the tiers loaded but none picked, confirm is still refused with the same toast.
        wallet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        tiers.getChildAt(2).performClick();
        assertEquals("100", text(wallet, R.id.tv_recharge));
        assertEquals("115鱼豆", text(wallet, R.id.tv_real_charge));
        // The row shows the amount and, beside it, what is credited, both within the screen.
        harness.idle(50);
        View amount = wallet.findViewById(R.id.tv_recharge);
        View credited = wallet.findViewById(R.id.tv_real_charge);
        int[] a = new int[2];
        int[] c = new int[2];
        amount.getLocationInWindow(a);
        credited.getLocationInWindow(c);
        // The amount's right edge must not pass the left edge of the credited text, and the
        // credited text must end within the decor view's width.
        assertTrue(amount.getWidth() > 0 && a[0] + amount.getWidth() <= c[0]
                && c[0] + credited.getWidth() <= wallet.getWindow().getDecorView().getWidth());

        // The custom amount: empty and zero are refused.
        EditText custom = tiers.getChildAt(5).findViewById(R.id.et_input);
        // Child 5 is the typed-amount row. Touching it, rather than clicking, is what shows
        // tv_tip.
        touch(custom);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_tip).getVisibility());
        wallet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        custom.setText("0");
        wallet.findViewById(R.id.tv_confirm).performClick();
        // Zero is refused with the 1 to 10000 range message, while empty text gets the
        // pick-an-amount message.
        assertEquals("充值金额在1-1万之间", ShadowToast.getTextOfLatestToast());
        custom.setText("88");
        // A typed amount carries no gift: 88 credits 88鱼豆.
        assertEquals("88鱼豆", text(wallet, R.id.tv_real_charge));
        // The user drags the screen up to the button and touches it there.
        View window = wallet.getWindow().getDecorView();
        harness.gesture(window, 400, 50);
        // touchAt goes by screen position, so the confirm button must be in view after the drag.
        harness.touchAt(wallet.findViewById(R.id.tv_confirm));
        Intent pay = started("the pay screen");
        assertEquals(PayZhuaActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("88", pay.getStringExtra("pay"));
        Order order = (Order) pay.getSerializableExtra("order");
        // Asking for the pay screen also stored a recharge order on the server. Its orderNo
        // matches the Order extra, and its state is still "0" because nothing has been paid.
        JSONObject kept = data().getJSONArray("rechargeOrders").getJSONObject(0);
        assertEquals(kept.getString("orderNo"), order.getOrderNo());
        assertEquals(me.getString("userId"), kept.getString("userId"));
        assertEquals("88", kept.getString("price"));
        assertEquals("0", kept.getString("state"));
    }

    /**
     * WeChat fails for lack of a client, Alipay fails under the default result, and only a forced
     * Alipay success credits the tier and opens the success screen.
     */
    @Test
    public void rechargeByWechatOrAlipayEndsUnpaidAndOnlyAPaidAlipayShowsTheSuccessScreen() throws Exception {
        JSONObject me = customer("13900000103", "50.00");
        harness.launchToMain();
        harness.login("13900000103");
        MyWalletActivity wallet = openWallet(mineTab());
        RecyclerView tiers = wallet.findViewById(R.id.rv_recharge);
        tiers.getChildAt(2).performClick();
        wallet.findViewById(R.id.tv_confirm).performClick();
        // harness.start builds the pay screen from the intent the wallet asked for.
        PayZhuaActivity pay = harness.start(PayZhuaActivity.class, started("the pay screen"));
        assertEquals("100", text(pay, R.id.tv_pay));
        assertEquals("115", text(pay, R.id.tv_get));

        // WeChat is the method chosen at first; without its client the app only toasts and stays.
        pay.findViewById(R.id.tv_confirm).performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.tv_alipay_pay).performClick();
        pay.findViewById(R.id.tv_confirm).performClick();
        // Under the default resultStatus Alipay fails: the screen stays open, nothing is started,
        // and the balance stays 50.00.
        harness.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertNull(harness.nextStarted());
        assertEquals("50.00", user(me.getString("userId")).getString("balance"));

        // This value makes the stubbed PayTask report success; tearDown writes the old one back.
        PayTask.resultStatus = "9000";
        pay.findViewById(R.id.tv_confirm).performClick();
        harness.waitFor("Alipay's answer", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        // Success shows the credited 115 (100 plus 15 given) and closes the pay screen.
        RechargeSuccActivity done = harness.follow(RechargeSuccActivity.class);
        assertEquals("115鱼豆已到账", text(done, R.id.tv_pay));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void rechargeAgreementPageShowsTheTerms() throws Exception {
        customer("13900000104", "0.00");
        harness.launchToMain();
        harness.login("13900000104");
        MyWalletActivity wallet = openWallet(mineTab());
        wallet.findViewById(R.id.tv_recharge_pro).performClick();
        RechargeagreementActivity page = harness.follow(RechargeagreementActivity.class);
        // The WebView's last loaded URL carries gId=1 and a sign parameter.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("/common/rechargeProtocol?gId=1&sign="));
        // The page is fetched again over HTTP to check that the served terms include the
        // 100-for-115 tier.
        String html = Harness.get(url);
        assertTrue(html.contains("充值协议"));
        assertTrue(html.contains("充100元，到账115鱼豆"));
    }

    /**
     * Builds fourteen bills on the server, then pages through them from the wallet's title bar,
     * ten per page, newest first.
     */
    @Test
    public void billsListTheFlowsNewestFirstPageByPage() throws Exception {
        JSONObject me = customer("13900000105", "500.00");
        String id = me.getString("userId");
        // Twelve combos paid from the balance, then an order of 小鹿 (paid, then refunded when she
        // refuses): fourteen bills.
        for (int i = 0; i < 12; i++) {
            // Each pass buys combo 3 and pays it from the balance, which makes one bill.
            String tpoId = harness.post("/rs/buy_tp", "userId", id, "tpId", "3", "barId", "1")
                    .getJSONObject("result").getJSONObject("tpOrder").getString("tpoId");
            assertEquals("0", harness.post("/common/balancePay", "userId", id, "type", "2", "typeId", tpoId,
                    "payPassword", Md5Util.encodeLowerCase("123456")).getString("code"));
        }
        String order = harness.orderService(me, 2);
        // Refusing the order refunds it, which adds the second of its two bills.
        assertEquals("0", harness.post("/ts/update", "orderId", order, "orderStatus", "3",
                "context", "今天临时有事无法接单，非常抱歉，请您另约时间").getString("code"));
        // Worked balance: 500.00 minus twelve combos at 12.00 each (144.00) is 356.00. The 60.00
        // order was paid and then refunded, so it cancels out.
        assertEquals("356.00", user(id).getString("balance"));

        harness.launchToMain();
        harness.login("13900000105");
        MyWalletActivity wallet = openWallet(mineTab());
        titleBar(wallet).getChildAt(3).performClick();
        ParticularsActivity bills = harness.follow(ParticularsActivity.class);
        PullToRefreshListView list = bills.findViewById(R.id.list_particular);
        // The first page holds 10 rows, newest first: the refund, then the payment, then the last
        // combo.
        harness.waitFor("the bills", () -> rows(list) == 10);
        assertEquals("陪玩订单退款", ((Order) row(list, 0)).getTitle());
        assertEquals("+60.00", ((Order) row(list, 0)).getPrice());
        assertEquals("陪玩订单支付", ((Order) row(list, 1)).getTitle());
        assertEquals("-60.00", ((Order) row(list, 1)).getPrice());
        assertEquals("购买套餐", ((Order) row(list, 2)).getTitle());
        assertEquals("-12.00", ((Order) row(list, 2)).getPrice());
        pullUp(list);
        // The second pull loads the remaining 4, for 14 in all. A third pull finds none, toasts,
        // and leaves the count at 14.
        harness.waitFor("the next page", () -> rows(list) == 14);
        pullUp(list);
        harness.waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, rows(list));
    }

    /**
     * Only a user with a pay password, as customer() makes, is expected to see the change entry.
     */
    @Test
    public void payPasswordChangeNeedsTheOldOneAndTheNewOnePays() throws Exception {
        JSONObject me = customer("13900000106", "100.00");
        harness.launchToMain();
        harness.login("13900000106");
        SettingActivity settings = harness.start(SettingActivity.class, openSettings(mineTab()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_update_paypassword).getVisibility());
        settings.findViewById(R.id.setting_update_paypassword).performClick();
        UpdatePayPwdActivity change = harness.follow(UpdatePayPwdActivity.class);
        type(change, R.id.et_pwd, "111111");
        type(change, R.id.et_pwd_new, "654321");
        type(change, R.id.et_pwd_new_again, "654321");
        change.findViewById(R.id.update_pay_pwd_btn).performClick();
        // A wrong old password is refused by the server, and the screen stays open.
        harness.waitFor("the refusal", () -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_pwd, "123456");
        change.findViewById(R.id.update_pay_pwd_btn).performClick();
        harness.waitFor("the change", change::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());

        String id = me.getString("userId");
        // After the change the old password no longer pays for an order (code "2"), while the new
        // one does (code "0").
        assertEquals("2", harness.post("/accompanyOrder/2.0/create", "userId", id, "accompanyId", "1",
                "serviceCategoryId", "1", "serviceHours", "1", "payPassword", Md5Util.encodeLowerCase("123456")).getString("code"));
        assertEquals("0", harness.post("/accompanyOrder/2.0/create", "userId", id, "accompanyId", "1",
                "serviceCategoryId", "1", "serviceHours", "1", "payPassword", Md5Util.encodeLowerCase("654321")).getString("code"));
    }

    /**
     * Covers the settings screen end to end: clearing the cache, opening the agreement, and
     * logging out.
     */
    @Test
    public void settingsClearTheCacheOpenTheAgreementAndLogOut() throws Exception {
        harness.launchToMain();
        harness.login("13900000107");
        MainActivity main = mineTab();
        // Back from settings while logged in: the mine tab stays as it was.
        String id = text(main, R.id.mine_user_id);
        // Handing back a cancelled result while still logged in leaves the mine tab's ID as it
        // was.
        shadowOf(main).receiveResult(openSettings(main), Activity.RESULT_CANCELED, null);
        assertEquals(id, text(main, R.id.mine_user_id));
        Intent request = openSettings(main);
        SettingActivity settings = harness.start(SettingActivity.class, request);
        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertTrue(size.getText().toString().endsWith("B"));
        // Blanking the size first proves that the 0.00B read later was written by the clearing,
        // not left over.
        size.setText("");
        settings.findViewById(R.id.setting_manager_address).performClick();
        assertEquals("正在清理...", ShadowToast.getTextOfLatestToast());
        // The cleared size is only shown after about two seconds of idle time.
        harness.idle(2100);
        assertEquals("0.00B", size.getText().toString());

        settings.findViewById(R.id.setting_agreement).performClick();
        assertEquals(UserAgreementActivity.class.getName(), harness.nextStarted().getComponent().getClassName());

        settings.findViewById(R.id.btn_logout).performClick();
        // Confirming logout finishes settings and clears both the stored user and the login flag.
        assertEquals("确定要退出登录吗?", confirmDialog());
        assertTrue(settings.isFinishing());
        assertNull(NetBarConfig.getUser());
        assertFalse(NotifyCenter.isLogin);
        // The mine tab only shows the logged-out name again once settings' result comes back.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("立即登录", text(main, R.id.mine_user_name));
        main.findViewById(R.id.mine_wallet).performClick();
        assertEquals(LoginActivity.class.getName(), harness.nextStarted().getComponent().getClassName());
    }

    /**
     * Toggles the WeChat switch on and off and follows each change into the server store and the
     * app's cached user.
     */
    @Test
    public void bindAndUnbindWechat() throws Exception {
        harness.launchToMain();
        User me = harness.login("13900000108");
        SettingActivity settings = harness.start(SettingActivity.class, openSettings(mineTab()));
        settings.findViewById(R.id.setting_bind_acount).performClick();
        BindThirdActivity bind = harness.follow(BindThirdActivity.class);
        com.kyleduo.switchbutton.SwitchButton wechat = bind.findViewById(R.id.sw_weixin);
        assertFalse(wechat.isChecked());

        wechat.performClick();
        // Binding asks for an account name in an alert dialog, and its positive button sends it.
        AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
        find(auth.getWindow().getDecorView(), EditText.class).setText("xiaozhou");
        auth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject stored = user(me.userId);
        // The server store is checked first, then the app's cached user, since the two update at
        // different times.
        harness.waitFor("the binding", () -> "1".equals(stored.getString("isBindWechat")));
        // Binding adds a thirdLogins key built from the typed name, and unbinding removes it.
        assertTrue(stored.getJSONObject("thirdLogins").containsKey("2:WEIXIN:xiaozhou"));
        harness.waitFor("the app's answer", () -> "1".equals(NetBarConfig.getUser().isBindWechat));
        assertTrue(wechat.isChecked());

        wechat.performClick();
        // Unbinding asks for confirmation before it calls the server.
        assertEquals("确定要解除微信绑定？", confirmDialog());
        harness.waitFor("the unbinding", () -> "0".equals(stored.getString("isBindWechat")));
        harness.waitFor("the app's answer", () -> "0".equals(NetBarConfig.getUser().isBindWechat));
        assertFalse(wechat.isChecked());
        assertFalse(stored.getJSONObject("thirdLogins").containsKey("2:WEIXIN:xiaozhou"));
    }

    /**
     * Walks the feedback form from an empty refusal to a stored entry.
     */
    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        harness.launchToMain();
        User me = harness.login("13900000109");
        mineTab().findViewById(R.id.mine_advice).performClick();
        FanKuiActivity form = harness.follow(FanKuiActivity.class);
        form.findViewById(R.id.tv_fankui).performClick();
        // An empty opinion is refused before anything is stored.
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_content, "希望增加夜间模式");
        type(form, R.id.et_phone, "13900000109");
        form.findViewById(R.id.tv_fankui).performClick();
        // The thanks dialog must be confirmed before the form finishes.
        assertTrue(confirmDialog().startsWith("感谢您的反馈"));
        assertTrue(form.isFinishing());
        JSONObject kept = data().getJSONArray("feedbacks").getJSONObject(0);
        assertEquals(me.userId, kept.getString("userId"));
        assertEquals("希望增加夜间模式", kept.getString("content"));
    }

    /**
     * Submits a net bar application, checking the street length rule and that the stored entry
     * keeps the shown area.
     */
    @Test
    public void applyToListANetBar() throws Exception {
        harness.launchToMain();
        harness.login("13900000110");
        SettingActivity settings = harness.start(SettingActivity.class, openSettings(mineTab()));
        settings.findViewById(R.id.setting_apply_enter).performClick();
        ApplyEnterActivity form = harness.follow(ApplyEnterActivity.class);
        type(form, R.id.edit_netbar_name, "星空网咖");
        type(form, R.id.edit_contacts_name, "刘星");
        type(form, R.id.edit_contacts_phone, "13900000110");
        form.findViewById(R.id.tv_area).performClick();
        // Confirming the area picker as it opens keeps its first selection, which must be
        // non-empty.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        String area = text(form, R.id.tv_area);
        assertFalse(area.isEmpty());
        type(form, R.id.edit_street, "建国路");
        form.findViewById(R.id.tv_apply).performClick();
        // A three-character street is refused for being under five characters.
        assertEquals("详细地址不能少于五个字", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_street, "建国路88号SOHO现代城");
        form.findViewById(R.id.tv_apply).performClick();
        harness.waitFor("the application", form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject kept = data().getJSONArray("admissionApplications").getJSONObject(0);
        assertEquals("星空网咖", kept.getString("internetCafeName"));
        // The stored application keeps the area exactly as the form displayed it.
        assertEquals(area, kept.getString("areaAddress"));
    }

    /**
     * Enters two matches on the server and checks which of them the user's match list shows.
     */
    @Test
    public void myMatchesListWhatTheUserEntered() throws Exception {
        harness.launchToMain();
        User me = harness.login("13900000111");
        // A free match (entered at once) and a paid one left unpaid.
        assertEquals("0", harness.post("/ggame/nowEntered", "userId", me.userId, "gmId", "1").getString("code"));
        // Two entries give one row: the list shows the free match entered at once, not the paid
        // one left unpaid.
        assertEquals("0", harness.post("/ggame/nowEntered", "userId", me.userId, "gmId", "2").getString("code"));
        mineTab().findViewById(R.id.mine_game).performClick();
        MyMatchActivity matches = harness.follow(MyMatchActivity.class);
        PullToRefreshListView list = matches.findViewById(R.id.list_gamingcompetition);
        harness.waitFor("my matches", () -> rows(list) == 1);
        assertEquals("英雄联盟城市争霸赛·朝阳站", ((com.hello.octopus.Info.bean.GgGame) row(list, 0)).getGmTitle());
    }

    /**
     * Takes a service order through accept and start on the provider's side, then finish on the
     * customer's side, where the provider is paid.
     */
    @Test
    public void providerAcceptsAndStartsAnOrderAndTheCustomerFinishesIt() throws Exception {
        JSONObject customer = customer("13900000112", "100.00");
        String id = harness.orderService(customer, 2);
        harness.launchToMain();
        harness.login(PROVIDER);
        mineTab().findViewById(R.id.mine_sister_order).performClick();
        OrderManageActivity orders = harness.follow(OrderManageActivity.class);
        // The customer's order shows as the one row on the provider's waiting tab.
        RecyclerView waiting = orderPage(orders, 0, 1);
        View row = waiting.getChildAt(0);
        assertEquals("英雄联盟陪玩·线上", text(row, R.id.tv_order_name));
        assertEquals("•待接单", text(row, R.id.tv_order_state));
        row.findViewById(R.id.btn_order_accept).performClick();
        // Accepting sets orderStatus to "2" in the store, and the success dialog is confirmed
        // after that.
        harness.waitFor("the acceptance", () -> "2".equals(serviceOrder(id).getString("orderStatus")));
        assertEquals("接单成功", confirmDialog());
        // The waiting tab must empty before the order is looked for on the in-progress tab.
        orderPage(orders, 0, 0);
        row = orderPage(orders, 1, 1).getChildAt(0);
        assertEquals("已接单", text(row, R.id.tv_order_state));
        row.findViewById(R.id.btn_order_start).performClick();
        // Starting sets buttonStatus, not orderStatus, to "2".
        harness.waitFor("the start", () -> "2".equals(serviceOrder(id).getString("buttonStatus")));
        assertEquals("已开始服务", confirmDialog());

        // The customer sees it under 待完成 and finishes it: 小鹿 is paid.
        harness.login("13900000112");
        mineTab().findViewById(R.id.mine_order_mall).performClick();
        OrderManageActivity mine = harness.follow(OrderManageActivity.class);
        // The customer's second tab is labelled 待完成, unlike the provider's wording.
        assertEquals("待完成", text(mine, R.id.tv_order_have));
        row = orderPage(mine, 1, 1).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_order_finish).getVisibility());
        row.findViewById(R.id.btn_order_finish).performClick();
        // Finishing sets orderStatus to "5", and the order moves to the done tab.
        harness.waitFor("the finish", () -> "5".equals(serviceOrder(id).getString("orderStatus")));
        assertEquals("完成订单", confirmDialog());
        assertEquals("已完成", text(orderPage(mine, 2, 1).getChildAt(0), R.id.tv_order_state));
        // Worked payout: two hours at 30 each is 60.00. It is credited to the provider (userId
        // 2001) and taken from the customer's 100.00, leaving 40.00.
        assertEquals("60.00", user("2001").getString("balance"));
        assertEquals("40.00", user(customer.getString("userId")).getString("balance"));
    }

    /**
     * Checks the order detail reached from the list and the accept done there, then the same order
     * opened by id alone.
     */
    @Test
    public void orderDetailShowsTheOrderAndAcceptsIt() throws Exception {
        JSONObject customer = customer("13900000113", "100.00");
        String id = harness.orderService(customer, 2);
        harness.launchToMain();
        harness.login(PROVIDER);
        mineTab().findViewById(R.id.mine_sister_order).performClick();
        OrderManageActivity orders = harness.follow(OrderManageActivity.class);
        orderPage(orders, 0, 1).getChildAt(0).performClick();
        OrderDetailActivity detail = harness.follow(OrderDetailActivity.class);
        // With no nickname, the customer's name shows as their mobile.
        assertEquals("13900000113", text(detail, R.id.tv_name));
        assertEquals("英雄联盟陪玩·线上", text(detail, R.id.tv_hint_class));
        // 60鱼豆 is the two-hour price, and the time text ends with the hours as *2小时.
        assertEquals("60鱼豆", text(detail, R.id.tv_hint_cost));
        assertTrue(text(detail, R.id.tv_hint_time).endsWith("*2小时"));
        detail.findViewById(R.id.tv_accept).performClick();
        harness.waitFor("the acceptance", () -> "2".equals(serviceOrder(id).getString("orderStatus")));
        assertEquals("接单成功", confirmDialog());
        assertTrue(detail.isFinishing());

        // Opened by its id (a notice): the server's copy, now accepted, with the start button.
        Intent byId = new Intent(harness.app, OrderDetailActivity.class).putExtra("orderId", id).putExtra("order_type", 2);
        // Opening by orderId and order_type reloads the order from the server, so it shows the
        // accepted state and the start button.
        OrderDetailActivity again = harness.start(OrderDetailActivity.class, byId);
        harness.waitFor("the order", () -> "已接单".equals(text(again, R.id.tv_state)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_start_service).getVisibility());
    }

    /**
     * The provider refuses the order with a reason, and the customer then files a complaint
     * against her.
     */
    @Test
    public void providerRefusesWithAReasonAndTheCustomerComplains() throws Exception {
        JSONObject customer = customer("13900000114", "100.00");
        String id = harness.orderService(customer, 2);
        harness.launchToMain();
        harness.login(PROVIDER);
        mineTab().findViewById(R.id.mine_sister_order).performClick();
        OrderManageActivity orders = harness.follow(OrderManageActivity.class);
        orderPage(orders, 0, 1).getChildAt(0).findViewById(R.id.btn_order_reject).performClick();
        SubmitReasonActivity reason = harness.follow(SubmitReasonActivity.class);
        type(reason, R.id.et_comments, "有事");
        reason.findViewById(R.id.btn_submit).performClick();
        // A two-character reason is refused for being under 20 characters.
        assertEquals("原因不能少于20字", ShadowToast.getTextOfLatestToast());
        type(reason, R.id.et_comments, "今天临时有事无法接单，非常抱歉，请您另约时间");
        reason.findViewById(R.id.btn_submit).performClick();
        harness.waitFor("the refusal", () -> "3".equals(serviceOrder(id).getString("orderStatus")));
        assertEquals("拒绝成功", confirmDialog());
        // The refusal refunds the customer in full, back to 100.00.
        assertEquals("100.00", user(customer.getString("userId")).getString("balance"));
        orderPage(orders, 0, 0);
        // The refused order appears under the provider's last tab.
        assertEquals("已拒绝", text(orderPage(orders, 4, 1).getChildAt(0), R.id.tv_order_state));

        // The customer finds it under 已超时 and complains about 小鹿.
        harness.login("13900000114");
        mineTab().findViewById(R.id.mine_order_mall).performClick();
        OrderManageActivity mine = harness.follow(OrderManageActivity.class);
        // On the customer's side the same order sits under tab 3, which carries the complain
        // button.
        orderPage(mine, 3, 1).getChildAt(0).findViewById(R.id.btn_order_complain).performClick();
        SubmitReasonActivity complaint = harness.follow(SubmitReasonActivity.class);
        type(complaint, R.id.et_comments, "下单后等了很久才被拒绝，希望平台提醒陪玩及时处理订单");
        complaint.findViewById(R.id.btn_submit).performClick();
        // Polls until the store holds a complaints array, which the first complaint creates.
        harness.waitFor("the complaint", () -> data().getJSONArray("complaints") != null);
        assertEquals("投诉成功", confirmDialog());
        JSONObject kept = data().getJSONArray("complaints").getJSONObject(0);
        assertEquals(customer.getString("userId"), kept.getString("userId"));
        // The complaint names the provider's userId 2001 as its target.
        assertEquals("2001", kept.getString("complainUserId"));
    }

    /**
     * Saves the provider's photos, labels, signature and service categories in turn, each checked
     * against the stored record.
     */
    @Test
    public void providerSetsPhotosLabelsSignatureAndCategories() throws Exception {
        harness.launchToMain();
        harness.login(PROVIDER);
        mineTab().findViewById(R.id.mine_sister_setting).performClick();
        ServiceSettingActivity hub = harness.follow(ServiceSettingActivity.class);
        // The provider's stored accompany record; every save below is checked against it.
        JSONObject acc = harness.server.getStore().find("accompanies", "accompanyId", "1");

        // Photos: remove the first, add one from the gallery, save.
        hub.findViewById(R.id.rl_information_manage).performClick();
        InfoManageActivity photos = harness.follow(InfoManageActivity.class);
        RecyclerView grid = photos.findViewById(R.id.rv_info_manage);
        // Four cells at first: three photos and the add cell.
        harness.waitFor("the photos", () -> grid.getChildCount() == 4);
        grid.getChildAt(0).findViewById(R.id.iv_report_remove).performClick();
        harness.idle(100);
        // After one photo is removed, index 2 is the add cell, and picking a photo brings the
        // count back to 4.
        grid.getChildAt(2).findViewById(R.id.iv_add_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting).performClick();
        PickProxyActivity pick = harness.follow(PickProxyActivity.class);
        // The proxy's own gallery request is answered with an 8x8 bitmap in the data extra.
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        harness.waitFor("the picked photo", () -> grid.getAdapter().getItemCount() == 4);
        photos.findViewById(R.id.tv_save).performClick();
        // Saving leaves three images, and the first original is no longer among them.
        harness.waitFor("the saved photos", () -> acc.getJSONArray("images").size() == 3
                && !acc.getJSONArray("images").contains("/pic/accompany_1_1.jpg"));
        assertEquals("保存成功", confirmDialog());
        harness.idle(500);
        // The upload and the removal together must show a single answer dialog, so none other is
        // left open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("one answer for the upload and the removal", d.isShowing() && d.findViewById(R.id.tv_content) != null);
        }
        assertTrue(acc.getJSONArray("images").getString(2).startsWith("/pic/file_1_"));
        // The new image path starts with /pic/file_1_. Dropping its first five characters,
        // "/pic/", gives the key the store's files map holds it under.
        assertNotNull(harness.server.getStore().files.get(acc.getJSONArray("images").getString(2).substring(5)));

        // Labels: 1,4 become 2,4.
        hub.findViewById(R.id.rl_setting_label).performClick();
        LabelSettingActivity labels = harness.follow(LabelSettingActivity.class);
        FlowLayout chips = labels.findViewById(R.id.fl_labels_content);
        harness.waitFor("the labels", () -> chips.getChildCount() == 6);
        // Chips are found by view ids 1 and 2. Tapping 1 deselects it and tapping 2 selects it,
        // turning 1,4 into 2,4.
        chips.findViewById(1).performClick();
        chips.findViewById(2).performClick();
        labels.findViewById(R.id.tv_save).performClick();
        harness.waitFor("the labels saved", () -> "2,4".equals(acc.getString("labelIds")));
        assertEquals("标签设置成功", confirmDialog());

        // Signature.
        hub.findViewById(R.id.rl_setting_sign).performClick();
        SignSettingActivity sign = harness.follow(SignSettingActivity.class);
        // Waits for the stored signature to fill the field before replacing it.
        harness.waitFor("the signature", () -> "一起上王者吧".equals(text(sign, R.id.et_sign)));
        type(sign, R.id.et_sign, "周末全天在线");
        sign.findViewById(R.id.tv_save).performClick();
        harness.waitFor("the signature saved", () -> "周末全天在线".equals(acc.getString("autograph")));
        assertEquals("签名设置成功", confirmDialog());

        // Categories: drop 王者荣耀陪玩, add DNF陪玩 (the kept ones keep their price).
        hub.findViewById(R.id.rl_service_category).performClick();
        ServiceCategoryActivity categories = harness.follow(ServiceCategoryActivity.class);
        // The first pager page holds the online category list, with seven rows.
        RecyclerView online = ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) categories
                .findViewById(R.id.vPager_container)).getAdapter()).getItem(0).getView().findViewById(R.id.rv_net);
        harness.waitFor("the categories", () -> online.getAdapter().getItemCount() == 7);
        // check toggles each box: it unchecks the kept 王者荣耀陪玩 and checks DNF陪玩.
        check(online, "王者荣耀陪玩");
        check(online, "DNF陪玩");
        categories.findViewById(R.id.tv_save).performClick();
        harness.waitFor("the categories saved", () -> acc.getJSONArray("services").size() == 3);
        assertEquals("保存成功", confirmDialog());
        List<String> saved = new ArrayList<>();
        for (Object s : acc.getJSONArray("services")) {
            saved.add(((JSONObject) s).getString("serviceCategoryId") + ":" + ((JSONObject) s).getString("price"));
        }
        // The store's order and prices: the remaining categories keep their old prices, id 1 at 30
        // and id 7 at 20, followed by id 5 at 80.
        assertEquals("[1:30, 7:20, 5:80]", saved.toString());
    }

    /**
     * Opens a FAQ question, then the customer phone from the title bar.
     */
    @Test
    public void faqListAndDetailAndTheCustomerPhone() throws Exception {
        harness.launchToMain();
        harness.login("13900000116");
        mineTab().findViewById(R.id.mine_call_server).performClick();
        OnLineServiceActivity faq = harness.follow(OnLineServiceActivity.class);
        RecyclerView list = faq.findViewById(R.id.rv_question);
        // Five question rows, of which row 1 is the recharge question.
        harness.waitFor("the questions", () -> list.getChildCount() == 5);
        assertEquals("鱼豆怎么充值？", text(list.getChildAt(1), R.id.tv_question_title));
        list.getChildAt(1).performClick();
        ProblemDetailActivity detail = harness.follow(ProblemDetailActivity.class);
        assertEquals("鱼豆怎么充值？", text(detail, R.id.tv_problem_title));
        // The detail repeats the title, and its answer points to the wallet path.
        assertTrue(text(detail, R.id.tv_content).contains("我的-我的钱包"));

        // Title-bar child 2 shows the service number. Confirming the dialog starts a dial intent,
        // not a call.
        titleBar(faq).getChildAt(2).performClick();
        assertEquals("400-818-6626", confirmDialog());
        Intent dial = harness.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-818-6626"), dial.getData());
    }

    /**
     * A friend signs up through the user's link; the user then shares the invite screen and sees
     * the friend in the records.
     */
    @Test
    public void inviteScreenSharesAndListsWhoJoined() throws Exception {
        MainActivity main = harness.launchToMain();
        User me = harness.login("13900000117");
        // A friend installs from my link and signs up.
        NetBarConfig.putString("installData", "{\"userId\":\"" + me.userId + "\",\"interId\":\"\"}");
        // The saved install data names this user, so the account signed up next counts as invited
        // by them; logging back in makes them the current user again.
        harness.login("13900000118");
        harness.login("13900000117");

        ActivityRouter.startRecommendFriendActivity(main);
        RecommendFriendActivity invite = harness.follow(RecommendFriendActivity.class);
        String qr = harness.post("/user/getQRCode", "userId", me.userId).getJSONObject("result").getString("qrCodeUrl");
        // The QR code URL is built from the user's userIdEn.
        assertTrue(qr, qr.endsWith("/pic/qr_" + me.userIdEn + ".png"));
        invite.findViewById(R.id.tv_recommend).performClick();
        View sheet = harness.popup();
        harness.touchAt(sheet.findViewById(R.id.tv_weixin));
        // Touching WeChat in the share sheet reports the share as done.
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.sd_record_tab).performClick();
        harness.idle(200);
        // After the tab switch, the records list is found as the first PullToRefreshListView in
        // the window.
        PullToRefreshListView records = find(invite.getWindow().getDecorView(), PullToRefreshListView.class);
        harness.waitFor("the records", () -> rows(records) == 1);
        // Harness.texts collects the row texts, and the friend's mobile must be among them.
        List<String> shown = new ArrayList<>(Harness.texts(records));
        assertTrue(shown.toString(), shown.contains("13900000118"));
    }
}
