/*
 * Drives the account flows of settings against the stub server: cancelling the account with an SMS
 * code, refusing a wrong code, removing the wechat binding and changing the phone number, plus the
 * confirm dialog after screen recreation and an invalid new number. Each flow logs in a fresh
 * phone number through the user centre and walks the screens with the Steps helpers. It then
 * checks the server state through AccountRoutes and StubServer and the local state in shared
 * preferences. The server is started once and is not reset in this class, so every test uses a
 * phone number of its own.
 */
package com.caldanor.nmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.BindPhoneActivity;
import com.caldanor.nmg.ui.activity.CancellationAccountActivity;
import com.caldanor.nmg.ui.activity.SetActivity;
import com.caldanor.nmg.ui.activity.UnBindWechatActivity;
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment;
import com.caldanor.nmg.ui.fragment.CancellationAccountSuccessFragment;
import com.caldanor.nmg.ui.fragment.GetCodeFragment;
import com.caldanor.nmg.ui.fragment.VerifyCodeFragment;
import com.caldanor.stub.AccountRoutes;
import com.caldanor.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    /**
     * Taps the account row of the main screen and returns the settings screen that the tap starts.
     */
    private static SetActivity settings(MainActivity main) throws InterruptedException {
        Steps.tap(main.findViewById(R.id.rl_account_setting));
        return Steps.follow(main, SetActivity.class);
    }

    /** Settings -> cancel account -> confirm; returns the screen with the code step shown. */
    private static CancellationAccountActivity cancellation(SetActivity set, String phone) throws Exception {
        Steps.tap(set.findViewById(R.id.ll_cancellation_account));
        CancellationAccountActivity cancel = Steps.follow(set, CancellationAccountActivity.class);
        // The cancel screen shows the logged-in account's phone number in full.
        assertEquals(phone, ((TextView) cancel.findViewById(R.id.tv_account)).getText().toString());
        Steps.tap(cancel.findViewById(R.id.tv_confirm));
        // The confirm tap shows a dialog; its right button goes on to send the code.
        DialogFragment confirm = (DialogFragment) Steps.shown(cancel);
        Steps.tap(confirm.getView().findViewById(R.id.dialog_right_btn));
        // the code goes to the account's own phone
        AppRunner.waitFor(() -> Steps.shown(cancel) instanceof VerifyCodeFragment
                && "验证码发送成功".equals(Steps.lastToast()), 10000);
        return cancel;
    }

    @Test
    public void accountIsCancelledWithCodeSentToItsPhone() throws Exception {
        String phone = "13900000701";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        // The token is read before cancelling, so the test can check afterwards that the server
        // dropped this very session.
        String token = (String) SpUtils.getDefault("h_token", "");
        CancellationAccountActivity cancel = cancellation(settings(main), phone);
        ((VerifyCodeFragment) Steps.shown(cancel)).inputVerifyCodeEt.setCode(StubServer.smsCode(phone));
        AppRunner.waitFor(() -> Steps.shown(cancel) instanceof CancellationAccountSuccessFragment, 10000);
        // Cancelling removes the session and the user on the server, clears the logged-in flag and
        // sets the user centre name back to its logged-out text.
        assertNull(AccountRoutes.sessionUser(token));
        assertFalse(AccountRoutes.userExists(phone));
        assertFalse((Boolean) SpUtils.getDefault("isrealogin", false));
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void cancelConfirmShownWhenTheScreenIsRecreatedDoesNotStayWithoutItsAction() throws Exception {
        // The screen is built on its own, with no login, since only the confirm dialog matters
        // here.
        ActivityController<CancellationAccountActivity> screen = Robolectric.buildActivity(CancellationAccountActivity.class).setup();
        Steps.tap(screen.get().findViewById(R.id.tv_confirm));
        assertTrue(Steps.shown(screen.get()) instanceof CommonDialogFragment);
        // Recreating builds a new instance of the screen; the new one is expected to hold no
        // confirm dialog, since a restored one would lack its button action.
        CancellationAccountActivity recreated = screen.recreate().get();
        // Lets pending main-thread work run before the check.
        Steps.pause();
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment"));
    }

    @Test
    public void wrongCodeDoesNotCancelTheAccount() throws Exception {
        String phone = "13900000702";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        CancellationAccountActivity cancel = cancellation(settings(main), phone);
        String code = StubServer.smsCode(phone);
        ((VerifyCodeFragment) Steps.shown(cancel)).inputVerifyCodeEt.setCode(code.equals("000000") ? "111111" : "000000");
        AppRunner.waitFor(() -> "短信验证码错误,请重试".equals(Steps.lastToast()), 10000);
        // After a wrong code the user, the session and the logged-in flag all stay.
        assertTrue(AccountRoutes.userExists(phone));
        assertNotNull(AccountRoutes.sessionUser((String) SpUtils.getDefault("h_token", "")));
        assertTrue((Boolean) SpUtils.getDefault("isrealogin", false));
    }

    @Test
    public void wechatIsUnboundFromSettings() throws Exception {
        String phone = "13900000703";
        // The binding is made on the server before login, so settings read it as bound.
        AccountRoutes.bindWechat(phone, "青城小刘");
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        SetActivity set = settings(main);
        assertEquals("已绑定", ((TextView) set.findViewById(R.id.tv_wechat_state)).getText().toString());
        Steps.tap(set.findViewById(R.id.ll_bind_wx));
        UnBindWechatActivity unbind = Steps.follow(set, UnBindWechatActivity.class);
        TextView info = unbind.findViewById(R.id.tv_unbind_info);
        // The unbind screen loads the binding's nickname from the server before the action is
        // offered.
        AppRunner.waitFor(() -> info.getText().toString().contains("青城小刘"), 10000);
        Steps.tap(unbind.findViewById(R.id.tv_unbind_wechat));
        AppRunner.waitFor(unbind::isFinishing, 10000);
        // Both the server user and the local userifwechat flag must show no binding; the default
        // read here is true, so a missing key would fail the check.
        assertFalse(StubServer.user(phone).ifWechat);
        assertFalse((Boolean) SpUtils.getDefault("userifwechat", true));
    }

    /** The phone binding screen, opened as the settings code would open it (its row is not clickable). */
    private static BindPhoneActivity bindPhone(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class);
        intent.putExtra("phone", phone);
        // setup() runs create, start and resume, so the views exist when the screen is returned.
        return Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    }

    @Test
    public void phoneNumberIsChangedWithCodeSentToTheNewNumber() throws Exception {
        String phone = "13900000704";
        String newPhone = "13900000794";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        // The server id is kept to prove that the change moves the same user to the new number
        // rather than creating a new user.
        String id = StubServer.user(phone).id;
        BindPhoneActivity bind = bindPhone(phone);
        Steps.tap(bind.findViewById(R.id.tv_change_phone));
        GetCodeFragment getCode = (GetCodeFragment) Steps.shown(bind);
        ((EditText) getCode.getView().findViewById(R.id.et_phone)).setText(newPhone);
        Steps.tap(getCode.getView().findViewById(R.id.tv_get_code));
        AppRunner.waitFor(() -> Steps.shown(bind) instanceof VerifyCodeFragment, 10000);
        ((VerifyCodeFragment) Steps.shown(bind)).inputVerifyCodeEt.setCode(StubServer.smsCode(newPhone));
        AppRunner.waitFor(bind::isFinishing, 10000);
        assertEquals(id, StubServer.user(newPhone).id);
        assertFalse(AccountRoutes.userExists(phone));
        // The main screen masks the middle four digits of the new number.
        assertEquals("139****0794", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void invalidNewPhoneNumberGetsNoCode() throws Exception {
        String phone = "13900000705";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        BindPhoneActivity bind = bindPhone(phone);
        Steps.tap(bind.findViewById(R.id.tv_change_phone));
        GetCodeFragment getCode = (GetCodeFragment) Steps.shown(bind);
        ((EditText) getCode.getView().findViewById(R.id.et_phone)).setText("12345678901");
        Steps.tap(getCode.getView().findViewById(R.id.tv_get_code));
        TextView error = getCode.getView().findViewById(R.id.tv_phone_error_msg);
        assertEquals(android.view.View.VISIBLE, error.getVisibility());
        assertEquals("请输入正确的手机号", error.getText().toString());
        assertNull(StubServer.smsCode("12345678901"));
        assertTrue(Steps.shown(bind) instanceof GetCodeFragment);
    }
}
