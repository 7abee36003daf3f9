package com.landicorp.android.landibandb3sdk.bean;

/**
 * Reminder switches. getLklTag is the index in the caller's flag array; getLDTag is the bit number
 * in the band's remind bytes (counted from the last byte), or -1 when the band has no such bit.
 */
public enum LDRemindType {
    CALL_REMIND(0, 0),
    SMS_REMIND(1, 1),
    WECHAT_REMIND(2, 2),
    QQ_REMIND(3, 3),
    SITTING_REMIND(4, 4),
    LOST_REMIND(5, 5),
    BALANCE_REMIND(6, 6),
    HAND_UP_REMIND(7, 7),
    /**
     * GOAL_REMIND has no band bit (ldTag -1), so it must be skipped when building the remind
     * bytes.
     */
    GOAL_REMIND(8, -1);

    private final int lklTag;
    private final int ldTag;

    LDRemindType(int lklTag, int ldTag) {
        this.lklTag = lklTag;
        this.ldTag = ldTag;
    }

    public int getLklTag() {
        return lklTag;
    }

    public int getLDTag() {
        return ldTag;
    }
}
