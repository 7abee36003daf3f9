package com.caldanor.nmg.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.nmg.AppRunner;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Small helpers of the cloud clinic tests: settle the screen, find fragments, tap list rows, read toasts. */
final class CloudScreens {
    /**
     * Static helpers only; never instantiated.
     */
    private CloudScreens() {
    }

    /**
     * Taps a view and runs what the tap posted (Butter Knife's click guard re-arms itself through a
     * posted task; left pending it would swallow the next test's taps).
     */
    static void tap(View view) {
        // The click itself runs synchronously; anything it posted waits on the main looper until
        // the idle below.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets posted work and frames run for a short while and lays out the activity's window. */
    static void settle(Activity activity) {
        // Moves the paused main looper 50 ms ahead, so posts delayed up to that long run too, not
        // only the ones due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (activity != null) {
            View decor = activity.getWindow().getDecorView();
            // A fixed 1080 by 1920 window. Without a measure and layout pass, a RecyclerView
            // creates no rows and views report zero size.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        // Runs whatever the layout pass posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (network replies come on io threads) until the condition holds, settling the screen. */
    static void await(Activity activity, BooleanSupplier condition) throws InterruptedException {
        // Settling inside the poll lets main-thread callbacks of replies that arrived on io
        // threads run between checks.
        AppRunner.waitFor(() -> {
            settle(activity);
            return condition.getAsBoolean();
        }, 10000);
    }

    /** The topmost fragment of a class in the activity's fragment manager (or a child one), or null. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        List<Fragment> list = fm.getFragments();
        // Newest first, so the fragment added last wins. The search goes depth-first into child
        // managers.
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            // Fragments still listed but no longer added are skipped, and so are their children.
            if (cls.isInstance(f) && f.isAdded()) {
                return cls.cast(f);
            }
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), cls);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The view of a shown dialog fragment, laid out. */
    static View dialogView(DialogFragment dialog) {
        // A shown dialog's content sits in its own window; an embedded dialog fragment has only
        // its view.
        View root = dialog.getDialog() != null ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    /** The row view of an adapter position (the list laid out first). */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Null for positions not laid out, such as rows past the 1920 px height, so those fail
        // here.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " in " + rv);
        }
        return holder.itemView;
    }

    /** The text of the latest toast, whether plain or with the app's own toast view. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A custom toast view carries its text in its child views, joined with spaces. A plain
        // toast falls back to its set text.
        if (toast.getView() != null) {
            List<String> texts = AppRunner.texts(toast.getView());
            if (!texts.isEmpty()) {
                return String.join(" ", texts);
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
