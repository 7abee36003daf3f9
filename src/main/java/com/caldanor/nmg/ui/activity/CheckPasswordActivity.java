/*
 * Checks the health-file passphrase and, on success, stores the token that lets a health-file
 * entrance open. The PasswordEditText listener enables the confirm button and submits as soon as
 * the field is full; the button submits the same text again if pressed. Every submission goes
 * through checkPassword, where the checking flag lets only one request run at a time. A good
 * answer stores the token and its expiry, reopens the entrance passed in "bean" and closes the
 * screen. Any other answer clears the field and shows the server's message.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.HealthTokenBean;
import com.caldanor.nmg.util.AppEntranceLauncher;
import com.caldanor.nmg.util.JsonUtils;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.view.PasswordEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the health-file passphrase when the stored authentication token is missing or has
 * expired. On success the token and its expiry are stored ("healthAuthenticationToken",
 * "authenticationTokenValide") and the entrance that asked for the check is opened again.
 * Extra: "bean" (String) = the AppEntranceBean as JSON (AppEntranceLauncher, FragmentHealthFile).
 */
public class CheckPasswordActivity extends BaseActivity implements PasswordEditText.OnPasswordFullListener {

    PasswordEditText etPwd;
    TextView tvConfirm;

    /**
     * Null when the extra is missing; openEntrance then does nothing, and a correct passphrase
     * only stores the token and closes the screen.
     */
    private String beanJson;
    /**
     * True from the moment a request is sent until its answer arrives. It keeps the automatic
     * submit in onPasswordFull and a tap on the confirm button from sending the same passphrase
     * twice.
     */
    private boolean checking;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_password;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        if (bundle != null) {
            beanJson = bundle.getString("bean");
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setTitle("安全口令验证");
        etPwd = findViewById(R.id.passwordEdt);
        tvConfirm = findViewById(R.id.tv_confirm);
        // Stays disabled until the password field reports that it is full, so a partial passphrase
        // cannot be sent from the button.
        tvConfirm.setEnabled(false);
        etPwd.setPasswordFullListener(this);
        // The text is trimmed before sending; checkPassword ignores it when it is empty.
        tvConfirm.setOnClickListener(v -> checkPassword(etPwd.getText().toString().trim()));
        // Forgotten passphrase: set a new one after an SMS check of the account's phone.
        findViewById(R.id.tv_forget_pwd).setOnClickListener(v -> startActivityByClass(SetPasswordActivity.class));
    }

    @Override
    public void onPasswordFull(String password) {
        // The full field enables the button and submits at once, so the user does not have to tap
        // confirm.
        tvConfirm.setEnabled(true);
        checkPassword(password);
    }

    @Override
    public void onPasswordNotFull(String password) {
        tvConfirm.setEnabled(false);
    }

    private void checkPassword(String password) {
        // Either a request is already running or there is nothing to send; in both cases no second
        // call is made.
        if (checking || StringUtils.isEmpty(password)) {
            return;
        }
        checking = true;
        LoadingManager.showLoading(this);
        RetrofitManager.getInstance().create(this, ApiService.class)
                .checkHealthPassword(buildBody(password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<HealthTokenBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // The flag is reset before the isFinishing check, so it is cleared on
                        // every answer, even one that arrives while the screen is closing.
                        checking = false;
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(e.msg, false);
                    }

                    @Override
                    public void onSuccess(BaseResult<HealthTokenBean> result) {
                        checking = false;
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        // All four conditions must hold to count as success. For example, code 0
                        // with an empty content string falls through to the wrong-passphrase
                        // branch.
                        if (result != null && result.getCode() == 0 && result.getItem() != null
                                && !StringUtils.isEmpty(result.getItem().getContent())) {
                            // Both values are stored before openEntrance runs, so the reopened
                            // entrance finds the fresh token.
                            SpUtils.putDefault("healthAuthenticationToken", result.getItem().getContent());
                            SpUtils.putDefault("authenticationTokenValide", result.getItem().getExpireTime());
                            openEntrance();
                            // The screen closes only after the entrance has been started.
                            finish();
                        } else {
                            // The field is cleared and the button disabled, so the next attempt
                            // needs a freshly typed full passphrase.
                            etPwd.setText("");
                            tvConfirm.setEnabled(false);
                            String msg = result == null ? null : result.getMessage();
                            // Falls back to a fixed text when the result is null or has no
                            // message.
                            ToastUtils.showToast(StringUtils.isEmpty(msg) ? "口令错误" : msg, false);
                        }
                    }
                });
    }

    /**
     * Reopens the entrance that needed the check; with the fresh token the link opens at once.
     */
    private void openEntrance() {
        // Without a bean there is no entrance to reopen.
        if (StringUtils.isEmpty(beanJson)) {
            return;
        }
        AppEntranceBean bean = JsonUtils.fromJson(beanJson, AppEntranceBean.class);
        // A bean that fails to parse, or one without a link, is not opened.
        if (bean != null && bean.getLink() != null) {
            AppEntranceLauncher.openDynamicLinkWithPasswordCheck(bean, this);
        }
    }

    private RequestBody buildBody(String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body holds the single field "password".
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }
}
