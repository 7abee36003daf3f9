/*
 * Base activity whose onCreate runs a fixed order: self-references, the two pre-init hooks,
 * portrait lock, optional immersion bar, ActivityStack registration, enter animation, argument
 * hooks fed by the intent extras, EventBus registration, screen metrics, layout (optionally under
 * an inflated toolbar), network receiver and then the view hooks. It keeps one loading dialog,
 * forwards EventBus Result events to onEventComing, and stores a callback plus the requested
 * permissions per request code in two maps that the permission callbacks read back. finish removes
 * the stack entry and plays the exit animation; onDestroy unbinds views and unregisters the
 * receiver and EventBus.
 */
package com.caldanor.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.R;
import com.caldanor.core.app.ActivityStack;
import com.caldanor.core.dialog.LoadingDialog;
import com.caldanor.core.view2.ViewTargetHolder;
import com.caldanor.core.permission.EasyPermissions;
import com.caldanor.core.receiver.NetStateReceiver;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.StringUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PermissionWithDialogCallbacks so that onRequestPermissionsResult can hand this
 * activity to EasyPermissions as the receiver of the granted, denied and dialog callbacks below.
 */
public abstract class QuickActivity extends RxAppCompatActivity implements EasyPermissions.PermissionWithDialogCallbacks {
    /**
     * Created lazily by showLoadingWithMessage and replaced there when it was built for a
     * different context than this activity.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Butter Knife 绑定库
     */
    private Unbinder unbinder;

    /**
     * 当前所有Activity的上下文
     */
    protected Context context = null;

    /**
     * 与 context 相同的当前页面，供按旧名字访问的子类使用（在 onCreate 开始时赋值）
     */
    protected Context mContext = null;
    /**
     * Set to this at the start of onCreate, together with context and mContext.
     */
    protected Activity activity = null;

    /**
     * 屏幕Width
     */
    protected int screenWidth = 0;

    /**
     * 屏幕Height
     */
    protected int screenHeight = 0;

    /**
     * 屏幕密度
     */
    protected float density = 0;

    /**
     * Activity状态设置
     */
    private ViewTargetHolder statusManager = null;

    /**
     * Vertical root used only when hasToolbar is true: the toolbar container on top, then the page
     * layout.
     */
    private LinearLayout contentLayout;
    /**
     * Holds the inflated toolbar layout; titleView and toolbar are looked up inside it, so all
     * three stay null when hasToolbar returns false.
     */
    protected FrameLayout container;
    protected TextView titleView;
    protected Toolbar toolbar;

    /**
     * 申请权限后的回调
     */
    private Map<Integer, PermissionResultCallback> permissionCallbacks = null;
    /**
     * Permissions requested under each request code, kept beside permissionCallbacks so results
     * can be compared with the full request. Both maps are created on the first request that needs
     * a prompt, and an entry stays until the same code is used again.
     */
    private Map<Integer, String[]> permissionArgs = null;

