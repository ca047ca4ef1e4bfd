// 后台服务器替身的账号接口: 注册 (手机号 / 设备序列号, 带签名)、找回 / 设置 / 修改密码、绑定 / 更换手机号、按手机号查用户、
// 修改资料、注销账号、头像上传 (/data/upload) 和下载, 以及微信授权换 token / 取用户信息 (/sns/*).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountHandler implements StubServer.Part {
    /** 应用签名用的密钥 (com.utils.LoginType). */
    private static final String SIGN_KEY = "j1q2w3e~!@+-)(\\lkdf";
    private static final String MOBILE = "^(1[3-9]\\d{9}|00\\d{6,19})$";
    /** 资料里可由 /user/modifyInfo 改的字段. */
    private static final String[] EDITABLE = {"nickname", "sex", "age", "birthday", "sig", "qq", "weixin", "telephone"};

    /** 上传的文件: "type/uid" → 内容. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** 换出的 access_token → openid (同一个授权码总是同一个微信用户). */
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer s) {
        s.on("/user/register", this::registerAccount);
        s.on("/user/forgotPasswd", this::forgotPasswd);
        s.on("/user/setPasswd", this::setPasswd);
        s.on("/user/modifyPasswd", this::modifyPasswd);
        s.on("/user/bindMobile", this::bindMobile);
        s.on("/user/rebindMobile", this::bindMobile);
        s.on("/user/info", this::infoByMobile);
        s.on("/user/modifyInfo", this::modifyInfo);
        s.on("/user/cancellation", this::cancellation);
        s.on("/data/upload", this::upload);
        s.onPrefix("/files/upload/", this::download);
        s.on("/sns/oauth2/access_token", this::wxAccessToken);
        s.on("/sns/userinfo", this::wxUserInfo);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 注册: 签名是 "account=..&type=..&passwd=..&dev=.." 加密钥的 md5; 手机号注册要验证码, 设备序列号注册不要. */
    private void registerAccount(Req r) {
        Accounts accounts = r.server.accounts();
        String account = r.param("account", "");
        String type = r.param("type", "");
        String passwd = r.param("passwd", "");
        String signed = "account=" + account + "&type=" + type + "&passwd=" + passwd + "&dev=" + r.param("dev", "");
        if (!md5(signed + SIGN_KEY).equalsIgnoreCase(r.param("sign", ""))) {
            r.fail(-14, "签名错误");
            return;
        }
        if (account.isEmpty() || passwd.isEmpty()) {
            r.fail(-1, "请输入账号和密码");
            return;
        }
        JsonObject user;
        synchronized (accounts) {
            if ("mobile".equals(type)) {
                if (!account.matches(MOBILE)) {
                    r.fail(-8, "手机号码格式不正确");
                    return;
                }
                if (accounts.byMobile(account) != null) {
                    r.fail(-7, "该手机号已被注册");
                    return;
                }
                if (!accounts.checkCode(account, r.param("vcode", ""))) {
                    r.fail(-18, "验证码错误或已过期");
                    return;
                }
                user = accounts.create(account);
            } else if ("machine".equals(type)) {
                if (accounts.byMachine(account) != null) {
                    r.fail(-11, "该设备已注册过账号");
                    return;
                }
                user = accounts.create("");
                user.addProperty("machine", account);
                user.addProperty("nickname", "灸友" + account.substring(Math.max(0, account.length() - 4)));
            } else {
                r.fail(-1, "不支持的注册方式: " + type);
                return;
            }
            user.addProperty("passwd", passwd);
        }
        r.ok("uid", user.get("uid").getAsString());
    }

    /** 登录用户; token 无效时回答 -12 并返回 null. */
    private static JsonObject me(Req r) {
        JsonObject user = r.server.accounts().byUid(r.uid());
        if (user == null) {
            r.fail(-12, "登录已失效，请重新登录");
        }
        return user;
    }

    private void forgotPasswd(Req r) {
        Accounts accounts = r.server.accounts();
        String mobile = r.param("mobile", "");
        JsonObject user = accounts.byMobile(mobile);
        if (mobile.isEmpty() || user == null) {
            r.fail(-2, "该手机号没有注册");
            return;
        }
        if (!accounts.checkCode(mobile, r.param("code", ""))) {
            r.fail(-18, "验证码错误或已过期");
            return;
        }
        String passwd = r.param("newpasswd", "");
        if (passwd.isEmpty()) {
            r.fail(-1, "请输入新密码");
            return;
        }
        synchronized (accounts) {
            user.addProperty("passwd", passwd);
        }
        r.ok("msg", user.get("uid").getAsString()); // 应用把成功时的 msg 当作用户名
    }

    /** 首次设置密码 (验证码登录的账号还没有密码). */
    private void setPasswd(Req r) {
        JsonObject user = me(r);
        if (user == null) {
            return;
        }
        String passwd = r.param("passwd", "");
        if (passwd.isEmpty()) {
            r.fail(-1, "请输入密码");
            return;
        }
        synchronized (r.server.accounts()) {
            user.addProperty("passwd", passwd);
        }
        r.ok("msg", "密码设置成功");
    }

    private void modifyPasswd(Req r) {
        JsonObject user = me(r);
        if (user == null) {
            return;
        }
        synchronized (r.server.accounts()) {
            if (!user.get("passwd").getAsString().equalsIgnoreCase(r.param("oldpasswd", ""))) {
                r.fail(-3, "原密码错误");
                return;
            }
            if (r.param("newpasswd", "").isEmpty()) {
                r.fail(-1, "请输入新密码");
                return;
            }
            user.addProperty("passwd", r.param("newpasswd"));
        }
        r.ok("msg", "密码修改成功");
    }

    /** 绑定 (bindMobile) 或更换 (rebindMobile) 手机号: 验证码对、号码没有被别的账号用. */
    private void bindMobile(Req r) {
        Accounts accounts = r.server.accounts();
        JsonObject user = me(r);
        if (user == null) {
            return;
        }
        String mobile = r.param("mobile", "");
        if (!mobile.matches(MOBILE)) {
            r.fail(-8, "手机号码格式不正确");
            return;
        }
        synchronized (accounts) {
            JsonObject owner = accounts.byMobile(mobile);
            if (owner != null && owner != user) {
                r.fail(-7, "该手机号已被注册");
                return;
            }
            if (!accounts.checkCode(mobile, r.param("code", ""))) {
                r.fail(-18, "验证码错误或已过期");
                return;
            }
            user.addProperty("mobile", mobile);
        }
        r.ok("msg", "手机号绑定成功", "mobile", mobile);
    }

    /** 按手机号查账号: 有则 data 带昵称和绑定的 QQ / 微信, 没有则不带 data. */
    private void infoByMobile(Req r) {
        JsonObject user = r.server.accounts().byMobile(r.param("mobile", ""));
        if (user == null) {
            r.ok("msg", "该手机号没有注册");
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("id", user.get("uid").getAsString());
        data.put("nickname", str(user, "nickname"));
        data.put("qq", str(user, "qq_openid"));
        data.put("weixin", str(user, "weixin_openid"));
        r.ok("data", data);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** info 是 JSON 对象, 其中可改的字段写进资料; num 是改了的字段数. */
    private void modifyInfo(Req r) {
        JsonObject user = me(r);
        if (user == null) {
            return;
        }
        JsonElement info;
        try {
            info = JsonParser.parseString(r.param("info", ""));
        } catch (RuntimeException e) {
            info = null;
        }
        if (info == null || !info.isJsonObject()) {
            r.fail(-1, "资料格式不正确");
            return;
        }
        int num = 0;
        synchronized (r.server.accounts()) {
            for (String key : EDITABLE) {
                JsonElement v = info.getAsJsonObject().get(key);
                if (v != null && !v.isJsonNull()) {
                    user.addProperty(key, v.getAsString());
                    num++;
                }
            }
        }
        r.ok("num", num);
    }

    /** 注销: 删掉账号, 之后这个账号不能再登录. */
    private void cancellation(Req r) {
        JsonObject user = me(r);
        if (user == null) {
            return;
        }
        r.server.accounts().remove(user.get("uid").getAsString());
        StubServer.log("  account " + user.get("uid").getAsString() + " closed");
        r.ok("msg", "账号已注销");
    }

    /** 上传文件 (表单字段 uploadedfile): 头像 (type=head) 记进资料的 headicon_url, 回答文件的 md5. */
    private void upload(Req r) {
        JsonObject user = me(r);
        if (user == null) {
            return;
        }
        byte[] file = r.files.get("uploadedfile");
        if (file == null || file.length == 0) {
            r.fail(-1, "没有收到文件");
            return;
        }
        String type = r.param("type", "file");
        String uid = user.get("uid").getAsString();
        uploads.put(type + "/" + uid, file);
        String url = r.base() + "/files/upload/" + type + "/" + uid + "?v=" + System.currentTimeMillis();
        if ("head".equals(type)) {
            synchronized (r.server.accounts()) {
                user.addProperty("headicon_url", url);
            }
        }
        StringBuilder md5 = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
                md5.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        r.ok("checksum", md5.toString(), "url", url);
    }

    private void download(Req r) {
        byte[] file = uploads.get(r.path.substring("/files/upload/".length()));
        if (file == null) {
            r.status(404).fail(-16, "文件不存在");
            return;
        }
        r.send("image/jpeg", file);
    }

    /** 微信: 授权码换 access_token 和 openid; 同一个码总是同一个微信用户. */
    private void wxAccessToken(Req r) {
        // Only code is read: appid, secret and grant_type are ignored, any non-empty code is
        // accepted, and the same code can be used again. The real WeChat endpoint checks appid and
        // secret, accepts each code only once, and also returns refresh_token and scope, which
        // this reply leaves out.
        String code = r.param("code", "");
        JsonObject o = new JsonObject();
        if (code.isEmpty()) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
            r.json(o);
            return;
        }
        // The openid comes from the code alone, so two different codes give two different users.
        // WeChat gives one fixed openid per user and app, whatever code the user logs in with.
        String openId = "wx" + md5("openid:" + code).substring(0, 16);
        String token = md5("token:" + openId + System.nanoTime());
        // Tokens stay in wxTokens with no expiry check, although the reply says 7200 seconds like
        // the real service, whose tokens stop working after that time.
        wxTokens.put(token, openId);
        o.addProperty("access_token", token);
        o.addProperty("openid", openId);
        o.addProperty("expires_in", 7200);
        r.json(o);
    }

    /** 微信登录的凭证: 换过 token 的 openid, 它的 unionid 就是登录用的那个. */
    boolean isWxUser(String openId, String unionId) {
        return wxTokens.containsValue(openId) && unionId.equals("u" + openId.substring(2));
    }

    /** 应用的网络层把带 "token=" 的参数 (含 access_token) 从地址里去掉, 所以这里按换过 token 的 openid 认人. */
    private void wxUserInfo(Req r) {
        // The access_token parameter is never checked, and any openid that was ever issued is
        // accepted. WeChat's userinfo instead rejects a missing, invalid or expired access_token
        // with its own error codes.
        String openId = r.param("openid", "");
        JsonObject o = new JsonObject();
        if (!wxTokens.containsValue(openId)) {
            o.addProperty("errcode", 40003);
            o.addProperty("errmsg", "invalid openid");
            r.json(o);
            return;
        }
        // Only openid, unionid and nickname are returned. The real reply also carries sex,
        // province, city, country, headimgurl and privilege.
        o.addProperty("openid", openId);
        o.addProperty("unionid", "u" + openId.substring(2));
        o.addProperty("nickname", "微信用户" + openId.substring(openId.length() - 4));
        r.json(o);
    }
}
