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
