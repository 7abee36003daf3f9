/*
 * Binds one feedback record per row, showing its types, content, app version and submission time.
 * Null strings become empty. The version and time are placed into formatted string resources,
 * while the other fields are shown as they are.
 */
package com.caldanor.nmg.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.FeedBackListBean;

import java.util.List;

/**
 * @description : 意见反馈列表
 */

public class FeedbackListAdapter extends BaseQuickAdapter<FeedBackListBean.ItemBean, BaseViewHolder> {
    public FeedbackListAdapter(int layoutResId, @Nullable List<FeedBackListBean.ItemBean> data) {
        super(layoutResId, data);
    }

    /**
     * Chooses the format by view id. The version and time views pass `text` as the argument of
     * their string resource, and any other id gets the raw text.
     */
    private void bindText(BaseViewHolder helper, int id, String text) {
        if (text == null) {
            text = "";
        }
        if (id == R.id.tv_feed_back_version) {
            helper.setText(id, mContext.getString(R.string.app_version_info_str, text));
        } else if (id == R.id.tv_feed_back_time) {
            helper.setText(id, mContext.getString(R.string.feed_back_time_str, text));
        } else {
            helper.setText(id, text);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackListBean.ItemBean item) {
        if (item != null) {
            List<String> feedBackType = item.getFeedBackType();
            // Types are joined with single spaces, so ["A", "B"] becomes "A B". A null or empty
            // list shows an empty string.
            bindText(helper, R.id.tv_feed_back_type, feedBackType != null && feedBackType.size() > 0 ? TextUtils.join(" ", item.getFeedBackType()) : "");
            bindText(helper, R.id.tv_feed_back_content, item.getContent());
            bindText(helper, R.id.tv_feed_back_version, item.getEdition());
            bindText(helper, R.id.tv_feed_back_time, item.getTime());
        }
    }


}
