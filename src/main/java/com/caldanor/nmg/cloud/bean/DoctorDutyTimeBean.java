/*
 * Describes one bookable time slot inside a clinic time type: its time text, slot id, status code
 * and a selection flag. Equality depends on the slot id alone, so a slot can be found by id among
 * separately built objects.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

/**
 * 医生值班的看诊类型内的时段
 */
public class DoctorDutyTimeBean implements Serializable {

    /**
     * clinicTime : 09:00～12:00         看诊时间
     * schedueTimeId : 8b158f79904040        时段id
     * status : 1                            时段标识 1: 正常 2 取消 3 停诊 4 早停
     */

        private String clinicTime;
        private String schedueTimeId;
        /**
         * This is a plain int, so a slot whose status was never set reads as 0, which none of the
         * listed codes use.
         */
        private int status;
        /**
         * This flag is never compared in equals, so selecting a slot does not change whether it
         * matches another slot.
         */
        private boolean isSelected;

        /**
         * Two slots are equal only when both ids are non-null and match. For example, ids "a1" and
         * "a1" are equal, but a slot with a null id equals only itself. List.contains and indexOf
         * use this rule.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj==null) {
                return false;
            }
            if (this==obj) {
                return true;
            }
            if (obj instanceof DoctorDutyTimeBean) {
                DoctorDutyTimeBean detail=(DoctorDutyTimeBean)obj;
                if (detail.schedueTimeId!=null && schedueTimeId!=null) {
                    return detail.schedueTimeId.equals(schedueTimeId);
                }
            }
            return false;
        }

        public String getClinicTime() {
            return clinicTime;
        }

        public String getSchedueTimeId() {
            return schedueTimeId;
        }

        public int getStatus() {
            return status;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setClinicTime(String clinicTime) {
            this.clinicTime = clinicTime;
        }

        public void setSchedueTimeId(String schedueTimeId) {
            this.schedueTimeId = schedueTimeId;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setStatus(int status) {
            this.status = status;
        }
}
