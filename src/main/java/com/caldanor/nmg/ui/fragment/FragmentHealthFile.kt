/*
 * Shows a two-column grid of health-record entrances and a header card for either the account
 * holder or a selected family member; which header appears depends on the login and real-name
 * flags read from SpUtils in onResume. refreshTopLayout is the hub: initSelfMember,
 * selectFamilyMember, onResume and several numbered events all end there, and it re-fetches the
 * module list into the entrances list the adapter shares. refreshAuthInfo then sets relation
 * before refreshAuthName reads it, and picks an avatar through loadRelationHead. Tapping an
 * entrance checks the stored password flag and token expiry, then appends query parameters built
 * from stored values to the link. createFooter builds the disclaimer footer, whose coloured link
 * ranges are fixed offsets shifted by the lengths of the substituted values.
 */
package com.caldanor.nmg.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.caldanor.core.base.BaseObserver
import com.caldanor.core.glide.GlideImageLoader
import com.caldanor.core.http.RetrofitManager
import com.caldanor.core.network.retrofit.exeception.ApiException
import com.caldanor.core.result.Result
import com.caldanor.core.util.LogUtils
import com.caldanor.core.util.SpUtils
import com.caldanor.core.util.StringUtils
import com.caldanor.nmg.R
import com.caldanor.nmg.adapter.HealthFileAdapter
import com.caldanor.nmg.api.ApiService
import com.caldanor.nmg.base.BaseFragment
import com.caldanor.nmg.bean.AppEntranceBean
import com.caldanor.nmg.bean.AuthBean
import com.caldanor.nmg.bean.BaseOldResult
import com.caldanor.nmg.bean.BaseResult
import com.caldanor.nmg.bean.FamilyMemberBean
import com.caldanor.nmg.bean.HealthFileModelsBean
import com.caldanor.nmg.bean.LinkBean
import com.caldanor.nmg.ui.activity.ChangeFamilyActivity
import com.caldanor.nmg.ui.activity.CheckAuthenticationActivity
import com.caldanor.nmg.ui.activity.CheckPasswordActivity
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity
import com.caldanor.nmg.ui.activity.SetPasswordActivity
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment
import com.caldanor.nmg.util.AppEntranceLauncher
import com.caldanor.nmg.util.CommonUtil
import com.caldanor.nmg.util.JsonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_health_file.*

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Registered as the adapter's item-click listener in initView, so every grid tap comes back
 * through onItemClick.
 */
class FragmentHealthFile : BaseFragment(), BaseQuickAdapter.OnItemClickListener {

    companion object

    /**
     * Re-read from the "isrealauth" flag on every onResume, and also set to true by event 16;
     * refreshTopLayout and loadHeadPortrait branch on it.
     */
    private var realAuth = false
    private var faceUser: Boolean = false
    /**
     * Re-read from "isrealogin" on every onResume; when realAuth is false it decides between the
     * logged-in and logged-out header.
     */
    private var realLogin: Boolean = false
    private var healthAdapter: HealthFileAdapter? = null
    /**
     * Built from stored values by initSelfMember or replaced by event 6; it is null after event 2,
     * and refreshAuthInfo then skips its body.
     */
    private var familyMember: FamilyMemberBean? = null
    /**
     * The adapter is constructed with this list instance, so loadHealthModules and onResume change
     * it in place and then notify the adapter.
     */
    private var entrances = ArrayList<AppEntranceBean>()
    /**
     * Copy of the current member's rel, written by refreshAuthInfo and reset to "SELF" by event 2;
     * refreshAuthName uses it to choose between account-holder and family-member text.
     */
    private var relation = "SELF"
    private var placeholder = ""

    // ---------------------- 布局配置 ----------------------
    override fun getLayoutId(): Int {
        return R.layout.fragment_health_file
    }

