// 后台服务器替身: 本机 (127.0.0.1) 上代替应用的全部后台 (API、资讯、H5、商城、论坛) 的 HTTP 服务, 状态在内存里, 由 stubs/server/data/ 的种子数据初始化.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务器替身. 每个部分在自己的文件里写一个 {@link Part}, 在 {@link #parts()} 里加一行登记.
 * 应用的地址由系统属性 yangsheng.server 指向这里 (见 com.network.TopWebService.SERVER_URL).
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18080;

    /** 一个接口的处理. */
    public interface Route {
        void handle(Req req) throws Exception;
    }

    /** 一个部分的接口: 在 register 里用 on / onPrefix 登记自己的路径. */
    public interface Part {
        void register(StubServer server);
    }

    /** 各部分, 每个部分一行. */
    private List<Part> parts() {
        List<Part> list = new ArrayList<>();
        list.add(new UserHandler());
        list.add(new SystemHandler());
        list.add(new AdHandler());
        list.add(new ShopHandler());
        list.add(new MineHandler());
        list.add(new AccountHandler());
        list.add(new DoctorHandler());
        list.add(new DeviceHandler());
        list.add(new PlanHandler());
        list.add(new ContentHandler());
        list.add(new ChatHandler());
        list.add(new SnsHandler());
        list.add(new ForumHandler());
        list.add(new AcupointHandler());
        return list;
    }

    private final Map<String, Route> exact = new HashMap<>();
    private final Map<String, Route> prefixes = new HashMap<>();
    private final Map<Class<?>, Part> partsByClass = new HashMap<>();
    private final Accounts accounts = new Accounts();
    private HttpServer http;
    private ExecutorService executor;

    private StubServer() {
    }

    /** 在 127.0.0.1 的 port 上启动 (0 = 任一空闲端口), 站内消息 socket 在 port + 1. */
    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer();
        for (Part p : s.parts()) {
            s.partsByClass.put(p.getClass(), p);
            p.register(s);
        }
        while (true) { // 站内消息 socket 在 HTTP 端口加一: 任选端口时, 两个都空着才用
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            try {
                s.part(DoctorHandler.class).openSocket(s.accounts(), s.port() + 1);
                break;
            } catch (IOException taken) {
                s.http.stop(0);
                if (port != 0) {
                    throw taken;
                }
            }
        }
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::dispatch);
        s.http.start();
        log("listening on " + s.url());
        return s;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        log("stopped");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** 给系统属性 yangsheng.server 用的地址. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Accounts accounts() {
        return accounts;
    }

    /** 取一个已登记的部分, 测试用它改状态 (如换启动广告). */
    @SuppressWarnings("unchecked")
    public <T extends Part> T part(Class<T> type) {
        return (T) partsByClass.get(type);
    }

    /** 手机号最近一次收到的短信验证码 (替身打印在日志里, 测试从这里读). */
    public static String lastCode(String phone) {
        return Accounts.lastCode(phone);
    }

    /** 登记一个完整路径, 如 "/user/login". */
    public void on(String path, Route route) {
        exact.put(path, route);
    }

    /** 登记一个路径前缀, 如 "/forum/" (最长的前缀优先). */
    public void onPrefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Req req = new Req(this, ex);
        try {
            Route route = exact.get(req.path);
            if (route == null) {
                String best = null;
                for (String p : prefixes.keySet()) {
                    if (req.path.startsWith(p) && (best == null || p.length() > best.length())) {
                        best = p;
                    }
                }
                route = best == null ? null : prefixes.get(best);
            }
            if (route == null) {
                req.status(404).fail(-404, "没有这个接口: " + req.path);
            } else {
                route.handle(req);
                if (!req.answered()) {
                    req.status(500).fail(-500, "接口没有回答: " + req.path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!req.answered()) {
                req.status(500).fail(-500, e.toString());
            }
        } finally {
            ex.close();
        }
    }

    public static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    /** 读种子数据 stubs/server/data/NAME (目录可由系统属性 stubserver.data 改). */
    public static JsonElement seed(String name) {
        Path path = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), name);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed data missing: " + path.toAbsolutePath(), e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        Thread.currentThread().join();
    }
}
