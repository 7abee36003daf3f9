/*
 * Shows the video-consultation menu for the selected patient and sends each menu entry to its
 * screen. Each entry's image and title share one click case, and most open other activities. The
 * two drug-record entries instead fetch a client token and open a web page. The patient id lives
 * in the shared "cloudrid" preference, which initViews reads and the patient-switch event
 * rewrites. The pay-status badge is reloaded on every onResume.
 */
package com.caldanor.nmg.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.FamilyMemberBean;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.fragment.BlankFragment;
import com.caldanor.nmg.ui.activity.ChangeFamilyActivity;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InterrogationRecordActivity extends BaseActivity {


    @BindView(R.id.tv_left_title)
    public TextView tvTitle;

    /**
     * Current patient id and relationship, passed to ChangeFamilyActivity. The switch event
     * updates both.
     */
    private String rid = "";
    private String relationship = "";
    private String patientName = "";

    @BindView(R.id.tv_pay_status)
    public TextView tvPayStatus;

    @BindView(R.id.tv_cloud_user)
    TextView tvCloudUser;

    @OnClick({com.caldanor.qingcheng.R.id.back, R.id.tv_cloud_user, R.id.iv_image1, R.id.tv_title1,
            R.id.iv_image2, R.id.tv_title2, R.id.iv_image3, R.id.tv_title3,
            R.id.iv_image4, R.id.tv_title4, R.id.iv_diagnose_record, R.id.tv_diagnose_record_title,
            R.id.iv_prescription_record, R.id.tv_prescription_record_title, R.id.iv_drug_records,
            R.id.tv_drug_records_title})
    public void onClick(View view) {
        // Entries 1, diagnose and prescription open CloudOfficeAppointActivity with 1, 2 and 3.
        // Entry 4 and drug records load drug records with register types "1" and "3".
        switch (view.getId()) {
            case R.id.tv_title1:
            case R.id.iv_image1:
                CloudOfficeAppointActivity.start(context, 1);
                break;
            case R.id.tv_title2:
            case R.id.iv_image2:
                startActivity(new Intent(this, CloudVideoListActivity.class));
                break;
            case R.id.tv_title3:
            case R.id.iv_image3:
                CloudRecipeListActivity.start(context);
                break;
            case R.id.tv_diagnose_record_title:
            case R.id.iv_diagnose_record:
                CloudOfficeAppointActivity.start(context, 2);
                break;
            case R.id.tv_prescription_record_title:
            case R.id.iv_prescription_record:
                CloudOfficeAppointActivity.start(context, 3);
                break;
            case R.id.tv_title4:
            case R.id.iv_image4:
                loadMedicineRecords("1");
                break;
            case R.id.tv_drug_records_title:
            case R.id.iv_drug_records:
                loadMedicineRecords("3");
                break;

            case com.caldanor.qingcheng.R.id.back:
                finish();
                break;
            case R.id.tv_cloud_user:
                // Opens ChangeFamilyActivity with 2 plus the current rid and relationship.
                ChangeFamilyActivity.start(context,2,rid,relationship);
                break;
            default:
                break;

        }
    }


    /*获取用药记录*/
    private void loadMedicineRecords(String isOutpatient) {
        // Shows a loading indicator that both callbacks dismiss. The token request uses the stored
        // "cloudrid", so it follows the last patient switch.
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class)
                .getClientToken((String) SpUtils.getDefault("cloudrid", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<String>>() {

                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        if (context == null && isFinishing()) {
                            return;
                        }
                        if (!StringUtils.isEmpty(e.msg)) {
                            ToastUtils.showShort(e.msg);
                        } else {
                            ToastUtils.showShort("加载失败");
                        }
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<String> userBean) {
                        if (context == null && isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (userBean.getCode() == 200) {
                            // Spaces in the token are written as %20 for the URL path, and
                            // isOutpatient becomes the registerType query value.
                            String url = "https://pharmacy.example/patient/#/orders/list/" + userBean.getData().replace(" ", "%20")
                                    + "?registerType=" + isOutpatient;

                            Intent intent = new Intent(context, WebBrowserActivity.class);
                            // CLEAR_TOP reuses a browser activity already in the task and closes
                            // any activities above it, instead of stacking another.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "");

                            intent.putExtra("appCode", "ypwl");
                            startActivity(intent);
                        } else if (userBean.getCode() == 201) {
                            // Code 201 adds an empty-state fragment to the container saying there
                            // are no drug logistics records.
                            ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(), BlankFragment.newInstance("您暂无药品物流记录"), true);
                        } else {
                            // Any other code shows the server message, or a generic load-failure
                            // text when that message is empty.
                            if (!StringUtils.isEmpty(userBean.getMsg())) {
                                ToastUtils.showShort(userBean.getMsg());
                            } else {
                                ToastUtils.showShort("加载失败");
                            }
                        }


                    }
                });
    }


    /**
     * Called from onResume, so the badge is refreshed each time the screen returns to the
     * foreground.
     */
    private void loadPayStatus() {
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class)
                .getPayStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<Boolean>>() {

                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        if (context == null && isFinishing()) {
                            return;
                        }
                        if (!StringUtils.isEmpty(e.msg)) {
                            ToastUtils.showShort(e.msg);
                        } else {
                            ToastUtils.showShort("加载失败");
                        }
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<Boolean> userBean) {
                        if (context == null && isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (userBean.getCode() == 200) {
                            // Data true shows the badge and false hides it. A non-200 reply leaves
                            // it as it was.
                            if (userBean.getData()) {
                                tvPayStatus.setVisibility(View.VISIBLE);
                            } else {
                                tvPayStatus.setVisibility(View.GONE);

                            }


                        }
                    }
                });
    }


    @Override
    protected void onEventComing(Result event) {
        // 19：就诊人切换事件
        if (event.getCode() == 19) {
            FamilyMemberBean familyMemberBean = (FamilyMemberBean) event.getData();
            // Stores the id in the shared preference read by later token and page requests, with
            // null stored as an empty string. The local rid field keeps the raw value.
            SpUtils.putDefault("cloudrid", familyMemberBean.getRid() == null ? "" : familyMemberBean.getRid());

            tvCloudUser.setText("就诊人:" + familyMemberBean.getRen());
            rid = familyMemberBean.getRid();
            relationship = familyMemberBean.getRel();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPayStatus();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvTitle.setText("问诊详情");
        // rid starts from the stored preference. Relationship and name come from the launching
        // intent's "relationshipType" and "name" extras.
        rid = (String) SpUtils.getDefault("cloudrid", "");
        Intent intent = getIntent();
        if (intent != null) {
            relationship = intent.getStringExtra("relationshipType");
            patientName = intent.getStringExtra("name");
        }
        tvCloudUser.setText("就诊人:" + patientName);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interrogation_record;
    }
}
