// 后台服务器替身的经络穴位数据: /data/getJlwxFileInfo (数据清单的地址与 etag), /jldata/* (清单 jmfilelist.json,
// 打乱格式的 jmjl.json / jmxw.json / images/*.jpic, 纯色 gif/*.gif, 点读图 cr/*), /data/jlxw/extra (穴位视频信息),
// /data/getGbgtFilesInfo (点读图的文件清单).
// 数据由种子 acupoint.json 算出: 每条经络及其穴位, 每个穴位的定位、取穴法、主治、艾灸参数、经验; 图为该项颜色的纯色图.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AcupointHandler implements StubServer.Part {
    private final JsonArray meridians = new JsonArray();
    private final List<JsonObject> acupoints = new ArrayList<>();
    /** 文件名 (相对 /jldata/) → 内容, 由种子算出. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** 图片名 → 颜色. */
    private final Map<String, String> pictures = new LinkedHashMap<>();

    public AcupointHandler() {
        JsonObject seed = StubServer.seed("acupoint.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("meridians")) {
            meridians.add(e);
        }
        for (JsonElement e : seed.getAsJsonArray("acupoints")) {
            acupoints.add(e.getAsJsonObject());
        }
        acupoints.sort((a, b) -> a.get("name").getAsString().compareTo(b.get("name").getAsString()));
        build();
        if (seed.has("charts")) {
            for (JsonElement e : seed.getAsJsonArray("charts")) {
                buildChart(e.getAsJsonObject());
            }
        }
    }

    /** 点读图 (cr/): 图 map_*.jpg (打乱格式, 存到本地叫 .jpic) 上画出每个热点, 及热点文件 map_*.position.txt (首行为表头, 其后每行 "x,y,穴位名"). */
    private void buildChart(JsonObject chart) {
        String name = str(chart, "name");
        StringBuilder pos = new StringBuilder("x,y,name\n");
        List<int[]> dots = new ArrayList<>();
        for (JsonElement e : chart.getAsJsonArray("points")) {
            JsonObject p = e.getAsJsonObject();
            int x = p.get("x").getAsInt();
            int y = p.get("y").getAsInt();
            pos.append(x).append(',').append(y).append(',').append(str(p, "name")).append('\n');
            dots.add(new int[] {x, y});
        }
        try {
            BufferedImage img = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(str(chart, "color")));
            g.fillRect(0, 0, 480, 800);
            g.setColor(Color.RED);
            for (int[] d : dots) {
                g.fillOval(d[0] - 6, d[1] - 6, 12, 12);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            files.put("cr/" + name + ".jpg", JlScramble.scramble(out.toByteArray()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        files.put("cr/" + name + ".position.txt", pos.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 点读图的更新检查 (/data/getGbgtFilesInfo): {"error":0,"list":[{url,fsize,etag,time}]}, etag 由内容算出, 客户端只下载 etag 变了的文件. */
    private void gbgtFiles(Req r) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            if (f.getKey().startsWith("cr/")) {
                JsonObject o = fileEntry(f.getKey().substring(3), f.getValue());
                o.remove("name");
                o.addProperty("url", r.base() + "/jldata/" + f.getKey());
                list.add(o);
            }
        }
        r.ok("list", list);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static JsonObject item(String title, String type, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("t", title);
        o.addProperty("type", type);
        o.addProperty("c", content);
        return o;
    }

    /** 由种子算出经络文件、穴位文件和图片. */
    private void build() {
        JsonArray jl = new JsonArray();
        for (JsonElement e : meridians) {
            JsonObject m = e.getAsJsonObject();
            String name = str(m, "name");
            JsonObject out = new JsonObject();
            out.addProperty("name", name);
            JsonArray xw = new JsonArray();
            JsonArray codes = new JsonArray();
            for (JsonObject a : acupointsOf(name)) {
                xw.add(str(a, "name"));
                codes.add(str(a, "i18n"));
            }
            out.add("xw", xw);
            out.add("xw_i18n", codes);
            JsonArray content = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("content")) {
                JsonObject ci = c.getAsJsonObject();
                content.add(ci);
                if ("pic".equals(str(ci, "type"))) {
                    pictures.put(str(ci, "c"), str(m, "gif"));
                }
            }
            out.add("content", content);
            jl.add(out);
            files.put("gif/" + name + ".gif", gif(str(m, "gif")));
        }
        JsonArray xwAll = new JsonArray();
        for (JsonObject a : acupoints) {
            String name = str(a, "name");
            JsonObject out = new JsonObject();
            out.addProperty("name", name);
            out.addProperty("jingluo", str(a, "jingluo"));
            out.addProperty("pinyin", str(a, "pinyin"));
            out.addProperty("py", str(a, "py"));
            out.addProperty("bzName", name);
            out.addProperty("i18n", str(a, "i18n"));
            JsonArray content = new JsonArray();
            content.add(item("国际代码、特定穴、别名", "text", str(a, "i18n")));
            content.add(item("定位", "text", str(a, "location")));
            String pic = "xw_" + str(a, "i18n");
            content.add(item("取穴图", "pic", pic));
            pictures.put(pic, str(a, "picture"));
            content.add(item("取穴法", "text", str(a, "method")));
            content.add(item("主治病症", "text", str(a, "indication")));
            if (a.has("moxa")) {
                content.add(item("艾灸参数", "text", str(a, "moxa")));
            }
            if (a.has("experience")) {
                content.add(item("经验应用", "text", str(a, "experience")));
            }
            out.add("content", content);
            xwAll.add(out);
        }
        files.put("jmjl.json", JlScramble.scramble(pad(jl.toString())));
        files.put("jmxw.json", JlScramble.scramble(pad(xwAll.toString())));
        for (Map.Entry<String, String> p : pictures.entrySet()) {
            files.put("images/" + p.getKey() + ".jpic", JlScramble.scramble(png(p.getValue())));
        }
    }

    private List<JsonObject> acupointsOf(String meridian) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : acupoints) {
            if (meridian.equals(str(a, "jingluo"))) {
                list.add(a);
            }
        }
        list.sort((a, b) -> Integer.compare(number(str(a, "i18n")), number(str(b, "i18n"))));
        return list;
    }

    private static int number(String code) {
        String digits = code.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** 打乱格式只对 256 字节以上的文件起作用: JSON 后补空格到 256 字节. */
    private static byte[] pad(String json) {
        StringBuilder sb = new StringBuilder(json);
        while (sb.toString().getBytes(StandardCharsets.UTF_8).length < 300) {
            sb.append(' ');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] image(String color, String format, int w, int h) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(color));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.fillOval(w / 2 - 6, h / 2 - 6, 12, 12);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] png(String color) {
        return image(color, "png", 240, 320);
    }

    private static byte[] gif(String color) {
        return image(color, "gif", 160, 120);
    }

    static String etag(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject fileEntry(String name, byte[] data) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("fsize", data.length);
        o.addProperty("etag", etag(data));
        o.addProperty("time", "2026-01-01 00:00:00");
        return o;
    }

    /** 数据清单 (JingLuoDataManager.JLConfigure 读的格式). */
    private JsonObject fileList(String base) {
        JsonObject o = new JsonObject();
        o.addProperty("root_url", base + "/jldata/");
        o.addProperty("img_url", base + "/jldata/images/");
        o.addProperty("img_ext", ".jpic");
        o.add("jl", fileEntry("jmjl.json", files.get("jmjl.json")));
        o.add("xw", fileEntry("jmxw.json", files.get("jmxw.json")));
        o.add("py", new JsonObject());
        JsonArray images = new JsonArray();
        JsonArray gifs = new JsonArray();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String k = f.getKey();
            if (k.startsWith("images/")) {
                images.add(fileEntry(k.substring(7, k.length() - 5), f.getValue()));
            } else if (k.startsWith("gif/")) {
                gifs.add(fileEntry(k.substring(4, k.length() - 4), f.getValue()));
            }
        }
        o.add("images", images);
        o.add("gif", gifs);
        return o;
    }

    @Override
    public void register(StubServer s) {
        s.on("/data/getJlwxFileInfo", r -> {
            byte[] list = fileList(r.base()).toString().getBytes(StandardCharsets.UTF_8);
            JsonObject file = new JsonObject();
            file.addProperty("url", r.base() + "/jldata/jmfilelist.json");
            file.addProperty("etag", etag(list));
            r.ok("file", file);
        });
        s.onPrefix("/jldata/", this::data);
        s.on("/data/jlxw/extra", this::extra);
        s.on("/data/getGbgtFilesInfo", this::gbgtFiles);
    }

    private void data(Req r) throws Exception {
        String name = URLDecoder.decode(r.path.substring("/jldata/".length()), "UTF-8");
        if ("jmfilelist.json".equals(name)) {
            r.json(fileList(r.base()));
            return;
        }
        byte[] data = files.get(name);
        if (data == null && name.startsWith("images/") && name.endsWith(".png")
                && pictures.containsKey(name.substring(7, name.length() - 4))) {
            data = png(pictures.get(name.substring(7, name.length() - 4)));
        }
        if (data == null) {
            r.status(404).send("text/plain", ("没有这个文件: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            r.send(name.endsWith(".gif") ? "image/gif" : "application/octet-stream", data);
        }
    }

    /** 穴位的视频信息: 种子里有 video 的穴位回答视频和封面的地址与 etag, 其余 video_url 为空; 没有这个穴位时 error 1. */
    private void extra(Req r) {
        String name = r.param("xwname", "");
        for (JsonObject a : acupoints) {
            if (name.equals(str(a, "name"))) {
                JsonObject d = new JsonObject();
                String video = str(a, "video");
                d.addProperty("video_url", video.isEmpty() ? "" : r.base() + "/jldata/video/" + video);
                d.addProperty("video_etag", video.isEmpty() ? "" : etag(video.getBytes(StandardCharsets.UTF_8)));
                String thumb = "xw_" + str(a, "i18n");
                d.addProperty("thumb_url", r.base() + "/jldata/images/" + thumb + ".png");
                d.addProperty("thumb_etag", etag(png(str(a, "picture"))));
                r.ok("data", d);
                return;
            }
        }
        r.fail(1, "没有这个穴位: " + name);
    }
}
