/*
 * Runs the net-bar flows of the app under Robolectric against the server held by Harness: the bar
 * list of an area, search, bar detail, map, combos, seat reservations with their payments, and the
 * user's collections and orders. Orders from another device are made by posting straight to the
 * server in buyAndPay and reserveAndPay. The app's own payments go through the confirm screens and
 * the pay-password popup. Screens the app starts are run explicitly: lastStarted drains the
 * started intents, and open starts the last one after checking its class. Every read or write of
 * the server's Store locks the store, and setUp clears MainActivity's static area ids.
 */
package com.hello.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.dream.base.widget.CommonTitleView;
import com.htrdit.seattable.SeatTable;
import com.htrdit.seattable.SeatTableModel;
import com.hello.octopus.Info.activity.NetBarEventsDetailActivity;
import com.hello.octopus.mall.activity.GoodsDetailActivity;
import com.hello.octopus.mine.activity.FoodOrderActivity;
import com.hello.octopus.mine.activity.FoodOrderDetailActivity;
import com.hello.octopus.mine.activity.MyFoodActivity;
import com.hello.octopus.mine.activity.MyWalletActivity;
import com.hello.octopus.mine.activity.SeatOrderActivity;
import com.hello.octopus.mine.activity.SeatOrderDetailActivity;
import com.hello.octopus.mine.bean.FoodOrder;
import com.amap.api.maps.model.LatLng;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.bean.Location;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.message.activity.MyFriendActivity;
import com.hello.octopus.order.OrderFragment;
import com.hello.octopus.order.activity.ApplyRefundActivity;
import com.hello.octopus.order.activity.ConfirmOrderActivity;
import com.hello.octopus.order.activity.ConfirmSeatOrderActivity;
import com.hello.octopus.order.activity.FoodsListsActivity;
import com.hello.octopus.order.activity.LocationActivity;
import com.hello.octopus.order.activity.MyCollectActivity;
import com.hello.octopus.order.activity.RulePlayerWebActivity;
import com.hello.octopus.order.activity.NetDetailActivity;
import com.hello.octopus.order.bean.NetBean;
import com.hello.octopus.order.bean.Tp;
import com.hello.octopus.order.fragment.OrderSeatsFragment;
import com.hello.octopus.order.activity.SearchActivity;
import com.hello.octopus.user.SetPayPasswordActivity;
import com.hello.octopus.utils.Codec;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.view.password.PasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Store;

