/*
 * Shows a status panel for loading a health code. After inflation from XML it looks up its child
 * views, and showState then sets the image, message, background and child visibility for one of
 * six numbered states. The refresh text view is wired to this container's onClick only when state
 * 3 or 4 is shown. A click is passed on to the registered OnRefreshListener. A caller may set a
 * custom no-data message, which states 1 and 5 use.
 */
package com.caldanor.nmg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;

/**
 * 描述：健康码获取状态容器
 */
public class HealthCodeLoadContainer extends RelativeLayout implements View.OnClickListener {

    /**
     * Optional; a refresh click while no listener is set does nothing.
     */
    private OnRefreshListener refreshListener;

    private ImageView loadImage;

    private TextView loadContent;

    private TextView refreshButton;

    private TextView errorTips;

    private LinearLayout contentLayout;

    /**
     * When null or empty, states 1 and 5 fall back to the built-in no-data message. It is read at
     * showState time, so it must be set before the state is shown to take effect.
     */
    private String noDataText;

    /**
     * Only constructors taking an AttributeSet exist, so the view is meant to be created by layout
     * inflation, which ends in onFinishInflate.
     */
    public HealthCodeLoadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthCodeLoadContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each id must belong to a child of this container's inflated layout. showState dereferences
     * all five fields without null checks, so it may only run after onFinishInflate.
     */
    private void initViews() {
        loadImage = findViewById(R.id.load_img);
        loadContent = findViewById(R.id.load_content);
        refreshButton = findViewById(R.id.load_refresh_btn);
        errorTips = findViewById(R.id.load_error_tips);
        contentLayout = findViewById(R.id.ll_layout);
    }

    /**
     * 展示容器的状态
     *
     * @param state 0：隐藏 1：暂无数据 2：不支持出生医学证明 3：服务器忙 4：网络加载失败 5：暂无数据（无背景）
     */
    public void showState(int state) {
        // A value outside 0 to 5 matches no case and leaves the container as it was. States 1, 2
        // and 3 use the framed background, while 4 and 5 clear it with resource 0.
        switch (state) {
            case 0:
                setVisibility(GONE);
                break;
            case 1:
                setVisibility(VISIBLE);
                contentLayout.setBackgroundResource(R.drawable.bg_nobirth_data);
                refreshButton.setVisibility(GONE);
                loadImage.setImageResource(R.drawable.health_code_no_data_icon);
                if (StringUtils.isEmpty(noDataText)) {
                    loadContent.setText("您暂无外省数据");
                } else {
                    loadContent.setText(noDataText);
                }
                errorTips.setVisibility(GONE);
                break;
            case 2:
                setVisibility(VISIBLE);
                contentLayout.setBackgroundResource(R.drawable.bg_nobirth_data);
                refreshButton.setVisibility(GONE);
                loadImage.setImageResource(R.drawable.health_code_no_suport_birth_data_icon);
                loadContent.setText("暂不支持出生医学证明");
                errorTips.setVisibility(GONE);
                break;
            case 3:
                setVisibility(VISIBLE);
                contentLayout.setBackgroundResource(R.drawable.bg_nobirth_data);
                // State 3 is the only state that makes the refresh button visible.
                refreshButton.setVisibility(VISIBLE);
                loadImage.setImageResource(R.drawable.health_code_load_error_icon);
                loadContent.setText("服务器忙，请刷新...");
                refreshButton.setOnClickListener(this);
                errorTips.setVisibility(GONE);
                break;
            case 4:
                setVisibility(VISIBLE);
                contentLayout.setBackgroundResource(0);
                refreshButton.setVisibility(GONE);
                loadImage.setImageResource(R.drawable.cloud_error_icon);
                loadContent.setText("网络加载失败");
                // Only the text is set here; errorTips keeps whatever visibility an earlier state
                // gave it.
                errorTips.setText("请再次刷新或检查网络");
                refreshButton.setOnClickListener(this);
                break;
            case 5:
                setVisibility(VISIBLE);
                contentLayout.setBackgroundResource(0);
                refreshButton.setVisibility(GONE);
                loadImage.setImageResource(R.drawable.cloud_no_data_icon);
                if (StringUtils.isEmpty(noDataText)) {
                    loadContent.setText("您暂无外省数据");
                } else {
                    loadContent.setText(noDataText);
                }
                errorTips.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The id check matters because this listener is only ever attached to refreshButton.
        if (v.getId() == R.id.load_refresh_btn) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * 设置无数据提示文字
     */
    public void setNoDataText(String stateNoData) {
        this.noDataText = stateNoData;
    }

    /**
     * 刷新
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新回调接口
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