    /**
     * EventBus 的接收方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Result result) {
        // Delivered on the main thread once onCreate has registered this activity with the default
        // EventBus; null results never reach the subclass.
        if (result != null) {
            onEventComing(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The superclass call keeps the framework's own handling of the result before it is passed
        // on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Reports success only when the number of granted permissions equals the number requested
        // under this code; for example, asking for 3 and getting 2 here calls nothing. The
        // callback receives the originally requested array rather than perms.
        if (permissionCallbacks != null && permissionCallbacks.containsKey(requestCode)) {
            if (permissionArgs != null && permissionArgs.containsKey(requestCode)
                    && permissionArgs.get(requestCode).length == perms.size()) {
                permissionCallbacks.get(requestCode).onAllPermissionsGranted(Arrays.asList(permissionArgs.get(requestCode)));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (permissionCallbacks != null && permissionCallbacks.containsKey(requestCode)) {
            if (permissionArgs != null && permissionArgs.containsKey(requestCode)) {
                // granted is built as the requested permissions that are not in the denied list:
                // requesting A and B with only B denied gives granted = [A].
                List<String> granted = new ArrayList<>();
                for (String str : permissionArgs.get(requestCode)) {
                    if (!perms.contains(str)) {
                        granted.add(str);
                    }
                }
                // The last argument tells the callback whether any denied permission is
                // permanently denied, as judged by
                // EasyPermissions.somePermissionPermanentlyDenied.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    permissionCallbacks.get(requestCode).onPermissionsResult(perms, granted, true);
                } else {
                    permissionCallbacks.get(requestCode).onPermissionsResult(perms, granted, false);
                }
            }
        }
    }

    @Override
    public void onPermissionDialogResult(int rationaleDialogCode, int resultCode, @NonNull EasyPermissions.RationaleDialogConfig config) {
        // The dialog result is looked up by rationaleDialogCode in a map keyed by request codes,
        // so a callback is found only if some request was stored under a code equal to it.
        if (permissionCallbacks != null && permissionCallbacks.containsKey(rationaleDialogCode)) {
            permissionCallbacks.get(rationaleDialogCode).onRationaleDialogResult(resultCode, config);
        }
    }

    /**
     * Activity初始化流程
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on, context, mContext and activity all point at this activity, so the later
        // hooks and getActivityContext can read them.
        context = this;
        mContext = this;
        activity = this;
        // Runs before anything else the base sets up, so a subclass can prepare state the later
        // hooks read.
        onPreInit(savedInstanceState);
        // preInit follows directly with the same state; both run before the content view exists,
        // so neither can reach views.
        preInit(savedInstanceState);
        // Every subclass is locked to portrait before its layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // When enabled, the immersion bar is set up with a white navigation bar and dark status
        // bar text before any layout is inflated.
        if (isImmersionBarEnabled())
            ImmersionBar.with(this).navigationBarColor(R.color.white).autoNavigationBarDarkModeEnable(true).statusBarDarkFont(true).init();
        // Added to the shared ActivityStack here and removed again in finish.
        ActivityStack.getInstance().addActivity(this);
        if (hasTransitionAnimation()) {// 判断是否有转场动画

            // Enter animation; finish applies the same mode-to-animation table, so one
            // TransitionMode drives both opening and closing.
            switch (getTransitionMode()) {

                case LEFT:
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    break;
                case RIGHT:
                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    break;
                case TOP:
                    overridePendingTransition(R.anim.top_in, R.anim.top_out);
                    break;
                case BOTTOM:
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                    break;
                case SCALE:
                    overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                    break;
                case FADE:
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                default:
                    break;
            }
        }
        Bundle extras = this.getIntent().getExtras();
        // initData and the three argument hooks are all skipped when the intent has no extras, so
        // any state they would set keeps its field default.
        if (extras != null) {
            initData(extras);
            // The argument hooks get the same extras, right after initData.
            readArguments(extras);
            getBundleExtras(extras);
            parseArguments(extras);
        }
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // 获取屏幕分辩率、密度
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics are read before setContentView, so screenWidth, screenHeight and density are
        // ready for setupViews and the later view hooks.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // Goes through the overridden setContentView below, which adds the optional toolbar
        // wrapper, the ButterKnife binding and the status holder.
        this.setContentView(getLayoutId());
        // Unregistered with the same context in onDestroy.
        NetStateReceiver.registerNetworkStateReceiver(context);

        setupViews(savedInstanceState);
        // View hooks of the other screen versions run after setupViews and before initView(Context).
        initViews(savedInstanceState);
        initView(savedInstanceState);
        // initView(Context) is the last step and the only view hook a subclass must implement.
        initView(this);
    }

    /**
     * 当前页面的上下文
     */
    public Context getActivityContext() {
        // Returns the field set in onCreate, so it is null before onCreate runs.
        return context;
    }

    protected void startActivityByClass(Class<?> cls) {
        startActivity(createIntent(cls));
    }

    protected void startActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = createIntent(cls);
        // A null bundle starts the target with a bare intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
    /**
     * The single place where both start helpers build their intent, so an override changes every
     * launch.
     */
    protected Intent createIntent(Class<?> target) {
        return new Intent(this, target);
    }
    /**
     * 显示progressDialog
     */
    public void showLoading() {
        showLoadingWithMessage(null);
    }

