// 后台服务器替身的"我的"部分: 签到和积分、意见反馈、关怀对象、收藏 (资讯和问题), 推荐有奖 (/fx/mobile/*), 以及关于/许可/隐私/积分规则等网页.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineHandler implements StubServer.Part {
    private final JsonObject seed = StubServer.seed("mine.json").getAsJsonObject();
    /** uid → 今天 (yyyy-MM-dd) 得的积分 */
    private final Map<String, Integer> todayScores = new HashMap<>();
    private final Map<String, String> scoreDays = new HashMap<>();
    /** uid → 意见反馈 (type 0 意见, 1 发展规划) */
    private final Map<String, List<JsonObject>> suggestions = new HashMap<>();
    /** uid → 关怀对象 */
    private final Map<String, List<JsonObject>> cares = new HashMap<>();
    /** uid → 收藏的资讯 id / 问题 id */
    private final Map<String, List<String>> infoFavorites = new HashMap<>();
    private final Map<String, List<String>> questionFavorites = new HashMap<>();
    private int nextId = 1;

    @Override
    public void register(StubServer s) {
        s.on("/user/signDay", this::signDay);
        s.on("/user/day/score", this::dayScore);
        s.on("/treat/taste/addScore", this::shareScore);
        s.on("/user/suggest", this::suggest);
        s.on("/user/getSuggestionList", this::suggestionList);
        s.on("/treat/care/add", this::addCare);
        s.on("/treat/care/list", this::careList);
        s.on("/treat/care/delete", this::deleteCare);
        s.on("/info/favorite/add", r -> addFavorite(r, infoFavorites, "info_id"));
        s.on("/info/favorite/remove", r -> removeFavorite(r, infoFavorites, "info_id"));
        s.on("/info/favorite/get", this::infoFavoriteList);
        s.on("/doctor/question/fav/add", r -> addFavorite(r, questionFavorites, "question_id"));
        s.on("/doctor/question/delete", r -> removeFavorite(r, questionFavorites, "question_id"));
        s.on("/doctor/question/get", this::questionFavoriteList);
        for (String page : new String[]{"aboutus", "disclaimer", "after-service", "contact", "common-question",
                "licence", "development-plan", "yangs"}) {
            s.onPrefix("/web/" + page + "/", this::page);
        }
        s.onPrefix("/www/web/privacy/", this::page);
        s.onPrefix("/h5/jiubi/", this::page);
        s.on("/fx/mobile/GetInfo.php", this::inviteInfo);
        s.on("/fx/mobile/invite.php", this::invitePage);
        s.on("/fx/mobile/logo.png", r -> r.send("image/png", AcupointHandler.png("#B5651D")));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String login(Req r) {
        String uid = r.uid();
        if (uid == null) {
            r.fail(-12, "登录已失效，请重新登录");
        }
        return uid;
    }

    /** 给用户加积分: 总积分记在账号上 (/user/getInfo 的 score), 今天的另记. */
    private synchronized int addScore(Req r, String uid, int score) {
        JsonObject user = r.server.accounts().byUid(uid);
        int total = (user.has("score") ? user.get("score").getAsInt() : 0) + score;
        user.addProperty("score", total);
        if (!today().equals(scoreDays.get(uid))) {
            scoreDays.put(uid, today());
            todayScores.put(uid, 0);
        }
        todayScores.put(uid, todayScores.get(uid) + score);
        return total;
    }

    private synchronized void signDay(Req r) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        JsonObject user = r.server.accounts().byUid(uid);
        if (user.has("sign_day") && today().equals(user.get("sign_day").getAsString())) {
            r.fail(-30, "今天已经签到过了");
            return;
        }
        user.addProperty("sign_day", today()); // /user/getInfo 的 todaySign 由它算出
        int score = seed.get("signScore").getAsInt();
        r.ok("score", score, "total", addScore(r, uid, score));
    }

    private synchronized void dayScore(Req r) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        r.ok("data", today().equals(scoreDays.get(uid)) ? todayScores.get(uid) : 0);
    }

    private void shareScore(Req r) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        int score = seed.get("shareScore").getAsInt();
        r.ok("score", score, "total", addScore(r, uid, score));
    }

    private synchronized void suggest(Req r) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            r.fail(-1, "反馈内容不能为空");
            return;
        }
        List<JsonObject> list = suggestions.computeIfAbsent(uid + ":" + r.param("type", "0"), k -> new ArrayList<>());
        if (!list.isEmpty() && content.equals(list.get(0).get("content").getAsString())) {
            r.fail(-31, "请勿重复提交");
            return;
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", nextId++);
        item.addProperty("content", content);
        item.addProperty("create_time", now());
        item.addProperty("answer", "感谢您的反馈，我们已收到：" + (content.length() > 20 ? content.substring(0, 20) + "…" : content));
        list.add(0, item);
        r.ok("id", item.get("id").getAsInt());
    }

    /** 应用把回答原样存为本地缓存, 并按 JSON 数组解析. */
    private synchronized void suggestionList(Req r) {
        String uid = r.uid();
        JsonArray out = new JsonArray();
        if (uid != null) {
            for (JsonObject o : suggestions.getOrDefault(uid + ":" + r.param("type", "0"), new ArrayList<>())) {
                out.add(o);
            }
        }
        r.json(out);
    }

    /** 应用发来 name、mobile、machine (艾灸仪编号) 和 content (关怀寄语). 同一手机号再发一次即"再次发送"寄语. */
    private synchronized void addCare(Req r) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        String name = r.param("name", "").trim();
        String mobile = r.param("mobile", "").trim();
        String machine = r.param("machine", "").trim();
        if (name.isEmpty()) {
            r.fail(-100, "请选择关怀对象");
            return;
        }
        if (!mobile.matches("^1[3-9]\\d{9}$")) {
            r.fail(-100, "手机号码格式不正确");
            return;
        }
        List<JsonObject> list = cares.computeIfAbsent(uid, k -> new ArrayList<>());
        JsonObject care = null;
        for (JsonObject c : list) {
            if (c.get("mobile").getAsString().equals(mobile)) {
                care = c;
            }
        }
        if (care == null) {
            care = new JsonObject();
            care.addProperty("id", String.valueOf(nextId++));
            list.add(0, care);
        }
        care.addProperty("name", name);
        care.addProperty("mobile", mobile);
        care.addProperty("title", mobile); // 关怀提醒里"名字：联系方式"的联系方式
        care.addProperty("machine", machine);
        care.addProperty("content", r.param("content", ""));
        care.addProperty("create_time", now());
        r.ok("id", care.get("id").getAsString());
    }

    private synchronized void careList(Req r) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        r.ok("data", cares.getOrDefault(uid, new ArrayList<>()));
    }

    /** 应用在 name 里发来要删的对象 (名字、手机号或编号). */
    private synchronized void deleteCare(Req r) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        String key = r.param("name", "");
        List<JsonObject> list = cares.getOrDefault(uid, new ArrayList<>());
        boolean removed = list.removeIf(c -> key.equals(c.get("name").getAsString())
                || key.equals(c.get("mobile").getAsString()) || key.equals(c.get("id").getAsString()));
        if (removed) {
            r.ok("msg", "已删除");
        } else {
            r.fail(-2, "没有这个关怀对象");
        }
    }

    private synchronized void addFavorite(Req r, Map<String, List<String>> store, String key) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        String id = r.param(key, "");
        if (id.isEmpty()) {
            r.fail(-1, "缺少 " + key);
            return;
        }
        List<String> list = store.computeIfAbsent(uid, k -> new ArrayList<>());
        if (!list.contains(id)) {
            list.add(0, id);
        }
        r.ok("msg", "已收藏");
    }

    private synchronized void removeFavorite(Req r, Map<String, List<String>> store, String key) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        if (store.getOrDefault(uid, new ArrayList<>()).remove(r.param(key, ""))) {
            r.ok("msg", "已取消收藏");
        } else {
            r.fail(-2, "没有收藏这一条");
        }
    }

    private JsonObject find(String list, String field, String id) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized void infoFavoriteList(Req r) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        JsonArray data = new JsonArray();
        for (String id : infoFavorites.getOrDefault(uid, new ArrayList<>())) {
            JsonObject info = find("infos", "id", id);
            if (info == null) {
                info = new JsonObject();
                info.addProperty("id", id);
                info.addProperty("title", "资讯 " + id);
                info.addProperty("summary", "");
                info.addProperty("headimg_url", "");
                info.addProperty("create_time", now());
                info.addProperty("click_num", 0);
            } else {
                info = info.deepCopy();
            }
            info.addProperty("link_url", r.base() + "/news/" + id + ".html?id=" + id); // 应用在后面接 "&v=2"
            JsonObject fav = new JsonObject();
            fav.addProperty("id", id);
            fav.addProperty("info_id", id);
            fav.addProperty("create_time", info.get("create_time").getAsString());
            fav.add("info", info);
            data.add(fav);
        }
        r.ok("data", data);
    }

    private synchronized void questionFavoriteList(Req r) {
        String uid = login(r);
        if (uid == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (String id : questionFavorites.getOrDefault(uid, new ArrayList<>())) {
            JsonObject q = find("questions", "id", id);
            if (q == null) {
                q = new JsonObject();
                q.addProperty("id", Integer.parseInt(id));
                q.addProperty("username", "");
                q.addProperty("content", "问题 " + id);
                q.addProperty("create_time", now());
            }
            list.add(q);
        }
        r.ok("questionList", list);
    }

    /** 推荐有奖的分享内容: 应用在 url 后接上自己的 uid, 成为推荐链接 (二维码). */
    private void inviteInfo(Req r) {
        JsonArray page = seed.getAsJsonObject("pages").getAsJsonArray("invite");
        JsonObject o = new JsonObject();
        o.addProperty("title", page.get(0).getAsString());
        o.addProperty("content", page.get(1).getAsString());
        o.addProperty("img", r.base() + "/fx/mobile/logo.png");
        o.addProperty("url", r.base() + "/fx/mobile/invite.php?uid=");
        r.json(o);
    }

    /** 推荐链接打开的页: 谁推荐的. */
    private void invitePage(Req r) {
        JsonObject u = r.server.accounts().byUid(r.param("uid", ""));
        if (u == null) {
            r.status(404).fail(-404, "没有这位用户");
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + seed.getAsJsonObject("pages").getAsJsonArray("invite").get(0).getAsString()
                + "</title></head><body><h3>" + u.get("nickname").getAsString() + " 邀请你一起艾灸养生</h3></body></html>";
        r.send("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** 关于/许可/隐私/积分规则等网页: 路径里的页名在 mine.json 的 pages 里. */
    private void page(Req r) {
        String[] parts = r.path.split("/");
        String name = r.path.startsWith("/web/licence/doctor") ? "agreement" : parts[r.path.startsWith("/www/") ? 3 : 2];
        JsonArray page = seed.getAsJsonObject("pages").getAsJsonArray(name);
        if (page == null) {
            page = seed.getAsJsonObject("pages").getAsJsonArray("licence");
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + page.get(0).getAsString() + "</title></head><body><h3>"
                + page.get(0).getAsString() + "</h3><p>" + page.get(1).getAsString() + "</p></body></html>";
        r.send("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
