/*
 * Logs the user in by phone plus SMS code, phone plus password, or face login, and the phone field
 * comes prefilled with the last account. readPhone validates the number and checkAgreement
 * requires the agreement checkbox before a login starts. showLoading holds the requesting flag,
 * which keeps a second request from starting while one is running. The SMS path pushes
 * VerifyCodeFragment with the returned token. The password path chains a CAS login, a BN login and
 * a token check, then saves the account, posts the login event (code 1), and either finishes or
 * shows the ID card step. onEventComing closes the screen for a login event that came from
 * elsewhere.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.core.view.CustomClearEditText;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.baiduface.FaceLivenessExpActivity;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.LoginBean;
import com.caldanor.nmg.bean.LoginCAData;
import com.caldanor.nmg.ui.fragment.IdcardAuthFragment;
import com.caldanor.nmg.ui.fragment.VerifyCodeFragment;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.UserUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: phone number plus SMS code (the default), phone number plus password, or face
 * login. The SMS code itself is typed in VerifyCodeFragment (pageType 0), which is pushed into
 * R.id.container and calls back {@link #onLoginSuccess()}; "forget password" pushes the same
 * fragment with pageType 1 and SetPwdFragment reopens this screen with loginType 1 afterwards.
 * <p>
 * Extras: "loginType" (int, 1 = start in password mode, anything else = SMS code mode) and
 * "from" (int, 0 = opened from a web page; passed on to the face login, which then only closes
 * instead of opening MainActivity).
 */
public class FacePhoneLoginActivity extends BaseActivity {

    /**
     * Sent as the "service" field of the password-login body in buildPwdLoginBody.
     */
    private static final String CAS_SERVICE = "https://login-server.example/api/v2/user/cas/login/pwd";
    /**
     * Passed to the BN login together with the st and cat values returned by the CAS login.
     */
    private static final String BN_SERVICE = "https://login-server.example/api/v2/user/bn/login";

    TextInputLayout phoneInputLayout;
    CustomClearEditText loginPhoneEt;
    TextView validatePhoneMsg;
    TextView userAgreementTv;
    TextInputLayout pwdLayout;
    CustomClearEditText loginPwdEt;
    LinearLayout forgetPwdLayout;
    TextView newUserHintTv;
    LinearLayout loginOrGetCodeLayout;
    TextView loginOrGetCodeTv;
    ImageView loginLoadingGifIv;
    TextView phonePwdOrCodeLoginTv;
    FrameLayout container;
    LinearLayout llWxlogin;
    TextView tvUserPrivate;
    /**
     * The agreement checkbox. checkAgreement gates the code login, the password login and the face
     * login, but not the code request for a forgotten password.
     */
    CheckBox cbSel;
    LinearLayout llAgreement;
    TextView tvChildPrivate;

