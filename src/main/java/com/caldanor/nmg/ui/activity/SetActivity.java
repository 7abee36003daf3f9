/*
 * Account settings screen that shows the masked phone number, WeChat binding state, cache size,
 * app version and a face-login switch, and routes taps either to other screens or to confirmed
 * actions. Turning face login off, clearing the cache and logging out all go through one shared
 * OkCancelDialog: the caller stores a code in pendingAction before showing it, and onOk dispatches
 * on that code and then resets it to 0. Each server call runs on the io scheduler and delivers on
 * the main thread, showing a loading overlay first. onResume rereads the phone, WeChat and face
 * flags from SpUtils each time the screen returns. WeChat binding runs from authorizeWechat, to a
 * code-22 event carrying a code, to bindWechat, to refreshWechatStatus, which saves the new flag.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.FileUtils;
import com.caldanor.core.util.CaldanorNetUtil;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.healthsharesdk.ShareManager;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.baiduface.FaceLivenessExpActivity;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseBean;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.LoginBean;
import com.caldanor.nmg.util.AccountUtil;
import com.caldanor.nmg.util.AppInfoUtil;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.OkCancelDialog;
import com.suke.widget.SwitchButton;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.TUIKit;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Listens both to the confirm dialog and to the face switch; initView registers this activity with
 * each of them.
 */
public class SetActivity extends BaseActivity implements OkCancelDialog.OkCancelListener, SwitchButton.OnCheckedChangeListener {

    @BindView(R.id.tv_set_phone)
    TextView tv_set_phone;
    @BindView(R.id.sb_open_face)
    SwitchButton sbOpenFace;

