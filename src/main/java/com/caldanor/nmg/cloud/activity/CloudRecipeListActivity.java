/*
 * Shows one family member's prescription records as a paged list. setupViews builds the list and
 * its empty view, then loads page 1 once the network is available. Load-more requests raise
 * pageNum and call the same loader. The loader's callbacks fill or extend the adapter and roll
 * pageNum back when a later page fails, so the next load-more asks for that page again. Tapping a
 * row first fetches a client token for the member, then opens a web page built from that token and
 * the row's registration id.
 */
package com.caldanor.nmg.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.CaldanorNetUtil;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.adapter.CloudRecipeListAdapter;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.RecipeBean;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.view.HealthCodeLoadContainer;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prescription (续方) records of the chosen family member ("cloudrid"), page by page like
 * CloudVideoListActivity. Tapping a row opens the clinic's web record (prescription and
 * diagnosis) of that registration. Started by {@link #start}; no extras.
 */
public class CloudRecipeListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rvList;
    private CloudRecipeListAdapter adapter;
    /**
     * 1-based page number. It is raised before each load-more request and lowered again in every
     * failure path.
     */
    private int pageNum = 1;
    /**
     * Page size sent to the server, also used as the threshold: a page this full means more rows
     * may follow.
     */
    private final int pageSize = 10;

    public static void start(Context context) {
        Intent intent = new Intent(context, CloudRecipeListActivity.class);
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_recipe_list;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        TextView tvTitle = findViewById(R.id.tv_left_title);
        tvTitle.setText("续方记录");
        findViewById(com.caldanor.qingcheng.R.id.back).setOnClickListener(v -> finish());
        rvList = findViewById(R.id.rv_recipe_list);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new CloudRecipeListAdapter(R.layout.cloud_recipe_list_item);
        adapter.setOnLoadMoreListener(this, rvList);
        // Load-more stays off until the first page comes back full.
        adapter.setEnableLoadMore(false);
        rvList.setAdapter(adapter);

        HealthCodeLoadContainer empty = (HealthCodeLoadContainer) LayoutInflater.from(this)
                .inflate(R.layout.health_code_load_container, null);
        empty.setNoDataText("您暂无续方记录");
        empty.showState(5);
        adapter.setEmptyView(empty);

        // The adapter registers no child clicks, so a tap on the row or on its prescription and
        // diagnosis labels arrives here as an item click.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            RecipeBean bean = (RecipeBean) baseQuickAdapter.getItem(position);
            if (bean != null) {
                openRecord(bean.getRegisterId());
            }
        });

        // When offline, the list stays empty and no request is made until the screen is opened
        // again.
        if (!CaldanorNetUtil.isNetworkAvailable(this)) {
            ToastUtils.showResToast(R.string.network_error, false);
            return;
        }
        LoadingManager.showLoading(this);
        loadRecipes();
    }

    @Override
    public void onLoadMoreRequested() {
        if (CaldanorNetUtil.isNetworkAvailable(this)) {
            pageNum++;
            loadRecipes();
        } else {
            // Offline load-more is marked failed without touching pageNum, so a retry asks for the
            // same page.
            adapter.loadMoreFail();
        }
    }

    private void loadRecipes() {
        // The page is captured at send time, so the callbacks know which page they answer and can
        // roll pageNum back to one below it.
        final int requestedPage = pageNum;
        RetrofitManager.getInstance().create(this, ApiService.class).getPreRecipes(buildPageBody(pageNum, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<List<RecipeBean>>>() {
                    @Override
                    public void onSuccess(BaseCloudBean<List<RecipeBean>> bean) {
                        // Loading is dismissed before the finishing check, so the indicator is
                        // closed even when the result is ignored.
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (bean.getCode() != 200) {
                            ToastUtils.showShort(StringUtils.isEmpty(bean.getMsg()) ? "加载失败" : bean.getMsg());
                            // A failed first page only shows a toast. A failed later page also
                            // rolls back the page number and lets the user retry.
                            if (requestedPage > 1) {
                                pageNum = requestedPage - 1;
                                adapter.loadMoreFail();
                            }
                            return;
                        }
                        // The list may arrive in either rows or data; rows is used when both are
                        // present.
                        List<RecipeBean> rows = bean.getRows() != null ? bean.getRows() : bean.getData();
                        if (requestedPage == 1) {
                            adapter.setNewData(rows);
                            // For example, 10 rows turns load-more on, while 7 rows or null turns
                            // it off.
                            adapter.setEnableLoadMore(rows != null && rows.size() >= pageSize);
                        } else if (rows == null) {
                            pageNum = requestedPage - 1;
                            adapter.loadMoreFail();
                        } else {
                            adapter.addData(rows);
                            // A short page ends paging. For example, 23 records arrive as 10, 10
                            // and 3, and the third page calls loadMoreEnd.
                            if (rows.size() < pageSize) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showShort(StringUtils.isEmpty(e.msg) ? "加载失败" : e.msg);
                        if (requestedPage > 1) {
                            pageNum = requestedPage - 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /** Opens the clinic's web record of one registration, as the video list does. */
    private void openRecord(String registerId) {
        LoadingManager.showLoading(this);
        // The token is requested for the member id stored under "cloudrid", the same key the list
        // request uses.
        RetrofitManager.getInstance().create(this, ApiService.class).getClientToken((String) SpUtils.getDefault("cloudrid", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<String>>() {
                    @Override
                    public void onSuccess(BaseCloudBean<String> bean) {
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (bean.getCode() == 200 && !StringUtils.isEmpty(bean.getData())) {
                            // Only spaces in the token are escaped, as %20. The registration id is
                            // appended as it is.
                            String url = "https://clinic.example/patient/#/home/" + bean.getData().replace(" ", "%20") + "/" + registerId;
                            Intent intent = new Intent(CloudRecipeListActivity.this, WebBrowserActivity.class);
                            // CLEAR_TOP brings an existing browser activity in this task to the
                            // front instead of stacking a second one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "");
                            intent.putExtra("appCode", "ypwl");
                            startActivity(intent);
                        } else {
                            ToastUtils.showShort(StringUtils.isEmpty(bean.getMsg()) ? "暂无记录" : bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showShort(StringUtils.isEmpty(e.msg) ? "加载失败" : e.msg);
                    }
                });
    }

    private RequestBody buildPageBody(int pageNum, int pageSize) {
        JSONObject json = new JSONObject();
        try {
            json.put("pageNum", pageNum);
            json.put("pageSize", pageSize);
            // Sends the same stored member id as relationshipId, so the list and the record page
            // describe the same person.
            json.put("relationshipId", SpUtils.getDefault("cloudrid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is always sent as a JSON string, even if one of the puts above threw.
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }
}
