/*
 * Runs a video call screen on the Tencent TRTC SDK. It reads room credentials and ids from the
 * launching intent and asks for the camera, microphone and storage permissions that are still
 * missing. Once these are held, it builds the views, joins the room as anchor with local audio and
 * camera preview, and starts a timer that polls a video-status endpoint every ten seconds. Buttons
 * toggle the microphone and camera and switch cameras, while a nested SDK listener tracks which
 * remote users have video and lays them out on up to six remote views in order. onDestroy leaves
 * the room, releases the SDK and cancels the timer.
 */
package com.caldanor.nmg.cloud.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudVideoReadyBean;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Module:   RTCActivity
 * <p>
 * Function: 音视频通话界面
 * <p>
 * 1. 加入通话
 * <p>
 * 2. 退出通话
 * <p>
 * 3. 屏蔽摄像头画面
 * <p>
 * 4. 屏蔽麦克风声音
 * <p>
 * 5. 切换前后摄像头
 * <p>
 */
public class RTCActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Call credentials and room number from the intent; sdkAppId and roomId stay 0 when their extras
   * are absent.
   */
  private int sdkAppId;
  private String userId;
  private String userSig;
  private int roomId;

  private TRTCCloud trtcCloud; // SDK 核心类
  private TXCloudVideoView mainVideoView;
  private ImageView backIcon;
  private TextView roomNumberText;
  private Button muteVideoButton;
  private Button muteAudioButton;
  private Button switchCameraButton;
  private Button logInfoButton;
  private LinearLayout muteVideoDefaultLayout;

  /**
   * Six views in layout order; view i shows remoteUserIds.get(i), so updateRemoteViews reads both
   * lists together.
   */
  private List<TXCloudVideoView> remoteVideoViews; // 相关渲染view控件
  private List<String> remoteUserIds;
  private boolean frontCamera = true;
  /**
   * Counts granted results within a single permission callback and is reset to 0 at its end.
   */
  private int permissionGrantedCount = 0; // 已获取权限的个数
  private int userCount = 0;

  private String registerId;
  private String doctorId;
  /**
   * Created by startPolling and cancelled in onDestroy.
   */
  private TimerTask pollTask;
  private int spareCounter = 0; //备用计数器
  private Timer pollTimer = null;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_rtc;
  }

  @Override
  protected void setupViews(Bundle savedInstanceState) {
    // Extras are read first because startRtc and the poll use them; when permissions are missing,
    // setup is deferred to onRequestPermissionsResult, which makes the same three calls.
    readIntentExtras();
    if (requestPermissionsIfNeeded()) {
      // initViews must come before startRtc: startRtc hands mainVideoView to startLocalPreview,
      // and the listener it registers reads remoteVideoViews and remoteUserIds.
      initViews();
      startRtc();
      startPolling();
    }
  }

  private void startPolling() {
    pollTimer = new Timer();
    pollTask = new TimerTask() {
      @Override
      public void run() {
        fetchVideoReady();
      }
    };
    // Timer.schedule runs the first poll after 100 ms, then waits 10000 ms after each run; the
    // task runs on the timer's own thread, not the UI thread.
    pollTimer.schedule(pollTask, 100, 10000);
  }

  private boolean requestPermissionsIfNeeded() {
    // Below Android 6.0 there are no runtime permission requests, so the method returns true and
    // setup proceeds at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      String[] permissions;
      List<String> permissionList = new ArrayList<>();

      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }

      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(Manifest.permission.CAMERA);
      }

      if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(Manifest.permission.RECORD_AUDIO);
      }
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      }
      // Only permissions not yet granted are requested, under code 0x1000, which
      // onRequestPermissionsResult matches; returning false tells setupViews to defer setup.
      if (permissionList.size() != 0) {
        permissions = new String[permissionList.size()];
        permissions = permissionList.toArray(permissions);
        ActivityCompat.requestPermissions(this, permissions, 0x1000);
        return false;
      }
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 0x1000) {
      for (int result : grantResults) {
        if (result == PackageManager.PERMISSION_GRANTED) {
          permissionGrantedCount++;
        }
      }
      // permissions holds only what was requested, so setup runs only if each requested one was
      // granted; asking for CAMERA and RECORD_AUDIO and getting one grant gives 1 != 2, shows the
      // toast and leaves the screen without a call.
      if (permissionGrantedCount == permissions.length) {
        initViews();
        startRtc();
        startPolling();
      } else {
        Toast.makeText(this, getString(R.string.rtc_permisson_error_tip), Toast.LENGTH_SHORT)
            .show();
      }
      // Reset so that a later permission callback counts from zero.
      permissionGrantedCount = 0;
    }
  }

  private void startRtc() {
    // The SDK instance is shared across the process and is taken from the application context;
    // stopRtc destroys it.
    trtcCloud = TRTCCloud.sharedInstance(this.getApplicationContext());
    trtcCloud.setListener(new RoomListener(this));

    // 创建 TRTCParams 参数，加入房间，设置角色
    TRTCCloudDef.TRTCParams param = new TRTCCloudDef.TRTCParams();
    param.sdkAppId = sdkAppId;
    param.userId = userId;
    param.roomId = roomId;
    param.userSig = this.userSig;
    // Joining as anchor in the video-call scene means the local audio and camera started next are
    // published to the room.
    param.role = TRTCCloudDef.TRTCRoleAnchor;
    trtcCloud.enterRoom(param, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    trtcCloud.startLocalAudio();
    trtcCloud.startLocalPreview(frontCamera, mainVideoView);

    // 美颜
    TXBeautyManager beautyManager = trtcCloud.getBeautyManager();
    beautyManager.setBeautyStyle(1);
    beautyManager.setBeautyLevel(5.0f);
    beautyManager.setWhitenessLevel(1.0f);

    // 画质设置
    TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
    encParam.videoResolution = 108;
    encParam.videoFps = 15;
    encParam.videoBitrate = 550;
    encParam.videoResolutionMode = 1;
    trtcCloud.setVideoEncoderParam(encParam);
  }

  private void stopRtc() {
    // The null check lets stopRtc run twice, for example after onError has already stopped the
    // call and onDestroy calls it again; destroySharedInstance still runs each time.
    if (trtcCloud != null) {
      trtcCloud.stopLocalAudio();
      trtcCloud.stopLocalPreview();
      trtcCloud.exitRoom();
      trtcCloud.setListener(null);
    }
    trtcCloud = null;
    TRTCCloud.destroySharedInstance();
  }

  private void fetchVideoReady() {
    // Called from the timer thread: the request runs on the io scheduler and results arrive on the
    // main thread, where a failure shows a short toast, so a failure that persists toasts on every
    // poll.
    RetrofitManager.getInstance().create(context, ApiService.class).refreshVideoStatus(registerId, doctorId, "2")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseCloudBean<CloudVideoReadyBean>>() {
          @Override
          public void onFailure(ApiException e) {
            ToastUtils.showShort(e.getMessage());
          }

          @Override
          public void onSuccess(BaseCloudBean<CloudVideoReadyBean> data) {
            if (data.getCode() == 200) {
              data.getData();
            }
          }
        });
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    if (intent != null) {
      // userId and userSig are only overwritten when their extras are present; the other four are
      // set whenever an intent exists, with 0 for missing ints and null for missing strings.
      if (intent.getStringExtra("user_id") != null) {
        userId = intent.getStringExtra("user_id");
      }
      if (intent.getStringExtra("sign") != null) {
        userSig = intent.getStringExtra("sign");
      }
      sdkAppId = intent.getIntExtra("appid", 0);
      roomId = intent.getIntExtra("room_id", 0);
      registerId = intent.getStringExtra("registerId");
      doctorId = intent.getStringExtra("doctorId");
    }
  }

  private void initViews() {
    roomNumberText = findViewById(R.id.trtc_tv_room_number);
    backIcon = findViewById(R.id.trtc_ic_back);
    mainVideoView = findViewById(R.id.trtc_tc_cloud_view_main);
    muteVideoButton = findViewById(R.id.trtc_btn_mute_video);
    muteAudioButton = findViewById(R.id.trtc_btn_mute_audio);
    switchCameraButton = findViewById(R.id.trtc_btn_switch_camera);
    logInfoButton = findViewById(R.id.trtc_btn_log_info);
    muteVideoDefaultLayout = findViewById(R.id.ll_trtc_mute_video_default);

    // Concatenating with "" turns the int into its decimal text, so 1234 shows as "1234".
    roomNumberText.setText(roomId + "");
    backIcon.setOnClickListener(this);
    muteVideoButton.setOnClickListener(this);
    muteAudioButton.setOnClickListener(this);
    switchCameraButton.setOnClickListener(this);
    logInfoButton.setOnClickListener(this);

    // Created here and not in startRtc, so the remote-user bookkeeping exists only after initViews
    // has run.
    remoteUserIds = new ArrayList<>();
    remoteVideoViews = new ArrayList<>();
    remoteVideoViews.add(findViewById(R.id.trtc_tc_cloud_view_1));
    remoteVideoViews.add(findViewById(R.id.trtc_tc_cloud_view_2));
    remoteVideoViews.add(findViewById(R.id.trtc_tc_cloud_view_3));
    remoteVideoViews.add(findViewById(R.id.trtc_tc_cloud_view_4));
    remoteVideoViews.add(findViewById(R.id.trtc_tc_cloud_view_5));
    remoteVideoViews.add(findViewById(R.id.trtc_tc_cloud_view_6));
  }

  private void toggleAudio() {
    if (trtcCloud == null) {
      return;
    }
    // The selected state means muted: unselected means the mic is live. The first tap sees false,
    // stops local audio, shows the off icon and marks the button selected; the next tap reverses
    // all three.
    boolean audioSelected = muteAudioButton.isSelected();
    if (!audioSelected) {   // 关闭麦克风
      trtcCloud.stopLocalAudio();
      muteAudioButton.setBackground(getResources().getDrawable(R.mipmap.rtc_mic_off));
    } else {   // 开启麦克风
      trtcCloud.startLocalAudio();
      muteAudioButton.setBackground(getResources().getDrawable(R.mipmap.rtc_mic_on));
    }
    muteAudioButton.setSelected(!audioSelected);
  }

  private void toggleVideo() {
    if (trtcCloud == null) {
      return;
    }
    // Same scheme as toggleAudio; while the camera is muted the placeholder layout is shown, and
    // unmuting restarts the preview with the current frontCamera value.
    boolean videoSelected = muteVideoButton.isSelected();
    if (!videoSelected) {
      trtcCloud.stopLocalPreview();
      muteVideoButton.setBackground(getResources().getDrawable(R.mipmap.rtc_camera_off));
      muteVideoDefaultLayout.setVisibility(View.VISIBLE);
    } else {   // 开启摄像头
      trtcCloud.startLocalPreview(frontCamera, mainVideoView);
      muteVideoButton.setBackground(getResources().getDrawable(R.mipmap.rtc_camera_on));
      muteVideoDefaultLayout.setVisibility(View.GONE);
    }
    muteVideoButton.setSelected(!videoSelected);
  }

  private void switchCamera() {
    if (trtcCloud == null) {
      return;
    }
    // The SDK switches the live camera, and the button's selected state flips on each tap.
    trtcCloud.switchCamera();
    boolean cameraSelected = switchCameraButton.isSelected();
    frontCamera = !cameraSelected;
    switchCameraButton.setSelected(!cameraSelected);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // The back icon and the log-info button both close the screen, and onDestroy then tears down
      // the call.
      case R.id.trtc_ic_back:
        finish();
        break;
      case R.id.trtc_btn_mute_video:
        toggleVideo();
        break;
      case R.id.trtc_btn_mute_audio:
        toggleAudio();
        break;
      case R.id.trtc_btn_switch_camera:
        switchCamera();
        break;
      case R.id.trtc_btn_log_info:
        finish();
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // Teardown follows the base class; Timer.cancel stops any later polls.
    super.onDestroy();
    stopRtc();
    if (pollTimer != null) {
      pollTimer.cancel();
    }
  }

  private class RoomListener extends TRTCCloudListener {

    /**
     * The activity is held weakly, and onError checks it for null before showing a toast.
     */
    private WeakReference<RTCActivity> activityRef;

    public RoomListener(RTCActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
      RTCActivity activity = this.activityRef.get();
      if (activity != null) {
        Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT)
            .show();
        // On this error code the call is torn down from the listener through stopRtc.
        if (errCode == -3301) {
          activity.stopRtc();
        }
      }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
      final String TAG = "onUserVideoAvailable";
      String msg = TAG + " userId " + userId + ", mUserCount " + userCount + ",available "
          + available;

      // indexOf gives the user's slot, or -1 if the user is unknown; a repeated "available" for a
      // known user or an "unavailable" for an unknown one returns early, so each user is listed at
      // most once.
      final int index = remoteUserIds.indexOf(userId);
      if (available) {
        if (index != -1) {
          return;
        }
        remoteUserIds.add(userId);

        updateRemoteViews();
      } else {
        if (index == -1) {
          return;
        }
        // Rendering for the leaving user is stopped before removal, and the users after it move
        // down one slot.
        trtcCloud.stopRemoteView(userId);
        remoteUserIds.remove(index);

        updateRemoteViews();
      }
    }

    private void updateRemoteViews() {
      // Walks all six views: the first remoteUserIds.size() views are shown and bound to users in
      // list order, and the rest are hidden. With [a, b, c], removing b gives [a, c], so c moves
      // from view 3 to view 2 and view 3 is hidden. Users beyond the sixth get no view, and
      // startRemoteView is called again for every shown user on each update.
      for (int i = 0; i < remoteVideoViews.size(); i++) {
        if (i < remoteUserIds.size()) {
          String remoteUserId = remoteUserIds.get(i);
          TXCloudVideoView remoteView = remoteVideoViews.get(i);
          remoteView.setVisibility(View.VISIBLE);
          trtcCloud.startRemoteView(remoteUserId, remoteVideoViews.get(i));
        } else {
          TXCloudVideoView remoteView = remoteVideoViews.get(i);
          remoteView.setVisibility(View.GONE);
        }
      }
    }
  }
}
