/*
 * Builds rows for a sectioned hospital list: either a header row with a title and hospital count,
 * or a content row wrapping one hospital entry.
 */
package com.caldanor.nmg.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<KeySpecialityBean.FirstCategoriesBean.SecondCategoryListBean.HospitalListBean> {

    private int hospitalNum;

    public MySection(boolean isHeader, String header, int hospitalNum) {
        super(isHeader, header);
        this.hospitalNum = hospitalNum;
    }

    public int getHospitalNum() {
        return hospitalNum;
    }

    public void setHospitalNum(int hospitalNum) {
        this.hospitalNum = hospitalNum;
    }

    /**
     * Content rows never set hospitalNum, so it stays 0 unless setHospitalNum is called.
     */
    public MySection(KeySpecialityBean.FirstCategoriesBean.SecondCategoryListBean.HospitalListBean hospitalListData) {
        super(hospitalListData);
    }
}
