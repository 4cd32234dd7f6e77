// Backend replacement (not an SDK): the net-bar endpoints (bars, seats, combos, seat and combo
// orders, collections, balance payment) and the pages the bar screens load.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Bars (seed "bars" with their regions, retain price and pictures), seats ("barSeats": state "0"
 * free, "1" held by an unpaid order, "4" reserved; soId the order holding it), combos ("barTps"),
 * banners ("barBanners"), and what users make of them: "seatOrders", "tpOrders",
 * "barCollections", "barCalls"; balance payments go through MineApi.credit, which writes the bill.
 */
public class BarsApi {

    private static final int PAGE_SIZE = 10;
    /** An unpaid seat order holds its seats this long (the confirm screen's countdown). */
    private static final long HOLD_MILLIS = 3 * 60 * 1000L;

    /** An order kind /common/balancePay can pay, by its type (see payables). */
    public interface Payable {
        /** The user's unpaid order typeId, or null. */
        JSONObject unpaid(String typeId, String userId);

        /** The order's price. */
        String price(JSONObject order);

        /** Marks the order paid; returns the title of the bill. */
        String paid(JSONObject order);
    }

    private final Store store;
    private final UserApi users;
    private final Random random = new Random();
    /** What balancePay pays by type: "1" match sign-ups, "2" combo orders, "3" seat orders. */
    private final Map<String, Payable> payables = new HashMap<String, Payable>();

    public BarsApi(Store store) {
        this.store = store;
        this.users = new UserApi(store);
        payables.put("1", new InfoApi.SignUps(store));
        payables.put("2", new Orders("tpOrders", "tpo", "购买套餐"));
        payables.put("3", new Orders("seatOrders", "so", "预订座位") {
            @Override
            public String paid(JSONObject so) {
                setSeats(so, "4");
                return super.paid(so);
            }
        });
    }

    /** This class's orders of one list: fields <prefix>Id, State ("0" unpaid, "1" paid), UserId, Price. */
    private class Orders implements Payable {
        private final String list;
        private final String prefix;
        private final String title;

        Orders(String list, String prefix, String title) {
            this.list = list;
            this.prefix = prefix;
            this.title = title;
        }

        @Override
        public JSONObject unpaid(String typeId, String userId) {
            JSONObject o = store.find(list, prefix + "Id", typeId);
            return o != null && "0".equals(o.getString(prefix + "State")) && o.getString(prefix + "UserId").equals(userId) ? o : null;
        }

        @Override
        public String price(JSONObject order) {
            return order.getString(prefix + "Price");
        }

        @Override
        public String paid(JSONObject order) {
            order.put(prefix + "State", "1");
            return title;
        }
    }

    public void register(Router r) {
        r.add("/rs/banner", this::banners);
        r.add("/rs/banner_detail", this::bannerDetail);
        r.add("/rs/bars", this::bars);
        r.add("/rs/search_bar", this::searchBar);
        r.add("/rs/search_by_label", this::searchByLabel);
        r.add("/common/hot_label", this::hotLabels);
        r.add("/rs/collect_or_cancel_bar", this::collect);
        r.add("/rs/collect_bars", this::collectBars);
        r.add("/st/myCollections", this::myCollections);
        r.add("/rs/bar_detail", this::barDetail);
        r.add("/common/share_bar", this::shareBar);
        r.add("/rs/bar_tp", this::barTps);
        r.add("/rs/bar_region_tp", this::regionTps);
        r.add("/rs/bar_seats", this::barSeats);
        r.add("/rs/bar_seat_check", this::checkSeats);
        r.add("/common/retain_time_price", this::retainPrice);
        r.add("/common/ptNotice", req -> Resp.ok(Resp.result("pi", store.data.getJSONObject("ptNotice"))));
        r.add("/rs/bar_seat_reserve", this::reserve);
        r.add("/rs/unlock_seats_state", this::unlockSeats);
        r.add("/rs/cancel_pay_seat_order", this::cancelPaySeatOrder);
        r.add("/rs/current_seat_order", this::currentSeatOrder);
        r.add("/rs/cancel_seat_re_order", this::cancelSeatOrder);
        r.add("/rs/call_bar", this::callBar);
        r.add("/rs/seat_order_tp_order", this::seatOrderTpOrders);
        r.add("/user/my_seat_re_order", this::mySeatOrders);
        r.add("/user/my_seat_re_order_detail", this::seatOrderDetail);
        r.add("/rs/buy_tp", this::buyTp);
        r.add("/rs/cancel_pay_tp_order", this::cancelPayTpOrder);
        r.add("/user/my_tp_order", this::myTpOrders);
        r.add("/user/tp_order_apply_refund", this::applyRefund);
        r.add("/common/balancePay", this::balancePay);
        r.add("/common/fishRule", req -> Resp.html(UserApi.page("鱼神规则", rule("fishRule"))));
        r.add("/common/accompanyUseGuide", req -> Resp.html(UserApi.page("陪玩规则", rule("accompanyUseGuide"))));
    }

