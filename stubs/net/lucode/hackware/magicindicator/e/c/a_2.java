// Stand-in for MagicIndicator (not served), shrunk name used by the app: e.c.a_2 = CommonNavigator.
package net.lucode.hackware.magicindicator.e.c;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class a_2 extends CommonNavigator {
    public a_2(Context context) {
        super(context);
    }
}
