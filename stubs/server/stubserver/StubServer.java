package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Server stand-in (not the app's real backend, which cannot be had): a small HTTP server on 127.0.0.1 that answers
 * the app's API calls under /sh (form or multipart POSTs, each checked against its sign), plain pages under /html,
 * solid-colour placeholder images under /img, uploaded avatars under /upload, the update package under /download,
 * and unsigned control calls under /stub for tests and the command line. All state is in memory; every call runs
 * under one lock (this class). Start it alone with {@code java stubserver.StubServer [port]}.
 */
public final class StubServer {

    /** The sign key (this stand-in's own copy of the app's setting). */
    static final String KEY = System.getProperty("dianku.sign.key", "dianku-sign-2016");

    interface Api {
        Map<String, Object> handle(Req req) throws Exception;
    }

    private static final Map<String, Api> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    private static final Map<String, String> CONTROL_HELP = new ConcurrentHashMap<>();
    private static final Map<String, String> PAGES = new LinkedHashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static int port;
    private static boolean verbose;

    /** The newest app version and its notes: settings, changed by the control call /stub/version. */
    static String latestVersion = System.getProperty("dianku.stub.version", "1.0");
    static String versionDesc = System.getProperty("dianku.stub.versionDesc", "1. 修复已知问题\n2. 优化购物体验");

    /** Starts the stand-in once per JVM (0 = any free port), or reuses the one that dianku.stub.port names; returns its port. */
    public static synchronized int start(int wanted) {
        if (server != null) {
            return port;
        }
        String running = System.getProperty("dianku.stub.port");
        if (running != null && answers(running)) {
            return settings(Integer.parseInt(running));
        }
        Catalog.register();
        Users.register();
        Orders.register();
        api("/system/checkSystemVersion", StubServer::checkVersion);
        control("/version", StubServer::setVersion);
        controlHelp("/version", "?ver=&desc=  (sets the newest app version and its notes; no ver: reads them)");
        page("help", "帮助中心", "<h3 id=\"kefu\">联系客服</h3><p>客服电话：023-00000000（9:00-21:00）</p>"
                + "<h3 id=\"payType\">支付方式</h3><p>支持微信支付和货到付款，货到付款暂只支持梁山镇。</p>"
                + "<h3 id=\"carryType\">配送方式</h3><p>送货上门或到店自提，满39元免配送费。</p>"
                + "<h3 id=\"shouhou\">售后服务</h3><p>订单完成后可在订单列表申请退货或换货。</p>");
        page("new", "新手入门", "<p>1. 注册或用验证码快捷登录。</p><p>2. 挑选商品加入购物车。</p><p>3. 结算并支付，等待收货。</p>");
        page("vip", "会员等级说明", "<p>种子会员、中级会员、高级会员、黄金会员、铂金会员、钻石会员。</p><p>累计获得的积分越多，等级越高。</p>");
        page("coupon", "优惠券使用说明", "<p>订单金额满足条件即可使用优惠券，每单限用一张。</p><p>优惠券不能与减价码同时使用，过期作废。</p>");
        page("point", "积分使用说明", "<p>100积分可抵1元，每次按1000积分的整数倍使用。</p><p>注册、完善资料可获得积分。</p>");
        // the server threads are made from a daemon thread, so a test JVM can end while it runs
        Thread t = new Thread(() -> {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
                server.createContext("/", StubServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread w = new Thread(r, "stubserver");
                    w.setDaemon(true);
                    return w;
                }));
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (server == null) {
            throw new IllegalStateException("stub server did not start on port " + wanted);
        }
        return settings(server.getAddress().getPort());
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("dianku server stand-in: " + baseUrl());
        System.out.println("  app settings: -Ddianku.server=" + baseUrl() + "/sh -Ddianku.html=" + baseUrl() + "/html");
        System.out.println("  control calls (GET or POST):");
        List<String> controls = new ArrayList<>();
        for (String path : ROUTES.keySet()) {
            if (path.startsWith("/stub/")) {
                controls.add(path);
            }
        }
        controls.sort(null);
        for (String path : controls) {
            System.out.println("    " + baseUrl() + path + CONTROL_HELP.getOrDefault(path, ""));
        }
        Thread.currentThread().join();
    }

    static void api(String path, Api api) {
        ROUTES.put("/sh" + path, api);
    }

    static void control(String path, Api api) {
        ROUTES.put("/stub" + path, api);
    }

    /** Names a control call's parameters for the command line's list. */
    static void controlHelp(String path, String params) {
        CONTROL_HELP.put("/stub" + path, params);
    }

    static String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    static String htmlUrl() {
        return baseUrl() + "/html";
    }

    /** Stores an uploaded file and answers the path it is served under. */
    static String saveUpload(String name, byte[] data) {
        UPLOADS.put(name, data);
        return "/upload/" + name;
    }

    // ---- small helpers for the domain files

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The page that pix (from 1) and pageSize (15 when absent) select. */
    static <T> List<T> page(List<T> all, Req req) {
        long size = Math.max(1, req.num("pageSize", 15));
        long from = (Math.max(1, req.num("pix", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    /** How many pages the list makes at the call's pageSize. */
    static int pages(int count, Req req) {
        int size = Math.max(1, req.num("pageSize", 15));
        return (count + size - 1) / size;
    }

    static String time(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }

    // ---- the version check

    private static Map<String, Object> checkVersion(Req req) {
        int verst = compare(req.get("appVer"), latestVersion) < 0 ? 1 : 0;
        return map("verst", verst, "nowVer", latestVersion, "verDesc", verst == 1 ? versionDesc : "",
                "verUrl", baseUrl() + "/download/dianku-" + latestVersion + ".apk");
    }

    private static Map<String, Object> setVersion(Req req) {
        if (!empty(req.get("ver"))) {
            latestVersion = req.get("ver").trim();
        }
        if (req.get("desc") != null) {
            versionDesc = req.get("desc");
        }
        return map("ver", latestVersion, "desc", versionDesc);
    }

    /** Compares dotted versions part by part as numbers ("1.10" is after "1.9"). */
    static int compare(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- HTTP

    private static int settings(int p) {
        port = p;
        System.setProperty("dianku.stub.port", String.valueOf(p));
        System.setProperty("dianku.server", baseUrl() + "/sh");
        System.setProperty("dianku.html", htmlUrl());
        return p;
    }

    private static boolean answers(String p) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.parseInt(p) + "/stub/version").openConnection();
            c.setConnectTimeout(500);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static void page(String name, String title, String body) {
        PAGES.put(name, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>");
    }

    private static final Pattern HTML = Pattern.compile("/html/(\\w+)\\.html"), IMG = Pattern.compile("/img/([\\w-]+)\\.png"),
            UPLOAD = Pattern.compile("/upload/([\\w.-]+)"), APK = Pattern.compile("/download/([\\w.-]+)\\.apk");

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Matcher m;
            if (path.startsWith("/sh/") || path.startsWith("/stub/")) {
                Req req = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(call(path, req)).getBytes(StandardCharsets.UTF_8));
            } else if ((m = HTML.matcher(path)).matches() && PAGES.containsKey(m.group(1))) {
                send(ex, 200, "text/html; charset=UTF-8", PAGES.get(m.group(1)).getBytes(StandardCharsets.UTF_8));
            } else if ((m = IMG.matcher(path)).matches()) {
                send(ex, 200, "image/png", IMAGES.computeIfAbsent(m.group(1), StubServer::png));
            } else if ((m = UPLOAD.matcher(path)).matches() && UPLOADS.containsKey(m.group(1))) {
                send(ex, 200, m.group(1).endsWith(".png") ? "image/png" : "image/jpeg", UPLOADS.get(m.group(1)));
            } else if ((m = APK.matcher(path)).matches()) {
                send(ex, 200, "application/vnd.android.package-archive",
                        ("dianku stand-in update package " + m.group(1) + "\n").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs one API or control call: sta 200 and msg 成功 unless the answer or a Fail sets them. */
    static Map<String, Object> call(String path, Req req) {
        Map<String, Object> answer = map("sta", 200, "msg", "成功");
        try {
            Api api = ROUTES.get(path);
            if (api == null) {
                throw new Fail(404, "接口不存在");
            }
            if (path.startsWith("/sh/") && !sign(req.params).equals(req.get("sign"))) {
                throw new Fail(403, "签名错误");
            }
            Map<String, Object> result;
            synchronized (StubServer.class) {
                result = api.handle(req);
            }
            if (result != null) {
                answer.putAll(result);
            }
        } catch (Fail f) {
            answer.put("sta", f.sta);
            answer.put("msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer.put("sta", 500);
            answer.put("msg", "服务器错误");
        }
        if (verbose) {
            System.out.println(path + " " + req.params + " -> " + answer.get("sta") + " " + answer.get("msg"));
        }
        return answer;
    }

    /** SignHelp's sign: the middle 16 of the upper-case hex MD5 of k1=v1&...&kn=vn&key=KEY over the sorted params, sign and empty values left out. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign") && e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append("key=").append(KEY).toString()).substring(8, 24);
    }

    /** Upper-case hex MD5 of the UTF-8 text. */
    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A solid placeholder PNG, its colour made from its name; banners and detail pictures are wider. */
    private static byte[] png(String name) {
        System.setProperty("java.awt.headless", "true");
        boolean wide = name.startsWith("ad") || name.startsWith("detail");
        int w = wide ? 640 : 240, h = wide ? 300 : 240;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
