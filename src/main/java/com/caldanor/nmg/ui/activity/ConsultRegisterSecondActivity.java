/*
 * Shows a list for one hospital in the registration flow and picks one of two list adapters from
 * the type extra. start packs type, hospital id, city code and hospital name into the intent, and
 * getBundleExtras reads them back into fields. initView then shows the hospital name and sets up a
 * vertical list. Only the value "fever" selects ConsultRegisterFeverAdapter over feverDoctorList;
 * any other value, null included, uses ConsultRegisterSecondAdapter over doctorList.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.caldanor.nmg.adapter.CloudDoctorBean;
import com.caldanor.nmg.adapter.ConsultRegisterFeverAdapter;
import com.caldanor.nmg.adapter.ConsultRegisterSecondAdapter;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.FeverDoctorBean;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.qingcheng.R;

import java.util.List;

/**
 * 云诊疗--选择挂号医院
 */
public class ConsultRegisterSecondActivity extends BaseActivity {
    @BindView(R.id.back)
    public ImageButton ibBack;
    @BindView(com.caldanor.nmg.R.id.tv_hospital_name)
    public TextView tvHospitalName;
    @BindView(R.id.rvList)
    public RecyclerView rvList;

    /**
     * Type key from the previous screen. "fever" is the only value this class tests for.
     */
    private String type;
    private String hospitalId;
    private String cityCode;
    private String hospitalName;
    private List<CloudDoctorBean> doctorList;
    private ConsultRegisterSecondAdapter secondAdapter;
    private List<FeverDoctorBean.FeverDoctorIndexShowListBean> feverDoctorList;
    private ConsultRegisterFeverAdapter feverAdapter;

    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.activity_consult_register_second;
    }


    public static void start(Context context, String type, String hospitalId, String cityCode, String hospitalName) {
        // The intent is built and started only when CommonUtil.isFastClick(0) returns true;
        // otherwise the call does nothing.
        if (CommonUtil.isFastClick(0)) {
            Intent intent = new Intent(context, ConsultRegisterSecondActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("hospitalId", hospitalId);
            intent.putExtra("cityCode", cityCode);
            intent.putExtra("hospitalName", hospitalName);
            context.startActivity(intent);
        }
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        super.getBundleExtras(bundle);
        // Any extra missing from the intent comes back as null, and the matching field keeps that
        // null.
        type = bundle.getString("type");
        hospitalId = bundle.getString("hospitalId");
        cityCode = bundle.getString("cityCode");
        hospitalName = bundle.getString("hospitalName");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择挂号医院");
        tvHospitalName.setText(hospitalName);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        // "fever".equals(type) is false for null, so a missing type falls through to the second
        // adapter instead of throwing. Both adapters use the same item layout.
        if ("fever".equals(type)) {
            feverAdapter = new ConsultRegisterFeverAdapter(com.caldanor.nmg.R.layout.appointment_consult_register_item, feverDoctorList);
            rvList.setAdapter(feverAdapter);
        } else {
            secondAdapter = new ConsultRegisterSecondAdapter(com.caldanor.nmg.R.layout.appointment_consult_register_item, doctorList);
            rvList.setAdapter(secondAdapter);
        }
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
