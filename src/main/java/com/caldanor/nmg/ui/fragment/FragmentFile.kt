/*
 * Loads the user's health-file entries and shows them as a two-column grid, where tapping an entry
 * opens its page in `WebBrowserActivity`. `records` is the adapter's own backing list: the success
 * callback clears and refills it in place and then notifies the RecyclerView's adapter. Loading
 * starts from `lazyLoad` and again whenever event code 13 arrives. `initData` must attach the
 * layout manager and adapter first, because the success handler finds the adapter through
 * `requireView()`.
 */
package com.caldanor.nmg.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caldanor.core.base.BaseObserver
import com.caldanor.core.http.RetrofitManager
import com.caldanor.core.network.retrofit.exeception.ApiException
import com.caldanor.core.result.Result
import com.caldanor.core.util.SpUtils
import com.caldanor.core.util.ToastUtils
import com.caldanor.nmg.R
import com.caldanor.nmg.adapter.FragmentFileDataAdapter
import com.caldanor.nmg.api.ApiService
import com.caldanor.nmg.base.BaseFragment
import com.caldanor.nmg.bean.FileDataBean
import com.caldanor.nmg.ui.activity.WebBrowserActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FragmentFile : BaseFragment() {
    /**
     * Shared by the adapter and the click handler, so it must be changed in place, and each change
     * must be followed by a notify.
     */
    val records = ArrayList<FileDataBean.Record.StrategyBean.RecordItemBean>()
    private val adapter =
        FragmentFileDataAdapter(R.layout.file_healthdata_item, records)

    /**
     * 加载档案健康数据
     */
    private fun loadFileData() {
        // The city code defaults to "0531", and the phone number is read from the default
        // preferences, with "" if it is missing.
        var code = SpUtils.getConfig(
            "selectedCityCode",
            "0531"
        ) as String
        var userPhone = SpUtils.getDefault("userphone", "") as String
        // The dialog is dismissed in each callback after the early-return checks.
        showLoadingDialog()
        RetrofitManager.getInstance().create(mContext, ApiService::class.java)
            .getFileRecords(code, userPhone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FileDataBean>() {
                override fun onFailure(exception: ApiException) {
                    if (null == mContext || isDetached()) {
                        return
                    }
                    dismissLoadingDialog()
                    ToastUtils.showShortResText(R.string.network_error)
                }

                override fun onSuccess(t: FileDataBean) {
                    // The view check also guards the `requireView()` calls below, which would
                    // throw if the fragment had no view.
                    if (null == mContext || isDetached() || view == null) {
                        return
                    }
                    dismissLoadingDialog()
                    // Only `strategy.item` of the first entry in `item` is shown; for example, a
                    // response with three entries fills the grid from `item[0]` alone.
                    if (t.item.size > 0) {
                        if (t.item[0].strategy != null) {
                            if (t.item[0].strategy.item.size > 0) {
                                records.clear()
                                for (data in t.item[0].strategy.item) {
                                    records.add(data)
                                }
                                val adapter =
                                    requireView().findViewById<RecyclerView>(R.id.rv_file_data).adapter
                                adapter?.notifyDataSetChanged()
                            } else {
                                records.clear()
                                val adapter =
                                    requireView().findViewById<RecyclerView>(R.id.rv_file_data).adapter
                                adapter?.notifyDataSetChanged()
                                ToastUtils.showShort("暂无数据")
                            }
                        } else {
                            records.clear()
                            val adapter =
                                requireView().findViewById<RecyclerView>(R.id.rv_file_data).adapter
                            adapter?.notifyDataSetChanged()
                            ToastUtils.showShort("暂无数据")
                        }
                    } else {
                        records.clear()
                        val adapter =
                            requireView().findViewById<RecyclerView>(R.id.rv_file_data).adapter
                        adapter?.notifyDataSetChanged()
                        ToastUtils.showShort("暂无数据")
                    }
                }
            })

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_file
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Sets a grid of two columns.
        requireView().findViewById<RecyclerView>(R.id.rv_file_data).layoutManager =
            GridLayoutManager(context, 2);
        requireView().findViewById<RecyclerView>(R.id.rv_file_data).adapter = adapter;
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View,
                position: Int
            ) {
                // `position` indexes straight into `records`, which stays in step with the adapter
                // because both use the same list.
                val bean = records[position]
                val webBundle = Bundle()
                webBundle.putString("url", bean.redirectPath)
                webBundle.putString("title", bean.name)
                webBundle.putString("appCode", bean.appCode)
                webBundle.putBoolean("enableTitle", bean.isEnableTitle)
                // The bundle is always built, but the page opens only when the base class's
                // `canOpenPage()` returns true.
                if (canOpenPage()) {
                    openActivity(
                        WebBrowserActivity::class.java, webBundle
                    )
                }
            }

        });
    }

    override fun onEventReceived(eventCenter: Result<*>?) {
        super.onEventReceived(eventCenter)
        if (eventCenter != null) {
            // Event code 13 reloads the file data, and it does this even after the first lazy
            // load.
            if (eventCenter.code == 13) {
                loadFileData()
            }
        }
    }

    /**
     * 懒加载
     */
    override fun lazyLoad() {
        super.lazyLoad()
        // The first visible display triggers the initial load.
        loadFileData()
    }

    companion object {
    }
}
