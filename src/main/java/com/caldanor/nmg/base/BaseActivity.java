/*
 * Base for the app's activities. It turns on the immersion bar, adds a toolbar and transition
 * animation only when a subclass overrides a switch, and routes fragment classes through
 * FrameActivity. initView installs a TUIKit IM listener. On forced offline, that listener sends a
 * logout request, clears local login and push state, shuts TUIKit down, and a second later posts
 * event code 2 and reopens MainActivity on its login view. New chat messages raise notifications,
 * and conversation refreshes are posted as event code 21. onActivityResult runs the photo capture,
 * crop and base64 flow that ends in event code 23.
 */
package com.caldanor.nmg.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.base.QuickActivity;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.BitmapUtils;
import com.caldanor.core.util.CameraUtils;
import com.caldanor.core.util.DeviceUtils;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.healthsharesdk.ShareManager;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.bean.BaseBean;
import com.caldanor.nmg.ui.activity.FrameActivity;
import com.caldanor.nmg.util.AccountUtil;
import com.caldanor.nmg.util.NotificationUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.uikit.IMEventListener;
import com.tencent.qcloud.uikit.TUIKit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public abstract class BaseActivity extends QuickActivity {
    protected static String TAG = "BaseActivity";
    /**
     * 日志标记（静态，供子类及其嵌套类使用）
     */
    public static String tag = "BaseActivity";
    /**
     * 返回键已按过一次（“再按一次退出”）
     */
    protected boolean backPressed = false;
    public TextView centerTitleView;
    public ImageButton backButton;
    /**
     * Subclasses set this to true to suppress the background warning toast in onStop.
     */
    public boolean safeWarningDisabled = false;
    /**
     * Holds the delayed reopen after forced offline. onDestroy removes everything still pending on
     * it.
     */
    public Handler handler = new Handler();
    /**
     * Kept so onResume can register this activity's listener again.
     */
    private IMEventListener imEventListener;


    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected boolean hasToolbar() {
        // A toolbar is added if any one of the three switches is true.
        return usesToolbar() || isToolbarEnabled() || isTitleBarEnabled();
    }

    /**
     * 以下三个开关任一返回 true 时，基类在布局上方加入公共标题栏；默认都不加
     */
    protected boolean usesToolbar() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean hasTransitionAnimation() {
        return isAnimationEnabled();
    }

    /**
     * 是否使用转场动画（模式见 getTransitionMode），默认不使用；打开和关闭页面时各查询一次
     */
    protected boolean isAnimationEnabled() {
        return false;
    }

    /**
     * 是否允许侧滑返回。本应用没有侧滑返回层，此开关只供子类声明，基类不据此改变行为
     */
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected View getStatusView() {
        return null;
    }

    /**
     * TUIKit holds a single IM listener, so the last activity to call setIMEventListener receives
     * the events. onResume repeats the call so the foreground page keeps them.
     */
    @Override
    protected void initView(Context context) {
        // 增加IM监听
        imEventListener = new IMEventListener() {
            @Override
            public void onForceOffline() {
                super.onForceOffline();

                String token = (String) SpUtils.getDefault("h_token", "");
                // The logout request runs on the io scheduler and its callbacks only check
                // isFinishing. The local cleanup below runs at once, without waiting for the
                // response.
                RetrofitManager.getInstance().create(BaseActivity.this, ApiService.class)
                        .logOut("https://www.service.example/api/v2/user/logout")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean r) {
                                if (isFinishing()) {
                                    return;
                                }
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                if (isFinishing()) {
                                    return;
                                }
                            }
                        });
                // Local state is cleared before push and IM are shut down. Later isrealogin reads
                // fall back to their false default if clearDefault removed the key.
                SpUtils.clearDefault();
                AccountUtil.clearLoginState(BaseActivity.this);


                // Removes the push alias and then sets it to null, so the device no longer targets
                // the old account.
                JPushInterface.deleteAlias(getApplicationContext(), 0);
                JPushInterface.setAlias(getApplicationContext(), 0, null);

                TUIKit.unInit();

                // The field is public and can be set to null, so it is recreated before the
                // delayed post.
                if (handler == null) {
                    handler = new Handler();
                }
                // After 1000 ms, event code 2 is posted first and then MainActivity opens with
                // isShowLogin set to true. SINGLE_TOP reuses MainActivity only if it is already on
                // top. If this activity is destroyed within that second, onDestroy cancels the
                // whole step.
                handler.postDelayed(() -> {
                    Result r = new Result(2);
                    EventBus.getDefault().post(r);
                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    intent.putExtra("isShowLogin", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }, 1000);

            }

            @Override
            public void onNewMessages(List<TIMMessage> msgs) {
                super.onNewMessages(msgs);

                // 在主页面显示聊天通知
                for (TIMMessage item : msgs) {
                    // Messages sent by the user are skipped. A notification is shown only when the
                    // listener was installed by MainActivity, whose context is checked here.
                    if (!item.isSelf()) {
                        if (context instanceof MainActivity) {
                            NotificationUtils.createChannels(context);
                            String senderNickname = item.getSenderNickname();
                            NotificationUtils.showChatNotification(BaseActivity.this.context,"新消息",senderNickname+"发来了一条消息",null);
                        }

                    }
                }
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
                LogUtils.logInfo("mashuo", "fasong");
                // 消息刷新,回调此方法
                Result result = new Result(21, conversations);
                EventBus.getDefault().post(result);
            }
        };
        TUIKit.getBaseConfigs().setIMEventListener(imEventListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        
    }

    @Override
    protected void onEventComing(Result event) {
        // Default handling only logs the event code. Subclasses override it to act on events.
        LogUtils.logError(TAG, event.getCode() + "");
    }

    /**
     * 登录状态变化后刷新：已登录时把推送别名绑定到当前账号（本人账号优先）
     */
    protected void refreshUserState(Context context) {
        // The cast requires that isrealogin is stored as a Boolean.
        boolean isLogin = (Boolean) SpUtils.getDefault("isrealogin", Boolean.FALSE);
        if (!isLogin) {
            return;
        }
        // The user's own ID wins. If it is empty, userid is used, and if both are empty the alias
        // is set to "".
        String userId = (String) SpUtils.getDefault("ownuserid", "");
        if (userId == null || userId.length() == 0) {
            userId = (String) SpUtils.getDefault("userid", "");
        }
        JPushInterface.setAlias(context.getApplicationContext(), 0, userId);
    }

    public void openActivity(Class<?> cls) {
        startActivityByClass(cls);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        startActivityWithExtras(cls, extras);
    }

    public void openActivityWithBundle(Class<?> cls, Bundle extras) {
        startActivityWithExtras(cls, extras);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The back button ID comes from another module's R class. findViewById returns null when
        // the current layout lacks either view, and the null checks below skip it.
        backButton = findViewById(com.caldanor.qingcheng.R.id.back);
        centerTitleView = findViewById(R.id.tv_centerTitle);
        if (centerTitleView != null)
            centerTitleView.setText(title);
        if (backButton != null) {
            backButton.setOnClickListener(v -> {
                onBackClicked(v);
            });
        }
    }

    private void onBackClicked(View v) {
        // The activity closes only when ActivityUtils.shouldFinish returns true for its
        // FragmentManager.
        if (ActivityUtils.shouldFinish(getSupportFragmentManager())) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The share manager sees every result first, before the crop handling.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request codes 0 and 1 start a crop, and the crop itself reports back as request code
            // 2. Null data means the image came from the camera's own URI. Otherwise the image is
            // read from the picked URI.
            if (requestCode == 0
                    || requestCode == 1) {
                // 跳转到裁剪
                Uri sourceUri;
                if (data == null) {
                    sourceUri = CameraUtils.getCameraImageUri(this);
                } else {
                    sourceUri = CameraUtils.getPickedImageUri(this, data);
                }
                CameraUtils.startCrop(this, sourceUri,
                        (int) DeviceUtils.dp2px(context, 154.0F),
                        (int) DeviceUtils.dp2px(context, 133.0F),
                        0, 0, 2);
            } else if (requestCode == 2) {
                // 裁剪完成

                String base64 = BitmapUtils.compressToBase64(CameraUtils.getCameraTempPath(), 483, 417);
                // Event code 23 carries the base64 of the cropped image, compressed from the
                // camera temp path at 483 by 417.
                Result<String> result = new Result<String>(23, base64);
                EventBus.getDefault().post(result);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当前前台页面重新接管 IM 监听
        if (imEventListener != null) {
            // Takes the listener back from any other activity that set its own while this one was
            // in the background.
            TUIKit.getBaseConfigs().setIMEventListener(imEventListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, including the
            // forced-offline reopen.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // 应用不在前台时提示安全警告
    @Override
    protected void onStop() {
        super.onStop();
        // Warns only when the whole app left the foreground, not on a move between its own pages.
        if (!ActivityUtils.isAppOnForeground(this) && !safeWarningDisabled) {
            Toast.makeText(this, getResources().getString(R.string.safe_warning), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected TransitionMode getTransitionMode() {
        return TransitionMode.LEFT;
    }

    @Override
    protected Intent createIntent(Class<?> aClass) {
        // Fragment classes cannot start directly, so they open inside FrameActivity, which
        // receives the class name in fragmentName. Any other class uses the default intent.
        if (BaseFragment.class.isAssignableFrom(aClass)) {
            Intent intent = new Intent(this, FrameActivity.class);
            intent.putExtra("fragmentName", aClass.getName());
            return intent;
        }
        return super.createIntent(aClass);
    }
}
