/*
 * Stand-in for the agent app's backend (the server behind ServerApiUris.BASE_URL), for tests and
 * the start. Not the real service: one process, loopback only, state in memory, lost at stop.
 *
 * Protocol, as com.torvolor.v2.http.api.ServerApiImpl sends it:
 *   POST {host}/adbapi/{ICODE}, body a JSON object of the call's parameters (application/json).
 *   Answer: {"header":{"istatus":"1"|"0","imsg":...},"data":{...}}; istatus "1" is success.
 *   login sets the session cookie ADBSESSION, which later calls send back.
 * Served here: I170101 login, I110701 getMainAgentData; each area's routes file adds its own calls
 * (AccountRoutes: register, SMS codes, passwords, mobile change, push client ids). Other calls get
 * HTTP 404; a new one is a method taking a Request and answering its data, put into ROUTES under its ICODE.
 *
 * Start in-process: String host = AgentBackend.start(0); System.setProperty("agent.host", host)
 * before ServerApiUris is loaded. By hand: java backend.agent.AgentBackend [port] [mobile:password[:name]]...
 */
package backend.agent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AgentBackend {

    public static final String API_PATH = "/adbapi/";
    public static final String SESSION_COOKIE = "ADBSESSION";

    /** The ICODEs served, each with the method that answers it. */
    private static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        ROUTES.put("I170101", AgentBackend::login);
        ROUTES.put("I110701", AgentBackend::mainAgentData);
        AccountRoutes.register(ROUTES);
        HomeRoutes.register(ROUTES);
        ClientRoutes.register(ROUTES);
        ProductRoutes.register(ROUTES);
        ProfileRoutes.register(ROUTES);
    }

    private static final Store STORE = new Store();
    private static HttpServer server;
    private static ExecutorService executor;

    private AgentBackend() {
    }

    /** One call: the request's data, or a Failure whose message goes back as imsg. */
    interface Route {
        JsonElement answer(Request request) throws Failure;
    }

    /** A refused call, answered as istatus "0" with this message. */
    static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    /** One received call: its parameters, its session, and the cookies to set. */
    public static final class Request {
        final JsonObject params;
        final String session;
        final Map<String, String> setCookies = new LinkedHashMap<>();

        Request(JsonObject params, String session) {
            this.params = params;
            this.session = session;
        }

        String param(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** The mobile of the logged-in account, or null without a valid session. */
        String user() {
            return session == null ? null : STORE.sessions.get(session);
        }

        /** The logged-in account; a call without a valid session is refused. */
        Account account() throws Failure {
            String mobile = user();
            if (mobile == null) {
                throw new Failure("请先登录");
            }
            return STORE.accounts.get(mobile);
        }
    }

    /** The in-memory state: accounts by mobile, sessions, and the premiums each agent brought. */
    public static final class Store {
        private final Map<String, Account> accounts = new ConcurrentHashMap<>();
        private final Map<String, String> sessions = new ConcurrentHashMap<>();
        private final SecureRandom random = new SecureRandom();

        /** Registers an agent; a number already registered is refused. */
        public synchronized Account addAccount(String mobile, String password, String name) {
            if (mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
                throw new IllegalArgumentException("mobile and password are required");
            }
            if (accounts.containsKey(mobile)) {
                throw new IllegalArgumentException("mobile already registered: " + mobile);
            }
            Account a = new Account(accounts.size() + 1, mobile, name, random);
            a.setPassword(password);
            accounts.put(mobile, a);
            return a;
        }

        /** Records a premium an agent's order brought in; it counts in the total money. */
        public void addPremium(String mobile, String amount) {
            Account a = accounts.get(mobile);
            if (a == null) {
                throw new IllegalArgumentException("no such account: " + mobile);
            }
            synchronized (a) {
                a.premiums = a.premiums.add(new BigDecimal(amount));
            }
        }

        /** The account registered under this mobile, or null. */
        public Account account(String mobile) {
            return mobile == null ? null : accounts.get(mobile);
        }

        /** Moves an account to a new mobile, keeping its sessions; false if the new one is taken. */
        synchronized boolean changeMobile(String oldMobile, String newMobile) {
            Account a = accounts.get(oldMobile);
            if (a == null || newMobile == null || accounts.containsKey(newMobile)) {
                return false;
            }
            accounts.remove(oldMobile);
            a.mobile = newMobile;
            accounts.put(newMobile, a);
            sessions.replaceAll((token, m) -> m.equals(oldMobile) ? newMobile : m);
            return true;
        }

        public synchronized void clear() {
            accounts.clear();
            sessions.clear();
        }

        String newSession(String mobile) {
            byte[] b = new byte[16];
            random.nextBytes(b);
            String token = hex(b);
            sessions.put(token, mobile);
            return token;
        }
    }

    public static final class Account {
        final String regId;
        volatile String mobile;
        final String name;
        private final byte[] salt = new byte[16];
        private byte[] passwordHash;
        BigDecimal premiums = BigDecimal.ZERO;

        Account(int seq, String mobile, String name, SecureRandom random) {
            // starts with the registration month (yyyyMM): the performance page counts months from it
            this.regId = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()) + String.format("%06d", seq);
            this.mobile = mobile;
            this.name = name == null ? "" : name;
            random.nextBytes(salt);
        }

        void setPassword(String password) {
            passwordHash = hash(salt, password);
        }

        public boolean checkPassword(String password) {
            return password != null && MessageDigest.isEqual(passwordHash, hash(salt, password));
        }
    }

    public static Store store() {
        return STORE;
    }

    /**
     * Starts the backend on 127.0.0.1 (port 0 picks a free one) and returns its host URL,
     * e.g. "http://127.0.0.1:41234", the value for the app's agent.host property.
     */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started at " + hostUrl());
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext(API_PATH, AgentBackend::handle);
        s.createContext("/adb/json/branch.json", ClientRoutes::branchJson);
        s.createContext("/upload/", ProfileRoutes::picture);
        s.createContext("/", HomeRoutes::file);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "agent-backend");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        return hostUrl();
    }

    public static synchronized String hostUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        for (int i = 1; i < args.length; i++) {
            String[] parts = args[i].split(":", 3);
            STORE.addAccount(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
        }
        String host = start(port);
        System.out.println("Agent backend stand-in: run the app with -Dagent.host=" + host
                + " (API at " + host + API_PATH + "); Ctrl-C stops it");
    }

    // ---------------------------------------------------------------- calls

    /** I170101: the registered number with its own password gets the agent's data and a session. */
    private static JsonObject login(Request req) throws Failure {
        String mobile = req.param("mobile");
        Account a = mobile == null ? null : STORE.accounts.get(mobile);
        if (a == null) {
            throw new Failure("该手机号未注册");
        }
        if (!a.checkPassword(req.param("password"))) {
            throw new Failure("密码错误");
        }
        req.setCookies.put(SESSION_COOKIE, STORE.newSession(a.mobile));
        return userInfo(a);
    }

    /** I110701: how many agents there are and the total premium they brought. */
    private static JsonObject mainAgentData(Request req) {
        BigDecimal total = BigDecimal.ZERO;
        List<Account> all = new java.util.ArrayList<>(STORE.accounts.values());
        for (Account a : all) {
            synchronized (a) {
                total = total.add(a.premiums);
            }
        }
        JsonObject figures = new JsonObject();
        figures.addProperty("totalBrokers", String.valueOf(all.size()));
        figures.addProperty("totalPremByAiDuoBao", total.stripTrailingZeros().toPlainString());
        JsonObject data = new JsonObject();
        data.add("data", figures);
        return data;
    }

    private static JsonObject userInfo(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("regId", a.regId);
        u.addProperty("userId", a.regId);
        u.addProperty("mobile", a.mobile);
        u.addProperty("name", a.name);
        u.addProperty("nickName", a.name);
        u.addProperty("approvedLevel", "1");
        u.addProperty("storeId", ProductRoutes.storeId(a));
        ProfileRoutes.addProfile(a, u);
        return u;
    }

    // ---------------------------------------------------------------- transport

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String icode = ex.getRequestURI().getPath().substring(API_PATH.length());
            Route route = ROUTES.get(icode);
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, envelope("0", "只接受POST请求", null), null);
                return;
            }
            if (route == null) {
                send(ex, 404, envelope("0", "未知请求: " + icode, null), null);
                return;
            }
            JsonObject params;
            try {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                JsonElement e = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                if (!e.isJsonObject()) {
                    throw new JsonParseException("not a JSON object");
                }
                params = e.getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                send(ex, 400, envelope("0", "请求参数不是JSON对象", null), null);
                return;
            }
            Request req = new Request(params, cookie(ex, SESSION_COOKIE));
            JsonObject answer;
            try {
                answer = envelope("1", "成功", route.answer(req));
            } catch (Failure f) {
                answer = envelope("0", f.getMessage(), null);
            }
            send(ex, 200, answer, req.setCookies);
        } catch (RuntimeException e) {
            send(ex, 500, envelope("0", "服务器异常: " + e, null), null);
        }
    }

    private static JsonObject envelope(String istatus, String imsg, JsonElement data) {
        JsonObject header = new JsonObject();
        header.addProperty("istatus", istatus);
        header.addProperty("imsg", imsg);
        JsonObject o = new JsonObject();
        o.add("header", header);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String h : headers) {
                for (String part : h.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, JsonObject body, Map<String, String> cookies) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        if (cookies != null) {
            for (Map.Entry<String, String> c : cookies.entrySet()) {
                ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/; HttpOnly");
            }
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers a GET with a file the stand-in holds (its type from the name), anything else with 404. */
    static void sendFile(HttpExchange ex, String name, byte[] bytes) throws IOException {
        if (bytes == null || !"GET".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            return md.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
