/*
 * Loads the doctor's duty for the chosen date once the view exists, groups its slots by clinic
 * time type in a map, and shows one type at a time through a shared list that backs the grid
 * adapter. The radio group switches the shown type, and tapping a slot marks it as the selection.
 * The booking button posts the selected slot's id together with the stored family member id. Both
 * requests subscribe on the io scheduler and deliver on the main thread, and their success
 * callbacks skip UI work when the fragment has no context or is detached. The builder-style
 * setters have to run before the sheet is shown, because onViewCreated reads outsideCancelable.
 */
package com.caldanor.nmg.cloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.cloud.adapter.AppointmentTimeAdapter;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudOrderInfo;
import com.caldanor.nmg.cloud.bean.DoctorDutyBean;
import com.caldanor.nmg.cloud.bean.DoctorDutyTimeBean;
import com.caldanor.nmg.cloud.bean.DoctorDutyTimeListBean;
import com.caldanor.nmg.cloud.util.JsonBody;
import com.caldanor.nmg.ui.dialogfragment.BottomDialogFragment;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Bottom sheet for booking one doctor on one clinic date (the doctor list's "预约" button): the
 * doctor's slots of the day, split by clinic time type (left tab type "1", right tab type "2", as
 * in DoctorAppointmentDialogFragment), and the fee. Booking sends saveRegister; a booked order
 * closes the sheet and goes to the listener. Arguments: consultEmployeeId, clinicDate.
 */
public class AppointmentDialogFragment extends BottomDialogFragment {

    /**
     * Read from the arguments bundle in onViewCreated; both values are then sent in the duty query
     * body.
     */
    private String consultEmployeeId;
    private String clinicDate;
    /**
     * Read only in onViewCreated, so calling setOutsideCancelable after the view exists does not
     * reach the dialog.
     */
    private boolean outsideCancelable;
    private OnAppointmentListener listener;

    private RadioButton rbLeft;
    private RadioButton rbRight;
    private TextView tvFee;
    private TextView tvAppointment;

    /**
     * Slots of each clinic time type as the server returned them, keyed by the type string; only
     * "1" and "2" can be reached from the tabs. Refilled on each successful duty load.
     */
    private final Map<String, List<DoctorDutyTimeBean>> timesByType = new HashMap<>();
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private final List<DoctorDutyTimeBean> currentTimes = new ArrayList<>();
    private AppointmentTimeAdapter adapter;
    /**
     * Starts at "1" to match the left tab. If the user switches tabs before the duty arrives, the
     * load redraws their tab instead.
     */
    private String currentType = "1";
    /**
     * The slot the booking button will send; null when the shown type has no free slot.
     */
    private DoctorDutyTimeBean selectedTime;

    public interface OnAppointmentListener {
        void onAppointment(CloudOrderInfo order);
    }

