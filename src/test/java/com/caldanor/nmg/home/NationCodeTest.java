/*
 * Opens the colour health code of a real-name user whose declared code is green, then follows two
 * of its links. The national information code link leads to a first page listing the provinces
 * that checked the code, and switching to its second page makes the app fetch the national code.
 * The mutual-province link leads to a list that comes from the server. colourCode sets up the stub
 * user and the declaration, opens home, waits for the name to be stored and starts
 * ShowCodeActivity, returning the fragment in its container. After each test the stubs are reset
 * and the isFisrstOpenCode preference is set back to true.
 */
package com.caldanor.nmg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.MutualProvinceActivity;
import com.caldanor.nmg.ui.activity.NationCodeActivity;
import com.caldanor.nmg.ui.activity.ShowCodeActivity;
import com.caldanor.nmg.ui.fragment.ColorHealthCodeFragment;
import com.caldanor.stub.HomeRoutes;
import com.caldanor.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** From the colour code: the national information code with the provinces that checked it, and the mutual provinces. */
@RunWith(RobolectricTestRunner.class)
public class NationCodeTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @After
    public void clear() {
        StubServer.reset();
        HomeRoutes.reset();
        // Sets the flag back to true after every test, so each test starts with the same value no
        // matter what the previous test's screens wrote.
        SpUtils.putDefault("isFisrstOpenCode", true);
    }

    /** Home, then the green colour code of a declared real-name user. */
    private static ColorHealthCodeFragment colourCode(String mobile) throws Exception {
        StubServer.User user = StubServer.user(mobile);
        // Makes the stub user real-name verified; the name set here is what the national code
        // screen is later expected to show.
        user.realAuth = true;
        user.realName = "王五";
        user.idCard = "150102197703031234";
        HomeRoutes.declare(mobile, 1, "green");
        MainActivity main = HomeFlow.openHome(mobile);
        // Waits until the app has stored the user's name under ownusername, so the profile has
        // loaded before the code screens are opened.
        AppRunner.waitFor(() -> "王五".equals(SpUtils.getDefault("ownusername", "")), 10000);
        ShowCodeActivity.start(main, true, ShowCodeActivity.OPEN_TYPE_NORMAL, "");
        ShowCodeActivity screen = HomeFlow.next(main, ShowCodeActivity.class);
        // The fragment is added to R.id.container asynchronously, so it is awaited before the
        // cast.
        AppRunner.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) != null, 10000);
        return (ColorHealthCodeFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void nationalCodeListsTheProvincesThatCheckedIt() throws Exception {
        // Records a check of this user's code by a province; its row is expected to show the
        // province name with the platform suffix, and the check date.
        HomeRoutes.provinceChecked("13800600001", "北京市", "2026-12-01");
        ColorHealthCodeFragment code = colourCode("13800600001");

        HomeFlow.click(code.requireView().findViewById(R.id.tv_code_link));
        NationCodeActivity nation = HomeFlow.next(code.requireActivity(), NationCodeActivity.class);
        assertEquals("王五", ((TextView) nation.findViewById(R.id.tv_cardName)).getText().toString());

        RecyclerView checks = nation.findViewById(R.id.rv_relation_province);
        // The adapter is null-checked before counting, because it may not be attached until the
        // data has arrived.
        AppRunner.waitFor(() -> checks.getAdapter() != null && checks.getAdapter().getItemCount() == 1, 10000);
        HomeFlow.layOut(checks);
        List<String> texts = AppRunner.texts(checks);
        assertTrue(texts.toString(), texts.contains("北京市健康码平台") && texts.contains("2026-12-01"));

        ((ViewPager) nation.findViewById(R.id.vp_nation)).setCurrentItem(1);
        // Idling the looper lets the page switch take effect; the test then passes only once
        // HomeRoutes has recorded a national code request for this mobile.
        shadowOf(Looper.getMainLooper()).idle();
        AppRunner.waitFor(() -> HomeRoutes.nationCode("13800600001") != null, 10000);
    }

    @Test
    public void mutualProvincesComeFromTheServer() throws Exception {
        HomeRoutes.addMutualProvince("110000", "北京市");
        HomeRoutes.addMutualProvince("130000", "河北省");
        ColorHealthCodeFragment code = colourCode("13800600002");

        HomeFlow.click(code.requireView().findViewById(R.id.tv_province));
        MutualProvinceActivity mutual = HomeFlow.next(code.requireActivity(), MutualProvinceActivity.class);
        RecyclerView list = mutual.findViewById(R.id.rv_mutual_province);
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        HomeFlow.layOut(list);
        // The full text list is compared in order, so the rows must keep the server's order and
        // show exactly these texts, with nothing extra.
        assertEquals(List.of("北京市", "我区认可", "我区认可该地健康码", "河北省", "已互认"), AppRunner.texts(list));
    }
}
