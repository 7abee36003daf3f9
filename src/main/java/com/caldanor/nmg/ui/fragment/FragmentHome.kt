/*
 * Builds a home page as a vertical RecyclerView from the "homedata" JSON, flattening it into
 * MultipleItem rows tagged with integer type codes, then refreshes the adapter and saves the row
 * list through FileUtils. Pull-to-refresh, lazy load and location changes all rebuild the page
 * through loadCachedHomeData, while fetchUserAuthInfo copies the user's identity fields into
 * SpUtils on refresh, lazy load, resume and most incoming events. A location arrives in two ways:
 * events with code 12 fill the selected city fields, and request-code-3 activity results fill the
 * current city fields and post a code 13 event. initViewAndData must run before anything else,
 * because homeList and homeAdapter are lateinit.
 */
package com.caldanor.nmg.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.caldanor.core.base.BaseObserver
import com.caldanor.core.http.RetrofitManager
import com.caldanor.core.network.retrofit.exeception.ApiException
import com.caldanor.core.result.Result
import com.caldanor.core.util.FileUtils
import com.caldanor.core.util.LogUtils
import com.caldanor.core.util.SpUtils
import com.caldanor.core.util.StringUtils
import com.caldanor.nmg.R
import com.caldanor.nmg.adapter.HomePageAdapter
import com.caldanor.nmg.api.ApiService
import com.caldanor.nmg.base.BaseActivity
import com.caldanor.nmg.base.BaseFragment
import com.caldanor.nmg.bean.AppEntranceBean
import com.caldanor.nmg.bean.BaseResult
import com.caldanor.nmg.bean.HomeBean
import com.caldanor.nmg.bean.LinkBean
import com.caldanor.nmg.bean.LocationBean
import com.caldanor.nmg.bean.MultipleItem
import com.caldanor.nmg.bean.UserAuthInfoBean
import com.caldanor.nmg.ui.activity.AuthHealthInfoActivity
import com.caldanor.nmg.util.AppEntranceLauncher
import com.caldanor.nmg.util.CommonUtil
import com.caldanor.nmg.util.JsonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_new_main.*

import org.greenrobot.eventbus.EventBus

/**
 * 首页fragment
 */
class FragmentHome : BaseFragment() {

    /**
     * Holds a reference to homeList, so buildHomeList edits that same list in place and only needs
     * to call notifyDataSetChanged.
     */
    private lateinit var homeAdapter: HomePageAdapter

    /**
     * Is cleared and refilled on each rebuild and never reassigned, because the adapter keeps the
     * instance it was given.
     */
    private lateinit var homeList: MutableList<MultipleItem>

    /**
     * 初始化定位区域编码
     */
    private var currentCityCode = ""

    /**
     * Like currentCityCode and currentAddressCode, this is set only from a location activity
     * result with request code 3.
     */
    private var currentCityName = ""

    private var currentAddressCode = ""

    /**
     * 选中定位区域编码
     */
    private var cityCode = ""

    /**
     * Like cityCode and addressCode, this is set only from code 12 location events.
     */
    private var cityName = ""

