// 后台服务器替身的调理方案部分: 病症数据文件与增量数据、别名, 首页"我的调养"(我的方案、热门套餐、众人都艾灸、广告),
// 方案详情 (有用数/参与数、小贴士), 我的方案的添加/同步/修改/取消/开始/有用, 艾灸体会 (列表、发表、评论、点赞、举报、删除、传图),
// 灸后分享 (分享编号与分享页), 搜索记录.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

public class PlanHandler implements StubServer.Part {
    private static final int EXP_PAGE = 15;
    private final JsonObject seed = StubServer.seed("plans.json").getAsJsonObject();
    /** 病症名 → 数据文件里的条目 (概述、症状、天数) */
    private final Map<String, JsonObject> diseases = new LinkedHashMap<>();
    private final JsonArray aliases = seed.getAsJsonArray("aliases");
    private final int aliasVersion = seed.get("aliasVersion").getAsInt();
    /** 病症名 → {help, attend, tip} */
    private final Map<String, JsonObject> stats = new LinkedHashMap<>();
    /** 服务器上的增量病症数据 (AjzbbDataNew) */
    private final JsonArray newData = seed.getAsJsonArray("newdata");
    /** uid → 我的方案 (字段同应用的 MyRegulateBean) */
    private final Map<String, List<JsonObject>> userPlans = new LinkedHashMap<>();
    /** 艾灸体会 (字段同应用的 TastelistData, 另有 likers) */
    private final List<JsonObject> experiences = new ArrayList<>();
    private final Map<Integer, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, Integer> adClicks = new LinkedHashMap<>();
    /** 记下的搜索词 */
    public final List<String> searchRecords = new ArrayList<>();
    public final List<String> reports = new ArrayList<>();
    /** 灸后分享 (编号 = 下标 + 1): {uid, experience, moxa_time} */
    private final List<JsonObject> shares = new ArrayList<>();
    private byte[] dataBin;
    private String dataEtag;
    private int nextPlanId = 1, nextPid = 1, nextAid = 1;

