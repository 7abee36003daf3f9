/*
 * A video call screen. onCreate reads the "Name" and "videoDataRoomAlias" extras, binds the views,
 * turns on the speakerphone and registers a headset-plug receiver. It then builds the call object
 * from the alias parsed as a URI, hands the GLSurfaceView to O.a and connects. Clicks on the four
 * bound views all come through onClick, which switches on the view id, and timed actions go
 * through the shared handler as messages 0 and 3. onDestroy undoes setup by unregistering the
 * receiver and releasing the call, and both helpers tolerate an onCreate that returned early.
 */
package com.caldanor.nmg.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caldanor.nmg.R;

import java.net.URI;

public class SelbenexActivity extends Activity implements View.OnClickListener {

    private GLSurfaceView videoView;
    Button muteButton;
    LinearLayout controlsLayout;
    /**
     * Null until the try block in onCreate succeeds; if onCreate returns early it stays null,
     * which releaseCall checks for.
     */
    com.selbenex.pexkit.D call = null;
    com.selbenex.pexkit.O conference = null;
    HeadsetPlugReceiver headsetReceiver;
    private Button switchButton;
    /**
     * The first back press sets this to true and a second press while it is true finishes the
     * activity; nothing in this class sets it back to false.
     */
    boolean exitPending;
    private Handler handler = new ActivityHandler(this);

