// Stand-in for the old TUIKit (com.tencent.qcloud.uikit, shipped as a source module, never a registry artifact):
// DocC2CChatPanel, the doctor-side one-to-one chat view (same behaviour as C2CChatPanel).
package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.Context;
import android.util.AttributeSet;

public class DocC2CChatPanel extends C2CChatPanel {
    public DocC2CChatPanel(Context context) {
        super(context);
    }

    public DocC2CChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