    // ---------------------- 生命周期方法 ----------------------
    override fun initView(bundle: Bundle?) {
        // 1. 初始化适配器
        healthAdapter = HealthFileAdapter(R.layout.health_flie_item, entrances).apply {
            // Registers this fragment as the item-click listener; clicks arrive in onItemClick.
            setOnItemClickListener(this@FragmentHealthFile)
            // The footer is added once here, and replaced when event 16 or event 1 is received.
            addFooterView(createFooter())
        }

        // 2. 配置RecyclerView
        rv_file_item?.let {
            // Two columns, so the module entrances are laid out in pairs.
            it.layoutManager = GridLayoutManager(context as Activity, 2)
            it.adapter = healthAdapter
        }

        // 3. 初始化家庭成员
        initSelfMember()

        // 4. 设置点击事件
        rl_top_pass_auth.setOnClickListener {
            val token = SpUtils.getDefault("healthAuthenticationToken", "")
            val tokenInvalidTime = SpUtils.getDefault("authenticationTokenValide", "")
            val relationId = SpUtils.getDefault("relationid", "")
            val type = familyMember?.rel

            // 配置基本资料入口
            val baseInfoEntrance = AppEntranceBean().apply {
                title = "基本资料"
                link = LinkBean().apply {
                    this.type = "DYNAMIC"
                    isNeedAuth = true
                    isNeedLogin = true
                    isShowTitle = false
                    forwardContent = "https://www.records-portal.example/ihealth-emr/#/base?from=ihealth"
                    val params =
                        "&authCode=" + URLEncoder.encode(token.toString()) +
                                "&relationId=" + relationId +
                                "&relationType=" + type +
                                "&validTime=" + URLEncoder.encode(tokenInvalidTime.toString())
                }
            }
        }
    }

