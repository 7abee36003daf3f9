package cn.jalvovio.core.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;

import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MyApplication;
import com.caldanor.stub.MiaoRoutes;
import com.caldanor.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the Miao device chain against the device platform (StubServer, miao/): the app's
 * init with its id and signed secret, and the registration of the app's user, whose open_id and
 * access_token then sign every user request. A wrong secret is refused by the platform. The rest
 * of the chain (lists, binding, GATT device, upload) runs from the web page's bridge calls in
 * com.caldanor.nmg.web.WebDeviceBridgeTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MiaoDeviceChainTest {

    @BeforeClass
    public static void platform() {
        // Started first, since the base URL below points at the running server.
        AppRunner.startServer();
        System.setProperty("miao.baseUrl", StubServer.baseUrl() + MiaoRoutes.PREFIX);
        System.setProperty(MyApplication.MIAO_APP_ID_PROPERTY, "chain-app");
        System.setProperty(MyApplication.MIAO_SECRET_PROPERTY, "chain-secret");
        // The platform knows this id only with this secret, so an init with any other secret must
        // be refused.
        MiaoRoutes.registerApp("chain-app", "chain-secret");
    }

    /**
     * Waits for the app's own init first, so this second init does not run alongside it. result[0]
     * becomes "ok" or "error " plus the message.
     */
    private static String[] init(Application app, String id, String secret) throws InterruptedException {
        awaitAppInit(app);
        final String[] result = new String[1];
        MiaoApplication.init(app, id, secret, new MiaoInitListener() {
            public void onSuccess() {
                result[0] = "ok";
            }

            public void onError(int code, String msg) {
                result[0] = "error " + msg;
            }
        });
        // Waits up to 10 s for either callback.
        AppRunner.waitFor(() -> result[0] != null, 10000);
        return result;
    }

    /** The app started the core with nmg.miaoAppId / nmg.miaoSecret; the platform's key is kept. */
    private static void awaitAppInit(Application app) throws InterruptedException {
        // App init counts as finished once open_key is non-empty; a key that was never stored
        // reads as empty and keeps it waiting.
        AppRunner.waitFor(() -> !app.getSharedPreferences(MiaoApplication.sharedPreferencesName, 0)
                .getString("open_key", "").isEmpty(), 10000);
    }

    @Test
    public void appInitAndUserRegistrationWithThePlatform() throws Exception {
        // Registration starts only after the app's init has stored its key.
        awaitAppInit(RuntimeEnvironment.getApplication());

        final String[] reg = new String[1];
        MiaoApplication.getMiaoHealthManager().registerUserIdentity("100001", new MiaoRegisterListener() {
            public void onSuccess() {
                reg[0] = "ok";
            }

            public void onError(int code, String msg) {
                reg[0] = "error " + msg;
            }
        });
        AppRunner.waitFor(() -> reg[0] != null, 10000);
        assertEquals("ok", reg[0]);
        // Checks both sides: the platform recorded the user, and the client kept the same open_id
        // and access_token the platform issued.
        MiaoRoutes.MiaoUser user = MiaoRoutes.user("chain-app", "100001");
        assertNotNull(user);
        assertEquals(user.openId, Constants.getOpenId());
        assertEquals(user.accessToken, Constants.getAccessToken());
    }

    @Test
    public void aWrongSecretIsRefusedAtInit() throws Exception {
        // The app id is the registered one; only the secret is wrong.
        String[] result = init(RuntimeEnvironment.getApplication(), "chain-app", "not-the-secret");
        // The returned text is the failure message, so a failed run shows what came back.
        assertTrue(result[0], result[0].startsWith("error"));
    }
}
