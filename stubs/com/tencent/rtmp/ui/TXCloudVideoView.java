// Stand-in for Tencent TRTC (com.tencent.liteav:LiteAVSDK_TRTC; the served 13.2 needs its native libraries):
// TXCloudVideoView, the view a local preview or a remote user's video is shown in. With no video
// pipeline it shows who is rendered there.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the real view, this draws no video; a bound stream shows its user id.
 */
public class TXCloudVideoView extends FrameLayout {
    private final TextView label;
    private String userId;
    private boolean rendering;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRendering() {
        return rendering;
    }

    /** Called by TRTCCloud when it starts or stops drawing a stream here. */
    public void bindStream(String userId, boolean rendering) {
        this.userId = rendering ? userId : null;
        this.rendering = rendering;
        label.setText(rendering && userId != null ? userId : "");
    }
}