    public PlanHandler() {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(
                Paths.get(System.getProperty("stubserver.assets", "src/main/assets"), "ajzbb", "ajzbb_data.zip")))) {
            zip.getNextEntry();
            publishData(zip.readAllBytes());
        } catch (IOException e) {
            throw new IllegalStateException("ajzbb_data.zip missing", e);
        }
        for (JsonElement e : seed.getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            stats.put(p.get("name").getAsString(), p);
        }
        for (JsonElement e : seed.getAsJsonArray("experiences")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject x = newExperience(sidOf(s.get("name").getAsString()), s.get("uid").getAsString(),
                    s.get("username").getAsString(), s.get("content").getAsString(), new JsonArray());
            for (int i = 0; i < s.get("likes").getAsInt(); i++) {
                x.getAsJsonArray("likers").add("seed" + i);
            }
        }
    }

    /** 服务器换上一份新的病症数据文件 (ajzbb_data.bin 的内容). */
    public synchronized void publishData(byte[] bin) {
        dataBin = bin;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bin)) {
                sb.append(String.format("%02x", b));
            }
            dataEtag = sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        diseases.clear();
        String[] lines = new String(bin, StandardCharsets.UTF_8).split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].equals("@entry") || i + 1 >= lines.length) continue;
            JsonObject d = new JsonObject();
            d.addProperty("name", lines[++i].trim());
            String section = "";
            int days = 0;
            for (int j = i + 1; j < lines.length && !lines[j].startsWith("@"); j++) {
                String l = lines[j];
                if (l.startsWith("【")) {
                    section = l.substring(1, l.indexOf('】'));
                    String v = l.substring(l.indexOf('】') + 1).trim();
                    if (section.equals("概述")) d.addProperty("gaishu", v);
                    if (section.equals("症状")) d.addProperty("zhengzhuang", v);
                } else if (section.equals("艾灸取穴") && l.contains("<")) {
                    days++;
                }
            }
            d.addProperty("day", days);
            diseases.put(d.get("name").getAsString(), d);
        }
    }

    /** 服务器发布一条增量病症数据 (字段同应用的 AjzbbDataNew). */
    public synchronized void publishNewData(JsonObject item) {
        newData.add(item);
    }

    @Override
    public void register(StubServer s) {
        s.on("/data/getAjzbbFileInfo", this::fileInfo);
        s.on("/data/ajzbb/ajzbb_data.bin", r -> r.send("application/octet-stream", dataBin));
        s.on("/treat/plan/aliasTag", r -> r.ok("data", aliasVersion));
        s.on("/treat/plan/alias", this::alias);
        s.on("/treat/plan/newdata", this::newData);
        s.on("/user/health/plan", this::health);
        s.on("/ajys/treat/plan", this::everybody);
        s.on("/ajys/topic/plan", this::topics);
        s.on("/ajys/plan/action", this::topicPlans);
        s.on("/ajys/special/plan", this::features);
        s.on("/ajys/first/ad", this::ad);
        s.on("/ajys/ad/click", this::adClick);
        s.onPrefix("/plans/img/", this::image);
        s.on("/treat/plan/extraData", this::extraData);
        s.on("/treat/plan/tip", this::tip);
        s.on("/treat/plan/add", this::addPlan);
        s.on("/treat/plan/sync", this::syncPlans);
        s.on("/treat/plan/cancel", this::cancelPlan);
        s.on("/treat/plan/modify", this::modifyPlan);
        s.on("/treat/plan/start", this::startPlan);
        s.on("/treat/plan/useful", this::useful);
        s.on("/treat/plan/doingList", r -> r.ok("data", plansOf(r)));
        s.on("/treat/taste2/access", this::access);
        s.on("/treat/taste2/list", this::expList);
        s.on("/treat/taste2/add", this::expAdd);
        s.on("/treat/taste2/comment/add", this::expComment);
        s.on("/treat/taste2/like", this::expLike);
        s.on("/treat/taste2/report", this::expReport);
        s.on("/treat/taste2/remove", this::expRemove);
        s.on("/uploadImg.php", this::upload);
        s.on("/treat/taste/add", this::tasteAdd);
        s.on("/moxa/", this::shareId);
        s.on("/share/share.html", this::sharePage);
        s.on("/jlsearch/record", this::record);
    }

    private synchronized void fileInfo(Req r) {
        JsonObject f = new JsonObject();
        f.addProperty("etag", dataEtag);
        f.addProperty("fsize", dataBin.length);
        f.addProperty("url", r.base() + "/data/ajzbb/ajzbb_data.bin");
        f.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        r.ok("file", f);
    }

    /** name 为空: 全部别名; 否则该病症 (按名或别名) 的 {id, name, alias}. */
    private void alias(Req r) {
        String name = r.param("name", "");
        if (name.isEmpty()) {
            r.ok("data", aliases);
            return;
        }
        for (JsonElement e : aliases) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("name").getAsString().equals(name) || a.get("alias").getAsString().equals(name)) {
                r.ok("data", a);
                return;
            }
        }
        r.fail(1, "没有这个病症: " + name);
    }

    private synchronized void newData(Req r) {
        int version = r.intParam("version", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : newData) {
            if (e.getAsJsonObject().get("version").getAsInt() > version) out.add(e);
        }
        r.ok("data", out);
    }

    private String sidOf(String name) {
        for (JsonElement e : aliases) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject().get("id").getAsString();
        }
        return "";
    }

    private String nameOfSid(String sid) {
        for (JsonElement e : aliases) {
            if (e.getAsJsonObject().get("id").getAsString().equals(sid)) return e.getAsJsonObject().get("name").getAsString();
        }
        return null;
    }

    private String aliasOf(String name) {
        for (JsonElement e : aliases) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("name").getAsString().equals(name)) return a.get("alias").getAsString();
        }
        return "";
    }

    private JsonObject stat(String name) {
        return stats.computeIfAbsent(name, n -> {
            JsonObject o = new JsonObject();
            o.addProperty("name", n);
            o.addProperty("help", 0);
            o.addProperty("attend", 0);
            return o;
        });
    }

    private void bump(String name, String key, int by) {
        JsonObject o = stat(name);
        o.addProperty(key, o.get(key).getAsInt() + by);
    }

    private synchronized List<JsonObject> plansOf(Req r) {
        String uid = r.uid();
        return uid == null ? new ArrayList<>() : userPlans.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private JsonObject planById(Req r, String id) {
        for (JsonObject p : plansOf(r)) {
            if (p.get("id").getAsString().equals(id)) return p;
        }
        return null;
    }

    /** [我的方案, 方案总数, {count 调理次数, day 坚持天数, complete 完成的疗程}] */
    private synchronized void health(Req r) {
        if (r.uid() == null) {
            r.fail(-1, "请先登录");
            return;
        }
        List<JsonObject> plans = plansOf(r);
        int count = 0, complete = 0;
        long first = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (JsonObject p : plans) {
            count += p.get("step").getAsInt();
            if (p.get("status").getAsInt() == 2) complete++;
            first = Math.min(first, p.get("ctime").getAsLong());
            if (list.size() < 3) list.add(p);
        }
        long days = plans.isEmpty() ? 0 : (System.currentTimeMillis() / 1000 - first) / 86400 + 1;
        JsonObject degree = new JsonObject();
        degree.addProperty("count", count);
        degree.addProperty("day", days);
        degree.addProperty("complete", complete);
        JsonArray data = new JsonArray();
        data.add(list);
        data.add(plans.size());
        data.add(degree);
        r.ok("data", data);
    }

    /** 众人都艾灸: 按参与人数排的方案, 分页. */
    private synchronized void everybody(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject s : stats.values()) {
            JsonObject d = diseases.get(s.get("name").getAsString());
            if (d == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", d.get("name").getAsString());
            o.addProperty("alias", aliasOf(d.get("name").getAsString()));
            o.addProperty("day", d.get("day").getAsInt());
            o.addProperty("help", s.get("help").getAsInt());
            o.addProperty("attend", s.get("attend").getAsInt());
            o.addProperty("image_url_small", r.base() + "/plans/img/" + sidOf(d.get("name").getAsString()) + ".png");
            all.add(o);
        }
        all.sort((a, b) -> b.get("attend").getAsInt() - a.get("attend").getAsInt());
        int page = Math.max(1, r.intParam("page", 1)), size = Math.max(1, r.intParam("pagesize", 10));
        JsonObject data = new JsonObject();
        data.addProperty("current_page", page);
        data.addProperty("last_page", Math.max(1, (all.size() + size - 1) / size));
        data.addProperty("total", all.size());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        data.add("data", list);
        r.ok("data", data);
    }

    private void topics(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", t.get("id").getAsInt());
            o.addProperty("title", t.get("title").getAsString());
            o.addProperty("img_url", r.base() + "/plans/img/topic" + t.get("id").getAsInt() + ".png");
            o.addProperty("uri", "ajzbbdir://topic/" + t.get("id").getAsInt());
            out.add(o);
        }
        r.ok("data", out);
    }

    /** 一个热门套餐里的方案 (HotRecommendKitBean). */
    private synchronized void topicPlans(Req r) {
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsInt() != r.intParam("id", -1)) continue;
            JsonArray out = new JsonArray();
            for (JsonElement n : t.getAsJsonArray("plans")) {
                JsonObject d = diseases.get(n.getAsString());
                if (d == null) continue;
                JsonObject o = d.deepCopy();
                o.addProperty("id", Integer.parseInt(sidOf(n.getAsString())));
                out.add(o);
            }
            r.ok("data", out);
            return;
        }
        r.fail(1, "没有这个套餐");
    }

    private synchronized void features(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("features")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            JsonArray son = new JsonArray();
            for (JsonElement n : f.getAsJsonArray("son")) {
                JsonObject d = diseases.get(n.getAsString());
                if (d == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", sidOf(n.getAsString()));
                o.addProperty("name", n.getAsString());
                o.addProperty("pid", f.get("id").getAsString());
                o.addProperty("gaishu", d.get("gaishu").getAsString());
                son.add(o);
            }
            f.add("son", son);
            out.add(f);
        }
        r.ok("data", out);
    }

    private void ad(Req r) {
        JsonObject a = seed.getAsJsonObject("ad");
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsString());
        o.addProperty("title", a.get("title").getAsString());
        o.addProperty("headimg_url", r.base() + "/plans/img/ad" + a.get("id").getAsString() + ".png");
        o.addProperty("link_url", r.base() + a.get("link").getAsString());
        r.ok("data", o);
    }

    private synchronized void adClick(Req r) {
        adClicks.merge(r.param("id", ""), 1, Integer::sum);
        r.ok("data", adClicks.get(r.param("id", "")));
    }

    /** 图: 上传的图片 (upload/AID), 否则按名字的颜色画一张纯色图. */
    private void image(Req r) throws IOException {
        String name = r.path.substring("/plans/img/".length());
        if (name.startsWith("upload/")) {
            byte[] b = uploads.get(Integer.parseInt(name.substring(7).replace(".png", "")));
            if (b == null) {
                r.status(404).fail(-404, "没有这张图");
            } else {
                r.send("image/png", b);
            }
            return;
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        r.send("image/png", png.toByteArray());
    }

    /** 方案的有用数、参与数与广告 (id 为病症编号). */
    private synchronized void extraData(Req r) {
        String name = nameOfSid(r.param("id", ""));
        if (name == null) {
            r.fail(1, "没有这个方案");
            return;
        }
        JsonObject s = stat(name);
        JsonObject o = new JsonObject();
        o.addProperty("help", s.get("help").getAsInt());
        o.addProperty("attend", String.valueOf(s.get("attend").getAsInt()));
        o.addProperty("ad_img_url", r.base() + "/plans/img/ad" + r.param("id") + ".png");
        o.addProperty("ad_link_url", r.base() + seed.getAsJsonObject("ad").get("link").getAsString());
        r.ok("data", o);
    }

    private synchronized void tip(Req r) {
        String name = nameOfSid(r.param("id", ""));
        if (name == null) {
            r.fail(1, "没有这个方案");
            return;
        }
        JsonObject o = new JsonObject();
        JsonElement tip = stat(name).get("tip");
        o.addProperty("tip", tip == null ? "" : tip.getAsString());
        JsonObject m = seed.getAsJsonObject("otherMethods").getAsJsonObject(name);
        if (m != null) {
            JsonObject p = m.deepCopy();
            p.addProperty("image_url_small", r.base() + "/plans/img/method" + r.param("id") + ".png");
            p.addProperty("link_url", r.base() + "/web/plans/method" + r.param("id") + ".html");
            o.add("plan", p);
        }
        r.ok("data", o);
    }

    private JsonObject newPlan(Req r, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(nextPlanId++));
        p.addProperty("uid", r.uid());
        p.addProperty("name", name);
        p.addProperty("data_id", sidOf(name));
        p.addProperty("day_num", String.valueOf(diseases.containsKey(name) ? diseases.get(name).get("day").getAsInt() : 0));
        p.addProperty("step", 0);
        p.addProperty("status", 1);
        p.addProperty("useful", 0);
        p.addProperty("ctime", System.currentTimeMillis() / 1000);
        p.addProperty("last_time", "");
        p.addProperty("alias", aliasOf(name));
        p.addProperty("img_url", r.base() + "/plans/img/" + sidOf(name) + ".png");
        plansOf(r).add(p);
        bump(name, "attend", 1);
        return p;
    }

    private static void fill(JsonObject p, String name, String targetobj, String remindtime, String desc, String info, String type) {
        if (name != null) p.addProperty("name", name);
        if (targetobj != null) p.addProperty("targetobj", targetobj);
        if (remindtime != null) p.addProperty("remindtime", remindtime);
        if (desc != null) p.addProperty("description", desc);
        if (info != null) p.addProperty("info", info);
        if (type != null) p.addProperty("type", Integer.parseInt(type));
    }

    private synchronized void addPlan(Req r) {
        if (r.uid() == null) {
            r.fail(-1, "请先登录");
            return;
        }
        String name = r.param("name", "");
        if (name.isEmpty()) {
            r.fail(1, "方案名不能为空");
            return;
        }
        JsonObject p = newPlan(r, name);
        fill(p, name, r.param("targetobj", ""), r.param("remindtime", "0"), r.param("desc", ""), r.param("info", ""), r.param("type", "0"));
        JsonObject data = new JsonObject();
        data.addProperty("id", p.get("id").getAsString());
        r.ok("data", data);
    }

    /** 同步: data 为处方数组; 按顺序回答每个处方在服务器上的编号 (删除的为其原编号, 失败为 -1). */
    private synchronized void syncPlans(Req r) {
        if (r.uid() == null) {
            r.fail(-1, "请先登录");
            return;
        }
        JsonArray ids = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.param("data", "[]")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String id = o.has("id") ? o.get("id").getAsString() : "";
            JsonObject p = id.isEmpty() ? null : planById(r, id);
            if (o.has("isDelete") && o.get("isDelete").getAsInt() == 1) {
                if (p != null) plansOf(r).remove(p);
                ids.add(id.isEmpty() ? "-1" : id);
                continue;
            }
            if (p == null) p = newPlan(r, o.get("name").getAsString());
            fill(p, o.get("name").getAsString(), str(o, "targetobj"), str(o, "remindtime"), str(o, "desc"), str(o, "info"), str(o, "type"));
            if (o.has("step")) p.addProperty("step", o.get("step").getAsInt());
            ids.add(p.get("id").getAsString());
        }
        r.ok("data", ids);
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : null;
    }

    private synchronized void cancelPlan(Req r) {
        JsonObject p = planById(r, r.param("id", ""));
        if (p == null) {
            r.fail(1, "没有这个方案");
            return;
        }
        plansOf(r).remove(p);
        r.ok();
    }

    private synchronized void modifyPlan(Req r) {
        JsonObject p = planById(r, r.param("plan_id", ""));
        if (p == null) {
            r.fail(1, "没有这个方案");
            return;
        }
        fill(p, r.param("name"), r.param("targetobj"), r.param("remindtime"), r.param("desc"), null, null);
        r.ok();
    }

    private synchronized void startPlan(Req r) {
        JsonObject p = planById(r, r.param("plan_id", ""));
        if (p == null) {
            r.fail(1, "没有这个方案");
            return;
        }
        p.addProperty("step", r.intParam("step", p.get("step").getAsInt()));
        p.addProperty("last_time", r.param("lastTime", ""));
        r.ok();
    }

    /** 方案结束时的评价: useful 1 有用 (计入有用数), 2 没用; 方案记为完成. */
    private synchronized void useful(Req r) {
        JsonObject p = planById(r, r.param("plan_id", ""));
        if (p == null) {
            r.fail(1, "没有这个方案");
            return;
        }
        int useful = r.intParam("useful", 0);
        if (useful == 1 && p.get("useful").getAsInt() != 1) bump(p.get("name").getAsString(), "help", 1);
        p.addProperty("useful", useful);
        p.addProperty("status", 2);
        r.ok();
    }

    /** 能否发表体会: 登录且在"我的调养"里有方案. */
    private synchronized void access(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        boolean can = r.uid() != null && !plansOf(r).isEmpty();
        o.addProperty("data", can);
        o.addProperty("msg", can ? "" : r.uid() == null ? "请先登录" : "添加调理方案并艾灸后才能发表体会");
        r.json(o);
    }

    private JsonObject newExperience(String sid, String uid, String username, String content, JsonArray attachments) {
        JsonObject x = new JsonObject();
        String pid = String.valueOf(nextPid++);
        x.addProperty("pid", pid);
        x.addProperty("tid", pid);
        x.addProperty("sid", sid);
        x.addProperty("content", content);
        x.addProperty("replies", "0");
        x.addProperty("created_userid", uid);
        x.addProperty("created_username", username);
        x.addProperty("created_time", String.valueOf(System.currentTimeMillis() / 1000));
        x.add("attachments", attachments);
        x.add("thumbs", attachments);
        x.add("comment_attachments", new JsonArray());
        x.add("likers", new JsonArray());
        experiences.add(0, x);
        return x;
    }

    /** 应用看到的一条体会: 点赞数, 当前用户是否赞过. */
    private static JsonObject view(JsonObject x, String uid) {
        JsonObject o = x.deepCopy();
        JsonArray likers = o.remove("likers").getAsJsonArray();
        o.addProperty("like_count", String.valueOf(likers.size()));
        o.addProperty("like_tag", uid != null && likers.contains(new com.google.gson.JsonPrimitive(uid)) ? 1 : 0);
        return o;
    }

    private JsonObject find(String pid) {
        for (JsonObject x : experiences) {
            if (x.get("pid").getAsString().equals(pid)) return x;
        }
        return null;
    }

    /** 体会列表: hot 有值时为被赞过的, 按赞数; 否则按时间. 每页 15 条. */
    private synchronized void expList(Req r) {
        String sid = r.param("sid", "");
        boolean hot = !r.param("hot", "").isEmpty();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : experiences) {
            if (!sid.isEmpty() && !x.get("sid").getAsString().equals(sid)) continue;
            if (hot && x.getAsJsonArray("likers").size() == 0) continue;
            list.add(x);
        }
        if (hot) list.sort((a, b) -> b.getAsJsonArray("likers").size() - a.getAsJsonArray("likers").size());
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * EXP_PAGE; i < Math.min(list.size(), page * EXP_PAGE); i++) data.add(view(list.get(i), r.uid()));
        JsonObject tastelist = new JsonObject();
        tastelist.addProperty("total", list.size());
        tastelist.add("data", data);
        JsonObject o = new JsonObject();
        o.add("tastelist", tastelist);
        r.ok("data", o);
    }

    private JsonArray attachments(Req r) {
        JsonArray a = new JsonArray();
        String aids = r.param("aids", "").replaceAll("[\\[\\] ]", "");
        for (String aid : aids.split(",")) {
            if (!aid.isEmpty() && uploads.containsKey(Integer.parseInt(aid))) a.add(r.base() + "/plans/img/upload/" + aid + ".png");
        }
        return a;
    }

    private String username(Req r) {
        JsonObject u = r.server.accounts().byUid(r.uid());
        return u != null && u.has("nickname") ? u.get("nickname").getAsString() : r.uid();
    }

    private synchronized void expAdd(Req r) {
        if (r.uid() == null) {
            r.fail(-1, "请先登录");
            return;
        }
        JsonArray att = attachments(r);
        if (content(r).trim().isEmpty() && att.size() == 0) {
            r.fail(1, "体会内容不能为空");
            return;
        }
        JsonObject x = newExperience(r.param("sid", ""), r.uid(), username(r), content(r), att);
        JsonObject o = new JsonObject();
        o.add("tastelist", view(x, r.uid()));
        // 方案结束界面读 data.post.pid (分享链接用这条体会的编号)
        JsonObject post = new JsonObject();
        post.addProperty("pid", Integer.parseInt(x.get("pid").getAsString()));
        post.addProperty("sid", x.get("sid").getAsString());
        o.add("post", post);
        r.ok("data", o);
    }

    /** 体会正文: 应用发表/评论时先 Uri.encode 一次 (服务器再解一次); 没编码的原文照样留下. */
    private static String content(Req r) {
        String c = r.param("content", "");
        if (!c.contains("%")) return c;
        try {
            return java.net.URLDecoder.decode(c.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return c;
        }
    }

    /** 评论: 新的一条体会, 内容后面引用被评论的那条 ([quote=昵称,pid]原文[/quote]). */
    private synchronized void expComment(Req r) {
        JsonObject to = find(r.param("pid", ""));
        if (r.uid() == null || to == null) {
            r.fail(1, r.uid() == null ? "请先登录" : "这条体会已不存在");
            return;
        }
        JsonArray att = attachments(r);
        if (content(r).trim().isEmpty() && att.size() == 0) {
            r.fail(1, "评论内容不能为空");
            return;
        }
        String quoted = to.get("content").getAsString().replaceAll("\\[quote=.*\\[/quote\\]", "");
        JsonObject x = newExperience(to.get("sid").getAsString(), r.uid(), username(r),
                content(r) + "[quote=" + to.get("created_username").getAsString() + "," + to.get("pid").getAsString()
                        + "]" + quoted + "[/quote]", new JsonArray());
        x.add("comment_attachments", att);
        to.addProperty("replies", String.valueOf(Integer.parseInt(to.get("replies").getAsString()) + 1));
        JsonObject o = new JsonObject();
        o.add("tastelist", view(x, r.uid()));
        // 方案结束界面读 data.post.pid (分享链接用这条体会的编号)
        JsonObject post = new JsonObject();
        post.addProperty("pid", Integer.parseInt(x.get("pid").getAsString()));
        post.addProperty("sid", x.get("sid").getAsString());
        o.add("post", post);
        r.ok("data", o);
    }

    private synchronized void expLike(Req r) {
        JsonObject x = find(r.param("pid", ""));
        if (r.uid() == null || x == null) {
            r.fail(1, r.uid() == null ? "请先登录" : "这条体会已不存在");
            return;
        }
        JsonArray likers = x.getAsJsonArray("likers");
        if (likers.contains(new com.google.gson.JsonPrimitive(r.uid()))) {
            r.fail(2, "您已经赞过了");
            return;
        }
        likers.add(r.uid());
        r.ok("data", likers.size());
    }

    private synchronized void expReport(Req r) {
        if (find(r.param("pid", "")) == null) {
            r.fail(1, "这条体会已不存在");
            return;
        }
        reports.add(r.param("pid") + ":" + r.param("reason", ""));
        r.ok();
    }

    private synchronized void expRemove(Req r) {
        JsonObject x = find(r.param("pid", ""));
        if (x == null || !x.get("created_userid").getAsString().equals(r.uid())) {
            r.fail(1, x == null ? "这条体会已不存在" : "只能删除自己的体会");
            return;
        }
        experiences.remove(x);
        r.ok();
    }

    /** 不属于方案的体会 (u 用户编号, taste 内容): 记为没有病症编号的一条体会. */
    private synchronized void tasteAdd(Req r) {
        String uid = r.param("u", "");
        if (r.server.accounts().byUid(uid) == null) {
            r.fail(-1, "请先登录");
        } else if (r.param("taste", "").trim().isEmpty()) {
            r.fail(1, "体会内容不能为空");
        } else {
            JsonObject u = r.server.accounts().byUid(uid);
            r.ok("data", newExperience("", uid, u.has("nickname") ? u.get("nickname").getAsString() : uid, r.param("taste"), new JsonArray()).get("pid").getAsString());
        }
    }

    /** 灸后分享: 记下体会与艾灸时长, 回答分享编号 (分享页 share.html?id=编号). */
    private synchronized void shareId(Req r) {
        if (r.param("experience", "").trim().isEmpty()) {
            r.fail(1, "分享内容不能为空");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", r.uid());
        o.addProperty("experience", r.param("experience"));
        o.addProperty("moxa_time", r.param("moxa_time", "1"));
        shares.add(o);
        r.ok("data", String.valueOf(shares.size()));
    }

    /** 分享页: ?id= 灸后分享, ?pid=&day= 一条体会. */
    private synchronized void sharePage(Req r) {
        int id = r.intParam("id", 0);
        JsonObject x = find(r.param("pid", ""));
        String text, note;
        if (id > 0 && id <= shares.size()) {
            text = shares.get(id - 1).get("experience").getAsString();
            note = "艾灸 " + shares.get(id - 1).get("moxa_time").getAsString() + " 分钟";
        } else if (x != null) {
            text = x.get("content").getAsString();
            note = "第 " + r.param("day", "1") + " 天";
        } else {
            r.status(404).fail(-404, "没有这个分享");
            return;
        }
        String html = "<html><body><h1>艾灸体会</h1><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p><p>" + note + "</p></body></html>";
        r.send("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** 传图: 每个文件一个编号 aid (应用发表不带图的体会时也先传一次, 没有文件: 空的列表). */
    private synchronized void upload(Req r) {
        JsonArray out = new JsonArray();
        for (byte[] f : r.files.values()) {
            int aid = nextAid++;
            uploads.put(aid, f);
            JsonObject o = new JsonObject();
            o.addProperty("aid", aid);
            out.add(o);
        }
        r.ok("data", out);
    }

    private synchronized void record(Req r) {
        String k = r.param("keyword", "").trim();
        if (k.isEmpty()) {
            r.fail(1, "关键词为空");
            return;
        }
        searchRecords.add(k);
        r.ok();
    }
}
