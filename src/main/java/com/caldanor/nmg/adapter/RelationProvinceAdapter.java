/*
 * Fills each RecyclerView row with one record's report details: a marker shown or removed by
 * getPub(), a risk label and colour taken from the colour code, and source, type, date and origin
 * text. The risk result moves from setRiskLevel to convert through the riskColor and riskText
 * fields. For that reason convert resets them, calls setRiskLevel and then reads them, in that
 * order.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.NationCodePersonList;

import java.util.List;

public class RelationProvinceAdapter extends BaseQuickAdapter<NationCodePersonList.NationCodePerSonBean.RepBean, BaseViewHolder> {

    /**
     * Scratch values that setRiskLevel writes and convert reads for the row being bound.
     */
    int riskColor;

    String riskText;

    public RelationProvinceAdapter(int layoutResId, @Nullable List<NationCodePersonList.NationCodePerSonBean.RepBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NationCodePersonList.NationCodePerSonBean.RepBean item) {
        // Shown for any non-null getPub() value; otherwise the view is removed from the layout.
        if (item.getPub() != null ) {
            helper.setVisible(R.id.tv_rp_hub,true);

        }else {
            helper.setGone(R.id.tv_rp_hub,false);
        }

        // A null or unrecognised level leaves the cleared colour and text, so no other row's risk shows.
        riskColor = 0;
        riskText = null;
        setRiskLevel(item.getCol());
        helper.setText(R.id.tv_rp_risk,riskText);
        helper.setTextColor(R.id.tv_rp_risk,riskColor);

        helper.setText(R.id.tv_rp_source,item.getSou());
        helper.setText(R.id.tv_rp_board,item.isNeaCustomize() ? "是":"否");
        helper.setText(R.id.tv_rp_type,item.getTypCustomize());
        helper.setText(R.id.tv_rp_date,item.getDat());
        helper.setText(R.id.tv_rp_from,item.getFro());
    }


    /**
     * Maps green, yellow and red to a colour and a label. For example, "yellow" sets riskColor to
     * the parsed #FFA800 and riskText to its label. Null or any other string leaves both fields
     * unchanged.
     */
    public void setRiskLevel(String level) {
        if (level == null) {
            return;
        }
        switch (level) {
            case "green":
                riskColor = Color.parseColor("#258002");
                riskText = "低风险";
                break;
            case "yellow":
                riskColor = Color.parseColor("#FFA800");
                riskText = "中风险";
                break;
            case "red":
                riskColor = Color.parseColor("#B30102");
                riskText = "高风险";
                break;
        }
    }
}
