// Backend replacement (not an SDK): the message endpoints (friends, friend requests, groups, notices).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.LocalStore;

/**
 * Friendships ("friendships": fsId, userId1 applied to userId2 with remark, state "1" applied or
 * "3" friends, remarkNames by viewer), groups ("groups": gId, gName, gPic, gCreateUserId, gType,
 * members [{userId, nickName}]; the IM replacement gets each group's members whenever they
 * change) and notices ("notices": id, userId, kind "1" system or "2" notification message, type,
 * typeId, title, content, createDate, isRead, deleted). The seed's "announcements" become every
 * user's system notices of type 5_2. A notice left for a user is also pushed to the user's phone.
 */
public class MessagesApi {

    private static final int PAGE_SIZE = 10;

    private final Store store;

    public MessagesApi(Store store) {
        this.store = store;
        for (Object o : store.list("groups")) {
            syncIm((JSONObject) o);
        }
    }

    public void register(Router r) {
        r.add("/nm/my_good_friends", this::myFriends);
        r.add("/nm/apply_good_friend", this::apply);
        r.add("/nm/agree_apply", this::agree);
        r.add("/nm/search_friend", this::search);
        r.add("/nm/mobile_friends", this::mobileFriends);
        r.add("/nm/my_groups", this::myGroups);
        r.add("/nm/group_detail", this::groupDetail);
        r.add("/nm/group_name_update", this::groupName);
        r.add("/nm/group_person_name_update", this::groupNickName);
        r.add("/nm/group_pic_update", this::groupPic);
        r.add("/nm/dismiss", this::dismiss);
        r.add("/nm/quit_group", this::quit);
        r.add("/nm/group_good_friends", this::groupFriends);
        r.add("/nm/group_add_person", this::addPersons);
        r.add("/nm/group_remove_person", this::removePersons);
        r.add("/nm/create_group", this::createGroup);
        r.add("/nm/sys_notices", req -> notices(req, "1", "id"));
        r.add("/nm/normal_notices", req -> notices(req, "2", "sysId"));
        r.add("/nm/del_notice", this::deleteNotice);
        r.add("/nm/set_is_read", this::setRead);
        r.add("/common/sys_notice_detail", this::noticeDetail);
    }

    private JSONObject user(String userId) {
        return store.find("users", "userId", userId);
    }

    /** The name others see: the nickname, else "用户<userId>". */
    private static String nick(JSONObject u) {
        String n = u.getString("nickName");
        return n == null || n.isEmpty() ? "用户" + u.getString("userId") : n;
    }

    /** A new id, unique over friendships, groups and notices. */
    private static String nextId(Store store) {
        int n = store.data.getIntValue("nextMessageId") + 1;
        store.data.put("nextMessageId", n);
        return String.valueOf(n);
    }

    /** The friendship record of two users (either side applied), or null. */
    public static JSONObject friendship(Store store, String a, String b) {
        for (Object o : store.list("friendships")) {
            JSONObject f = (JSONObject) o;
            if (a.equals(f.getString("userId1")) && b.equals(f.getString("userId2"))
                    || b.equals(f.getString("userId1")) && a.equals(f.getString("userId2"))) {
                return f;
            }
        }
        return null;
    }

    /** What other is to viewer: "0" nothing, "1" viewer applied, "2" other applied, "3" friends. */
    public static String relationship(Store store, String viewer, String other) {
        JSONObject f = friendship(store, viewer, other);
        if (f == null) {
            return "0";
        }
        if ("3".equals(f.getString("state"))) {
            return "3";
        }
        return viewer.equals(f.getString("userId1")) ? "1" : "2";
    }

    private boolean friends(String a, String b) {
        return "3".equals(relationship(store, a, b));
    }

    /** A user row: ids, the name viewer gave the user (else the nickname), picture, relationship. */
    private JSONObject person(JSONObject u, String viewer, Req req) {
        JSONObject p = new JSONObject(true);
        p.put("userId", u.getString("userId"));
        p.put("userIdEn", u.getString("userIdEn"));
        JSONObject f = friendship(store, viewer, u.getString("userId"));
        JSONObject names = f == null ? null : f.getJSONObject("remarkNames");
        String remark = names == null ? null : names.getString(viewer);
        p.put("nickName", remark != null && !remark.isEmpty() ? remark : u.getString("nickName"));
        p.put("headPic", req.url(u.getString("headPic")));
        p.put("relationship", relationship(store, viewer, u.getString("userId")));
        p.put("fsId", f == null ? "" : f.getString("fsId"));
        return p;
    }

