// 后台服务器替身的账号状态: 用户、登录 token 和短信验证码 (验证码随机生成, 只打印在替身的日志里).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** uid → 用户 (字段同 /user/getInfo 的 info, 另有 passwd: 密码的 md5). */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>(); // 手机号 → {码, 类型, 发出时间}
    private int nextUid = 100001;

    Accounts() {
        for (JsonElement e : StubServer.seed("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("uid").getAsString(), u);
            nextUid = Math.max(nextUid, u.get("uid").getAsInt() + 1);
        }
    }

    static String lastCode(String phone) {
        return LAST_CODES.get(phone);
    }

    public synchronized JsonObject byUid(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** 全部用户 (搜索用). */
    public synchronized java.util.List<JsonObject> all() {
        return new java.util.ArrayList<>(users.values());
    }

    public synchronized JsonObject byMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile != null && mobile.equals(u.get("mobile").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** 用设备序列号注册的账号. */
    public synchronized JsonObject byMachine(String serial) {
        for (JsonObject u : users.values()) {
            if (serial != null && u.has("machine") && serial.equals(u.get("machine").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** 新手机号的账号: 昵称取号码后四位, 没有密码. */
    public synchronized JsonObject create(String mobile) {
        JsonObject u = new JsonObject();
        String uid = String.valueOf(nextUid++);
        u.addProperty("uid", uid);
        u.addProperty("mobile", mobile);
        u.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.addProperty("passwd", "");
        u.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        users.put(uid, u);
        StubServer.log("  new account " + uid + " for " + mobile);
        return u;
    }

    /** 发给应用的用户信息: 应用 UserItem.fill 读的字段都在, 不含密码. */
    public synchronized JsonObject info(JsonObject u) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"uid", "open_id", "headicon_url", "qq", "weixin", "nickname", "sex", "age",
                "level_name", "birthday", "telephone", "sig", "create_time", "mobile", "machine", "identity"}) {
            info.addProperty(key, u.has(key) ? u.get(key).getAsString() : "");
        }
        if (!u.has("birthday")) info.addProperty("birthday", "0000-00-00"); // 没填生日: 应用认的"未设置"
        info.addProperty("level", u.has("level") ? u.get("level").getAsInt() : 1);
        info.addProperty("score", u.has("score") ? u.get("score").getAsInt() : 0);
        info.addProperty("ifHasPwd", u.get("passwd").getAsString().isEmpty() ? 0 : 1);
        info.addProperty("todaySign", u.has("sign_day") && u.get("sign_day").getAsString()
                .equals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) ? 1 : 0);
        return info;
    }

    /** 注销账号: 删掉用户和他的全部 token. */
    public synchronized void remove(String uid) {
        users.remove(uid);
        tokens.values().removeIf(uid::equals);
    }

    public String newToken(String uid) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        tokens.put(sb.toString(), uid);
        return sb.toString();
    }

    public String uidOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    public void dropToken(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    /** 发一条短信验证码: 六位随机数, 打印在日志里. */
    public String sendCode(String mobile, String type) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(mobile, new String[]{code, type, String.valueOf(System.currentTimeMillis())});
        LAST_CODES.put(mobile, code);
        StubServer.log("  SMS to " + mobile + " (" + type + "): " + code);
        return code;
    }

    /** 核对验证码; 对了就作废. */
    public boolean checkCode(String mobile, String code) {
        String[] sent = codes.get(mobile);
        if (sent == null || !sent[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(sent[2]) > CODE_LIFETIME_MS) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }
}
