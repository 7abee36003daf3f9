/*
 * Drives the home tab in Robolectric against a stub server that is started once per class. Each
 * test taps an entrance or card by its label and checks which screen or intent follows and which
 * extras it carries. Every test opens home for its own mobile number, and the stubs are reset
 * after each test. SpUtils defaults written before or after opening home put the app into a
 * logged-out state or a passphrase state. The openRoom helper returns a laid-out room, so one
 * room's card can lead into the next room.
 */
package com.caldanor.nmg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.AppointmentRegisterActivity;
import com.caldanor.nmg.ui.activity.CheckPasswordActivity;
import com.caldanor.nmg.ui.activity.CloudModelActivity;
import com.caldanor.nmg.ui.activity.CommonListActivity;
import com.caldanor.nmg.ui.activity.ConsultRegisterActivity;
import com.caldanor.nmg.ui.activity.ConsultRoomActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.activity.KeySpecialitiesActivity;
import com.caldanor.nmg.ui.activity.SetPasswordActivity;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.ui.fragment.ConsultRegisterFragment;
import com.caldanor.nmg.view.PasswordEditText;
import com.caldanor.stub.AccountRoutes;
import com.caldanor.stub.HomeRoutes;
import com.caldanor.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Entrances of the home tab: the screens they open, the login gate, the health-file passphrase, and
 * the service rooms whose cards open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class EntrancesTest {

    @BeforeClass
    public static void server() {
        // Started only once for the whole class; between tests only the stub data is reset.
        AppRunner.startServer();
    }

    @After
    public void clear() {
        // Both stubs are reset after every test, so each test has to seed its own users, codes and
        // routes.
        StubServer.reset();
        HomeRoutes.reset();
    }

    @Test
    public void registerEntranceOpensTheHospitalChoice() throws Exception {
        // Each test uses a different mobile number, so stub users never carry over from one test
        // into another.
        MainActivity main = HomeFlow.openHome("13800500001");
        HomeFlow.tapHome(main, "预约挂号");
        AppointmentRegisterActivity register = HomeFlow.next(main, AppointmentRegisterActivity.class);
        assertEquals("点击剩余号源可进行预约挂号",
                ((TextView) register.findViewById(R.id.tv_appointment_tip)).getText().toString());
        // type 2 for the region the home tab selected; no hospitals are listed yet
        assertEquals(2, register.getIntent().getIntExtra("type", 0));
        // The same city code is expected on the cloud-consult intents below, because both come
        // from the region the home tab selected.
        assertEquals("150400", register.getIntent().getStringExtra("cityCode"));
        RecyclerView list = register.findViewById(R.id.rvList);
        // A RecyclerView binds no rows until it has a layout pass, so the list is laid out before
        // counting; its one item is the empty-data row checked next.
        HomeFlow.layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(list.findViewById(R.id.tv_no_data) != null);
    }

    @Test
    public void entranceNeedingLoginSendsAGuestToLogin() throws Exception {
        MainActivity main = HomeFlow.openHome("13800500002");
        // the session has ended: logged out on this phone
        SpUtils.putDefault("isrealogin", false);
        HomeFlow.tapHome(main, "疫情防控");
        HomeFlow.next(main, FacePhoneLoginActivity.class);
        // Reaching the login screen must not issue a code for this mobile, so the guest is stopped
        // before any request is made for them.
        assertTrue(HomeRoutes.issuedCode("13800500002", 1) == null);
    }

    @Test
    public void keySpecialitiesListTheCategoriesOfTheBundledData() throws Exception {
        MainActivity main = HomeFlow.openHome("13800500003");
        HomeFlow.tapHome(main, "重点专科");
        KeySpecialitiesActivity screen = HomeFlow.next(main, KeySpecialitiesActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_hospital);
        HomeFlow.layOut(list);
        List<String> texts = AppRunner.texts(list);
        // containsAll is used because only the first rows are bound after layout; the message
        // argument prints every text shown if the check fails.
        assertTrue(texts.toString(), texts.containsAll(List.of("心血管内科 (共2家)", "中心医院", "昭乌达路8号", "0476-5550102", "眼科 (共1家)")));
        // The last category is bound only after scrolling to the final adapter position and laying
        // out again.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        HomeFlow.layOut(list);
        assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).contains("神经外科 (共1家)"));
    }

    @Test
    public void cityServicesOpenTheCodePageTheCardAppAndTheHotline() throws Exception {
        StubServer.User user = StubServer.user("13800500004");
        user.realAuth = true;
        MainActivity main = HomeFlow.openHome(user.mobile);
        // Polls for up to 10 s until home has stored the real-name status given to the user above
        // as "TRUE", before any entrance is tapped.
        AppRunner.waitFor(() -> "TRUE".equals(SpUtils.getDefault("authStatus", "")), 10000);

        HomeFlow.tapHome(main, "健康码申领");
        Intent code = HomeFlow.nextIntent(main, WebBrowserActivity.class);
        // Only the route part of the URL is checked; the query after "?" is not compared.
        assertTrue(code.getStringExtra("url"), code.getStringExtra("url").contains("#/code/healthCode?"));

        // the card app is not installed here: its download page opens in a browser
        HomeFlow.tapHome(main, "电子社保卡");
        // Read straight from the shadow rather than through HomeFlow, because this intent carries
        // a URL to view and names no activity class of the app.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://app.download.example/h5.html", download.getDataString());

        HomeFlow.tapHome(main, "联系客服");
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BottomSelectDialogFragment");
        // The hotline row sits in a bottom sheet found by its fragment tag; tapping it must start
        // ACTION_DIAL, which only fills in the dialer.
        HomeFlow.tap(sheet.requireView(), "客服电话：400-555-0100");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());
    }

    @Test
    public void passphraseEntranceAsksForThePassphraseThenOpensItsPage() throws Exception {
        // the passphrase was set earlier on this phone
        StubServer.user("13800500005").healthPwd = "246813";
        // The stored flag and the stub's passphrase must agree, otherwise the entrance would take
        // the path of the test that follows.
        SpUtils.putDefault("isHealthPwd", true);
        MainActivity main = HomeFlow.openHome("13800500005");
        HomeFlow.tapHome(main, "出生证明");
        CheckPasswordActivity check = HomeFlow.next(main, CheckPasswordActivity.class);
        ((PasswordEditText) check.findViewById(R.id.passwordEdt)).setText("246813");
        // Waiting until the check screen is finishing shows that the six digits were accepted.
        AppRunner.waitFor(check::isFinishing, 10000);

        // The web page is started from the check screen, not from main.
        Intent page = HomeFlow.nextIntent(check, WebBrowserActivity.class);
        assertEquals("出生证明", page.getStringExtra("title"));
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("https://www.records-portal.example/ihealth-emr/#/birthCertificate?from=ihealth&relationId="));
        // The URL must end with the health token the stub issued for this mobile.
        assertTrue(url, url.endsWith("&authCode=" + AccountRoutes.healthToken("13800500005")));
    }

    @Test
    public void passphraseEntranceWithoutAPassphraseOffersToSetOne() throws Exception {
        SpUtils.putDefault("isHealthPwd", false);
        MainActivity main = HomeFlow.openHome("13800500006");
        HomeFlow.tapHome(main, "出生证明");
        DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment");
        assertEquals("设置安全口令？", ((TextView) ask.requireView().findViewById(R.id.dialog_title)).getText().toString());
        // Nothing opens until the user answers the dialog.
        assertFalse(HomeFlow.started(main, WebBrowserActivity.class));
        HomeFlow.tap(ask.requireView(), "确定");
        HomeFlow.next(main, SetPasswordActivity.class);
    }

    /** Taps an entrance or card that opens a room, and lays out the room's cards. */
    private static ConsultRoomActivity openRoom(Activity from, String title) throws Exception {
        // Cards are found by their text under the root view, so the caller must already have laid
        // out the list that holds this card.
        HomeFlow.tap(HomeFlow.root(from), title);
        ConsultRoomActivity room = HomeFlow.next(from, ConsultRoomActivity.class);
        // The room's own list is laid out here so that its cards can be tapped right away.
        HomeFlow.layOut(room.findViewById(R.id.rvList));
        return room;
    }

    @Test
    public void prescriptionRoomOpensRegistrationAndTheCloudClinicRoom() throws Exception {
        MainActivity main = HomeFlow.openHome("13800500007");
        // Home's list is laid out first so that the 处方服务记录 card exists as a view that can be
        // tapped.
        HomeFlow.layOut(main.findViewById(R.id.rvList));
        ConsultRoomActivity records = openRoom(main, "处方服务记录");
        // An exact list: the room holds only these two cards, in this order.
        assertEquals(List.of("云诊室挂号", "云诊室"), AppRunner.texts(records.rvList));

        HomeFlow.tap(HomeFlow.root(records), "云诊室挂号");
        ConsultRegisterActivity register = HomeFlow.next(records, ConsultRegisterActivity.class);
        // The registration pager must have five pages.
        assertEquals(5, register.mViewPager.getAdapter().getCount());

        ConsultRoomActivity clinic = openRoom(records, "云诊室");
        // Map.of has no fixed iteration order, so each card is checked on its own, and each tap
        // opens a new CloudModelActivity from the clinic room.
        Map<String, String> types = Map.of("初诊咨询", "first", "发热专线", "fever", "慢病用药", "slow",
                "出院复诊", "leaveHospital", "门诊复诊", "outpatient");
        for (Map.Entry<String, String> card : types.entrySet()) {
            HomeFlow.tap(HomeFlow.root(clinic), card.getKey());
            CloudModelActivity consult = HomeFlow.next(clinic, CloudModelActivity.class);
            assertEquals(card.getValue(), consult.getIntent().getStringExtra("type"));
            assertEquals("150400", consult.getIntent().getStringExtra("cityCode"));
            // Every consult type hosts the registration fragment in its container.
            assertTrue(consult.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ConsultRegisterFragment);
        }

        HomeFlow.tap(HomeFlow.root(clinic), "医生入口");
        DialogFragment sheet = (DialogFragment) clinic.getSupportFragmentManager().findFragmentByTag("BottomSelectDialogFragment");
        HomeFlow.tap(sheet.requireView(), "注册登记");
        // The doctor's registration option only shows this toast and opens nothing.
        assertEquals("即将开放，敬请期待！", HomeFlow.lastToast());
    }

    @Test
    public void cloudRegistrationTabsLoadTheCityItWasOpenedFor() throws Exception {
        // Built directly with a city code that differs from home's 150400, so the tabs can only
        // have taken the value from this intent.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConsultRegisterActivity.class).putExtra("cityCode", "150100");
        ConsultRegisterActivity register = Robolectric.buildActivity(ConsultRegisterActivity.class, open).setup().get();
        List<Fragment> tabs = register.getSupportFragmentManager().getFragments();
        // Without this check the loop below would pass even if no tab were a registration
        // fragment.
        assertTrue(tabs.stream().anyMatch(tab -> tab instanceof ConsultRegisterFragment));
        for (Fragment tab : tabs) {
            if (tab instanceof ConsultRegisterFragment) {
                assertEquals("150100", tab.getArguments().getString("cityCode"));
            }
        }
    }

    @Test
    public void resultsRoomOpensTheServiceLists() throws Exception {
        MainActivity main = HomeFlow.openHome("13800500008");
        HomeFlow.layOut(main.findViewById(R.id.rvList));
        // The results room is reached from the card on home's list, which is laid out above.
        ConsultRoomActivity results = openRoom(main, "检验结果");
        for (String card : List.of("就医服务", "计划免疫")) {
            HomeFlow.tap(HomeFlow.root(results), card);
            CommonListActivity list = HomeFlow.next(results, CommonListActivity.class);
            // The title extra must be the card's text unchanged.
            assertEquals(card, list.getIntent().getStringExtra("title"));
            // the list's header of its kind, and no rows yet
            assertEquals(1, list.header.getChildCount());
            HomeFlow.layOut(list.rvList);
            // The rows are empty, so only the empty-data view is bound after layout.
            assertTrue(list.rvList.findViewById(R.id.tv_no_data) != null);
        }
    }
}
