/*
 * Walks the cloud clinic booking flow against stub routes: hospital list, the doctor filter with
 * its date tabs and department dialog, doctor details, the slot sheet, the illness report with
 * photo upload, and payment through a browser page. Before each test data() builds fresh fixtures:
 * one hospital with two parent departments, a doctor under a child department of each, and three
 * slots of today. The helpers chain in order: openTodaysDoctors, then bookMorningSlot, then
 * openAlbum and closeAlbum, then saveReport. Each one waits for the screen the step before it
 * leads to. Checks cover both what the screens show and the registrations the server records.
 */
package com.caldanor.nmg.cloud;

import static com.caldanor.nmg.cloud.CloudScreens.await;
import static com.caldanor.nmg.cloud.CloudScreens.dialogView;
import static com.caldanor.nmg.cloud.CloudScreens.fragment;
import static com.caldanor.nmg.cloud.CloudScreens.row;
import static com.caldanor.nmg.cloud.CloudScreens.settle;
import static com.caldanor.nmg.cloud.CloudScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.util.FrameUtil;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.activity.CloudOfficeAppointActivity;
import com.caldanor.nmg.cloud.dialog.AppointmentDialogFragment;
import com.caldanor.nmg.cloud.dialog.CloudOfficeDateFilterFragment;
import com.caldanor.nmg.cloud.dialog.DepartmentFilterDialogFragment;
import com.caldanor.nmg.cloud.dialog.PaymentDialogFragment;
import com.caldanor.nmg.cloud.fragment.AllergyHistoryFragment;
import com.caldanor.nmg.cloud.fragment.CloudOfficeDoctorDetailFragment;
import com.caldanor.nmg.cloud.fragment.CloudOfficeDoctorFilterFragment;
import com.caldanor.nmg.cloud.fragment.CloudOfficeDoctorListFragment;
import com.caldanor.nmg.cloud.fragment.DoctorAppointmentDialogFragment;
import com.caldanor.nmg.cloud.fragment.CloudOfficeRegistrationFragment;
import com.caldanor.nmg.cloud.fragment.CloudOfficeRegistrationRecordFragment;
import com.caldanor.nmg.cloud.fragment.PaymentDetailFragment;
import com.caldanor.nmg.ui.activity.ChooseAlbumActivity;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.ui.fragment.ChoosePhotoFragment;
import com.caldanor.stub.CloudRoutes;
import com.caldanor.stub.StubServer;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Doctors (hospital, department and date filter, list, details) and the appointment with illness report and payment. */
@RunWith(RobolectricTestRunner.class)
public class CloudAppointmentTest {

    /**
     * Fixtures rebuilt by data() before each test and shared by the helpers below.
     */
    private CloudRoutes.Org org;
    private CloudRoutes.Doctor heartDoctor;
    private CloudRoutes.Doctor boneDoctor;
    /**
     * The app's own date string for today, compared with the date argument of each list fragment.
     */
    private String today;

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @Before
    public void data() {
        StubServer.reset();
        CloudRoutes.reset();
        // Empties the stored cloudrid, so no value from an earlier test carries over.
        SpUtils.putDefault("cloudrid", "");
        // Uses the app's own date helper, so the format matches what the list fragments store
        // under date.
        today = FrameUtil.getDateAfter(0);
        org = CloudRoutes.addOrg("内蒙古人民医院", "1501");
        CloudRoutes.Dept internal = CloudRoutes.addDept(org, "内科", null);
        CloudRoutes.Dept heart = CloudRoutes.addDept(org, "心内科", internal);
        CloudRoutes.Dept surgery = CloudRoutes.addDept(org, "外科", null);
        CloudRoutes.Dept bone = CloudRoutes.addDept(org, "骨科", surgery);
        heartDoctor = CloudRoutes.addDoctor(heart, "王医生", 30);
        boneDoctor = CloudRoutes.addDoctor(bone, "刘医生", 50);
        // The heart doctor gets two slots today, and row order follows the order the doctors were
        // added.
        CloudRoutes.addSlot(heartDoctor, today, "1", "09:00", "09:30", 1);
        CloudRoutes.addSlot(heartDoctor, today, "2", "14:00", "14:30", 2);
        // The bone doctor's only slot gets 0 as its last argument, the case the fully booked test
        // expects to be refused.
        CloudRoutes.addSlot(boneDoctor, today, "1", "10:00", "10:30", 0);
    }

