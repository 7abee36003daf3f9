package com.caldanor.nmg.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Detail of one health article (资讯). Every opening is reported to api/v2/article/click.
 * Mode 1 (source CONTENT): the click reply carries the article's HTML, shown in the web view.
 * Mode 2 (source URL): the article is the page at the given address.
 * Extras (see {@link #start}): "id", "mode" (int), "content" (id for mode 1, address for mode 2),
 * "upt" (update time, shown above the article).
 */
public class HealthyInfoDetailActivity extends BaseActivity {

    public static final int MODE_CONTENT = 1;
    public static final int MODE_URL = 2;

    private WebView webView;
    private TextView tvUpdateTime;

    private String id;
    private int mode;
    private String content;
    private String upt;

    public static void start(Context context, String id, int mode, String content, String upt) {
        Intent intent = new Intent(context, HealthyInfoDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("mode", mode);
        intent.putExtra("content", content);
        intent.putExtra("upt", upt);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_healthy_info_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        if (bundle != null) {
            id = bundle.getString("id");
            mode = bundle.getInt("mode");
            content = bundle.getString("content");
            upt = bundle.getString("upt");
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setTitle("资讯详情");
        webView = findViewById(R.id.web_view);
        tvUpdateTime = findViewById(R.id.tv_update_time);
        if (StringUtils.isEmpty(upt)) {
            tvUpdateTime.setVisibility(View.GONE);
        } else {
            tvUpdateTime.setText("更新时间：" + upt);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        if (mode == MODE_URL) {
            if (StringUtils.isEmpty(content)) {
                ToastUtils.showShort("链接地址为空");
            } else {
                webView.loadUrl(content);
            }
        }
        reportClick();
    }

    private void reportClick() {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        if (mode == MODE_CONTENT) {
            LoadingManager.showLoading(this);
        }
        RetrofitManager.getInstance().create(this, ApiService.class).clickArticle(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<String>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (mode != MODE_CONTENT) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(StringUtils.isEmpty(e.msg) ? "加载失败" : e.msg, false);
                    }

                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        if (mode != MODE_CONTENT) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (isFinishing() || webView == null) {
                            return;
                        }
                        if (result != null && result.getCode() == 0 && !StringUtils.isEmpty(result.getItem())) {
                            webView.loadDataWithBaseURL(null, result.getItem(), "text/html", "utf-8", null);
                        } else {
                            String msg = result == null ? null : result.getMessage();
                            ToastUtils.showToast(StringUtils.isEmpty(msg) ? "加载失败" : msg, false);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