    /** The friends of me as person rows. */
    private JSONArray friendRows(String me, Req req) {
        JSONArray fs = new JSONArray();
        for (Object o : store.list("users")) {
            JSONObject u = (JSONObject) o;
            if (me != null && friends(me, u.getString("userId"))) {
                fs.add(person(u, me, req));
            }
        }
        return fs;
    }

    Resp myFriends(Req req) {
        JSONObject result = new JSONObject(true);
        result.put("fs", friendRows(req.get("userId"), req));
        return Resp.ok(result);
    }

    Resp apply(Req req) {
        JSONObject me = user(req.get("userId1"));
        JSONObject other = user(req.get("userId2"));
        if (me == null) {
            return Resp.fail("1000", "请重新登录");
        }
        if (other == null || other == me) {
            return Resp.fail("1", "不能添加该用户");
        }
        JSONObject f = friendship(store, me.getString("userId"), other.getString("userId"));
        if (f != null && "3".equals(f.getString("state"))) {
            return Resp.fail("1", "你们已经是好友了");
        }
        if (f != null && other.getString("userId").equals(f.getString("userId1"))) {
            return Resp.fail("1", "对方已申请添加你为好友，请同意");
        }
        if (f == null) {
            f = new JSONObject(true);
            f.put("fsId", nextId(store));
            f.put("userId1", me.getString("userId"));
            f.put("userId2", other.getString("userId"));
            f.put("state", "1");
            store.list("friendships").add(f);
        }
        f.put("remark", req.get("remark"));
        f.put("createDate", String.valueOf(System.currentTimeMillis()));
        String remark = req.get("remark") == null ? "" : req.get("remark");
        notify(store, other, "2", "8_0", f.getString("fsId"), "好友申请",
                nick(me) + "请求添加你为好友：" + remark);
        return Resp.ok();
    }

    Resp agree(Req req) {
        JSONObject f = store.find("friendships", "fsId", req.get("fsId"));
        if (f == null) {
            return Resp.fail("1", "好友申请不存在");
        }
        if (!"3".equals(f.getString("state"))) {
            f.put("state", "3");
            JSONObject me = user(f.getString("userId2"));
            notify(store, user(f.getString("userId1")), "2", "9_0", f.getString("fsId"), "好友申请已通过",
                    nick(me) + "同意了你的好友申请");
        }
        return Resp.ok();
    }

