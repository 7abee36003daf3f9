// Stand-in for MagicIndicator (not served), shrunk name used by the app: e.c.b.c_2 = IPagerIndicator.
package net.lucode.hackware.magicindicator.e.c.b;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public interface c_2 extends IPagerIndicator {
}
