// 后台服务器替身的一次请求: 读应用发来的参数 (查询串、urlencoded 或 multipart 表单)、token, 按应用解析的格式回答 JSON.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one HttpExchange for a handler: the constructor reads the raw path, query-string
 * parameters and the whole body, and for urlencoded or multipart bodies adds the form fields over
 * same-named query parameters, keeping uploaded file bytes by field name and the file name in
 * params. Handlers then read params, the token from a parameter or else a header, and the user id
 * looked up through the server's accounts. Replies go through ok, fail or json, which all end in
 * send; send writes the status set by status() and marks the request answered even when writing
 * fails.
 */
public final class Req {
    private static final Gson GSON = new Gson();

    public final StubServer server;
    public final HttpExchange exchange;
    /** 路径, 不带查询串, 如 "/user/login". */
    public final String path;
    /** 查询串和表单的参数 (同名时表单的在后, 覆盖查询串的). multipart 的文件字段在这里放文件名. */
    public final Map<String, String> params = new HashMap<>();
    /** multipart 表单的文件内容, 按字段名. */
    public final Map<String, byte[]> files = new HashMap<>();
    private int status = 200;
    private boolean answered;

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.exchange = ex;
        this.path = ex.getRequestURI().getRawPath();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.ISO_8859_1), params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type);
            }
        }
        StubServer.log(ex.getRequestMethod() + " " + ex.getRequestURI());
    }

    public static void parseQuery(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // 不合规的 % 序列按原样
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 一字节对一字符, 切分后原样还原字节
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String filename = attribute(headers, "filename");
            if (filename != null) {
                files.put(name, bytes);
                params.put(name, filename);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    public String param(String key) {
        return params.get(key);
    }

    public String param(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String key, int def) {
        try {
            return Integer.parseInt(param(key, "" + def).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** 应用带来的 token: 参数 token, 或 Retrofit 放进请求头的 token. */
    public String token() {
        String t = param("token");
        return t == null || t.isEmpty() ? header("token") : t;
    }

    /** token 对应的用户 id, token 无效时为 null. */
    public String uid() {
        return server.accounts().uidOf(token());
    }

    /** 应用访问本替身用的地址, 如 "http://127.0.0.1:18080", 用来拼回答里的链接. */
    public String base() {
        String host = header("Host");
        return "http://" + (host == null ? "127.0.0.1:" + server.port() : host);
    }

    public boolean answered() {
        return answered;
    }

    public Req status(int code) {
        status = code;
        return this;
    }

    /** 成功: {"error":0, 键: 值, ...}. 值可以是 String、数字、Map、List 或 JsonElement. */
    public void ok(Object... keyValues) {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        json(o);
    }

    /** 失败: {"error":码, "msg":说明}. */
    public void fail(int error, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("msg", msg);
        StubServer.log("  -> error " + error + ": " + msg);
        json(o);
    }

    /** 原样回答一个 JSON (有的接口回答数组或不带 error 的对象). */
    public void json(JsonElement e) {
        send("application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void send(String contentType, byte[] body) {
        try {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (IOException e) {
            StubServer.log("  -> answer failed: " + e);
        }
        answered = true;
    }
}