    private String rule(String key) {
        return store.data.getJSONObject("rulePages").getString(key);
    }

    // ---- bars ----

    /** result.bannerList: the area's banners and the city-wide ones (or the city's, or all). */
    Resp banners(Req req) {
        String areaId = req.get("areaId");
        String cityId = cityOf(areaId, req.get("cityId"));
        JSONArray list = new JSONArray();
        for (Object o : store.list("barBanners")) {
            JSONObject b = (JSONObject) o;
            String bannerArea = b.getString("areaId");
            boolean shown = cityId == null || (cityId.equals(b.getString("cityId"))
                    && (isEmpty(areaId) || isEmpty(bannerArea) || areaId.equals(bannerArea)));
            if (shown) {
                JSONObject item = new JSONObject(true);
                for (String key : Arrays.asList("type", "requestType", "requestUrl", "interId")) {
                    item.put(key, b.getString(key));
                }
                item.put("picUrl", req.url(b.getString("picUrl")));
                list.add(item);
            }
        }
        return Resp.ok(Resp.result("bannerList", list));
    }

    /** The city of the area, else cityId; null (everywhere) when both are empty. */
    private String cityOf(String areaId, String cityId) {
        JSONObject area = isEmpty(areaId) ? null : store.find("areas", "id", areaId);
        if (area != null) {
            return area.getString("cityId");
        }
        return isEmpty(cityId) ? null : cityId;
    }

    Resp bannerDetail(Req req) {
        JSONObject b = store.find("barBanners", "id", req.get("bannerId"));
        if (b == null) {
            return Resp.html(UserApi.page("活动", "活动不存在或已结束"));
        }
        return Resp.html(UserApi.page(b.getString("title"), b.getString("content")
                + "</p><p><img src=\"" + req.url(b.getString("picUrl")) + "\" width=\"100%\">"));
    }

