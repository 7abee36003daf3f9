package com.caldanor.nmg.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper of the home screens: signs a user in, opens the home tab and taps what it shows. */
final class HomeFlow {
    private HomeFlow() {
    }

    /**
     * Starts the app from its launcher with the session and login flag that an earlier login left
     * behind, and waits for the home list.
     */
    static MainActivity openHome(String mobile) throws Exception {
        // Both values are written before the launch, so the launcher already sees a signed-in user
        // when it starts.
        SpUtils.putDefault("h_token", StubServer.login(mobile));
        SpUtils.putDefault("isrealogin", true);
        Activity splash = AppRunner.launch();
        MainActivity main = AppRunner.follow(splash, MainActivity.class, Duration.ofSeconds(5)).get();
        RecyclerView home = main.findViewById(R.id.rvList);
        // The adapter alone is not enough: rows can arrive after it is set, so the count is polled
        // as well.
        AppRunner.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() >= 3, 5000);
        // Without this layout pass the list has no child views, and tap and find would see no
        // rows.
        layOut(home);
        return main;
    }

    /** Lays a list out at phone-screen size, so that its rows (and the rows of lists in them) exist. */
    static void layOut(View list) {
        // A RecyclerView only creates rows for the space it is given, so a tall exact height binds
        // all home rows (and rows of nested lists) rather than the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    /**
     * Clicks the shown view with this text (its nearest clickable parent). The entrances drop a
     * click that comes within half a second of the last one, kept in a static that outlives a test,
     * so that time is cleared first.
     */
    static void tap(View root, String text) throws ReflectiveOperationException {
        // The field is found by name; if CommonUtil renames it, every tap fails here with
        // NoSuchFieldException.
        Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + AppRunner.texts(root));
        }
        // Only a set click listener counts, not the clickable flag; a text view that has its own
        // listener is clicked itself.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("\"" + text + "\" is not clickable");
        }
        click(v);
    }

    /**
     * Clicks a view and runs what the click posted. Butter Knife lets one click through per frame
     * (a static flag, re-armed by a posted task that a test's end can drop), so it is re-armed first.
     */
    static void click(View v) throws ReflectiveOperationException {
        // Also looked up by name; a Butter Knife without this class or field fails here before any
        // click.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        v.performClick();
        // Idling runs the posted work of the click, including the re-arm, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first in child order, so the first visible match wins; INVISIBLE or GONE views hide
     * their whole subtree. Texts are trimmed and must match exactly.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Starts the activity of the given class that the screen started (the idle clock runs first);
     * other intents started on the way (implicit ones such as a permission request) are skipped.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // setup() takes the new activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(expected, nextIntent(from, expected)).setup().get();
    }

    /** The intent of the next activity of this class that the screen started, skipping others. */
    static Intent nextIntent(Activity from, Class<? extends Activity> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> skipped = new ArrayList<>();
        Intent next;
        // getNextStartedActivity removes each intent it returns, so skipped intents are gone for
        // later calls.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            // Implicit intents have no component and can never match.
            if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            skipped.add(next);
        }
        throw new AssertionError("expected " + expected.getName() + " to start, got " + skipped);
    }

    /** Whether the screen started an activity of this class (reads and drops what it started). */
    static boolean started(Activity from, Class<? extends Activity> cls) {
        try {
            nextIntent(from, cls);
            return true;
        } catch (AssertionError none) {
            return false;
        }
    }

    /** Text of the latest toast, plain or with the app's own toast view. */
    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with its own view has its text in that view, not in ShadowToast's text; null
        // when no toast was shown.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : customText(t);
    }

    /** Whether a toast with this text was shown in this test, plain or with the app's own toast view. */
    static boolean showedToast(String text) {
        // Every shown toast is checked, not only the latest; toasts with a view are matched here,
        // plain ones by ShadowToast below.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && text.equals(customText(t))) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    private static String customText(Toast t) {
        TextView text = t.getView().findViewById(com.caldanor.core.R.id.toast_text);
        // Null when the toast's view has no toast_text view.
        return text == null ? null : text.getText().toString();
    }

    /** Lays the home list out again (the test window leaves it without rows after a relayout) and taps an entrance. */
    static void tapHome(MainActivity main, String text) throws ReflectiveOperationException {
        layOut(main.findViewById(R.id.rvList));
        tap(root(main), text);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }
}
