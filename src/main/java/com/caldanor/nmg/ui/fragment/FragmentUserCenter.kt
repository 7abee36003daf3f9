/*
 * Builds the user-center screen from values cached in SpUtils and from two ApiService calls, and
 * keeps it current through events and onResume. initData and event codes 1, 2 and 16 run
 * refreshLoginState, which reads the login and auth flags into loggedIn and realAuth and fills in
 * name, phone, head image and the auth label. Other event codes redraw just one of these.
 * loadAuthInfo fetches the real-name record and writes it back to SpUtils, while onResume fetches
 * the family list only when both flags are set. viewClick routes taps, most gated by isLogin, to
 * native activities or to WebBrowserActivity pages given by a url extra.
 */
package com.caldanor.nmg.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.OnClick

import com.caldanor.core.base.BaseObserver
import com.caldanor.core.glide.GlideImageLoader
import com.caldanor.core.http.RetrofitManager
import com.caldanor.core.network.retrofit.exeception.ApiException
import com.caldanor.core.result.Result
import com.caldanor.core.util.SpUtils
import com.caldanor.core.util.SpanUtils
import com.caldanor.core.util.StringUtils
import com.caldanor.nmg.R
import com.caldanor.nmg.adapter.FamilyMemberAdapter
import com.caldanor.nmg.api.ApiService
import com.caldanor.nmg.base.BaseFragment
import com.caldanor.nmg.bean.AuthBean
import com.caldanor.nmg.bean.BaseOldResult
import com.caldanor.nmg.bean.CustomResultBean
import com.caldanor.nmg.bean.FamilyMemberListBean
import com.caldanor.nmg.ui.activity.AuthPassActivity
import com.caldanor.nmg.ui.activity.CheckAuthenticationActivity
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity
import com.caldanor.nmg.ui.activity.FeedBackActivity
import com.caldanor.nmg.ui.activity.MyFamilyActivity
import com.caldanor.nmg.ui.activity.MyInfoActivity
import com.caldanor.nmg.ui.activity.SetActivity
import com.caldanor.nmg.ui.activity.WebBrowserActivity
import com.caldanor.nmg.util.CommonUtil
import com.caldanor.nmg.util.ShareDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import q.rorbin.badgeview.Badge

class FragmentUserCenter : BaseFragment() {

    /**
     * Read for the displayed name and for the AuthPassActivity extras; the only assignment here
     * sets it to null on event code 2.
     */
    private var currentUser: CustomResultBean.ItemBean? = null

    private var members: ArrayList<CustomResultBean.ItemBean> = ArrayList()

    /**
     * Copied from the isrealogin preference by refreshLoginState; onResume branches on it.
     */
    private var loggedIn = false

    /**
     * Copied from the isrealauth preference by both refreshLoginState and loadAuthInfo; it gates
     * the family fetch, the gender head icon and the family and auth taps.
     */
    private var realAuth = false

    /**
     * Last order tab chosen in viewClick, from "0" to "5", handed to openOrderList.
     */
    private var orderTab: String = ""

    private var colorOrange: Int = 0

    private var colorWhite: Int = 0

    /**
     * Refreshed on event code 11 only when it is non-null.
     */
    private var familyAdapter: FamilyMemberAdapter? = null

    private var badgeViews: MutableList<Badge> = ArrayList()

