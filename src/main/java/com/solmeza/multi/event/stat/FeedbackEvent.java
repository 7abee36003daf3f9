/*
 * Builds a "feedback" log entry holding the feedback type and its extra text, then lets
 * CommonEvent.addCommonPara add its common fields before returning it.
 */
package com.solmeza.multi.event.stat;

import com.aliyun.sls.android.sdk.log.LogContent;

/**反馈相关事件*/
class FeedbackEvent {

    static LogContent createFeedbackLog(String feedbackType, String feedbackExtra) {
        LogContent item = new LogContent();
        item.putContent("log_type", "feedback");
        item.putContent("feedback_type", feedbackType);
        item.putContent("feedback_extra", feedbackExtra);
        CommonEvent.addCommonPara(item);
        return item;
    }
}
