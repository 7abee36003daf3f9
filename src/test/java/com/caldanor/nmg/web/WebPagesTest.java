/*
 * Checks the app's web screens under Robolectric's WebView shadow, which records loaded URLs and
 * history calls without rendering anything. The four cases are WebBrowserActivity opened with a
 * title, WebViewActivity started through its start method, a click on a WebLinkSpan, and
 * DeviceBindWebView's bind flow. The servers are started once, and the scale is registered so the
 * bind page can bind it. For the bind page the test plays the page's part itself: it requests the
 * bind URL over HTTP and hands the returned location to the WebView's client.
 */
package com.caldanor.nmg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.ui.activity.WebViewActivity;
import com.caldanor.nmg.ui.fragment.WebLinkSpan;
import com.caldanor.stub.MiaoRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.jalvovio.lib.DeviceBindWebView;

/** The web pages: the JS-bridge container, the plain page, links in text, and the device bind page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @BeforeClass
    public static void servers() {
        WebTestSupport.startServers();
        // The same serial the bind test later passes to setDeviceSn.
        MiaoRoutes.addDevice("SCALE-QR-01", "体脂秤", 5, 1, 2, 7);
    }

    @Test
    public void browserLoadsTheLinkWithTitleBackAndClose() {
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/news/1", "健康资讯");
        ShadowWebView web = shadowOf(WebTestSupport.bridge(page));
        assertEquals("https://h5.example/news/1", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_web).getVisibility());
        assertEquals("健康资讯", ((TextView) page.findViewById(R.id.tv_web)).getText().toString());

        // back goes back in the page's history while there is one
        web.pushEntryToHistory("https://h5.example/news/1");
        web.pushEntryToHistory("https://h5.example/news/2");
        page.findViewById(R.id.iv_web_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // close leaves the container
        page.findViewById(R.id.iv_web_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void plainPageShowsTheNamedLinkAndTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, "隐私政策", "https://h5.example/privacy");
        // start only fires an intent; the page is then built from that same intent, as the system
        // would build it.
        Intent started = shadowOf(host).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();

        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://h5.example/privacy", shadowOf(web).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // no history: back leaves the page; the title bar's back arrow does the same
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // A second instance from the same intent, because the first one is already finishing.
        WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        ((Toolbar) again.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void linkInTextOpensTheContainerOnIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new WebLinkSpan(host, "https://h5.example/agreement").onClick(new View(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        // The span's click targets the JS-bridge container, not the plain page.
        assertEquals(WebBrowserActivity.class.getName(), started.getComponent().getClassName());

        // created only: its onResume reports the link's appCode to umeng, whose jar fails
        // verification under Robolectric
        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, started).create().get();
        assertEquals("https://h5.example/agreement", shadowOf(WebTestSupport.bridge(page)).getLastLoadedUrl());
        // When opened from a link, the container hides its title bar, unlike the titled opening in
        // the first test.
        assertEquals(View.GONE, page.findViewById(R.id.rl_web).getVisibility());
    }

    @Test
    public void bindPageBindsTheDeviceTheUserSubmits() throws Exception {
        MiaoRoutes.MiaoUser user = WebTestSupport.registerMiaoUser("u-webbind");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceBindWebView bindView = new DeviceBindWebView(host, null);
        // Array slots let the lambda record the listener's code and device number for the
        // assertions.
        final Object[] result = new Object[2];
        bindView.setBindResultNewListener((code, deviceNo) -> {
            result[0] = code;
            result[1] = deviceNo;
        });
        // Setting the serial makes the view load the platform's bind URL with that serial in it.
        bindView.setDeviceSn("SCALE-QR-01");
        WebView web = bindView.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("web/device/bind?") && url.contains("device_sn=SCALE-QR-01"));

        // the page: the user submits the number on the device's label, the platform answers with the result page
        HttpURLConnection c = (HttpURLConnection) new URL(url + "&device_no=QR778899").openConnection();
        // Redirects are not followed, so the Location header holding the result page can be read
        // and passed on.
        c.setInstanceFollowRedirects(false);
        assertEquals(200, c.getResponseCode());
        String resultPage = c.getHeaderField("Location");
        // The view's client is told that the result page has finished loading; the listener must
        // then have received code 1 and the submitted number.
        shadowOf(web).getWebViewClient().onPageFinished(web, resultPage);

        assertEquals(1, result[0]);
        assertEquals("QR778899", result[1]);
        assertEquals("QR778899", MiaoRoutes.bindings(user).get(0).deviceNo);
    }
}