    /** Users whose nickname holds the key, or whose mobile is the key (only then is it shown). */
    Resp search(Req req) {
        String me = req.get("userId");
        String key = req.get("searchKey") == null ? "" : req.get("searchKey").trim();
        JSONArray users = new JSONArray();
        for (Object o : store.list("users")) {
            JSONObject u = (JSONObject) o;
            boolean byMobile = key.equals(u.getString("mobile"));
            String nick = u.getString("nickName");
            if (!key.isEmpty() && me != null && (byMobile || nick != null && nick.contains(key))) {
                JSONObject p = person(u, me, req);
                p.put("mobile", byMobile ? u.getString("mobile") : "");
                users.add(p);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("users", users);
        return Resp.ok(result);
    }

    /** The digits of a phone number without a leading country code 86. */
    private static String digits(String mobile) {
        String d = mobile == null ? "" : mobile.replaceAll("\\D", "");
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }

    /** The contacts split into registered users (user1List) and the rest (user2List). */
    Resp mobileFriends(Req req) {
        String me = req.get("userId");
        if (user(me) == null) {
            return Resp.fail("1000", "请重新登录");
        }
        JSONArray user1 = new JSONArray();
        JSONArray user2 = new JSONArray();
        List<String> seen = new ArrayList<String>();
        JSONArray contacts = JSON.parseArray(req.get("jsonArrayMobile"));
        for (Object o : contacts == null ? new JSONArray() : contacts) {
            JSONObject c = (JSONObject) o;
            String mobile = digits(c.getString("mobile"));
            if (mobile.isEmpty() || seen.contains(mobile)) {
                continue;
            }
            seen.add(mobile);
            JSONObject u = store.find("users", "mobile", mobile);
            if (u == null) {
                JSONObject p = new JSONObject(true);
                p.put("nickName", c.getString("name"));
                p.put("mobile", mobile);
                user2.add(p);
            } else if (!me.equals(u.getString("userId"))) {
                JSONObject p = person(u, me, req);
                p.put("mobile", mobile);
                user1.add(p);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("user1List", user1);
        result.put("user2List", user2);
        return Resp.ok(result);
    }

    // ---- groups

    private JSONObject group(String gId) {
        return store.find("groups", "gId", gId);
    }

    private static JSONObject member(JSONObject group, String userId) {
        for (Object o : group.getJSONArray("members")) {
            if (((JSONObject) o).getString("userId").equals(userId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Gives the IM replacement the group's members (their IM ids). */
    private void syncIm(JSONObject group) {
        List<String> ids = new ArrayList<String>();
        for (Object o : group.getJSONArray("members")) {
            JSONObject u = user(((JSONObject) o).getString("userId"));
            if (u != null) {
                ids.add(u.getString("userIdEn"));
            }
        }
        LocalStore.setGroupMembers(group.getString("gId"), ids);
    }

    private static JSONObject groupJson(JSONObject g, Req req) {
        JSONObject j = new JSONObject(true);
        for (String k : new String[]{"gId", "gName", "gCreateUserId", "gType"}) {
            j.put(k, g.getString(k));
        }
        j.put("gPic", req.url(g.getString("gPic")));
        return j;
    }

    private static Resp groupResult(JSONObject g, Req req) {
        JSONObject result = new JSONObject(true);
        result.put("group", groupJson(g, req));
        return Resp.ok(result);
    }

    /** The users of userIdJson ([{"userId":..}]) that exist. */
    private List<JSONObject> users(String userIdJson) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = JSON.parseArray(userIdJson);
        for (Object o : a == null ? new JSONArray() : a) {
            JSONObject u = user(((JSONObject) o).getString("userId"));
            if (u != null && !list.contains(u)) {
                list.add(u);
            }
        }
        return list;
    }

    /** Adds the users to the group, each told with a notice; the IM group follows. */
    private void addMembers(JSONObject g, List<JSONObject> users, JSONObject by) {
        for (JSONObject u : users) {
            if (member(g, u.getString("userId")) == null) {
                JSONObject m = new JSONObject(true);
                m.put("userId", u.getString("userId"));
                m.put("nickName", "");
                g.getJSONArray("members").add(m);
                if (u != by) {
                    notify(store, u, "2", "9_1", g.getString("gId"), "加入群组",
                            nick(by) + "邀请你加入了群组“" + g.getString("gName") + "”");
                }
            }
        }
        syncIm(g);
    }

    Resp createGroup(Req req) {
        JSONObject me = user(req.get("userId"));
        if (me == null) {
            return Resp.fail("1000", "请重新登录");
        }
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        StringBuilder name = new StringBuilder(nick(me));
        for (JSONObject u : users(req.get("userIdJson"))) {
            if (friends(me.getString("userId"), u.getString("userId"))) {
                chosen.add(u);
                if (chosen.size() < 3) {
                    name.append("、").append(nick(u));
                }
            }
        }
        if (chosen.isEmpty()) {
            return Resp.fail("1", "请选择好友");
        }
        JSONObject g = new JSONObject(true);
        g.put("gId", "g" + nextId(store));
        g.put("gName", name.toString());
        g.put("gPic", "/pic/group_" + g.getString("gId") + ".png");
        g.put("gCreateUserId", me.getString("userId"));
        g.put("gType", "2");
        g.put("createDate", String.valueOf(System.currentTimeMillis()));
        g.put("members", new JSONArray());
        store.list("groups").add(g);
        chosen.add(0, me);
        addMembers(g, chosen, me);
        return groupResult(g, req);
    }

    Resp myGroups(Req req) {
        JSONArray groups = new JSONArray();
        for (Object o : store.list("groups")) {
            JSONObject g = (JSONObject) o;
            if (member(g, req.get("userId")) != null) {
                groups.add(groupJson(g, req));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("groups", groups);
        return Resp.ok(result);
    }

    /** The group, when userId is one of its members; otherwise null. */
    private JSONObject myGroup(Req req) {
        JSONObject g = group(req.get("groupId"));
        return g != null && member(g, req.get("userId")) != null ? g : null;
    }

    Resp groupDetail(Req req) {
        JSONObject g = myGroup(req);
        if (g == null) {
            return Resp.fail("1", "你已不在该群组");
        }
        JSONArray persons = new JSONArray();
        for (Object o : g.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            JSONObject u = user(m.getString("userId"));
            JSONObject p = new JSONObject(true);
            p.put("uId", u.getString("userId"));
            p.put("uIdEn", u.getString("userIdEn"));
            p.put("uNickName", m.getString("nickName").isEmpty() ? u.getString("nickName") : m.getString("nickName"));
            p.put("uHeadPic", req.url(u.getString("headPic")));
            p.put("identity", "2".equals(u.getString("userType")) ? "1" : "0");
            persons.add(p);
        }
        JSONObject result = new JSONObject(true);
        result.put("group", groupJson(g, req));
        result.put("groupNickName", member(g, req.get("userId")).getString("nickName"));
        result.put("groupPersons", persons);
        return Resp.ok(result);
    }

    Resp groupName(Req req) {
        JSONObject g = group(req.get("groupId"));
        String name = req.get("name") == null ? "" : req.get("name").trim();
        if (g == null) {
            return Resp.fail("1", "群组不存在");
        }
        if (name.isEmpty()) {
            return Resp.fail("1", "群名称不能为空");
        }
        g.put("gName", name);
        return groupResult(g, req);
    }

    Resp groupNickName(Req req) {
        JSONObject g = myGroup(req);
        if (g == null) {
            return Resp.fail("1", "你已不在该群组");
        }
        member(g, req.get("userId")).put("nickName", req.get("name") == null ? "" : req.get("name").trim());
        return Resp.ok();
    }

    /** Keeps the uploaded picture and serves it at /pic/<name> as the group's picture. */
    Resp groupPic(Req req) {
        JSONObject g = group(req.get("groupId"));
        Req.Part file = req.files.get("groupPicFile");
        if (g == null || file == null || file.data.length == 0) {
            return Resp.fail("1", "上传失败");
        }
        String name = "group_" + g.getString("gId") + "_" + store.files.size() + ".jpg";
        store.files.put(name, file.data);
        g.put("gPic", "/pic/" + name);
        return groupResult(g, req);
    }

    Resp dismiss(Req req) {
        JSONObject g = myGroup(req);
        if (g == null) {
            return Resp.fail("1", "你已不在该群组");
        }
        JSONObject me = user(req.get("userId"));
        if (!me.getString("userId").equals(g.getString("gCreateUserId"))) {
            return Resp.fail("1", "只有群主才能解散群组");
        }
        store.list("groups").remove(g);
        for (Object o : g.getJSONArray("members")) {
            JSONObject u = user(((JSONObject) o).getString("userId"));
            if (u != null && u != me) {
                notify(store, u, "2", "9_3", g.getString("gId"), "群组解散", "群组“" + g.getString("gName") + "”已被群主解散");
            }
        }
        g.getJSONArray("members").clear();
        syncIm(g);
        return Resp.ok();
    }

    Resp quit(Req req) {
        JSONObject g = myGroup(req);
        if (g == null) {
            return Resp.fail("1", "你已不在该群组");
        }
        if (req.get("userId").equals(g.getString("gCreateUserId"))) {
            return Resp.fail("1", "群主不能退出，请解散群组");
        }
        g.getJSONArray("members").remove(member(g, req.get("userId")));
        syncIm(g);
        return Resp.ok();
    }

    /** My friends, each with isInGroup "1" when already a member. */
    Resp groupFriends(Req req) {
        JSONObject g = myGroup(req);
        if (g == null) {
            return Resp.fail("1", "你已不在该群组");
        }
        JSONArray fs = friendRows(req.get("userId"), req);
        for (Object o : fs) {
            JSONObject f = (JSONObject) o;
            f.put("isInGroup", member(g, f.getString("userId")) != null ? "1" : "0");
        }
        JSONObject result = new JSONObject(true);
        result.put("fs", fs);
        return Resp.ok(result);
    }

    Resp addPersons(Req req) {
        JSONObject g = myGroup(req);
        if (g == null) {
            return Resp.fail("1", "你已不在该群组");
        }
        if (!"2".equals(g.getString("gType"))) {
            return Resp.fail("1", "该群组不能添加成员");
        }
        JSONObject me = user(req.get("userId"));
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (JSONObject u : users(req.get("userIdJson"))) {
            if (friends(me.getString("userId"), u.getString("userId"))) {
                chosen.add(u);
            }
        }
        if (chosen.isEmpty()) {
            return Resp.fail("1", "请选择好友");
        }
        addMembers(g, chosen, me);
        return groupResult(g, req);
    }

    Resp removePersons(Req req) {
        JSONObject g = myGroup(req);
        if (g == null) {
            return Resp.fail("1", "你已不在该群组");
        }
        JSONObject me = user(req.get("userId"));
        if (!me.getString("userId").equals(g.getString("gCreateUserId"))) {
            return Resp.fail("1", "只有群主才能移除成员");
        }
        for (JSONObject u : users(req.get("userIdJson"))) {
            JSONObject m = member(g, u.getString("userId"));
            if (m != null && u != me) {
                g.getJSONArray("members").remove(m);
                notify(store, u, "2", "9_2", g.getString("gId"), "移出群组",
                        "你已被移出群组“" + g.getString("gName") + "”");
            }
        }
        syncIm(g);
        return groupResult(g, req);
    }

    // ---- notices

    /**
     * Leaves a notice for user (kind "1" system notice, "2" notification message) and pushes it
     * to the user's phone (alias md5(userIdEn), extras {type, typeId}). Other areas call this for
     * their events (orders and the like).
     */
    public static JSONObject notify(Store store, JSONObject user, String kind, String type, String typeId,
                                    String title, String content) {
        JSONObject n = new JSONObject(true);
        n.put("id", nextId(store));
        n.put("userId", user.getString("userId"));
        n.put("kind", kind);
        n.put("type", type);
        n.put("typeId", typeId);
        n.put("title", title);
        n.put("content", content);
        n.put("createDate", String.valueOf(System.currentTimeMillis()));
        n.put("isRead", "0");
        store.list("notices").add(n);
        JSONObject extras = new JSONObject(true);
        extras.put("type", type);
        extras.put("typeId", typeId);
        JPushInterface.push(md5(user.getString("userIdEn")), title, content, extras.toJSONString());
        return n;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each announcement becomes, once, a system notice (type 5_2) of the user. */
    private void announce(String userId) {
        for (Object o : store.list("announcements")) {
            JSONObject a = (JSONObject) o;
            boolean has = false;
            for (Object n : store.list("notices")) {
                JSONObject j = (JSONObject) n;
                has |= userId.equals(j.getString("userId")) && "5_2".equals(j.getString("type"))
                        && a.getString("id").equals(j.getString("typeId"));
            }
            if (!has) {
                JSONObject n = new JSONObject(true);
                n.put("id", nextId(store));
                n.put("userId", userId);
                n.put("kind", "1");
                n.put("type", "5_2");
                n.put("typeId", a.getString("id"));
                n.put("title", a.getString("title"));
                n.put("content", a.getString("content"));
                n.put("createDate", a.getString("createDate"));
                n.put("isRead", "0");
                store.list("notices").add(n);
            }
        }
    }

    /** One page (0-based) of the user's notices of a kind, the newest first; idKey names the id. */
    Resp notices(Req req, String kind, String idKey) {
        String userId = req.get("userId");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        if (user(userId) != null) {
            if ("1".equals(kind)) {
                announce(userId);
            }
            JSONArray all = store.list("notices");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject n = all.getJSONObject(i);
                if (userId.equals(n.getString("userId")) && kind.equals(n.getString("kind"))
                        && !"1".equals(n.getString("deleted"))) {
                    mine.add(n);
                }
            }
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate")));
        int page = req.get("page") == null ? 0 : Integer.parseInt(req.get("page"));
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(mine.size(), (page + 1) * PAGE_SIZE); i++) {
            JSONObject n = mine.get(i);
            JSONObject row = new JSONObject(true);
            row.put(idKey, n.getString("id"));
            for (String k : new String[]{"type", "typeId", "title", "content", "createDate", "isRead"}) {
                row.put(k, n.getString(k));
            }
            rows.add(row);
        }
        JSONObject result = new JSONObject(true);
        result.put("sysNotces", rows);
        return Resp.ok(result);
    }

    Resp deleteNotice(Req req) {
        JSONObject n = store.find("notices", "id", req.get("sysId"));
        if (n == null || "1".equals(n.getString("deleted"))) {
            return Resp.fail("1", "通知不存在");
        }
        n.put("deleted", "1");
        return Resp.ok();
    }

    /** Marks the user's notices of noticeType ("1" system, "2" notification messages) read. */
    Resp setRead(Req req) {
        int count = 0;
        for (Object o : store.list("notices")) {
            JSONObject n = (JSONObject) o;
            if (n.getString("userId").equals(req.get("userId")) && n.getString("kind").equals(req.get("noticeType"))
                    && "0".equals(n.getString("isRead"))) {
                n.put("isRead", "1");
                count++;
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("count", count);
        return Resp.ok(result);
    }

    /** The page of an announcement (pushId = its id). */
    Resp noticeDetail(Req req) {
        JSONObject a = store.find("announcements", "id", req.get("pushId"));
        if (a == null) {
            return Resp.html(UserApi.page("系统通知", "该通知不存在或已删除"));
        }
        return Resp.html(UserApi.page(a.getString("title"), a.getString("content")));
    }
}