/** The net-bar jobs. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Time of the last pay tap for each confirm screen class; it is static like the screens' own
     * guard, so the spacing holds from one test to the next.
     */
    private static final Map<Class<?>, Long> LAST_PAY_TAP = new HashMap<>();

    private Harness harness;
    private Store store;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
        // The server's data; every access below locks this object.
        store = harness.server.getStore();
        // As in a new process: no area chosen yet.
        MainActivity.city_id = null;
        // Both static ids are cleared before each test, so the bar tab starts with no area.
        MainActivity.area_id = null;
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void barTabListsTheAreaBarsNearestFirstAndTheCurrentOrderCard() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000061");
        // A pay password, a balance and an order for seat 101 paid from another device give the
        // tab a current order card.
        setPayPassword("123456");
        giveBalance(user, "20.00");
        JSONObject so = reserveAndPay(user, "123456", "101");

        harness.waitFor("a location fix", () -> main.latlng != null);
        main.findViewById(R.id.bb_order).performClick();
        OrderFragment tab = main.mOrderFragment;
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.list_net)).getRefreshableView();
        // Before an area is chosen, the list is ready once its first bar has a distance other than
        // 0, which takes the location fix.
        harness.waitFor("the first list with distances, nearest first", () -> rows(list) > 0 && !"0".equals(bar(list, 0).getMishu()));
        // chooseArea answers the city screen with this area, as a tap in it would.
        chooseArea(main, "110100", "110105", "朝阳区");
        harness.waitFor("the area's bars, nearest first", () -> rows(list) == 3 && "极速网咖".equals(bar(list, 0).getName()));
        assertEquals("星际电竞馆", bar(list, 1).getName());
        assertEquals("网鱼网咖(三里屯店)", bar(list, 2).getName());
        // The first data row sits after the header rows; its view is built from the adapter to
        // read the distance text.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("3.2km", ((TextView) first.findViewById(R.id.tv_net_distance)).getText().toString());

        // The banner of the area opens its bar.
        ViewGroup banner = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.bannerContainer);
        // The banner is filled later, and its pager needs at least two pages for the two presses
        // below.
        harness.waitFor("the area's banner", () -> banner.getChildCount() > 0 && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 1);
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        // Page 0 opens the detail of bar 1; page 1 starts a web screen whose URL is fetched
        // directly and checked for its text.
        pager.getChildAt(0).performClick();
        Intent detail = lastStarted();
        assertEquals(NetDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("barId"));
        pager.getChildAt(1).performClick();
        String page = Harness.get(lastStarted().getStringExtra("url"));
        assertTrue(page, page.contains("新用户首单立减"));

        // The current order card: the unlock code, then cancel.
        harness.waitFor("the current order card", () -> tab.ll_current_order.getVisibility() == View.VISIBLE);
        // The card's left button shows the unlock code dialog, whose six digits must be the
        // order's code on the server.
        tab.iv_left.performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertEquals(so.getString("soUnLockPwd"), unlockCode(unlock));
        unlock.findViewById(R.id.iv_cancle).performClick();
        // The right button asks to cancel; confirming removes the card, and the server records the
        // order with state -2.
        tab.getView().findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        harness.waitFor("the card to go", () -> tab.ll_current_order.getVisibility() == View.GONE);
        assertEquals("-2", seatOrder(so.getString("soId")).getString("soState"));
    }

    @Test
    public void searchByKeywordAndHotLabelAndCollectFromTheList() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000062");
        harness.waitFor("a location fix", () -> main.latlng != null);
        main.findViewById(R.id.bb_order).performClick();
        // The right icon of the order tab opens search.
        main.findViewById(R.id.order_right_img).performClick();
        SearchActivity search = open(SearchActivity.class);
        ViewGroup labels = (ViewGroup) search.findViewById(R.id.flowlayout);
        harness.waitFor("the hot labels", () -> labels.getChildCount() > 0);
        // The hot labels come from the server; the first is checked by its text.
        assertEquals("电竞", ((TextView) labels.getChildAt(0)).getText().toString());

        EditText key = (EditText) search.findViewById(R.id.nav_et_search);
        ListView list = (ListView) search.findViewById(R.id.list_search);
        key.setText("网咖");
        // The keyboard's search action starts the keyword search.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        harness.waitFor("the bars named so", () -> list.getAdapter().getCount() == 3);
        assertEquals("王府井网咖", bar(list, 0).getName());
        assertEquals("极速网咖", bar(list, 1).getName());

        // A hot label searches by its text and replaces the keyword results.
        labels.getChildAt(0).performClick();
        harness.waitFor("the bars with the label", () -> list.getAdapter().getCount() == 4);
        assertEquals("星际电竞馆", bar(list, 0).getName());
        assertEquals("浦东电竞酒店", bar(list, 3).getName());
        // The heart on the first row's built view collects that bar: its isCollection becomes 1
        // and the store lists bar 1 for the user.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_collect).performClick();
        harness.waitFor("the heart", () -> "1".equals(bar(list, 0).getIsCollection()));
        assertTrue(collected(user, "1"));

        key.setText("火星");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no matches empties the list and shows the empty view.
        harness.waitFor("no bars", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_order_empty).getVisibility());
    }

    @Test
    public void searchWithoutALocationFix() throws Exception {
        harness.launchToMain();
        // The user takes the location permission back; the main screen comes up without a fix.
        shadowOf(harness.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A new main screen started after the permission was taken back gets no fix.
        MainActivity main = harness.start(MainActivity.class, new Intent());
        harness.idle(500);
        main.findViewById(R.id.bb_order).performClick();
        main.findViewById(R.id.order_right_img).performClick();
        SearchActivity search = open(SearchActivity.class);
        EditText key = (EditText) search.findViewById(R.id.nav_et_search);
        key.setText("网咖");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.list_search);
        harness.waitFor("the bars named so", () -> list.getAdapter().getCount() == 3);
        // Without a fix, latlng stays null and the search still lists the bars, with distance 0.
        assertNull(main.latlng);
        assertEquals("0", bar(list, 0).getMishu());
    }

    @Test
    public void barDetailShowsPicturesAndLabelsAndCollectsCallsShares() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000063");
        NetDetailActivity detail = openBar(main, "星际电竞馆");
        assertEquals("北京市朝阳区朝阳门外大街18号", ((TextView) detail.findViewById(R.id.tv_net_loc)).getText().toString());
        // The detail shows two pictures and six labels, the last of which is checked by its text.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.listView_pics)).getAdapter().getItemCount());
        ViewGroup labels = (ViewGroup) detail.findViewById(R.id.ll_lable_content);
        assertEquals(6, labels.getChildCount());
        assertEquals("无烟区", ((TextView) labels.getChildAt(5)).getText().toString());

        // Collecting from the detail adds bar 1 to the user's collections on the server.
        detail.findViewById(R.id.img_collect).performClick();
        harness.waitFor("the collection", () -> collected(user, "1"));

        // With the call permission granted, confirming the call dialog starts ACTION_CALL to the
        // bar's number.
        shadowOf(harness.app).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.img_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Intent call = lastStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65880001", call.getDataString());

        // A tap above the entries closes the sheet; 好友 is touched where it shows.
        detail.findViewById(R.id.net_share).performClick();
        // Touching the area outside the entries closes the share sheet.
        harness.touchAt(harness.popup().findViewById(R.id.v_outArea));
        assertFalse(shadowOf(harness.app).getLatestPopupWindow().isShowing());
        detail.findViewById(R.id.net_share).performClick();
        // The friend entry starts the friend list with type 2, the bar id and a share URL, whose
        // page is fetched to check for the bar and its combo.
        harness.touchAt(harness.popup().findViewById(R.id.tv_friend));
        Intent share = lastStarted();
        assertEquals(MyFriendActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("2", share.getStringExtra("type"));
        assertEquals("1", share.getStringExtra("barId"));
        String page = Harness.get(share.getStringExtra("url"));
        assertTrue(page, page.contains("星际电竞馆") && page.contains("大厅畅玩3小时套餐"));

        // Shared to WeChat once: one 分享完成.
        detail.findViewById(R.id.net_share).performClick();
        // Counting toasts before the touch proves that exactly one toast follows it.
        int toasts = ShadowToast.shownToastCount();
        harness.touchAt(harness.popup().findViewById(R.id.tv_weixin));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void barMapAndTheMapAppsToGoThere() throws Exception {
        MainActivity main = harness.launchToMain();
        NetDetailActivity detail = openBar(main, "星际电竞馆");
        detail.findViewById(R.id.img_map).performClick();
        LocationActivity map = open(LocationActivity.class);
        assertEquals("星际电竞馆", ((TextView) map.findViewById(R.id.tv_net_name)).getText().toString());
        // The first marker of the map screen must be at the bar's coordinates, to within 1e-6
        // degrees.
        LatLng marker = ((MapView) map.findViewById(R.id.mapview)).getMap().getMapScreenMarkers().get(0).getPosition();
        assertEquals(39.92247, marker.latitude, 1e-6);
        assertEquals(116.447108, marker.longitude, 1e-6);

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Registering a package with the shadow package manager makes that map app count as
        // installed; the other app is labelled as not installed.
        shadowOf(harness.app.getPackageManager()).installPackage(gaode);
        // The go button shows a chooser popup of map apps.
        map.findViewById(R.id.img_go).performClick();
        View chooser = harness.popup();
        assertEquals("百度地图（未安装）", ((TextView) chooser.findViewById(R.id.tv_baidu_map)).getText().toString());
        harness.touchAt(chooser.findViewById(R.id.tv_gaode_map));
        Intent go = lastStarted();
        assertEquals("com.autonavi.minimap", go.getPackage());
        // The chosen app's intent targets its package and carries a route URI with the bar's
        // latitude as the destination.
        assertTrue(go.getDataString(), go.getDataString().startsWith("amapuri://route/plan/?") && go.getDataString().contains("dlat=39.92247"));
    }

    @Test
    public void comboListsOfTheBarAndOfTheRegionOfTheOrderInUse() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000065");
        setPayPassword("123456");
        giveBalance(user, "20.00");
        JSONObject so = reserveAndPay(user, "123456", "101");
        // The user unlocks the seat at the bar and buys a combo there.
        synchronized (store) {
            seatOrder(so.getString("soId")).fluentPut("soState", "2").put("soMachineTime", String.valueOf(System.currentTimeMillis()));
        }
        // A combo of the bar is bought and paid from another device.
        buyAndPay(user, "123456", "3");
        openBar(main, "星际电竞馆");
        // orderFoodsFragement is a static field of NetDetailActivity; its recycler lists the bar's
        // combos.
        RecyclerView combos = (RecyclerView) NetDetailActivity.orderFoodsFragement.getView().findViewById(R.id.recyclerView_quyu);
        harness.waitFor("the bar's combos", () -> combos.getAdapter().getItemCount() == 3);
        assertEquals("畅玩3小时", ((TextView) rowOf(combos, 0).findViewById(R.id.tv_food_name)).getText().toString());

        // The card of the order in use calls the staff, and its "my combos" leads to the region's combos.
        harness.waitFor("the order in use", () -> main.mOrderFragment.ll_current_order.getVisibility() == View.VISIBLE);
        // On an order in use, the card's left button calls the staff after a confirmation, and the
        // call stored on the server names the order's seat, A01.
        main.mOrderFragment.iv_left.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        harness.waitFor("the call", () -> "呼叫成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (store) {
            assertEquals("A01", store.list("barCalls").getJSONObject(0).getString("seatNos"));
        }
        // The right button opens the combos bought for this order, and from there the region's
        // combo list.
        main.mOrderFragment.getView().findViewById(R.id.iv_right).performClick();
        MyFoodActivity mine = open(MyFoodActivity.class);
        ListView bought = ((PullToRefreshListView) mine.findViewById(R.id.list_my_food)).getRefreshableView();
        harness.waitFor("the order's combos", () -> rows(bought) == 1);
        assertEquals("泡面加肠", ((FoodOrder) bought.getAdapter().getItem(bought.getHeaderViewsCount())).getTpoTpTitle());
        mine.findViewById(R.id.tv_order_food).performClick();
        FoodsListsActivity region = open(FoodsListsActivity.class);
        ListView list = (ListView) region.findViewById(R.id.list_foods);
        harness.waitFor("the region's combos", () -> list.getAdapter().getCount() == 2);
        // Item 1 of the region list is the combo bought above.
        assertEquals("泡面加肠", ((Tp) list.getAdapter().getItem(1)).getTpName());
    }

    @Test
    public void buyAComboWithTheBalance() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000066");
        setPayPassword("123456");
        giveBalance(user, "100.00");
        ConfirmOrderActivity confirm = confirmCombo(main);
        // The confirm screen shows the server balance in brackets, and the combo totals 30.
        harness.waitFor("the balance", () -> "(100.00鱼豆)".equals(text(confirm, R.id.tv_my_balance)));
        assertEquals("总计 ：30鱼豆", text(confirm, R.id.pay_all));
        ((CheckBox) confirm.findViewById(R.id.iv_choose)).setChecked(true);
        // The checkbox chooses paying from the balance; payPopup then waits for the password
        // popup.
        payPopup(confirm);

        // A wrong password gives a toast, clears the password view (no digit entered, first box
        // empty) and leaves the balance alone.
        typePayPassword("111111");
        harness.waitFor("the wrong password", () -> "支付密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, PasswordView.currentIndex);
        assertEquals("", PasswordView.tvList[0].getText().toString());
        assertEquals("100.00", balance(user));

        typePayPassword("123456");
        // The right password pays: the order's state becomes 1, and 100.00 less 30 leaves 70.00.
        harness.waitFor("the payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject tpo = lastOrder("tpOrders");
        assertEquals("1", tpo.getString("tpoState"));
        assertEquals("70.00", balance(user));
        Dialog code = ShadowDialog.getLatestDialog();
        // The unlock code dialog shows the combo order's code; closing it finishes the confirm
        // screen.
        assertEquals(tpo.getString("tpoUnLockPwd"), unlockCode(code));
        code.findViewById(R.id.iv_cancle).performClick();
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void aComboAboveTheBalanceOffersTheWallet() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000067");
        setPayPassword("123456");
        // 10.00 is below the 30 total.
        giveBalance(user, "10.00");
        ConfirmOrderActivity confirm = confirmCombo(main);
        harness.waitFor("the balance", () -> "(10.00鱼豆)".equals(text(confirm, R.id.tv_my_balance)));
        ((CheckBox) confirm.findViewById(R.id.iv_choose)).setChecked(true);
        // tapPay is used because no password popup comes; a dialog about the balance appears
        // instead.
        tapPay(confirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("余额不足", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Its confirm button opens the wallet with inType 2, and no combo order is in the store.
        dialog.findViewById(R.id.btn_sure).performClick();
        Intent wallet = lastStarted();
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("2", wallet.getStringExtra("inType"));
        synchronized (store) {
            assertTrue(store.list("tpOrders").isEmpty());
        }
    }

    @Test
    public void cancellingTheComboPaymentCancelsTheOrder() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000068");
        setPayPassword("123456");
        giveBalance(user, "100.00");
        ConfirmOrderActivity confirm = confirmCombo(main);
        harness.waitFor("the balance", () -> "(100.00鱼豆)".equals(text(confirm, R.id.tv_my_balance)));
        ((CheckBox) confirm.findViewById(R.id.iv_choose)).setChecked(true);
        payPopup(confirm);
        // The popup's cancel icon asks first, and confirming cancels the order: the screen closes
        // with a toast, the state is -1 and nothing is charged.
        DialogHelper.passwordView.getCancelImageView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        harness.waitFor("the cancel", confirm::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", lastOrder("tpOrders").getString("tpoState"));
        assertEquals("100.00", balance(user));
    }

    @Test
    public void chooseSeatsOfOneRegionAndTheCheckRefusesAHeldSeat() throws Exception {
        MainActivity main = harness.launchToMain();
        harness.login("13800000069");
        // seatMap has already chosen A01; A02 is in the same region, so two seats are chosen at
        // that region's price.
        SeatTable seats = seatMap(openBar(main, "星际电竞馆"));
        assertTrue(seats.clickSeat("A02"));
        assertEquals(2, OrderSeatsFragment.nums.size());
        assertEquals("单价：8鱼豆/小时", NetDetailActivity.tv_regionPrice.getText().toString());

        // B01 is refused with a toast, and the selection and price stay as they were.
        seats.clickSeat("B01");
        assertEquals("请选择同一区域的座位", ShadowToast.getTextOfLatestToast());
        assertEquals(2, OrderSeatsFragment.nums.size());
        assertEquals("单价：8鱼豆/小时", NetDetailActivity.tv_regionPrice.getText().toString());

        // Meanwhile another user reserves A02.
        assertEquals("0", harness.post("/rs/bar_seat_reserve", "barId", "1", "userId", "2101", "price", "2", "minutes", "30",
                "seatJson", "[{\"seatId\":\"102\",\"seatNo\":\"A02\"}]").getString("code"));
        // Drains earlier intents, so that nextStarted below shows whether the order button started
        // anything.
        lastStarted();
        NetDetailActivity.viewPager.findViewById(R.id.tv_order_seat).performClick();
        // The app's check before confirming finds A02 held by the other user and refuses, starting
        // no screen.
        harness.waitFor("the check", () -> "机位号为A02的机器已被锁定，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(harness.nextStarted());
    }

    @Test
    public void reserveSeatsAndPayWithTheBalance() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000070");
        setPayPassword("123456");
        giveBalance(user, "50.00");
        // confirmSeats chooses A01 and A02 and waits for the base fee of 4.
        ConfirmSeatOrderActivity confirm = confirmSeats(main);
        // One press of add raises the fee to 8 and the time to 1.0 hour.
        confirm.findViewById(R.id.iv_add).performClick();
        assertEquals("8鱼豆", text(confirm, R.id.tv_money));
        assertEquals("1.0小时", text(confirm, R.id.tv_minute));
        harness.waitFor("the balance", () -> "(50.00鱼豆)".equals(text(confirm, R.id.tv_my_balance)));
        ((CheckBox) confirm.findViewById(R.id.iv_choose)).setChecked(true);
        payPopup(confirm);
        // Pressing pay has already made the order and locked seat 101 (state 1) before any
        // password is typed.
        JSONObject so = lastOrder("seatOrders");
        assertEquals("1", seat("101").getString("state"));

        typePayPassword("123456");
        harness.waitFor("the payment", confirm::isFinishing);
        // so is the stored record itself, so it shows the state set by the payment.
        assertEquals("1", so.getString("soState"));
        // After payment both seats read 4, and 50.00 less the fee of 8 leaves 42.00.
        assertEquals("4", seat("101").getString("state"));
        assertEquals("4", seat("102").getString("state"));
        assertEquals("42.00", balance(user));
        // Paying finishes the confirm screen and starts the order detail.
        SeatOrderDetailActivity detail = open(SeatOrderDetailActivity.class);
        assertEquals(so.getString("soOrderNo"), text(detail, R.id.tv_order_no));
        assertEquals("预留时间：1.0小时   8鱼豆", text(detail, R.id.tv_left_time));
    }

    @Test
    public void leavingTheSeatConfirmationBeforePayingUnlocksTheSeats() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000071");
        setPayPassword("123456");
        giveBalance(user, "50.00");
        ConfirmSeatOrderActivity confirm = confirmSeats(main);
        harness.waitFor("the balance", () -> "(50.00鱼豆)".equals(text(confirm, R.id.tv_my_balance)));
        ((CheckBox) confirm.findViewById(R.id.iv_choose)).setChecked(true);
        payPopup(confirm);
        assertEquals("1", seat("102").getString("state"));

        // Going back before paying asks first; confirming frees both seats (state 0), marks the
        // order -1 and charges nothing.
        confirm.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        harness.waitFor("the unlock", confirm::isFinishing);
        assertEquals("0", seat("101").getString("state"));
        assertEquals("0", seat("102").getString("state"));
        assertEquals("-1", lastOrder("seatOrders").getString("soState"));
        assertEquals("50.00", balance(user));
    }

    @Test
    public void cancellingTheSeatPaymentFreesTheSeatsForANewReservation() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000076");
        setPayPassword("123456");
        giveBalance(user, "50.00");
        ConfirmSeatOrderActivity confirm = confirmSeats(main);
        ((CheckBox) confirm.findViewById(R.id.iv_choose)).setChecked(true);
        payPopup(confirm);
        // Cancelling from the popup frees the seats, as leaving the screen does.
        DialogHelper.passwordView.getCancelImageView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        harness.waitFor("the cancel", confirm::isFinishing);
        assertEquals("-1", lastOrder("seatOrders").getString("soState"));
        assertEquals("0", seat("101").getString("state"));

        // Back on the seat map, the same seats can be reserved again.
        lastStarted();
        // Without choosing seats again, the order button now passes the check and starts a new
        // confirm screen.
        NetDetailActivity.viewPager.findViewById(R.id.tv_order_seat).performClick();
        harness.waitFor("the check", () -> shadowOf(harness.app).peekNextStartedActivity() != null);
        assertEquals(ConfirmSeatOrderActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void myCollectionsOfPlayersAndBars() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000072");
        // Bars 1 and 4 are collected through the server's endpoint, and a player collection is
        // added to the store directly.
        harness.post("/rs/collect_or_cancel_bar", "userId", user.userId, "barId", "1");
        harness.post("/rs/collect_or_cancel_bar", "userId", user.userId, "barId", "4");
        synchronized (store) {
            store.list("playerCollections").add(new JSONObject().fluentPut("userId", user.userId).fluentPut("accompanyId", "1"));
        }
        main.findViewById(R.id.bb_mine).performClick();
        main.findViewById(R.id.mine_netbar_favorite).performClick();
        MyCollectActivity collect = open(MyCollectActivity.class);
        ViewPager pager = (ViewPager) collect.findViewById(R.id.container_collect);
        // Page 0 of the pager lists players and page 1 lists bars; rows are built from the
        // adapters.
        RecyclerView players = (RecyclerView) page(pager, 0).findViewById(R.id.rv_net);
        harness.waitFor("the players", () -> players.getAdapter().getItemCount() == 1);
        assertEquals("小鹿", ((TextView) rowOf(players, 0).findViewById(R.id.lg_commodity_name)).getText().toString());

        // The bars tab is chosen before its page is read.
        collect.findViewById(R.id.tv_collect_net).performClick();
        RecyclerView bars = (RecyclerView) page(pager, 1).findViewById(R.id.rv_net);
        harness.waitFor("the bars", () -> bars.getAdapter().getItemCount() == 2);
        View first = rowOf(bars, 0);
        assertEquals("星际电竞馆", ((TextView) first.findViewById(R.id.tv_net_name)).getText().toString());
        // The heart of a collected row cancels it: the row goes, a toast confirms, and only bar 4
        // stays collected.
        first.findViewById(R.id.img_collect).performClick();
        harness.waitFor("the row to go", () -> bars.getAdapter().getItemCount() == 1);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(collected(user, "1"));
        assertTrue(collected(user, "4"));
    }

    @Test
    public void mySeatOrdersCurrentAndHistoryDetailAndCancel() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000073");
        setPayPassword("123456");
        giveBalance(user, "20.00");
        // An older order for seat 103 is paid and cancelled, then the current one for 101 is paid,
        // so the history holds the old one.
        JSONObject old = reserveAndPay(user, "123456", "103");
        harness.post("/rs/cancel_seat_re_order", "soId", old.getString("soId"));
        JSONObject so = reserveAndPay(user, "123456", "101");

        SeatOrderActivity orders = openSeatOrders(main);
        // currentBookFragment is a static field; its view holds the current order card.
        View current = SeatOrderActivity.currentBookFragment.getView();
        harness.waitFor("the current order", () -> current.findViewById(R.id.ll_current_order).getVisibility() == View.VISIBLE);
        assertEquals("星际电竞馆", ((TextView) current.findViewById(R.id.tv_net_name)).getText().toString());
        assertEquals("解锁上机", ((TextView) current.findViewById(R.id.tv_left)).getText().toString());
        ListView history = historyList(orders);
        // Only the cancelled older order is history, while the newer one is current.
        harness.waitFor("the history", () -> rows(history) == 1);

        // The card opens the order detail, with the order's number, price and its one seat, A01.
        current.findViewById(R.id.ll_current_order).performClick();
        SeatOrderDetailActivity detail = open(SeatOrderDetailActivity.class);
        assertEquals(so.getString("soOrderNo"), text(detail, R.id.tv_order_no));
        assertEquals(so.getString("soPrice"), text(detail, R.id.tv_order_money));
        GridView seats = (GridView) detail.findViewById(R.id.gv_seats);
        assertEquals(1, seats.getAdapter().getCount());
        assertEquals("A01", ((SeatTableModel.ResultBean.SeatsBean) seats.getAdapter().getItem(0)).getSeatNo());
        // Cancelling from the detail sets the order's state to -2.
        detail.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        harness.waitFor("the cancel", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-2", seatOrder(so.getString("soId")).getString("soState"));

        // Reopened, the current tab shows its empty view and the history lists both orders.
        SeatOrderActivity again = openSeatOrders(main);
        View none = SeatOrderActivity.currentBookFragment.getView();
        harness.waitFor("no current order", () -> none.findViewById(R.id.common_empty_view).getVisibility() == View.VISIBLE);
        ListView both = historyList(again);
        harness.waitFor("both in the history", () -> rows(both) == 2);
    }

    @Test
    public void myComboOrdersByStateAndARefund() throws Exception {
        MainActivity main = harness.launchToMain();
        User user = harness.login("13800000074");
        setPayPassword("123456");
        giveBalance(user, "100.00");
        // Two combos are bought and paid from another device: first combo 1, then combo 3.
        JSONObject first = buyAndPay(user, "123456", "1");
        JSONObject second = buyAndPay(user, "123456", "3");

        FoodOrderActivity orders = openComboOrders(main);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.seat_order_container);
        ListView unused = comboList(pager, 0);
        harness.waitFor("the unused combos", () -> rows(unused) == 2);
        // The unused tab lists the newer order first.
        assertEquals(second.getString("tpoId"), ((FoodOrder) unused.getAdapter().getItem(unused.getHeaderViewsCount())).getTpoId());
        // The second data row is the first order; tapping it opens that order's detail.
        unused.performItemClick(null, unused.getHeaderViewsCount() + 1, 0);
        FoodOrderDetailActivity detail = open(FoodOrderDetailActivity.class);
        assertEquals(first.getString("tpoOrderNo"), text(detail, R.id.tv_order_no));

        // A refund is asked for the first data row, the second order, with the second reason; the
        // server then records state -2 and that reason.
        unused.getAdapter().getView(unused.getHeaderViewsCount(), null, unused).findViewById(R.id.tv_apply_refund).performClick();
        ApplyRefundActivity refund = open(ApplyRefundActivity.class);
        refund.findViewById(R.id.tv_two).performClick();
        refund.findViewById(R.id.btn_apply).performClick();
        // The refund screen finishes once the server accepts.
        harness.waitFor("the refund", refund::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        synchronized (store) {
            JSONObject tpo = store.find("tpOrders", "tpoId", second.getString("tpoId"));
            assertEquals("-2", tpo.getString("tpoState"));
            assertEquals("买多了/买错了", tpo.getString("refundReason"));
        }

        FoodOrderActivity again = openComboOrders(main);
        ViewPager tabs = (ViewPager) again.findViewById(R.id.seat_order_container);
        ListView stillUnused = comboList(tabs, 0);
        harness.waitFor("one unused combo", () -> rows(stillUnused) == 1);
        // The refund tab is page 2 of the pager, and the unused tab keeps one order.
        again.findViewById(R.id.sd_refund).performClick();
        ListView refunds = comboList(tabs, 2);
        harness.waitFor("the refunding combo", () -> rows(refunds) == 1);
        assertEquals("-2", ((FoodOrder) refunds.getAdapter().getItem(refunds.getHeaderViewsCount())).getTpoState());
    }

    @Test
    public void ruleAndGuidePagesLoad() throws Exception {
        MainActivity main = harness.launchToMain();
        harness.login("13800000075");
        main.findViewById(R.id.bb_mine).performClick();
        main.findViewById(R.id.mine_player_apply).performClick();
        RulePlayerWebActivity rule = open(RulePlayerWebActivity.class);
        String url = shadowOf((WebView) rule.findViewById(R.id.web_rule)).getLastLoadedUrl();
        // Only the start of the URL is compared, so the value of its sign parameter is not
        // checked.
        assertTrue(url, url.startsWith(AppConstants.HOST_NAME + "/common/fishRule?gId=1&sign="));
        // Opened from the apply entry, the agree button shows; opened from the player's guide
        // below, it is hidden.
        assertEquals(View.VISIBLE, rule.findViewById(R.id.tv_agree).getVisibility());

        // The player detail is started directly with bundle 1.
        GoodsDetailActivity player = harness.start(GoodsDetailActivity.class, new Intent().putExtra("bundle", "1"));
        harness.idle(500);
        titleRightIcon(player).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_player_rule).performClick();
        RulePlayerWebActivity guide = open(RulePlayerWebActivity.class);
        String guideUrl = shadowOf((WebView) guide.findViewById(R.id.web_rule)).getLastLoadedUrl();
        assertTrue(guideUrl, guideUrl.startsWith(AppConstants.HOST_NAME + "/common/accompanyUseGuide?gId=1&sign="));
        assertEquals(View.GONE, guide.findViewById(R.id.tv_agree).getVisibility());
    }

    // ---- helpers ----

    /** The six digits an unlock code dialog shows. */
    private static String unlockCode(Dialog dialog) {
        StringBuilder code = new StringBuilder();
        // The digit boxes are read in order, so the code keeps its digit order.
        for (int id : new int[]{R.id.psw1, R.id.psw2, R.id.psw3, R.id.psw4, R.id.psw5, R.id.psw6}) {
            code.append(((TextView) dialog.findViewById(id)).getText());
        }
        return code.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String balance(User user) {
        synchronized (store) {
            // The balance string the server holds for the user.
            return store.find("users", "userId", user.userId).getString("balance");
        }
    }

    private JSONObject seat(String id) {
        synchronized (store) {
            // The record as stored, not a copy, so a seat or order read early shows later changes,
            // which reserveSeatsAndPayWithTheBalance relies on.
            return store.find("barSeats", "id", id);
        }
    }

    private JSONObject lastOrder(String list) {
        synchronized (store) {
            // The last entry of the named list; an empty list makes the index -1 and the call
            // throws.
            return store.list(list).getJSONObject(store.list(list).size() - 1);
        }
    }

    /** A row of a recycler list, made and bound by its adapter. */
    @SuppressWarnings("unchecked")
    private static View rowOf(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is created and bound, so the row exists even if the recycler has laid out
        // none; it is not a view on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The view of a pager's page (its fragment). */
    private static View page(ViewPager pager, int position) {
        // Assumes a FragmentPagerAdapter; any other adapter type makes the cast throw.
        return ((Fragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position)).getView();
    }

    /**
     * Taps "pay now". The two confirm screens ignore a tap that comes within 3 s of the last one
     * they took (the guard is static, so it spans tests): a user's next tap comes later.
     */
    private static void tapPay(Activity confirm) throws InterruptedException {
        Long last = LAST_PAY_TAP.get(confirm.getClass());
        // For example, a last tap at 10,000 ms and a current time of 11,000 ms give a wait of
        // 2,100 ms; the extra 100 ms keeps clear of the 3 s edge. With no earlier tap there is no
        // wait.
        long wait = last == null ? 0 : last + 3100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        LAST_PAY_TAP.put(confirm.getClass(), System.currentTimeMillis());
        confirm.findViewById(R.id.tv_pay_now).performClick();
    }

    /** Taps "pay now" and waits for the order and its pay password popup. */
    private void payPopup(Activity confirm) throws InterruptedException {
        // The popup from before the tap is kept, so the wait ends only on a new popup, not on one
        // left from an earlier payment.
        PopupWindow before = DialogHelper.mPop;
        tapPay(confirm);
        harness.waitFor("the pay password popup", () -> DialogHelper.mPop != before && DialogHelper.mPop.isShowing());
    }

    /** Taps the digits on the pay password popup's keypad. */
    private void typePayPassword(String digits) {
        for (char digit : digits.toCharArray()) {
            // Each key is found by its text in the popup and pressed; a missing, disabled or
            // listener-less key fails the assertion.
            assertTrue(clickText(DialogHelper.mPop.getContentView(), String.valueOf(digit)));
        }
        // A short idle lets the app react to the last digit.
        harness.idle(100);
    }

    private static boolean clickText(View view, String text) {
        // Searches depth-first for the first enabled TextView, buttons included, whose text is
        // exactly the digit. performClick is true only when a click listener ran; otherwise the
        // search goes on.
        if (view instanceof TextView && view.isEnabled() && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The bar's combos tab, the first combo's "buy", its detail's "buy now": the confirm screen. */
    private ConfirmOrderActivity confirmCombo(MainActivity main) {
        openBar(main, "星际电竞馆");
        RecyclerView combos = (RecyclerView) NetDetailActivity.orderFoodsFragement.getView().findViewById(R.id.recyclerView_quyu);
        // The combos load after the detail opens, so this waits before building the first row.
        harness.waitFor("the bar's combos", () -> combos.getAdapter().getItemCount() > 0);
        rowOf(combos, 0).findViewById(R.id.tv_buy).performClick();
        NetBarEventsDetailActivity combo = open(NetBarEventsDetailActivity.class);
        assertEquals("大厅畅玩3小时套餐", text(combo, R.id.tv_title));
        combo.findViewById(R.id.buy_now).performClick();
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class);
        // Returns only after the balance text has taken its loaded form, ending in the unit and
        // bracket.
        harness.waitFor("the balance", () -> text(confirm, R.id.tv_my_balance).endsWith("鱼豆)"));
        return confirm;
    }

    /** The bar's seat map, with A01 tapped once the seats are there. */
    private SeatTable seatMap(NetDetailActivity detail) {
        detail.findViewById(R.id.tv_orderseats).performClick();
        SeatTable seats = (SeatTable) NetDetailActivity.viewPager.findViewById(R.id.seatTableView);
        // The wait repeats clickSeat until it succeeds, and that call is also the tap on A01.
        harness.waitFor("the seats", () -> seats.clickSeat("A01"));
        return seats;
    }

    /** A01 and A02 of the first bar chosen, checked and confirmed: the seat confirm screen. */
    private ConfirmSeatOrderActivity confirmSeats(MainActivity main) {
        SeatTable seats = seatMap(openBar(main, "星际电竞馆"));
        seats.clickSeat("A02");
        // Drains earlier intents so the wait below sees only what the order button starts.
        lastStarted();
        NetDetailActivity.viewPager.findViewById(R.id.tv_order_seat).performClick();
        harness.waitFor("the check", () -> shadowOf(harness.app).peekNextStartedActivity() != null);
        ConfirmSeatOrderActivity confirm = open(ConfirmSeatOrderActivity.class);
        // Two seats at the base time cost 4 before any change.
        harness.waitFor("the fee", () -> "4鱼豆".equals(text(confirm, R.id.tv_money)));
        harness.waitFor("the balance", () -> text(confirm, R.id.tv_my_balance).endsWith("鱼豆)"));
        return confirm;
    }

    private SeatOrderActivity openSeatOrders(MainActivity main) {
        main.findViewById(R.id.bb_mine).performClick();
        main.findViewById(R.id.mine_order_seat).performClick();
        return open(SeatOrderActivity.class);
    }

    private static ListView historyList(SeatOrderActivity orders) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.seat_order_container);
        // The history list is on page 1 of the pager.
        return ((PullToRefreshListView) page(pager, 1).findViewById(R.id.list_history_order)).getRefreshableView();
    }

    private FoodOrderActivity openComboOrders(MainActivity main) {
        main.findViewById(R.id.bb_mine).performClick();
        main.findViewById(R.id.mine_order_package).performClick();
        return open(FoodOrderActivity.class);
    }

    private static ListView comboList(ViewPager pager, int tab) {
        // Tab 0 holds unused combos and tab 2 holds refunds, as the tests use them.
        return ((PullToRefreshListView) page(pager, tab).findViewById(R.id.list_my_food)).getRefreshableView();
    }

    /** The right icon of a screen's title bar. */
    private static View titleRightIcon(Activity activity) {
        CommonTitleView title = find(activity.getWindow().getDecorView(), CommonTitleView.class);
        View icon = null;
        // Keeps the last visible ImageView child in child order; null when the title has none.
        for (int i = 0; i < title.getChildCount(); i++) {
            if (title.getChildAt(i) instanceof ImageView && title.getChildAt(i).getVisibility() == View.VISIBLE) {
                icon = title.getChildAt(i);
            }
        }
        return icon;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, starting with view itself; null when no view of that type exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Another device of the user buys the combo and pays it: the order as the server answered. */
    private JSONObject buyAndPay(User user, String password, String tpId) throws Exception {
        JSONObject tp;
        synchronized (store) {
            tp = store.find("barTps", "tpId", tpId);
        }
        // /rs/buy_tp makes the order; /common/balancePay with type 2 pays it with the MD5 hex of
        // the password and must answer code 0.
        JSONObject tpo = harness.post("/rs/buy_tp", "userId", user.userId, "barId", tp.getString("barId"), "tpId", tpId)
                .getJSONObject("result").getJSONObject("tpOrder");
        assertEquals("0", harness.post("/common/balancePay", "userId", user.userId, "type", "2",
                "payPassword", Codec.hexMD5(password), "typeId", tpo.getString("tpoId")).getString("code"));
        return tpo;
    }

    /** Starts the screen the app asked for last. */
    private <T extends Activity> T open(Class<T> expected) {
        // Drains all started intents and starts the last one; no intent, or one for another class,
        // fails the test.
        Intent intent = lastStarted();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return harness.start(expected, intent);
    }

    /** Opens a bar of 朝阳区 from the net-bar tab's list. */
    private NetDetailActivity openBar(MainActivity main, String name) {
        main.findViewById(R.id.bb_order).performClick();
        // The bar list always shows the same area, so its three bars are known.
        chooseArea(main, "110100", "110105", "朝阳区");
        ListView list = ((PullToRefreshListView) main.mOrderFragment.getView().findViewById(R.id.list_net)).getRefreshableView();
        harness.waitFor("the area's bars", () -> rows(list) == 3);
        for (int row = 0; row < rows(list); row++) {
            // Every row with the name is pressed; open then takes the last intent started.
            if (bar(list, row).getName().equals(name)) {
                list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
            }
        }
        NetDetailActivity detail = open(NetDetailActivity.class);
        // Waits until the detail has loaded this bar's name.
        harness.waitFor("the bar", () -> name.equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        return detail;
    }

    private boolean collected(User user, String barId) {
        synchronized (store) {
            // True when any collection pairs this user with the bar.
            for (Object o : store.list("barCollections")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("userId").equals(user.userId) && c.getString("barId").equals(barId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The intent the app started last (earlier ones are dropped). */
    private Intent lastStarted() {
        Intent last = null;
        // Reads the queue until nextStarted gives null; null when nothing was started.
        for (Intent next = harness.nextStarted(); next != null; next = harness.nextStarted()) {
            last = next;
        }
        return last;
    }

    /** The data rows of a list (without its header and footer rows). */
    private static int rows(ListView list) {
        // For example, 5 adapter items with 1 header and 1 footer give 3 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static NetBean bar(ListView list, int row) {
        // Row 0 is the first item after the header rows.
        return (NetBean) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    /** Sets the pay password through the app's own screen (route setpaypwd). */
    private void setPayPassword(String password) {
        SetPayPasswordActivity screen = harness.start(SetPayPasswordActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_pwd_new)).setText(password);
        ((EditText) screen.findViewById(R.id.et_pwd_new_again)).setText(password);
        screen.findViewById(R.id.tv_change).performClick();
        // Waits until the set screen has finished, once the password was accepted.
        harness.waitFor("the pay password", screen::isFinishing);
    }

    /** The backend gives the user a balance. */
    private void giveBalance(User user, String balance) {
        synchronized (store) {
            // Written straight into the server's user record.
            store.find("users", "userId", user.userId).put("balance", balance);
        }
    }

    private JSONObject seatOrder(String soId) {
        synchronized (store) {
            return store.find("seatOrders", "soId", soId);
        }
    }

    /** The city screen hands the main screen the chosen area, as it does when an area is tapped. */
    private void chooseArea(MainActivity main, String cityId, String areaId, String areaName) {
        main.findViewById(R.id.tv_location).performClick();
        // The city screen's intent is taken but never started; a Location built here answers it
        // with RESULT_OK. The city name is always 北京, whatever ids are passed.
        Intent city = harness.nextStarted();
        Location loc = new Location();
        loc.setName("北京");
        loc.setCity_id(cityId);
        loc.setArea_id(areaId);
        loc.setAreaName(areaName);
        shadowOf(main).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("loc", loc));
    }

    /** Another device of the user reserves the seats (1 unit) and pays them: the order as the server answered. */
    private JSONObject reserveAndPay(User user, String password, String... seatIds) throws Exception {
        StringBuilder seatJson = new StringBuilder("[");
        String barId = null;
        for (String id : seatIds) {
            JSONObject seat;
            synchronized (store) {
                seat = store.find("barSeats", "id", id);
            }
            // barId ends up as the last seat's bar, so all the seats are booked at that bar.
            barId = seat.getString("barId");
            // The comma goes in only after the first entry, giving for example
            // [{"seatId":"101","seatNo":"A01"},{"seatId":"102","seatNo":"A02"}].
            seatJson.append(seatJson.length() > 1 ? "," : "").append("{\"seatId\":\"").append(id)
                    .append("\",\"seatNo\":\"").append(seat.getString("seatNo")).append("\"}");
        }
        JSONObject srtp = harness.post("/common/retain_time_price", "barId", barId).getJSONObject("result").getJSONObject("srtp");
        // The bar's retain price times the seat count: a price of 2 with two seats posts 4.
        // Minutes is the retain time as the server gave it.
        String price = String.valueOf(srtp.getIntValue("price") * seatIds.length);
        JSONObject so = harness.post("/rs/bar_seat_reserve", "barId", barId, "userId", user.userId, "price", price,
                "minutes", srtp.getString("time"), "seatJson", seatJson.append("]").toString())
                .getJSONObject("result").getJSONObject("seatOrder");
        // Paid from the balance with type 3 and the MD5 hex of the password; the server must
        // answer code 0.
        assertEquals("0", harness.post("/common/balancePay", "userId", user.userId, "type", "3",
                "payPassword", Codec.hexMD5(password), "typeId", so.getString("soId")).getString("code"));
        return so;
    }
}