    companion object {
        fun create(): FragmentUserCenter {
            return FragmentUserCenter()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_center

    override fun initData(savedInstanceState: Bundle?) {
        // refreshLoginState runs first, so the view shows cached state before loadAuthInfo's
        // request returns.
        refreshLoginState()
        loadAuthInfo()
        colorWhite = Color.parseColor("#ffffff")
        colorOrange = Color.parseColor("#FF7D00")
    }

    /**
     * Code 2 clears currentUser before redrawing, 11 redraws the head image and family rows, 18
     * the name and 10 the phone. Code 1 also refetches auth info, and 16 only redraws. Any other
     * code reaches only super.
     */
    override fun onEventReceived(eventCenter: Result<*>) {
        super.onEventReceived(eventCenter)
        if (eventCenter.code == 2) {
            currentUser = null
            refreshLoginState()
        } else if (eventCenter.code == 11) {
            updateHeadIcon()
            if (familyAdapter != null) {
                familyAdapter!!.notifyDataSetChanged()
            }
        } else if (eventCenter.code == 18) {
            updateUserName()
        } else if (eventCenter.code == 1) {
            refreshLoginState()
            loadAuthInfo()
        } else if (eventCenter.code == 16) {
            refreshLoginState()
        } else if (eventCenter.code == 10) {
            updateMaskedPhone()
        }
    }

    /**
     * The family count is refetched on every resume while the user is logged in and authenticated;
     * otherwise the label falls back to the add-family text.
     */
    override fun onResume() {
        super.onResume()
        if (loggedIn) {
            if (realAuth) {
                loadFamilyMembers()
            } else {
                val tv_count_family_auth = view?.findViewById<TextView>(R.id.tv_count_family)
                tv_count_family_auth?.text = getString(R.string.add_family_str)
            }
        } else {
            val tv_count_family = view?.findViewById<TextView>(R.id.tv_count_family)
            tv_count_family!!.text = getString(R.string.add_family_str)
            val tv_count_collect = view?.findViewById<TextView>(R.id.tv_count_collect)
            tv_count_collect!!.text = "0"
            val tv_count_coupon = view?.findViewById<TextView>(R.id.tv_count_coupon)
            tv_count_coupon!!.text = "0"
            // In the logged-out state, hide(true) is called on every badge view.
            for (item in badgeViews) {
                item.hide(true)
            }
        }
    }

    /**
     * Subscribes on io and delivers on the main thread. With code 0 and a non-null list of 3
     * members, family_count_str is formatted with 3 and the text "3" is highlighted in
     * color_F18110. An empty list restores the add-family label, while a non-zero code, a null
     * list or a failure leaves the label as it is.
     */
    private fun loadFamilyMembers() {
        val service = RetrofitManager.getInstance().create(mContext, ApiService::class.java)
        val observable = service.getFamilyMembers("api/v2/user/family/list")
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<FamilyMemberListBean>() {
                    override fun onFailure(e: ApiException) {

                    }

                    override fun onSuccess(baseResult: FamilyMemberListBean) {
                        if (baseResult.code == 0) {
                            if (baseResult.item != null) {
                                val count = baseResult.item!!.size
                                if (count > 0) {
                                    val tem_str = String.format(getString(R.string.family_count_str), count)
                                    // context is read here because the response may arrive after
                                    // the fragment is detached, and in that case the highlight is
                                    // skipped.
                                    val ctx = context
                                    if (ctx != null) {
                                        SpanUtils.highlightText(view?.findViewById<TextView>(R.id.tv_count_family), tem_str, count.toString(), false, null, ContextCompat.getColor(ctx, R.color.color_F18110))
                                    }
                                } else {
                                    // view is null if the response arrives after the fragment's
                                    // view has been destroyed.
                                    val tv_count_family = view?.findViewById<TextView>(R.id.tv_count_family)
                                    tv_count_family?.setText(R.string.add_family_str)
                                }
                            }
                        }
                    }
                })
    }

    private fun loadAuthInfo() {
        // realAuth is refreshed before the check, so an unauthenticated user or an empty ownuserid
        // returns early with no request; the id is only checked, not passed to getAuthInfo.
        realAuth = SpUtils.getDefault("isrealauth", false) as Boolean
        if (!realAuth) {
            return
        }
        val usrid = SpUtils.getDefault("ownuserid", "") as String
        if (StringUtils.isEmpty(usrid)) {
            return
        }
        val service = RetrofitManager.getInstance().create(mContext, ApiService::class.java)
        val observable = service.getAuthInfo("user_service/api/v2/real/auth/locate/user")
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseOldResult<AuthBean>>() {
                    override fun onFailure(e: ApiException) {
                        if (mContext == null || isDetached) {
                            return
                        }

                    }

                    override fun onSuccess(baseResult: BaseOldResult<AuthBean>) {
                        // The callback can outlive the fragment, so it returns once mContext is
                        // null or the fragment is detached.
                        if (mContext == null || isDetached) {
                            return
                        }
                        if (baseResult.code == 0) {
                            val bean = baseResult.item
                            if (bean != null) {
                                // Each value is written under two keys. Only non-empty values
                                // overwrite what is stored, so an empty field in the response
                                // keeps the cached one.
                                if (!CommonUtil.isEmpty(bean.idCard)) {
                                    SpUtils.putDefault("ownusercardid", bean.idCard)
                                    SpUtils.putDefault("usercardid", bean.idCard)
                                }
                                if (!CommonUtil.isEmpty(bean.realName)) {
                                    SpUtils.putDefault("ownusername", bean.realName)
                                    SpUtils.putDefault("user_name", bean.realName)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * ButterKnife binds every listed id to viewClick, and each id has its own branch in the when
     * below.
     */
    @OnClick(R.id.ll_login, R.id.tv_healthy_card, R.id.ll_auth, R.id.rl_share, R.id.rl_contact_us,
            R.id.rl_feed_back, R.id.rl_account_setting, R.id.ll_myfamily, R.id.tv_all_order,
            R.id.tv_healthmall_appoint, R.id.ll_my_coupon, R.id.ll_my_collect, R.id.tv_daifukuan,
            R.id.tv_daifuwu, R.id.tv_daishouhuo, R.id.tv_daipingjia, R.id.tv_tuikuan,
            R.id.tv_healthy_appoint, R.id.tv_healthy_report)
    fun viewClick(view: View) {
        // Taps go on only when CommonUtil.isFastClick(0) returns true; every other tap is dropped.
        if(!CommonUtil.isFastClick(0)) {
            return
        }
        when(view.id){
            R.id.ll_login -> if (!isLogin()) {
                openActivity(FacePhoneLoginActivity::class.java)
            } else {
                openActivity(MyInfoActivity::class.java)
            }
            // Logged-in users without real-name auth are sent to verification first; taps while
            // logged out do nothing.
            R.id.ll_myfamily -> if (isLogin()) {
                if (!realAuth) {
                    openActivity(CheckAuthenticationActivity::class.java)
                } else {
                    openActivity(MyFamilyActivity::class.java)
                }
            }
            // Authenticated means the authStatus preference is exactly "TRUE" or realAuth is set,
            // with no isLogin check. The extras come from currentUser and are null while it is
            // null.
            R.id.ll_auth -> if (SpUtils.getDefault("authStatus", "").toString()=="TRUE" || realAuth) {
                val bundle = Bundle()
                bundle.putString("realName", currentUser?.realName)
                bundle.putString("idCard", currentUser?.idCard)
                bundle.putString("relationType", currentUser?.relationType)
                openActivityWithBundle(AuthPassActivity::class.java, bundle)
            } else {
                openActivity(CheckAuthenticationActivity::class.java)
            }
            // This and each web page below open only when isLogin() is true, and they pass
            // enableTitle false to WebBrowserActivity.
            R.id.ll_my_coupon -> if (isLogin()) {
                val bundle = Bundle()
                bundle.putString("url", "https://portal.example/ebm/#/coupon/list?from=ihealth")
                bundle.putBoolean("enableTitle", false)
                openActivityWithBundle(WebBrowserActivity::class.java, bundle)
            }
            R.id.ll_my_collect -> if (isLogin()) {
                val bundle = Bundle()
                bundle.putString("url", "https://portal.example/ebm/#/collect/list?from=ihealth")
                bundle.putBoolean("enableTitle", false)
                openActivityWithBundle(WebBrowserActivity::class.java, bundle)
            }
            // The six order branches map in turn to selectedTab values 0 to 5: tv_all_order,
            // tv_daifukuan, tv_daifuwu, tv_daishouhuo, tv_daipingjia and tv_tuikuan.
            R.id.tv_all_order -> {
                orderTab = "0"
                openOrderList(orderTab)
            }
            R.id.tv_daifukuan -> {
                orderTab = "1"
                openOrderList(orderTab)
            }
            R.id.tv_daifuwu -> {
                orderTab = "2"
                openOrderList(orderTab)
            }
            R.id.tv_daishouhuo -> {
                orderTab = "3"
                openOrderList(orderTab)
            }
            R.id.tv_daipingjia -> {
                orderTab = "4"
                openOrderList(orderTab)
            }
            R.id.tv_tuikuan -> {
                orderTab = "5"
                openOrderList(orderTab)
            }
            R.id.tv_healthmall_appoint -> if (isLogin()) {
                val bundle = Bundle()
                bundle.putString("url", "https://portal.example/ebm/#/order/appiont?from=ihealth")
                bundle.putBoolean("enableTitle", false)
                openActivityWithBundle(WebBrowserActivity::class.java, bundle)
            }
            R.id.tv_healthy_appoint -> if (isLogin()) {
                val bundle = Bundle()
                bundle.putString("url", "https://portal.example/ihealth-icity/medical_exam/index.html#/LookReservation?from=ihealth")
                bundle.putBoolean("enableTitle", false)
                openActivityWithBundle(WebBrowserActivity::class.java, bundle)
            }
            R.id.tv_healthy_report -> if (isLogin()) {
                val bundle = Bundle()
                bundle.putString("url", "https://portal.example/ihealth-icity/medical_exam/index.html#/MyReportList?from=ihealth")
                bundle.putBoolean("enableTitle", false)
                openActivityWithBundle(WebBrowserActivity::class.java, bundle)
            }
            R.id.tv_healthy_card -> if (isLogin()) {
                val bundle = Bundle()
                bundle.putString("url", "https://portal.example/gift-card/index.html#/myCard?from=ihealth")
                bundle.putBoolean("enableTitle", false)
                openActivityWithBundle(WebBrowserActivity::class.java, bundle)
            }
            R.id.rl_account_setting -> if (isLogin()) {
                openActivity(SetActivity::class.java)
            }
            R.id.rl_feed_back -> if (isLogin()) {
                openActivity(FeedBackActivity::class.java)
            }
            R.id.rl_contact_us -> {
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed and no login check applies.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.setData(Uri.parse("tel:" + "400-555-0100"))
                startActivity(intent)
            }
            R.id.rl_share -> {
                // The share dialog is built on the hosting activity with a fixed QR image and is
                // available without login.
                val sharePop = ShareDialog.builder(activity, 0)
                sharePop.setImageUrl("https://assets.example/fetus-weight-basis/img/icon/QR_Code_Nmg.png").build().show()
            }
        }
    }

    // Opens the order list page on the given tab
    private fun openOrderList(type: String) {
        // Nothing opens while logged out. type is appended as the selectedTab query value, so "3"
        // makes the url end in selectedTab=3.
        if (isLogin()) {
            val mBundle = Bundle()
            mBundle.putString("url", "https://portal.example/ebm/#/order/list?from=ihealth&selectedTab=" + type)
            mBundle.putBoolean("enableTitle", false)
            openActivityWithBundle(WebBrowserActivity::class.java, mBundle)
        }
    }

    // The image currently shown serves as placeholder while the new one loads
    private fun loadHeadImage(url: Any?, view: ImageView?) {
        // A null view is skipped. url is either a stored image string or a drawable resource id,
        // since callers pass both.
        if (view != null) {
            view.isDrawingCacheEnabled = true
            val placeHolderBitmap = view.drawable
            view.isDrawingCacheEnabled = false
            GlideImageLoader.loadImage(mContext, url, 1f, placeHolderBitmap, view)
        }
    }

    /**
     * Picks the image in order: the stored head portrait, then, for authenticated users, the
     * drawable for owngender MALE or FEMALE. Any other case keeps the current image.
     */
    private fun updateHeadIcon() {
        val headPortrait = SpUtils.getDefault("userheadportrait", "") as String
        if (!StringUtils.isEmpty(headPortrait)) {
            loadHeadImage(headPortrait, view?.findViewById<ImageView>(R.id.tv_header_icon))
        } else if (realAuth) {
            val gender = SpUtils.getDefault("owngender", "")
            if (gender == "MALE") {
                loadHeadImage(R.drawable.husband, view?.findViewById<ImageView>(R.id.tv_header_icon))
            } else if (gender == "FEMALE") {
                loadHeadImage(R.drawable.wife, view?.findViewById<ImageView>(R.id.tv_header_icon))
            }
        }
    }

    private fun refreshHeadPortrait() {
        updateHeadIcon()
    }

    /**
     * Name priority is the stored nickname, then currentUser's realName, then a fixed prompt
     * label.
     */
    private fun updateUserName() {
        val nickName = SpUtils.getDefault("usernickname", "")
        if (CommonUtil.isEmpty(nickName.toString())) {
            if (currentUser != null) {
                if (!StringUtils.isEmpty(currentUser!!.realName)) {
                    view?.findViewById<TextView>(R.id.tv_username)?.let {
                        it.text = currentUser!!.realName
                    }
                } else {
                    view?.findViewById<TextView>(R.id.tv_username)?.let {
                        it.text = "设置昵称"
                    }
                }
            } else {
                view?.findViewById<TextView>(R.id.tv_username)?.let {
                    it.text = "设置昵称"
                }
            }
        } else {
            view?.findViewById<TextView>(R.id.tv_username)?.let {
                it.text = nickName.toString()
            }
        }
    }

    /**
     * Redraws name, head image and masked phone from cached values; refreshLoginState calls it
     * only for a logged-in user.
     */
    private fun refreshUserInfo() {
        updateUserName()
        refreshHeadPortrait()
        updateMaskedPhone()
    }

    private fun refreshLoginState() {
        // Both flags are reloaded from preferences before drawing, so the screen reflects whatever
        // login or auth stored last.
        realAuth = SpUtils.getDefault("isrealauth", false) as Boolean
        val authstatus = SpUtils.getDefault("authStatus", "").toString()
        loggedIn = SpUtils.getDefault("isrealogin", false) as Boolean
        // When logged in, the auth row is always shown with an authenticated or unauthenticated
        // label, and the unauthenticated case also resets the family label. When logged out, fixed
        // labels and the default head image are shown and the auth row is hidden.
        if (loggedIn) {
            refreshUserInfo()
            if (authstatus == "TRUE" || realAuth) {
                view?.findViewById<LinearLayout>(R.id.ll_auth)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_auth)?.text = "已认证"
            } else {
                view?.findViewById<LinearLayout>(R.id.ll_auth)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_auth)?.text = "未认证"
                updateHeadIcon()
                view?.findViewById<TextView>(R.id.tv_count_family)?.text =getString(R.string.add_family_str)
            }
        } else {
            val tv_username = view?.findViewById<TextView>(R.id.tv_username)
            tv_username?.text = "未登录"
            view?.findViewById<TextView>(R.id.tv_phone)?.text = "登录后体验更多服务"
            view?.findViewById<TextView>(R.id.tv_count_family)?.text = getString(R.string.add_family_str)
            loadHeadImage(R.drawable.head_icon, view?.findViewById<ImageView>(R.id.tv_header_icon))
            view?.findViewById<LinearLayout>(R.id.ll_auth)?.visibility = View.GONE
        }
    }

    // Shows an 11-digit phone number with its middle four digits masked
    private fun updateMaskedPhone() {
        // For example, 12345678901 gives 123, then ****, then 8901, which is 123****8901. Any
        // other length leaves tv_phone unchanged.
        val userphone = SpUtils.getDefault("userphone", "") as String
        if (userphone.length == 11) {
            val head = userphone.substring(0, 3)
            val tail = userphone.substring(7)
            val usermobilephone = "$head****$tail"
            view?.findViewById<TextView>(R.id.tv_phone)?.let { it.text = usermobilephone }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
