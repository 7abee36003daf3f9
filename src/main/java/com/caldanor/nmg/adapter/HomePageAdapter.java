/*
 * Drives a home-screen RecyclerView of mixed cards. The constructor maps each view-type number to
 * a layout, and convert switches on the holder's type to fill banners, a scrolling notice,
 * function-entry lists, picture tiles and a recommended-article list. Picture cards go through
 * bindHeader for the title row and padding, then bindEntryImage, which loads the picture, wires
 * its click and sizes it from the screen width. Item, banner, picture and more-button clicks all
 * end in AppEntranceLauncher. Bound banner views and the nested function adapter are kept in
 * fields, so setImportMessages needs a type-19 bind first and setBannerUserVisible does nothing
 * until a banner is bound.
 */
package com.caldanor.nmg.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.HealthyInfoListBean;
import com.caldanor.nmg.bean.ImageBannerEntry;
import com.caldanor.nmg.bean.LinkBean;
import com.caldanor.nmg.bean.MultipleItem;
import com.caldanor.nmg.util.AppEntranceLauncher;
import com.caldanor.nmg.view.GalleryPageTransformer;
import com.kelin.banner.BannerEntry;
import com.kelin.banner.view.BannerView;

import java.util.ArrayList;
import java.util.List;

import me.haowen.textbanner.TextBanner;

/**
 * Multi-type home page list: each item type is registered with a layout in the constructor, and
 * convert binds that type's data.
 */
