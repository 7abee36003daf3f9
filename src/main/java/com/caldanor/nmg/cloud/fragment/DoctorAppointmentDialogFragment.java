/*
 * Shows a doctor's bookable time slots for one clinic date in a three-column grid, split into two
 * groups and switched by two radio buttons, and books the chosen slot. initView reads the doctor
 * id and date from the arguments, creates the one list the adapter shows, and requests the
 * schedule. The response fills dutyTimesByType and loads clinic time type "1" into the grid. Type
 * "1" belongs to the left button and "2" to the right. Each group keeps its own chosen slot in
 * leftTime or rightTime, and selectedTab decides which of the two the grid taps and the booking
 * button use. Booking posts the slot id, plus a stored relationship id when one exists, and hands
 * a returned order with an id to the parent fragment when that parent is a
 * CloudOfficeDateFilterFragment.
 */
package com.caldanor.nmg.cloud.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.cloud.adapter.AppointmentTimeAdapter;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudOrderInfo;
import com.caldanor.nmg.cloud.bean.DoctorDutyBean;
import com.caldanor.nmg.cloud.bean.DoctorDutyTimeBean;
import com.caldanor.nmg.cloud.bean.DoctorDutyTimeListBean;
import com.caldanor.nmg.cloud.dialog.CloudOfficeDateFilterFragment;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAppointmentDialogFragment extends BaseFragment {
    @BindView(R.id.tv_appointment)
    TextView tvAppointment;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_registration_fee)
    TextView tvRegistrationFee;

    private String consultEmployeeId;// 医生 employeeId
    /**
     * Sent with consultEmployeeId in the schedule query. It is null when the fragment was created
     * without arguments.
     */
    private String clinicDate;
    /**
     * The data of the last schedule response with code 200, or null before that response arrives.
     */
    private DoctorDutyBean dutyBean;

    /**
     * Maps a clinic time type string to its slots, as given by the schedule response. The radio
     * handler reads only the keys "1" and "2".
     */
    private Map<String, List<DoctorDutyTimeBean>> dutyTimesByType;
    /**
     * The list the adapter was built with. Every update clears it and refills it in place, then
     * calls notifyDataSetChanged, and no new list is handed to the adapter.
     */
    private List<DoctorDutyTimeBean> currentTimes;
    private AppointmentTimeAdapter adapter;

    /**
     * The chosen slot of each group. The selected flag lives on the slot objects, which are the
     * same objects stored in dutyTimesByType, so a group's marking survives switching to the other
     * group and back.
     */
    private DoctorDutyTimeBean leftTime, rightTime;
    /**
     * Decides which of leftTime and rightTime is written by selectTime, marked by refreshSelection
     * and booked by the appointment button.
     */
    private int selectedTab = 0; // 0-左边 1-右边

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_doctor_appointment;
    }

    /**
     * The argument keys must match the ones initView reads back. A null value comes back as null
     * and reaches the schedule query.
     */
    public static DoctorAppointmentDialogFragment newInstance(String consultEmployeeId, String clinicDate) {
        DoctorAppointmentDialogFragment fragment = new DoctorAppointmentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consultEmployeeId", consultEmployeeId);
        bundle.putString("clinicDate", clinicDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs when the adapter reports a tap. It replaces only the active group's choice, then
     * re-marks the visible list.
     */
    private void selectTime(DoctorDutyTimeBean time) {
        if (selectedTab == 0) {
            leftTime = time;
        } else {
            rightTime = time;
        }
        refreshSelection();
    }

    /**
     * Marks only the active tab's chosen slot as selected in the visible list. It returns early
     * while the active tab has no chosen slot.
     */
    private void refreshSelection() {
        if ((selectedTab == 0 ? leftTime : rightTime) == null) {
            return;
        }
        // Only the slots in the visible list are re-flagged. The other group's slots keep their
        // flags untouched.
        for (DoctorDutyTimeBean bean : currentTimes) {
            if (selectedTab == 0) {
                if (bean.equals(leftTime)) {
                    bean.setSelected(true);
                } else {
                    bean.setSelected(false);
                }
            } else {
                if (bean.equals(rightTime)) {
                    bean.setSelected(true);
                } else {
                    bean.setSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            consultEmployeeId = bundle.getString("consultEmployeeId");
            clinicDate = bundle.getString("clinicDate");
        }

        // Both collections are created before the adapter and before the request, because the
        // adapter is built on currentTimes and the response callback writes into both.
        dutyTimesByType = new HashMap<>();
        currentTimes = new ArrayList<>();
        adapter = new AppointmentTimeAdapter(currentTimes);
        adapter.setOnTimeSelectListener(this::selectTime);
        // Three columns per row, so for example seven slots lay out as rows of 3, 3 and 1.
        rvList.setLayoutManager(new GridLayoutManager(context, 3));
        rvList.setAdapter(adapter);

        // The schedule is requested only once per view creation. Switching tabs later reuses
        // dutyTimesByType and makes no new request.
        loadDoctorDuty();
    }

    @OnClick({R.id.tv_appointment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_appointment:
                if (selectedTab == 0) {
                    if (leftTime != null) {
                        String schedueTimeId = leftTime.getSchedueTimeId();
                        if (!StringUtils.isEmpty(schedueTimeId)) {
                            createOrder(schedueTimeId);
                        }
                    }
                } else {
                    if (rightTime != null) {
                        String schedueTimeId = rightTime.getSchedueTimeId();
                        if (!StringUtils.isEmpty(schedueTimeId)) {
                            createOrder(schedueTimeId);
                        }
                    }
                }
                break;
        }
    }

    public void createOrder(String schedueTimeId) {
        // The stored "cloudrid" value, or "" when none is stored. buildOrderBody leaves it out of
        // the request when it is empty.
        String cloudrid = (String) SpUtils.getDefault("cloudrid", "");
        // The loading indicator is dismissed in both callbacks, inside their context and detach
        // check.
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class)
                .saveRegister(buildOrderBody(schedueTimeId, cloudrid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<CloudOrderInfo>>() {

                    @Override
                    public void onFailure(ApiException e) {
                        // UI work is skipped once the context is null or the fragment is detached.
                        if (null != context && !isDetached()) {
                            ToastUtils.showShort(e.getMessage());
                            LoadingManager.dismissLoading();
                        }
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<CloudOrderInfo> orderInfo) {
                        if (null != context && !isDetached()) {
                            LoadingManager.dismissLoading();
                            String msg = orderInfo.getMsg();
                            // Success needs both code 200 and an order with a non-empty id. Every
                            // other outcome shows the server message or the failure fallback text.
                            if (orderInfo.getCode() == 200) {
                                CloudOrderInfo order = orderInfo.getData();
                                if (order != null && !StringUtils.isEmpty(order.getOrderId())) {
                                    ToastUtils.showToastWithFallback(msg, "预约成功", true);
                                    LogUtils.logError("Cloud", "orderId=" + order.getOrderId());
                                    LogUtils.logError("Cloud", "RegisterId=" + order.getRegisterId());
                                    // Only a parent of type CloudOfficeDateFilterFragment is told
                                    // about the new order. With any other parent the booking still
                                    // went through, but nothing further happens here.
                                    Fragment fragment = getParentFragment();
                                    if (fragment instanceof CloudOfficeDateFilterFragment) {
                                        ((CloudOfficeDateFilterFragment) fragment).onOrderSuccess(order);
                                    }
                                } else {
                                    ToastUtils.showToastWithFallback(msg, "预约失败", false);
                                }
                            } else {
                                ToastUtils.showToastWithFallback(msg, "预约失败", false);
                            }
                        }
                    }
                });

    }

    /**
     * Posts the doctor id and date, then on code 200 fills the fee text, the per-type map and the
     * type "1" slots. A response with any other code changes nothing and shows no message.
     */
    public void loadDoctorDuty() {
        RetrofitManager.getInstance().create(context, ApiService.class)
                .getDoctorClinic(buildDutyQueryBody(consultEmployeeId, clinicDate))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<DoctorDutyBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (null != context && !isDetached()) {
                            ToastUtils.showShort(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<DoctorDutyBean> dutyBeanBaseCloudBean) {
                        if (null != context && !isDetached()) {
                            if (dutyBeanBaseCloudBean.getCode() == 200) {
                                dutyBean = dutyBeanBaseCloudBean.getData();
                                if (dutyBean != null) {
                                    // When the fee is null, the fee view keeps whatever text the
                                    // layout gave it.
                                    if (dutyBean.getFee() != null) {
                                        tvRegistrationFee.setText("视频问诊费用：" + dutyBean.getFee() + "元");
                                    }

                                    List<DoctorDutyTimeListBean> timeTypeList = dutyBean.getClinicTimeTypes();
                                    for (DoctorDutyTimeListBean bean : timeTypeList) {
                                        // Every type is stored so the radio handler can show it
                                        // later. A type that appears twice keeps only its last
                                        // slot list.
                                        dutyTimesByType.put(bean.getClinicTimeType(), bean.getClinicTimes());
                                        //左边
                                        if ("1".equals(bean.getClinicTimeType())) {
                                            // Only type "1" goes into the visible list at load
                                            // time, which matches the default tab 0.
                                            currentTimes.addAll(bean.getClinicTimes());
                                            // The first slot with status above 0 becomes the left
                                            // choice and is flagged. For statuses [0, 2, 1] that
                                            // is the second slot. If none qualifies, leftTime
                                            // stays null.
                                            for (DoctorDutyTimeBean time : currentTimes) {
                                                if (time.getStatus() > 0) {
                                                    time.setSelected(true);
                                                    leftTime = time;
                                                    break;
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds a JSON body such as {"schedueTimeId":"s1","relationshipId":"r1"}. The relationship
     * key is left out when the id is empty. A JSONException is only printed, and the body is still
     * sent with whatever was put before it.
     */
    public RequestBody buildOrderBody(String schedueTimeId, String relationshipId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("schedueTimeId", schedueTimeId);
            if (!StringUtils.isEmpty(relationshipId)) {
                jsonObject.put("relationshipId", relationshipId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Both keys are put every time. org.json removes a key whose value is null, so a null doctor
     * id or date produces a body without that key.
     */
    public RequestBody buildDutyQueryBody(String consultEmployeeId, String clinicDate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("consultEmployeeId", consultEmployeeId);
            jsonObject.put("clinicDate", clinicDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Fires for the button being checked and for the one being unchecked. Only the checked call
     * (isChecked true) does any work, so each switch rebuilds the list once.
     */
    @OnCheckedChanged({R.id.rb_left, R.id.rb_right})
    public void onRadioCheck(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb_left:
                if (isChecked) {
                    selectedTab = 0;
                    // Shows group "1" again without picking a default. leftTime and its flag stay
                    // as they were. A missing group leaves the grid empty.
                    currentTimes.clear();
                    List<DoctorDutyTimeBean> timeList = dutyTimesByType.get("1");
                    if (timeList != null) {
                        currentTimes.addAll(timeList);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.rb_right:
                if (isChecked) {
                    selectedTab = 1;
                    currentTimes.clear();
                    List<DoctorDutyTimeBean> timeList = dutyTimesByType.get("2");
                    if (timeList != null) {
                        currentTimes.addAll(timeList);
                    }
                    // The right group gets a default choice only on its first showing: the first
                    // slot with status above 0. Later switches keep the earlier choice.
                    if (rightTime == null) {
                        for (DoctorDutyTimeBean time : currentTimes) {
                            if (time.getStatus() > 0) {
                                time.setSelected(true);
                                rightTime = time;
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