    Runnable hideControlsTask = new HideControlsTask(this);

    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetReceiver, intentFilter);
    }

    //强制使用扬声器
    private void enableSpeakerphone() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * onCreate can return before the receiver is registered, and unregistering one that was never
     * registered throws IllegalArgumentException, so the null check protects onDestroy.
     */
    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_swtich:
                // Any exception here, including a NullPointerException while call or its q field
                // is still null, becomes a toast instead of crashing the screen.
                try {
                    call.q.d();
                } catch (Exception e) {
                    showToast("\u8fdc\u7a0b\u8fde\u63a5\u4e2d..\u8bf7\u7a0d\u540e\u518d\u70b9\u51fb\uff01");
                }
                break;
            case R.id.btn_off: //退出
                // The dialog only shows; finishing or staying is left to the two listeners, which
                // receive this activity.
                new AlertDialog.Builder(this)
                    .setTitle("\u9000\u51fa\u8fdc\u7a0b\u95e8\u8bca")
                    .setMessage("\u60a8\u786e\u5b9a\u9000\u51fa\u5417\uff1f")
                    .setPositiveButton("\u786e\u5b9a", new ExitConfirmListener(this))
                    .setNegativeButton("\u53d6\u6d88", new CancelExitListener(this))
                    .show();
                break;
            case R.id.btn_mute: //静音
                // call.b() picks the branch: when it returns true, false goes to call.a and the
                // voice drawable is shown, otherwise true goes to call.a and the mute drawable is
                // shown, so each click flips between the two.
                if (call.b()) {
                    call.a(false);
                    muteButton.setText("");
                    muteButton.setBackgroundResource(R.drawable.voice);
                    showToast("\u60a8\u7684\u8bdd\u7b52\u5df2\u5f00\u542f");
                } else {
                    call.a(true);
                    muteButton.setBackgroundResource(R.drawable.mute);
                    showToast("\u60a8\u7684\u8bdd\u7b52\u5df2\u9759\u97f3");
                }
                break;
            case R.id.videoView: //画面
                // Hiding cancels any queued message 3 so an old timer cannot act on the controls
                // later; showing queues a new message 3 for 5000 ms ahead.
                if (controlsLayout.getVisibility() == View.VISIBLE) {
                    controlsLayout.setVisibility(View.GONE);
                    handler.removeMessages(3);
                } else {
                    controlsLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(3,5000);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        //保持屏幕常亮
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String localAlias = getIntent().getStringExtra("Name");
        String videoDataRoomAlias = getIntent().getStringExtra("videoDataRoomAlias");

        // With no alias there is nothing to connect, so setup stops here with call and
        // headsetReceiver still null.
        if(videoDataRoomAlias == null) {
            Toast.makeText(this, "\u53c2\u6570\u5f02\u5e38", Toast.LENGTH_LONG).show();
            return;
        }

        // checkNetworkState only shows a toast or opens a settings screen, so setup carries on
        // whatever it finds.
        checkNetworkState();

        // Create view
        bindViews();
        enableSpeakerphone();
        registerHeadsetReceiver();

        // Any URI or setup failure is logged and the screen closes, since there is no call to
        // connect.
        try {
            // A malformed alias makes new URI throw URISyntaxException, which the catch below
            // handles.
            call = new com.selbenex.pexkit.D(localAlias, new URI(videoDataRoomAlias), "");
            GLSurfaceView gLSurfaceView = findViewById(R.id.videoView);
            // GLSurfaceView takes the client version only before setRenderer is called, so it is
            // set before the view is passed on.
            gLSurfaceView.setEGLContextClientVersion(3);
            this.conference = com.selbenex.pexkit.O.a(this, gLSurfaceView);
            Log.i("MainActivity", "done initializing pexkit");
        } catch (Exception e) {
            Log.i("MainActivity", "wrong !!" + e.getMessage());
            finish();
            return;
        }

        connectCall();

        // Runs hideControlsTask on the UI thread 3000 ms after creation, posted through
        // muteButton's queue.
        muteButton.postDelayed(hideControlsTask, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterHeadsetReceiver();
        releaseCall();
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Returning true consumes the key, so the default back handling never finishes the
        // activity; handleBackPress decides instead.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoView is null if onCreate returned before bindViews, and a GLSurfaceView must have
        // onPause and onResume forwarded from its activity.
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
    }


    final void releaseCall() {
        // Release the call if it's currently active
        if (call != null && call.m()) {
            Log.i("MainActivity", "about to release");
            call.b(new ReleaseCallback(this));
        }
    }

    private void handleBackPress() {
        // Example: a press at 0 ms shows the toast and queues message 0 for 2000 ms; a second
        // press at 1500 ms finds the flag set and finishes.
        if(!exitPending) {
            exitPending = true;
            Toast exitToast = Toast.makeText(getApplicationContext(),
                    "\u518d\u6309\u4e00\u6b21\u540e\u9000\u952e\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT);
            exitToast.show();
            handler.sendEmptyMessageDelayed(0,2000);
        } else {
            finish();
        }
    }

    private void bindViews() {
        switchButton = findViewById(R.id.bt_swtich);
        videoView = findViewById(R.id.videoView);
        controlsLayout = findViewById(R.id.ll_btns);
        Button hangupButton = findViewById(R.id.btn_off);
        muteButton = findViewById(R.id.btn_mute);

        // All four views share this activity as their listener, so onClick tells them apart by
        // view id.
        videoView.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);

    }

    private void connectCall() {
        // Connect if not already connected
        if (!call.m()) {
            Log.i("MainActivity", "about to connect");
            call.a(new ConnectCallback(this));
        }
    }

    protected void checkNetworkState() {
        NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android N and later, missing notification policy access opens its settings screen and
        // returns, skipping the network check below; NEW_TASK is needed because the application
        // context starts it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            boolean notificationPolicyAccessGranted = notificationManager.isNotificationPolicyAccessGranted();
            if (!notificationPolicyAccessGranted) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                return ;
            }
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) this
                    .getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            // Without an active network these calls throw and the catch below warns the user
            activeNetInfo.getExtraInfo();
            activeNetInfo.getTypeName();
        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "\u7f51\u7edc\u4e0d\u53ef\u7528\u5df2\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u624b\u673a\u662f\u5426\u5df2\u8054\u7f51\u540e\u518d\u91cd\u65b0\u8fdb\u5165\uff01", Toast.LENGTH_LONG).show();
            return ;
        }
    }
    /**
     * Safe to call from callback threads: runOnUiThread runs the toast at once on the UI thread or
     * posts it there otherwise.
     */
    public void showToast(String msg) {
        runOnUiThread(new ShowToastRunnable(this, msg));
    }
}
