package com.caldanor.nmg.cloud.util;

/**
 * Display texts for the status code of a cloud-clinic registration (RegistrationRecordBean.status).
 * The codes group as the record list acts on them (CloudRegistrationRecordListAdapter): 1/17 wait
 * for payment, 2/13 are booked and paid, 11, 12, 14, 15, 16 are over (cancelled, timed out,
 * visited, expired, withdrawn) and can be booked again, 18/19 are refunds handled by the service
 * line. An unknown or empty code gives "".
 */
public final class StatusText {

    private StatusText() {
    }

    /** Payment state, shown at the top right of a record. */
    public static String describePaymentStatus(String status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case "1":
            case "17":
                return "待支付";
            case "2":
            case "13":
            case "14":
            case "16":
                return "已支付";
            case "11":
            case "12":
            case "15":
                return "未支付";
            case "18":
                return "退款中";
            case "19":
                return "已退款";
            default:
                return "";
        }
    }

    /** Registration state. */
    public static String describeAppointmentStatus(String status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case "1":
            case "17":
                return "待支付";
            case "2":
            case "13":
                return "已预约";
            case "11":
                return "已取消";
            case "12":
                return "支付超时";
            case "14":
                return "已就诊";
            case "15":
                return "已过期";
            case "16":
                return "已退号";
            case "18":
                return "退款中";
            case "19":
                return "已退款";
            default:
                return "";
        }
    }

    /** One line telling the user what the state means for them (appointment detail). */
    public static String describeStatusHint(String status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case "1":
            case "17":
                return "请尽快完成支付，超时未支付预约将自动取消";
            case "2":
            case "13":
                return "预约成功，请在就诊时间进入视频诊室候诊";
            case "11":
            case "12":
            case "15":
            case "16":
                return "本次预约已失效，如需就诊请重新预约";
            case "14":
                return "本次问诊已完成";
            case "18":
                return "退款处理中，费用将原路返还";
            case "19":
                return "费用已原路返还，请注意查收";
            default:
                return "";
        }
    }

    /** Label of the action button for the state; "" hides the button. */
    public static String describeActionLabel(String status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case "1":
            case "17":
                return "去支付";
            case "2":
            case "13":
                return "取消预约";
            case "11":
            case "12":
            case "14":
            case "15":
            case "16":
                return "再次预约";
            case "18":
            case "19":
                return "联系客服";
            default:
                return "";
        }
    }
}
