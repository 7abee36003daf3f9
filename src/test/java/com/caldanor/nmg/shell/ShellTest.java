/*
 * Runs the app's shell in Robolectric on a phone-sized screen, with a DownloadManager shadow that
 * answers the type and location of a finished download. The update tests publish a package on the
 * stub server, or leave it missing, confirm the VersionUpdateDialogFragment and follow it either
 * to the installer intent or to the failure toast. The receiver tests send the push-opened and
 * download-complete broadcasts straight to the application and read the started activity from its
 * shadow. The deep-link and forced-logout tests build MainActivity themselves and drain earlier
 * starts before checking the one they expect.
 */
package com.caldanor.nmg.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.account.Steps;
import com.caldanor.nmg.ui.activity.AboutActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.stub.ShellRoutes;
import com.caldanor.stub.StubServer;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * The shell's jobs around the main screen: the update (dialog -> download -> installer), the push and
 * download receivers, the deep link and the forced logout.
 */
@RunWith(RobolectricTestRunner.class)
// a phone-sized screen: the home list binds all its rows (its notice row must be bound before its timer runs)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = ShellTest.SystemDownloads.class)
public class ShellTest {

    /**
     * The FileProvider authority that the installer and viewer intents must carry in their content
     * URIs.
     */
    static final String AUTHORITY = "com.caldanor.qingcheng.uikit.fileprovider";

    @BeforeClass
    public static void server() {
        // Started only once for the whole class.
        AppRunner.startServer();
    }

    @Before
    public void clearServer() throws Exception {
        // Reset before each test as well as after it, so a version left behind by another class
        // cannot show an update dialog here.
        StubServer.reset();
        ShellRoutes.reset();
        // FileProvider keeps the roots of the first test's storage directories
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is reached by reflection and emptied; otherwise a
        // later test's files, kept under a new storage directory, would fall under no cached root.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void leaveNoVersion() {
        // the next test classes expect a server without a newer version
        StubServer.reset();
        ShellRoutes.reset();
    }

    private static MainActivity launchMain() throws Exception {
        // Follows the launch until MainActivity is reached, allowing up to 5 s.
        return AppRunner.follow(AppRunner.launch(), MainActivity.class, Duration.ofSeconds(5)).get();
    }

    private static Fragment updateDialog(FragmentActivity screen) {
        // Returns null while no update dialog has been added.
        return screen.getSupportFragmentManager().findFragmentByTag("VersionUpdateDialogFragment");
    }

    /** Waits for the started activity whose intent has this action (others, e.g. permission requests, are passed over). */
    private static Intent started(Activity from, String action) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals but
        // still has to hand back the intent it found.
        Intent[] found = new Intent[1];
        AppRunner.waitFor(() -> {
            Intent i;
            // Every intent pulled off the queue is used up, including those with another action,
            // so a later call cannot see them again.
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                }
            }
            // Polled for up to 10 s; if nothing matches, null is returned.
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    @Test
    public void confirmingTheUpdateDownloadsThePackageAndOpensTheInstaller() throws Exception {
        // 150 KB of patterned bytes, where each byte is i*31 + i/7 cut to 8 bits (for i = 7 that
        // is 217 + 1 = 218, stored as -38), so a reordered or truncated copy fails the byte
        // comparison.
        byte[] apk = new byte[150 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + i / 7);
        }
        String url = ShellRoutes.publishPackage("iHealth-1.1.0.apk", apk);
        StubServer.setVersion("iHealth", 2, "1.1.0", url, "修复已知问题", false, "1.0.0");
        MainActivity main = launchMain();
        // The dialog is added before its view exists, so the test waits for both.
        AppRunner.waitFor(() -> updateDialog(main) != null && updateDialog(main).getView() != null, 10000);
        updateDialog(main).getView().findViewById(R.id.dialog_confirm_btn).performClick();

