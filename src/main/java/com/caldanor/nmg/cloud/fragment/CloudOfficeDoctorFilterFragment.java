/*
 * Lets a user browse a clinic organization's cloud doctors by day. A row of date tabs drives a
 * ViewPager holding one doctor-list fragment per tab, and tab clicks and page swipes both go
 * through selectTab to keep the two in step. Schedule requests mark which tabs have clinic dates
 * and refresh the tab row; they cover the whole organization, or one department once the filter
 * dialog picks it. initView fixes the setup order: the organization id must be read before the
 * first schedule request, and the tabs must exist before the adapter and page fragments are built
 * from them.
 */
package com.caldanor.nmg.cloud.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.NewsFragmentPagerAdapter;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.cloud.adapter.CloudOfficeTabAdapter;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.DepartmentBean;
import com.caldanor.nmg.cloud.bean.TabBean;
import com.caldanor.nmg.cloud.dialog.DepartmentFilterDialogFragment;
import com.caldanor.nmg.cloud.util.ClinicDateTabs;
import com.caldanor.nmg.cloud.util.JsonBody;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
* @Title: CloudOfficeDoctorFilterFragment
* @Description: 所有科室云医生筛选页
*/

public class CloudOfficeDoctorFilterFragment extends BaseFragment {
    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;
    @BindView(R.id.tv_left_title)
    public TextView tvLeftTitle;
    @BindView(R.id.tv_right_1_view)
    public TextView tvRight1Title;
    @BindView(R.id.tv_right_2_view)
    public TextView tvRight2View;
    @BindView(R.id.rv_tab)
    public RecyclerView rvTab;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    /**
     * Built over the fragments list itself, so refilling that list and calling
     * notifyDataSetChanged is how pages are refreshed.
     */
    private NewsFragmentPagerAdapter pagerAdapter;
    private CloudOfficeTabAdapter tabAdapter;
    /**
     * consultOrgId comes from the arguments. consultDeptId stays null until a department is
     * chosen, so the first page fragments are created without one.
     */
    private String consultOrgId, consultDeptId;
    /**
     * Indexes line up with fragments: tab i and page i describe the same day.
     */
    private List<TabBean> tabs;
    private ArrayList<Fragment> fragments;

