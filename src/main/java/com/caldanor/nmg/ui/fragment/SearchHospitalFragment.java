/*
 * Searches hospitals by keyword, city and stored location through a paged JSON POST and lists them
 * in a RecyclerView with load-more paging. initViewAndData() takes the first keyword from the
 * arguments, installs the adapter with an empty view and requests page 0. onLoadMoreRequested()
 * moves to the next page, and an event with code 14 clears results, resets the page and searches
 * with a new keyword. loadHospitals() treats a response as a first page when hospitals is empty
 * and appends it otherwise. A tapped row opens that hospital's page in WebBrowserActivity.
 */
package com.caldanor.nmg.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.result.Result;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.CaldanorNetUtil;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.HospitalAdapter;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.SearchHospitalBean;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHospitalFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_models_result)
    public RecyclerView rvModelsResult;
    private String keyword;
    /**
     * Paging starts at page 0 with 10 per page, and each onLoadMoreRequested() call asks for the next page.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    private HospitalAdapter adapter;
    /**
     * The adapter's backing list; after a non-empty first page it is replaced by the response's
     * list, so clearing it empties the adapter too.
     */
    List<SearchHospitalBean.BdyBean> hospitals;

    /**
     * Rebuilt on every request from the current keyword and pageIndex. Besides city and paging, it
     * sends a fixed distance of 9999 and the stored latitude and longitude as strings, each an
     * empty string when none is saved. A null keyword leaves out the conditions key, and a
     * JSONException is only logged.
     */
    private RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {

            String config = SpUtils.getConfig("selectedCityName", "赤峰").toString();
            jsonObject.put("cityName", config);
            jsonObject.put("conditions", keyword);
            jsonObject.put("distance", 9999);
            String lat = SpUtils.getConfig("Latitude", "").toString() ;
            String longitude = SpUtils.getConfig("Longitude", "").toString();
            jsonObject.put("lat",lat);
            jsonObject.put("lng",longitude );
            jsonObject.put("page", pageIndex);
            jsonObject.put("size", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json");
        return RequestBody.create(JSON, jsonObject.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_models;
    }


    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // Reading the arguments first lets the initial request below include the keyword.
        initArguments();
        rvModelsResult.setLayoutManager(new LinearLayoutManager(context));
        hospitals = new ArrayList<>();
        adapter = new HospitalAdapter(R.layout.hospital_result_item, hospitals);
        adapter.setOnLoadMoreListener(this, rvModelsResult);
        adapter.setOnItemClickListener(this);
        // The adapter displays this view whenever the list is empty, such as after an empty first
        // page.
        View notDataView = LayoutInflater.from(context).inflate(R.layout.no_data_view, null);
        TextView tv = notDataView.findViewById(R.id.tv_no_data);
        tv.setText("暂无搜索记录");
        adapter.setEmptyView(notDataView);
        rvModelsResult.setAdapter(adapter);
        loadHospitals();

    }

    @Override
    protected void onEventComing(Result event) {
        // Event 14 carries a new search keyword
        if (event.getCode() == 14) {

            // Clearing the list and setting pageIndex back to 0 make the next response count as a
            // first page in loadHospitals().
            hospitals.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 0;
            keyword = event.getData().toString();
            loadHospitals();
        }

    }

    private void loadHospitals() {
        // The indicator is dismissed again in onFailure() and onSuccess().
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class)
                .searchHospitals("https://www.app-portal.example/hospital-service/api/v1/hospital/list/search", buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchHospitalBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context != null && !isDetached()) {
                            LoadingManager.dismissLoading();
                            ToastUtils.showToast("查询失败", false);
                            if (hospitals.size() > 0) {
                                // Items already shown mean this failure came from a load-more
                                // call, so the page number is undone. For example, pageIndex 4
                                // falls back to 3, and the retry from loadMoreFail() requests 4
                                // again.
                                pageIndex--;
                                adapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(SearchHospitalBean searchHospitalsBean) {
                        if (context != null && !isDetached()) {
                            LoadingManager.dismissLoading();
                            if (searchHospitalsBean != null) {
                                // Responses whose code is not 200 leave the list unchanged.
                                if (searchHospitalsBean.getCod() == 200) {
                                    List<SearchHospitalBean.BdyBean> data = searchHospitalsBean.getBdy();
                                    if (data != null) {
                                        // An empty hospitals list means this response is a first
                                        // page, so the list is replaced by the response's own
                                        // list. Later pages are appended to that list, and
                                        // onItemClick() reads positions from it.
                                        if (hospitals.size() == 0) {
                                            if (data.size() == 0) {
                                                // An empty first page disables load-more, leaving
                                                // just the empty view.
                                                adapter.setEnableLoadMore(false);

                                            } else {
                                                hospitals = data;
                                                adapter.setNewData(hospitals);
                                                adapter.setEnableLoadMore(true);
                                                adapter.loadMoreComplete();
                                            }


                                        } else {
                                            if (data.size() == 0) {
                                                // An empty later page ends paging, so no more
                                                // load-more requests follow.
                                                adapter.loadMoreEnd();
                                            } else {
                                                adapter.addData(data);
                                                adapter.loadMoreComplete();
                                            }

                                        }
                                    }
                                }
                            } else {
                                ToastUtils.showToast("查询失败", false);
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Without a network, pageIndex is not advanced and the footer offers a retry.
        if (CaldanorNetUtil.isNetworkConnected(context)) {
            pageIndex++;
            loadHospitals();
        } else {
            adapter.loadMoreFail();
        }
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            keyword = arguments.getString("searchContent");

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes hospitals, the same list the adapter shows, so it matches the tapped
        // row. CLEAR_TOP brings back a WebBrowserActivity already in the task by clearing the
        // activities above it.
        String url = "https://www.app-portal.example/doctor_hospital/index.html#/HosIntroduct?hospitalId=" + hospitals.get(position).getId() + "&fromType=native";
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("title", "找医院");
        intent.putExtra("appCode", "zyy");
        intent.putExtra("enableTitle", false);
        startActivity(intent);
    }
}
