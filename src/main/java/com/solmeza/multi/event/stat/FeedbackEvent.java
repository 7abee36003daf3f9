package com.solmeza.multi.event.stat;

import com.aliyun.sls.android.sdk.f.a_2;

/**反馈相关事件*/
class FeedbackEvent {

    /**
     * Feedback log with its type and extra text, plus the shared common fields.
     */
    static a_2 createFeedbackLog(String feedbackType, String feedbackExtra) {
        a_2 item = new a_2();
        item.b("log_type", "feedback");
        item.b("feedback_type", feedbackType);
        item.b("feedback_extra", feedbackExtra);
        CommonEvent.addCommonPara(item);
        return item;
    }
}
