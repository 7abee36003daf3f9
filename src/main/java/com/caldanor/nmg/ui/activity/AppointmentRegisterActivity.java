/*
 * Builds a single list screen whose content depends on the integer type. With type 1 it shows
 * cities through AppointmentCityAdapter, and with type 2 it shows hospitals through
 * AppointmentRegisterAdapter. Both use the same item layout. The static start method puts type and
 * cityCode into the Intent, and readArguments reads them back under the same keys. initViews
 * relies on type already being set, because the title, tip text and adapter are all chosen from
 * it. The pull-to-refresh layout is set up with load-more disabled.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.caldanor.nmg.adapter.AppointmentCityAdapter;
import com.caldanor.nmg.adapter.AppointmentRegisterAdapter;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.AppointmentCityBean;
import com.caldanor.nmg.bean.AppointmentHospitalBean;
import com.caldanor.qingcheng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.RefreshLayout;
import com.scwang.smartrefresh.layout.c.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AppointmentRegisterActivity extends BaseActivity {
    @BindView(R.id.rvList)
    public RecyclerView rvList;
    @BindView(R.id.back)
    public ImageButton ibBack;
    @BindView(R.id.swipRefresh)
    public SmartRefreshLayout swipRefresh;
    @BindView(com.caldanor.nmg.R.id.tv_appointment_tip)
    public TextView tvAppointTip;

    /**
     * 医院列表
     */
    private List<AppointmentHospitalBean> hospitalList;
    /**
     * 城市列表
     */
    private List<AppointmentCityBean> cityList;
    /**
     * 医院列表的适配器
     */
    private AppointmentRegisterAdapter hospitalAdapter;
    /**
     * 城市列表的适配器
     */
    private AppointmentCityAdapter cityAdapter;
    /**
     * 页面类型，1 城市列表，2 挂号医院列表
     */
    private int type = 1;

    /**
     * 城市编码
     */
    private String cityCode = "";

    /**
     * Launches this screen. The keys "type" and "cityCode" must match the ones read in
     * readArguments, and a type other than 1 or 2 leaves the list with no adapter.
     */
    public static void start(Context context, int type, String cityCode) {
        Intent intent = new Intent(context, AppointmentRegisterActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cityCode", cityCode);
        context.startActivity(intent);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Bundle.getInt returns 0 when the key is absent, which replaces the default of 1. With
        // type 0, initViews matches neither branch, so no adapter is set.
        type = bundle.getInt("type");
        // Bundle.getString returns null when the key is absent, which overwrites the empty-string
        // default.
        cityCode = bundle.getString("cityCode");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Both lists are created empty on every initViews call before being handed to the
        // adapters.
        hospitalList = new ArrayList<>();
        cityList = new ArrayList<>();
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        // The type chooses the title, the tip text and which of the two adapters is created. Only
        // that one adapter field is non-null afterwards.
        if (type == 1) {
            setTitle("预约挂号");
            tvAppointTip.setText("点击剩余号源可选择医院进行预约挂号");
            cityAdapter = new AppointmentCityAdapter(com.caldanor.nmg.R.layout.appointment_register_item, cityList);
            rvList.setAdapter(cityAdapter);
        } else if (type == 2) {
            setTitle("选择挂号医院");
            tvAppointTip.setText("点击剩余号源可进行预约挂号");
            hospitalAdapter = new AppointmentRegisterAdapter(com.caldanor.nmg.R.layout.appointment_register_item, hospitalList);
            rvList.setAdapter(hospitalAdapter);
        }
        // The view is inflated with a null parent, so it gets no layout params from a container.
        // It is attached only when hospitalAdapter exists, which means only for type 2.
        View emptyView = LayoutInflater.from(mContext).inflate(com.caldanor.nmg.R.layout.no_data_view, null);
        // 无数据时显示的视图
        if (hospitalAdapter != null) {
            hospitalAdapter.setEmptyView(emptyView);
        }

        // Back closes the screen without setting any result.
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only pull-to-refresh stays active; the load-more gesture is turned off.
        swipRefresh.setEnableLoadMore(false);
        swipRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (type == 1) {
                } else if(type == 2){
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.activity_appointment_register;
    }
}