    /** true: phone + password; false: phone + SMS code. */
    private boolean pwdMode;
    /**
     * Stays -1 when the extra or the whole bundle is missing, and is passed to the face login
     * unchanged.
     */
    private int fromSource = -1;
    /** Set while a login or code request is running, so repeated taps send nothing. */
    private boolean requesting;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_phone_login;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        if (bundle != null) {
            // Only an exact 1 selects password mode; a missing extra or bundle keeps the SMS code
            // mode.
            pwdMode = bundle.getInt("loginType", 0) == 1;
            fromSource = bundle.getInt("from", -1);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The account used last time is offered again.
        String lastAccount = (String) SpUtils.getDefault("useraccount ", "");
        // With no stored account the field keeps its layout default.
        if (!StringUtils.isEmpty(lastAccount)) {
            loginPhoneEt.setText(lastAccount);
            // Moves the cursor to the end of the prefilled number.
            loginPhoneEt.setSelection(lastAccount.length());
        }
        loginPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error that readPhone last showed.
                validatePhoneMsg.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // No WeChat SDK is part of this app, so the WeChat entry is not offered.
        llWxlogin.setVisibility(View.GONE);
        userAgreementTv.setOnClickListener(v -> openAgreement("https://agreements.example/http_agree/jkqingcheng/useragre.html", "用户协议"));
        tvUserPrivate.setOnClickListener(v -> openAgreement("https://agreements.example/http_agree/jkqingcheng/privpoli.html", "隐私政策"));
        tvChildPrivate.setOnClickListener(v -> openAgreement("https://agreements.example/http_agree/jkqingcheng/childagree.html", "儿童隐私保护声明"));
        // Applies the mode chosen from the extras before the first draw.
        showMode();
        // Sets requesting to false and shows the button label instead of the loading image.
        showLoading(false);
    }

    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_face_phone_back:
                finish();
                break;
            case R.id.tv_phone_pwd_or_code_login:
                // Switching modes only changes which views are visible, so whatever was typed in
                // the fields is kept.
                pwdMode = !pwdMode;
                showMode();
                break;
            case R.id.ll_login_or_get_code:
                // The same button logs in when in password mode and requests an SMS code
                // otherwise.
                if (pwdMode) {
                    loginWithPassword();
                } else {
                    requestCode(0);
                }
                break;
            case R.id.tv_forget_pw:
                // A password reset needs the phone number but not the agreement checkbox.
                requestCode(1);
                break;
            case R.id.ll_face_login:
                // The face login needs the agreement but not a typed phone number.
                if (!checkAgreement()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("resource", "0");
                bundle.putInt("from", fromSource);
                startActivityWithExtras(FaceLivenessExpActivity.class, bundle);
                break;
            case R.id.ll_wx_login:
                ToastUtils.showShort("暂不支持微信登录");
                break;
            default:
                break;
        }
    }

    private void showMode() {
        if (pwdMode) {
            pwdLayout.setVisibility(View.VISIBLE);
            forgetPwdLayout.setVisibility(View.VISIBLE);
            newUserHintTv.setVisibility(View.GONE);
            loginOrGetCodeTv.setText("登录");
            phonePwdOrCodeLoginTv.setText("验证码登录");
        } else {
            pwdLayout.setVisibility(View.GONE);
            forgetPwdLayout.setVisibility(View.GONE);
            newUserHintTv.setVisibility(View.VISIBLE);
            loginOrGetCodeTv.setText("获取验证码");
            phonePwdOrCodeLoginTv.setText("密码登录");
        }
    }

    /**
     * This is the only place requesting changes. Each request path must end here with false, or
     * the button stays disabled and later taps are ignored.
     */
    private void showLoading(boolean loading) {
        requesting = loading;
        loginLoadingGifIv.setVisibility(loading ? View.VISIBLE : View.GONE);
        loginOrGetCodeTv.setVisibility(loading ? View.GONE : View.VISIBLE);
        loginOrGetCodeLayout.setEnabled(!loading);
    }

    private void openAgreement(String url, String title) {
        WebViewActivity.start(this, title, url);
    }

    private boolean checkAgreement() {
        if (!cbSel.isChecked()) {
            ToastUtils.showShort("请先阅读并同意用户协议和隐私政策");
            return false;
        }
        return true;
    }

    /**
     * Returns the typed phone number, or null after showing why it cannot be used.
     */
    private String readPhone() {
        // A null text is treated as an empty one, and surrounding spaces are trimmed.
        String phone = loginPhoneEt.getText() == null ? "" : loginPhoneEt.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            validatePhoneMsg.setText("请输入手机号");
            validatePhoneMsg.setVisibility(View.VISIBLE);
            return null;
        }
        // A number that is present but fails CommonUtil's format check gets its own message.
        if (!CommonUtil.isPhoneNumber(phone)) {
            validatePhoneMsg.setText("请输入正确的手机号");
            validatePhoneMsg.setVisibility(View.VISIBLE);
            return null;
        }
        validatePhoneMsg.setVisibility(View.GONE);
        return phone;
    }

    /**
     * Sends an SMS code and pushes VerifyCodeFragment with the returned token. pageType 0 is the
     * code login, 1 the password reset without login.
     */
    private void requestCode(final int pageType) {
        // A request is already running, so the tap is ignored.
        if (requesting) {
            return;
        }
        final String phone = readPhone();
        if (phone == null) {
            return;
        }
        // Only the login code needs the agreement; the password-reset code (pageType 1) skips it.
        if (pageType == 0 && !checkAgreement()) {
            return;
        }
        // pageType 0 maps to LOGIN and 1 to CHANGE_PASSWORD.
        String typ = pageType == 0 ? "LOGIN" : "CHANGE_PASSWORD";
        showLoading(true);
        // The validated phone number and the type are put into the query string of the request.
        RetrofitManager.getInstance().create(this, ApiService.class)
                .getDynamicRaw("api/v2/user/sms/token/noAuth?mob=" + phone + "&typ=" + typ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // While the screen is finishing, the loading state is not reset.
                        if (isFinishing()) {
                            return;
                        }
                        showLoading(false);
                        ToastUtils.showToast("验证码发送失败", false);
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        if (isFinishing()) {
                            return;
                        }
                        showLoading(false);
                        if (result == null) {
                            ToastUtils.showToast("验证码发送失败", false);
                            return;
                        }
                        Object item = result.getItem();
                        // The item's text is the token handed to VerifyCodeFragment. For example,
                        // code 0 with an empty item still counts as a failure and shows the server
                        // message.
                        if (result.getCode() == 0 && item != null && !StringUtils.isEmpty(item.toString())) {
                            ToastUtils.showToast("验证码发送成功", true);
                            // The fragment gets the page type, the phone number and the token, so
                            // it can finish the code login or the reset.
                            ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                                    VerifyCodeFragment.newInstance(pageType, phone, item.toString()), true);
                        } else {
                            ToastUtils.showToast(result.getMessage(), false);
                        }
                    }
                });
    }

    /**
     * Password login: the CAS login returns st and cat, the BN login turns them into the app
     * token ("h_token"), and the token check returns the account, as in the SMS code login.
     */
    private void loginWithPassword() {
        if (requesting) {
            return;
        }
        final String phone = readPhone();
        if (phone == null) {
            return;
        }
        // Unlike the phone number, the password is not trimmed, so spaces are sent as typed.
        String pwd = loginPwdEt.getText() == null ? "" : loginPwdEt.getText().toString();
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        // The agreement is checked after the field checks, so errors in the fields are shown
        // first.
        if (!checkAgreement()) {
            return;
        }
        showLoading(true);
        // First of three chained calls. requesting stays true across the CAS login, the BN login
        // and the token check until one fails or checkToken ends.
        RetrofitManager.getInstance().create(this, ApiService.class)
                .postLoginCa("api/v2/user/cas/login/pwd", buildPwdLoginBody(phone, pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginCAData>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        showLoading(false);
                        ToastUtils.showToast(e.msg, false);
                    }

                    @Override
                    public void onSuccess(LoginCAData data) {
                        if (isFinishing()) {
                            return;
                        }
                        // Success needs code 0 and an item. The loading state is kept on, because
                        // loginByBn carries the login on.
                        if (data != null && data.getCode() == 0 && data.getItem() != null) {
                            loginByBn(data.getItem().getSt(), data.getItem().getCat());
                        } else {
                            showLoading(false);
                            ToastUtils.showToast(data == null ? "登录失败" : data.getMessage(), false);
                        }
                    }
                });
    }

    private void loginByBn(String st, String cat) {
        RetrofitManager.getInstance().create(this, ApiService.class)
                .getServiceString("api/v2/user/bn/login", BN_SERVICE, st, cat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<String>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        showLoading(false);
                        ToastUtils.showToast(e.msg, false);
                    }

                    @Override
                    public void onSuccess(BaseResult<String> data) {
                        if (isFinishing()) {
                            return;
                        }
                        // An empty token counts as a failure, even when the call itself succeeded.
                        if (data == null || StringUtils.isEmpty(data.getItem())) {
                            showLoading(false);
                            ToastUtils.showToast(data == null ? "登录失败" : data.getMessage(), false);
                            return;
                        }
                        // The token is stored before checkToken, whose authToken() call takes no
                        // token argument.
                        SpUtils.putDefault("h_token", data.getItem());
                        checkToken();
                    }
                });
    }

    private void checkToken() {
        RetrofitManager.getInstance().create(this, ApiService.class).authToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        showLoading(false);
                        ToastUtils.showToast(e.msg, false);
                        // h_token was already stored by loginByBn, so the login info is cleared
                        // when the check fails.
                        UserUtil.clearLoginInfo();
                    }

                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        if (isFinishing()) {
                            return;
                        }
                        // requesting stays set until the login event below has been delivered,
                        // so onEventComing leaves the follow-up to this method.
                        if (loginBean != null && loginBean.getCode() == 0) {
                            String message = loginBean.getMessage();
                            ToastUtils.showToast(StringUtils.isEmpty(message) ? "登录成功" : message, true);
                            // The account is saved before the login event is posted, so receivers
                            // of the event find it stored.
                            UserUtil.saveLoginInfo(loginBean, FacePhoneLoginActivity.this);
                            // Login type 2 records a password login (1 is the SMS code login).
                            SpUtils.putDefault("last_login_type", 2);
                            // Posted while requesting is still true, so this screen's own
                            // onEventComing does not finish it.
                            EventBus.getDefault().post(new Result<>(1));
                            // As after the SMS code login, an account without real-name
                            // authentication goes on to the ID card step inside this screen.
                            boolean isrealauth = (Boolean) SpUtils.getDefault("isrealauth", Boolean.FALSE);
                            // Read after saveLoginInfo. A missing value counts as not
                            // authenticated and leads to the ID card step.
                            if (isrealauth) {
                                onLoginSuccess();
                            } else {
                                // With a fragment in the container, a later login event no longer
                                // closes this screen through onEventComing.
                                ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                                        IdcardAuthFragment.newInstance(), false);
                            }
                            // Released only after the screen has finished or the ID card step has
                            // been added.
                            showLoading(false);
                        } else {
                            showLoading(false);
                            String msg = loginBean == null ? null : loginBean.getMessage();
                            ToastUtils.showToast(StringUtils.isEmpty(msg) ? "登录失败" : msg, false);
                            // A non-zero code also clears the login info, just as a failed call
                            // does.
                            UserUtil.clearLoginInfo();
                        }
                    }
                });
    }

    private RequestBody buildPwdLoginBody(String phone, String pwd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("password", pwd);
            jsonObject.put("service", CAS_SERVICE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body holds the fields "mobile", "password" and "service".
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Called once the account is saved (password login here, SMS login from VerifyCodeFragment):
     * the screen that asked for the login is shown again.
     */
    public void onLoginSuccess() {
        // Closing this screen shows the one that asked for the login again.
        finish();
    }

    @Override
    protected void onEventComing(Result event) {
        super.onEventComing(event);
        // Code 1 is the login event; the face login posts it after saving the account. A login
        // made inside this screen (a fragment is shown in the container) finishes on its own.
        if (event != null && event.getCode() == 1 && !isFinishing()
                && getSupportFragmentManager().getFragments().isEmpty() && !requesting) {
            // Reached only for a login event that arrives while no fragment is in the container,
            // no request of this screen is running and the screen is not already closing, as after
            // the face login.
            finish();
        }
    }
}
