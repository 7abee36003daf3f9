/*
 * Walks the logged-in user centre through the profile, feedback and about pages against a
 * StubServer started once for the class. The class never resets StubServer, so each test logs in
 * with its own phone number to keep its user apart from the others. Every change is checked twice:
 * on the screen that shows it and in what StubServer recorded for that number.
 */
package com.caldanor.nmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.AboutActivity;
import com.caldanor.nmg.ui.activity.FeedBackActivity;
import com.caldanor.nmg.ui.activity.MyInfoActivity;
import com.caldanor.nmg.ui.activity.SetActivity;
import com.caldanor.nmg.ui.fragment.ChangeNickNameFragment;
import com.caldanor.stub.AccountRoutes;
import com.caldanor.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    /**
     * Steps.follow returns the MyInfoActivity that the header tap started, so the caller can read
     * and edit its fields.
     */
    private static MyInfoActivity myInfo(MainActivity main) throws InterruptedException {
        // logged in, the head of the user centre opens the profile
        Steps.tap(main.findViewById(R.id.ll_login));
        return Steps.follow(main, MyInfoActivity.class);
    }

    @Test
    public void nicknameChangeIsSavedAndShownInUserCentre() throws Exception {
        String phone = "13900000301";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        MyInfoActivity info = myInfo(main);
        // A new StubServer user's nickname is "用户" plus the last four digits of the number:
        // 13900000301 gives 用户0301.
        assertEquals("用户0301", ((TextView) info.findViewById(R.id.tv_nick_name)).getText().toString());
        Steps.tap(info.findViewById(R.id.ll_nick_name));
        ChangeNickNameFragment change = (ChangeNickNameFragment) Steps.shown(info);
        ((EditText) change.getView().findViewById(R.id.et_nick_name)).setText("青城小王");
        Steps.tap(change.getView().findViewById(R.id.base_right));
        // The save goes through the server, so the label changes asynchronously; waits up to 10 s
        // before checking StubServer and the user centre.
        AppRunner.waitFor(() -> "青城小王".equals(((TextView) info.findViewById(R.id.tv_nick_name)).getText().toString()), 10000);
        assertEquals("青城小王", StubServer.user(phone).nickName);
        // The user centre's name label shows the new nickname too, not only the profile page.
        assertEquals("青城小王", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void emptyNicknameIsNotSent() throws Exception {
        String phone = "13900000302";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        MyInfoActivity info = myInfo(main);
        Steps.tap(info.findViewById(R.id.ll_nick_name));
        ChangeNickNameFragment change = (ChangeNickNameFragment) Steps.shown(info);
        ((EditText) change.getView().findViewById(R.id.et_nick_name)).setText("  ");
        Steps.tap(change.getView().findViewById(R.id.base_right));
        assertEquals("昵称不能为空", Steps.lastToast());
        assertEquals("用户0302", StubServer.user(phone).nickName);
        assertTrue(Steps.shown(info) instanceof ChangeNickNameFragment);
    }

    @Test
    public void genderChangeStaysWhenTheProfileIsShownAgain() throws Exception {
        String phone = "13900000305";
        // Starting from FEMALE makes the choice of 男 show up in StubServer as a change to MALE.
        StubServer.user(phone).gender = "FEMALE";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        Steps.tap(main.findViewById(R.id.ll_login));
        // The controller is kept so the same page can later be taken through a stop and restart.
        ActivityController<MyInfoActivity> controller = AppRunner.follow(main, MyInfoActivity.class, Duration.ZERO);
        TextView gender = controller.get().findViewById(R.id.tv_gender);
        Steps.tap(controller.get().findViewById(R.id.ll_gender));
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select)); // 男
        AppRunner.waitFor(() -> "男".equals(gender.getText().toString()), 10000);
        assertEquals("MALE", StubServer.user(phone).gender);
        // Stopping and restarting the same instance checks that coming back to the page keeps the
        // new gender label.
        controller.pause().stop().restart().start().resume();
        assertEquals("男", gender.getText().toString());
    }

    @Test
    public void feedbackIsSentAndListedInHistory() throws Exception {
        String phone = "13900000303";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        Steps.tap(main.findViewById(R.id.rl_feed_back));
        FeedBackActivity feedback = Steps.follow(main, FeedBackActivity.class);
        // no type chosen: refused before anything is sent
        ((EditText) feedback.findViewById(R.id.et_feed_back_content)).setText("预约挂号页面加载太慢");
        Steps.tap(feedback.findViewById(R.id.tv_submit));
        assertEquals("请选择反馈类型", Steps.lastToast());
        // An empty list in AccountRoutes shows the refusal came before any request.
        assertTrue(AccountRoutes.feedback(phone).isEmpty());

        CheckBox type = feedback.findViewById(R.id.cb_type_experience);
        type.setChecked(true);
        ((EditText) feedback.findViewById(R.id.et_feed_back_phone)).setText(phone);
        Steps.tap(feedback.findViewById(R.id.tv_submit));
        // The page finishes itself once the feedback is sent; waiting for that makes sure the
        // record is in AccountRoutes before it is read.
        AppRunner.waitFor(feedback::isFinishing, 10000);
        List<Map<String, Object>> sent = AccountRoutes.feedback(phone);
        assertEquals(1, sent.size());
        assertEquals("预约挂号页面加载太慢", sent.get(0).get("content"));
        // The type is sent as a one-element list holding the checked box's label.
        assertEquals(java.util.Collections.singletonList(type.getText().toString()), sent.get(0).get("feedBackType"));

        Steps.tap(main.findViewById(R.id.rl_feed_back));
        FeedBackActivity again = Steps.follow(main, FeedBackActivity.class);
        // The right title opens the history, whose list must hold exactly the one feedback sent
        // above.
        Steps.tap(again.findViewById(R.id.tv_right_title));
        RecyclerView history = again.findViewById(R.id.rv_feed_back_list);
        AppRunner.waitFor(() -> history.getAdapter().getItemCount() == 1, 10000);
        assertEquals(View.VISIBLE, history.getVisibility());
    }

    @Test
    public void aboutPageOffersANewerVersion() throws Exception {
        String phone = "13900000304";
        MainActivity main = Steps.userCentre();
        Steps.login(main, phone);
        Steps.tap(main.findViewById(R.id.rl_account_setting));
        SetActivity set = Steps.follow(main, SetActivity.class);
        Steps.tap(set.findViewById(R.id.ll_about_us));
        AboutActivity about = Steps.follow(set, AboutActivity.class);
        // With the server's default version record nothing newer is found, so the update button is
        // disabled and says the app is up to date.
        AppRunner.waitFor(() -> !about.findViewById(R.id.tv_version_update).isEnabled(), 5000);
        assertEquals("最新版本，无需更新", ((TextView) about.findViewById(R.id.tv_version_update)).getText().toString());

        // Version code 99999 is taken as newer, so a reopened about page enables the update button
        // and shows the hint.
        StubServer.setVersion("iHealth", 99999, "9.9.9", "https://download.example/ihealth-9.9.9.apk",
                "修复已知问题", false, "1.0.0");
        try {
            Steps.tap(set.findViewById(R.id.ll_about_us));
            AboutActivity newer = Steps.follow(set, AboutActivity.class);
            AppRunner.waitFor(() -> newer.findViewById(R.id.tv_version_update).isEnabled(), 10000);
            assertEquals("版本更新", ((TextView) newer.findViewById(R.id.tv_version_update)).getText().toString());
            assertEquals(View.VISIBLE, newer.findViewById(R.id.tv_version_update_hint).getVisibility());
        } finally {
            // Restored in finally so the version record goes back to code 0 even when an assertion
            // above fails, and later tests on the same server see no update.
            StubServer.setVersion("iHealth", 0, "0", "", "", false, "1.0.0");
        }
    }
}
