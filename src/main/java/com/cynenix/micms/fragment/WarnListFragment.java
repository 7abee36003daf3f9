/*
 * Shows a dialog listing the ECG records for a userflag and address, loaded in pages of 50.
 * queryWarnList reads the records from DatabaseManager off the main thread and stores them in
 * warnList. It then sends message 1 to the handler, which updates the count text, clears
 * displayedList and shows the first page. Scrolling to the bottom appends the next page,
 * pull-to-refresh reruns the query, and tapping an item asks WavePopupPresenter to show its wave.
 * Back-key cancelling is disabled from the start of a refresh until appendItems ends it.
 */
package com.cynenix.micms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynenix.micms.R;
import com.cynenix.micms.adapter.DividerItemDecoration;
import com.cynenix.micms.adapter.MyLinearLayoutManager;
import com.cynenix.micms.adapter.WarnListAdapter;
import com.cynenix.micms.dao.DatabaseManager;
import com.cynenix.micms.dao.EcgRecord;
import com.cynenix.micms.format.ScreenHelper;
import com.cynenix.micms.presenter.WavePopupPresenter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WarnListFragment extends DialogFragment {

    /**
     * Set in onAttach; onCreate needs it for ScreenHelper, DatabaseManager and the presenter.
     */
    private Context context;
    private Toolbar toolbar;
    private SwipeMenuRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView countText;
    private ProgressBar progressBar;

    private String userFlag;
    private String address;
    private ScreenHelper screenHelper;
    private DatabaseManager database;
    private WavePopupPresenter presenter;

    private WarnListAdapter adapter;
    /**
     * Holds the full query result and is replaced by each new result. displayedList is the list
     * handed to the adapter, so it is only cleared and appended to, never reassigned.
     */
    private List<EcgRecord> warnList = new ArrayList<>();
    private List<EcgRecord> displayedList = new ArrayList<>();

    /**
     * Static, so the page size is shared by every instance.
     */
    private static int pageSize = 50;
    /**
     * Positive means canScrollVertically checks whether the list can still scroll down.
     */
    private static int scrollDirection = 1;
    /**
     * Count of warnList items that should be displayed. It equals warnList.size() once every page
     * is shown, and queryWarnList resets it to 0.
     */
    private int loadedCount;
    /**
     * Set true just before the first query, so the first scroll callback appends nothing. Every
     * onScrolled call then clears it.
     */
    private boolean loading;

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(refreshListener);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes touches while refreshing, so the list cannot scroll or trigger loads
                // mid-reload.
                if (refreshLayout.isRefreshing()) return true;
                return false;
            }
        });
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable
                .record_divider_bg));
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new WarnListAdapter(itemListener, getActivity());
        adapter.setWarns(displayedList);
        recyclerView.setAdapter(adapter);

    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            queryWarnList(); //刷新监测记录
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Appends a page only when the list cannot scroll further down, some records are still
            // undisplayed and no refresh is running.
            if (!loading // 判断是否监听recyclerview滑动
                    && !recyclerView.canScrollVertically(scrollDirection)
                    && loadedCount != warnList.size()// 判断是否已经全部加载完
                    && !refreshLayout.isRefreshing()) { // 下拉刷新是否正在刷新
                appendItems(warnList.size());
            }
            loading = false;
        }
    };

    WarnListAdapter.OnItemClickListener itemListener = new WarnListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // 下拉刷新的状态：正在刷新，刷新结束
            if (refreshLayout.isRefreshing()) return;
            presenter.showWave(position,recyclerView,progressBar);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. The
     * view updates below therefore run there instead of on the computation thread that sends the
     * message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from onComplete. If the fragment is no longer visible, the result is
            // left undisplayed.
            if (msg.what == 1) {
                // 检查当前fragment是否可见
                if (isVisible()) {
                    int count = warnList.size();
                    String tmp1 = getActivity().getResources().getString(R.string.list_item_query1);
                    String tmp2 = getActivity().getResources().getString(R.string.list_item_query2);
                    StringBuffer buffer = new StringBuffer().append(tmp1).append(count).append(tmp2);
                    countText.setText(buffer.toString());
                    // Clearing the displayed list while loadedCount is 0 makes appendItems start
                    // from the first page. With 120 records the count text shows 120 and 50 rows
                    // appear.
                    displayedList.clear();
                    adapter.notifyDataSetChanged();
                    appendItems(count);
                    if (progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 加载更多数据
     */
    private void appendItems(int originalSize) {
        // Takes a full page or the remainder. With 120 records and loadedCount 100, 120 < 150, so
        // loadedCount becomes 120 and rows 100 to 119 are added. With no records loadedCount stays
        // 0.
        if (originalSize < loadedCount + pageSize) {
            loadedCount = originalSize;
        } else {
            loadedCount += pageSize;
        }
        int displayedSize = displayedList.size();
        // Starts at the current displayed size so only new rows are inserted, each notified at its
        // own position.
        for (int i = displayedSize; i < loadedCount; i++) {
            displayedList.add(warnList.get(i));
            adapter.notifyItemInserted(i);
        }
        // Ending the refresh here also restores back-key cancelling, which queryWarnList turned
        // off.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            getDialog().setCancelable(true);
        }
    }


    /**
     * 从数据库中查询监测记录及异常
     */
    private void queryWarnList() {
        // 设置dialog不可按返回键取消
        getDialog().setCancelable(false);
        loadedCount = 0;
        // The empty string only triggers the chain. The database query runs on the io scheduler, a
        // null result is dropped, and the observer runs on the computation scheduler. That is why
        // the UI update goes through the handler.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<EcgRecord>>() {
                    @Override
                    public List<EcgRecord> apply(String s) throws Exception {
                        return database.queryRecords(userFlag, address);
                    }
                })
                .filter(new Predicate<List<EcgRecord>>() {
                    @Override
                    public boolean test(List<EcgRecord> ecgRecords) throws Exception {
                        return ecgRecords != null;
                    }
                })
                .observeOn(Schedulers.computation())
                .subscribe(new Observer<List<EcgRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<EcgRecord> ecgRecords) {
                        // The previous result list is emptied, then warnList is pointed at the new
                        // list object.
                        warnList.clear();
                        warnList = ecgRecords;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No message is sent here, so the count, list and progress bar stay as
                        // they were.
                        if (e != null) e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Also runs when the filter dropped a null result, in which case the
                        // previous warnList is redisplayed.
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenHelper = new ScreenHelper(context);
        database = DatabaseManager.getInstance(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userFlag = bundle.getString("userflag");
            address = bundle.getString("address");
        }
        // Built after the arguments are read, so it receives the userflag and address, or null for
        // both if there were no arguments.
        presenter=new WavePopupPresenter(context,userFlag,address);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_warn_list, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.warn_list_recyclerlayout);
        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.warn_list_recyclerview);
        countText = (TextView) rootView.findViewById(R.id.warn_list_count);
        progressBar = (ProgressBar) rootView.findViewById(R.id.load_warns_progress);
        toolbar = (Toolbar) rootView.findViewById(R.id.warn_list_toolbar);
        toolbar.setTitle(R.string.ecg_measure_warn_list);
        initRecyclerView();
        progressBar.setVisibility(View.VISIBLE);
        // Makes the first scroll event, before any rows are appended, a no-op.
        loading = true;
        queryWarnList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        screenHelper.sizeDialog(getDialog());
        // 设置可按空白处取消
        getDialog().setCanceledOnTouchOutside(true);//点击空白处关闭对话框
    }
}
