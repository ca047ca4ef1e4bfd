// 后台服务器替身的灸友帮 (论坛) 部分: 论坛接口 (/forum/index.php?m=mobile&c=…&a=…: 轮播图、热帖、新帖、圈子的帖子)
// 和 /story/* (圈子列表、加入/退出圈子、我的帖子、我加入的圈子的帖子、某人的帖子、发帖), 传图 /forum/uploadImg.php
// (图片在 /forum/attach.png?aid=). 状态在内存里, 由 data/forum.json 初始化.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class ForumHandler implements StubServer.Part {
    private static final int PAGE = 10;

    static final class Topic {
        int tid;
        int fid;
        String uid;
        String subject;
        String text;
        int hits;
        long created;
        final List<String> imgs = new ArrayList<>();
        final List<JsonObject> posts = new ArrayList<>();
        /** 楼主看过的回复数 */
        int seenByOwner;
    }

    private StubServer server;
    private final Map<Integer, JsonObject> forums = new LinkedHashMap<>();
    private final Map<Integer, Topic> threads = new LinkedHashMap<>();
    private final JsonArray banners = new JsonArray();
    /** uid → 加入的圈子; 没有记录的人在默认圈子里 */
    private final Map<String, Set<Integer>> joined = new LinkedHashMap<>();
    /** uid → 收藏的帖子 */
    private final Map<String, Set<Integer>> collects = new LinkedHashMap<>();
    /** 上传的帖子图片: aid → {上传人, 图片} */
    private final Map<Integer, Object[]> attachments = new LinkedHashMap<>();
    private int nextAid = 1;
    /** 发一个帖子得的灸币 */
    static final int THREAD_SCORE = 5;
    private int nextTid = 1;
    private int nextPid = 1;
    /** 举报: {举报人, 类型 (0 用户, 否则帖子), 对象, 理由} */
    final List<String[]> reports = new ArrayList<>();

    @Override
    public void register(StubServer s) {
        server = s;
        JsonObject seed = StubServer.seed("forum.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("forums")) {
            JsonObject f = e.getAsJsonObject();
            forums.put(f.get("fid").getAsInt(), f);
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("threads")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.tid = nextTid++;
            t.fid = o.get("fid").getAsInt();
            t.uid = o.get("uid").getAsString();
            t.subject = o.get("subject").getAsString();
            t.text = o.get("text").getAsString();
            t.hits = o.get("hits").getAsInt();
            t.created = now - o.get("minutesAgo").getAsLong() * 60;
            threads.put(t.tid, t);
        }
        seed.getAsJsonArray("banners").forEach(banners::add);
        s.on("/forum/index.php", this::mobile);
        s.on("/forum/banner.png", this::bannerImage);
        s.on("/story/forum/list", this::forumList);
        s.on("/story/forum/join", this::join);
        s.on("/story/thread/list", this::myThreads);
        s.on("/story/post/add", this::addPost);
        s.on("/story/countUnread", this::countUnread);
        s.on("/story/thread/delete", this::deleteThread);
        s.on("/story/post/delete", this::deletePost);
        s.on("/story/report", this::report);
        s.on("/story/getShareUrl", this::shareUrl);
        s.on("/story/thread/collect", r -> collect(r, true));
        s.on("/story/thread/cancelCollect", r -> collect(r, false));
        s.on("/story/thread/add", this::addThread);
        s.on("/story/thread/listByUidNo", this::threadsOf);
        s.on("/forum/uploadImg.php", this::uploadImg);
        s.on("/forum/attach.png", this::attachment);
    }

    private synchronized Set<Integer> joined(String uid) {
        return joined.computeIfAbsent(uid, k -> {
            Set<Integer> set = new LinkedHashSet<>();
            for (JsonObject f : forums.values()) {
                if (f.get("ifDefault").getAsInt() == 1) {
                    set.add(f.get("fid").getAsInt());
                }
            }
            return set;
        });
    }

    private String name(String uid) {
        JsonObject u = server.accounts().byUid(uid);
        return u == null ? uid : u.get("nickname").getAsString();
    }

    private JsonObject json(Topic t) {
        JsonObject o = new JsonObject();
        o.addProperty("tid", t.tid);
        o.addProperty("fid", t.fid);
        o.addProperty("hits", t.hits);
        o.addProperty("replies", t.posts.size());
        o.addProperty("created_userid", t.uid);
        o.addProperty("created_username", name(t.uid));
        JsonObject u = server.accounts().byUid(t.uid);
        o.addProperty("created_usericon", u != null && u.has("headicon_url") ? u.get("headicon_url").getAsString() : "");
        o.addProperty("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t.created * 1000)));
        o.addProperty("subject", t.subject);
        o.addProperty("forum_name", forums.get(t.fid).get("name").getAsString());
        o.addProperty("forum_icon", "");
        JsonObject content = new JsonObject();
        content.addProperty("text", t.text);
        JsonArray imgs = new JsonArray();
        t.imgs.forEach(imgs::add);
        content.add("imgs", imgs);
        o.addProperty("content", content.toString());
        return o;
    }

    /** 满足条件的帖子, 按 order 排好, 取第 page 页. */
    private synchronized JsonArray threads(Predicate<Topic> which, java.util.Comparator<Topic> order, int page) {
        List<Topic> all = new ArrayList<>();
        for (Topic t : threads.values()) {
            if (which.test(t)) {
                all.add(t);
            }
        }
        all.sort(order);
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE); i < Math.min(all.size(), page * PAGE); i++) {
            out.add(json(all.get(i)));
        }
        return out;
    }

    private static final java.util.Comparator<Topic> NEWEST = (a, b) -> Long.compare(b.created, a.created);
    private static final java.util.Comparator<Topic> HOTTEST =
            (a, b) -> Integer.compare(b.hits + 10 * b.posts.size(), a.hits + 10 * a.posts.size());

    private static void answer(Req r, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.add(key, value);
        r.json(o);
    }

    /** 论坛的 index.php?m=mobile&c=…&a=… */
    private void mobile(Req r) {
        if ("search".equals(r.param("app"))) {
            search(r);
            return;
        }
        String action = r.param("c", "") + "/" + r.param("a", "");
        int fid = r.intParam("fid", 0);
        int page = r.intParam("page", 1);
        switch (action) {
            case "index/getBan": {
                JsonArray out = new JsonArray();
                for (JsonElement e : banners) {
                    JsonObject b = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("img", r.base() + "/forum/banner.png?tid=" + b.get("tid").getAsInt());
                    o.addProperty("type", "link");
                    o.addProperty("href", r.base() + "/forum/index.php?m=mobile&c=read&tid=" + b.get("tid").getAsInt());
                    out.add(o);
                }
                r.json(out);
                break;
            }
            case "thread/hotList":
                answer(r, "hotThreads", threads(t -> fid == 0 || t.fid == fid, HOTTEST, 1));
                break;
            case "thread/newList":
                answer(r, "newThreads", threads(t -> true, NEWEST, page));
                break;
            case "thread/ajax":
                answer(r, "threads_list", threads(t -> t.fid == fid, NEWEST, page));
                break;
            case "read/ajax":
                read(r);
                break;
            default:
                r.status(404).fail(-404, "没有这个论坛接口: " + action);
        }
    }

    /** 轮播图的图片: 一块纯色. */
    private void bannerImage(Req r) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new java.awt.Color(0xE8A33D));
        g.fillRect(0, 0, 320, 120);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        r.send("image/png", out.toByteArray());
    }

    /** 圈子: fid 为 0 时是我加入的圈子, 否则是全部圈子的第 fid 页; 带 myJoin. */
    private synchronized void forumList(Req r) {
        String uid = r.param("uid", "");
        Set<Integer> mine = joined(uid);
        int page = r.intParam("fid", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : forums.values()) {
            int fid = f.get("fid").getAsInt();
            if (page > 0 || mine.contains(fid)) {
                JsonObject o = f.deepCopy();
                o.addProperty("icon", "");
                o.addProperty("myJoin", mine.contains(fid));
                int attentions = 0;
                for (Set<Integer> s : joined.values()) {
                    attentions += s.contains(fid) ? 1 : 0;
                }
                o.addProperty("attentions", attentions);
                long dayStart = System.currentTimeMillis() / 1000 - 24 * 3600;
                o.addProperty("todayposts", threads.values().stream().filter(t -> t.fid == fid && t.created > dayStart).count());
                list.add(o);
            }
        }
        JsonArray out = new JsonArray();
        int from = page > 0 ? (page - 1) * PAGE : 0;
        for (int i = from; i < Math.min(list.size(), from + PAGE); i++) {
            out.add(list.get(i));
        }
        r.ok("forumList", out);
    }

    /** 加入 (type 0) 或退出 (type 1) 圈子. */
    private synchronized void join(Req r) {
        String uid = r.uid();
        if (uid == null || !uid.equals(r.param("u"))) {
            r.fail(-12, "请先登录");
            return;
        }
        int fid = r.intParam("fid", -1);
        if (!forums.containsKey(fid)) {
            r.fail(-2, "圈子不存在");
            return;
        }
        boolean changed = r.intParam("type", 0) == 0 ? joined(uid).add(fid) : joined(uid).remove(fid);
        if (changed) {
            r.ok();
        } else {
            r.fail(-3, r.intParam("type", 0) == 0 ? "已经加入了" : "没有加入这个圈子");
        }
    }

    /** 我的帖子 (type 1) 或我加入的圈子里的帖子 (type 2). */
    private void myThreads(Req r) {
        String uid = r.param("uid", "");
        Set<Integer> mine = joined(uid);
        Predicate<Topic> which = r.intParam("type", 1) == 1 ? t -> t.uid.equals(uid) : t -> mine.contains(t.fid);
        r.ok("threads", threads(which, NEWEST, r.intParam("page", 1)));
    }

    private JsonObject post(Topic t, int lou, String uid, String content, long created, int pid) {
        JsonObject o = new JsonObject();
        o.addProperty("pid", pid);
        o.addProperty("tid", t.tid);
        o.addProperty("lou", lou);
        o.addProperty("created_userid", uid);
        o.addProperty("created_username", name(uid));
        o.addProperty("created_user_avatar", "");
        o.addProperty("content", content);
        o.addProperty("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(created * 1000)));
        return o;
    }

    /** 一个帖子: 1 楼是正文, 之后是回复; 每页 10 楼, desc=1 倒序, onlyuid 只看一个人. 看一次点击数加一. */
    private synchronized void read(Req r) {
        Topic t = threads.get(r.intParam("tid", -1));
        if (t == null) {
            JsonObject err = new JsonObject();
            err.addProperty("errcode", -2);
            err.addProperty("msg", "帖子不存在");
            r.json(err);
            return;
        }
        t.hits++;
        if (t.uid.equals(r.param("uid"))) {
            t.seenByOwner = t.posts.size();
        }
        List<JsonObject> floors = new ArrayList<>();
        JsonObject first = post(t, 1, t.uid, t.text, t.created, 0);
        first.addProperty("subject", t.subject);
        floors.add(first);
        floors.addAll(t.posts);
        String only = r.param("onlyuid", "");
        if (!only.isEmpty()) {
            floors.removeIf(o -> !o.get("created_userid").getAsString().equals(only));
        }
        if (r.intParam("desc", 0) == 1) {
            java.util.Collections.reverse(floors);
        }
        int page = r.intParam("page", 1);
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE); i < Math.min(floors.size(), page * PAGE); i++) {
            out.add(floors.get(i));
        }
        JsonObject forum = new JsonObject();
        forum.addProperty("fid", t.fid);
        forum.addProperty("name", forums.get(t.fid).get("name").getAsString());
        JsonObject info = new JsonObject();
        String uid = r.param("uid", "");
        info.addProperty("collect_status", collects.getOrDefault(uid, new LinkedHashSet<>()).contains(t.tid) ? 1 : 0);
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.addProperty("simpleForumInfo", forum.toString());
        o.add("simpleThreadInfo", info);
        o.addProperty("pageCount", Math.max(1, (floors.size() + PAGE - 1) / PAGE));
        o.addProperty("threadList", out.toString());
        r.json(o);
    }

    /** 回复帖子. */
    private synchronized void addPost(Req r) {
        String uid = r.uid();
        if (uid == null || !uid.equals(r.param("u"))) {
            r.fail(-12, "请先登录");
            return;
        }
        Topic t = threads.get(r.intParam("tid", -1));
        if (t == null) {
            r.fail(-2, "帖子不存在");
            return;
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            r.fail(-1, "回复内容不能为空");
            return;
        }
        int pid = nextPid++;
        t.posts.add(post(t, t.posts.size() + 2, uid, content, System.currentTimeMillis() / 1000, pid));
        r.ok("pid", pid);
    }

    private synchronized void collect(Req r, boolean add) {
        String uid = r.uid();
        if (uid == null || !uid.equals(r.param("u"))) {
            r.fail(-12, "请先登录");
            return;
        }
        int tid = r.intParam("tid", -1);
        if (!threads.containsKey(tid)) {
            r.fail(-2, "帖子不存在");
            return;
        }
        Set<Integer> mine = collects.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        if (add ? mine.add(tid) : mine.remove(tid)) {
            r.ok();
        } else {
            r.fail(-3, add ? "已经收藏过了" : "没有收藏这个帖子");
        }
    }

    /** 我的帖子里我还没看过的回复数. */
    private synchronized void countUnread(Req r) {
        String uid = r.uid();
        if (uid == null) {
            r.fail(-12, "请先登录");
            return;
        }
        int count = 0;
        for (Topic t : threads.values()) {
            count += t.uid.equals(uid) ? t.posts.size() - t.seenByOwner : 0;
        }
        r.ok("data", count);
    }

    /** 搜索 (m=app&app=search&c=MobileSearch): a=run 搜帖子标题和正文, a=user 搜昵称. 没有结果 -1, 没有更多 -2. */
    private synchronized void search(Req r) {
        String key = r.param("keywords", "").trim();
        int page = r.intParam("page", 1);
        boolean users = "user".equals(r.param("a"));
        List<JsonObject> found = new ArrayList<>();
        if (!key.isEmpty()) {
            if (users) {
                for (JsonObject u : server.accounts().all()) {
                    if (u.has("nickname") && u.get("nickname").getAsString().contains(key)) {
                        String uid = u.get("uid").getAsString();
                        JsonObject o = new JsonObject();
                        o.addProperty("uid", uid);
                        o.addProperty("username", u.get("nickname").getAsString());
                        o.addProperty("usericon", u.has("headicon_url") ? u.get("headicon_url").getAsString() : "");
                        o.addProperty("level", u.has("level") ? u.get("level").getAsInt() : 1);
                        o.addProperty("postnum", String.valueOf(threads.values().stream().filter(t -> t.uid.equals(uid)).count()));
                        found.add(o);
                    }
                }
            } else {
                for (Topic t : threads.values()) {
                    if (t.subject.contains(key) || t.text.contains(key)) {
                        JsonObject o = json(t);
                        o.addProperty("content", t.text);
                        found.add(o);
                    }
                }
            }
        }
        if (found.isEmpty()) {
            r.fail(-1, "没有找到");
            return;
        }
        int from = (page - 1) * PAGE;
        if (from >= found.size()) {
            r.fail(-2, "没有更多了");
            return;
        }
        JsonArray out = new JsonArray();
        found.subList(Math.max(0, from), Math.min(found.size(), from + PAGE)).forEach(out::add);
        JsonObject msg = new JsonObject();
        msg.addProperty("count", found.size());
        msg.addProperty("perpage", PAGE);
        msg.add(users ? "user" : "threads", out);
        r.ok("msg", msg);
    }

    /** 删帖: 只有楼主能删. */
    private synchronized void deleteThread(Req r) {
        String uid = r.uid();
        Topic t = threads.get(r.intParam("tid", -1));
        if (uid == null || !uid.equals(r.param("u"))) {
            r.fail(-12, "请先登录");
        } else if (t == null) {
            r.fail(-2, "帖子不存在");
        } else if (!t.uid.equals(uid)) {
            r.fail(-4, "只能删除自己的帖子");
        } else {
            threads.remove(t.tid);
            r.ok();
        }
    }

    /** 删回复: 回复的人或楼主能删. */
    private synchronized void deletePost(Req r) {
        String uid = r.uid();
        Topic t = threads.get(r.intParam("tid", -1));
        if (uid == null || !uid.equals(r.param("u"))) {
            r.fail(-12, "请先登录");
            return;
        }
        if (t != null) {
            for (JsonObject p : t.posts) {
                if (p.get("pid").getAsString().equals(r.param("pid"))) {
                    if (!uid.equals(p.get("created_userid").getAsString()) && !uid.equals(t.uid)) {
                        r.fail(-4, "不能删除别人的回复");
                        return;
                    }
                    t.posts.remove(p);
                    r.ok();
                    return;
                }
            }
        }
        r.fail(-2, "回复不存在");
    }

    private synchronized void report(Req r) {
        String uid = r.uid();
        String reason = r.param("reason", "").trim();
        if (uid == null) {
            r.fail(-12, "请先登录");
        } else if (reason.isEmpty()) {
            r.fail(-1, "请填写举报理由");
        } else {
            reports.add(new String[]{uid, r.param("type", ""), r.param("typeid", ""), reason});
            r.ok();
        }
    }

    /** 帖子的分享地址: 论坛里这个帖子的页面. */
    private synchronized void shareUrl(Req r) {
        int tid = r.intParam("tid", -1);
        if (!threads.containsKey(tid)) {
            r.fail(-2, "帖子不存在");
        } else {
            r.ok("url", r.base() + "/forum/index.php?m=mobile&c=read&tid=" + tid + "&fid=" + r.param("fid", ""));
        }
    }

    /** 论坛的传图 (uploadImg.php?uid=&fid=, multipart): 存下图片, 回 aid; 发帖时 aids 里带上它. */
    private synchronized void uploadImg(Req r) {
        String uid = r.param("uid", "");
        if (uid.isEmpty() || server.accounts().byUid(uid) == null) {
            r.fail(-12, "请先登录");
            return;
        }
        if (r.files.isEmpty()) {
            r.fail(-1, "没有图片");
            return;
        }
        int aid = nextAid++;
        attachments.put(aid, new Object[]{uid, r.files.values().iterator().next()});
        r.ok("aid", aid);
    }

    private synchronized void attachment(Req r) {
        Object[] a = attachments.get(r.intParam("aid", -1));
        if (a == null) {
            r.status(404).fail(-2, "图片不存在");
        } else {
            r.send("image/png", (byte[]) a[1]);
        }
    }

    /** 发帖: 标题不能为空; aids 是自己传过的图片. 得 THREAD_SCORE 个灸币. */
    private synchronized void addThread(Req r) {
        String uid = r.uid();
        if (uid == null || !uid.equals(r.param("u"))) {
            r.fail(-12, "请先登录");
            return;
        }
        int fid = r.intParam("fid", -1);
        if (!forums.containsKey(fid)) {
            r.fail(-100, "圈子不存在");
            return;
        }
        String title = r.param("title", "").trim();
        if (title.isEmpty()) {
            r.fail(-100, "标题不能为空");
            return;
        }
        Topic t = new Topic();
        t.tid = nextTid++;
        t.fid = fid;
        t.uid = uid;
        t.subject = title;
        t.text = r.param("content", "").trim();
        t.created = System.currentTimeMillis() / 1000;
        try {
            for (JsonElement e : com.google.gson.JsonParser.parseString(r.param("aids", "[]")).getAsJsonArray()) {
                Object[] a = attachments.get(e.getAsInt());
                if (a != null && uid.equals(a[0])) {
                    t.imgs.add(r.base() + "/forum/attach.png?aid=" + e.getAsInt());
                }
            }
        } catch (RuntimeException e) {
            r.fail(-100, "图片参数不对");
            return;
        }
        threads.put(t.tid, t);
        r.ok("tid", t.tid, "score", THREAD_SCORE);
    }

    /** 这位用户发的帖子数 (资料页的"帖"). */
    public synchronized long threadCount(String uid) {
        return threads.values().stream().filter(t -> t.uid.equals(uid)).count();
    }

    /** 某人发的帖子 (别人的主页 → 他的帖子), 新的在前. */
    private void threadsOf(Req r) {
        String uid = r.param("uid", "");
        r.ok("threads", threads(t -> t.uid.equals(uid), NEWEST, r.intParam("page", 1)));
    }
}
