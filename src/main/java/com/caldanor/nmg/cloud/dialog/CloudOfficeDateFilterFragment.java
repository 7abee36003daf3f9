/*
 * Builds the week of date tabs, selects the first tab, and at once loads the doctor's clinic dates
 * from the first tab's day to the last tab's day; the tabs are marked when the reply arrives.
 * Selecting a tab flags it in the shared tab list and replaces the child container with a new
 * DoctorAppointmentDialogFragment for that day, so each switch starts a fresh child. The tab list
 * has to be filled before selectTab and loadClinicDates run, because both index into it.
 */
package com.caldanor.nmg.cloud.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.cloud.adapter.CloudOfficeTabAdapter;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudOrderInfo;
import com.caldanor.nmg.cloud.bean.TabBean;
import com.caldanor.nmg.cloud.fragment.DoctorAppointmentDialogFragment;
import com.caldanor.nmg.cloud.util.ClinicDateTabs;
import com.caldanor.nmg.cloud.util.JsonBody;
import com.caldanor.nmg.ui.dialogfragment.BottomDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * Bottom sheet for booking a doctor from the doctor's profile: a date strip of today and the next
 * six days, marked "有号"/"无号" from the doctor's clinic dates, and below it the slots of the
 * chosen date (DoctorAppointmentDialogFragment as a child). The child reports a booked order
 * through {@link #onOrderSuccess}, which closes the sheet and passes the order to the listener.
 * Argument: consultEmployeeId.
 */
public class CloudOfficeDateFilterFragment extends BottomDialogFragment {

    private String consultEmployeeId;
    private boolean cancelableOutside;
    private OnInfoSelectedListener listener;

    /**
     * Backing list of the tab adapter. Flags written into its beans show up after
     * notifyDataSetChanged.
     */
    private final List<TabBean> tabs = new ArrayList<>();
    private CloudOfficeTabAdapter tabAdapter;

    public interface OnInfoSelectedListener {
        void onInfoSelected(CloudOrderInfo order);
    }

    public static CloudOfficeDateFilterFragment newInstance(String consultEmployeeId) {
        CloudOfficeDateFilterFragment fragment = new CloudOfficeDateFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consultEmployeeId", consultEmployeeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CloudOfficeDateFilterFragment setCancelableOutside(boolean cancelable) {
        this.cancelableOutside = cancelable;
        return this;
    }

    public CloudOfficeDateFilterFragment setOnInfoSelected(OnInfoSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public CloudOfficeDateFilterFragment build() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cloud_office_date_filter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the flag as the builder set it before showing; later changes are not applied.
        applyCanceledOnTouchOutside(cancelableOutside);
        Bundle bundle = getArguments();
        if (bundle != null) {
            consultEmployeeId = bundle.getString("consultEmployeeId");
        }
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());

        // Cleared before refilling so a recreated view does not append a second week.
        tabs.clear();
        tabs.addAll(ClinicDateTabs.week());
        RecyclerView rvTabs = view.findViewById(R.id.rv_tabs);
        tabAdapter = new CloudOfficeTabAdapter(tabs);
        tabAdapter.setOnTabSelectListener(this::selectTab);
        rvTabs.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvTabs.setAdapter(tabAdapter);
        // Opens the first tab's day before the clinic dates are known, so its slots load without
        // waiting for the marks.
        selectTab(0);
        loadClinicDates();
    }

    private void selectTab(int index) {
        // An index outside the tab list changes nothing, neither the flags nor the child.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
        }
        tabAdapter.notifyDataSetChanged();
        // replace removes the previous child. commitAllowingStateLoss lets the switch run even
        // after state has been saved, and such a switch can be lost if that state is later
        // restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_duty_container,
                        DoctorAppointmentDialogFragment.newInstance(consultEmployeeId, tabs.get(index).getDay()))
                .commitAllowingStateLoss();
    }

    private void loadClinicDates() {
        // The range runs from the first tab's day as beginClinicDate to the last tab's day as
        // endClinicDate. This indexing needs tabs to be non-empty.
        RetrofitManager.getInstance().create(getContext(), ApiService.class)
                .getEmployeeClinicDates(buildScheduleBody(tabs.get(0).getDay(), tabs.get(tabs.size() - 1).getDay()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<List<TabBean>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        toastIfAttached(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<List<TabBean>> bean) {
                        if (getContext() == null || isDetached()) {
                            return;
                        }
                        // An error code or null data leaves the tabs unmarked, without any
                        // message.
                        if (bean.getCode() != 200 || bean.getData() == null) {
                            return;
                        }
                        // The marks are written into the same TabBean objects the adapter holds,
                        // so one notify redraws them.
                        ClinicDateTabs.mark(tabs, bean.getData());
                        tabAdapter.notifyDataSetChanged();
                    }
                });
    }

    private RequestBody buildScheduleBody(String beginDate, String endDate) {
        return JsonBody.of("consultEmployeeId", consultEmployeeId,
                "beginClinicDate", beginDate, "endClinicDate", endDate);
    }

    /** Called by the DoctorAppointmentDialogFragment child once a slot is booked. */
    public void onOrderSuccess(CloudOrderInfo order) {
        // Closes this sheet first, then hands the order on; with no listener set, the order goes
        // nowhere.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onInfoSelected(order);
        }
    }
}
