// 后台服务器替身的九友部分: 好友 (/friends/roster/*)、用户详情与标签 (/friends/user/*)、搜索 (/friends/search/*)、
// 好友分组标签 (/friends/tag/*)、聊天记录上报 (/friends/message/addChatMsg) 和群 (/group/*). 状态在内存里.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatHandler implements StubServer.Part {
    private static final int PAGE = 10;
    /** 只在搜索“全部”里列出的条数, 更多的在 /search/more */
    private static final int ALL_LIMIT = 3;

    /** 我对一个好友的设置 */
    static final class Friend {
        String remark = "";
        int isVisible = 1;   // 1 = 让他看我的动态, 0 = 不让 (应用的开关: 打开 = 0)
        int isSee = 1;       // 1 = 看他的动态, 0 = 屏蔽他
        int blacklist;   // 1 = 他在我的黑名单里
        final String since = now();
    }

    private StubServer server;
    /** uid → (好友 uid → 我的设置) */
    private final Map<String, Map<String, Friend>> rosters = new LinkedHashMap<>();
    /** uid → (分组标签名 → 好友 uid) */
    private final Map<String, Map<String, Set<String>>> groupTags = new LinkedHashMap<>();
    /** 被打标签的人 uid → 别人给他打的标签 {id, operate_uid, name} */
    private final Map<String, List<JsonObject>> userTags = new LinkedHashMap<>();
    private int nextTagId = 1;
    /** 医生 uid → 点过赞的人 */
    private final Map<String, Set<String>> praises = new LinkedHashMap<>();
    /** 上报的聊天记录 */
    final List<Map<String, String>> chatMessages = new ArrayList<>();
    /** 群号 → {owner, groupname, managers, nicknames, notice} */
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();

    @Override
    public void register(StubServer s) {
        server = s;
        s.on("/friends/roster/list", this::rosterList);
        s.on("/friends/roster/add", this::rosterAdd);
        s.on("/friends/roster/delete", this::rosterDelete);
        s.on("/friends/roster/remark", this::rosterRemark);
        s.on("/friends/roster/addToBlacklist", this::blacklist);
        s.on("/friends/roster/updatePermission", this::permission);
        s.on("/friends/roster/invite", this::invite);
        s.on("/friends/user/details", this::details);
        s.on("/friends/user/praise", this::praise);
        s.on("/friends/user/addTag", this::addUserTag);
        s.on("/friends/user/deleteTag", this::deleteUserTag);
        s.on("/friends/user/checkRegister", this::checkRegister);
        s.on("/friends/search/recommend", r -> doctors(r, 1));
        s.on("/friends/search/recommendMore", r -> doctors(r, r.intParam("page", 1)));
        s.on("/friends/search/all", this::searchAll);
        s.on("/friends/search/user", r -> r.ok("data", page(search(r, r.param("q", ""), false), 1)));
        s.on("/friends/search/more", this::searchMore);
        s.on("/friends/tag/tagList", this::tagList);
        s.on("/friends/tag/add", this::tagAdd);
        s.on("/friends/tag/deleteFriends", this::tagDeleteFriends);
        s.on("/friends/tag/syncFriends", this::tagSyncFriends);
        s.on("/friends/tag/syncTags", this::tagSyncTags);
        s.on("/friends/tag/friendTag", this::friendTag);
        s.on("/friends/tag/friendList", this::tagFriendList);
        s.on("/friends/message/addChatMsg", this::addChatMsg);
        s.on("/group/syncInfo", this::groupSync);
        s.on("/group/getInfo", this::groupInfo);
        s.on("/group/search", this::groupSearch);
        s.on("/group/getManagerList", this::managerList);
        s.on("/group/addManager", r -> manager(r, true));
        s.on("/group/delManager", r -> manager(r, false));
        s.on("/group/setNickname", this::setNickname);
        s.on("/group/getNickname", this::getNickname);
        s.on("/group/getNicknameList", this::nicknameList);
        s.on("/group/setNotice", this::setNotice);
        s.on("/group/getNotice", this::getNotice);
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** 应用有的参数自己先编码过一次 (UriUtil.encode), 再解一次. */
    private static String twiceDecoded(String value) {
        if (value == null || !value.contains("%")) {
            return value == null ? "" : value;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static List<String> list(String joined) {
        List<String> out = new ArrayList<>();
        for (String s : twiceDecoded(joined).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** 登录用户的 uid; 没登录时已回答错误并返回 null. */
    private String me(Req r) {
        String uid = r.uid();
        if (uid == null) {
            r.fail(-12, "请先登录");
        }
        return uid;
    }

    private JsonObject user(Req r, String uid) {
        JsonObject u = server.accounts().byUid(uid);
        if (u == null) {
            r.fail(-1, "用户不存在");
        }
        return u;
    }

    private static String str(JsonObject u, String key) {
        return u.has(key) && !u.get(key).isJsonNull() ? u.get(key).getAsString() : "";
    }

    private static boolean isDoctor(JsonObject u) {
        return "D".equals(str(u, "identity"));
    }

    synchronized Map<String, Friend> roster(String uid) {
        return rosters.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private synchronized boolean friends(String a, String b) {
        return roster(a).containsKey(b) && roster(b).containsKey(a);
    }

    /** 搜索结果、推荐医生里的一个人 (应用 SNSItem.parse 读的字段). */
    private JsonObject card(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(u, "uid"));
        o.addProperty("isDoctor", isDoctor(u));
        o.addProperty("avatar", str(u, "headicon_url"));
        o.addProperty("sig", str(u, "sig"));
        o.addProperty("begoodat", str(u, "good_at"));
        o.addProperty("jobtitle", str(u, "title"));
        o.addProperty("address", str(u, "hospital"));
        o.addProperty("level", u.has("level") ? u.get("level").getAsInt() : 1);
        o.addProperty("mobile", str(u, "mobile"));
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("sex", str(u, "sex"));
        o.add("tags", tagsOf(str(u, "uid")));
        return o;
    }

    // ---- 好友 ----

    private void rosterList(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        JsonArray data = new JsonArray();
        int id = 1;
        for (Map.Entry<String, Friend> e : new ArrayList<>(roster(me).entrySet())) {
            JsonObject u = server.accounts().byUid(e.getKey());
            if (u == null || !friends(me, e.getKey())) {
                continue;
            }
            Friend f = e.getValue();
            Friend back = roster(e.getKey()).get(me);
            JsonObject o = new JsonObject();
            o.addProperty("id", id++);
            o.addProperty("uid", e.getKey());
            o.addProperty("fid", e.getKey());
            o.addProperty("nickname", str(u, "nickname"));
            o.addProperty("remarkname", f.remark);
            o.addProperty("avatar", str(u, "headicon_url"));
            o.addProperty("mobile", str(u, "mobile"));
            o.addProperty("tags", String.join(",", tagNamesOf(me, e.getKey())));
            o.addProperty("is_visible", String.valueOf(f.isVisible));
            o.addProperty("is_see", String.valueOf(f.isSee));
            o.addProperty("is_blacklist", f.blacklist);
            o.addProperty("be_black", back == null ? 0 : back.blacklist);
            o.addProperty("isFriend", true);
            o.addProperty("isDoctor", isDoctor(u));
            o.addProperty("created_at", f.since);
            o.addProperty("updated_at", f.since);
            data.add(o);
        }
        r.ok("data", data);
    }

    /** 接受好友请求的一方调用: 两人互为好友. */
    private void rosterAdd(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String fid = r.param("fid", "");
        if (fid.equals(me)) {
            r.fail(-1, "不能加自己为好友");
            return;
        }
        if (user(r, fid) == null) {
            return;
        }
        synchronized (this) {
            roster(me).putIfAbsent(fid, new Friend());
            roster(fid).putIfAbsent(me, new Friend());
        }
        r.ok("msg", "已添加");
    }

    private void rosterDelete(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String fid = r.param("fid", "");
        synchronized (this) {
            if (roster(me).remove(fid) == null) {
                r.fail(-1, "不是好友");
                return;
            }
            roster(fid).remove(me);
        }
        r.ok("msg", "已删除");
    }

    private synchronized Friend friendOf(Req r, String me) {
        Friend f = roster(me).get(r.param("fid", ""));
        if (f == null) {
            r.fail(-1, "不是好友");
        }
        return f;
    }

    private void rosterRemark(Req r) {
        String me = me(r);
        Friend f = me == null ? null : friendOf(r, me);
        if (f == null) {
            return;
        }
        f.remark = r.param("remark", "");
        r.ok("msg", "已修改");
    }

    private void blacklist(Req r) {
        String me = me(r);
        Friend f = me == null ? null : friendOf(r, me);
        if (f == null) {
            return;
        }
        // 应用传 0 = 加入黑名单, 1 = 移出
        f.blacklist = r.intParam("isBlacklist", 1) == 0 ? 1 : 0;
        r.ok("data", f.blacklist);
    }

    private void permission(Req r) {
        String me = me(r);
        Friend f = me == null ? null : friendOf(r, me);
        if (f == null) {
            return;
        }
        f.isVisible = r.intParam("isVisible", f.isVisible);
        f.isSee = r.intParam("isSee", f.isSee);
        r.ok("msg", "已设置");
    }

    /** 同意好友后通知对方 (推送替身: 记在日志). */
    private void invite(Req r) {
        String me = me(r);
        if (me == null || user(r, r.param("fid", "")) == null) {
            return;
        }
        StubServer.log("  push to " + r.param("fid") + ": " + me + " accepted the friend request");
        r.ok("msg", "已通知");
    }

    // ---- 用户 ----

    private void details(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String uid = r.param("uid", "");
        JsonObject u = user(r, uid);
        if (u == null) {
            return;
        }
        Friend mine = roster(me).get(uid);
        JsonObject basic = new JsonObject();
        basic.addProperty("id", uid);
        basic.addProperty("nickname", str(u, "nickname"));
        basic.addProperty("sex", str(u, "sex"));
        basic.addProperty("level", u.has("level") ? u.get("level").getAsString() : "1");
        basic.addProperty("identity", str(u, "identity"));
        basic.addProperty("sig", str(u, "sig"));
        basic.addProperty("disabled", "0");
        basic.addProperty("avatar", str(u, "headicon_url"));
        basic.addProperty("remark", mine == null ? "" : mine.remark);
        basic.addProperty("isDoctor", isDoctor(u));
        basic.addProperty("is_visible", mine == null ? 1 : mine.isVisible);
        basic.addProperty("is_see", mine == null ? 1 : mine.isSee);
        basic.addProperty("is_friend", friends(me, uid));
        JsonObject data = new JsonObject();
        data.add("basicInfo", basic);
        if (isDoctor(u)) {
            JsonObject doctor = new JsonObject();
            doctor.addProperty("begoodat", str(u, "good_at"));
            doctor.addProperty("praises", String.valueOf(praises.getOrDefault(uid, new LinkedHashSet<>()).size()));
            doctor.addProperty("rank", str(u, "title"));
            data.add("doctorInfo", doctor);
        }
        data.add("tags", tagsOf(uid));
        data.addProperty("postsCount", String.valueOf(r.server.part(ForumHandler.class).threadCount(uid)));
        JsonObject address = new JsonObject();
        address.addProperty("province", str(u, "province"));
        address.addProperty("city", str(u, "city"));
        data.add("address", address);
        data.add("dynamics", new JsonArray());
        r.ok("data", data);
    }

    private void praise(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String uid = r.param("uid", "");
        JsonObject u = user(r, uid);
        if (u == null) {
            return;
        }
        if (!isDoctor(u)) {
            r.fail(-1, "只能给医生点赞");
            return;
        }
        synchronized (this) {
            if (!praises.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(me)) {
                r.fail(-2, "已经赞过了");
                return;
            }
        }
        r.ok("data", praises.get(uid).size());
    }

    private synchronized JsonArray tagsOf(String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject t : userTags.getOrDefault(uid, new ArrayList<>())) {
            out.add(t);
        }
        return out;
    }

    /** 给一个人加标签: tags 是标签名的 JSON 数组. */
    private void addUserTag(Req r) {
        String me = me(r);
        if (me == null || user(r, r.param("uid", "")) == null) {
            return;
        }
        JsonArray names;
        try {
            names = com.google.gson.JsonParser.parseString(twiceDecoded(r.param("tags", "[]"))).getAsJsonArray();
        } catch (RuntimeException e) {
            r.fail(-1, "标签格式不对");
            return;
        }
        JsonArray added = new JsonArray();
        synchronized (this) {
            List<JsonObject> tags = userTags.computeIfAbsent(r.param("uid"), k -> new ArrayList<>());
            for (int i = 0; i < names.size(); i++) {
                JsonObject t = new JsonObject();
                t.addProperty("id", nextTagId++);
                t.addProperty("operate_uid", me);
                t.addProperty("name", names.get(i).getAsString());
                tags.add(t);
                added.add(t);
            }
        }
        r.ok("data", added);
    }

    /** 删自己加的标签: tagIds 逗号分隔. */
    private void deleteUserTag(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        List<String> ids = list(r.param("tagIds", ""));
        int removed = 0;
        synchronized (this) {
            List<JsonObject> tags = userTags.getOrDefault(r.param("uid", ""), new ArrayList<>());
            for (int i = tags.size() - 1; i >= 0; i--) {
                JsonObject t = tags.get(i);
                if (ids.contains(t.get("id").getAsString()) && me.equals(t.get("operate_uid").getAsString())) {
                    tags.remove(i);
                    removed++;
                }
            }
        }
        if (removed == 0) {
            r.fail(-1, "没有可删的标签");
        } else {
            r.ok("data", removed);
        }
    }

    /** 手机通讯录里哪些号码已注册: 每个号码一项, 未注册的 id 为 0. */
    private void checkRegister(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        JsonArray data = new JsonArray();
        for (String mobile : list(r.param("mobiles", ""))) {
            JsonObject u = server.accounts().byMobile(mobile);
            JsonObject o = new JsonObject();
            o.addProperty("mobile", mobile);
            o.addProperty("id", u == null ? 0 : u.get("uid").getAsInt());
            o.addProperty("nickname", u == null ? "" : str(u, "nickname"));
            o.addProperty("avatar", u == null ? "" : str(u, "headicon_url"));
            o.addProperty("isFriend", u != null && friends(me, str(u, "uid")));
            data.add(o);
        }
        r.ok("data", data);
    }

    // ---- 搜索 ----

    private List<JsonObject> search(Req r, String q, boolean doctorsOnly) {
        String me = r.uid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : server.accounts().all()) {
            if (str(u, "uid").equals(me) || (doctorsOnly && !isDoctor(u))) {
                continue;
            }
            if (q.isEmpty() || str(u, "nickname").contains(q) || str(u, "mobile").contains(q)
                    || str(u, "good_at").contains(q)) {
                out.add(card(u));
            }
        }
        return out;
    }

    private static JsonArray page(List<JsonObject> all, int page) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE; i < all.size() && i < Math.max(page, 1) * PAGE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private void doctors(Req r, int page) {
        if (me(r) == null) {
            return;
        }
        r.ok("data", page(search(r, "", true), page));
    }

    private void searchAll(Req r) {
        if (me(r) == null) {
            return;
        }
        String q = r.param("q", "").trim();
        if (q.isEmpty()) {
            r.fail(-1, "请输入搜索内容");
            return;
        }
        JsonArray users = new JsonArray();
        JsonArray doctors = new JsonArray();
        for (JsonObject o : search(r, q, false)) {
            JsonArray to = o.get("isDoctor").getAsBoolean() ? doctors : users;
            if (to.size() < ALL_LIMIT) {
                to.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.add("doctors", doctors);
        r.ok("data", data);
    }

    private void searchMore(Req r) {
        if (me(r) == null) {
            return;
        }
        String t = r.param("t", "user");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : search(r, r.param("q", "").trim(), "doctor".equals(t))) {
            if ("doctor".equals(t) || !o.get("isDoctor").getAsBoolean()) {
                found.add(o);
            }
        }
        r.ok("data", page(found, r.intParam("page", 1)));
    }

    // ---- 好友分组标签 ----

    private synchronized Map<String, Set<String>> tags(String uid) {
        return groupTags.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private synchronized List<String> tagNamesOf(String me, String friend) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : tags(me).entrySet()) {
            if (e.getValue().contains(friend)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    private void tagList(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        JsonArray data = new JsonArray();
        synchronized (this) {
            for (Map.Entry<String, Set<String>> e : tags(me).entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("tag", e.getKey());
                o.addProperty("num", e.getValue().size());
                data.add(o);
            }
        }
        r.ok("data", data);
    }

    private void tagAdd(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String tag = twiceDecoded(r.param("tag", "")).trim();
        if (tag.isEmpty()) {
            r.fail(-1, "标签名不能为空");
            return;
        }
        synchronized (this) {
            tags(me).computeIfAbsent(tag, k -> new LinkedHashSet<>()).addAll(list(r.param("friends", "")));
        }
        r.ok("msg", "已保存");
    }

    /** 从标签里删人; 不给人时删掉整个标签. */
    private void tagDeleteFriends(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String tag = twiceDecoded(r.param("tag", ""));
        List<String> friends = list(r.param("friends", ""));
        synchronized (this) {
            Set<String> members = tags(me).get(tag);
            if (members == null) {
                r.fail(-1, "标签不存在");
                return;
            }
            if (friends.isEmpty()) {
                tags(me).remove(tag);
            } else {
                members.removeAll(friends);
            }
        }
        r.ok("msg", "已删除");
    }

    /** 改标签名并把成员换成给出的这些. */
    private void tagSyncFriends(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String tag = twiceDecoded(r.param("tag", ""));
        String newTag = twiceDecoded(r.param("newTag", tag)).trim();
        if (newTag.isEmpty()) {
            r.fail(-1, "标签名不能为空");
            return;
        }
        synchronized (this) {
            if (!newTag.equals(tag) && tags(me).containsKey(newTag)) {
                r.fail(-1, "标签名已存在");
                return;
            }
            tags(me).remove(tag);
            tags(me).put(newTag, new LinkedHashSet<>(list(r.param("friends", ""))));
        }
        r.ok("msg", "已保存");
    }

    /** 设置一个好友所在的标签. */
    private void tagSyncTags(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String friend = r.param("friend", "");
        List<String> names = list(r.param("tags", ""));
        synchronized (this) {
            for (Map.Entry<String, Set<String>> e : tags(me).entrySet()) {
                if (!names.contains(e.getKey())) {
                    e.getValue().remove(friend);
                }
            }
            for (String name : names) {
                tags(me).computeIfAbsent(name, k -> new LinkedHashSet<>()).add(friend);
            }
        }
        r.ok("msg", "已保存");
    }

    private void friendTag(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        JsonArray data = new JsonArray();
        for (String name : tagNamesOf(me, r.param("friend", ""))) {
            data.add(name);
        }
        r.ok("data", data);
    }

    private void tagFriendList(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        JsonArray data = new JsonArray();
        synchronized (this) {
            for (String uid : tags(me).getOrDefault(twiceDecoded(r.param("tag", "")), new LinkedHashSet<>())) {
                data.add(uid);
            }
        }
        r.ok("data", data);
    }

    // ---- 聊天记录 ----

    private void addChatMsg(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        Map<String, String> msg = new LinkedHashMap<>(r.params);
        msg.remove("token");
        msg.put("uid", me);
        synchronized (chatMessages) {
            chatMessages.add(msg);
        }
        r.ok("data", chatMessages.size());
    }

    // ---- 群 ----

    private synchronized JsonObject group(String id) {
        return groups.get(id);
    }

    /** 建群后应用同步群名: 第一次同步的人是群主. */
    private void groupSync(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String id = r.param("groupid", "");
        if (id.isEmpty()) {
            r.fail(-1, "缺少群号");
            return;
        }
        synchronized (this) {
            JsonObject g = groups.get(id);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("groupid", id);
                g.addProperty("owner", me);
                g.add("managers", new JsonArray());
                g.add("nicknames", new JsonObject());
                groups.put(id, g);
            }
            g.addProperty("groupname", twiceDecoded(r.param("groupname", "")));
        }
        r.ok("msg", "已同步");
    }

    private JsonObject groupOf(Req r) {
        JsonObject g = group(r.param("groupid", ""));
        if (g == null) {
            r.fail(-1, "群不存在");
        }
        return g;
    }

    private void groupInfo(Req r) {
        JsonObject g = groupOf(r);
        if (g != null) {
            r.ok("data", g);
        }
    }

    private void groupSearch(Req r) {
        String k = twiceDecoded(r.param("keyword", "")).trim();
        JsonArray data = new JsonArray();
        synchronized (this) {
            for (JsonObject g : groups.values()) {
                if (!k.isEmpty() && (g.get("groupid").getAsString().equals(k) || g.get("groupname").getAsString().contains(k))) {
                    data.add(g);
                }
            }
        }
        r.ok("data", data);
    }

    /** 群主在前, 再是管理员. */
    private void managerList(Req r) {
        JsonObject g = groupOf(r);
        if (g == null) {
            return;
        }
        JsonArray data = new JsonArray();
        synchronized (this) {
            data.add(g.get("owner").getAsString());
            data.addAll(g.getAsJsonArray("managers"));
        }
        r.ok("data", data);
    }

    private void manager(Req r, boolean add) {
        String me = me(r);
        JsonObject g = me == null ? null : groupOf(r);
        if (g == null) {
            return;
        }
        String uid = r.param("uid", "");
        synchronized (this) {
            if (!me.equals(g.get("owner").getAsString())) {
                r.fail(-1, "只有群主能设置管理员");
                return;
            }
            JsonArray managers = g.getAsJsonArray("managers");
            com.google.gson.JsonPrimitive p = new com.google.gson.JsonPrimitive(uid);
            if (add) {
                if (uid.equals(g.get("owner").getAsString()) || managers.contains(p)) {
                    r.fail(-1, "已经是管理员");
                    return;
                }
                managers.add(p);
            } else if (!managers.remove(p)) {
                r.fail(-1, "不是管理员");
                return;
            }
        }
        r.ok("msg", add ? "已添加" : "已删除");
    }

    private void setNickname(Req r) {
        String me = me(r);
        JsonObject g = me == null ? null : groupOf(r);
        if (g != null) {
            synchronized (this) {
                g.getAsJsonObject("nicknames").addProperty(me, twiceDecoded(r.param("nickname", "")));
            }
            r.ok("msg", "已修改");
        }
    }

    private void getNickname(Req r) {
        String me = me(r);
        JsonObject g = me == null ? null : groupOf(r);
        if (g != null) {
            JsonObject names = g.getAsJsonObject("nicknames");
            r.ok("data", names.has(me) ? names.get(me).getAsString() : "");
        }
    }

    /** 群名片: data 是 [{uid, nickname}] 的 JSON 文本. */
    private void nicknameList(Req r) {
        JsonObject g = groupOf(r);
        if (g == null) {
            return;
        }
        JsonArray data = new JsonArray();
        synchronized (this) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : g.getAsJsonObject("nicknames").entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", e.getKey());
                o.addProperty("nickname", e.getValue().getAsString());
                data.add(o);
            }
        }
        r.ok("data", data);
    }

    private void setNotice(Req r) {
        String me = me(r);
        JsonObject g = me == null ? null : groupOf(r);
        if (g == null) {
            return;
        }
        synchronized (this) {
            JsonObject notice = new JsonObject();
            notice.addProperty("content", twiceDecoded(r.param("content", "")));
            notice.addProperty("time", now());
            g.add("notice", notice);
        }
        r.ok("msg", "已发布");
    }

    /** 没有公告时 data 是空数组. */
    private void getNotice(Req r) {
        JsonObject g = groupOf(r);
        if (g != null) {
            r.ok("data", g.has("notice") ? g.get("notice") : new JsonArray());
        }
    }
}
