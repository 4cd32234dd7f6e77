// Backend replacement (not an SDK): the players mall (/ts/banner, /st/*), service orders, addresses,
// player applications, reports, other users' pages and settings, and the goods (mall) orders.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Players are users with userType "2"; each has an accompany record in data "accompanies"
 * (accompanyId, userId, age, autograph, labelIds, images, services [{serviceCategoryId, price,
 * durationUnit}], lon, lat, authentication, popularity). Service categories (with mode 1 online,
 * 2 offline) are in "serviceCategories", labels in "playerLabels". State kept here:
 * "playerCollections" {userId, accompanyId}, "accompanyOrders", "addresses", "playerApplications",
 * "reports", "blacks" {userId, blackUserId}, "goodsOrders" (coOrderState "0" unpaid, "1" to ship,
 * "2" shipped, "3" received, "-1" cancelled).
 */
public class MallApi {

    static final int PAGE_SIZE = 5;

    private final Store store;
    private final UserApi users;

    public MallApi(Store store) {
        this.store = store;
        this.users = new UserApi(store);
    }

    public void register(Router r) {
        r.add("/ts/banner", this::banners);
        r.add("/ts/banner_detail", this::bannerPage);
        r.add("/st/hotBaby", this::hot);
        r.add("/st/2.0/search", this::search);
        r.add("/st/searchAll", this::searchAll);
        r.add("/st/get/preferenceSetting", this::preferenceSetting);
        r.add("/st/2.0/trainerDetails", this::detail);
        r.add("/st/getChatDetails", this::chatDetails);
        r.add("/st/collectOrCancel", this::collectOrCancel);
        r.add("/st/share/sister", this::sharePage);
        r.add("/st/trainerApply", this::apply);
        r.add("/accompanyOrder/2.0/create", this::createOrder);
        r.add("/user/receciving_addresss", this::addresses);
        r.add("/user/default_receciving_addresss", this::defaultAddress);
        r.add("/user/save_receciving_addresss", req -> saveAddress(req, false));
        r.add("/user/edit_receciving_addresss", req -> saveAddress(req, true));
        r.add("/user/delete_receiving_address", this::deleteAddress);
        r.add("/common/report", this::reportPlayer);
        r.add("/nm/report_good_friend", this::reportUser);
        r.add("/nm/other_home_page", this::otherHomePage);
        r.add("/nm/black_list", this::blackList);
        r.add("/nm/update_friend_remark", this::friendRemark);
        r.add("/nm/delete_friend", this::deleteFriend);
        r.add("/user/my_co_order", this::goodsOrders);
        r.add("/sm/co_order_detail", this::goodsOrderDetail);
        r.add("/sm/confirm_receipt", req -> moveGoodsOrder(req, "2", "3", "订单不是待收货状态"));
        r.add("/sm/cancel_pay_co_order", req -> moveGoodsOrder(req, "0", "-1", "只能取消未付款的订单"));
    }

    // ---------------------------------------------------------------- players

    JSONObject accompany(String accompanyId) {
        return store.find("accompanies", "accompanyId", accompanyId);
    }