public class HomePageAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    private int horizontalVisibleEntranceCount = 4;
    /**
     * These constants equal the view types 21–25 registered in the constructor; all five share one
     * layout, and bindFunctionCard switches on them to choose how the inner list is laid out.
     */
    private static final int CODE = 21;
    private static final int U2_2D_CODE = 22;
    private static final int OTHER = 23;
    private static final int HEALTH_KNOW = 24;
    private static final int CITY_APP = 25;

    /**
     * 滚动公告
     */
    public TextBanner importMsgBanner;
    /**
     * Both type 1 and type 18 assign this field, so it refers to whichever of the two banners
     * convert bound last.
     */
    private BannerView healthBannerView;
    /**
     * 功能入口列表
     */
    private FragmentHomeV2FunctionAdapter functionAdapter = null;

    private BannerView secondBannerView;

    private HomePageListener listener;
    private int restOne = 0;
    private int restTwo = 0;
    private List<String> messages = new ArrayList<>();

    /**
     * The screen width in pixels (MyApplication.getScreenHeight returns the width). Every width and
     * height calculation below is based on this value.
     */
    private int screenWidth = MyApplication.getInstance().getScreenHeight();
    /**
     * 横向内边距，单位dp
     */
    private int horizontalPaddingDp = 20;
    /**
     * 上内边距，单位px
     */
    private int topPaddingPx = DisplayUtils.dpToPx(12f);
    /**
     * 下内边距，单位px
     */
    private int bottomPaddingPx = DisplayUtils.dpToPx(17f);

    /**
     * Each addItemType pairs a view-type number with the layout the base adapter inflates for it.
     * Types 21–25 all use template_health_code_view and differ only in bindFunctionCard, and types
     * 5 and 6 share the one-picture layout.
     */
    public HomePageAdapter(List<MultipleItem> data) {
        super(data);
        addItemType(1, R.layout.template_banner_view);
        addItemType(18, R.layout.template_common_banner);
        addItemType(19, R.layout.template_import_information);
        addItemType(22, R.layout.template_health_code_view);
        addItemType(24, R.layout.template_health_code_view);
        addItemType(25, R.layout.template_health_code_view);
        addItemType(21, R.layout.template_health_code_view);
        addItemType(23, R.layout.template_health_code_view);
        addItemType(26, R.layout.template_plague_county_list_view);
        addItemType(4, R.layout.template_recommend_view);
        addItemType(5, R.layout.template_one_pic_view);
        addItemType(6, R.layout.template_one_pic_view);
        addItemType(7, R.layout.template_two_pic_view);
        addItemType(8, R.layout.template_three_pic_view);
        addItemType(9, R.layout.template_three_pic_2_u_d_view);
        addItemType(10, R.layout.template_three_pic_u_2_d_view);
        addItemType(11, R.layout.template_four_pic_view);
    }

    /**
     * importMsgBanner is assigned only when convert binds a type-19 item, so this must be called
     * after that bind or it dereferences null.
     */
    public void setImportMessages(Context context, List<Pair<String, String>> messages) {
        TextBannerAdapter textBannerAdapter = new TextBannerAdapter(context, messages);
        importMsgBanner.setAdapter(textBannerAdapter);
        textBannerAdapter.setOnItemClickListener(new TextBannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    /**
     * Every branch that finds null or empty data returns before touching the views, leaving the
     * holder as it was.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 1:
                List<AppEntranceBean> bannerImages = item.getItemDataList();
                if (bannerImages == null || bannerImages.size() == 0) {
                    return;
                }
                // Sizing comes first, then gallery mode, then the click listener, and only then
                // setEntries.
                healthBannerView = helper.getView(R.id.banner_view);
                // Type 1 keeps the layout's width and only derives a height; see setBannerSize.
                setBannerSize(healthBannerView, 1);

                // The same horizontal padding in dp is subtracted twice from the screen width when
                // setBannerSize computes this banner's height.
                healthBannerView.setGalleryMode(horizontalPaddingDp,
                        true, new GalleryPageTransformer());

                // The page position indexes bannerImages, the list captured by this particular
                // bind.
                healthBannerView.setOnPageClickListener((view, position) -> onBannerItemClick(bannerImages, view, position));
                healthBannerView.setEntries(toImageBannerEntries(bannerImages));
                break;
            case 18:
                List<AppEntranceBean> common = item.getItemDataList();
                if (common == null || common.size() == 0) {
                    return;
                }
                healthBannerView = helper.getView(R.id.health_common_view);
                setBannerSize(healthBannerView, 18);
                healthBannerView.setOnPageClickListener((view, position) -> onCommonBannerClick(common, view, position));
                healthBannerView.setEntries(toImageBannerEntries(common));
                break;
            case 19:
                // Only the view reference is stored here; the notice content arrives later through
                // setImportMessages.
                importMsgBanner = helper.getView(R.id.tb_import_msg);
                break;
            case 7: {
                AppEntranceBean itemData = item.getItemData();
                if (itemData == null) {
                    return;
                }

                bindHeader(helper, itemData, topPaddingPx, 0);

                List<AppEntranceBean> items = itemData.getItems();
                // The two pictures are bound only when at least two items exist; further items are
                // ignored.
                if (items != null && items.size() >= 2) {
                    bindEntryImage(items.get(0), helper.getView(R.id.iv_two_image), 3);
                    bindEntryImage(items.get(1), helper.getView(R.id.iv_three_image), 3);
                }
                break;
            }
            case 26: {
                AppEntranceBean itemData = item.getItemData();
                if (itemData == null) {
                    return;
                }
                // The divider above the card is hidden only when the card sits at adapter position
                // 0.
                if (helper.getAdapterPosition() == 0) {
                    helper.getView(R.id.top_line).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.top_line).setVisibility(View.VISIBLE);
                }

                RecyclerView plogueRv = helper.getView(R.id.card_model_list);
                TextView textName = helper.getView(R.id.tv_model_name);
                String title = itemData.getTitle();
                // A null or empty title is shown as an empty string rather than left unchanged.
                textName.setText(StringUtils.isEmpty(title) ? "" : title);
                List<AppEntranceBean> items = itemData.getItems();

                // A three-column grid; each bind creates a new FragmentHomeV2FunctionAdapter and
                // stores it in functionAdapter, replacing the previous one.
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                functionAdapter = new FragmentHomeV2FunctionAdapter(R.layout.plague_county_list_item_view, 40, 3, items, 26);
                plogueRv.setLayoutManager(layoutManager);
                plogueRv.setAdapter(functionAdapter);
                break;
            }

            // The five function-card types share one binding path, which picks the layout manager
            // per type.
            case CODE:
            case U2_2D_CODE:
            case OTHER:
            case HEALTH_KNOW:
            case CITY_APP:
                bindFunctionCard(helper, item);
                break;
            case 4:
                final List<HealthyInfoListBean.ItemBean> healthyInfoBeans = item.getHealthyInfoBeans();
                if (healthyInfoBeans == null || healthyInfoBeans.size() == 0) {
                    return;
                }

                // This card always shows its header with a fixed title, unlike the picture cards,
                // whose header depends on isShowTitle.
                helper.getView(R.id.template_header_view).setVisibility(View.VISIBLE);
                helper.setText(R.id.template_header_name, "热门推荐");

                helper.itemView.setBackgroundResource(R.drawable.round_corner_shape_bg);
                RecyclerView recyclerMentHealth = helper.getView(R.id.recommend_list);
                recyclerMentHealth.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                // The nested list gets a new adapter on every bind, with load-more turned off.
                FragmentDashAdapter healthyInfoAdapter = new FragmentDashAdapter(true);
                healthyInfoAdapter.setEnableLoadMore(false);
                recyclerMentHealth.setAdapter(healthyInfoAdapter);
                healthyInfoAdapter.setNewData(healthyInfoBeans);
                healthyInfoAdapter.notifyDataSetChanged();
                // The click position indexes healthyInfoBeans, the list captured by this bind.
                healthyInfoAdapter.setOnItemClickListener((adapter, view, position) -> onHealthInfoClick(healthyInfoBeans, adapter, view, position));
                break;

            case 6:
                AppEntranceBean itemData1 = item.getItemData();
                if (itemData1 == null) {
                    return;
                }

                bindHeader(helper, itemData1, topPaddingPx, bottomPaddingPx);

                List<AppEntranceBean> items = itemData1.getItems();
                // Only the first item is used; it is drawn at scale type 1, the tallest full-width
                // size.
                if (items != null && items.size() >= 1) {
                    AppEntranceBean appEntranceBean = items.get(0);
                    bindEntryImage(appEntranceBean, helper.getView(R.id.iv_one_image), 1);

                    if (appEntranceBean != null) {
                        // The title and subtitle are each shown only when their flag is set and
                        // their text is non-empty; otherwise the view is set to GONE.
                        if (appEntranceBean.isShowTitle() && !StringUtils.isEmpty(appEntranceBean.getTitle())) {
                            helper.getView(R.id.template_title_name).setVisibility(View.VISIBLE);
                            helper.setText(R.id.template_title_name, appEntranceBean.getTitle());
                        } else {
                            helper.getView(R.id.template_title_name).setVisibility(View.GONE);
                        }

                        if (appEntranceBean.isShowSubTitle() && !StringUtils.isEmpty(appEntranceBean.getSubTitle())) {
                            helper.getView(R.id.template_sub_title_name).setVisibility(View.VISIBLE);
                            helper.setText(R.id.template_sub_title_name, appEntranceBean.getSubTitle());
                        } else {
                            helper.getView(R.id.template_sub_title_name).setVisibility(View.GONE);
                        }
                    }
                }
                break;

            case 5:
                AppEntranceBean itemData11 = item.getItemData();
                if (itemData11 == null) {
                    return;
                }

                bindHeader(helper, itemData11, topPaddingPx, bottomPaddingPx);

                List<AppEntranceBean> items11 = itemData11.getItems();
                // Same layout as type 6, but at scale type 2, a shorter full-width image, and
                // without the title or subtitle handling.
                if (items11 != null && items11.size() >= 1) {
                    bindEntryImage(items11.get(0), helper.getView(R.id.iv_one_image), 2);
                }
                break;
            case 8: {
                AppEntranceBean itemData2 = item.getItemData();
                if (itemData2 == null) {
                    return;
                }

                bindHeader(helper, itemData2, topPaddingPx, 0);

                List<AppEntranceBean> items2 = itemData2.getItems();
                // Three items, each sized at scale type 4, a third of the usable width.
                if (items2 != null && items2.size() >= 3) {
                    bindEntryImage(items2.get(0), helper.getView(R.id.iv_one_image), 4);
                    bindEntryImage(items2.get(1), helper.getView(R.id.iv_two_image), 4);
                    bindEntryImage(items2.get(2), helper.getView(R.id.iv_three_image), 4);
                }
                break;
            }
            case 10: {
                AppEntranceBean itemData2 = item.getItemData();
                if (itemData2 == null) {
                    return;
                }

                bindHeader(helper, itemData2, topPaddingPx, 0);

                List<AppEntranceBean> items2 = itemData2.getItems();
                // The first item goes full width (scale 2) in iv_one_image, and the next two are
                // each sized to half width (scale 3).
                if (items2 != null && items2.size() >= 3) {
                    bindEntryImage(items2.get(0), helper.getView(R.id.iv_one_image), 2);
                    bindEntryImage(items2.get(1), helper.getView(R.id.iv_two_image), 3);
                    bindEntryImage(items2.get(2), helper.getView(R.id.iv_three_image), 3);
                }
                break;
            }
            case 9: {
                AppEntranceBean itemData2 = item.getItemData();
                if (itemData2 == null) {
                    return;
                }

                bindHeader(helper, itemData2, topPaddingPx, 0);

                List<AppEntranceBean> items2 = itemData2.getItems();
                // Reverse of type 10: the first two items are half width (scale 3), and the third
                // goes full width (scale 2) into iv_one_image.
                if (items2 != null && items2.size() >= 3) {
                    bindEntryImage(items2.get(0), helper.getView(R.id.iv_two_image), 3);
                    bindEntryImage(items2.get(1), helper.getView(R.id.iv_three_image), 3);
                    bindEntryImage(items2.get(2), helper.getView(R.id.iv_one_image), 2);
                }
                break;
            }
            case 11: {
                AppEntranceBean itemData4 = item.getItemData();
                if (itemData4 == null) {
                    return;
                }

                bindHeader(helper, itemData4, topPaddingPx, 0);

                List<AppEntranceBean> items4 = itemData4.getItems();
                // Needs at least four items; all four are sized at half width (scale 3).
                if (items4 != null && items4.size() >= 4) {
                    bindEntryImage(items4.get(0), helper.getView(R.id.iv_one_image), 3);
                    bindEntryImage(items4.get(1), helper.getView(R.id.iv_two_image), 3);
                    bindEntryImage(items4.get(2), helper.getView(R.id.iv_three_image), 3);
                    bindEntryImage(items4.get(3), helper.getView(R.id.iv_four_image), 3);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Null entries are dropped, so the result can be shorter than the input list.
     */
    private List<ImageBannerEntry> toImageBannerEntries(List<AppEntranceBean> items) {
        List<ImageBannerEntry> entries = new ArrayList<>();
        for (AppEntranceBean entry : items) {
            if (entry == null) {
                continue;
            }
            entries.add(new ImageBannerEntry(entry));
        }

        return entries;
    }

    /**
     * 绑定头部标题
     *
     * @param itemData      头部内容数据
     * @param paddingTopPx  布局上内边距
     * @param paddingBotPx  布局下内边距
     */
    private void bindHeader(BaseViewHolder helper, AppEntranceBean itemData,
                            int paddingTopPx, int paddingBotPx) {
        // The rounded background is applied whether or not the title row is shown.
        helper.itemView.setBackgroundResource(R.drawable.round_corner_shape_bg);
        if (itemData.isShowTitle()) {
            helper.getView(R.id.template_header_view).setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(itemData.getTitle())) {
                helper.setText(R.id.template_header_name, itemData.getTitle());
            }
            // With the header visible the top padding is 0; without it paddingTopPx is applied. An
            // empty title leaves the header text unchanged.
            helper.itemView.setPadding(0, 0, 0, paddingBotPx);
            bindHeaderMore(itemData.getMor(), helper);
        } else {
            helper.getView(R.id.template_header_view).setVisibility(View.GONE);
            helper.itemView.setPadding(0, paddingTopPx, 0, paddingBotPx);
        }
    }

    /**
     * item.getItemData() is dereferenced without a check, so callers must pass an item with data;
     * an empty entry list returns before the title or adapter is set.
     */
    private void bindFunctionCard(BaseViewHolder helper, MultipleItem item) {
        LinearLayoutManager layoutManager;
        List<AppEntranceBean> appEntranceBeans = item.getItemData().getItems();
        if (appEntranceBeans == null || appEntranceBeans.size() == 0) {
            return;
        }

        RecyclerView functionList = helper.getView(R.id.card_model_list);
        TextView textName = helper.getView(R.id.tv_model_name);
        textName.setText(item.getItemData().getTitle());

        // Knowledge items form a vertical list, "other" and city apps four-column grids, U2-2D
        // codes a two-column grid, and health codes a horizontal row with both scroll arrows
        // shown.
        switch (helper.getItemViewType()) {
            case HEALTH_KNOW: // 健康知识
                layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                functionList.setLayoutManager(layoutManager);
                functionAdapter = new FragmentHomeV2FunctionAdapter(R.layout.health_know_item,
                        0, appEntranceBeans, HEALTH_KNOW);
                break;
            case OTHER:
                layoutManager = new GridLayoutManager(mContext, 4);
                functionList.setLayoutManager(layoutManager);
                functionAdapter = new FragmentHomeV2FunctionAdapter(R.layout.other_item,
                        0, appEntranceBeans, OTHER);
                break;
            case U2_2D_CODE: // U2-2D码
                layoutManager = new GridLayoutManager(mContext, 2);
                functionList.setLayoutManager(layoutManager);
                functionAdapter = new FragmentHomeV2FunctionAdapter(R.layout.u2_2d_item,
                        DisplayUtils.dpToPx(4.8f), appEntranceBeans, U2_2D_CODE);
                break;
            case CODE: // 健康码
                helper.getView(R.id.iv_right_scroll).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_left_scroll).setVisibility(View.VISIBLE);
                layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
                functionList.setLayoutManager(layoutManager);
                functionAdapter = new FragmentHomeV2FunctionAdapter(R.layout.health_code_item,
                        0, appEntranceBeans, CODE);
                break;
            case CITY_APP:
                layoutManager = new GridLayoutManager(mContext, 4);
                functionList.setLayoutManager(layoutManager);
                functionAdapter = new FragmentHomeV2FunctionAdapter(R.layout.city_app_item,
                        0, appEntranceBeans, CITY_APP);
                break;
            default:
                break;
        }

        // convert reaches this only for types 21–25, each of which has a branch above, so the
        // adapter set here is the one just created.
        functionList.setAdapter(functionAdapter);
        // The click position indexes appEntranceBeans, the list captured by this bind.
        functionAdapter.setOnItemClickListener((adapter, view, position) -> onFunctionItemClick(appEntranceBeans, adapter, view, position));
    }

    /**
     * All entry handlers in this class pass true as the third argument to
     * openEntranceWithLoginCheck; health articles instead go through openHealthyInfoItem.
     */
    private void onFunctionItemClick(List<AppEntranceBean> appEntranceBeans, BaseQuickAdapter adapter, View view, int position) {
        AppEntranceBean appEntranceBean = appEntranceBeans.get(position);
        AppEntranceLauncher.openEntranceWithLoginCheck(mContext, appEntranceBean, true);
    }

    private void onBannerItemClick(List<AppEntranceBean> bannerImages, BannerEntry entry, int position) {
        AppEntranceBean appEntranceBean = bannerImages.get(position);
        AppEntranceLauncher.openEntranceWithLoginCheck(mContext, appEntranceBean, true);
    }

    private void onCommonBannerClick(List<AppEntranceBean> common, BannerEntry entry, int id) {
        AppEntranceBean appEntranceBean = common.get(id);
        AppEntranceLauncher.openEntranceWithLoginCheck(mContext, appEntranceBean, true);
    }

    private void onHealthInfoClick(List<HealthyInfoListBean.ItemBean> healthyInfoBeans,
                                   BaseQuickAdapter adapter, View view, int position) {
        HealthyInfoListBean.ItemBean healthyInfoBean = healthyInfoBeans.get(position);
        AppEntranceLauncher.openHealthyInfoItem(mContext, healthyInfoBean);
    }

    /**
     * 点击快捷入口
     *
     * @param bean 入口数据
     */
    private void onEntranceClick(AppEntranceBean bean, View view) {
        AppEntranceLauncher.openEntranceWithLoginCheck(mContext, bean, true);
    }

    /**
     * 点击更多按钮
     *
     * @param linkBean 链接
     * @param view     更多按钮
     */
    private void onMoreClick(LinkBean linkBean, View view) {
        // The launcher receives a fresh bean carrying only the more-link, not the card's own data.
        AppEntranceBean beanClone = new AppEntranceBean();
        beanClone.setLink(linkBean);
        AppEntranceLauncher.openEntranceWithLoginCheck(mContext, beanClone, true);
    }

    /**
     * Does nothing while secondBannerView is null.
     */
    public void setSubBannerUserVisible(boolean userVisible) {
        if (secondBannerView != null) {
            secondBannerView.setUserVisible(userVisible);
        }
    }

    public void setHomePageListener(HomePageListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only on the banner that convert bound last, type 1 or type 18, and does nothing before
     * any banner is bound.
     */
    public void setBannerUserVisible(boolean userVisible) {
        if (healthBannerView != null) {
            healthBannerView.setUserVisible(userVisible);
        }
    }

    /**
     * Example with a 1080 px width and 3 px per dp: type 1 gives (1080 − 60×2)×140/300 − 48 = 400
     * px high, and type 18 gives 1080 px wide and 1080×151/360 = 453 px high. convert passes only
     * 1 and 18.
     */
    private void setBannerSize(BannerView bannerView, int type) {
        int widthInt = 0;
        int heightInt;
        switch (type) {
            case 1:
                heightInt = (screenWidth - DisplayUtils.dpToPx(horizontalPaddingDp) * 2) * 140 / 300
                        - DisplayUtils.dpToPx(16f);
                break;
            case 13:
                widthInt = screenWidth - DisplayUtils.dpToPx(6f) * 2;
                heightInt = widthInt * 165 / 337;
                break;
            case 18:
                widthInt = screenWidth;
                heightInt = widthInt * 151 / 360;
                break;
            default:
                heightInt = 0;
                break;
        }

        // The cast requires the banner's parent to be a RelativeLayout. A width of 0 means the
        // layout's own width is kept, which is the case for type 1.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        if (widthInt != 0) {
            params.width = widthInt;
        }
        params.height = heightInt;
    }

    public interface HomePageListener {
    }

    /**
     * 绑定EntryImage
     *
     * @param itemData  入口数据
     * @param imageView 图片
     * @param scaleType 图片尺寸类型
     */
    private void bindEntryImage(AppEntranceBean itemData, ImageView imageView, int scaleType) {
        // A null item or view skips loading, the click listener and sizing.
        if (itemData == null || imageView == null) {
            return;
        }

        GlideImageLoader.loadImageWithPlaceholder(mContext, itemData.getImage(),
                R.drawable.default_rectangle_icon, imageView);

        // Each picture opens its own entry, independent of the card's more link.
        imageView.setOnClickListener(v -> onEntranceClick(itemData, v));

        setEntryImageSize(imageView, scaleType);
    }

    /**
     * Integer math on screenWidth with 3 px per dp and a 1080 px width: type 1 gives 1008×547,
     * type 2 gives 1008×224, type 3 gives 490×273 (981/2 rounds down) and type 4 gives 322×201.
     */
    private void setEntryImageSize(ImageView imageView, int scaleType) {
        int imageWidth;
        int imageHeight;

        switch (scaleType) {
            case 1:
                imageWidth = screenWidth - DisplayUtils.dpToPx(12f * 2);
                imageHeight = imageWidth * 19 / 35;
                break;
            case 2:
                imageWidth = screenWidth - DisplayUtils.dpToPx(12f * 2);
                imageHeight = imageWidth * 39 / 175;
                break;
            case 3:
                imageWidth = (screenWidth - DisplayUtils.dpToPx(12f + 21f)) / 2;
                imageHeight = imageWidth * 19 / 34;
                break;
            case 4:
                imageWidth = (screenWidth - DisplayUtils.dpToPx(12f + 13f + 13f)) / 3;
                imageHeight = imageWidth * 5 / 8;
                break;
            case 5:
                // Here the height is reduced to two thirds after the 165:337 ratio is applied.
                imageWidth = screenWidth;
                imageHeight = (imageWidth - DisplayUtils.dpToPx(12f) * 2) * 165 / 337;
                imageHeight = imageHeight * 2 / 3;
                break;
            // An unknown scale type sizes the image to 0×0, which makes it invisible.
            default:
                imageWidth = 0;
                imageHeight = 0;
                break;
        }

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
    }

    /**
     * The more button is made visible only when the link has forward content; otherwise its
     * visibility is not touched.
     */
    private void bindHeaderMore(LinkBean linkBean, BaseViewHolder helper) {
        if (linkBean == null || StringUtils.isEmpty(linkBean.getForwardContent())) {
            return;
        }

        TextView moreText = helper.getView(R.id.template_header_more);
        moreText.setVisibility(View.VISIBLE);
        moreText.setOnClickListener(v -> onMoreClick(linkBean, v));
    }
}
