/*
 * Shows the doctors scheduled on one date as a two-column staggered grid, loaded page by page from
 * either a department or an organization endpoint depending on the isDepartment argument. initView
 * reads the arguments, wires the adapter, scroll-to-bottom paging and pull-to-refresh, then fires
 * the first request. Every response ends in showDoctors or showLoadFailed. Those two share
 * pageNum, isRefresh, hasMore, firstLoad and footerState to decide whether to replace, append or
 * roll back, and which container and footer state to show. Tapping a doctor opens an appointment
 * dialog, and a completed appointment opens the allergy history screen.
 */
package com.caldanor.nmg.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.CaldanorNetUtil;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.cloud.adapter.RecyclerOnScrollListener;
import com.caldanor.nmg.cloud.adapter.StaggeredListAdapter;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudOrderInfo;
import com.caldanor.nmg.cloud.bean.DoctorBean;
import com.caldanor.nmg.cloud.dialog.AppointmentDialogFragment;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.view.HealthCodeLoadContainer;
import com.caldanor.qingcheng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudOfficeDoctorListFragment extends BaseFragment implements StaggeredListAdapter.DoctorActionListener {

    @BindView(com.caldanor.nmg.R.id.swipe_refresh)
    SmartRefreshLayout swipeRefresh;
    @BindView(com.caldanor.nmg.R.id.rv_list)
    public RecyclerView rvList;
    @BindView(R.id.health_code_load_container)
    HealthCodeLoadContainer loadContainer;
    private StaggeredListAdapter doctorAdapter;
    /**
     * Backing list handed to the adapter in initView; showDoctors clears and appends to it in
     * place rather than swapping in a new list, so the adapter keeps seeing the same instance.
     */
    private List<DoctorBean> doctors;

    /**
     * Filled by readArguments. consultOrgId is sent only by loadDoctorsByOrg and consultDeptId
     * only by loadDoctorsByDepartment, while date goes to both requests and to the appointment
     * dialog.
     */
    private String consultOrgId, consultDeptId;
    private String date;
    /**
     * pageNum is 1-based, reset to 1, incremented, or stepped back after a failed page; pageSize is both the request
     * size and the threshold for deciding whether more pages may exist.
     */
    private int pageNum = 1, pageSize = 10;
    /**
     * isRefresh marks the pending request as a first-page load; showDoctors clears it after a
     * successful refresh, and showLoadFailed reads it to decide whether to roll back pageNum.
     * isDepartment picks which endpoint every load uses.
     */
    private boolean isRefresh = true, isDepartment = false;
    /**
     * Mirrors the last value passed to setFooterState. loadNextPage sets 2 before each next-page
     * request and onScrolledToBottom ignores scrolls while it is 2, so a second page is not
     * requested while one is pending.
     */
    private int footerState = 1;
    /**
     * Gates scroll-triggered paging; showDoctors sets it from the size of each page, and
     * showLoadFailed sets it back to true after a failed next page so that page can be asked for
     * again.
     */
    private boolean hasMore = false;
    /**
     * Passed to the adapter and checked by setFooterState; while it is false every footer state
     * change is dropped.
     */
    private boolean loadMoreEnabled = true;

    /**
     * True until the first response of either kind arrives; showLoadFailed uses it so the
     * full-screen error state is shown only when nothing has loaded yet.
     */
    private boolean firstLoad = true;

    /**
     * Missing keys fall back to empty strings and false; with no arguments Bundle at all the
     * fields keep null and false.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            consultOrgId = args.getString("consultOrgId", "");
            consultDeptId = args.getString("consultDeptId", "");
            date = args.getString("date", "");
            isDepartment = args.getBoolean("isDepartment", false);
        }
    }

    /**
     * Stores the four values under the same keys readArguments reads, so the two must stay in
     * step; values kept in the arguments Bundle survive fragment re-creation.
     */
    public static CloudOfficeDoctorListFragment newInstance(boolean isDepartment, String orgId, String deptId, String date) {
        CloudOfficeDoctorListFragment fragment = new CloudOfficeDoctorListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDepartment", isDepartment);
        args.putString("consultOrgId", orgId);
        args.putString("consultDeptId", deptId);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Offline, the spinner is stopped at once and the current list stays. Otherwise pageNum
     * returns to 1 and isRefresh is set so showDoctors replaces the list instead of appending.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (!CaldanorNetUtil.isNetworkConnected(context)) {
            ToastUtils.showResToast(com.caldanor.nmg.R.string.network_error, false);
            swipeRefresh.finishRefresh();
            return;
        }
        isRefresh = true;
        pageNum = 1;
        if (isDepartment) {
            loadDoctorsByDepartment();
        } else {
            loadDoctorsByOrg();
        }
    }

    /**
     * Called from the appointment dialog's callback with the created order; only its register id
     * is passed to the allergy history screen.
     */
    private void openAllergyHistory(CloudOrderInfo order) {
        // 打开过敏史页面
        ActivityUtils.addFragment(com.caldanor.nmg.R.id.container, getHostFragmentManager(),
                AllergyHistoryFragment.newInstance(order.getRegisterId()), AllergyHistoryFragment.class.getSimpleName(), true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before the first request below, because the body builders read consultOrgId,
        // consultDeptId and date from the fields it fills.
        readArguments();

        loadContainer.setBackgroundResource(com.caldanor.nmg.R.color.white_color);
        loadContainer.setNoDataText("当日无排班医生");
        loadContainer.showState(0);

        doctors = new ArrayList<>();

        rvList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        doctorAdapter = new StaggeredListAdapter(context, doctors, loadMoreEnabled);
        doctorAdapter.setDoctorActionListener(this);
        rvList.setAdapter(doctorAdapter);

        // 滚动监听
        rvList.addOnScrollListener(new RecyclerOnScrollListener() {
            @Override
            public void onScrolledToBottom(View footerView) {
                if (footerState != 2) {
                    if (!hasMore) return;

                    if (CaldanorNetUtil.isNetworkConnected(context)) {
                        isRefresh = false;
                        // pageNum is advanced before the request and is rolled back on
                        // failure. After a failed page, the next scroll asks for the same page
                        // again.
                        pageNum++;
                        loadNextPage();
                    } else {
                        // Offline, pageNum is left unchanged and the footer gets 4, the same value
                        // showLoadFailed uses after a failed next page.
                        setFooterState(4);
                    }
                }
            }
        });

        // 下拉刷新
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        // With no network at start, the container shows state 4 and no request is made. firstLoad
        // stays true, so if a later pull-to-refresh also fails it still takes the full-screen
        // error branch.
        if (!CaldanorNetUtil.isNetworkConnected(context)) {
            ToastUtils.showResToast(com.caldanor.nmg.R.string.network_error, false);
            loadContainer.showState(4);
            return;
        }

        firstLoad = true;
        isRefresh = true;
        if (isDepartment) {
            loadDoctorsByDepartment();
        } else {
            loadDoctorsByOrg();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.fragment_cloud_office_doctor_list;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Pushes footerState into the adapter's footer holder; if the footer has not been bound yet,
     * nothing happens.
     */
    protected void refreshFooterView() {
        if (doctorAdapter != null && doctorAdapter.footerHolder != null) {
            doctorAdapter.footerHolder.setLoadState(footerState);
        }
    }

    /**
     * 加载当天科室排班医生数据
     */
    public void loadDoctorsByDepartment() {
        // Sends the request on the io scheduler and handles the result on the main thread. Results
        // that arrive after the fragment has lost its context or been detached are dropped. A
        // response with a code other than 200 is handled like a failure.
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        ApiService apiService = retrofitManager.create(context, ApiService.class);
        RequestBody body = buildDepartmentBody(consultDeptId, date, pageNum, pageSize);
        apiService.getDoctorsByDeptDate(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<List<DoctorBean>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        ToastUtils.showShort(e.getMessage());
                        swipeRefresh.finishRefresh();
                        LoadingManager.dismissLoading();
                        showLoadFailed();
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<List<DoctorBean>> bean) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        swipeRefresh.finishRefresh();
                        int requestCode = bean.getCode();
                        if (requestCode == 200) {
                            showDoctors(bean.getRows());
                        } else {
                            showLoadFailed();
                        }
                    }
                });
    }

    /**
     * If a put throws, the exception is only printed and the body is sent with the keys added
     * before it.
     */
    public RequestBody buildDepartmentBody(String consultDeptId, String clinicDate,
                                 int pageNum, int pageSize) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("consultDeptId", consultDeptId);
            jsonBody.put("clinicDate", clinicDate);
            jsonBody.put("pageNum", pageNum);
            jsonBody.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
    }

    /**
     * 加载当天院区排班医生数据
     */
    public void loadDoctorsByOrg() {
        // Same flow as loadDoctorsByDepartment; only the endpoint and the id sent (consultOrgId)
        // differ.
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        ApiService apiService = retrofitManager.create(context, ApiService.class);
        RequestBody body = buildOrgBody(consultOrgId, date, pageNum, pageSize);
        apiService.getDoctorsByOrgDate(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<List<DoctorBean>>>() {

                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        ToastUtils.showShort(e.getMessage());
                        swipeRefresh.finishRefresh();
                        LoadingManager.dismissLoading();
                        showLoadFailed();
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<List<DoctorBean>> bean) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        swipeRefresh.finishRefresh();
                        int requestCode = bean.getCode();
                        if (requestCode == 200) {
                            showDoctors(bean.getRows());
                        } else {
                            showLoadFailed();
                        }
                    }
                });
    }

    public RequestBody buildOrgBody(String consultOrgId, String clinicDate, int pageNum, int pageSize) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("consultOrgId", consultOrgId);
            jsonBody.put("clinicDate", clinicDate);
            jsonBody.put("pageNum", pageNum);
            jsonBody.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
    }

    /**
     * The dialog gets the doctor's employee id and this screen's date; position and the view are
     * not used.
     */
    @Override
    public void onAppointClick(View v, DoctorBean doctor, int position) {
        AppointmentDialogFragment.newInstance(doctor.getConsultEmployeeId(), date)
                .setOutsideCancelable(true)
                .setOnAppointmentListener(order -> openAllergyHistory(order))
                .build()
                .show(context);
    }

    /**
     * With pageSize 10, a refresh returning 10 rows sets hasMore and footer 1, and 6 rows clear
     * hasMore and set footer 3. With 0 rows it clears hasMore, shows container state 5 and drops
     * the grid background. On a next page any non-empty result keeps hasMore true, and only an
     * empty page ends paging.
     */
    public void showDoctors(List<DoctorBean> list) {
        if (firstLoad) {
            firstLoad = false;
        }
        if (doctors == null) {
            doctors = new ArrayList<>();
        }
        // A null row list returns before isRefresh is cleared, so the shown rows and the paging
        // flags stay as they were.
        if (list == null) {
            return;
        }
        int doctorSize = list.size();
        if (isRefresh) {
            isRefresh = false;
            doctors.clear();
            if (doctorSize >= pageSize) {
                hasMore = true;
                loadContainer.showState(0);
                setFooterState(1);
            } else if (doctorSize > 0 && doctorSize < pageSize) {
                hasMore = false;
                loadContainer.showState(0);
                setFooterState(3);
            } else {
                hasMore = false;
                setFooterState(0);
                loadContainer.showState(5);
                swipeRefresh.setBackgroundResource(0);
            }
        } else if (doctorSize > 0) {
            hasMore = true;
            setFooterState(1);
        } else {
            hasMore = false;
            setFooterState(3);
        }

        // Rows are appended after the branch above, so after a refresh the list holds only the new
        // page, because it was cleared first.
        if (doctorSize > 0) {
            swipeRefresh.setBackgroundResource(com.caldanor.nmg.R.color.color_E0E0E0);
            doctors.addAll(list);
            doctorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Footer 2 is set before the request so onScrolledToBottom ignores further scrolls until the
     * response changes it.
     */
    private void loadNextPage() {
        setFooterState(2);
        if (isDepartment) {
            loadDoctorsByDepartment();
        } else {
            loadDoctorsByOrg();
        }
    }

    private void updateFooter() {
        refreshFooterView();
    }

    /**
     * Example: a scroll raises pageNum from 2 to 3 and the request fails, so pageNum drops back to
     * 2, hasMore becomes true and the footer gets 4. A failed refresh after something has loaded
     * keeps the rows already shown but ends paging.
     */
    private void showLoadFailed() {
        if (firstLoad) {
            firstLoad = false;
            hasMore = false;
            loadContainer.showState(4);
            setFooterState(0);
        } else {
            if (isRefresh) {
                hasMore = false;
                setFooterState(0);
            } else {
                hasMore = true;
                pageNum--;
                setFooterState(4);
            }
            loadContainer.showState(0);
        }
    }

    /**
     * Assumes context is an Activity, or the cast fails. runOnUiThread runs updateFooter at once
     * when already on the main thread and posts it otherwise.
     */
    protected void setFooterState(final int state) {
        if (loadMoreEnabled) {
            footerState = state;
            ((Activity) context).runOnUiThread(this::updateFooter);
        }
    }
}
