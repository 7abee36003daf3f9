package com.caldanor.nmg.cloud.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Display texts for the status code of a cloud-clinic registration (RegistrationRecordBean.status).
 * The codes group as the record list acts on them (CloudRegistrationRecordListAdapter): 1/17 wait
 * for payment, 2/13 are booked and paid, 11, 12, 14, 15, 16 are over (cancelled, timed out,
 * visited, expired, withdrawn) and can be booked again, 18/19 are refunds handled by the service
 * line. An unknown or empty code gives "".
 */
public final class StatusText {

    /**
     * This hint is shared by every finished state that offers booking again.
     */
    private static final String EXPIRED = "本次预约已失效，如需就诊请重新预约";

    /** Per code: payment state, registration state, hint, action label. */
    private static final Map<String, String[]> TEXTS = new HashMap<>();

    static {
        // Each call lists its codes, then payment state, registration state, hint and action
        // label; text() reads them as columns 0 to 3.
        put(new String[]{"1", "17"}, "待支付", "待支付", "请尽快完成支付，超时未支付预约将自动取消", "去支付");
        put(new String[]{"2", "13"}, "已支付", "已预约", "预约成功，请在就诊时间进入视频诊室候诊", "取消预约");
        put(new String[]{"11"}, "未支付", "已取消", EXPIRED, "再次预约");
        put(new String[]{"12"}, "未支付", "支付超时", EXPIRED, "再次预约");
        put(new String[]{"14"}, "已支付", "已就诊", "本次问诊已完成", "再次预约");
        put(new String[]{"15"}, "未支付", "已过期", EXPIRED, "再次预约");
        put(new String[]{"16"}, "已支付", "已退号", EXPIRED, "再次预约");
        put(new String[]{"18"}, "退款中", "退款中", "退款处理中，费用将原路返还", "联系客服");
        put(new String[]{"19"}, "已退款", "已退款", "费用已原路返还，请注意查收", "联系客服");
    }

    private StatusText() {
    }

    /**
     * All codes of one group share the same array, so a row must always hold all four columns in
     * that order.
     */
    private static void put(String[] codes, String... texts) {
        for (String code : codes) {
            TEXTS.put(code, texts);
        }
    }

    private static String text(String status, int column) {
        String[] texts = status == null ? null : TEXTS.get(status);
        // An unknown or null status gives "" and never null, so the result can go straight into a
        // view.
        return texts == null ? "" : texts[column];
    }

    /** Payment state, shown at the top right of a record. */
    public static String describePaymentStatus(String status) {
        return text(status, 0);
    }

    /** Registration state. */
    public static String describeAppointmentStatus(String status) {
        return text(status, 1);
    }

    /** One line telling the user what the state means for them (appointment detail). */
    public static String describeStatusHint(String status) {
        return text(status, 2);
    }

    /** Label of the action button for the state; "" hides the button. */
    public static String describeActionLabel(String status) {
        return text(status, 3);
    }
}
