package com.solmeza.multi.inter;

import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.SportData;

/**
 * Progress and results of the activity (sport session) sync.
 */
public interface IActivityCallBack {
    void getActivityCountReply(GetActivityCount activityCount);

    void syncActivityDataCompleteReply();

    /**
     * A timeout is reported apart from completion, so a listener must handle both to know the sync
     * has stopped.
     */
    void syncActivityDataTimeOutReply();

    void syncActivityProcessBarReply(int progress);

    void syncingActivityDataReply(SportData data);

}
