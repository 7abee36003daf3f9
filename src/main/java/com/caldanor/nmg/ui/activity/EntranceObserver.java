/*
 * Turns the home-module answer into the rows of AllAppEntranceActivity's entrance list. Modules
 * that are null or disabled are dropped, and the rest are sorted by sequence. Each module with at
 * least one strategy item becomes one row. The first such row uses the main-function template and
 * every later row uses the sub-function template. The observer writes straight into the activity's
 * entranceItems and adapter, then refreshes the list.
 */
package com.caldanor.nmg.ui.activity;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.HomeFragmentData;
import com.caldanor.nmg.bean.LinkBean;
import com.caldanor.nmg.bean.MultipleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives the home modules for AllAppEntranceActivity: every enabled module, in sequence order,
 * becomes one row of entrances (the first as the main-function template, the rest as
 * sub-function rows), and the activity's list is refreshed.
 */
final class EntranceObserver extends BaseObserver<HomeFragmentData> {

    /**
     * The observer holds this activity and reads its list, adapter and finishing state.
     */
    private final AllAppEntranceActivity activity;

    EntranceObserver(AllAppEntranceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HomeFragmentData data) {
        if (activity.isFinishing()) {
            return;
        }
        // A null answer, a non-zero code or a missing item list leaves the current rows unchanged
        // and only shows a toast.
        if (data == null || data.getCode() != 0 || data.getItem() == null) {
            ToastUtils.showShort("加载失败");
            return;
        }
        List<HomeFragmentData.ItemBeanX> modules = new ArrayList<>();
        for (HomeFragmentData.ItemBeanX module : data.getItem()) {
            if (module != null && module.isEnable()) {
                modules.add(module);
            }
        }
        // Sorted in ascending sequence order. Collections.sort is stable, so modules with the same
        // sequence keep the order the server sent them in.
        Collections.sort(modules, (a, b) -> Integer.compare(a.getSequence(), b.getSequence()));

        // The old rows are cleared on each successful answer, so a reload replaces the list
        // instead of adding to it.
        activity.entranceItems.clear();
        for (HomeFragmentData.ItemBeanX module : modules) {
            HomeFragmentData.ItemBeanX.StrategyBean strategy = module.getStrategy();
            // Empty modules are skipped without taking up a row. With sequences 1 (empty), 2 and
            // 3, module 2 gets the main template and module 3 the sub template.
            if (strategy == null || strategy.getItem() == null || strategy.getItem().isEmpty()) {
                continue;
            }
            List<AppEntranceBean> entrances = new ArrayList<>();
            for (HomeFragmentData.ItemBeanX.StrategyBean.ItemBean item : strategy.getItem()) {
                entrances.add(toEntrance(item));
            }
            MultipleItem row = new MultipleItem(activity.entranceItems.isEmpty()
                    ? MultipleItem.TEMPLATE_MAIN_FUNCTION : MultipleItem.TEMPLATE_SUB_FUNCTION);
            row.setItemDataList(entrances);
            activity.entranceItems.add(row);
        }
        // Called even when no row was built, which leaves the list empty.
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(ApiException e) {
        if (activity.isFinishing()) {
            return;
        }
        // The error message is shown as is, and the current rows are kept.
        ToastUtils.showShort(e.msg);
    }

    private static AppEntranceBean toEntrance(HomeFragmentData.ItemBeanX.StrategyBean.ItemBean item) {
        AppEntranceBean bean = new AppEntranceBean();
        // The item's name is used both as the entrance title and as the title of its link.
        bean.setTitle(item.getName());
        bean.setImage(item.getFrontPath());
        // Every entrance built here is marked as in use.
        bean.setUse(true);
        LinkBean link = new LinkBean();
        link.setAppCode(item.getAppCode());
        link.setType(item.getType());
        link.setForwardContent(item.getRedirectPath());
        link.setShowTitle(item.isEnableTitle());
        link.setTitle(item.getName());
        bean.setLink(link);
        return bean;
    }
}
