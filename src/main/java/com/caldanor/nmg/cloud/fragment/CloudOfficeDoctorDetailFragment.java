/*
 * Shows a doctor's profile and leads into booking a video consultation. initView reads
 * consultEmployeeId and schedueDateId from the arguments and calls loadDoctor. A successful reply
 * is stored in doctor and written to the views by bindDoctorInfo. Once doctor is set, the video
 * button opens a CloudOfficeDateFilterFragment dialog for that doctor, and the order chosen there
 * is passed to openAllergyHistory, which pushes an AllergyHistoryFragment for the order's
 * registerId.
 */
package com.caldanor.nmg.cloud.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudOrderInfo;
import com.caldanor.nmg.cloud.bean.DoctorBean;
import com.caldanor.nmg.cloud.dialog.CloudOfficeDateFilterFragment;
import com.caldanor.nmg.util.CircleImageView;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CloudOfficeDoctorDetailFragment extends BaseFragment {

    @BindView(R.id.iv_header)
    CircleImageView ivHeader;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_professional_title)
    TextView tvProfessionalTitle;
    @BindView(R.id.tv_department_name)
    TextView tvDepartmentName;
    @BindView(R.id.tv_alias_name)
    TextView tvAliasName;
    @BindView(R.id.tv_hospital_name)
    TextView tvHospitalName;
    @BindView(R.id.tv_hospital_level)
    TextView tvHospitalLevel;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_special_skill)
    TextView tvSpecialSkill;
    @BindView(R.id.tv_video_price)
    TextView tvVideoPrice;
    @BindView(R.id.tv_pic_price)
    TextView tvPicPrice;
    @BindView(R.id.to_pic_consult)
    TextView toPicConsult;
    @BindView(R.id.to_video_consult)
    TextView toVideoConsult;
    @BindView(com.caldanor.qingcheng.R.id.back)
    ImageView back;


    /**
     * Both ids come from the arguments and are passed unchanged to getDoctorDetail; either may be
     * null when the arguments are missing.
     */
    private String consultEmployeeId;
    private String schedueDateId;
    /**
     * Null until loadDoctor succeeds; onClick and bindDoctorInfo both check it before use.
     */
    private DoctorBean doctor;

    /**
     * Fetches the doctor on the IO scheduler and handles the result on the main thread. Both
     * callbacks do nothing once the fragment has left its activity; otherwise they dismiss loading.
     */
    private void loadDoctor() {
        LoadingManager.showLoading(activity);
        RetrofitManager.getInstance().create(activity, ApiService.class)
                .getDoctorDetail(consultEmployeeId, schedueDateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<DoctorBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (activity == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showToastWithFallback(e.msg, "加载失败", false);

                    }

                    @Override
                    public void onSuccess(BaseCloudBean<DoctorBean> baseCloudBean) {
                        if (activity == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        String msg = baseCloudBean.getMsg();
                        // Only code 200 stores the doctor. Any other code shows the server message
                        // with a fallback and leaves doctor null, so the video button does
                        // nothing.
                        if (baseCloudBean.getCode() == 200) {
                            doctor = baseCloudBean.getData();
                            bindDoctorInfo();
                        } else {
                            ToastUtils.showToastWithFallback(msg, "加载失败", false);
                        }
                    }
                });
    }

    /**
     * Stores both ids under the keys that initView reads back.
     */
    public static CloudOfficeDoctorDetailFragment newInstance(String consultEmployeeId, String schedueDateId) {
        CloudOfficeDoctorDetailFragment fragment = new CloudOfficeDoctorDetailFragment();
        Bundle args = new Bundle();
        args.putString("consultEmployeeId", consultEmployeeId);
        args.putString("schedueDateId", schedueDateId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Adds the allergy history screen to R.id.container on the back stack, tagged with its class
     * simple name and keyed by the order's registerId.
     */
    private void openAllergyHistory(CloudOrderInfo info) {
        ActivityUtils.addFragment(R.id.container, getHostFragmentManager(), AllergyHistoryFragment.newInstance(info.getRegisterId()),
                AllergyHistoryFragment.class.getSimpleName(), true);
    }


    private void bindDoctorInfo() {
        if (doctor != null) {

            // Passes the picture along with cloud_doctor_default_icon and ivHeader to
            // GlideImageLoader.
            GlideImageLoader.load(activity,
                    doctor.getPicture(),
                    R.drawable.cloud_doctor_default_icon,
                    ivHeader);

            tvDoctorName.setText(StringUtils.orEmpty(doctor.getEmployeeName()));
            tvProfessionalTitle.setText(StringUtils.orEmpty(doctor.getTitleName()));
            tvDepartmentName.setText(StringUtils.orEmpty(doctor.getDepartmentName()));
            // The consult department name is shown inside 【】 brackets.
            tvAliasName.setText("【" + StringUtils.orEmpty(doctor.getConsultDeptName()) + "】");
            tvHospitalName.setText(StringUtils.orEmpty(doctor.getOrgName()));
            tvHospitalLevel.setText(StringUtils.orEmpty(doctor.getOrgGradeLevel()));
            tvDesc.setText(StringUtils.orEmpty(doctor.getIntroduction()));
            tvSpecialSkill.setText(StringUtils.orEmpty(doctor.getSpecialSkill()));

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_office_doctor_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Moves the back button down by the status bar height by editing its ConstraintLayout
        // params; the cast works only while back sits inside a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) back.getLayoutParams();

        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            consultEmployeeId = bundle.getString("consultEmployeeId");
            schedueDateId = bundle.getString("schedueDateId");
        }
        // The prices are fixed texts and do not come from the doctor record.
        tvPicPrice.setText("￥1.0元/次");
        tvVideoPrice.setText("￥10元/15分钟");
        // The arguments have to be read before loadDoctor sends them.
        loadDoctor();
    }

    @OnClick({com.caldanor.qingcheng.R.id.back, R.id.to_pic_consult, R.id.to_video_consult})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.caldanor.qingcheng.R.id.back:
                ActivityUtils.popFragment(getHostFragmentManager());
                break;
            case R.id.to_pic_consult:
                break;
            case R.id.to_video_consult:
                // 医生信息尚未加载
                if (doctor == null) {
                    break;
                }
                // The dialog can be closed by touching outside it; its selection callback opens
                // allergy history on the host fragment manager.
                CloudOfficeDateFilterFragment.newInstance(doctor.getConsultEmployeeId())
                        .setCancelableOutside(true)
                        .setOnInfoSelected(order -> openAllergyHistory(order))
                        .build()
                        .showDialog(activity);
                break;
        }
    }



}
