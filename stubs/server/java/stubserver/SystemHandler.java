// 后台服务器替身的 /system/* 接口: 服务器设置、商城客服、服务器时间、应用版本.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SystemHandler implements StubServer.Part {
    private final JsonObject system = StubServer.seed("system.json").getAsJsonObject();

    @Override
    public void register(StubServer s) {
        s.on("/system/getSettings", this::getSettings);
        s.on("/system/getShopServiceInfo", this::getShopServiceInfo);
        s.on("/system/getCurrentTime", this::getCurrentTime);
        s.on("/system/getAppVersionInfo", this::getAppVersionInfo);
    }

    /** 回答 {名: 值} (应用直接按名取值); 值里的 {base} 换成本替身的地址. names 可用逗号隔开多个. */
    private void getSettings(Req r) {
        JsonObject settings = system.getAsJsonObject("settings");
        JsonObject out = new JsonObject();
        for (String name : r.param("names", "").split(",")) {
            if (settings.has(name)) {
                out.addProperty(name, settings.get(name).getAsString().replace("{base}", r.base()));
            }
        }
        r.json(out);
    }

    /** 客服列表: [{"t": 类型 (qq/tel/...), "n": 号码}]. */
    private void getShopServiceInfo(Req r) {
        r.json(system.getAsJsonArray("shopService"));
    }

    private void getCurrentTime(Req r) {
        Date now = new Date();
        if ("timestamp".equals(r.param("type"))) {
            r.ok("time", String.valueOf(now.getTime() / 1000));
        } else {
            r.ok("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        }
    }

    /** 有比应用新的版本时回答它的信息 (data), 否则没有 data. */
    private void getAppVersionInfo(Req r) {
        JsonObject latest = system.getAsJsonObject("app");
        if (compareVersions(latest.get("version").getAsString(), r.param("vName", "0")) <= 0) {
            r.ok("msg", "已是最新版本");
            return;
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : latest.entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        data.addProperty("down_url", r.base() + latest.get("down_url").getAsString());
        r.ok("data", data);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
