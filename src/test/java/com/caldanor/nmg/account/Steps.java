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

/** Steps the account tests share: open the user centre, tap, log in through the login screen. */
final class Steps {
    private Steps() {
    }

    /** Opens the main screen from the launcher and shows the user centre tab. */
    static MainActivity userCentre() throws Exception {
        MainActivity main = AppRunner.follow(AppRunner.launch(), MainActivity.class, Duration.ofSeconds(5)).get();
        // the home tab shows its notice row 800 ms after start; the list is laid out first so
        // that row is bound by then, as on a device
        RecyclerView home = main.findViewById(R.id.rvList);
        AppRunner.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() >= 2, 5000);
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 4000);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a view after the app's double-tap guard (500 ms) has passed. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment added last to an activity, or null. */
    static Fragment shown(FragmentActivity a) {
        List<Fragment> list = a.getSupportFragmentManager().getFragments();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** On the login screen: phone number, agreement ticked, "get code"; returns the code screen. */
    static VerifyCodeFragment requestLoginCode(FacePhoneLoginActivity login, String phone) throws Exception {
        ((CustomClearEditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((CheckBox) login.findViewById(R.id.cb_sel)).setChecked(true);
        tap(login.findViewById(R.id.ll_login_or_get_code));
        AppRunner.waitFor(() -> shown(login) instanceof VerifyCodeFragment, 10000);
        return (VerifyCodeFragment) shown(login);
    }

    /**
     * Logs the account in from the user centre with an SMS code, as a user does; the user centre
     * shows the account afterwards.
     */
    static void login(MainActivity main, String phone) throws Exception {
        tap(main.findViewById(R.id.ll_login));
        FacePhoneLoginActivity login = follow(main, FacePhoneLoginActivity.class);
        VerifyCodeFragment verify = requestLoginCode(login, phone);
        verify.inputVerifyCodeEt.setCode(StubServer.smsCode(phone));
        AppRunner.waitFor(() -> (Boolean) com.caldanor.core.util.SpUtils.getDefault("isrealogin", false), 10000);
        // drop the started-activity record of the login screen
        shadowOf(main).getNextStartedActivity();
    }

    /** The text of the last toast (the app's toasts are custom views with a text). */
    static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            List<String> texts = AppRunner.texts(t.getView());
            return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity of the given class that "from" started, passing over other intents. */
    static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> expected) {
        android.content.Intent next;
        while ((next = shadowOf(from).peekNextStartedActivity()) != null
                && (next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName()))) {
            System.err.println("passed over started intent: " + next + " extras " + next.getExtras());
            shadowOf(from).getNextStartedActivity();
        }
        return AppRunner.follow(from, expected, Duration.ZERO).get();
    }
}
