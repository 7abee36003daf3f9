/*
 * Robolectric tests walk the video-consultation screens against StubServer and CloudRoutes, whose
 * state is reset before each test. Each test first builds its accounts, doctors, slots and
 * registrations, then opens activities by hand from the intents their predecessors started. The
 * main path goes from the clinic home to the waiting room, which, given a paid registration and an
 * online doctor, starts the call activity. There the TRTC room state is checked as the doctor
 * joins and the patient leaves. Other tests cover a call intent with no room, an unpaid
 * registration, a list refused without a session, and the records path to a consultation's
 * details.
 */
package com.caldanor.nmg.cloud;

import static com.caldanor.nmg.cloud.CloudScreens.await;
import static com.caldanor.nmg.cloud.CloudScreens.settle;
import static com.caldanor.nmg.cloud.CloudScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.caldanor.nmg.cloud.activity.CloudAppointmentDetailActivity;
import com.caldanor.nmg.cloud.activity.CloudVideoListActivity;
import com.caldanor.nmg.cloud.activity.InterrogationRecordActivity;
import java.time.Duration;
import java.util.List;

import com.caldanor.core.util.FrameUtil;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.activity.CloudMainActivity;
import com.caldanor.nmg.cloud.activity.CloudVideoReadyActivity;
import com.caldanor.nmg.cloud.activity.RTCActivity;
import com.caldanor.nmg.cloud.fragment.FragmentCloudVideoList;
import com.caldanor.nmg.ui.activity.FrameActivity;
import com.caldanor.stub.CloudRoutes;
import com.caldanor.stub.StubServer;
import com.tencent.trtc.TRTCCloud;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Video consultation: the waiting room of the next paid registration, the call with the doctor, leaving. */
@RunWith(RobolectricTestRunner.class)
public class CloudVideoTest {

    /**
     * Runs once for the class, so every test talks to the same server, and clean() has to wipe its
     * data.
     */
    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @Before
    public void clean() {
        StubServer.reset();
        CloudRoutes.reset();
        // Clears the stored "cloudrid" so that each test starts with it empty instead of whatever
        // an earlier test left.
        SpUtils.putDefault("cloudrid", "");
    }

    /**
     * Marks the account as real-name authenticated under the given name. It then stores a session
     * token directly, with no SMS or IM login step.
     */
    private static void login(String mobile, String name) {
        StubServer.User user = StubServer.user(mobile);
        user.realAuth = true;
        user.realName = name;
        // The app sends this token with its requests. With an empty token, as in the list test
        // below, the server answers with business code 401.
        SpUtils.putDefault("h_token", StubServer.login(mobile));
    }

    /**
     * Robolectric records started activities without launching them. So the intent from the wait
     * button is first checked to target CloudVideoReadyActivity, then built and set up by hand.
     */
    private static CloudVideoReadyActivity openWaitingRoom() {
        CloudMainActivity clinic = Robolectric.buildActivity(CloudMainActivity.class).setup().get();
        tap(clinic.findViewById(R.id.iv_cloud_wait));
        Intent next = shadowOf(clinic).getNextStartedActivity();
        assertEquals(CloudVideoReadyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CloudVideoReadyActivity.class, next).setup().get();
    }

