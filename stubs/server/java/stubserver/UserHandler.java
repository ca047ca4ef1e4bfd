// 后台服务器替身的 /user/* 接口: 短信验证码、登录 (验证码、密码、QQ / 微信)、token 续期、用户信息.
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class UserHandler implements StubServer.Part {
    /** 手机号: 中国大陆的 11 位号码, 或带国家码 (+852... / 00852...) 的海外号码. */
    private static final String MOBILE = "^(1[3-9]\\d{9}|(\\+|00)\\d{6,19})$";
    /** "qq:openid" / "weixin:unionid" → uid */
    private final Map<String, String> openUids = new HashMap<>();

    @Override
    public void register(StubServer s) {
        s.on("/user/makeVerifyCodeExt", this::makeVerifyCode);
        s.on("/user/login", this::login);
        s.on("/user/token", this::renewToken);
        s.on("/user/getInfo", this::getInfo);
        s.on("/user/getUid", this::getUid);
        s.on("/user/logout", this::logout);
    }

    private void makeVerifyCode(Req r) {
        String mobile = r.param("mobile", "");
        if (!mobile.matches(MOBILE)) {
            r.fail(-1, "手机号码格式不正确");
            return;
        }
        r.server.accounts().sendCode(mobile, r.param("type", "login"));
        r.ok("msg", "验证码已发送");
    }

    private void login(Req r) {
        Accounts accounts = r.server.accounts();
        String type = r.param("type", "");
        JsonObject user;
        if ("vcode".equals(type)) {
            String mobile = r.param("mobile", "");
            if (mobile.isEmpty() || r.param("vcode", "").isEmpty()) {
                r.fail(-1, "请输入手机号和验证码");
                return;
            }
            if (!accounts.checkCode(mobile, r.param("vcode"))) {
                r.fail(-18, "验证码错误或已过期");
                return;
            }
            user = accounts.byMobile(mobile);
            if (user == null) {
                user = accounts.create(mobile);
            }
        } else if (type.isEmpty() || "password".equals(type)) {
            String account = r.param("uid", "");
            if (account.isEmpty()) {
                r.fail(-1, "请输入账号");
                return;
            }
            user = accounts.byUid(account);
            if (user == null) {
                user = accounts.byMobile(account);
            }
            if (user == null) {
                r.fail(-2, "用户不存在");
                return;
            }
            String passwd = user.get("passwd").getAsString();
            if (passwd.isEmpty() || !passwd.equalsIgnoreCase(r.param("p", ""))) {
                r.fail(-3, "密码错误");
                return;
            }
        } else if ("qq".equals(type) || "weixin".equals(type)) {
            String openId = r.param("openid", "");
            if (openId.isEmpty()) {
                r.fail(-1, "缺少 openid");
                return;
            }
            if ("weixin".equals(type) && !r.server.part(AccountHandler.class).isWxUser(r.param("extra", ""), openId)) {
                r.fail(-1, "微信授权无效");
                return;
            }
            user = openAccount(accounts, type, openId);
        } else {
            r.fail(-1, "不支持的登录方式: " + type);
            return;
        }
        String uid = user.get("uid").getAsString();
        String token = accounts.newToken(uid);
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("token", token);
        r.ok("uid", uid, "token", token, "data", data);
    }

    /** QQ openid / 微信 unionid 对应的账号; 头一次登录时新建一个没有手机号和密码的账号. */
    private synchronized JsonObject openAccount(Accounts accounts, String type, String openId) {
        JsonObject user = accounts.byUid(openUids.get(type + ":" + openId));
        if (user == null) {
            user = accounts.create("");
            user.addProperty("open_id", openId);
            user.addProperty(type + "_openid", openId);
            user.addProperty("nickname", ("qq".equals(type) ? "QQ用户" : "微信用户")
                    + openId.substring(Math.max(0, openId.length() - 4)));
            openUids.put(type + ":" + openId, user.get("uid").getAsString());
        }
        return user;
    }

    /** 续期: uid 和 token 对得上就继续用这个 token. */
    private void renewToken(Req r) {
        String token = r.token();
        String uid = r.server.accounts().uidOf(token);
        if (uid == null || !uid.equals(r.param("uid"))) {
            r.fail(-12, "登录已失效，请重新登录");
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("token", token);
        r.ok("data", data);
    }

    private void getInfo(Req r) {
        String me = r.uid();
        if (me == null) {
            r.fail(-12, "登录已失效，请重新登录");
            return;
        }
        JsonObject user = r.server.accounts().byUid(r.param("hisUid", me));
        if (user == null) {
            r.fail(-2, "用户不存在");
            return;
        }
        r.ok("info", r.server.accounts().info(user));
    }

    private void getUid(Req r) {
        String account = r.param("account", "");
        JsonObject user = r.server.accounts().byUid(account);
        if (user == null) {
            user = r.server.accounts().byMobile(account);
        }
        if (user == null) {
            r.fail(-2, "用户不存在");
            return;
        }
        r.ok("uid", user.get("uid").getAsString());
    }

    private void logout(Req r) {
        r.server.accounts().dropToken(r.token());
        r.ok("msg", "已退出登录");
    }
}
