/*
 * Shows a full-screen popup that lets the user pick Baidu, Gaode or Tencent maps, hiding each
 * option and its divider line when its flag is false. All three map buttons share the caller's
 * click listener, so the caller tells them apart by view id, while the cancel button and taps on
 * the dimmed area above the panel dismiss the popup.
 */
package com.caldanor.nmg.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.nmg.R;

/**
 * 如果要显示百度地图：把showBaidu置为true，否则置为false；同理高德地图与腾讯地图
 * 这三个值为false时，隐藏对应的选项
 *
 */
public class MapSelectPopup extends PopupWindow {

    private View contentView;
    private TextView baiduButton;
    private TextView gaodeButton;
    private TextView tencentButton;
    private TextView cancelButton;

    public MapSelectPopup(final Activity activity, View.OnClickListener onClickListener, boolean showBaidu, boolean showGaode, boolean showTencent) {
        super(activity);

        this.contentView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_map_popup, null);
        baiduButton = this.contentView.findViewById(R.id.baidu_btn);
        gaodeButton = this.contentView.findViewById(R.id.gaode_btn);
        tencentButton = this.contentView.findViewById(R.id.tencent_btn);
        cancelButton = this.contentView.findViewById(R.id.cancel_btn);

        // Each hidden option also hides its divider, so no stray line stays where the button was.
        if (!showBaidu) {
            baiduButton.setVisibility(View.GONE);
            contentView.findViewById(R.id.baidu_line).setVisibility(View.GONE);
        }
        if (!showGaode) {
            gaodeButton.setVisibility(View.GONE);
            contentView.findViewById(R.id.gaode_line).setVisibility(View.GONE);
        }
        if (!showTencent) {
            tencentButton.setVisibility(View.GONE);
            contentView.findViewById(R.id.tencent_line).setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The same listener serves all three buttons; it receives the clicked view, whose id tells
        // which map was chosen.
        baiduButton.setOnClickListener(onClickListener);
        gaodeButton.setOnClickListener(onClickListener);
        tencentButton.setOnClickListener(onClickListener);

        setContentView(this.contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // ARGB colour with alpha 0xb0 over black, dimming the screen behind the panel since the
        // popup fills the whole window.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));


        // 点击内容区域上方的空白处时关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of layout_top is the panel's distance from the top of contentView;
                // with a top of 800, a release at y 300 dismisses and one at y 900 does not. Only
                // ACTION_UP is checked, so a drag that ends above the panel also dismisses.
                int height = contentView.findViewById(R.id.layout_top).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
