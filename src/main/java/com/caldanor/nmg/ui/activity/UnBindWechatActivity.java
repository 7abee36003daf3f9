/*
 * Shows which WeChat account is bound and unbinds it on request. setupViews draws the hint with an
 * empty name, then fetches the bound account and redraws once its name arrives. A tap sends the
 * unbind request; on code 0 the login state is refreshed with the stored refresh token. Only when
 * that response carries detail is the new WeChat flag stored and the screen closed. Each call runs
 * on an IO thread, handles its result on the main thread, and returns early once the activity is
 * finishing.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.LoginBean;
import com.caldanor.nmg.bean.WechatBindInfoBean;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UnBindWechatActivity extends BaseActivity {
    @BindView(R.id.tv_unbind_info)
    TextView tvUnbindInfo;
    @BindView(R.id.tv_unbind_wechat)
    TextView tvUnbindWechat;
    /**
     * Starts empty so the hint can be drawn before the bind info arrives.
     */
    private String wechatName = "";
    private String ownUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unbind_wechat;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setTitle("解绑微信");

        ownUserId = (String) SpUtils.getDefault("ownuserid", "");
        // Draws the hint at once with the empty name; loadWechatBindInfo redraws it later.
        refreshUnbindInfo();
        loadWechatBindInfo();
    }

    /**
     * 获取微信信息
     */
    private void loadWechatBindInfo() {
        // No loading dialog is shown here. A failure or null body toasts a generic message, while
        // a non-zero code or missing item toasts the server message.
        RetrofitManager.getInstance().create(this, ApiService.class)
                .getWechatBindInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<WechatBindInfoBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) return;
                        ToastUtils.showToast("获取绑定信息失败", false);
                    }

                    @Override
                    public void onSuccess(BaseResult<WechatBindInfoBean> result) {
                        if (isFinishing()) return;
                        if (result != null) {
                            if (result.getCode() == 0) {
                                WechatBindInfoBean bean = result.getItem();
                                if (bean != null) {
                                    // Stored in the field before redrawing, so later redraws keep
                                    // the name.
                                    wechatName = bean.getNam();
                                    refreshUnbindInfo();
                                } else {
                                    ToastUtils.showToast(result.getMessage(), false);
                                }
                            } else {
                                ToastUtils.showToast(result.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showToast("获取绑定信息失败", false);
                        }

                    }
                });

    }

    /**
     * 解绑成功后刷新登录token和状态
     */
    private void refreshLoginState() {
        // The loading dialog is dismissed in both callbacks, after the finishing check.
        LoadingManager.showLoading(this);
        // Reads the refresh token saved under h_token, or "" when absent, and appends it to the
        // refresh path.
        String refreshToken = (String) SpUtils.getDefault("h_token", "");
        String refreshUrl = "api/v2/user/auth/refresh" + refreshToken;
        RetrofitManager.getInstance().create(this, ApiService.class)
                .getLoginByUrl(refreshUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) return;
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        if (isFinishing()) return;
                        LoadingManager.dismissLoading();
                        if (loginBean != null) {
                            // Success needs code 0, an item and its detail; each missing level
                            // ends in the same failure toast, and the screen stays open.
                            if (loginBean.getCode() == 0) {
                                LoginBean.ItemBean item = loginBean.getItem();
                                if (item != null) {
                                    LoginBean.ItemBean.DetailBean detail = item.getDetail();
                                    if (detail != null) {
                                        ToastUtils.showToast("解绑成功", true);
                                        // Stores the server's WeChat flag so later reads of
                                        // userifwechat reflect the refreshed login.
                                        SpUtils.putDefault("userifwechat", detail.isIfWechat());
                                        UnBindWechatActivity.this.finish();
                                    } else {
                                        ToastUtils.showToast("解绑失败", false);
                                    }
                                } else {
                                    ToastUtils.showToast("解绑失败", false);
                                }
                            } else {
                                ToastUtils.showToast("解绑失败", false);
                            }
                        } else {
                            ToastUtils.showToast("解绑失败", false);
                        }
                    }
                });

    }

    /**
     * 获取到绑定信息后刷新绑定信息的提示
     */
    private void refreshUnbindInfo() {
        // Whatever StringUtils.isEmpty treats as empty is replaced with "" before formatting, so
        // the hint gets a plain empty name.
        if (StringUtils.isEmpty(wechatName)) {
            wechatName = "";
        }
        tvUnbindInfo.setText(getString(R.string.un_bind_wechat_str, wechatName));
    }

    /**
     * 解绑微信
     */
    private void requestUnbindWechat() {
        // Only code 0 moves on to refreshLoginState; the screen closes only after that refresh
        // succeeds.
        RetrofitManager.getInstance().create(this, ApiService.class)
                .unbindWechat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) return;
                        ToastUtils.showToast("微信解绑失败", false);

                    }

                    @Override
                    public void onSuccess(BaseResult bean) {
                        if (isFinishing()) return;
                        if (bean != null) {
                            if (bean.getCode() == 0) {
                                refreshLoginState();
                            } else {
                                ToastUtils.showToast(bean.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showToast("微信解绑失败", false);
                        }

                    }
                });

    }


    @OnClick(R.id.tv_unbind_wechat)
    public void onViewClicked() {
        // Each tap sends a new unbind request; the binding's debouncing listener filters rapid
        // repeat clicks.
        requestUnbindWechat();
    }
}
