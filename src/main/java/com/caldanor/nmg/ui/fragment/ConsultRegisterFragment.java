/*
 * Shows a list of hospitals for one city. newInstance stores a page type and a city code in the
 * arguments, and initData reads them back. It then builds a fever-hospital adapter and an
 * appointment adapter over the same item layout. The fever adapter is attached only when pageType
 * is "fever"; otherwise the appointment adapter is used. newInstance and initData each log the two
 * values.
 */
package com.caldanor.nmg.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.caldanor.core.util.LogUtils;
import com.caldanor.nmg.adapter.CloudRegisterAdapter;
import com.caldanor.nmg.adapter.FeverHospitalAdapter;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.AppointmentHospitalBean;
import com.caldanor.nmg.bean.FeverHospitalBean;
import com.caldanor.qingcheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询挂号界面
 */

public class ConsultRegisterFragment extends BaseFragment {

  @BindView(R.id.rvList)
  public RecyclerView rvList;
  private FeverHospitalAdapter feverHospitalAdapter;
  private CloudRegisterAdapter cloudRegisterAdapter;

  private List<AppointmentHospitalBean> appointmentHospitals;
  private List<FeverHospitalBean> feverHospitals;

  private String pageType;
  /**
   * Used only when the fragment has no arguments; a Bundle that lacks the key sets this to null in
   * initData.
   */
  private String cityCode = "150100";

  /**
   * The city code is stored under "cityCode".
   */
  public static ConsultRegisterFragment newInstance(String pageType, String cityCode) {
    ConsultRegisterFragment fragment = new ConsultRegisterFragment();
    Bundle args = new Bundle();
    args.putString("pageType", pageType);
    args.putString("cityCode", cityCode);
    LogUtils.logInfo("ConsultRegister", pageType + "," + cityCode);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return com.caldanor.nmg.R.layout.fragment_consult_register;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // The appointment adapter is built over this list, which starts empty.
    appointmentHospitals = new ArrayList<>();
    Bundle arg = getArguments();
    if (arg != null) {
      pageType = arg.getString("pageType");
      cityCode = arg.getString("cityCode");
      LogUtils.logInfo("ConsultRegister", pageType + "!" + cityCode);
    }
    // Both adapters receive the same item layout, cityCode and pageType, so one layout serves both
    // page types.
    rvList.setLayoutManager(new LinearLayoutManager(context));
    cloudRegisterAdapter = new CloudRegisterAdapter(com.caldanor.nmg.R.layout.appointment_register_item,
            appointmentHospitals, cityCode, pageType);
    feverHospitalAdapter = new FeverHospitalAdapter(com.caldanor.nmg.R.layout.appointment_register_item,
            feverHospitals, cityCode, pageType);
    // "fever".equals is null-safe, so a missing pageType falls through to the appointment adapter.
    if ("fever".equals(pageType)) {
      rvList.setAdapter(feverHospitalAdapter);
    } else {
      rvList.setAdapter(cloudRegisterAdapter);
    }
  }
}
