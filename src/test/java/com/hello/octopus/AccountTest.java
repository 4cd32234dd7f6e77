/*
 * Runs the account flows of the app under Robolectric against the server held by Harness: SMS
 * login, third-party sign-in with phone binding, city and area choice, profile editing, pay
 * passwords and the agreement page. Each test presses the real views, waits on asynchronous
 * answers with harness.waitFor, and then checks both the screens and the server's stored user
 * record. Screens the app starts do not run by themselves. The tests take the started intent,
 * start the screen through the harness, and hand its result back to the caller with receiveResult.
 * A fresh Harness is made before each test and stopped after it.
 */
package com.hello.octopus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kyleduo.switchbutton.SwitchButton;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.base.widget.MainTitleView;
import com.hello.octopus.bean.Location;
import com.hello.octopus.bean.User;
import com.hello.octopus.city.CityActivity;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.db.DBHelper;
import com.hello.octopus.db.LocationDao;
import com.hello.octopus.login.activity.LoginActivity;
import com.hello.octopus.mine.activity.BindThirdActivity;
import com.hello.octopus.mine.activity.SettingActivity;
import com.hello.octopus.order.bean.NetBean;
import com.hello.octopus.user.BindPhoneActivity;
import com.hello.octopus.user.ChooseGamesActivity;
import com.hello.octopus.user.ForgetPayPwdActivity;
import com.hello.octopus.user.SetPayPasswordActivity;
import com.hello.octopus.user.ShowJurisdictionActivity;
import com.hello.octopus.user.UserAgreementActivity;
import com.hello.octopus.user.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.finalteam.galleryfinal.PickProxyActivity;
import server.Store;

