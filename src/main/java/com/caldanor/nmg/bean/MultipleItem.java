/*
 * Describes one row of a multi-template list: an integer type, fixed at construction, picks the
 * template, and one of several payload fields carries its data. The type constants below name the
 * templates, and the FROM_TYPE constants name where the row came from. The class stores these
 * values without checking them against each other.
 */
package com.caldanor.nmg.bean;

import com.caldanor.nmg.bean.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class MultipleItem implements MultiItemEntity, Serializable {

    /**
     * Template numbers are not in declaration order: TEMPLATE_COMMON_BANNER is 18 though listed
     * second, and no constant here takes 20, so look values up by name rather than assuming a
     * contiguous range.
     */
    public static final int TEMPLATE_NO_NETWORK = 0;
    public static final int TEMPLATE_BANNER = 1;
    public static final int TEMPLATE_COMMON_BANNER = 18;
    public static final int TEMPLATE_MAIN_FUNCTION = 2;
    public static final int TEMPLATE_SUB_FUNCTION = 3;
    public static final int TEMPLATE_RECOMMEND = 4;
    public static final int TEMPLATE_ONE_CAPSULE = 5;
    public static final int TEMPLATE_ONE_PIC = 6;
    public static final int TEMPLATE_TWO_PIC = 7;
    public static final int TEMPLATE_THREE_PIC = 8;
    public static final int TEMPLATE_THREE_PIC_2_U_D = 9;
    public static final int TEMPLATE_THREE_PIC_U_2_D = 10;
    public static final int TEMPLATE_FOUR_PIC = 11;
    public static final int TEMPLATE_MULTI_ROLL = 12;
    public static final int TEMPLATE_HEALTH_MALL_BANNER = 13;//一个banner带轮播
    public static final int TEMPLATE_HEALTH_MALL_SUB_FUNCTION = 14;//两列三个
    public static final int TEMPLATE_HEALTH_MALL_ONE_CAPSULE = 15;//一个胶囊
    public static final int TEMPLATE_HEALTH_MALL_HOT_SERVICE = 16;//服务分类
    public static final int TEMPLATE_HEALTH_MALL_RECOMMEND_SHOP = 17;//竖直2个商品
    public static final int TEMPLATE_IMPORT_INFORMATION = 19;//健康吧—重要资讯
    public static final int TEMPLATE_HOR_RVLIST = 21;//横向滚动视图

    //模板四合一2上2下
    public static final int TEMPLATE_FOUR_2_U_2_D = 22;
    public static final int TEMPLATE_OTHER_SERVICE = 23;//其它服务模板
    public static final int TEMPLATE_HEALTH_KNOW = 24;//健康知识模板
    public static final int TEMPLATE_CITY_APP = 25;//胶囊列表  同城应用等
    public static final int TEMPLATE_PLAGUE_COUNTY_LIST = 26;

    /**
     * 从首页来
     */
    public static final int FROM_TYPE_HOME = 0;
    /**
     * 从健康商城首页来
     */
    public static final int FROM_TYPE_HEALTH_MALL_HOME = 1;

    /**
     * Set only by the constructor and never changed afterwards, since there is no setter; build a
     * new item to change its template.
     */
    private int itemType;
    /**
     * Payload fields are all null until set. Callers decide which one a given template fills, and
     * nothing here checks that it matches itemType.
     */
    private AppEntranceBean itemData;
    private List<AppEntranceBean> itemDataList;
    private List<HealthyInfoListBean.ItemBean> healthyInfoBeans;
    //标识模板来源
    private int fromType;

    private HealthMallItemBean healthMallItemBean;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Returns 0, equal to FROM_TYPE_HOME, when setFromType was never called, so an item without a
     * source reads as coming from the home page.
     */
    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public AppEntranceBean getItemData() {
        return itemData;
    }

    public HealthMallItemBean getHealthMallItemBean() {
        return healthMallItemBean;
    }

    public void setHealthMallItemBean(HealthMallItemBean healthMallItemBean) {
        this.healthMallItemBean = healthMallItemBean;
    }

    public void setItemData(AppEntranceBean itemData) {
        this.itemData = itemData;
    }

    public List<AppEntranceBean> getItemDataList() {
        return itemDataList;
    }

    public void setItemDataList(List<AppEntranceBean> itemDataList) {
        this.itemDataList = itemDataList;
    }

    public List<HealthyInfoListBean.ItemBean> getHealthyInfoBeans() {
        return healthyInfoBeans;
    }

    public void setHealthyInfoBeans(List<HealthyInfoListBean.ItemBean> healthyInfoBeans) {
        this.healthyInfoBeans = healthyInfoBeans;
    }
}
