// Stand-in for MagicIndicator (not served), shrunk name used by the app: e.c.e.a_2 = SimplePagerTitleView,
// a TextView title with a normal and a selected colour. Shrunk callbacks (from the app's
// overrides): a = onDeselected, b = onEnter, c = onSelected, d = onLeave.
package net.lucode.hackware.magicindicator.e.c.e;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.e.c.b.d_2;

public class a_2 extends AppCompatTextView implements d_2 {
    protected int mSelectedColor;
    protected int mNormalColor;

    public a_2(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        // No end ellipsis is set here; SimplePagerTitleView also calls
        // setEllipsize(TruncateAt.END).
        setSingleLine();
    }

    /** onDeselected. */
    public void a(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    /** onEnter. */
    public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /** onSelected. */
    public void c(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    /** onLeave. */
    public void d(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public final void onSelected(int index, int totalCount) {
        c(index, totalCount);
    }

    @Override
    public final void onDeselected(int index, int totalCount) {
        a(index, totalCount);
    }

    @Override
    public final void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        d(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public final void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        b(index, totalCount, enterPercent, leftToRight);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }
}
