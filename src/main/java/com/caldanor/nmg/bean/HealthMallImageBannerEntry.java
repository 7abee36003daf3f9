/*
 * Adapts one HealthMallItemBean into a banner entry: onCreateView inflates a banner layout and
 * loads the item's image, and same compares entries by image string. The image string is read two
 * ways, as a URL for remote items or as a drawable resource name when isLocal is true. Title,
 * subtitle and value are all empty strings, so no entry carries text or a value of its own.
 */
package com.caldanor.nmg.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.kelin.banner.BannerEntry;

public class HealthMallImageBannerEntry implements BannerEntry<String> {
    /**
     * May be null; both getImgUrl and onCreateView check for that, so a null item gives a view
     * with no image loaded and compares as an empty image string.
     */
    private HealthMallItemBean itemBean;

    public HealthMallImageBannerEntry(HealthMallItemBean healthMallItemBean) {
        this.itemBean = healthMallItemBean;
    }

    /**
     * Returns the item's image, or an empty string when the item is null or StringUtils.isEmpty
     * reports the image empty. For example, two entries whose items both have a null image each
     * yield empty text here, so same treats them as equal.
     */
    private String getImgUrl() {
        HealthMallItemBean healthMallItemBean = this.itemBean;
        return (healthMallItemBean == null || StringUtils.isEmpty(healthMallItemBean.getImg())) ? "" : this.itemBean.getImg();
    }

    @Override
    @Nullable
    public CharSequence getSubTitle() {
        return "";
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Override
    public String getValue() {
        return "";
    }

    @Override
    @NonNull
    public View onCreateView(ViewGroup viewGroup) {
        // Inflated with attachToRoot false, so the returned view is not yet attached to the banner
        // container.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.health_mall_banner_item, viewGroup, false);
        ImageView imageView = view.findViewById(R.id.iv_image);
        HealthMallItemBean healthMallItemBean = this.itemBean;
        // With a null item, the inflated view is returned without any image.
        if (healthMallItemBean != null) {
            if (!healthMallItemBean.isLocal()) {
                // Passes a default rectangle drawable along with the URL; only this branch clears
                // the title and subtitle views, and the local branch leaves them as the layout
                // sets them.
                GlideImageLoader.loadImage(viewGroup.getContext(), this.itemBean.getImg(), R.drawable.health_mall_default_rectangle_icon, imageView);
                ((TextView) view.findViewById(R.id.tv_title)).setText("");
                ((TextView) view.findViewById(R.id.tv_sub_title)).setText("");
            } else {
                // local items carry a drawable resource name instead of a URL
                Context context = viewGroup.getContext();
                // getIdentifier looks the name up among this app's drawable resources and returns
                // 0 when none matches, so an unknown name passes 0 on to loadResource.
                GlideImageLoader.loadResource(context, context.getResources().getIdentifier(this.itemBean.getImg(), "drawable", context.getPackageName()), imageView);
            }
        }
        return view;
    }

    @Override
    public boolean same(BannerEntry entry) {
        // Compares the guarded URLs of both entries, so a null item or a missing image counts as
        // an empty string on either side.
        return entry instanceof HealthMallImageBannerEntry ? TextUtils.equals(((HealthMallImageBannerEntry) entry).getImgUrl(), getImgUrl()) : false;
    }
}
