package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.HealthCodeManageAdapter;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.HealthCodeManageBean;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康码管理: for each city, the health codes issued (in total and to phones) and used, under a
 * fixed column header, with the sums in a total line. Opened from the "JKMGL" entrance and from
 * SelectModelCityActivity. No extras.
 */
public class HealthCodeManageActivity extends BaseActivity {

    private RecyclerView rvList;
    private TextView tvTotal;
    private TextView tvNoData;
    private final List<HealthCodeManageBean> rows = new ArrayList<>();
    private HealthCodeManageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_code_manage;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setTitle("健康码管理");
        rvList = findViewById(R.id.rvList);
        tvTotal = findViewById(R.id.tv_total);
        tvNoData = findViewById(R.id.tv_no_data);
        adapter = new HealthCodeManageAdapter(R.layout.health_code_manage_item, rows);
        // The header is inflated against the list, which needs its layout manager for that.
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.health_code_manage_header, rvList, false));
        rvList.setAdapter(adapter);
        loadStatistics();
    }

    private void loadStatistics() {
        LoadingManager.showLoading(this);
        RetrofitManager.getInstance().create(this, ApiService.class).getHealthCodeStatistics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<List<HealthCodeManageBean>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(StringUtils.isEmpty(e.msg) ? "加载失败" : e.msg, false);
                    }

                    @Override
                    public void onSuccess(BaseResult<List<HealthCodeManageBean>> result) {
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (result != null && result.getCode() == 0) {
                            rows.clear();
                            if (result.getItem() != null) {
                                rows.addAll(result.getItem());
                            }
                            adapter.notifyDataSetChanged();
                            showTotal();
                        } else {
                            String msg = result == null ? null : result.getMessage();
                            ToastUtils.showToast(StringUtils.isEmpty(msg) ? "加载失败" : msg, false);
                        }
                    }
                });
    }

    /** Sums the per-city counts; the counts arrive as strings, and non-numbers count as 0. */
    private void showTotal() {
        long phoneProvided = 0;
        long provided = 0;
        long used = 0;
        for (HealthCodeManageBean row : rows) {
            phoneProvided += parseCount(row.getPhoneProvideCount());
            provided += parseCount(row.getProvideCount());
            used += parseCount(row.getUseCount());
        }
        tvTotal.setText("合计：发放" + provided + "（手机" + phoneProvided + "），已使用" + used);
        tvNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static long parseCount(String value) {
        if (StringUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
