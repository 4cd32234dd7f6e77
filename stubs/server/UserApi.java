// Backend replacement (not an SDK): the /user/* endpoints and the start-up /common/* endpoints.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Start-up data (opened cities, phone regex, version, start-up record, games) and users. */
public class UserApi {

    private final Store store;

    public UserApi(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.add("/common/opened_city", this::openedCity);
        r.add("/user/find_mobile_regular", this::mobileRegular);
        r.add("/common/upgrade", this::upgrade);
        r.add("/common/download", this::download);
        r.add("/common/startUp", this::startUp);
        r.add("/common/get_p_games", this::games);
        r.add("/user/sendVerificationCode", this::sendCode);
        r.add("/user/captchaLogin", this::captchaLogin);
        r.add("/user/getBalance", this::balance);
        r.add("/common/save_invitation_record", this::invitation);
        r.add("/user/thirdLogin", this::thirdLogin);
        r.add("/user/bindMobile_new", this::bindMobile);
        r.add("/nm/my_home_page", this::myHomePage);
        r.add("/user/updateNickName", req -> update(req, "nickName", req.get("nickName")));
        r.add("/user/updateSex", req -> update(req, "sex", req.get("sex")));
        r.add("/user/updateShowJurisdiction", req -> update(req, "showJurisdiction", req.get("jurisdiction")));
        r.add("/user/uploadHeadPic", req -> upload(req, "headpicfile", "headPic"));
        r.add("/user/uploadBjPic", req -> upload(req, "headpibjpicfilecfile", "bjPic"));
        r.add("/user/checkGame", this::checkGame);
        r.add("/user/setPayPassword", this::setPayPassword);
        r.add("/user/forgetPayPassword", this::forgetPayPassword);
        r.add("/user/uploadLatAndLon", this::latAndLon);
        r.add("/user/user_agreement", req -> Resp.html(page("用户协议", store.data.getString("userAgreement"))));
    }

