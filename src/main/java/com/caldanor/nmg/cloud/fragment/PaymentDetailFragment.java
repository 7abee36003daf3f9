/*
 * Loads one registration record by the id passed in the fragment arguments and shows its fee,
 * patient, doctor, time and department. initView reads the id, and loadRegistrationRecord posts it
 * as a JSON body. A code-200 response is kept in registrationRecord and written into the text
 * views; any other result shows a toast. The payment button uses that stored record to open the
 * payment dialog, whose pay callback starts the web flow through the host activity. The right-hand
 * title button goes back to the record list or opens it.
 */
package com.caldanor.nmg.cloud.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.cloud.activity.CloudOfficeAppointActivity;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.RegistrationRecordBean;
import com.caldanor.nmg.cloud.dialog.PaymentDialogFragment;
import com.caldanor.nmg.util.AppEntranceLauncher;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费详情
 */
public class PaymentDetailFragment extends BaseFragment {
    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;
    @BindView(R.id.tv_left_title)
    public TextView tvTitle;
    @BindView(R.id.tv_right_2_view)
    TextView tvRight2View;

    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_patient)
    TextView tvPatient;
    @BindView(R.id.tv_doctor)
    TextView tvDoctor;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_department)
    TextView tvDepartment;
    /**
     * Stays null until a code-200 response arrives, and the payment click checks it before reading
     * the fee and registration time.
     */
    private RegistrationRecordBean registrationRecord;
    /**
     * Stays null if no arguments were set, and is empty if the arguments lack the key. Either
     * value is still sent in the request.
     */
    private String registerId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment_deatil;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pads the top by the status bar height so the title row starts below the status bar.
        rootLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        tvTitle.setText("云诊室挂号");
        tvRight2View.setVisibility(View.VISIBLE);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Reads the same key that newInstance writes.
            registerId = arguments.getString("registerId", "");
        }
        loadRegistrationRecord();
    }

    /**
     * 加载挂号记录详情
     */
    private void loadRegistrationRecord() {
        LoadingManager.showLoading(activity);
        // The network call runs on an IO thread and the callbacks run on the main thread, so they
        // may touch views directly.
        RetrofitManager.getInstance().create(activity, ApiService.class)
                .saveRegisterEntity(buildRequestBody(registerId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<RegistrationRecordBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Returns without a toast once the fragment has lost its activity or been
                        // detached.
                        if (activity == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (!StringUtils.isEmpty(e.msg)) {
                            ToastUtils.showShort(e.msg);
                        } else {
                            ToastUtils.showShort("加载失败");
                        }
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<RegistrationRecordBean> baseBean) {
                        if (activity == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // Only code 200 counts as success. Otherwise the server message is shown,
                        // or the fixed fallback text when that message is empty.
                        if (baseBean.getCode() == 200) {
                            registrationRecord = baseBean.getData();
                            showRecordDetails();
                        } else {
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                ToastUtils.showShort(baseBean.getMsg());
                            } else {
                                ToastUtils.showShort("加载失败");
                            }
                        }
                    }
                });


    }

    /**
     * Builds the fragment and stores registerId under "registerId" in its arguments, which
     * initView reads back.
     */
    public static PaymentDetailFragment newInstance(String registerId) {
        PaymentDetailFragment paymentDetailFragment = new PaymentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("registerId",registerId);
        paymentDetailFragment.setArguments(bundle);
        return paymentDetailFragment;
    }
    /**
     * 缴费
     */
    private void startPayment(String registerId) {
        // Casts the host to CloudOfficeAppointActivity, so a different host activity throws
        // ClassCastException here.
        AppEntranceLauncher.startWebBrowserForResult((CloudOfficeAppointActivity) activity, registerId, "", "", false, "NONE",
                "",true);

    }

    @OnClick({com.caldanor.qingcheng.R.id.back, R.id.payment, R.id.tv_right_2_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.caldanor.qingcheng.R.id.back:
                ActivityUtils.goBack(getHostActivity());
                break;
            case R.id.payment:
                // 挂号记录尚未加载
                if (registrationRecord == null) {
                    // Until the record loads, a tap on the payment button does nothing.
                    break;
                }
                // The dialog gets the fee and registration time from the loaded record, and the
                // chosen channel is handed to startPayment.
                PaymentDialogFragment
                        .newInstance(registerId)
                        .setFee(registrationRecord.getFee())
                        .setRegisterTime(registrationRecord.getRegisterTime())
                        .setOnPayClickListener(payChannel -> startPayment(payChannel))
                        .build()
                        .showDialog(activity);
                break;
            case R.id.tv_right_2_view:
                // If the record list is already attached under its class-name tag, popping with
                // flag 0 removes the entries above the back-stack entry of that name and keeps
                // that entry itself. Otherwise a new list with argument 1 is added to
                // R.id.container under the same tag.
                if ((getHostFragmentManager().findFragmentByTag(CloudOfficeRegistrationRecordFragment.class.getSimpleName()) instanceof CloudOfficeRegistrationRecordFragment)) {
                    getHostFragmentManager().popBackStackImmediate(CloudOfficeRegistrationRecordFragment.class.getSimpleName(), 0);
                } else {
                    ActivityUtils.addFragment(R.id.container, getHostFragmentManager(),
                            CloudOfficeRegistrationRecordFragment.newInstance(1),
                            CloudOfficeRegistrationRecordFragment.class.getSimpleName(), true);
                }
        }
    }

    /**
     * 展示缴费详情
     */
    private void showRecordDetails() {
        if (registrationRecord != null) {
            // 挂号费
            tvFee.setText(StringUtils.nullToEmpty(registrationRecord.getFee()));
            // 就诊人
            tvPatient.setText(StringUtils.nullToEmpty(registrationRecord.getRealName()));
            // 就诊医生
            tvDoctor.setText(StringUtils.nullToEmpty(registrationRecord.getEmployeeName()));
            // 就诊时间
            tvTime.setText(StringUtils.nullToEmpty(registrationRecord.getClinicTime()));
            // 就诊科室
            tvDepartment.setText(StringUtils.nullToEmpty(registrationRecord.getDepartmentName()));
        }

    }

    /**
     * 构建请求体
     *
     * @param registerId 挂号记录ID
     * @return RequestBody
     */
    public RequestBody buildRequestBody(String registerId) {
        // For registerId "42" the body is {"registerId":"42"}. A null id makes JSONObject.put
        // remove the key, so the body becomes {}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registerId", registerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no charset in the media type, OkHttp encodes the string as UTF-8.
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

}
