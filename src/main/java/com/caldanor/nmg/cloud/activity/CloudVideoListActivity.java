/*
 * Shows a paged list of the user's video consultation records, loaded from the server ten at a
 * time, with an empty-state view and load-more on scrolling. Each onResume resets to page 1 and
 * replaces the list, while onLoadMoreRequested advances pageNum so the next page is appended. The
 * shared firstLoad flag tells the single response handler in loadVideoList which of these two
 * modes it is serving. Item buttons either confirm and cancel an appointment and then reload, open
 * the video-ready screen, or fetch a client token and open the record in a web browser screen.
 * Tapping the row itself opens the appointment detail.
 */
package com.caldanor.nmg.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.cloud.adapter.CloudVideoListAdapter;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudVideListBean;
import com.caldanor.nmg.cloud.fragment.BlankFragment;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.view.HealthCodeLoadContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestLoadMoreListener so the adapter calls onLoadMoreRequested when the list is
 * scrolled to its end while load-more is enabled.
 */
public class CloudVideoListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_cloud_video_list)
    RecyclerView rvCloudVideo;
    @BindView(R.id.tv_left_title)
    public TextView tvTitle;
    /**
     * This id comes from a different module's R class than the other bound views.
     */
    @BindView(com.caldanor.qingcheng.R.id.back)
    public ImageView back;

    private CloudVideoListAdapter adapter;
    /**
     * Passed to the adapter as its first backing list; later pages reach the adapter through
     * setNewData and addData.
     */
    private List<CloudVideListBean> videoList = new ArrayList<>();
    //当前第几页
    private int pageNum = 1;
    /**
     * Sent with every page request and also used as the cut-off: a page with fewer rows than this
     * means there are no more pages.
     */
    private int pageSize = 10;
    //刷新|加载是否是第一次
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_video_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("云诊室视频列表");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvCloudVideo.setLayoutManager(linearLayoutManager);
        adapter = new CloudVideoListAdapter(R.layout.cloud_video_list_item, videoList);
        //上滑加载
        adapter.setOnLoadMoreListener(this, rvCloudVideo);
        // Load-more starts off and is only turned on once a first page comes back full.
        adapter.setEnableLoadMore(false);
        rvCloudVideo.setAdapter(adapter);
        adapter.disableLoadMoreIfNotFullPage();
        //无数据提示
        HealthCodeLoadContainer healthCodeLoadContainer = (HealthCodeLoadContainer) LayoutInflater.from(context).inflate(R.layout.health_code_load_container, null);
        healthCodeLoadContainer.setNoDataText("您暂无视频问诊记录");
        healthCodeLoadContainer.showState(5);
        adapter.setEmptyView(healthCodeLoadContainer);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up by adapter position, so the bean always matches the row
                // whose button was tapped.
                CloudVideListBean bean = (CloudVideListBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_cancel_appoint:
                        CommonDialogFragment
                                .newInstance()
                                .setTitle("确定取消订单么？")
                                .setContent("确定取消预约后不可更改，费用原路返还，请注意查收。")
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .setConfirmCallback(new CommonDialogFragment.ConfirmCallback() {
                                    @Override
                                    public void confirm() {
                                        // The bean was captured when the button was tapped, so the
                                        // cancel goes to that row's registration even if the list
                                        // reloads before the dialog is confirmed.
                                        cancelAppointment(bean.getRegisterId());
                                    }
                                })
                                .build()
                                .show(context);
                        break;
                    case R.id.tv_enter_video:
                        CloudVideoReadyActivity.launch(context, 0, bean);
                        break;
                    // Both the diagnosis and the prescription buttons open the same record page.
                    case R.id.tv_cloud_zhenduan:
                    case R.id.tv_cloud_chufang:
                        //查看诊断和处方
                        openVideoRecord(bean.getRegisterId(), bean.getRegisterNo());
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                CloudVideListBean bean = (CloudVideListBean) baseQuickAdapter.getItem(i);
                // A tap anywhere else on the row opens the detail screen for that registration.
                CloudAppointmentDetailActivity.start(context, bean.getRegisterId());
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Without a network, pageNum is not advanced; the adapter is only marked as failed so the
        // user can retry the same page.
        if (CaldanorNetUtil.isNetworkAvailable(context)) {
            firstLoad = false;
            // The page number goes up before the request; loadMoreFailed takes it back down if the
            // request fails.
            pageNum++;
            loadVideoList();
        } else {
            //设置当前页数上滑加载失败
            adapter.loadMoreFail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no network the current list and page state are kept and only a toast is shown.
        if (!CaldanorNetUtil.isNetworkAvailable(context)) {
            ToastUtils.showResToast(R.string.network_error, false);
            return;
        }
        LoadingManager.showLoading(context);
        pageNum = 1;
        loadVideoList();
        // The response is delivered on the main thread after this method returns, so firstLoad is
        // already true when the handler reads it, even though it is set after the call.
        firstLoad = true;
    }

    private void loadVideoList() {
        // The request body is built from pageNum at call time, so callers must set pageNum before
        // calling.
        RetrofitManager.getInstance().create(context, ApiService.class).getVideoList(buildPageBody(pageNum, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<List<CloudVideListBean>>>() {
                    @Override
                    public void onSuccess(BaseCloudBean<List<CloudVideListBean>> listBaseCloudBean) {
                        // On a code other than 200 a later page counts as a failed load, and the
                        // page number goes back so a retry asks for the same page.
                        LoadingManager.dismissLoading();
                        if (listBaseCloudBean.getCode() == 200) {
                            List<CloudVideListBean> rows = listBaseCloudBean.getRows();
                            if (rows != null) {
                                // First page: with 7 rows, 7 < 10 turns load-more off; with 10
                                // rows it is turned on and the next scroll to the end asks for
                                // page 2.
                                if (firstLoad) {
                                    // An empty list makes the adapter show the empty view set up
                                    // in initView.
                                    if (rows.size() == 0) {
                                        adapter.setNewData(rows);
                                        adapter.setEnableLoadMore(false);
                                    } else {
                                        adapter.setNewData(rows);
                                        if (rows.size() < pageSize) {
                                            //没有更多数据
                                            adapter.setEnableLoadMore(false);
                                        } else {
                                            adapter.setEnableLoadMore(true);
                                        }
                                        //上滑加载设置当前页满数据成功
                                        adapter.loadMoreComplete();

                                    }
                                    // Cleared only after a first page with non-null rows, so any
                                    // later response is appended.
                                    firstLoad = false;
                                } else {
                                    // For example, page 3 returning 4 rows is appended and
                                    // loadMoreEnd stops further requests; 10 rows keep load-more
                                    // open for page 4.
                                    if (rows.size() < pageSize) {
                                        //没有更多数据
                                        adapter.addData(rows);
                                        adapter.loadMoreEnd();
                                    } else {
                                        //还有更多数据
                                        adapter.addData(rows);
                                        adapter.loadMoreComplete();
                                    }
                                }
                            } else {
                                // Null rows on a first load change nothing; on a later page the
                                // adapter is marked as failed.
                                if (!firstLoad) {
                                    adapter.loadMoreFail();
                                }
                            }
                        } else {
                            loadMoreFailed();
                        }
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        // Failures show a toast. When loading more, the page number goes back and
                        // the adapter is marked failed, so a retry asks for the same page.
                        LoadingManager.dismissLoading();
                        loadMoreFailed();
                        ToastUtils.showShort(apiException.getMessage());
                    }
                });
    }

    /** A later page that failed: the page number goes back and the adapter offers a retry. */
    private void loadMoreFailed() {
        // A failed first load leaves pageNum at 1 and the list as it was.
        if (!firstLoad) {
            pageNum--;
            adapter.loadMoreFail();
        }
    }

    private void cancelAppointment(String registerId) {
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).cancelRegister(buildRegisterBody(registerId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean>() {
                    @Override
                    public void onSuccess(BaseCloudBean baseCloudBean) {
                        if (context == null && isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // The server message is preferred over the built-in text in both the
                        // success and the failure case.
                        if (baseCloudBean.getCode() == 200) {
                            //请求成功
                            if (!StringUtils.isEmpty(baseCloudBean.getMsg())) {
                                ToastUtils.showShort(baseCloudBean.getMsg());
                            } else {
                                ToastUtils.showShort("取消成功");
                            }
                            // Calling onResume reloads page 1 with the loading overlay, so the
                            // list shows the cancelled appointment's new state.
                            onResume();
                        } else {
                            //请求失败
                            if (!StringUtils.isEmpty(baseCloudBean.getMsg())) {
                                ToastUtils.showShort(baseCloudBean.getMsg());
                            } else {
                                ToastUtils.showShort("取消失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        if (context == null && isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (!StringUtils.isEmpty(apiException.msg)) {
                            ToastUtils.showShort(apiException.msg);
                        } else {
                            ToastUtils.showShort("取消预约异常");
                        }
                    }
                });
    }

    private void openVideoRecord(String registerId, String registerNo) {
        LoadingManager.showLoading(context);
        // The token request is keyed by the stored "cloudrid" value, the same value that
        // buildPageBody sends as relationshipId.
        RetrofitManager.getInstance().create(context, ApiService.class).getClientToken((String) SpUtils.getDefault("cloudrid", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<String>>() {
                    @Override
                    public void onSuccess(BaseCloudBean<String> stringBaseCloudBean) {
                        if (context == null && isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (stringBaseCloudBean.getCode() == 200) {
                            // The returned token, with only spaces escaped as %20, and the
                            // registerId form the path of the web page that is opened.
                            String url = "https://clinic.example/patient/#/home/"+stringBaseCloudBean.getData().replace(" ", "%20")+"/"+registerId;
                            Intent intent = new Intent(context, WebBrowserActivity.class);
                            // CLEAR_TOP means that if a WebBrowserActivity is already in the task,
                            // the activities above it are cleared.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "");
                            intent.putExtra("appCode", "ypwl");
                            startActivity(intent);

                        } else if (stringBaseCloudBean.getCode() == 201) {
                            //暂无数据
                            ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(), BlankFragment.newInstance("暂无记录"), true);
                        } else {
                            ToastUtils.showShort(StringUtils.isEmpty(stringBaseCloudBean.getMsg())?"加载失败":stringBaseCloudBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        // Here the loading overlay is dismissed before the finishing check, unlike
                        // in onSuccess.
                        LoadingManager.dismissLoading();
                        if (context == null && isFinishing()) {
                            return;
                        }
                        ToastUtils.showShort(StringUtils.isEmpty(apiException.msg)?"加载失败":apiException.msg);
                    }
                });
    }

    /**
     * Builds a JSON body holding just registerId; as org.json's put removes the key for a null
     * value, a null id gives an empty object, and a JSONException is only printed while the body
     * is still sent.
     */
    public RequestBody buildRegisterBody(String registerId){
        JSONObject json = new JSONObject();
        try {

            json.put("registerId",registerId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json");
        return RequestBody.create(mediaType, json.toString());
    }

    //构造请求体
    private RequestBody buildPageBody(int pageNum, int pageSize){
        JSONObject json = new JSONObject();
        try {

            json.put("pageNum",pageNum);
            json.put("pageSize",pageSize);
            // The stored value is put as whatever object SpUtils returns, with an empty string
            // when nothing is stored.
            json.put("relationshipId", SpUtils.getDefault("cloudrid", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json");
        return RequestBody.create(mediaType, json.toString());
    }
}
