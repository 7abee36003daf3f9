/*
 * Binds each recommended shop row with a nested vertical list built from the shop itself, its
 * recommended products and a trailing show-more entry. The inner list goes to
 * HealthMallShopOrProductAdapter, with item type 1 for the shop, 2 for products and 3 for the
 * show-more entry. When that adapter reports a show-more tap, appendItems swaps the trailing entry
 * for the shop's further products plus a fresh show-more entry, then refreshes the inner list.
 */
package com.caldanor.nmg.adapter;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.HealthMallItemBean;
import com.caldanor.nmg.view.ListItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RecommendShopAdapter extends BaseQuickAdapter<HealthMallItemBean, BaseViewHolder> {

    private RecyclerView recyclerView;
    /**
     * Holds only the latest show-more entry; every bind and every append replaces it.
     */
    private HealthMallItemBean moreItem;

    @Override
    protected void convert(BaseViewHolder helper, final HealthMallItemBean item) {

        /*将店铺信息和推荐商品聚合在一个list里  区分类型*/
        List<HealthMallItemBean> itemList = new ArrayList<>();
        if (item != null) {
            item.setItemType(1);
            itemList.add(item);
        }
        List<HealthMallItemBean> rilist = item.getSil();
        if (rilist != null) {
            for (HealthMallItemBean recommendItem : rilist) {
                if (recommendItem != null) {
                    recommendItem.setItemType(2);
                    itemList.add(recommendItem);
                }
            }
        }

        /*region 增加查看更多的按钮*/
        List<HealthMallItemBean> moreItemList = item.getMil();
        // The show-more entry carries how many further products exist, or zero when there are
        // none; for example, getMil() with 5 items gives setMoreNum(5).
        moreItem = new HealthMallItemBean();
        moreItem.setItemType(3);
        if (moreItemList != null) {
            moreItem.setMoreNum(moreItemList.size());
        } else {
            moreItem.setMoreNum(0);
        }
        itemList.add(moreItem);
        /*endregion*/

        final HealthMallShopOrProductAdapter adapter = new HealthMallShopOrProductAdapter(itemList);
        recyclerView = helper.getView(R.id.recommend_product_recycler_view);
        // The divider decoration is added only once, so reused rows keep a single divider.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(createDivider(R.drawable.divider_line));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        /*根据商品展示数量进行控制展示 并且每次点击都增加查看更多的按钮 */
        adapter.setMoreListener(() -> appendItems(itemList, moreItemList, adapter));

    }

    /*region 点击加载更多 加载更多推荐数据 并增加查看更多按钮*/
    private void appendItems(List<HealthMallItemBean> itemList, List<HealthMallItemBean> moreItemList, HealthMallShopOrProductAdapter adapter) {
        // Drops the last entry, which is the show-more entry added at bind time. For example,
        // shop, two products and show-more(5) become shop, two products, five more products and
        // show-more(0), nine entries in all.
        itemList.remove(itemList.size() - 1);
        for (HealthMallItemBean recommendItem : moreItemList) {
            if (recommendItem != null) {
                recommendItem.setItemType(2);
                itemList.add(recommendItem);
            }
        }
        moreItem = new HealthMallItemBean();
        moreItem.setItemType(3);
        moreItem.setMoreNum(0);///添加查看更多按钮
        itemList.add(moreItem);
        // A full refresh redraws the inner list after both the removal and the additions.
        adapter.notifyDataSetChanged();
    }
    /*endregion*/

    /**
     * 添加divider
     */
    private ListItemDecoration createDivider(@DrawableRes int res) {
        ListItemDecoration divider = new ListItemDecoration(mContext, 1);
        divider.setDrawable(mContext.getResources().getDrawable(res, null));
        return divider;
    }

    protected RecommendShopAdapter() {
        super(0);
    }

}
