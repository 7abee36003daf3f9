/*
 * Stand-in endpoints of the account screens (password login, password reset, health-file password,
 * phone change, cancellation, WeChat unbinding, face login on/off, profile, feedback, nations,
 * family members, real-name authentication) for StubServer. State lives on StubServer.User and in
 * the maps below; every answer is computed from the request and that state.
 */
package com.caldanor.stub;

import static com.caldanor.stub.StubServer.loggedIn;
import static com.caldanor.stub.StubServer.ok;
import static com.caldanor.stub.StubServer.result;
import static com.caldanor.stub.StubServer.route;
import static com.caldanor.stub.StubServer.routePrefix;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountRoutes {
    private AccountRoutes() {
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /** mobile -> login password. */
    static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    /** user id -> health-file token handed out by auth/code/check. */
    static final Map<String, String> HEALTH_TOKENS = new ConcurrentHashMap<>();
    /** digest of a registered face picture -> mobile of its account. */
    static final Map<String, String> FACES = new ConcurrentHashMap<>();
    /** user id -> feedback entries (keys of FeedBackListBean.ItemBean). */
    static final Map<String, List<Map<String, Object>>> FEEDBACK = new ConcurrentHashMap<>();
    /** mobile -> nickname of the WeChat account bound to it. */
    static final Map<String, String> WECHAT = new ConcurrentHashMap<>();
    /** user id -> pending ID card check {realName, idCard}, confirmed by ocr/confirm. */
    static final Map<String, String[]> OCR = new ConcurrentHashMap<>();
    /** user id -> family member waiting for its ID card check (RealAuthTwoBean keys). */
    static final Map<String, JsonObject> FAMILY_AUTH = new ConcurrentHashMap<>();
    /** Nations offered by nation/list (id, name). */
    static final String[][] NATIONS = {{"01", "汉族"}, {"02", "蒙古族"}, {"03", "回族"}, {"04", "藏族"},
            {"05", "维吾尔族"}, {"06", "苗族"}, {"07", "彝族"}, {"08", "壮族"}, {"09", "布依族"}, {"10", "朝鲜族"},
            {"11", "满族"}, {"12", "侗族"}, {"13", "瑶族"}, {"14", "白族"}, {"15", "土家族"}};

    /** The account of a session token, or null (for tests). */
    public static StubServer.User sessionUser(String token) {
        return token == null ? null : StubServer.SESSIONS.get(token);
    }

    /** Whether an account of this phone number exists (for tests). */
    public static boolean userExists(String mobile) {
        return StubServer.USERS.containsKey(mobile);
    }

    /** Sets the login password of an account (for tests). */
    public static void setPassword(String mobile, String password) {
        StubServer.user(mobile);
        PASSWORDS.put(mobile, password);
    }

    /** Whether the account has a login password and it is this one (for tests). */
    public static boolean passwordIs(String mobile, String password) {
        return password.equals(PASSWORDS.get(mobile));
    }

    /** Binds a WeChat account (its nickname) to an account, as the WeChat authorisation does (for tests). */
    public static void bindWechat(String mobile, String wechatName) {
        StubServer.user(mobile).ifWechat = true;
        WECHAT.put(mobile, wechatName);
    }

    /** The health-file token last handed to an account, or null (for tests). */
    public static String healthToken(String mobile) {
        return HEALTH_TOKENS.get(StubServer.user(mobile).id);
    }

    /** The feedback an account has sent (for tests). */
    public static List<Map<String, Object>> feedback(String mobile) {
        return FEEDBACK.getOrDefault(StubServer.user(mobile).id, new ArrayList<>());
    }

    /** Sends an SMS code to a phone number and returns its codeToken. */
    private static String sendCode(String mobile, String typ) {
        String codeToken = UUID.randomUUID().toString().replace("-", "");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        StubServer.SMS.put(codeToken, new String[]{mobile, typ, code});
        return codeToken;
    }

    /** Whether code was sent to mobile under codeToken; the code is used up when it matches. */
    private static boolean useCode(String codeToken, String mobile, String code) {
        String[] sent = codeToken == null ? null : StubServer.SMS.get(codeToken);
        if (sent == null || mobile == null || !sent[0].equals(mobile) || !sent[2].equals(code)) {
            return false;
        }
        StubServer.SMS.remove(codeToken);
        return true;
    }

    /** The latest code of a type sent to mobile, as {codeToken, code}, or null. */
    private static String[] lastCode(String mobile, String typ) {
        String[] found = null;
        for (Map.Entry<String, String[]> e : StubServer.SMS.entrySet()) {
            String[] s = e.getValue();
            if (s[0].equals(mobile) && typ.equals(s[1])) {
                found = new String[]{e.getKey(), s[2]};
            }
        }
        return found;
    }

    /** Sets the login password of mobile from a reset body {password, token, code}; the code was sent to mobile. */
    private static Map<String, Object> resetPassword(JsonObject b, String mobile, String done) {
        String pwd = str(b, "password");
        if (pwd == null || pwd.length() < 6) {
            return result(1, "密码格式错误", false);
        }
        if (!useCode(str(b, "token"), mobile, str(b, "code"))) {
            return result(1, "短信验证码错误,请重试", false);
        }
        StubServer.user(mobile);
        PASSWORDS.put(mobile, pwd);
        return result(0, done, true);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Map<String, Object> detail(StubServer.User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("account", u.mobile);
        d.put("mobile", u.mobile);
        d.put("nickName", u.nickName);
        d.put("gender", u.gender);
        d.put("birthDay", u.birthDay);
        d.put("address", u.address);
        d.put("imagePath", u.imagePath);
        d.put("nationId", u.nationId);
        d.put("realAuth", u.realAuth);
        d.put("ifWechat", u.ifWechat);
        d.put("ifFaceUser", u.ifFaceUser);
        d.put("createTime", u.createTime);
        return d;
    }

    private static Map<String, Object> nation(String[] n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n[0]);
        m.put("name", n[1]);
        return m;
    }

    /** Hands out a one-time ticket as cas/login/sms does. */
    private static Map<String, Object> ticket(String mobile, String service) {
        String st = "ST-" + UUID.randomUUID();
        String cat = "CAT-" + UUID.randomUUID();
        StubServer.TICKETS.put(st, new String[]{mobile, cat});
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("st", st);
        item.put("cat", cat);
        item.put("srv", service);
        return item;
    }

    /** The bytes of the first part of a multipart/form-data body (the uploaded file). */
    private static byte[] firstPart(StubServer.Request req) {
        byte[] body = req.body;
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        if (!text.startsWith("--") || start < 0) {
            return body;
        }
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int end = text.indexOf("\r\n" + boundary, start + 4);
        if (end < 0) {
            end = body.length;
        }
        return java.util.Arrays.copyOfRange(body, start + 4, end);
    }

    /** All values of a repeated query parameter. */
    private static List<String> params(StubServer.Request req, String name) {
        List<String> out = new ArrayList<>();
        String raw = req.exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                try {
                    if (java.net.URLDecoder.decode(pair.substring(0, i), "UTF-8").equals(name)) {
                        out.add(java.net.URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                    }
                } catch (Exception ignored) {
                    // skipped
                }
            }
        }
        return out;
    }

    static void register() {
        // ---------------------------------------------------------------- login and passwords

        // Password login: like cas/login/sms, a one-time ticket for bn/login.
        route("POST", "api/v2/user/cas/login/pwd", req -> {
            String mobile = req.jsonString("mobile");
            String pwd = req.jsonString("password");
            if (mobile == null || pwd == null || !pwd.equals(PASSWORDS.get(mobile))) {
                return result(1, "账号或密码错误", null);
            }
            return ok(ticket(mobile, req.jsonString("service")));
        });

        // Reset without login: code sent by sms/token/noAuth (CHANGE_PASSWORD) to the mobile.
        route("POST", "api/v2/user/user/reset/noauth",
                req -> resetPassword(req.json(), str(req.json(), "mobile"), "密码重置成功"));

        // Code for the logged-in user's password reset, sent to the account's own phone.
        route("GET", "api/v2/user/sms/token/change", loggedIn((req, u) -> ok(sendCode(u.mobile, "CHANGE_PASSWORD"))));

        // Reset while logged in.
        route("POST", "api/v2/user/user/reset", loggedIn((req, u) -> resetPassword(req.json(), u.mobile, "密码修改成功")));

        // ---------------------------------------------------------------- health-file password

        // Code to the own phone before the health password is set.
        route("GET", "api/v2/user/auth/code/sms", loggedIn((req, u) -> ok(sendCode(u.mobile, "AUTH_CODE"))));

        // Checks the typed code (mot) against the last AUTH_CODE code sent to the own phone.
        route("GET", "api/v2/user/auth/code/verify", loggedIn((req, u) -> {
            String[] last = lastCode(u.mobile, "AUTH_CODE");
            if (last == null || !last[1].equals(req.param("mot"))) {
                return result(1, "短信验证码错误,请重试", false);
            }
            return ok(true);
        }));

        // Sets the health password (authCode) with the phone code (mobileCode) checked again.
        route("POST", "api/v2/user/auth/code/update", loggedIn((req, u) -> {
            JsonObject b = req.json();
            String authCode = str(b, "authCode");
            String[] last = lastCode(u.mobile, "AUTH_CODE");
            if (last == null || !last[1].equals(str(b, "mobileCode"))) {
                return result(1, "短信验证码错误,请重试", false);
            }
            if (authCode == null || !authCode.matches("\\d{6}")) {
                return result(1, "口令须为6位数字", false);
            }
            StubServer.SMS.remove(last[0]);
            u.healthPwd = authCode;
            return ok(true);
        }));

        // Checks the health password; the item is a token valid for 30 minutes.
        route("POST", "api/v2/user/auth/code/check", loggedIn((req, u) -> {
            if (u.healthPwd == null) {
                return result(1, "未设置安全认证口令", null);
            }
            if (!u.healthPwd.equals(req.jsonString("password"))) {
                return result(1, "口令错误", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            HEALTH_TOKENS.put(u.id, token);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("content", token);
            item.put("expireTime", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new Date(System.currentTimeMillis() + 30 * 60 * 1000L)));
            return ok(item);
        }));

        // ---------------------------------------------------------------- phone, WeChat, cancellation

        // Phone change: the code was sent (sms/token/third, RESET) to the new number "account".
        route("POST", "api/v2/user/user/mobile/change", loggedIn((req, u) -> {
            JsonObject b = req.json();
            String account = str(b, "account");
            if (account == null || !account.matches("1\\d{10}")) {
                return result(1, "手机号格式错误", false);
            }
            if (!u.mobile.equals(str(b, "oldAccount"))) {
                return result(1, "原手机号不匹配", false);
            }
            if (StubServer.USERS.containsKey(account)) {
                return result(1, "该手机号已注册", false);
            }
            if (!useCode(str(b, "token"), account, str(b, "code"))) {
                return result(1, "验证码错误", false);
            }
            String old = u.mobile;
            // User.mobile is final in StubServer (its key in USERS); it is moved here.
            java.lang.reflect.Field f = StubServer.User.class.getDeclaredField("mobile");
            f.setAccessible(true);
            f.set(u, account);
            StubServer.USERS.remove(old);
            StubServer.USERS.put(account, u);
            String pwd = PASSWORDS.remove(old);
            if (pwd != null) {
                PASSWORDS.put(account, pwd);
            }
            return result(0, "手机号修改成功", true);
        }));

        // Code to the own phone before cancelling the account.
        route("POST", "api/v2/user/sms/token/cancel", loggedIn((req, u) -> ok(sendCode(u.mobile, "CANCEL"))));

        // Cancels the account: the code must be the one sent to its phone; all its sessions end.
        route("GET", "api/v2/user/user/cancel", loggedIn((req, u) -> {
            if (req.param("code") == null) {
                // without a code this path sends one (VerifyCodeFragment's resend)
                return ok(sendCode(u.mobile, "CANCEL"));
            }
            if (!useCode(req.param("codeToken"), u.mobile, req.param("code"))) {
                return result(1, "短信验证码错误,请重试", false);
            }
            StubServer.USERS.remove(u.mobile);
            StubServer.SESSIONS.values().removeIf(s -> s == u);
            PASSWORDS.remove(u.mobile);
            return result(0, "注销成功", true);
        }));

        // The WeChat account bound to the user (WechatBindInfoBean).
        route("GET", "api/v2/user/wx/info", loggedIn((req, u) -> {
            if (!u.ifWechat) {
                return result(1, "未绑定微信", null);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nam", WECHAT.get(u.mobile));
            return ok(m);
        }));

        // Unbinds WeChat from the account.
        route("GET", "api/v2/user/wx/unbind", loggedIn((req, u) -> {
            if (!u.ifWechat) {
                return result(1, "未绑定微信", null);
            }
            u.ifWechat = false;
            WECHAT.remove(u.mobile);
            return result(0, "解绑成功", true);
        }));

        // ---------------------------------------------------------------- face login

        // Registers the uploaded face picture for the account (face login on).
        route("POST", "user_service/api/v1/real/auth/face", loggedIn((req, u) -> {
            if (!u.id.equals(req.param("userId"))) {
                return result(1, "用户不匹配", null);
            }
            if (!u.realAuth) {
                return result(1, "请先完成实名认证", null);
            }
            FACES.values().removeIf(m -> m.equals(u.mobile));
            FACES.put(StubServer.hex("SHA-256", firstPart(req)), u.mobile);
            u.ifFaceUser = true;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", u.id);
            m.put("realName", u.realName);
            m.put("idCard", u.idCard);
            m.put("authStatus", "TRUE");
            return result(0, "人脸识别登录已开启", m);
        }));

        // Face login: the picture must match one registered by an account with face login on.
        route("POST", "sso_login/api/v1/user/face/login", req -> {
            String mobile = FACES.get(StubServer.hex("SHA-256", firstPart(req)));
            StubServer.User u = mobile == null ? null : StubServer.USERS.get(mobile);
            if (u == null || !u.ifFaceUser) {
                return result(1, "人脸识别失败,请使用其他方式登录", null);
            }
            String token = StubServer.login(u.mobile);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", u.id);
            item.put("token", token);
            item.put("hashCode", u.hashCode);
            item.put("name", u.nickName);
            item.put("roleType", "USER");
            item.put("detail", detail(u));
            return result(0, "登录成功", item);
        });

        // Face login off for the user id at the end of the path.
        routePrefix("GET", "user_service/api/v1/real/auth/face/off/", loggedIn((req, u) -> {
            if (!u.id.equals(req.rest)) {
                return result(1, "用户不匹配", null);
            }
            u.ifFaceUser = false;
            FACES.values().removeIf(m -> m.equals(u.mobile));
            return result(0, "人脸识别登录已关闭", null);
        }));

        // ---------------------------------------------------------------- profile and feedback

        // Profile update: {"id": userId, <field>: value}; the item is the updated detail.
        route("POST", "user_service/api/v2/user/update", loggedIn((req, u) -> {
            JsonObject b = req.json();
            if (!u.id.equals(str(b, "id"))) {
                return result(1, "用户不匹配", null);
            }
            int changed = 0;
            if (b.has("nickName")) {
                String n = str(b, "nickName");
                if (n == null || n.trim().isEmpty()) {
                    return result(1, "昵称不能为空", null);
                }
                u.nickName = n.trim();
                changed++;
            }
            if (b.has("gender")) {
                u.gender = str(b, "gender");
                changed++;
            }
            if (b.has("birthDay")) {
                u.birthDay = str(b, "birthDay");
                changed++;
            }
            if (b.has("address")) {
                u.address = str(b, "address");
                changed++;
            }
            if (b.has("imagePath")) {
                u.imagePath = str(b, "imagePath");
                changed++;
            }
            if (changed == 0) {
                return result(1, "没有要修改的资料", null);
            }
            return result(0, "修改成功", detail(u));
        }));

        route("POST", "user_service/api/v1/feedback/add", loggedIn((req, u) -> {
            String content = req.param("content");
            List<String> types = params(req, "feedBackType");
            if (content == null || content.trim().isEmpty()) {
                return result(1, "反馈内容不能为空", null);
            }
            if (types.isEmpty()) {
                return result(1, "请选择反馈类型", null);
            }
            Map<String, Object> f = new LinkedHashMap<>();
            String id = UUID.randomUUID().toString().replace("-", "");
            f.put("feedBackId", id);
            f.put("userId", u.id);
            f.put("number", req.param("number"));
            f.put("edition", req.param("edition"));
            f.put("content", content);
            f.put("feedBackType", types);
            f.put("time", StubServer.now());
            FEEDBACK.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>()).add(0, f);
            return result(0, "提交成功", id);
        }));

        route("POST", "user_service/api/v1/feedback/list", loggedIn((req, u) -> {
            List<Map<String, Object>> all = FEEDBACK.getOrDefault(u.id, new ArrayList<>());
            int page = Integer.parseInt(req.param("page") == null ? "1" : req.param("page"));
            int size = Integer.parseInt(req.param("size") == null ? "10" : req.param("size"));
            int from = Math.min(all.size(), (page - 1) * size);
            return ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        }));

        // ---------------------------------------------------------------- nations and family

        route("GET", "user_service/api/v1/nation/list", req -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (String[] n : NATIONS) {
                items.add(nation(n));
            }
            Map<String, Object> r = result(0, "success", null);
            r.remove("item");
            r.put("items", items);
            return r;
        });

        routePrefix("GET", "user_service/api/v1/nation/locate/", req -> {
            for (String[] n : NATIONS) {
                if (n[0].equals(req.rest)) {
                    return ok(nation(n));
                }
            }
            return result(1, "无此民族", null);
        });

        // Adds a family member (CustomBean); members over 14 need the code sent to their phone.
        route("POST", "api/v2/user/family/add/mobile", loggedIn((req, u) -> {
            JsonObject b = req.json();
            String name = str(b, "realName");
            String idCard = str(b, "idCard");
            String rel = str(b, "relationType");
            if (name == null || idCard == null || rel == null) {
                return result(1, "家人信息不完整", null);
            }
            for (Map<String, Object> m : u.family) {
                if (idCard.equals(m.get("idc"))) {
                    return result(1, "该家人已添加", null);
                }
            }
            String mobile = str(b, "mobile");
            if (mobile != null && !useCode(str(b, "token"), mobile, str(b, "code"))) {
                return result(1, "短信验证码错误,请重试", null);
            }
            String rid = StubServer.addFamilyMember(u.mobile, name, idCard, rel, str(b, "gender"), mobile);
            Map<String, Object> added = null;
            for (Map<String, Object> m : u.family) {
                if (rid.equals(m.get("rid"))) {
                    m.put("bir", str(b, "birthday"));
                    m.put("adr", str(b, "address"));
                    m.put("nan", str(b, "nationId"));
                    added = m;
                }
            }
            return result(0, "添加成功", added);
        }));

        // Removes a family relation by rid.
        route("GET", "api/v2/user/person/delete", loggedIn((req, u) -> {
            String rid = req.param("rid");
            boolean removed = rid != null && u.family.removeIf(m -> rid.equals(m.get("rid")));
            return removed ? result(0, "解绑成功", true) : result(1, "家人不存在", false);
        }));

        // ---------------------------------------------------------------- real-name authentication

        // ID card check with both photos: queued, confirmed by ocr/confirm.
        route("POST", "api/v2/user/real/ocr/asyn", loggedIn((req, u) -> {
            JsonObject b = req.json();
            String name = str(b, "realName");
            String idCard = str(b, "idCard");
            if (name == null || name.trim().isEmpty() || idCard == null) {
                return result(1, "姓名和身份证号不能为空", false);
            }
            if (str(b, "frontSide") == null || str(b, "backSide") == null) {
                return result(1, "必须上传身份证正反面照片", false);
            }
            OCR.put(u.id, new String[]{name.trim(), idCard.trim().toUpperCase()});
            return ok(true);
        }));

        // Family member by ID card with photos: queued, added when the callback is asked.
        route("POST", "api/v2/user/real/auth/two", loggedIn((req, u) -> {
            JsonObject b = req.json();
            String name = str(b, "realName");
            String idCard = str(b, "idCard");
            if (name == null || name.trim().isEmpty() || idCard == null || idCard.isEmpty()
                    || str(b, "relationType") == null) {
                return result(1, "家人信息不完整", false);
            }
            String photo = "01".equals(str(b, "idType")) ? str(b, "front") : str(b, "passPort");
            if (photo == null || photo.isEmpty()) {
                return result(1, "请上传证件照片", false);
            }
            for (Map<String, Object> m : u.family) {
                if (idCard.equals(m.get("idc"))) {
                    return result(1, "该家人已添加", false);
                }
            }
            FAMILY_AUTH.put(u.id, b);
            return ok(true);
        }));

        // Result of the queued family check: 0 added, 2 nothing waiting.
        route("POST", "api/v2/user/real/auth/two/callback", loggedIn((req, u) -> {
            JsonObject b = FAMILY_AUTH.remove(u.id);
            if (b == null) {
                return result(2, "没有待认证的家人", false);
            }
            String gender = "1".equals(str(b, "gender")) ? "MALE" : "2".equals(str(b, "gender")) ? "FEMALE" : null;
            String rid = StubServer.addFamilyMember(u.mobile, str(b, "realName"), str(b, "idCard"),
                    str(b, "relationType"), gender, null);
            for (Map<String, Object> m : u.family) {
                if (rid.equals(m.get("rid"))) {
                    m.put("adr", str(b, "address"));
                    m.put("nan", str(b, "nationId"));
                    m.put("bir", str(b, "birthDay"));
                    m.put("verified", true);
                }
            }
            return result(0, "家人实名认证成功", true);
        }));

        // Revokes the real-name authentication of the account (and with it the health passphrase).
        route("GET", "api/v2/user/real/user/off", loggedIn((req, u) -> {
            if (!u.realAuth) {
                return result(1, "未实名认证", false);
            }
            u.realAuth = false;
            u.realName = null;
            u.idCard = null;
            u.healthPwd = null;
            u.ifFaceUser = false;
            return result(0, "撤销实名认证成功", true);
        }));

        // Result of the queued check: 1 passed (the account is now real-name authenticated), -1 none.
        route("GET", "api/v2/user/real/ocr/confirm", loggedIn((req, u) -> {
            String[] p = OCR.remove(u.id);
            if (p == null) {
                return u.realAuth ? result(0, "认证成功", 1) : result(0, "没有待认证的记录", -1);
            }
            u.realAuth = true;
            u.realName = p[0];
            u.idCard = p[1];
            return result(0, "认证成功", 1);
        }));
    }
}