    /**
     * The ids travel in the arguments bundle so they are still there when the fragment is
     * recreated.
     */
    public static AppointmentDialogFragment newInstance(String consultEmployeeId, String clinicDate) {
        AppointmentDialogFragment fragment = new AppointmentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consultEmployeeId", consultEmployeeId);
        bundle.putString("clinicDate", clinicDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    public AppointmentDialogFragment setOutsideCancelable(boolean cancelable) {
        this.outsideCancelable = cancelable;
        return this;
    }

    public AppointmentDialogFragment setOnAppointmentListener(OnAppointmentListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns the same instance, so a setter chain can end with build().
     */
    public AppointmentDialogFragment build() {
        return this;
    }

    /** Shows the sheet over the given activity; any other context is ignored. */
    public void show(Context context) {
        showDialog(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cloud_appointment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the flag as it stands at this point; later calls to setOutsideCancelable are not
        // applied.
        applyCanceledOnTouchOutside(outsideCancelable);
        Bundle bundle = getArguments();
        if (bundle != null) {
            consultEmployeeId = bundle.getString("consultEmployeeId");
            clinicDate = bundle.getString("clinicDate");
        }
        rbLeft = view.findViewById(R.id.rb_left);
        rbRight = view.findViewById(R.id.rb_right);
        tvFee = view.findViewById(R.id.tv_registration_fee);
        tvAppointment = view.findViewById(R.id.tv_appointment);
        RecyclerView rvList = view.findViewById(R.id.rv_list);

        // The adapter shares currentTimes, so refilling that list and notifying is how the grid
        // changes.
        adapter = new AppointmentTimeAdapter(currentTimes);
        adapter.setOnTimeSelectListener(this::selectTime);
        rvList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvList.setAdapter(adapter);

        RadioGroup group = view.findViewById(R.id.rg_clinic_time);
        // Any checked id other than rb_right maps to type "1", including -1 when the group is
        // cleared.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> showType(checkedId == R.id.rb_right ? "2" : "1"));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        tvAppointment.setOnClickListener(v -> {
            // A slot without a schedueTimeId cannot be booked, so it gets the same prompt as no
            // selection.
            if (selectedTime == null || StringUtils.isEmpty(selectedTime.getSchedueTimeId())) {
                ToastUtils.showShort("请选择就诊时间");
                return;
            }
            createOrder(selectedTime.getSchedueTimeId());
        });
        // Started last, after the adapter and the views it fills are in place.
        loadDoctorDuty();
    }

    /**
     * Clears the flag of every other slot by equals, so one slot at a time is marked, then redraws
     * the whole grid.
     */
    private void selectTime(DoctorDutyTimeBean time) {
        selectedTime = time;
        for (DoctorDutyTimeBean bean : currentTimes) {
            bean.setSelected(bean.equals(time));
        }
        adapter.notifyDataSetChanged();
    }

    /** Shows the slots of one clinic time type and preselects its first free slot. */
    private void showType(String type) {
        // Recorded so a later duty load redraws this same tab.
        currentType = type;
        currentTimes.clear();
        // A type the server did not return, or returned with a null list, leaves the grid empty
        // and selectedTime null.
        List<DoctorDutyTimeBean> times = timesByType.get(type);
        if (times != null) {
            currentTimes.addAll(times);
        }
        selectedTime = null;
        // The beans are the same objects stored in timesByType, so flags left from an earlier
        // visit to this type are reset first.
        for (DoctorDutyTimeBean bean : currentTimes) {
            bean.setSelected(false);
        }
        // Preselects the first slot whose status is above zero. For example, statuses 0, 0, 3
        // select the third slot, while all zeros select nothing and the button then shows the
        // prompt.
        for (DoctorDutyTimeBean bean : currentTimes) {
            if (bean.getStatus() > 0) {
                bean.setSelected(true);
                selectedTime = bean;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void loadDoctorDuty() {
        RetrofitManager.getInstance().create(getContext(), ApiService.class)
                .getDoctorClinic(buildDutyQueryBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<DoctorDutyBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        toastIfAttached(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<DoctorDutyBean> result) {
                        // The reply can arrive after the sheet is closed; this check keeps the
                        // view updates below from running on a detached fragment.
                        if (getContext() == null || isDetached()) {
                            return;
                        }
                        // An error code or missing data keeps the current slots and shows a toast
                        // from the server message, with "加载失败" as the fallback text.
                        if (result.getCode() != 200 || result.getData() == null) {
                            ToastUtils.showToastWithFallback(result.getMsg(), "加载失败", false);
                            return;
                        }
                        DoctorDutyBean duty = result.getData();
                        // A null fee leaves the fee text as the layout set it.
                        if (duty.getFee() != null) {
                            tvFee.setText("视频问诊费用：" + duty.getFee() + "元");
                        }
                        // Cleared first so types the server dropped lose their old slots. A null
                        // type list leaves the map empty and the grid blank.
                        timesByType.clear();
                        if (duty.getClinicTimeTypes() != null) {
                            for (DoctorDutyTimeListBean type : duty.getClinicTimeTypes()) {
                                // A repeated type key overwrites the earlier entry.
                                timesByType.put(type.getClinicTimeType(), type.getClinicTimes());
                                // Tab captions come from the server names. An empty name keeps the
                                // layout's caption, and types other than "1" and "2" get no
                                // caption.
                                if (!StringUtils.isEmpty(type.getClinicTimeName())) {
                                    if ("1".equals(type.getClinicTimeType())) {
                                        rbLeft.setText(type.getClinicTimeName());
                                    } else if ("2".equals(type.getClinicTimeType())) {
                                        rbRight.setText(type.getClinicTimeName());
                                    }
                                }
                            }
                        }
                        // Redraws whichever tab was active when the request finished.
                        showType(currentType);
                    }
                });
    }

    private void createOrder(String schedueTimeId) {
        // Read with an empty default, which buildOrderBody turns into null.
        String cloudrid = (String) SpUtils.getDefault("cloudrid", "");
        // Both callbacks below dismiss the loading dialog. The success callback does so before the
        // attach check, so a closed sheet does not leave it showing.
        LoadingManager.showLoading(getContext());
        RetrofitManager.getInstance().create(getContext(), ApiService.class)
                .saveRegister(buildOrderBody(schedueTimeId, cloudrid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<CloudOrderInfo>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        toastIfAttached(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<CloudOrderInfo> result) {
                        LoadingManager.dismissLoading();
                        if (getContext() == null || isDetached()) {
                            return;
                        }
                        CloudOrderInfo order = result.getData();
                        // A booking counts only with code 200 and an order that carries a
                        // non-empty orderId; any other reply keeps the sheet open for another try.
                        if (result.getCode() == 200 && order != null && !StringUtils.isEmpty(order.getOrderId())) {
                            ToastUtils.showToastWithFallback(result.getMsg(), "预约成功", true);
                            // The sheet is dismissed before the listener runs, so the listener
                            // receives the order after the close has been requested.
                            dismissAllowingStateLoss();
                            if (listener != null) {
                                listener.onAppointment(order);
                            }
                        } else {
                            ToastUtils.showToastWithFallback(result.getMsg(), "预约失败", false);
                        }
                    }
                });
    }

    private RequestBody buildDutyQueryBody() {
        return JsonBody.of("consultEmployeeId", consultEmployeeId, "clinicDate", clinicDate);
    }

    /** relationshipId (the chosen family member) is sent only when one is stored. */
    private RequestBody buildOrderBody(String schedueTimeId, String relationshipId) {
        return JsonBody.of("schedueTimeId", schedueTimeId,
                "relationshipId", StringUtils.isEmpty(relationshipId) ? null : relationshipId);
    }
}
