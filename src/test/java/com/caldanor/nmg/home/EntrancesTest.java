package com.caldanor.nmg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.CloudTestRunner;
import com.caldanor.nmg.ui.activity.AllAppEntranceActivity;
import com.caldanor.nmg.ui.activity.AppointmentRegisterActivity;
import com.caldanor.nmg.ui.activity.ConsultRoomActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.stub.HomeRoutes;
import com.caldanor.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Entrances: the home tab's routing (register, login gate) and the list of all entrances from the server. */
@RunWith(CloudTestRunner.class)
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
        HomeFlow.tap(HomeFlow.root(main), "预约挂号");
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
        HomeFlow.tap(HomeFlow.root(main), "疫情防控");
        HomeFlow.next(main, FacePhoneLoginActivity.class);
        assertTrue(HomeRoutes.issuedCode("13800500002", 1) == null);
    }

    @Test
    public void allEntrancesAreTheServersEnabledModules() throws Exception {
        SpUtils.putDefault("h_token", StubServer.login("13800500003"));
        StubServer.addHomeModule("0531", "常用服务", "CITY_APP", 2, true, 1, 4, items("预约挂号", "YYGH"));
        StubServer.addHomeModule("0531", "健康码", "CODE", 1, true, 1, 4, items("我的健康码", "WDJKM"));
        StubServer.addHomeModule("0531", "旧服务", "OTHER", 3, false, 1, 4, items("停用", "NONE"));

        AllAppEntranceActivity all = Robolectric.buildActivity(AllAppEntranceActivity.class).setup().get();
        RecyclerView rows = all.findViewById(R.id.all_app_entrance_recycler_view);
        AppRunner.waitFor(() -> rows.getAdapter().getItemCount() == 2, 10000);
        // main-function row first (lowest sequence), then a sub-function row
        assertEquals(2, rows.getAdapter().getItemViewType(0));
        assertEquals(3, rows.getAdapter().getItemViewType(1));
    }

    private static List<Map<String, Object>> items(String name, String appCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(Map.of("name", name, "appCode", appCode, "type", "NATIVE", "frontPath", "", "redirectPath", ""));
        return list;
    }
}
