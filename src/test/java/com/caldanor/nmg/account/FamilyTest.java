/*
 * Covers the family-member screens: listing members, adding an adult confirmed by a code sent to
 * his or her phone, adding by ID card photos, removing after a dialog, refusing a form with no
 * relation, and picking a member in the switcher that other screens open. Every test starts from
 * family(), which seeds a real-name authenticated account and one member on the stub server, logs
 * in, and returns the list once its adapter holds that member. New members are read back from the
 * stub user's family list, where index 0 is the seeded member and index 1 the added one. Pickers
 * are dialogs found through ShadowDialog, and the Chosen subscriber catches what the switcher
 * posts on the EventBus.
 */
package com.caldanor.nmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.core.result.Result;
import com.caldanor.nmg.bean.FamilyMemberBean;
import com.caldanor.nmg.ui.activity.AddCustomActivity;
import com.caldanor.nmg.ui.activity.ChangeFamilyActivity;
import com.caldanor.nmg.ui.activity.FamilyIdcardAuthActivity;
import com.caldanor.nmg.ui.activity.AddFamilyMemberActivity;
import com.caldanor.nmg.ui.activity.MyFamilyActivity;
import com.caldanor.nmg.ui.fragment.GetCodeFragment;
import com.caldanor.nmg.ui.fragment.VerifyCodeFragment;
import com.caldanor.stub.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    /** A real-name authenticated account with one family member, logged in; its family list. */
    private static MyFamilyActivity family(MainActivity main, String phone) throws Exception {
        // Each test passes its own phone number, because the stub keeps users for the whole class
        // and a reused number would start with extra members.
        StubServer.User u = StubServer.user(phone);
        u.realAuth = true;
        u.realName = "王芳";
        u.idCard = "150102199001011230";
        // This seeded member is the one existing entry every test counts on: size 1 before adding,
        // and index 1 for whatever is added.
        StubServer.addFamilyMember(phone, "李秀兰", "150102196208150023", "MOTHER", "FEMALE", null);
        Steps.login(main, phone);
        Steps.tap(main.findViewById(R.id.ll_myfamily));
        MyFamilyActivity list = Steps.follow(main, MyFamilyActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_family_member);
        // The list is filled from the server after the activity opens; waiting for exactly one
        // item shows the seeded member has arrived.
        AppRunner.waitFor(() -> rv.getAdapter().getItemCount() == 1, 10000);
        return list;
    }

    /** Takes the first entry of the picker that opens after "previous" (lists may come from the server). */
    private static Dialog pickFirst(Dialog previous) throws InterruptedException {
        // Comparing against the previous dialog keeps the helper from tapping the relation picker
        // a second time while the nation picker, whose list may come from the server, has not yet
        // appeared. With null, any shown dialog ends the wait.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != previous, 10000);
        Dialog picker = ShadowDialog.getLatestDialog();
        Steps.tap(picker.findViewById(R.id.tv_select));
        return picker;
    }

    private static AddCustomActivity addForm(MyFamilyActivity list) throws InterruptedException {
        Steps.tap(list.findViewById(R.id.tv_add_familymember));
        AddFamilyMemberActivity choose = Steps.follow(list, AddFamilyMemberActivity.class);
        // rl_phone_auth chooses the phone-code way of adding; the last test takes rl_idcard_auth
        // for the photo way.
        Steps.tap(choose.findViewById(R.id.rl_phone_auth));
        return Steps.follow(choose, AddCustomActivity.class);
    }

    @Test
    public void familyListShowsMembersAndAnAdultIsAddedWithPhoneCode() throws Exception {
        String phone = "13900000401";
        MainActivity main = Steps.userCentre();
        MyFamilyActivity list = family(main, phone);

        AddCustomActivity add = addForm(list);
        ((EditText) add.findViewById(R.id.et_real_name)).setText("王建国");
        Steps.tap(add.findViewById(R.id.ll_relation));
        // null because no picker has been shown yet in this test; the returned dialog is passed on
        // so the nation step waits for a new one.
        Dialog relation = pickFirst(null); // 爸爸
        ((EditText) add.findViewById(R.id.et_id_card)).setText("150102196003020030");
        Steps.tap(add.findViewById(R.id.ll_nation));
        pickFirst(relation); // 汉族, from the server's nation list
        // For this adult member, saving does not close the form; it shows GetCodeFragment, which
        // asks for the member's own phone number.
        Steps.tap(add.findViewById(R.id.btn_save));

        // an adult member confirms with a code sent to his or her phone
        GetCodeFragment getCode = (GetCodeFragment) Steps.shown(add);
        ((EditText) getCode.getView().findViewById(R.id.et_phone)).setText("13900000499");
        Steps.tap(getCode.getView().findViewById(R.id.tv_get_code));
        AppRunner.waitFor(() -> Steps.shown(add) instanceof VerifyCodeFragment, 10000);
        ((VerifyCodeFragment) Steps.shown(add)).inputVerifyCodeEt.setCode(StubServer.smsCode("13900000499"));
        AppRunner.waitFor(add::isFinishing, 10000);

        // Index 1 because family() seeded one member at index 0; "rel" and "nan" hold what the
        // first entries of the relation and nation pickers save.
        Map<String, Object> added = StubServer.user(phone).family.get(1);
        assertEquals("王建国", added.get("ren"));
        assertEquals("FATHER", added.get("rel"));
        assertEquals("13900000499", added.get("mob"));
        assertEquals("01", added.get("nan"));
        // the family list now holds both
        Steps.tap(main.findViewById(R.id.ll_myfamily));
        MyFamilyActivity again = Steps.follow(main, MyFamilyActivity.class);
        RecyclerView rv = again.findViewById(R.id.rv_family_member);
        AppRunner.waitFor(() -> rv.getAdapter().getItemCount() == 2, 10000);
    }

    @Test
    public void memberIsRemovedAfterConfirmation() throws Exception {
        String phone = "13900000402";
        MainActivity main = Steps.userCentre();
        MyFamilyActivity list = family(main, phone);
        RecyclerView rv = list.findViewById(R.id.rv_family_member);
        // Forces a measure and layout at a fixed 1080 x 2000, so the RecyclerView binds its rows;
        // without it, getChildAt(0) would have no row to tap and texts would not find the name.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        assertTrue(AppRunner.texts(rv).contains("李秀兰"));
        // Tapping a member row opens the delete confirmation as a DialogFragment, and its right
        // button confirms it.
        Steps.tap(rv.getChildAt(0));
        DialogFragment confirm = (DialogFragment) Steps.shown(list);
        Steps.tap(confirm.getView().findViewById(R.id.dialog_right_btn));
        // The list screen closes after the deletion, and the stub's family list is then empty.
        AppRunner.waitFor(list::isFinishing, 10000);
        assertTrue(StubServer.user(phone).family.isEmpty());
    }

    @Test
    public void memberWithoutRelationIsNotSent() throws Exception {
        String phone = "13900000403";
        MainActivity main = Steps.userCentre();
        MyFamilyActivity list = family(main, phone);
        AddCustomActivity add = addForm(list);
        ((EditText) add.findViewById(R.id.et_real_name)).setText("王小宝");
        ((EditText) add.findViewById(R.id.et_id_card)).setText("15010220180506002X");
        // Saving with no relation chosen is refused before anything is sent: a toast appears, the
        // form stays open, and the stub still holds only the seeded member.
        Steps.tap(add.findViewById(R.id.btn_save));
        assertEquals("关系不能为空！", Steps.lastToast());
        assertFalse(add.isFinishing());
        assertEquals(1, StubServer.user(phone).family.size());
    }

    /** Collects the app's "person chosen" events (code 19). */
    public static class Chosen {
        /**
         * Only events with code 19 are kept and any other Result on the bus is ignored; member
         * stays null if no such event comes, so the assertions at the end would then throw a
         * NullPointerException.
         */
        FamilyMemberBean member;

        @Subscribe
        public void on(Result<?> event) {
            if (event.getCode() == 19) {
                member = (FamilyMemberBean) event.getData();
            }
        }
    }

    @Test
    public void switchingToAFamilyMemberHandsItToTheScreenThatAsked() throws Exception {
        String phone = "13900000404";
        MainActivity main = Steps.userCentre();
        family(main, phone);
        // the health-code and clinic screens open the switcher this way
        Steps.pause();
        // Opens the switcher the way other screens do; it lists two entries, and, as the
        // assertions show, the seeded member sits at position 1.
        ChangeFamilyActivity.start(main, 2, StubServer.user(phone).id, "SELF");
        ChangeFamilyActivity change = Steps.follow(main, ChangeFamilyActivity.class);
        AppRunner.waitFor(() -> change.listView.getAdapter() != null && change.listView.getAdapter().getCount() == 2, 10000);
        Chosen chosen = new Chosen();
        // The subscriber is registered only around the click and removed in finally, so a failure
        // cannot leave it on the default bus for later tests.
        EventBus.getDefault().register(chosen);
        try {
            change.listView.performItemClick(null, 1, 1);
            // Idling the main looper for 2 s of virtual time runs delayed tasks, so the posted
            // event and the finish both happen before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            EventBus.getDefault().unregister(chosen);
        }
        assertEquals("李秀兰", chosen.member.getRen());
        // The bean's rid must equal the stub member's "rid", which shows the switcher passed on
        // the server's identifier and not just the name.
        assertEquals(StubServer.user(phone).family.get(0).get("rid"), chosen.member.getRid());
        assertTrue(change.isFinishing());
    }

    @Test
    public void familyMemberIsAddedByIdCardPhotos() throws Exception {
        String phone = "13900000405";
        MainActivity main = Steps.userCentre();
        MyFamilyActivity list = family(main, phone);
        Steps.tap(list.findViewById(R.id.tv_add_familymember));
        AddFamilyMemberActivity choose = Steps.follow(list, AddFamilyMemberActivity.class);
        Steps.tap(choose.findViewById(R.id.rl_idcard_auth));
        FamilyIdcardAuthActivity form = Steps.follow(choose, FamilyIdcardAuthActivity.class);
        ((EditText) form.findViewById(R.id.et_real_name)).setText("王建国");
        Steps.tap(form.findViewById(R.id.ll_relation));
        Dialog relation = pickFirst(null); // 爸爸
        ((EditText) form.findViewById(R.id.et_id_card)).setText("150102196003020030");
        Steps.tap(form.findViewById(R.id.ll_nation));
        pickFirst(relation); // 汉族
        ((EditText) form.findViewById(R.id.et_address)).setText("呼和浩特市新城区");
        Steps.photo(form, form.findViewById(R.id.iv_idcard_front), 40);
        Steps.photo(form, form.findViewById(R.id.iv_idcard_verso), 160);
        Steps.tap(form.findViewById(R.id.btn_save));
        // the check is queued; the status page asks for the result and closes with it
        AppRunner.waitFor(form::isFinishing, 15000);
        // The photo route also stores "idc" and "adr", which are checked here against what was
        // typed into the form.
        Map<String, Object> added = StubServer.user(phone).family.get(1);
        assertEquals("王建国", added.get("ren"));
        assertEquals("150102196003020030", added.get("idc"));
        assertEquals("FATHER", added.get("rel"));
        assertEquals("呼和浩特市新城区", added.get("adr"));
    }
}
