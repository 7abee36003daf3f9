/*
 * Lists ECG records in a swipe-menu RecyclerView. Each row shows a rhythm name, a formatted date
 * and a 1-based sequence number. The base swipe adapter asks onCreateContentView for the row
 * layout, then onCompatCreateViewHolder wraps the resulting view in a holder. The holder reports
 * clicks to the listener by adapter position. setWarns swaps the backing list and redraws every
 * row.
 */
package com.cynenix.micms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynenix.micms.R;
import com.cynenix.micms.dao.EcgRecord;
import com.cynenix.micms.format.DateUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class WarnListAdapter extends SwipeMenuAdapter<WarnListAdapter.WarnViewHolder> {

    /**
     * Starts as an empty list. setWarns may replace it with null, and getItemCount then reports
     * zero.
     */
    private List<EcgRecord> warns;
    private OnItemClickListener listener;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public WarnListAdapter(OnItemClickListener listener, Context context) {
        this.listener = listener;
        warns = new ArrayList<>();
        this.context = context;
    }

    /**
     * Creates the item view; the swipe menu adapter wraps it before onCompatCreateViewHolder builds
     * the holder.
     */
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.listitem_warn, parent, false);
    }

    @Override
    public void onBindViewHolder(WarnViewHolder viewHolder, int position) {
        EcgRecord item = warns.get(position);
        // The record's code is used directly as an index into the rhythm name array, so a code
        // outside the array's range throws ArrayIndexOutOfBoundsException.
        String[] types = context.getResources().getStringArray(R.array.abnormal_rhythm_names);
        String name = types[item.getCode()];
        viewHolder.nameText.setText(name);
        viewHolder.dateText.setText(DateUtils.format2(item.getDate()));
        // Gives a 1-based label, so position 0 shows "1.".
        StringBuffer num = new StringBuffer().append((position + 1)).append(".");
        viewHolder.numText.setText(num.toString());
    }

    @Override
    public int getItemCount() {
        return warns == null ? 0 : warns.size();
    }

    @Override
    public WarnViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new WarnViewHolder(realContentView, listener);
    }


    public void setWarns(List<EcgRecord> list) {
        // Keeps the caller's list itself rather than a copy, then refreshes every row.
        this.warns = list;
        notifyDataSetChanged();

    }

    static class WarnViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView numText;

        public TextView dateText;

        public WarnViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            nameText = itemView.findViewById(R.id.warn_item_name);
            numText = itemView.findViewById(R.id.warn_item_num);
            dateText = itemView.findViewById(R.id.warn_item_date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, clicks are ignored.
                    if (null != listener) {
                        // The position is read at click time, so it reflects the current data.
                        // RecyclerView gives NO_POSITION (-1) while the holder is being removed.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

}
