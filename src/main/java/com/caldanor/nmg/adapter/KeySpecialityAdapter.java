/*
 * Binds a sectioned list of hospitals grouped under specialty headers. Header sections go to
 * convertHead, which writes the title with the hospital count and picks a specialty icon by exact
 * header text. Hospital items go to convert, which fills in name, address and phone, picks a
 * bundled photo by exact hospital name and registers the location and phone views for child-click
 * callbacks. Both icon choices are hard-coded string tables, so a new specialty or hospital needs
 * both a drawable and a matching branch.
 */
package com.caldanor.nmg.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.KeySpecialityBean;
import com.caldanor.nmg.bean.MySection;

import java.util.List;

/**
 * Section headers and hospital rows use the separate layouts passed to the constructor.
 */
public class KeySpecialityAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {
    /**
     * The raw List is passed straight to the library as the section data. Its elements are
     * expected to be MySection, since convert and convertHead receive them as that type.
     */
    public KeySpecialityAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection s) {
        // This is the wrapped hospital record of a non-header MySection; header sections are
        // routed to convertHead instead.
        KeySpecialityBean.FirstCategoriesBean.SecondCategoryListBean.HospitalListBean item = s.t;
        helper.setText(R.id.tv_hospital_name, item.getName());
        helper.setText(R.id.tv_hospital_addr, item.getAddress());
        // The phone text id comes from the com.caldanor.qingcheng R class, while the other ids
        // here come from this module's R class.
        helper.setText(com.caldanor.qingcheng.R.id.tv_phone, item.getTelephone());
        // An exact name match selects one of fifteen photos. getName() must not be null, since a
        // switch on a null String throws NullPointerException.
        switch (item.getName()) {
            case "济南市中心医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital01);
                break;
            case "青岛大学附属医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital02);
                break;
            case "青岛眼科医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital03);
                break;
            case "山东大学第二医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital04);
                break;
            case "山东大学齐鲁医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital05);
                break;
            case "山东省立医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital06);
                break;
            case "山东省千佛山医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital07);
                break;
            case "山东省肿瘤医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital08);
                break;
            case "胜利油田中心医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital09);
                break;
            case "潍坊市人民医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital10);
                break;
            case "潍坊眼科医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital11);
                break;
            case "济宁医学院附属医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital13);
                break;
            case "青岛开泰耳鼻喉头颈外科医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital14);
                break;
            case "山东省皮肤病医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital15);
                break;
            case "山东省职业病医院":
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital16);
                break;
            // Any other name, including one that differs by a single character, gets hospital12,
            // which no named case uses.
            default:
                helper.setImageResource(R.id.iv_hospital, R.mipmap.hospital12);
                break;
        }
        // These four views are registered as child-click targets, so the library reports their
        // taps to an item-child click listener. Both the text and the icon are registered for
        // location and for phone, so a tap on either one counts.
        helper.addOnClickListener(com.caldanor.qingcheng.R.id.tv_location);
        helper.addOnClickListener(R.id.iv_location);
        helper.addOnClickListener(R.id.iv_phone);
        helper.addOnClickListener(com.caldanor.qingcheng.R.id.tv_phone);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        // For example, a header of 眼科 with getHospitalNum() returning 3 is shown as 眼科 (共3家),
        // meaning three hospitals in total.
        helper.setText(R.id.tv_speciality_title, item.header + " (共" + item.getHospitalNum() + "家)");
        // The header is compared with "literal".equals, so a null header matches nothing. The
        // twenty-eight specialties map in order to ks01 through ks28, and any other header leaves
        // the icon view untouched.
        if ("妇科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks01);
        } else if ("产科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks02);
        } else if ("内分泌科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks03);
        } else if ("心脏大血管外科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks04);
        } else if ("耳鼻咽喉科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks05);
        } else if ("眼科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks06);
        } else if ("烧伤科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks07);
        } else if ("疼痛科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks08);
        } else if ("神经外科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks09);
        } else if ("消化内科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks10);
        } else if ("检验科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks11);
        } else if ("病理科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks12);
        } else if ("心血管内科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks13);
        } else if ("血液内科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks14);
        } else if ("重症医学科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks15);
        } else if ("普通外科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks16);
        } else if ("急诊医学科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks17);
        } else if ("康复医学科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks18);
        } else if ("老年病科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks19);
        } else if ("神经内科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks20);
        } else if ("临床护理".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks21);
        } else if ("骨科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks22);
        } else if ("泌尿外科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks23);
        } else if ("肾病科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks24);
        } else if ("肿瘤科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks25);
        } else if ("皮肤科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks26);
        } else if ("职业病科".equals(item.header)) {
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks27);
        } else if ("医学影像科".equals(item.header)) {
            // ks28 ends the table; a new specialty needs its own else-if branch and drawable.
            helper.setImageResource(R.id.iv_speciality_icon, R.mipmap.ks28);
        }

    }
}
