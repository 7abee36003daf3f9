/*
 * Checks which health code ShowCodeActivity shows, and the declaration form reached from it,
 * against a stub server reset after each test. home sets up a real-name user on the server, opens
 * the home tab and waits until the owner's name is stored, which the code screen then reads.
 * shownCode waits for the fragment placed in the container, so tests can tell the colour fragment
 * shown after a declaration from the plain one. openDeclaration and fill drive the form from the
 * plain code's link through submission, while codeColour and decode read the resulting code images
 * back, by dominant colour and with ZXing.
 */
package com.caldanor.nmg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.ChangeFamilyActivity;
import com.caldanor.nmg.ui.activity.PersonHealthStatusApplyActivity;
import com.caldanor.nmg.ui.activity.ShowCodeActivity;
import com.caldanor.nmg.ui.fragment.ColorHealthCodeFragment;
import com.caldanor.nmg.ui.fragment.HealthCodeFragment;
import com.caldanor.stub.HomeRoutes;
import com.caldanor.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;


/**
 * 我的健康码 as the declaration page opens it when it closes (ShowCodeActivity.start / startWithRelation):
 * the colour code after a declaration, the plain code carrying the issued code before one, and the
 * declaration (个人健康情况申报) that the plain code leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowCodeTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @After
    public void clear() {
        StubServer.reset();
        HomeRoutes.reset();
    }

    /** Home with a real-name user; the home tab stores the owner's name and id card from the server. */
    private static MainActivity home(String mobile) throws Exception {
        // The real-name fields are set on the stub user before the home screen opens, so the first
        // profile fetch already returns them.
        StubServer.User user = StubServer.user(mobile);
        user.realAuth = true;
        user.realName = "李四";
        user.idCard = "150402198805061234";
        MainActivity main = HomeFlow.openHome(mobile);
        // The home tab saves the owner's name into default preferences; waiting on it ensures the
        // code screen finds it when opened.
        AppRunner.waitFor(() -> "李四".equals(SpUtils.getDefault("ownusername", "")), 10000);
        return main;
    }

    private static Fragment shownCode(ShowCodeActivity screen) throws InterruptedException {
        // The fragment is added only after the screen's data arrives, so the container is polled
        // before it is read.
        AppRunner.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) != null, 10000);
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void declaredUserSeesTheColourCode() throws Exception {
        HomeRoutes.declare("13800400001", 1, "green");
        MainActivity main = home("13800400001");

        ShowCodeActivity.start(main, true, ShowCodeActivity.OPEN_TYPE_NORMAL, "");
        ShowCodeActivity screen = HomeFlow.next(main, ShowCodeActivity.class);
        Fragment code = shownCode(screen);
        assertTrue(code instanceof ColorHealthCodeFragment);
        assertEquals("李四", ((TextView) code.requireView().findViewById(R.id.tv_user_name)).getText().toString());
        // The 18-character id card keeps its first 2 and last 4 characters, with the 12 in between
        // masked as stars.
        assertEquals("15************1234",
                ((TextView) code.requireView().findViewById(R.id.tv_cardNo)).getText().toString());
        assertEquals("国家电子健康码", ((TextView) code.requireView().findViewById(R.id.tv_nation_code)).getText().toString());
        // issued for the region the home tab selected
        assertTrue(HomeRoutes.issuedCode("13800400001", 1).endsWith(":1150400"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the code image is scaled on a canvas: its pixels are drawn
    public void verifiedFamilyMemberShowsTheColourOfTheMembersDeclaration() throws Exception {
        String mobile = "13800400006";
        HomeRoutes.declare(mobile, 1, "green");
        // The member is added, marked verified, then given her own yellow declaration, so her code
        // differs from the owner's green one.
        String rid = StubServer.addFamilyMember(mobile, "李小红", "150402201005061220", "DAUGHTER", "FEMALE", null);
        StubServer.user(mobile).family.get(0).put("verified", true); // her ID card check passed
        HomeRoutes.declare(mobile, rid, 1, "yellow");
        MainActivity main = home(mobile);

        ShowCodeActivity.start(main, true, ShowCodeActivity.OPEN_TYPE_NORMAL, "");
        ShowCodeActivity screen = HomeFlow.next(main, ShowCodeActivity.class);
        Fragment own = shownCode(screen);
        HomeFlow.tap(own.requireView(), "切换成员");
        ChangeFamilyActivity change = HomeFlow.next(screen, ChangeFamilyActivity.class);
        // Once loaded the list holds two rows; position 1, the second row, is clicked.
        AppRunner.waitFor(() -> change.listView.getAdapter() != null && change.listView.getAdapter().getCount() == 2, 10000);
        change.listView.performItemClick(null, 1, 1);
        // Polling for a different fragment is needed because the owner's fragment is still in the
        // container, and shownCode alone would return it at once.
        AppRunner.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) != own, 10000);
        Fragment code = shownCode(screen);
        assertTrue(code instanceof ColorHealthCodeFragment);
        assertEquals("李小红", ((TextView) code.requireView().findViewById(R.id.tv_user_name)).getText().toString());
        ImageView qr = code.requireView().findViewById(R.id.qr_img);
        AppRunner.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable, 10000);
        // The member's code image is compared by its dominant non-white colour against the
        // expected tint.
        assertEquals(Color.parseColor("#FFA800"), codeColour(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    @Test
    public void undeclaredUserSeesThePlainCodeOfTheIssuedCode() throws Exception {
        MainActivity main = home("13800400002");

        ShowCodeActivity.start(main, true, ShowCodeActivity.OPEN_TYPE_NORMAL, "");
        ShowCodeActivity screen = HomeFlow.next(main, ShowCodeActivity.class);
        Fragment code = shownCode(screen);
        assertTrue(code instanceof HealthCodeFragment);
        assertEquals("李四", ((TextView) code.requireView().findViewById(R.id.tv_name)).getText().toString());
        ImageView qr = code.requireView().findViewById(R.id.iv_health_code);
        // Decoding the plain code's image must yield exactly the code the server issued for type
        // 1.
        assertEquals(HomeRoutes.issuedCode("13800400002", 1), decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    @Test
    public void ownCodeIsShownAfterAMemberWasChosenEarlier() throws Exception {
        MainActivity main = home("13800400007");
        // the member chosen on an earlier visit of the code screen stays stored
        SpUtils.putDefault("relationid", StubServer.addFamilyMember("13800400007", "李小红", "150402201005061220", "DAUGHTER", "FEMALE", null));

        // Even with a member id stored under relationid, opening through start must show the
        // owner's name and code.
        ShowCodeActivity.start(main, true, ShowCodeActivity.OPEN_TYPE_NORMAL, "");
        Fragment code = shownCode(HomeFlow.next(main, ShowCodeActivity.class));
        assertEquals("李四", ((TextView) code.requireView().findViewById(R.id.tv_name)).getText().toString());
        ImageView qr = code.requireView().findViewById(R.id.iv_health_code);
        assertEquals(HomeRoutes.issuedCode("13800400007", 1), decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    @Test
    public void codeOfSomeoneNotInTheFamilyIsRefused() throws Exception {
        MainActivity main = home("13800400003");

        // startWithRelation asks for a member id the server does not know, so a toast reports the
        // missing member and the plain fragment is shown.
        ShowCodeActivity.startWithRelation(main, true, ShowCodeActivity.OPEN_TYPE_NORMAL, "999999", "SON");
        ShowCodeActivity screen = HomeFlow.next(main, ShowCodeActivity.class);
        Fragment code = shownCode(screen);
        assertTrue(code instanceof HealthCodeFragment);
        assertTrue(HomeFlow.showedToast("家庭成员不存在"));
        // The refused request issued no type 1 code at all.
        assertTrue(HomeRoutes.issuedCode("13800400003", 1) == null);
        // no code image: the plain code is shown empty
        assertTrue(!(((ImageView) code.requireView().findViewById(R.id.iv_health_code)).getDrawable() instanceof BitmapDrawable));
    }

    /** The plain code's 申报 link opens the declaration form, filled from the server. */
    private static PersonHealthStatusApplyActivity openDeclaration(MainActivity main) throws Exception {
        ShowCodeActivity.start(main, true, ShowCodeActivity.OPEN_TYPE_NORMAL, "");
        ShowCodeActivity screen = HomeFlow.next(main, ShowCodeActivity.class);
        Fragment code = shownCode(screen);
        // The link lives on the plain code fragment, so this helper only works for a user with no
        // declaration yet.
        HomeFlow.click(code.requireView().findViewById(R.id.tv_health_info_apply));
        PersonHealthStatusApplyActivity form = HomeFlow.next(screen, PersonHealthStatusApplyActivity.class);
        TextView name = form.findViewById(R.id.tv_apply_name);
        // The form is filled from the server later; the owner's name appearing marks it as ready.
        AppRunner.waitFor(() -> "李四".equals(name.getText().toString()), 10000);
        return form;
    }

    /** Fills the form: address picked on the address wheels (their first entries), detail, temperature, consent. */
    private static void fill(PersonHealthStatusApplyActivity form, String temperature) throws Exception {
        HomeFlow.click(form.findViewById(R.id.tv_current_address));
        // The latest dialog is the address picker; confirming it takes each wheel's first entry,
        // which the first declaration test sees saved as region 150102.
        Dialog picker = ShadowDialog.getLatestDialog();
        HomeFlow.click(picker.findViewById(R.id.tv_select));
        ((EditText) form.findViewById(R.id.et_apply_address)).setText("新华大街12号");
        ((EditText) form.findViewById(R.id.et_measure_temperature)).setText(temperature);
        ((CheckBox) form.findViewById(R.id.cb_8)).setChecked(true);
        // Submitting checks the temperature before anything is sent.
        HomeFlow.click(form.findViewById(R.id.tv_information_apply));
    }

    @Test
    public void declaringTurnsTheCodeGreen() throws Exception {
        MainActivity main = home("13800400004");
        PersonHealthStatusApplyActivity form = openDeclaration(main);
        assertEquals("13800400004", ((EditText) form.findViewById(R.id.et_apply_phone)).getText().toString());

        fill(form, "36.5");
        // The form finishing marks a successful submission.
        AppRunner.waitFor(form::isFinishing, 10000);
        assertTrue(HomeFlow.showedToast("申报成功"));
        JsonObject saved = HomeRoutes.declaration("13800400004");
        // The saved declaration carries the picked region under nat.cod and the typed temperature
        // under tem, both as strings.
        assertEquals("150102", saved.getAsJsonObject("nat").get("cod").getAsString());
        assertEquals("36.5", saved.get("tem").getAsString());

        // the code screen opened again now shows the green code
        ShowCodeActivity again = HomeFlow.next(form, ShowCodeActivity.class);
        // Closing the form opens the code screen again, which now holds the colour fragment.
        assertTrue(shownCode(again) instanceof ColorHealthCodeFragment);
    }

    @Test
    public void reopenedDeclarationShowsTheSavedForSomeoneElseChoice() throws Exception {
        MainActivity main = home("13800400008");
        PersonHealthStatusApplyActivity form = openDeclaration(main);
        ((RadioGroup) form.findViewById(R.id.rg_gender)).check(R.id.rb_1);
        fill(form, "36.5");
        AppRunner.waitFor(form::isFinishing, 10000);
        // Checking rb_1 in the group is saved as the for flag set to true.
        assertTrue(HomeRoutes.declaration("13800400008").get("for").getAsBoolean());

        PersonHealthStatusApplyActivity again =
                Robolectric.buildActivity(PersonHealthStatusApplyActivity.class, form.getIntent()).setup().get();
        // A second form built from the same intent must restore that saved choice once its data
        // loads.
        TextView name = again.findViewById(R.id.tv_apply_name);
        AppRunner.waitFor(() -> "李四".equals(name.getText().toString()), 10000);
        assertEquals(R.id.rb_1, ((RadioGroup) again.findViewById(R.id.rg_gender)).getCheckedRadioButtonId());
    }

    @Test
    public void temperatureOutOfRangeIsNotSent() throws Exception {
        MainActivity main = home("13800400005");
        PersonHealthStatusApplyActivity form = openDeclaration(main);
        // 43 is above the 41 upper bound in the message, so the toast appears, the form stays open
        // and nothing reaches the server.
        fill(form, "43");
        assertEquals("请输入正常体温范围值（35℃-41℃)", HomeFlow.lastToast());
        assertTrue(!form.isFinishing());
        assertNull(HomeRoutes.declaration("13800400005"));

        // a lone decimal point is no temperature either
        fill(form, ".");
        // A lone decimal point gets the same refusal instead of being taken as a number.
        assertEquals("请输入正常体温范围值（35℃-41℃)", HomeFlow.lastToast());
        assertNull(HomeRoutes.declaration("13800400005"));
    }

    /** The colour of most of the code image's pixels that are neither blank nor white: the code's own colour. */
    private static int codeColour(Bitmap bitmap) {
        // Counts each pixel value except fully transparent ones and opaque white; the most
        // frequent remaining value is returned.
        Map<Integer, Integer> counts = new HashMap<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) != 0 && pixel != Color.WHITE) {
                    counts.merge(pixel, 1, Integer::sum);
                }
            }
        }
        // If every pixel was skipped the map is empty and Collections.max throws
        // NoSuchElementException.
        return Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // The bitmap's ARGB pixels feed a ZXing luminance source that is binarized and decoded;
        // MultiFormatReader throws when it finds no code, so an image without one fails the test
        // here rather than returning null.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))))
                .getText();
    }
}
