/*
 * Shows a list of related people fetched from the server for a relation id kept in shared
 * preferences. On the first lazy load it shows a loading indicator and sends the request. The load
 * container's refresh callback sends the same request without the indicator. The request runs on
 * an IO thread and the result is handled on the main thread. There the result is copied into
 * repBeans, which the adapter holds by reference, and each outcome sets a different state number
 * on the load container.
 */
package com.caldanor.nmg.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldanor.core.base.BaseObserver
import com.caldanor.core.http.RetrofitManager
import com.caldanor.core.network.retrofit.exeception.ApiException
import com.caldanor.core.util.SpUtils
import com.caldanor.core.util.ToastUtils
import com.caldanor.nmg.R
import com.caldanor.nmg.adapter.RelationProvinceAdapter
import com.caldanor.nmg.api.ApiService
import com.caldanor.nmg.base.BaseFragment
import com.caldanor.nmg.bean.NationCodePersonList
import com.caldanor.nmg.util.LoadingManager
import com.caldanor.nmg.view.HealthCodeLoadContainer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_relation_province.*

class FragmentRelationProvince : BaseFragment() {
    // The adapter is given this same list instance, so it must be cleared and refilled in place;
    // assigning a new list would leave the adapter showing the old entries.
    private var repBeans = ArrayList<NationCodePersonList.NationCodePerSonBean.RepBean>()
    private var adapter:RelationProvinceAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_relation_province
    }

    override fun initView(savedInstanceState: Bundle?) {

        rv_relation_province.layoutManager = LinearLayoutManager(context)
        adapter = RelationProvinceAdapter(R.layout.fragment_relation_province_item,repBeans)
        rv_relation_province.adapter = adapter

        // State 0 is set before any data arrives; the same state is set again after a successful,
        // non-empty load.
        health_code_load_container.showState(0)

        // 重新加载
        health_code_load_container.setOnRefreshListener(object :
            HealthCodeLoadContainer.OnRefreshListener {
            override fun onRefresh() {
                loadRelations()
            }
        })
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        LoadingManager.showLoading(context)
        loadRelations()
    }

    // 加载关系人
    private fun loadRelations(){
        // The id is read on every load, so a changed stored id is used by the next refresh.
        val relationid = SpUtils.getDefault("relationid", "") as String

        RetrofitManager.getInstance().create(mContext, ApiService::class.java).searchNationCodePersons(relationid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NationCodePersonList>() {

                override fun onFailure(exception: ApiException) {
                    // A fragment that is detached, or has no context, skips the update.
                    if (mContext == null || isDetached) {
                        return
                    }
                    // 接口加载失败
                    LoadingManager.dismissLoading()
                    // The loading indicator is dismissed before this check, so it closes even when
                    // the view is gone; the synthetic view lookups below need a live view.
                    if (view == null) return
                    health_code_load_container.showState(3)
                    ToastUtils.showShortResText(R.string.network_error)
                }

                override fun onSuccess(fileData: NationCodePersonList) {
                    if (mContext == null || isDetached) {
                        return
                    }
                    LoadingManager.dismissLoading()
                    if (view == null) return
                    // Code 0 with a non-empty rep list gives state 0, an empty or null rep list
                    // gives 1, and a null item gives 2. A non-zero code gives 3, the same as a
                    // failure but without the toast.
                    if (fileData.code == 0) {
                        if (fileData.item != null) {
                            if (fileData.item.rep != null && fileData.item.rep.size > 0) {
                                // The list is cleared only when new entries exist, so an empty
                                // result leaves the earlier rows in the list while state 1 is
                                // shown.
                                repBeans.clear()
                                for (repBean in fileData.item.rep) {
                                    // Every entry gets the same inc values; with three reps, all
                                    // three carry inc.typ and inc.isNea.
                                    repBean.typCustomize = fileData.item.inc.typ
                                    repBean.isNeaCustomize = fileData.item.inc.isNea
                                    repBeans.add(repBean)
                                }
                                rv_relation_province.adapter?.notifyDataSetChanged()
                                health_code_load_container.showState(0)
                            } else {
                                health_code_load_container.showState(1)
                            }
                        } else {
                            health_code_load_container.showState(2)
                        }
                    } else {
                        health_code_load_container.showState(3)
                    }

                }
            })
    }


    companion object {
        /**
         * The fragment takes no arguments because its relation id comes from preferences, not a
         * Bundle.
         */
        fun newInstance(): FragmentRelationProvince {
            return FragmentRelationProvince()
        }
    }
}