    private static List<String> ids(String commaList) {
        List<String> out = new ArrayList<String>();
        if (commaList != null) {
            for (String s : commaList.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** The names of the ids in list key, joined with ",". */
    private String names(String key, String idField, String nameField, String commaIds) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids(commaIds)) {
            JSONObject o = store.find(key, idField, id);
            if (o != null) {
                sb.append(sb.length() > 0 ? "," : "").append(o.getString(nameField));
            }
        }
        return sb.toString();
    }

    private JSONObject category(String serviceCategoryId) {
        return store.find("serviceCategories", "serviceCategoryId", serviceCategoryId);
    }

    /** Metres between two lon/lat points. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Metres from the request's myLon/myLat, or -1 when the request has no location. */
    private static double distanceFrom(Req req, JSONObject acc) {
        double lon = number(req.get("myLon"));
        double lat = number(req.get("myLat"));
        if (lon == 0 && lat == 0) {
            return -1;
        }
        return distance(lon, lat, acc.getDoubleValue("lon"), acc.getDoubleValue("lat"));
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** mall.bean.PlayerBean. */
    private JSONObject playerBean(JSONObject acc, Req req) {
        JSONObject u = users.user(acc.getString("userId"));
        JSONObject p = new JSONObject(true);
        p.put("accompanyId", acc.getString("accompanyId"));
        p.put("userId", u.getString("userId"));
        p.put("appUserId", u.getString("appUserId"));
        p.put("nickName", u.getString("nickName"));
        p.put("headPic", req.url(u.getString("headPic")));
        p.put("sex", u.getString("sex"));
        p.put("age", acc.getString("age"));
        p.put("autograph", acc.getString("autograph"));
        p.put("labelIds", acc.getString("labelIds"));
        p.put("labels", names("playerLabels", "labelId", "name", acc.getString("labelIds")));
        p.put("gameIds", u.getString("gameIds"));
        p.put("gameNames", u.getString("gameNames"));
        p.put("authentication", acc.getString("authentication"));
        double d = distanceFrom(req, acc);
        p.put("distances", d < 0 ? "" : String.valueOf(Math.round(d)));
        return p;
    }

    private JSONArray page(List<JSONObject> all, Req req) {
        int page = (int) Math.max(0, number(req.get("page")));
        JSONArray out = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            out.add(playerBean(all.get(i), req));
        }
        return out;
    }

    Resp banners(Req req) {
        JSONArray banners = new JSONArray();
        for (Object o : store.list("playerBanners")) {
            JSONObject b = (JSONObject) o;
            JSONObject j = new JSONObject(true);
            j.put("bannerImage", req.url(b.getString("image")));
            j.put("bannerUrl", req.url("/ts/banner_detail?bannerId=" + b.getString("bannerId")));
            banners.add(j);
        }
        return Resp.ok(Resp.result("banners", banners));
    }

    Resp bannerPage(Req req) {
        JSONObject b = store.find("playerBanners", "bannerId", req.get("bannerId"));
        return b == null ? Resp.html(UserApi.page("活动", "活动已结束"))
                : Resp.html(UserApi.page(b.getString("title"), b.getString("content")));
    }

    /** How often a player was collected and ordered, plus the seeded popularity. */
    private int heat(JSONObject acc) {
        int n = acc.getIntValue("popularity");
        String id = acc.getString("accompanyId");
        for (Object o : store.list("playerCollections")) {
            n += id.equals(((JSONObject) o).getString("accompanyId")) ? 1 : 0;
        }
        for (Object o : store.list("accompanyOrders")) {
            n += id.equals(((JSONObject) o).getString("accompanyId")) ? 1 : 0;
        }
        return n;
    }

    /** result.hotBabys: the five players with the most heat. */
    Resp hot(Req req) {
        List<JSONObject> all = players();
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return heat(b) - heat(a);
            }
        });
        JSONArray hot = new JSONArray();
        for (int i = 0; i < Math.min(5, all.size()); i++) {
            hot.add(playerBean(all.get(i), req));
        }
        return Resp.ok(Resp.result("hotBabys", hot));
    }

    private List<JSONObject> players() {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Object o : store.list("accompanies")) {
            JSONObject acc = (JSONObject) o;
            JSONObject u = users.user(acc.getString("userId"));
            if (u != null && "2".equals(u.getString("userType"))) {
                all.add(acc);
            }
        }
        return all;
    }

    private boolean offers(JSONObject acc, String mode) {
        for (Object o : acc.getJSONArray("services")) {
            JSONObject c = category(((JSONObject) o).getString("serviceCategoryId"));
            if (c != null && mode.equals(c.getString("mode"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyOf(List<String> wanted, List<String> has) {
        return wanted.isEmpty() || !Collections.disjoint(wanted, has);
    }

    /**
     * result.sts: players of the sex ("0" any), offering services of the mode ("0" any), playing
     * one of the games (names, "不限" any) and with one of the labels (ids, "0" any), nearest first.
     */
    Resp search(final Req req) {
        String sex = req.get("sex");
        String mode = req.get("mode");
        List<String> games = ids(req.get("gameIds"));
        games.remove("不限");
        List<String> labels = ids(req.get("labelIds"));
        labels.remove("0");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject acc : players()) {
            JSONObject u = users.user(acc.getString("userId"));
            if ((sex == null || "0".equals(sex) || sex.equals(u.getString("sex")))
                    && (mode == null || "0".equals(mode) || offers(acc, mode))
                    && anyOf(games, ids(u.getString("gameNames")))
                    && anyOf(labels, ids(acc.getString("labelIds")))) {
                found.add(acc);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Double.compare(distanceFrom(req, a), distanceFrom(req, b));
                return c != 0 ? c : a.getIntValue("accompanyId") - b.getIntValue("accompanyId");
            }
        });
        return Resp.ok(Resp.result("sts", page(found, req)));
    }

    /** result.sts: players whose nickname contains the word or whose ID is the word. */
    Resp searchAll(Req req) {
        String word = req.get("searchAll") == null ? "" : req.get("searchAll").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject acc : players()) {
            JSONObject u = users.user(acc.getString("userId"));
            if (!word.isEmpty() && (u.getString("nickName").contains(word) || word.equals(u.getString("appUserId")))) {
                found.add(acc);
            }
        }
        return Resp.ok(Resp.result("sts", page(found, req)));
    }

    /** result.games[{gameId, name}], result.labels[{labelId, name}] (ids as numbers). */
    Resp preferenceSetting(Req req) {
        JSONArray games = new JSONArray();
        for (Object o : store.list("games")) {
            JSONObject g = new JSONObject(true);
            g.put("gameId", ((JSONObject) o).getIntValue("gameId"));
            g.put("name", ((JSONObject) o).getString("gameName"));
            games.add(g);
        }
        JSONObject r = Resp.result("games", games);
        r.put("labels", store.list("playerLabels"));
        return Resp.ok(r);
    }

    private boolean collected(String userId, String accompanyId) {
        return collection(userId, accompanyId) != null;
    }

    private JSONObject collection(String userId, String accompanyId) {
        for (Object o : store.list("playerCollections")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("userId").equals(userId) && c.getString("accompanyId").equals(accompanyId)) {
                return c;
            }
        }
        return null;
    }

    /** mall.bean.PlayerDetailBean of the player, isCollection for viewerId. */
    private JSONObject detailJson(JSONObject acc, String viewerId, Req req) {
        JSONObject u = users.user(acc.getString("userId"));
        JSONObject d = new JSONObject(true);
        d.put("accompanyId", acc.getIntValue("accompanyId"));
        d.put("userId", u.getString("userId"));
        d.put("accompanyUserIdIdEn", u.getString("userIdEn"));
        d.put("userType", u.getString("userType"));
        d.put("nickName", u.getString("nickName"));
        d.put("headPic", req.url(u.getString("headPic")));
        d.put("sex", u.getString("sex"));
        d.put("age", acc.getString("age"));
        d.put("labels", names("playerLabels", "labelId", "name", acc.getString("labelIds")));
        d.put("isCollection", collected(viewerId, acc.getString("accompanyId")) ? "1" : "0");
        JSONArray images = new JSONArray();
        for (Object o : acc.getJSONArray("images")) {
            images.add(Resp.result("filePath", req.url((String) o)));
        }
        d.put("accompanyImages", images);
        JSONArray services = new JSONArray();
        for (Object o : acc.getJSONArray("services")) {
            JSONObject s = (JSONObject) o;
            JSONObject c = category(s.getString("serviceCategoryId"));
            JSONObject j = new JSONObject(true);
            j.put("serviceCategoryId", s.getString("serviceCategoryId"));
            j.put("name", c.getString("serviceCategoryName"));
            j.put("mode", c.getIntValue("mode"));
            j.put("price", s.getString("price"));
            j.put("durationUnit", s.getString("durationUnit"));
            services.add(j);
        }
        d.put("serviceCategorys", services);
        return d;
    }

    Resp detail(Req req) {
        JSONObject acc = accompany(req.get("accompanyId"));
        if (acc == null) {
            return Resp.fail("1", "陪玩不存在");
        }
        return Resp.ok(detailJson(acc, req.get("userId"), req));
    }

    /** By userId or IM id: a player's detail, else {userType, userId}. */
    Resp chatDetails(Req req) {
        String id = req.get("userId");
        JSONObject u = users.user(id);
        if (u == null) {
            u = store.find("users", "userIdEn", id);
        }
        if (u == null) {
            return Resp.fail("1", "用户不存在");
        }
        JSONObject acc = store.find("accompanies", "userId", u.getString("userId"));
        if ("2".equals(u.getString("userType")) && acc != null) {
            return Resp.ok(detailJson(acc, null, req));
        }
        JSONObject r = Resp.result("userType", u.getString("userType"));
        r.put("userId", u.getString("userId"));
        return Resp.ok(r);
    }

    /** Collects the player, or uncollects one already collected; result.isCollection. */
    Resp collectOrCancel(Req req) {
        String userId = req.get("userId");
        String accompanyId = req.get("accompanyId");
        if (users.user(userId) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (accompany(accompanyId) == null) {
            return Resp.fail("1", "陪玩不存在");
        }
        JSONObject c = collection(userId, accompanyId);
        if (c != null) {
            store.list("playerCollections").remove(c);
        } else {
            c = new JSONObject(true);
            c.put("userId", userId);
            c.put("accompanyId", accompanyId);
            c.put("time", System.currentTimeMillis());
            store.list("playerCollections").add(c);
        }
        return Resp.ok(Resp.result("isCollection", collected(userId, accompanyId) ? "1" : "0"));
    }

    /** The page a shared player link opens. */
    Resp sharePage(Req req) {
        JSONObject acc = accompany(req.get("accompanyId"));
        if (acc == null) {
            return Resp.html(UserApi.page("陪玩宝贝", "该陪玩不存在"));
        }
        JSONObject d = detailJson(acc, null, req);
        StringBuilder body = new StringBuilder();
        body.append(d.getString("age")).append("岁 · ").append(d.getString("labels")).append("<br>");
        for (Object o : d.getJSONArray("accompanyImages")) {
            body.append("<img width=\"120\" src=\"").append(((JSONObject) o).getString("filePath")).append("\">");
        }
        for (Object o : d.getJSONArray("serviceCategorys")) {
            JSONObject s = (JSONObject) o;
            body.append("<br>").append(s.getString("name")).append(" ").append(s.getString("price")).append("鱼豆");
        }
        return Resp.html(UserApi.page(d.getString("nickName") + "--陪玩宝贝在等您哦", body.toString()));
    }

    /** Keeps the application of a user who is not a player yet and has none waiting. */
    Resp apply(Req req) {
        JSONObject u = users.user(req.get("userId"));
        if (u == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if ("2".equals(u.getString("userType"))) {
            return Resp.fail("1", "您已经是陪玩");
        }
        String mobile = req.get("mobile");
        if (empty(req.get("name")) || empty(req.get("location")) || empty(req.get("wxOrQQ"))
                || mobile == null || !mobile.matches(store.data.getString("mobileRegular"))) {
            return Resp.fail("1", "请填写正确的申请信息");
        }
        for (Object o : store.list("playerApplications")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("userId").equals(u.getString("userId")) && "0".equals(a.getString("state"))) {
                return Resp.fail("1", "您的申请正在审核中");
            }
        }
        JSONObject a = new JSONObject(true);
        for (String k : Arrays.asList("userId", "name", "location", "mobile", "wxOrQQ")) {
            a.put(k, req.get(k));
        }
        a.put("state", "0");
        a.put("time", System.currentTimeMillis());
        store.list("playerApplications").add(a);
        return Resp.ok();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---------------------------------------------------------------- service orders

    /**
     * Creates a service order and pays it from the balance at once (ConfirmGoodsOrderActivity):
     * userId, accompanyId, serviceCategoryId, serviceHours, raId (offline services),
     * serviceLocation, payPassword (MD5). Codes: "2" wrong password, "3" no such service, "4" too
     * little balance, "5" no address.
     */
    Resp createOrder(Req req) {
        JSONObject u = users.user(req.get("userId"));
        if (u == null) {
            return Resp.fail("1000", "请重新登录");
        }
        String pwd = u.getString("payPassword");
        if (pwd == null || !pwd.equalsIgnoreCase(req.get("payPassword"))) {
            return Resp.fail("2", "支付密码错误");
        }
        JSONObject acc = accompany(req.get("accompanyId"));
        JSONObject service = null;
        if (acc != null) {
            for (Object o : acc.getJSONArray("services")) {
                if (((JSONObject) o).getString("serviceCategoryId").equals(req.get("serviceCategoryId"))) {
                    service = (JSONObject) o;
                }
            }
        }
        int hours = (int) number(req.get("serviceHours"));
        if (service == null || hours < 1) {
            return Resp.fail("3", "该服务不存在");
        }
        JSONObject category = category(service.getString("serviceCategoryId"));
        JSONObject address = null;
        if ("2".equals(category.getString("mode"))) {
            address = store.find("addresses", "raId", req.get("raId"));
            if (address == null || !address.getString("userId").equals(u.getString("userId"))) {
                return Resp.fail("5", "请选择服务地址");
            }
        }
        BigDecimal total = new BigDecimal(service.getString("price")).multiply(new BigDecimal(hours));
        BigDecimal balance = new BigDecimal(u.getString("balance"));
        if (balance.compareTo(total) < 0) {
            return Resp.fail("4", "余额不足");
        }
        MineApi.credit(store, u, "陪玩订单支付", category.getString("serviceCategoryName"), total.negate());
        JSONObject player = users.user(acc.getString("userId"));
        JSONObject o = new JSONObject(true);
        o.put("serviceCategoryOrderId", String.valueOf(store.list("accompanyOrders").size() + 1));
        o.put("userId", u.getString("userId"));
        o.put("accompanyId", acc.getString("accompanyId"));
        o.put("accompanyUserId", player.getString("userId"));
        o.put("serviceCategoryId", service.getString("serviceCategoryId"));
        o.put("serviceCategoryName", category.getString("serviceCategoryName"));
        o.put("mode", category.getString("mode"));
        o.put("price", service.getString("price"));
        o.put("durationUnit", service.getString("durationUnit"));
        o.put("serviceHours", String.valueOf(hours));
        o.put("totalFee", total.stripTrailingZeros().toPlainString());
        o.put("raId", address == null ? "" : address.getString("raId"));
        o.put("serviceLocation", address == null ? "" : address.getString("raAreaAddress") + address.getString("raAddress"));
        o.put("orderStatus", "1");
        o.put("buttonStatus", "0");
        o.put("serviceStartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        o.put("createDate", String.valueOf(System.currentTimeMillis()));
        store.list("accompanyOrders").add(o);
        MessagesApi.notify(store, player, "2", "10_1", o.getString("serviceCategoryOrderId"), "新的陪玩订单",
                u.getString("nickName") + "下了" + hours + "小时的" + category.getString("serviceCategoryName") + "订单");
        return Resp.ok(Resp.result("order", o));
    }

    // ---------------------------------------------------------------- addresses

    private List<JSONObject> addressesOf(String userId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : store.list("addresses")) {
            if (((JSONObject) o).getString("userId").equals(userId)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** An address as the app reads it (AddressBean). */
    private static JSONObject ra(JSONObject a) {
        JSONObject r = new JSONObject(true);
        r.putAll(a);
        r.remove("userId");
        return r;
    }

    /** result.ras: the user's addresses, the default first. */
    Resp addresses(Req req) {
        if (users.user(req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        JSONArray ras = new JSONArray();
        for (JSONObject a : addressesOf(req.get("userId"))) {
            if ("1".equals(a.getString("raIsDefault"))) {
                ras.add(0, ra(a));
            } else {
                ras.add(ra(a));
            }
        }
        return Resp.ok(Resp.result("ras", ras));
    }

    Resp defaultAddress(Req req) {
        for (JSONObject a : addressesOf(req.get("userId"))) {
            if ("1".equals(a.getString("raIsDefault"))) {
                return Resp.ok(Resp.result("ra", ra(a)));
            }
        }
        return Resp.fail("1", "还没有默认地址");
    }

    /** Saves a new address or edits raId: name, mobile, areaAddress, address, isDefault; result.ra. */
    Resp saveAddress(Req req, boolean edit) {
        String userId = req.get("userId");
        if (users.user(userId) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        String mobile = req.get("mobile");
        if (empty(req.get("name")) || empty(req.get("areaAddress")) || empty(req.get("address"))
                || mobile == null || !mobile.matches(store.data.getString("mobileRegular"))) {
            return Resp.fail("1", "请填写完整正确的地址");
        }
        List<JSONObject> mine = addressesOf(userId);
        JSONObject a;
        if (edit) {
            a = store.find("addresses", "raId", req.get("raId"));
            if (a == null || !mine.contains(a)) {
                return Resp.fail("1", "地址不存在");
            }
        } else {
            int n = store.data.getIntValue("nextAddressId");
            store.data.put("nextAddressId", n + 1);
            a = new JSONObject(true);
            a.put("raId", String.valueOf(n));
            a.put("userId", userId);
            store.list("addresses").add(a);
        }
        a.put("raName", req.get("name").trim());
        a.put("raMobile", mobile);
        a.put("raAreaAddress", req.get("areaAddress").trim());
        a.put("raAddress", req.get("address").trim());
        boolean makeDefault = "1".equals(req.get("isDefault")) || (!edit && mine.isEmpty());
        if (makeDefault) {
            for (JSONObject o : mine) {
                o.put("raIsDefault", "2");
            }
        }
        a.put("raIsDefault", makeDefault ? "1" : edit ? a.getString("raIsDefault") : "2");
        return Resp.ok(Resp.result("ra", ra(a)));
    }

    /** Deletes the user's address; a deleted default passes to the first one left. */
    Resp deleteAddress(Req req) {
        JSONObject a = store.find("addresses", "raId", req.get("raId"));
        if (a == null || !a.getString("userId").equals(req.get("userId"))) {
            return Resp.fail("1", "地址不存在");
        }
        store.list("addresses").remove(a);
        List<JSONObject> left = addressesOf(req.get("userId"));
        if ("1".equals(a.getString("raIsDefault")) && !left.isEmpty()) {
            left.get(0).put("raIsDefault", "1");
        }
        return Resp.ok();
    }

    // ---------------------------------------------------------------- reports

    /** Keeps the report with its uploaded files (request0.. parts) under /pic/. */
    private Resp report(Req req, String kind, String reporter, String reported, String type) {
        if (users.user(reporter) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        JSONObject r = new JSONObject(true);
        r.put("kind", kind);
        r.put("reportUserId", reporter);
        r.put("reportedUserId", reported);
        r.put("type", type);
        r.put("reportContent", req.get("reportContent"));
        JSONArray files = new JSONArray();
        for (Map.Entry<String, Req.Part> e : req.files.entrySet()) {
            String name = "report_" + (store.list("reports").size() + 1) + "_" + e.getKey() + ".jpg";
            store.files.put(name, e.getValue().data);
            files.add("/pic/" + name);
        }
        r.put("files", files);
        r.put("time", System.currentTimeMillis());
        store.list("reports").add(r);
        return Resp.ok();
    }

    /** A player report: accompanyReportType "1".."6" ("6" other needs a reason), typeId the accompanyId. */
    Resp reportPlayer(Req req) {
        JSONObject acc = accompany(req.get("typeId"));
        String type = req.get("accompanyReportType");
        if (acc == null || type == null || !type.matches("[1-6]")) {
            return Resp.fail("1", "举报信息有误");
        }
        if ("6".equals(type) && empty(req.get("reportContent"))) {
            return Resp.fail("1", "举报理由不能为空");
        }
        return report(req, "player", req.get("reportUserId"), acc.getString("userId"), type);
    }

    Resp reportUser(Req req) {
        if (users.user(req.get("userId2")) == null || empty(req.get("reportContent"))) {
            return Resp.fail("1", "举报信息有误");
        }
        return report(req, "user", req.get("userId"), req.get("userId2"), "");
    }

    // ---------------------------------------------------------------- other users

    private boolean blacked(String userId, String blackUserId) {
        return black(userId, blackUserId) != null;
    }

    private JSONObject black(String userId, String blackUserId) {
        for (Object o : store.list("blacks")) {
            JSONObject b = (JSONObject) o;
            if (b.getString("userId").equals(userId) && b.getString("blackUserId").equals(blackUserId)) {
                return b;
            }
        }
        return null;
    }

    /**
     * result.userInfo (person.bean.OtherPerson, relationship and remark as seen by userId1),
     * result.blackState ("1" userId1 blacklisted userId2, "2" the other way, "3" both) and
     * result.games (the games userId2 plays).
     */
    Resp otherHomePage(Req req) {
        String me = req.get("userId1");
        JSONObject u = users.user(req.get("userId2"));
        if (u == null) {
            return Resp.fail("1", "用户不存在");
        }
        String other = u.getString("userId");
        JSONObject info = new JSONObject(true);
        info.put("userId", other);
        info.put("userIdEn", u.getString("userIdEn"));
        info.put("nickName", u.getString("nickName"));
        info.put("headPic", req.url(u.getString("headPic")));
        info.put("bjPic", req.url(u.getString("bjPic")));
        info.put("sex", u.getString("sex"));
        info.put("identity", "2".equals(u.getString("userType")) ? "1" : "0");
        JSONObject acc = store.find("accompanies", "userId", other);
        info.put("recentState", acc != null ? acc.getString("autograph") : "");
        info.put("useBZYhours", u.getString("useBZYhours"));
        StringBuilder pics = new StringBuilder();
        for (String p : u.getString("dyPics") == null ? new String[0] : u.getString("dyPics").split(";")) {
            if (!p.isEmpty()) {
                pics.append(pics.length() > 0 ? ";" : "").append(req.url(p));
            }
        }
        info.put("dyPics", pics.toString());
        JSONObject f = me == null || me.isEmpty() ? null : MessagesApi.friendship(store, me, other);
        JSONObject remarks = f == null ? null : f.getJSONObject("remarkNames");
        info.put("relationship", f == null ? "0" : MessagesApi.relationship(store, me, other));
        info.put("fsId", f == null ? "" : f.getString("fsId"));
        info.put("friendRemarkName", remarks == null ? "" : remarks.getString(me));
        JSONObject r = Resp.result("userInfo", info);
        r.put("blackState", String.valueOf((blacked(me, other) ? 1 : 0) + (blacked(other, me) ? 2 : 0)));
        List<String> ids = ids(u.getString("gameIds"));
        JSONArray games = new JSONArray();
        for (Object o : store.list("games")) {
            JSONObject g = (JSONObject) o;
            if (ids.contains(g.getString("gameId"))) {
                JSONObject j = new JSONObject(true);
                j.putAll(g);
                j.put("gamePic_Dark", req.url(g.getString("gamePic_Dark")));
                j.put("gamePic_Bright", req.url(g.getString("gamePic_Bright")));
                j.put("isHave", "1");
                j.put("isSelect", "1");
                games.add(j);
            }
        }
        r.put("games", games);
        return Resp.ok(r);
    }

    /** isBlack "1" puts userId2 on userId1's blacklist, "0" takes it off. */
    Resp blackList(Req req) {
        String me = req.get("userId1");
        String other = req.get("userId2");
        if (users.user(me) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (users.user(other) == null || other.equals(me)) {
            return Resp.fail("1", "用户不存在");
        }
        JSONObject b = black(me, other);
        if ("1".equals(req.get("isBlack")) && b == null) {
            b = new JSONObject(true);
            b.put("userId", me);
            b.put("blackUserId", other);
            store.list("blacks").add(b);
        } else if ("0".equals(req.get("isBlack")) && b != null) {
            store.list("blacks").remove(b);
        }
        return Resp.ok();
    }

    /** The friendship of two users who are friends (MessagesApi's "friendships"), or null. */
    private JSONObject friendship(String a, String b) {
        JSONObject f = a == null || b == null ? null : MessagesApi.friendship(store, a, b);
        return f != null && "3".equals(f.getString("state")) ? f : null;
    }

    /** The name userId1 gives the friend userId2 (kept in the friendship's remarkNames). */
    Resp friendRemark(Req req) {
        JSONObject f = friendship(req.get("userId1"), req.get("userId2"));
        String name = req.get("remarkName");
        if (f == null) {
            return Resp.fail("1", "你们还不是好友");
        }
        if (empty(name)) {
            return Resp.fail("1", "备注不能为空");
        }
        JSONObject remarks = f.getJSONObject("remarkNames");
        if (remarks == null) {
            remarks = new JSONObject(true);
            f.put("remarkNames", remarks);
        }
        remarks.put(req.get("userId1"), name.trim());
        return Resp.ok();
    }

    Resp deleteFriend(Req req) {
        JSONObject f = friendship(req.get("userId"), req.get("userId2"));
        if (f == null) {
            return Resp.fail("1", "你们还不是好友");
        }
        store.list("friendships").remove(f);
        return Resp.ok();
    }

    // ---------------------------------------------------------------- goods (mall) orders

    /** result.cos: the user's goods orders in that state, newest first, paged by 10. */
    Resp goodsOrders(Req req) {
        String userId = req.get("userId");
        if (users.user(userId) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("goodsOrders")) {
            JSONObject g = (JSONObject) o;
            if (g.getString("coOrderUserId").equals(userId) && g.getString("coOrderState").equals(req.get("state"))) {
                found.add(0, g);
            }
        }
        int page = (int) Math.max(0, number(req.get("page")));
        JSONArray cos = new JSONArray();
        for (int i = page * 10; i < Math.min(found.size(), page * 10 + 10); i++) {
            JSONObject g = found.get(i);
            JSONObject co = goods(g.getString("coOrderCoId"), req);
            JSONObject j = new JSONObject(true);
            j.put("coOrderId", g.getString("coOrderId"));
            j.put("cName", co.getString("coName"));
            j.put("cCoverPic", co.getString("coCoverPic"));
            j.put("cPrice", co.getString("coPrice"));
            j.put("cCount", g.getString("cCount"));
            j.put("orderState", g.getString("coOrderState"));
            for (String k : Arrays.asList("cCustomerServiceUserId", "cCustomerServiceUserIdEn",
                    "cCustomerServiceNickName", "cCustomerServiceHeadPic")) {
                j.put(k, co.getString(k));
            }
            cos.add(j);
        }
        return Resp.ok(Resp.result("cos", cos));
    }

    /** The goods as the app reads it (GoodsBean), with its customer service user. */
    private JSONObject goods(String coId, Req req) {
        JSONObject co = new JSONObject(true);
        co.putAll(store.find("goods", "coId", coId));
        co.put("coCoverPic", req.url(co.getString("coCoverPic")));
        JSONObject cs = users.user(co.getString("cCustomerServiceUserId"));
        if (cs != null) {
            co.put("cCustomerServiceUserIdEn", cs.getString("userIdEn"));
            co.put("cCustomerServiceNickName", cs.getString("nickName"));
            co.put("cCustomerServiceHeadPic", req.url(cs.getString("headPic")));
        }
        return co;
    }

    /** result.ra, result.coOrder, result.co. */
    Resp goodsOrderDetail(Req req) {
        JSONObject g = store.find("goodsOrders", "coOrderId", req.get("coOrderId"));
        if (g == null) {
            return Resp.fail("1", "订单不存在");
        }
        JSONObject a = store.find("addresses", "raId", g.getString("coOrderRaId"));
        JSONObject r = Resp.result("ra", a == null ? new JSONObject() : ra(a));
        r.put("coOrder", g);
        r.put("co", goods(g.getString("coOrderCoId"), req));
        return Resp.ok(r);
    }

    private Resp moveGoodsOrder(Req req, String from, String to, String wrongState) {
        JSONObject g = store.find("goodsOrders", "coOrderId", req.get("coOrderId"));
        if (g == null) {
            return Resp.fail("1", "订单不存在");
        }
        if (!from.equals(g.getString("coOrderState"))) {
            return Resp.fail("1", wrongState);
        }
        g.put("coOrderState", to);
        return Resp.ok();
    }
}