    private OkCancelDialog confirmDialog;
    /**
     * Loaded from the ifFaceUser preference in onResume before the switch is set, so it is
     * non-null by the time onCheckedChanged unboxes it.
     */
    private Boolean faceEnabled;
    private String userId;
    /**
     * While false, checking the switch opens the liveness screen. onCancel sets it to true after a
     * declined turn-off, and a successful turnOffFace sets it back to false.
     */
    private Boolean faceSwitchOn = false;
    @BindView(R.id.cacheSize)
    TextView cacheSize;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.tv_setsecurity_password)
    TextView tvSetsecurityPassword;
    @BindView(R.id.ll_setsecurity_password)
    LinearLayout llSetsecurityPassword;
    @BindView(R.id.tv_wechat_state)
    TextView tvWechatState;
    // 1: 关闭人脸识别, 2: 清除缓存, 3: 退出登录
    public int pendingAction = 0;
    /** Set when the shared confirm dialog was opened for logging out. */
    private boolean isExitConfirm;
    /**
     * Obtained in initView; authorizeWechat uses it to check that WeChat is installed and to start
     * the login.
     */
    private ShareManager wxApi;
    /**
     * Decides whether the bind row opens the unbind screen or starts authorization; set in
     * onResume and by refreshWechatStatus.
     */
    private boolean wechatBound;
    /**
     * Comes from the stored account in onResume or from a code-10 event, and is passed unmasked to
     * the password and phone screens.
     */
    private String userPhone;

    // 清除缓存
    private void clearCache() {
        // The deletion is queued on a worker thread and not awaited, so the size read below can be
        // taken before it finishes.
        ActivityUtils.runOnWorkThread(() -> FileUtils.deleteCacheFiles());
        AccountUtil.clearAllCache(SetActivity.this);
        // getTotalCacheSize may throw; a failure is only logged, and the success toast is then
        // skipped as well.
        try {
            cacheSize.setText(AccountUtil.getTotalCacheSize(SetActivity.this));
            ToastUtils.showShort("清除成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Only the face switch is handled. Checking it opens the liveness screen with resource "1"
        // unless faceSwitchOn is already true. Unchecking it while the stored flag is on only asks
        // for confirmation under code 1, and changes nothing yet.
        switch (view.getId()) {
            case R.id.sb_open_face:
                if (isChecked) {
                    //当前开启状态
                    if (!faceSwitchOn) {
                        Bundle requestBundle=new Bundle();
                        requestBundle.putString("resource","1");
                        openActivityWithBundle(FaceLivenessExpActivity.class,requestBundle);
                    }
                } else {
                    //请求关闭
                    if (faceEnabled) {
                        pendingAction = 1;
                        confirmDialog.setContent("关闭人脸识别登录", "确认", "取消");
                        confirmDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onOk() {
        // Runs the action the dialog was opened for. Code 0, or any unknown code, does nothing.
        switch (pendingAction) {
            case 1:
                turnOffFace();
                break;
            case 2:
                clearCache();
                break;
            case 3:
                logout2();
                break;
            default:
                break;
        }

        pendingAction = 0;
    }

    @Override
    public void onCancel() {
        // Only a declined face turn-off needs undoing. The switch is rechecked, and faceSwitchOn
        // is set first so that the recheck does not open the liveness screen.
        if (pendingAction == 1) {
            sbOpenFace.setChecked(true);
            faceSwitchOn = true;
        }
    }


    private void turnOffFace() {
        // The user id is appended to the request path. On code 0 both the faceSwitchOn field and
        // the ifFaceUser preference are cleared, so the next onResume shows the switch off. Any
        // other code, or a null reply, only shows a toast.
        LoadingManager.showLoading(this);
        RetrofitManager.getInstance().create(this, ApiService.class)
                .fetchLogin("user_service/api/v1/real/auth/face/off/" + userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginBean>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        // Every callback in this class returns early when the activity is
                        // finishing. In that case the loading overlay is not dismissed from here.
                        if (SetActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(LoginBean result) {
                        if (SetActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (result != null) {
                            if (result.getCode() == 0) {
                                ToastUtils.showShort(result.getMessage());
                                faceSwitchOn = false; //设置为关闭状态
                                SpUtils.putDefault("ifFaceUser", false);
                            } else {
                                ToastUtils.showShort(result.getMessage());
                            }
                        } else {
                            ToastUtils.showShort("关闭失败");
                        }
                    }
                });
    }


    private void logout2() {
        // Only a code-0 reply logs out locally. It clears preferences and cache, posts a Result
        // with code 2 on the EventBus, removes the push alias, logs out of IM and finishes the
        // screen. Any other code only dismisses the loading overlay.
        LoadingManager.showLoading(this);
        RetrofitManager.getInstance().create(this, ApiService.class)
                .logOut("https://health.example/api/v2/user/logout")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        if (SetActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(BaseBean responseBody) {
                        if (SetActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (responseBody.getCode() == 0) {
                            SpUtils.clearDefault();
                            AccountUtil.clearAllCache(SetActivity.this);
                            EventBus.getDefault().post(new Result<>(2));
                            //解除极光绑定
                            JPushInterface.deleteAlias(getApplicationContext(), 0);
                            JPushInterface.setAlias(SetActivity.this.getApplicationContext(), 0, null);
                            //解除IM绑定
                            TIMManager.getInstance().logout(new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                }
                                @Override
                                public void onSuccess() {
                                    TUIKit.unInit();
                                }
                            });
                            // finish runs straight away without waiting for the IM logout
                            // callback.
                            finish();
                        }
                    }
                });
    }


    /**
     * 拿到code之后绑定微信号
     * @param code
     */
    private void onWechatCode(String code) {
        bindWechat(code); //绑定微信号
    }

    /**
     * 绑定微信后 拉取登录信息然后刷新自己的数据(身份)
     */
    private void refreshWechatStatus() {
        LoadingManager.showLoading(this);
        // The token saved in preferences under h_token is appended directly to the refresh path.
        String token = (String) SpUtils.getDefault("h_token", "");
        RetrofitManager.getInstance().create(this, ApiService.class)
                .getLoginByUrl("api/v2/user/auth/refresh" + token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginBean>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        if (SetActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(LoginBean result) {
                        if (SetActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // The success toast needs code 0 and non-null item and detail objects; any
                        // missing level shows the failure toast. The flag from isIfWechat is shown
                        // and saved under userifwechat, so onResume shows the same state later.
                        if (result != null) {
                            if (result.getCode() == 0) {
                                LoginBean.ItemBean toast = result.getItem();
                                if (toast != null) {
                                    LoginBean.ItemBean.DetailBean info = toast.getDetail();
                                    if (info != null) {
                                        ToastUtils.showToast("绑定成功", true);
                                        wechatBound = info.isIfWechat();
                                        updateWechatState();
                                        SpUtils.putDefault("userifwechat", wechatBound);
                                    } else {
                                        ToastUtils.showToast("绑定失败", false);
                                    }
                                } else {
                                    ToastUtils.showToast("绑定失败", false);
                                }
                            } else {
                                ToastUtils.showToast("绑定失败", false);
                            }
                        } else {
                            ToastUtils.showToast("绑定失败", false);
                        }

                    }
                });
    }

    private void updateWechatState() {
        // The label reflects only wechatBound, so callers set the field before calling this.
        if (wechatBound) {
            tvWechatState.setText("已绑定");
        } else {
            tvWechatState.setText("未绑定");
        }
    }

    private void updatePhoneDisplay() {
        // Masks only 11-character values, keeping the first 3 and last 4: for example 13812345678
        // becomes 138****5678. An empty value or any other length leaves the label unchanged.
        if (!StringUtils.isEmpty(userPhone)) {
            if (userPhone.length() == 11) {
                String pre = userPhone.substring(0, 3);
                String sur = userPhone.substring(7);
                tv_set_phone.setText(pre + "****" + sur);
            }
        }
    }

    @Override
    protected void onEventComing(Result result) {
        // The base class handles the event first. Then code 3 closes the screen, 22 carries a
        // WeChat authorization code, and 10 carries a phone number, which is applied only when the
        // payload is a String.
        super.onEventComing(result);
        if (result == null) {
            return;
        }
        switch (result.getCode()) {
            case 3: {
                finish();
            }
            break;
            case 22: {
                String code = (String) result.getData();
                // Posted to the UI thread so that bindWechat's loading overlay and request start
                // from there.
                runOnUiThread(() -> onWechatCode(code));
            }
            break;
            case 10:{
                Object data = result.getData();
                if (result.getData() instanceof String) {
                    userPhone = (String)data;
                    updatePhoneDisplay();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The cache size and version are filled once here. confirmDialog and userId are set before
        // the switch listener is registered, because its handlers use both. The password row reads
        // "reset" when isHealthPwd is stored as true, and "set" otherwise.
        setTitle("账号设置");
        wxApi = ShareManager.getInstance(this);
        tvVersionName.setText(AppInfoUtil.getVersionName(this));
        try {
            cacheSize.setText(AccountUtil.getTotalCacheSize(SetActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirmDialog = new OkCancelDialog(this);
        confirmDialog.setListener(this);

        userId = (String) SpUtils.getDefault("ownuserid", "");
        sbOpenFace.setOnCheckedChangeListener(this);
        if((Boolean) SpUtils.getDefault("isHealthPwd",false)){
            tvSetsecurityPassword.setText("重置安全认证口令");
        }else{
            tvSetsecurityPassword.setText("设置安全认证口令");
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading on every resume lets changes made on screens opened from here, such as binding
        // or unbinding, show up when the user returns.
        userPhone = SpUtils.getDefault("useraccount ", "").toString();
        updatePhoneDisplay();

        wechatBound = (boolean)SpUtils.getDefault("userifwechat", false);
        updateWechatState();

        faceEnabled = (Boolean) SpUtils.getDefault("ifFaceUser", false);
        if (faceEnabled) {
            sbOpenFace.setChecked(true);
        } else {
            sbOpenFace.setChecked(false);
        }
    }

    @OnClick({R.id.ll_about_us, R.id.ll_address,R.id.ll_cancellation_account,
            R.id.ll_set_password,R.id.ll_server_protocol,
            R.id.tv_exit, R.id.ll_setsecurity_password, R.id.ll_bind_wx, R.id.ll_set_clear})
    void onViewClicked(View view) {
        // Every tap goes through CommonUtil.isFastClick(0), and a tap is dropped when it returns
        // false.
        if (!CommonUtil.isFastClick(0)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_bind_wx:
                // A bound account goes to the unbind screen; otherwise authorization starts here
                // and binding completes later through events.
                if (wechatBound) {
                    openActivity(UnBindWechatActivity.class);
                } else {
                    authorizeWechat();
                }
                break;
            case R.id.ll_cancellation_account:
                openActivity(CancellationAccountActivity.class);
                break;
            case R.id.ll_address:
                Bundle bundle = new Bundle();
                // Opens the address list page in the in-app browser with its title bar turned off.
                bundle.putString("url", "https://health.example/ebm/#/address/list?from=ihealth");
                bundle.putBoolean("enableTitle",false);
                openActivityWithBundle(WebBrowserActivity.class, bundle);
                break;
            case R.id.ll_setsecurity_password:
                openActivity(SetPasswordActivity.class);
                break;
            case R.id.ll_about_us:
                openActivity(AboutActivity.class);
                break;
            case R.id.ll_set_clear:
                isExitConfirm = false;
                // Clearing the cache and logging out only store their code and show the dialog;
                // the work itself happens in onOk.
                pendingAction = 2;
                confirmDialog.setContent("确定清除缓存吗？", "确认", "取消");
                confirmDialog.show();
                break;
            case R.id.tv_exit:
                isExitConfirm = true;
                pendingAction = 3;
                confirmDialog.setContent("确定退出登录吗？", "确认", "取消");
                confirmDialog.show();
                break;
            case R.id.ll_set_password:
                Bundle bundlePhone = new Bundle();
                bundlePhone.putString("phone",userPhone);
                openActivityWithBundle(RetPasswordActivity.class, bundlePhone);
                break;
            case R.id.ll_set_phone:
                Bundle bundleChangePhone = new Bundle();
                bundleChangePhone.putString("phone",userPhone);
                openActivityWithBundle(BindPhoneActivity.class, bundleChangePhone);
                break;
            case R.id.ll_server_protocol:
                Bundle bundleProtocol = new Bundle();
                bundleProtocol.putString("url", "https://agreement.example/http_agree/app/listagre.html");
                openActivityWithBundle(WebViewActivity.class,bundleProtocol);
                break;
            default:
                break;
        }
    }


    private void bindWechat(String code) {
        // Sends the authorization code. On code 0 the loading overlay is dismissed and
        // refreshWechatStatus then opens its own to fetch the new binding state. A non-zero code
        // shows the server message.
        LoadingManager.showLoading(this);
        RetrofitManager.getInstance().create(this, ApiService.class)
                .bindWechat(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        if (SetActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        if (SetActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (result != null) {
                            if (result.getCode() == 0) {
                                refreshWechatStatus();
                            } else {
                                ToastUtils.showShort(result.getMessage());
                            }
                        } else {
                            ToastUtils.showToast("绑定失败", false);
                        }

                    }
                });
    }

    private void authorizeWechat() {
        // Checks the network first and then whether WeChat is installed; either failure shows a
        // toast and stops. bindWechat is not called here, but runs when a code-22 event delivers a
        // code.
        if (!CaldanorNetUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast("设备当前未联网，请检查网络设置", false);
            return;
        }
        if (!wxApi.isWeChatInstalled()) {
            ToastUtils.showToast(getString(R.string.not_install_wechat_str), false);
            return;
        }
        wxApi.loginWeChat();
    }
}
