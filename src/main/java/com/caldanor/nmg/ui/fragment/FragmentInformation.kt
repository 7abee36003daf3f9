/*
 * Shows a news section made of a search bar that opens SearchActivity, a MagicIndicator tab strip,
 * and a ViewPager holding one FragmentDashBoard per title. initView runs initSearchBar first. Then
 * initContent sets the titles and attaches a NewsFragmentPagerAdapter over the still-empty
 * fragments list, and initMagicIndicator builds tabs whose count comes from titles. loadData later
 * appends the page fragments to that shared list and notifies the adapter, so it relies on
 * initPager having created pagerAdapter first.
 */
package com.caldanor.nmg.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.caldanor.core.result.Result
import com.caldanor.core.util.DisplayUtils
import com.caldanor.nmg.R
import com.caldanor.nmg.adapter.NewsFragmentPagerAdapter
import com.caldanor.nmg.base.BaseFragment
import com.caldanor.nmg.ui.activity.SearchActivity
import com.caldanor.nmg.view.BoldScaleTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class FragmentInformation : BaseFragment() {

    companion object

    /**
     * Declared as a var because initTitles swaps in a new list. The navigator adapter reads this
     * field on each call, so it sees the replacement.
     */
    private var titles = arrayListOf<String>()
    private val fragments = ArrayList<Fragment>()
    private var pagerAdapter: NewsFragmentPagerAdapter? = null

    /**
     * 初始化标题
     */
    private fun initTitles() {
        //五种新闻类型
        titles = arrayListOf("全部","糖尿病","高血压","婴幼儿","孕产妇")
    }

    /**
     * 初始化ViewPager
     */
    private fun initPager() {
        // Cleared before the new adapter is built over this same list object, so a rebuilt view
        // starts with no pages until loadData fills it.
        fragments.clear()
        pagerAdapter = NewsFragmentPagerAdapter(obtainFragmentManager(), fragments)
        view?.findViewById<ViewPager>(R.id.mViewPager)?.adapter = pagerAdapter
        // pageChangeListener is a property set up at construction, so it already exists when
        // initView reaches this line.
        view?.findViewById<ViewPager>(R.id.mViewPager)?.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * 初始化MagicIndicator
     */
    private fun initMagicIndicator() {

        val commonNavigator = CommonNavigator(mContext)
        // getCount and getTitleView both read titles, so the tab count equals titles.size and each
        // index stays in range.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = BoldScaleTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = UIUtil.dip2px(context, 5.5).toFloat()
                simplePagerTitleView.normalColor = Color.parseColor("#333333")
                // The normal and selected colours are the same, so colour does not mark the
                // selected tab; the line indicator does.
                simplePagerTitleView.selectedColor = Color.parseColor("#333333")
                // Tapping a tab moves the pager to that index. Swipes in the pager reach the tab
                // strip through ViewPagerHelper.bind below.
                simplePagerTitleView.setOnClickListener { requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY keeps the line at the fixed 19 dp lineWidth instead of the title's
                // width. The accelerate and decelerate interpolators shape how its start and end
                // edges move between tabs.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 19.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#2A8BFF"))
                return indicator
            }

            override fun getCount(): Int {
                return titles.size
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.tb_top).navigator = commonNavigator
        // Forwards the pager's scroll and selection callbacks to the indicator, so the line
        // follows swipes.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.tb_top), requireView().findViewById<ViewPager>(R.id.mViewPager))
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            view?.findViewById<ViewPager>(R.id.mViewPager)?.currentItem = position
        }
    }

    /**
     * 初始化搜索框
     */
    private fun initSearchBar() {
        // On KitKat and above, the top padding is the status bar height plus 4 dp, which places
        // the search bar below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusBarHeight = DisplayUtils.getStatusBarHeight().plus(DisplayUtils.dpToPx(4F))
            requireView().findViewById<View>(R.id.search_top).setPadding(0, statusBarHeight, 0, 0)
        }
        // The search row is 30 dp tall, with 18 dp margins on the left and right.
        val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, com.baidu.idl.face.platform.k.DensityUtils.dip2px(mContext, 30F))

        lp.setMargins(com.baidu.idl.face.platform.k.DensityUtils.dip2px(context, 18F), 0, com.baidu.idl.face.platform.k.DensityUtils.dip2px(context, 18F), 0)
        requireView().findViewById<LinearLayout>(R.id.ll_search).layoutParams = lp
        val hintSpanned = SpannableString(getString(R.string.search_content_hint))
        requireView().findViewById<EditText>(R.id.search_content_et).hint = hintSpanned
        // With focus disabled, the field takes no typing here. A tap fires the click listener,
        // which opens SearchActivity with openType 0.
        requireView().findViewById<EditText>(R.id.search_content_et).setFocusable(false)

        requireView().findViewById<EditText>(R.id.search_content_et).setFocusableInTouchMode(false)
        requireView().findViewById<EditText>(R.id.search_content_et).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("openType", 0)
            openActivity(SearchActivity::class.java, bundle)
        }
        requireView().findViewById<ImageView>(R.id.back).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.search_cancel).visibility = View.GONE
    }

    /**
     * 初始化内容部分
     */
    private fun initContent() {
        initTitles()
        initPager()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initSearchBar()
        initContent()
        initMagicIndicator()
    }

    override fun onEvent(event: Result<*>?) {
        super.onEvent(event)
        when (event?.code) {

        }
    }

    override fun loadData() {
        super.loadData()

        //初始化fragment数据
        for (position in 0 until titles.size) {
            val bundle = Bundle()
            bundle.putString("text", titles[position])
            bundle.putInt("id", position)
            bundle.putInt("showType", 0)
            bundle.putString("searchContent", "")
            val dashBoard = FragmentDashBoard.create()
            dashBoard.arguments = bundle
            fragments.add(dashBoard)
        }
        // The non-null assertion throws if initPager has not yet created the adapter, so this must
        // come after initView.
        pagerAdapter!!.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.dashboard_labels
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
