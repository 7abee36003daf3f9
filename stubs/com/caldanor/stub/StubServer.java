/*
 * Stand-in for the app's REST backend (the api/v2/... services of health.example and the other
 * *.example hosts that RetrofitManager sends to nmg.baseUrl). JDK HttpServer on 127.0.0.1, data in
 * memory, every answer computed from the request and the state earlier requests left behind.
 * Serves the start path itself: version check, SMS login (code -> ticket -> session token),
 * token auth, logout, health-password state, user refresh, real-name info, auth record, family
 * list and the home modules; the *Routes classes add the endpoints of the other screens and of
 * the device services with route(...) / routePrefix(...).
 */
package com.caldanor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class StubServer {

    /** Computes the reply of one endpoint; the returned object is written as JSON. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** A reply sent with another HTTP status than 200 (a refusal that the client reads from the status). */
    public static final class Status {
        final int code;
        final Object body;

        public Status(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    /** An endpoint of the logged-in user (see loggedIn). */
    public interface SessionHandler {
        Object handle(Request req, User u) throws Exception;
    }

    /** One parsed request. */
    public static final class Request {
        public final String method;
        /** Path without the leading "/", e.g. "api/v2/user/token/auth". */
        public final String path;
        /** For prefix routes: the part of the path after the prefix. */
        public String rest = "";
        public final Map<String, String> query;
        public final byte[] body;
        final HttpExchange exchange;

        Request(HttpExchange ex, byte[] body) {
            this.exchange = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getRawPath();
            this.path = decode(p.startsWith("/") ? p.substring(1) : p);
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            this.body = body;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            return query.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The form body of a POST ("k=v&..."), each key and value form-decoded once. */
        public Map<String, String> form() {
            return parseQuery(bodyText());
        }

        /** The body as a JSON object (empty object when there is none or it is not JSON). */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(bodyText());
                return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        public String jsonString(String key) {
            JsonObject o = json();
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
        }

        /** The session token the app sends in its "token" header. */
        public String token() {
            return header("token");
        }

        /** The logged-in user of this request, or null. */
        public User user() {
            String t = token();
            return t == null ? null : SESSIONS.get(t);
        }
    }

    /** An account, created at its first login by phone number. Public so tests can set it up. */
    public static final class User {
        public final String id;
        public final String mobile;
        public final String hashCode;
        public final String createTime;
        public String nickName;
        public String gender;
        public String birthDay;
        public String address;
        public String imagePath;
        public String nationId;
        /** Real-name authentication; set realName and idCard with it. */
        public boolean realAuth;
        public String realName;
        public String idCard;
        public boolean ifWechat;
        public boolean ifFaceUser;
        /** The health password (null while not set). */
        public String healthPwd;
        public String lastLoginTime;
        /** Family relations in the key names of CustomResultBean.ItemBean (rid, ren, idc, rel ...), and
         *  verified = true once the member's ID card check passed. */
        public final List<Map<String, Object>> family = new CopyOnWriteArrayList<>();

        User(String mobile) {
            this.id = String.valueOf(100000 + USER_SEQ.incrementAndGet());
            this.mobile = mobile;
            this.hashCode = Integer.toHexString((id + ":" + mobile).hashCode());
            this.createTime = now();
            this.nickName = mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : mobile;
        }
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger USER_SEQ = new AtomicInteger();

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final List<Object[]> PREFIX_ROUTES = new CopyOnWriteArrayList<>();

    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    static final Map<String, User> SESSIONS = new ConcurrentHashMap<>();
    /** codeToken -> {mobile, typ, code} of SMS codes sent. */
    static final Map<String, String[]> SMS = new ConcurrentHashMap<>();
    /** service ticket st -> {mobile, cat}, used once by bn/login. */
    static final Map<String, String[]> TICKETS = new ConcurrentHashMap<>();
    /** channel name -> current version record (keys of VersionBean.Version). */
    static final Map<String, Map<String, Object>> VERSIONS = new ConcurrentHashMap<>();
    /** city code -> home modules (keys of HomeFragmentData.ItemBeanX). */
    static final Map<String, List<Map<String, Object>>> HOME_MODULES = new ConcurrentHashMap<>();

    private static HttpServer server;
    private static String baseUrl;

    private StubServer() {
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts on 127.0.0.1 on a free port (once) and returns the base URL, ending in "/". */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the stub server", e);
        }
        server.createContext("/", StubServer::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** Forgets all users, sessions, codes, versions and home modules. */
    public static void reset() {
        USERS.clear();
        SESSIONS.clear();
        SMS.clear();
        TICKETS.clear();
        VERSIONS.clear();
        HOME_MODULES.clear();
    }

    /** Runs the server on its own: prints the base URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        System.out.println(start());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ routing

    /** Adds an endpoint; path without leading "/" (e.g. "api/v2/user/token/auth"), method GET/POST or "*". */
    public static void route(String method, String path, Handler handler) {
        ROUTES.put(method.toUpperCase() + " " + path, handler);
    }

    /** Adds an endpoint for every path that starts with prefix; the remainder is Request.rest. */
    public static void routePrefix(String method, String prefix, Handler handler) {
        PREFIX_ROUTES.add(new Object[]{method.toUpperCase(), prefix, handler});
    }

    private static Handler find(Request req) {
        Handler h = ROUTES.get(req.method + " " + req.path);
        if (h == null) {
            h = ROUTES.get("* " + req.path);
        }
        if (h != null) {
            return h;
        }
        Object[] best = null;
        for (Object[] r : PREFIX_ROUTES) {
            String m = (String) r[0];
            String prefix = (String) r[1];
            if ((m.equals("*") || m.equals(req.method)) && req.path.startsWith(prefix)
                    && (best == null || prefix.length() > ((String) best[1]).length())) {
                best = r;
            }
        }
        if (best == null) {
            return null;
        }
        req.rest = req.path.substring(((String) best[1]).length());
        return (Handler) best[2];
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            Request req = new Request(ex, readAll(ex.getRequestBody()));
            Handler h = find(req);
            if (h == null) {
                status = 404;
                reply = result(404, "no such endpoint: " + req.method + " " + req.path, null);
            } else {
                reply = h.handle(req);
            }
            if (reply instanceof Status) {
                status = ((Status) reply).code;
                reply = ((Status) reply).body;
            }
        } catch (Exception e) {
            status = 500;
            reply = result(500, String.valueOf(e), null);
        }
        // a handler that returns bytes (a file) has them sent as they are
        byte[] out = reply instanceof byte[] ? (byte[]) reply : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ------------------------------------------------------------------ reply shapes

    /** code/message/item envelope of the api/v2 services (BaseResult, LoginBean, VersionBean ...). */
    public static Map<String, Object> result(int code, String message, Object item) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("result", code == 0 ? "SUCCESS" : "FAIL");
        m.put("item", item);
        return m;
    }

    public static Map<String, Object> ok(Object item) {
        return result(0, "success", item);
    }

    public static Map<String, Object> notLoggedIn() {
        return result(401, "请先登录", null);
    }

    /** The handler that looks up the request's user before it runs h; without a session: notLoggedIn(). */
    public static Handler loggedIn(SessionHandler h) {
        return loggedIn(StubServer::notLoggedIn, h);
    }

    /** As loggedIn(h), answering refusal's reply to a request without a session. */
    public static Handler loggedIn(Supplier<?> refusal, SessionHandler h) {
        return req -> {
            User u = req.user();
            return u == null ? refusal.get() : h.handle(req, u);
        };
    }

    // ------------------------------------------------------------------ state helpers for tests

    /** The account of a phone number, created if new. */
    public static User user(String mobile) {
        return USERS.computeIfAbsent(mobile, User::new);
    }

    /** Logs the account in directly and returns its session token (what the app stores as h_token). */
    public static String login(String mobile) {
        User u = user(mobile);
        u.lastLoginTime = now();
        String token = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(token, u);
        return token;
    }

    /** The last SMS code sent to this phone number, or null. */
    public static String smsCode(String mobile) {
        String code = null;
        for (String[] s : SMS.values()) {
            if (s[0].equals(mobile)) {
                code = s[2];
            }
        }
        return code;
    }

    /** Sets the current version record of a channel (as asked by ?name=...). */
    public static void setVersion(String name, int versionCode, String versionName, String packagePath,
                                  String description, boolean necessary, String protocol) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("name", name);
        v.put("versionCode", versionCode);
        v.put("versionName", versionName);
        v.put("packagePath", packagePath);
        v.put("description", description);
        v.put("isNecessary", necessary);
        v.put("protocol", protocol);
        v.put("updateTime", now());
        VERSIONS.put(name, v);
    }

    /** Adds a home module for a city; items are maps with name, frontPath, redirectPath, sequence ... */
    public static void addHomeModule(String cityCode, String name, String type, int sequence, boolean enable,
                                     int row, int column, List<Map<String, Object>> items) {
        List<Map<String, Object>> modules = HOME_MODULES.computeIfAbsent(cityCode, k -> new CopyOnWriteArrayList<>());
        Map<String, Object> strategy = new LinkedHashMap<>();
        strategy.put("name", name);
        strategy.put("row", row);
        strategy.put("column", column);
        strategy.put("item", items);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", modules.size() + 1);
        m.put("name", name);
        m.put("type", type);
        m.put("sequence", sequence);
        m.put("enable", enable);
        m.put("createTime", now());
        m.put("strategy", strategy);
        modules.add(m);
    }

    /** Adds a family relation to an account, in the keys of CustomResultBean.ItemBean; returns its rid. */
    public static String addFamilyMember(String mobile, String realName, String idCard, String relationType,
                                         String gender, String memberMobile) {
        User u = user(mobile);
        Map<String, Object> m = new LinkedHashMap<>();
        String rid = String.valueOf(200000 + USER_SEQ.incrementAndGet());
        m.put("rid", rid);
        m.put("userId", u.id);
        m.put("ren", realName);
        m.put("idc", idCard);
        m.put("rel", relationType);
        m.put("gen", gender);
        m.put("mob", memberMobile);
        m.put("isCurrent", false);
        u.family.add(m);
        return rid;
    }

    // ------------------------------------------------------------------ endpoints

    static {
        // Version check: the record held for ?name=, null item when none is set.
        route("GET", "api/v2/channel/version/current", req -> {
            String name = req.param("name");
            if (name == null || name.isEmpty()) {
                return result(1, "缺少渠道名称", null);
            }
            return ok(VERSIONS.get(name));
        });

        // SMS code for login / password reset: item is the codeToken the code is bound to.
        Handler sendSms = req -> {
            String mob = req.param("mob");
            if (mob == null || !mob.matches("1\\d{10}")) {
                return result(1, "手机号格式错误", null);
            }
            String codeToken = UUID.randomUUID().toString().replace("-", "");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SMS.put(codeToken, new String[]{mob, req.param("typ"), code});
            return ok(codeToken);
        };
        route("*", "api/v2/user/sms/token/noAuth", sendSms);
        route("*", "api/v2/user/sms/token/third", sendSms);

        // SMS login: checks code against its codeToken and phone, creates the account at the first
        // login and hands out a one-time service ticket (st) with its cat.
        route("POST", "api/v2/user/cas/login/sms", req -> {
            String mobile = req.jsonString("mobile");
            String code = req.jsonString("code");
            String codeToken = req.jsonString("token");
            String[] sent = codeToken == null ? null : SMS.get(codeToken);
            if (sent == null || mobile == null || !sent[0].equals(mobile) || !sent[2].equals(code)) {
                return result(1, "短信验证码错误,请重试", null);
            }
            SMS.remove(codeToken);
            user(mobile);
            String st = "ST-" + UUID.randomUUID();
            String cat = "CAT-" + UUID.randomUUID();
            TICKETS.put(st, new String[]{mobile, cat});
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("st", st);
            item.put("cat", cat);
            item.put("srv", req.jsonString("service"));
            return ok(item);
        });

        // Ticket -> session: headers st and cat from cas/login; item is the session token.
        route("GET", "api/v2/user/bn/login", req -> {
            String st = req.header("st");
            String[] t = st == null ? null : TICKETS.remove(st);
            if (t == null || !t[1].equals(req.header("cat"))) {
                return result(1, "登录凭证无效", null);
            }
            return ok(login(t[0]));
        });

        // Session of the "token" header (LoginBean): code -1 when the token is unknown.
        route("POST", "api/v2/user/token/auth", req -> session(req.token(), req));
        routePrefix("GET", "sso_authenticate/api/v1/auth/token/", req -> session(req.rest, req));
        // Refresh after binding changes: the token is appended straight to the path.
        routePrefix("GET", "api/v2/user/auth/refresh", req ->
                session(req.rest.isEmpty() ? req.token() : req.rest, req));

        // Logout (BaseBean): ends the session of the "token" header.
        route("GET", "api/v2/user/logout", req -> {
            String t = req.token();
            if (t == null || SESSIONS.remove(t) == null) {
                return notLoggedIn();
            }
            return result(0, "退出成功", null);
        });

        // Whether the user has set a health password.
        route("GET", "api/v2/user/auth/code/have", loggedIn((req, u) -> ok(u.healthPwd != null)));

        // Real-name info of the logged-in user (UserAuthInfoBean).
        route("POST", "api/v2/user/real/info", loggedIn((req, u) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", u.id);
            m.put("mobile", u.mobile);
            m.put("realName", u.realName);
            m.put("idCard", u.idCard);
            m.put("authStatus", u.realAuth ? "TRUE" : "FALSE");
            return ok(m);
        }));

        // Real-name authentication record (BaseOldResult<AuthBean>).
        route("GET", "user_service/api/v2/real/auth/locate/user", loggedIn((req, u) -> {
            if (!u.realAuth) {
                return result(1, "未实名认证", null);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", "A" + u.id);
            m.put("userId", u.id);
            m.put("realName", u.realName);
            m.put("idCard", u.idCard);
            m.put("idType", "01");
            m.put("authStatus", "TRUE");
            return ok(m);
        }));

        // Family relations of the logged-in user (FamilyMemberListBean).
        route("GET", "api/v2/user/family/list", loggedIn((req, u) -> ok(new ArrayList<>(u.family))));

        // Home modules of a city (HomeFragmentData): enabled ones only, ordered by sequence.
        route("GET", "oss_service/api/v1/home/entirety", req -> {
            String city = req.param("cityCode");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : HOME_MODULES.getOrDefault(city == null ? "" : city,
                    Collections.emptyList())) {
                if (Boolean.TRUE.equals(m.get("enable"))) {
                    list.add(m);
                }
            }
            list.sort(Comparator.comparingInt(m -> (Integer) m.get("sequence")));
            return ok(list);
        });

        AccountRoutes.register();
        MiaoRoutes.register();
        WebRoutes.register();
        HomeRoutes.register();
        CloudRoutes.register();
        ShellRoutes.register();
        VendorRoutes.register();
    }

    /** LoginBean reply for a session token. */
    private static Object session(String token, Request req) {
        User u = token == null ? null : SESSIONS.get(token);
        if (u == null) {
            return result(-1, "登录已失效,请重新登录", null);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("id", u.id);
        detail.put("account", u.mobile);
        detail.put("mobile", u.mobile);
        detail.put("nickName", u.nickName);
        detail.put("gender", u.gender);
        detail.put("birthDay", u.birthDay);
        detail.put("address", u.address);
        detail.put("imagePath", u.imagePath);
        detail.put("nationId", u.nationId);
        detail.put("realAuth", u.realAuth);
        detail.put("ifWechat", u.ifWechat);
        detail.put("ifAlipay", false);
        detail.put("ifFaceUser", u.ifFaceUser);
        detail.put("bindFlag", false);
        detail.put("createTime", u.createTime);
        detail.put("lastLoginTime", u.lastLoginTime);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", u.id);
        item.put("token", token);
        item.put("hashCode", u.hashCode);
        item.put("name", u.nickName);
        item.put("roleType", "USER");
        item.put("appId", req.header("APPID"));
        item.put("ip", req.exchange.getRemoteAddress().getAddress().getHostAddress());
        item.put("loginTime", u.lastLoginTime);
        item.put("detail", detail);
        return result(0, "登录成功", item);
    }

    // ------------------------------------------------------------------ small utilities

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The digest of data by algorithm (MD5, SHA-256 ...) in lower-case hex. */
    static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                q.put(k, v);
            }
        }
        return q;
    }
}
