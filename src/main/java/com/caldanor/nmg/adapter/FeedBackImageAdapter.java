/*
 * Shows the images attached to a feedback form in one of three modes chosen by `imageType`. The
 * modes are local files with a clear button, remote images without one, and a grid of three per
 * row that includes an "add" tile. Clearing is not done here. Each clear-button tap goes through
 * `onClearClick` to the listener set by `setOnClearListener`, so the owner must remove the item
 * from the data itself.
 */
package com.caldanor.nmg.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.FeedBackImageBean;

import java.io.File;
import java.util.List;

/**
 * @description : 意见反馈——上传图片
 */
public class FeedBackImageAdapter extends BaseQuickAdapter<FeedBackImageBean, BaseViewHolder> {

    // 显示模式：0 本地图片可清除，1 网络图片不可清除，2 每行三张的上传列表（含添加按钮）
    private int imageType;

    /**
     * Width available to the three-per-row grid in mode 2, taken once at construction.
     */
    int imageSize;

    public FeedBackImageAdapter(int layoutResId, @Nullable List<FeedBackImageBean> data, int imageType) {
        super(layoutResId, data);
        this.imageType = imageType;
        // For example, if the screen is 1080 px wide and `dpToPx(80)` gives 240 px, `imageSize` is
        // 840. Mode 2 then sizes each tile as 840 / 3 minus `dpToPx(13)`.
        imageSize = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(80.0F);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackImageBean item) {

        ImageView ivClear = helper.getView(R.id.iv_clear);
        // The click listener is attached in every mode. The button is hidden in mode 1 and
        // disabled on the add tile in mode 2, so it only fires where it is visible and enabled.
        ivClear.setOnClickListener(v -> onClearClick(item, v));

        switch (imageType) {
            case 0:
                // An empty path loads nothing into the view.
                if (!StringUtils.isEmpty(item.getPicUrl())) {
                    File file = new File(item.getPicUrl());
                    GlideImageLoader.load(mContext, file, helper.getView(R.id.iv_pic));
                }
                ivClear.setVisibility(View.VISIBLE);
                break;
            case 1:
                GlideImageLoader.display(mContext, item.getPicUrl(), helper.getView(R.id.iv_pic));
                ivClear.setVisibility(View.GONE);
                break;
            case 2:
                ImageView ivPic = helper.getView(R.id.iv_pic);
                // This cast requires `iv_pic` to sit directly in a `ConstraintLayout` in the item
                // layout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivPic.getLayoutParams();
                // Integer division: 840 / 3 = 280, before the 13 dp gap is subtracted. Width and
                // height are equal, so tiles are square.
                layoutParams.width = imageSize / 3 - DisplayUtils.dpToPx(13.0F);
                layoutParams.height = imageSize / 3 - DisplayUtils.dpToPx(13.0F);
                if (item.isAdd()) {
                    //上传图片默认图
                    Drawable myDrawable = ContextCompat.getDrawable(mContext, R.drawable.cloud_upload_icon);
                    GlideImageLoader.load(mContext, myDrawable, ivPic);
                    // Taps on the add tile go to the adapter's item-child click listener rather
                    // than to `OnClearListener`.
                    helper.addOnClickListener(R.id.iv_pic);
                    ivClear.setVisibility(View.GONE);
                    ivClear.setEnabled(false);
                } else {
                    if (!StringUtils.isEmpty(item.getPicUrl())) {
                        File file = new File(item.getPicUrl());
                        GlideImageLoader.load(mContext, file, ivPic);
                    }
                    ivClear.setVisibility(View.VISIBLE);
                    ivClear.setEnabled(true);
                }
                break;
        }
    }


    private OnClearListener clearListener;

    public interface OnClearListener {
        void onClear(FeedBackImageBean image);
    }

    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }


    /**
     * If no listener has been set, the tap is ignored.
     */
    private void onClearClick(FeedBackImageBean image, View v) {
        if (clearListener != null) {
            clearListener.onClear(image);
        }
    }
}
