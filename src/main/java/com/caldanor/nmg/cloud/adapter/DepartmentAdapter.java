/*
 * Lists departments with a selectable name. The name view takes the bean's selected state, and a
 * marker icon appears only for a selected level-1 department. A row tap passes the adapter's
 * RecyclerView together with the bean to the OnDepartmentClickListener.
 */
package com.caldanor.nmg.cloud.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.bean.DepartmentBean;

import java.util.List;

public class DepartmentAdapter extends BaseQuickAdapter<DepartmentBean, BaseViewHolder> {

    private OnDepartmentClickListener listener;

    public DepartmentAdapter(@Nullable List<DepartmentBean> data) {
        super(R.layout.department_item_view, data);
    }

    private void onDepartmentClick(DepartmentBean data, View view) {
        if (listener != null) {
            // getRecyclerView gives the RecyclerView this adapter is attached to, so the listener
            // can tell which list the tap came from.
            listener.onDepartmentSelected(getRecyclerView(), data);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentBean data) {
        if (data == null) return;

        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
        // the marker shows. A selected department of any other level gets no icon.
        if (1 == data.getDepartmentLevel() && data.isSelected()) {
            helper.getView(R.id.iv_icon).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_icon).setVisibility(View.INVISIBLE);
        }
        helper.getView(R.id.tv_department_name).setSelected(data.isSelected());
        helper.setText(R.id.tv_department_name, StringUtils.orEmpty(data.getDepartmentName()));

        helper.itemView.setOnClickListener(view -> onDepartmentClick(data, view));
    }

    /**
     * 设置科室点击监听器
     */
    public void setOnDepartmentClickListener(OnDepartmentClickListener listener) {
        this.listener = listener;
    }

    public interface OnDepartmentClickListener {
        void onDepartmentSelected(RecyclerView recyclerView, DepartmentBean data);
    }
}
