/*
 * Hosts the search results as two swipeable pages with a tab strip above them. initView reads the
 * search text, builds the pages and their titles, then builds the tab strip. That order matters
 * because the strip reads titles and drives the pager that initPages has given its adapter. The
 * first page is a dashboard fragment that gets the text through its arguments; the second is
 * SearchModelsFragment created with the same text. Tapping a tab switches pages, and the pager and
 * strip are bound so that swiping also moves the indicator.
 */
package com.caldanor.nmg.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.caldanor.nmg.adapter.NewsFragmentPagerAdapter;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.view.BoldScaleTitleView;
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
 * 搜索结果
 *
 */
public class SearchResultFragment extends BaseFragment {

    @BindView(R.id.mViewPager)
    public ViewPager mViewPager;
    @BindView(R.id.tb_top)
    public MagicIndicator mTablayout;

    /**
     * Titles pair with fragments by index, so both lists must keep the same order and size.
     */
    private List<String> titles;
    private ArrayList<Fragment> fragments;

    private String searchContent = "";
    /**
     * Page shown first; nothing here changes it, so the first page always opens.
     */
    private int currentIndex = 0;

    /**
     * 加载参数
     */
    private void loadArguments() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // getString returns null when the key is absent, and that null replaces the empty
            // default.
            searchContent = mBundle.getString("searchContent");
        }
    }

    private void initPages() {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add("健识");
        titles.add("应用");
        Bundle models = new Bundle();
        models.putInt("id", 0);
        models.putInt("showType", 1);
        models.putString("searchContent", searchContent);//搜索的内容
        Fragment fragmentDashBoard = new FragmentDashBoard();
        fragmentDashBoard.setArguments(models);
        fragments.add(fragmentDashBoard);

        fragments.add(SearchModelsFragment.newInstance(searchContent));
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        NewsFragmentPagerAdapter mAdapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mAdapter.setTitles(titles);
        mViewPager.setAdapter(mAdapter);
    }

    private void initIndicator() {
        CommonNavigator mCommonNavigator = new CommonNavigator(mContext);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against the navigator asking for a count before initPages has filled
                // titles.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the indicator at the fixed line width set below instead of
                // the tab's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0d));
                indicator.setLineWidth(UIUtil.dip2px(context, 19.0d));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0d));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#2A8BFF"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                BoldScaleTitleView titleText = new BoldScaleTitleView(context);
                titleText.setText(titles.get(index));
                titleText.setTextSize(UIUtil.dip2px(context, 5.5d));
                titleText.setNormalColor(Color.parseColor("#333333"));
                // The normal and selected colors are the same, so color does not mark the selected
                // tab.
                titleText.setSelectedColor(Color.parseColor("#333333"));
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the page position, which matches the order of titles and
                        // fragments.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleText;
            }
        });
        mTablayout.setNavigator(mCommonNavigator);
        // Binding lets pager scrolls drive the indicator. It must follow setNavigator so the strip
        // has a navigator to update.
        ViewPagerHelper.bind(mTablayout, mViewPager);
        mViewPager.setCurrentItem(currentIndex);
    }

    public static SearchResultFragment newInstance(String searchContent) {

        Bundle args = new Bundle();
        args.putString("searchContent", searchContent);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from the nmg R class, while the view ids come from the qingcheng R
        // class imported above.
        return com.caldanor.nmg.R.layout.activity_search_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadArguments();
        setupEmpty();
        initPages();
        initIndicator();
    }

    private void setupEmpty() {

    }
}
