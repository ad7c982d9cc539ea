/*
 * Replacement for the app's backend, which can't be had: a small working HTTP server (JDK httpserver +
 * fastjson) bound to 127.0.0.1 that keeps real state in memory and computes every answer from it.
 * This file holds the entry points, the protocol (params, envelope, session), the routing, the test hooks,
 * the custody-gateway stand-in links, the plain HTML pages and the files it serves from stubs/backend (update
 * packages, placeholder images). The routes live in AccountRoutes, TradeRoutes and CenterRoutes; the state and
 * shared rules in State; the static data in stubs/backend/data.json.
 *
 * Protocol: every JSON route is under /revisionAPI, accepts GET and POST, reads the query string merged with
 * the urlencoded form body, and answers HTTP 200 {"error":"0","msg":"...","data":{...}}; the session is the
 * userKey parameter (error "1000" when a route needs it and it is missing or unknown).
 */
package shark.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Backend {

    static final String API = "/revisionAPI";

    interface Handler {
        JSONObject handle(Req req);
    }

    private static final class Route {
        final String[] segments;
        final boolean auth;
        final Handler handler;

        Route(String path, boolean auth, Handler handler) {
            this.segments = split(path);
            this.auth = auth;
            this.handler = handler;
        }

        List<String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            List<String> vars = new ArrayList<String>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) {
                    vars.add(path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** One API call: its parameters, path variables, session user, and the msg of the answer. */
    static final class Req {
        final Map<String, String> params;
        final List<String> vars;
        final String host;
        State.User user;
        String msg = "成功";

        Req(Map<String, String> params, List<String> vars, String host) {
            this.params = params;
            this.vars = vars;
            this.host = host;
        }

        /** A parameter; missing, "" and "null" are absent (null). */
        String str(String name) {
            String v = params.get(name);
            if (v == null) {
                return null;
            }
            v = v.trim();
            return v.isEmpty() || "null".equals(v) ? null : v;
        }

        String need(String name, String what) {
            String v = str(name);
            if (v == null) {
                throw new ApiError("2001", "请输入" + what);
            }
            return v;
        }

        int integer(String name, int def) {
            String v = str(name);
            if (v == null) {
                return def;
            }
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiError("2001", "参数" + name + "格式错误");
            }
        }

        Long lng(String name) {
            String v = str(name);
            if (v == null) {
                return null;
            }
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new ApiError("2001", "参数" + name + "格式错误");
            }
        }

        Double dbl(String name) {
            String v = str(name);
            if (v == null) {
                return null;
            }
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError("2001", "参数" + name + "格式错误");
            }
        }

        double amount(String name) {
            Double v = dbl(name);
            if (v == null) {
                throw new ApiError("2040", "请输入金额");
            }
            return v;
        }

        String var(int i) {
            return vars.get(i);
        }

        int pageNumber() {
            return integer("pageNumber", 1);
        }

        int pageSize() {
            return integer("pageSize", 10);
        }
    }

    final State state;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<Route>();

    private Backend(HttpServer server, File dataFile) {
        this.server = server;
        this.state = new State(dataFile, getBaseUrl());
        AccountRoutes.register(this);
        TradeRoutes.register(this);
        CenterRoutes.register(this);
        this.executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "shark-backend");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /*--------------------------------------------------------------------------------------------
     | entry points
     ---------------------------------------------------------------------------------------------*/

    /** Starts a backend on 127.0.0.1:port (0 = a free port), data file from -Dshark.backend.data. */
    public static Backend start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            File dataFile = new File(System.getProperty("shark.backend.data", "stubs/backend/data.json"));
            Backend backend = new Backend(server, dataFile);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = start(port);
        System.out.println(backend.getBaseUrl());
    }

    /*--------------------------------------------------------------------------------------------
     | test hooks
     ---------------------------------------------------------------------------------------------*/

    /** The last SMS code "sent" to a mobile (any type), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSms.get(mobile);
        }
    }

    /** An operator releases a new build: /system/version offers it to older clients. */
    public void publishVersion(int code, String name, String log, boolean force) {
        synchronized (state) {
            state.version = State.obj("code", code, "name", name, "log", log, "force", force ? 1 : 0);
        }
    }

    /** Moves the backend's clock forward (interest, maturities, snowball stages, sign-in days follow it). */
    public void advanceDays(int days) {
        synchronized (state) {
            state.clockOffset += days * State.DAY;
        }
    }

    /**
     * The credits lottery (an H5 page, not rebuilt) awards a prize to a user: it shows in the prize records;
     * a physical prize (type 4) waits for the winner's delivery contact. Returns the record id.
     */
    public long awardPrize(String mobile, int type, String prizeName, String activityName) {
        synchronized (state) {
            State.User u = state.usersByMobile.get(mobile);
            if (u == null) {
                throw new IllegalArgumentException("no user " + mobile);
            }
            return CenterRoutes.addPrize(state, u, type, prizeName, activityName, type == 4 ? 0 : 1);
        }
    }

    /**
     * A card the user bound through the earlier payment channel, before custody accounts: /center/bankCards
     * offers it for binding again, and opening the custody account answers hadLLOrder 1.
     */
    public void addEarlierCard(String mobile, String cardNumber) {
        synchronized (state) {
            State.User u = state.usersByMobile.get(mobile);
            JSONObject bank = state.bankOfCard(cardNumber);
            if (u == null || bank == null) {
                throw new IllegalArgumentException("no user " + mobile + " or no bank for " + cardNumber);
            }
            State.Card card = new State.Card();
            card.id = state.newId();
            card.cardNumber = cardNumber;
            card.bankCode = bank.getString("bankCode");
            card.bankName = bank.getString("bankName");
            card.maxPayInfo = bank.getString("maxPayInfo");
            u.cardHistory.add(card);
        }
    }

    /**
     * An order the user paid before custody, through the former gateway (LianLian): its investment's detail names
     * that gateway, as the investment screens tell such orders apart.
     */
    public void paidThroughFormerGateway(String orderNo) {
        synchronized (state) {
            state.orders.get(orderNo).payGate = "LLpay";
        }
    }

    /*--------------------------------------------------------------------------------------------
     | routing
     ---------------------------------------------------------------------------------------------*/

    void add(String path, boolean auth, Handler handler) {
        routes.add(new Route(path, auth, handler));
    }

    static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = host(ex);
            if (path.startsWith(API + "/")) {
                serveApi(ex, path.substring(API.length()), host);
            } else if (path.startsWith("/h5/content/images/")) {
                file(ex, path.substring("/h5/content/images/".length()), "[a-z0-9_]+\\.png", "image/png");
            } else if (path.startsWith("/h5/")) {
                html(ex, 200, path, "");
            } else if ("/zjtg/succ".equals(path)) {
                html(ex, 200, "操作成功", "<p>操作成功</p>");
            } else if ("/zjtg/fail".equals(path)) {
                String msg = query(ex).get("msg");
                html(ex, 200, "操作失败", "<p>" + escape(msg == null ? "操作失败" : msg) + "</p>");
            } else if (path.startsWith("/download/")) {
                file(ex, path.substring("/download/".length()), "shark-\\d+\\.apk", "application/vnd.android.package-archive");
            } else {
                html(ex, 404, "404", "<p>页面不存在</p>");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, String sub, String host) throws IOException {
        String[] segments = split(sub);
        if (segments.length == 2 && "gateway".equals(segments[0])) {
            gateway(ex, segments[1], host);
            return;
        }
        if (isPage(segments)) {
            html(ex, 200, API + sub, "");
            return;
        }
        Map<String, String> params = query(ex);
        params.putAll(form(ex));
        for (Route route : routes) {
            List<String> vars = route.match(segments);
            if (vars == null) {
                continue;
            }
            Req req = new Req(params, vars, host);
            JSONObject envelope;
            synchronized (state) {
                try {
                    state.settle();
                    String userKey = req.str("userKey");
                    req.user = userKey == null ? null : state.sessions.get(userKey);
                    if (route.auth && req.user == null) {
                        throw new ApiError("1000", "请先登录");
                    }
                    JSONObject data = route.handler.handle(req);
                    envelope = State.obj("error", "0", "msg", req.msg, "data", data == null ? new JSONObject() : data);
                } catch (ApiError e) {
                    envelope = State.obj("error", e.code, "msg", e.getMessage(), "data", e.data);
                }
            }
            json(ex, 200, envelope);
            return;
        }
        json(ex, 404, State.obj("error", "404", "msg", "接口不存在", "data", new JSONObject()));
    }

    /** Pages on the API host that the app opens in a WebView. */
    private static boolean isPage(String[] s) {
        if (s.length == 3 && "products".equals(s[0])
                && ("description".equals(s[2]) || "insurance".equals(s[2]) || "contract".equals(s[2]))) {
            return true;
        }
        if (s.length == 3 && "order".equals(s[0]) && "agreement".equals(s[1])) {
            return true;
        }
        if (s.length >= 2 && "center".equals(s[0]) && "financing".equals(s[1])) {
            return true;
        }
        return s.length == 2 && "page".equals(s[0]) && "ygbx".equals(s[1]);
    }

    /*--------------------------------------------------------------------------------------------
     | custody gateway stand-in
     ---------------------------------------------------------------------------------------------*/

    /** A page whose one link (and a script following it) leads to a one-time gateway URL. */
    static String gatewayHtml(State state, String host, State.Ticket ticket) {
        String token = state.randomHex(16);
        state.tickets.put(token, ticket);
        String link = host + API + "/gateway/" + token;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>宝付存管</title></head><body>"
                + "<p>正在前往宝付存管页面...</p>"
                + "<a id=\"go\" href=\"" + link + "\">继续</a>"
                + "<script>window.location.href=document.getElementById('go').href;</script>"
                + "</body></html>";
    }

    private void gateway(HttpExchange ex, String token, String host) throws IOException {
        String location;
        synchronized (state) {
            state.settle();
            State.Ticket ticket = state.tickets.remove(token);
            if (ticket == null) {
                html(ex, 404, "链接已失效", "<p>链接已失效</p>");
                return;
            }
            try {
                location = TradeRoutes.applyTicket(state, ticket);
            } catch (ApiError e) {
                location = "/zjtg/fail?msg=" + encode(e.getMessage());
            }
        }
        ex.getResponseHeaders().set("Location", host + location);
        send(ex, 302, "text/html; charset=UTF-8", new byte[0]);
    }

    /*--------------------------------------------------------------------------------------------
     | http helpers
     ---------------------------------------------------------------------------------------------*/

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null || h.isEmpty() ? getBaseUrl() : "http://" + h;
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parse(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (out.size() == 0 || (contentType != null && !contentType.contains("urlencoded"))) {
            return new LinkedHashMap<String, String>();
        }
        return parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
        send(ex, status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a file of the data file's folder whose name matches pattern (the update packages, the placeholder images). */
    private void file(HttpExchange ex, String name, String pattern, String contentType) throws IOException {
        File dir = state.dataFile.getAbsoluteFile().getParentFile();
        File file = new File(dir, name);
        if (!name.matches(pattern) || !file.isFile()) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
