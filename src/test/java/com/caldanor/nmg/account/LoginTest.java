/*
 * Tests the phone login screen FacePhoneLoginActivity: SMS code login, a refused code, a password
 * reset by code followed by password login, and a refused password together with a weak new
 * password. The screen swaps fragments inside one activity (VerifyCodeFragment, SetPwdFragment,
 * IdcardAuthFragment), so the tests poll Steps.shown(login) for the expected type before casting.
 * Login state is checked through the SpUtils keys "isrealogin" and "h_token"; AccountRoutes maps
 * the token to the server session and checks stored passwords, and StubServer hands out the SMS
 * code it sent.
 */
package com.caldanor.nmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;


import com.caldanor.core.util.SpUtils;
import com.caldanor.core.view.CustomClearEditText;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.fragment.IdcardAuthFragment;
import com.caldanor.nmg.ui.fragment.SetPwdFragment;
import com.caldanor.nmg.ui.fragment.VerifyCodeFragment;
import com.caldanor.stub.AccountRoutes;
import com.caldanor.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @Test
    public void smsCodeLoginFromUserCentreShowsTheAccount() throws Exception {
        String phone = "13900000101";
        MainActivity main = Steps.userCentre();
        // Before login the user centre shows "未登录" (not logged in), the same text the wrong-code
        // test expects at its end.
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        Steps.tap(main.findViewById(R.id.ll_login));
        FacePhoneLoginActivity login = Steps.follow(main, FacePhoneLoginActivity.class);

        ((CustomClearEditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((CheckBox) login.findViewById(R.id.cb_sel)).setChecked(true);
        // Outside password mode this button requests a code; the VerifyCodeFragment shows once the
        // server has answered.
        Steps.tap(login.findViewById(R.id.ll_login_or_get_code));
        AppRunner.waitFor(() -> Steps.shown(login) instanceof VerifyCodeFragment, 10000);
        String code = StubServer.smsCode(phone);
        // A null code would mean the stub never sent one to this number, so the test stops here
        // instead of typing "null".
        assertNotNull(code);

        VerifyCodeFragment verify = (VerifyCodeFragment) Steps.shown(login);
        // Filling the code field submits it; no separate button is tapped.
        verify.inputVerifyCodeEt.setCode(code);
        // a new account has no real-name record: the ID card step follows inside the login screen
        AppRunner.waitFor(() -> Steps.shown(login) instanceof IdcardAuthFragment, 10000);
        assertTrue((Boolean) SpUtils.getDefault("isrealogin", false));
        String token = (String) SpUtils.getDefault("h_token", "");
        // The stored token must resolve on the server to the same phone, so the session exists on
        // the server and not only as a local flag.
        assertEquals(phone, AccountRoutes.sessionUser(token).mobile);

        // the user centre now shows the account
        assertEquals("139****0101", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("用户0101", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void wrongSmsCodeKeepsTheUserLoggedOut() throws Exception {
        String phone = "13900000102";
        MainActivity main = Steps.userCentre();
        Steps.tap(main.findViewById(R.id.ll_login));
        FacePhoneLoginActivity login = Steps.follow(main, FacePhoneLoginActivity.class);
        ((CustomClearEditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((CheckBox) login.findViewById(R.id.cb_sel)).setChecked(true);
        Steps.tap(login.findViewById(R.id.ll_login_or_get_code));
        AppRunner.waitFor(() -> Steps.shown(login) instanceof VerifyCodeFragment, 10000);
        String code = StubServer.smsCode(phone);
        // Picks whichever of two fixed codes differs from the real one, so the wrong code can
        // never match by chance: a real "000000" gives "111111", and any other code gives
        // "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";

        VerifyCodeFragment verify = (VerifyCodeFragment) Steps.shown(login);
        verify.inputVerifyCodeEt.setCode(wrong);
        // the server refuses the code and nobody is logged in
        AppRunner.waitFor(() -> "短信验证码错误,请重试".equals(Steps.lastToast()), 10000);
        assertFalse((Boolean) SpUtils.getDefault("isrealogin", false));
        // The code fragment stays on screen so that another code can be entered.
        assertTrue(Steps.shown(login) instanceof VerifyCodeFragment);
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetByCodeThenPasswordLoginWorks() throws Exception {
        String phone = "13900000103";
        // Creating the stub user first makes the number known to the server before the reset
        // starts.
        StubServer.user(phone);
        MainActivity main = Steps.userCentre();
        Steps.tap(main.findViewById(R.id.ll_login));
        FacePhoneLoginActivity login = Steps.follow(main, FacePhoneLoginActivity.class);
        ((CustomClearEditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        // Switches to password mode before tapping the forgotten-password link.
        Steps.tap(login.findViewById(R.id.tv_phone_pwd_or_code_login));
        Steps.tap(login.findViewById(R.id.tv_forget_pw));
        AppRunner.waitFor(() -> Steps.shown(login) instanceof VerifyCodeFragment, 10000);
        ((VerifyCodeFragment) Steps.shown(login)).inputVerifyCodeEt.setCode(StubServer.smsCode(phone));
        // Runs the posted fragment change so that SetPwdFragment is in place before the cast.
        shadowOf(Looper.getMainLooper()).idle();
        SetPwdFragment setPwd = (SetPwdFragment) Steps.shown(login);
        setPwd.pwdEt.setText("abc12345");
        // "abc12345", with letters and digits, enables confirm; the digits-only "12345678" in the
        // next test does not.
        assertTrue(setPwd.confirmTv.isEnabled());
        Steps.tap(setPwd.confirmTv);
        AppRunner.waitFor(login::isFinishing, 10000);
        assertTrue(AccountRoutes.passwordIs(phone, "abc12345"));

        // the login screen comes back in password mode
        FacePhoneLoginActivity again = Steps.follow(login, FacePhoneLoginActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.pwd_input_layout).getVisibility());
        ((CustomClearEditText) again.findViewById(R.id.et_login_phone)).setText(phone);
        ((CustomClearEditText) again.findViewById(R.id.et_login_pwd)).setText("abc12345");
        ((CheckBox) again.findViewById(R.id.cb_sel)).setChecked(true);
        Steps.tap(again.findViewById(R.id.ll_login_or_get_code));
        // Polls because the login request is asynchronous.
        AppRunner.waitFor(() -> (Boolean) SpUtils.getDefault("isrealogin", false), 10000);
        assertEquals(phone, AccountRoutes.sessionUser((String) SpUtils.getDefault("h_token", "")).mobile);
        assertEquals("139****0103", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void wrongPasswordOrWeakNewPasswordChangesNothing() throws Exception {
        String phone = "13900000104";
        // Seeds a known password on the server, so the wrong one can be told apart and the final
        // check can show the password unchanged.
        AccountRoutes.setPassword(phone, "abc12345");
        MainActivity main = Steps.userCentre();
        Steps.tap(main.findViewById(R.id.ll_login));
        FacePhoneLoginActivity login = Steps.follow(main, FacePhoneLoginActivity.class);
        Steps.tap(login.findViewById(R.id.tv_phone_pwd_or_code_login));
        ((CustomClearEditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((CustomClearEditText) login.findViewById(R.id.et_login_pwd)).setText("abc99999");
        ((CheckBox) login.findViewById(R.id.cb_sel)).setChecked(true);
        Steps.tap(login.findViewById(R.id.ll_login_or_get_code));
        // the server refuses; the button comes back and nobody is logged in
        AppRunner.waitFor(() -> login.findViewById(R.id.tv_login_or_get_code).getVisibility() == View.VISIBLE, 10000);
        assertFalse((Boolean) SpUtils.getDefault("isrealogin", false));
        assertEquals("账号或密码错误", Steps.lastToast());

        // a new password of digits only is not accepted by the reset screen
        Steps.tap(login.findViewById(R.id.tv_forget_pw));
        AppRunner.waitFor(() -> Steps.shown(login) instanceof VerifyCodeFragment, 10000);
        ((VerifyCodeFragment) Steps.shown(login)).inputVerifyCodeEt.setCode(StubServer.smsCode(phone));
        shadowOf(Looper.getMainLooper()).idle();
        SetPwdFragment setPwd = (SetPwdFragment) Steps.shown(login);
        // With digits only, confirm stays disabled, so no request can change the server password,
        // which is still "abc12345".
        setPwd.pwdEt.setText("12345678");
        assertFalse(setPwd.confirmTv.isEnabled());
        assertTrue(AccountRoutes.passwordIs(phone, "abc12345"));
    }
}
