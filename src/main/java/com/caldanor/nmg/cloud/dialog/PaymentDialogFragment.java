/*
 * Shows the fee and registration time passed in by the setters and tracks the channel chosen in
 * the radio group. Tapping pay posts the registerId and that channel to the payment endpoint. The
 * paying flag blocks a second request while one is in flight and is reset in both callbacks. A 200
 * reply with a non-empty address closes the sheet and passes the address to the listener, and any
 * other reply keeps the sheet open. The setters have to run before the view is created, because
 * onViewCreated reads fee and registerTime only once.
 */
package com.caldanor.nmg.cloud.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.util.JsonBody;
import com.caldanor.nmg.ui.dialogfragment.BottomDialogFragment;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Bottom sheet for paying a registration: fee, registration time and the payment channel
 * (WeChat or Alipay). "立即支付" asks api/v2/consult-biz/pay/v1/H5Pay for the H5 payment page of
 * this registration and hands its address to the listener, which opens it (PaymentDetailFragment
 * uses WebBrowserActivity). Argument: registerId.
 */
public class PaymentDialogFragment extends BottomDialogFragment {

    /**
     * Values sent as payChannel in the pay request body.
     */
    public static final String CHANNEL_WECHAT = "WECHAT";
    public static final String CHANNEL_ALIPAY = "ALIPAY";

    private String registerId;
    private String fee;
    private String registerTime;
    private OnPayClickListener listener;
    /**
     * Starts as WeChat, so a request sent before any radio change uses WECHAT.
     */
    private String payChannel = CHANNEL_WECHAT;
    /**
     * True from the moment a pay request starts until either callback runs; taps in between are
     * ignored.
     */
    private boolean paying;

    public interface OnPayClickListener {
        /**
         * @param payUrl the H5 payment page returned for the chosen channel
         */
        void onPayClick(String payUrl);
    }

    public static PaymentDialogFragment newInstance(String registerId) {
        PaymentDialogFragment fragment = new PaymentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("registerId", registerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public PaymentDialogFragment setFee(String fee) {
        this.fee = fee;
        return this;
    }

    public PaymentDialogFragment setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
        return this;
    }

    public PaymentDialogFragment setOnPayClickListener(OnPayClickListener listener) {
        this.listener = listener;
        return this;
    }

    public PaymentDialogFragment build() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cloud_payment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            registerId = bundle.getString("registerId");
        }
        TextView tvFee = view.findViewById(R.id.tv_fee);
        TextView tvRegisterTime = view.findViewById(R.id.tv_register_time);
        tvFee.setText("￥" + StringUtils.orEmpty(fee));
        tvRegisterTime.setText("挂号时间：" + StringUtils.orEmpty(registerTime));
        RadioGroup rgChannel = view.findViewById(R.id.rg_pay_channel);
        rgChannel.setOnCheckedChangeListener((group, checkedId) ->
                payChannel = checkedId == R.id.rb_alipay ? CHANNEL_ALIPAY : CHANNEL_WECHAT);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_pay).setOnClickListener(v -> requestPayPage());
    }

    private void requestPayPage() {
        if (paying) {
            return;
        }
        // An empty registerId stops before the flag is set, so a later tap can still try again.
        if (StringUtils.isEmpty(registerId)) {
            ToastUtils.showShort("挂号记录不存在");
            return;
        }
        paying = true;
        LoadingManager.showLoading(getContext());
        RetrofitManager.getInstance().create(getContext(), ApiService.class)
                .payH5(JsonBody.of("registerId", registerId, "payChannel", payChannel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<String>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        paying = false;
                        LoadingManager.dismissLoading();
                        toastIfAttached(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<String> bean) {
                        // Reset before the attach check, so a reply that arrives after the sheet
                        // has closed still clears the flag.
                        paying = false;
                        LoadingManager.dismissLoading();
                        if (getContext() == null || isDetached()) {
                            return;
                        }
                        // Success needs code 200 and a non-empty address in data. For example,
                        // code 200 with empty data is treated as a failure and shows a toast with
                        // "支付失败" as the fallback text.
                        if (bean.getCode() == 200 && !StringUtils.isEmpty(bean.getData())) {
                            dismissAllowingStateLoss();
                            if (listener != null) {
                                listener.onPayClick(bean.getData());
                            }
                        } else {
                            ToastUtils.showToastWithFallback(bean.getMsg(), "支付失败", false);
                        }
                    }
                });
    }
}
