/*
 * Group row for an expandable list: it extends AbstractExpandableItem with Hospital children and
 * reports item type 0 and level 0 to the adapter library, holding a public city name and code.
 */
package com.caldanor.nmg.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CityLv0Bean extends AbstractExpandableItem<Hospital> implements MultiItemEntity {
    public String cityName;
    public String cityCode;


    public CityLv0Bean(String cityName, String cityCode) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
