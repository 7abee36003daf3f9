// Stand-in for MagicIndicator (not served), shrunk name used by the app: e.c.b.d_2 = IPagerTitleView.
package net.lucode.hackware.magicindicator.e.c.b;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public interface d_2 extends IPagerTitleView {
}
