// Backend replacement (not an SDK): the /ggame/* endpoints: competitions and sign-ups, bar events,
// game news with banner and comments, and the match and news pages.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.rong.imlib.LocalStore;

/**
 * Matches (data "matches", seeded with start times relative to the server's start) and their
 * sign-ups (data "matchEntries": gmpId, gmpGmId, gmpUserId, gmpState "0" unpaid / "1" entered);
 * news (data "news") and their comments (data "newsComments"); the bar events are the combos of
 * the bars (data "barTps" and "bars" of BarsApi). A confirmed sign-up joins the match's group chat.
 */
public class InfoApi {

    static final int PAGE_SIZE = 10;
    static final long HOUR = 3600 * 1000L;
    static final long DAY = 24 * HOUR;

    private final Store store;

    public InfoApi(Store store) {
        this.store = store;
        long now = System.currentTimeMillis();
        for (Object o : store.list("matches")) {
            JSONObject m = (JSONObject) o;
            long start = now + (long) (m.getDoubleValue("startsInDays") * DAY);
            m.put("gmMatTime", String.valueOf(start));
            m.put("gmEndTime", String.valueOf(start + (long) (m.getDoubleValue("days") * DAY)));
            m.put("gmCreateDate", String.valueOf(Math.min(now, start) - 7 * DAY));
        }
        for (String key : new String[]{"news", "newsComments"}) {
            for (Object o : store.list(key)) {
                JSONObject j = (JSONObject) o;
                j.put(key.equals("news") ? "gCreateDate" : "gcCreateDate",
                        String.valueOf(now - (long) (j.getDoubleValue("hoursAgo") * HOUR)));
            }
        }
    }

    public void register(Router r) {
        r.add("/ggame/matchs", this::matchs);
        r.add("/ggame/userMatch", this::userMatch);
        r.add("/ggame/nowEntered", this::nowEntered);
        r.add("/ggame/deleteEntered", this::deleteEntered);
        r.add("/ggame/matchDetail", this::matchDetail);
        r.add("/ggame/acs", this::acs);
        r.add("/ggame/banner", this::banner);
        r.add("/ggame/infos", this::infos);
        r.add("/ggame/listComm", this::listComm);
        r.add("/ggame/subComm", this::subComm);
        r.add("/ggame/detail", req -> newsPage(req, false));
        r.add("/ggame/share", req -> newsPage(req, true));
    }

    // ---- matches and sign-ups ----

    /** "1" not started, "2" under way, "3" over, from the match's start and end time. */
    static String state(JSONObject m) {
        long now = System.currentTimeMillis();
        return now < m.getLongValue("gmMatTime") ? "1" : now < m.getLongValue("gmEndTime") ? "2" : "3";
    }

    private JSONObject matchJson(JSONObject m, Req req) {
        JSONObject j = new JSONObject(true);
        for (String k : new String[]{"gmId", "gmTitle", "gmCreateDate", "gmMatTime", "gmMatAddress", "gmMatPrice",
                "gmUserId", "gmIsNeedPrice"}) {
            j.put(k, m.getString(k));
        }
        j.put("gmCoverPicUrl", req.url(m.getString("gmCoverPicUrl")));
        j.put("gmState", state(m));
        return j;
    }

