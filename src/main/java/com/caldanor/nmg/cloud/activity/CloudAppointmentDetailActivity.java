/*
 * Shows the detail of one cloud clinic video appointment, identified by a registerId passed in the
 * launch Intent, and lets the user cancel it. initViews reads the id and starts two independent
 * requests. One fills the department, doctor, patient and progress-step views from a
 * RegistrationRecordBean. The other fills the allergy and description text and, when the illness
 * info lists picture ids, starts a third request whose Base64 images are appended to llImgList.
 * Every request posts a JSON body from buildRegisterIdBody or buildPictureIdBody, runs on the io
 * scheduler and is handled on the main thread, where code 200 means success and anything else
 * toasts the server message or a fixed fallback.
 */
package com.caldanor.nmg.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.IllnessInfoBean;
import com.caldanor.nmg.cloud.bean.RegistrationRecordBean;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudAppointmentDetailActivity extends BaseActivity {
    @BindView(R.id.iv_state2)
    TextView ivState2;
    @BindView(R.id.iv_state3)
    TextView ivState3;
    @BindView(R.id.iv_state4)
    TextView ivState4;
    @BindView(R.id.iv_state5)
    TextView ivState5;
    @BindView(R.id.appoint_office)
    TextView tvAppintOffice;
    @BindView(R.id.appoint_doctor)
    TextView tvAppointDoctor;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.if_allergy)
    TextView tvAllergy;
    @BindView(R.id.disease_desc)
    TextView tvDiseaseDesc;
    @BindView(R.id.ll_img_list)
    LinearLayout llImgList;
    @BindView(R.id.tv_state2)
    TextView tvState2;
    @BindView(R.id.tv_state2_detail)
    TextView tvStatus2Tip;
    @BindView(R.id.tv_state3)
    TextView tvState3;
    @BindView(R.id.tv_state4)
    TextView tvState4;
    @BindView(R.id.tv_state5)
    TextView tvState5;
    @BindView(R.id.tv_cancel_appoint)
    TextView tvCancelAppoint;

    @BindView(R.id.tv_left_title)
    public TextView tvTitle;
    /**
     * Set only by a successful record load; until then it stays null and showRecordDetails draws
     * nothing.
     */
    private RegistrationRecordBean registrationRecord;
    /**
     * Read from the "registerId" extra in initViews; null when the extra is absent, and every
     * request body is built from it.
     */
    private String registerId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_detail;
    }

    /**
     * Posts the registerId to cancelRegister and reports the outcome only by toast; the record is
     * not reloaded, so the progress views keep their previous state after a cancel.
     */
    private void cancelAppointment() {
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).cancelRegister(buildRegisterIdBody(registerId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // The early return fires only when context is null and the activity is
                        // finishing at once; in every other case the loading indicator is
                        // dismissed before the toast.
                        if (context == null && isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (!StringUtils.isEmpty(e.msg)) {
                            ToastUtils.showShort(e.msg);
                        } else {
                            ToastUtils.showShort("取消预约异常");
                        }
                    }

                    @Override
                    public void onSuccess(BaseCloudBean data) {
                        if (context == null && isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // Both branches prefer the server's msg text and fall back to a fixed
                        // string when it is empty.
                        if (data.getCode() == 200) {
                            if (!StringUtils.isEmpty(data.getMsg())) {
                                ToastUtils.showShort(data.getMsg());
                            } else {
                                ToastUtils.showShort("取消成功");
                            }
                        } else {
                            if (!StringUtils.isEmpty(data.getMsg())) {
                                ToastUtils.showShort(data.getMsg());
                            } else {
                                ToastUtils.showShort("取消失败");
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the registration record through saveRegisterEntity, keyed by registerId, and on code
     * 200 keeps it in registrationRecord and renders it.
     */
    private void loadRegistrationRecord() {
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).saveRegisterEntity(buildRegisterIdBody(registerId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<RegistrationRecordBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null && isFinishing()) {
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
                    public void onSuccess(BaseCloudBean<RegistrationRecordBean> data) {
                        if (context == null && isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (data.getCode() == 200) {
                            // The record must be stored before showRecordDetails runs, because
                            // that method reads the field rather than a parameter.
                            registrationRecord = data.getData();
                            showRecordDetails();
                        } else {
                            if (!StringUtils.isEmpty(data.getMsg())) {
                                ToastUtils.showShort(data.getMsg());
                            } else {
                                ToastUtils.showShort("加载失败");
                            }
                        }
                    }
                });
    }

    /**
     * Fetches allergy, description and picture ids for the same registerId; it runs alongside
     * loadRegistrationRecord, and neither waits for the other.
     */
    private void loadIllnessInfo() {
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).getIllnessInfo(buildRegisterIdBody(registerId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<IllnessInfoBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null && isFinishing()) {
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
                    public void onSuccess(BaseCloudBean<IllnessInfoBean> data) {
                        if (context == null && isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (data.getCode() == 200) {
                            IllnessInfoBean bean = data.getData();
                            // Only the exact value "Y" counts as having allergies; any other
                            // value, including null, shows the "no" text, and allergyInfo is
                            // appended in both cases.
                            tvAllergy.setText("是否有过敏史？" + ("Y".equals(bean.getIsAllergy()) ? "是  " : "否  ") + bean.getAllergyInfo());
                            tvDiseaseDesc.setText("病情描述：" + bean.getDescription());
                            // Pictures are loaded by a second request only when the id list is
                            // non-empty; with zero ids llImgList is left untouched.
                            if (bean.getPicture().size() > 0) {
                                loadPictures(bean.getPicture());
                            }

                        } else {
                            if (!StringUtils.isEmpty(data.getMsg())) {
                                ToastUtils.showShort(data.getMsg());
                            } else {
                                ToastUtils.showShort("加载失败");
                            }
                        }
                    }
                });
    }

    /**
     * Sends the picture ids as {"pictureId":[...]} and turns each returned string into a
     * full-width ImageView at the end of llImgList.
     */
    private void loadPictures(List<String> params) {
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).getIllnessPics(buildPictureIdBody(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<List<String>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null && isFinishing()) {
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
                    public void onSuccess(BaseCloudBean<List<String>> data) {
                        if (context == null && isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (data.getCode() == 200) {
                            List<String> pictures = data.getData();
                            if (pictures.size() > 0) {
                                // One ImageView per returned string, in response order, each 5 dp
                                // below the previous one and center-cropped to the container
                                // width.
                                for (int i = 0; i < pictures.size(); i++) {
                                    ImageView img = new ImageView(context);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(0, DisplayUtils.dpToPx(5.0F), 0, 0);
                                    img.setLayoutParams(params);
                                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    // pictures arrive as Base64-encoded image data
                                    byte[] decode = Base64.decode(pictures.get(i), Base64.DEFAULT);
                                    // BitmapFactory.decodeByteArray returns null for bytes it
                                    // cannot decode as an image, which leaves that ImageView
                                    // blank.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                    img.setImageBitmap(bitmap);
                                    // Views are appended after any existing children, so a second
                                    // successful call would add a second set of images.
                                    llImgList.addView(img);
                                }
                            }
                        } else {
                            if (!StringUtils.isEmpty(data.getMsg())) {
                                ToastUtils.showShort(data.getMsg());
                            } else {
                                ToastUtils.showShort("加载失败");
                            }
                        }
                    }
                });
    }

    /**
     * Launches this screen with the given registerId as the "registerId" extra that initViews
     * reads back.
     */
    public static void start(Context context, String registerId) {
        Intent intent = new Intent(context, CloudAppointmentDetailActivity.class);
        intent.putExtra("registerId", registerId);
        context.startActivity(intent);
    }

    /**
     * Fills the header text and then lights the progress steps; statuses are cumulative, so each
     * level re-applies the drawables of all lower steps.
     */
    private void showRecordDetails() {
        if (registrationRecord != null) {
            tvAppintOffice.setText("预约科室：" + registrationRecord.getDepartmentName() + " 【视频资讯号】");
            tvAppointDoctor.setText("预约医生：" + registrationRecord.getEmployeeName() + " 【" + registrationRecord.getOrgName() + "】");
            int age = 0;
            // Only the first four characters of birthday go to CommonUtil.getAge, so birthday
            // needs at least four characters; a null birthday shows an age of 0.
            if (registrationRecord.getBirthday() != null) {
                age = CommonUtil.getAge(registrationRecord.getBirthday().substring(0, 4));
            }
            tvInfo.setText("基本信息：" + registrationRecord.getRealName() + "  " + registrationRecord.getGender() + "  "
                    + age + "岁");
            // For example, status "4" sets the able drawable on ivState2, ivState3 and ivState4
            // and bolds only tvState4. Only status "2" shows tvStatus2Tip, and any status other
            // than "2" to "5" leaves every step untouched.
            if ("2".equals(registrationRecord.getStatus())) {
                ivState2.setBackground(getResources().getDrawable(R.drawable.cloud_detail_able));
                tvStatus2Tip.setVisibility(View.VISIBLE);
                tvState2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else if ("3".equals(registrationRecord.getStatus())) {
                ivState2.setBackground(getResources().getDrawable(R.drawable.cloud_detail_able));
                ivState3.setBackground(getResources().getDrawable(R.drawable.cloud_detail_able));
                tvState3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else if ("4".equals(registrationRecord.getStatus())) {
                ivState2.setBackground(getResources().getDrawable(R.drawable.cloud_detail_able));
                ivState3.setBackground(getResources().getDrawable(R.drawable.cloud_detail_able));
                ivState4.setBackground(getResources().getDrawable(R.drawable.cloud_detail_able));
                tvState4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else if ("5".equals(registrationRecord.getStatus())) {
                ivState2.setBackground(getResources().getDrawable(R.drawable.cloud_detail_able));
                ivState3.setBackground(getResources().getDrawable(R.drawable.cloud_detail_able));
                ivState4.setBackground(getResources().getDrawable(R.drawable.cloud_detail_able));
                ivState5.setBackground(getResources().getDrawable(R.drawable.cloud_detail_able));
                tvState5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }

    /**
     * Builds {"registerId": value} as an application/json body; org.json drops a key whose value
     * is null, so a missing id sends {}.
     */
    public RequestBody buildRegisterIdBody(String registerId) {
        JSONObject object = new JSONObject();
        try {
            object.put("registerId", registerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    /**
     * Copies the ids into a JSONArray in list order under the single key "pictureId".
     */
    public RequestBody buildPictureIdBody(List<String> pictures) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0; i < pictures.size(); i++) {
            array.put(pictures.get(i));
        }
        try {
            object.put("pictureId", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    /**
     * The back button id comes from the com.caldanor.qingcheng R class, the cancel id from
     * com.caldanor.nmg; both must exist in the inflated layout.
     */
    @OnClick({com.caldanor.qingcheng.R.id.back, R.id.tv_cancel_appoint})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.caldanor.qingcheng.R.id.back:
                finish();
                break;
            case R.id.tv_cancel_appoint:
                cancelAppointment();
                break;
            default:
                break;
        }
    }

    /**
     * The id must be read from the Intent before the two loads start, since both build their
     * request bodies from registerId.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvTitle.setText("云诊室视频详情");
        Intent intent = getIntent();
        if (intent != null) {
            registerId = intent.getStringExtra("registerId");
        }
        loadRegistrationRecord();
        loadIllnessInfo();
    }
}
