// 后台服务器替身的站内消息 socket (应用用 Apache MINA 连接): HTTP 端口加一, 长度前缀的封包; 登录、离线消息、发消息、提问/回答通知.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封包: [int 长度][内容]. 应用发来的内容: [int 版本][int 功能号][JSON]; 回答和推送: [int 功能号][JSON].
 * 功能号 (见应用的 socket.SocketClient): 2 登录, 9 心跳, 10 发消息, 11 收到消息 (推送), 12 取一条离线消息,
 * 13 离线消息已收到, 14 提问通知, 15 回答通知.
 */
public final class MessageSocket {
    private final Accounts accounts;
    private final java.util.function.Supplier<List<String>> doctors;
    private final ServerSocket server;
    /** uid → 在线连接 */
    private final Map<String, DataOutputStream> online = new HashMap<>();
    /** uid → 还没收下的消息 (每条带 id、type、another、time、msg) */
    private final Map<String, List<JsonObject>> offline = new HashMap<>();
    private int nextId = 1;

    MessageSocket(Accounts accounts, java.util.function.Supplier<List<String>> doctors, int port) throws IOException {
        this.accounts = accounts;
        this.doctors = doctors;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stubserver-socket");
        t.setDaemon(true);
        t.start();
        StubServer.log("message socket on port " + port);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** 给 to 发一条消息 (type 11): 在线就推送, 否则留作离线消息. */
    public void send(String from, String to, String text) {
        deliver(to, 11, from, text);
    }

    /** to 还没收下的消息数. */
    public synchronized int pending(String to) {
        List<JsonObject> list = offline.get(to);
        return list == null ? 0 : list.size();
    }

    synchronized boolean isOnline(String uid) {
        return online.containsKey(uid);
    }

    private synchronized void deliver(String to, int type, String from, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId++));
        m.addProperty("type", type);
        m.addProperty("another", from);
        m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.addProperty("msg", text);
        DataOutputStream out = online.get(to);
        if (out != null && write(out, type, m)) {
            return;
        }
        offline.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stubserver-socket-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        String uid = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int len = in.readInt();
                byte[] body = new byte[len];
                in.readFully(body);
                if (len < 8) {
                    continue;
                }
                int func = ((body[4] & 0xff) << 24) | ((body[5] & 0xff) << 16) | ((body[6] & 0xff) << 8) | (body[7] & 0xff);
                String text = new String(body, 8, len - 8, StandardCharsets.UTF_8).trim();
                JsonObject js = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
                StubServer.log("socket " + (uid == null ? "-" : uid) + " func " + func + " " + text);
                if (func == 2) {
                    JsonObject ack = new JsonObject();
                    int error = logon(js);
                    ack.addProperty("error", error);
                    if (error == 0) {
                        uid = js.get("username").getAsString();
                        synchronized (this) {
                            online.put(uid, out);
                        }
                    }
                    write(out, 2, ack);
                } else if (uid == null) {
                    JsonObject ack = new JsonObject();
                    ack.addProperty("error", -1);
                    ack.addProperty("msg", "没有登录");
                    write(out, func, ack);
                } else if (func == 12) {
                    JsonObject next;
                    synchronized (this) {
                        List<JsonObject> list = offline.get(uid);
                        next = list == null || list.isEmpty() ? new JsonObject() : list.get(0);
                    }
                    write(out, 12, next);
                } else if (func == 13) {
                    String id = js.has("id") ? js.get("id").getAsString() : "";
                    synchronized (this) {
                        List<JsonObject> list = offline.get(uid);
                        if (list != null) {
                            list.removeIf(m -> m.get("id").getAsString().equals(id));
                        }
                    }
                } else if (func == 10) {
                    String to = js.has("another") ? js.get("another").getAsString() : "";
                    JsonObject ack = new JsonObject();
                    if (accounts.byUid(to) == null) {
                        ack.addProperty("error", -2);
                        ack.addProperty("msg", "用户不存在");
                    } else {
                        send(uid, to, java.net.URLDecoder.decode(js.get("msg").getAsString(), "UTF-8"));
                        ack.addProperty("error", 0);
                    }
                    write(out, 10, ack);
                } else if (func == 14) {
                    // 提问: 通知指定的医生, 没指定就通知所有医生
                    String qid = js.has("qid") ? js.get("qid").getAsString() : "";
                    for (String doctor : doctors(js.has("doctor") ? js.get("doctor").getAsString() : null)) {
                        deliver(doctor, 14, uid, qid);
                    }
                } else if (func == 15) {
                    String qid = js.has("qid") ? js.get("qid").getAsString() : "";
                    for (int i = 0; js.has("other" + i); i++) {
                        deliver(js.get("other" + i).getAsString(), 15, uid, qid);
                    }
                }
            }
        } catch (IOException e) {
            // 连接断开
        } finally {
            if (uid != null) {
                synchronized (this) {
                    online.remove(uid);
                }
            }
        }
    }

    /** 账号存在, 且密码的 md5 对得上; 没有存密码的设备 (验证码或第三方登录) 发来空串, 也接受. */
    private int logon(JsonObject js) {
        JsonObject u = accounts.byUid(js.has("username") ? js.get("username").getAsString() : null);
        if (u == null) {
            return -2;
        }
        String sent = js.has("passwd") ? js.get("passwd").getAsString() : "";
        String stored = u.get("passwd").getAsString();
        if (sent.isEmpty() || sent.equalsIgnoreCase(stored)) {
            return 0;
        }
        return -3;
    }

    private List<String> doctors(String appointed) {
        List<String> out = new ArrayList<>();
        if (appointed != null && !appointed.isEmpty()) {
            out.add(appointed);
            return out;
        }
        out.addAll(doctors.get());
        return out;
    }

    private static boolean write(DataOutputStream out, int func, JsonObject json) {
        byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (out) {
                out.writeInt(4 + b.length);
                out.writeInt(func);
                out.write(b);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
