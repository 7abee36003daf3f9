package com.caldanor.nmg.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper of the home part: signs a user in, opens the home tab and taps what it shows. */
final class HomeFlow {
    private HomeFlow() {
    }

    /**
     * Starts the app from its launcher with the session and login flag that an earlier login left
     * behind, and waits for the home list.
     */
    static MainActivity openHome(String mobile) throws Exception {
        SpUtils.putDefault("h_token", StubServer.login(mobile));
        SpUtils.putDefault("isrealogin", true);
        Activity splash = AppRunner.launch();
        MainActivity main = AppRunner.follow(splash, MainActivity.class, Duration.ofSeconds(5)).get();
        RecyclerView home = main.findViewById(R.id.rvList);
        AppRunner.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() >= 3, 5000);
        layOut(home);
        return main;
    }

    /** Lays a list out at phone-screen size, so that its rows (and the rows of lists in them) exist. */
    static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    /** Lets the click throttle's half second pass, then clicks the shown view with this text. */
    static void tap(View root, String text) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + AppRunner.texts(root));
        }
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("\"" + text + "\" is not clickable");
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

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
     * other intents started on the way (implicit ones such as a dial or a browser) are skipped.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> skipped = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                if (!skipped.isEmpty()) {
                    System.err.println("HomeFlow.next skipped " + skipped);
                }
                return Robolectric.buildActivity(expected, next).setup().get();
            }
            skipped.add(next);
        }
        throw new AssertionError("expected " + expected.getName() + " to start, got " + skipped);
    }

    /** Text of the latest toast, plain or with the app's own toast view. */
    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            TextView text = t.getView().findViewById(com.caldanor.core.R.id.toast_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }
}
