/*
 * A LinearLayout that inflates a layout found by name at runtime and hosts a JavaScript-enabled
 * WebView for device binding. The WebView's client comes from
 * MiaoApplication.getMiaoCoreWebViewClient, built from this view's own page-event client. The
 * bind-result listener setters forward to that client. Page start shows progress_layout and spins
 * iv_loading, while page finish, errors, or progress 100 with a title hide them. Lifecycle methods
 * pause, resume, navigate and destroy the WebView, each skipping the call when the WebView is
 * null.
 */
package cn.jalvovio.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jalvovio.lib.listeners.WebBindResultListener;
import cn.jalvovio.lib.listeners.WebBindResultNewListener;

@SuppressLint("JavascriptInterface")
public class DeviceBindWebView extends LinearLayout {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;

    private WebView webview;
    private String Functional_id = "";
    private RelativeLayout progress_layout;
    private ImageView iv_loading;
    private MiaoWebViewClient miaoWebViewClient;
    private RotateAnimation loadingAnimation;

    public DeviceBindWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The webViewClient field initializer has already run at this point, because instance
        // initializers run before the constructor body, so a non-null client is passed in.
        miaoWebViewClient = MiaoApplication.getMiaoCoreWebViewClient(webViewClient);
        String layoutName = "binddevice_webview";
        // The layout and ids are resolved by name against the host app's package. Those resource
        // names must exist in the app, since getIdentifier returns 0 for a name it cannot find.
        int identifier = getResources().getIdentifier(layoutName, "layout", context.getPackageName());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(identifier, this);
        progress_layout = (RelativeLayout) findViewById(getResources().getIdentifier("progress_layout", "id", context.getPackageName()));
        webview = (WebView) findViewById(getResources().getIdentifier("webview", "id", context.getPackageName()));
        webview.getSettings().setUserAgentString("TestUserAgent");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.requestFocus();
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Database storage points at an app-private "database" directory, which getDir creates if
        // it does not exist.
        String dir = webview.getContext().getDir("database", context.MODE_PRIVATE).getPath();
        webview.getSettings().setDatabasePath(dir);
        // Makes this object reachable from page JavaScript under the name local_obj.
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webview.setWebViewClient(miaoWebViewClient);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        iv_loading = (ImageView) findViewById(getResources().getIdentifier("iv_loading","id", context.getPackageName()));
        // Pivots at 0.5 of the image's own width and height, so the image spins around its centre.
        loadingAnimation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching 100 is not enough on its own: the loader hides here only once the page
                // also has a title. onPageFinished is the other path that hides it.
                if (newProgress == 100) {
                    if (view.getTitle() != null) {
                        //隐藏进度条
                        endLoading();
                        if (progress_layout != null) {
                            progress_layout.setVisibility(GONE);
                        }
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webview.setWebChromeClient(mWebChromeClient);
        webview.addJavascriptInterface(new Object()
        {
            public void clickOnAndroid(String sms_body, String sms_send_number)
            {
            }

        }, "demo");
    }
    public boolean canGoBack() {
        if(webview!=null) {
            return webview.canGoBack();
        }
        return false;
    }
    /**
     * The WebView must not be used after destroy, so the host should call this last.
     */
    public void destroy() {
        if(webview!=null) webview.destroy();
    }
    /**
     * Stops the spin, clears it from the image and hides it; the page-finished, page-error and
     * progress callbacks all end here.
     */
    public void endLoading() {
        if(loadingAnimation!=null && iv_loading!=null) {
            loadingAnimation.cancel();
            iv_loading.clearAnimation();
            iv_loading.setVisibility(GONE);
        }
    }
    public void goBack () {
        if(webview!=null) {
            webview.goBack();
        }
    }
    /**
     * WebView.pauseTimers is process-wide: it pauses layout, parsing and JavaScript timers for
     * every WebView, so onResume must follow to restart them.
     */
    public void onPause() {
        if(webview!=null) {
            webview.pauseTimers();
        }
    }
    public void onResume() {

        if(webview!=null) {
            webview.resumeTimers();
        }
    }
    public void setBindResultListener(WebBindResultListener bindResultListener) {
        if(miaoWebViewClient!=null) miaoWebViewClient.setWebBindResultListener(bindResultListener);
    }
    public void setBindResultNewListener(WebBindResultNewListener bindResultNewListener) {
        if(miaoWebViewClient!=null) miaoWebViewClient.setWebBindResultNewListener(bindResultNewListener);
    }
    /**
     * Functional_id is passed as the empty string, because nothing in this class assigns it
     * another value.
     */
    public void setDeviceSn(String deviceSn) {
        MiaoApplication.setDeviceSn(webview, deviceSn, Functional_id);
    }

    /**
     * setWebContentsDebuggingEnabled is static, so the flag applies to every WebView in the app.
     * Below KitKat (API 19) the call is skipped.
     */
    public void setWebViewDebug(boolean webviewDegbu){
        //android 4.4使用此方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(webview!=null) {
                WebView.setWebContentsDebuggingEnabled (webviewDegbu);
            }
        }
    }
    /**
     * Reconfigures the spin on every start: linear speed, 600 ms per turn, and 1000 repeats after
     * the first play. That gives 1001 × 0.6 s ≈ 600 s, about ten minutes, and the final angle is
     * kept when it ends.
     */
    public void startLoading() {
        if(loadingAnimation!=null && iv_loading!=null) {
            iv_loading.setVisibility(VISIBLE);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            loadingAnimation.setRepeatCount(1000);
            loadingAnimation.setFillAfter(true);
            loadingAnimation.setDuration(600);
            iv_loading.startAnimation(loadingAnimation);
        }
    }

    final class InJavaScriptLocalObj {
        public void showSource(String string) {

        }
    }
    /**
     * These callbacks touch the loader only when progress_layout was found by id. onPageStarted
     * shows it and starts the spin, while finish and error hide both.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progress_layout != null) {
                progress_layout.setVisibility(GONE);
                endLoading();
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progress_layout != null) {
                progress_layout.setVisibility(VISIBLE);
                startLoading();
            }
        }
        // This WebResourceRequest overload is called only on API 23 and later. It also fires for
        // failed subresources, so a single failed image hides the loader too.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (progress_layout != null) {
                endLoading();
                progress_layout.setVisibility(GONE);
            }
        }
    };

}
