package com.caldanor.nmg.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.core.view.CustomClearEditText;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.fragment.VerifyCodeFragment;
import com.caldanor.stub.StubServer;

import java.time.Duration;
import java.util.List;

/** Steps the tests share: open the user centre, tap, log in through the login screen. */
public final class Steps {
    /**
     * Only static steps; not meant to be instantiated.
     */
    private Steps() {
    }

    /** Opens the main screen from the launcher and shows the user centre tab. */
    public static MainActivity userCentre() throws Exception {
        // the app's double-tap guard keeps the time of the last tap in a static field, which
        // outlives a test while the clock starts again with the next one
        java.lang.reflect.Field last = com.caldanor.nmg.util.CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Resetting the last tap time to zero keeps the first tap of a test from being dropped by
        // the guard.
        last.setLong(null, 0L);
        // Follows the launcher to MainActivity, allowing up to 5 seconds.
        MainActivity main = AppRunner.follow(AppRunner.launch(), MainActivity.class, Duration.ofSeconds(5)).get();
        // the home tab shows its notice row 800 ms after start; the list is laid out first so
        // that row is bound by then, as on a device
        RecyclerView home = main.findViewById(R.id.rvList);
        AppRunner.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() >= 2, 5000);
        // The height is exact and tall, so the home rows are laid out and get view holders.
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 4000);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Wall-clock time of the previous tap. It is static, so it carries over between tests in the
     * same JVM.
     */
    private static long lastTap;

    /** Taps a view after the app's double-tap guard (500 ms of wall-clock time) has passed. */
    public static void tap(View v) throws InterruptedException {
        pause();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the time a user takes between two taps pass (the app ignores taps closer than 500 ms). */
    static void pause() throws InterruptedException {
        // Advances the main looper's clock past the 500 ms guard, for code that reads the looper's
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Also lets at least 520 ms of real time pass since the last tap. For example, a tap 100
        // ms ago means sleeping 420 ms. On the first call lastTap is 0, so no sleep happens.
        long wait = 520 - (System.currentTimeMillis() - lastTap);
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastTap = System.currentTimeMillis();
    }

    /** The fragment added last to an activity, or null. */
    static Fragment shown(FragmentActivity a) {
        List<Fragment> list = a.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list counts as the one on top. The result is null
        // when the activity has no fragments.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** On the login screen: phone number, agreement ticked, "get code"; returns the code screen. */
    static VerifyCodeFragment requestLoginCode(FacePhoneLoginActivity login, String phone) throws Exception {
        ((CustomClearEditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((CheckBox) login.findViewById(R.id.cb_sel)).setChecked(true);
        // The agreement box is ticked first; this step expects the code screen to open after the
        // tap.
        tap(login.findViewById(R.id.ll_login_or_get_code));
        AppRunner.waitFor(() -> shown(login) instanceof VerifyCodeFragment, 10000);
        return (VerifyCodeFragment) shown(login);
    }

    /**
     * Logs the account in from the user centre with an SMS code, as a user does; the user centre
     * shows the account afterwards.
     */
    public static void login(MainActivity main, String phone) throws Exception {
        tap(main.findViewById(R.id.ll_login));
        FacePhoneLoginActivity login = follow(main, FacePhoneLoginActivity.class);
        VerifyCodeFragment verify = requestLoginCode(login, phone);
        // The code comes from the stub server. Setting a complete code submits it.
        verify.inputVerifyCodeEt.setCode(StubServer.smsCode(phone));
        // The login is finished once the app stores its logged-in flag.
        AppRunner.waitFor(() -> (Boolean) com.caldanor.core.util.SpUtils.getDefault("isrealogin", false), 10000);
        // drop the started-activity record of the login screen
        shadowOf(main).getNextStartedActivity();
    }

    /** The text of the last toast (the app's toasts are custom views with a text). */
    static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Null when no toast has been shown.
        if (t == null) {
            return null;
        }
        // For custom toast views, the last text in the view is taken, or an empty string if there
        // is none.
        if (t.getView() != null) {
            List<String> texts = AppRunner.texts(t.getView());
            return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity of the given class that "from" started, passing over other intents (permission requests). */
    public static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> expected) {
        android.content.Intent next;
        // Discards started intents that have no component or name another class, until the
        // expected one is next.
        while ((next = shadowOf(from).peekNextStartedActivity()) != null
                && (next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName()))) {
            shadowOf(from).getNextStartedActivity();
        }
        // A wait of zero is enough because the intent is already queued.
        return AppRunner.follow(from, expected, Duration.ZERO).get();
    }

    /**
     * Writes a solid-colour 96x60 JPEG. shade must be 0 to 255 so that 255 - shade is a valid
     * channel as well. Different shades give different files.
     */
    static void writeJpeg(java.io.File f, int shade) throws Exception {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(96, 60, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(android.graphics.Color.rgb(shade, 200, 255 - shade));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Picks a photo from the album for an ID card side and lets the crop screen return it. */
    static void photo(FragmentActivity host, View side, int shade) throws Exception {
        // With the storage permission granted, the album opens without a permission request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.tap(side);
        androidx.fragment.app.DialogFragment choose = (androidx.fragment.app.DialogFragment) Steps.shown(host);
        Steps.tap(choose.getView().findViewById(R.id.tv_album_choice));
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(host);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        java.io.File picture = new java.io.File(host.getFilesDir(), "idcard" + shade + ".jpg");
        writeJpeg(picture, shade);
        // Returns the written file as the picked photo.
        shadow.receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The app asks for a crop of the picked photo next.
        org.junit.Assert.assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries no data, so the cropped picture is written to the camera temp
        // path before the result is returned.
        writeJpeg(new java.io.File(com.caldanor.core.util.CameraUtils.getCameraTempPath()), shade);
        shadow.receiveResult(crop.intent, android.app.Activity.RESULT_OK, null);
        AppRunner.waitFor(() -> true, 10);
    }
}
