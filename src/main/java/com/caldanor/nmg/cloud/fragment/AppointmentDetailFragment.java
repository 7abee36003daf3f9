/*
 * Shows one appointment's details and lets the user act on it according to its status. initView
 * reads the registerId argument and calls loadDetail, which posts the id as a JSON body, stores
 * the returned RegistrationRecordBean in registrationRecord and fills the views through
 * bindRecord. A click on the operation button reads that same stored record and, depending on its
 * status, opens PaymentDetailFragment, cancels through cancelAppointment, or opens
 * CloudOfficeDoctorFilterFragment. A successful cancel replaces the stored record, rebinds the
 * views and hands the new record to the CloudOfficeRegistrationRecordFragment found on the host
 * fragment manager.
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
import com.caldanor.nmg.cloud.util.StatusText;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.RegistrationRecordBean;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentDetailFragment extends BaseFragment {

    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;

    @BindView(R.id.tv_left_title)
    public TextView tvTitle;

    @BindView(R.id.tv_status_name)
    TextView tvStatusName;

    @BindView(R.id.tv_status_tips)
    TextView tvStatusTip;

    @BindView(R.id.tv_fee)
    TextView tvFee;

    @BindView(R.id.tv_patient)
    TextView tvPatient;

    @BindView(R.id.tv_doctor)
    TextView tvDoctor;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.tv_department)
    TextView tvDepartment;

    @BindView(R.id.tv_hospital)
    TextView tvHospital;

    @BindView(R.id.bottom_bg)
    View tvBottomBg;

    @BindView(R.id.tv_operation)
    TextView tvOperation;

    /**
     * Appointment key read from the "registerId" argument in initView; it is an empty string when
     * the bundle lacks that key, and stays null if there are no arguments at all. Both loadDetail
     * and cancelAppointment send it.
     */
    private String registerId;

    /**
     * Last record returned by the server; it is null until loadDetail succeeds, and onClick
     * ignores the operation button while it is null.
     */
    private RegistrationRecordBean registrationRecord;

    /**
     * Stores registerId under the "registerId" key, the same key initView reads back; fragment
     * arguments are kept when Android recreates the fragment.
     */
    public static AppointmentDetailFragment newInstance(String registerId) {
        AppointmentDetailFragment fragment = new AppointmentDetailFragment();
        Bundle args = new Bundle();
        args.putString("registerId", registerId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows loading, sends the cancel request on the IO scheduler and handles the reply on the
     * main thread.
     */
    private void cancelAppointment(String registerId) {
        LoadingManager.showLoading(activity);
        RetrofitManager.getInstance().create(activity,ApiService.class)
                .cancelRegister(buildCancelBody(registerId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<RegistrationRecordBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // The reply can arrive after the user has left, so every UI step is
                        // skipped once the fragment has no activity or is detached.
                        if (activity == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showToastWithFallback(e.msg, "取消异常", false);
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<RegistrationRecordBean> baseCloudBean) {
                        if (activity == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        String msg = baseCloudBean.getMsg();
                        // Only code 200 counts as success; any other code shows the server message
                        // with a fixed failure fallback text and leaves the screen unchanged.
                        if (baseCloudBean.getCode() == 200) {
                            ToastUtils.showToastWithFallback(msg, "取消成功", true);
                            // The response carries the updated record, so the screen rebinds from
                            // it without a second request.
                            registrationRecord = baseCloudBean.getData();
                            bindRecord();
                            // The list screen is looked up by its class simple name, which must
                            // match the tag it was added with, so that its row reflects the
                            // cancellation.
                            CloudOfficeRegistrationRecordFragment registrationRecordFragment =
                                    (CloudOfficeRegistrationRecordFragment)
                                            getHostFragmentManager().findFragmentByTag(CloudOfficeRegistrationRecordFragment.class.getSimpleName());

                            registrationRecordFragment.updateRecordItem(registrationRecord);
                        } else {
                            ToastUtils.showToastWithFallback(msg, "取消失败", false);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as cancelAppointment, but for fetching: loading is shown, the body
     * built from the registerId field goes out on IO, and on code 200 the record is stored and
     * bound.
     */
    private void loadDetail() {
        LoadingManager.showLoading(activity);
        RetrofitManager.getInstance().create(activity,ApiService.class)
                .saveRegisterEntity(buildDetailBody(registerId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<RegistrationRecordBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (activity == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showToastWithFallback(e.msg, "加载失败", false);
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<RegistrationRecordBean> baseCloudBean) {
                        if (activity == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        String msg = baseCloudBean.getMsg();
                        if (baseCloudBean.getCode() == 200) {
                            registrationRecord = baseCloudBean.getData();
                            bindRecord();

                        } else {
                            ToastUtils.showToastWithFallback(msg, "加载失败", false);
                        }
                    }
                });
    }

    /**
     * Copies registrationRecord into the views and does nothing while the record is null. The
     * status drives three texts through StatusText: the name, the hint and the operation label.
     */
    private void bindRecord() {
        if (registrationRecord != null) {
            tvStatusName.setText(StatusText.describeAppointmentStatus(registrationRecord.getStatus()));
            tvStatusTip.setText(StatusText.describeStatusHint(registrationRecord.getStatus()));
            tvFee.setText(StringUtils.formatWithPrefix(StringUtils.orEmpty(registrationRecord.getFee()), "￥", 13));
            // The patient line is the real name and the ID number joined by a single space.
            tvPatient.setText(StringUtils.orEmpty(registrationRecord.getRealName()) + " " + StringUtils.orEmpty(registrationRecord.getIdCard()));
            tvDoctor.setText(StringUtils.orEmpty(registrationRecord.getEmployeeName()));
            tvDate.setText(StringUtils.orEmpty(registrationRecord.getClinicDate()));
            tvTime.setText(StringUtils.orEmpty(registrationRecord.getClinicTime()));
            tvDepartment.setText(StringUtils.orEmpty(registrationRecord.getDepartmentName()));
            tvHospital.setText(StringUtils.orEmpty(registrationRecord.getOrgName()));

            // An empty action label means this status offers no operation, so the button and its
            // bottom background are both hidden.
            String operationLabel = StatusText.describeActionLabel(registrationRecord.getStatus());
            if (!StringUtils.isEmpty(operationLabel)) {
                tvOperation.setText(operationLabel);
            } else {
                tvBottomBg.setVisibility(View.GONE);
                tvOperation.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_appointment_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        tvTitle.setText("预约详情");

        // registerId has to be read before loadDetail, which sends it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            registerId = bundle.getString("registerId", "");
        }

        loadDetail();

    }

    /**
     * Builds {"registerId": id} as an application/json body. With org.json, a null id removes the
     * key, so the body becomes {}.
     */
    public RequestBody buildCancelBody(String registerId) {
        JSONObject json = new JSONObject();
        try {
            json.put("registerId", registerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    /**
     * Produces the same JSON shape as buildCancelBody; the two differ only in which endpoint
     * receives the body.
     */
    public RequestBody buildDetailBody(String registerId) {
        JSONObject json = new JSONObject();
        try {
            json.put("registerId", registerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    /**
     * The back id lives in the com.caldanor.qingcheng R class, while tv_operation lives in
     * com.caldanor.nmg.R.
     */
    @OnClick({com.caldanor.qingcheng.R.id.back, R.id.tv_operation})
    public void onClick(View v) {
        // Back pops the top fragment from the host fragment manager; the operation button acts on
        // the stored record's status.
        switch (v.getId()) {
            case com.caldanor.qingcheng.R.id.back:
                ActivityUtils.popFragment(getHostFragmentManager());
                break;
            case R.id.tv_operation:
                // There is nothing to act on until the detail has loaded.
                if (registrationRecord == null) {
                    return;
                }
                String status = registrationRecord.getStatus();
                if (StringUtils.isEmpty(status)) {
                    return;
                }
                // The status string picks the action: "1" goes to payment, "2" and "13" cancel,
                // and "11", "12", "14", "15" and "16" go to doctor selection; any other status
                // does nothing.
                switch (status) {
                    case "1":
                        //点击去支付
                        if (getHostFragmentManager().findFragmentByTag(CloudOfficeDoctorFilterFragment.class.getSimpleName()) instanceof PaymentDetailFragment) {
                            getHostFragmentManager().popBackStack(PaymentDetailFragment.class.getSimpleName(), 0);
                        } else {
                            ActivityUtils.addFragment(R.id.container, getHostFragmentManager(), PaymentDetailFragment.newInstance(registrationRecord.getRegisterId()), PaymentDetailFragment.class.getSimpleName(), true);
                        }
                        break;
                    case "2":
                    case "13":
                        //点击取消预约
                        cancelAppointment(registerId);
                        break;
                    case "15":
                    case "14":
                    case "16":
                    case "11":
                    case "12":
                        //点击进入医生筛选
                        if (getHostFragmentManager().findFragmentByTag(CloudOfficeDoctorFilterFragment.class.getSimpleName()) instanceof CloudOfficeDoctorFilterFragment) {
                            getHostFragmentManager().popBackStack(CloudOfficeDoctorFilterFragment.class.getSimpleName(), 0);
                        } else {
                            ActivityUtils.addFragment(R.id.container, getHostFragmentManager(), CloudOfficeDoctorFilterFragment.newInstance(registrationRecord.getConsultOrgId()), CloudOfficeDoctorFilterFragment.class.getSimpleName(), true);
                        }
                        break;
                    default:
                        break;
                }

                break;
        }
    }
}