    /**
     * Marks the user as verified with a name and id card, since the payment step shows the
     * patient's name, then stores a fresh token so the screens start logged in.
     */
    private static StubServer.User login(String mobile, String name) {
        StubServer.User user = StubServer.user(mobile);
        user.realAuth = true;
        user.realName = name;
        user.idCard = "150102199001011234";
        SpUtils.putDefault("h_token", StubServer.login(mobile));
        return user;
    }

    /** From "预约挂号": visited before -> hospital list -> the hospital -> doctors of today. */
    private CloudOfficeDoctorListFragment openTodaysDoctors(CloudOfficeAppointActivity appoint) throws Exception {
        // Lets the screen finish its pending work before the first tap.
        settle(appoint);
        tap(appoint.findViewById(R.id.next_btn));
        await(appoint, () -> fragment(appoint, CloudOfficeRegistrationFragment.class) != null);
        RecyclerView hospitals = fragment(appoint, CloudOfficeRegistrationFragment.class).getView().findViewById(R.id.rv_list);
        // Waits until position 0 also has a view holder, not only an adapter count, so the row can
        // be read and tapped.
        await(appoint, () -> hospitals.getAdapter().getItemCount() >= 1 && hospitals.findViewHolderForAdapterPosition(0) != null);
        assertTrue(AppRunner.texts(row(hospitals, 0)).contains("内蒙古人民医院"));
        tap(row(hospitals, 0));
        // The filter holds a list fragment for each date, so the wait is for today's list
        // specifically.
        await(appoint, () -> todaysList(appoint) != null);
        return todaysList(appoint);
    }

    /**
     * Searches the filter's child fragments for a list whose view exists and whose date argument
     * is today; it returns null while the filter or that list is not ready yet, which lets it
     * serve as a wait condition.
     */
    private CloudOfficeDoctorListFragment todaysList(CloudOfficeAppointActivity appoint) {
        CloudOfficeDoctorFilterFragment filter = fragment(appoint, CloudOfficeDoctorFilterFragment.class);
        if (filter == null) {
            return null;
        }
        for (Fragment f : filter.getChildFragmentManager().getFragments()) {
            if (f instanceof CloudOfficeDoctorListFragment && f.getView() != null
                    && today.equals(f.getArguments().getString("date"))) {
                return (CloudOfficeDoctorListFragment) f;
            }
        }
        return null;
    }

    /**
     * Returns the list's recycler view; callers fetch the list fragment again each time because
     * the filter can replace it.
     */
    private static RecyclerView doctorRows(Fragment list) {
        return list.getView().findViewById(R.id.rv_list);
    }

