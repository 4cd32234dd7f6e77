// Backend replacement (not an SDK): the mine tab's endpoints (wallet and recharge, bills, pay
// password, third-party binding, feedback, net-bar applications, my matches, service orders for
// customers and providers, provider settings, FAQ, invitations) and the recharge agreement page.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Recharge tiers ("rechargePrices": rechargeType "0" fixed, "1" custom amount) and the recharge
 * orders users make ("rechargeOrders", state "0" unpaid: nothing confirms a payment here). Bills
 * are "accountFlows" {userId, title, descrip, price (signed), createDate}, written where money
 * moves. Service orders are the mall's "accompanyOrders" (orderStatus "1" waiting, "2" accepted,
 * "3" refused, "4" timed out, "5" done; buttonStatus "1" may start, "2" started); providers'
 * photos, labels, signature and services live in their "accompanies" record. Kept here too:
 * "feedbacks", "admissionApplications", "complaints".
 */
public class MineApi {

    static final int PAGE_SIZE = 10;
    /** A service order nobody accepted times out after this long; the customer gets the fee back. */
    static final long ACCEPT_MILLIS = 24 * 3600 * 1000L;
    /** Price per unit of a service a provider adds without one. */
    static final String NEW_SERVICE_PRICE = "20";
    static final String SIGN_SALT = "YOUR_SIGN_SALT";

    private final Store store;
    private final UserApi users;
    private final Random random = new Random();

    public MineApi(Store store) {
        this.store = store;
        this.users = new UserApi(store);
    }

    public void register(Router r) {
        r.add("/user/un_use_order_count", this::unUsedOrderCount);
        r.add("/user/getRechargePrice", req -> Resp.ok(Resp.result("prices", store.list("rechargePrices"))));
        r.add("/user/createNewRechargeOrder", this::createRechargeOrder);
        r.add("/user/createRechargeOrder", this::createRechargeOrder);
        r.add("/zfbpayment/sign", this::alipaySign);
        r.add("/wxpayment/sign", this::wxpaySign);
        r.add("/common/rechargeProtocol", this::rechargeProtocol);
        r.add("/user/myFlowAccount", this::flows);
        r.add("/user/updatePayPassword", this::updatePayPassword);
        r.add("/user/bindOrUnBindThirdLogin", this::bindThird);
        r.add("/user/feedback", this::feedback);
        r.add("/user/apply_for_admission", this::applyForAdmission);
        r.add("/user/my_match", this::myMatches);
        r.add("/accompanyOrder/2.0/get", req -> orders(req, false, req.get("orderStatus")));
        r.add("/accompanyOrder/getRefuseOver", req -> orders(req, false, "3", "4"));
        r.add("/ts/2.0/get", req -> orders(req, true, req.get("orderStatus")));
        r.add("/accompanyOrder/getOrderId", this::orderDetail);
        r.add("/ts/update", this::updateOrder);
        r.add("/ts/startButton", this::startService);
        r.add("/ts/getReceiptCount", this::receiptCount);
        r.add("/common/complain", this::complain);
        r.add("/common/listFile", this::listFiles);
        r.add("/common/uploadFile", this::uploadFiles);
        r.add("/common/deleteFile", this::deleteFiles);
        r.add("/ts/getLabels", req -> Resp.ok(Resp.result("labels", store.list("playerLabels"))));
        r.add("/ts/getPersionLabel", this::personLabels);
        r.add("/ts/updateLabels", this::updateLabels);
        r.add("/st/getAutograph", this::autograph);
        r.add("/st/updateAutograph", this::updateAutograph);
        r.add("/ts/2.0/getServiceCategorys", req -> Resp.ok(Resp.result("list", store.list("serviceCategories"))));
        r.add("/ts/getAll", this::userCategories);
        r.add("/ts/updateServiceCategory", this::updateCategories);
        r.add("/common/commonProblem", req -> Resp.ok(Resp.result("commonProblems", store.list("commonProblems"))));
        r.add("/common/customer_tel", req -> Resp.ok(Resp.result("ct", Resp.result("tel", store.data.getString("customerTel")))));
        r.add("/user/getQRCode", this::qrCode);
        r.add("/common/my_invitation_record", this::invitations);
    }

