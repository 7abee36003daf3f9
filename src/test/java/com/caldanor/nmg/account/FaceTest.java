/*
 * Exercises face login: enrolment from the settings switch, then logging back in by face, and a
 * refusal for a face that does not match. Robolectric has no camera, so FaceLivenessExpActivity is
 * fed a generated bitmap through deliverFaceImage. Results are checked in three places: the stub
 * server's user record, the app's SpUtils preferences ("ifFaceUser", "isrealogin", "h_token"), and
 * the session that AccountRoutes resolves from the stored token.
 */
package com.caldanor.nmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CheckBox;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.baiduface.FaceLivenessExpActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.activity.SetActivity;
import com.caldanor.stub.AccountRoutes;
import com.caldanor.stub.StubServer;
import com.suke.widget.SwitchButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    /** A face picture as the liveness check hands it over (the device has no camera). */
    private static Bitmap face(int shade) {
        // The pattern depends only on shade, so the same shade gives the same pixels each time;
        // enrolling and logging in with face(10) therefore send identical pictures, while
        // face(200) differs. For shade 10, pixel (10, 5) is rgb(50, 20, 10); "& 0xff" wraps the
        // red channel, so x = 63 gives 262 & 0xff = 6.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                b.setPixel(x, y, Color.rgb((x * 4 + shade) & 0xff, (y * 4) & 0xff, shade));
            }
        }
        return b;
    }

    private static FaceLivenessExpActivity faceLoginFromLoginScreen(MainActivity main) throws InterruptedException {
        Steps.tap(main.findViewById(R.id.ll_login));
        FacePhoneLoginActivity login = Steps.follow(main, FacePhoneLoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_sel)).setChecked(true);
        Steps.tap(login.findViewById(R.id.ll_face_login));
        return Steps.follow(login, FaceLivenessExpActivity.class);
    }

    @Test
    public void faceLoginSwitchedOnInSettingsThenLogsTheUserIn() throws Exception {
        String phone = "13900000501";
        StubServer.User u = StubServer.user(phone);
        // Seeds a real-name record on the stub, so the account that enrols a face already has a
        // name and ID number.
        u.realAuth = true;
        u.realName = "赵敏";
        u.idCard = "150102199001011230";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        Steps.tap(main.findViewById(R.id.rl_account_setting));
        SetActivity set = Steps.follow(main, SetActivity.class);
        ((SwitchButton) set.findViewById(R.id.sb_open_face)).toggle(false); // the user flips the switch
        // Flipping the switch is what opens the liveness capture that this line picks up.
        FaceLivenessExpActivity capture = Steps.follow(set, FaceLivenessExpActivity.class);
        capture.deliverFaceImage(face(10));
        AppRunner.waitFor(capture::isFinishing, 10000);
        // Enrolment is recorded in two places: on the server user and in the local "ifFaceUser"
        // preference.
        assertTrue(u.ifFaceUser);
        assertTrue((Boolean) SpUtils.getDefault("ifFaceUser", false));

        // the settings screen closes once face login is on; log out from it again, then log in by face
        AppRunner.waitFor(set::isFinishing, 5000);
        Steps.tap(main.findViewById(R.id.rl_account_setting));
        SetActivity again = Steps.follow(main, SetActivity.class);
        // Logout asks for confirmation; tapping OK on the latest dialog confirms it. Waiting for
        // "isrealogin" to go false makes sure the session has ended before the face login starts.
        Steps.tap(again.findViewById(R.id.tv_exit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Steps.tap(confirm.findViewById(R.id.tv_face_dialog_ok));
        AppRunner.waitFor(() -> !(Boolean) SpUtils.getDefault("isrealogin", false), 10000);

        FaceLivenessExpActivity faceLogin = faceLoginFromLoginScreen(main);
        faceLogin.deliverFaceImage(face(10));
        // The capture screen finishes both on success and on failure, as the next test shows, so
        // only the assertions after it tell the two apart.
        AppRunner.waitFor(faceLogin::isFinishing, 10000);
        assertTrue((Boolean) SpUtils.getDefault("isrealogin", false));
        assertEquals(phone, AccountRoutes.sessionUser((String) SpUtils.getDefault("h_token", "")).mobile);
    }

    @Test
    public void unknownFaceDoesNotLogIn() throws Exception {
        MainActivity main = Steps.userCentre();
        FaceLivenessExpActivity faceLogin = faceLoginFromLoginScreen(main);
        faceLogin.deliverFaceImage(face(200));
        AppRunner.waitFor(faceLogin::isFinishing, 10000);
        // A refused face leaves no session: the flag stays false, a toast names the failure, and
        // "h_token" keeps its empty default.
        assertFalse((Boolean) SpUtils.getDefault("isrealogin", false));
        assertEquals("人脸识别失败,请使用其他方式登录", Steps.lastToast());
        assertEquals("", SpUtils.getDefault("h_token", ""));
    }
}