    /**
     * healthAdapter is dereferenced with !! in events 16 and 1, so those events must only arrive
     * after initView has created the adapter.
     */
    override fun onEventReceived(eventCenter: Result<*>) {
        super.onEventReceived(eventCenter)
        when (eventCenter.code) {
            // The event data is cast to FamilyMemberBean; selectFamilyMember only swaps the
            // in-memory member and leaves the stored "relationid" and "usertype" unchanged.
            6 -> {
                val member = eventCenter.data as FamilyMemberBean
                selectFamilyMember(member)
            }
            // Setting realAuth before initSelfMember makes refreshTopLayout take its real-name
            // branch, which shows the card and refreshes its details.
            16 -> {
                // Replaces the disclaimer footer before the header is reset to the account holder.
                healthAdapter!!.removeAllFooterView()
                healthAdapter!!.addFooterView(createFooter())
                realAuth = true
                initSelfMember()
            }
            // With familyMember null, refreshAuthInfo does nothing, so this only updates header
            // visibility and reloads the module list.
            2 -> {
                familyMember = null
                relation = "SELF"
                refreshTopLayout()
            }
            // loadAuthInfo and checkHealthPassword both run asynchronously, and either can finish
            // first; the footer is rebuilt immediately.
            1 -> {
                loadAuthInfo()
                checkHealthPassword()
                healthAdapter!!.removeAllFooterView()
                healthAdapter!!.addFooterView(createFooter())
            }
            // Event 13 only reloads the module list and leaves the header as it is.
            11 -> {
                loadHeadPortrait()
            }
            13 -> {
                loadHealthModules()
            }
            5 -> {
                val ownUserId = eventCenter.data as String
                // The account holder is restored only when the event's id equals the stored
                // "relationid"; initSelfMember then writes "" to that key.
                if (ownUserId == SpUtils.getDefault("relationid", "")) {
                    initSelfMember()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // All three flags are read again on each resume, so changes made on other screens take
        // effect when the user returns here.
        realAuth = SpUtils.getDefault("isrealauth", false) as Boolean
        realLogin = SpUtils.getDefault("isrealogin", false) as Boolean
        faceUser = SpUtils.getDefault( "ifFaceUser", false) as Boolean

        // Order matters: real-name without login falls through to the else branch, because
        // realLogin is tested on its own only after the combined check fails.
        when {
            realAuth && realLogin -> {
                // 已实名认证登录：更新UI
                ll_login_alert.visibility = View.GONE
                rl_top_no_auth.visibility = View.GONE
                rl_top_pass_auth.visibility = View.VISIBLE

                // With a card id already on the member, the header is redrawn straight away;
                // otherwise loadAuthInfo fetches it, and its success path redraws through
                // initSelfMember.
                if (!StringUtils.isEmpty(familyMember?.idc)) {
                    refreshTopLayout()
                } else {
                    loadAuthInfo()
                }
            }

            // Logged in without real-name: refreshTopLayout takes its realLogin branch, which
            // still loads the module list.
            realLogin -> {
                // 未实名认证登录：更新UI
                ll_login_alert.visibility = View.GONE
                rl_top_no_auth.visibility = View.VISIBLE
                rl_top_pass_auth.visibility = View.GONE
                healthAdapter?.notifyDataSetChanged()
                refreshTopLayout()
            }

            else -> {
                // 未登录：更新UI
                entrances.clear()
                // The cleared list and removed footer leave an empty grid; a footer is only added
                // again by event 16 or event 1.
                healthAdapter?.notifyDataSetChanged()
                healthAdapter?.removeAllFooterView()
                ll_login_alert.visibility = View.VISIBLE
                rl_top_no_auth.visibility = View.VISIBLE
                rl_top_pass_auth.visibility = View.GONE
                tv_file_name.text = ""
            }
        }
    }

    // ---------------------- 点击事件处理 ----------------------
    @OnClick(R.id.ll_change_family, com.caldanor.qingcheng.R.id.rl_top_no_auth, R.id.dialog_sure_btn, R.id.ll_login_alert)
    fun viewClick(view: View) {
        // rl_top_no_auth opens the real-name page only for a logged-in user who is not yet
        // verified; in other states the tap does nothing.
        when (view.id) {
            R.id.dialog_sure_btn -> openPage(FacePhoneLoginActivity::class.java)
            R.id.ll_change_family -> openChangeFamily()
            com.caldanor.qingcheng.R.id.rl_top_no_auth -> {
                if (realLogin && !realAuth) {
                    openPage(CheckAuthenticationActivity::class.java)
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The position indexes the adapter's data, which is the shared entrances list, and the
        // item is cast to AppEntranceBean.
        val bean = adapter?.data?.get(position) as AppEntranceBean

        // Token, expiry and relation id are read at tap time, so a member switch or re-login takes
        // effect on the next tap without rebuilding the list.
        val token = SpUtils.getDefault("healthAuthenticationToken", "")
        val tokenInvalidTime = SpUtils.getDefault("authenticationTokenValide", "")
        val relationId = SpUtils.getDefault("relationid", "")
        val currentRel = familyMember?.rel

        // 拼接认证参数
        val forwardContent = bean.link.forwardContent
        // Chooses the separator from the link itself: "…/page?x=1" gets "&authCode=…", while
        // "…/page" gets "?authCode=…"; the remaining three parameters always follow with "&".
        val enterpriseStr = if (forwardContent.contains("?")) {
            "&authCode=" + URLEncoder.encode(token.toString()) +
                    "&relationId=" + relationId +
                    "&relationType=" + currentRel +
                    "&validTime=" + URLEncoder.encode(tokenInvalidTime.toString())
        } else {
            "?authCode=" + URLEncoder.encode(token.toString()) +
                    "&relationId=" + relationId +
                    "&relationType=" + currentRel +
                    "&validTime=" + URLEncoder.encode(tokenInvalidTime.toString())
        }

        // 处理健康档案密码验证
        val isHealthPwd = SpUtils.getDefault("isHealthPwd", false) as Boolean

        // The stored password flag is checked first, so a user who has a password never reaches
        // the real-name or set-password branches.
        when {
            isHealthPwd -> {
                // An expired or missing token sends the whole entrance, serialised to JSON under
                // "bean", to the password page instead of opening it.
                if (isAuthExpired()) {
                    // 认证过期，跳转密码校验页面
                    val jsonStr = JsonUtils.toJson(bean)
                    openPage(CheckPasswordActivity::class.java, Bundle().apply {
                        putString("bean", jsonStr)
                    })
                } else {
                    // 拼接参数并跳转模块
                    val finalContent = "${bean.link.forwardContent}$enterpriseStr"
                    // The bean is the object held in entrances, so its forwardContent is set back
                    // to the original link after this call.
                    bean.link.forwardContent = finalContent
                    AppEntranceLauncher.openEntranceWithLoginCheck(mContext, bean, false)
                    bean.link.forwardContent = forwardContent
                }
            }
            // 未实名认证，去认证页面
            !realAuth -> openPage(CheckAuthenticationActivity::class.java)
            // 已认证但无密码，提示设置密码
            else -> showPasswordDialog()
        }
    }

    // ---------------------- 核心功能方法 ----------------------
    private fun loadHealthModules() {
        // The city code comes from the "selectedAdressCode" config with a fallback; the list type
        // is fixed to COMMON.
        val requestUrl = "api/v2/channel/record/page?city=" +
                SpUtils.getConfig("selectedAdressCode", "150400").toString() +
                "&type=COMMON"

        RetrofitManager.getInstance()
            .create(mContext, ApiService::class.java)
            .getHealthFileModels(requestUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResult<HealthFileModelsBean>>() {
                override fun onSuccess(resultBean: BaseResult<HealthFileModelsBean>) {
                    // Responses can arrive after the fragment has detached, so both callbacks
                    // return early once it is gone.
                    if (mContext == null || isDetached) return

                    // Only code 0 replaces the list; any other code leaves the current entrances
                    // on screen.
                    if (resultBean.code == 0) {
                        val healthData = resultBean.item as HealthFileModelsBean
                        if (entrances == null) {
                            entrances = ArrayList()
                        }
                        // The list is cleared before refilling, so an empty module list from the
                        // server empties the grid.
                        entrances.clear()

                        if (healthData.module.size > 0) {
                            entrances.addAll(healthData.module)
                        }
                        healthAdapter?.notifyDataSetChanged()
                    }
                }

                // A failed request is only logged, so the previous entrances remain visible.
                override fun onFailure(e: ApiException) {
                    if (mContext == null || isDetached) return
                    LogUtils.logInfo("FragmentFile", "获取健康档案模块列表失败")
                }
            })
    }

    /**
     * Without a current member, both the rid and rel arguments are null.
     */
    private fun openChangeFamily() {
        ChangeFamilyActivity.start(
            activity,
            1,
            familyMember?.rid,
            familyMember?.rel
        )
    }

    private fun checkHealthPassword() {
        // The result is stored under "isHealthPwd" and read by onItemClick on the next tap.
        RetrofitManager.getInstance()
            .create(mContext, ApiService::class.java)
            .getBooleanResult("api/v2/user/auth/code/have")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResult<Boolean>>() {
                override fun onSuccess(baseResult: BaseResult<Boolean>) {
                    if (mContext == null || isDetached) return

                    // The flag is only written on code 0, so a failed or rejected call keeps the
                    // previous stored value.
                    if (baseResult.code == 0) {
                        SpUtils.putDefault("isHealthPwd", baseResult.item)
                    }
                }

                override fun onFailure(e: ApiException) {
                    if (mContext == null || isDetached) return
                }
            })
    }

    private fun loadAuthInfo() {
        // Returns without a request unless the stored real-name flag is set and an own user id is
        // stored.
        val isRealAuth = SpUtils.getDefault("isrealauth", false) as Boolean
        if (!isRealAuth) {
            return
        }

        val ownUserId = SpUtils.getDefault("ownuserid", "") as String
        if (StringUtils.isEmpty(ownUserId)) {
            return
        }

        RetrofitManager.getInstance()
            .create(mContext, ApiService::class.java)
            .getAuthInfo("user_service/api/v2/real/auth/locate/user")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseOldResult<AuthBean>>() {
                override fun onSuccess(baseResult: BaseOldResult<AuthBean>) {
                    if (mContext == null || isDetached) return

                    // Success with code 0 and a non-null item updates the stored identity; other
                    // results change nothing.
                    if (baseResult.code == 0) {
                        val authData = baseResult.item
                        if (authData != null) {
                            // Each value is written under two keys and only when non-empty, so a
                            // blank field from the server never erases a stored one.
                            if (!CommonUtil.isEmpty(authData.idCard)) {
                                SpUtils.putDefault("ownusercardid", authData.idCard)
                                SpUtils.putDefault("usercardid", authData.idCard)
                            }
                            if (!CommonUtil.isEmpty(authData.realName)) {
                                SpUtils.putDefault("ownusername", authData.realName)
                                SpUtils.putDefault("user_name", authData.realName)
                            }
                            // This must come after the writes above, because initSelfMember reads
                            // "ownusercardid" and "ownusername" back from storage.
                            initSelfMember()
                        }
                    }
                }

                override fun onFailure(e: ApiException) {
                    if (mContext == null || isDetached) return
                }
            })
    }

    private fun initSelfMember() {
        // Rebuilds the account holder from stored values each time, discarding any selected family
        // member.
        familyMember = FamilyMemberBean().apply {
            idc = SpUtils.getDefault("ownusercardid", "").toString()
            // For a 15-character idc, "19" is prefixed to characters 6–11; for 18 characters,
            // characters 6–13 are taken. If a 15-character idc has "850312" there, bir becomes
            // "19850312". Any other length leaves bir unset.
            if (idc?.length == 15) {
                bir = "19" + idc?.substring(6, 12)
            } else if (idc?.length == 18) {
                bir = idc?.substring(6, 14)
            }
            gen = SpUtils.getDefault("owngender", "").toString()
            ren = SpUtils.getDefault("ownusername", "").toString()
            rel = "SELF"
            rid = ""
        }

        // Resetting "relationid" to an empty string means entrance links opened afterwards carry
        // an empty relationId.
        SpUtils.putDefault("usertype", "SELF")
        SpUtils.putDefault("relationid", "")
        refreshTopLayout()
    }

    private fun selectFamilyMember(familyMember: FamilyMemberBean) {
        this.familyMember = familyMember
        refreshTopLayout()
    }

    /**
     * The view's current drawable is read before loading and passed to the loader along with the
     * new resource.
     */
    private fun loadHeadImage(resId: Any?, headImage: ImageView?) {
        headImage?.let { imageView ->
            imageView.isDrawingCacheEnabled = true
            val headIcon = imageView.drawable
            imageView.isDrawingCacheEnabled = false
            GlideImageLoader.loadImage(mContext, resId, 1f, headIcon, imageView)
        }
    }

    private fun loadRelationHead(age: Int) {
        // CommonUtil.getAgeGroup must return one of the three literals below; if the group or
        // gender does not match, the current image is kept.
        val ageGroup = CommonUtil.getAgeGroup(age)

        when {
            (familyMember?.rel) == "SELF" -> {
                // The account holder always uses the stored portrait logic, whatever the age.
                loadHeadPortrait()
            }
            ageGroup == "CHILDREN" && "MALE".equals(familyMember?.gen, ignoreCase = true) -> {
                loadHeadImage(R.drawable.son, view?.findViewById(R.id.iv_head))
            }
            ageGroup == "CHILDREN" && "FEMALE".equals(familyMember?.gen, ignoreCase = true) -> {
                loadHeadImage(R.drawable.daughter, view?.findViewById(R.id.iv_head))
            }
            ageGroup == "ADULT" && "MALE".equals(familyMember?.gen, ignoreCase = true) -> {
                loadHeadImage(R.drawable.husband, view?.findViewById(R.id.iv_head))
            }
            ageGroup == "ADULT" && "FEMALE".equals(familyMember?.gen, ignoreCase = true) -> {
                loadHeadImage(R.drawable.wife, view?.findViewById(R.id.iv_head))
            }
            ageGroup == "OLDER" && "MALE".equals(familyMember?.gen, ignoreCase = true) -> {
                loadHeadImage(R.drawable.grantfather, view?.findViewById(R.id.iv_head))
            }
            ageGroup == "OLDER" && "FEMALE".equals(familyMember?.gen, ignoreCase = true) -> {
                loadHeadImage(R.drawable.grantmother, view?.findViewById(R.id.iv_head))
            }
        }
    }

    private fun refreshAuthName() {
        // For the account holder, tv_file_name shows the stored user name or, if that is empty,
        // the stored mobile; a family member leaves tv_file_name untouched.
        val userName = SpUtils.getDefault("user_name", "")
        if (relation == "SELF") {
            if (CommonUtil.isEmpty(userName.toString())) {
                view?.findViewById<TextView>(R.id.tv_file_name)?.apply {
                    text = SpUtils.getDefault("ownusermobile", "").toString()
                }
            } else {
                view?.findViewById<TextView>(R.id.tv_file_name)?.apply {
                    text = userName.toString()
                }
            }
            view?.findViewById<TextView>(R.id.tv_file_auth_name)?.apply {
                text = familyMember?.ren
            }
        } else {
            // A family member with no name clears the auth-name field, so the previous member's
            // name does not stay on screen.
            if (familyMember != null && !StringUtils.isEmpty(familyMember!!.ren)) {
                view?.findViewById<TextView>(R.id.tv_file_auth_name)?.apply {
                    text = familyMember!!.ren
                }
            } else {
                view?.findViewById<TextView>(R.id.tv_file_auth_name)?.apply {
                    text = ""
                }
            }
        }
    }

    private fun refreshTopLayout() {
        // The realAuth branch is checked first, and both it and the realLogin branch reload the
        // module list on every call; the logged-out branch makes no request.
        when {
            realAuth -> {
                view?.findViewById<RelativeLayout>(R.id.rl_top_no_auth)?.visibility = View.GONE
                view?.findViewById<RelativeLayout>(R.id.rl_top_pass_auth)?.visibility = View.VISIBLE
                refreshAuthInfo()
                loadHealthModules()
            }

            realLogin -> {
                loadHealthModules()
                view?.findViewById<RelativeLayout>(R.id.rl_top_no_auth)?.visibility = View.VISIBLE
                view?.findViewById<RelativeLayout>(R.id.rl_top_pass_auth)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tv_file_name)?.apply {
                    text = (SpUtils.getDefault("useraccount ", "").toString())
                }
            }

            else -> {
                // Logged out: only the no-auth header is visible, and the name field is read from
                // the "useraccount " key.
                view?.findViewById<RelativeLayout>(R.id.rl_top_no_auth)?.visibility = View.VISIBLE
                view?.findViewById<RelativeLayout>(R.id.rl_top_pass_auth)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tv_file_name)?.apply {
                    text = SpUtils.getDefault("useraccount ", "").toString()
                }
            }
        }
    }

    fun refreshAuthInfo() {
        // Does nothing when no member is set, for example right after event 2.
        familyMember?.let { member ->
            relation = familyMember?.rel.toString()

            refreshAuthName()

            view?.findViewById<TextView>(R.id.tv_file_auth_type)?.apply {
                // Both spellings listed map to the same label; a rel not listed leaves the
                // previous label in place.
                when {
                    familyMember?.rel == "SELF" -> text = " / 账号持有人"
                    familyMember?.rel == "HUSBAND" -> text = " / 丈夫"
                    familyMember?.rel == "WIFE" -> text = " / 妻子"
                    familyMember?.rel == "FATHER" -> text = " / 爸爸"
                    familyMember?.rel == "MATHER" -> text = " / 妈妈"
                    familyMember?.rel == "MOTHER" -> text = " / 妈妈"
                    familyMember?.rel == "SON" -> text = " / 儿子"
                    familyMember?.rel == "DAUGHTER" -> text = " / 女儿"
                    familyMember?.rel == "GRANTFATHER" -> text = " / 爷爷"
                    familyMember?.rel == "GRANTMATHER" -> text = " / 奶奶"
                    familyMember?.rel == "GRANDFATHER" -> text = " / 爷爷"
                    familyMember?.rel == "GRANDMOTHER" -> text = " / 奶奶"
                    familyMember?.rel == "BROTHER" -> text = " / 兄弟"
                    familyMember?.rel == "SISTER" -> text = " / 姐妹"
                    familyMember?.rel == "OTHER" -> text = " / 其他"
                }
            }

            val idCard = member.idc
            view?.findViewById<TextView>(R.id.tv_file_auth_cardid)?.apply {
                // Only the first two and last two characters are shown, with twelve asterisks
                // between them whatever the length.
                text = "身份证号：${idCard?.take(2)}************${idCard?.takeLast(2)}"
            }

            val birth = member.bir
            // The first four characters of bir become the year passed to getAge; for bir
            // "19850312", that year is "1985".
            val bYear = birth?.substring(0, 4)

            val age = CommonUtil.getAge(bYear)

            // Any gender other than FEMALE, including empty, is shown as 男.
            val sex = when {
                "MALE".equals(familyMember?.gen, ignoreCase = true) -> "男"
                "FEMALE".equals(familyMember?.gen, ignoreCase = true) -> "女"
                else -> "男"
            }
            view?.findViewById<TextView>(R.id.tv_file_auth_age)?.apply {
                text = "${age}岁 | $sex"
            }

            loadRelationHead(age)
        }
    }

    /**
     * 创建Adapter底部免责脚布局
     */
    private fun createFooter(): View {
        // Inflated without a parent, and a new view is built on each call; events 16 and 1 replace
        // the old footer with a fresh one.
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.health_file_footer_disclaimer, null)

        // 从 XML 控件初始化
        val callPhoneBtn = inflate.findViewById<TextView>(R.id.dialog_call)
        val dialogTitle = inflate.findViewById<TextView>(R.id.dialog_title)
        val dialogContent = inflate.findViewById<TextView>(R.id.dialog_content01)

        // 标题设置
        val title = "免责声明:  ${dialogTitle.text}"
        val builder = SpannableStringBuilder(title)
        val sizeSpan = RelativeSizeSpan(1.1f)
        val styleSpan = StyleSpan(Typeface.BOLD)

        val black333 = Color.parseColor("#333333")
        val colorSpan = ForegroundColorSpan(black333)
        // Offsets 0–6 cover the four-character label, the colon and the first space of the prefix,
        // so only that part is enlarged, bolded and darkened.
        builder.setSpan(sizeSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(styleSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(colorSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        dialogTitle.text = builder

        // 拨打电话按钮设置
        callPhoneBtn.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in and leaves the user to place
            // the call.
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:400-000-0000")
            intent.data = data
            startActivity(intent)
        }

        // 内容设置
        val contentStr = getString(R.string.disclaimer_content02)
        // The value is split on commas, and trailing empty parts are dropped. Exactly two parts
        // give r and s; "5," or "1,2,3" fall back to the built-in pair.
        val recordRange = SpUtils.getConfig("recordReange", "0,0").toString()

        val result: List<String> = Regex(",").split(recordRange, 0).dropLastWhile { it.isEmpty() }
        val strings = result.toTypedArray()
        val r = if (strings.size == 2) strings[0] else "45"
        val s = if (strings.size == 2) strings[1] else "12"

        // Substitution happens before spans are set, so every offset below is a position in the
        // substituted text.
        val content = contentStr.replace("%r", r).replace("%s", s)
        LogUtils.logInfo("disclaimer", "$content,${r}, $s")

        val builderContent = SpannableStringBuilder(content)

        // 颜色设置
        val lightBlue = Color.parseColor("#2A8BFF")
        val foregroundColorSpan = ForegroundColorSpan(lightBlue)
        val foregroundColorSpan2 = ForegroundColorSpan(lightBlue)

        // Each link span covers the same range as its colour span, so the coloured text is also
        // the tappable text.
        val spanClick = WebLinkSpan(
            mContext,
            "https://www.records-portal.example/ihealth-emr/#/dataDomain/county?from=ihealth"
        )
        val spanClick2 = WebLinkSpan(
            mContext,
            "https://www.records-portal.example/ihealth-emr/#/dataDomain/hospital?from=ihealth"
        )

        // 两段链接文字的位置随插入的数值长度偏移
        builderContent.setSpan(
            foregroundColorSpan,
            5,
            s.length + 8,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // With r="0" and s="0", the ranges are 5–9 and 47–50; with the fallback r="45" and s="12",
        // they are 5–10 and 48–53. The arithmetic treats %s as lying inside the first range and %r
        // inside the second.
        builderContent.setSpan(
            foregroundColorSpan2,
            s.length + 46,
            s.length + 49 + r.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        builderContent.setSpan(
            spanClick,
            5,
            s.length + 8,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        builderContent.setSpan(
            spanClick2,
            s.length + 46,
            s.length + 49 + r.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // Without a link movement method, clickable spans in a TextView do not receive taps.
        dialogContent.movementMethod = LinkMovementMethod.getInstance()
        dialogContent.text = builderContent

        return inflate
    }

    private fun showPasswordDialog() {
        CommonDialogFragment.newInstance()
            .setTitle("设置安全口令？")
            .setContent("为保证数据安全，请先验证账号并设置安全口令（用于今后查看隐私数据）。")
            .setCancelText("取消")
            .setConfirmText("确定")
            .setConfirmCallback(object : CommonDialogFragment.ConfirmCallback {
                override fun confirm() {
                    // Only the confirm button navigates; cancel just closes the dialog.
                    openPage(SetPasswordActivity::class.java)
                }
            })
            .build()
            .show(mContext)
    }

    private fun loadHeadPortrait() {
        val userHeadPortrait = SpUtils.getDefault("userheadportrait", "")
        // A stored portrait takes priority; otherwise a default avatar is chosen only for
        // real-name users, from the stored own gender rather than the member's.
        if (!StringUtils.isEmpty(userHeadPortrait as String)) {
            GlideImageLoader.loadImageWithPlaceholder(
                mContext,
                userHeadPortrait,
                R.drawable.health_file_head_icon,
                view?.findViewById(R.id.iv_head)
            )
        } else if (realAuth) {
            // A gender other than MALE or FEMALE leaves the image unchanged.
            val genderMale = SpUtils.getDefault("owngender", "").toString()
            when {
                "MALE".equals(genderMale, ignoreCase = true) -> {
                    view?.findViewById<ImageView>(R.id.iv_head)?.setImageResource(R.drawable.husband)
                }

                "FEMALE".equals(genderMale, ignoreCase = true) -> {
                    view?.findViewById<ImageView>(R.id.iv_head)?.setImageResource(R.drawable.wife)
                }
            }
        }
    }

    /**
     * 认证过期校验方法
     * @return 认证是否过期（true=过期，false=未过期）
     */
    private fun isAuthExpired(): Boolean {
        // The stored expiry is parsed at minute precision and compared with the current time, so
        // the token counts as expired from the first millisecond after that minute.
        val currentDate = Date() // 当前系统时间
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")

        // 从 SP 读取过期时间，兼容空值
        val expiredTimeStr = SpUtils.getDefault("authenticationTokenValide", "").toString()

        // 空值校验（无过期时间，默认过期）
        if (StringUtils.isEmpty(expiredTimeStr)) {
            return true
        }

        // 解析时间
        val expiredTime = sdf.parse(expiredTimeStr)

        // 比较时间
        return currentDate > expiredTime
    }
}
