/*
 * Models a reply with an int code, message and result strings, and one ItemBean carrying the
 * details of a diagnosis record. Both classes only store values; nothing checks code or result, so
 * callers decide what counts as success.
 */
package com.caldanor.nmg.bean;

public class InquryDiagnosis {

    /**
     * An int, so a reply that omits it reads as 0, the same as an explicit 0.
     */
    private int code;
    /**
     * Null when the reply has no item; callers must check it before reading its fields.
     */
    private ItemBean item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public ItemBean getItem() {
        return item;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be built without an outer instance; ctime and utime stay strings
     * and are never parsed here.
     */
    public static class ItemBean {
        private String advice;
        private String ctime;
        private String diag;
        private String doctorId;
        private int id;
        private int inquiryOrderId;
        private String utime;
        /**
         * Kept as an int rather than a boolean, so any value may be stored; nothing here limits it
         * to 0 or 1.
         */
        private int valid;

        public String getAdvice() {
            return advice;
        }

        public String getCtime() {
            return ctime;
        }

        public String getDiag() {
            return diag;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public int getId() {
            return id;
        }

        public int getInquiryOrderId() {
            return inquiryOrderId;
        }

        public String getUtime() {
            return utime;
        }

        public int getValid() {
            return valid;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setDiag(String diag) {
            this.diag = diag;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInquiryOrderId(int inquiryOrderId) {
            this.inquiryOrderId = inquiryOrderId;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }
    }
}