    private var addressCode = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_new_main
    }

    /**
     * Builds the adapter over the empty homeList; the refresh layout has load-more disabled, so
     * pulling only reloads page data and auth info.
     */
    override fun initViewAndData(savedInstanceState: Bundle?) {
        homeList = arrayListOf()
        homeAdapter = HomePageAdapter(homeList)
        rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvList.adapter = homeAdapter
        //刷新设置
        swipRefresh.setEnableLoadMore(false)
        swipRefresh.setOnRefreshListener {
            loadCachedHomeData(false)
            fetchUserAuthInfo()
        }

        homeAdapter.setHomePageListener(object : HomePageAdapter.HomePageListener {
        })

    }

    override fun onEventComing(infoEvent: Result<*>?) {
        super.onEventComing(infoEvent)
        // A null event or any code other than 12 falls through to the else branch and refreshes
        // the auth info.
        if (infoEvent != null && infoEvent.code == 12) { //定位信息
            activity?.runOnUiThread {
                //再刷新一下数据
                val location = infoEvent.data as LocationBean
                cityCode = location.cityCode
                cityName = location.cityName
                addressCode = location.adressCode
                if (mContext != null && !StringUtils.isEmpty(cityName) && !StringUtils.isEmpty(cityCode) && !StringUtils.isEmpty(addressCode)) {
                    // Requires both codes to differ; for example, the same city code with a new
                    // address code skips the reload.
                    if (currentCityCode != cityCode && currentAddressCode != addressCode) { //切换城市才刷新

                        loadCachedHomeData(true)
                    }
                }
            }

        } else { //刷新用户认证信息
            fetchUserAuthInfo()
        }

    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        loadCachedHomeData(false)
        fetchUserAuthInfo()
    }

    /**
     * Sends GONE to the list before switching the banner off; rvList uses a safe call in case the
     * view lookup returns null.
     */
    override fun onInvisible() {
        super.onInvisible()
        //发送给recycleView隐藏通知,来隐藏banner
        rvList?.dispatchWindowVisibilityChanged(View.GONE)
        homeAdapter.setBannerUserVisible(false)
    }

    /**
     * Mirrors onInvisible in reverse order: the banner is switched on first, then VISIBLE is sent.
     */
    override fun onVisible() {

        super.onVisible()
        homeAdapter.setBannerUserVisible(true)
        rvList?.dispatchWindowVisibilityChanged(View.VISIBLE)
    }


    /**
     * Request 1 is a QR scan result and request 3 is a location choice; request 2 deliberately
     * does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1-> { //扫二维码
                if (data == null) {
                    return
                }
                val bundle = data.extras ?: return
                // result_type 1 carries decoded text and 2 means decoding failed; any other value
                // is ignored.
                if (bundle.getInt("result_type") == 1) { //解析结果
                    val triaString = bundle.getString("result_string", "")
                    // If both markers appear, "IHEALTH-HIS" wins because it is checked first.
                    if (triaString.contains("IHEALTH-HIS")) {
                        val data = Bundle()

                        data.putString("scanCode", triaString)
                        // Opens the page with request code 2, whose result this fragment ignores.
                        openNewPager(AuthHealthInfoActivity::class.java, 2, data)
                    } else if (triaString.contains("TSTK")) {
                        // For example, "a/ChoosePackage?id=5" becomes
                        // "a/exchange?id=5&scanFrom=home".
                        val path = triaString.replace("ChoosePackage", "exchange") + "&scanFrom=home"
                        LogUtils.logInfo(TAG, "scan_url="+path)
                        val link = LinkBean()
                        link.forwardContent = path
                        link.isShowTitle = false
                        link.type = "DYNAMIC"
                        val bean = AppEntranceBean()
                        bean.link = link
                        AppEntranceLauncher.openEntranceWithLoginCheck(mContext, bean, true)

                    }
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(context, "解析二维码失败", Toast.LENGTH_LONG).show()
                }
            }
            2-> {
            }
            3-> {
                //定位
                if (data != null) {
                    (mContext as BaseActivity).runOnUiThread {
                        val bundle = data.extras
                        if (bundle != null) {
                            // When a key is missing, the bundle default is used. Only the address
                            // code decides whether anything changes, so an equal address code
                            // leaves every field alone.
                            val addressCodeTemp = bundle.getString("currentAddressCode", "150400")
                            if (currentAddressCode != addressCodeTemp) {
                                val cityCodeTemp = bundle.getString("currentCityCode", "0476")
                                currentCityCode = cityCodeTemp
                                val cityNameTemp = bundle.getString("currentCityName", "赤峰")
                                currentCityName = cityNameTemp
                                currentAddressCode = addressCodeTemp
                                // Redraws the label, reloads the page and broadcasts the change.
                                updateLocationView()

                            }

                        }

                    }

                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the stored profile fields are refreshed each time the fragment
        // returns.
        fetchUserAuthInfo()
    }

    /**
     * 更新定位View处理
     */
    private fun updateLocationView() {
        if (StringUtils.isEmpty(currentCityName)) {
            currentCityName = ""
        }
        // Uses a safe call because the synthetic view can be null when the fragment has no view.
        tv_location?.text = currentCityName
        //重新加载首页数据
        loadCachedHomeData(false)

        //切换城市的时候要重新更新地址
        EventBus.getDefault().post(Result<Any?>(13, null))

    }

    /**
     * 获取用户实名认证信息
     */
    private fun fetchUserAuthInfo() {
        // Runs the request on the IO scheduler and delivers the result on the main thread.
        RetrofitManager.getInstance().create(mContext, ApiService::class.java).realUserInfo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResult<UserAuthInfoBean>>() {
                    override fun onFailure(e: ApiException) {
                        // Failures are dropped without feedback, and the stored values stay as
                        // they were.
                        if (mContext == null) {
                            return
                        }

                    }

                    override fun onSuccess(t: BaseResult<UserAuthInfoBean>) {
                        if (mContext == null) {
                            return
                        }
                        // Writes happen only for code 0 with a non-null item. Null fields are
                        // stored as empty strings, and the same value goes under several keys
                        // (three for mobile, two for name and ID card).
                        if (t.code == 0) {
                            val info = t.item
                            if (info != null) {
                                SpUtils.putDefault("useraccount ", info.mobile ?: "")
                                SpUtils.putDefault("userphone", info.mobile ?: "")
                                SpUtils.putDefault("ownusermobile", info.mobile ?: "")

                                SpUtils.putDefault("user_name",info.realName ?: "")
                                SpUtils.putDefault("ownusername",info.realName ?: "")

                                SpUtils.putDefault("usercardid",info.idCard ?: "")
                                SpUtils.putDefault("ownusercardid",info.idCard ?: "")

                                SpUtils.putDefault("authStatus", info.authStatus ?: "")
                            }
                        }
                    }
                })
    }

    /**
     * 读取缓存的数据并解析刷新页面
     */
    private fun loadCachedHomeData(showLoading: Boolean) {
        // Any read or parse exception is printed and swallowed, leaving the page unchanged.
        // finishRefresh is reached only on the success path.
        try {
            val context = mContext ?: return
            val jsonString = CommonUtil.readAssetFile("homedata", context)
            // Empty text leaves the current rows in place.
            if (!StringUtils.isEmpty(jsonString)) {
                val entranceData = JsonUtils.fromJson(jsonString, HomeBean::class.java)
                // Always asks for the rebuilt list to be saved.
                buildHomeList(entranceData, true)
                swipRefresh?.finishRefresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 构建首页数据展示序列
     */
    private fun buildHomeList(homeBean: HomeBean, saveCache: Boolean) {
        // Clears the list so each build replaces the rows instead of appending. Row order is
        // banners 18, sticky 19, big icons 2, icons 3, special blocks in source order, then error
        // 0.
        homeList.clear()
        val smallBannerList = homeBean.banners
        if (smallBannerList != null && smallBannerList.size > 0) {
            // Removes entries from the bean's own list in place.
            removeH5Entrances(smallBannerList)
            if (smallBannerList != null && smallBannerList.size >= 0) {
                val item = MultipleItem(18)
                item.itemDataList = smallBannerList
                homeList.add(item)
            }

        }

        // Always added, with an empty-title bean, so every built list has at least this row.
        val itemstick = MultipleItem(19)
        val bean = AppEntranceBean()
        bean.title = ""
        itemstick.itemData = bean
        homeList.add(itemstick)

        //home top图标
        val freeServiceList = homeBean.bigIcons
        if (freeServiceList != null && freeServiceList.size > 0) {
            removeH5Entrances(freeServiceList)
            // Checked again after filtering, so a section made only of H5 entries is left out.
            if (freeServiceList.size > 0) {
                val item = MultipleItem(2)
                item.itemDataList = freeServiceList
                homeList.add(item)

            }
        }

        //金刚区
        val classifyList = homeBean.icons
        if (classifyList != null && classifyList.size > 0) {
            removeH5Entrances(classifyList)
            if (classifyList.size > 0) {
                val item = MultipleItem(3)
                item.itemDataList = classifyList
                homeList.add(item)
            }
        }

        //特殊版块按类型映射到对应的列表项
        val specialBlocks = homeBean.specialBlocks
        // Maps each block type string to a row code; for example, "TWO_ITEM" becomes 7. Blocks
        // with an unknown type are dropped.
        if (specialBlocks != null && specialBlocks.size > 0 && specialBlocks.size > 0) {
            for (item in specialBlocks) {
                when {
                    item.type == "ONE_CAPSULE" -> {
                        val blockItem = MultipleItem(5)
                        blockItem.itemData = item
                        homeList.add(blockItem)
                    }
                    item.type == "ONE_ITEM" -> {
                        val blockItem = MultipleItem(6)
                        blockItem.itemData = item
                        homeList.add(blockItem)
                    }
                    item.type == "TWO_ITEM" -> {
                        val blockItem = MultipleItem(7)
                        blockItem.itemData = item
                        homeList.add(blockItem)
                    }
                    item.type == "THREE_ITEM" -> {
                        val blockItem = MultipleItem(8)
                        blockItem.itemData = item
                        homeList.add(blockItem)
                    }
                    item.type == "THREE_2_U_D" -> {
                        val blockItem = MultipleItem(9)
                        blockItem.itemData = item
                        homeList.add(blockItem)
                    }
                    item.type == "THREE_U_2_D" -> {
                        val blockItem = MultipleItem(10)
                        blockItem.itemData = item
                        homeList.add(blockItem)
                    }
                    item.type == "FOUR_ITEM" -> {
                        val blockItem = MultipleItem(11)
                        blockItem.itemData = item
                        homeList.add(blockItem)
                    }
                    item.type == "MULTI_ROLL" -> {
                        val blockItem = MultipleItem(12)
                        blockItem.itemData = item
                        homeList.add(blockItem)
                    }
                    item.type == "MULTI_ROLL" -> {
                        val blockItem = MultipleItem(12)
                        blockItem.itemData = item
                        homeList.add(blockItem)
                    }
                }
            }
        }

        // The error row comes last, after whatever content was built.
        if (homeBean.isFail) { //有返回数据后加载错误类型的view
            val errorViewHolder = MultipleItem(0)
            errorViewHolder.fromType = 0
            homeList.add(errorViewHolder)
        }

        // Redraws the whole list, since rows were cleared and rebuilt rather than changed one by
        // one.
        homeAdapter.notifyDataSetChanged()

        if (saveCache) { //是否保存缓存
            saveHomeListCache()
        }

    }



    /**
     * 保存首页缓存list数据
     */
    private fun saveHomeListCache() {
        // Saves under the key "home_data_list_cache"; an empty list is not written.
        if (homeList.size > 0) {
            FileUtils.getInstance().saveObject("home_data_list_cache", homeList)
        }
    }

    /**
     * 移除 scope 为 H5 的入口
     */
    private fun removeH5Entrances(homeEntrances: MutableList<AppEntranceBean>) {

        //默认规则不显示H5
        val iter: MutableIterator<AppEntranceBean> = homeEntrances.iterator()
        // Removes through the iterator so the list can change during the walk. The "H5" == scope
        // check is null-safe, so entries with no scope are kept.
        while (iter.hasNext()) {
            if ("H5" == iter.next().scope) {
                iter.remove()
            }
        }
    }

    companion object
}
