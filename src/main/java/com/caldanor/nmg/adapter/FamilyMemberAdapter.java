/*
 * Shows up to seven family members, choosing an avatar for each and loading it through
 * GlideImageLoader. For the user's own entry, a stored portrait string is used, otherwise an icon
 * chosen by the stored gender. For other members, a drawable is picked from their age type and
 * gender. The icon currently shown is passed as the placeholder while the new image loads.
 */
package com.caldanor.nmg.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.CustomResultBean;

public class FamilyMemberAdapter extends BaseQuickAdapter<CustomResultBean.ItemBean, BaseViewHolder> {
    /**
     * The view's current drawable becomes the placeholder, so the old avatar stays visible until
     * the new one arrives. The drawing cache is turned on and off around that read.
     */
    private void loadIcon(BaseViewHolder helper, Object img) {
        ImageView memberIcon = helper.getView(R.id.family_member_icon);
        memberIcon.setDrawingCacheEnabled(true);
        Drawable placeHolder = memberIcon.getDrawable();
        memberIcon.setDrawingCacheEnabled(false);
        GlideImageLoader.loadImageWithPlaceholder(mContext, img,
                1.0F,
            placeHolder,
                memberIcon);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomResultBean.ItemBean item) {
        if (item != null) {
            Object icon = null;
            // For SELF, the head-portrait preference wins; if it is empty, the stored gender picks
            // the husband or wife drawable, and any other gender leaves the icon null.
            if ("SELF".equals(item.getRelationType())) {
                String ownPic = (String) SpUtils.getDefault("userheadportrait",
                    "");
                if (!StringUtils.isEmpty(ownPic)) {
                    icon = ownPic;
                } else {

                    String gender = (String) SpUtils.getDefault("owngender", "");
                    if ("MALE".equals(gender)) {
                        icon = R.drawable.husband;
                    } else if ("FEMALE".equals(gender)) {
                        icon = R.drawable.wife;
                    }
                }


            } else if ("CHILDREN".equals(item.getAgeType()) && "MALE".equals(item.getGender())) {
                icon = R.drawable.son;
            } else if ("CHILDREN".equals(item.getAgeType()) && "FEMALE".equals(item.getGender())) {
                icon = R.drawable.daughter;
            } else if ("ADULT".equals(item.getAgeType()) && "MALE".equals(item.getGender())) {
                icon = R.drawable.husband;
            } else if ("ADULT".equals(item.getAgeType()) && "FEMALE".equals(item.getGender())) {
                icon = R.drawable.wife;
            } else if ("OLDER".equals(item.getAgeType()) && "MALE".equals(item.getGender())) {
                icon = R.drawable.grantfather;
            } else if ("OLDER".equals(item.getAgeType()) && "FEMALE".equals(item.getGender())) {
                icon = R.drawable.grantmother;
            }
            // The icon may be a String path, a drawable resource id or null, so loadIcon takes an
            // Object.
            loadIcon(helper, icon);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows at 7: with 10 members only the first 7 are shown; with 5, all 5
        // are.
        if (super.getItemCount() > 7)
            return 7;
        else {
            return super.getItemCount();
        }
    }

    protected FamilyMemberAdapter() {
        super(0);
    }
}
