package com.caldanor.nmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caldanor.core.util.CameraUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.CheckAuthenticationActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.fragment.IdcardAuthFragment;
import com.caldanor.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    private static void writeJpeg(File f, int shade) throws Exception {
        Bitmap b = Bitmap.createBitmap(96, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(shade, 200, 255 - shade));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Picks a photo from the album for an ID card side and lets the crop screen return it. */
    private static void photo(FragmentActivity host, View side, int shade) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.tap(side);
        DialogFragment choose = (DialogFragment) Steps.shown(host);
        Steps.tap(choose.getView().findViewById(R.id.tv_album_choice));
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File picture = new File(host.getFilesDir(), "idcard" + shade + ".jpg");
        writeJpeg(picture, shade);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writeJpeg(new File(CameraUtils.getCameraTempPath()), shade);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        AppRunner.waitFor(() -> true, 10);
    }

    @Test
    public void newUserIsAuthenticatedByIdCardRightAfterLogin() throws Exception {
        String phone = "13900000601";
        MainActivity main = Steps.userCentre();
        Steps.tap(main.findViewById(R.id.ll_login));
        FacePhoneLoginActivity login = AppRunner.follow(main, FacePhoneLoginActivity.class, Duration.ZERO).get();
        Steps.requestLoginCode(login, phone).inputVerifyCodeEt.setCode(StubServer.smsCode(phone));
        AppRunner.waitFor(() -> Steps.shown(login) instanceof IdcardAuthFragment, 10000);
        IdcardAuthFragment auth = (IdcardAuthFragment) Steps.shown(login);

        auth.realNameEt.setText("张伟");
        auth.idCardEt.setText("150102199001011230");
        photo(login, auth.getView().findViewById(R.id.iv_idcard_front), 40);
        photo(login, auth.getView().findViewById(R.id.iv_idcard_verso), 160);
        assertTrue(auth.confirmAndSubmit.isEnabled());
        Steps.tap(auth.confirmAndSubmit);
        // the check is queued, then confirmed; the login screen closes
        AppRunner.waitFor(login::isFinishing, 15000);
        StubServer.User u = StubServer.user(phone);
        assertTrue(u.realAuth);
        assertEquals("张伟", u.realName);
        assertEquals("150102199001011230", u.idCard);
    }

    @Test
    public void idCardWithoutPhotosIsNotSent() throws Exception {
        String phone = "13900000602";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        assertEquals("未认证", ((TextView) main.findViewById(R.id.tv_auth)).getText().toString());
        Steps.tap(main.findViewById(R.id.ll_auth));
        CheckAuthenticationActivity check = AppRunner.follow(main, CheckAuthenticationActivity.class, Duration.ZERO).get();
        IdcardAuthFragment auth = (IdcardAuthFragment) Steps.shown(check);
        ((EditText) auth.getView().findViewById(R.id.et_real_name)).setText("李强");
        ((EditText) auth.getView().findViewById(R.id.et_idcard)).setText("150102199001011230");
        Steps.tap(auth.confirmAndSubmit);
        assertEquals("必须上传身份证正反面照片！", Steps.lastToast());
        assertFalse(StubServer.user(phone).realAuth);
        assertFalse(check.isFinishing());
    }
}
