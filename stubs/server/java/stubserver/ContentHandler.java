// 后台服务器替身的内容部分: 发现页与资讯文章 (/news/), 行为记录 (/user/action), 全局搜索 (/ajys/first|plan|info|health/search),
// 五行音乐目录与曲目 (/data/getMusicData*, /music/) 与"更多音乐"页 (/web/wxmusic/more/), 讲堂 (/lecture/*) 与它的占位音视频.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A fake backend that keeps its content in memory. The discovery page and article pages are HTML
 * built from the content.json seed. Search looks through the seed's plans, articles and knowledge
 * entries. The five-element music catalogue links to generated tone files. Lectures carry
 * comments, questions and replies. Lecture counters, posts and recorded actions live only in this
 * object and vanish with it. Comments, questions and replies all take ids from one counter that
 * starts at 1. Tests read the stored state through actions() and lectureCount(String, String).
 */
public class ContentHandler implements StubServer.Part {
    private static final int PAGE_SIZE = 10;
    private final JsonObject seed = StubServer.seed("content.json").getAsJsonObject();
    private final Map<String, JsonObject> lectures = new LinkedHashMap<>();
    /** 记录下的用户行为 (action 参数), 按到达顺序. */
    private final List<String> actions = new ArrayList<>();

    public ContentHandler() {
        for (JsonElement e : seed.getAsJsonArray("lectures")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("see_num", 0);
            l.addProperty("point_num", 0);
            lectures.put(l.get("id").getAsString(), l);
        }
    }

    @Override
    public void register(StubServer s) {
        s.onPrefix("/news/", this::news);
        s.on("/user/action", this::action);
        for (String type : new String[]{"first", "plan", "info", "health"}) {
            s.on("/ajys/" + type + "/search", this::search);
        }
        s.on("/data/getMusicDataETag", this::musicETag);
        s.on("/data/getMusicData", this::musicData);
        s.onPrefix("/music/", this::media);
        s.on("/web/wxmusic/more/", this::moreMusic);
        s.on("/lecture/list", this::lectureList);
        s.on("/lecture/detailInfo", this::lectureDetail);
        s.on("/lecture/addSee", r -> lectureCount(r, "see_num"));
        s.on("/lecture/addPoint", r -> lectureCount(r, "point_num"));
        s.onPrefix("/lecture/media/", this::media);
        s.on("/lecture/comments/list", r -> list(r, comments, "commentList", null));
        s.on("/lecture/comments/add", r -> add(r, comments, "cid", "comment_num", null));
        s.on("/lecture/comments/praise", r -> praise(r, comments, "cid"));
        s.on("/lecture/comments/delete", r -> delete(r, comments, "cid", "comment_num"));
        s.on("/lecture/questions/list", r -> list(r, questions, "questionList", null));
        s.on("/lecture/questions/add", r -> add(r, questions, "question", "question_num", null));
        s.on("/lecture/questions/praise", r -> praise(r, questions, "qid"));
        s.on("/lecture/addLectureQuesPraise.php", r -> praise(r, questions, "qid"));
        s.on("/lecture/questions/setVisibility", this::vision);
        s.on("/lecture/setLectureQuesVision.php", this::vision);
        s.on("/lecture/questions/delete", r -> delete(r, questions, "qid", "question_num"));
        s.on("/lecture/questions/replies", r -> list(r, replies, "commentList", r.param("qid", "")));
        s.on("/lecture/questions/reply", r -> add(r, replies, "comment", "comment_num", r.param("qid", "")));
        s.on("/lecture/questions/deleteReply", r -> delete(r, replies, "qcid", "comment_num"));
    }

    /** 讲座的评论、提问, 以及提问的回复 (按 qid). 每条: id, lectureid, uid, content, 图片, 时间, 赞数. */
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final List<JsonObject> replies = new ArrayList<>();
    private int nextId = 1;

    private static boolean belongs(JsonObject o, String lectureId, String qid) {
        return qid != null ? qid.equals(o.get("qid").getAsString()) : o.get("lectureid").getAsString().equals(lectureId);
    }

