// 后台服务器替身的问医生部分: 提问 (/newask/*)、积分检查、投诉、热门症状, 以及端口加一上的站内消息 socket.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DoctorHandler implements StubServer.Part {
    private static final int PAGE = 10;
    private final JsonObject seed = StubServer.seed("doctor.json").getAsJsonObject();
    private final JsonArray knowledge = StubServer.seed("content.json").getAsJsonObject().getAsJsonArray("knowledge");
    /** qid → 提问 (字段同应用的 RecordBean) */
    public final Map<String, JsonObject> questions = new LinkedHashMap<>();
    /** uid → 被投诉的次数 */
    private final Map<String, Integer> complaints = new LinkedHashMap<>();
    private final List<String> doctorUids = new ArrayList<>();
    /** qid → 对话 (字段同应用的 PulledMessageBean) */
    private final Map<String, List<JsonObject>> dialogs = new LinkedHashMap<>();
    /** 上传的图片、语音: 名 → 内容 */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextMsgId = 1;
    /** "医生 uid:用户 uid" → 医生给用户的备注 */
    private final Map<String, String> remarks = new LinkedHashMap<>();
    /** uid → 申请做医生 (字段同应用的 DoctorInfItem: status 0 审核中, 1 通过, 2 未通过) */
    private final Map<String, JsonObject> applications = new LinkedHashMap<>();
    /** "uid:问题 id" → 解决了没有 (1 解决, 2 没解决) */
    private final Map<String, String> solved = new LinkedHashMap<>();
    /** 常见问题 id → 被点开的次数 */
    private final Map<String, Integer> clicks = new LinkedHashMap<>();
    /** 问答的评论 (字段同应用的 QuestionCommentItem), 按发表先后 */
    private final List<JsonObject> comments = new ArrayList<>();
    private int nextCommentId = 1;
    /** 问答 id → 点赞的用户 */
    private final Map<String, java.util.Set<String>> praises = new LinkedHashMap<>();
    /** 举报 (other: 被举报的用户, content) 与行为数据 (type, data) */
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<JsonObject> behaviorData = new ArrayList<>();
    private int nextQid = 1;
    private volatile MessageSocket socket;

    @Override
    public void register(StubServer s) {
        for (JsonElement e : seed.getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject u = s.accounts().byMobile(d.get("mobile").getAsString());
            if (u == null) {
                u = s.accounts().create(d.get("mobile").getAsString());
            }
            for (Map.Entry<String, JsonElement> f : d.entrySet()) {
                u.add(f.getKey(), f.getValue());
            }
            u.addProperty("identity", "D");
            doctorUids.add(u.get("uid").getAsString());
        }
        s.on("/jlsearch/baibing/hotlist", this::hotList);
        s.on("/system/needscore", this::needScore);
        s.on("/doctor/complaints/check", this::checkComplaint);
        s.on("/doctor/complaints/add", this::addComplaint);
        s.on("/newask/user/ask", this::ask);
        s.on("/newask/user/qlist", this::userList);
        s.on("/newask/user/hide", this::userHide);
        s.on("/newask/user/qlastone", this::lastOne);
        s.on("/newask/question/info", this::info);
        s.on("/newask/doctor/accept", this::accept);
        s.on("/newask/dialog/content", this::content);
        s.on("/newask/user/append", r -> append(r, false));
        s.on("/newask/doctor/append", r -> append(r, true));
        s.on("/newask/user/finish", r -> finish(r, false));
        s.on("/newask/doctor/finish", r -> finish(r, true));
        s.on("/newask/user/repeat", this::repeat);
        s.on("/newask/doctor/unfinishedNum", this::unfinishedNum);
        s.onPrefix("/newask/files/", this::file);
        s.on("/newask/doctor/updateQList", this::newQuestions);
        s.on("/newask/doctor/acceptionList", this::acceptionList);
        s.on("/newask/doctor/hideAcception", this::hideAcception);
        s.on("/newask/doctor/search", this::search);
        s.on("/newask/doctor/getUserAskList", this::userAskList);
        s.on("/newask/doctor/getUserRemark", this::getRemark);
        s.on("/newask/doctor/setUserRemark", this::setRemark);
        s.on("/doctor/applyFor", this::applyFor);
        s.on("/doctor/getInf", this::getInf);
        s.on("/doctor/getInfById", this::doctorDatum);
        s.on("/doctor/updateInf", this::updateDatum);
        s.on("/commonquestion/getList", this::faqList);
        s.on("/doctor/question/cmt/list", this::commentList);
        s.on("/web/mobile/report.php", this::report);
        s.on("/web/mobile/user/uploadBehaviorData.php", this::behaviorData);
        s.on("/doctor/question/cmt/add", this::addComment);
        s.on("/doctor/question/cmt/delete", this::deleteComment);
        s.on("/doctor/question/praise", this::praise);
        s.on("/doctor/question/list", this::questionList);
        s.on("/doctor/question/cancelMark", this::cancelMark);
        s.on("/commonquestion/search", this::faqSearch);
        s.on("/commonquestion/getsolved", this::getSolved);
        s.on("/commonquestion/setsolved", this::setSolved);
        s.on("/commonquestion/clicked", this::clicked);
    }

    /** 在 port 上开站内消息 socket (StubServer 建好 HTTP 服务后调用). */
    void openSocket(Accounts accounts, int port) throws IOException {
        socket = new MessageSocket(accounts, () -> doctorUids, port);
    }

    /** 站内消息 socket (测试用它发消息). */
    public MessageSocket socket() {
        return socket;
    }

    public List<String> doctorUids() {
        return doctorUids;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 应用把文字 URL 编码两次再放进查询串: 解开剩下的一层. */
    static String decoded(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private JsonObject user(Req r) {
        JsonObject u = r.server.accounts().byUid(r.uid());
        if (u == null) {
            r.fail(-9, "请先登录");
        }
        return u;
    }

    private static int score(JsonObject u) {
        return u.has("score") ? u.get("score").getAsInt() : 0;
    }

    private static boolean isVip(JsonObject u) {
        return u.has("level") && u.get("level").getAsInt() >= 10;
    }

    /** 热门症状: 种子里的次数加上提问里提到它的次数, 多的在前. */
    private void hotList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("hotSymptoms")) {
            String k = e.getAsJsonObject().get("keyword").getAsString();
            int num = e.getAsJsonObject().get("num").getAsInt();
            synchronized (this) {
                for (JsonObject q : questions.values()) {
                    if (decoded(q.get("symptom").getAsString()).contains(k)) {
                        num++;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("keyword", k);
            o.addProperty("num", String.valueOf(num));
            out.add(o);
        }
        out.sort((a, b) -> Integer.parseInt(b.get("num").getAsString()) - Integer.parseInt(a.get("num").getAsString()));
        r.ok("data", out);
    }

    private int cost(String type) {
        JsonObject costs = seed.getAsJsonObject("costs");
        return costs.has(type) ? costs.get(type).getAsInt() : -1;
    }

    /** 这一类提问要花的积分 (data); 积分不够 -26. */
    private void needScore(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        int cost = cost(r.param("type", ""));
        if (cost < 0) {
            r.fail(-1, "未知的类型");
        } else if (score(u) < cost) {
            r.fail(-26, "积分不足");
        } else {
            r.ok("data", cost);
        }
    }

    public synchronized int complaintsOf(String uid) {
        return complaints.getOrDefault(uid, 0);
    }

    private void checkComplaint(Req r) {
        String uid = r.param("uid", r.param("username", r.uid()));
        if (complaintsOf(uid) >= seed.get("complaintLimit").getAsInt()) {
            r.fail(-13, "您被医生投诉次数过多, 暂时不能提问");
        } else {
            r.ok();
        }
    }

    /** 投诉一个用户 (uid), 原因 reason, 哪次提问 qid. */
    private void addComplaint(Req r) {
        if (user(r) == null) {
            return;
        }
        String uid = r.param("uid", "");
        if (r.server.accounts().byUid(uid) == null) {
            r.fail(-2, "用户不存在");
            return;
        }
        if (r.param("reason", "").isEmpty()) {
            r.fail(-1, "请填写投诉原因");
            return;
        }
        synchronized (this) {
            complaints.merge(uid, 1, Integer::sum);
        }
        r.ok("msg", "投诉已提交");
    }

    /** 提问: 按 VIP 与否扣积分, 建一条提问 (state 0 等医生), 答 data.qid. */
    private void ask(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        String uid = u.get("uid").getAsString();
        if (complaintsOf(uid) >= seed.get("complaintLimit").getAsInt()) {
            r.fail(-13, "您被医生投诉次数过多, 暂时不能提问");
            return;
        }
        String symptom = r.param("symptom", "");
        if (decoded(symptom).trim().isEmpty() || r.param("sex", "").isEmpty() || r.param("age", "").isEmpty()) {
            r.fail(-1, "请填写性别、年龄和症状");
            return;
        }
        int cost = cost(isVip(u) ? "NewAskVipFirst" : "NewAskNotVipFirst");
        JsonObject q = new JsonObject();
        synchronized (r.server.accounts()) {
            if (score(u) < cost) {
                r.fail(-26, "积分不足");
                return;
            }
            u.addProperty("score", score(u) - cost);
        }
        synchronized (this) {
            String qid = String.valueOf(nextQid++);
            q.addProperty("id", qid);
            q.addProperty("uid", uid);
            q.addProperty("sex", r.param("sex"));
            q.addProperty("age", r.param("age"));
            q.addProperty("symptom", symptom);
            q.addProperty("state", "0");
            q.addProperty("reception_time", "");
            q.addProperty("ctime", now());
            q.addProperty("last_time", now());
            q.addProperty("repeat_num", "0");
            q.addProperty("uhide", "0");
            q.addProperty("dhide", "0");
            q.addProperty("doctor_id", "0");
            questions.put(qid, q);
        }
        JsonObject data = new JsonObject();
        data.addProperty("qid", q.get("id").getAsString());
        r.ok("data", data);
    }

    /** 用户自己的提问, 新的在前, 每页 10 条, 隐藏的不列. */
    private void userList(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        String uid = u.get("uid").getAsString();
        JsonArray out = new JsonArray();
        synchronized (this) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject q : questions.values()) {
                if (uid.equals(q.get("uid").getAsString()) && "0".equals(q.get("uhide").getAsString())) {
                    mine.add(0, q);
                }
            }
            int page = r.intParam("page", 0);
            for (int i = page * PAGE; i < Math.min(mine.size(), (page + 1) * PAGE); i++) {
                out.add(mine.get(i).deepCopy());
            }
        }
        r.ok("data", out);
    }

    private JsonObject question(Req r) {
        JsonObject q;
        synchronized (this) {
            q = questions.get(r.param("qid", ""));
        }
        if (q == null) {
            r.fail(-2, "提问不存在");
        }
        return q;
    }

    /** 用户把自己的一条提问从列表里隐藏. */
    private void userHide(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        JsonObject q = question(r);
        if (q == null) {
            return;
        }
        if (!q.get("uid").getAsString().equals(u.get("uid").getAsString())) {
            r.fail(-3, "不是你的提问");
            return;
        }
        synchronized (this) {
            q.addProperty("uhide", "1");
        }
        r.ok();
    }

    private boolean isDoctor(JsonObject u) {
        return u.has("identity") && "D".equals(u.get("identity").getAsString());
    }

    /** 用户最近的一条提问 (data), 没有就不带 data. */
    private void lastOne(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        JsonObject last = null;
        synchronized (this) {
            for (JsonObject q : questions.values()) {
                if (q.get("uid").getAsString().equals(u.get("uid").getAsString())) {
                    last = q.deepCopy();
                }
            }
        }
        if (last == null) {
            r.ok();
        } else {
            r.ok("data", last);
        }
    }

    /** 一条提问的信息: data 是只有它一条的数组; 只有提问的用户与医生看得到. */
    private void info(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        JsonObject q = question(r);
        if (q == null) {
            return;
        }
        if (!isDoctor(u) && !q.get("uid").getAsString().equals(u.get("uid").getAsString())) {
            r.fail(-3, "不是你的提问");
            return;
        }
        JsonArray data = new JsonArray();
        synchronized (this) {
            data.add(q.deepCopy());
        }
        r.ok("data", data);
    }

    /** 医生接诊: 还没人接的提问归他, 状态 1 (医生已读). */
    private void accept(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        if (!isDoctor(u)) {
            r.fail(-3, "只有医生可以接诊");
            return;
        }
        JsonObject q = question(r);
        if (q == null) {
            return;
        }
        String did = u.get("uid").getAsString();
        synchronized (this) {
            String owner = q.get("doctor_id").getAsString();
            if (!owner.equals("0") && !owner.equals(did)) {
                r.fail(-2, "已被其他医生接诊");
                return;
            }
            if (!"0".equals(q.get("state").getAsString()) && owner.equals("0")) {
                r.fail(-4, "提问已结束");
                return;
            }
            q.addProperty("doctor_id", did);
            if ("0".equals(q.get("state").getAsString())) {
                q.addProperty("state", "1");
                q.addProperty("reception_time", now());
            }
        }
        r.ok();
    }

    private boolean party(JsonObject u, JsonObject q) {
        String uid = u.get("uid").getAsString();
        return uid.equals(q.get("uid").getAsString()) || uid.equals(q.get("doctor_id").getAsString());
    }

    /** 一次提问的对话, 先发的在前. */
    private void content(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        JsonObject q = question(r);
        if (q == null) {
            return;
        }
        if (!party(u, q) && !isDoctor(u)) {
            r.fail(-3, "不是你的提问");
            return;
        }
        JsonArray out = new JsonArray();
        synchronized (this) {
            for (JsonObject m : dialogs.getOrDefault(q.get("id").getAsString(), new ArrayList<>())) {
                out.add(m.deepCopy());
            }
        }
        r.ok("data", out);
    }

    /** 追加一句 (文字 content, 或上传的图片 / 语音 uploadedfile); 医生追加后状态 2 (已回复). */
    private void append(Req r, boolean byDoctor) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        JsonObject q = question(r);
        if (q == null) {
            return;
        }
        if (!party(u, q) || byDoctor != isDoctor(u)) {
            r.fail(-3, "不是你的提问");
            return;
        }
        String state = q.get("state").getAsString();
        if (state.equals("3") || state.equals("4") || state.equals("5")) {
            r.fail(-4, "提问已结束");
            return;
        }
        String type = r.param("type", "text");
        JsonObject m = new JsonObject();
        synchronized (this) {
            String id = String.valueOf(nextMsgId++);
            m.addProperty("id", id);
            m.addProperty("uid", u.get("uid").getAsString());
            m.addProperty("is_doctor", byDoctor ? "1" : "0");
            m.addProperty("type", type);
            m.addProperty("qid", q.get("id").getAsString());
            m.addProperty("ctime", now());
            m.addProperty("content", decoded(r.param("content", "")));
            m.addProperty("timelength", r.param("timelength", "0"));
            byte[] file = r.files.get("uploadedfile");
            if (file != null) {
                String name = id + "_" + r.param("uploadedfile");
                files.put(name, file);
                m.addProperty("url", r.base() + "/newask/files/" + name);
                m.addProperty("thumb_url", r.base() + "/newask/files/" + name);
            } else if (!type.equals("text") && !type.equals("wzd") && !type.equals("plan")) {
                r.fail(-1, "没有收到文件");
                return;
            } else if (m.get("content").getAsString().isEmpty()) {
                r.fail(-1, "内容为空");
                return;
            }
            dialogs.computeIfAbsent(q.get("id").getAsString(), k -> new ArrayList<>()).add(m);
            q.addProperty("last_time", now());
            if (byDoctor) {
                q.addProperty("state", "2");
            }
        }
        r.ok();
    }

    private void file(Req r) {
        byte[] b;
        synchronized (this) {
            b = files.get(r.path.substring("/newask/files/".length()));
        }
        if (b == null) {
            r.status(404).fail(-404, "没有这个文件");
        } else {
            r.send("application/octet-stream", b);
        }
    }

    /** 结束提问: 用户结束为 5, 医生结束为 4. */
    private void finish(Req r, boolean byDoctor) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        JsonObject q = question(r);
        if (q == null) {
            return;
        }
        if (!party(u, q) || byDoctor != isDoctor(u)) {
            r.fail(-3, "不是你的提问");
            return;
        }
        synchronized (this) {
            q.addProperty("state", byDoctor ? "4" : "5");
            q.addProperty("last_time", now());
        }
        r.ok();
    }

    /** 再问一次: 按 VIP 与否扣再问的积分 (不够 -26), 提问回到等医生 (0), 原来的医生仍可接. */
    private void repeat(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        JsonObject q = question(r);
        if (q == null) {
            return;
        }
        if (!q.get("uid").getAsString().equals(u.get("uid").getAsString())) {
            r.fail(-3, "不是你的提问");
            return;
        }
        int cost = cost(isVip(u) ? "NewAskVipRepeat" : "NewAskNotVipRepeat");
        synchronized (r.server.accounts()) {
            if (score(u) < cost) {
                r.fail(-26, "积分不足");
                return;
            }
            u.addProperty("score", score(u) - cost);
        }
        synchronized (this) {
            q.addProperty("state", "0");
            q.addProperty("repeat_num", String.valueOf(q.get("repeat_num").getAsInt() + 1));
            q.addProperty("last_time", now());
        }
        r.ok();
    }

    /** 医生接诊了还没结束的提问数 (data). */
    private void unfinishedNum(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        int n = 0;
        synchronized (this) {
            for (JsonObject q : questions.values()) {
                String state = q.get("state").getAsString();
                if (q.get("doctor_id").getAsString().equals(u.get("uid").getAsString())
                        && (state.equals("1") || state.equals("2"))) {
                    n++;
                }
            }
        }
        r.ok("data", n);
    }

    private JsonObject doctor(Req r) {
        JsonObject u = user(r);
        if (u != null && !isDoctor(u)) {
            r.fail(-3, "只有医生可以查看");
            return null;
        }
        return u;
    }

    private void answerList(Req r, List<JsonObject> list) {
        JsonArray out = new JsonArray();
        int page = r.intParam("page", 0);
        for (int i = page * PAGE; i < Math.min(list.size(), (page + 1) * PAGE); i++) {
            out.add(list.get(i).deepCopy());
        }
        r.ok("data", out);
    }

    /** 新提问: 还没有医生接的 (state 0, doctor_id 0), 新的在前. */
    private void newQuestions(Req r) {
        if (doctor(r) == null) {
            return;
        }
        List<JsonObject> list = new ArrayList<>();
        synchronized (this) {
            for (JsonObject q : questions.values()) {
                if ("0".equals(q.get("state").getAsString()) && "0".equals(q.get("doctor_id").getAsString())) {
                    list.add(0, q);
                }
            }
        }
        answerList(r, list);
    }

    /** 医生接诊过的提问 (隐藏的不列), 最近有动静的在前; state 给出 (0 以外) 时只列这个状态的, 0 是全部 (应用的解答记录页总是传 0). */
    private void acceptionList(Req r) {
        JsonObject d = doctor(r);
        if (d == null) {
            return;
        }
        String state = r.param("state", "");
        List<JsonObject> list = new ArrayList<>();
        synchronized (this) {
            for (JsonObject q : questions.values()) {
                if (q.get("doctor_id").getAsString().equals(d.get("uid").getAsString())
                        && "0".equals(q.get("dhide").getAsString())
                        && (state.isEmpty() || "0".equals(state) || state.equals(q.get("state").getAsString()))) {
                    list.add(q);
                }
            }
            list.sort((a, b) -> b.get("last_time").getAsString().compareTo(a.get("last_time").getAsString()));
        }
        answerList(r, list);
    }

    private void hideAcception(Req r) {
        JsonObject d = doctor(r);
        if (d == null) {
            return;
        }
        JsonObject q = question(r);
        if (q == null) {
            return;
        }
        if (!q.get("doctor_id").getAsString().equals(d.get("uid").getAsString())) {
            r.fail(-3, "不是你接诊的提问");
            return;
        }
        synchronized (this) {
            q.addProperty("dhide", "1");
        }
        r.ok();
    }

    /** 在医生接诊过的提问里找: 症状里有关键字的 (qResult), 对话里有关键字的 (cResult). */
    private void search(Req r) {
        JsonObject d = doctor(r);
        if (d == null) {
            return;
        }
        String keyword = decoded(r.param("keyword", "")).trim();
        if (keyword.isEmpty()) {
            r.fail(-1, "请输入关键字");
            return;
        }
        String did = d.get("uid").getAsString();
        JsonArray qs = new JsonArray(), cs = new JsonArray();
        synchronized (this) {
            for (JsonObject q : questions.values()) {
                if (!q.get("doctor_id").getAsString().equals(did)) {
                    continue;
                }
                if (decoded(q.get("symptom").getAsString()).contains(keyword)) {
                    qs.add(q.deepCopy());
                }
                for (JsonObject m : dialogs.getOrDefault(q.get("id").getAsString(), new ArrayList<>())) {
                    if (m.get("content").getAsString().contains(keyword)) {
                        JsonObject c = m.deepCopy();
                        c.addProperty("q_uid", q.get("uid").getAsString());
                        c.addProperty("q_sex", q.get("sex").getAsString());
                        c.addProperty("q_age", q.get("age").getAsString());
                        c.addProperty("q_state", q.get("state").getAsString());
                        c.addProperty("q_symptom", q.get("symptom").getAsString());
                        cs.add(c);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("keyword", keyword);
        data.add("qResult", qs);
        data.add("cResult", cs);
        r.ok("data", data);
    }

    /** 一位用户的全部提问 (医生看病历本用), 新的在前. */
    private void userAskList(Req r) {
        if (doctor(r) == null) {
            return;
        }
        String uid = r.param("uid", "");
        JsonArray out = new JsonArray();
        synchronized (this) {
            for (JsonObject q : questions.values()) {
                if (q.get("uid").getAsString().equals(uid)) {
                    JsonObject c = q.deepCopy();
                    c.addProperty("content", decoded(q.get("symptom").getAsString()));
                    c.addProperty("create_time", q.get("ctime").getAsString());
                    out.add(c);
                }
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            newestFirst.add(out.get(i));
        }
        r.ok("data", newestFirst);
    }

    private void getRemark(Req r) {
        JsonObject d = doctor(r);
        if (d == null) {
            return;
        }
        String remark;
        synchronized (this) {
            remark = remarks.getOrDefault(d.get("uid").getAsString() + ":" + r.param("uid", ""), "");
        }
        r.ok("data", remark);
    }

    private void setRemark(Req r) {
        JsonObject d = doctor(r);
        if (d == null) {
            return;
        }
        if (r.server.accounts().byUid(r.param("uid", "")) == null) {
            r.fail(-2, "用户不存在");
            return;
        }
        synchronized (this) {
            remarks.put(d.get("uid").getAsString() + ":" + r.param("uid"), r.param("remark", "").trim());
        }
        r.ok();
    }

    /** 申请做医生: 记下申请 (审核中); 已是医生或已在审核中的不再记. */
    private void applyFor(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        String uid = u.get("uid").getAsString();
        if (isDoctor(u)) {
            r.fail(-5, "您已经是医生");
            return;
        }
        synchronized (this) {
            JsonObject a = applications.get(uid);
            if (a != null && a.get("status").getAsInt() == 0) {
                r.fail(-6, "申请正在审核中");
                return;
            }
            a = new JsonObject();
            a.addProperty("id", applications.size() + 1);
            a.addProperty("username", uid);
            a.addProperty("create_time", now());
            a.addProperty("verify_time", "");
            a.addProperty("status", 0);
            a.addProperty("reason", "");
            a.addProperty("rank", 0);
            applications.put(uid, a);
        }
        r.ok();
    }

    /** 一位用户做医生的申请 (inf); 没申请过就没有 inf. */
    private void getInf(Req r) {
        if (user(r) == null) {
            return;
        }
        JsonObject a;
        synchronized (this) {
            a = applications.get(r.param("uid", ""));
            a = a == null ? null : a.deepCopy();
        }
        if (a == null) {
            r.ok();
        } else {
            r.ok("inf", a);
        }
    }

    /** 医生资料 (inf: 擅长、级别、简介); 不是医生就没有 inf. */
    private void doctorDatum(Req r) {
        JsonObject d = r.server.accounts().byUid(r.param("uid", ""));
        if (d == null || !isDoctor(d)) {
            r.ok();
            return;
        }
        JsonObject inf = new JsonObject();
        inf.addProperty("id", doctorUids.indexOf(d.get("uid").getAsString()) + 1);
        inf.addProperty("username", d.get("uid").getAsString());
        inf.addProperty("begoodat", d.has("good_at") ? d.get("good_at").getAsString() : "");
        inf.addProperty("rank", d.has("rank") ? d.get("rank").getAsInt() : 1);
        inf.addProperty("introduction", (d.has("hospital") ? d.get("hospital").getAsString() : "")
                + " " + (d.has("title") ? d.get("title").getAsString() : ""));
        r.ok("inf", inf);
    }

    /** 医生改自己的擅长 (begoodat). */
    private void updateDatum(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        if (!isDoctor(u)) {
            r.fail(-14, "没有操作权限");
            return;
        }
        synchronized (r.server.accounts()) {
            u.addProperty("good_at", r.param("begoodat", ""));
        }
        r.ok();
    }

    /** 常见问题, 或搜索给出的健康知识 (content.json): 两者都能答"解决了吗". */
    private JsonObject faq(String id) {
        for (JsonArray list : new JsonArray[]{seed.getAsJsonArray("faq"), knowledge}) {
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private void faqList(Req r) {
        r.ok("data", seed.getAsJsonArray("faq"));
    }

    /** 标题或内容里有关键字的常见问题: data.list. */
    private void faqSearch(Req r) {
        String keyword = decoded(r.param("keyword", "")).trim();
        JsonArray list = new JsonArray();
        if (!keyword.isEmpty()) {
            for (JsonElement e : seed.getAsJsonArray("faq")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("title").getAsString().contains(keyword) || f.get("content").getAsString().contains(keyword)) {
                    list.add(f);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        r.ok("data", data);
    }

    /** 这位用户对这个问题的回答: "0" 还没答, "1" 解决了, "2" 没解决. */
    private void getSolved(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        if (faq(r.param("id", "")) == null) {
            r.fail(-2, "问题不存在");
            return;
        }
        synchronized (this) {
            r.ok("data", solved.getOrDefault(u.get("uid").getAsString() + ":" + r.param("id"), "0"));
        }
    }

    private void setSolved(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        String status = r.param("status", "");
        if (faq(r.param("id", "")) == null) {
            r.fail(-2, "问题不存在");
        } else if (!status.equals("1") && !status.equals("2")) {
            r.fail(-1, "status 只能是 1 或 2");
        } else {
            synchronized (this) {
                solved.put(u.get("uid").getAsString() + ":" + r.param("id"), status);
            }
            r.ok();
        }
    }

    private void clicked(Req r) {
        if (faq(r.param("id", "")) == null) {
            r.fail(-2, "问题不存在");
            return;
        }
        synchronized (this) {
            clicks.merge(r.param("id"), 1, Integer::sum);
        }
        r.ok();
    }

    public synchronized int clicks(String id) {
        return clicks.getOrDefault(id, 0);
    }

    /** 一个问答的评论, 先发的在前, 每页 20 条. */
    private void commentList(Req r) {
        String qid = r.param("question_id", "");
        JsonArray out = new JsonArray();
        synchronized (this) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments) {
                if (c.get("question_id").getAsString().equals(qid)) {
                    list.add(c);
                }
            }
            int page = r.intParam("page", 0);
            for (int i = page * 20; i < Math.min(list.size(), (page + 1) * 20); i++) {
                out.add(list.get(i).deepCopy());
            }
        }
        r.ok("data", out);
    }

    /** 发一条评论 (文字, 以及随后上传的图片 / 录音): 回答这条评论本身. */
    private void addComment(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        String content = r.param("content", "").trim();
        int pic = r.intParam("haspicture", 0), rec = r.intParam("hasrecord", 0);
        if (content.isEmpty() && pic == 0 && rec == 0) {
            r.fail(-1, "评论内容为空");
            return;
        }
        String uid = u.get("uid").getAsString();
        JsonObject c = new JsonObject();
        synchronized (this) {
            int floor = 1;
            for (JsonObject o : comments) {
                if (o.get("question_id").getAsString().equals(r.param("question_id", ""))) {
                    floor++;
                }
            }
            c.addProperty("id", nextCommentId++);
            c.addProperty("question_id", r.intParam("question_id", 0));
            c.addProperty("username", uid);
            c.addProperty("content", content);
            c.addProperty("haspicture", pic);
            c.addProperty("hasrecord", rec);
            // 图片、录音随后经 /data/upload 上传 (askdoctor_comment_picture / _record), 在那里按类型和用户取
            c.addProperty("picture_url", pic == 0 ? "" : r.base() + "/files/upload/askdoctor_comment_picture/" + uid);
            c.addProperty("record_url", rec == 0 ? "" : r.base() + "/files/upload/askdoctor_comment_record/" + uid);
            c.addProperty("create_time", now());
            c.addProperty("floornumber", floor);
            comments.add(c);
        }
        JsonObject out = c.deepCopy();
        out.addProperty("error", 0);
        r.json(out);
    }

    /** 删自己的评论. */
    private void deleteComment(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        synchronized (this) {
            for (JsonObject c : comments) {
                if (c.get("id").getAsString().equals(r.param("commentid", ""))) {
                    if (!c.get("username").getAsString().equals(u.get("uid").getAsString())) {
                        r.fail(-3, "只能删除自己的评论");
                        return;
                    }
                    comments.remove(c);
                    r.ok();
                    return;
                }
            }
        }
        r.fail(-2, "评论不存在");
    }

    /** 给问答点赞: 每人一次. */
    private void praise(Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        synchronized (this) {
            if (!praises.computeIfAbsent(r.param("questionid", ""), k -> new java.util.HashSet<>())
                    .add(u.get("uid").getAsString())) {
                r.fail(-7, "已经赞过了");
                return;
            }
        }
        r.ok();
    }

    public synchronized int praiseCount(String questionId) {
        return praises.getOrDefault(questionId, java.util.Collections.emptySet()).size();
    }

    /** 举报一位用户 (other) 或反馈: 内容不能为空. */
    private void report(Req r) {
        String content = decoded(r.param("content", "")).trim();
        if (content.isEmpty()) {
            r.fail(-1, "请填写举报内容");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("other", r.param("other", ""));
        o.addProperty("content", content);
        o.addProperty("reporter", r.uid() == null ? "" : r.uid());
        o.addProperty("time", now());
        synchronized (this) {
            reports.add(o);
        }
        r.ok();
    }

    private void behaviorData(Req r) {
        if (r.param("data", "").isEmpty()) {
            r.fail(-1, "没有数据");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", r.param("type", ""));
        o.addProperty("data", r.param("data"));
        synchronized (this) {
            behaviorData.add(o);
        }
        r.ok();
    }

    /** 问答 (本部分的种子与"我的"部分种子里的), 评论数、赞数按当前状态算. */
    private List<JsonObject> allQuestions() {
        List<JsonObject> all = new ArrayList<>();
        for (String file : new String[]{"doctor.json", "mine.json"}) {
            JsonElement qs = (file.equals("doctor.json") ? seed : StubServer.seed(file).getAsJsonObject()).get("questions");
            for (JsonElement e : qs == null ? new JsonArray() : qs.getAsJsonArray()) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                String id = q.get("id").getAsString();
                int n = 0;
                synchronized (this) {
                    for (JsonObject c : comments) {
                        if (c.get("question_id").getAsString().equals(id)) {
                            n++;
                        }
                    }
                }
                for (String f : new String[]{"fixed_doctor", "doctor_id"}) {
                    if (!q.has(f)) {
                        q.addProperty(f, "0");   // 问大众的问题, 没有指定医生
                    }
                }
                q.addProperty("comment_num", n);
                q.addProperty("praise_num", praiseCount(id));
                all.add(q);
            }
        }
        return all;
    }

    /** 问答列表: type 1 是 username 提的问题, 其它是全部; 每页 PAGE 条, 新的在前. */
    private void questionList(Req r) {
        String username = r.param("username", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : allQuestions()) {
            if (r.intParam("type", 0) != 1 || q.get("username").getAsString().equals(username)) {
                list.add(0, q);
            }
        }
        JsonArray out = new JsonArray();
        int page = r.intParam("page", 0);
        for (int i = page * PAGE; i < Math.min(list.size(), (page + 1) * PAGE); i++) {
            out.add(list.get(i));
        }
        r.ok("data", out);
    }

    /** 把问答标成已读 (新评论的提示): 问答要存在. */
    private void cancelMark(Req r) {
        if (user(r) == null) {
            return;
        }
        for (JsonObject q : allQuestions()) {
            if (q.get("id").getAsString().equals(r.param("questionid", ""))) {
                r.ok();
                return;
            }
        }
        r.fail(-2, "问题不存在");
    }

    /** 一条提问的对话内容 (文字), 按先后. */
    public synchronized List<String> dialog(String qid) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : dialogs.getOrDefault(qid, new ArrayList<>())) {
            out.add(m.get("content").getAsString());
        }
        return out;
    }
}