    /** result.bars: the bars of the area (else of the city, else all), nearest first. */
    Resp bars(Req req) {
        String areaId = req.get("areaId");
        String cityId = req.get("cityId");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("bars")) {
            JSONObject bar = (JSONObject) o;
            if (!isEmpty(areaId) ? areaId.equals(bar.getString("areaId"))
                    : isEmpty(cityId) || cityId.equals(bar.getString("cityId"))) {
                found.add(bar);
            }
        }
        return Resp.ok(Resp.result("bars", netBeans(found, req)));
    }

    /** result.inters: bars whose name or address holds searchKey, nearest first. */
    Resp searchBar(Req req) {
        String key = req.get("searchKey") == null ? "" : req.get("searchKey").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("bars")) {
            JSONObject bar = (JSONObject) o;
            if (bar.getString("name").contains(key) || bar.getString("address").contains(key)) {
                found.add(bar);
            }
        }
        return Resp.ok(Resp.result("inters", netBeans(found, req)));
    }

    /** result.inters: bars with the label among their labels or facilities, nearest first. */
    Resp searchByLabel(Req req) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("bars")) {
            JSONObject bar = (JSONObject) o;
            if (labelsOf(bar).contains(req.get("labelName"))) {
                found.add(bar);
            }
        }
        return Resp.ok(Resp.result("inters", netBeans(found, req)));
    }

    private static List<String> labelsOf(JSONObject bar) {
        List<String> labels = new ArrayList<String>(Arrays.asList(bar.getString("labels").split("#")));
        labels.addAll(Arrays.asList(bar.getString("supportingFacilities").split("#")));
        return labels;
    }

    /** result.hls: the labels the most bars carry, most first (at most 8). */
    Resp hotLabels(Req req) {
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Object o : store.list("bars")) {
            for (String label : ((JSONObject) o).getString("labels").split("#")) {
                counts.put(label, counts.containsKey(label) ? counts.get(label) + 1 : 1);
            }
        }
        List<String> labels = new ArrayList<String>(counts.keySet());
        Collections.sort(labels, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        JSONArray hls = new JSONArray();
        for (String label : labels.subList(0, Math.min(8, labels.size()))) {
            hls.add(Resp.result("name", label));
        }
        return Resp.ok(Resp.result("hls", hls));
    }

    /** The bars as the lists show them (NetBean), nearest to point first. */
    private JSONArray netBeans(List<JSONObject> bars, Req req) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject bar : bars) {
            JSONObject b = new JSONObject(true);
            b.put("id", bar.getString("id"));
            b.put("name", bar.getString("name"));
            b.put("labels", bar.getString("labels"));
            b.put("mishu", String.valueOf(metres(req.get("point"), bar.getString("coordinate"))));
            b.put("address", bar.getString("address"));
            b.put("price", lowestPrice(bar) + "鱼豆/小时起");
            b.put("isCollection", collected(req.get("userId"), bar.getString("id")) ? "1" : "0");
            b.put("cover", req.url(bar.getString("cover")));
            items.add(b);
        }
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.getLongValue("mishu"), b.getLongValue("mishu"));
            }
        });
        return new JSONArray(new ArrayList<Object>(items));
    }

    private static String lowestPrice(JSONObject bar) {
        BigDecimal lowest = null;
        for (Object o : bar.getJSONArray("regions")) {
            BigDecimal price = new BigDecimal(((JSONObject) o).getString("price"));
            lowest = lowest == null || price.compareTo(lowest) < 0 ? price : lowest;
        }
        return lowest == null ? "" : lowest.toPlainString();
    }

    /** Metres between two "lng,lat" points; 0 when either is missing. */
    static long metres(String from, String to) {
        double[] a = lngLat(from);
        double[] b = lngLat(to);
        if (a == null || b == null) {
            return 0;
        }
        return Math.round(MallApi.distance(a[0], a[1], b[0], b[1]));
    }

    private static double[] lngLat(String point) {
        if (isEmpty(point) || !point.contains(",")) {
            return null;
        }
        try {
            String[] parts = point.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- collections ----

    private JSONObject collection(String userId, String barId) {
        for (Object o : store.list("barCollections")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("userId").equals(userId) && c.getString("barId").equals(barId)) {
                return c;
            }
        }
        return null;
    }

    private boolean collected(String userId, String barId) {
        return !isEmpty(userId) && collection(userId, barId) != null;
    }

    /** Collects the bar, or un-collects it when it was collected. */
    Resp collect(Req req) {
        String userId = req.get("userId");
        String barId = req.get("barId");
        if (users.user(userId) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (store.find("bars", "id", barId) == null) {
            return Resp.fail("1", "网吧不存在");
        }
        JSONObject c = collection(userId, barId);
        if (c != null) {
            store.list("barCollections").remove(c);
            return Resp.envelope(200, "0", "取消收藏成功", new JSONObject());
        }
        c = new JSONObject(true);
        c.put("userId", userId);
        c.put("barId", barId);
        c.put("time", String.valueOf(System.currentTimeMillis()));
        store.list("barCollections").add(c);
        return Resp.envelope(200, "0", "收藏成功", new JSONObject());
    }

    /** result.inters: the user's collected bars, nearest first. */
    Resp collectBars(Req req) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("bars")) {
            JSONObject bar = (JSONObject) o;
            if (collected(req.get("userId"), bar.getString("id"))) {
                found.add(bar);
            }
        }
        return Resp.ok(Resp.result("inters", netBeans(found, req)));
    }

    /** result (an array): the players the user collected (mall's "playerCollections"), newest first. */
    Resp myCollections(Req req) {
        String userId = req.get("userId");
        if (users.user(userId) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        JSONArray players = new JSONArray();
        for (Object o : store.list("playerCollections")) {
            JSONObject c = (JSONObject) o;
            JSONObject accompany = store.find("accompanies", "accompanyId", c.getString("accompanyId"));
            JSONObject player = accompany == null ? null : users.user(accompany.getString("userId"));
            if (!userId.equals(c.getString("userId")) || player == null) {
                continue;
            }
            JSONObject p = new JSONObject(true);
            p.put("nickName", player.getString("nickName"));
            p.put("headpic", req.url(player.getString("headPic")));
            p.put("labels", labelNames(accompany.getString("labelIds")));
            p.put("age", accompany.getString("age"));
            p.put("accompanyId", accompany.getString("accompanyId"));
            p.put("isCollection", "1");
            players.add(0, p);
        }
        return Resp.envelope(200, "0", "success", players);
    }

    /** The names of the player labels with these ids ("1,4"), comma-joined. */
    private String labelNames(String ids) {
        StringBuilder names = new StringBuilder();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JSONObject label = store.find("playerLabels", "labelId", id.trim());
            if (label != null) {
                names.append(names.length() > 0 ? "," : "").append(label.getString("name"));
            }
        }
        return names.toString();
    }

    // ---- one bar ----

    /** {code, result: {inter, bannerList}} (read straight into NetDetail). */
    Resp barDetail(Req req) {
        JSONObject bar = store.find("bars", "id", req.get("barId"));
        if (bar == null) {
            return Resp.fail("1", "网吧不存在");
        }
        JSONObject inter = new JSONObject(true);
        for (String key : Arrays.asList("id", "name", "address", "labels", "supportingFacilities", "tel", "coordinate")) {
            inter.put(key, bar.getString(key));
        }
        inter.put("cover", req.url(bar.getString("cover")));
        inter.put("isCollection", collected(req.get("userId"), bar.getString("id")) ? "1" : "0");
        JSONArray pics = new JSONArray();
        for (Object pic : bar.getJSONArray("pics")) {
            pics.add(Resp.result("picUrl", req.url((String) pic)));
        }
        JSONObject result = Resp.result("inter", inter);
        result.put("bannerList", pics);
        return Resp.ok(result);
    }

    /** The page a shared bar link opens: the bar and its combos. */
    Resp shareBar(Req req) {
        JSONObject bar = store.find("bars", "id", req.get("barId"));
        if (bar == null) {
            return Resp.html(UserApi.page("网吧详情", "网吧不存在"));
        }
        StringBuilder body = new StringBuilder();
        body.append("<img src=\"").append(req.url(bar.getString("cover"))).append("\" width=\"100%\"></p><p>")
                .append(bar.getString("address")).append("<br>电话：").append(bar.getString("tel"))
                .append("<br>").append(bar.getString("labels").replace("#", " · ")).append("</p><ul>");
        for (JSONObject tp : tpsOf(bar.getString("id"), null)) {
            body.append("<li>").append(tp.getString("tpTitle")).append(" ").append(tp.getString("tpPrice")).append("鱼豆</li>");
        }
        return Resp.html(UserApi.page(bar.getString("name"), body.append("</ul><p>").toString()));
    }

    /** The bar's combos, those for any region and (when regId is given) for that region. */
    private List<JSONObject> tpsOf(String barId, String regId) {
        List<JSONObject> tps = new ArrayList<JSONObject>();
        for (Object o : store.list("barTps")) {
            JSONObject tp = (JSONObject) o;
            String tpRegion = tp.getString("regId");
            if (tp.getString("barId").equals(barId) && (regId == null || isEmpty(tpRegion) || tpRegion.equals(regId))) {
                tps.add(tp);
            }
        }
        return tps;
    }

    /** A combo as the lists read it (Tp), with its bar's name, address, place and phone. */
    private JSONObject tpJson(JSONObject tp, Req req) {
        JSONObject bar = store.find("bars", "id", tp.getString("barId"));
        JSONObject t = new JSONObject(true);
        t.putAll(tp);
        t.remove("regId");
        t.put("tpCover", req.url(tp.getString("tpCover")));
        t.put("tpActivityCover", req.url(tp.getString("tpActivityCover")));
        t.put("barName", bar.getString("name"));
        t.put("barAddress", bar.getString("address"));
        t.put("barCoordinate", bar.getString("coordinate"));
        t.put("barTel", bar.getString("tel"));
        return t;
    }

    private JSONArray tpList(List<JSONObject> tps, int page, Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject tp : page(tps, page)) {
            list.add(tpJson(tp, req));
        }
        return list;
    }

    /** result.tps: a page of the bar's combos. */
    Resp barTps(Req req) {
        return Resp.ok(Resp.result("tps", tpList(tpsOf(req.get("barId"), null), pageOf(req), req)));
    }

    /** result.tps: the combos that can be had in the region. */
    Resp regionTps(Req req) {
        return Resp.ok(Resp.result("tps", tpList(tpsOf(req.get("barId"), isEmpty(req.get("regId")) ? "" : req.get("regId")), 0, req)));
    }

    /** {code, result: {seats, regions, bjpic, bjPicImageWidth, bjPicImageHeight}} (read into SeatTableModel). */
    Resp barSeats(Req req) {
        JSONObject bar = store.find("bars", "id", req.get("barId"));
        if (bar == null) {
            return Resp.fail("1", "网吧不存在");
        }
        expire();
        JSONArray seats = new JSONArray();
        for (Object o : store.list("barSeats")) {
            JSONObject seat = (JSONObject) o;
            if (seat.getString("barId").equals(bar.getString("id"))) {
                JSONObject s = new JSONObject(true);
                for (String key : Arrays.asList("id", "seatNo", "positionX", "positionY", "transform", "state", "region")) {
                    s.put(key, seat.getString(key));
                }
                seats.add(s);
            }
        }
        JSONArray regions = new JSONArray();
        for (Object o : bar.getJSONArray("regions")) {
            JSONObject region = (JSONObject) o;
            JSONObject r = new JSONObject(true);
            r.put("id", region.getString("id"));
            r.put("price", region.getString("price"));
            r.put("mark", region.getString("name") + " " + region.getString("mark"));
            regions.add(r);
        }
        JSONObject result = Resp.result("seats", seats);
        result.put("regions", regions);
        result.put("bjpic", req.url(bar.getString("bjpic")));
        result.put("bjPicImageWidth", bar.getString("bjPicImageWidth"));
        result.put("bjPicImageHeight", bar.getString("bjPicImageHeight"));
        return Resp.ok(result);
    }

    /** result.srtp: the bar's reservation fee per unit (price) and the unit in minutes (time). */
    Resp retainPrice(Req req) {
        JSONObject bar = store.find("bars", "id", req.get("barId"));
        if (bar == null) {
            return Resp.fail("1", "网吧不存在");
        }
        return Resp.ok(Resp.result("srtp", bar.getJSONObject("retain")));
    }

    // ---- seats and seat orders ----

    /** The seat records of a seatJson ([{"seatId","seatNo"}]); null when one is unknown. */
    private List<JSONObject> seatsOf(String seatJson) {
        List<JSONObject> seats = new ArrayList<JSONObject>();
        JSONArray items;
        try {
            items = JSON.parseArray(seatJson);
        } catch (RuntimeException e) {
            return null;
        }
        for (Object o : items == null ? new JSONArray() : items) {
            JSONObject seat = store.find("barSeats", "id", ((JSONObject) o).getString("seatId"));
            if (seat == null) {
                return null;
            }
            seats.add(seat);
        }
        return seats;
    }

    private static String seatNos(List<JSONObject> seats) {
        StringBuilder nos = new StringBuilder();
        for (JSONObject seat : seats) {
            nos.append(nos.length() > 0 ? "," : "").append(seat.getString("seatNo"));
        }
        return nos.toString();
    }

    /** result.isCanRe "1" when every seat is free, else "0" and the taken seats' numbers. */
    Resp checkSeats(Req req) {
        expire();
        List<JSONObject> seats = seatsOf(req.get("seatJson"));
        if (seats == null || seats.isEmpty()) {
            return Resp.fail("1", "请先选择座位");
        }
        List<JSONObject> taken = new ArrayList<JSONObject>();
        for (JSONObject seat : seats) {
            if (!"0".equals(seat.getString("state"))) {
                taken.add(seat);
            }
        }
        JSONObject result = Resp.result("isCanRe", taken.isEmpty() ? "1" : "0");
        result.put("seatNos", seatNos(taken));
        return Resp.ok(result);
    }

    /**
     * Makes an unpaid seat order and holds its seats: all free, of one region of the bar, for a
     * whole number of the bar's units, at the bar's fee per unit and seat.
     */
    Resp reserve(Req req) {
        expire();
        JSONObject user = users.user(req.get("userId"));
        JSONObject bar = store.find("bars", "id", req.get("barId"));
        List<JSONObject> seats = seatsOf(req.get("seatJson"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (bar == null || seats == null || seats.isEmpty()) {
            return Resp.fail("1", "请选择要预订的座位");
        }
        if (currentOrder(user.getString("userId")) != null) {
            return Resp.fail("1", "您已有当前预定，暂不能预定其他");
        }
        for (JSONObject seat : seats) {
            if (!seat.getString("barId").equals(bar.getString("id"))
                    || !seat.getString("region").equals(seats.get(0).getString("region"))) {
                return Resp.fail("1", "请选择同一区域的座位");
            }
            if (!"0".equals(seat.getString("state"))) {
                return Resp.fail("1", "机位号为" + seat.getString("seatNo") + "的机器已被锁定，请重新选择");
            }
        }
        JSONObject retain = bar.getJSONObject("retain");
        int unit = retain.getIntValue("time");
        int minutes = parseInt(req.get("minutes"));
        if (minutes <= 0 || minutes % unit != 0 || minutes / unit > 48) {
            return Resp.fail("1", "预留时长有误");
        }
        BigDecimal price = new BigDecimal(retain.getString("price")).multiply(new BigDecimal(minutes / unit * seats.size()));
        if (req.get("price") == null || !req.get("price").matches("\\d+(\\.\\d+)?")
                || price.compareTo(new BigDecimal(req.get("price"))) != 0) {
            return Resp.fail("1", "价格已变动，请重新下单");
        }
        long now = System.currentTimeMillis();
        JSONArray seatJson = new JSONArray();
        for (JSONObject seat : seats) {
            JSONObject s = new JSONObject(true);
            s.put("seatId", seat.getString("id"));
            s.put("seatNo", seat.getString("seatNo"));
            seatJson.add(s);
        }
        JSONObject so = new JSONObject(true);
        so.put("soId", String.valueOf(store.list("seatOrders").size() + 1));
        so.put("soUserId", user.getString("userId"));
        so.put("soBarId", bar.getString("id"));
        so.put("soOrderNo", orderNo("SO", so.getString("soId")));
        so.put("soState", "0");
        so.put("soSeatJson", seatJson.toJSONString());
        so.put("soPrice", price.toPlainString());
        so.put("soMinutes", String.valueOf(minutes));
        so.put("soCreateDate", String.valueOf(now));
        so.put("soRetainEndDate", String.valueOf(now + minutes * 60000L));
        so.put("soUnLockPwd", code());
        so.put("soMachineTime", "");
        store.list("seatOrders").add(so);
        setSeats(so, "1");
        return Resp.ok(Resp.result("seatOrder", so));
    }

    /** Frees the given seats where an unpaid order holds them; that order's payment is cancelled. */
    Resp unlockSeats(Req req) {
        List<JSONObject> seats = seatsOf(req.get("seatJson"));
        if (seats == null) {
            return Resp.fail("1", "座位信息有误");
        }
        for (JSONObject seat : seats) {
            JSONObject so = store.find("seatOrders", "soId", seat.getString("soId"));
            if (so != null && "0".equals(so.getString("soState"))) {
                endSeatOrder(so, "-1");
            }
        }
        return Resp.ok();
    }

    Resp cancelPaySeatOrder(Req req) {
        JSONObject so = store.find("seatOrders", "soId", req.get("soId"));
        if (so == null || !"0".equals(so.getString("soState"))) {
            return Resp.fail("1", "订单不可取消");
        }
        endSeatOrder(so, "-1");
        return Resp.ok();
    }

    /** result.so: the user's reserved or in-use order; an empty object when there is none. */
    Resp currentSeatOrder(Req req) {
        if (users.user(req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        expire();
        JSONObject so = currentOrder(req.get("userId"));
        return Resp.ok(Resp.result("so", so == null ? new JSONObject() : so));
    }

    private JSONObject currentOrder(String userId) {
        for (Object o : store.list("seatOrders")) {
            JSONObject so = (JSONObject) o;
            String state = so.getString("soState");
            if (so.getString("soUserId").equals(userId) && ("1".equals(state) || "2".equals(state))) {
                return so;
            }
        }
        return null;
    }

    /** Cancels a reserved order (no refund) and frees its seats; code "2" when it is not reserved. */
    Resp cancelSeatOrder(Req req) {
        expire();
        JSONObject so = store.find("seatOrders", "soId", req.get("soId"));
        if (so == null || !"1".equals(so.getString("soState"))) {
            return Resp.fail("2", "当前订单不可取消");
        }
        endSeatOrder(so, "-2");
        return Resp.ok();
    }

    /** Calls the bar's staff to the seats of an order in use. */
    Resp callBar(Req req) {
        JSONObject so = store.find("seatOrders", "soId", req.get("soId"));
        if (so == null || !"2".equals(so.getString("soState"))) {
            return Resp.fail("1", "上机后才能呼叫网管");
        }
        JSONObject call = new JSONObject(true);
        call.put("soId", so.getString("soId"));
        call.put("barId", so.getString("soBarId"));
        call.put("seatNos", seatNos(seatsOf(so.getString("soSeatJson"))));
        call.put("time", String.valueOf(System.currentTimeMillis()));
        store.list("barCalls").add(call);
        return Resp.ok();
    }

    /** result.barId, regId (the seats' region) and tpos: the combos bought at the bar since the order. */
    Resp seatOrderTpOrders(Req req) {
        JSONObject so = store.find("seatOrders", "soId", req.get("soId"));
        if (so == null) {
            return Resp.fail("1", "订单不存在");
        }
        List<JSONObject> seats = seatsOf(so.getString("soSeatJson"));
        JSONArray tpos = new JSONArray();
        for (Object o : store.list("tpOrders")) {
            JSONObject tpo = (JSONObject) o;
            if (tpo.getString("tpoUserId").equals(so.getString("soUserId")) && tpo.getString("tpoBarId").equals(so.getString("soBarId"))
                    && tpo.getLongValue("tpoCreateDate") >= so.getLongValue("soCreateDate") && paid(tpo.getString("tpoState"))) {
                tpos.add(0, foodOrder(tpo, req));
            }
        }
        JSONObject result = Resp.result("barId", so.getString("soBarId"));
        result.put("regId", seats == null || seats.isEmpty() ? "" : seats.get(0).getString("region"));
        result.put("tpos", tpos);
        return Resp.ok(result);
    }

    /** result.sos: type "1" the reserved and in-use orders, "2" the ended ones; newest first, paged. */
    Resp mySeatOrders(Req req) {
        expire();
        boolean current = "1".equals(req.get("type"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("seatOrders")) {
            JSONObject so = (JSONObject) o;
            String state = so.getString("soState");
            boolean active = "1".equals(state) || "2".equals(state);
            if (so.getString("soUserId").equals(req.get("userId")) && !"0".equals(state) && active == current) {
                found.add(0, so);
            }
        }
        JSONArray sos = new JSONArray();
        for (JSONObject so : page(found, pageOf(req))) {
            sos.add(seatOrderJson(so));
        }
        return Resp.ok(Resp.result("sos", sos));
    }

    Resp seatOrderDetail(Req req) {
        expire();
        JSONObject so = store.find("seatOrders", "soId", req.get("soId"));
        if (so == null) {
            return Resp.fail("1", "订单不存在");
        }
        return Resp.ok(Resp.result("so", seatOrderJson(so)));
    }

    /** A seat order with its bar's name and address (mine.bean.SeatOrder). */
    private JSONObject seatOrderJson(JSONObject so) {
        JSONObject bar = store.find("bars", "id", so.getString("soBarId"));
        JSONObject s = new JSONObject(true);
        s.putAll(so);
        s.put("barName", bar.getString("name"));
        s.put("barAddress", bar.getString("address"));
        return s;
    }

    /** Ends an order in the given state and frees the seats it holds. */
    private void endSeatOrder(JSONObject so, String state) {
        so.put("soState", state);
        setSeats(so, "0");
    }

    /** Sets the state of the order's seats; a held seat remembers the order, a free one forgets it. */
    private void setSeats(JSONObject so, String state) {
        for (JSONObject seat : seatsOf(so.getString("soSeatJson"))) {
            if ("0".equals(state) && !so.getString("soId").equals(seat.getString("soId"))) {
                continue;
            }
            seat.put("state", state);
            if ("0".equals(state)) {
                seat.remove("soId");
            } else {
                seat.put("soId", so.getString("soId"));
            }
        }
    }

    /** Unpaid orders past the hold lose their payment, reservations past their end time out. */
    private void expire() {
        long now = System.currentTimeMillis();
        for (Object o : store.list("seatOrders")) {
            JSONObject so = (JSONObject) o;
            if ("0".equals(so.getString("soState")) && now > so.getLongValue("soCreateDate") + HOLD_MILLIS) {
                endSeatOrder(so, "-1");
            } else if ("1".equals(so.getString("soState")) && now > so.getLongValue("soRetainEndDate")) {
                endSeatOrder(so, "-3");
            }
        }
    }

    // ---- combo orders ----

    /** Makes an unpaid combo order (result.tpOrder) with its unlock code. */
    Resp buyTp(Req req) {
        JSONObject user = users.user(req.get("userId"));
        JSONObject tp = store.find("barTps", "tpId", req.get("tpId"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (tp == null || !tp.getString("barId").equals(req.get("barId"))) {
            return Resp.fail("1", "套餐不存在");
        }
        JSONObject bar = store.find("bars", "id", tp.getString("barId"));
        JSONObject tpo = new JSONObject(true);
        tpo.put("tpoId", String.valueOf(store.list("tpOrders").size() + 1));
        tpo.put("tpoUserId", user.getString("userId"));
        tpo.put("tpoBarId", bar.getString("id"));
        tpo.put("tpoTpId", tp.getString("tpId"));
        tpo.put("tpoBarName", bar.getString("name"));
        tpo.put("tpoBarAddress", bar.getString("address"));
        tpo.put("tpoTpTitle", tp.getString("tpTitle"));
        tpo.put("tpoTpDescrip", tp.getString("tpDescrip"));
        tpo.put("tpoPrice", tp.getString("tpPrice"));
        tpo.put("tpoTpCover", tp.getString("tpCover"));
        tpo.put("tpoOrderNo", orderNo("TP", tpo.getString("tpoId")));
        tpo.put("tpoCreateDate", String.valueOf(System.currentTimeMillis()));
        tpo.put("tpoUnLockPwd", code());
        tpo.put("tpoState", "0");
        store.list("tpOrders").add(tpo);
        JSONObject out = new JSONObject(true);
        out.putAll(tpo);
        out.put("tpoTpCover", req.url(tp.getString("tpCover")));
        return Resp.ok(Resp.result("tpOrder", out));
    }

    Resp cancelPayTpOrder(Req req) {
        JSONObject tpo = store.find("tpOrders", "tpoId", req.get("tpoId"));
        if (tpo == null || !"0".equals(tpo.getString("tpoState"))) {
            return Resp.fail("1", "订单不可取消");
        }
        tpo.put("tpoState", "-1");
        return Resp.ok();
    }

    /** result.tpos: type "1" unused, "2" used, "3" refunding or refunded; newest first, paged. */
    Resp myTpOrders(Req req) {
        String type = req.get("type");
        List<String> states = "1".equals(type) ? Arrays.asList("1") : "2".equals(type) ? Arrays.asList("2")
                : "3".equals(type) ? Arrays.asList("-2", "-3") : Collections.<String>emptyList();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("tpOrders")) {
            JSONObject tpo = (JSONObject) o;
            if (tpo.getString("tpoUserId").equals(req.get("userId")) && states.contains(tpo.getString("tpoState"))) {
                found.add(0, tpo);
            }
        }
        JSONArray tpos = new JSONArray();
        for (JSONObject tpo : page(found, pageOf(req))) {
            tpos.add(foodOrder(tpo, req));
        }
        return Resp.ok(Resp.result("tpos", tpos));
    }

    /** A combo order as the order lists read it (FoodOrder). */
    private JSONObject foodOrder(JSONObject tpo, Req req) {
        JSONObject f = new JSONObject(true);
        f.putAll(tpo);
        f.put("barName", tpo.getString("tpoBarName"));
        f.put("barAddress", tpo.getString("tpoBarAddress"));
        f.put("tpoTpCover", req.url(tpo.getString("tpoTpCover")));
        return f;
    }

    /** An unused combo order becomes "refunding" (-2) with the reason kept. */
    Resp applyRefund(Req req) {
        JSONObject tpo = store.find("tpOrders", "tpoId", req.get("tpoId"));
        if (tpo == null || !"1".equals(tpo.getString("tpoState"))) {
            return Resp.fail("1", "该订单不能申请退款");
        }
        if (isEmpty(req.get("reason"))) {
            return Resp.fail("1", "请选择退款原因");
        }
        tpo.put("tpoState", "-2");
        tpo.put("refundReason", req.get("reason"));
        tpo.put("refundDate", String.valueOf(System.currentTimeMillis()));
        return Resp.ok();
    }

    private static boolean paid(String state) {
        return !"0".equals(state) && !"-1".equals(state);
    }

    // ---- balance payment ----

    /**
     * Pays the user's unpaid order typeId of the given type with the balance: code "2" for a wrong
     * pay password (the MD5 the app sends against user.payPassword), "1" when there is no such
     * unpaid order or the balance is too low; "0" debits the balance, marks the order paid and
     * writes the bill.
     */
    Resp balancePay(Req req) {
        JSONObject user = users.user(req.get("userId"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        Payable kind = payables.get(req.get("type"));
        JSONObject order = kind == null ? null : kind.unpaid(req.get("typeId"), user.getString("userId"));
        if (order == null) {
            return Resp.fail("1", "订单不存在或已支付");
        }
        String password = req.get("payPassword");
        if (isEmpty(password) || !password.equalsIgnoreCase(user.getString("payPassword"))) {
            return Resp.fail("2", "支付密码错误，请重新输入");
        }
        BigDecimal balance = new BigDecimal(user.getString("balance"));
        BigDecimal price = new BigDecimal(kind.price(order)).setScale(2, RoundingMode.HALF_UP);
        if (balance.compareTo(price) < 0) {
            return Resp.fail("1", "余额不足");
        }
        MineApi.credit(store, user, kind.paid(order), "余额支付", price.negate());
        return Resp.ok();
    }

    // ---- helpers ----

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), page * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static int pageOf(Req req) {
        return Math.max(0, parseInt(req.get("page")));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private String orderNo(String prefix, String id) {
        return prefix + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id;
    }

    /** A 6-digit unlock code. */
    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }
}
