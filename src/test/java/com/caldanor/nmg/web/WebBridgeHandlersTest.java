/*
 * Drives the JavaScript bridge handlers of WebBrowserActivity under Robolectric. Each test opens a
 * page through WebTestSupport, invokes a handler by name with a string payload, and checks the
 * result: the handler's reply, the activity it started, a dialog, stored preferences, a queued
 * download or instant-messaging state. loggedIn must run before the page opens, because handlers
 * read the token and ids it writes into SpUtils defaults. Each test uses its own phone number, so
 * server-side accounts do not collide.
 */
package com.caldanor.nmg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.caldanor.core.barcode.ScanCameraActivity;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.baiduface.FaceLivenessExpActivity;
import com.caldanor.nmg.ui.activity.CheckAuthenticationActivity;
import com.caldanor.nmg.ui.activity.DocChatActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.activity.PersonalChatActivity;
import com.caldanor.nmg.ui.activity.ShowCodeActivity;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.caldanor.stub.StubServer;
import com.caldanor.stub.WebRoutes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

/** The other handlers that WebBrowserActivity registers, each called as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeHandlersTest {

    /**
     * Static and run once before any test, so the stub servers are shared by every test in the
     * class.
     */
    @BeforeClass
    public static void servers() {
        WebTestSupport.startServers();
    }

    /**
     * Gson's getAsJsonObject throws when the text is a JSON array, so the conversation-list reply
     * is parsed separately with getAsJsonArray.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** Logs the phone number's account in as the app does; returns the server's user. */
    private static StubServer.User loggedIn(String mobile) {
        // Fetches the server-side user first so that its id can be stored under both userid and
        // ownuserid alongside the token returned by login.
        StubServer.User u = StubServer.user(mobile);
        SpUtils.putDefault("h_token", StubServer.login(mobile));
        SpUtils.putDefault("userphone", mobile);
        SpUtils.putDefault("userid", u.id);
        SpUtils.putDefault("ownuserid", u.id);
        SpUtils.putDefault("isrealogin", true);
        return u;
    }

    /**
     * Each call removes one intent from the shadow's started-activity queue, so calls must follow
     * the same order as the handler invocations that started the activities.
     */
    private static Intent next(WebBrowserActivity page, Class<?> expected) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void accountAndAppValuesReachThePage() {
        StubServer.User u = loggedIn("13900000101");
        SpUtils.putDefault("user_name", "李四");
        SpUtils.putDefault("usercardid", "150102198001011234");
        SpUtils.putDefault("isrealauth", true);
        SpUtils.putConfig("selectedCityName", "呼和浩特");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/me", "我的");

        // The reply list's first entry is a JSON string; getUser is expected to report the stored
        // h_token as its ticket.
        JsonObject user = json(WebTestSupport.call(page, "getUser", "").get(0));
        assertEquals(u.id, user.get("userId").getAsString());
        assertEquals(SpUtils.getDefault("h_token", ""), user.get("ticket").getAsString());
        assertEquals(SpUtils.getDefault("h_token", ""),
                json(WebTestSupport.call(page, "getToken", "").get(0)).get("token").getAsString());
        JsonObject detail = json(WebTestSupport.call(page, "getUserDetail", "").get(0));
        assertEquals("李四", detail.get("name").getAsString());
        assertEquals("150102198001011234", detail.get("id").getAsString());
        // The key must be present with a JSON null value: if the key were absent, get would return
        // Java null and isJsonNull would throw.
        assertTrue(detail.get("ownerUserId").isJsonNull());
        // The login and auth flags sit inside a nested "data" object, under the keys loginStatic
        // and AuthStatic.
        assertTrue(json(WebTestSupport.call(page, "getLoginStatus", "").get(0)).getAsJsonObject("data")
                .get("loginStatic").getAsBoolean());
        assertTrue(json(WebTestSupport.call(page, "getAuthStatus", "").get(0)).getAsJsonObject("data")
                .get("AuthStatic").getAsBoolean());
        assertTrue(json(WebTestSupport.call(page, "isHealthApp", "").get(0)).get("isHealth").getAsBoolean());
        assertTrue(json(WebTestSupport.call(page, "getAppId", "").get(0)).has("APPID"));
        assertTrue(json(WebTestSupport.call(page, "getAppVersion", "").get(0)).getAsJsonObject("data").has("version"));
        assertEquals("Android", json(WebTestSupport.call(page, "getDeviceInfo", "").get(0)).get("platform").getAsString());
        // cityName comes from the selectedCityName config value written above, while the latitude
        // is a fixed value the page always receives.
        JsonObject place = json(WebTestSupport.call(page, "getLongitudeAndLatitude", "").get(0));
        assertEquals("呼和浩特", place.get("cityName").getAsString());
        assertEquals("36.668998", place.get("latitude").getAsString());
    }

    @Test
    public void pageCallsOpenTheirScreens() {
        loggedIn("13900000102");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/services", "服务");

        WebTestSupport.call(page, "login", "");
        // The -1 default makes the assertion fail when the "from" extra is missing instead of
        // silently reading 0.
        assertEquals(0, next(page, FacePhoneLoginActivity.class).getIntExtra("from", -1));
        WebTestSupport.call(page, "auth", "");
        next(page, CheckAuthenticationActivity.class);
        WebTestSupport.call(page, "face", "");
        assertEquals("1", next(page, FaceLivenessExpActivity.class).getStringExtra("resource"));
        WebTestSupport.call(page, "scan", "");
        next(page, ScanCameraActivity.class);
        WebTestSupport.call(page, "openWebView",
                "{\"title\":\"挂号\",\"url\":\"https://h5.example/register\",\"isShowTopTitle\":\"1\"}");
        assertEquals("https://h5.example/register", next(page, WebBrowserActivity.class).getStringExtra("url"));
        // The payload's doctorId "doctor42" must reach the chat screen as userId "42", without the
        // "doctor" prefix.
        WebTestSupport.call(page, "patientInquiring", "{\"doctorId\":\"doctor42\",\"doctorName\":\"王医生\","
                + "\"doctorPosition\":\"主任医师\",\"status\":\"200\",\"patientId\":\"p1\",\"topicId\":\"t9\",\"topic\":\"图文\"}");
        Intent chat = next(page, PersonalChatActivity.class);
        assertEquals("42", chat.getStringExtra("userId"));
        assertEquals("t9", chat.getStringExtra("topicId"));
        WebTestSupport.call(page, "invokeIM", "{\"patName\":\"张三\",\"patGender\":\"男\",\"patAge\":\"30\","
                + "\"doctorId\":\"d7\",\"topicId\":\"t10\",\"patientId\":\"p2\"}");
        // The chat title joins patName, patGender and patAge with single spaces, giving "张三 男 30".
        assertEquals("张三 男 30", next(page, DocChatActivity.class).getStringExtra("title"));

        // callApp takes the bare number as its payload rather than JSON.
        WebTestSupport.call(page, "callApp", "04711234567");
        // Read from the shadow directly, not through next, because a dial intent carries an action
        // and a tel: URI but no component to compare.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:04711234567", dial.getDataString());
    }

    @Test
    public void closingHandlersEndThePage() {
        loggedIn("13900000103");
        WebBrowserActivity apply = WebTestSupport.open("https://h5.example/apply", "申领");
        // With isApplySuccess set to YES, the page finishes and ShowCodeActivity starts. The start
        // may go through the application context or the activity, so both queues are checked,
        // application first.
        WebTestSupport.call(apply, "closeActivity", "{\"isApplySuccess\":\"YES\"}");
        assertTrue(apply.isFinishing());
        Intent code = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (code == null) {
            code = shadowOf(apply).getNextStartedActivity();
        }
        assertEquals(ShowCodeActivity.class.getName(), code.getComponent().getClassName());

        WebBrowserActivity comment = WebTestSupport.open("https://h5.example/comment", "评价");
        WebTestSupport.call(comment, "setCommontInfo", "{\"score\":5}");
        assertTrue(comment.isFinishing());
        // The payload string is passed back unchanged as the "data" extra of the result intent.
        assertEquals("{\"score\":5}", shadowOf(comment).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void loadingAndShareDialogs() {
        loggedIn("13900000104");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/article", "文章");

        // Calling closeLoading before any showLoading relies on a loading dialog already existing
        // once the page is open; with no dialog, getLatestDialog would return null and isShowing
        // would throw.
        WebTestSupport.call(page, "closeLoading", "");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        WebTestSupport.call(page, "showLoading", "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebTestSupport.call(page, "closeLoading", "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        WebTestSupport.call(page, "getShare", "{\"shareUrl\":\"https://h5.example/article\",\"title\":\"文章\","
                + "\"content\":\"好文\",\"coverUrl\":\"https://h5.example/a.png\"}");
        Dialog share = ShadowDialog.getLatestDialog();
        // The share handler shows a BottomSheetDialog, which is now the latest dialog.
        assertTrue(share instanceof BottomSheetDialog);
        assertTrue(share.isShowing());
    }

    @Test
    public void codeAndRelationsComeFromTheServer() throws Exception {
        StubServer.User u = loggedIn("13900000105");
        // The server-side user is marked real-name authenticated, and the local isrealauth flag is
        // set to match.
        u.realName = "赵六";
        u.realAuth = true;
        SpUtils.putDefault("isrealauth", true);
        String motherId = StubServer.addFamilyMember(u.mobile, "钱七", "150102195501011234", "MOTHER", "F", "13900000199");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/family", "家人");

        // These two handlers reply asynchronously, so their lists start empty and are polled until
        // both have an entry or the 10000 limit passes.
        List<String> code = WebTestSupport.call(page, "getThredCode", "{\"appCode\":\"yygh\"}");
        List<String> relations = WebTestSupport.call(page, "getBindList", "");
        AppRunner.waitFor(() -> !code.isEmpty() && !relations.isEmpty(), 10000);

        // WebRoutes.code resolves the issued code back to the appCode it was requested for and the
        // user id it was issued to.
        String[] issued = WebRoutes.code(json(code.get(0)).get("code").getAsString());
        assertEquals("yygh", issued[0]);
        assertEquals(u.id, issued[1]);
        // Expects two relations, the account itself first and then the added member. The server's
        // MOTHER becomes "母亲", and currented is true only for the account itself.
        JsonArray items = json(relations.get(0)).getAsJsonArray("items");
        assertEquals(2, items.size());
        JsonObject self = items.get(0).getAsJsonObject();
        assertEquals("自己", self.get("relationType").getAsString());
        assertTrue(self.get("currented").getAsBoolean());
        JsonObject mother = items.get(1).getAsJsonObject();
        assertEquals("母亲", mother.get("relationType").getAsString());
        assertEquals(motherId, mother.get("userId").getAsString());
        assertFalse(mother.get("currented").getAsBoolean());
    }

    @Test
    public void refreshAccountInfoForgetsTheRealName() {
        loggedIn("13900000106");
        SpUtils.putDefault("user_name", "孙八");
        SpUtils.putDefault("isrealauth", true);
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/auth", "认证");

        WebTestSupport.call(page, "refreshAccountInfo", "");
        // The "x" and true defaults show the values were overwritten with an empty name and false,
        // not removed.
        assertEquals("", SpUtils.getDefault("user_name", "x"));
        assertEquals(false, SpUtils.getDefault("isrealauth", true));
    }

    @Test
    public void downloadFileQueuesTheFile() {
        loggedIn("13900000107");
        // Granting storage permission and mapping pdf to its MIME type lets the handler queue the
        // request directly and derive a file extension.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/reports", "报告");

        WebTestSupport.call(page, "downloadFile",
                "{\"url\":\"files.example/report-1.pdf\",\"type\":\"application/pdf\",\"title\":\"体检报告\"}");
        DownloadManager dm = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        assertEquals(1, sdm.getRequestCount());
        // Accepts the single request under either id 1 or id 0, whichever the shadow assigned.
        DownloadManager.Request request = sdm.getRequest(1) != null ? sdm.getRequest(1) : sdm.getRequest(0);
        assertEquals("http://files.example/report-1.pdf", shadowOf(request).getUri().toString());
        assertEquals("体检报告.pdf", shadowOf(request).getTitle().toString());
    }

    @Test
    public void downloadFileSendsTheSessionTokenOnlyToTheBackend() {
        loggedIn("13900000109");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/reports", "报告");

        // The first download points under RetrofitManager.getBaseUrl and the second at an outside
        // host. Request 0 must carry the stored token as a "token" header, and request 1 must
        // carry no headers at all.
        WebTestSupport.call(page, "downloadFile", "{\"url\":\"" + RetrofitManager.getBaseUrl()
                + "files/report-2.pdf\",\"type\":\"application/pdf\",\"title\":\"检验报告\"}");
        WebTestSupport.call(page, "downloadFile",
                "{\"url\":\"https://files.example/report-3.pdf\",\"type\":\"application/pdf\",\"title\":\"影像报告\"}");
        ShadowDownloadManager sdm = shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, sdm.getRequestCount());
        assertTrue(shadowOf(sdm.getRequest(0)).getRequestHeaders()
                .contains(Pair.create("token", SpUtils.getDefault("h_token", "").toString())));
        assertTrue(shadowOf(sdm.getRequest(1)).getRequestHeaders().isEmpty());
    }

    @Test
    public void imMessagesAndConversationsAndTopic() {
        StubServer.User u = loggedIn("13900000108");
        // The user is logged in to the IM SDK so that sends and deliveries are tied to u.id; the
        // logout at the end stops this session from reaching later tests.
        TIMManager.getInstance().login(u.id, "sig", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class);
        intent.putExtra("url", "https://h5.example/consult");
        intent.putExtra("docName", "王医生");
        intent.putExtra("docTitle", "主任医师");
        intent.putExtra("patId", "p1");
        intent.putExtra("patName", "张三");
        // getTopticInfo must echo id 5 as a number and turn docId "42" into doctorId "doctor42".
        intent.putExtra("id", 5);
        intent.putExtra("docId", "42");
        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();

        JsonObject topic = json(WebTestSupport.call(page, "getTopticInfo", "").get(0));
        assertEquals("doctor42", topic.get("doctorId").getAsString());
        assertEquals(5, topic.get("id").getAsInt());

        WebTestSupport.call(page, "sendMessage", "{\"doctorId\":\"doctor42\",\"doctorName\":\"王医生\","
                + "\"doctorPosition\":\"主任医师\",\"comment\":\"您好，我想复诊\"}");
        // sendMessage's payload names "doctor42", yet the message is expected in the C2C
        // conversation with "42".
        TIMMessage sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "42").getLastMsg();
        assertEquals("您好，我想复诊", ((TIMTextElem) sent.getElement(0)).getText());

        TIMMessage reply = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("请下午来");
        reply.addElement(text);
        // Simulates an incoming text from "43" to this user. The conversation list must then hold
        // exactly that one conversation with one unread message; the conversation with "42" opened
        // by sendMessage is not expected in it.
        TIMManager.getInstance().deliverFrom("43", u.id, reply);
        JsonArray conversations = JsonParser.parseString(
                WebTestSupport.call(page, "getConversationList", "").get(0)).getAsJsonArray();
        assertEquals(1, conversations.size());
        assertEquals("43", conversations.get(0).getAsJsonObject().get("convId").getAsString());
        assertEquals(1, conversations.get(0).getAsJsonObject().get("unRead").getAsInt());
        TIMManager.getInstance().logout(null);
    }
}
