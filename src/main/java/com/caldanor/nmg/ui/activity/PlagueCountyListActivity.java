/*
 * Loads plague region groups for a type string and shows each city group as one list entry of view
 * type 26 holding its county names. The request runs on an I/O thread and the callbacks run on the
 * main thread, where they update a list shared with the adapter. A load container shows the
 * loading, empty and error states and triggers reloads when the user refreshes.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.nmg.adapter.HomePageAdapter;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.MultipleItem;
import com.caldanor.nmg.bean.PlagueCityBean;
import com.caldanor.nmg.bean.PlagueCountyBean;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.view.HealthCodeLoadContainer;
import com.caldanor.qingcheng.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PlagueCountyListActivity extends BaseActivity {

    @BindView(R.id.health_code_load_container)
    public HealthCodeLoadContainer loadContainer;

    @BindView(com.caldanor.nmg.R.id.rv_list)
    public RecyclerView rvList;

    private ArrayList<MultipleItem> items;
    private HomePageAdapter adapter;

    private String type;

    /**
     * Passes the type as the "type" extra.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, PlagueCountyListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Refresh callback. It reruns the whole request.
     */
    private void reload() {
        loadData();
    }

    public void loadData() {
        LoadingManager.showLoading(this);
        // Subscribing on the I/O scheduler and observing on the main thread lets both callbacks
        // touch views directly.
        RetrofitManager.getInstance().create(context, ApiService.class)
                .getPlagueCityGroups(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<List<PlagueCityBean>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        // The same state, 3, is shown for a request failure and for a non-zero
                        // result code.
                        loadContainer.showState(3);
                    }

                    @Override
                    public void onSuccess(BaseResult<List<PlagueCityBean>> result) {
                        // Returns before any view work once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // Clears the shared list and notifies the adapter first, so an error or
                        // empty result leaves an empty list rather than stale rows.
                        if (items != null) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            items = new ArrayList<>();
                        }
                        if (result.getCode() != 0) {
                            loadContainer.showState(3);
                            return;
                        }
                        List<PlagueCityBean> plagueCityBeans = result.getItem();
                        // A null or empty list shows state 1.
                        if (plagueCityBeans == null || plagueCityBeans.size() <= 0) {
                            loadContainer.showState(1);
                        } else {
                            // Each city becomes one entry titled with getNam, and its children are
                            // titled with getCon. For example, two cities with 3 and 1 counties
                            // give 2 entries holding 3 and 1 children. A city whose getDet returns
                            // null makes the inner loop throw.
                            for (PlagueCityBean bean : plagueCityBeans) {
                                AppEntranceBean appEntranceBean = new AppEntranceBean();
                                appEntranceBean.setTitle(bean.getNam());
                                List<PlagueCountyBean> plagueCountyList = bean.getDet();
                                List<AppEntranceBean> list = new ArrayList<>();
                                for (PlagueCountyBean plagueCountyBean : plagueCountyList) {
                                    AppEntranceBean beanItem = new AppEntranceBean();
                                    beanItem.setTitle(plagueCountyBean.getCon());

                                    list.add(beanItem);
                                }
                                appEntranceBean.setItems(list);
                                MultipleItem multipleItem = new MultipleItem(26);
                                multipleItem.setItemData(appEntranceBean);
                                items.add(multipleItem);
                            }
                            // Notifies once, after every entry is added.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        loadContainer.setNoDataText("暂无数据");
        // Shows state 0 before the first request starts.
        loadContainer.showState(0);
        loadContainer.setOnRefreshListener(() -> reload());

        // "DANGER_EPIDEMIC" picks the warning-area title. Any other value, null included, picks
        // the county-list title.
        if ("DANGER_EPIDEMIC".equals(type)) {
            setTitle("已发布鼠疫预警地区");
        } else {
            setTitle("鼠疫自然疫源地旗县名单");
        }

        items = new ArrayList<>();
        rvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false));
        // The adapter shares the items list, so changes to items show after a notify call.
        adapter = new HomePageAdapter(items);
        rvList.setAdapter(adapter);

        // Runs after the adapter is attached, so onSuccess can notify it.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.activity_plague_county_list;
    }
}
