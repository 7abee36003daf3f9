/*
 * Stand-in for the Miao device platform (cn.jalvovio.core.lib.net.Urls, base URL setting miao.baseUrl),
 * served by StubServer under the prefix "miao/": apps and their users (open_id / access_token), the
 * device catalogue, the bindings of each user with the data source of every function, the uploaded
 * measurements and the elder-watch contacts, positions and alerts. Every request is checked against
 * the headers the SDK sends (open_appid, sign = md5(open_appid + open_secret + timestamp), and for
 * user requests open_id + access_token). Replies are {"status":200,"msg":..,"data":..}; a refused
 * request has another status.
 */
package com.caldanor.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class MiaoRoutes {

    /** Path prefix of the platform on the stand-in server; miao.baseUrl = StubServer.baseUrl() + PREFIX. */
    public static final String PREFIX = "miao/";

    /** A user of an app on the platform (open/user/create). */
    public static final class MiaoUser {
        public final String appId;
        public final String userId;
        public final String openId;
        public volatile String accessToken;
        /** Measurements uploaded by this user: kind (blood_pressure, heart ...) -> records as sent. */
        public final Map<String, List<Map<String, Object>>> uploads = new ConcurrentHashMap<>();

        MiaoUser(String appId, String userId) {
            this.appId = appId;
            this.userId = userId;
            this.openId = "O" + Integer.toHexString((appId + ":" + userId).hashCode()) + SEQ.incrementAndGet();
        }
    }

    /** One device bound to one user. */
    public static final class Binding {
        public final int id;
        public final String openId;
        public final String deviceSn;
        public final String deviceNo;
        public final long createTime;
        public long updateTime;
        /** functional_id -> data_source (1: this device is the source of the function's data). */
        public final Map<Integer, Integer> dataSource = new ConcurrentHashMap<>();

        Binding(String openId, String deviceSn, String deviceNo) {
            this.id = SEQ.incrementAndGet();
            this.openId = openId;
            this.deviceSn = deviceSn;
            this.deviceNo = deviceNo;
            this.createTime = System.currentTimeMillis() / 1000;
            this.updateTime = createTime;
        }
    }

    private static final AtomicInteger SEQ = new AtomicInteger();
    /** open_appid -> open_secret of the apps the platform knows. */
    static final Map<String, String> APPS = new ConcurrentHashMap<>();
    /** appId + ":" + userId -> user. */
    static final Map<String, MiaoUser> USERS = new ConcurrentHashMap<>();
    /** device_sn -> catalogue record (fields of DeviceBeanImpl). */
    static final Map<String, Map<String, Object>> DEVICES = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> DEVICE_TYPES = new CopyOnWriteArrayList<>();
    static final List<Binding> BINDINGS = new CopyOnWriteArrayList<>();
    /** device_sn + "|" + device_no -> elder contacts / positions / alerts of that watch. */
    static final Map<String, List<Map<String, Object>>> ELDER_CONTACTS = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> ELDER_POSITIONS = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> ELDER_ALERTS = new ConcurrentHashMap<>();

    private MiaoRoutes() {
    }

    // ------------------------------------------------------------------ state for tests

    /** Forgets apps, users, catalogue, bindings, uploads and elder data. */
    public static void reset() {
        APPS.clear();
        USERS.clear();
        DEVICES.clear();
        DEVICE_TYPES.clear();
        BINDINGS.clear();
        ELDER_CONTACTS.clear();
        ELDER_POSITIONS.clear();
        ELDER_ALERTS.clear();
    }

    /** Makes an app known to the platform (what the app's nmg.miaoAppId / nmg.miaoSecret name). */
    public static void registerApp(String appId, String secret) {
        APPS.put(appId, secret);
    }

    /** Adds a device type of the catalogue. */
    public static void addDeviceType(int id, String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("type_name", name);
        t.put("logo", "");
        t.put("type_desc", name);
        t.put("sort_no", DEVICE_TYPES.size() + 1);
        DEVICE_TYPES.add(t);
    }

    /**
     * Adds a device model to the catalogue: connect_type as in cn.jalvovio.core.lib.utils.DeviceType,
     * link_type 1 = Bluetooth, 2 = QR code; functionalIds are DataTypeEnum codes. Returns the record.
     */
    public static Map<String, Object> addDevice(String deviceSn, String name, int typeId, int connectType,
                                                int linkType, int... functionalIds) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("device_sn", deviceSn);
        d.put("device_name", name);
        d.put("device_des", name);
        d.put("des_url", "");
        d.put("device_name_en", name);
        d.put("device_des_en", name);
        d.put("buy_url", "");
        d.put("ishot", 0);
        d.put("connect_type", connectType);
        d.put("connect_name", name);
        d.put("logo", "");
        d.put("sort_no", DEVICES.size() + 1);
        d.put("link_type", linkType);
        d.put("type_id", typeId);
        d.put("update_time", System.currentTimeMillis() / 1000);
        List<Map<String, Object>> functions = new ArrayList<>();
        for (int f : functionalIds) {
            Map<String, Object> fi = new LinkedHashMap<>();
            fi.put("functional_id", f);
            fi.put("data_source", 0);
            fi.put("functional_name", String.valueOf(f));
            functions.add(fi);
        }
        d.put("function_info", functions);
        DEVICES.put(deviceSn, d);
        return d;
    }

    /** The platform user of an app's user id, or null. */
    public static MiaoUser user(String appId, String userId) {
        return USERS.get(appId + ":" + userId);
    }

    /** The bindings of a user. */
    public static List<Binding> bindings(MiaoUser u) {
        List<Binding> out = new ArrayList<>();
        for (Binding b : BINDINGS) {
            if (b.openId.equals(u.openId)) {
                out.add(b);
            }
        }
        return out;
    }

    /** What an elder watch reports to the platform: kind "position" or "alert". */
    public static void elderReport(String deviceSn, String deviceNo, String kind, Map<String, Object> record) {
        ("alert".equals(kind) ? ELDER_ALERTS : ELDER_POSITIONS)
                .computeIfAbsent(deviceSn + "|" + deviceNo, k -> new CopyOnWriteArrayList<>()).add(record);
    }

    // ------------------------------------------------------------------ endpoints

    /** Adds the platform's endpoints to StubServer. */
    public static void register() {
        StubServer.route("GET", PREFIX + "open/config", req -> {
            String app = checkApp(req);
            if (app == null) {
                return reply(401, "签名错误或应用不存在", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("open_key", md5("key:" + app));
            return ok(data);
        });

        StubServer.route("POST", PREFIX + "open/user/create", req -> {
            String app = checkApp(req);
            if (app == null) {
                return reply(401, "签名错误或应用不存在", null);
            }
            String userId = req.form().get("user_id");
            if (userId == null || userId.isEmpty()) {
                return reply(400, "user_id不能为空", null);
            }
            MiaoUser u = USERS.computeIfAbsent(app + ":" + userId, k -> new MiaoUser(app, userId));
            u.accessToken = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("open_id", u.openId);
            data.put("access_token", u.accessToken);
            data.put("expires_time", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
            return ok(data);
        });

        StubServer.route("GET", PREFIX + "device/type/list", req ->
                checkApp(req) == null ? reply(401, "签名错误或应用不存在", null) : ok(new ArrayList<>(DEVICE_TYPES)));

        // Catalogue pages: devices changed since update_time, or whose name holds key_word.
        StubServer.route("GET", PREFIX + "device/list", req -> catalogue(req, null, false));
        StubServer.route("GET", PREFIX + "device/search", req -> catalogue(req, req.param("key_word"), false));
        StubServer.route("GET", PREFIX + "device/list/function", req -> catalogue(req, null, true));

        StubServer.route("GET", PREFIX + "device/detail", signedIn((req, u) -> {
            Map<String, Object> d = DEVICES.get(String.valueOf(req.param("device_sn")));
            if (d == null) {
                return reply(404, "设备不存在", null);
            }
            Map<String, Object> out = deviceFor(d, u);
            String name = String.valueOf(d.get("device_name"));
            out.put("measure_guide", guide(name + "测量"));
            out.put("proc_details", guide(name + "说明"));
            out.put("bind_guide", guide(name + "绑定"));
            return ok(out);
        }));

        // 1: free to bind, 2: already bound to this user, 3: bound to another user.
        StubServer.route("GET", PREFIX + "user/device/check", signedIn((req, u) -> {
            String sn = req.param("device_sn");
            String no = req.param("device_no");
            if (!DEVICES.containsKey(String.valueOf(sn)) || no == null || no.isEmpty()) {
                return reply(404, "设备不存在", null);
            }
            Binding b = binding(sn, no);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", b == null ? 1 : b.openId.equals(u.openId) ? 2 : 3);
            return ok(data);
        }));

        StubServer.route("GET", PREFIX + "user/device/list", signedIn((req, u) -> {
            Integer function = intOrNull(req.param("functional_id"));
            List<Object> list = new ArrayList<>();
            for (Binding b : bindings(u)) {
                if (function == null || b.dataSource.containsKey(function)) {
                    list.add(bound(b));
                }
            }
            return ok(page(list, req.query));
        }));

        // Binds a device to the caller; a device bound to another user gives data without device_no.
        StubServer.route("POST", PREFIX + "user/device/bind", signedIn((req, u) -> {
            Map<String, String> f = req.form();
            String sn = f.get("device_sn");
            String no = f.get("device_no");
            Map<String, Object> d = sn == null ? null : DEVICES.get(sn);
            if (d == null || no == null || no.isEmpty()) {
                return reply(404, "设备不存在", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (BINDINGS) {
                Binding b = binding(sn, no);
                if (b != null && !b.openId.equals(u.openId)) {
                    return ok(data);
                }
                if (b == null) {
                    bind(u, sn, no);
                }
            }
            data.put("device_no", no);
            return ok(data);
        }));

        StubServer.route("POST", PREFIX + "user/device/unbind", signedIn((req, u) -> {
            Map<String, String> f = req.form();
            Binding b = binding(f.get("device_sn"), f.get("device_no"));
            if (b == null || !b.openId.equals(u.openId)) {
                return reply(404, "未绑定该设备", null);
            }
            BINDINGS.remove(b);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", 1);
            return ok(data);
        }));

        StubServer.route("POST", PREFIX + "user/device/unbind_all", signedIn((req, u) -> {
            List<Binding> mine = bindings(u);
            BINDINGS.removeAll(mine);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("summary_rst", 1);
            data.put("count", mine.size());
            return ok(data);
        }));

        // Makes a bound device the source (1) or not (0) of one function's data; one source per function.
        StubServer.route("POST", PREFIX + "user/device/data_source", signedIn((req, u) -> {
            Map<String, String> f = req.form();
            Binding b = binding(f.get("device_sn"), f.get("device_no"));
            Integer fid = intOrNull(f.get("functional_id"));
            Integer source = intOrNull(f.get("data_source"));
            if (b == null || !b.openId.equals(u.openId)) {
                return reply(404, "未绑定该设备", null);
            }
            if (fid == null || source == null || !b.dataSource.containsKey(fid)) {
                return reply(400, "设备不支持该功能", null);
            }
            if (source == 1) {
                for (Binding other : bindings(u)) {
                    if (other.dataSource.containsKey(fid)) {
                        other.dataSource.put(fid, 0);
                    }
                }
            }
            b.dataSource.put(fid, source);
            b.updateTime = System.currentTimeMillis() / 1000;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", 1);
            return ok(data);
        }));

        // Bind page of the DeviceBindWebView: binds the scanned device and names the result page
        // (Location header and "redirect"), .../success?device_no=X& or .../fail.
        // The page identifies the user by the query (open_appid, open_id, access_token) and is
        // submitted with the device_no the user scanned or typed.
        StubServer.route("GET", PREFIX + "web/device/bind", req -> {
            MiaoUser u = null;
            for (MiaoUser c : USERS.values()) {
                if (c.appId.equals(req.param("open_appid")) && APPS.containsKey(c.appId)
                        && c.openId.equals(req.param("open_id")) && c.accessToken != null
                        && c.accessToken.equals(req.param("access_token"))) {
                    u = c;
                }
            }
            String base = "http://" + req.header("Host") + "/" + PREFIX + "web/device/bind/";
            String sn = req.param("device_sn");
            String no = req.param("device_no");
            Binding b = sn == null || no == null ? null : binding(sn, no);
            String target;
            if (u == null || sn == null || !DEVICES.containsKey(sn) || no == null || no.isEmpty()
                    || (b != null && !b.openId.equals(u.openId))) {
                target = base + "fail";
            } else {
                if (b == null) {
                    bind(u, sn, no);
                }
                target = base + "success?device_no=" + no + "&device_sn=" + sn;
            }
            req.exchange.getResponseHeaders().set("Location", target);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("redirect", target);
            return ok(data);
        });

        // Measurements: data/<kind>/upload stores, data/<kind>/list answers from what was stored.
        StubServer.routePrefix("POST", PREFIX + "data/", signedIn((req, u) -> {
            if (!req.rest.endsWith("/upload")) {
                return reply(404, "no such endpoint", null);
            }
            String kind = req.rest.substring(0, req.rest.length() - "/upload".length());
            Map<String, String> f = req.form();
            // device_sn and device_no -1 mark readings of the phone itself (its step counter)
            boolean phone = "-1".equals(f.get("device_sn")) && "-1".equals(f.get("device_no"));
            Binding b = binding(f.get("device_sn"), f.get("device_no"));
            if (!phone && (b == null || !b.openId.equals(u.openId))) {
                return reply(404, "未绑定该设备", null);
            }
            Map<String, Object> record = new LinkedHashMap<>(f);
            record.put("id", SEQ.incrementAndGet());
            record.put("create_time", System.currentTimeMillis() / 1000);
            u.uploads.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(record);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", 1);
            data.put("id", record.get("id"));
            return ok(data);
        }));
        StubServer.routePrefix("GET", PREFIX + "data/", signedIn((req, u) -> {
            if (!req.rest.endsWith("/list")) {
                return reply(404, "no such endpoint", null);
            }
            String kind = req.rest.substring(0, req.rest.length() - "/list".length());
            if ("all".equals(kind)) {
                return ok(allData(u, req.query));
            }
            List<Map<String, Object>> found = records(u, kind, req.query);
            if ("heart".equals(kind)) {
                return ok(page(new ArrayList<Object>(found), req.query));
            }
            if ("blood_fat".equals(kind)) {
                Map<String, Object> nested = new LinkedHashMap<>();
                nested.put("data", found);
                return ok(nested);
            }
            return ok(found);
        }));

        // Elder watch: contacts added by the app, positions and alerts reported by the watch.
        StubServer.route("POST", PREFIX + "elder/contact/add", signedIn((req, u) -> {
            Map<String, String> f = req.form();
            Binding b = binding(f.get("device_sn"), f.get("device_no"));
            if (b == null || !b.openId.equals(u.openId)) {
                return reply(404, "未绑定该设备", null);
            }
            String phone = f.get("phone");
            if (phone == null || !phone.matches("\\d{5,15}")) {
                return reply(400, "手机号格式错误", null);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("name", f.get("name"));
            c.put("phone", phone);
            ELDER_CONTACTS.computeIfAbsent(b.deviceSn + "|" + b.deviceNo, k -> new CopyOnWriteArrayList<>()).add(c);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", 1);
            return ok(data);
        }));
        StubServer.route("GET", PREFIX + "elder/position", signedIn((req, u) -> elder(req, u, ELDER_POSITIONS, true)));
        StubServer.route("GET", PREFIX + "elder/position/list", signedIn((req, u) -> elder(req, u, ELDER_POSITIONS, false)));
        StubServer.route("GET", PREFIX + "elder/alert/list", signedIn((req, u) -> elder(req, u, ELDER_ALERTS, false)));
    }

    // ------------------------------------------------------------------ helpers

    /** An endpoint of a platform user: the signed request's open_id + access_token name the caller. */
    private interface CallerHandler {
        Object handle(StubServer.Request req, MiaoUser u) throws Exception;
    }

    /** The StubServer handler that finds the caller before it runs h, else answers 401. */
    private static StubServer.Handler signedIn(CallerHandler h) {
        return req -> {
            MiaoUser u = caller(req);
            return u == null ? reply(401, "用户未注册或令牌无效", null) : h.handle(req, u);
        };
    }

    /** Binds a catalogue device to u; it becomes the data source of each of its functions u has none for. */
    private static void bind(MiaoUser u, String sn, String no) {
        Binding b = new Binding(u.openId, sn, no);
        for (Object o : (List<?>) DEVICES.get(sn).get("function_info")) {
            int fid = ((Number) ((Map<?, ?>) o).get("functional_id")).intValue();
            b.dataSource.put(fid, hasSource(u, fid) ? 0 : 1);
        }
        BINDINGS.add(b);
    }

    private static Object catalogue(StubServer.Request req, String keyWord, boolean byFunction) {
        MiaoUser u = caller(req);
        if (checkApp(req) == null) {
            return reply(401, "签名错误或应用不存在", null);
        }
        Long since = longOrNull(req.param("update_time"));
        Integer function = intOrNull(req.param("functional_id"));
        List<Map<String, Object>> all = new ArrayList<>(DEVICES.values());
        all.sort((a, b) -> Integer.compare((Integer) a.get("sort_no"), (Integer) b.get("sort_no")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : all) {
            if (since != null && ((Number) d.get("update_time")).longValue() < since) {
                continue;
            }
            if (keyWord != null && !String.valueOf(d.get("device_name")).contains(keyWord)) {
                continue;
            }
            if (byFunction && (function == null || !hasFunction(d, function))) {
                continue;
            }
            list.add(deviceFor(d, u));
        }
        if (byFunction) {
            return ok(page(list, req.query).get("data"));
        }
        return ok(page(list, req.query));
    }

    private static boolean hasFunction(Map<String, Object> d, int function) {
        for (Object o : (List<?>) d.get("function_info")) {
            if (((Number) ((Map<?, ?>) o).get("functional_id")).intValue() == function) {
                return true;
            }
        }
        return false;
    }

    /** A catalogue record as the caller sees it: bindnum, and isbind / bind_status for the caller. */
    private static Map<String, Object> deviceFor(Map<String, Object> d, MiaoUser u) {
        Map<String, Object> out = new LinkedHashMap<>(d);
        int count = 0;
        boolean mine = false;
        for (Binding b : BINDINGS) {
            if (b.deviceSn.equals(d.get("device_sn"))) {
                count++;
                mine |= u != null && b.openId.equals(u.openId);
            }
        }
        out.put("bindnum", count);
        out.put("isbind", mine ? 1 : 0);
        out.put("bind_status", mine ? 1 : 0);
        return out;
    }

    private static Map<String, Object> bound(Binding b) {
        Map<String, Object> out = new LinkedHashMap<>(DEVICES.get(b.deviceSn));
        List<Map<String, Object>> functions = new ArrayList<>();
        for (Object o : (List<?>) out.get("function_info")) {
            Map<String, Object> fi = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                fi.put(String.valueOf(e.getKey()), e.getValue());
            }
            int fid = ((Number) fi.get("functional_id")).intValue();
            fi.put("data_source", b.dataSource.getOrDefault(fid, 0));
            functions.add(fi);
        }
        out.put("function_info", functions);
        out.put("device_no", b.deviceNo);
        out.put("id", b.id);
        out.put("create_time", b.createTime);
        out.put("update_time", b.updateTime);
        out.put("current_time", System.currentTimeMillis() / 1000);
        out.put("tips", "");
        out.put("plat", 1);
        out.put("expire_time", 0);
        out.put("validity_date_sim", 0);
        out.put("isbind", 1);
        out.put("bind_status", 1);
        return out;
    }

    private static boolean hasSource(MiaoUser u, int fid) {
        for (Binding b : bindings(u)) {
            if (Integer.valueOf(1).equals(b.dataSource.get(fid))) {
                return true;
            }
        }
        return false;
    }

    private static Binding binding(String sn, String no) {
        if (sn == null || no == null) {
            return null;
        }
        for (Binding b : BINDINGS) {
            if (b.deviceSn.equals(sn) && b.deviceNo.equalsIgnoreCase(no)) {
                return b;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> records(MiaoUser u, String kind, Map<String, String> q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : u.uploads.getOrDefault(kind, new ArrayList<>())) {
            if (q.get("device_sn") != null && !q.get("device_sn").equals(r.get("device_sn"))) {
                continue;
            }
            if (q.get("device_no") != null && !q.get("device_no").equalsIgnoreCase(String.valueOf(r.get("device_no")))) {
                continue;
            }
            Object t = r.containsKey("measure_time") ? r.get("measure_time") : r.get("date_time");
            if (!inRange(t == null ? null : String.valueOf(t), q.get("start_time"), q.get("end_time"))) {
                continue;
            }
            out.add(r);
        }
        return out;
    }

    /** data/all/list: per bound device, its uploads of every kind with the functional_id of the kind. */
    private static List<Object> allData(MiaoUser u, Map<String, String> q) {
        List<Object> out = new ArrayList<>();
        for (Binding b : bindings(u)) {
            if (q.get("device_sn") != null && !q.get("device_sn").equals(b.deviceSn)) {
                continue;
            }
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : u.uploads.entrySet()) {
                Integer fid = KIND_FUNCTION.get(e.getKey());
                for (Map<String, Object> r : e.getValue()) {
                    if (b.deviceSn.equals(r.get("device_sn")) && b.deviceNo.equalsIgnoreCase(String.valueOf(r.get("device_no")))) {
                        Object t = r.containsKey("measure_time") ? r.get("measure_time") : r.get("date_time");
                        if (inRange(t == null ? null : String.valueOf(t), q.get("start_time"), q.get("end_time"))) {
                            Map<String, Object> item = new LinkedHashMap<>(r);
                            item.put("functional_id", fid == null ? 0 : fid);
                            data.add(item);
                        }
                    }
                }
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("device_sn", b.deviceSn);
            entry.put("device_no", b.deviceNo);
            entry.put("data_source", b.dataSource.containsValue(1) ? 1 : 0);
            entry.put("data", data);
            out.add(entry);
        }
        return out;
    }

    /** Upload kind -> DataTypeEnum code (functional_id) of its data. */
    private static final Map<String, Integer> KIND_FUNCTION = new LinkedHashMap<>();

    static {
        String[] kinds = {"sport", "sleep", "blood_pressure", "blood_glucose", "temperature", null, "slimming",
                "heart", "spo2", "urinalysis", "sleep_pro", "fetal_hr", "ecg", "blood_fat"};
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] != null) {
                KIND_FUNCTION.put(kinds[i], i + 1);
            }
        }
    }

    private static Object elder(StubServer.Request req, MiaoUser u, Map<String, List<Map<String, Object>>> store,
                                boolean latest) {
        Binding b = binding(req.param("device_sn"), req.param("device_no"));
        if (b == null || !b.openId.equals(u.openId)) {
            return reply(404, "未绑定该设备", null);
        }
        List<Map<String, Object>> list = store.getOrDefault(b.deviceSn + "|" + b.deviceNo, new ArrayList<>());
        if (latest) {
            return ok(list.isEmpty() ? new LinkedHashMap<>() : list.get(list.size() - 1));
        }
        Map<String, Object> nested = new LinkedHashMap<>();
        nested.put("data", new ArrayList<>(list));
        return ok(nested);
    }

    private static Map<String, Object> page(List<Object> all, Map<String, String> q) {
        Integer pageNo = intOrNull(q.get("page_no"));
        Integer pageSize = intOrNull(q.get("page_size"));
        int no = pageNo == null || pageNo < 1 ? 1 : pageNo;
        int size = pageSize == null || pageSize < 1 ? 20 : pageSize;
        int from = Math.min(all.size(), (no - 1) * size);
        int to = Math.min(all.size(), from + size);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("page_no", no);
        p.put("page_size", size);
        p.put("total", all.size());
        p.put("total_page", (all.size() + size - 1) / size);
        p.put("data", new ArrayList<>(all.subList(from, to)));
        return p;
    }

    private static List<Map<String, Object>> guide(String text) {
        List<Map<String, Object>> steps = new ArrayList<>();
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("order", 1);
        s.put("img", "");
        s.put("desc", text);
        s.put("desc_en", text);
        steps.add(s);
        return steps;
    }

    /** The app of a request whose signature is right, else null. */
    private static String checkApp(StubServer.Request req) {
        String app = req.header("open_appid");
        String secret = app == null ? null : APPS.get(app);
        String timestamp = req.header("timestamp");
        if (secret == null || timestamp == null || !md5(app + secret + timestamp).equals(req.header("sign"))) {
            return null;
        }
        return app;
    }

    /** The platform user of a signed request with a valid open_id + access_token, else null. */
    private static MiaoUser caller(StubServer.Request req) {
        String app = checkApp(req);
        if (app == null) {
            return null;
        }
        String openId = req.header("open_id");
        String token = req.header("access_token");
        for (MiaoUser u : USERS.values()) {
            if (u.appId.equals(app) && u.openId.equals(openId) && token != null && token.equals(u.accessToken)) {
                return u;
            }
        }
        return null;
    }

    private static boolean inRange(String t, String start, String end) {
        if (t == null) {
            return start == null && end == null;
        }
        return (start == null || start.isEmpty() || compare(t, start) >= 0)
                && (end == null || end.isEmpty() || compare(t, end) <= 0);
    }

    private static int compare(String a, String b) {
        Long x = longOrNull(a);
        Long y = longOrNull(b);
        return x != null && y != null ? Long.compare(x, y) : a.compareTo(b);
    }

    private static Integer intOrNull(String s) {
        Long l = longOrNull(s);
        return l == null ? null : l.intValue();
    }

    private static Long longOrNull(String s) {
        try {
            return s == null || s.isEmpty() ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Map<String, Object> reply(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return reply(200, "ok", data);
    }

    static String md5(String text) {
        return StubServer.hex("MD5", text.getBytes(StandardCharsets.UTF_8));
    }
}
