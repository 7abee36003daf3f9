package com.caldanor.nmg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.AppointmentRegisterActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.stub.HomeRoutes;
import com.caldanor.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Entrances of the home tab: routing to the register screen, and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class EntrancesTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @After
    public void clear() {
        StubServer.reset();
        HomeRoutes.reset();
    }

    @Test
    public void registerEntranceOpensTheHospitalChoice() throws Exception {
        MainActivity main = HomeFlow.openHome("13800500001");
        HomeFlow.tapHome(main, "预约挂号");
        AppointmentRegisterActivity register = HomeFlow.next(main, AppointmentRegisterActivity.class);
        assertEquals("点击剩余号源可进行预约挂号",
                ((TextView) register.findViewById(R.id.tv_appointment_tip)).getText().toString());
        // type 2 for the region the home tab selected; no hospitals are listed yet
        assertEquals(2, register.getIntent().getIntExtra("type", 0));
        assertEquals("150400", register.getIntent().getStringExtra("cityCode"));
        RecyclerView list = register.findViewById(R.id.rvList);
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
        assertTrue(HomeRoutes.issuedCode("13800500002", 1) == null);
    }
}
