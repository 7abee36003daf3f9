/*
 * Stand-in for the cloud consultation services the app calls through ApiService (api/v2/consult-base,
 * consult-biz, consult-heartbeat), the patient list of the cloud clinic (api/v2/user/person/list/nmg)
 * and the inquiry service of the doctor chat (inquiry_service/...). State in memory: hospitals,
 * departments, doctors and their schedules (added by tests through the static helpers), and what the
 * app's requests leave behind: registrations with their illness reports, pictures and payments,
 * favourite doctors, waiting-room heartbeats and closed inquiries. Replies use the BaseCloudBean
 * envelope (code 200 = success, msg, data for one payload, rows for a list) or, for the user and
 * inquiry services, the code/message/item envelope of StubServer.
 */
package com.caldanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CloudRoutes {

    /** A hospital (CloudHospitalBean). */
    public static final class Org {
        public final String id;
        public final String name;
        public final String city;
        public String addr = "";

        Org(String id, String name, String city) {
            this.id = id;
            this.name = name;
            this.city = city;
        }
    }

    /** A department (DepartmentBean); parentId null for a first-level one. */
    public static final class Dept {
        public final String id;
        public final String orgId;
        public final String name;
        public final String parentId;

        Dept(String id, String orgId, String name, String parentId) {
            this.id = id;
            this.orgId = orgId;
            this.name = name;
            this.parentId = parentId;
        }
    }

    /** A doctor (consult employee). */
    public static final class Doctor {
        public final String id;
        public final Dept dept;
        public final String name;
        public String titleName = "主治医师";
        public String introduction = "";
        public String specialSkill = "";
        public double fee;
        /** Whether the doctor is in the video room (heartbeat isDoctorOnline). */
        public volatile boolean online;

        Doctor(String id, Dept dept, String name, double fee) {
            this.id = id;
            this.dept = dept;
            this.name = name;
            this.fee = fee;
        }
    }

    /** One bookable time slot of a doctor's day. */
    public static final class Slot {
        public final String id;
        public final String scheduleId;
        public final Doctor doctor;
        public final String date;
        /** "1" or "2" (e.g. morning / afternoon). */
        public final String type;
        public final String start;
        public final String end;
        public int capacity;

        Slot(String id, String scheduleId, Doctor doctor, String date, String type, String start, String end,
             int capacity) {
            this.id = id;
            this.scheduleId = scheduleId;
            this.doctor = doctor;
            this.date = date;
            this.type = type;
            this.start = start;
            this.end = end;
            this.capacity = capacity;
        }
    }

    /** A registration made through saveRegister. */
    public static final class Registration {
        public final String id;
        public final String orderId;
        public final String registerNo;
        public final StubServer.User user;
        /** The family member's rid, or "" for the account holder. */
        public final String relationshipId;
        public final Slot slot;
        public final String registerTime;
        /** Status code as in StatusText: 1 unpaid, 2 paid, 11 cancelled, 18 refund ... */
        public volatile String status = "1";
        public volatile String registerType = "1";
        public volatile String isAllergy;
        public volatile String allergyInfo;
        public volatile String description;
        public final List<String> pictures = new CopyOnWriteArrayList<>();
        public volatile String payChannel;
        /** Last waiting-room heartbeat status ("1" waiting, "2" in the call). */
        public volatile String heartbeat;

        Registration(String id, StubServer.User user, String relationshipId, Slot slot) {
            this.id = id;
            this.orderId = "O" + id;
            this.registerNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
            this.user = user;
            this.relationshipId = relationshipId;
            this.slot = slot;
            this.registerTime = StubServer.now();
        }
    }

    /** An online inquiry of the doctor chat (inquiry_service). */
    public static final class Inquiry {
        public final int id;
        public final String doctorId;
        public final String patientId;
        public volatile String diag;
        public volatile String advice;
        public volatile boolean closeRequested;
        public volatile boolean closed;
        public volatile int closeType;
        public volatile String ctime = StubServer.now();

        Inquiry(int id, String doctorId, String patientId) {
            this.id = id;
            this.doctorId = doctorId;
            this.patientId = patientId;
        }
    }

    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    static final Map<String, Org> ORGS = new ConcurrentHashMap<>();
    static final Map<String, Dept> DEPTS = new ConcurrentHashMap<>();
    static final Map<String, Doctor> DOCTORS = new ConcurrentHashMap<>();
    static final Map<String, Slot> SLOTS = new ConcurrentHashMap<>();
    static final Map<String, Registration> REGISTRATIONS = new ConcurrentHashMap<>();
    /** fileId -> picture uploaded with savePic (its content). */
    static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();
    /** payNo -> registerId of H5 payments asked for and not yet completed. */
    static final Map<String, String> PAYMENTS = new ConcurrentHashMap<>();
    /** user id -> favourite doctor ids. */
    static final Map<String, Set<String>> FAVOURITES = new ConcurrentHashMap<>();
    static final Map<Integer, Inquiry> INQUIRIES = new ConcurrentHashMap<>();

    private CloudRoutes() {
    }

    // ------------------------------------------------------------------ state helpers for tests

    public static Org addOrg(String name, String city) {
        Org o = new Org("ORG" + SEQ.incrementAndGet(), name, city);
        ORGS.put(o.id, o);
        return o;
    }

    public static Dept addDept(Org org, String name, Dept parent) {
        Dept d = new Dept("D" + SEQ.incrementAndGet(), org.id, name, parent == null ? null : parent.id);
        DEPTS.put(d.id, d);
        return d;
    }

    public static Doctor addDoctor(Dept dept, String name, double fee) {
        Doctor d = new Doctor("E" + SEQ.incrementAndGet(), dept, name, fee);
        DOCTORS.put(d.id, d);
        return d;
    }

    /** Adds a slot of a doctor on a date (yyyy-MM-dd) between start and end (HH:mm). */
    public static Slot addSlot(Doctor doctor, String date, String type, String start, String end, int capacity) {
        String scheduleId = "S" + doctor.id + "-" + date + "-" + type;
        Slot s = new Slot("T" + SEQ.incrementAndGet(), scheduleId, doctor, date, type, start, end, capacity);
        SLOTS.put(s.id, s);
        return s;
    }

    /** A registration of an account for a slot, in the given status (as if booked and, for "2", paid). */
    public static Registration addRegistration(String mobile, Slot slot, String status) {
        Registration r = new Registration("R" + SEQ.incrementAndGet(), StubServer.user(mobile), "", slot);
        r.status = status;
        REGISTRATIONS.put(r.id, r);
        return r;
    }

    /**
     * Completes the payment of an unpaid registration, as the payment provider would; only tests call
     * it (no route reaches it). False when no payment is due.
     */
    public static boolean pay(Registration r) {
        if (!"1".equals(r.status) && !"17".equals(r.status)) {
            return false;
        }
        PAYMENTS.values().removeIf(r.id::equals);
        r.status = "2";
        return true;
    }

    /** A picture of a registration's illness report (as uploaded with savePic); returns its file id. */
    public static String addPicture(Registration r, byte[] content) {
        String fileId = "F" + SEQ.incrementAndGet();
        PICTURES.put(fileId, content);
        r.pictures.add(fileId);
        return fileId;
    }

    public static Registration registration(String registerId) {
        return REGISTRATIONS.get(registerId);
    }

    /** The registrations of an account, oldest first. */
    public static List<Registration> registrationsOf(String mobile) {
        List<Registration> list = new ArrayList<>();
        for (Registration r : REGISTRATIONS.values()) {
            if (r.user.mobile.equals(mobile)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> Integer.compare(Integer.parseInt(a.id.substring(1)), Integer.parseInt(b.id.substring(1))));
        return list;
    }

    /** The inquiry of the doctor chat, created on first use. */
    public static Inquiry inquiry(int id, String doctorId, String patientId) {
        return INQUIRIES.computeIfAbsent(id, k -> new Inquiry(k, doctorId, patientId));
    }

    public static Inquiry inquiry(int id) {
        return INQUIRIES.get(id);
    }

    public static void reset() {
        ORGS.clear();
        DEPTS.clear();
        DOCTORS.clear();
        SLOTS.clear();
        REGISTRATIONS.clear();
        PICTURES.clear();
        PAYMENTS.clear();
        FAVOURITES.clear();
        INQUIRIES.clear();
    }

    // ------------------------------------------------------------------ reply shapes

    static Map<String, Object> cloud(int code, String msg, Object data, Object rows) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        m.put("rows", rows);
        return m;
    }

    static Map<String, Object> data(Object data) {
        return cloud(200, "操作成功", data, null);
    }

    static Map<String, Object> rows(Object rows) {
        return cloud(200, "查询成功", null, rows);
    }

    static Map<String, Object> fail(String msg) {
        return cloud(500, msg, null, null);
    }

    static Map<String, Object> notLoggedIn() {
        return cloud(401, "请先登录", null, null);
    }

    /** An endpoint of the logged-in user; a request without a session gets the cloud envelope's 401. */
    private static StubServer.Handler session(StubServer.SessionHandler h) {
        return StubServer.loggedIn(CloudRoutes::notLoggedIn, h);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key, int dflt) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? dflt : e.getAsInt();
        } catch (RuntimeException ex) {
            return dflt;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static <T> List<T> page(List<T> all, JsonObject body) {
        int pageNum = Math.max(1, num(body, "pageNum", 1));
        int pageSize = Math.max(1, num(body, "pageSize", 10));
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return new ArrayList<>(all.subList(from, to));
    }

    // ------------------------------------------------------------------ views of the state

    private static int booked(Slot s) {
        int n = 0;
        for (Registration r : REGISTRATIONS.values()) {
            if (r.slot == s && isActive(r.status)) {
                n++;
            }
        }
        return n;
    }

    /** Registrations that hold their slot: waiting for payment or booked and paid. */
    private static boolean isActive(String status) {
        return "1".equals(status) || "17".equals(status) || "2".equals(status) || "13".equals(status);
    }

    private static List<Slot> slotsOf(Doctor d, String date) {
        List<Slot> list = new ArrayList<>();
        for (Slot s : SLOTS.values()) {
            if (s.doctor == d && s.date.equals(date)) {
                list.add(s);
            }
        }
        list.sort((a, b) -> a.start.compareTo(b.start));
        return list;
    }

    private static boolean inDept(Doctor d, String deptId) {
        return d.dept.id.equals(deptId) || deptId.equals(d.dept.parentId);
    }

    private static Map<String, Object> doctorJson(Doctor d, String date, StubServer.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        Org org = ORGS.get(d.dept.orgId);
        int remain = 0;
        String scheduleId = null;
        if (date != null) {
            for (Slot s : slotsOf(d, date)) {
                remain += Math.max(0, s.capacity - booked(s));
                scheduleId = s.scheduleId;
            }
        }
        m.put("clinicDate", date);
        m.put("consultDeptId", d.dept.id);
        m.put("consultDeptName", d.dept.name);
        m.put("consultEmployeeId", d.id);
        m.put("departmentName", d.dept.name);
        m.put("employeeName", d.name);
        m.put("fee", d.fee);
        Set<String> fav = u == null ? null : FAVOURITES.get(u.id);
        m.put("isCollect", fav != null && fav.contains(d.id));
        m.put("introduction", d.introduction);
        m.put("orgName", org == null ? null : org.name);
        m.put("remain", remain);
        m.put("schedueDateId", scheduleId);
        m.put("specialSkill", d.specialSkill);
        m.put("titleName", d.titleName);
        return m;
    }

    /** The patient's name and id card: the chosen family member's, else the account holder's. */
    private static String[] patient(Registration r) {
        if (!empty(r.relationshipId)) {
            for (Map<String, Object> f : r.user.family) {
                if (r.relationshipId.equals(f.get("rid"))) {
                    return new String[]{(String) f.get("ren"), (String) f.get("idc"), (String) f.get("gen")};
                }
            }
        }
        return new String[]{r.user.realName != null ? r.user.realName : r.user.nickName, r.user.idCard, r.user.gender};
    }

    static Map<String, Object> recordJson(Registration r) {
        Map<String, Object> m = new LinkedHashMap<>();
        Doctor d = r.slot.doctor;
        Org org = ORGS.get(d.dept.orgId);
        String[] p = patient(r);
        m.put("realName", p[0]);
        m.put("idCard", p[1]);
        m.put("gender", p[2]);
        m.put("orgName", org == null ? null : org.name);
        m.put("departmentName", d.dept.name);
        m.put("employeeName", d.name);
        m.put("fee", String.format("%.2f", d.fee));
        m.put("clinicDate", r.slot.date);
        m.put("clinicTime", r.slot.start + "-" + r.slot.end);
        m.put("consultDeptId", d.dept.id);
        m.put("consultEmployeeId", d.id);
        m.put("consultOrgId", d.dept.orgId);
        m.put("registerId", r.id);
        m.put("registerNo", r.registerNo);
        m.put("registerTime", r.registerTime);
        m.put("status", r.status);
        m.put("statusName", statusName(r.status));
        return m;
    }

    /** CloudVideListBean / RecipeBean: as a record, with the start and end of the slot apart. */
    static Map<String, Object> videoJson(Registration r) {
        Map<String, Object> m = recordJson(r);
        m.put("clinicTime", r.slot.start);
        m.put("endClinicTime", r.slot.end);
        m.put("prescriptionReviewStatus", "3".equals(r.registerType) ? "1" : null);
        return m;
    }

    private static String statusName(String status) {
        switch (status) {
            case "1":
                return "待支付";
            case "2":
                return "已预约";
            case "11":
                return "已取消";
            case "14":
                return "已就诊";
            case "18":
                return "退款中";
            default:
                return "";
        }
    }

    /** The user's registrations for the chosen patient (relationshipId "" = the account holder). */
    private static List<Registration> mine(StubServer.User u, JsonObject body) {
        String rel = str(body, "relationshipId");
        rel = rel == null ? "" : rel;
        List<Registration> list = new ArrayList<>();
        for (Registration r : REGISTRATIONS.values()) {
            if (r.user == u && r.relationshipId.equals(rel)) {
                list.add(r);
            }
        }
        // newest first
        list.sort((a, b) -> Integer.compare(Integer.parseInt(b.id.substring(1)), Integer.parseInt(a.id.substring(1))));
        return list;
    }

    private static Registration own(StubServer.User u, String registerId) {
        Registration r = registerId == null ? null : REGISTRATIONS.get(registerId);
        return r != null && r.user == u ? r : null;
    }

    private static List<Map<String, Object>> clinicDates(List<Doctor> doctors, JsonObject body) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String begin = str(body, "beginClinicDate");
        String end = str(body, "endClinicDate");
        List<Map<String, Object>> list = new ArrayList<>();
        if (empty(begin) || empty(end)) {
            return list;
        }
        long day = 24L * 3600 * 1000;
        for (long t = f.parse(begin).getTime(); t <= f.parse(end).getTime() + day / 2; t += day) {
            String date = f.format(new Date(t));
            boolean have = false;
            for (Doctor d : doctors) {
                for (Slot s : slotsOf(d, date)) {
                    have |= s.capacity - booked(s) > 0;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("clinicDate", date);
            m.put("isHave", have);
            list.add(m);
        }
        return list;
    }

    private static List<Doctor> doctorsWhere(java.util.function.Predicate<Doctor> p) {
        List<Doctor> list = new ArrayList<>();
        for (Doctor d : DOCTORS.values()) {
            if (p.test(d)) {
                list.add(d);
            }
        }
        list.sort((a, b) -> a.id.compareTo(b.id));
        return list;
    }

    // ------------------------------------------------------------------ endpoints

    static void register() {
        // Hospitals of a city, filtered by name when orgName is given, paged.
        StubServer.route("POST", "api/v2/consult-base/consultInfo/v1/orgList", req -> {
            JsonObject b = req.json();
            String city = str(b, "city");
            String name = str(b, "orgName");
            List<Map<String, Object>> list = new ArrayList<>();
            List<Org> orgs = new ArrayList<>(ORGS.values());
            orgs.sort((x, y) -> x.id.compareTo(y.id));
            for (Org o : orgs) {
                if ((empty(city) || o.city.startsWith(city) || city.startsWith(o.city))
                        && (empty(name) || o.name.contains(name))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("consultOrgId", o.id);
                    m.put("orgName", o.name);
                    m.put("city", o.city);
                    m.put("addr", o.addr);
                    m.put("wholeAddr", o.addr);
                    list.add(m);
                }
            }
            return rows(page(list, b));
        });

        // Departments of a hospital: first level with their second-level childList.
        StubServer.route("POST", "api/v2/consult-base/consultInfo/v1/deptList", req -> {
            String orgId = str(req.json(), "consultOrgId");
            if (empty(orgId) || !ORGS.containsKey(orgId)) {
                return fail("医疗机构不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            List<Dept> depts = new ArrayList<>(DEPTS.values());
            depts.sort((x, y) -> x.id.compareTo(y.id));
            for (Dept d : depts) {
                if (d.orgId.equals(orgId) && d.parentId == null) {
                    Map<String, Object> m = deptJson(d, 1);
                    List<Map<String, Object>> children = new ArrayList<>();
                    for (Dept c : depts) {
                        if (d.id.equals(c.parentId)) {
                            children.add(deptJson(c, 2));
                        }
                    }
                    m.put("childList", children);
                    list.add(m);
                }
            }
            return data(list);
        });

        // Details of a doctor; the schedule id names the day the remaining slots are counted for.
        StubServer.route("GET", "api/v2/consult-base/consultInfo/v1/employeeDetail", req -> {
            Doctor d = DOCTORS.get(String.valueOf(req.param("consultEmployeeId")));
            if (d == null) {
                return fail("医生不存在");
            }
            String date = null;
            String sid = req.param("schedueDateId");
            for (Slot s : SLOTS.values()) {
                if (s.scheduleId.equals(sid)) {
                    date = s.date;
                }
            }
            return data(doctorJson(d, date, req.user()));
        });

        // Whether there are free slots per day, for a hospital, a department or a doctor.
        StubServer.route("POST", "api/v2/consult-biz/schedule/v1/orgId/clinicDate", req -> {
            String orgId = str(req.json(), "consultOrgId");
            return data(clinicDates(doctorsWhere(d -> d.dept.orgId.equals(orgId)), req.json()));
        });
        StubServer.route("POST", "api/v2/consult-biz/schedule/v1/dept/clinicDate", req -> {
            String deptId = str(req.json(), "consultDeptId");
            return data(clinicDates(doctorsWhere(d -> deptId != null && inDept(d, deptId)), req.json()));
        });
        StubServer.route("POST", "api/v2/consult-biz/schedule/v1/employee/clinicDate", req -> {
            String id = str(req.json(), "consultEmployeeId");
            return data(clinicDates(doctorsWhere(d -> d.id.equals(id)), req.json()));
        });

        // Doctors with a schedule on a day, of a hospital or of a department, paged.
        StubServer.route("POST", "api/v2/consult-biz/schedule/v1/dateListByOrgAndDate", req -> {
            JsonObject b = req.json();
            String orgId = str(b, "consultOrgId");
            String date = str(b, "clinicDate");
            return rows(page(scheduled(doctorsWhere(d -> d.dept.orgId.equals(orgId)), date, req.user()), b));
        });
        StubServer.route("POST", "api/v2/consult-biz/schedule/v1/dateListByDeptAndDate", req -> {
            JsonObject b = req.json();
            String deptId = str(b, "consultDeptId");
            String date = str(b, "clinicDate");
            return rows(page(scheduled(doctorsWhere(d -> deptId != null && inDept(d, deptId)), date, req.user()), b));
        });

        // A doctor's slots of a day by clinic time type, with what is left of each (status).
        StubServer.route("POST", "api/v2/consult-biz/schedule/v1/doctorClinic", req -> {
            JsonObject b = req.json();
            Doctor d = DOCTORS.get(String.valueOf(str(b, "consultEmployeeId")));
            String date = str(b, "clinicDate");
            if (d == null || empty(date)) {
                return fail("医生或日期不能为空");
            }
            Map<String, Map<String, Object>> types = new LinkedHashMap<>();
            for (Slot s : slotsOf(d, date)) {
                Map<String, Object> t = types.computeIfAbsent(s.type, k -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("clinicTimeName", "1".equals(k) ? "上午" : "下午");
                    m.put("clinicTimeType", k);
                    m.put("schedueDateId", s.scheduleId);
                    m.put("clinicTimes", new ArrayList<Map<String, Object>>());
                    return m;
                });
                Map<String, Object> time = new LinkedHashMap<>();
                time.put("clinicTime", s.start + "-" + s.end);
                time.put("schedueTimeId", s.id);
                time.put("status", Math.max(0, s.capacity - booked(s)));
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> times = (List<Map<String, Object>>) t.get("clinicTimes");
                times.add(time);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("clinicDate", date);
            m.put("consultEmployeeId", d.id);
            m.put("fee", String.format("%.2f", d.fee));
            m.put("clinicTimeTypes", new ArrayList<>(types.values()));
            return data(m);
        });

        // Booking of a slot for the account holder or a family member: waits for payment (status 1).
        StubServer.route("POST", "api/v2/consult-biz/register/v1/saveRegister", session((req, u) -> {
            JsonObject b = req.json();
            Slot s = SLOTS.get(String.valueOf(str(b, "schedueTimeId")));
            if (s == null) {
                return fail("号源不存在");
            }
            String rel = str(b, "relationshipId");
            rel = rel == null ? "" : rel;
            if (!rel.isEmpty()) {
                boolean known = false;
                for (Map<String, Object> f : u.family) {
                    known |= rel.equals(f.get("rid"));
                }
                if (!known) {
                    return fail("就诊人不存在");
                }
            }
            synchronized (CloudRoutes.class) {
                for (Registration r : REGISTRATIONS.values()) {
                    if (r.user == u && r.relationshipId.equals(rel) && r.slot.doctor == s.doctor
                            && r.slot.date.equals(s.date) && isActive(r.status)) {
                        return fail("您已预约该医生当日的号源");
                    }
                }
                if (s.capacity - booked(s) <= 0) {
                    return fail("该时段号源已约满");
                }
                Registration r = new Registration("R" + SEQ.incrementAndGet(), u, rel, s);
                REGISTRATIONS.put(r.id, r);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderId", r.orderId);
                m.put("registerId", r.id);
                return cloud(200, "预约成功", m, null);
            }
        }));

        // Illness report of a registration (allergy history, description, uploaded pictures).
        StubServer.route("POST", "api/v2/consult-biz/register/v1/saveIllness", req -> {
            JsonObject b = req.json();
            Registration r = own(req.user(), str(b, "registerId"));
            if (r == null) {
                return fail("挂号记录不存在");
            }
            String isAllergy = str(b, "isAllergy");
            String description = str(b, "description");
            if (empty(description)) {
                return fail("病情描述不能为空");
            }
            if ("Y".equals(isAllergy) && empty(str(b, "allergyInfo"))) {
                return fail("过敏史不能为空");
            }
            List<String> pics = new ArrayList<>();
            JsonElement p = b.get("picture");
            if (p != null && p.isJsonArray()) {
                for (JsonElement e : (JsonArray) p) {
                    if (!PICTURES.containsKey(e.getAsString())) {
                        return fail("图片不存在");
                    }
                    pics.add(e.getAsString());
                }
            }
            r.isAllergy = isAllergy;
            r.allergyInfo = "Y".equals(isAllergy) ? str(b, "allergyInfo") : null;
            r.description = description;
            r.pictures.clear();
            r.pictures.addAll(pics);
            return cloud(200, "保存成功", null, null);
        });

        // Picture upload (multipart "file"): item is its file id and address.
        StubServer.route("POST", "api/v2/consult-biz/register/v1/savePic", session((req, u) -> {
            // multipart/form-data: the part with a file name carries the picture
            String text = new String(req.body, StandardCharsets.ISO_8859_1);
            String type = String.valueOf(req.header("Content-Type"));
            int b = type.indexOf("boundary=");
            int at = text.indexOf("filename=\"");
            if (b < 0 || at < 0) {
                return fail("未选择图片");
            }
            String boundary = "--" + type.substring(b + 9).replace("\"", "");
            String name = text.substring(at + 10, text.indexOf('"', at + 10));
            int from = text.indexOf("\r\n\r\n", at) + 4;
            int to = text.indexOf("\r\n" + boundary, from);
            if (from < 4 || to <= from) {
                return fail("图片为空");
            }
            String fileId = "F" + SEQ.incrementAndGet();
            String url = StubServer.baseUrl() + "files/" + fileId + "/" + name;
            PICTURES.put(fileId, java.util.Arrays.copyOfRange(req.body, from, to));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fileId", fileId);
            m.put("picUrl", url);
            return data(m);
        }));

        StubServer.route("POST", "api/v2/consult-biz/register/v1/deletePic", req -> {
            String fileId = req.param("fileId");
            if (fileId == null || PICTURES.remove(fileId) == null) {
                return fail("图片不存在");
            }
            Registration r = own(req.user(), req.param("registerId"));
            if (r != null) {
                r.pictures.remove(fileId);
            }
            return cloud(200, "删除成功", null, null);
        });

        // The illness report of a registration: 200 with it, 500 while none was saved.
        StubServer.route("POST", "api/v2/consult-biz/illness/v1/dateListIll", req -> {
            Registration r = own(req.user(), str(req.json(), "registerId"));
            if (r == null) {
                return cloud(404, "挂号记录不存在", null, null);
            }
            if (r.description == null) {
                return fail("请先填写病情信息");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("registerId", r.id);
            m.put("isAllergy", r.isAllergy);
            m.put("allergyInfo", r.allergyInfo);
            m.put("description", r.description);
            m.put("picture", new ArrayList<>(r.pictures));
            return data(m);
        });

        // Pictures by file id, as Base64 of their content.
        StubServer.route("POST", "api/v2/consult-biz/illness/v1/getPic", req -> {
            List<String> pics = new ArrayList<>();
            JsonElement p = req.json().get("pictureId");
            if (p != null && p.isJsonArray()) {
                for (JsonElement e : (JsonArray) p) {
                    byte[] content = PICTURES.get(e.getAsString());
                    if (content != null) {
                        pics.add(java.util.Base64.getEncoder().encodeToString(content));
                    }
                }
            }
            return data(pics);
        });

        // One registration record.
        StubServer.route("POST", "api/v2/consult-biz/register/v1/registerEntity", req -> {
            Registration r = own(req.user(), str(req.json(), "registerId"));
            return r == null ? fail("挂号记录不存在") : data(recordJson(r));
        });

        // The records of the chosen patient, newest first; registerType 3 = online prescriptions.
        StubServer.route("POST", "api/v2/consult-biz/register/v1/dateListUser", session((req, u) -> {
            JsonObject b = req.json();
            String type = str(b, "registerType");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Registration r : mine(u, b)) {
                if (type == null || type.equals(r.registerType)) {
                    list.add(recordJson(r));
                }
            }
            return rows(page(list, b));
        }));

        // Cancel: an unpaid booking is cancelled (11), a paid one goes to refund (18); the slot is freed.
        StubServer.route("POST", "api/v2/consult-biz/register/v1/cancel", req -> {
            Registration r = own(req.user(), str(req.json(), "registerId"));
            if (r == null) {
                return fail("挂号记录不存在");
            }
            switch (r.status) {
                case "1":
                case "17":
                    r.status = "11";
                    break;
                case "2":
                case "13":
                    r.status = "18";
                    break;
                default:
                    return fail("当前状态不可取消");
            }
            return cloud(200, "取消成功", recordJson(r), null);
        });

        // H5 payment page for an unpaid registration. Loading the page pays nothing: the order stays
        // unpaid until the payment is completed (pay).
        StubServer.route("POST", "api/v2/consult-biz/pay/v1/H5Pay", req -> {
            JsonObject b = req.json();
            Registration r = own(req.user(), str(b, "registerId"));
            if (r == null) {
                return fail("挂号记录不存在");
            }
            if (!"1".equals(r.status) && !"17".equals(r.status)) {
                return fail("该挂号无需支付");
            }
            String channel = str(b, "payChannel");
            if (!"WECHAT".equals(channel) && !"ALIPAY".equals(channel)) {
                return fail("不支持的支付方式");
            }
            r.payChannel = channel;
            String payNo = "P" + SEQ.incrementAndGet();
            PAYMENTS.put(payNo, r.id);
            return data(StubServer.baseUrl() + "consult-pay/h5?payNo=" + payNo + "&channel=" + channel);
        });
        StubServer.route("GET", "consult-pay/h5", req -> {
            String registerId = PAYMENTS.get(String.valueOf(req.param("payNo")));
            Registration r = registerId == null ? null : REGISTRATIONS.get(registerId);
            if (r == null) {
                return fail("支付单不存在或已支付");
            }
            return cloud(200, "待支付", recordJson(r), null);
        });

        // Whether the user has a registration waiting for payment.
        StubServer.route("POST", "api/v2/consult-biz/pay/v1/allStatus", session((req, u) -> {
            boolean unpaid = false;
            for (Registration r : REGISTRATIONS.values()) {
                unpaid |= r.user == u && ("1".equals(r.status) || "17".equals(r.status));
            }
            return data(unpaid);
        }));

        StubServer.route("POST", "api/v2/consult-biz/register/v1/systemTime", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("systemTime", System.currentTimeMillis());
            return data(m);
        });

        // The chosen patient's next paid video consultation (the earliest one not yet over).
        StubServer.route("POST", "api/v2/consult-biz/register/v1/LatestVideo", session((req, u) -> {
            Registration next = null;
            for (Registration r : mine(u, req.json())) {
                if (("2".equals(r.status) || "13".equals(r.status))
                        && (next == null || (r.slot.date + r.slot.start).compareTo(next.slot.date + next.slot.start) < 0)) {
                    next = r;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("registerDetail", next == null ? null : videoJson(next));
            m.put("systemTime", System.currentTimeMillis());
            return data(m);
        }));

        // Video consultations (paid or done) of the chosen patient.
        StubServer.route("POST", "api/v2/consult-biz/register/v1/videoList", session((req, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Registration r : mine(u, req.json())) {
                if ("2".equals(r.status) || "13".equals(r.status) || "14".equals(r.status)) {
                    list.add(videoJson(r));
                }
            }
            return rows(page(list, req.json()));
        }));

        // Online prescriptions (registerType 3) of the chosen patient.
        StubServer.route("POST", "api/v2/consult-biz/register/v1/preList", session((req, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Registration r : mine(u, req.json())) {
                if ("3".equals(r.registerType)) {
                    list.add(videoJson(r));
                }
            }
            return rows(page(list, req.json()));
        }));

        // Room credentials of a paid registration whose doctor is in the room.
        StubServer.route("POST", "api/v2/consult-base/sign/genSign", req -> {
            StubServer.User u = req.user();
            Registration r = own(u, req.param("registerId"));
            if (r == null) {
                return fail("挂号记录不存在");
            }
            if (!"2".equals(r.status) && !"13".equals(r.status)) {
                return fail("挂号未支付");
            }
            if (!r.slot.doctor.online) {
                return fail("医生未进入诊室");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("roomId", roomId(r));
            m.put("sdkAppId", 1400000001);
            m.put("sign", Integer.toHexString((u.id + ":" + r.id + ":" + u.hashCode).hashCode()));
            m.put("userId", "patient" + u.id);
            m.put("userName", patient(r)[0]);
            return data(m);
        });

        // Waiting-room heartbeat (status 1 waiting, 2 in the call): queue place and doctor presence.
        StubServer.route("POST", "api/v2/consult-heartbeat/user/v1/refresh", req -> {
            StubServer.User u = req.user();
            Registration r = own(u, req.param("registerId"));
            if (r == null) {
                return fail("挂号记录不存在");
            }
            String status = req.param("status");
            if (!"1".equals(status) && !"2".equals(status)) {
                return fail("状态错误");
            }
            r.heartbeat = status;
            Doctor d = r.slot.doctor;
            int num = 0;
            for (Registration o : REGISTRATIONS.values()) {
                if (o.slot.doctor == d && o.slot.date.equals(r.slot.date) && "1".equals(o.heartbeat)
                        && (o.slot.start + o.id).compareTo(r.slot.start + r.id) <= 0) {
                    num++;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("registerId", r.id);
            m.put("doctorId", d.id);
            m.put("userId", u.id);
            m.put("isDoctorOnline", d.online);
            m.put("num", "2".equals(status) ? 0 : num);
            m.put("status", status);
            m.put("consultTime", r.slot.date + " " + r.slot.start);
            m.put("refreshTime", StubServer.now());
            return data(m);
        });

        // Token of the prescription pages: 201 when the patient has no online prescription.
        StubServer.route("POST", "api/v2/consult-biz/client/v1/getToken", session((req, u) -> {
            JsonObject rel = new JsonObject();
            rel.addProperty("relationshipId", req.param("relationId") == null ? "" : req.param("relationId"));
            for (Registration r : mine(u, rel)) {
                if ("3".equals(r.registerType)) {
                    return data(Integer.toHexString((u.hashCode + ":" + r.id).hashCode()));
                }
            }
            return cloud(201, "暂无处方记录", null, null);
        }));

        // Favourite doctors (the app sends the id as consultemployeeId).
        StubServer.route("POST", "api/v2/consult-biz/pEmploy/v1/saveDoctor", session((req, u) -> favourite(req, u, true)));
        StubServer.route("POST", "api/v2/consult-biz/pEmploy/v1/deleteDoctor", session((req, u) -> favourite(req, u, false)));

        // The people the user acts for (FamilyMemberBean), for the cloud clinic and the family switch:
        // the account holder (SELF, rid null) and the family members; sta 0 when the person's real
        // name is verified, -1 when not.
        StubServer.route("GET", "api/v2/user/person/list/nmg", StubServer.loggedIn((req, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> self = new LinkedHashMap<>();
            self.put("rid", null);
            self.put("rel", "SELF");
            self.put("ren", u.realName != null ? u.realName : u.nickName);
            self.put("idc", u.idCard);
            self.put("gen", u.gender);
            self.put("pho", u.mobile);
            self.put("sta", u.realAuth ? 0 : -1);
            list.add(self);
            for (Map<String, Object> f : u.family) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("rid", f.get("rid"));
                m.put("rel", f.get("rel"));
                m.put("ren", f.get("ren"));
                m.put("idc", f.get("idc"));
                m.put("gen", f.get("gen"));
                m.put("pho", f.get("mob"));
                m.put("sta", Boolean.TRUE.equals(f.get("verified")) ? 0 : -1);
                list.add(m);
            }
            return StubServer.ok(list);
        }));

        // IM signature of the chat (UserSigBean): the app asks for it after each login, for its own
        // id only (query key "identifer"); item is a digest of the id and the account.
        StubServer.route("GET", "im_service/api/v1/sign/generate", StubServer.loggedIn((req, u) ->
                u.id.equals(req.param("identifer"))
                        ? StubServer.ok(StubServer.hex("SHA-256", (u.id + ":" + u.hashCode).getBytes(StandardCharsets.UTF_8)))
                        : StubServer.result(1, "用户标识不符", null)));

        // Doctor chat: diagnosis of an inquiry, the doctor's request to close it, the closing.
        StubServer.route("GET", "inquiry_service/patient/api/v1/getDiagnosis", req -> {
            Inquiry q = parseInt(req.param("inquiryOrderId")) == null ? null
                    : INQUIRIES.get(parseInt(req.param("inquiryOrderId")));
            if (q == null) {
                return StubServer.result(1, "问诊单不存在", null);
            }
            if (q.diag == null) {
                return StubServer.ok(null);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", q.id);
            m.put("inquiryOrderId", q.id);
            m.put("doctorId", q.doctorId);
            m.put("diag", q.diag);
            m.put("advice", q.advice);
            m.put("ctime", q.ctime);
            m.put("utime", q.ctime);
            m.put("valid", 1);
            return StubServer.ok(m);
        });
        StubServer.route("POST", "inquiry_service/doctor/api/v1/close/request", req -> {
            JsonObject b = req.json();
            Integer id = parseInt(str(b, "inquiryOrderId"));
            Inquiry q = id == null ? null : INQUIRIES.get(id);
            if (q == null) {
                return StubServer.result(1, "问诊单不存在", null);
            }
            if (!q.doctorId.equals(str(b, "doctorId"))) {
                return StubServer.result(1, "非本问诊医生", null);
            }
            if (empty(str(b, "diag")) || empty(str(b, "advice"))) {
                return StubServer.result(1, "诊断和建议不能为空", null);
            }
            if (q.closed) {
                return StubServer.result(1, "问诊已结束", null);
            }
            q.diag = str(b, "diag");
            q.advice = str(b, "advice");
            q.ctime = StubServer.now();
            q.closeRequested = true;
            return StubServer.result(0, "success", null);
        });
        StubServer.route("GET", "inquiry_service/patient/api/v1/close", req -> {
            Integer id = parseInt(req.param("id"));
            Inquiry q = id == null ? null : INQUIRIES.get(id);
            if (q == null || !q.patientId.equals(req.param("patId"))) {
                return StubServer.result(1, "问诊单不存在", null);
            }
            if (q.closed) {
                return StubServer.result(1, "问诊已结束", null);
            }
            q.closed = true;
            q.closeType = parseInt(req.param("type")) == null ? 0 : parseInt(req.param("type"));
            return StubServer.result(0, "success", null);
        });
    }

    private static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The video room of a registration. */
    public static int roomId(Registration r) {
        return 100000 + Integer.parseInt(r.id.substring(1));
    }

    private static Map<String, Object> deptJson(Dept d, int level) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("consultDeptId", d.id);
        m.put("consultOrgId", d.orgId);
        m.put("departmentLevel", level);
        m.put("departmentName", d.name);
        m.put("parentId", d.parentId);
        return m;
    }

    private static List<Map<String, Object>> scheduled(List<Doctor> doctors, String date, StubServer.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Doctor d : doctors) {
            if (date != null && !slotsOf(d, date).isEmpty()) {
                list.add(doctorJson(d, date, u));
            }
        }
        return list;
    }

    private static Object favourite(StubServer.Request req, StubServer.User u, boolean add) {
        String id = str(req.json(), "consultemployeeId");
        if (id == null || !DOCTORS.containsKey(id)) {
            return fail("医生不存在");
        }
        Set<String> fav = FAVOURITES.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet());
        if (add) {
            fav.add(id);
        } else {
            fav.remove(id);
        }
        return cloud(200, add ? "收藏成功" : "取消收藏成功", null, null);
    }
}
