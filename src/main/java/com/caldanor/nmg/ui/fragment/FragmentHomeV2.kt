/*
 * Builds the home screen list from bundled JSON text and keeps the signed-in user's identity
 * fields in preferences. initView creates homeList, hands it to HomePageAdapter, and only then
 * calls loadHomeFromCache, because buildHomeList refills that same list and notifies the adapter,
 * so both lateinit fields must already be set. loadHomeFromCache parses the text into a HomeBean,
 * and buildHomeList turns its banners and special blocks into typed MultipleItem rows;
 * pull-to-refresh repeats this path. Each onResume calls loadUserAuthInfo, which writes the
 * returned fields into SpUtils and then posts a Result event with code 16.
 */
package com.caldanor.nmg.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldanor.core.base.BaseObserver
import com.caldanor.core.http.RetrofitManager
import com.caldanor.core.network.retrofit.exeception.ApiException
import com.caldanor.core.result.Result
import com.caldanor.core.util.SpUtils
import com.caldanor.core.util.StringUtils
import com.caldanor.nmg.R
import com.caldanor.nmg.adapter.HomePageAdapter
import com.caldanor.nmg.api.ApiService
import com.caldanor.nmg.base.BaseFragment
import com.caldanor.nmg.bean.AppEntranceBean
import com.caldanor.nmg.bean.BaseResult
import com.caldanor.nmg.bean.HomeBean
import com.caldanor.nmg.bean.MultipleItem
import com.caldanor.nmg.bean.UserAuthInfoBean
import com.caldanor.nmg.util.CommonUtil
import com.caldanor.nmg.util.JsonUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.a.RefreshLayout
import com.scwang.smartrefresh.layout.c.OnRefreshListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class FragmentHomeV2 : BaseFragment() {


    companion object {
        fun newInstance(): FragmentHomeV2 = FragmentHomeV2().apply {}
    }

    private lateinit var homeAdapter: HomePageAdapter
    private lateinit var homeList: MutableList<MultipleItem>


    /**
     * Filters in place, so the passed list (the HomeBean's banners) loses every entry whose scope
     * is "H5". Removing through the iterator avoids the ConcurrentModificationException that
     * removal inside a for loop would raise. For example, scopes [H5, APP, H5] leave [APP].
     * Putting "H5" on the left keeps a null scope from throwing.
     */
    private fun removeH5Entrances(list: MutableList<AppEntranceBean>) {
        val it = list.iterator()
        while (it.hasNext()) {
            if ("H5" == it.next().scope) {
                it.remove()
            }
        }
    }

    private fun loadUserAuthInfo() {
        // The request runs on the io scheduler, and results arrive on the main thread, where the
        // SpUtils writes and the event post happen.
        RetrofitManager.getInstance().create(mContext, ApiService::class.java)
            .realUserInfo
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResult<UserAuthInfoBean>>() {
                override fun onFailure(e: ApiException) {
                    if (mContext == null) return
                }

                override fun onSuccess(baseBean: BaseResult<UserAuthInfoBean>) {
                    if (mContext == null) return
                    // Only a zero code with a non-null item is stored; any other response leaves
                    // the earlier stored values as they were.
                    if (baseBean.getCode() == 0 && baseBean.getItem() != null) {
                        val userInfo: UserAuthInfoBean? = baseBean.getItem()
                        // Each field is written under several keys. A null field is stored as an
                        // empty string rather than skipped, so the earlier value under that key is
                        // always replaced.
                        SpUtils.putDefault(
                            "useraccount ",
                            if (userInfo?.getMobile() == null) "" else userInfo.getMobile()
                        )
                        SpUtils.putDefault(
                            "userphone",
                            if (userInfo?.getMobile() == null) "" else userInfo.getMobile()
                        )
                        SpUtils.putDefault(
                            "ownusermobile",
                            if (userInfo?.getMobile() == null) "" else userInfo.getMobile()
                        )
                        SpUtils.putDefault(
                            "user_name",
                            if (userInfo?.getRealName() == null) "" else userInfo.getRealName()
                        )
                        SpUtils.putDefault(
                            "ownusername",
                            if (userInfo?.getRealName() == null) "" else userInfo.getRealName()
                        )
                        SpUtils.putDefault(
                            "usercardid",
                            if (userInfo?.getIdCard() == null) "" else userInfo.getIdCard()
                        )
                        SpUtils.putDefault(
                            "ownusercardid",
                            if (userInfo?.getIdCard() == null) "" else userInfo.getIdCard()
                        )
                        SpUtils.putDefault(
                            "authStatus",
                            if (userInfo?.getAuthStatus() == null) "" else userInfo.getAuthStatus()
                        )
                        // Posted after all the writes, so a subscriber handling code 16 can read
                        // the new values from SpUtils.
                        EventBus.getDefault().post(Result<Any?>(16, null))
                    }
                }
            })
    }

    /**
     * Reads the text named "homedata" through CommonUtil.readAssetFile instead of the network,
     * then rebuilds the list. A read or parse exception is printed and swallowed, and the current
     * rows stay as they were.
     */
    private fun loadHomeFromCache(loadMore: Boolean) {
        try {
            val context = mContext ?: return
            val homedata = CommonUtil.readAssetFile("homedata", context)
            if (!StringUtils.isEmpty(homedata)) {
                val homeBean = JsonUtils.fromJson(homedata, HomeBean::class.java)
                buildHomeList(homeBean, true)
                // The refresh indicator is finished only on this non-empty path. The safe call on
                // view covers the case where the view has already been destroyed.
                val swipRefresh = view?.findViewById<SmartRefreshLayout>(R.id.swipRefresh)
                if (swipRefresh != null) {
                    swipRefresh.finishRefresh()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildHomeList(data: HomeBean, isRefresh: Boolean) {
        // Clearing first makes each call a full replacement, so repeated refreshes do not stack
        // duplicate rows.
        homeList.clear()
        var classList = data.banners
        // The banner row comes first and exists only when the parsed banners list is non-null and
        // non-empty. H5 entries are removed from that list before it becomes the row's item list.
        if (classList != null && classList.size > 0) {
            removeH5Entrances(classList!!)
            if (classList!!.size >= 0) {
                var multipleItem = MultipleItem(18)
                multipleItem.itemDataList = classList
                homeList.add(multipleItem)
            }
        }
        // The entrances row is always added, right after any banner row. It carries an
        // AppEntranceBean whose title is an empty string.
        var entrances = MultipleItem(19)
        var appEntranceBean = AppEntranceBean()
        appEntranceBean.setTitle("")
        entrances.setItemData(appEntranceBean)
        homeList.add(entrances)
        var specialBlocks = data.specialBlocks
        if (specialBlocks != null && specialBlocks.size > 0) {
            if (specialBlocks.size > 0) {
                // Each block becomes one row, in the order received, and its type string picks the
                // view type passed to MultipleItem. Unmatched types are dropped. For example,
                // blocks [CITY_APP, HOR_RVLIST, other] give rows of type 25, then 21.
                for (item in specialBlocks) {
                    when {
                        "HOR_RVLIST" == item.type -> {
                            var multipleItem = MultipleItem(21)
                            multipleItem.setItemData(item)
                            homeList.add(multipleItem)
                        }
                        "HEALTH_KNOW" == item.type -> {
                            var multipleItem = MultipleItem(24)
                            multipleItem.setItemData(item)
                            homeList.add(multipleItem)
                        }
                        "OTHER_SERVICE" == item.type -> {
                            var multipleItem = MultipleItem(23)
                            multipleItem.setItemData(item)
                            homeList.add(multipleItem)
                        }
                        "FOUR_2_U_2_D" == item.type -> {
                            var multipleItem = MultipleItem(22)
                            multipleItem.setItemData(item)
                            homeList.add(multipleItem)
                        }
                        "CITY_APP" == item.type -> {
                            var multipleItem = MultipleItem(25)
                            multipleItem.setItemData(item)
                            homeList.add(multipleItem)
                        }
                    }

                }
            }
        }
        // homeList is the list the adapter was built with, so one full notify redraws every row
        // after the rebuild.
        homeAdapter.notifyDataSetChanged()
    }


    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.putConfig("selectedAdressCode","150400")
        homeList = ArrayList()
        homeAdapter = HomePageAdapter(homeList)
        requireView().findViewById<RecyclerView>(R.id.rvList).setAdapter(homeAdapter)

        requireView().findViewById<RecyclerView>(R.id.rvList).setLayoutManager(
            LinearLayoutManager(
                mContext, RecyclerView.VERTICAL, false
            )
        )

        // Only pull-to-refresh is enabled. Each pull reparses the same bundled text rather than
        // fetching anything new.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipRefresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.swipRefresh).setOnRefreshListener(object : OnRefreshListener {


            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadHomeFromCache(false)
            }

        })

        loadHomeFromCache(false)

        // Show the announcement messages after a short delay
        val mHandler = Handler()
        // The no-argument Handler uses the current thread's Looper, here the main thread. So 800
        // ms later this runs on the UI thread and gives the adapter one message pair whose first
        // element is empty.
        val mRunnable = Runnable {
            var list : ArrayList<Pair<String ,String>>  = ArrayList<Pair<String ,String>>()
            var item: Pair<String ,String> = Pair("","示例机构公告(2020-2)")

            list.add(item)
            homeAdapter.setImportMessages(mContext, list)
        }
        mHandler.postDelayed(mRunnable, 800)

    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first display, so the stored identity fields are
        // refreshed each time the screen comes back.
        loadUserAuthInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_main
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
