/*
 * Striped list adapter for CommonListBean rows that keeps a service type string. The row's content
 * binding branches on that type, with "JYFW" and "JHMY" checked. The background stripes are
 * applied by raw adapter position.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.CommonListBean;

import java.util.List;

public class CommonListAdapter extends BaseQuickAdapter<CommonListBean, BaseViewHolder> {

    private String serviceType;

    public CommonListAdapter(int layoutResId, @Nullable List<CommonListBean> data, String serviceType) {
        super(layoutResId, data);
        this.serviceType = serviceType;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonListBean bean) {
        if ("JYFW".equals(serviceType)) {

        }else if ("JHMY".equals(serviceType)) {

        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Stripes use the raw position with no header offset and are applied before super binds
        // the row. For example, position 3 is tinted and position 4 gets page_background.
        if (position % 2 == 1){
            viewHolder.getView(R.id.ll_health_code_item).setBackgroundColor(Color.parseColor("#1955A2FF"));
        } else if (viewHolder.getView(R.id.ll_health_code_item) != null) {
            viewHolder.getView(R.id.ll_health_code_item).setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
        }
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
