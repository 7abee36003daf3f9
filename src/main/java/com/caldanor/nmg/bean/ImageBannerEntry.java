/*
 * Adapts an AppEntranceBean to the BannerEntry interface: onCreateView inflates layout_banner_item
 * and puts the bean's image into iv_image, loaded as a URL or, for local beans, as a drawable
 * found by name. Title, subtitle and value are always empty, so an entry is told apart only by its
 * image, which is what same compares.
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

public class ImageBannerEntry implements BannerEntry<String> {
    private AppEntranceBean itemBean;


    public ImageBannerEntry(AppEntranceBean bean) {
        itemBean = bean;
    }

    /**
     * Returns "" for a null bean or for an image that StringUtils reports empty, so two such
     * entries count as the same in same.
     */
    private String getImgUrl() {
        if (itemBean == null || StringUtils.isEmpty(itemBean.getImage())) {
            return "";
        }
        return itemBean.getImage();
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Nullable
    @Override
    public CharSequence getSubTitle() {
        return "";
    }

    @Override
    public String getValue() {
        return "";
    }

    @NonNull
    @Override
    public View onCreateView(ViewGroup parent) {
        // attachToRoot is false, so the view comes back detached and the caller is the one that
        // adds it to parent.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_banner_item, parent, false);
        ImageView imageView = convertView.findViewById(R.id.iv_image);
        TextView tvName = convertView.findViewById(R.id.tv_title);
        TextView tvType = convertView.findViewById(R.id.tv_sub_title);
        Context context = parent.getContext();
        // With a null bean the layout is returned without loading any image or touching the text
        // views.
        if (itemBean != null) {
            if (!itemBean.isLocal()) {
                GlideImageLoader.loadImage(parent.getContext(), itemBean.getImage(), R.drawable.default_rectangle_icon, imageView);
                // Only the remote branch clears both text views; local entries keep the layout's
                // own text.
                tvName.setText("");
                tvType.setText("");
            } else {
                // local entries name a drawable resource instead of a URL
                int resId = context.getResources().getIdentifier(itemBean.getImage(), "drawable", context.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, and that 0 is passed on
                // as is.
                GlideImageLoader.loadResource(context, resId, imageView);
            }
        }
        return convertView;
    }

    @Override
    public boolean same(BannerEntry other) {
        // Compares both entries' URLs through getImgUrl, which maps a missing bean or an empty
        // image to "" on either side.
        if (other instanceof ImageBannerEntry && TextUtils.equals(((ImageBannerEntry) other).getImgUrl(), getImgUrl())) {
            return true;
        }
        return false;
    }
}
