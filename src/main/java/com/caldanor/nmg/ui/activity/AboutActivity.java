/*
 * Shows the app's version name, a link to the official website, a tappable service phone number
 * and a version-update row, and asks the server for the latest release when the screen opens. The
 * update state lives in the shared MyApplication version field. checkVersionUpdate stores a newer
 * release there, and refreshUpdateView and onViewClicked read it to enable the row and reopen the
 * update dialog. refreshUpdateView runs before the request, so the row first reflects any release
 * already stored.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.SpanUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.VersionBean;
import com.caldanor.nmg.util.AppInfoUtil;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.UpdateDialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_version_info)
    TextView tvVersionInfo;
    @BindView(R.id.tv_version_update)
    TextView tvVersionUpdate;
    @BindView(R.id.tv_version_update_hint)
    TextView tvVersionUpdateHint;
    @BindView(R.id.tv_official_website)
    TextView tvOfficialWebsite;
    @BindView(R.id.tv_service_tel)
    TextView tvServiceTel;

    private String appVersionName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }


    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setTitle("关于健康青城");
        appVersionName = AppInfoUtil.getVersionName(this);
        tvVersionInfo.setText(appVersionName);
        // Renders from the shared version field before the network reply arrives, so a release
        // found earlier while the process was alive shows at once; a successful reply may refresh
        // it again.
        refreshUpdateView();

        //去官网
        final String officialWebsite = getString(R.string.official_website_str);
        SpanUtils.setClickableSpan(tvOfficialWebsite, getString(R.string.official_website_str), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens everything from the first "http" in the website string resource to its
                // end. The resource must contain "http", since indexOf would return -1 and
                // substring(-1) throws.
                String substring = officialWebsite.substring(officialWebsite.indexOf("http"));
                Bundle bundle = new Bundle();
                bundle.putString("url", substring);
                startActivityWithExtras(WebViewActivity.class, bundle);
            }
        }, getResources().getColor(R.color.color_F18110), "h", "com");
        //拨打服务电话
        SpanUtils.setClickableSpan(tvServiceTel, getString(R.string.service_tel_str), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:010-5550-0100");
                intent.setData(data);
                startActivity(intent);
            }
        }, getResources().getColor(R.color.color_F18110), "4", "7");

        //检查版本是否需要更新
        checkVersionUpdate();
    }

    /**
     * 是否需要更新
     */
    private void checkVersionUpdate() {
        // 请求更新
        LoadingManager.showLoading(this);
        final int currentVersion = AppInfoUtil.getVersionCode(this);
        final String downloadDir = UpdateDialogUtil.getDownloadDir(this);
        // The request runs on the io scheduler and both callbacks run on the main thread, which
        // lets them touch views and the loading dialog directly.
        RetrofitManager.getInstance().create(this, ApiService.class).getVersion("api/v2/channel/version/current?name=iHealth", "Android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VersionBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Skips UI work once the activity is finishing.
                        if (isFinishing()) return;
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(VersionBean bean) {
                        if (isFinishing()) return;
                        LoadingManager.dismissLoading();
                        //版本更新
                        if (bean.getCode() == 0) {
                            VersionBean.Version item = bean.getItem();
                            if (item != null) {
                                // Offers the update only when the server's version code is
                                // strictly higher than the installed one and there is a package
                                // path. For example, installed 12 and server 13 opens the dialog,
                                // while server 12 leaves everything unchanged. A reply without an
                                // update never clears the shared version field.
                                if (currentVersion < item.getVersionCode() && !StringUtils.isEmpty(item.getPackagePath())) {
                                    UpdateDialogUtil.showUpdateDialog(AboutActivity.this,
                                            item.getDescription(),
                                            item.getPackagePath(),
                                            downloadDir,
                                            "",
                                            item.isNecessary());
                                    // Stores the release on the application object so the update
                                    // row and later visits can reopen the dialog without a new
                                    // request.
                                    MyApplication.getInstance().version = item;
                                    refreshUpdateView();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 刷新更新条目
     */
    private void refreshUpdateView() {
        if (MyApplication.getInstance().version != null) {
            // The row accepts clicks only while a release is stored, so a click can never reach
            // the update branch when there is nothing to install.
            tvVersionUpdate.setEnabled(true);
            tvVersionUpdate.setText("版本更新");
            tvVersionUpdateHint.setVisibility(View.VISIBLE);
        } else {
            tvVersionUpdate.setEnabled(false);
            tvVersionUpdate.setText("最新版本，无需更新");
            tvVersionUpdateHint.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.tv_version_update, R.id.tv_official_website, R.id.tv_service_tel})
    public void onViewClicked(View view) {
        // Only the update row is handled. Website and phone clicks also reach here through the
        // binding but do nothing, because their actions come from the clickable spans set in
        // setupViews.
        switch (view.getId()) {
            case R.id.tv_version_update:     // 版本更新
                String downloadDir = UpdateDialogUtil.getDownloadDir(this);
                // Reads the release saved by checkVersionUpdate; downloadDir is fetched fresh on
                // each click.
                if (MyApplication.getInstance().version != null) {
                    UpdateDialogUtil.showUpdateDialog(AboutActivity.this,
                            MyApplication.getInstance().version.getDescription(),
                            MyApplication.getInstance().version.getPackagePath(),
                            downloadDir,
                            "",
                            MyApplication.getInstance().version.isNecessary());
                }
                break;
        }
    }
}
