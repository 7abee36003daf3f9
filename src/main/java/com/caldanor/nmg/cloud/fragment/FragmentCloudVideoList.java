/*
 * Shows a vertical list of cloud videos fetched from the server. initView attaches the adapter to
 * videoList. Every onResume shows the loading indicator and requests page pageNum of size
 * pageSize, and a response with code 200 replaces the list contents and refreshes the adapter.
 * This class never changes pageNum, so each resume reloads the first ten entries.
 */
package com.caldanor.nmg.cloud.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.cloud.adapter.CloudVideoListAdapter;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudVideListBean;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCloudVideoList extends BaseFragment {
    @BindView(R.id.rv_cloud_video_list)
    RecyclerView rvCloudVideo;

    /**
     * Handed to the adapter once in initView and then only cleared and refilled in place.
     */
    private List<CloudVideListBean> videoList = new ArrayList<>();
    private CloudVideoListAdapter adapter;

    /**
     * Read by buildPageRequestBody on every request. The body reflects their values when the
     * request is built.
     */
    int pageNum = 1;
    int pageSize = 10;

    /**
     * Builds a JSON body such as {"pageNum":1,"pageSize":10}. A JSONException is only printed, and
     * the body is still built.
     */
    private RequestBody buildPageRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    private void loadVideoList() {

        RetrofitManager.getInstance()
                .create(context, ApiService.class)
                .getVideoList(buildPageRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<List<CloudVideListBean>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Dismissed on failure as well, because onResume showed the indicator
                        // before the request.
                        LoadingManager.dismissLoading();
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<List<CloudVideListBean>> data) {
                        // When the code is not 200, the list is left unchanged and the message
                        // or the fallback text is shown.
                        LoadingManager.dismissLoading();
                        if (data.getCode() == 200) {
                            // Clearing first replaces the contents rather than appending, so
                            // repeated resumes do not duplicate entries.
                            videoList.clear();
                            // The videos come from getRows, not getData.
                            videoList.addAll(data.getRows());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToastWithFallback(data.getMsg(), "加载失败", false);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_video_list;
    }

    public static FragmentCloudVideoList newInstance() {
        return new FragmentCloudVideoList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCloudVideo.setLayoutManager(layoutManager);
        // The adapter is given the item layout and the shared videoList, which later requests
        // fill.
        adapter = new CloudVideoListAdapter(R.layout.cloud_video_list_item, videoList);
        rvCloudVideo.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadingManager.showLoading(context);
        loadVideoList();
    }
}
