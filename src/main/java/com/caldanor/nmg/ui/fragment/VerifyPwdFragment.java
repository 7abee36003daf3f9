/*
 * Handles the second step of setting a passphrase. The fragment gets the first entry through its
 * arguments, asks the user to type it again into a PasswordEditText, and enables the submit text
 * only when both entries match. Submitting posts the passphrase and the verification code as JSON
 * while a loading indicator shows. On result code zero it shows a toast, records in SpUtils that a
 * passphrase now exists if it did not already, and finishes the host activity. initData must run
 * after the views are bound, because it disables tvSetPwd and registers this fragment as the
 * listener on etPwd.
 */
package com.caldanor.nmg.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.view.PasswordEditText;
import com.caldanor.qingcheng.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPwdFragment extends BaseFragment implements PasswordEditText.OnPasswordFullListener {

    /**
     * The back id comes from the imported com.caldanor.qingcheng.R, while the other ids are
     * qualified with com.caldanor.nmg.R.
     */
    @BindView(R.id.back)
    public ImageButton back;

    @BindView(com.caldanor.nmg.R.id.passwordEdt)
    public PasswordEditText etPwd;

    @BindView(com.caldanor.nmg.R.id.tv_set_pwd)
    public TextView tvSetPwd;

    /**
     * First passphrase entry, taken from the arguments; each completed second entry is compared
     * with it.
     */
    private String pwd;

    private String phone;

    /**
     * Sent as mobileCode. It is read from the arguments only when type is 2 and stays null
     * otherwise.
     */
    private String code;

    /**
     * Only the value 2 makes initData also read phone and code from the arguments.
     */
    private int type;

    /**
     * Builds the body {authCode, mobileCode}. In Android's org.json, putting a null value removes
     * the key, so a null code leaves mobileCode out. A JSONException is only printed, and whatever
     * keys were already added are still sent.
     */
    private RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authCode", pwd);
            jsonObject.put("mobileCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Creates the fragment without phone and code; with these arguments initData leaves code null.
     */
    public static VerifyPwdFragment newInstance(String password, int type) {
        VerifyPwdFragment fragment = new VerifyPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pwd", password);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Also carries the phone number and verification code, but initData reads them only when type
     * is 2.
     */
    public static VerifyPwdFragment newInstanceWithPhone(String password, String phone, String code, int type) {
        VerifyPwdFragment fragment = new VerifyPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pwd", password);
        bundle.putString("code", code);
        bundle.putString("phone", phone);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * description 重新设置密码
     */
    private void resetPassword() {
        // Both callbacks dismiss the loading indicator, but only after their context and detach
        // check passes.
        LoadingManager.showLoading(context);
        // The request runs on the io scheduler and its callbacks arrive on the main thread, where
        // toasts and finish can be called.
        RetrofitManager.getInstance().create(context, ApiService.class)
                .postDynamicFlag("api/v2/user/auth/code/update", buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Boolean>>() {
                    @Override
                    public void onSuccess(BaseResult<Boolean> result) {
                        // Skips the UI work if the fragment has left its activity while the
                        // request was in flight.
                        if (context == null || isDetached()) return;
                        // The stored flag picks the outcome. If it is false, this is the first
                        // time a passphrase is set: the security-setup toast shows and the flag is
                        // written as true. If it is true, the reset-success toast shows instead.
                        boolean isHealthPwd = (Boolean) SpUtils.getDefault("isHealthPwd", Boolean.FALSE);
                        LoadingManager.dismissLoading();
                        if (result != null) {
                            // Only code 0 counts as success. Any other code shows the server's
                            // message and keeps the user on this screen.
                            if (result.getCode() == 0) {
                                if (!isHealthPwd) {
                                    ToastUtils.showToast("安全认证设置成功，可以通过口令查看隐私数据", true);
                                    SpUtils.putDefault("isHealthPwd", Boolean.TRUE);
                                } else {
                                    ToastUtils.showToast("口令重置成功", true);
                                }
                                ((BaseActivity) context).finish();
                            } else {
                                ToastUtils.showToast(result.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showToast("口令重置失败", false);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null || isDetached()) return;
                        ToastUtils.showToast(e.msg, false);
                        LoadingManager.dismissLoading();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.fragment_verify_pwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Submit stays disabled until onPasswordFull sees an entry that matches pwd.
        tvSetPwd.setEnabled(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pwd = bundle.getString("pwd");
            type = bundle.getInt("type");
            // For any type other than 2, phone and code are left unset here.
            if (type == 2) {
                phone = bundle.getString("phone");
                code = bundle.getString("code");
            }
        }
        // The fragment itself receives the full and not-full callbacks from the password field.
        etPwd.setPasswordFullListener(this);
        etPwd.requestFocus();
        if (etPwd != null) {
            etPwd.showKeyboard();
        }
    }

    @OnClick({R.id.back, com.caldanor.nmg.R.id.tv_set_pwd})
    void viewClick(View view) {
        // Both ids arrive here through the binding's debounced listeners. Back returns to the
        // previous screen through ActivityUtils, and tv_set_pwd is clickable only while enabled.
        switch (view.getId()) {
            case R.id.back:
                ActivityUtils.goBack(getHoldingActivity());
                break;
            case com.caldanor.nmg.R.id.tv_set_pwd:
                resetPassword();
                break;
        }
    }

    @Override
    public void onPasswordFull(String password) {
        // Example: with pwd "1234" from the arguments, typing 1234 enables submit, while 1243
        // disables it and shows the mismatch toast. Each later full entry runs this check again,
        // so a corrected entry enables the button again.
        if (pwd.equals(password)) {
            tvSetPwd.setEnabled(true);
        } else {
            tvSetPwd.setEnabled(false);
            ToastUtils.showToast("两次输入口令不一致！", false);
        }
    }

    /**
     * Nothing happens while the entry is incomplete, so the button keeps the state set by the last
     * full entry.
     */
    @Override
    public void onPasswordNotFull(String password) {

    }
}
