/*
 * Lists registration records in one of two layouts chosen by layoutMode. Mode 1 shows hospital,
 * department/doctor, patient, time and fee, plus payment, appointment and action texts that
 * StatusText derives from the status code. Any other mode shows only doctor, department, patient
 * and time. In mode 1 the action label is clickable, and onStatusClick maps the status code to one
 * OnRecordActionListener callback. refreshItem swaps an updated record into its slot and redraws
 * just that row.
 */
package com.caldanor.nmg.cloud.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.util.StatusText;
import com.caldanor.nmg.cloud.bean.RegistrationRecordBean;

import java.util.List;

public class CloudRegistrationRecordListAdapter extends BaseQuickAdapter<RegistrationRecordBean, BaseViewHolder> {

    /**
     * Fixed in the constructor. The layout resource must contain the view ids of the branch this
     * value selects in convert.
     */
    private int layoutMode;
    private OnRecordActionListener listener;

    public CloudRegistrationRecordListAdapter(int layoutResId, int layoutMode) {
        super(layoutResId);
        this.layoutMode = layoutMode;
    }

    /**
     * Status codes are grouped: "1" and "17" go to onPending, and "2" and "13" go to onConfirmed.
     * "11", "12", "14", "15" and "16" go to onFinished, and "18" and "19" go to onClosed, which
     * receives no record. Any other code, an empty status or a missing listener does nothing. The
     * status is read from the bean at click time.
     */
    private void onStatusClick(RegistrationRecordBean data, View view) {
        if (listener != null) {
            String status = data.getStatus();
            if (StringUtils.isEmpty(status)) {
                return;
            }
            switch (status) {
                case "1":
                case "17":
                    listener.onPending(data);
                    break;
                case "2":
                case "13":
                    listener.onConfirmed(data);
                    break;
                case "11":
                case "12":
                case "14":
                case "15":
                case "16":
                    listener.onFinished(data);
                    break;
                case "18":
                case "19":
                    listener.onClosed();
                    break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RegistrationRecordBean data) {
        if (data == null) return;
        if (layoutMode == 1) { //模式 1：显示医院、金额和状态
            //医院名称
            helper.setText(R.id.tv_hospital_name, StringUtils.orEmpty(data.getOrgName()));
            //科室/医生
            helper.setText(R.id.tv_doctor_name, StringUtils.orEmpty(data.getDepartmentName())
                    + "/" + StringUtils.orEmpty(data.getEmployeeName()));
            //就诊人
            helper.setText(R.id.tv_patient_name, "就诊人： " + StringUtils.orEmpty(data.getRealName()));
            //就诊时间
            helper.setText(R.id.tv_clinic_time, "就诊时间： " + StringUtils.orEmpty(data.getClinicDate())
                    + " " + StringUtils.orEmpty(data.getClinicTime()));
            //金额
            helper.setText(R.id.tv_fee, StringUtils.orEmpty(data.getFee()));
            //支付状态
            String paymentStatus = StatusText.describePaymentStatus(data.getStatus());
            helper.setText(R.id.tv_right_top_status, paymentStatus);

            //挂号状态，为空时隐藏
            String appointmentStatus = StatusText.describeAppointmentStatus(data.getStatus());
            TextView tvAppointmentStatus = helper.getView(R.id.tv_left_bottom_status);
            if (StringUtils.isEmpty(appointmentStatus)) {
                tvAppointmentStatus.setVisibility(View.GONE);
            } else {
                tvAppointmentStatus.setVisibility(View.VISIBLE);
                tvAppointmentStatus.setText(appointmentStatus);
            }

            //操作
            String action = StatusText.describeActionLabel(data.getStatus());
            // Both visibility branches are needed because a recycled row would otherwise keep the
            // previous record's shown or hidden state.
            TextView tvAction = helper.getView(R.id.tv_right_bottom_status);
            if (StringUtils.isEmpty(action)) {
                tvAction.setVisibility(View.GONE);
            } else {
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText(action);
            }
            // The listener is attached even when the action text is GONE. A GONE view receives no
            // taps, so clicks only arrive when a label is shown.
            helper.getView(R.id.tv_right_bottom_status).setOnClickListener(view -> onStatusClick(data, view));
        } else { //其他模式
            //医生
            helper.setText(R.id.tv_doctor_name, StringUtils.orEmpty(data.getEmployeeName()));
            //问诊科室
            helper.setText(R.id.tv_department_name, "问诊科室： " + StringUtils.orEmpty(data.getDepartmentName()));
            //就诊人
            helper.setText(R.id.tv_patient_name, "就诊人： " + StringUtils.orEmpty(data.getRealName()));
            //就诊时间
            helper.setText(R.id.tv_clinic_time, "就诊时间： " + StringUtils.orEmpty(data.getClinicDate())
                    + " " + StringUtils.orEmpty(data.getClinicTime()));

        }

    }

    /**
     * 设置记录操作监听器
     */
    public void setOnRecordActionListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    public interface OnRecordActionListener {
        void onPending(RegistrationRecordBean data);

        void onConfirmed(RegistrationRecordBean data);

        void onFinished(RegistrationRecordBean data);

        void onClosed();
    }

    /**
     * 用新数据替换列表中对应的条目并刷新
     */
    public void refreshItem(RegistrationRecordBean data) {
        // indexOf finds the old entry through RegistrationRecordBean's equals, and the new object
        // takes the same index. Only that row is notified. The record must already be in the list,
        // and when mData is null or empty nothing happens.
        List<RegistrationRecordBean> list = mData;
        if (list != null && list.size() > 0) {
            int indexOf = mData.indexOf(data);
            mData.remove(indexOf);
            mData.add(indexOf, data);
            notifyItemChanged(indexOf);
        }
    }

}
