package com.caldanor.nmg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.caldanor.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: starts the stand-in server and drives the app from its launcher activity. */
public final class AppRunner {
    private AppRunner() {
    }

    /** Starts the stand-in backend and points the app's base URL setting at it. */
    public static String startServer() {
        String url = StubServer.start();
        // Set before any activity starts, so the app reads this URL as its base.
        System.setProperty("nmg.baseUrl", url);
        return url;
    }

    /** Launches the activity that the manifest names as launcher, as the home screen would. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launcher entry.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /** Lets the clock run (timers, posted work) and then starts the activity the given one started. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected, Duration clock) {
        // Runs delayed work such as the splash timer, which starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(clock);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The message shows the intent that was started instead, or null when none was.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Runs the main looper and its clock until the condition holds (network replies come from other threads). */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        waitFor(condition, millis, false);
    }

    /** As above; with {@code timeoutIsFine} the wait just ends after the time (to let replies arrive). */
    public static void waitFor(BooleanSupplier condition, long millis, boolean timeoutIsFine) throws InterruptedException {
        // Wall-clock deadline. A condition already true returns at once, after one final idle.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                if (timeoutIsFine) {
                    break;
                }
                throw new AssertionError("condition not met in " + millis + " ms");
            }
            // the app's clock runs with the wall clock, a frame at a time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The sleep lets other threads post their replies to the main looper.
            Thread.sleep(20);
        }
        // Runs what was posted while the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast (the app's toasts are custom views with a text), or null. */
    public static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) {
            List<String> texts = texts(t.getView());
            // The last visible non-empty text of the custom view, or "" when it has none. Plain
            // toasts fall through to their text.
            return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are invisible or gone are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are trimmed, and blank ones are left out.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