    /** A small HTML page. */
    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title
                + "</h2><p>" + body + "</p></body></html>";
    }

    /** The user with that userId, or null. */
    public JSONObject user(String userId) {
        return store.find("users", "userId", userId);
    }

    /** The user as the app reads it (bean.User): picture paths absolute, secrets left out. */
    public static JSONObject userJson(JSONObject user, Req req) {
        JSONObject u = new JSONObject(true);
        u.putAll(user);
        u.remove("payPassword");
        u.remove("thirdLogins");
        u.put("headPic", req.url(user.getString("headPic")));
        u.put("bjPic", req.url(user.getString("bjPic")));
        return u;
    }

    private Resp userResult(JSONObject user, Req req) {
        JSONObject result = new JSONObject(true);
        result.put("user", userJson(user, req));
        return Resp.ok(result);
    }

    /** A new user; its IM token is "tk-" + userIdEn. */
    private JSONObject newUser(String mobile) {
        int n = store.data.getIntValue("nextUserId");
        store.data.put("nextUserId", n + 1);
        JSONObject u = new JSONObject(true);
        u.put("userId", String.valueOf(n));
        u.put("userIdEn", "U" + Integer.toHexString(n * 7919).toUpperCase());
        u.put("appUserId", "88" + n);
        u.put("mobile", mobile);
        u.put("nickName", "");
        u.put("headPic", "/pic/head_" + n + ".png");
        u.put("bjPic", "/pic/bg_" + n + ".png");
        u.put("sex", "1");
        u.put("balance", "0.00");
        u.put("userType", "1");
        u.put("isBindMobile", mobile.isEmpty() ? "0" : "1");
        u.put("isSetPayPassword", "0");
        u.put("isBindWechat", "0");
        u.put("isBindWeiBo", "0");
        u.put("showJurisdiction", "1");
        u.put("gameIds", "");
        u.put("gameNames", "");
        u.put("dyPics", "");
        u.put("useBZYhours", "0");
        u.put("createDate", String.valueOf(System.currentTimeMillis()));
        u.put("rongyunToken", "tk-" + u.getString("userIdEn"));
        store.list("users").add(u);
        return u;
    }

    /** A random 4-digit code per mobile, kept (and logged) until used. */
    Resp sendCode(Req req) {
        String mobile = req.get("mobile");
        if (mobile == null || !mobile.matches(store.data.getString("mobileRegular"))) {
            return Resp.fail("1", "手机号格式不正确");
        }
        String code = String.format("%04d", new java.util.Random().nextInt(10000));
        store.data.getJSONObject("smsCodes").put(mobile, code);
        System.out.println("[server] sms code for " + mobile + ": " + code);
        return Resp.ok();
    }

    /** True and forgets the code when it is the one last sent to mobile. */
    private boolean takeCode(String mobile, String code) {
        JSONObject codes = store.data.getJSONObject("smsCodes");
        if (mobile == null || code == null || !code.equals(codes.getString(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    Resp captchaLogin(Req req) {
        String mobile = req.get("mobile");
        if (!takeCode(mobile, req.get("captcha"))) {
            return Resp.fail("1", "验证码错误或已失效");
        }
        JSONObject user = store.find("users", "mobile", mobile);
        return userResult(user != null ? user : newUser(mobile), req);
    }

    Resp balance(Req req) {
        JSONObject user = user(req.get("userId"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        JSONObject result = new JSONObject(true);
        result.put("balance", user.getString("balance"));
        return Resp.ok(result);
    }

    Resp invitation(Req req) {
        JSONObject record = new JSONObject(true);
        record.putAll(req.params);
        record.put("time", System.currentTimeMillis());
        store.list("invitations").add(record);
        return Resp.ok();
    }

    /** Finds the user of this platform account, or makes one without a mobile. */
    Resp thirdLogin(Req req) {
        String key = req.get("loginWay") + ":" + req.get("userName");
        for (Object o : store.list("users")) {
            JSONObject u = (JSONObject) o;
            if (u.containsKey("thirdLogins") && u.getJSONObject("thirdLogins").containsKey(key)) {
                return userResult(u, req);
            }
        }
        JSONObject user = newUser("");
        user.put("nickName", req.get("nickName"));
        if (req.get("icon") != null && !req.get("icon").isEmpty()) {
            user.put("headPic", req.get("icon"));
        }
        JSONObject third = new JSONObject();
        third.put(key, req.get("userName"));
        user.put("thirdLogins", third);
        user.put("2".equals(req.get("loginWay")) ? "isBindWechat" : "isBindWeiBo", "1");
        return userResult(user, req);
    }

    /** Binds a mobile to a platform user; a mobile that has a user already takes over the platform login and its flag. */
    Resp bindMobile(Req req) {
        JSONObject user = user(req.get("userId"));
        String mobile = req.get("mobile");
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (!takeCode(mobile, req.get("captcha"))) {
            return Resp.fail("1", "验证码错误或已失效");
        }
        JSONObject owner = store.find("users", "mobile", mobile);
        boolean register = owner == null;
        if (owner != null && owner != user) {
            JSONObject third = owner.containsKey("thirdLogins") ? owner.getJSONObject("thirdLogins") : new JSONObject();
            third.putAll(user.getJSONObject("thirdLogins"));
            owner.put("thirdLogins", third);
            for (String flag : new String[]{"isBindWechat", "isBindWeiBo"}) {
                if ("1".equals(user.getString(flag))) {
                    owner.put(flag, "1");
                }
            }
            store.list("users").remove(user);
            user = owner;
        }
        user.put("mobile", mobile);
        user.put("isBindMobile", "1");
        JSONObject result = new JSONObject(true);
        result.put("user", userJson(user, req));
        result.put("isRegister", register ? "1" : "0");
        return Resp.ok(result);
    }

    /** result.userInfo (the user) and result.games (the games the user chose). */
    Resp myHomePage(Req req) {
        JSONObject user = user(req.get("userId"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        java.util.List<String> ids = java.util.Arrays.asList(user.getString("gameIds").split(","));
        JSONArray games = new JSONArray();
        for (Object o : ((JSONObject) games(req).json().get("result")).getJSONArray("games")) {
            JSONObject g = (JSONObject) o;
            if (ids.contains(g.getString("gameId"))) {
                g.put("isHave", "1");
                games.add(g);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("userInfo", userJson(user, req));
        result.put("games", games);
        return Resp.ok(result);
    }

    private Resp update(Req req, String field, String value) {
        JSONObject user = user(req.get("userId"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (value == null || value.trim().isEmpty()) {
            return Resp.fail("1", "内容不能为空");
        }
        user.put(field, value);
        return userResult(user, req);
    }

    /** Keeps the uploaded file and serves it at /pic/<name>; the user's field points there. */
    private Resp upload(Req req, String part, String field) {
        JSONObject user = user(req.get("userId"));
        Req.Part file = req.files.get(part);
        if (user == null || file == null) {
            return Resp.fail("1", "上传失败");
        }
        String name = field + "_" + user.getString("userId") + "_" + store.files.size() + ".jpg";
        store.files.put(name, file.data);
        user.put(field, "/pic/" + name);
        return userResult(user, req);
    }

    Resp checkGame(Req req) {
        JSONObject user = user(req.get("userId"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        user.put("gameIds", req.get("gameIds"));
        user.put("gameNames", req.get("gameNames"));
        return userResult(user, req);
    }

    /** Keeps only the MD5 the app sends; the balance payment checks against it. */
    Resp setPayPassword(Req req) {
        JSONObject user = user(req.get("userId"));
        if (user == null) {
            return Resp.fail("1000", "请重新登录");
        }
        user.put("payPassword", req.get("payPassword"));
        user.put("isSetPayPassword", "1");
        return userResult(user, req);
    }

    Resp forgetPayPassword(Req req) {
        JSONObject user = user(req.get("userId"));
        if (user == null || !user.getString("mobile").equals(req.get("mobile"))) {
            return Resp.fail("1", "手机号与账号不符");
        }
        if (!takeCode(req.get("mobile"), req.get("captcha"))) {
            return Resp.fail("1", "验证码错误或已失效");
        }
        return Resp.ok();
    }

    Resp latAndLon(Req req) {
        JSONObject user = user(req.get("userId"));
        if (user != null) {
            user.put("lon", req.get("lon"));
            user.put("lat", req.get("lat"));
        }
        return Resp.ok();
    }

    /** result.hotCitys[]: the opened cities joined with their city records. */
    Resp openedCity(Req req) {
        JSONArray hot = new JSONArray();
        for (Object o : store.list("openedCities")) {
            JSONObject oc = (JSONObject) o;
            JSONObject city = store.find("cities", "id", oc.getString("cityId"));
            if (city == null) {
                continue;
            }
            JSONObject h = new JSONObject(true);
            h.put("oCId", oc.getString("id"));
            h.put("oCName", city.getString("name"));
            h.put("oCCityId", city.getString("id"));
            h.put("oCProvinceId", city.getString("provinceId"));
            h.put("oCCenter", city.getString("center"));
            hot.add(h);
        }
        JSONObject result = new JSONObject(true);
        result.put("hotCitys", hot);
        return Resp.ok(result);
    }

    Resp mobileRegular(Req req) {
        JSONObject result = new JSONObject(true);
        result.put("mobile_regular", store.data.getString("mobileRegular"));
        return Resp.ok(result);
    }

    /** result.version: isTips "1" only when the stored version is newer than versionCode. */
    Resp upgrade(Req req) {
        JSONObject v = store.data.getJSONObject("version");
        String name = v.getString("versionName");
        JSONObject version = new JSONObject(true);
        version.put("versionName", name);
        version.put("isTips", compareVersions(name, req.get("versionCode")) > 0 ? "1" : "0");
        version.put("isForce", v.getString("isForce"));
        version.put("versionContent", v.getString("versionContent"));
        version.put("url", req.url(v.getString("url")));
        JSONObject result = new JSONObject(true);
        result.put("version", version);
        return Resp.ok(result);
    }

    /** The page the upgrade url points to. */
    Resp download(Req req) {
        JSONObject v = store.data.getJSONObject("version");
        return Resp.html("<html><head><meta charset=\"utf-8\"><title>下载</title></head><body>"
                + "<h2>版本 " + v.getString("versionName") + "</h2><p>"
                + v.getString("versionContent").replace("\n", "<br>") + "</p></body></html>");
    }

    /** Records the start-up with its parameters and the time. */
    Resp startUp(Req req) {
        JSONObject s = new JSONObject(true);
        s.putAll(req.params);
        s.put("time", System.currentTimeMillis());
        store.list("startUps").add(s);
        return Resp.ok();
    }

    /** result.games[] with absolute picture URLs. */
    Resp games(Req req) {
        JSONArray games = new JSONArray();
        for (Object o : store.list("games")) {
            JSONObject g = new JSONObject(true);
            g.putAll((JSONObject) o);
            g.put("gamePic_Dark", req.url(g.getString("gamePic_Dark")));
            g.put("gamePic_Bright", req.url(g.getString("gamePic_Bright")));
            games.add(g);
        }
        JSONObject result = new JSONObject(true);
        result.put("games", games);
        return Resp.ok(result);
    }

    /** Compares dotted numbers ("2.3.0" vs "2.10"); a missing or odd part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(x, i) - number(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D", "");
        return digits.isEmpty() || digits.length() > 9 ? 0 : Integer.parseInt(digits);
    }
}
