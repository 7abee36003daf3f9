package com.cysavia.band.util;

import com.cysavia.band.model.FiremareModBean;

import java.util.Comparator;

/**
 * Orders firmware modules by their order number, so they are downloaded and flashed in sequence.
 */
public class MultFiremareModComparator implements Comparator<FiremareModBean> {
    @Override
    public int compare(FiremareModBean a, FiremareModBean b) {
        // Integer.compare cannot overflow the way a subtraction can. Equal order numbers keep
        // their input order under a stable sort.
        return Integer.compare(a.getOrderNO(), b.getOrderNO());
    }
}
