// 后台服务器替身的灸友圈 (朋友圈) 部分: 动态 (/friends/subject/*) 的列表、发表 (带图片)、赞、评论、删除,
// 以及动态的消息 (/friends/message/list|delete|clear|countUnread). 状态在内存里, 由 data/sns.json 初始化.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SnsHandler implements StubServer.Part {
    static final class Subject {
        int id;
        String uid;
        String content;
        long created;
        final List<Integer> images = new ArrayList<>();
        final List<int[]> praises = new ArrayList<>();   // {赞 id, 赞的人 uid}
        final List<JsonObject> replies = new ArrayList<>();
    }

    private StubServer server;
    private final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    private final Map<Integer, byte[]> images = new LinkedHashMap<>();
    /** 收到消息的人 uid → 消息 (新的在后) */
    private final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
    private int nextId = 1;

    @Override
    public void register(StubServer s) {
        server = s;
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : StubServer.seed("sns.json").getAsJsonObject().getAsJsonArray("subjects")) {
            JsonObject o = e.getAsJsonObject();
            Subject sub = new Subject();
            sub.id = nextId++;
            sub.uid = o.get("uid").getAsString();
            sub.content = o.get("content").getAsString();
            sub.created = now - o.get("minutesAgo").getAsLong() * 60;
            for (JsonElement c : o.getAsJsonArray("images")) {
                sub.images.add(store(png(Color.decode(c.getAsString()))));
            }
            subjects.put(sub.id, sub);
        }
        s.on("/friends/subject/friendSubjects", r -> feed(r, null));
        s.on("/friends/subject/list", r -> feed(r, r.param("uid")));
        s.on("/friends/subject/add", this::add);
        s.on("/friends/subject/detailInfo", this::detail);
        s.on("/friends/subject/praise", this::praise);
        s.on("/friends/subject/cancelPraise", this::cancelPraise);
        s.on("/friends/subject/reply", this::reply);
        s.on("/friends/subject/deleteReply", this::deleteReply);
        s.on("/friends/subject/delete", this::delete);
        s.on("/friends/subject/img", this::image);
        s.on("/friends/message/list", this::messageList);
        s.on("/friends/message/delete", this::messageDelete);
        s.on("/friends/message/clear", this::messageClear);
        s.on("/friends/message/countUnread", this::countUnread);
    }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private synchronized int store(byte[] bytes) {
        int id = nextId++;
        images.put(id, bytes);
        return id;
    }

    private String me(Req r) {
        String uid = r.uid();
        if (uid == null) {
            r.fail(-12, "请先登录");
        }
        return uid;
    }

    private String name(String uid) {
        JsonObject u = server.accounts().byUid(uid);
        return u == null || !u.has("nickname") ? uid : u.get("nickname").getAsString();
    }

    private String avatar(String uid) {
        JsonObject u = server.accounts().byUid(uid);
        return u == null || !u.has("headicon_url") ? "" : u.get("headicon_url").getAsString();
    }

    /** 我的好友: 九友部分 (ChatHandler) 的好友名单. */
    private List<String> friends(String uid) {
        return new ArrayList<>(server.part(ChatHandler.class).roster(uid).keySet());
    }

    private JsonObject json(Req r, Subject s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(s.id));
        o.addProperty("type", s.images.isEmpty() ? 3 : 0);
        o.addProperty("content", s.content);
        JsonArray data = new JsonArray();
        for (int img : s.images) {
            JsonObject d = new JsonObject();
            d.addProperty("dataUrl", r.base() + "/friends/subject/img?id=" + img);
            data.add(d);
        }
        o.add("data", data);
        o.addProperty("created_at", String.valueOf(s.created));
        o.addProperty("created_uid", s.uid);
        o.addProperty("user_name", name(s.uid));
        o.addProperty("user_avatar", avatar(s.uid));
        o.addProperty("like_count", String.valueOf(s.praises.size()));
        o.addProperty("reply_count", String.valueOf(s.replies.size()));
        JsonArray praises = new JsonArray();
        for (int[] p : s.praises) {
            JsonObject po = new JsonObject();
            po.addProperty("id", String.valueOf(p[0]));
            po.addProperty("sid", String.valueOf(s.id));
            po.addProperty("created_uid", String.valueOf(p[1]));
            po.addProperty("created_name", name(String.valueOf(p[1])));
            praises.add(po);
        }
        o.add("praise_list", praises);
        JsonArray replies = new JsonArray();
        s.replies.forEach(replies::add);
        o.add("reply_list", replies);
        return o;
    }

    /** 动态列表: uid 为空时是我和好友的, 否则是这个人的. 新的在前, 按 page/perpage 分页. */
    private synchronized void feed(Req r, String uid) {
        String me = me(r);
        if (me == null) {
            return;
        }
        List<String> who = new ArrayList<>();
        if (uid == null) {
            who.add(me);
            who.addAll(friends(me));
        } else {
            who.add(uid);
        }
        List<Subject> all = new ArrayList<>();
        for (Subject s : subjects.values()) {
            if (who.contains(s.uid)) {
                all.add(0, s);
            }
        }
        all.sort((a, b) -> Long.compare(b.created, a.created));
        int perpage = r.intParam("perpage", 10);
        int from = (r.intParam("page", 1) - 1) * perpage;
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + perpage); i++) {
            out.add(json(r, all.get(i)));
        }
        r.ok("timestamp", String.valueOf(System.currentTimeMillis() / 1000), "data", out);
    }

    /** 发表动态: content (文字), type (image/text), 图片是多段表单里的文件. */
    private synchronized void add(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty() && r.files.isEmpty()) {
            r.fail(-1, "动态内容不能为空");
            return;
        }
        Subject s = new Subject();
        s.id = nextId++;
        s.uid = me;
        s.content = content;
        s.created = System.currentTimeMillis() / 1000;
        for (byte[] file : new java.util.TreeMap<>(r.files).values()) {
            s.images.add(store(file));
        }
        subjects.put(s.id, s);
        r.ok("data", String.valueOf(s.id));
    }

    private void image(Req r) {
        byte[] bytes;
        synchronized (this) {
            bytes = images.get(r.intParam("id", -1));
        }
        if (bytes == null) {
            r.status(404).fail(-404, "没有这张图片");
        } else {
            r.send("image/png", bytes);
        }
    }

    private Subject subject(Req r) {
        Subject s = subjects.get(r.intParam("sid", -1));
        if (s == null) {
            r.fail(-2, "动态不存在");
        }
        return s;
    }

    private synchronized void detail(Req r) {
        Subject s;
        if (me(r) != null && (s = subject(r)) != null) {
            r.ok("data", json(r, s));
        }
    }

    private void message(String to, String from, int type, Subject s, JsonObject reply) {
        if (to.equals(from)) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId++));
        m.addProperty("sid", String.valueOf(s.id));
        m.addProperty("msg_type", type);
        m.addProperty("operate_uid", from);
        m.addProperty("operate_name", name(from));
        m.addProperty("operate_avatar", avatar(from));
        m.addProperty("target_uid", to);
        m.addProperty("read_flag", 0);
        m.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (reply != null) {
            m.addProperty("reply_id", reply.get("id").getAsString());
            m.addProperty("rContent", reply.get("content").getAsString());
            m.addProperty("rDisabled", "0");
        }
        messages.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
    }

    private synchronized void praise(Req r) {
        String me = me(r);
        Subject s;
        if (me == null || (s = subject(r)) == null) {
            return;
        }
        for (int[] p : s.praises) {
            if (String.valueOf(p[1]).equals(me)) {
                r.fail(-3, "已经赞过了");
                return;
            }
        }
        int id = nextId++;
        s.praises.add(new int[]{id, Integer.parseInt(me)});
        message(s.uid, me, 0, s, null);
        r.ok("data", id);
    }

    private synchronized void cancelPraise(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        int id = r.intParam("id", -1);
        for (Subject s : subjects.values()) {
            if (s.praises.removeIf(p -> p[0] == id && String.valueOf(p[1]).equals(me))) {
                r.ok();
                return;
            }
        }
        r.fail(-2, "没有这个赞");
    }

    /** 评论动态; rid 是被回复的评论. */
    private synchronized void reply(Req r) {
        String me = me(r);
        Subject s;
        if (me == null || (s = subject(r)) == null) {
            return;
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            r.fail(-1, "评论不能为空");
            return;
        }
        JsonObject target = null;
        for (JsonObject o : s.replies) {
            if (o.get("id").getAsString().equals(r.param("rid"))) {
                target = o;
            }
        }
        JsonObject reply = new JsonObject();
        int id = nextId++;
        reply.addProperty("id", String.valueOf(id));
        reply.addProperty("sid", String.valueOf(s.id));
        reply.addProperty("content", content);
        reply.addProperty("created_uid", me);
        reply.addProperty("created_name", name(me));
        if (target != null) {
            String to = target.get("created_uid").getAsString();
            reply.addProperty("target_uid", to);
            reply.addProperty("target_name", name(to));
            message(to, me, 1, s, reply);
        }
        s.replies.add(reply);
        if (target == null || !target.get("created_uid").getAsString().equals(s.uid)) {
            message(s.uid, me, 1, s, reply);
        }
        r.ok("data", id);
    }

    /** 删评论: 评论的人或动态的主人可以删. */
    private synchronized void deleteReply(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        String rid = r.param("rid", "");
        for (Subject s : subjects.values()) {
            for (JsonObject o : s.replies) {
                if (o.get("id").getAsString().equals(rid)) {
                    if (!me.equals(o.get("created_uid").getAsString()) && !me.equals(s.uid)) {
                        r.fail(-4, "不能删除别人的评论");
                        return;
                    }
                    s.replies.remove(o);
                    for (List<JsonObject> list : messages.values()) {
                        for (JsonObject m : list) {
                            if (m.has("reply_id") && rid.equals(m.get("reply_id").getAsString())) {
                                m.addProperty("rDisabled", "1");
                            }
                        }
                    }
                    r.ok();
                    return;
                }
            }
        }
        r.fail(-2, "评论不存在");
    }

    private synchronized void delete(Req r) {
        String me = me(r);
        Subject s;
        if (me == null || (s = subject(r)) == null) {
            return;
        }
        if (!me.equals(s.uid)) {
            r.fail(-4, "只能删除自己的动态");
            return;
        }
        subjects.remove(s.id);
        for (List<JsonObject> list : messages.values()) {
            list.removeIf(m -> m.get("sid").getAsString().equals(String.valueOf(s.id)));
        }
        r.ok();
    }

    /** 我的消息, 新的在前, 每页 10 条; 读过的标为已读. */
    private synchronized void messageList(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        List<JsonObject> mine = new ArrayList<>(messages.getOrDefault(me, new ArrayList<>()));
        java.util.Collections.reverse(mine);
        int from = (r.intParam("page", 1) - 1) * 10;
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(mine.size(), from + 10); i++) {
            JsonObject m = mine.get(i);
            Subject s = subjects.get(Integer.parseInt(m.get("sid").getAsString()));
            JsonObject copy = m.deepCopy();
            copy.add("subject", json(r, s));
            m.addProperty("read_flag", 1);
            out.add(copy);
        }
        r.ok("timestamp", String.valueOf(System.currentTimeMillis() / 1000), "data", out);
    }

    private synchronized void messageDelete(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        List<JsonObject> mine = messages.getOrDefault(me, new ArrayList<>());
        if (mine.removeIf(m -> m.get("id").getAsString().equals(r.param("mid")))) {
            r.ok();
        } else {
            r.fail(-2, "消息不存在");
        }
    }

    private synchronized void messageClear(Req r) {
        String me = me(r);
        if (me != null) {
            messages.remove(me);
            r.ok();
        }
    }

    /** 未读消息数和最后一个来消息的人. */
    private synchronized void countUnread(Req r) {
        String me = me(r);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        int count = 0;
        JsonObject last = null;
        for (JsonObject m : messages.getOrDefault(me, new ArrayList<>())) {
            if (m.get("read_flag").getAsInt() == 0) {
                count++;
                last = m;
            }
        }
        data.addProperty("count", count);
        if (last != null) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", last.get("operate_uid").getAsString());
            user.addProperty("avatar", last.get("operate_avatar").getAsString());
            data.add("lastUser", user);
        }
        r.ok("data", data);
    }
}
