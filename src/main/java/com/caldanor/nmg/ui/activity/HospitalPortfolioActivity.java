/*
 * Shows the hospital workload list. On open and on every pull-down it fetches the whole list once,
 * replaces the rows shown and ends the refresh animation, or shows a toast on failure. The rows
 * list is owned here and shared with the adapter, so every update changes that list in place and
 * then calls notifyDataSetChanged.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.HospitalPortfolioAdapter;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.HospitalPortfolioBean;
import com.caldanor.nmg.util.LoadingManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.RefreshLayout;
import com.scwang.smartrefresh.layout.c.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院业务量: outpatient and discharge counts per city (total and yesterday), one row per city
 * under a fixed column header; pull down to reload. Opened from the "HOSPITAL_INFORMATION"
 * entrance. No extras.
 */
public class HospitalPortfolioActivity extends BaseActivity implements OnRefreshListener {

    RecyclerView rvList;
    ImageButton ibBack;
    SmartRefreshLayout swipRefresh;

    /**
     * The adapter is built over this same list instance, so loadPortfolio must clear and refill it
     * rather than assign a new list; otherwise the adapter would keep showing the old rows.
     */
    private final List<HospitalPortfolioBean> rows = new ArrayList<>();
    private HospitalPortfolioAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hospital_portfolio;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setTitle("医院业务量");
        ibBack.setOnClickListener(v -> finish());
        adapter = new HospitalPortfolioAdapter(R.layout.hospital_portfolio_item, rows);
        // The header is inflated against the list, which needs its layout manager for that.
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.hospital_portfolio_header, rvList, false));
        rvList.setAdapter(adapter);
        // The request takes no page argument and returns every city at once, so only
        // pull-to-refresh is offered.
        swipRefresh.setEnableLoadMore(false);
        swipRefresh.setOnRefreshListener(this);
        // The loading dialog is shown for the first load only, but both callbacks call
        // dismissLoading on every response, including pull-down reloads.
        LoadingManager.showLoading(this);
        loadPortfolio();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPortfolio();
    }

    private void loadPortfolio() {
        // The request runs on an io thread and both callbacks run on the main thread, where the
        // views and rows may be touched.
        RetrofitManager.getInstance().create(this, ApiService.class).getHospitalPortfolio()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<List<HospitalPortfolioBean>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        // The response can arrive after the screen was closed; the dialog is still
                        // dismissed, but the views are left alone.
                        if (isFinishing()) {
                            return;
                        }
                        swipRefresh.finishRefresh();
                        ToastUtils.showToast(StringUtils.isEmpty(e.msg) ? "加载失败" : e.msg, false);
                    }

                    @Override
                    public void onSuccess(BaseResult<List<HospitalPortfolioBean>> result) {
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        swipRefresh.finishRefresh();
                        // Only code 0 counts as success; a null item list then clears the table
                        // instead of keeping stale rows.
                        if (result != null && result.getCode() == 0) {
                            rows.clear();
                            if (result.getItem() != null) {
                                rows.addAll(result.getItem());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A null result or a blank message falls back to the generic load
                            // failure text.
                            String msg = result == null ? null : result.getMessage();
                            ToastUtils.showToast(StringUtils.isEmpty(msg) ? "加载失败" : msg, false);
                        }
                    }
                });
    }
}
