/*
 * Stand-in endpoints that the web container (WebBrowserActivity) calls for its pages: the exchange of
 * the session token for a one-time code of a third-party H5 app (sso_login/api/v1/token/exchange/code,
 * ThrdCodeBean), and the account's relation list shown to pages (user_service/api/v2/user/list/relation,
 * FamilyMemberListBeanWebView). Answers come from StubServer's users, sessions and family relations.
 */
package com.caldanor.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WebRoutes {

    /** Codes handed out: code -> {appId, user id}. */
    static final Map<String, String[]> CODES = new ConcurrentHashMap<>();

    private WebRoutes() {
    }

    /** {appId, user id} of a code handed out, or null. */
    public static String[] code(String code) {
        return code == null ? null : CODES.get(code);
    }

    public static void register() {
        // One-time code of the session user for the H5 app appId.
        StubServer.route("GET", "sso_login/api/v1/token/exchange/code", req -> {
            String token = req.param("exchangeToken");
            StubServer.User u = token == null ? null : StubServer.SESSIONS.get(token);
            String appId = req.param("appId");
            if (u == null) {
                return StubServer.result(401, "登录已失效,请重新登录", null);
            }
            if (appId == null || appId.isEmpty()) {
                return StubServer.result(1, "缺少应用编码", null);
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            CODES.put(code, new String[]{appId, u.id});
            return StubServer.ok(code);
        });

        // The account itself (SELF) and its family relations, in the keys of FamiliyWebviewItemsBean.
        StubServer.route("GET", "user_service/api/v2/user/list/relation", StubServer.loggedIn((req, u) -> {
            List<Map<String, Object>> items = new ArrayList<>();
            Map<String, Object> self = new LinkedHashMap<>();
            self.put("userId", null);
            self.put("bindUserId", u.id);
            self.put("relationType", "SELF");
            self.put("realName", u.realName);
            self.put("idCard", u.idCard);
            self.put("mobile", u.mobile);
            self.put("gender", u.gender);
            items.add(self);
            for (Map<String, Object> f : u.family) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", f.get("rid"));
                m.put("bindUserId", u.id);
                m.put("relationType", f.get("rel"));
                m.put("realName", f.get("ren"));
                m.put("idCard", f.get("idc"));
                m.put("mobile", f.get("mob"));
                m.put("gender", f.get("gen"));
                items.add(m);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 0);
            reply.put("result", "SUCCESS");
            reply.put("message", "success");
            reply.put("items", items);
            return reply;
        }));
    }
}
