/*
 * Shows a horizontal list of HealthMallItemBean entries passed in through the fragment arguments.
 * newInstance stores the list in a Bundle, and initView reads it back, marks each item with type 5
 * and gives the list to a HealthMallShopOrProductAdapter. The layout comes from getLayoutId, and
 * the RecyclerView field is bound by the matching view-binding class.
 */
package com.caldanor.nmg.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.HealthMallShopOrProductAdapter;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.HealthMallItemBean;

import java.util.ArrayList;
import java.util.List;

public class HealthMallFunFragment extends BaseFragment {
    @BindView(R.id.mall_fun_recycler_view)
    public RecyclerView mallFunRecyclerView;

    private List<HealthMallItemBean> funList;


    public static HealthMallFunFragment newInstance(ArrayList<HealthMallItemBean> funList) {
        HealthMallFunFragment fragment = new HealthMallFunFragment();
        Bundle bundle = new Bundle();
        // The list travels as a Serializable in the arguments, which is why the parameter is typed
        // as ArrayList and not List.
        bundle.putSerializable("funList", funList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            // This cast is unchecked: the "funList" key must hold the list that newInstance
            // stored.
            funList = (List<HealthMallItemBean>) args.getSerializable("funList");
        }
        // Missing arguments or a null list give an empty adapter instead of a crash.
        if (funList == null) funList = new ArrayList<>();
        for (HealthMallItemBean item : funList) {
            if (item != null) {
                // Every non-null item gets item type 5 before the adapter is built, whatever type
                // it had before; null entries are skipped here but are still passed on to the
                // adapter.
                item.setItemType(5);
            }
        }
        // The list scrolls horizontally in normal order (not reversed).
        mallFunRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        HealthMallShopOrProductAdapter adapter = new HealthMallShopOrProductAdapter(funList);
        mallFunRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_mall_fun;
    }

}