    private int count(List<JsonObject> store, String lectureId, String qid) {
        int n = 0;
        for (JsonObject o : store) {
            n += belongs(o, lectureId, qid) ? 1 : 0;
        }
        return n;
    }

    /** 一讲的列表 (qid 非空时为一个提问的回复), 新的在前, 按页. */
    private synchronized void list(Req r, List<JsonObject> store, String key, String qid) {
        String lectureId = r.param("lectureid", "");
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray all = new JsonArray();
        for (int i = store.size() - 1; i >= 0; i--) {
            if (belongs(store.get(i), lectureId, qid)) {
                all.add(store.get(i));
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            out.add(all.get(i));
        }
        r.ok(key, out);
    }

    /** 发一条 (要登录, 内容或图片至少一样); 回答新条目 (或其 id) 与这一讲的条数. */
    private synchronized void add(Req r, List<JsonObject> store, String answerKey, String countKey, String qid) {
        String uid = r.uid();
        if (uid == null) {
            r.fail(-12, "登录已失效，请重新登录");
            return;
        }
        String content = r.param("content", "");
        // The uploaded picture is only checked for presence and is never stored. The picture_url
        // it gets points under /lecture/media/, where media answers with a generated tone, not the
        // image.
        byte[] picture = r.files.get("uploadedfile");
        if (content.isEmpty() && picture == null) {
            r.fail(-1, "内容不能为空");
            return;
        }
        JsonObject o = new JsonObject();
        int id = nextId++;
        o.addProperty("id", id);
        o.addProperty("lectureid", r.param("lectureid", ""));
        o.addProperty("qid", qid == null ? "" : qid);
        o.addProperty("uid", r.param("username", uid));
        o.addProperty("content", content);
        o.addProperty("haspicture", picture == null ? 0 : 1);
        o.addProperty("hasrecord", 0);
        o.addProperty("picture_url", picture == null ? "" : r.base() + "/lecture/media/picture" + id + ".png");
        o.addProperty("record_url", "");
        o.addProperty("vision", r.intParam("vision", 0));
        o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("praise_num", 0);
        o.addProperty("comment_num", 0);
        o.addProperty("floornumber", count(store, o.get("lectureid").getAsString(), qid) + 1);
        store.add(o);
        int n = count(store, o.get("lectureid").getAsString(), qid);
        if (qid != null) {
            for (JsonObject q : questions) {
                if (q.get("id").getAsString().equals(qid)) {
                    q.addProperty("comment_num", n);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 0);
        if (answerKey.equals("cid")) {
            answer.addProperty("cid", id);
        } else {
            answer.add(answerKey, o);
        }
        answer.addProperty(countKey, n);
        r.json(answer);
    }

    private JsonObject find(List<JsonObject> store, String id) {
        for (JsonObject o : store) {
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private synchronized void praise(Req r, List<JsonObject> store, String idKey) {
        JsonObject o = find(store, r.param(idKey, ""));
        if (o == null) {
            r.fail(-1, "没有这一条");
            return;
        }
        o.addProperty("praise_num", o.get("praise_num").getAsInt() + 1);
        r.ok("praise_num", o.get("praise_num").getAsInt());
    }

    /** 提问公开 (vision=0) 或只自己可见 (1): 只有提问的人能改. */
    private synchronized void vision(Req r) {
        JsonObject q = find(questions, r.param("qid", ""));
        if (q == null) {
            r.fail(-1, "没有这一条");
        } else if (!q.get("uid").getAsString().equals(r.uid())) {
            r.fail(-13, "只有提问的人能修改");
        } else {
            q.addProperty("vision", r.intParam("vision", 0));
            r.ok("msg", "已修改");
        }
    }

    /** 删掉一条 (要登录); 回答剩下的条数. */
    private synchronized void delete(Req r, List<JsonObject> store, String idKey, String countKey) {
        JsonObject o = find(store, r.param(idKey, ""));
        if (o == null) {
            r.fail(-1, "没有这一条");
        } else if (r.uid() == null) {
            r.fail(-12, "登录已失效，请重新登录");
        } else {
            store.remove(o);
            String qid = o.get("qid").getAsString();
            r.ok("msg", "已删除", countKey, count(store, o.get("lectureid").getAsString(), qid.isEmpty() ? null : qid));
        }
    }

    /** 记录过的行为 (测试看发现页、文章页的点击是否上报). */
    public synchronized List<String> actions() {
        return new ArrayList<>(actions);
    }

    /** 讲座的计数 (see_num / point_num). */
    public synchronized int lectureCount(String id, String field) {
        return lectures.get(id).get(field).getAsInt();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static void html(Req r, String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>";
        r.send("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject article(String id) {
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 文章的地址: 发现页里的文章都在 /news/v2/post/ 下, 最后一段是文章 id (收藏时应用取它). */
    private static String articleUrl(Req r, JsonObject a) {
        return r.base() + "/news/v2/post/" + a.get("id").getAsString();
    }

    /** 广告条 ad:/// 链接里带的 JSON (NewsEntry 的字段). */
    private static String adJson(Req r, JsonObject ad) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ad.get("id").getAsInt());
        o.addProperty("title", ad.get("title").getAsString());
        o.addProperty("summary", ad.get("summary").getAsString());
        String link = ad.get("link").getAsString();
        o.addProperty("link_url", link.startsWith("/") ? r.base() + link : link);
        o.addProperty("action_url", ad.get("action").getAsString());
        o.addProperty("headimg_url", "");
        return o.toString();
    }

    /** /news/v2/ 发现页; /news/v2/post/ID 与 /news/ID.html 文章; /news/ad/ID.html 广告页. */
    private void news(Req r) {
        String path = r.path;
        if (path.equals("/news/v2/") || path.equals("/news/v2")) {
            StringBuilder b = new StringBuilder();
            b.append("<p><a href=\"jdf:///jldata\">经络图</a> <a href=\"jdf:///auditorium\">讲堂</a> "
                    + "<a href=\"jdf:///music\">五行音乐</a> <a href=\"jdf:///shop\">商城</a></p>");
            for (JsonElement e : seed.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                b.append("<p><a href='ad:///").append(esc(adJson(r, ad))).append("'>").append(esc(ad.get("title").getAsString()))
                        .append("</a></p>");
            }
            b.append("<ul>");
            for (JsonElement e : seed.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                b.append("<li><a href=\"").append(articleUrl(r, a)).append("\">").append(esc(a.get("title").getAsString()))
                        .append("</a> ").append(esc(a.get("summary").getAsString())).append("</li>");
            }
            b.append("</ul>");
            JsonObject share = new JsonObject();
            share.addProperty("platform", "wechat");
            share.addProperty("title", "发现");
            share.addProperty("link_url", r.base() + "/news/v2/");
            share.addProperty("desc", "艾灸养生资讯");
            b.append("<button data-share='").append(esc(share.toString()))
                    .append("' onclick='android_share.share(this.getAttribute(\"data-share\"))'>分享</button>");
            html(r, "发现", b.toString());
            return;
        }
        String id = path.replaceAll(".*/", "").replace(".html", "");
        if (path.startsWith("/news/ad/")) {
            for (JsonElement e : seed.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("id").getAsString().equals(id)) {
                    html(r, ad.get("title").getAsString(), "<p>" + esc(ad.get("summary").getAsString()) + "</p>");
                    return;
                }
            }
        }
        JsonObject a = article(id);
        if (a == null) {
            r.status(404);
            html(r, "没有这篇文章", "<p>" + esc(id) + "</p>");
            return;
        }
        JsonObject share = new JsonObject();
        share.addProperty("title", a.get("title").getAsString());
        share.addProperty("link_url", articleUrl(r, a));
        share.addProperty("desc", a.get("summary").getAsString());
        html(r, a.get("title").getAsString(), "<p>" + a.get("create_time").getAsString() + "</p><p>" + a.get("body").getAsString()
                + "</p><p data-share='" + esc(share.toString()) + "'></p>");
    }

    private synchronized void action(Req r) {
        String action = r.param("action", "");
        if (action.isEmpty()) {
            r.fail(-1, "缺少 action");
            return;
        }
        actions.add(action);
        r.ok("msg", "ok");
    }

    private JsonArray plansMatching(String keyword) {
        JsonArray out = new JsonArray();
        int id = 1;
        for (JsonElement e : StubServer.seed("plans.json").getAsJsonObject().getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            String name = p.get("name").getAsString();
            String tip = p.has("tip") ? p.get("tip").getAsString() : "";
            if (name.contains(keyword) || tip.contains(keyword)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", name);
                o.addProperty("intro", tip);
                out.add(o);
            }
            id++;
        }
        return out;
    }

    private JsonArray infosMatching(Req r, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("title").getAsString().contains(keyword) || a.get("summary").getAsString().contains(keyword)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", a.get("id").getAsInt());
                o.addProperty("title", a.get("title").getAsString());
                o.addProperty("headimg_url", "");
                o.addProperty("link_url", articleUrl(r, a));
                out.add(o);
            }
        }
        return out;
    }

    /** 健康知识: 有正文的是问答 (link_url 空), 没有正文的指向一篇文章. */
    private JsonArray knowledgeMatching(Req r, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("knowledge")) {
            JsonObject k = e.getAsJsonObject();
            if (k.get("title").getAsString().contains(keyword) || k.get("content").getAsString().contains(keyword)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", k.get("id").getAsInt());
                o.addProperty("title", k.get("title").getAsString());
                o.addProperty("content", k.get("content").getAsString());
                o.addProperty("link_url", k.has("article") ? articleUrl(r, article(k.get("article").getAsString())) : "");
                o.addProperty("u_time", k.get("u_time").getAsString());
                out.add(o);
            }
        }
        return out;
    }

    /** /ajys/first/search: data = [方案[], 资讯[], 知识[]]; /ajys/plan/search: data = 方案[]; /ajys/info|health/search: 分页. */
    private void search(Req r) {
        String keyword = r.param("keyword", "").trim();
        if (keyword.isEmpty()) {
            r.fail(-1, "请输入关键字");
            return;
        }
        String type = r.path.split("/")[2];
        switch (type) {
            case "first": {
                JsonArray data = new JsonArray();
                data.add(plansMatching(keyword));
                data.add(infosMatching(r, keyword));
                data.add(knowledgeMatching(r, keyword));
                r.ok("data", data);
                return;
            }
            case "plan":
                r.ok("data", plansMatching(keyword));
                return;
            case "info":
            case "health": {
                JsonArray all = type.equals("info") ? infosMatching(r, keyword) : knowledgeMatching(r, keyword);
                int page = Math.max(1, r.intParam("page", 1));
                int last = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                JsonArray items = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                    items.add(all.get(i));
                }
                JsonObject data = new JsonObject();
                data.addProperty("current_page", page);
                data.addProperty("last_page", last);
                data.addProperty("next_page_url", page < last ? r.base() + r.path + "?keyword=" + keyword + "&page=" + (page + 1) : null);
                data.add("data", items);
                r.ok("data", data);
                return;
            }
            default:
                r.status(404).fail(-404, "没有这个搜索类型: " + type);
        }
    }

    /** 五行音乐目录: 木火土金水五类, 每首的地址在 /music/ 下. */
    private JsonObject catalogue(Req r) {
        JsonObject root = new JsonObject();
        root.addProperty("error", 0);
        JsonArray list = new JsonArray();
        int n = 0;
        for (Map.Entry<String, JsonElement> type : seed.getAsJsonObject("music").entrySet()) {
            JsonObject t = type.getValue().getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("type", type.getKey());
            o.addProperty("intro", t.get("intro").getAsString());
            JsonArray data = new JsonArray();
            for (JsonElement title : t.getAsJsonArray("tracks")) {
                n++;
                JsonObject m = new JsonObject();
                m.addProperty("title", title.getAsString());
                m.addProperty("artist", type.getKey() + "音");
                m.addProperty("url", r.base() + "/music/track" + n + ".wav");
                m.addProperty("fileName", "track" + n + ".wav");
                data.add(m);
            }
            o.add("data", data);
            list.add(o);
        }
        root.add("list", list);
        return root;
    }

    /** "更多音乐"页: 目录里每类的曲目, 各链到它的文件. */
    private void moreMusic(Req r) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : catalogue(r).getAsJsonArray("list")) {
            b.append("<h4>").append(esc(e.getAsJsonObject().get("type").getAsString())).append("</h4><ul>");
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("data")) {
                b.append("<li><a href=\"").append(m.getAsJsonObject().get("url").getAsString()).append("\">")
                        .append(esc(m.getAsJsonObject().get("title").getAsString())).append("</a></li>");
            }
            b.append("</ul>");
        }
        html(r, "更多音乐", b.toString());
    }

    private void musicETag(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.addProperty("etag", Integer.toHexString(seed.getAsJsonObject("music").toString().hashCode()));
        r.json(o);
    }

    private void musicData(Req r) {
        r.json(catalogue(r));
    }

    /** 占位的音频 (一秒 8kHz 单声道 8 位 WAV, 音高随文件名变). 讲堂的视频地址也回答同样的字节. 与本替身的其他讲堂接口同步
     *  (LectureTest 持着这个替身时, 下载停在开始处). */
    private synchronized void media(Req r) {
        // Every media path is answered with a freshly generated one-second 8 kHz tone instead of a
        // stored file. That covers tracks, .mp4 lecture video and picture URLs. The pitch is 220
        // to 659 Hz, taken from the path's hash, and only the content type changes for .mp4.
        int pitch = 220 + Math.abs(r.path.hashCode() % 440);
        int rate = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = new byte[44];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(head).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate);
        out.write(head, 0, head.length);
        for (int i = 0; i < rate; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / rate)));
        }
        r.send(r.path.endsWith(".mp4") ? "video/mp4" : "audio/wav", out.toByteArray());
    }

    private JsonObject lectureJson(Req r, JsonObject l) {
        JsonObject o = l.deepCopy();
        o.remove("author_intro");
        String ext = l.get("type").getAsInt() == 1 ? ".mp4" : ".wav";
        o.addProperty("data_url", r.base() + "/lecture/media/" + l.get("id").getAsString() + ext);
        o.addProperty("picture_url", "");
        o.addProperty("ifRemind", 0);
        o.addProperty("remind_num", 0);
        return o;
    }

    /** 往期讲座 (type=0), 按页; 不登录也能看列表. */
    private synchronized void lectureList(Req r) {
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonObject> all = new ArrayList<>(lectures.values());
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            data.add(lectureJson(r, all.get(i)));
        }
        r.ok("now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "data", data);
    }

    private synchronized void lectureDetail(Req r) {
        JsonObject l = lectures.get(r.param("id", ""));
        if (l == null) {
            r.fail(-1, "没有这个讲座");
            return;
        }
        JsonObject d = new JsonObject();
        d.addProperty("question_num", count(questions, l.get("id").getAsString(), null));
        d.addProperty("comment_num", count(comments, l.get("id").getAsString(), null));
        d.addProperty("author_intro", l.get("author_intro").getAsString());
        d.addProperty("content", l.get("content").getAsString());
        d.addProperty("shareUrl", r.base() + "/lecture/media/" + l.get("id").getAsString() + ".html");
        d.addProperty("unreadNum", 0);
        d.addProperty("see_num", l.get("see_num").getAsInt());
        d.addProperty("point_num", l.get("point_num").getAsInt());
        r.ok("data", d);
    }

    /** 观看人数 (type=1 进来加一, type=2 离开减一) / 播放次数加一, 回答新的数 (键同字段名). */
    private synchronized void lectureCount(Req r, String field) {
        JsonObject l = lectures.get(r.param("lectureid", r.param("id", "")));
        if (l == null) {
            r.fail(-1, "没有这个讲座");
            return;
        }
        int n = Math.max(0, l.get(field).getAsInt() + ("2".equals(r.param("type")) ? -1 : 1));
        l.addProperty(field, n);
        r.ok(field, n);
    }
}
