/*
 * Supplies the views of a scrolling text banner from a list of string pairs and shows only the
 * second value of each pair. The base adapter creates views through onCreateView and fills them
 * through onBindViewData. Taps go to an optional OnItemClickListener with the item's position.
 */
package com.caldanor.nmg.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caldanor.nmg.R;

import java.util.List;

public class TextBannerAdapter extends me.haowen.textbanner.b.Adapter<Pair<String,String>> {
    private List<Pair<String, String>> items;
    private OnItemClickListener listener;

    public TextBannerAdapter(Context context, List<Pair<String, String>> items) {
        super(context, items);
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * With no listener set, taps are ignored; the listener is read at tap time, so it can be set
     * after binding.
     */
    private void notifyItemClick(int position, View view){
        if (listener!=null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public View onCreateView(@NonNull ViewGroup parent) {
        // mInflater is the inflater held by the base class; the parent is passed only for layout
        // parameters, not attached.
        return mInflater.inflate(R.layout.search_text_banner_custom_item, parent, false);
    }

    @Override
    public void onBindViewData(@NonNull View view, int position) {
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        Pair<String ,String > item = getItem(position);
        tvTitle.setText(item.second);

        // Each bind replaces the view's click listener, so a reused view reports its current
        // position.
        view.setOnClickListener(v -> notifyItemClick(position,v));
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
