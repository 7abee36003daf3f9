/*
 * Collects a phone number, asks the server to text a code to it, and on success pushes
 * VerifyCodeFragment with the number and the token the server returned. initViewAndData reads
 * pageType, sets the title and enables the send button only for 11-character input. sendCode
 * validates the number and builds the request URL from pageType. It runs the request on an IO
 * thread and handles the result on the main thread. The sending flag is set before the request and
 * cleared in both callbacks, so a second tap cannot start another request meanwhile.
 */
package com.caldanor.nmg.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * First step of the flows that verify a phone number other than the account's own: the user types
 * the number, an SMS code is sent to it, and VerifyCodeFragment (same pageType, with the returned
 * token) takes over in the host's R.id.container. pageType 4 = change the bound phone
 * (BindPhoneActivity), 5 = add a family member older than 14 (AddCustomActivity).
 */
public class GetCodeFragment extends BaseFragment {

    private TextView tvTitle;
    private EditText etPhone;
    private TextView tvPhoneError;
    private TextView tvGetCode;

    /**
     * 4 selects the phone-change title and request type; any other value is treated as adding a
     * family member.
     */
    private int pageType;
    /**
     * True while a send request is in flight.
     */
    private boolean sending;

    public static GetCodeFragment newInstance(int pageType) {
        GetCodeFragment fragment = new GetCodeFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_code;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getInt("pageType");
        }
        tvTitle = rootView.findViewById(R.id.tv_title);
        etPhone = rootView.findViewById(R.id.et_phone);
        tvPhoneError = rootView.findViewById(R.id.tv_phone_error_msg);
        tvGetCode = rootView.findViewById(R.id.tv_get_code);

        tvTitle.setText(pageType == 4 ? "更换手机号" : "验证家人手机号");
        tvPhoneError.setVisibility(View.GONE);
        // Stays disabled until onTextChanged sees exactly 11 characters after trimming.
        tvGetCode.setEnabled(false);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the previous error; typing the eleventh digit enables the button,
                // and deleting one disables it again.
                tvPhoneError.setVisibility(View.GONE);
                tvGetCode.setEnabled(s != null && s.toString().trim().length() == 11);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rootView.findViewById(R.id.iv_back).setOnClickListener(v -> {
            // Back leaves this step only; the host screen stays.
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        tvGetCode.setOnClickListener(v -> sendCode());
    }

    private void sendCode() {
        if (sending) {
            return;
        }
        final String phone = etPhone.getText().toString().trim();
        // Length alone enables the button, so CommonUtil.isPhoneNumber decides validity here; a
        // rejected number shows the inline error and sends nothing.
        if (!CommonUtil.isPhoneNumber(phone)) {
            tvPhoneError.setText("请输入正确的手机号");
            tvPhoneError.setVisibility(View.VISIBLE);
            return;
        }
        // Both flows call the same endpoint and differ only in typ: RESET for pageType 4,
        // ADD_RELATION otherwise. For 12345678901 and pageType 5 the path ends in
        // mob=12345678901&typ=ADD_RELATION.
        String url;
        if (pageType == 4) {
            url = "api/v2/user/sms/token/third?mob=" + phone + "&typ=RESET";
        } else {
            url = "api/v2/user/sms/token/third?mob=" + phone + "&typ=ADD_RELATION";
        }
        // Set before the call, so a tap during the request returns at the top of sendCode.
        sending = true;
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).getDynamicRaw(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Cleared before the attach check, so the flag resets even when the
                        // fragment has gone.
                        sending = false;
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showToast("验证码发送失败", false);
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        sending = false;
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (result == null) {
                            ToastUtils.showToast("验证码发送失败", false);
                            return;
                        }
                        Object item = result.getItem();
                        // Success needs code 0 and a non-empty item, and the item's text is the
                        // token handed to VerifyCodeFragment; any other response shows the
                        // server's own message.
                        if (result.getCode() == 0 && item != null && !StringUtils.isEmpty(item.toString())) {
                            ToastUtils.showToast("验证码发送成功", true);
                            ActivityUtils.addFragment(R.id.container, getActivity().getSupportFragmentManager(),
                                    VerifyCodeFragment.newInstance(pageType, phone, item.toString()), true);
                        } else {
                            ToastUtils.showToast(result.getMessage(), false);
                        }
                    }
                });
    }
}
