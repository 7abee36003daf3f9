/*
 * Lists hospital names as bullet lines in the fixed hospital_list_item layout.
 */
package com.caldanor.nmg.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.HospitalListBean;

public class HospitalListAdapter extends BaseQuickAdapter<HospitalListBean.HospitalBean, BaseViewHolder> {

    public HospitalListAdapter() {
        super(R.layout.hospital_list_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalListBean.HospitalBean item) {
        if (item == null) {
            return;
        }

        if (!StringUtils.isEmpty(item.getHosName())) {
            // The text is set only for a non-empty name; a "• " prefix is added in front of it.
            helper.setText(R.id.tv_hospital_name, "• " + item.getHosName());
        }
    }
}
