/*
 * Groups the slots of one clinic time type under its name, type and schedule-date id. It sits
 * between DoctorDutyBean, which lists these groups, and DoctorDutyTimeBean, which holds each slot.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorDutyTimeListBean  implements Serializable {
        /**
         * clinicTimeName : 测试                  看诊类型名称
         */

        private String clinicTimeName;
        /**
         * A type code kept beside the display name above; nothing in this class checks it against
         * the name.
         */
        private String clinicTimeType;
        /**
         * The schedule-date id of this group, kept apart from each slot's own id.
         */
        private String schedueDateId;
        /**
         * The getter returns this same list rather than a copy, and it is null until set.
         */
        private List<DoctorDutyTimeBean> clinicTimes;


        public String getClinicTimeName() {
            return clinicTimeName;
        }

        public String getClinicTimeType() {
            return clinicTimeType;
        }

        public List<DoctorDutyTimeBean> getClinicTimes() {
            return clinicTimes;
        }

        public String getSchedueDateId() {
            return schedueDateId;
        }

        public void setClinicTimeName(String clinicTimeName) {
            this.clinicTimeName = clinicTimeName;
        }

        public void setClinicTimeType(String clinicTimeType) {
            this.clinicTimeType = clinicTimeType;
        }

        public void setClinicTimes(List<DoctorDutyTimeBean> clinicTimes) {
            this.clinicTimes = clinicTimes;
        }

        public void setSchedueDateId(String schedueDateId) {
            this.schedueDateId = schedueDateId;
        }

}
