/*
 * Shows a swipeable set of registration-type pages with a tab strip above them. initView runs its
 * steps in a fixed order. initViews builds the five titles and attaches an adapter to the
 * still-empty fragment list. initMagicIndicator then builds the tabs from those titles, and
 * initFragments creates one ConsultRegisterFragment per title and notifies the adapter. The titles
 * list is shared state: the tab count, tab texts and fragment types all come from it, so its order
 * decides which page sits under which tab.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.caldanor.nmg.adapter.NewsFragmentPagerAdapter;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.ui.fragment.ConsultRegisterFragment;
import com.caldanor.nmg.view.ScaleTitleView;
import com.caldanor.qingcheng.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 云诊疗--门诊挂号
 */
public class ConsultRegisterActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.back)
    public ImageButton ibBack;
    @BindView(R.id.tb_top)
    public MagicIndicator tb_top;
    @BindView(R.id.mViewPager)
    public ViewPager mViewPager;

    private List<String> titles;
    /**
     * Handed to the pager adapter in initViewPager and filled later by initFragments. It is
     * cleared at the start of initViewPager, so a repeated call starts with no pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    NewsFragmentPagerAdapter pagerAdapter;
    /**
     * Default city code passed to every fragment. getBundleExtras replaces it only when the
     * launching intent carries a "cityCode" extra.
     */
    private String cityCode = "150400";

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The pager calls this after each page change, because initViewPager registered this activity
     * as its listener; it sets the current item to the selected position.
     */
    @Override
    public void onPageSelected(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Tabs and fragments both index into this list by position, so the order here fixes the order
     * of both.
     */
    private void initTitles() {
        titles = new ArrayList<>();
        titles.add("初诊咨询");
        titles.add("发热专线");
        titles.add("慢病用药");
        titles.add("出院复诊");
        titles.add("门诊复诊");
    }

    /**
     * Builds the adapter over the fragments list while it is still empty and registers this
     * activity for page events. initFragments adds the pages afterwards.
     */
    private void initViewPager() {
        fragments.clear();
        pagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Tab count and text come from titles, so initTitles must run first. getCount returns 0 while
     * titles is still null.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Fixed-width underline (MODE_EXACTLY), 50 dp wide and 2 dp high with 2 dp rounded
                // corners. Its start edge accelerates and its end edge decelerates as it slides
                // between tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(mContext);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#2A8BFF"));
                return indicator;

            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each tab keeps its own final position, so a click jumps the pager straight to
                // that page.
                ScaleTitleView s = new ScaleTitleView(mContext);
                s.setText(titles.get(position));
                s.setTextSize(13);
                s.setNormalColor(Color.parseColor("#333333"));
                s.setSelectedColor(Color.parseColor("#2A8BFF"));
                s.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(position);
                    }
                });
                return s;
            }
        });
        tb_top.setNavigator(commonNavigator);
        // Links indicator and pager so that swiping moves the underline and the selected tab along
        // with the page.
        ViewPagerHelper.bind(tb_top, mViewPager);
    }

    /**
     * Maps each title to a type key by exact string match; for example 发热专线 becomes "fever" and
     * 出院复诊 becomes "leaveHospital". A title matching none of the five gets an empty key. Every
     * fragment receives the cityCode value held at the time of this call.
     */
    private void initFragments() {
        int size = titles.size();
        for (int i = 0; i < size; i++) {
            ConsultRegisterFragment consultRegisterFragment = ConsultRegisterFragment.newInstance("初诊咨询".equals(titles.get(i)) ? "first" : "发热专线".equals(titles.get(i)) ? "fever" : "慢病用药".equals(titles.get(i)) ? "slow" : "出院复诊".equals(titles.get(i)) ? "leaveHospital" : "门诊复诊".equals(titles.get(i)) ? "outpatient" : "", cityCode);
            fragments.add(consultRegisterFragment);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Launches this screen. The city code travels as the "cityCode" extra, which getBundleExtras
     * reads back.
     */
    public static void start(Context context,String cityCode) {
        Intent intent = new Intent(context, ConsultRegisterActivity.class);
        intent.putExtra("cityCode", cityCode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.activity_consult_register;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("云诊室挂号");
        // Titles and the pager must exist before the indicator is built. Fragments are added last,
        // once the adapter is attached.
        initViews();
        initMagicIndicator();
        initFragments();
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initViews() {
        initTitles();
        initViewPager();
    }
    @Override
    protected void getBundleExtras(Bundle bundle) {
        super.getBundleExtras(bundle);
        // When the extra is missing, this falls back to the field's current value, the default
        // code.
        cityCode = bundle.getString("cityCode", cityCode);
    }

}