    @Test
    public void waitingRoomEntersCallWithOnlineDoctorAndLeaves() throws Exception {
        login("13800000301", "郑一");
        CloudRoutes.Org org = CloudRoutes.addOrg("内蒙古人民医院", "1501");
        CloudRoutes.Doctor doctor = CloudRoutes.addDoctor(CloudRoutes.addDept(org, "全科", null), "冯医生", 20);
        // The slot runs from now until thirty minutes later, formatted as HH:mm. For example, at
        // 10:05 it is "10:05" to "10:35", so the current time falls inside it.
        long now = System.currentTimeMillis();
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.CHINA);
        CloudRoutes.Slot slot = CloudRoutes.addSlot(doctor, FrameUtil.getDateAfter(0), "1",
                hm.format(new Date(now)), hm.format(new Date(now + 30 * 60000)), 3);
        // Status "2" is the paid registration the waiting room looks for. The unpaid test uses
        // "1".
        CloudRoutes.Registration reg = CloudRoutes.addRegistration("13800000301", slot, "2");
        doctor.online = true;
        Application app = RuntimeEnvironment.getApplication();
        // Granting camera, audio and storage permissions in advance lets the screens' permission
        // checks pass without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // the waiting room finds the paid registration, reports itself waiting and, the doctor being
        // in the room, asks for the room credentials and starts the call
        CloudVideoReadyActivity ready = openWaitingRoom();
        // peek leaves the started intent queued, so getNextStartedActivity can still take it
        // below.
        await(ready, () -> shadowOf(ready).peekNextStartedActivity() != null);
        // Heartbeat "1" is the waiting report sent before the call. It becomes "2" once the doctor
        // joins.
        assertEquals("1", reg.heartbeat);
        Intent call = shadowOf(ready).getNextStartedActivity();
        assertEquals(RTCActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(ready.isFinishing());

        ActivityController<RTCActivity> controller = Robolectric.buildActivity(RTCActivity.class, call).setup();
        RTCActivity rtc = controller.get();
        // CloudRoutes derives the room id from the registration. The same number must show as the
        // room label and as the joined room's params.
        int roomId = CloudRoutes.roomId(reg);
        assertEquals(String.valueOf(roomId), ((TextView) rtc.findViewById(R.id.trtc_tv_room_number)).getText().toString());
        TRTCCloud trtc = TRTCCloud.sharedInstance(app);
        // settle runs the pending work of the room join before isInRoom is checked.
        settle(rtc);
        assertTrue(trtc.isInRoom());
        assertEquals(roomId, trtc.getRoomParams().roomId);

        // the doctor joins: the doctor's video shows in the first remote view; the room reports the call
        TRTCCloud.remoteUserEnterRoom(roomId, "doctor" + doctor.id);
        // The remote user id is "doctor" plus the doctor's id, for example "doctor7" for id 7.
        settle(rtc);
        assertEquals(View.VISIBLE, rtc.findViewById(R.id.trtc_tc_cloud_view_1).getVisibility());
        await(rtc, () -> "2".equals(reg.heartbeat));

        // leaving the room
        tap(rtc.findViewById(R.id.trtc_ic_back));
        assertTrue(rtc.isFinishing());
        controller.pause().stop().destroy();
        // The room is left only once the activity is destroyed, not when it finishes.
        assertFalse(trtc.isInRoom());
        // TRTCCloud keeps remote users in static state, so the doctor is removed here and does not
        // linger into later tests.
        TRTCCloud.remoteUserExitRoom(roomId, "doctor" + doctor.id);
    }

    @Test
    public void callWithoutARoomReportsTheErrorAndLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the waiting room's intent with credentials that name no room
        Intent call = new Intent().putExtra("user_id", "patient1").putExtra("sign", "s").putExtra("appid", 1400000001);
        // Setting the class name gives the hand-built intent an explicit component, like the one
        // the waiting room would start.
        call.setClassName("com.caldanor.nmg", RTCActivity.class.getName());
        ActivityController<RTCActivity> controller = Robolectric.buildActivity(RTCActivity.class, call).setup();
        settle(controller.get());

