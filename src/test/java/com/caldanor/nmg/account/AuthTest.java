/*
 * Drives the real-name (ID card) screens from start to finish under Robolectric against the stub
 * server, and checks both the UI and the server-side user record. One test logs a new number in by
 * SMS code and completes the ID card step that appears inside the login screen. One shows that a
 * submit without the two card photos is refused by the app. One seeds an already authenticated
 * user and revokes the record through a confirmation dialog. The stub server is started once for
 * the class and keeps its users between tests, so each test uses its own phone number.
 */
package com.caldanor.nmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.AuthPassActivity;
import com.caldanor.nmg.ui.activity.CheckAuthenticationActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.fragment.IdcardAuthFragment;
import com.caldanor.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @BeforeClass
    public static void server() {
        // Runs once per class, not once per test, so state held in StubServer carries across the
        // three tests.
        AppRunner.startServer();
    }

    @Test
    public void newUserIsAuthenticatedByIdCardRightAfterLogin() throws Exception {
        String phone = "13900000601";
        MainActivity main = Steps.userCentre();
        Steps.tap(main.findViewById(R.id.ll_login));
        FacePhoneLoginActivity login = Steps.follow(main, FacePhoneLoginActivity.class);
        Steps.requestLoginCode(login, phone).inputVerifyCodeEt.setCode(StubServer.smsCode(phone));
        // A number the server has not seen has no real-name record, so after the code is accepted
        // the login screen swaps to the ID card fragment instead of closing; the wait polls for up
        // to 10 s.
        AppRunner.waitFor(() -> Steps.shown(login) instanceof IdcardAuthFragment, 10000);
        IdcardAuthFragment auth = (IdcardAuthFragment) Steps.shown(login);

        auth.realNameEt.setText("张伟");
        auth.idCardEt.setText("150102199001011230");
        Steps.photo(login, auth.getView().findViewById(R.id.iv_idcard_front), 40);
        Steps.photo(login, auth.getView().findViewById(R.id.iv_idcard_verso), 160);
        // The button is checked as enabled only after the name, the number and both photos are
        // filled in.
        assertTrue(auth.confirmAndSubmit.isEnabled());
        Steps.tap(auth.confirmAndSubmit);
        // the check is queued, then confirmed; the login screen closes
        AppRunner.waitFor(login::isFinishing, 15000);
        // These checks read the stub's user object, so they confirm what reached the server rather
        // than what the screen shows.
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
        // A freshly logged-in account shows "未认证" (not authenticated), and the auth entry then
        // opens CheckAuthenticationActivity.
        assertEquals("未认证", ((TextView) main.findViewById(R.id.tv_auth)).getText().toString());
        Steps.tap(main.findViewById(R.id.ll_auth));
        CheckAuthenticationActivity check = Steps.follow(main, CheckAuthenticationActivity.class);
        IdcardAuthFragment auth = (IdcardAuthFragment) Steps.shown(check);
        ((EditText) auth.getView().findViewById(R.id.et_real_name)).setText("李强");
        ((EditText) auth.getView().findViewById(R.id.et_idcard)).setText("150102199001011230");
        // The tap is made even without photos; the refusal comes from the submit step, which shows
        // a toast, sends nothing and leaves the screen open.
        Steps.tap(auth.confirmAndSubmit);
        assertEquals("必须上传身份证正反面照片！", Steps.lastToast());
        assertFalse(StubServer.user(phone).realAuth);
        assertFalse(check.isFinishing());
    }

    @Test
    public void authenticatedUserSeesTheRecordAndRevokesIt() throws Exception {
        String phone = "13900000603";
        // Marks the stub user as authenticated before logging in, so the user centre reads the
        // record at login and shows "已认证".
        StubServer.User u = StubServer.user(phone);
        u.realAuth = true;
        u.realName = "刘洋";
        u.idCard = "150102199001011230";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        assertEquals("已认证", ((TextView) main.findViewById(R.id.tv_auth)).getText().toString());
        Steps.tap(main.findViewById(R.id.ll_auth));
        // With a record present, the same entry opens AuthPassActivity instead of the ID card
        // form.
        AuthPassActivity pass = Steps.follow(main, AuthPassActivity.class);
        TextView name = pass.findViewById(R.id.tv_real_name);
        // The name arrives from the server after the activity starts, so the test polls for it
        // rather than reading it at once.
        AppRunner.waitFor(() -> "刘洋".equals(name.getText().toString()), 10000);
        // The card number is shown masked, keeping only its first two and last two digits.
        assertEquals("15************30", ((TextView) pass.findViewById(R.id.tv_id_card)).getText().toString());

        // "revoke" is a link in the text; it asks for confirmation first
        TextView revoke = pass.findViewById(R.id.tv_revoke_real_auth);
        // The first ClickableSpan in the text is the revoke link; calling its onClick directly
        // stands in for a touch, since a plain click on the TextView does not dispatch to spans.
        ClickableSpan link = ((Spanned) revoke.getText()).getSpans(0, revoke.getText().length(), ClickableSpan.class)[0];
        Steps.pause();
        link.onClick(revoke);
        // Runs the main looper so the posted confirmation dialog is actually shown before
        // Steps.shown looks it up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) Steps.shown(pass);
        Steps.tap(confirm.getView().findViewById(R.id.dialog_right_btn));
        AppRunner.waitFor(pass::isFinishing, 10000);
        // Revoking clears realAuth on the server, and the user centre label goes back to "未认证".
        assertFalse(u.realAuth);
        assertEquals("未认证", ((TextView) main.findViewById(R.id.tv_auth)).getText().toString());
    }
}
