/*
 * Lets the user choose a new password after phone verification and sends it to one of three
 * endpoints picked by the page type in the fragment arguments. newInstance packs the page type,
 * phone number, code and codeToken into arguments, and initView unpacks them before wiring the
 * password field. The confirm button stays disabled until CommonUtil.isStrongPassword accepts the
 * current text, and submit then dispatches to setPassword, resetPasswordNoAuth or resetPassword. A
 * successful set-password call stores the token and chains into login, while a successful reset
 * finishes the host activity and opens the next screen.
 */
package com.caldanor.nmg.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.core.view.CustomPwdEditText;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.LoginBean;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.activity.RetPasswordActivity;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.UserUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPwdFragment extends BaseFragment {

    /**
     * The views below are injected by SetPwdFragment_ViewBinding from the layout returned by
     * getLayoutId, and they are set back to null when it unbinds.
     */
    @BindView(R.id.tv_no_register_hint)
    public TextView tvNoRegisterHint;
    @BindView(R.id.tv_pwd_format_error_msg)
    public TextView pwdFormatErrorMsgTv;
    @BindView(R.id.til_pwd)
    public TextInputLayout pwdLayout;
    @BindView(R.id.et_pwd)
    public CustomPwdEditText pwdEt;
    @BindView(R.id.tv_confirm)
    public TextView confirmTv;

    private int pageType;  //0、2：设置密码，1：免登录重置密码，3：重置密码
    /**
     * Sent to the server only in the pageType 1 reset body, as the mobile field.
     */
    private String phoneNo;
    /**
     * Used only in the reset bodies; the set-password body does not include it.
     */
    private String code;
    /**
     * Sent in every request body, passed as the request token for set-password, and saved under
     * h_token before login.
     */
    private String codeToken;

    /**
     * The values go into the Bundle because fragment arguments survive recreation through the
     * no-argument constructor, while plain fields would not; initView reads them back with the
     * same four keys.
     */
    public static SetPwdFragment newInstance(int pageType, String phoneNo, String code, String codeToken) {
        SetPwdFragment fragment = new SetPwdFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putString("phoneNo", phoneNo);
        args.putString("code", code);
        args.putString("codeToken", codeToken);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Back finishes the whole host activity, not just this fragment.
     */
    @OnClick({R.id.iv_back, R.id.tv_confirm})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityUtils.finishActivity(getHostActivity());
                break;
            case R.id.tv_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Starts disabled so an empty field cannot be submitted; only the text watcher below
        // enables it.
        confirmTv.setEnabled(false);
        Bundle bundle = getArguments();
        // With no arguments, pageType stays 0, so submit takes the set-password path and the three
        // strings stay null.
        if (bundle != null) {
            pageType = bundle.getInt("pageType");
            phoneNo = bundle.getString("phoneNo");
            code = bundle.getString("code");
            codeToken = bundle.getString("codeToken");
        }

        // INVISIBLE keeps the hint's space in the layout, so the screen does not shift between
        // page types.
        if (pageType == 1 || pageType == 3) {
            tvNoRegisterHint.setVisibility(View.INVISIBLE);
        }

        // Gaining focus hides the error and shows the neutral yellow line; losing focus validates
        // the trimmed text and picks gray or red styling, with a matching hint appearance. The
        // text watcher and the request bodies use the untrimmed text instead.
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdFormatErrorMsgTv.setVisibility(View.GONE);
                    pwdEt.setBackground(getResources().getDrawable(R.drawable.bottom_yellow_line));
                    pwdLayout.setHintTextAppearance(R.style.TextInputAppTheme);
                } else {
                    if (CommonUtil.isStrongPassword(pwdEt.getText().toString().trim())) {
                        pwdFormatErrorMsgTv.setVisibility(View.GONE);
                        pwdEt.setBackground(getResources().getDrawable(R.drawable.bottom_gray_line));
                        pwdLayout.setHintTextAppearance(R.style.TextInputAppTheme);
                    } else {
                        pwdFormatErrorMsgTv.setVisibility(View.VISIBLE);
                        pwdEt.setBackground(getResources().getDrawable(R.drawable.bottom_red_line));
                        pwdLayout.setHintTextAppearance(R.style.TextInputErrorAppTheme);
                    }
                }
            }
        });

        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null or empty input disables confirm without running the strength check.
                if (s == null || s.equals("") || s.toString().length() <= 0) {
                    confirmTv.setEnabled(false);
                    return;
                }

                // Runs on every change, so deleting one character can disable confirm again after
                // it was enabled.
                if (CommonUtil.isStrongPassword(s.toString())) {
                    confirmTv.setEnabled(true);
                } else {
                    confirmTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * A pageType outside 0 to 3 matches no case, so the confirm click does nothing.
     */
    private void submit() {
        switch (pageType) {
            case 0:
            case 2:
                setPassword();
                break;
            case 1:
                resetPasswordNoAuth();
                break;
            case 3:
                resetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the new password to the set endpoint with codeToken as the request token. Success
     * needs both code 0 and item true; it stores codeToken under h_token and hands it to login.
     * The loading indicator shown here is dismissed in either callback before login shows its own.
     */
    private void setPassword() {
        LoadingManager.showLoading(activity);
        RetrofitManager
                .getInstance()
                .create(activity, ApiService.class)
                .postWithToken("api/v2/user/user/pwd/set", codeToken, buildSetPwdBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Boolean>>() {
                    @Override
                    public void onSuccess(BaseResult<Boolean> data) {
                        // Callbacks run on the main thread; UI work is skipped once the fragment
                        // is detached or the activity reference is gone.
                        if (activity != null && !isDetached()) {
                            LoadingManager.dismissLoading();
                            if (data != null) {
                                // Code 0 with item false counts as a failure and shows the
                                // server's message.
                                if (data.getCode() == 0 && data.getItem()) {
                                    SpUtils.putDefault("h_token", codeToken);
                                    login(codeToken);
                                } else {
                                    ToastUtils.showToast(data.getMessage(), false);
                                }
                            } else {
                                // A null result body gets a fixed failure toast instead of a
                                // server message.
                                ToastUtils.showToast("注册失败", false);
                            }

                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        if (activity != null && !isDetached()) {
                            ToastUtils.showToast(ex.msg, false);
                            LoadingManager.dismissLoading();
                        }
                    }
                });
    }

    /**
     * Exchanges the token for a LoginBean. With code 0 it saves the login info, posts Result(1) on
     * the default EventBus and finishes the host, which the cast requires to be a BaseActivity.
     * Any other code, a null bean or a failure clears the saved login info.
     */
    private void login(String token) {
        LoadingManager.showLoading(activity);
        RetrofitManager
                .getInstance()
                .create(activity, ApiService.class)
                .authByToken(token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        if (activity != null && !isDetached()) {
                            LoadingManager.dismissLoading();
                            if (loginBean != null) {
                                if (loginBean.getCode() == 0) {
                                    ToastUtils.showToast("登录成功", true);
                                    UserUtil.saveLoginInfo(loginBean, activity);
                                    // The event is posted before finish, so subscribers hear of
                                    // the login while this host is still alive.
                                    EventBus.getDefault().post(new Result<>(1));
                                    ((BaseActivity) activity).finish();
                                } else {
                                    ToastUtils.showToast(loginBean.getMessage(), false);
                                    UserUtil.clearLoginInfo();
                                }
                            } else {
                                ToastUtils.showToast("登录失败", false);
                                UserUtil.clearLoginInfo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        if (activity != null && !isDetached()) {
                            ToastUtils.showToast(ex.msg, false);
                            LoadingManager.dismissLoading();
                            UserUtil.clearLoginInfo();
                        }
                    }
                });
    }

    /**
     * If put throws, the exception is only printed and the partly filled object is still sent.
     */
    private RequestBody buildSetPwdBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", codeToken);
            jsonObject.put("password", pwdEt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Serializes the object to a string and sends it as an application/json body.
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Shared by both reset calls. For pageType 3 the body holds code, password and token; for
     * pageType 1 it also carries mobile set to phoneNo.
     */
    private RequestBody buildResetBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("password", pwdEt.getText().toString());
            jsonObject.put("token", codeToken);
            if (pageType == 1)
                jsonObject.put("mobile", phoneNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Reset used for pageType 3. It goes through postDynamicCheck rather than postWithToken, so
     * codeToken travels only in the body.
     */
    public void resetPassword() {
        LoadingManager.showLoading(activity);
        RetrofitManager
                .getInstance()
                .create(activity, ApiService.class)
                .postDynamicCheck("api/v2/user/user/reset", buildResetBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Boolean>>() {
                    @Override
                    public void onSuccess(BaseResult<Boolean> data) {
                        if (activity != null && !isDetached()) {
                            LoadingManager.dismissLoading();
                            if (data != null) {
                                // Both conditions must hold for the success branch; otherwise the
                                // server message is shown as an error.
                                if (data.getCode() == 0 && data.getItem()) {
                                    ToastUtils.showToast(data.getMessage(), true);
                                    if (activity != null) {
                                        // The next screen depends on the host. RetPasswordActivity
                                        // is finished and MainActivity opened.
                                        // FacePhoneLoginActivity is finished and reopened with
                                        // loginType 1. Any other host stays as it is after the
                                        // toast.
                                        if (activity instanceof RetPasswordActivity) {
                                            ((RetPasswordActivity) activity).finish();
                                            openActivity(MainActivity.class);
                                        } else if (activity instanceof FacePhoneLoginActivity) {
                                            ((FacePhoneLoginActivity) activity).finish();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("loginType", 1);
                                            openActivityWithBundle(FacePhoneLoginActivity.class, bundle);
                                        }
                                    }
                                } else {
                                    ToastUtils.showToast(data.getMessage(), false);
                                }
                            } else {
                                // A null result body gets a fixed failure toast instead of a
                                // server message.
                                ToastUtils.showToast("修改失败", false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        if (activity != null && !isDetached()) {
                            ToastUtils.showToast(ex.msg, false);
                            LoadingManager.dismissLoading();
                        }
                    }
                });
    }

    /**
     * Reset used for pageType 1. It follows the same flow and host-dependent navigation as
     * resetPassword, but posts to the noauth endpoint, and its body also includes the mobile
     * number.
     */
    public void resetPasswordNoAuth() {
        LoadingManager.showLoading(activity);
        RetrofitManager
                .getInstance()
                .create(activity, ApiService.class)
                .postDynamicCheck("api/v2/user/user/reset/noauth", buildResetBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Boolean>>() {
                    @Override
                    public void onSuccess(BaseResult<Boolean> data) {
                        if (activity != null && !isDetached()) {
                            LoadingManager.dismissLoading();
                            if (data != null) {
                                // Both code 0 and item true are needed; any other combination
                                // shows the server message as an error.
                                if (data.getCode() == 0 && data.getItem()) {
                                    ToastUtils.showToast(data.getMessage(), true);
                                    if (activity != null) {
                                        if (activity instanceof RetPasswordActivity) {
                                            ((RetPasswordActivity) activity).finish();
                                            openActivity(MainActivity.class);
                                        } else if (activity instanceof FacePhoneLoginActivity) {
                                            ((FacePhoneLoginActivity) activity).finish();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("loginType", 1);
                                            openActivityWithBundle(FacePhoneLoginActivity.class, bundle);
                                        }
                                    }
                                } else {
                                    ToastUtils.showToast(data.getMessage(), false);
                                }
                            } else {
                                ToastUtils.showToast("修改失败", false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        if (activity != null && !isDetached()) {
                            ToastUtils.showToast(ex.msg, false);
                            LoadingManager.dismissLoading();
                        }
                    }
                });
    }
}
