/*
 * Checks the plague-prevention code's two area lists against marks seeded in HomeRoutes: marks
 * with DANGER_EPIDEMIC must appear in the warning list, and marks with an empty level must appear
 * in the natural-foci list. plagueCode declares a code of type 2 for the mobile, opens home,
 * starts ShowCodeActivity with OPEN_TYPE_ALT and returns the fragment in its container. shownAreas
 * waits for the list's rows, lays them out and returns their texts. Each test opens its list from
 * a different view and checks the names it must show and one it must not.
 */
package com.caldanor.nmg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.PlagueCountyListActivity;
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

/** 鼠疫防控健康码: the warning areas and the natural plague foci, grouped by city, from the server's marks. */
@RunWith(RobolectricTestRunner.class)
public class PlagueAreasTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @After
    public void clear() {
        StubServer.reset();
        HomeRoutes.reset();
    }

    private static ColorHealthCodeFragment plagueCode(String mobile) throws Exception {
        // Declares with type 2 instead of the 1 the colour-code tests use, paired with
        // OPEN_TYPE_ALT below.
        HomeRoutes.declare(mobile, 2, "green");
        MainActivity main = HomeFlow.openHome(mobile);
        ShowCodeActivity.start(main, true, ShowCodeActivity.OPEN_TYPE_ALT, "");
        ShowCodeActivity screen = HomeFlow.next(main, ShowCodeActivity.class);
        // The fragment appears in R.id.container asynchronously, so it is awaited before the cast.
        AppRunner.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) != null, 10000);
        return (ColorHealthCodeFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> shownAreas(PlagueCountyListActivity list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // Only a non-empty list is awaited; the tests then check texts, not a row count.
        AppRunner.waitFor(() -> rows.getAdapter().getItemCount() > 0, 10000);
        HomeFlow.layOut(rows);
        return AppRunner.texts(rows);
    }

    @Test
    public void warningAreasAreListedByCity() throws Exception {
        // Two warned counties in the same league and one unwarned county elsewhere, so the warning
        // list must group the first two under their city and leave the third out.
        HomeRoutes.markPlagueArea("DANGER_EPIDEMIC", "锡林郭勒盟", "正镶白旗");
        HomeRoutes.markPlagueArea("DANGER_EPIDEMIC", "锡林郭勒盟", "镶黄旗");
        HomeRoutes.markPlagueArea("", "乌兰察布市", "四子王旗");
        ColorHealthCodeFragment code = plagueCode("13800700001");
        TextView link = code.requireView().findViewById(R.id.tv_code_link);
        assertEquals("已发布鼠疫预警地区", link.getText().toString());

        HomeFlow.click(link);
        List<String> areas = shownAreas(HomeFlow.next(code.requireActivity(), PlagueCountyListActivity.class));
        assertTrue(areas.toString(), areas.containsAll(List.of("锡林郭勒盟", "正镶白旗", "镶黄旗")));
        // The unwarned county must be missing, which shows the list filters by the mark's level
        // instead of showing every mark.
        assertTrue(areas.toString(), !areas.contains("四子王旗"));
    }

    @Test
    public void naturalFociAreTheUnwarnedMarks() throws Exception {
        HomeRoutes.markPlagueArea("DANGER_EPIDEMIC", "锡林郭勒盟", "正镶白旗");
        HomeRoutes.markPlagueArea("", "乌兰察布市", "四子王旗");
        ColorHealthCodeFragment code = plagueCode("13800700002");

        // The natural-foci list opens from tv_plague_source, not from the link, and must show only
        // the empty-level mark and its city.
        HomeFlow.click(code.requireView().findViewById(R.id.tv_plague_source));
        List<String> areas = shownAreas(HomeFlow.next(code.requireActivity(), PlagueCountyListActivity.class));
        assertTrue(areas.toString(), areas.containsAll(List.of("乌兰察布市", "四子王旗")));
        assertTrue(areas.toString(), !areas.contains("正镶白旗"));
    }
}
