/*
 * Lists hospitals for a fixed city code in a vertical list, paged through the adapter's load-more
 * callback and reset by pull-to-refresh. loadHospitals sends the current pageNum and hands the
 * response to showHospitals or showLoadError. Those two share pageNum, isRefresh and firstLoad to
 * decide whether to replace, append or roll back. Tapping a hospital either opens an appointment
 * dialog or pushes the doctor filter screen for its organization id, and the title bar offers back
 * and a registration-record screen.
 */
package com.caldanor.nmg.cloud.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.cloud.adapter.CloudHospitalListAdapter;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudHospitalBean;
import com.caldanor.nmg.ui.dialogfragment.AppointDialogFragment;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.view.HealthCodeLoadContainer;
import com.caldanor.nmg.view.ListItemDecoration;
import com.caldanor.qingcheng.R;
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

public class CloudOfficeRegistrationFragment extends BaseFragment implements OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
  @BindView(com.caldanor.nmg.R.id.tv_left_title)
  public TextView tvTitle;
  @BindView(com.caldanor.nmg.R.id.tv_right_2_view)
  public TextView tvRight2Title;
  @BindView(com.caldanor.nmg.R.id.rv_list)
  public RecyclerView rvList;
  @BindView(com.caldanor.nmg.R.id.swipe_refresh)
  public SmartRefreshLayout swipeRefresh;
  @BindView(com.caldanor.nmg.R.id.root_layout)
  ConstraintLayout rootLayout;
  @BindView(R.id.health_code_load_container)
  HealthCodeLoadContainer loadContainer;

  /**
   * Sent as the city field of every request; nothing here changes it.
   */
  private String cityCode = "1501";
  private int pageNum = 1, pageSize = 10;
  /**
   * True until the first response arrives; only a failure while it is still true switches the
   * container to state 4.
   */
  private boolean firstLoad = true;
  /**
   * Set by onRefresh and cleared by onLoadMoreRequested; showHospitals reads it to replace or
   * append, and showLoadError reads it to decide whether to roll back pageNum.
   */
  private boolean isRefresh = true;
  private CloudHospitalListAdapter hospitalAdapter;

  public static CloudOfficeRegistrationFragment newInstance() {
    return new CloudOfficeRegistrationFragment();
  }

  @Override
  protected int getLayoutId() {
    return com.caldanor.nmg.R.layout.fragment_cloud_office_registration;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // Pads the root by the status bar height so the content starts below it.
    rootLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);

    tvTitle.setText("云诊室挂号");
    tvRight2Title.setVisibility(View.VISIBLE);

    loadContainer.setNoDataText("暂无数据");
    loadContainer.showState(0);

    hospitalAdapter = new CloudHospitalListAdapter(com.caldanor.nmg.R.layout.cloud_hospital_item_view);
    rvList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    rvList.setAdapter(hospitalAdapter);
    // 分隔线
    rvList.addItemDecoration(createDivider(com.caldanor.nmg.R.drawable.cloud_hospital_divider_line));

    swipeRefresh.setOnRefreshListener(this);
    // Load-more starts off; showHospitals turns it on only after a first page of 10 rows.
    hospitalAdapter.setEnableLoadMore(false);
    hospitalAdapter.setOnLoadMoreListener(this, rvList);
    hospitalAdapter.disableLoadMoreIfNotFullPage();
    hospitalAdapter.setOnItemClickListener((adapter, view, position) -> {
      onHospitalItemClick(adapter, view, position);
    });

    // The loading indicator shown here is dismissed in both response callbacks.
    LoadingManager.showLoading(context);
    loadHospitals();
  }

  /**
   * 获取医院数据
   */
  private void loadHospitals() {
    // Results that arrive after the fragment has lost its context or been detached are ignored,
    // and swipeRefresh is checked for null because unbind sets it to null. A code other than 200
    // goes to showLoadError with the server's message.
    RetrofitManager retrofitManager = RetrofitManager.getInstance();
    ApiService apiService = retrofitManager.create(context, ApiService.class);
    RequestBody body = buildHospitalBody(cityCode, pageNum, pageSize, "");
    apiService.getHospitals(body)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseCloudBean<ArrayList<CloudHospitalBean>>>() {

          @Override
          public void onFailure(ApiException e) {
            if (context == null || isDetached()) {
              return;
            }
            if (swipeRefresh != null) {
              swipeRefresh.finishRefresh();
            }
            LoadingManager.dismissLoading();
            showLoadError(e.msg);
          }

          @Override
          public void onSuccess(BaseCloudBean<ArrayList<CloudHospitalBean>> bean) {
            if (context == null || isDetached()) {
              return;
            }
            if (swipeRefresh != null) {
              swipeRefresh.finishRefresh();
            }
            LoadingManager.dismissLoading();
            String msg = bean.getMsg();
            int requestCode = bean.getCode();
            if (requestCode == 200) {
              ArrayList<CloudHospitalBean> list = bean.getRows();
              showHospitals(list);
            } else {
              showLoadError(msg);
            }
          }
        });
  }

  /**
   * orgName is added only when non-empty; loadHospitals always passes an empty one, so requests
   * carry only city and paging.
   */
  public RequestBody buildHospitalBody(String cityCode, int pageNum, int pageSize, String orgName) {
    JSONObject jsonBody = new JSONObject();
    try {
      jsonBody.put("city", cityCode);
      jsonBody.put("pageNum", pageNum);
      jsonBody.put("pageSize", pageSize);
      if (!StringUtils.isEmpty(orgName)) {
        jsonBody.put("orgName", orgName);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
  }

  private ListItemDecoration createDivider(@DrawableRes int resId) {
    ListItemDecoration divider = new ListItemDecoration(context, LinearLayoutManager.VERTICAL);
    Drawable drawable = context.getResources().getDrawable(resId, null);
    divider.setDrawable(drawable);
    return divider;
  }

  /**
   * Offline, the adapter is told the load failed without changing pageNum, so the next attempt
   * asks for the same page.
   */
  @Override
  public void onLoadMoreRequested() {
    if (CaldanorNetUtil.isNetworkConnected(context)) {
      isRefresh = false;
      // pageNum is rolled back if this request fails, so a retry requests the same page.
      pageNum++;
      loadHospitals();
    } else {
      hospitalAdapter.loadMoreFail();
    }
  }

  /**
   * Offline, the spinner stops and the list stays; otherwise paging restarts at page 1 and
   * showHospitals will replace the data.
   */
  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    if (!CaldanorNetUtil.isNetworkConnected(context)) {
      ToastUtils.showResToast(com.caldanor.nmg.R.string.network_error, false);
      swipeRefresh.finishRefresh();
      return;
    }
    isRefresh = true;
    pageNum = 1;
    loadHospitals();
  }

  /**
   * The name check runs before the id check, so a matching name opens the dialog even when the id
   * is empty; for other hospitals an empty id only shows a toast.
   */
  private void onHospitalItemClick(BaseQuickAdapter adapter, View view, int position) {
    CloudHospitalBean bean = (CloudHospitalBean) adapter.getData().get(position);
    if (bean != null) {
      String consultOrgId = bean.getConsultOrgId();
      if (bean.getOrgName().contains("妇幼")) {
        // 妇幼机构单独弹窗处理
        AppointDialogFragment.newInstance(consultOrgId)
            .build()
            .show(context);
      } else if (!StringUtils.isEmpty(consultOrgId)) {
        ActivityUtils.addFragment(com.caldanor.nmg.R.id.container, getHostFragmentManager(),
            CloudOfficeDoctorFilterFragment.newInstance(consultOrgId), "CloudOfficeDoctorFilterFragment", true);
      } else {
        ToastUtils.showToast("医疗机构id不能为空", false);
      }
    }
  }

  /**
   * The ids come from two R classes; the cases must use the same ones the click bindings were set
   * up with.
   */
  @OnClick({R.id.back, com.caldanor.nmg.R.id.tv_right_2_view})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        ActivityUtils.popFragment(getHostFragmentManager());
        break;
      case com.caldanor.nmg.R.id.tv_right_2_view: {
        // 挂号记录
        ActivityUtils.addFragment(com.caldanor.nmg.R.id.container, getHostFragmentManager(),
            CloudOfficeRegistrationRecordFragment.newInstance(1), CloudOfficeRegistrationRecordFragment.class.getSimpleName(), true);
        break;
      }
    }
  }

  /**
   * Example: load-more raises pageNum from 3 to 4 and fails, so pageNum returns to 3 and the
   * adapter's load-more is marked failed. A failed refresh leaves the shown data, and pageNum
   * stays at the 1 onRefresh set.
   */
  private void showLoadError(String msg) {
    ToastUtils.showToastWithFallback(msg, "加载失败", false);
    if (firstLoad) {
      firstLoad = false;
      loadContainer.showState(4);
    } else {
      if (!isRefresh) {
        pageNum--;
        hospitalAdapter.loadMoreFail();
      }
    }
  }

  /**
   * The threshold is a literal 10, equal to pageSize. A refresh of 10 rows enables load-more, 4
   * rows disable it, and 0 rows also show container state 5. On later pages fewer than 10 rows
   * call loadMoreEnd so the adapter stops asking, while 10 rows call loadMoreComplete so scrolling
   * can fetch again.
   */
  private void showHospitals(ArrayList<CloudHospitalBean> list) {
    if (firstLoad) {
      firstLoad = false;
    }
    // A null list is treated as empty, so a null first page clears the old data and shows state 5.
    if (list == null) {
      list = new ArrayList<>();
    }
    int size = list.size();
    if (isRefresh) {
      hospitalAdapter.setNewData(list);
      if (size == 0) {
        hospitalAdapter.setEnableLoadMore(false);
        loadContainer.showState(5);
      } else if (size < 10) {
        hospitalAdapter.setEnableLoadMore(false);
        loadContainer.showState(0);
      } else {
        hospitalAdapter.setEnableLoadMore(true);
        loadContainer.showState(0);
      }
      hospitalAdapter.loadMoreComplete();
    } else {
      hospitalAdapter.addData(list);
      if (size < 10) {
        hospitalAdapter.loadMoreEnd();
      } else {
        hospitalAdapter.loadMoreComplete();
      }
    }
  }
}