    /**
     * The id is stored under the same "consultOrgId" key that loadArguments reads back.
     */
    public static CloudOfficeDoctorFilterFragment newInstance(String itemId) {
        CloudOfficeDoctorFilterFragment fragment = new CloudOfficeDoctorFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consultOrgId", itemId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_office_doctor_filter;
    }


    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            consultOrgId = bundle.getString("consultOrgId");
        }
    }


    private void initViews() {
        // Top padding equal to the status bar height keeps the title row from sitting under the
        // status bar.
        rootLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        tvLeftTitle.setText("云诊室医生列表");
        tvRight1Title.setVisibility(View.VISIBLE);
        tvRight2View.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        tabs = ClinicDateTabs.week();
        // The first day starts selected, matching the ViewPager's initial page 0.
        tabs.get(0).setSelected(true);
        // The organization range runs from tab 0 to tab 6, so week() must give at least seven tabs
        // or get(6) throws.
        fetchOrgSchedule(tabs.get(0).getDay(), tabs.get(6).getDay());
    }

    /**
     * 点击tab
     * tab选中 - 更新列表
     *
     * @param index
     */
    private void onTabClicked(int index) {
        selectTab(index);
    }

    /**
     * 选择科室
     *
     * @param department
     */
    private void onDepartmentSelected(DepartmentBean department) {
        // The department range spans the first and last tab, which is the same span as the initial
        // fetch when week() gives exactly seven tabs.
        consultDeptId = department.getConsultDeptId();
        fetchDeptSchedule(consultDeptId, tabs.get(0).getDay(), tabs.get(tabs.size() - 1).getDay());
        // Existing page fragments are updated in place rather than rebuilt: each gets new
        // arguments that switch it to department mode, with the date of the tab at the same index.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) {
                return;
            }
            if (fragment instanceof CloudOfficeDoctorListFragment) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDepartment", true);
                bundle.putString("consultOrgId", consultOrgId);
                bundle.putString("consultDeptId", consultDeptId);
                bundle.putString("date", tabs.get(i).getDay());
                fragment.setArguments(bundle);
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list instance rather than replacing it, so an adapter already
     * holding this list sees the new pages.
     */
    private void loadFragments(boolean isDepartment) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        for (int i = 0, size = tabs.size(); i < size; i++) {
            // Creates one list fragment per tab, each fixed to that tab's day; initView calls this
            // with false while consultDeptId is still null.
            CloudOfficeDoctorListFragment fragment =
                    CloudOfficeDoctorListFragment.newInstance(isDepartment, consultOrgId, consultDeptId, tabs.get(i).getDay());
            fragments.add(fragment);
        }
    }

    private void initViewPager() {
        pagerAdapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps three pages on each side of the current one alive, so nearby days are not
        // recreated on every swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    /**
     * 请求科室排班
     *
     * @param deptId
     * @param startTime
     * @param endTime
     */
    public void fetchDeptSchedule(String deptId, String startTime, String endTime) {
        fetchSchedule(RetrofitManager.getInstance().create(context, ApiService.class)
                .getDeptClinicDates(buildDeptScheduleBody(deptId, startTime, endTime)));
    }

    /** Marks the tabs from the clinic dates a schedule request (department or organization) returns. */
    private void fetchSchedule(Observable<BaseCloudBean<List<TabBean>>> request) {
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // which both callbacks need because they touch views and the tab adapter.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<List<TabBean>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Skips UI work once the fragment has lost its context or been detached,
                        // since the response can arrive after the user has left the page; in that
                        // case the loading indicator is not dismissed here.
                        if (CloudOfficeDoctorFilterFragment.this.context == null || isDetached()) {
                            return;
                        }
                        ToastUtils.showShort(e.getMessage());
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<List<TabBean>> bean) {
                        if (CloudOfficeDoctorFilterFragment.this.context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // Only code 200 marks the tabs; any other code dismisses the loading
                        // indicator but leaves the tabs as they were and shows no message.
                        if (bean.getCode() == 200) {
                            // mark works on the shared tabs list, which the adapter was
                            // constructed with, so a notify is enough to redraw the row.
                            ClinicDateTabs.mark(tabs, bean.getData());
                            tabAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 科室排班请求体
     *
     * @param deptId
     * @param beginDate
     * @param endDate
     * @return
     */
    public RequestBody buildDeptScheduleBody(String deptId, String beginDate, String endDate) {
        // The body holds consultDeptId plus begin and end clinic dates, given as day strings taken
        // from the tabs.
        return JsonBody.of("consultDeptId", deptId, "beginClinicDate", beginDate, "endClinicDate", endDate);
    }

    /**
     * 获取排班
     *
     * @param startTime
     * @param endTime
     */
    public void fetchOrgSchedule(String startTime, String endTime) {
        fetchSchedule(RetrofitManager.getInstance().create(context, ApiService.class)
                .getOrgClinicDates(buildOrgScheduleBody(consultOrgId, startTime, endTime)));
    }

    /**
     * 组织排班请求体
     *
     * @param itemId
     * @param beginDate
     * @param endDate
     * @return
     */
    public RequestBody buildOrgScheduleBody(String itemId, String beginDate, String endDate) {
        // Same shape as the department body, but keyed by consultOrgId.
        return JsonBody.of("consultOrgId", itemId, "beginClinicDate", beginDate, "endClinicDate", endDate);
    }


    /**
     * Leaves only the tab at index selected and clears the rest, skipping null entries; an index
     * outside the list clears every tab. It then redraws the row and moves the pager. Example:
     * index 2 of seven tabs sets tab 2 true, sets tabs 0, 1 and 3–6 false, and puts the pager on
     * page 2.
     */
    public void selectTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            TabBean tab = tabs.get(i);
            if (tab != null) {
                if (i == index) {
                    tab.setSelected(true);
                } else {
                    tab.setSelected(false);
                }
            }
        }
        tabAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
    }

    /**
     * loadArguments must precede initTabs, because initTabs immediately requests the organization
     * schedule with consultOrgId. tabAdapter can be created after that request because the
     * response is posted to the main thread and so arrives only after initView returns.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
        loadArguments();
        initTabs();
        tabAdapter = new CloudOfficeTabAdapter(tabs);
        tabAdapter.setOnTabSelectListener(index -> onTabClicked(index));
        rvTab.setAdapter(tabAdapter);
        // 初始化Fragment
        loadFragments(false);
        // 初始化ViewPager
        initViewPager();
    }

    @OnClick({com.caldanor.qingcheng.R.id.back, R.id.tv_right_1_view, R.id.tv_right_2_view})
    public void onClick(View view) {
        switch (view.getId()) {
            // The back id comes from the qingcheng R class, matching the binding for the back
            // view.
            case com.caldanor.qingcheng.R.id.back:
                ActivityUtils.goBack(getHostActivity());
                break;
            case R.id.tv_right_1_view:
                // Department choices are scoped to this organization; picking one calls
                // onDepartmentSelected, which switches the schedule and the page fragments to that
                // department.
                DepartmentFilterDialogFragment.newInstance(consultOrgId)
                        .setCancelOutside(true)
                        .setOnDepartmentSelectListener(department -> onDepartmentSelected(department))
                        .build().showDialog(context);
                break;
            case R.id.tv_right_2_view:
                // Pushes the registration record page into the host activity's R.id.container.
                ActivityUtils.addFragment(R.id.container, getHostActivity(),
                        CloudOfficeRegistrationRecordFragment.newInstance(1),
                        CloudOfficeRegistrationRecordFragment.class.getSimpleName(), true);
                break;
            default:
                break;
        }
    }
}
