/*
 * Shows the full list of app entrances. initData binds a new empty list to a vertical RecyclerView
 * through AllAppEntranceAdapter, then starts the home entirety request. The request runs on an IO
 * thread, and its result goes to an EntranceObserver on the main thread.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.caldanor.core.network.api.ApiClient;
import com.caldanor.core.util.PreferencesUtil;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.AllAppEntranceAdapter;
import com.caldanor.nmg.api.HomeApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.MultipleItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AllAppEntranceActivity extends BaseActivity {

    List<MultipleItem> entranceItems;
    AllAppEntranceAdapter adapter;
    @BindView(R.id.all_app_entrance_recycler_view)
    RecyclerView allAppEntranceRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_app_entrance;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        entranceItems = new ArrayList<>();
        // entranceItems is handed to the adapter as its data list.
        adapter = new AllAppEntranceAdapter(entranceItems);
        allAppEntranceRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The RecyclerView gets its layout manager and adapter before the request starts, so it is
        // fully set up before any result can reach the observer.
        allAppEntranceRecyclerView.setAdapter(adapter);
        //初始化数据
        loadEntranceData();
    }

    private void loadEntranceData() {
        // Reads the phone number saved under "userphone", or an empty string when none is stored;
        // the cast expects a String value.
        String userPhone=(String)PreferencesUtil.get("userphone","");
        // subscribeOn(Schedulers.io()) keeps the network call off the main thread, and
        // observeOn(mainThread) lets the observer work with views; the request sends a fixed path,
        // the code "0531" and the phone number.
        ApiClient.getInstance().create(context,HomeApiService.class)
                .getHomeEntirety("oss_service/api/v1/home/entirety","0531",userPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EntranceObserver(this));
    }
}
