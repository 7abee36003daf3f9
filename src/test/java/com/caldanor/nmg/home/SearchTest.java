/*
 * Exercises the search screen against the stub server and tests the FlowLayout that lays out its
 * word tags. search builds a fresh SearchActivity, types a word, fires the IME search action and
 * idles the main looper so the screen handles it. The main test chains search, the results list,
 * the article page and a second search screen, relying on the server having counted the search and
 * the click in between. Stored search history is cleared after each test so one test's words never
 * appear in another's history.
 */
package com.caldanor.nmg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.HealthyInfoDetailActivity;
import com.caldanor.nmg.ui.activity.SearchActivity;
import com.caldanor.nmg.view.FlowLayout;
import com.caldanor.stub.HomeRoutes;
import com.caldanor.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** 搜索: a word finds the city's health articles, opening one counts it, and searches make the hot words. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() {
        AppRunner.startServer();
    }

    @After
    public void clear() {
        StubServer.reset();
        HomeRoutes.reset();
        SpUtils.putDefault("searchHistory", "");
    }

    private static SearchActivity search(String word) {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = screen.findViewById(R.id.search_content_et);
        input.setText(word);
        // The search runs on the IME search action, as sent by the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void searchFindsArticlesAndOpeningOneCountsIt() throws Exception {
        // A login token and the selected region 150400 are stored first; the two 150400 articles
        // give the search one match and one non-match in that region.
        SpUtils.putDefault("h_token", StubServer.login("13800300001"));
        SpUtils.putConfig("selectedAdressCode", "150400");
        String id = HomeRoutes.addArticle("150400", "高血压患者的饮食", "健康青城", "CONTENT", "",
                "<p>少盐少油</p>");
        HomeRoutes.addArticle("150400", "儿童接种须知", "健康青城", "CONTENT", "", "<p>按时接种</p>");
        HomeRoutes.addArticle("150100", "高血压的自我监测", "健康青城", "URL", "https://news.example/a/7", null);

        SearchActivity screen = search("高血压");
        // The results list only exists once the screen shows its results, so its lookup is polled
        // before the list is used.
        AppRunner.waitFor(() -> screen.findViewById(R.id.rv_dashView) != null, 5000);
        RecyclerView articles = screen.findViewById(R.id.rv_dashView);
        AppRunner.waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() >= 1, 10000);
        // Exactly one search for the word reached the server, the count behind the hot words
        // checked at the end.
        assertEquals(1, HomeRoutes.searches("高血压"));
        HomeFlow.layOut(articles);
        assertTrue(AppRunner.texts(articles).toString(), AppRunner.texts(articles).contains("高血压患者的饮食"));
        // The other article in the same region does not contain the word and must not be listed.
        assertTrue(!AppRunner.texts(articles).contains("儿童接种须知"));

        HomeFlow.tap(articles, "高血压患者的饮食");
        HealthyInfoDetailActivity detail = HomeFlow.next(screen, HealthyInfoDetailActivity.class);
        // Opening the article must record exactly one click for its id on the server.
        AppRunner.waitFor(() -> HomeRoutes.clicks(id) == 1, 10000);
        WebView web = detail.findViewById(R.id.web_view);
        AppRunner.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
        // A CONTENT article's HTML is loaded into the WebView as data, unchanged.
        assertEquals("<p>少盐少油</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // the next search screen shows the word among the server's hot words and in the history
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppRunner.waitFor(() -> HomeFlow.find(again.findViewById(R.id.fl_hot), "高血压") != null, 10000);
        assertTrue(HomeFlow.find(again.findViewById(R.id.fl_history), "高血压") != null);
    }

    @Test
    public void wordTagAddedWithoutLayoutParamsIsMeasuredAndPlaced() {
        // With a null attribute set the layout has no padding, so its measured height is exactly
        // that of its single row.
        FlowLayout tags = new FlowLayout(RuntimeEnvironment.getApplication(), null);
        TextView word = new TextView(RuntimeEnvironment.getApplication());
        word.setText("高血压");
        // addView without params leaves the layout to supply default ones; the check is that the
        // child still gets a nonzero size.
        tags.addView(word);
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        tags.layout(0, 0, 1080, tags.getMeasuredHeight());
        assertTrue(word.getWidth() > 0 && word.getHeight() > 0);
        assertEquals(word.getHeight(), tags.getMeasuredHeight());
    }

    @Test
    public void wrappedWordTagsStartAtTheLeftPaddingBelowTheirOwnRow() {
        FlowLayout tags = new FlowLayout(RuntimeEnvironment.getApplication(), null);
        // Inner width is 500 - 10 - 30 = 460; the two 300-wide children need 600, so the second
        // wraps onto a new row.
        tags.setPadding(10, 0, 30, 0);
        View first = new View(RuntimeEnvironment.getApplication());
        View tall = new View(RuntimeEnvironment.getApplication());
        tags.addView(first, new ViewGroup.MarginLayoutParams(300, 50));
        tags.addView(tall, new ViewGroup.MarginLayoutParams(300, 80));
        // With UNSPECIFIED height the layout sums its rows: 50 + 80 = 130.
        tags.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 500, tags.getMeasuredHeight());
        assertEquals(10, tall.getLeft());
        // The wrapped child starts at the left padding, 10, and just below the first row's height,
        // 50.
        assertEquals(50, tall.getTop());
        // in a scroll view the height is left open: the rows give it
        assertEquals(130, tags.getMeasuredHeight());
    }

    @Test
    public void emptySearchIsRefused() throws Exception {
        // A word made only of spaces is refused just like an empty one.
        SearchActivity screen = search("   ");
        assertEquals("搜索内容不能为空", HomeFlow.lastToast());
        // Refusal leaves the result container empty, the stored history untouched and no search,
        // empty or blank, recorded on the server.
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals("", SpUtils.getDefault("searchHistory", ""));
        assertTrue(HomeRoutes.searches("") == 0 && HomeRoutes.searches("   ") == 0);
    }
}
