// 后台服务器替身的 /ad/* 接口: 启动广告 (种子数据里的广告, 图为该广告颜色的纯色 PNG, 链接为网页或 type=app 的商品).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdHandler implements StubServer.Part {
    private final Map<String, JsonObject> ads = new LinkedHashMap<>();
    private volatile String shown;

    public AdHandler() {
        for (JsonElement e : StubServer.seed("ads.json").getAsJsonArray()) {
            JsonObject ad = e.getAsJsonObject();
            ads.put(ad.get("id").getAsString(), ad);
            if (shown == null && ad.has("on") && ad.get("on").getAsBoolean()) {
                shown = ad.get("id").getAsString();
            }
        }
    }

    /** 换成启动时投放 id 这条广告 (null: 不投放). */
    public void show(String id) {
        shown = id;
    }

    @Override
    public void register(StubServer s) {
        s.on("/ad/getStartup", this::getStartup);
        s.onPrefix("/ad/img/", this::image);
        s.onPrefix("/ad/page/", this::page);
    }

    /** 回答投放中的广告: [{img_url, img_etag, link_url, title, summary}], 没有时为 []. s 为屏幕尺寸 "宽x高". */
    private void getStartup(Req r) {
        JsonArray out = new JsonArray();
        JsonObject ad = shown == null ? null : ads.get(shown);
        if (ad != null) {
            String size = r.param("s", "720x1280");
            JsonObject o = new JsonObject();
            o.addProperty("img_url", r.base() + "/ad/img/" + shown + ".png?s=" + size);
            o.addProperty("img_etag", shown + "-" + ad.get("color").getAsString().substring(1) + "-" + size);
            o.addProperty("link_url", r.base() + ad.get("link").getAsString());
            o.addProperty("title", ad.get("title").getAsString());
            o.addProperty("summary", ad.get("summary").getAsString());
            out.add(o);
        }
        r.json(out);
    }

    private void image(Req r) throws Exception {
        JsonObject ad = ads.get(r.path.substring("/ad/img/".length()).replace(".png", ""));
        if (ad == null) {
            r.status(404).fail(-404, "没有这张广告图");
            return;
        }
        String[] wh = r.param("s", "720x1280").split("x");
        int w = Math.min(2000, Math.max(1, Integer.parseInt(wh[0])));
        int h = Math.min(2000, Math.max(1, wh.length > 1 ? Integer.parseInt(wh[1]) : w));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(ad.get("color").getAsString()));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        r.send("image/png", png.toByteArray());
    }

    /** 网页广告的落地页. */
    private void page(Req r) {
        JsonObject ad = ads.get(r.path.substring("/ad/page/".length()));
        if (ad == null) {
            r.status(404).fail(-404, "没有这个广告页");
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + ad.get("title").getAsString()
                + "</title></head><body><h1>" + ad.get("title").getAsString() + "</h1><p>"
                + ad.get("summary").getAsString() + "</p></body></html>";
        r.send("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
