/*
 * Opens a caller-given URL in an embedded WebView with JavaScript and DOM storage on. http(s)
 * links stay inside the view and other schemes are handed to the system. setupViews, an override
 * of the base activity, reads the extras and fills the title bar. It then wires a WebViewClient
 * for link routing and a WebChromeClient for progress and page titles, and either loads the URL or
 * closes the screen when the URL is empty. Back walks the view's history before leaving, and
 * onDestroy tears the view down.
 */
package com.caldanor.nmg.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;

/**
 * Plain in-app web page (agreements, privacy policy, official site, scanned links). Extras:
 * "url" (required) and "title" (optional; without it the page's own title is shown).
 */
public class WebViewActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;

    private String url;
    private String title;

    /**
     * A context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is added;
     * Android requires it when starting an activity from, for example, an application or service
     * context.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /** The base class's title bar: it shows the title, and its back arrow closes the page. */
    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * Sets both the window title and the base class's title view, when that view exists, so the
     * two stay in step.
     */
    private void showTitle(CharSequence text) {
        setTitle(text);
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }
        // An absent title shows as empty until onReceivedTitle supplies the page's own title.
        showTitle(StringUtils.isEmpty(title) ? "" : title);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this honours the page's viewport meta tag and zooms out so
        // a wide page fits the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // http(s) pages stay in this view; other schemes (tel:, mailto:, app links) go to
                // whatever app handles them.
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    // Returning false lets the WebView load the page itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShort("无法打开该链接");
                }
                // Returning true tells the WebView not to load the URL, whether another app took
                // it or the toast reported that nothing could.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // At 100 the load is done and the bar is hidden; any lower value, e.g. 35
                    // during a new navigation, shows it again.
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller wins over the page's own title.
                if (StringUtils.isEmpty(title) && !StringUtils.isEmpty(pageTitle)) {
                    showTitle(pageTitle);
                }
            }
        });

        // This is checked only after both clients are set; an empty URL closes the screen with a
        // toast instead of loading a blank page.
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showShort("链接地址为空");
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links inside the page, back returns to the previous page
        // twice before the activity itself closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the chrome client stops progress and title callbacks from reaching the views of
        // a finishing activity, destroy releases the WebView, and the null field makes the check
        // in onBackPressed skip it.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