    public void showLoadingWithMessage(String message) {
        // Nothing is shown while the activity is finishing. The first call creates the dialog and
        // sets the tip only for a non-empty message; a later call shows the held dialog as it is
        // if it belongs to this activity, otherwise dismisses it and builds a new one. Any
        // Throwable from the dialog is caught and ignored.
        if (!isFinishing()) {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                    if (!StringUtils.isEmpty(message)) {
                        loadingDialog.setTip(message);
                    }
                    loadingDialog.show();
                } else {
                    // getOwnerContext tells whether the held dialog was created for this activity.
                    if (loadingDialog.getOwnerContext() == this) {
                        loadingDialog.show();
                    } else {
                        loadingDialog.dismiss();
                        loadingDialog = new LoadingDialog(this);
                        if (!StringUtils.isEmpty(message)) {
                            loadingDialog.setTip(message);
                        }
                        loadingDialog.show();
                    }
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * 隐藏progressDialog
     */
    public void dismissLoading() {
        try {
            // Dismisses only a showing dialog and keeps the instance for the next showLoading;
            // skipped while finishing, and any Throwable is ignored.
            if (!isFinishing() && loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 初始化BundleExtra中的数据
     */
    protected abstract void initData(Bundle bundle);

    /**
     * Read once in onCreate, before the layout is set.
     */
    protected abstract boolean isImmersionBarEnabled();

    /**
     * 初始化页面控件
     */
    protected abstract void initView(Context context);

    /**
     * 处理EventBus的消息
     */
    protected abstract void onEventComing(Result event);

    /**
     * 控制View的显示（setContentView 之后第一个调用的界面回调）
     */
    protected void setupViews(Bundle savedInstanceState) {
    }

    /**
     * onCreate 中最先调用（super.onCreate 之后、布局之前）
     */
    protected void onPreInit(Bundle savedInstanceState) {
    }

    /**
     * 紧接 onPreInit 调用
     */
    protected void preInit(Bundle savedInstanceState) {
    }

    /**
     * 读取启动参数：启动 Intent 带有 extras 时，在 initData 之后以这些 extras 调用
     */
    protected void readArguments(Bundle extras) {
    }

    /**
     * 读取启动参数：启动 Intent 带有 extras 时，在 readArguments 之后调用
     */
    protected void getBundleExtras(Bundle extras) {
    }

    /**
     * 读取启动参数：启动 Intent 带有 extras 时，在 getBundleExtras 之后调用
     */
    protected void parseArguments(Bundle extras) {
    }

    /**
     * 初始化界面：setupViews 之后调用
     */
    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * 初始化界面：initViews 之后、initView(Context) 之前调用
     */
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 返回布局Id
     */
    protected abstract int getLayoutId();

    /**
     * 获取更换状态栏主体的视图，如列表或者布局容器，不设置则为null
     */
    protected abstract View getStatusView();

    /**
     * 是否有转场动画
     */
    protected abstract boolean hasTransitionAnimation();

    /**
     * 是否有toolbar
     */
    protected abstract boolean hasToolbar();

    /**
     * 获取转场模式
     */
    protected abstract TransitionMode getTransitionMode();

    /**
     * 自定义布局，可以在这里设置标题栏颜色，添加内容主体视图
     */
    protected View createCustomView(int layoutId, LinearLayout parent) {
        // Returning null, the default, makes setContentView inflate layoutId under the toolbar
        // itself. A non-null view becomes the whole content instead, and the base inflates
        // nothing, so the override decides whether parent, which already holds the toolbar
        // container, is used.
        return null;
    }

    /**
     * 初始化内容主体布局
     */
    protected void initContentLayout() {
        // A fresh vertical layout on each call; setContentView then adds the toolbar container
        // first and the page below it.
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Needs to run before initContentLayout's layout receives the container, since addView
        // uses the FrameLayout created here.
        container = new FrameLayout(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.layout_toolbar, container, true);
        titleView = container.findViewById(R.id.tv_title);
        toolbar = container.findViewById(R.id.toolbar);
        // An empty title leaves titleView as the only text in the bar; setupActionBar also turns
        // off the action bar title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        setupActionBar(getSupportActionBar());
    }

    /**
     * The default setup shows a back arrow drawn with back2_light, and a click on it finishes the
     * activity. An override receives the action bar just installed from toolbar.
     */
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.back2_light);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(int layoutId) {
        // With a toolbar the view tree is contentLayout = [toolbar container at wrap height, page
        // layout]; without one the layout id goes straight to the framework.
        if (hasToolbar()) {
            initTitleBar();
            initContentLayout();
            contentLayout.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View customView = createCustomView(layoutId, contentLayout);
            if (customView == null) {//如果未自定义布局，子类使用默认布局
                LayoutInflater inflater = LayoutInflater.from(this);
                // attachToRoot true adds the page below the toolbar container inside
                // contentLayout.
                inflater.inflate(layoutId, contentLayout, true);
                super.setContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                super.setContentView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            super.setContentView(layoutId);
        }
        // Binding runs after the content is set, so views inside the toolbar resolve too;
        // onDestroy unbinds.
        unbinder = ButterKnife.bind(this);
        // statusManager stays null when the subclass gives no status view.
        if (getStatusView() != null) {
            statusManager = new ViewTargetHolder(getStatusView());
        }
    }


    public void requestPermissionsWithCallback(int rationaleDialogCode, int requestCode,
                                               @NonNull String[] perms, @NonNull PermissionResultCallback callback) {
        // If every permission is already held, onAllPermissionsGranted runs at once and nothing is
        // stored. Otherwise the callback and the permission array are stored under requestCode,
        // replacing any earlier request with that code, and EasyPermissions prompts; the three
        // permission callbacks above read these entries.
        if (EasyPermissions.hasPermissions(this, perms)) {
            callback.onAllPermissionsGranted(Arrays.asList(perms));
        } else {
            if (permissionCallbacks == null) {
                permissionCallbacks = new HashMap<>();
            }
            permissionCallbacks.put(requestCode, callback);
            if (permissionArgs == null) {
                permissionArgs = new HashMap<>();
            }
            permissionArgs.put(requestCode, perms);


            EasyPermissions.requestPermissions(
                    this,
                    rationaleDialogCode,
                    requestCode,
                    perms);
        }
    }

    /**
     * 转场动画的模式
     */
    public enum TransitionMode {
        /**
         * Each mode maps to one in/out animation pair, used both in onCreate and in finish.
         */
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }

    public interface PermissionResultCallback {
        /**
         * Called from onPermissionsDenied with the denied list, the requested permissions that are
         * not in it, and whether some are permanently denied.
         */
        void onPermissionsResult(@NonNull List<String> denyPermissions, @NonNull List<String> grantedPermissions, @NonNull Boolean isDeniedAndNotAsk);

        /**
         * Receives the rationale dialog outcome from onPermissionDialogResult.
         */
        void onRationaleDialogResult(int resultCode, @NonNull EasyPermissions.RationaleDialogConfig config);

        /**
         * Called with the requested permissions, either at once when all are held or when the
         * granted count matches the request.
         */
        void onAllPermissionsGranted(@NonNull List<String> perms);
    }


    @Override
    public void finish() {
        super.finish();
        // The stack entry is removed here, while onDestroy handles bindings and registrations.
        ActivityStack.getInstance().removeActivity(this);
        // overridePendingTransition right after super.finish sets the animation for this closing
        // transition.
        if (hasTransitionAnimation()) {// 判断是否有转场动画
            switch (getTransitionMode()) {
                case LEFT:
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    break;
                case RIGHT:
                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    break;
                case TOP:
                    overridePendingTransition(R.anim.top_in, R.anim.top_out);
                    break;
                case BOTTOM:
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                    break;
                case SCALE:
                    overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                    break;
                case FADE:
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Activity注销
     */
    @Override
    protected void onDestroy() {
        // Undoes what onCreate and setContentView set up: the ButterKnife binding if there is one,
        // the network receiver, the EventBus subscription, and then the loading dialog through
        // dismissLoading.
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
        NetStateReceiver.unregisterNetworkStateReceiver(context);
        EventBus.getDefault().unregister(this);
        dismissLoading();
    }


}