    /** Writes a bill of amount (negative when the user pays) for userId. */
    static void flow(Store store, String userId, String title, String descrip, BigDecimal amount) {
        JSONObject bill = new JSONObject(true);
        bill.put("userId", userId);
        bill.put("title", title);
        bill.put("descrip", descrip);
        String money = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        bill.put("price", amount.signum() > 0 ? "+" + money : money);
        bill.put("createDate", String.valueOf(System.currentTimeMillis()));
        store.list("accountFlows").add(bill);
    }

    /** Adds amount (a payment: a negative one) to the user's balance and writes the bill. */
    static void credit(Store store, JSONObject user, String title, String descrip, BigDecimal amount) {
        BigDecimal balance = new BigDecimal(user.getString("balance")).add(amount);
        user.put("balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        flow(store, user.getString("userId"), title, descrip, amount);
    }

    // ---- wallet and recharge ----

    /** result.un_use_tpOrder_count: the user's paid, unused combo orders. */
    Resp unUsedOrderCount(Req req) {
        if (users.user(req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        int n = 0;
        for (Object o : store.list("tpOrders")) {
            JSONObject tpo = (JSONObject) o;
            n += req.get("userId").equals(tpo.getString("tpoUserId")) && "1".equals(tpo.getString("tpoState")) ? 1 : 0;
        }
        return Resp.ok(Resp.result("un_use_tpOrder_count", String.valueOf(n)));
    }

    /**
     * result.order: an unpaid recharge order for tier priceId; a custom tier takes the amount from
     * price (a whole number of yuan, 1 to 10000), a fixed tier credits its arrivalPrice.
     */
    Resp createRechargeOrder(Req req) {
        JSONObject user = users.user(req.get("userId"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        JSONObject tier = store.find("rechargePrices", "id", req.get("priceId"));
        if (tier == null) {
            return Resp.fail("1", "请选择充值金额");
        }
        String price;
        String beans;
        if ("1".equals(tier.getString("rechargeType"))) {
            price = req.get("price") == null ? "" : req.get("price").trim();
            if (!price.matches("\\d{1,5}") || Integer.parseInt(price) < 1 || Integer.parseInt(price) > 10000) {
                return Resp.fail("1", "充值金额在1-1万之间");
            }
            price = String.valueOf(Integer.parseInt(price));
            beans = price;
        } else {
            price = tier.getString("rechargePrice");
            beans = empty(tier.getString("arrivalPrice")) ? price : tier.getString("arrivalPrice");
        }
        int n = store.list("rechargeOrders").size() + 1;
        JSONObject order = new JSONObject(true);
        order.put("orderNo", "RC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + n);
        order.put("title", "鱼豆充值");
        order.put("descrip", "充值" + price + "元，到账" + beans + "鱼豆");
        order.put("price", price);
        order.put("bazhuabi", beans);
        order.put("userId", user.getString("userId"));
        order.put("priceId", tier.getString("id"));
        order.put("state", "0");
        order.put("createDate", String.valueOf(System.currentTimeMillis()));
        store.list("rechargeOrders").add(order);
        JSONObject out = new JSONObject(true);
        for (String k : new String[]{"title", "descrip", "orderNo", "price", "bazhuabi"}) {
            out.put(k, order.getString(k));
        }
        return Resp.ok(Resp.result("order", out));
    }

    /** The unpaid recharge order orderNo whose price is amount, or null. */
    private JSONObject unpaidRecharge(String orderNo, String amount) {
        JSONObject order = store.find("rechargeOrders", "orderNo", orderNo);
        if (order == null || !"0".equals(order.getString("state")) || amount == null
                || !amount.trim().matches("\\d+(\\.\\d+)?")
                || new BigDecimal(order.getString("price")).compareTo(new BigDecimal(amount.trim())) != 0) {
            return null;
        }
        return order;
    }

    /** md5 of the non-null pairs sorted by key, "k=v&k2=v2", followed by the salt (StringUtil.parseToSign). */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getValue() != null) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return MessagesApi.md5(sb + SIGN_SALT);
    }

    /** result (a string): the Alipay order info for a signed request on an unpaid recharge order. */
    Resp alipaySign(Req req) {
        Map<String, String> signed = new TreeMap<String, String>();
        for (String k : new String[]{"body", "subject", "out_trade_no", "total_amount"}) {
            signed.put(k, req.get(k));
        }
        if (!sign(signed).equals(req.get("sign"))) {
            return Resp.fail("1", "签名错误");
        }
        JSONObject order = unpaidRecharge(req.get("out_trade_no"), req.get("total_amount"));
        if (order == null) {
            return Resp.fail("1", "订单不存在或已支付");
        }
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", order.getString("orderNo"));
        biz.put("total_amount", order.getString("price"));
        biz.put("subject", order.getString("title"));
        biz.put("body", order.getString("descrip"));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> info = new TreeMap<String, String>();
        info.put("app_id", store.data.getJSONObject("payment").getString("alipayAppId"));
        info.put("method", "alipay.trade.app.pay");
        info.put("charset", "utf-8");
        info.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        info.put("biz_content", biz.toJSONString());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : info.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The order string is signed with the same salted md5 used for requests, and it carries no
        // sign_type or version field. Alipay's app payment expects the order string to be signed
        // with the merchant's RSA or RSA2 private key, with sign_type and version among the
        // parameters.
        sb.append("sign=").append(sign(info));
        return Resp.envelope(200, "0", "success", sb.toString());
    }

    /** result: the WeChat prepay fields for an unpaid recharge order; return_code FAIL otherwise. */
    Resp wxpaySign(Req req) {
        JSONObject order = unpaidRecharge(req.get("out_trade_no"), req.get("total_price"));
        JSONObject result = new JSONObject(true);
        if (order == null) {
            result.put("return_code", "FAIL");
            result.put("return_msg", "订单不存在或已支付");
            return Resp.envelope(200, "1", "订单不存在或已支付", result);
        }
        JSONObject payment = store.data.getJSONObject("payment");
        Map<String, String> pay = new TreeMap<String, String>();
        pay.put("appid", payment.getString("wxAppId"));
        pay.put("partnerid", payment.getString("wxMchId"));
        // The prepay id is built locally from the current time and the hash of the order number.
        // In WeChat Pay, the APP prepay_id comes back from WeChat's unified order call, and no
        // such call is made here.
        pay.put("prepayid", "wx" + System.currentTimeMillis() + Integer.toHexString(order.getString("orderNo").hashCode()));
        pay.put("noncestr", Long.toHexString(random.nextLong()));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("package", "Sign=WXPay");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        result.put("return_code", "SUCCESS");
        result.put("result_code", "SUCCESS");
        result.put("appid", pay.get("appid"));
        result.put("mch_id", pay.get("partnerid"));
        result.put("nonce_str", pay.get("noncestr"));
        result.put("prepay_id", pay.get("prepayid"));
        result.put("trade_type", "APP");
        result.put("timestamp", pay.get("timestamp"));
        result.put("sign", MessagesApi.md5(sb + "key=" + payment.getString("wxKey")).toUpperCase());
        return Resp.ok(result);
    }

    /** The recharge agreement (signed link): the terms and the tiers on offer. */
    Resp rechargeProtocol(Req req) {
        Map<String, String> signed = new TreeMap<String, String>();
        signed.put("gId", req.get("gId"));
        if (!sign(signed).equals(req.get("sign"))) {
            return Resp.html(UserApi.page("出错了", "签名错误"));
        }
        StringBuilder body = new StringBuilder(store.data.getString("rechargeProtocol"));
        for (Object o : store.list("rechargePrices")) {
            JSONObject tier = (JSONObject) o;
            if ("0".equals(tier.getString("rechargeType"))) {
                body.append("</p><p>充").append(tier.getString("rechargePrice")).append("元，到账")
                        .append(tier.getString("arrivalPrice")).append("鱼豆");
            } else {
                body.append("</p><p>自定义金额：1-10000元，1元到账1鱼豆");
            }
        }
        return Resp.html(UserApi.page("充值协议", body.toString()));
    }

    /** result.accountFlows: the user's bills, newest first, paged. */
    Resp flows(Req req) {
        if (users.user(req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Object o : store.list("accountFlows")) {
            if (req.get("userId").equals(((JSONObject) o).getString("userId"))) {
                mine.add(0, (JSONObject) o);
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate"));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject f : page(mine, req)) {
            JSONObject j = new JSONObject(true);
            j.putAll(f);
            j.remove("userId");
            list.add(j);
        }
        return Resp.ok(Resp.result("accountFlows", list));
    }

    // ---- account ----

    /** Changes the pay password (MD5s) when the old one matches; result.user. */
    Resp updatePayPassword(Req req) {
        JSONObject user = users.user(req.get("userId"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        String old = user.getString("payPassword");
        if (old == null || !old.equalsIgnoreCase(req.get("oldPayPassword"))) {
            return Resp.fail("1", "原支付密码错误");
        }
        if (empty(req.get("newPayPassword"))) {
            return Resp.fail("1", "新密码不能为空");
        }
        user.put("payPassword", req.get("newPayPassword").toLowerCase());
        user.put("isSetPayPassword", "1");
        return Resp.ok(Resp.result("user", UserApi.userJson(user, req)));
    }

    /**
     * isBind "1" binds the platform account userName of loginWay ("2" WeChat, "3" Weibo) so it
     * signs in as this user; "0" unbinds the user's account of that platform. result.user.
     */
    Resp bindThird(Req req) {
        JSONObject user = users.user(req.get("userId"));
        String way = req.get("loginWay");
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (!"2".equals(way) && !"3".equals(way)) {
            return Resp.fail("1", "不支持的登录方式");
        }
        boolean bind = "1".equals(req.get("isBind"));
        String key = way + ":" + req.get("userName");
        if (bind && empty(req.get("userName"))) {
            return Resp.fail("1", "授权失败");
        }
        for (Object o : store.list("users")) {
            JSONObject t = ((JSONObject) o).getJSONObject("thirdLogins");
            if (bind && o != user && t != null && t.containsKey(key)) {
                return Resp.fail("1", "该账号已绑定其他用户");
            }
        }
        JSONObject third = user.getJSONObject("thirdLogins");
        if (third == null) {
            third = new JSONObject();
            user.put("thirdLogins", third);
        }
        for (Iterator<String> it = third.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(way + ":")) {
                it.remove();
            }
        }
        if (bind) {
            third.put(key, req.get("userName"));
        }
        user.put("2".equals(way) ? "isBindWechat" : "isBindWeiBo", bind ? "1" : "0");
        return Resp.ok(Resp.result("user", UserApi.userJson(user, req)));
    }

    Resp feedback(Req req) {
        if (empty(req.get("content")) || empty(req.get("contact"))) {
            return Resp.fail("1", "意见和联系方式不能为空");
        }
        store.list("feedbacks").add(record(req, "userId", "contact", "content"));
        return Resp.ok();
    }

    Resp applyForAdmission(Req req) {
        String[] fields = {"internetCafeName", "userName", "tel", "areaAddress", "detailAddress"};
        for (String k : fields) {
            if (empty(req.get(k))) {
                return Resp.fail("1", "请填写完整的申请信息");
            }
        }
        if (!req.get("tel").matches("[\\d-]{7,13}")) {
            return Resp.fail("1", "联系电话格式不正确");
        }
        JSONObject a = record(req, fields);
        a.put("state", "0");
        store.list("admissionApplications").add(a);
        return Resp.ok();
    }

    /** result.gms: the matches the user has entered (paid sign-ups), the coming ones first. */
    Resp myMatches(Req req) {
        if (users.user(req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        List<JSONObject> matches = new ArrayList<JSONObject>();
        for (Object o : store.list("matchEntries")) {
            JSONObject e = (JSONObject) o;
            JSONObject m = store.find("matches", "gmId", e.getString("gmpGmId"));
            if (m != null && req.get("userId").equals(e.getString("gmpUserId")) && "1".equals(e.getString("gmpState"))) {
                matches.add(m);
            }
        }
        Collections.sort(matches, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = InfoApi.state(a).compareTo(InfoApi.state(b));
                return c != 0 ? c : Long.compare(a.getLongValue("gmMatTime"), b.getLongValue("gmMatTime"));
            }
        });
        JSONArray gms = new JSONArray();
        for (JSONObject m : matches) {
            JSONObject j = new JSONObject(true);
            for (String k : new String[]{"gmId", "gmTitle", "gmCreateDate", "gmMatTime"}) {
                j.put(k, m.getString(k));
            }
            j.put("gmCoverPicUrl", req.url(m.getString("gmCoverPicUrl")));
            j.put("gmState", InfoApi.state(m));
            gms.add(j);
        }
        return Resp.ok(Resp.result("gms", gms));
    }

    // ---- service orders ----

    /** Waiting orders nobody accepted in time become "timed out"; the customer gets the fee back. */
    private void expire() {
        long now = System.currentTimeMillis();
        for (Object o : store.list("accompanyOrders")) {
            JSONObject order = (JSONObject) o;
            if ("1".equals(order.getString("orderStatus")) && now - order.getLongValue("createDate") > ACCEPT_MILLIS) {
                order.put("orderStatus", "4");
                refund(order, "陪玩订单超时退款");
            }
        }
    }

    private void refund(JSONObject order, String title) {
        JSONObject customer = users.user(order.getString("userId"));
        credit(store, customer, title, order.getString("serviceCategoryName"), new BigDecimal(order.getString("totalFee")));
    }

    /**
     * result.orderList: the user's service orders in one of the states, newest first, paged; as
     * the provider (asProvider) or as the customer. Each names the other side.
     */
    Resp orders(Req req, boolean asProvider, String... states) {
        if (users.user(req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        expire();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("accompanyOrders")) {
            JSONObject order = (JSONObject) o;
            if (req.get("userId").equals(order.getString(asProvider ? "accompanyUserId" : "userId"))
                    && Arrays.asList(states).contains(order.getString("orderStatus"))) {
                found.add(0, order);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject order : page(found, req)) {
            list.add(orderBean(order, asProvider, req));
        }
        return Resp.ok(Resp.result("orderList", list));
    }

    /** The order as the app reads it (OrderManageBean), naming the customer or the provider. */
    private JSONObject orderBean(JSONObject order, boolean forProvider, Req req) {
        JSONObject b = new JSONObject(true);
        for (String k : new String[]{"serviceCategoryOrderId", "serviceCategoryId", "serviceCategoryName", "orderStatus",
                "buttonStatus", "mode", "serviceHours", "durationUnit", "serviceLocation", "totalFee"}) {
            b.put(k, order.getString(k));
        }
        String start = order.getString("serviceStartTime");
        // The lists cut the time at its seconds (":00").
        b.put("serviceStartTime", start != null && start.length() == 16 ? start + ":00" : start);
        JSONObject other = users.user(order.getString(forProvider ? "userId" : "accompanyUserId"));
        b.put("userId", other.getString("userId"));
        b.put("userIdEn", other.getString("userIdEn"));
        b.put("userName", empty(other.getString("nickName")) ? other.getString("mobile") : other.getString("nickName"));
        b.put("headPic", req.url(other.getString("headPic")));
        return b;
    }

    /** result: the order orderId as its provider sees it (push and message links open it). */
    Resp orderDetail(Req req) {
        expire();
        JSONObject order = store.find("accompanyOrders", "serviceCategoryOrderId", req.get("orderId"));
        if (order == null) {
            return Resp.fail("1", "订单不存在");
        }
        return Resp.ok(orderBean(order, true, req));
    }

    /**
     * orderStatus "2" accepts a waiting order, "3" refuses it with the reason (context) and gives
     * the customer the fee back, "5" finishes a started order and pays the provider.
     */
    Resp updateOrder(Req req) {
        expire();
        JSONObject order = store.find("accompanyOrders", "serviceCategoryOrderId", req.get("orderId"));
        if (order == null) {
            return Resp.fail("1", "订单不存在");
        }
        String from = order.getString("orderStatus");
        String to = req.get("orderStatus");
        if ("2".equals(to) && "1".equals(from)) {
            order.put("buttonStatus", "1");
            order.put("acceptDate", String.valueOf(System.currentTimeMillis()));
        } else if ("3".equals(to) && "1".equals(from)) {
            if (empty(req.get("context"))) {
                return Resp.fail("1", "请填写拒绝原因");
            }
            order.put("refuseReason", req.get("context"));
            refund(order, "陪玩订单退款");
        } else if ("5".equals(to) && "2".equals(from) && "2".equals(order.getString("buttonStatus"))) {
            JSONObject provider = users.user(order.getString("accompanyUserId"));
            credit(store, provider, "陪玩收入", order.getString("serviceCategoryName"), new BigDecimal(order.getString("totalFee")));
            order.put("finishDate", String.valueOf(System.currentTimeMillis()));
        } else {
            return Resp.fail("1", "1".equals(from) || "2".equals(from) ? "订单状态已变化，请刷新" : "订单已结束");
        }
        order.put("orderStatus", to);
        return Resp.ok();
    }

    /** The provider starts an accepted order: the customer may then finish it. */
    Resp startService(Req req) {
        JSONObject order = store.find("accompanyOrders", "serviceCategoryOrderId", req.get("orderId"));
        if (order == null || !"2".equals(order.getString("orderStatus")) || !"1".equals(order.getString("buttonStatus"))) {
            return Resp.fail("1", "订单不能开始服务");
        }
        order.put("buttonStatus", "2");
        order.put("startDate", String.valueOf(System.currentTimeMillis()));
        return Resp.ok();
    }

    /** result.count: the provider's orders waiting to be accepted. */
    Resp receiptCount(Req req) {
        if (users.user(req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        expire();
        int n = 0;
        for (Object o : store.list("accompanyOrders")) {
            JSONObject order = (JSONObject) o;
            n += req.get("userId").equals(order.getString("accompanyUserId")) && "1".equals(order.getString("orderStatus")) ? 1 : 0;
        }
        return Resp.ok(Resp.result("count", String.valueOf(n)));
    }

    Resp complain(Req req) {
        if (users.user(req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (users.user(req.get("complainUserId")) == null) {
            return Resp.fail("1", "被投诉的用户不存在");
        }
        if (empty(req.get("content")) || req.get("content").trim().length() < 20) {
            return Resp.fail("1", "原因不能少于20字");
        }
        store.list("complaints").add(record(req, "userId", "complainUserId", "content"));
        return Resp.ok();
    }

    // ---- provider settings ----

    /** The provider record of userId, or null. */
    private JSONObject accompany(String userId) {
        return userId == null ? null : store.find("accompanies", "userId", userId);
    }

    private static String fileName(Object path) {
        String s = (String) path;
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /** result.dataFileList: the provider's photos {dataFileId (the file name), filePath}. */
    Resp listFiles(Req req) {
        JSONObject acc = accompany(req.get("userId"));
        JSONArray list = new JSONArray();
        if (acc != null) {
            for (Object path : acc.getJSONArray("images")) {
                JSONObject f = new JSONObject(true);
                f.put("dataFileId", fileName(path));
                f.put("filePath", req.url((String) path));
                list.add(f);
            }
        }
        return Resp.ok(Resp.result("dataFileList", list));
    }

    /** Adds the uploaded parts (request0, request1, ...) to the provider's photos, six at most. */
    Resp uploadFiles(Req req) {
        JSONObject acc = accompany(req.get("userId"));
        if (acc == null) {
            return Resp.fail("1", "您还不是陪玩");
        }
        JSONArray images = acc.getJSONArray("images");
        if (req.files.isEmpty() || images.size() + req.files.size() > 6) {
            return Resp.fail("1", "最多上传6张图片");
        }
        for (Req.Part part : req.files.values()) {
            int n = store.data.getIntValue("nextFileId") + 1;
            store.data.put("nextFileId", n);
            String ext = part.filename.lastIndexOf('.') > 0 ? part.filename.substring(part.filename.lastIndexOf('.')) : ".jpg";
            String name = "file_" + acc.getString("accompanyId") + "_" + n + ext;
            store.files.put(name, part.data);
            images.add("/pic/" + name);
        }
        return Resp.ok();
    }

    /** Removes the photos ids (their file names) from whichever provider has them. */
    Resp deleteFiles(Req req) {
        List<String> ids = ids(req.get("ids"));
        int removed = 0;
        for (Object o : store.list("accompanies")) {
            for (Iterator<Object> it = ((JSONObject) o).getJSONArray("images").iterator(); it.hasNext(); ) {
                String name = fileName(it.next());
                if (ids.contains(name)) {
                    it.remove();
                    store.files.remove(name);
                    removed++;
                }
            }
        }
        return removed == 0 ? Resp.fail("1", "图片不存在") : Resp.ok();
    }

    /** result.labels: the provider's labels. */
    Resp personLabels(Req req) {
        JSONObject acc = accompany(req.get("userId"));
        JSONArray labels = new JSONArray();
        for (String id : ids(acc == null ? null : acc.getString("labelIds"))) {
            JSONObject label = store.find("playerLabels", "labelId", id);
            if (label != null) {
                labels.add(label);
            }
        }
        return Resp.ok(Resp.result("labels", labels));
    }

    Resp updateLabels(Req req) {
        JSONObject acc = accompany(req.get("userId"));
        if (acc == null) {
            return Resp.fail("1", "您还不是陪玩");
        }
        List<String> ids = ids(req.get("ids"));
        for (String id : ids) {
            if (store.find("playerLabels", "labelId", id) == null) {
                return Resp.fail("1", "标签不存在");
            }
        }
        if (ids.isEmpty()) {
            return Resp.fail("1", "标签不能为空");
        }
        acc.put("labelIds", join(ids));
        return Resp.ok();
    }

    Resp autograph(Req req) {
        JSONObject acc = accompany(req.get("userId"));
        return Resp.ok(Resp.result("autograph", acc == null ? "" : acc.getString("autograph")));
    }

    Resp updateAutograph(Req req) {
        JSONObject acc = accompany(req.get("userId"));
        if (acc == null) {
            return Resp.fail("1", "您还不是陪玩");
        }
        if (empty(req.get("autograph"))) {
            return Resp.fail("1", "签名不能为空");
        }
        acc.put("autograph", req.get("autograph"));
        return Resp.ok();
    }

    /** result.serviceCategoryList: the categories the provider serves. */
    Resp userCategories(Req req) {
        JSONObject acc = accompany(req.get("userId"));
        JSONArray list = new JSONArray();
        if (acc != null) {
            for (Object o : acc.getJSONArray("services")) {
                JSONObject c = store.find("serviceCategories", "serviceCategoryId", ((JSONObject) o).getString("serviceCategoryId"));
                if (c != null) {
                    list.add(c);
                }
            }
        }
        return Resp.ok(Resp.result("serviceCategoryList", list));
    }

    /** The provider serves exactly the categories ids; services kept keep their price. */
    Resp updateCategories(Req req) {
        JSONObject acc = accompany(req.get("userId"));
        if (acc == null) {
            return Resp.fail("1", "您还不是陪玩");
        }
        List<String> ids = ids(req.get("ids"));
        if (ids.isEmpty()) {
            return Resp.fail("1", "至少要选择一个品类");
        }
        JSONArray services = new JSONArray();
        for (String id : ids) {
            if (store.find("serviceCategories", "serviceCategoryId", id) == null) {
                return Resp.fail("1", "品类不存在");
            }
            JSONObject service = null;
            for (Object o : acc.getJSONArray("services")) {
                if (id.equals(((JSONObject) o).getString("serviceCategoryId"))) {
                    service = (JSONObject) o;
                }
            }
            if (service == null) {
                service = new JSONObject(true);
                service.put("serviceCategoryId", id);
                service.put("price", NEW_SERVICE_PRICE);
                service.put("durationUnit", "1");
            }
            services.add(service);
        }
        acc.put("services", services);
        return Resp.ok();
    }

    // ---- invitations ----

    /** result.qrCodeUrl: the picture of the user's invitation code. */
    Resp qrCode(Req req) {
        JSONObject user = users.user(req.get("userId"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        return Resp.ok(Resp.result("qrCodeUrl", req.url("/pic/qr_" + user.getString("userIdEn") + ".png")));
    }

    /** result.invitaions: the users who joined by the user's invitation, newest first, paged. */
    Resp invitations(Req req) {
        if (users.user(req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("invitations")) {
            JSONObject i = (JSONObject) o;
            if (req.get("userId").equals(i.getString("invitationUserId")) && "1".equals(i.getString("type"))) {
                found.add(0, i);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject i : page(found, req)) {
            JSONObject friend = users.user(i.getString("receiveUserId"));
            if (friend != null) {
                JSONObject j = new JSONObject(true);
                j.put("nickName", empty(friend.getString("nickName")) ? friend.getString("mobile") : friend.getString("nickName"));
                j.put("headPic", req.url(friend.getString("headPic")));
                j.put("createDate", i.getString("time"));
                list.add(j);
            }
        }
        return Resp.ok(Resp.result("invitaions", list));
    }

    // ---- helpers ----

    /** The request's fields as a record, with the time. */
    private static JSONObject record(Req req, String... fields) {
        JSONObject r = new JSONObject(true);
        for (String k : fields) {
            r.put(k, req.get(k));
        }
        r.put("time", System.currentTimeMillis());
        return r;
    }

    private static <T> List<T> page(List<T> all, Req req) {
        int page = 0;
        try {
            page = Math.max(0, Integer.parseInt(req.get("page")));
        } catch (NumberFormatException e) {
            // no or odd page: the first
        }
        int from = Math.min(all.size(), page * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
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

    private static String join(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(sb.length() > 0 ? "," : "").append(id);
        }
        return sb.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
