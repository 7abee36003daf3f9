/*
 * Stand-in backend of the home and services screens: hospital introductions and business volume,
 * health codes (electronic register card, per-city statistics), health articles with their click
 * counts and the hot search words, which are counted from the searches the app sends. Data in memory;
 * every answer is computed from the request and the state earlier requests and the test set-up
 * left behind. Paths and JSON shapes follow ApiService and the beans the screens read.
 */
package com.caldanor.stub;

import static com.caldanor.stub.StubServer.loggedIn;
import static com.caldanor.stub.StubServer.ok;
import static com.caldanor.stub.StubServer.result;
import static com.caldanor.stub.StubServer.route;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class HomeRoutes {

    /** Names of the cities (league/city codes of the region) the statistics are grouped by. */
    private static final Map<String, String> CITY_NAMES = new LinkedHashMap<>();

    static {
        CITY_NAMES.put("150100", "呼和浩特市");
        CITY_NAMES.put("150200", "包头市");
        CITY_NAMES.put("150300", "乌海市");
        CITY_NAMES.put("150400", "赤峰市");
        CITY_NAMES.put("150500", "通辽市");
        CITY_NAMES.put("150600", "鄂尔多斯市");
        CITY_NAMES.put("150700", "呼伦贝尔市");
        CITY_NAMES.put("150800", "巴彦淖尔市");
        CITY_NAMES.put("150900", "乌兰察布市");
    }

    /** Hospitals in the keys of HospitalDetailBean.HospitalListBean plus cityCode. */
    static final List<Map<String, Object>> HOSPITALS = new CopyOnWriteArrayList<>();
    /** Visits: {cityCode, "OUTPATIENT"|"DISCHARGE", "yyyy-MM-dd"}. */
    static final List<String[]> VISITS = new CopyOnWriteArrayList<>();
    /** Declared health state per person and openType ("userId:relationId:openType" -> colour tag). */
    static final Map<String, String> DECLARED = new ConcurrentHashMap<>();
    /** Saved declarations (VisitorInformationBean keys) per "userId:relationId". */
    static final Map<String, com.google.gson.JsonObject> INFORMS = new ConcurrentHashMap<>();
    /** Issued codes: "userId:relationId:openType" -> {code, cityCode, channel, shows}. */
    static final Map<String, Object[]> CODES = new ConcurrentHashMap<>();
    /** National information codes per "userId:relationId". */
    static final Map<String, String> NATION_CODES = new ConcurrentHashMap<>();
    /** Checks of a person's national code by other provinces: "userId:relationId" -> RepBean maps. */
    static final Map<String, List<Map<String, Object>>> PROVINCE_CHECKS = new ConcurrentHashMap<>();
    /** Provinces that recognise the region's codes (MutualProvince cod/nam). */
    static final List<Map<String, Object>> MUTUAL = new CopyOnWriteArrayList<>();
    /** Plague areas by mark type ("" = natural plague foci, DANGER_EPIDEMIC = warnings): city -> counties. */
    static final Map<String, Map<String, List<String>>> PLAGUE_AREAS = new ConcurrentHashMap<>();
    /** Articles in the keys of HealthyInfoListBean.ItemBean plus "html" and "cityCode". */
    static final List<Map<String, Object>> ARTICLES = new CopyOnWriteArrayList<>();
    /** Search words sent with article searches -> how often. */
    static final Map<String, AtomicInteger> SEARCH_WORDS = new ConcurrentHashMap<>();

    private static final AtomicInteger SEQ = new AtomicInteger();

    private HomeRoutes() {
    }

    public static void reset() {
        HOSPITALS.clear();
        VISITS.clear();
        DECLARED.clear();
        INFORMS.clear();
        NATION_CODES.clear();
        PROVINCE_CHECKS.clear();
        MUTUAL.clear();
        PLAGUE_AREAS.clear();
        CODES.clear();
        ARTICLES.clear();
        SEARCH_WORDS.clear();
    }

    // ------------------------------------------------------------------ state set-up for tests

    /** Adds a hospital of a city. */
    public static void addHospital(String cityCode, String name, String address, String tel, String content) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("cityCode", cityCode);
        h.put("name", name);
        h.put("address", address);
        h.put("tel", tel);
        h.put("image", "");
        h.put("content", content);
        HOSPITALS.add(h);
    }

    /** Records a visit of a city's hospitals: kind OUTPATIENT or DISCHARGE, day yyyy-MM-dd. */
    public static void addVisit(String cityCode, String kind, String day) {
        VISITS.add(new String[]{cityCode, kind, day});
    }

    /** The user's declaration for a kind of code (openType 1 corona, 2 plague) with its colour. */
    public static void declare(String mobile, int openType, String colour) {
        declare(mobile, "", openType, colour);
    }

    /** The declaration of the user's family member (relationId; "" = the user) with its colour. */
    public static void declare(String mobile, String relationId, int openType, String colour) {
        DECLARED.put(StubServer.user(mobile).id + ":" + relationId + ":" + openType, colour);
    }

    /** The user's own saved corona declaration (VisitorInformationBean keys), or null. */
    public static com.google.gson.JsonObject declaration(String mobile) {
        return INFORMS.get(StubServer.user(mobile).id + ":");
    }

    /** Another province checked the user's own national code (on its own system) on a day. */
    public static void provinceChecked(String mobile, String province, String day) {
        String key = StubServer.user(mobile).id + ":";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pub", province);
        m.put("sou", province + "健康码平台");
        m.put("fro", "国家政务服务平台");
        m.put("dat", day);
        m.put("rea", "跨省查验");
        PROVINCE_CHECKS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(m);
    }

    /** A province that recognises the region's health codes. */
    public static void addMutualProvince(String code, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cod", code);
        m.put("nam", name);
        MUTUAL.add(m);
    }

    /** Marks a county of a city as a plague area of a type ("" natural focus, DANGER_EPIDEMIC warning). */
    public static void markPlagueArea(String type, String city, String county) {
        PLAGUE_AREAS.computeIfAbsent(type, k -> new java.util.concurrent.ConcurrentSkipListMap<>())
                .computeIfAbsent(city, k -> new CopyOnWriteArrayList<>()).add(county);
    }

    /** The user's own national information code, or null while none was issued. */
    public static String nationCode(String mobile) {
        return NATION_CODES.get(StubServer.user(mobile).id + ":");
    }

    /** The code issued to the user himself for an openType, or null. */
    public static String issuedCode(String mobile, int openType) {
        Object[] c = CODES.get(StubServer.user(mobile).id + "::" + openType);
        return c == null ? null : (String) c[0];
    }

    /** Adds an article; source CONTENT (html served on click) or URL (address in cou). Returns its id. */
    public static String addArticle(String cityCode, String title, String author, String source, String cou,
                                    String html) {
        Map<String, Object> a = new LinkedHashMap<>();
        String id = "ART" + SEQ.incrementAndGet();
        a.put("id", id);
        a.put("nam", title);
        a.put("aut", author);
        a.put("sou", source);
        a.put("cou", cou);
        a.put("clc", 0);
        a.put("upt", StubServer.now().substring(0, 10));
        a.put("type", "HEALTH");
        a.put("cityCode", cityCode);
        a.put("html", html);
        ARTICLES.add(a);
        return id;
    }

    /** How often an article was opened (its click count). */
    public static int clicks(String id) {
        for (Map<String, Object> a : ARTICLES) {
            if (id.equals(a.get("id"))) {
                return (Integer) a.get("clc");
            }
        }
        return -1;
    }

    /** How often a word was searched for. */
    public static int searches(String word) {
        AtomicInteger n = SEARCH_WORDS.get(word);
        return n == null ? 0 : n.get();
    }

    // ------------------------------------------------------------------ endpoints

    static void register() {
        // 医院简介: every hospital (HospitalDetailBean: code/message/result/item).
        route("GET", "api/v2/hospital/introduction", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> h : HOSPITALS) {
                Map<String, Object> m = new LinkedHashMap<>(h);
                m.remove("cityCode");
                list.add(m);
            }
            return ok(list);
        });

        // 医院业务量: outpatients and discharges per city, in total and of yesterday.
        route("GET", "api/v2/hospital/portfolio", req -> {
            String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format(new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000));
            Map<String, long[]> sums = new LinkedHashMap<>();
            for (String[] v : VISITS) {
                long[] s = sums.computeIfAbsent(v[0], k -> new long[4]);
                int base = "DISCHARGE".equals(v[1]) ? 1 : 0;
                s[base]++;
                if (yesterday.equals(v[2])) {
                    s[base + 2]++;
                }
            }
            return ok(cityRows(sums, "sumOutpatient", "sumDischarge", "yesOutpatient", "yesDischarge"));
        });

        // Electronic register card (RegisterCardBean) of the user or, with the relationId header,
        // of a family member; openType 1 = corona, 2 = plague. The code is issued at the first
        // request and kept; its colour is the person's declaration ("black" while none was made).
        route("POST", "api/v2/card/register", loggedIn((req, u) -> {
            String relationId = req.header("relationId") == null ? "" : req.header("relationId");
            if (!relationId.isEmpty() && !isFamily(u, relationId)) {
                return result(1, "家庭成员不存在", null);
            }
            String openType = req.header("openType");
            if (!"1".equals(openType) && !"2".equals(openType)) {
                return result(1, "码类型错误", null);
            }
            String city = req.header("cityCode");
            if (city == null || city.isEmpty()) {
                // a request without a city counts under the app's home region (assets/homedata)
                city = "150400";
            }
            String key = u.id + ":" + relationId + ":" + openType;
            String appId = req.header("APPID");
            final String cityCode = city;
            Object[] issued = CODES.get(key);
            if (issued == null) {
                issued = new Object[]{sha256(key) + ":" + openType + cityCode, cityCode,
                        appId == null || appId.isEmpty() ? "WEB" : appId, new AtomicInteger()};
                CODES.put(key, issued);
            } else {
                ((AtomicInteger) issued[3]).incrementAndGet();
            }
            String colour = DECLARED.getOrDefault(u.id + ":" + relationId + ":" + openType, "black");
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("eHealthCode", issued[0]);
            card.put("colrTag", colour);
            List<String> tips = new ArrayList<>();
            if ("black".equals(colour)) {
                tips.add("未申报健康信息");
            }
            card.put("tips", tips);
            // res: the nucleic-acid result on record (NEGATIVE / POSITIVE / NONE); none are kept here
            card.put("res", "NONE");
            return ok(card);
        }));

        // The person's last declaration (VisitorInformationBean), or a new one filled from the
        // real-name record (own) or the family relation (relationId header).
        route("GET", "api/v2/visitor/pass/inform/get", loggedIn((req, u) -> {
            String relationId = req.header("relationId") == null ? "" : req.header("relationId");
            Map<String, Object> member = relationId.isEmpty() ? null : familyMember(u, relationId);
            if (!relationId.isEmpty() && member == null) {
                return result(1, "家庭成员不存在", null);
            }
            com.google.gson.JsonObject saved = INFORMS.get(u.id + ":" + relationId);
            if (saved != null) {
                return ok(saved);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nam", member == null ? u.realName : member.get("ren"));
            m.put("idc", member == null ? u.idCard : member.get("idc"));
            m.put("mob", member == null ? u.mobile : member.get("mob"));
            m.put("liv", new ArrayList<>());
            m.put("hea", new ArrayList<>());
            m.put("com", false);
            return ok(m);
        }));

        // Saves a corona declaration. Symptoms or a temperature over 37.2 need the person's
        // confirmation (com=true) first: until then the item carries the text to confirm (det).
        // Saved, the person's code turns green, or yellow with symptoms or fever.
        route("POST", "api/v2/visitor/pass/inform/save", loggedIn((req, u) -> {
            String relationId = req.header("relationId") == null ? "" : req.header("relationId");
            if (!relationId.isEmpty() && familyMember(u, relationId) == null) {
                return result(1, "家庭成员不存在", null);
            }
            com.google.gson.JsonObject body = req.json();
            String mob = str(body, "mob");
            String tem = str(body, "tem");
            com.google.gson.JsonObject nat = body.has("nat") && body.get("nat").isJsonObject()
                    ? body.getAsJsonObject("nat") : null;
            if (mob == null || !mob.matches("1\\d{10}")) {
                return result(1, "手机号格式错误", null);
            }
            if (nat == null || str(nat, "cod") == null || str(nat, "str") == null) {
                return result(1, "请填写现居住地址", null);
            }
            double temperature;
            try {
                temperature = Double.parseDouble(tem);
            } catch (RuntimeException e) {
                return result(1, "体温格式错误", null);
            }
            if (temperature < 35 || temperature > 41) {
                return result(1, "体温超出范围", null);
            }
            List<String> symptoms = new ArrayList<>();
            if (body.has("hea") && body.get("hea").isJsonArray()) {
                body.getAsJsonArray("hea").forEach(e -> symptoms.add(e.getAsString()));
            }
            boolean risk = !symptoms.isEmpty() || temperature > 37.2;
            boolean confirmed = body.has("com") && body.get("com").getAsBoolean();
            if (risk && !confirmed) {
                Map<String, Object> det = new LinkedHashMap<>();
                det.put("det", "您申报了" + (symptoms.isEmpty() ? "体温" + tem + "℃" : String.join("、", symptoms))
                        + "，提交后健康码将显示为黄码，确认提交吗？");
                return ok(det);
            }
            body.addProperty("com", true);
            INFORMS.put(u.id + ":" + relationId, body);
            DECLARED.put(u.id + ":" + relationId + ":1", risk ? "yellow" : "green");
            return ok(null);
        }));

        // 国家防疫信息码 of the person (rid empty = the user): issued at the first request once a
        // corona declaration exists; item null before that.
        route("GET", "api/v2/visitor/gjykt/qr", loggedIn((req, u) -> {
            String rid = req.param("rid") == null ? "" : req.param("rid");
            if (!rid.isEmpty() && familyMember(u, rid) == null) {
                return result(1, "家庭成员不存在", null);
            }
            if (!DECLARED.containsKey(u.id + ":" + rid + ":1")) {
                return ok(null);
            }
            String code = NATION_CODES.computeIfAbsent(u.id + ":" + rid,
                    k -> "GJ" + sha256(k).substring(0, 30).toUpperCase(Locale.ROOT));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cod", code);
            return ok(item);
        }));

        // Provinces that checked the person's national code (NationCodePersonList): inc carries the
        // person's current risk type, rep one row per check with the colour shown then.
        route("GET", "api/v2/visitor/gjykt/search", loggedIn((req, u) -> {
            String rid = req.param("rid") == null ? "" : req.param("rid");
            if (!rid.isEmpty() && familyMember(u, rid) == null) {
                return result(1, "家庭成员不存在", null);
            }
            String colour = DECLARED.getOrDefault(u.id + ":" + rid + ":1", "black");
            Map<String, Object> inc = new LinkedHashMap<>();
            inc.put("typ", "green".equals(colour) ? "低风险" : "yellow".equals(colour) ? "中风险" : "未申报");
            inc.put("nea", !"green".equals(colour) && !"black".equals(colour));
            List<Map<String, Object>> rep = new ArrayList<>();
            for (Map<String, Object> check : PROVINCE_CHECKS.getOrDefault(u.id + ":" + rid, new ArrayList<>())) {
                Map<String, Object> m = new LinkedHashMap<>(check);
                m.put("col", colour);
                rep.add(m);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("inc", inc);
            item.put("rep", rep);
            return ok(item);
        }));

        // Provinces that recognise the region's codes.
        route("GET", "api/v2/visitor/mutual/list", req -> ok(new ArrayList<>(MUTUAL)));

        // Marked plague areas of a type, grouped by city (PlagueCityBean nam / det[].con).
        route("GET", "api/v2/rat/mark/area/group", req -> {
            String typ = req.param("typ") == null ? "" : req.param("typ");
            List<Map<String, Object>> cities = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : PLAGUE_AREAS.getOrDefault(typ, new LinkedHashMap<>()).entrySet()) {
                List<Map<String, Object>> det = new ArrayList<>();
                for (String county : e.getValue()) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("con", county);
                    det.add(c);
                }
                Map<String, Object> city = new LinkedHashMap<>();
                city.put("nam", e.getKey());
                city.put("det", det);
                cities.add(city);
            }
            return ok(cities);
        });

        // 健康码管理: codes issued per city (in total and through the phone app) and shown again.
        route("GET", "api/v2/visitor/pass/statistics/city", loggedIn((req, u) -> {
            Map<String, long[]> sums = new LinkedHashMap<>();
            for (Object[] c : CODES.values()) {
                long[] s = sums.computeIfAbsent((String) c[1], k -> new long[3]);
                s[0]++;
                if (!"WEB".equals(c[2])) {
                    s[1]++;
                }
                s[2] += ((AtomicInteger) c[3]).get();
            }
            return ok(cityRows(sums, "provideCount", "phoneProvideCount", "useCount"));
        }));

        // Health articles (HealthyInfoListBean) of a city whose title has the search word; the
        // word is counted for the hot searches. page starts at 0.
        route("GET", "api/v2/article/list", req -> {
            String word = req.param("sword") == null ? "" : req.param("sword").trim();
            String city = req.param("cityCode");
            int page = parseInt(req.param("page"), 0);
            int size = Math.max(1, parseInt(req.param("size"), 10));
            if (!word.isEmpty() && page == 0) {
                SEARCH_WORDS.computeIfAbsent(word, k -> new AtomicInteger()).incrementAndGet();
            }
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> a : ARTICLES) {
                if ((city == null || city.equals(a.get("cityCode")))
                        && String.valueOf(a.get("nam")).contains(word)) {
                    Map<String, Object> m = new LinkedHashMap<>(a);
                    m.remove("html");
                    m.remove("cityCode");
                    hits.add(m);
                }
            }
            int from = Math.min(page * size, hits.size());
            int to = Math.min(from + size, hits.size());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("curPage", page);
            item.put("curSize", to - from);
            item.put("end", to >= hits.size());
            item.put("items", new ArrayList<>(hits.subList(from, to)));
            return ok(item);
        });

        // Opening an article: counts the click; the item is the HTML of a CONTENT article.
        route("GET", "api/v2/article/click", req -> {
            String id = req.param("id");
            for (Map<String, Object> a : ARTICLES) {
                if (a.get("id").equals(id)) {
                    synchronized (a) {
                        a.put("clc", (Integer) a.get("clc") + 1);
                    }
                    return ok("CONTENT".equals(a.get("sou")) ? a.get("html") : a.get("cou"));
                }
            }
            return result(1, "文章不存在", null);
        });

        // Hot search words: the ten most searched words (HotSearchBean kwd/cnts).
        route("GET", "api/v2/channel/top10", req -> {
            List<Map.Entry<String, AtomicInteger>> words = new ArrayList<>(SEARCH_WORDS.entrySet());
            words.sort((a, b) -> Integer.compare(b.getValue().get(), a.getValue().get()));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, AtomicInteger> e : words.subList(0, Math.min(10, words.size()))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("kwd", e.getKey());
                m.put("cnts", e.getValue().get());
                list.add(m);
            }
            return ok(list);
        });
    }

    /** One row a city: its code and name, then each sum (as text) under its key. */
    private static List<Map<String, Object>> cityRows(Map<String, long[]> sums, String... keys) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, long[]> e : sums.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cityCode", e.getKey());
            m.put("cityName", CITY_NAMES.getOrDefault(e.getKey(), e.getKey()));
            for (int i = 0; i < keys.length; i++) {
                m.put(keys[i], String.valueOf(e.getValue()[i]));
            }
            list.add(m);
        }
        return list;
    }

    private static boolean isFamily(StubServer.User u, String relationId) {
        return familyMember(u, relationId) != null;
    }

    private static Map<String, Object> familyMember(StubServer.User u, String relationId) {
        for (Map<String, Object> m : u.family) {
            if (relationId.equals(m.get("rid"))) {
                return m;
            }
        }
        return null;
    }

    private static String str(com.google.gson.JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String sha256(String s) {
        return StubServer.hex("SHA-256", s.getBytes(StandardCharsets.UTF_8));
    }
}
