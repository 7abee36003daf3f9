/*
 * Tests the settings area reached from the user centre: logout, setting the health passphrase and
 * using it on a protected page, refusing a mismatched or wrong passphrase, and changing the login
 * password. Both the passphrase flow and the password flow first send an SMS code to the account's
 * own phone inside one activity, then swap to the entry fragment. passphraseScreen takes a
 * logged-in user as far as the first passphrase fragment. Results are checked against StubServer
 * users, AccountRoutes sessions and tokens, and SpUtils keys such as "isrealogin", "isHealthPwd"
 * and "healthAuthenticationToken".
 */
package com.caldanor.nmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.LinkBean;
import com.caldanor.nmg.ui.activity.CheckPasswordActivity;
import com.caldanor.nmg.ui.activity.RetPasswordActivity;
import com.caldanor.nmg.ui.activity.SetActivity;
import com.caldanor.nmg.ui.activity.SetPasswordActivity;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.ui.fragment.SetHealthPwdFragment;
import com.caldanor.nmg.ui.fragment.SetPwdFragment;
import com.caldanor.nmg.ui.fragment.VerifyCodeFragment;
import com.caldanor.nmg.ui.fragment.VerifyPwdFragment;
import com.caldanor.nmg.util.AppEntranceLauncher;
import com.caldanor.nmg.view.PasswordEditText;
import com.caldanor.stub.AccountRoutes;
import com.caldanor.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    private static SetActivity settings(MainActivity main) throws InterruptedException {
        Steps.tap(main.findViewById(R.id.rl_account_setting));
        return Steps.follow(main, SetActivity.class);
    }

    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        String phone = "13900000201";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        // The token is kept before logout so the test can ask the server afterwards whether that
        // session still exists.
        String token = (String) SpUtils.getDefault("h_token", "");
        assertNotNull(AccountRoutes.sessionUser(token));

        SetActivity set = settings(main);
        // The settings page shows the phone masked to its first three and last four digits, as the
        // user centre does.
        assertEquals("139****0201", ((TextView) set.findViewById(R.id.tv_set_phone)).getText().toString());
        Steps.tap(set.findViewById(R.id.tv_exit));
        // Logout asks for confirmation in a plain Dialog, found as the latest one shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Steps.tap(confirm.findViewById(R.id.tv_face_dialog_ok));
        AppRunner.waitFor(set::isFinishing, 10000);

        // Logout ends the session on the server as well as clearing the local flag and resetting
        // the user centre.
        assertNull(AccountRoutes.sessionUser(token));
        assertFalse((Boolean) SpUtils.getDefault("isrealogin", false));
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }

    /** Settings -> security passphrase: SMS code to the own phone, passphrase twice. */
    private static SetPasswordActivity passphraseScreen(MainActivity main, String phone) throws Exception {
        Steps.login(main, phone);
        SetActivity set = settings(main);
        Steps.tap(set.findViewById(R.id.ll_setsecurity_password));
        SetPasswordActivity pwd = Steps.follow(set, SetPasswordActivity.class);
        // The code is sent as the screen opens; waiting for the success toast as well as the
        // fragment makes sure the stub holds the code before smsCode reads it.
        AppRunner.waitFor(() -> Steps.shown(pwd) instanceof VerifyCodeFragment
                && "验证码发送成功".equals(Steps.lastToast()), 10000);
        ((VerifyCodeFragment) Steps.shown(pwd)).inputVerifyCodeEt.setCode(StubServer.smsCode(phone));
        AppRunner.waitFor(() -> Steps.shown(pwd) instanceof SetHealthPwdFragment, 10000);
        return pwd;
    }

    @Test
    public void healthPassphraseIsSetAfterPhoneCodeAndOpensProtectedPages() throws Exception {
        String phone = "13900000202";
        MainActivity main = Steps.userCentre();
        SetPasswordActivity pwd = passphraseScreen(main, phone);
        SetHealthPwdFragment first = (SetHealthPwdFragment) Steps.shown(pwd);
        // The entry 246813 enables the first step; VerifyPwdFragment then asks for the same entry
        // again.
        first.etPwd.setText("246813");
        assertTrue(first.tvSetPwd.isEnabled());
        Steps.tap(first.tvSetPwd);
        VerifyPwdFragment again = (VerifyPwdFragment) Steps.shown(pwd);
        again.etPwd.setText("246813");
        Steps.tap(again.tvSetPwd);
        AppRunner.waitFor(pwd::isFinishing, 10000);
        // The server stores the passphrase, and the local "isHealthPwd" flag is set.
        assertEquals("246813", StubServer.user(phone).healthPwd);
        assertTrue((Boolean) SpUtils.getDefault("isHealthPwd", false));

        // a page behind the passphrase (vaccination records) now asks for it, then opens
        AppEntranceBean bean = new AppEntranceBean();
        bean.setTitle("疫苗接种");
        LinkBean link = new LinkBean();
        link.setType("DYNAMIC");
        link.setAppCode("ymjz");
        link.setTitle("疫苗接种");
        link.setForwardContent("https://h5.example/vaccine/index.html?from=app");
        bean.setLink(link);
        AppEntranceLauncher.onEntranceClick(main, bean, "150100");
        CheckPasswordActivity check = Steps.follow(main, CheckPasswordActivity.class);
        ((PasswordEditText) check.findViewById(R.id.passwordEdt)).setText("246813");
        AppRunner.waitFor(check::isFinishing, 10000);
        String token = (String) SpUtils.getDefault("healthAuthenticationToken", "");
        // The token stored locally must equal the one the server issued for this phone.
        assertEquals(AccountRoutes.healthToken(phone), token);
        // Once the check passes, the protected page opens in WebBrowserActivity.
        Intent web = shadowOf(check).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void passphraseConfirmationMismatchOrWrongPassphraseIsRefused() throws Exception {
        String phone = "13900000203";
        MainActivity main = Steps.userCentre();
        SetPasswordActivity pwd = passphraseScreen(main, phone);
        SetHealthPwdFragment first = (SetHealthPwdFragment) Steps.shown(pwd);
        first.etPwd.setText("246813");
        Steps.tap(first.tvSetPwd);
        VerifyPwdFragment again = (VerifyPwdFragment) Steps.shown(pwd);
        again.etPwd.setText("246810");
        // On a mismatch, confirm stays disabled and the toast appears as soon as the second entry
        // is filled in; nothing is sent, so healthPwd stays null.
        assertFalse(again.tvSetPwd.isEnabled());
        assertEquals("两次输入口令不一致！", Steps.lastToast());
        assertNull(StubServer.user(phone).healthPwd);

        // with a passphrase set on the server, a wrong one gets no token
        StubServer.user(phone).healthPwd = "135790";
        CheckPasswordActivity check = org.robolectric.Robolectric.buildActivity(CheckPasswordActivity.class).setup().get();
        ((PasswordEditText) check.findViewById(R.id.passwordEdt)).setText("246813");
        AppRunner.waitFor(() -> "口令错误".equals(Steps.lastToast()), 10000);
        // After a wrong passphrase the check screen stays open, nothing is stored locally, and the
        // server issues no token.
        assertFalse(check.isFinishing());
        assertEquals("", SpUtils.getDefault("healthAuthenticationToken", ""));
        assertNull(AccountRoutes.healthToken(phone));
    }

    @Test
    public void loginPasswordIsChangedFromSettingsWithCodeToOwnPhone() throws Exception {
        String phone = "13900000204";
        // Seeds an old password so that the final check shows it was replaced.
        AccountRoutes.setPassword(phone, "old12345");
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        SetActivity set = settings(main);
        Steps.tap(set.findViewById(R.id.ll_set_password));
        RetPasswordActivity ret = Steps.follow(set, RetPasswordActivity.class);
        // Same double wait as in passphraseScreen: the fragment and the success toast together
        // show the code exists before smsCode reads it.
        AppRunner.waitFor(() -> Steps.shown(ret) instanceof VerifyCodeFragment
                && "验证码发送成功".equals(Steps.lastToast()), 10000);
        ((VerifyCodeFragment) Steps.shown(ret)).inputVerifyCodeEt.setCode(StubServer.smsCode(phone));
        shadowOf(Looper.getMainLooper()).idle();
        SetPwdFragment setPwd = (SetPwdFragment) Steps.shown(ret);
        setPwd.pwdEt.setText("new12345");
        Steps.tap(setPwd.confirmTv);
        AppRunner.waitFor(ret::isFinishing, 10000);
        assertTrue(AccountRoutes.passwordIs(phone, "new12345"));
        // After the change, the next started activity is MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(ret).getNextStartedActivity().getComponent().getClassName());
    }
}
