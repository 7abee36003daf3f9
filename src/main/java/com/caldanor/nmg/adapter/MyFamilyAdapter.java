/*
 * Binds family-member rows showing name, ID card, relation, gender with nation ID, and address.
 * relationText turns each item's relation code into a label and also loads a matching avatar into
 * the row's header image. genderText turns the gender code into a label. Null codes are replaced
 * by an empty string first, so the string switches never see null.
 */
package com.caldanor.nmg.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.CustomResultBean;

import java.util.List;

public class MyFamilyAdapter extends BaseQuickAdapter<CustomResultBean.ItemBean, BaseViewHolder> {
    public MyFamilyAdapter(int layoutResId, @Nullable List<CustomResultBean.ItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomResultBean.ItemBean item) {
        helper.setText(R.id.tv_family_name, item.getRealName());
        helper.setText(R.id.tv_family_idcard, item.getIdCard());
        // An empty string matches no case, so an unknown or null relation shows a blank label and
        // loads no avatar.
        String relationType = item.getRelationType() == null ? "" : item.getRelationType();
        helper.setText(R.id.tv_family_type, relationText(relationType, helper));
        String gender = item.getGender() == null ? "" : item.getGender();
        // For example, FEMALE with nation ID 01 gives 女 | 01, while an unrecognized gender leaves
        // only " | 01".
        helper.setText(R.id.tv_family_gender, genderText(gender) + " | " + item.getNationId());
        helper.setText(R.id.tv_family_addr, emptyToUnfilled(item.getAddress()));
    }

    /**
     * Returns the label and, as a side effect, loads the avatar. Several codes share a drawable:
     * MOTHER and WIFE use wife, FATHER and HUSBAND use husband, and BROTHER, SISTER and OTHER use
     * grantmother. GRANTFATHER (外公) and GRANDFATHER (爷爷) both use grantfather. SELF sets no
     * avatar, so that view keeps its current image.
     */
    private String relationText(String relationType, BaseViewHolder helper) {
        String typeStr = "";
        switch (relationType) {
            case "SELF":
                typeStr = "自己";
                break;
            case "MOTHER":
                loadRelationIcon(R.drawable.wife, helper);
                typeStr = "妈妈";
                break;
            case "FATHER":
                loadRelationIcon(R.drawable.husband, helper);
                typeStr = "爸爸";
                break;
            case "GRANTFATHER":
                loadRelationIcon(R.drawable.grantfather, helper);
                typeStr = "外公";
                break;
            case "WIFE":
                loadRelationIcon(R.drawable.wife, helper);
                typeStr = "妻子";
                break;
            case "GRANTMOTHER":
                loadRelationIcon(R.drawable.grantmother, helper);
                typeStr = "外婆";
                break;
            case "HUSBAND":
                loadRelationIcon(R.drawable.husband, helper);
                typeStr = "丈夫";
                break;
            case "DAUGHTER":
                loadRelationIcon(R.drawable.daughter, helper);
                typeStr = "女儿";
                break;
            case "GRANDFATHER":
                loadRelationIcon(R.drawable.grantfather, helper);
                typeStr = "爷爷";
                break;
            case "SON":
                loadRelationIcon(R.drawable.son, helper);
                typeStr = "儿子";
                break;
            case "GRANDMOTHER":
                loadRelationIcon(R.drawable.grantmother, helper);
                typeStr = "奶奶";
                break;
            case "BROTHER":
                loadRelationIcon(R.drawable.grantmother, helper);
                typeStr = "兄弟";
                break;
            case "SISTER":
                loadRelationIcon(R.drawable.grantmother, helper);
                typeStr = "姐妹";
                break;
            case "OTHER":
                loadRelationIcon(R.drawable.grantmother, helper);
                typeStr = "其他";
                break;
        }
        return typeStr;
    }

    private void loadRelationIcon(int imageRes, BaseViewHolder helper) {
        // Passes the chosen resource and R.drawable.default_head to GlideImageLoader for the row's
        // header image view.
        GlideImageLoader.loadDrawable(mContext, imageRes, R.drawable.default_head, (ImageView) helper.getView(R.id.iv_family_header));
    }

    private String genderText(String gender) {
        String genderStr = "";
        switch (gender) {
            case "MALE":
                genderStr = "男";
                break;
            case "FEMALE":
                genderStr = "女";
                break;
        }
        return genderStr;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both show 未填写 (not filled in).
     */
    private String emptyToUnfilled(String input) {
        return TextUtils.isEmpty(input) ? "未填写" : input;
    }
}
