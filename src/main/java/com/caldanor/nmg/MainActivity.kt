/*
 * Hosts the app's main screen, where a ViewPager holding a home page and a user-center page is
 * kept in step with a BottomNavigationView, and runs the startup work. initView sets the order of
 * that work. It first handles the launch intent (deep-link URI, tab index, forced re-login) and
 * builds the pages. It then checks the app version and, for a stored logged-in user, binds the
 * push alias, revalidates the saved token and fetches the user hash code. Finally it starts a
 * one-shot location fix once permissions allow. Network calls run on the io scheduler, deliver on
 * the main thread and return early once the activity is finishing, and results are shared through
 * SpUtils keys and EventBus Result events with codes 1, 2 and 12.
 */
package com.caldanor.nmg

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MenuItem
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import cn.jalvovio.core.lib.commons.Constants
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.gyf.immersionbar.ImmersionBar
import com.caldanor.core.base.BaseObserver
import com.caldanor.core.http.RetrofitManager
import com.caldanor.core.network.retrofit.exeception.ApiException
import com.caldanor.core.result.Result
import com.caldanor.core.util.LogUtils
import com.caldanor.core.util.SpUtils
import com.caldanor.core.util.StringUtils
import com.caldanor.core.util.TimeUtil
import com.caldanor.core.util.ToastUtils
import com.caldanor.nmg.adapter.MainTabViewPager
import com.caldanor.nmg.api.ApiService
import com.caldanor.nmg.base.BaseActivity
import com.caldanor.nmg.bean.BaseResult
import com.caldanor.nmg.bean.LocationBean
import com.caldanor.nmg.bean.LoginBean
import com.caldanor.nmg.bean.VersionBean
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity
import com.caldanor.nmg.ui.activity.WebBrowserActivity
import com.caldanor.nmg.ui.fragment.FragmentHomeV2
import com.caldanor.nmg.ui.fragment.FragmentUserCenter
import com.caldanor.nmg.util.AccountUtil
import com.caldanor.nmg.util.AppInfoUtil
import com.caldanor.nmg.util.LoadingManager
import com.caldanor.nmg.util.UpdateDialogUtil
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.uikit.TUIKit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity(){
    /**
     * Page order is shared by three things: the ViewPager position, the bottom navigation menu
     * index (onPageSelected) and the "index" intent extra (handleIntent), so index 0 is home and
     * index 1 is the user center.
     */
    private val fragments = ArrayList<Fragment>()
    private var viewPagerAdapter: MainTabViewPager?=null

    /**
     * Both are rebuilt on every startLocation call, so a second call replaces the references held
     * here.
     */
    private var locationOption: AMapLocationClientOption? = null
    private var locationClient: AMapLocationClient? = null

    /**
     * Filled by handleIntent from deep-link query parameters and read by openWebPage; they keep
     * their values until the next intent overwrites them.
     */
    private var schemeUri: Uri? = null
    private var url = ""
    private var title = ""
    private var showTopTitle = ""

    private var isFirstInstall = true

    /**
     * getContext hands out the given activity's activityContext, and getTag returns the tag
     * visible to this class.
     */
    companion object {
        fun getContext(activity: MainActivity): Context {
            return activity.activityContext
        }

        fun getTag(): String {
            return tag
        }

    }

    /**
     * Below Android M the method returns true at once, because there are no runtime permissions to
     * request. Otherwise all missing permissions are requested together under code 256 and it
     * returns false. For example, if only CAMERA is missing, a one-element array is requested,
     * initView skips startLocation, and onRequestPermissionsResult decides later.
     */
    private fun checkPermissions(): Boolean {
        val needPermissions = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.CAMERA)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (needPermissions.size != 0) {
                ActivityCompat.requestPermissions(this, needPermissions.toTypedArray(), 256)
                return false
            }
        }
        return true
    }

    @SuppressLint("CheckResult")
    private fun checkVersion() {
        isFirstInstall = SpUtils.getConfig("isFirstInstall", true) as Boolean
        val currentProtocl = SpUtils.getConfig("currentProtocol", "0.0.0").toString()
        // The local version code is read before the request so that onSuccess can compare it with
        // the server's versionCode; the download path is also prepared for the update dialog.
        val versioCode = AppInfoUtil.getVersionCode(this)
        val savePath = UpdateDialogUtil.getDownloadPath(this)
        RetrofitManager.getInstance().create(this, ApiService::class.java)
            .getVersion("api/v2/channel/version/current?name=iHealth", "Android")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<VersionBean>() {

                override fun onSuccess(bean: VersionBean?) {
                    if (isFinishing) {
                        return
                    }
                    if (bean != null) {
                        if (bean.code == 0) {
                            if (bean.item != null && bean.item is VersionBean.Version) {
                                val version: VersionBean.Version =
                                    bean.item as VersionBean.Version
                                val protocol = bean.item.let { it.protocol }
                                // An update is offered only when the server version is strictly
                                // newer and has a non-empty packagePath. Local 12 against server
                                // 13 shows the dialog, while 13 against 13 does nothing.
                                if (versioCode < version.versionCode) {
                                    if (!StringUtils.isEmpty(version.packagePath)) {
                                        // The "isUptate" flag and the application-wide version
                                        // object are both set together with the dialog, so other
                                        // code can read them after an update is offered.
                                        SpUtils.putDefault("isUptate", true)
                                        UpdateDialogUtil.showUpdate(
                                            this@MainActivity,
                                            version.description,
                                            version.packagePath, savePath, "", version.isNecessary
                                        )
                                        MyApplication.getInstance().version = version
                                    }
                                }
                            }
                        }
                    }
                }

                // A failed check shows nothing to the user, and startup carries on without an
                // update prompt.
                override fun onFailure(e: ApiException?) {
                    if (isFinishing) {
                        return
                    }
                }

            })
    }

    /**
     * The delayed message from handleBackPress lands here and closes the two-press exit window.
     */
    private val exitHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            backPressed = false
        }
    }

    /**
     * The first press shows the toast and schedules the reset 2000 ms later, and a second press
     * before the reset finishes the activity. For example, presses at 0 s and 1.5 s exit, but
     * presses at 0 s and 2.5 s just show the toast again.
     */
    private fun handleBackPress() {
        if (!backPressed) {
            backPressed = true
            Toast.makeText(this, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show()
            exitHandler.sendEmptyMessageDelayed(0, 2000)
        } else
            finish()
    }

    /**
     * Stores the hashCode of the returned item under "useridHashcode". It runs at startup only
     * when that key is empty, and again on every code-1 event. If item is null, the value passed
     * to putDefault is null.
     */
    @SuppressLint("CheckResult")
    private fun loadUserHashcode() {
        RetrofitManager.getInstance().create(this, ApiService::class.java)
            .authToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<LoginBean>() {

                override fun onSuccess(result: LoginBean?) {
                    if (isFinishing) {
                        return
                    }
                    if (result != null) {
                        if (result.code == 0) {
                            SpUtils.putDefault(
                                "useridHashcode",
                                (result.item).let { it?.hashCode })
                        }
                    }
                }

                override fun onFailure(e: ApiException?) {
                    if (isFinishing) {
                        return
                    }
                }

            })
    }

    /**
     * Called only from the code-1 event; a successful response's Boolean item is stored under
     * "isHealthPwd".
     */
    @SuppressLint("CheckResult")
    private fun loadHealthPwdState() {
        RetrofitManager.getInstance().create(activityContext, ApiService::class.java)
            .getBooleanResult("api/v2/user/auth/code/have")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResult<Boolean>>() {

                override fun onSuccess(baseResult: BaseResult<Boolean>) {
                    if (getContext(this@MainActivity) == null) {
                        return
                    }
                    if (baseResult.code == 0) {
                        SpUtils.putDefault("isHealthPwd", baseResult.item)
                    }
                }

                override fun onFailure(exception: ApiException) {
                    if (getContext(this@MainActivity) == null) {
                        return
                    }
                }
            })
    }

    /**
     * Asks for a single high-accuracy fix with isOnceLocationLatest, so LocationListener is
     * expected to receive one result per call. It is started from initView when permissions are
     * already granted, or from onRequestPermissionsResult.
     */
    private fun startLocation() {
        locationOption = AMapLocationClientOption()
//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒
//单次定位
        locationOption?.interval = 2000
        locationOption?.isOnceLocation = true
        locationOption?.isOnceLocationLatest = true
//初始化AMapLocationClient，并绑定监听
        locationClient = AMapLocationClient(this)
        locationClient?.setLocationListener(LocationListener)
//设置定位参数
        locationClient?.setLocationOption(locationOption)
//启动定位
        locationClient?.startLocation()
    }

    /**
     * Declared as an object, so one shared listener serves every client and holds no reference to
     * the activity. Any exception thrown while handling a fix is swallowed, so a bad fix leaves
     * the stored values as they were.
     */
    private object LocationListener : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            try {
                if (location != null) {
                    if (location.errorCode == 0) {
                        LogUtils.logInfo(
                            tag,
                            "location" + location.province + "," + location.city + "," + location.district
                        )
                        // Coordinates are saved for every successful fix, even when the place
                        // names checked below turn out to be missing.
                        SpUtils.putConfig("Latitude", "${location.latitude}")
                        SpUtils.putConfig("Longitude", "${location.longitude}")
                        // If any of these is empty, the method returns before the city keys are
                        // written and before event 12 is posted, so subscribers keep the previous
                        // city.
                        if (StringUtils.isEmpty(location.city) ||
                            StringUtils.isEmpty(location.cityCode) ||
                            StringUtils.isEmpty(location.adCode)
                        ) {
                            return
                        }
                        // addressCode is derived from adCode by TimeUtil.getAddressCode, while the
                        // raw adCode is stored separately as "districtAddressCode".
                        val addressCode = TimeUtil.getAddressCode(location.adCode)
                        SpUtils.putConfig("cityCode", location.cityCode)
                        // Every 市 character is stripped here and in the bean below, so the stored
                        // name and the posted name match.
                        SpUtils.putConfig("cityName", location.city.replace("市", ""))
                        SpUtils.putConfig("addressCode", addressCode)
                        SpUtils.putConfig("districtAddressCode", location.adCode)
                        SpUtils.putConfig("provinceName", location.province)
                        SpUtils.putConfig("districtName", location.district)

                        val bean = LocationBean()
                        bean.cityCode = location.cityCode
                        bean.cityName = location.city.replace("市", "")
                        bean.adressCode = addressCode
                        // Event code 12 carries the cleaned city name, the city code and the
                        // derived address code to any subscriber.
                        EventBus.getDefault().post(Result(12, bean))
                    } else {
                        //定位失败
                        LogUtils.logInfo(
                            "amapError", location.errorCode.toString() +
                                    location.errorInfo
                        )
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * The extras come from the last handled deep link, while appCode is fixed.
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing WebBrowserActivity in the task receive the intent,
     * with the activities above it cleared.
     */
    private fun openWebPage() {
        val intent =
            Intent(this@MainActivity, WebBrowserActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("appCode", "jktj")
        intent.putExtra("isShowTopTitle", showTopTitle)
        startActivity(intent)
    }


    /**
     * Code 1 reloads account-dependent data: the health password state, the user state, the hash
     * code and the application-level user registration. Code 2 is also the event that
     * loginWithToken posts after clearing a rejected account.
     */
    @Subscribe
    override fun onEventComing(event: Result<*>?) {
        super.onEventComing(event)
        if(event!=null){
            if(event.code==1){
                loadHealthPwdState()
                refreshUserState(this)
                loadUserHashcode()
                MyApplication.getInstance().registerMiaoUser()
            } else if (event.code == 2) {
                // 退出登录：设备平台不再沿用上一个用户的 open id
                Constants.saveOpenID(null, "", "")
            }
        }

    }

    /**
     * Runs for the launch intent (initView) and for later intents (onNewIntent). The catch-all
     * means that an exception anywhere here, such as a non-numeric action failing toInt, also
     * skips the tab and login steps after it.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            schemeUri = intent.data
            var action: String? = null
            if (schemeUri != null) {
                action = schemeUri?.getQueryParameter("action")
                title = schemeUri?.getQueryParameter("title").toString()
                showTopTitle = schemeUri?.getQueryParameter("isShowTopTitle").toString()
                url = schemeUri?.getQueryParameter("url").toString() + "#" + schemeUri?.fragment

                if (action != null) {
                    // Both action values currently open the same web page.
                    if (action.toInt() == 1) {
                        openWebPage()
                    } else if (action.toInt() == 2) {
                        openWebPage()
                    }
                }
            }
            // The default of -1 means "no tab requested". A value outside the menu makes getItem
            // throw, and that exception is swallowed by the catch below.
            val index =
                intent.getIntExtra("index", -1)
            if (index != -1) {
                if (findViewById<BottomNavigationView>(R.id.navigation) != null) {
                    findViewById<BottomNavigationView>(R.id.navigation).selectedItemId =
                        findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(index).itemId
                }
            }
            // Sent when the account must log in again: the login screen is opened and the toast is
            // shown over it.
            val isshowLogin = intent.getBooleanExtra("isShowLogin", false)
            if (isshowLogin) {
                startActivity(Intent(this, FacePhoneLoginActivity::class.java))
                ToastUtils.showShort("您的账号已在另一台设备登陆")
            }
        } catch (e: Exception) {

        }
    }
    /**
     * Each branch moves the pager and reconfigures ImmersionBar, with dark status-bar text on home
     * and light text on the user center. Returning true accepts the selection; any other item id
     * returns false and leaves the selection unchanged.
     */
    private val navigationItemListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_home -> {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                    ImmersionBar.with(this@MainActivity)
                        .keyboardEnable(false)
                        .statusBarDarkFont(true)
                        .autoNavigationBarDarkModeEnable(true) // 自动导航栏颜色
                        .navigationBarColor(R.color.white) // 导航栏颜色
                        .init()
                    return true
                }
                R.id.navigation_center -> {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = 3
                    ImmersionBar.with(this@MainActivity)
                        .keyboardEnable(false)
                        .statusBarDarkFont(false)
                        .autoNavigationBarDarkModeEnable(true) // 自动导航栏颜色
                        .navigationBarColor(R.color.white) // 导航栏颜色
                        .init()
                    return true
                }

            }

            return false
        }

    }


    /**
     * Revalidates the saved "h_token". Only a response code of -1 acts, by logging the user out
     * locally; other codes are ignored, and a request failure only shows a toast.
     */
    private fun loginWithToken(retoken: String) {
        RetrofitManager.getInstance().create(this, ApiService::class.java)
            .authByToken(retoken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<LoginBean>() {

                override fun onSuccess(result: LoginBean?) {
                    if (isFinishing) {
                        return
                    }
                    if (result != null) {
                        if (result.code == -1) {
                            LoadingManager.showLoading(this@MainActivity)
                            // Clearing happens before the post, so a subscriber that reads
                            // preferences while handling event 2 sees the emptied state.
                            SpUtils.clearDefault()
                            AccountUtil.clearAccount(this@MainActivity)
                            EventBus.getDefault().post(Result(2, null))
                            //退出极光
                            JPushInterface.deleteAlias(applicationContext,0)

                            JPushInterface.setAlias(applicationContext,0,null)

                            // The loading shown above is dismissed in both callbacks, but
                            // TUIKit.unInit runs only after a successful logout.
                            TIMManager.getInstance().logout(object : TIMCallBack {
                                override fun onError(code: Int, desc: String) {
                                    if (isFinishing) {
                                        return
                                    }
                                    LoadingManager.dismissLoading()
                                }

                                override fun onSuccess() {
                                    if (isFinishing) {
                                        return
                                    }
                                    LoadingManager.dismissLoading()
                                    TUIKit.unInit()
                                }

                            })
                        }
                    }
                }

                override fun onFailure(e: ApiException?) {
                    if (isFinishing) {
                        return
                    }
                    ToastUtils.showShort("获取token失败")
                }
            })
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * Order matters here: the intent is handled first, the pages and navigation are wired, the
     * version check starts, the logged-in work runs and location starts last.
     */
    override fun initView(savedInstanceState: Bundle?) {

        handleIntent(intent)

        // 添加首页
        fragments.add(FragmentHomeV2.newInstance())
        // 我的
        fragments.add(
            FragmentUserCenter.create()
        )
        viewPagerAdapter = MainTabViewPager(supportFragmentManager, fragments)
        //保留全部Fragment
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // This keeps the menu in step with swipes, which relies on the menu items being in the
            // same order as fragments.
            override fun onPageSelected(position: Int) {
                findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(position).isChecked =
                    true
            }
        })
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(
            navigationItemListener
        )
        findViewById<BottomNavigationView>(R.id.navigation).itemIconTintList = null
        checkVersion()

        // The push alias prefers "ownuserid" and falls back to "userid" when the first is empty.
        val isLogin = SpUtils.getDefault("isrealogin", false) as Boolean
        if (isLogin) {
            val ownidUserid  = SpUtils.getDefault("ownuserid", "") as String
            var useridNew:String?=""
            if(StringUtils.isEmpty(ownidUserid)){
                 useridNew = SpUtils.getDefault("userid", "") as String
            }else{
                 useridNew = ownidUserid

            }
            //绑定极光
            JPushInterface.setAlias(applicationContext,0,useridNew)
            val retoken = SpUtils.getDefault("h_token", "") as String
            loginWithToken(retoken)
            // The hash code is fetched only when it is missing, so a stored value skips the
            // request.
            val hashCode = SpUtils.getDefault("useridHashcode", "").toString()
            if (StringUtils.isEmpty(hashCode)) {
                loadUserHashcode()
            }
        }
        // When this returns false, location starts later from onRequestPermissionsResult instead.
        if (checkPermissions()) {
            startLocation()
        }
    }

    /**
     * Only fine location decides the outcome of request 256. If camera is denied but location is
     * granted, location still starts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 256 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            startLocation()
        }
    }

    /**
     * Lets deep links, tab indexes and forced re-login reach an activity that is already running.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * This layout must provide the viewPager and navigation ids that findViewById looks up
     * throughout the class.
     */
    override fun getLayoutId(): Int {
      return R.layout.activity_main
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * "selectedAdressCode" is reset to an empty string each time the activity comes back to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        SpUtils.putDefault("selectedAdressCode", "")
    }

    /**
     * Logs each start so the activity's lifecycle can be traced in the logs.
     */
    override fun onStart() {
        super.onStart()
        LogUtils.logInfo("life activity -->", "onStart")
    }
}
