package com.caldanor.nmg.ui.dialogfragment;

import android.content.Context;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.caldanor.core.dialog.dialogfragment.BaseDialogFragment;
import com.caldanor.core.util.ToastUtils;

/**
 * Base of the app's bottom sheets: full screen width, as high as the content (a subclass may give
 * a height in dp), at the bottom of the window, closed by the back key.
 */
public abstract class BottomDialogFragment extends BaseDialogFragment {

    @Override
    public int getWidthDp() {
        return 0;
    }

    @Override
    public int getHeightDp() {
        return 0;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    /** Shows the sheet over the given activity, tagged with the class name; any other context is ignored. */
    public void showDialog(Context context) {
        if (context instanceof FragmentActivity) {
            // Each subclass is tagged with its own class name, so two kinds of sheet never share a
            // tag.
            show(((FragmentActivity) context).getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    /** Whether a touch outside the sheet closes it; takes effect once the dialog exists. */
    protected void applyCanceledOnTouchOutside(boolean cancel) {
        // Called before the dialog exists, this does nothing and the setting is not kept for
        // later.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    /** Shows a request's failure message while the sheet is still attached to its host. */
    protected void toastIfAttached(String message) {
        if (getContext() != null && !isDetached()) {
            ToastUtils.showShort(message);
        }
    }
}
