/*
 * Launches the app against a stub HTTP server and checks what the splash and main screens build:
 * the two tabs, the home list, the user's real-name data fetched with a stored token, the update
 * dialog and the terms-change dialog. The server is started once for the class and reset before
 * each test, so each test seeds its own users, token and version before launching. The last test
 * needs no activity: it creates and binds the home list adapter's view holders by hand, one per
 * row type.
 */
package com.caldanor.nmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.adapter.HomePageAdapter;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.HealthyInfoListBean;
import com.caldanor.nmg.bean.MultipleItem;
import com.caldanor.nmg.ui.activity.SplashActivity;
import com.caldanor.nmg.ui.dialogfragment.ProtocolChangeFragment;
import com.caldanor.stub.StubServer;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Started once for every test in the class; clearServer below empties its state between tests.
     */
    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @Before
    public void clearServer() {
        // Clears users, sessions and version data, so nothing seeded by one test is seen by the
        // next.
        StubServer.reset();
    }

    @Test
    public void splashLeadsToMainScreenWithTabsHomeAndServerUser() throws Exception {
        StubServer.User user = StubServer.user("13800000001");
        user.realAuth = true;
        user.realName = "张三";
        user.idCard = "150102199001011234";
        // The token is stored before launch, so the app starts logged in and asks the server for
        // this user's real-name record.
        SpUtils.putDefault("h_token", StubServer.login(user.mobile));

        Activity splash = AppRunner.launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash screen must hand over to MainActivity within the 5 s limit.
        MainActivity main = AppRunner.follow(splash, MainActivity.class, Duration.ofSeconds(5)).get();

        BottomNavigationView nav = main.findViewById(R.id.navigation);
        assertEquals(2, nav.getMenu().size());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());

        // the home list is built from the bundled home data
        RecyclerView home = main.findViewById(R.id.rvList);
        // The list fills asynchronously, so its count is polled for up to 5 s; three is only a
        // lower bound.
        AppRunner.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() >= 3, 5000);
        // and the user's real-name record comes from the server
        AppRunner.waitFor(() -> "张三".equals(SpUtils.getDefault("user_name", "")), 10000);
        // The id card number is stored in shared preferences under usercardid next to the name.
        assertEquals("150102199001011234", SpUtils.getDefault("usercardid", ""));
        // the server holds no newer version: no update is offered
        assertNull(main.getSupportFragmentManager().findFragmentByTag("VersionUpdateDialogFragment"));
    }

    @Test
    public void mainScreenOffersTheUpdateWhenTheServerHasANewerVersion() throws Exception {
        // Version code 2 is seeded so the main screen sees a newer version on the server and shows
        // the update dialog.
        StubServer.setVersion("iHealth", 2, "1.1.0", "http://127.0.0.1/app.apk", "新版本", true, "1.0.0");
        MainActivity main = AppRunner.follow(AppRunner.launch(), MainActivity.class, Duration.ofSeconds(5)).get();
        AppRunner.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("VersionUpdateDialogFragment") != null, 10000);
        // The application's kept version object carries the server's version code.
        assertEquals(2, MyApplication.getInstance().version.getVersionCode());
    }

    @Test
    public void agreeingToChangedTermsStoresTheirVersion() throws Exception {
        MainActivity main = AppRunner.follow(AppRunner.launch(), MainActivity.class, Duration.ofSeconds(5)).get();
        ProtocolChangeFragment.newInstance("2.0.0").show(main.getSupportFragmentManager(), "ProtocolChangeFragment");
        // Runs the queued show transaction so the dialog's view exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        // ButterKnife's debouncing listener ignores clicks while its static enabled flag is false,
        // and the flag can be left false by an earlier click until a posted task restores it;
        // setting it true lets the agree click go through.
        enabled.setBoolean(null, true);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ProtocolChangeFragment"))
                .requireView().findViewById(R.id.tv_agree).performClick();
        // The agreed version is stored under currentProtocol; 0.0.0 is only the fallback returned
        // when nothing is stored.
        assertEquals("2.0.0", SpUtils.getConfig("currentProtocol", "0.0.0").toString());
    }

    @Test
    public void homeListShowsItsPictureAndRecommendRows() {
        AppEntranceBean block = new AppEntranceBean();
        block.setShowTitle(true);
        block.setTitle("健康专区");
        // One block with a shown title and four empty entries feeds every picture template, so
        // templates of up to four pictures have entries to bind.
        block.setItems(Arrays.asList(new AppEntranceBean(), new AppEntranceBean(), new AppEntranceBean(), new AppEntranceBean()));
        List<MultipleItem> rows = new ArrayList<>();
        MultipleItem recommend = new MultipleItem(MultipleItem.TEMPLATE_RECOMMEND);
        // ItemBean is an inner class, so it needs an outer HealthyInfoListBean instance, hence the
        // qualified new.
        recommend.setHealthyInfoBeans(Collections.singletonList(new HealthyInfoListBean().new ItemBean()));
        rows.add(recommend);
        // Covers every template id from one capsule to four pictures, which relies on those ids
        // being consecutive ints.
        for (int type = MultipleItem.TEMPLATE_ONE_CAPSULE; type <= MultipleItem.TEMPLATE_FOUR_PIC; type++) {
            MultipleItem row = new MultipleItem(type);
            row.setItemData(block);
            rows.add(row);
        }
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        HomePageAdapter adapter = new HomePageAdapter(rows);
        for (int i = 0; i < rows.size(); i++) {
            // Holders are created and bound directly, without any layout pass, so each template's
            // binding code runs once.
            BaseViewHolder row = adapter.createViewHolder(list, rows.get(i).getItemType());
            adapter.bindViewHolder(row, i);
            // Row 0 is the recommend row with its own fixed header; every other row shows the
            // block's title.
            assertEquals(i == 0 ? "热门推荐" : "健康专区", ((TextView) row.getView(R.id.template_header_name)).getText().toString());
        }
    }
}
