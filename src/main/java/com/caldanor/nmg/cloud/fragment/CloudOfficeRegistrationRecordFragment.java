/*
 * Shows a paged list of the user's registration records, or of online prescription-renewal
 * consultation records when pageType is 2 or 3. It routes each row's actions to detail screens, a
 * cancel request or the phone dialer. initView sets up the list and starts the first loadRecords.
 * Pull-to-refresh goes back to page 1 and load-more advances pageNum, and both end in showRecords
 * or showListError, which share pageNum, isRefreshing and isFirstLoad to decide whether rows
 * replace or extend the list and which state the load container shows. Each network callback
 * returns early once the fragment is detached, and other screens are added to the host fragment
 * manager, reusing one already found by its class-name tag.
 */
package com.caldanor.nmg.cloud.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.CaldanorNetUtil;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.cloud.adapter.CloudRegistrationRecordListAdapter;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.IllnessInfoBean;
import com.caldanor.nmg.cloud.bean.RegistrationRecordBean;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.view.HealthCodeLoadContainer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.RefreshLayout;
import com.scwang.smartrefresh.layout.c.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own refresh and load-more listener, so onRefresh and onLoadMoreRequested are
 * the only ways later pages get requested.
 */
public class CloudOfficeRegistrationRecordFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;
    @BindView(com.caldanor.qingcheng.R.id.back)
    public ImageView back;
    @BindView(R.id.tv_left_title)
    public TextView tvTitle;
    @BindView(R.id.rv_list)
    public RecyclerView rvList;
    @BindView(R.id.swipe_refresh)
    public SmartRefreshLayout swipeRefresh;
    /**
     * Shows the empty and error states: showState(0) is used while rows are visible, 5 after an
     * empty first page and 4 after a failed first load.
     */
    @BindView(com.caldanor.qingcheng.R.id.health_code_load_container)
    HealthCodeLoadContainer loadContainer;

    private String defaultDeptCode = "1501";
    /**
     * 1-based page index sent to the server; refresh resets it to 1 and load-more steps it up by
     * one.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per page; a reply shorter than this counts as the last page, so with 10 a
     * first page of 10 rows turns load-more on and one of 7 leaves it off.
     */
    private int pageSize = 10;
    /**
     * Cleared by the first reply, success or failure, so only the initial load can switch the
     * container to its error state.
     */
    private boolean isFirstLoad = true;
    /**
     * True for page-1 loads and false for load-more; it decides whether showRecords replaces or
     * appends rows and whether a failure rolls pageNum back.
     */
    private boolean isRefreshing = true;//用于列表滚动更新加载
    private CloudRegistrationRecordListAdapter listAdapter;
    /**
     * 1 lists registration records; 2 and 3 both list prescription-renewal consultations, with
     * another item layout and an extra registerType filter in the page request.
     */
    private int pageType = 1;
    /**
     * Row layout handed to the adapter; initView overwrites it according to pageType before the
     * adapter is built.
     */
    private int itemLayoutId = R.layout.cloud_office_registration_record_item_view;


    /**
     * Stores pageType in the arguments so it survives fragment recreation; initView reads it back
     * from there.
     */
    public static CloudOfficeRegistrationRecordFragment newInstance(int pageType) {
        CloudOfficeRegistrationRecordFragment fragment = new CloudOfficeRegistrationRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_office_registration_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("pageType");
        }
        // Pads the root by the status bar height so the title bar sits below it.
        rootLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        // Any other pageType leaves the title unset and keeps the registration item layout.
        switch (pageType) {
            case 1:
                tvTitle.setText("挂号记录");
                itemLayoutId = R.layout.cloud_office_registration_record_item_view;
                break;
            case 2:
            case 3:
                tvTitle.setText("在线续方问诊记录");
                itemLayoutId = R.layout.cloud_office_disgnose_or_prescription_record_item_view;
                break;
        }
        loadContainer.setNoDataText("暂无记录");
        // Starts in state 0, the same state showRecords uses when rows are present.
        loadContainer.showState(0);
        listAdapter = new CloudRegistrationRecordListAdapter(itemLayoutId, pageType);
        rvList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvList.setAdapter(listAdapter);
        swipeRefresh.setOnRefreshListener(this);
        // Load-more stays off until a full first page arrives; showRecords switches it on only
        // when a refresh returns pageSize rows.
        listAdapter.setEnableLoadMore(false);
        listAdapter.setOnLoadMoreListener(this, rvList);
        listAdapter.disableLoadMoreIfNotFullPage();
        // Row taps go to onRecordItemClick, which reads the bean from the adapter's data by
        // position.
        listAdapter.setOnItemClickListener((adapter, view, position) -> onRecordItemClick(adapter, view, position));
        // Row buttons map record states to actions: pending opens the illness check, confirmed
        // cancels the appointment, finished reopens doctor selection for the record's
        // organization, and closed dials a fixed number.
        listAdapter.setOnRecordActionListener(new CloudRegistrationRecordListAdapter.OnRecordActionListener() {
            @Override
            public void onPending(RegistrationRecordBean recordBean) {
                openIllnessDetail(recordBean.getRegisterId());
            }

            @Override
            public void onConfirmed(RegistrationRecordBean recordBean) {
                cancelAppointment(recordBean.getRegisterId());
            }

            @Override
            public void onFinished(RegistrationRecordBean recordBean) {
                // If a doctor filter screen with this tag exists, the back stack is popped to the
                // entry of that name; otherwise a new one is added for the record's consultOrgId.
                Fragment fragment = getHostFragmentManager().findFragmentByTag(CloudOfficeDoctorFilterFragment.class.getSimpleName());
                if (fragment instanceof CloudOfficeDoctorFilterFragment) {
                    getHostFragmentManager().popBackStack(CloudOfficeDoctorFilterFragment.class.getSimpleName(), 0);
                } else {
                    ActivityUtils.addFragment(R.id.container, getHostFragmentManager(), CloudOfficeDoctorFilterFragment.newInstance(recordBean.getConsultOrgId()), CloudOfficeDoctorFilterFragment.class.getSimpleName(), true);
                }
            }

            @Override
            public void onClosed() {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "400-000-0000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        // The loading dialog shown here is dismissed by the callbacks in loadRecords.
        LoadingManager.showLoading(context);
        loadRecords();
    }

    @Override
    public void onLoadMoreRequested() {
        // Offline, the adapter shows its load-failed footer and pageNum stays where it was.
        if (CaldanorNetUtil.isNetworkConnected(context)) {
            isRefreshing = false;
            // pageNum is advanced before the request and is rolled back on failure, so a retry
            // asks for the same page.
            pageNum++;
            loadRecords();
        } else {
            listAdapter.loadMoreFail();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh always restarts from page 1; offline, the spinner is stopped at once so it does
        // not keep spinning.
        if (CaldanorNetUtil.isNetworkConnected(context)) {
            isRefreshing = true;
            pageNum = 1;
            loadRecords();
        } else {
            ToastUtils.showResToast(R.string.network_error, false);
            swipeRefresh.finishRefresh();
        }
    }

    /**
     * Replaces one row in place after a server reply, with no reload; a null record leaves the
     * list unchanged.
     */
    public void updateRecordItem(RegistrationRecordBean recordBean) {
        if (recordBean != null) {
            listAdapter.refreshItem(recordBean);
        }
    }

    /**
     * Asks for the record's illness info and uses only the reply code to pick the next screen: 200
     * opens payment detail, 500 opens the allergy history form, any other code shows the server
     * message. Both screens get the registerId and are reused when an instance with their tag is
     * already present.
     */
    private void openIllnessDetail(String registerId) {
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).getIllnessInfo(buildIllnessRequest(registerId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseCloudBean<IllnessInfoBean>>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        // The result is ignored once the fragment is detached or has no context.
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showToastWithFallback(ex.msg, "加载失败", false);
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<IllnessInfoBean> rootBean) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        String msg = rootBean.getMsg();
                        int code = rootBean.getCode();
                        if (code == 200) {
                            Fragment fragment = getHostFragmentManager().findFragmentByTag(PaymentDetailFragment.class.getSimpleName());
                            if (fragment instanceof PaymentDetailFragment) {
                                getHostFragmentManager().popBackStack(PaymentDetailFragment.class.getSimpleName(), 0);
                            } else {
                                fragment = PaymentDetailFragment.newInstance(registerId);
                                ActivityUtils.addFragment(R.id.container, getHostFragmentManager(), fragment, PaymentDetailFragment.class.getSimpleName(), true);
                            }
                        } else if (code == 500) {
                            Fragment fragment = getHostFragmentManager().findFragmentByTag(AllergyHistoryFragment.class.getSimpleName());
                            if (fragment instanceof AllergyHistoryFragment) {
                                getHostFragmentManager().popBackStack(AllergyHistoryFragment.class.getSimpleName(), 0);
                            } else {
                                fragment = AllergyHistoryFragment.newInstance(registerId);
                                ActivityUtils.addFragment(R.id.container, getHostFragmentManager(), fragment, AllergyHistoryFragment.class.getSimpleName(), true);
                            }
                        } else {
                            ToastUtils.showToastWithFallback(msg, "加载失败", false);
                        }
                    }
                });
    }

    /**
     * Posts a cancel request for one registration; on code 200 the reply's data is the updated
     * record, which goes to updateRecordItem so only that row changes.
     */
    private void cancelAppointment(String registerId) {
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).cancelRegister(buildCancelRequest(registerId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseCloudBean<RegistrationRecordBean>>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (!StringUtils.isEmpty(ex.msg)) {
                            ToastUtils.showShort(ex.msg);
                        } else {
                            ToastUtils.showShort("取消预约异常");
                        }
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<RegistrationRecordBean> rootBean) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        String msg = rootBean.getMsg();
                        int code = rootBean.getCode();
                        if (code == 200) {
                            ToastUtils.showToastWithFallback(msg, "取消成功", true);
                            RegistrationRecordBean recordBean = rootBean.getData();
                            updateRecordItem(recordBean);
                        } else {
                            ToastUtils.showToastWithFallback(msg, "取消失败", false);
                        }
                    }
                });
    }

    /**
     * Fetches page pageNum with pageSize rows; code 200 goes to showRecords, a failure or any
     * other code to showListError, and both paths stop the refresh spinner and dismiss the loading
     * dialog.
     */
    private void loadRecords() {
        RetrofitManager.getInstance().create(context, ApiService.class).getUserRegistrations(buildPageRequest(pageNum, pageSize))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseCloudBean<ArrayList<RegistrationRecordBean>>>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        // swipeRefresh is set to null by unbind, so a reply that arrives after the
                        // views are gone would otherwise hit a null field.
                        if (swipeRefresh != null) {
                            swipeRefresh.finishRefresh();
                        }
                        LoadingManager.dismissLoading();
                        showListError(ex.msg);
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<ArrayList<RegistrationRecordBean>> rootBean) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        if (swipeRefresh != null) {
                            swipeRefresh.finishRefresh();
                        }
                        LoadingManager.dismissLoading();
                        String message = rootBean.getMsg();
                        int code = rootBean.getCode();
                        if (code == 200) {
                            // The row list comes from getRows, not getData.
                            showRecords(rootBean.getRows());
                        } else {
                            showListError(message);
                        }
                    }
                });
    }

    /**
     * A null row list counts as empty. On load-more, rows are appended and a short page ends
     * loading: 10 rows then 4 gives 14 rows and the end footer, while another full page keeps
     * load-more available.
     */
    private void showRecords(ArrayList<RegistrationRecordBean> records) {
        if (isFirstLoad) {
            isFirstLoad = false;
        }
        if (records == null) {
            records = new ArrayList<>();
        }
        int size = records.size();
        if (isRefreshing) {
            listAdapter.setNewData(records);
            // A refresh with 0 rows shows empty state 5 and clears the list background; fewer than
            // pageSize shows the rows with load-more off; a full page turns load-more on.
            if (size == 0) {
                listAdapter.setEnableLoadMore(false);//关闭加载更多
                loadContainer.showState(5);
                swipeRefresh.setBackgroundResource(0);
            } else if (size < pageSize) {
                listAdapter.setEnableLoadMore(false);//关闭加载更多
                loadContainer.showState(0);
                swipeRefresh.setBackgroundResource(R.color.color_FFF5F5F5);
            } else {//没加载完
                listAdapter.setEnableLoadMore(true);//打开加载更多
                loadContainer.showState(0);
                swipeRefresh.setBackgroundResource(R.color.color_FFF5F5F5);
            }
            // Clears any pending load-more footer state left over from earlier pages.
            listAdapter.loadMoreComplete();
        } else {//不刷新
            listAdapter.addData(records);
            if (size < pageSize) {
                listAdapter.loadMoreEnd();
            } else {
                listAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Toasts the server message or a generic failure text. A failed first load shows error state
     * 4, and a failed refresh keeps the rows already shown. A failed load-more steps pageNum back,
     * so if page 3 fails pageNum returns to 2 and the next load-more asks for 3 again.
     */
    private void showListError(String msg) {
        ToastUtils.showToastWithFallback(msg, "加载失败", false);
        if (isFirstLoad) {
            isFirstLoad = false;
            loadContainer.showState(4);
            swipeRefresh.setBackgroundResource(0);
        } else {
            if (!isRefreshing) {
                pageNum--;
                listAdapter.loadMoreFail();
            }
        }
    }

    /**
     * Rows in the registration list open appointment detail, and an empty registerId only shows a
     * toast; rows in the consultation lists open the prescription web page.
     */
    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        RegistrationRecordBean recordBean = (RegistrationRecordBean) adapter.getData().get(position);
        if (recordBean != null) {
            if (pageType == 1) {
                String registerId = recordBean.getRegisterId();
                if (StringUtils.isEmpty(registerId)) {
                    ToastUtils.showToast("挂号id不能为空", false);
                } else {
                    ActivityUtils.addFragment(R.id.container, getHostFragmentManager(), AppointmentDetailFragment.newInstance(registerId), AppointmentDetailFragment.class.getSimpleName(), true);
                }
            } else {//在线续方问诊记录
                String registerId = recordBean.getRegisterId();
                String consultOrgCode = recordBean.getRegisterNo();
                openPrescriptionWeb(registerId, consultOrgCode);
            }
        }
    }

    /**
     * Gets a client token for the stored relationship id, then opens the page in
     * WebBrowserActivity. On code 200 the URL is the base path, then the token with spaces encoded
     * as %20, a slash and the registerId; code 201 shows a blank screen saying there are no
     * prescription records.
     */
    private void openPrescriptionWeb(String registerId, String doctorCode) {
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).getClientToken((String) SpUtils.getDefault("cloudrid", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseCloudBean<String>>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        LoadingManager.dismissLoading();
                        if (context == null || isDetached()) {
                            return;
                        }
                        if (!StringUtils.isEmpty(ex.msg)) {
                            ToastUtils.showShort(ex.msg);
                        } else {
                            ToastUtils.showShort("加载失败");
                        }
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<String> rootBean) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        int code = rootBean.getCode();
                        if (code == 200) {
                            String token = rootBean.getData();
                            String redirectUrl = "https://prescription.example/patient/#/home/";
                            String url = redirectUrl + token.replace(" ", "%20") + "/" + registerId;
                            Intent intent = new Intent(context, WebBrowserActivity.class);
                            // With CLEAR_TOP, an existing browser activity in the task is brought
                            // forward and the activities above it are closed, instead of another
                            // one being stacked.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "");
                            intent.putExtra("appCode", "ypwl");
                            startActivity(intent);
                        } else if (code == 201) {
                            // This screen is shown without a tag, so unlike the other screens it
                            // is never looked up and reused.
                            ActivityUtils.showFragmentWithoutTag(R.id.container, getHostFragmentManager(), BlankFragment.newInstance("您暂无处方记录"), true);
                        } else {
                            if (!StringUtils.isEmpty(rootBean.getMsg())) {
                                ToastUtils.showShort(rootBean.getMsg());
                            } else {
                                ToastUtils.showShort("加载失败");
                            }
                        }
                    }
                });
    }

    @OnClick({com.caldanor.qingcheng.R.id.back, R.id.tv_right_2_view})
    public void onClick(View v) {
        if (v.getId() == com.caldanor.qingcheng.R.id.back && ActivityUtils.shouldFinish(getHostFragmentManager())) {
            getActivity().finish();
        }
    }

    /**
     * Builds a JSON body holding only registerId; a null id leaves the key out, because
     * JSONObject.put with a null value removes the mapping.
     */
    public RequestBody buildIllnessRequest(String registerId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registerId", registerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Same body shape as buildIllnessRequest, sent to the cancel endpoint instead.
     */
    public RequestBody buildCancelRequest(String registerId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registerId", registerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * For a consultation list on page 2 with a stored id, the body holds pageNum 2, pageSize 10,
     * registerType 3 and relationshipId. The registration list leaves out registerType, and an
     * empty stored id leaves out relationshipId.
     */
    public RequestBody buildPageRequest(int pageNum, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", pageSize);
            if (pageType == 2 || pageType == 3) {
                jsonObject.put("registerType", 3);//在线续方
            }
            String cloudrid = (String) SpUtils.getDefault("cloudrid", "");
            if (!StringUtils.isEmpty(cloudrid)) {
                jsonObject.put("relationshipId", cloudrid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

}