        Intent install = started(main, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(AUTHORITY, install.getData().getAuthority());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the installer is given the file the task wrote: <external storage>/<package>/iHealth-1.1.0.apk
        assertEquals("/external/com.caldanor.nmg/iHealth-1.1.0.apk", install.getData().getPath());
        // The file written must match the published bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "com.caldanor.nmg/iHealth-1.1.0.apk").toPath()));
        // Main finishes once it has handed over to the installer.
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateWhosePackageIsMissingSaysSoAndOffersTheUpdateAgain() throws Exception {
        // The URL names a package this test never publishes.
        StubServer.setVersion("iHealth", 3, "1.2.0", ShellRoutes.packageUrl("iHealth-1.2.0.apk"), "新版本", true, "1.0.0");
        MainActivity main = launchMain();
        AppRunner.waitFor(() -> updateDialog(main) != null && updateDialog(main).getView() != null, 10000);
        Fragment first = updateDialog(main);
        first.getView().findViewById(R.id.dialog_confirm_btn).performClick();

        AppRunner.waitFor(() -> "更新失败，请稍后再试".equals(AppRunner.lastToast()), 10000);
        // A new dialog instance is expected after the failure toast, not the old one shown again.
        AppRunner.waitFor(() -> updateDialog(main) != null && updateDialog(main) != first, 5000);
        assertNotSame(first, updateDialog(main));
        // Unlike a successful update, a failed one leaves main running.
        assertTrue(!main.isFinishing());
    }

    @Test
    public void updateConfirmedOnTheAboutScreenOpensTheInstallerToo() throws Exception {
        String url = ShellRoutes.publishPackage("iHealth-1.3.0.apk", "apk 1.3.0".getBytes("UTF-8"));
        StubServer.setVersion("iHealth", 4, "1.3.0", url, "新版本", false, "1.0.0");
        // The About screen is built directly and is expected to check for the newer version and
        // show the dialog by itself.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AppRunner.waitFor(() -> updateDialog(about) != null && updateDialog(about).getView() != null, 10000);
        updateDialog(about).getView().findViewById(R.id.dialog_confirm_btn).performClick();

        Intent install = started(about, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the task ends (its progress dialog closes) without reporting a failure
        AppRunner.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertTrue(!"更新失败，请稍后再试".equals(AppRunner.lastToast()));
        // Like main, the About screen finishes once it has handed over to the installer.
        assertTrue(about.isFinishing());
    }

    @Test
    public void openedPushNotificationOpensThePageItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        // The extra is a JSON string whose pushType "4" is expected to lead to the home route
        // below.
        opened.putExtra("cn.jpush.android.EXTRA", "{\"pushType\":\"4\",\"topicId\":\"t1\"}");
        app.sendBroadcast(opened);
        // Idling the main looper lets the receiver run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver starts from the application context, which is why the page needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("#/home?from=ihealth"));
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openedPushNotificationWithoutPayloadOpensTheClinicPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.NOTIFICATION_ID", 8);
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull(page);
        // With no EXTRA at all, the receiver falls back to the itHospital route.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("#/itHospital?from=ihealth"));
    }

    @Test
    public void completedDownloadIsOpenedWithAViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // where the download service puts a page's file (Download/ihealthy on the external storage)
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/ihealthy");
        dir.mkdirs();
        File pdf = new File(dir, "报告.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 report".getBytes("UTF-8"));
        }
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Registering the file as a completed download lets the SystemDownloads shadow find it by
        // the returned id.
        long id = dm.addCompletedDownload("报告.pdf", "下载文件中...", true, "application/pdf", pdf.getPath(), pdf.length(), true);

        // Only the id travels in the broadcast; the receiver has to ask the download service for
        // the type and the file.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(app).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(AUTHORITY, view.getData().getAuthority());
        // The file lies under the provider's external root, so its path begins with /external.
        assertEquals("/external/Download/ihealthy/报告.pdf", view.getData().getPath());
    }

    @Test
    public void deepLinkOpensTheWebPageItCarries() throws Exception {
        // The '#' inside the url parameter is not escaped, so Uri puts "/report?id=9" in the
        // link's fragment; the expected url shows that the app joins it back onto the decoded
        // query value.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("ihealth://open?action=1&title=%E4%BD%93%E6%A3%80&isShowTopTitle=1&url=https%3A%2F%2Fh5.example%2Fexam%2F#/report?id=9"));
        // The class name is set explicitly so that MainActivity receives the link as its launch
        // intent.
        link.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        Intent page = shadowOf(main).getNextStartedActivity();
        // Intents without a component are skipped until the explicit start of the page.
        while (page != null && page.getComponent() == null) {
            page = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(page);
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/exam/#/report?id=9", page.getStringExtra("url"));
        assertEquals("体检", page.getStringExtra("title"));
        assertEquals("1", page.getStringExtra("isShowTopTitle"));
    }

    @Test
    public void accountLoggedInElsewhereBringsTheLoginScreen() throws Exception {
        StubServer.User user = StubServer.user("13800000031");
        // Steps opens the user centre and then logs in with an SMS code for this stub user.
        MainActivity main = Steps.userCentre();
        Steps.login(main, user.mobile);
        // after the SMS login the app logs into IM on its own
        AppRunner.waitFor(() -> user.id.equals(TIMManager.getInstance().getLoginUser()), 10000);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier starts (permission requests)
        }

        // A forced offline from IM is expected to clear the token and restart the main screen.
        TIMManager.getInstance().forceOffline();
        // Idles for one second so that any delayed handling of the offline event runs before the
        // queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // The stored token is cleared to an empty string.
        assertEquals("", SpUtils.getDefault("h_token", ""));
        // the intent reaches the main screen on top (single top)
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, again));

        // Handling the new intent is what opens the login screen, together with its toast.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(FacePhoneLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("您的账号已在另一台设备登陆", AppRunner.lastToast());
    }

    @Test
    public void chatMessageIsNotifiedAfterReturningToTheMainScreen() throws Exception {
        StubServer.User user = StubServer.user("13800000032");
        MainActivity main = Steps.userCentre();
        // the login screen opens over the main screen and closes again
        Steps.login(main, user.mobile);
        AppRunner.waitFor(() -> user.id.equals(TIMManager.getInstance().getLoginUser()), 10000);
        // Pausing and resuming makes main the resumed screen again after the login screen closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);

        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("您好");
        message.addElement(text);
        // Delivers a text message to the logged-in user from sender "301".
        TIMManager.getInstance().deliverFrom("301", user.id, message);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message must raise a notification with id 0.
        assertNotNull(shadowOf(nm).getNotification(0));
    }

    /**
     * The system download service as DownloadCompleteReceiver asks it: the type and the location of
     * a finished download (Robolectric's download manager keeps them but does not answer these).
     */
    @Implements(DownloadManager.class)
    public static class SystemDownloads extends ShadowDownloadManager {
        /**
         * Reads the MIME type kept by the base shadow; an unknown id gives null.
         */
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            CompletedDownload d = getCompletedDownload(id);
            return d == null ? null : d.getMimeType();
        }

        @Implementation
        protected Uri getUriForDownloadedFile(long id) {
            CompletedDownload d = getCompletedDownload(id);
            // Turns the stored path into a file URI; an unknown id gives null.
            return d == null ? null : Uri.fromFile(new File(d.getPath()));
        }
    }
}
