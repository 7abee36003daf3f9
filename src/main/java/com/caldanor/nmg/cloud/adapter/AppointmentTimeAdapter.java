/*
 * Binds doctor duty time slots to selectable rows. convert shows each slot's clinic time, copies
 * the bean's selected flag onto the time view and disables the row when status is 0. Each row
 * click goes through onItemClick to the listener set with setOnTimeSelectListener.
 */
package com.caldanor.nmg.cloud.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.bean.DoctorDutyTimeBean;

import java.util.List;

public class AppointmentTimeAdapter extends BaseQuickAdapter<DoctorDutyTimeBean, BaseViewHolder> {

    private int itemWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(96.0F);

    private OnTimeSelectListener listener;

    public AppointmentTimeAdapter(@Nullable List<DoctorDutyTimeBean> data) {
        super(R.layout.duty_time_item_view, data);
    }

    /**
     * Does nothing until a listener is set. The bean is passed as it is and the view argument is
     * not used.
     */
    private void onItemClick(DoctorDutyTimeBean data, View view) {
        if (listener != null) {
            listener.onTimeSelected(data);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorDutyTimeBean data) {
        if (data == null) return;
        View tvTime = helper.getView(R.id.tv_time);
        tvTime.setSelected(data.isSelected());
        helper.setText(R.id.tv_time, StringUtils.orEmpty(data.getClinicTime()));
        // Both branches set the enabled state because rows are recycled, so a row reused from a
        // status-0 slot would otherwise stay disabled.
        if (data.getStatus() == 0) {
            helper.itemView.setEnabled(false);
        } else {
            helper.itemView.setEnabled(true);
        }

        helper.itemView.setOnClickListener(view -> onItemClick(data, view));
    }

    /**
     * 设置条目选中监听器
     */
    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(DoctorDutyTimeBean data);
    }
}
