/*
 * Drives the home tab's 医院信息 entry against the local server. openSheet taps the entry and checks
 * that the bottom choice sheet is showing; each test then taps one choice and reads the rows of
 * the activity it opens. The server is started once for the class, and StubServer and HomeRoutes
 * are reset after every test, so hospitals and visits added by one test never reach the next. Each
 * test seeds HomeRoutes before opening home, so the data is in place before any screen asks for
 * it.
 */
package com.caldanor.nmg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.HospitalIntrodutionActivity;
import com.caldanor.nmg.ui.activity.HospitalPortfolioActivity;
import com.caldanor.stub.HomeRoutes;
import com.caldanor.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 医院信息 on the home tab: the choice sheet, then the introductions or the business volume. */
@RunWith(RobolectricTestRunner.class)
public class HospitalInfoTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @After
    public void clear() {
        // Only the routes and users are cleared here; the server itself stays up for the whole
        // class.
        StubServer.reset();
        HomeRoutes.reset();
    }

    /**
     * Finds the sheet by its fragment tag; the assertion fails the test if the tap did not add the
     * sheet or its dialog is not showing.
     */
    private static DialogFragment openSheet(MainActivity main) throws Exception {
        HomeFlow.tapHome(main, "医院信息");
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("BottomSelectDialogFragment");
        assertTrue(sheet != null && sheet.getDialog().isShowing());
        return sheet;
    }

    @Test
    public void introductionsListTheServersHospitals() throws Exception {
        // Two hospitals with different phone and introduction text, so the assertions below can
        // tell the rows apart and the wait can expect exactly two items.
        HomeRoutes.addHospital("150100", "第一人民医院", "新华大街1号", "0471-5550101", "三级甲等综合医院");
        HomeRoutes.addHospital("150200", "中心医院", "钢铁大街9号", "0472-5550102", "区域医疗中心");
        MainActivity main = HomeFlow.openHome("13800100001");

        DialogFragment sheet = openSheet(main);
        HomeFlow.tap(sheet.requireView(), "医院简介");
        // Runs the pending main-looper work so the sheet's dismissal and the start of the next
        // activity have happened before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog that is gone entirely and one that is only hidden both count as dismissed.
        assertTrue(sheet.getDialog() == null || !sheet.getDialog().isShowing());

        HospitalIntrodutionActivity intro = HomeFlow.next(main, HospitalIntrodutionActivity.class);
        RecyclerView list = intro.findViewById(R.id.rvList);
        // The list fills asynchronously from the server, so this waits up to ten seconds for both
        // hospitals and then lays out the RecyclerView so its rows exist as views whose texts can
        // be read.
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        HomeFlow.layOut(list);
        List<String> texts = AppRunner.texts(list);
        assertTrue(texts.toString(), texts.contains("第一人民医院"));
        // Rows put a label before the phone and the introduction, so the checks match the full
        // displayed strings.
        assertTrue(texts.toString(), texts.contains("电话：0472-5550102"));
        assertTrue(texts.toString(), texts.contains("简介：区域医疗中心"));
    }

    @Test
    public void businessVolumeSumsTheVisitsPerCity() throws Exception {
        // Yesterday in yyyy-MM-dd form, worked out from the current clock so the test holds on any
        // day; 24 * 3600 * 1000 ms is one day.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        // Two outpatient visits and one discharge for the same city code; the second outpatient
        // visit has a fixed date instead of yesterday.
        HomeRoutes.addVisit("150100", "OUTPATIENT", yesterday);
        HomeRoutes.addVisit("150100", "OUTPATIENT", "2026-01-05");
        HomeRoutes.addVisit("150100", "DISCHARGE", yesterday);
        MainActivity main = HomeFlow.openHome("13800100002");

        HomeFlow.tap(openSheet(main).requireView(), "医院业务量");
        HospitalPortfolioActivity portfolio = HomeFlow.next(main, HospitalPortfolioActivity.class);
        RecyclerView list = portfolio.findViewById(R.id.rvList);
        // header row + one city
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        HomeFlow.layOut(list);
        List<String> texts = AppRunner.texts(list);
        assertTrue(texts.toString(), texts.contains("呼和浩特市"));
        int city = texts.indexOf("呼和浩特市");
        // The four cells after the city name are compared as one ordered list, so any change in
        // column order or count fails the test; the values come from the three visits added above.
        assertEquals(texts.toString(), List.of("2", "1", "1", "1"), texts.subList(city + 1, city + 5));
    }
}
