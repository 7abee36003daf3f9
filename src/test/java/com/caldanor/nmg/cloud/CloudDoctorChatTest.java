package com.caldanor.nmg.cloud;

import static com.caldanor.nmg.cloud.CloudScreens.await;
import static com.caldanor.nmg.cloud.CloudScreens.settle;
import static com.caldanor.nmg.cloud.CloudScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.core.result.Result;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.R;
import com.caldanor.nmg.account.Steps;
import com.caldanor.nmg.ui.activity.ConclusionActivity;
import com.caldanor.nmg.ui.activity.DocChatActivity;
import com.caldanor.nmg.ui.activity.PersonalChatActivity;
import com.caldanor.stub.CloudRoutes;
import com.caldanor.stub.StubServer;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

/**
 * Doctor chat: the patient's chat (opened by the inquiry page's "patientInquiring" call) and the doctor's
 * chat (opened by "invokeIM") with the conclusion that ends the inquiry. Each side first logs in by SMS
 * code, after which the app logs into IM on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDoctorChatTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @Before
    public void clean() {
        StubServer.reset();
        CloudRoutes.reset();
    }

    /** Logs the account in by SMS code from the user centre; the app then logs into IM under its id. */
    private static String smsLogin(String mobile) throws Exception {
        StubServer.User user = StubServer.user(mobile);
        Steps.login(Steps.userCentre(), mobile);
        AppRunner.waitFor(() -> user.id.equals(TIMManager.getInstance().getLoginUser()), 10000);
        return user.id;
    }

    private static void send(C2CChatPanel panel, String text) {
        LinearLayout input = panel.mInputGroup;
        ((EditText) input.getChildAt(0)).setText(text);
        tap(input.getChildAt(1));
    }

    @Test
    public void patientChatsWithDoctorAndIsAskedToEndWhenServed() throws Exception {
        String me = smsLogin("13800000601");
        // the intent the inquiry page's "patientInquiring" call builds
        Intent intent = new Intent().putExtra("userId", "301").putExtra("userName", "张医生")
                .putExtra("userTitle", "主任医师").putExtra("patientId", me).putExtra("topicId", "66")
                .putExtra("status", "100").putExtra("myType", "a");
        intent.setClassName("com.caldanor.nmg", PersonalChatActivity.class.getName());
        ActivityController<PersonalChatActivity> controller = Robolectric.buildActivity(PersonalChatActivity.class, intent).setup();
        PersonalChatActivity chat = controller.get();
        C2CChatPanel panel = chat.findViewById(R.id.chat_panel);
        assertEquals(View.VISIBLE, panel.mInputGroup.getVisibility());

        send(panel, "医生您好，我咳嗽一周了");
        settle(chat);
        assertEquals(1, panel.getMessageRowCount());

        // the doctor answers from the doctor's device: shown at once and read
        TIMMessage reply = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("有发热吗？");
        reply.addElement(text);
        TIMManager.getInstance().deliverFrom("301", me, reply);
        settle(chat);
        assertEquals(2, panel.getMessageRowCount());
        assertTrue(AppRunner.texts(panel).contains("有发热吗？"));
        TIMConversation withDoctor = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "301");
        assertEquals(0, withDoctor.getUnreadMessageNum());
        // the patient's message went to the doctor from the app's own IM login
        assertEquals(me, withDoctor.getMessages().get(0).getSender());
        assertEquals("医生您好，我咳嗽一周了", C2CChatPanel.describe(withDoctor.getMessages().get(0)));

        // the doctor ends the service (push 207): the patient stays, and may rate the service
        EventBus.getDefault().post(new Result<>(8, 207, 66));
        settle(chat);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        tap(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        settle(chat);
        assertEquals(View.GONE, panel.mInputGroup.getVisibility());
        assertEquals("评价服务", ((TextView) chat.findViewById(R.id.tv_gray)).getText().toString());

        // the doctor's conclusion (push 99) opens the conclusion screen with its diagnosis and advice
        EventBus.getDefault().post(new Result<>(8, 99, "{\"messageType\":1,\"diagnose\":\"急性支气管炎\",\"suggestion\":\"多饮水\"}"));
        Intent open = shadowOf(chat).getNextStartedActivity();
        ConclusionActivity conclusion = Robolectric.buildActivity(ConclusionActivity.class, open).setup().get();
        settle(conclusion);
        assertEquals("急性支气管炎", ((EditText) conclusion.findViewById(R.id.et_description)).getText().toString());
        assertEquals("多饮水", ((EditText) conclusion.findViewById(R.id.et_suggest)).getText().toString());
        controller.pause().stop().destroy(); // no longer hears the pushes of the next tests
    }

    @Test
    public void doctorConcludesInquiryWhichIsClosedAndSentToPatient() throws Exception {
        String doctor = smsLogin("13800000602");
        CloudRoutes.Inquiry inquiry = CloudRoutes.inquiry(88, doctor, "p6002");
        // the intent the doctor's inquiry page's "invokeIM" call builds
        Intent intent = new Intent().putExtra("chatId", "p6002").putExtra("patName", "陈三")
                .putExtra("title", "陈三 男 35").putExtra("doctorId", doctor).putExtra("patientId", "p6002")
                .putExtra("topicId", "88");
        intent.setClassName("com.caldanor.nmg", DocChatActivity.class.getName());
        ActivityController<DocChatActivity> controller = Robolectric.buildActivity(DocChatActivity.class, intent).setup();
        DocChatActivity chat = controller.get();

        // a conclusion message (push 99) opens the conclusion screen with its diagnosis and advice
        EventBus.getDefault().post(new Result<>(8, 99, "{\"messageType\":1,\"diagnose\":\"上呼吸道感染\",\"suggestion\":\"多休息\"}"));
        ConclusionActivity given = Robolectric.buildActivity(ConclusionActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        settle(given);
        assertEquals("上呼吸道感染", ((EditText) given.findViewById(R.id.et_description)).getText().toString());

        // "开具结论" (push 207) opens the conclusion screen for the inquiry
        EventBus.getDefault().post(new Result<>(8, 207, 88));
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ConclusionActivity.class.getName(), open.getComponent().getClassName());
        ConclusionActivity conclusion = Robolectric.buildActivity(ConclusionActivity.class, open).setup().get();
        settle(conclusion);
        ((EditText) conclusion.findViewById(R.id.et_description)).setText("急性支气管炎");
        ((EditText) conclusion.findViewById(R.id.et_suggest)).setText("多饮水，按时服药，一周后复诊");
        tap(conclusion.findViewById(R.id.btn_contain));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(conclusion.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(conclusion).getResultCode());

        // the doctor's chat submits the conclusion and closes the inquiry; the diagnosis message
        // (push 209) goes to the patient
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, shadowOf(conclusion).getResultIntent());
        EventBus.getDefault().post(new Result<>(8, 209, 88));
        await(chat, () -> inquiry.closed);
        assertEquals("急性支气管炎", inquiry.diag);
        assertEquals("多饮水，按时服药，一周后复诊", inquiry.advice);
        assertEquals(1, inquiry.closeType);
        await(chat, chat::isFinishing);
        controller.pause().stop().destroy();

        TIMMessage sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "p6002").getLastMsg();
        assertEquals(doctor, sent.getSender());
        TIMCustomElem elem = (TIMCustomElem) sent.getElement(0);
        assertEquals("【诊断信息】", elem.getDesc());
        assertTrue(new String(elem.getData(), StandardCharsets.UTF_8).contains("急性支气管炎"));

        // the conclusion screen then shows the saved diagnosis read-only from the server
        Intent view = new Intent().putExtra("topicId", 88).putExtra("advice", "x").putExtra("suggestion", "x");
        view.setClassName("com.caldanor.nmg", ConclusionActivity.class.getName());
        ConclusionActivity shown = Robolectric.buildActivity(ConclusionActivity.class, view).setup().get();
        await(shown, () -> "急性支气管炎".equals(((EditText) shown.findViewById(R.id.et_description)).getText().toString()));
        assertEquals(View.GONE, shown.findViewById(R.id.btn_contain).getVisibility());
    }

    @Test
    public void conclusionWithoutDiagnosisIsNotSubmitted() throws Exception {
        CloudRoutes.Inquiry inquiry = CloudRoutes.inquiry(89, "303", "p6003");
        Intent intent = new Intent().putExtra("type", "0").putExtra("topicId", 89);
        intent.setClassName("com.caldanor.nmg", ConclusionActivity.class.getName());
        ConclusionActivity conclusion = Robolectric.buildActivity(ConclusionActivity.class, intent).setup().get();
        settle(conclusion);
        ((EditText) conclusion.findViewById(R.id.et_suggest)).setText("多休息");
        tap(conclusion.findViewById(R.id.btn_contain));

        assertEquals("诊断不能为空！", CloudScreens.lastToast());
        assertFalse(conclusion.isFinishing());
        assertNull(inquiry.diag);
    }
}