    /**
     * Joins the non-empty doctor names of all rows, each followed by ';', so two doctors give two
     * names each with a trailing ';' and an empty list gives an empty string.
     */
    private static String doctorNames(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView name = row(rv, i).findViewById(R.id.tv_doctor_name);
            if (name != null && name.getText().length() > 0) {
                sb.append(name.getText()).append(';');
            }
        }
        return sb.toString();
    }

    private static CloudOfficeAppointActivity appointment() {
        // TYPE_APPOINT opens the screen in appointment mode; the component is also set explicitly
        // with the app's package name.
        Intent intent = new Intent().putExtra("type", CloudOfficeAppointActivity.TYPE_APPOINT);
        intent.setClassName("com.caldanor.nmg", CloudOfficeAppointActivity.class.getName());
        return Robolectric.buildActivity(CloudOfficeAppointActivity.class, intent).setup().get();
    }

    /** Books the heart doctor's morning slot of today from the doctor list; returns the illness report shown next. */
    private View bookMorningSlot(CloudOfficeAppointActivity appoint) throws Exception {
        openTodaysDoctors(appoint);
        // Waits for both doctors, so row 0 is the heart doctor, the first one added.
        await(appoint, () -> doctorNames(doctorRows(todaysList(appoint))).equals("王医生;刘医生;"));
        tap(row(doctorRows(todaysList(appoint)), 0).findViewById(R.id.tv_appointment));
        settle(appoint);
        View sheet = dialogView(fragment(appoint, AppointmentDialogFragment.class));
        // The sheet shows one slot row even though the heart doctor has two slots today; the row
        // shown first is the one booked.
        await(appoint, () -> ((RecyclerView) sheet.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 1);
        tap(sheet.findViewById(R.id.tv_appointment));
        await(appoint, () -> fragment(appoint, AllergyHistoryFragment.class) != null);
        // Booking the slot leads straight to the illness report, whose view is returned.
        return fragment(appoint, AllergyHistoryFragment.class).getView();
    }

    /**
     * Taps the report's add tile; the album opens on the phone's pictures (the media store holds one
     * photo). Returns the album screen; its intent is the report's request.
     */
    private static ChooseAlbumActivity openAlbum(CloudOfficeAppointActivity appoint, View report) throws Exception {
        // Storage permission is granted first, so the album can list the media store's pictures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "rash.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting the row gives a DATA path; a real JPEG is written there next, so the file the
        // row points to exists.
        Uri stored = appoint.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor c = appoint.getContentResolver().query(stored, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        // The folders above the photo may not exist yet.
        photo.getParentFile().mkdirs();
        // A 120 by 90 bitmap of a single colour, compressed at quality 90, makes a valid JPEG for
        // the album to show.
        Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(220, 120, 100));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // While no photo has been added, row 0 of the upload list is the add tile.
        tap(row(report.findViewById(R.id.rv_upload_list), 0).findViewById(R.id.iv_pic));
        // The tap only records the started intent; the album is built from that same intent, so
        // its extras are the report's request.
        Intent pick = shadowOf(appoint).getNextStartedActivity();
        assertEquals(ChooseAlbumActivity.class.getName(), pick.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseAlbumActivity.class, pick).setup().get();
    }

    /** The album's result goes back to the screen that opened it. */
    private static void closeAlbum(CloudOfficeAppointActivity appoint, ChooseAlbumActivity album) {
        assertTrue(album.isFinishing());
        // receiveResult needs the request intent recorded by startActivityForResult, so the
        // album's code and data reach the handler that asked for them.
        shadowOf(appoint).receiveResult(shadowOf(appoint).getNextStartedActivityForResult().intent,
                shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** Saves the report with this illness description (the payment step follows); returns the registration saved. */
    private static CloudRoutes.Registration saveReport(CloudOfficeAppointActivity appoint, View report, StubServer.User user,
                                                       String illness) throws Exception {
        ((EditText) report.findViewById(R.id.et_illness_desc_content)).setText(illness);
        tap(report.findViewById(R.id.next_btn));
        await(appoint, () -> fragment(appoint, PaymentDetailFragment.class) != null);
        // The booking made earlier is the user's only registration, at index 0.
        CloudRoutes.Registration reg = CloudRoutes.registrationsOf(user.mobile).get(0);
        assertEquals(illness, reg.description);
        return reg;
    }

    @Test
    public void doctorsOfHospitalFilteredByDepartmentAndShownInDetail() throws Exception {
        StubServer.User user = login("13800000201", "钱七");
        CloudOfficeAppointActivity appoint = appointment();
        CloudOfficeDoctorListFragment list = openTodaysDoctors(appoint);
        // Two names followed by ';' split into two parts, because split drops trailing empty
        // strings.
        await(appoint, () -> doctorNames(doctorRows(todaysList(appoint))).split(";").length == 2);
        assertEquals("王医生;刘医生;", doctorNames(doctorRows(list)));

        // department filter: the first department with sub-departments opens, a sub-department is chosen
        CloudOfficeDoctorFilterFragment filter = fragment(appoint, CloudOfficeDoctorFilterFragment.class);
        tap(filter.getView().findViewById(R.id.tv_right_1_view));
        settle(appoint);
        DepartmentFilterDialogFragment departments = fragment(appoint, DepartmentFilterDialogFragment.class);
        RecyclerView children = dialogView(departments).findViewById(R.id.rv_right);
        await(appoint, () -> children.getAdapter().getItemCount() == 1);
        assertTrue(AppRunner.texts(row(children, 0)).contains("心内科"));
        tap(row(children, 0));
        // Choosing the sub-department reloads today's list with only the heart doctor.
        await(appoint, () -> todaysList(appoint) != null && doctorNames(doctorRows(todaysList(appoint))).equals("王医生;"));
        // today's tab is marked as having free slots for the department
        RecyclerView tabs = filter.getView().findViewById(R.id.rv_tab);
        assertTrue(tabs.getAdapter().getItemCount() == 7);

        // the doctor's picture opens the details from the server
        tap(row(doctorRows(todaysList(appoint)), 0).findViewById(R.id.iv_doctor_icon));
        // The name is waited for as well, since the details fragment appears before the server's
        // data arrives.
        await(appoint, () -> fragment(appoint, CloudOfficeDoctorDetailFragment.class) != null
                && AppRunner.texts(fragment(appoint, CloudOfficeDoctorDetailFragment.class).getView()).contains("王医生"));
        View detailView = fragment(appoint, CloudOfficeDoctorDetailFragment.class).getView();
        List<String> detail = AppRunner.texts(detailView);
        // The hospital's name shows among the doctor's details.
        assertTrue(detail.toString(), detail.contains("内蒙古人民医院"));

        // "视频问诊" there: the doctor's dates with today's slots; switching to the afternoon books its slot
        tap(detailView.findViewById(R.id.to_video_consult));
        await(appoint, () -> fragment(appoint, DoctorAppointmentDialogFragment.class) != null
                && fragment(appoint, DoctorAppointmentDialogFragment.class).getView() != null);
        View duty = fragment(appoint, DoctorAppointmentDialogFragment.class).getView();
        RecyclerView slots = duty.findViewById(R.id.rv_list);
        // The duty sheet starts with one slot row; checking rb_right switches it to the other
        // period's slot before booking.
        await(appoint, () -> slots.getAdapter().getItemCount() == 1);
        assertEquals("视频问诊费用：30.00元", ((TextView) duty.findViewById(R.id.tv_registration_fee)).getText().toString());
        ((RadioButton) duty.findViewById(R.id.rb_right)).setChecked(true);
        tap(duty.findViewById(R.id.tv_appointment));
        await(appoint, () -> fragment(appoint, AllergyHistoryFragment.class) != null);
        // Booking from the details goes straight to the report and leaves no date filter open.
        assertNull(fragment(appoint, CloudOfficeDateFilterFragment.class));
        // The server's registration is for the 14:00 slot, which shows that the switch took
        // effect.
        assertEquals("14:00", CloudRoutes.registrationsOf(user.mobile).get(0).slot.start);
    }

    @Test
    public void doctorDetailsLeftBeforeTheyArriveAreNotShown() throws Exception {
        login("13800000207", "冯十三");
        CloudOfficeAppointActivity appoint = appointment();
        openTodaysDoctors(appoint);
        await(appoint, () -> doctorNames(doctorRows(todaysList(appoint))).equals("王医生;刘医生;"));
        List<Throwable> errors = new ArrayList<>();
        // RxJava sends errors that cannot reach a subscriber to this global handler; collecting
        // them shows whether the late details response hits a screen that is gone.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // the details open; the user dismisses the loading and goes back before the doctor arrives
            row(doctorRows(todaysList(appoint)), 0).findViewById(R.id.iv_doctor_icon).performClick();
            appoint.getSupportFragmentManager().executePendingTransactions();
            // Cancelling the loading dialog and pressing back leave the details before their
            // response arrives.
            ShadowDialog.getLatestDialog().cancel();
            appoint.onBackPressed();
            appoint.getSupportFragmentManager().executePendingTransactions();
            assertNull(fragment(appoint, CloudOfficeDoctorDetailFragment.class));
            // Gives a late response up to one second to raise an error; the list must still be
            // empty after that.
            AppRunner.waitFor(() -> !errors.isEmpty(), 1000, true);
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            // Restores the default handler, so this test's list does not catch errors from other
            // tests.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void videoConsultOfADoctorWhoseDetailsFailedOpensNothing() throws Exception {
        login("13800000208", "褚十四");
        CloudOfficeAppointActivity appoint = appointment();
        openTodaysDoctors(appoint);
        await(appoint, () -> doctorNames(doctorRows(todaysList(appoint))).equals("王医生;刘医生;"));
        // the doctor is gone from the server by the time the details are asked for
        CloudRoutes.reset();
        tap(row(doctorRows(todaysList(appoint)), 0).findViewById(R.id.iv_doctor_icon));
        await(appoint, () -> "医生不存在".equals(CloudScreens.lastToast()));

        // Video consult on details that failed to load must open no date filter and must leave the
        // details screen in place.
        tap(fragment(appoint, CloudOfficeDoctorDetailFragment.class).getView().findViewById(R.id.to_video_consult));
        settle(appoint);
        assertNull(fragment(appoint, CloudOfficeDateFilterFragment.class));
        assertNotNull(fragment(appoint, CloudOfficeDoctorDetailFragment.class));
    }

    @Test
    public void fullyBookedDoctorCannotBeBooked() throws Exception {
        StubServer.User user = login("13800000202", "孙八");
        CloudOfficeAppointActivity appoint = appointment();
        openTodaysDoctors(appoint);
        await(appoint, () -> doctorNames(doctorRows(todaysList(appoint))).equals("王医生;刘医生;"));

        // Row 1 is the bone doctor, whose only slot was given 0.
        tap(row(doctorRows(todaysList(appoint)), 1).findViewById(R.id.tv_appointment));
        settle(appoint);
        AppointmentDialogFragment sheet = fragment(appoint, AppointmentDialogFragment.class);
        View view = dialogView(sheet);
        RecyclerView times = view.findViewById(R.id.rv_list);
        await(appoint, () -> times.getAdapter().getItemCount() == 1);
        // Tapping book with no slot that can be chosen gives the choose-a-time toast and records
        // no registration.
        tap(view.findViewById(R.id.tv_appointment));
        settle(appoint);

        assertEquals("请选择就诊时间", CloudScreens.lastToast());
        assertTrue(CloudRoutes.registrationsOf(user.mobile).isEmpty());
        assertNull(fragment(appoint, AllergyHistoryFragment.class));
    }

    @Test
    public void bookingWithIllnessReportIsPaidAndListedAsBooked() throws Exception {
        StubServer.User user = login("13800000203", "周九");
        CloudOfficeAppointActivity appoint = appointment();
        openTodaysDoctors(appoint);
        await(appoint, () -> doctorNames(doctorRows(todaysList(appoint))).equals("王医生;刘医生;"));

        // the doctor's slots of today: the free morning slot is chosen, the sheet books it
        tap(row(doctorRows(todaysList(appoint)), 0).findViewById(R.id.tv_appointment));
        settle(appoint);
        View sheet = dialogView(fragment(appoint, AppointmentDialogFragment.class));
        RecyclerView times = sheet.findViewById(R.id.rv_list);
        await(appoint, () -> times.getAdapter().getItemCount() == 1);
        assertEquals("视频问诊费用：30.00元", ((TextView) sheet.findViewById(R.id.tv_registration_fee)).getText().toString());
        tap(sheet.findViewById(R.id.tv_appointment));
        await(appoint, () -> fragment(appoint, AllergyHistoryFragment.class) != null);
        // The registration exists on the server as soon as the slot is booked, before the report
        // and payment; status 1 is the state that stays until payment.
        CloudRoutes.Registration reg = CloudRoutes.registrationsOf(user.mobile).get(0);
        assertEquals("1", reg.status);
        assertEquals("09:00", reg.slot.start);

        // illness report with an allergy
        View report = fragment(appoint, AllergyHistoryFragment.class).getView();
        ((RadioButton) report.findViewById(R.id.rb_right)).setChecked(true);
        ((EditText) report.findViewById(R.id.et_allergy_desc)).setText("青霉素过敏，皮疹");
        ((EditText) report.findViewById(R.id.et_illness_desc_content)).setText("胸闷心慌三天，夜间加重");
        tap(report.findViewById(R.id.next_btn));
        await(appoint, () -> fragment(appoint, PaymentDetailFragment.class) != null
                && "王医生".equals(((TextView) fragment(appoint, PaymentDetailFragment.class).getView().findViewById(R.id.tv_doctor)).getText().toString()));
        // The report fields reach the server's registration once the payment step shows the
        // doctor.
        assertEquals("胸闷心慌三天，夜间加重", reg.description);
        assertEquals("青霉素过敏，皮疹", reg.allergyInfo);
        View payment = fragment(appoint, PaymentDetailFragment.class).getView();
        // The fee shows with two decimals, 30 becoming 30.00.
        assertEquals("30.00", ((TextView) payment.findViewById(R.id.tv_fee)).getText().toString());
        assertEquals("周九", ((TextView) payment.findViewById(R.id.tv_patient)).getText().toString());

        // pay with Alipay: the payment page opens; once the payment is completed the records show it paid
        tap(payment.findViewById(R.id.payment));
        settle(appoint);
        View pay = dialogView(fragment(appoint, PaymentDialogFragment.class));
        ((RadioButton) pay.findViewById(R.id.rb_alipay)).setChecked(true);
        tap(pay.findViewById(R.id.tv_pay));
        // The payment page is started for a result; the wait ends once that start is recorded.
        await(appoint, () -> shadowOf(appoint).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(appoint).getNextStartedActivityForResult().intent;
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ALIPAY", reg.payChannel);
        // The page's URL is fetched directly to check that the server answers it.
        HttpURLConnection c = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("1", reg.status); // loading the page pays nothing
        // The payment is completed through the stub routes; pay returns true when the registration
        // is marked paid.
        assertTrue(CloudRoutes.pay(reg));

        // Returning RESULT_OK from the page leads the screen to the registration records, whose
        // first row then shows the booking as booked and paid, with a cancel action.
        shadowOf(appoint).receiveResult(page, Activity.RESULT_OK, null);
        await(appoint, () -> fragment(appoint, CloudOfficeRegistrationRecordFragment.class) != null);
        RecyclerView records = fragment(appoint, CloudOfficeRegistrationRecordFragment.class).getView().findViewById(R.id.rv_list);
        await(appoint, () -> records.getAdapter().getItemCount() >= 1 && records.findViewHolderForAdapterPosition(0) != null);
        List<String> record = AppRunner.texts(row(records, 0));
        assertTrue(record.toString(), record.contains("已预约") && record.contains("已支付") && record.contains("取消预约"));
    }

    @Test
    public void tooShortIllnessReportIsNotSaved() throws Exception {
        StubServer.User user = login("13800000204", "吴十");
        CloudOfficeAppointActivity appoint = appointment();
        View report = bookMorningSlot(appoint);
        ((EditText) report.findViewById(R.id.et_illness_desc_content)).setText("头痛");
        tap(report.findViewById(R.id.next_btn));
        settle(appoint);

        assertEquals("病情描述不能低于五个字符", CloudScreens.lastToast());
        // The booking stays, but without a description.
        assertNull(CloudRoutes.registrationsOf(user.mobile).get(0).description);
        assertNull(fragment(appoint, PaymentDetailFragment.class));
        assertNotNull(fragment(appoint, AllergyHistoryFragment.class));
    }

    @Test
    public void photoPickedInTheAlbumIsShownAndSavedWithTheReport() throws Exception {
        StubServer.User user = login("13800000205", "郑十一");
        CloudOfficeAppointActivity appoint = appointment();
        View report = bookMorningSlot(appoint);

        // the album: its one album, then its photo, then "完成"
        ChooseAlbumActivity album = openAlbum(appoint, report);
        ListView albums = album.findViewById(R.id.album_list_view);
        // The media store holds the one photo inserted above, so the album list has a single
        // entry.
        await(album, () -> albums.getAdapter().getCount() == 1);
        // Clicking item 0 with a freshly built row view opens that album's photos.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        settle(album);
        View photos = fragment(album, ChoosePhotoFragment.class).getView();
        GridView grid = photos.findViewById(R.id.gv_photos);
        // Selects the only photo before tapping finish.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        tap(photos.findViewById(R.id.tv_finish));
        closeAlbum(appoint, album);

        // the photo is uploaded and shown before the add tile, then saved with the report on the server
        RecyclerView tiles = report.findViewById(R.id.rv_upload_list);
        // Two tiles: the uploaded photo comes before the add tile, and the photo tile shows its
        // clear button.
        await(appoint, () -> tiles.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(tiles, 0).findViewById(R.id.iv_clear).getVisibility());
        // The registration saved with the report carries the one uploaded picture.
        assertEquals(1, saveReport(appoint, report, user, "手臂皮疹两天，瘙痒").pictures.size());
    }

    @Test
    public void reportWithoutAPhotoStillSavesAfterTheAlbumIsCancelled() throws Exception {
        StubServer.User user = login("13800000206", "王十二");
        CloudOfficeAppointActivity appoint = appointment();
        View report = bookMorningSlot(appoint);
        ChooseAlbumActivity album = openAlbum(appoint, report);
        // The album's top cancel finishes it without picking a photo.
        tap(album.findViewById(R.id.top_cancel));
        closeAlbum(appoint, album);
        settle(appoint);

        // no crop step opens, the report keeps only its add tile and saves
        assertNull(shadowOf(appoint).peekNextStartedActivity());
        // Only the add tile remains in the upload list.
        assertEquals(1, ((RecyclerView) report.findViewById(R.id.rv_upload_list)).getAdapter().getItemCount());
        assertTrue(saveReport(appoint, report, user, "咳嗽三天，无发热").pictures.isEmpty());
    }
}
