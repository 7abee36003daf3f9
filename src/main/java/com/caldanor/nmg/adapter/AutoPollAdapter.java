/*
 * Feeds a RecyclerView with an endless, repeating list of message strings. It reports a huge item
 * count and maps each position back into the real list by modulo, so scrolling can continue as if
 * the list never ends. Each row inflates import_message_item and shows one message in
 * tv_import_information.
 */
package com.caldanor.nmg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.nmg.R;

import java.util.List;

/**
 *轮播图适配器
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.MessageViewHolder> {

    private List<String> messages;
    private Context context;

    /**
     * Leaves context and messages null, so binding or creating views needs the two-argument
     * constructor.
     */
    public AutoPollAdapter() {
    }

    public AutoPollAdapter(Context context, List<String> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Example: with 3 messages, position 7 shows index 7 % 3 = 1. The list must hold at least
        // one message, since a modulo by zero throws.
        String message = messages.get(position % messages.size()); // 使用取模运算符防止越界异常
        holder.textView.setText(message);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.import_message_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE; // 返回一个很大的数，以便于无限循环滚动
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_import_information);
        }
    }

}
