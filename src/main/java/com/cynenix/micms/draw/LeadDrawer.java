package com.cynenix.micms.draw;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Single lead across the whole drawing area, baseline in the middle.
 */
public class LeadDrawer extends AbstractDrawer {

    public LeadDrawer(Rect bounds) {
        super(bounds);
    }

    @Override
    public Point pointAt(int x, float y) {
        // The column counts from the left edge. The offset is added to the vertical centre,
        // positive downward, and truncated to int.
        return new Point(bounds.left + x, (int) (bounds.centerY() + y));
    }

    @Override
    public int getLeadCount() {
        return 1;
    }
}
