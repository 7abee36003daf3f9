package com.caldanor.nmg.cloud.util;

import com.caldanor.core.util.FrameUtil;
import com.caldanor.nmg.cloud.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

/** The date strip of the cloud clinic: today and the next six days, marked where a doctor has slots. */
public final class ClinicDateTabs {

    private ClinicDateTabs() {
    }

    /** Seven tabs, today plus the next six days, none selected. */
    public static List<TabBean> week() {
        List<TabBean> tabs = new ArrayList<>();
        // The loop is inclusive of 6, so there are seven tabs, and index 0 is today.
        for (int i = 0; i <= 6; i++) {
            TabBean tab = new TabBean();
            tab.setDay(FrameUtil.getDateAfter(i));
            tab.setWeek(FrameUtil.getWeekAfter(i));
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * Sets each tab's appointment mark from the clinic dates a schedule request returned. Tabs and
     * dates are matched by exact string equality, so both sides must use the same date format;
     * null entries are skipped and a tab with no matching date keeps its previous mark.
     */
    public static void mark(List<TabBean> tabs, List<TabBean> clinicDates) {
        for (TabBean tab : tabs) {
            for (TabBean date : clinicDates) {
                // If several entries carry the same date, the last one in clinicDates sets the
                // mark.
                if (date != null && tab.getDay().equals(date.getClinicDate())) {
                    tab.setAppointment(date.isHave());
                }
            }
        }
    }
}
