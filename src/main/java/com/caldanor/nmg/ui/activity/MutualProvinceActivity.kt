/*
 * Lists the provinces and regions that mutually recognise each other, loaded from a network call
 * into a vertical RecyclerView. initView builds the adapter over the shared provinces list, shows
 * a loading indicator and then starts loadProvinces. The response refills that same list in place
 * and tells the adapter to redraw, so the list and the adapter must stay the same instance.
 */
package com.caldanor.nmg.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.caldanor.core.base.BaseObserver
import com.caldanor.core.http.RetrofitManager
import com.caldanor.core.network.retrofit.exeception.ApiException
import com.caldanor.core.util.ToastUtils
import com.caldanor.nmg.R
import com.caldanor.nmg.adapter.MutualProvinceAdapter
import com.caldanor.nmg.api.ApiService
import com.caldanor.nmg.base.BaseActivity
import com.caldanor.nmg.bean.MutualProvinceData
import com.caldanor.nmg.util.LoadingManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_mutual_province.*

class MutualProvinceActivity : BaseActivity() {
    private lateinit var adapter: MutualProvinceAdapter
    // Handed by reference to the adapter, so it is cleared and refilled rather than replaced, and
    // each change needs a notify call afterwards.
    private val provinces = ArrayList<MutualProvinceData.MutualProvince>()

    override fun getLayoutId(): Int {
        return R.layout.activity_mutual_province
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("已互认省（区、市）")

        rv_mutual_province.layoutManager = LinearLayoutManager(this)

        adapter = MutualProvinceAdapter(R.layout.activity_mutual_province_item, provinces)
        rv_mutual_province.adapter = adapter

        // The indicator shown here is dismissed in both onSuccess and onFailure once context is
        // non-null.
        LoadingManager.showLoading(this)
        loadProvinces()
    }

    private fun loadProvinces() {
        // The request runs on the io scheduler, and its result is delivered on the main thread so
        // the callbacks can touch views directly.
        RetrofitManager.getInstance().create(context, ApiService::class.java).getMutualProvinces()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MutualProvinceData>() {
                override fun onSuccess(fileData: MutualProvinceData) {
                    // When context is null the callback returns early and changes neither the list
                    // nor the views.
                    if (context == null) {
                        return
                    }

                    LoadingManager.dismissLoading()

                    // A non-empty item list replaces the old rows one by one; a null or empty list
                    // also clears the rows and shows a no-data toast.
                    if (fileData.item != null && fileData.item!!.size > 0) {
                        provinces.clear()
                        for (province in fileData.item!!) {
                            provinces.add(province)
                        }
                        rv_mutual_province.adapter?.notifyDataSetChanged()
                    } else {
                        provinces.clear()
                        rv_mutual_province.adapter?.notifyDataSetChanged()
                        ToastUtils.showShort("暂无数据")
                    }
                }

                override fun onFailure(exception: ApiException) {
                    if (context == null) {
                        return
                    }

                    LoadingManager.dismissLoading()
                    // A failure keeps whatever rows were shown before and only shows a network
                    // error message.
                    ToastUtils.showShortResText(R.string.network_error)
                }
            })
    }

    companion object
}