        // The toast text is also the assertion message, so a failure prints it. It must end with
        // the bracketed error code.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("[-3301]"));
        assertFalse(TRTCCloud.sharedInstance(app).isInRoom());
        controller.pause().stop().destroy();
    }

    @Test
    public void waitingRoomWithoutPaidRegistrationAsksToBookFirst() throws Exception {
        login("13800000302", "王二");
        CloudRoutes.Org org = CloudRoutes.addOrg("内蒙古人民医院", "1501");
        CloudRoutes.Doctor doctor = CloudRoutes.addDoctor(CloudRoutes.addDept(org, "全科", null), "冯医生", 20);
        // booked but not paid: no consultation to wait for
        CloudRoutes.addRegistration("13800000302",
                CloudRoutes.addSlot(doctor, FrameUtil.getDateAfter(0), "1", "09:00", "09:30", 3), "1");

        // The registration is booked but unpaid, so the waiting room must show the booking prompt
        // instead of starting a call.
        CloudVideoReadyActivity ready = openWaitingRoom();
        await(ready, () -> AppRunner.texts(ready.findViewById(R.id.ll_view)).contains("您需要在【视频问诊】挂号后，在此处进行候诊排队。"));
        // No call activity may have been started.
        assertTrue(shadowOf(ready).peekNextStartedActivity() == null);
    }

    @Test
    public void videoListRefusedByTheServerEndsTheLoadingWithItsMessage() throws Exception {
        // without a session the list is answered with business code 401
        SpUtils.putDefault("h_token", "");
        // FrameActivity hosts whichever fragment class this extra names, here the video list.
        Intent intent = new Intent().putExtra(FrameActivity.EXTRA_FRAGMENT_NAME, FragmentCloudVideoList.class.getName());
        intent.setClassName("com.caldanor.nmg", FrameActivity.class.getName());
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
        // The 401 answer ends up as this toast.
        await(frame, () -> "请先登录".equals(CloudScreens.lastToast()));
        // The loading dialog has to be dismissed even though the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void consultationListOpensDetailsWithIllnessReport() throws Exception {
        login("13800000303", "张三");
        CloudRoutes.Org org = CloudRoutes.addOrg("内蒙古人民医院", "1501");
        CloudRoutes.Doctor doctor = CloudRoutes.addDoctor(CloudRoutes.addDept(org, "全科", null), "冯医生", 20);
        CloudRoutes.Registration reg = CloudRoutes.addRegistration("13800000303",
                CloudRoutes.addSlot(doctor, FrameUtil.getDateAfter(2), "2", "15:00", "15:30", 3), "2");
        // "Y" is shown as "是" followed by the allergy info, as the detail assertion below expects.
        reg.isAllergy = "Y";
        reg.allergyInfo = "花粉";
        reg.description = "反复咳嗽两周";
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // ImageIO encodes a blank 4×4 RGB image, which yields real PNG bytes for the
        // registration's single picture.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        CloudRoutes.addPicture(reg, png.toByteArray());

        // clinic home -> records -> video consultations
        CloudMainActivity clinic = Robolectric.buildActivity(CloudMainActivity.class).setup().get();
        // At each hop a control is tapped, and AppRunner.follow is given the tapped screen and the
        // expected class of the next activity.
        tap(clinic.findViewById(R.id.tv_pcenter_1));
        InterrogationRecordActivity records = AppRunner.follow(clinic, InterrogationRecordActivity.class, Duration.ofMillis(100)).get();
        tap(records.findViewById(R.id.iv_image2));
        CloudVideoListActivity list = AppRunner.follow(records, CloudVideoListActivity.class, Duration.ofMillis(100)).get();
        RecyclerView rows = list.findViewById(R.id.rv_cloud_video_list);
        // A row view holder exists only after layout, so the test waits for both an item and a
        // bound holder at position 0.
        await(list, () -> rows.getAdapter().getItemCount() >= 1 && rows.findViewHolderForAdapterPosition(0) != null);
        List<String> row = AppRunner.texts(CloudScreens.row(rows, 0));
        // The row's texts serve as the failure message. The paid registration shows "【已预约】" and
        // the doctor's name.
        assertTrue(row.toString(), row.contains("【已预约】") && row.contains("预约医生：冯医生"));

        // the consultation's details: the record, the illness report and its picture from the server
        tap(CloudScreens.row(rows, 0));
        CloudAppointmentDetailActivity detail = AppRunner.follow(list, CloudAppointmentDetailActivity.class, Duration.ofMillis(100)).get();
        TextView desc = detail.findViewById(R.id.disease_desc);
        // The details load from the server asynchronously, so the test waits for the description
        // text.
        await(detail, () -> desc.getText().toString().contains("反复咳嗽两周"));
        assertEquals("是否有过敏史？是  花粉", ((TextView) detail.findViewById(R.id.if_allergy)).getText().toString());
        LinearLayout pictures = detail.findViewById(R.id.ll_img_list);
        // The single picture added above must produce exactly one child in the picture list.
        await(detail, () -> pictures.getChildCount() == 1);
    }
}
