/*
 * Exercises the clinic's registration and prescription record screens against CloudRoutes. Before
 * each test the stubs are reset, "cloudrid" is cleared, and one hospital, department, doctor and a
 * slot for tomorrow from 08:30 to 09:00 are added. Each test then logs a user in by storing a
 * StubServer token under "h_token", adds registrations on that slot, and navigates from the clinic
 * home through the records page. Registration objects are read back directly to see what the app
 * sent.
 */
package com.caldanor.nmg.cloud;

import static com.caldanor.nmg.cloud.CloudScreens.await;
import static com.caldanor.nmg.cloud.CloudScreens.fragment;
import static com.caldanor.nmg.cloud.CloudScreens.row;
import static com.caldanor.nmg.cloud.CloudScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caldanor.core.util.FrameUtil;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.activity.CloudMainActivity;
import com.caldanor.nmg.cloud.activity.CloudOfficeAppointActivity;
import com.caldanor.nmg.cloud.activity.CloudRecipeListActivity;
import com.caldanor.nmg.cloud.activity.InterrogationRecordActivity;
import com.caldanor.nmg.cloud.fragment.AllergyHistoryFragment;
import com.caldanor.nmg.cloud.fragment.AppointmentDetailFragment;
import com.caldanor.nmg.cloud.fragment.CloudOfficeRegistrationRecordFragment;
import com.caldanor.nmg.cloud.fragment.PaymentDetailFragment;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.stub.CloudRoutes;
import com.caldanor.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/** Registration records: the list from the clinic's records page, a record's details, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordsTest {

    /**
     * Set by data() before each test; every registration uses it, so rows show its hospital,
     * department, doctor and times.
     */
    private CloudRoutes.Slot slot;

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @Before
    public void data() {
        StubServer.reset();
        CloudRoutes.reset();
        SpUtils.putDefault("cloudrid", "");
        CloudRoutes.Org org = CloudRoutes.addOrg("内蒙古人民医院", "1501");
        CloudRoutes.Doctor doctor = CloudRoutes.addDoctor(CloudRoutes.addDept(org, "皮肤科", null), "褚医生", 25);
        // FrameUtil.getDateAfter(1) puts the slot one day ahead; its 08:30 and 09:00 appear later
        // as "08:30-09:00" on the detail page.
        slot = CloudRoutes.addSlot(doctor, FrameUtil.getDateAfter(1), "1", "08:30", "09:00", 2);
    }

    private static void login(String mobile, String name) {
        StubServer.User user = StubServer.user(mobile);
        // The StubServer user is marked real-name verified, with a name and ID number, before its
        // token is issued.
        user.realAuth = true;
        user.realName = name;
        user.idCard = "150102199001011234";
        // The token goes straight into the app's default settings, so no login screen is involved.
        SpUtils.putDefault("h_token", StubServer.login(mobile));
    }

    /** Clinic home -> "问诊记录" -> "挂号记录": the record list. */
    private static CloudOfficeAppointActivity openRecords() {
        CloudMainActivity clinic = Robolectric.buildActivity(CloudMainActivity.class).setup().get();
        tap(clinic.findViewById(R.id.tv_pcenter_1));
        InterrogationRecordActivity records = AppRunner.follow(clinic, InterrogationRecordActivity.class, Duration.ofMillis(100)).get();
        tap(records.findViewById(R.id.iv_image1));
        return AppRunner.follow(records, CloudOfficeAppointActivity.class, Duration.ofMillis(100)).get();
    }

    private static RecyclerView recordRows(CloudOfficeAppointActivity appoint) throws InterruptedException {
        // Waits for the fragment first and then for a bound first row, since both arrive
        // asynchronously; without this, row(rows, 0) could find no view holder.
        await(appoint, () -> fragment(appoint, CloudOfficeRegistrationRecordFragment.class) != null);
        RecyclerView rv = fragment(appoint, CloudOfficeRegistrationRecordFragment.class).getView().findViewById(R.id.rv_list);
        await(appoint, () -> rv.getAdapter().getItemCount() >= 1 && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    @Test
    public void paidRecordShownInDetailAndCancelled() throws Exception {
        login("13800000401", "卫五");
        CloudRoutes.Registration reg = CloudRoutes.addRegistration("13800000401", slot, "1");
        // Paying moves the registration on, so the row shows 已预约 and a cancel action instead of
        // 去支付.
        CloudRoutes.pay(reg);

        CloudOfficeAppointActivity appoint = openRecords();
        RecyclerView rows = recordRows(appoint);
        List<String> record = AppRunner.texts(row(rows, 0));
        assertTrue(record.toString(), record.contains("内蒙古人民医院") && record.contains("皮肤科/褚医生")
                && record.contains("已预约") && record.contains("取消预约"));

        // the record's details from the server
        tap(row(rows, 0));
        await(appoint, () -> fragment(appoint, AppointmentDetailFragment.class) != null
                && "褚医生".equals(text(fragment(appoint, AppointmentDetailFragment.class).getView(), R.id.tv_doctor)));
        View detail = fragment(appoint, AppointmentDetailFragment.class).getView();
        assertEquals("已预约", text(detail, R.id.tv_status_name));
        assertEquals("08:30-09:00", text(detail, R.id.tv_time));
        assertEquals("取消预约", text(detail, R.id.tv_operation));

        // cancelling the paid booking: it goes to refund, on the details and in the list
        tap(detail.findViewById(R.id.tv_operation));
        // Cancelling the paid booking sets the registration's status to "18", and the details show
        // 退款中.
        await(appoint, () -> "退款中".equals(text(detail, R.id.tv_status_name)));
        assertEquals("18", reg.status);
        // the list under the details has its row replaced by the cancelled record
        await(appoint, () -> AppRunner.texts(row(rows, 0)).contains("联系客服"));
        assertTrue(AppRunner.texts(row(rows, 0)).contains("退款中"));
    }

    @Test
    public void payingBeforeTheIllnessReportLeadsToTheReport() throws Exception {
        login("13800000402", "蒋六");
        CloudRoutes.Registration reg = CloudRoutes.addRegistration("13800000402", slot, "1");

        CloudOfficeAppointActivity appoint = openRecords();
        RecyclerView rows = recordRows(appoint);
        // Unpaid, so the row's lower right status offers 去支付, which is tapped next.
        assertTrue(AppRunner.texts(row(rows, 0)).contains("去支付"));
        tap(row(rows, 0).findViewById(R.id.tv_right_bottom_status));

        // the server has no illness report for the booking: the report comes first, not the payment
        await(appoint, () -> fragment(appoint, AllergyHistoryFragment.class) != null);
        assertNull(fragment(appoint, PaymentDetailFragment.class));
        assertEquals("1", reg.status);
        assertNotNull(fragment(appoint, AllergyHistoryFragment.class).getArguments());
        assertEquals(reg.id, fragment(appoint, AllergyHistoryFragment.class).getArguments().getString("registerId"));
    }

    @Test
    public void prescriptionRecordsListedAndOpenedWithClientToken() throws Exception {
        login("13800000403", "沈七");
        CloudRoutes.Registration reg = CloudRoutes.addRegistration("13800000403", slot, "14");
        // Only this registration gets registerType "3"; the second one added below keeps its
        // default type and must not show in the prescription record list.
        reg.registerType = "3";
        CloudRoutes.addRegistration("13800000403", slot, "2"); // a plain booking, not a prescription

        // records page -> "续方记录": the online prescriptions
        CloudMainActivity clinic = Robolectric.buildActivity(CloudMainActivity.class).setup().get();
        tap(clinic.findViewById(R.id.tv_pcenter_1));
        InterrogationRecordActivity records = AppRunner.follow(clinic, InterrogationRecordActivity.class, Duration.ofMillis(100)).get();
        tap(records.findViewById(R.id.iv_image3));
        CloudRecipeListActivity recipes = AppRunner.follow(records, CloudRecipeListActivity.class, Duration.ofMillis(100)).get();
        RecyclerView recipeRows = recipes.findViewById(R.id.rv_recipe_list);
        // the list shows its empty view (one row) until the records arrive
        await(recipes, () -> recipeRows.findViewHolderForAdapterPosition(0) != null
                && AppRunner.texts(row(recipeRows, 0)).contains("预约医生：褚医生"));

        // records page -> "处方记录": the prescription consultation opens the prescription pages with a client token
        Thread.sleep(600);
        tap(records.findViewById(R.id.iv_prescription_record));
        CloudOfficeAppointActivity appoint = AppRunner.follow(records, CloudOfficeAppointActivity.class, Duration.ofMillis(100)).get();
        RecyclerView rows = recordRows(appoint);
        // A data size of 1 shows that only the registerType "3" record was listed.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size()); // the plain booking is not listed
        tap(row(rows, 0));
        // Tapping this record starts a web page instead of a fragment; peek waits without
        // consuming it, so getNextStartedActivity can take it next.
        await(appoint, () -> shadowOf(appoint).peekNextStartedActivity() != null);
        Intent page = shadowOf(appoint).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The URL must start with the prescription page base and end with the registration id.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("https://prescription.example/patient/#/home/")
                && page.getStringExtra("url").endsWith("/" + reg.id));
    }

    /**
     * Reads the text of the TextView with this id under root; a view of another type throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
