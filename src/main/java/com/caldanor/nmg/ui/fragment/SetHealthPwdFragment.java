/*
 * Lets the user enter a health-file passcode and passes it on for confirmation. The next button
 * starts disabled. The PasswordEditText callbacks enable it only once the entry is full and
 * CommonUtil.isSimplePassword accepts it, and a not-full callback disables it again. Tapping the
 * button replaces the screen in the container with VerifyPwdFragment, passing the trimmed passcode
 * along with the phone and code from the arguments.
 */
package com.caldanor.nmg.ui.fragment;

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
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.view.PasswordEditText;
import com.caldanor.qingcheng.R;

public class SetHealthPwdFragment extends BaseFragment implements PasswordEditText.OnPasswordFullListener {

    @BindView(R.id.back)
    public ImageButton back;
    @BindView(com.caldanor.nmg.R.id.passwordEdt)
    public PasswordEditText etPwd;
    @BindView(com.caldanor.nmg.R.id.tv_set_pwd)
    public TextView tvSetPwd;
    @BindView(com.caldanor.nmg.R.id.tv_set_text)
    public TextView tvSetText;//设置文字

    private String phone;
    private String code;
    private int type;

    public static SetHealthPwdFragment newInstance(String code, String phone, int type) {

        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("phone", phone);
        args.putInt("type", type);
        SetHealthPwdFragment fragment = new SetHealthPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.fragment_set_health_file_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvSetPwd.setEnabled(false);
        Bundle args = getArguments();
        if (args != null) {
            code = args.getString("code");
            phone = args.getString("phone");
            type = args.getInt("type");
        }
        // A saved true flag switches the heading to the reset wording; otherwise the layout's own
        // text stays.
        boolean isHealthPwd = (Boolean) SpUtils.getDefault("isHealthPwd", Boolean.FALSE);
        if (isHealthPwd) {
            tvSetText.setText("重置口令");
        }
        // The listener is set before input begins, so the button state follows every entry.
        etPwd.setPasswordFullListener(this);
        etPwd.requestFocus();
        if (etPwd != null) {
            etPwd.showKeyboard();
        }
    }

    @OnClick({R.id.back, com.caldanor.nmg.R.id.tv_set_pwd})
    void viewClick(View v) {
        // The binding's click listeners route both the back button and the next button here.
        int id = v.getId();
        if (id == R.id.back) {
            ((BaseActivity) mContext).finish();
        } else if (id == com.caldanor.nmg.R.id.tv_set_pwd) {
            // The passcode is read from the field when the button is tapped, and the button is
            // enabled only after onPasswordFull has accepted a full entry.
            ActivityUtils.replaceFragment(com.caldanor.nmg.R.id.container, getHostFragmentManager(), VerifyPwdFragment.newInstanceWithPhone(etPwd.getText().toString().trim(), phone, code, 2), true);
        }
    }

    @Override
    public void onPasswordFull(String password) {
        // Only a true result enables the button; false disables it and shows the warning.
        if (CommonUtil.isSimplePassword(password)) {
            tvSetPwd.setEnabled(true);
        } else {
            tvSetPwd.setEnabled(false);
            ToastUtils.showToast("口令不允许为连续重复数字！", false);
        }
    }

    @Override
    public void onPasswordNotFull(String password) {
        // Keeps the button disabled whenever the entry is reported as not full, so an edited
        // passcode cannot be submitted.
        tvSetPwd.setEnabled(false);
    }
}
