/*
 * Lists plain strings in a popup, one text view per row, aligned by the gravity code given at
 * construction. Row views are inflated once, aligned and cached in a PopupViewHolder tag, and
 * later binds only replace the text.
 */
package com.caldanor.nmg.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.nmg.R;

import java.util.ArrayList;

public class StringPopupAdapter extends BaseAdapter {

    private ArrayList<String> items;
    private LayoutInflater inflater;
    private Context context;
    private int gravity;

    public StringPopupAdapter(Context context, ArrayList<String> items, int gravity) {
        this.context = context;
        this.items = items;
        this.gravity = gravity;
        inflater = LayoutInflater.from(context);
    }

    public String getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        // The list is read without a null check, so it must be non-null before the adapter is
        // used.
        return items.size();
    }

    public View getView(int position, View view, ViewGroup parent) {
        PopupViewHolder holder = null;
        if (view == null) {
            holder = new PopupViewHolder();
            view = inflater.inflate(R.layout.top_popup_item, null);
            holder.textView = view.findViewById(R.id.popup_tv);

            // Alignment is set only at inflation, and this is enough because gravity stays fixed
            // for the adapter: 0 centres, 1 and 2 both align left, and any other value keeps the
            // layout's gravity.
            if(gravity==0) {
                holder.textView.setGravity(Gravity.CENTER);
            }else if(gravity ==1) {
                holder.textView.setGravity(Gravity.LEFT);
            }else if(gravity==2) {
                holder.textView.setGravity(Gravity.LEFT);
            }

            view.setTag(holder);
        } else {
            holder = (PopupViewHolder) view.getTag();
        }
        String string = getItem(position);
        holder.textView.setText(string);
        return view;
    }


    private class PopupViewHolder {
        TextView textView;
    }

    public long getItemId(int position) {
        return 0;
    }
}
