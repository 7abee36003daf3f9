/*
 * Screen for setting the security password. It first shows a verification-code fragment built from
 * the stored ownusermobile number. When the password editor reports a full entry, the set button
 * is enabled only if CommonUtil.isSimplePassword accepts it; otherwise a toast is shown. Any
 * incomplete entry disables the button again. Tapping the button shows a VerifyPwdFragment with
 * the trimmed password and mode 1, and back closes the screen.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.ui.fragment.VerifyCodeFragment;
import com.caldanor.nmg.ui.fragment.VerifyPwdFragment;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.view.PasswordEditText;
import com.caldanor.qingcheng.R;

public class SetPasswordActivity extends BaseActivity implements PasswordEditText.OnPasswordFullListener {

    @BindView(R.id.back)
    public ImageButton back;
    /**
     * Ids come from the com.caldanor.nmg R class, while back uses the imported R class.
     */
    @BindView(com.caldanor.nmg.R.id.passwordEdt)
    public PasswordEditText etPwd;
    @BindView(com.caldanor.nmg.R.id.tv_set_pwd)
    public TextView tvSetPwd;

    @OnClick({R.id.back, com.caldanor.nmg.R.id.tv_set_pwd})
    void viewClick(View view) {
        switch (view.getId()) {
            case com.caldanor.nmg.R.id.tv_set_pwd: {
                // The password is trimmed before it is handed over; the last argument is true here
                // but false for the first fragment in initView.
                ActivityUtils.showFragment(com.caldanor.nmg.R.id.container, getSupportFragmentManager(),
                        VerifyPwdFragment.newInstance(etPwd.getText().toString().trim(), 1), true);
            }
            break;
            case R.id.back: {
                closePage();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.activity_set_health_file_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Passes 6, the stored mobile number and an empty string to the verification fragment.
        ActivityUtils.showFragment(com.caldanor.nmg.R.id.container, getSupportFragmentManager(),
                VerifyCodeFragment.newInstance(6, SpUtils.getDefault("ownusermobile", "").toString(), ""), false);
    }

    @Override
    protected void preInit(Bundle savedInstanceState) {
        super.preInit(savedInstanceState);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, and closePage then finishes the screen as well.
        super.onBackPressed();
        closePage();
    }

    private void closePage() {
        finish();
    }

    @Override
    public void onPasswordFull(String password) {
        if (CommonUtil.isSimplePassword(password)) {
            tvSetPwd.setEnabled(true);
        } else {
            tvSetPwd.setEnabled(false);
            ToastUtils.showToast("口令不允许为连续重复数字！", false);
        }
    }

    @Override
    public void onPasswordNotFull(String password) {
        tvSetPwd.setEnabled(false);
    }
}
