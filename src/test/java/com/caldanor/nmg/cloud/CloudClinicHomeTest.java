/*
 * Tests the cloud clinic entrance through the app's entrance launcher and the return-visit screen,
 * with a stub server answering network calls. The server starts once for the class, and each test
 * resets its stub state first. `loginAs` writes to preferences the token and flags the app reads
 * as a finished login, so tests skip the login screens. Activities are built by hand from the
 * intents that hosts record. Results are read from views, preferences, toasts and the stub's data.
 */
package com.caldanor.nmg.cloud;

import static com.caldanor.nmg.cloud.CloudScreens.await;
import static com.caldanor.nmg.cloud.CloudScreens.fragment;
import static com.caldanor.nmg.cloud.CloudScreens.settle;
import static com.caldanor.nmg.cloud.CloudScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.cloud.activity.CloudMainActivity;
import com.caldanor.nmg.cloud.activity.CloudOfficeAppointActivity;
import com.caldanor.nmg.cloud.fragment.IsVisitHospitalFragment;
import com.caldanor.nmg.ui.activity.ChangeFamilyActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.activity.IsReturnVisitActivity;
import com.caldanor.nmg.util.AppEntranceLauncher;
import com.caldanor.nmg.util.JsonUtils;
import com.caldanor.stub.CloudRoutes;
import com.caldanor.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Clinic home (the home entrance ONLINE_CLINIC) and the return-visit choice that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class CloudClinicHomeTest {

    /** The cloud clinic entrance as the bundled home data carries it. */
    private static final String ENTRANCE = "{\"tit\":\"云诊室\",\"img\":\"\",\"sco\":\"NATIVE\",\"lnk\":{\"typ\":\"NATIVE\","
            + "\"tit\":\"云诊室\",\"apc\":\"ONLINE_CLINIC\",\"nel\":true,\"nea\":true,\"sht\":true}}";

    @BeforeClass
    public static void server() {
        // The server outlives each test, so per-test state is cleared in `clean` rather than by
        // restarting it.
        AppRunner.startServer();
    }

    @Before
    public void clean() throws InterruptedException {
        StubServer.reset();
        // Stub users and clinic routes are cleared so that accounts, family members and inquiries
        // from an earlier test cannot answer this one.
        CloudRoutes.reset();
        // The chosen clinic patient is kept in preferences; clearing it lets the first test see
        // the pick it makes, not one left over.
        SpUtils.putDefault("cloudrid", "");
        Thread.sleep(600); // the entrance drops a click that comes within 500 ms of the previous one
    }

    /**
     * Marks the stub user as real-name checked, with a name and an ID number, so the patient list
     * can name them. It then logs in on the stub for a token and stores the token with the login
     * and auth flags. Returns that token.
     */
    private static String loginAs(String mobile, String name) {
        StubServer.User user = StubServer.user(mobile);
        user.realAuth = true;
        user.realName = name;
        user.idCard = "150102199001011234";
        String token = StubServer.login(mobile);
        SpUtils.putDefault("h_token", token);
        SpUtils.putDefault("isrealogin", true);
        SpUtils.putDefault("authStatus", "TRUE");
        return token;
    }

    @Test
    public void homeEntranceOpensClinicForChosenPatientAndAppointment() throws Exception {
        loginAs("13800000101", "李四");
        // `rid` is the stub's id for the added member; it is later expected in `cloudrid` once
        // that member is picked.
        String rid = StubServer.addFamilyMember("13800000101", "李小四", "150102201501011234", "CHILD", "1", "13800000102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get(); // the home screen, as host
        // Drops whatever the home screen started while being created, so the next intent read is
        // the one the entrance opens.
        shadowOf(main).clearNextStartedActivities();

        AppEntranceLauncher.openEntranceWithLoginCheck(main, JsonUtils.fromJson(ENTRANCE, AppEntranceBean.class), true);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudMainActivity.class.getName(), open.getComponent().getClassName());
        // `setup()` takes the clinic through create, start and resume with the entrance's intent,
        // as a launch would.
        CloudMainActivity clinic = Robolectric.buildActivity(CloudMainActivity.class, open).setup().get();

        // the account holder is the patient, named from the server's patient list
        TextView user = clinic.findViewById(R.id.tv_cloud_user);
        await(clinic, () -> user.getText().toString().contains("李四"));
        assertEquals("云诊室", ((TextView) clinic.findViewById(R.id.tv_left_title)).getText().toString());

        // the family member picked on the patient screen becomes the patient of the clinic
        Thread.sleep(600); // the patient screen, too, drops a tap within 500 ms of the entrance click
        tap(user);
        ChangeFamilyActivity patients = AppRunner.follow(clinic, ChangeFamilyActivity.class, Duration.ofMillis(100)).get();
        ListView list = patients.findViewById(R.id.list_view);
        // Waits for two rows: the account holder and the one added member. The asserts that follow
        // show that position 1 is the member.
        await(patients, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Picking a row returns to the clinic, so the clinic screen is settled before its patient
        // label is read.
        settle(clinic);
        assertEquals("就诊人:李小四", user.getText().toString());
        assertEquals(rid, SpUtils.getDefault("cloudrid", ""));

        // "预约挂号" opens the appointment flow, starting with the visited-before question
        tap(clinic.findViewById(R.id.iv_cloud_appoint));
        CloudOfficeAppointActivity appoint = AppRunner.follow(clinic, CloudOfficeAppointActivity.class, Duration.ofMillis(100)).get();
        settle(appoint);
        IsVisitHospitalFragment question = fragment(appoint, IsVisitHospitalFragment.class);
        assertEquals("云诊室视频诊室", ((TextView) question.getView().findViewById(R.id.tv_left_title)).getText().toString());
    }

    @Test
    public void entranceWithoutLoginOpensLoginInsteadOfClinic() throws Exception {
        // With the login flag false, the login check must send the user to the login screen.
        SpUtils.putDefault("isrealogin", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get(); // the home screen, as host
        shadowOf(main).clearNextStartedActivities();

        AppEntranceLauncher.openEntranceWithLoginCheck(main, JsonUtils.fromJson(ENTRANCE, AppEntranceBean.class), true);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FacePhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the login screen was started; the clinic must not also be queued.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void returnVisitLeadsToClinicAndNoVisitWithoutLinkIsReported() throws Exception {
        loginAs("13800000103", "赵六");
        // Built without an intent, so the screen has no link to open for the "no" choice used
        // below.
        IsReturnVisitActivity visit = Robolectric.buildActivity(IsReturnVisitActivity.class).setup().get();

        ((CompoundButton) visit.findViewById(R.id.rb_right)).setChecked(true);
        tap(visit.findViewById(R.id.next_btn));
        CloudMainActivity clinic = AppRunner.follow(visit, CloudMainActivity.class, Duration.ofMillis(100)).get();
        await(clinic, () -> ((TextView) clinic.findViewById(R.id.tv_cloud_user)).getText().toString().contains("赵六"));

        // "no return visit" needs the link the screen was opened with; without it nothing opens
        ((CompoundButton) visit.findViewById(R.id.rb_left)).setChecked(true);
        tap(visit.findViewById(R.id.next_btn));
        assertEquals("参数异常", CloudScreens.lastToast());
        // The failed choice starts nothing; only the toast reports it.
        assertNull(shadowOf(visit).getNextStartedActivity());
    }
}