    /** result.gMatchs[]: the matches of the area (or else of the city), coming ones first, paged. */
    Resp matchs(Req req) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("matches")) {
            if (inPlace((JSONObject) o, req)) {
                found.add((JSONObject) o);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = state(a).compareTo(state(b));
                return c != 0 ? c : Long.compare(a.getLongValue("gmMatTime"), b.getLongValue("gmMatTime"));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject m : page(found, req)) {
            list.add(matchJson(m, req));
        }
        JSONObject result = new JSONObject(true);
        result.put("gMatchs", list);
        return Resp.ok(result);
    }

    /** Whether a match or bar lies in the requested area, or (without one) in the requested city. */
    static boolean inPlace(JSONObject item, Req req) {
        String areaId = req.get("areaId");
        if (areaId != null && !areaId.isEmpty()) {
            return areaId.equals(item.getString("areaId"));
        }
        return req.get("cityId") != null && req.get("cityId").equals(item.getString("cityId"));
    }

    /** The items of the requested zero-based page. */
    static <T> List<T> page(List<T> all, Req req) {
        int page = 0;
        try {
            page = Math.max(0, Integer.parseInt(req.get("page")));
        } catch (NumberFormatException e) {
            // no or odd page: the first
        }
        int from = Math.min(all.size(), page * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** The user's sign-up for the match, or null. */
    private JSONObject entry(String gmId, String userId) {
        for (Object o : store.list("matchEntries")) {
            JSONObject e = (JSONObject) o;
            if (e.getString("gmpGmId").equals(gmId) && e.getString("gmpUserId").equals(userId)) {
                return e;
            }
        }
        return null;
    }

    /** result.match, isEntered, and the match's group chat (groupId, isInGroup). */
    Resp userMatch(Req req) {
        if (store.find("users", "userId", req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        JSONObject m = store.find("matches", "gmId", req.get("gmId"));
        if (m == null) {
            return Resp.fail("1", "比赛不存在");
        }
        JSONObject e = entry(m.getString("gmId"), req.get("userId"));
        String groupId = m.getString("groupId");
        JSONObject result = new JSONObject(true);
        result.put("match", matchJson(m, req));
        result.put("isEntered", e != null && "1".equals(e.getString("gmpState")) ? "1" : "0");
        result.put("isInGroup", groupId != null && isMember(groupId, req.get("userId")) ? "1" : "0");
        result.put("groupId", groupId == null ? "" : groupId);
        return Resp.ok(result);
    }

    /**
     * Signs the user up: a free match at once (and its group chat joined), a paid one as an unpaid
     * sign-up that /common/balancePay (type "1") confirms. result.gmp, result.groupId.
     */
    Resp nowEntered(Req req) {
        String userId = req.get("userId");
        if (store.find("users", "userId", userId) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        JSONObject m = store.find("matches", "gmId", req.get("gmId"));
        if (m == null) {
            return Resp.fail("1", "比赛不存在");
        }
        if (!"1".equals(state(m))) {
            return Resp.fail("1", "比赛已开始，报名已截止");
        }
        JSONObject e = entry(m.getString("gmId"), userId);
        if (e != null && "1".equals(e.getString("gmpState"))) {
            return Resp.fail("1", "您已报名该比赛");
        }
        if (e == null) {
            int n = store.data.getIntValue("nextGmpId");
            store.data.put("nextGmpId", n + 1);
            e = new JSONObject(true);
            e.put("gmpId", String.valueOf(n));
            e.put("gmpGmId", m.getString("gmId"));
            e.put("gmpUserId", userId);
            e.put("gmpState", "0");
            e.put("gmpCreateDate", String.valueOf(System.currentTimeMillis()));
            store.list("matchEntries").add(e);
        }
        if (!"1".equals(m.getString("gmIsNeedPrice"))) {
            confirmEntry(store, e);
        }
        JSONObject result = new JSONObject(true);
        result.put("gmp", e);
        result.put("groupId", m.getString("groupId") == null ? "" : m.getString("groupId"));
        return Resp.ok(result);
    }

    /** Cancels an unpaid sign-up (the user backed out of paying). */
    Resp deleteEntered(Req req) {
        JSONObject e = store.find("matchEntries", "gmpId", req.get("gmpId"));
        if (e == null) {
            return Resp.fail("1", "报名不存在");
        }
        if ("1".equals(e.getString("gmpState"))) {
            return Resp.fail("1", "已支付的报名不能取消");
        }
        store.list("matchEntries").remove(e);
        return Resp.ok();
    }

    /** The paid sign-ups, as /common/balancePay pays them (type "1", typeId the gmpId). */
    public static class SignUps implements BarsApi.Payable {
        private final Store store;

        public SignUps(Store store) {
            this.store = store;
        }

        @Override
        public JSONObject unpaid(String gmpId, String userId) {
            JSONObject e = store.find("matchEntries", "gmpId", gmpId);
            return e != null && "0".equals(e.getString("gmpState")) && e.getString("gmpUserId").equals(userId) ? e : null;
        }

        @Override
        public String price(JSONObject entry) {
            return store.find("matches", "gmId", entry.getString("gmpGmId")).getString("gmMatPrice");
        }

        @Override
        public String paid(JSONObject entry) {
            confirmEntry(store, entry);
            return "比赛报名";
        }
    }

    /** Marks the sign-up entered and puts its user into the match's group chat. */
    static void confirmEntry(Store store, JSONObject entry) {
        entry.put("gmpState", "1");
        JSONObject m = store.find("matches", "gmId", entry.getString("gmpGmId"));
        joinGroup(store, m, entry.getString("gmpUserId"));
    }

    // ---- a match's group chat (a group of data "groups", see MessagesApi) ----

    private boolean isMember(String groupId, String userId) {
        JSONObject g = store.find("groups", "gId", groupId);
        return g != null && members(g).contains(userId);
    }

    private static List<String> members(JSONObject g) {
        List<String> ids = new ArrayList<String>();
        for (Object o : g.getJSONArray("members")) {
            ids.add(((JSONObject) o).getString("userId"));
        }
        return ids;
    }

    /**
     * Adds the user to the match's group (made at the first sign-up: gType "1", no owner, so
     * members can leave it but nobody adds to or dissolves it) and gives the IM replacement the
     * members, as MessagesApi does for its groups.
     */
    private static void joinGroup(Store store, JSONObject m, String userId) {
        JSONObject g = store.find("groups", "gId", m.getString("groupId"));
        if (g == null) {
            g = new JSONObject(true);
            g.put("gId", "gm" + m.getString("gmId"));
            g.put("gName", m.getString("gmTitle"));
            g.put("gPic", m.getString("gmCoverPicUrl"));
            g.put("gCreateUserId", m.getString("gmUserId"));
            g.put("gType", "1");
            g.put("createDate", String.valueOf(System.currentTimeMillis()));
            g.put("members", new JSONArray());
            store.list("groups").add(g);
            m.put("groupId", g.getString("gId"));
        }
        if (!members(g).contains(userId)) {
            JSONObject member = new JSONObject(true);
            member.put("userId", userId);
            member.put("nickName", "");
            g.getJSONArray("members").add(member);
        }
        List<String> imIds = new ArrayList<String>();
        for (String id : members(g)) {
            JSONObject u = store.find("users", "userId", id);
            if (u != null) {
                imIds.add(u.getString("userIdEn"));
            }
        }
        LocalStore.setGroupMembers(g.getString("gId"), imIds);
    }

    /** The match page of one tab: 1 introduction, 2 rewards, 3 rules. */
    Resp matchDetail(Req req) {
        String gmId = req.get("gmId");
        String type = req.get("type");
        if (!MessagesApi.md5("gmId=" + gmId + "&type=" + type + "SIGN_SECRET_PLACEHOLDER").equals(req.get("sign"))) {
            return Resp.html(UserApi.page("出错了", "签名错误"));
        }
        JSONObject m = store.find("matches", "gmId", gmId);
        if (m == null) {
            return Resp.html(UserApi.page("出错了", "比赛不存在"));
        }
        String body;
        if ("2".equals(type)) {
            body = m.getString("gmReward");
        } else if ("3".equals(type)) {
            body = m.getString("gmRule");
        } else {
            int entered = 0;
            for (Object o : store.list("matchEntries")) {
                JSONObject e = (JSONObject) o;
                if (e.getString("gmpGmId").equals(gmId) && "1".equals(e.getString("gmpState"))) {
                    entered++;
                }
            }
            body = "比赛时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(m.getLongValue("gmMatTime"))
                    + "<br>比赛地点：" + m.getString("gmMatAddress")
                    + "<br>报名费：" + ("1".equals(m.getString("gmIsNeedPrice")) ? m.getString("gmMatPrice") + "鱼豆" : "免费")
                    + "<br>已报名：" + entered + "人<br>" + m.getString("gmIntro");
        }
        String[] titles = {"比赛介绍", "比赛奖励", "比赛规则"};
        int t = "2".equals(type) ? 1 : "3".equals(type) ? 2 : 0;
        return Resp.html(UserApi.page(m.getString("gmTitle") + " · " + titles[t], body));
    }

    // ---- bar events ----

    /** result.acs[]: the combos of the area's (or else the city's) bars, with their bar, paged. */
    Resp acs(Req req) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("barTps")) {
            JSONObject bar = store.find("bars", "id", ((JSONObject) o).getString("barId"));
            if (bar != null && inPlace(bar, req)) {
                found.add((JSONObject) o);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject tp : page(found, req)) {
            JSONObject bar = store.find("bars", "id", tp.getString("barId"));
            JSONObject a = new JSONObject(true);
            for (String k : new String[]{"tpId", "tpTitle", "tpDescrip", "tpPrice", "origPrice", "tpTime", "barId"}) {
                a.put(k, tp.getString(k));
            }
            a.put("tpCover", req.url(tp.getString("tpCover")));
            a.put("tpActivityCover", req.url(tp.getString("tpActivityCover")));
            a.put("barName", bar.getString("name"));
            a.put("barAddress", bar.getString("address"));
            a.put("barCoordinate", bar.getString("coordinate"));
            a.put("barTel", bar.getString("tel"));
            list.add(a);
        }
        JSONObject result = new JSONObject(true);
        result.put("acs", list);
        return Resp.ok(result);
    }

    // ---- news and comments ----

    private List<JSONObject> newest(String key, String field, String value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list(key)) {
            JSONObject j = (JSONObject) o;
            if (value == null || value.equals(j.getString(field))) {
                found.add(j);
            }
        }
        final String date = key.equals("news") ? "gCreateDate" : "gcCreateDate";
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(date), a.getLongValue(date));
            }
        });
        return found;
    }

    /** result.banners[]: the news that have a banner picture, newest first. */
    Resp banner(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject n : newest("news", null, null)) {
            if (n.getString("gBannerPicUrl") != null) {
                JSONObject b = new JSONObject(true);
                b.put("gBannerPicUrl", req.url(n.getString("gBannerPicUrl")));
                b.put("gId", n.getString("gId"));
                b.put("gTitle", n.getString("gTitle"));
                b.put("gCoverPicUrl", req.url(n.getString("gCoverPicUrl")));
                list.add(b);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("banners", list);
        return Resp.ok(result);
    }

    /** result.gInfos[]: the news, newest first, paged. */
    Resp infos(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject n : page(newest("news", null, null), req)) {
            JSONObject j = new JSONObject(true);
            j.put("gId", n.getString("gId"));
            j.put("gTitle", n.getString("gTitle"));
            j.put("gCreateDate", n.getString("gCreateDate"));
            j.put("gCoverPicUrl", req.url(n.getString("gCoverPicUrl")));
            j.put("gIsConVideo", n.getString("gIsConVideo"));
            list.add(j);
        }
        JSONObject result = new JSONObject(true);
        result.put("gInfos", list);
        return Resp.ok(result);
    }

    /** The news page (signed link); the shared page also counts the comments. */
    Resp newsPage(Req req, boolean share) {
        String gId = req.get("gId");
        if (!MessagesApi.md5("gId=" + gId + "YOUR_SIGN_SALT").equals(req.get("sign"))) {
            return Resp.html(UserApi.page("出错了", "签名错误"));
        }
        JSONObject n = store.find("news", "gId", gId);
        if (n == null) {
            return Resp.html(UserApi.page("出错了", "该资讯已被删除"));
        }
        StringBuilder body = new StringBuilder();
        body.append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(n.getLongValue("gCreateDate")));
        body.append("</p><p><img src=\"").append(req.url(n.getString("gCoverPicUrl"))).append("\" width=\"100%\">");
        for (String para : n.getString("gContent").split("\n")) {
            body.append("</p><p>").append(para);
        }
        if (share) {
            body.append("</p><p>评论 ").append(newest("newsComments", "gId", gId).size()).append(" 条");
        }
        return Resp.html(UserApi.page(n.getString("gTitle"), body.toString()));
    }

    private JSONObject commentJson(JSONObject c, Req req) {
        JSONObject u = store.find("users", "userId", c.getString("gcUserId"));
        JSONObject j = new JSONObject(true);
        j.put("gcId", c.getString("gcId"));
        j.put("gcContent", c.getString("gcContent"));
        j.put("gcCreateDate", c.getString("gcCreateDate"));
        j.put("gcUserId", c.getString("gcUserId"));
        j.put("gcUserIdEn", u == null ? "" : u.getString("userIdEn"));
        String nick = u == null ? "" : u.getString("nickName");
        j.put("gcUserName", nick == null || nick.isEmpty() ? "用户" + c.getString("gcUserId") : nick);
        j.put("gcHeadPic", u == null ? "" : req.url(u.getString("headPic")));
        j.put("identity", u == null || u.getString("identity") == null ? "0" : u.getString("identity"));
        return j;
    }

    /** result.commentCount and result.gComments[] of one news, newest first, paged. */
    Resp listComm(Req req) {
        if (store.find("news", "gId", req.get("gId")) == null) {
            return Resp.fail("1", "该资讯已被删除");
        }
        List<JSONObject> all = newest("newsComments", "gId", req.get("gId"));
        JSONArray list = new JSONArray();
        for (JSONObject c : page(all, req)) {
            list.add(commentJson(c, req));
        }
        JSONObject result = new JSONObject(true);
        result.put("commentCount", String.valueOf(all.size()));
        result.put("gComments", list);
        return Resp.ok(result);
    }

    /** Adds the user's comment to a news; result.gComment. */
    Resp subComm(Req req) {
        if (store.find("users", "userId", req.get("userId")) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (store.find("news", "gId", req.get("gId")) == null) {
            return Resp.fail("1", "该资讯已被删除");
        }
        String content = req.get("content") == null ? "" : req.get("content").trim();
        if (content.isEmpty()) {
            return Resp.fail("1", "评论不能为空");
        }
        int n = store.data.getIntValue("nextGcId");
        store.data.put("nextGcId", n + 1);
        JSONObject c = new JSONObject(true);
        c.put("gcId", String.valueOf(n));
        c.put("gId", req.get("gId"));
        c.put("gcUserId", req.get("userId"));
        c.put("gcContent", content);
        c.put("gcCreateDate", String.valueOf(System.currentTimeMillis()));
        store.list("newsComments").add(c);
        JSONObject result = new JSONObject(true);
        result.put("gComment", commentJson(c, req));
        return Resp.ok(result);
    }
}
