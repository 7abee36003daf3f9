/*
 * Feeds a list of MultipleItem entries to a RecyclerView, letting the base multi-item adapter pick
 * each row's layout from the item's type.
 */
package com.caldanor.nmg.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.MultipleItem;

import java.util.List;

/**
 * 全部应用入口列表 adapter，包含主功能和子功能两种条目
 */
public class AllAppEntranceAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    private int spanCount = 4;
    private FragmentHomeFunctionAdapter functionAdapter = null;
    private int selectedIndex = 0;
    private int lastIndex = 0;

    public AllAppEntranceAdapter(List<MultipleItem> data) {
        super(data);
        // Items of type 2 inflate the main-function layout and items of type 3 the sub-function
        // layout; no other type has a layout registered here.
        addItemType(2, R.layout.template_main_fun_view);
        addItemType(3, R.layout.template_sub_fun_view);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MultipleItem item) {
    }
}
