package com.caldanor.nmg.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.HospitaIntroduceAdapter;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.HospitalDetailBean;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院简介: name, picture, address, telephone and introduction of each hospital. Opened from the
 * "HOSPITAL_INFORMATION" entrance. No extras.
 */
public class HospitalIntrodutionActivity extends BaseActivity {

    private RecyclerView rvList;
    private final List<HospitalDetailBean.HospitalListBean> hospitals = new ArrayList<>();
    private HospitaIntroduceAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hospital_introdution;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setTitle("医院简介");
        rvList = findViewById(R.id.rvList);
        adapter = new HospitaIntroduceAdapter(R.layout.hospital_introduce_item, hospitals);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvList.setAdapter(adapter);
        loadHospitals();
    }

    private void loadHospitals() {
        LoadingManager.showLoading(this);
        RetrofitManager.getInstance().create(this, ApiService.class).getHospitalIntroductions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HospitalDetailBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(StringUtils.isEmpty(e.msg) ? "加载失败" : e.msg, false);
                    }

                    @Override
                    public void onSuccess(HospitalDetailBean bean) {
                        LoadingManager.dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (bean != null && bean.getCode() == 0) {
                            hospitals.clear();
                            if (bean.getItem() != null) {
                                hospitals.addAll(bean.getItem());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            String msg = bean == null ? null : bean.getMessage();
                            ToastUtils.showToast(StringUtils.isEmpty(msg) ? "加载失败" : msg, false);
                        }
                    }
                });
    }
}
