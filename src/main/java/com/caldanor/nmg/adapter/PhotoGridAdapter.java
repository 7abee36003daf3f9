/*
 * Backs a grid of selectable photos. Each cell loads the photo at its absolute path through
 * GlideImageLoader and marks its text view selected when the PhotoInfo's isChecked flag is set.
 * Cells are inflated once, their views are cached in a PhotoViewHolder tag, and they are rebound
 * on every call.
 */
package com.caldanor.nmg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.PhotoInfo;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<PhotoInfo> photos;

    private int columnCount;

    public PhotoGridAdapter(ArrayList<PhotoInfo> photos, Context context, int columnCount) {
        this.photos = photos;
        this.context = context;
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos == null ? null : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PhotoViewHolder holder = null;
        if (view == null) {
            holder = new PhotoViewHolder();
            // Inflated with no parent, so no parent's layout parameters are applied to the item's
            // root.
            view = LayoutInflater.from(context).inflate(R.layout.activity_choose_item, null, false);
            holder.imageView = view.findViewById(R.id.choose_item_img);
            holder.textView = view.findViewById(R.id.choose_item_text);
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }
        final PhotoInfo item = photos.get(position);
        if (item != null) {
            // The image is loaded on every bind, so a recycled cell gets the current photo's path
            // instead of keeping the last one.
            GlideImageLoader.load(context,item.getPath_absolute(),holder.imageView);
            // The flag is read from the PhotoInfo at bind time, so a change to it shows only after
            // the cell is bound again.
            if (item.isChecked) {
                // 显示已经选中的图片
                holder.textView.setSelected(true);
            } else {
                holder.textView.setSelected(false);
            }
        }
        return view;
    }

    private class PhotoViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
