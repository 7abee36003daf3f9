/*
 * Shows a paged list of health articles and can also work as a search-results list. The list is
 * fetched through Retrofit with RxJava: the request runs on the io scheduler and the result
 * arrives on the main thread. Five fields hold shared state: `page`, `isReset`, `searchContent`,
 * `category` and `showType`. Lazy load, pull-to-refresh, load-more and event code 14 each set
 * `page` and `isReset` and then call `requestHealthyList`, and `handleResult` reads `isReset` to
 * decide whether to replace the list or append to it. `initData` must build the layout and adapter
 * before `lazyLoad` sends the first request.
 */
package com.caldanor.nmg.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.caldanor.core.base.BaseObserver
import com.caldanor.core.net.RequestTask
import com.caldanor.core.http.RetrofitManager
import com.caldanor.core.network.retrofit.exeception.ApiException
import com.caldanor.core.result.Result
import com.caldanor.core.util.CaldanorNetUtil
import com.caldanor.core.util.SpUtils
import com.caldanor.core.util.ToastUtils
import com.caldanor.nmg.MyApplication
import com.caldanor.nmg.R
import com.caldanor.nmg.adapter.FragmentDashAdapter
import com.caldanor.nmg.api.ApiService
import com.caldanor.nmg.base.BaseFragment
import com.caldanor.nmg.bean.BaseResult
import com.caldanor.nmg.bean.HealthyInfoListBean
import com.caldanor.nmg.util.AppEntranceLauncher
import com.caldanor.nmg.util.LoadingManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.a.RefreshLayout
import com.scwang.smartrefresh.layout.c.OnRefreshListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class FragmentDashBoard : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener {
    private var dashAdapter: FragmentDashAdapter? = null
    private var task: RequestTask? = null
    /**
     * A value of 0 turns on pull-to-refresh and ignores event 14, any other value turns refresh
     * off, and 1 also adds a "no search records" empty view.
     */
    private var showType = 0
    private var category: String? = ""
    private var pageSize = 10
    /**
     * Given in milliseconds, it is the refresh indicator's finish delay and also the wait in
     * `onRefresh` before reloading.
     */
    private val REFRESHTIME = 1000
    /**
     * Zero-based page index: every reset sets it to 0, `onLoadMoreRequested` raises it before the
     * request, and failed load-more paths lower it again.
     */
    private var page = 0
    private var searchContent: String? = ""
    /**
     * When true, the next response replaces the adapter data and drives the refresh indicator;
     * when false, it appends and drives the load-more footer.
     */
    private var isReset = true
    /**
     * Starts true and is only ever set to false, after the first response in either callback, so
     * only the first request shows the loading dialog.
     */
    private var isLoadingShow=true

    /**
     * 请求健康文章信息
     */
    private fun requestHealthyList() {
        // The loading dialog is shown only for the very first request.
        if(isLoadingShow){
            LoadingManager.showLoading(context);
        }

        // The region code comes from the stored config, defaults to "150400", and is sent with
        // every article search.
        var code = SpUtils.getConfig(
            "selectedAdressCode",
            "150400"
        ) as String
        RetrofitManager.getInstance().create(
            MyApplication.getInstance().applicationContext,
            ApiService::class.java
        )
            .searchHealthyArticles(
                searchContent,
                category,
                page,
                pageSize,
                code
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResult<HealthyInfoListBean>>() {
                override fun onFailure(exception: ApiException) {
                    // Returns early once the fragment has lost its context or been detached.
                    if (null == mContext || isDetached()) {
                        return
                    }
                    if(isLoadingShow) {
                        isLoadingShow=false;
                        LoadingManager.dismissLoading();
                    }
                    if (isReset) {
                        // By this point `isLoadingShow` is false on every path, so a failed reset
                        // always shows the failure toast.
                        if (!isLoadingShow){
                            ToastUtils.showShort("加载失败")
                        }
                        val dashRefresh =
                            view?.findViewById<SmartRefreshLayout>(
                                R.id.dashRefresh
                            )
                        if (dashRefresh != null) {
                            dashRefresh.finishRefresh(REFRESHTIME)
                        }
                    } else {
                        // A failed load-more marks the adapter's loading footer as failed, and the
                        // page counter goes back so a retry asks for the same page.
                        page--
                        dashAdapter!!.loadMoreFail()
                    }
                }

                override fun onSuccess(t: BaseResult<HealthyInfoListBean>) {
                    if (null == mContext || isDetached()) {
                        return
                    }
                    if(isLoadingShow) {
                        isLoadingShow=false;
                        LoadingManager.dismissLoading();
                    }
                    // All result handling, including a non-zero server code, is done in
                    // `handleResult`; this callback only clears the first-load dialog.
                    handleResult(t)
                }
            })
    }

    /**
     * Needs the fragment's view to exist, since the load-more listener and the adapter are both
     * bound to `rv_dashView`.
     */
    private fun initAdapter() {
        dashAdapter = FragmentDashAdapter(false)
        dashAdapter!!.setOnLoadMoreListener(
            this,
            view?.findViewById<RecyclerView?>(R.id.rv_dashView)
        )
        dashAdapter!!.setOnItemClickListener(this)
        // Load-more stays off until a first page that is not the end turns it on in
        // `handleResult`.
        dashAdapter!!.setEnableLoadMore(false)
        // In mode 1 the `predash` placeholder is hidden right away and the adapter shows its own
        // empty view when there are no results.
        if (showType == 1) {
            val predash: View? =
                view?.findViewById<View>(R.id.predash)
            predash?.setVisibility(View.GONE)
            val noDataView: View =
                LayoutInflater.from(mContext)
                    .inflate(R.layout.no_data_view, null)
            val noDataViewMessage: TextView =
                noDataView.findViewById(R.id.tv_no_data)
            noDataViewMessage.text = "暂无搜索记录"
            dashAdapter!!.setEmptyView(noDataView)
        }
        val rv_dashView: RecyclerView? =
            view
                ?.findViewById(R.id.rv_dashView)
        rv_dashView?.adapter = dashAdapter
        // The adapter library turns load-more off when the items do not fill the screen, so the
        // footer cannot fire on a short list.
        dashAdapter!!.disableLoadMoreIfNotFullPage()
    }

    /**
     * The refresh layout's own load-more is always off here, because paging goes through the
     * adapter's load-more footer.
     */
    private fun initLayout() {
        if (showType == 0) {
            val dashRefresh: SmartRefreshLayout? = view?.findViewById(R.id.dashRefresh)
            if (dashRefresh != null) {
                dashRefresh.setEnableRefresh(true)
            }
            if (dashRefresh != null) {
                dashRefresh.setEnableLoadMore(false)
            }
            if (dashRefresh != null) {
                dashRefresh.setOnRefreshListener(this)
            }
        } else {
            val dashRefresh: SmartRefreshLayout? = view?.findViewById(R.id.dashRefresh)
            if (dashRefresh != null) {
                dashRefresh.setEnableRefresh(false)
            }
            if (dashRefresh != null) {
                dashRefresh.setEnableLoadMore(false)
            }
        }
        val rv_dashView: RecyclerView? = view?.findViewById(R.id.rv_dashView)
        if (rv_dashView != null) {
            rv_dashView.layoutManager = LinearLayoutManager(context)
        }
    }

    private fun handleResult(t:BaseResult<HealthyInfoListBean>) {
        // On a non-zero code the refresh indicator is finished, or the load-more footer is marked
        // as failed and the page counter goes back.
        if (t.code == 0) {
            // If `item` is null, nothing is updated: neither the refresh indicator nor the
            // load-more footer.
            val data = t.item
            if (data != null) {
                val piece: MutableList<HealthyInfoListBean.ItemBean>? = data.items
                if (piece != null) {
                    if (isReset) {
                        // An empty first page clears the list and keeps load-more off. The refresh
                        // indicator is finished on this path too.
                        if (piece.size == 0) {
                            dashAdapter!!.setNewData(piece)
                            val predash: View? = view?.findViewById(R.id.predash)
                            predash?.setVisibility(View.GONE)
                            view?.findViewById<SmartRefreshLayout>(R.id.dashRefresh)?.finishRefresh(REFRESHTIME)

                            dashAdapter!!.setEnableLoadMore(false)
                        } else {
                            val predash :View?=view?.findViewById<View>(R.id.predash)
                            predash?.setVisibility(View.GONE)
                            dashAdapter!!.setNewData(piece)
                            val dashRefresh :SmartRefreshLayout?=view?.findViewById<SmartRefreshLayout>(R.id.dashRefresh)
                            if (dashRefresh != null) {
                                dashRefresh?.finishRefresh(REFRESHTIME)
                            }
                            // `isEnd()` decides whether load-more is enabled; for example, a first
                            // page of 10 items that is not the end enables it, so the footer then
                            // asks for page 1.
                            if (data.isEnd()) {
                                dashAdapter!!.setEnableLoadMore(false)
                            } else {
                                dashAdapter!!.setEnableLoadMore(true)
                            }
                            dashAdapter!!.loadMoreComplete()
                        }
                    } else {
                        // Appended pages always add their items, then either show the end footer
                        // or let the footer ask for the next page.
                        if (data.isEnd()) {
                            dashAdapter!!.addData(piece)
                            dashAdapter!!.loadMoreEnd()
                        } else {
                            dashAdapter!!.addData(piece)
                            dashAdapter!!.loadMoreComplete()
                        }
                    }
                } else {
                    // A null item list only marks the load-more footer as failed, and `page` is
                    // left as it is; on a reset this does nothing.
                    if (!isReset) {
                        dashAdapter!!.loadMoreFail()
                    }
                }
            }
        } else if (isReset) {
            view?.findViewById<SmartRefreshLayout>(R.id.dashRefresh)?.finishRefresh(REFRESHTIME)
        } else {
            page--
            dashAdapter!!.loadMoreFail()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dashboard
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The `id` argument chooses the category filter, for example 2 gives "高血压"; any value not
        // listed keeps the initial empty category.
        val categoryType: Int? = arguments?.getInt("id")
        // `showType` and `searchContent` are read with non-null assertions, so the arguments
        // bundle and a non-null `searchContent` are required.
        showType = arguments!!.getInt("showType")
        searchContent = arguments!!.getString("searchContent")!!
        when (categoryType) {
            0 -> category = ""
            2 -> category = "高血压"
            1 -> category = "糖尿病"
            4 -> category = "孕妈妈"
            3 -> category = "婴幼儿"
        }
        // `initLayout` sets the layout manager and the refresh switches, and then `initAdapter`
        // attaches the adapter to the same RecyclerView.
        initLayout()
        initAdapter()
    }

    override fun onEventReceived(eventCenter: Result<*>) {
        // Event 14 carries new search text in `data`, and only non-zero modes react, restarting
        // from page 0 with that text.
        if (eventCenter.code == 14) {
            if (showType != 0) {
                page = 0
                searchContent = eventCenter.data.toString()
                isReset = true
                requestHealthyList()
            }
        }
    }

    /**
     * 延迟加载
     */
    override fun lazyLoad() {
        // The first visible load always starts from page 0 in replace mode.
        super.lazyLoad()
        page = 0
        isReset = true
        requestHealthyList()
    }

    override fun onLoadMoreRequested() {
        // When there is no network, the footer is marked as failed before `page` changes, so there
        // is nothing to undo.
        if (CaldanorNetUtil.isNetworkConnected(mContext)) {
            isReset = false
            page++
            requestHealthyList()
        } else {
            dashAdapter!!.loadMoreFail()
        }
    }

    override fun onDestroy() {
        // Cancels a pending task, if one was set, before the base class is torn down.
        if (task != null) {
            task!!.cancel(true)
            task = null
        }
        super.onDestroy()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Posts event code 9 to EventBus, then waits `REFRESHTIME` before reloading from page 0.
        EventBus.getDefault().post(Result<Any>(9))
        val handler = Handler()
        handler.postDelayed({
            page = 0
            isReset = true
            requestHealthyList()
        }, REFRESHTIME.toLong())
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The adapter item at the tapped position is cast to `ItemBean` and handed to the launcher
        // to open that article.
        val list = adapter?.data
        val bean: HealthyInfoListBean.ItemBean =
            list?.get(position) as HealthyInfoListBean.ItemBean
        AppEntranceLauncher.openHealthyInfoItem(mContext, bean)
    }

    companion object Factory {
        /**
         * The new fragment is returned with no arguments bundle set.
         */
        fun create(): FragmentDashBoard {
            val fragment = FragmentDashBoard()
            return fragment
        }
    }
}
