/*
 * Shows the card holder's name and ID number from the launching intent above a two-tab pager. The
 * tabs hold the related-province fragment and the national code fragment. On the first opening it
 * shows a one-button notice dialog, and confirming it stores a preference flag so the dialog is
 * not shown again.
 */
package com.caldanor.nmg.ui.activity

import com.caldanor.core.util.SpUtils
import com.caldanor.nmg.R
import com.caldanor.nmg.adapter.MainTabViewPager
import com.caldanor.nmg.base.BaseActivity
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment
import com.caldanor.nmg.ui.fragment.FragmentNationCode
import com.caldanor.nmg.ui.fragment.FragmentRelationProvince
import androidx.fragment.app.Fragment
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_nation_code.*

class NationCodeActivity : BaseActivity() {
    private lateinit var pagerAdapter: MainTabViewPager
    private val fragments = ArrayList<Fragment>()


    override fun getLayoutId(): Int {
        return R.layout.activity_nation_code
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("已关联省(区、市)及国家防疫信息码")

        val bundle = intent.extras
        // Reads the extras under the keys "name" and "idCard", which the launching screen must
        // supply.
        tv_cardName.text = bundle.getString("name")
        tv_cardNo.text = bundle.getString("idCard")

        fragments.add(FragmentRelationProvince.newInstance())
        fragments.add(FragmentNationCode.newInstance())

        pagerAdapter = MainTabViewPager(supportFragmentManager, fragments)
        //引入viewpager
        vp_nation.offscreenPageLimit = fragments.size
        vp_nation.adapter = pagerAdapter
        tl_layout.setupWithViewPager(vp_nation)
        // Titles are set after setupWithViewPager, which builds the tabs from the adapter; index 0
        // and index 1 follow the add order above.
        tl_layout.getTabAt(0)?.text = "已关联省（区、市）"
        tl_layout.getTabAt(1)?.text = "国家防疫信息码"

        // Defaults to true, so the dialog keeps appearing until confirm writes false; closing it
        // another way stores nothing.
        val isFisrstOpenCode = SpUtils.getDefault("isFisrstOpenCode", true) as Boolean
        /**如果是第一次打开，弹出提示框 */
        if (isFisrstOpenCode) {
            CommonDialogFragment.newInstance()
                .setTitle("温馨提示")
                .setContent(
                    "1、为方便您在区内外出行，为您生成了自治区内使用的“国家电子健康码”和自治区外使用的“国家防疫信息码”。两码均为您的健康码，所记录的信息一致。\n" +
                            "2、国家电子健康码”在区内各盟市使用。\n" +
                            "3、国家防疫信息码”在自治区以外的省（区、市）使用。通过“扫码”查验您的健康风险等级。\n" +
                            "4、所到达省（区、市）是否使用“国家防疫信息码”查验您的健康风险等级，请遵从当地规定。"
                )
                .setConfirmText("确定")
                .setConfirmColor(R.color.color_FB942D)
                .setCancelable(true)
                .setConfirmCallback(ConfirmListener)
                .setSingleButton()
                .show(context)
        }

    }

    // Declared as an object, so it holds no state and carries no reference to the activity.
    private object ConfirmListener :
        CommonDialogFragment.ConfirmCallback {
        override fun confirm() {
            SpUtils.putDefault("isFisrstOpenCode", false)
        }

    }
}