/** The account jobs. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Made anew for every test; it gives access to the app, the server, the SMS codes sent and the
     * started intents.
     */
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /** A malformed mobile and a wrong code are refused; the code the server sent logs in. */
    @Test
    public void smsLogin() {
        MainActivity main = harness.launchToMain();
        // Nobody is logged in yet, so the order icon of the title stays hidden; the end of the
        // test checks that it appears.
        assertEquals(View.GONE, MainTitleView.order_collet.getVisibility());
        main.findViewById(R.id.bb_mine).performClick();
        main.findViewById(R.id.mine_user_edit).performClick();
        LoginActivity login = harness.follow(LoginActivity.class);
        EditText phone = login.findViewById(R.id.et_phone_num);
        EditText code = login.findViewById(R.id.et_ver);
        TextView getCode = login.findViewById(R.id.tv_get_code);

        // With only ten digits, the code button stays disabled and pressing login is refused with
        // the format toast.
        phone.setText("1380000001");
        code.setText("1234");
        assertFalse(getCode.isEnabled());
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());

        phone.setText("13500000001");
        getCode.performClick();
        String sent = waitForCode("13500000001");
        harness.idle(1500);
        assertEquals(login.getString(R.string.has_send), ShadowToast.getTextOfLatestToast());
        // Read after a 1.5 s idle, the countdown text must be between 50s and 59s.
        assertTrue(getCode.getText().toString().matches("5\\ds"));

        // Picks a code that surely differs from the one sent: 1111 when the server sent 0000, else
        // 0000.
        code.setText(sent.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.tv_login).performClick();
        harness.waitFor("the refusal", () -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the login screen open for another try.
        assertFalse(login.isFinishing());

        code.setText(sent);
        login.findViewById(R.id.tv_login).performClick();
        harness.waitFor("the login", login::isFinishing);
        User user = NetBarConfig.getUser();
        assertEquals("13500000001", user.mobile);
        assertEquals("0.00", user.balance);
        // The token the app keeps must be the one the server stored for this mobile.
        assertEquals(serverUser("13500000001").getString("rongyunToken"), user.getRongyunToken());
        assertEquals(View.VISIBLE, MainTitleView.order_collet.getVisibility());
        assertEquals(View.VISIBLE, MainTitleView.iv_contants.getVisibility());
    }

    /** A new WeChat account binds a phone; the same account later logs in without binding. */
    @Test
    public void weChatLoginBindsAPhoneOnce() {
        harness.launchToMain();
        LoginActivity login = signInAndBind(R.id.tv_weixin, "小鱼", "13500000002");
        assertTrue(login.isFinishing());
        User user = NetBarConfig.getUser();
        assertEquals("13500000002", user.mobile);
        assertEquals("小鱼", user.nickName);

        // Signing in again with the same name must finish the login without starting any screen,
        // since this account already has a phone.
        LoginActivity again = harness.start(LoginActivity.class, new Intent());
        signIn(again, R.id.tv_weixin, "小鱼");
        harness.waitFor("the login", again::isFinishing);
        assertNull(harness.nextStarted());
        // The same user id shows that the second login found the account made the first time.
        assertEquals(user.userId, NetBarConfig.getUser().userId);
        assertEquals("13500000002", NetBarConfig.getUser().mobile);

        // A Weibo login bound to the same phone becomes this user's, and the bind screen shows both.
        signInAndBind(R.id.tv_weibo, "小虾", "13500000002");
        assertEquals(user.userId, NetBarConfig.getUser().userId);
        // Opened directly, the bindings screen must show both switches on.
        BindThirdActivity bindings = harness.start(BindThirdActivity.class, new Intent());
        assertTrue(((SwitchButton) bindings.findViewById(R.id.sw_weixin)).isChecked());
        assertTrue(((SwitchButton) bindings.findViewById(R.id.sw_weibo)).isChecked());

        // A failed sign-in leaves both buttons for another try.
        LoginActivity retry = harness.start(LoginActivity.class, new Intent());
        // With an empty name the sign-in fails, and the failure toast is expected.
        signIn(retry, R.id.tv_weixin, "");
        harness.waitFor("the refusal", () -> "授权异常".equals(ShadowToast.getTextOfLatestToast()));
        // Both buttons must still be clickable, so a failed attempt does not leave them locked.
        assertTrue("both buttons take a touch", retry.findViewById(R.id.tv_weixin).isClickable() && retry.findViewById(R.id.tv_weibo).isClickable());
    }

    /** Signs in on the platform of button as name, then binds mobile on the screen that opens. */
    private LoginActivity signInAndBind(int button, String name, String mobile) {
        LoginActivity login = harness.start(LoginActivity.class, new Intent());
        signIn(login, button, name);
        // The bind screen starts only after the server answers the sign-in, so the test waits for
        // a started intent before peeking at it.
        harness.waitFor("the bind screen", () -> shadowOf(harness.app).peekNextStartedActivity() != null);
        // The exact intent is kept because receiveResult needs it to route the bind result to the
        // login screen.
        Intent bindIntent = shadowOf(harness.app).peekNextStartedActivity();
        BindPhoneActivity bind = harness.follow(BindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.et_phone_num)).setText(mobile);
        // The code button asks the server for a code, which waitForCode then reads from the
        // harness.
        bind.findViewById(R.id.tv_get_code).performClick();
        ((EditText) bind.findViewById(R.id.et_ver)).setText(waitForCode(mobile));
        bind.findViewById(R.id.tv_bind_phone).performClick();
        harness.waitFor("the bind", bind::isFinishing);
        // The bind screen must have finished with RESULT_OK; that result is passed to login by
        // hand, since the shadows deliver none.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, null);
        return login;
    }

    /** A city from the A-Z list, then one of its areas; the city leads the recent ones. */
    @Test
    public void chooseCityThenArea() {
        MainActivity main = harness.launchToMain();
        // Waits until the main screen has a location fix before using the order tab.
        harness.waitFor("a location fix", () -> main.latlng != null);
        main.findViewById(R.id.bb_order).performClick();
        TextView title = main.findViewById(R.id.tv_location);

        // A first start, with no recent cities: a typed and cleared search restores the list.
        DBHelper.getInstance().delete(LocationDao.tableName_temp, null, null, null);
        // The recent-cities table was just emptied, so this visit behaves as a first start.
        Intent request = openCity(main);
        CityActivity city = harness.start(CityActivity.class, request);
        ListView list = city.findViewById(R.id.listView);
        // row gives -1 until the city is loaded, so this waits until the city shows up at an
        // adapter position past 0.
        harness.waitFor("the A-Z list", () -> row(list, "上海") > 0);
        EditText typed = city.findViewById(R.id._et_search);
        // A typed letter filters the list; clearing the box must restore the whole A-Z list within
        // half a second.
        typed.setText("杭");
        typed.setText("");
        harness.idle(500);
        assertTrue(row(list, "上海") > 0);
        // performItemClick takes an adapter position, which is what row returns, so no row view is
        // needed.
        list.performItemClick(null, row(list, "上海"), 0);
        giveBack(main, request, city);
        assertEquals("上海", title.getText().toString());
        // The city id is kept in a static field of MainActivity, read here after the result has
        // been applied.
        assertEquals("310100", MainActivity.city_id);
        ListView bars = ((PullToRefreshListView) main.findViewById(R.id.list_net)).getRefreshableView();
        // The bar list must then hold exactly the one bar of this city.
        harness.waitFor("the net bars of 上海", () -> barNames(bars).equals(Arrays.asList("浦东电竞酒店")));

        request = openCity(main);
        city = harness.start(CityActivity.class, request);
        ListView list2 = city.findViewById(R.id.listView);
        // Now the header row names the city chosen before.
        harness.waitFor("the recent cities", () -> "当前城市:上海".equals(header(list2)));
        // The header view is built straight from the adapter, and its change-area button is
        // pressed.
        list2.getAdapter().getView(0, null, list2).findViewById(R.id.change_area).performClick();
        // The area grid is in the list once item 1 is named "!".
        harness.waitFor("the area grid", () -> "!".equals(((Location) list2.getAdapter().getItem(1)).getName()));
        GridView areas = list2.getAdapter().getView(1, null, list2).findViewById(R.id.grid_view);
        cell(areas, "浦东新区").performClick();
        giveBack(main, request, city);
        assertEquals("浦东新区", title.getText().toString());
        // Choosing an area sets the static area id, and the title shows the area instead of the
        // city.
        assertEquals("310115", MainActivity.area_id);

        request = openCity(main);
        city = harness.start(CityActivity.class, request);
        ListView list3 = city.findViewById(R.id.listView);
        harness.waitFor("the recent cities", () -> "当前城市:上海浦东新区".equals(header(list3)));
        // On this visit row 4 holds the recent-cities grid, and the city chosen first leads it.
        GridView recent = list3.getAdapter().getView(4, null, list3).findViewById(R.id.grid_view);
        assertEquals("上海", ((Location) recent.getAdapter().getItem(0)).getName());

        // A typed name lists the matching cities and areas; a tap picks one.
        EditText box = city.findViewById(R.id._et_search);
        box.setText("海淀");
        // The keyboard's search action runs the search for the typed name.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        harness.waitFor("the matches", () -> row(list3, "海淀区") > 0);
        // Picking a matched area returns it, just as a grid cell would.
        list3.performItemClick(null, row(list3, "海淀区"), 0);
        giveBack(main, request, city);
        assertEquals("110108", MainActivity.area_id);
    }

    /** Nickname, sex, head picture, games (at most 3) and who sees my posts. */
    @Test
    public void editProfile() throws Exception {
        MainActivity main = harness.launchToMain();
        // Logs in as this mobile through the harness instead of the login screen.
        harness.login("13500000004");
        main.findViewById(R.id.bb_mine).performClick();
        main.findViewById(R.id.mine_user_edit).performClick();
        UserInfoActivity info = harness.follow(UserInfoActivity.class);
        TextView shown = info.findViewById(R.id.tv_show_net);
        // The page has loaded once the post visibility setting shows its text.
        harness.waitFor("the page", () -> "向好友公开".equals(shown.getText().toString()));
        // A new user's nickname starts as the mobile.
        assertEquals("13500000004", ((TextView) info.findViewById(R.id.tv_nick_name)).getText().toString());

        info.findViewById(R.id.tv_nick_name).performClick();
        // The nickname editor is a dialog; the latest dialog shown is the one just opened.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content_)).setText("夜猫子");
        edit.findViewById(R.id.tv_choose).performClick();
        // Confirming saves the name on the server, which is checked from its record.
        harness.waitFor("the nickname", () -> "夜猫子".equals(serverUser("13500000004").getString("nickName")));
        info.findViewById(R.id.tv_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((RadioButton) sex.findViewById(R.id.rb_nv)).setChecked(true);
        sex.findViewById(R.id.btn_sure).performClick();
        // The second radio button is stored as sex 2, both in the app's user and on the server,
        // and is shown by its label.
        harness.waitFor("the sex", () -> "2".equals(NetBarConfig.getUser().sex));
        assertEquals("2", serverUser("13500000004").getString("sex"));
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());

        info.findViewById(R.id.img_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting).performClick();
        // The head picture goes through PickProxyActivity, which starts a gallery pick intent.
        PickProxyActivity proxy = harness.follow(PickProxyActivity.class);
        Intent pick = harness.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(info.getCacheDir(), "head.jpg");
        byte[] bytes = "a picture from the gallery".getBytes(StandardCharsets.UTF_8);
        Files.write(picked.toPath(), bytes);
        // The pick is answered with a small file written to the cache, as if the gallery had
        // returned it.
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        harness.waitFor("the upload", () -> NetBarConfig.getUser().headPic.contains("/pic/headPic_"));
        // The uploaded picture, read back from its URL, must match the written bytes exactly.
        assertArrayEquals(bytes, fetch(NetBarConfig.getUser().headPic));
        // The background: a long press on the header, then 相册 touched where the sheet shows it.
        info.findViewById(R.id.fr_head).performLongClick();
        // touchAt presses the entry at the place where the popup shows it.
        harness.touchAt(harness.popup().findViewById(R.id.tv_select_photo));
        proxy = harness.follow(PickProxyActivity.class);
        shadowOf(proxy).receiveResult(harness.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        harness.waitFor("the background", () -> NetBarConfig.getUser().bjPic.contains("/pic/bjPic_"));
        assertArrayEquals(bytes, fetch(NetBarConfig.getUser().bjPic));

        info.findViewById(R.id.mine_games).performClick();
        // The request is kept so that its result can be routed back to the info screen later.
        Intent gamesRequest = shadowOf(harness.app).peekNextStartedActivity();
        ChooseGamesActivity choose = harness.follow(ChooseGamesActivity.class);
        GridView grid = choose.findViewById(R.id.grid_view_game);
        // Cells 0 to 3 are tapped; the fourth would exceed three games, so it brings up the
        // reminder instead of being chosen.
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(null, i, i);
        }
        TextView remind = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("最多只能选择3个,请先取消一个再选吧", remind.getText().toString());
        // Tapping cell 2 again unchooses it, which leaves cells 0 and 1; the server stores them as
        // 1,2.
        grid.performItemClick(null, 2, 2);
        choose.findViewById(R.id.tv_confirm).performClick();
        harness.waitFor("the games", choose::isFinishing);
        assertEquals("1,2", serverUser("13500000004").getString("gameIds"));
        shadowOf(info).receiveResult(gamesRequest, Activity.RESULT_OK, null);
        GridView mine = info.findViewById(R.id.games_grid);
        // After the result, the info screen reloads and shows the two games.
        harness.waitFor("my games", () -> mine.getAdapter().getCount() == 2);

        info.findViewById(R.id.tv_show_net).performClick();
        Intent showRequest = shadowOf(harness.app).peekNextStartedActivity();
        ShowJurisdictionActivity show = harness.follow(ShowJurisdictionActivity.class);
        ((RadioButton) show.findViewById(R.id.rb_type3)).setChecked(true);
        show.findViewById(R.id.tv_confirm).performClick();
        harness.waitFor("the setting", show::isFinishing);
        assertEquals("3", serverUser("13500000004").getString("showJurisdiction"));
        // Here the show screen's own result intent is passed on, carrying the chosen setting.
        shadowOf(info).receiveResult(showRequest, Activity.RESULT_OK, shadowOf(show).getResultIntent());
        assertEquals("不公开", shown.getText().toString());
        info.findViewById(R.id.tv_show_net).performClick();
        // Reopening the setting passes the current choice as the type extra.
        assertEquals(3, harness.nextStarted().getIntExtra("type", 0));
    }

    /** A 6-digit pay password (repeats must match), then a new one after "forgot" with a code. */
    @Test
    public void setAndForgetPayPassword() throws Exception {
        MainActivity main = harness.launchToMain();
        harness.login("13500000005");
        // The pay screens open these routes.
        ActivityRouter.startSetPayPaswordActivity(main);
        SetPayPasswordActivity set = harness.follow(SetPayPasswordActivity.class);
        // The repeat differs in its last two digits, so the screen refuses with a toast and stays
        // open.
        setPayPassword(set, "123456", "123465");
        assertEquals("确认密码与原密码不同", ShadowToast.getTextOfLatestToast());
        setPayPassword(set, "123456", "123456");
        harness.waitFor("the password", set::isFinishing);
        // The server keeps the MD5 hex of the password, which md5 computes here the same way.
        assertEquals(md5("123456"), serverUser("13500000005").getString("payPassword"));
        assertEquals("1", NetBarConfig.getUser().getIsSetPayPassword());

        ActivityRouter.startForgetPayPwdActivity(main);
        ForgetPayPwdActivity forget = harness.follow(ForgetPayPwdActivity.class);
        // The forgot screen shows the mobile with its middle four digits masked.
        assertEquals("用手机号135****0005验证", ((TextView) forget.findViewById(R.id.tv_phone)).getText().toString());
        forget.findViewById(R.id.tv_get_code).performClick();
        ((EditText) forget.findViewById(R.id.et_ver)).setText(waitForCode("13500000005"));
        forget.findViewById(R.id.tv_confirm).performClick();
        harness.waitFor("the check", forget::isFinishing);
        // A correct code closes the forgot screen and opens the set screen again for the new
        // password.
        SetPayPasswordActivity reset = harness.follow(SetPayPasswordActivity.class);
        setPayPassword(reset, "654321", "654321");
        harness.waitFor("the new password", reset::isFinishing);
        assertEquals(md5("654321"), serverUser("13500000005").getString("payPassword"));
    }

    /** The agreement page from the login screen and from the settings. */
    @Test
    public void agreementFromLoginAndSettings() throws Exception {
        MainActivity main = harness.launchToMain();
        LoginActivity login = harness.start(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_agreement).performClick();
        String url = shadowOf((WebView) harness.follow(UserAgreementActivity.class).findViewById(R.id.webView))
                .getLastLoadedUrl();
        // The login screen opens the agreement at this fixed path on the host.
        assertEquals(AppConstants.HOST_NAME + "/user/user_agreement", url);

        main.findViewById(R.id.bb_mine).performClick();
        main.findViewById(R.id.mine_setting).performClick();
        harness.follow(SettingActivity.class).findViewById(R.id.setting_agreement).performClick();
        // From the settings, the same page is loaded.
        assertEquals(url, shadowOf((WebView) harness.follow(UserAgreementActivity.class).findViewById(R.id.webView))
                .getLastLoadedUrl());
    }

    private String waitForCode(String mobile) {
        // Polls until the harness has a code for this mobile, then reads it once more to return
        // it.
        harness.waitFor("the SMS code", () -> harness.smsCode(mobile) != null);
        return harness.smsCode(mobile);
    }

    /** Signs in through the sign-in stand-in's dialog with WeChat as the account name. */
    private void signIn(LoginActivity login, int button, String name) {
        // The platform button shows an alert dialog whose view is an EditText; the name typed
        // there is what the positive button submits.
        login.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A copy of the server's record of the user with that mobile. */
    private JSONObject serverUser(String mobile) {
        Store store = harness.server.getStore();
        synchronized (store) {
            // Locked like the other store reads; the copy does not follow later changes to the
            // record's own fields.
            return (JSONObject) store.find("users", "mobile", mobile).clone();
        }
    }

    /** Taps the title's city and returns the request it sent. */
    private Intent openCity(MainActivity main) {
        main.findViewById(R.id.tv_location).performClick();
        // The city screen is not run here; its starting intent is returned for the caller to start
        // and answer.
        return harness.nextStarted();
    }

    /** Hands the city screen's answer back to the main screen. */
    private void giveBack(MainActivity main, Intent request, CityActivity city) {
        // The city screen must have finished, having set its result, which is then handed to the
        // main screen with 300 ms to apply it.
        assertTrue(city.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        harness.idle(300);
    }

    private static int row(ListView list, String name) {
        // Returns the first adapter position whose Location has the name, or -1; every item must
        // be a Location.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((Location) adapter.getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> barNames(ListView bars) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bars.getAdapter().getCount(); i++) {
            // Items that are not NetBean, null included, are skipped, so header entries are not
            // counted.
            if (bars.getAdapter().getItem(i) instanceof NetBean) {
                names.add(((NetBean) bars.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    /** The "current city" text of the list's first row. */
    private static String header(ListView list) {
        // An empty list gives an empty string, so wait conditions can run before anything has
        // loaded.
        if (list.getAdapter().getCount() == 0) {
            return "";
        }
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_now)).getText().toString();
    }

    private static View cell(GridView grid, String text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_loc);
            if (text.equals(cell.getText().toString())) {
                return cell;
            }
        }
        // A missing cell fails the test, with the text in the message.
        throw new AssertionError("no cell " + text);
    }

    private static void setPayPassword(SetPayPasswordActivity screen, String password, String again) {
        ((EditText) screen.findViewById(R.id.et_pwd_new)).setText(password);
        ((EditText) screen.findViewById(R.id.et_pwd_new_again)).setText(again);
        screen.findViewById(R.id.tv_change).performClick();
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as positive; %032x restores the leading zeros
        // it would drop, giving 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole body at the URL and closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
