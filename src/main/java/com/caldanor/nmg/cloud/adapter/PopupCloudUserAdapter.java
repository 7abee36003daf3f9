/*
 * Shows each family member's getRen value in cloud_user_name. The protected constructor passes
 * layout id 0, so only subclasses or classes in this package can create it.
 */
package com.caldanor.nmg.cloud.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.FamilyMemberBean;

public class PopupCloudUserAdapter extends BaseQuickAdapter<FamilyMemberBean, BaseViewHolder> {

    protected PopupCloudUserAdapter() {
        super(0);
    }


    @Override
    protected void convert(BaseViewHolder helper, FamilyMemberBean item) {
        helper.setText(R.id.cloud_user_name,item.getRen());
    }

}
