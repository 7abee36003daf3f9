/*
 * Shows the app entrances that match a search text as a clickable list, fetched from the server
 * and refreshed when a new search text arrives. initView reads the text from the arguments, builds
 * the adapter around the models list and starts the first request. loadModels shows a loading
 * indicator, queries on an IO thread and fills models on the main thread. The adapter and the
 * fragment share the one models list, so the screen changes by clearing or filling that list and
 * then notifying the adapter. A tap opens the tapped entry with a login check.
 */
package com.caldanor.nmg.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.util.AppEntranceLauncher;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchModelsFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_models_result)
    public RecyclerView rvModelsResult;

    /**
     * Renders each entry's title and icon, and holds the same list object as models.
     */
    private ModelsResultAdapter resultAdapter;
    /**
     * Text sent as the search term; it is set from the arguments and replaced by each matching
     * event.
     */
    private String searchContent;
    private List<AppEntranceBean> models;

    /**
     * 初始化传递过来的数据
     */
    private void loadSearchContent() {
        // Without arguments searchContent stays null and is sent to the server that way.
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchContent = bundle.getString("searchContent");
        }
    }

    /**
     * Keeps the text in the arguments under the key that loadSearchContent reads, so it is still
     * there when the system re-creates the fragment.
     */
    public static SearchModelsFragment newInstance(String searchContent) {

        Bundle args = new Bundle();
        args.putString("searchContent", searchContent);
        SearchModelsFragment fragment = new SearchModelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取快捷入口
     */
    private void loadModels() {
        LoadingManager.showLoading(mContext);
        // The region code is read from settings and falls back to the given default when none is
        // saved; searchContent and a fixed tag go with it as query values.
        RetrofitManager.getInstance().create(mContext, ApiService.class).getAppEntrances("https://portal.example/api/v2/channel/icon/search", SpUtils.getConfig("selectedAdressCode", "150400").toString(), searchContent, "HOME")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<List<AppEntranceBean>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // A callback may arrive after the user has left, so UI work is skipped
                        // when the context is gone or the fragment is detached. A failure only
                        // hides the indicator and leaves the old list in place.
                        if (mContext != null && !isDetached()) {
                            LoadingManager.dismissLoading();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResult<List<AppEntranceBean>> result) {
                        if (mContext != null && !isDetached()) {
                            LoadingManager.dismissLoading();
                            // Code 0 means success; any other code shows the server's message and
                            // keeps the current list.
                            if (result.getCode() == 0) {
                                List<AppEntranceBean> list = result.getItem();
                                // A null item list leaves the list as it was, while an empty one
                                // clears it so the adapter shows the empty view.
                                if (list != null) {
                                    models.clear();
                                    if (list.size() > 0) {
                                        models.addAll(list);
                                    }
                                    resultAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.showShort(result.getMessage());
                            }
                        }
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_models;
    }

    @Override
    protected void onEventMessage(Result result) {
        // Event code 14 carries a new search text in its data. The list is emptied at once so old
        // results don't show while the new query runs.
        if (result.getCode() == 14) {
            models.clear();
            resultAdapter.notifyDataSetChanged();
            searchContent = result.getData().toString();
            loadModels();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadSearchContent();
        rvModelsResult.setLayoutManager(new LinearLayoutManager(mContext));
        // models must exist before the adapter is built on it and before loadModels, whose
        // callback fills it.
        models = new ArrayList<>();
        resultAdapter = new ModelsResultAdapter(R.layout.models_result_item, models);
        // The adapter shows this view whenever the list has no entries.
        View view = LayoutInflater.from(mContext).inflate(R.layout.no_data_view, null);
        TextView tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无搜索记录");
        resultAdapter.setEmptyView(view);
        resultAdapter.setOnItemClickListener(this);
        rvModelsResult.setAdapter(resultAdapter);
        loadModels();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes models directly, which works because the adapter displays that very
        // list.
        AppEntranceLauncher.openEntranceWithLoginCheck(mContext, models.get(position), true);
    }

    public class ModelsResultAdapter extends BaseQuickAdapter<AppEntranceBean, BaseViewHolder> {

        public ModelsResultAdapter(int layoutResId, List<AppEntranceBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AppEntranceBean item) {
            helper.setText(R.id.tv_models_name, item.getTitle());
            // The icon is loaded from the item's image value into the row's ImageView.
            GlideImageLoader.loadImage(mContext, item.getImage(), (ImageView) helper.getView(R.id.iv_models_icon));
        }
    }
}
