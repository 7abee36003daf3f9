/*
 * Shows a splash screen with a four-second countdown on the skip label, then opens MainActivity
 * and finishes, either when the timer ends or when skip is tapped. Both paths also store
 * isFirstInstall as false. onDestroy stops and recycles the GIF and cancels the timer.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.base.QuickActivity;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;

import pl.droidsonroids.gif.GifDrawable;

public class SplashActivity extends BaseActivity {

    private GifDrawable gifImage;
    /**
     * Cancelled in onDestroy so that a pending onFinish cannot open MainActivity a second time
     * after a skip.
     */
    private CountDownTimer countDownTimer;
    TextView skipText;
    /** Filled by SplashActivity_ViewBinding (R.id.container). */
    FrameLayout container;

    @Override
    protected void onDestroy() {
        if (gifImage != null) {
            gifImage.stop();
            // The recycled check keeps recycle from running twice on the same drawable.
            if (!gifImage.isRecycled()) {
                gifImage.recycle();
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();

    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // The status and navigation bars are styled directly in setupViews instead.
        return false;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected QuickActivity.TransitionMode getTransitionMode() {
        return QuickActivity.TransitionMode.FADE;
    }

    @Override
    protected boolean hasTransitionAnimation() {
        return true;
    }


    @Override
    protected void setupViews(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarColor(R.color.white_color)
                .autoNavigationBarDarkModeEnable(true)
                .navigationBarColor(R.color.white_color)
                .init();
        skipText = findViewById(R.id.tv_skip);
        // Runs 4000 ms with 1000 ms ticks; the label shows whole seconds by integer division, e.g.
        // 2999 ms left shows 跳过 2.
        countDownTimer = new CountDownTimer(4000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                skipText.setText("跳过 " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                SpUtils.putConfig("isFirstInstall", false);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }.start();

        // Does the same steps as onFinish; the timer keeps running until onDestroy cancels it.
        skipText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                SpUtils.putConfig("isFirstInstall", false);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        });

    }
}
