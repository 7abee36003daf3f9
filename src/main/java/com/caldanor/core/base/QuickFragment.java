/*
 * Turns fragment lifecycle events into subclass hooks: onAttach stores the host, onCreate
 * registers with EventBus, onCreateView inflates getLayoutId, and onViewCreated binds ButterKnife,
 * reads screen metrics and runs the init hooks and loadData. Two lazy-load paths run side by side:
 * a private flag that calls onLazyLoad once both onActivityCreated and the first visible hint have
 * happened, and a LazyLoadHelper that calls lazyLoad whenever the fragment is prepared, visible
 * and lazy loading is enabled. Later visibility hints and resume/pause report onVisible and
 * onInvisible, and showLoading/dismissLoading use a QuickActivity host's dialog.
 */
package com.caldanor.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.caldanor.core.view2.ViewTargetHolder;
import com.caldanor.core.result.Result;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类
 */
public abstract class QuickFragment extends RxFragment implements LazyLoadOwner {
    /**
     * View载体
     */
    public View rootView;

    /**
     * 当前所有Activity的上下文
     */
    protected Context context = null;

    /**
     * 宿主上下文与宿主 Activity，onAttach 时赋值、onDetach 时清空
     */
    protected Context mContext = null;
    /**
     * Stays null for a host that is not a FragmentActivity; onDetach clears it and mContext, while
     * context keeps the last host.
     */
    protected FragmentActivity activity = null;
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
     * Butter Knife 绑定库
     */
    private Unbinder unbinder;

    /**
     * 标记信息
     */
    protected static String TAG = "QuickFragment";

    /**
     * 标记Fragment是否第一次来到前台
     */
    private boolean isFirstResume = true;

    /**
     * 标记Fragment的显示与隐藏
     */
    private boolean isFirstVisibleHint = true;
    /**
     * The first false hint goes to onFirstInvisible instead of onInvisible, just as
     * isFirstVisibleHint sends the first true hint to tryLazyLoad instead of onVisible.
     */
    private boolean isFirstInvisibleHint = true;

    /**
     * Activity状态设置
     */
    private ViewTargetHolder statusManager = null;

    /**
     * Set by the first tryLazyLoad call; the second call runs onLazyLoad. It is never reset.
     */
    private boolean isPrepared;
    /**
     * Keeps repeated onActivityCreated calls, such as after a view is recreated, from calling
     * tryLazyLoad more than once.
     */
    private boolean isActivityCreated;
    /**
     * Created in the constructor so it exists before any lifecycle callback, and released in
     * onDestroy.
     */
    private LazyLoadHelper lazyLoadHelper;


    public QuickFragment() {
        super();
        // This class is a LazyLoadOwner, so the helper's type check always passes here.
        lazyLoadHelper = new LazyLoadHelper(this);
    }

    /**
     * 第一次调用只做标记，之后的调用触发懒加载
     */
    private synchronized void tryLazyLoad() {
        // Either order gives one load: a visible hint before onActivityCreated only marks prepared
        // and onActivityCreated then calls onLazyLoad, and the reverse order works the same way.
        // Since both callers fire at most once, onLazyLoad runs at most once per instance.
        if (isPrepared) {
            onLazyLoad();
        } else {
            isPrepared = true;
        }
    }

    /**
     * Fragment生命周期初始化
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper is told first, so lazyLoad can run before onLazyLoad when the fragment is
        // already visible.
        lazyLoadHelper.onActivityCreated(savedInstanceState);
        if (!isActivityCreated) {
            isActivityCreated = true;
            tryLazyLoad();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        mContext = activity;
        // context is set either way; only activity depends on the host type.
        if (activity instanceof FragmentActivity) {
            this.activity = (FragmentActivity) activity;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lazyLoadHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the subscription lasts from onCreate to
        // onDestroy, including times when no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // A layout id of 0 falls back to the superclass view; a clickable root stops touches from
        // passing through to views underneath.
        if (layoutId != 0) {
            rootView = inflater.inflate(layoutId, container, false);
            rootView.setClickable(true);
            return rootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release, every later LazyLoadHelper call does nothing; unbind and unregister
        // mirror onViewCreated and onCreate.
        lazyLoadHelper.release();
        if (unbinder != null) unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        activity = null;
        // The old support library needed mChildFragmentManager cleared here by reflection; androidx
        // destroys and replaces it itself right after onDetach (Fragment.performDetach), and a
        // cleared field makes that throw, so it is left alone.
    }

    public void onEventMainThread(Result result) {
        if (result != null) {
            onEventComing(result);
        }
    }

    /**
     * Fragment Hidden发生改变时调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The helper turns hidden into setUserVisibleHint(!hidden), which re-enters the override
        // below and so also drives onVisible/onInvisible and both lazy-load paths.
        lazyLoadHelper.onHiddenChanged(hidden);
    }

    /**
     * EventBus 的接收方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Result result) {
        // Each non-null event goes to four hooks in order; onEventComing is required, and the
        // other three are empty by default.
        if (result != null) {
            onEventComing(result);
            // The same event goes to the handler names of the other fragment versions.
            onEventReceived(result);
            onEvent(result);
            onEventMessage(result);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onInvisible runs only while the hint is visible, so a fragment that already has a false
        // hint is not reported again.
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 第一次onResume不回调onVisible
        if (isFirstResume) {
            // isFirstResume is never reset, so only the very first resume of this instance is
            // skipped, even when the view is recreated.
            isFirstResume = false;
            return;
        }

        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first so every hook below can use the bound views.
        unbinder = ButterKnife.bind(this, view);
        if (getStatusView() != null) {
            statusManager = new ViewTargetHolder(getStatusView());
        }

        DisplayMetrics dm = new DisplayMetrics();
        // The fragment is attached while its view is created, so the host window supplies the
        // metrics.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // Runs each time a view is created, so after a back-stack return all five hooks run again
        // while the lazy-load flags stay set.
        initViewAndData(savedInstanceState);
        // View and data hooks of the other fragment versions, then the one-time data load.
        initView(savedInstanceState);
        initData(savedInstanceState);
        initData();
        loadData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called by the framework or through LazyLoadHelper.onHiddenChanged. The helper is told
        // first; then the first true hint feeds tryLazyLoad and the first false hint goes to
        // onFirstInvisible, and later hints report onVisible or onInvisible. Example: hints true,
        // false, true give tryLazyLoad, onFirstInvisible, onVisible.
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoadHelper.onUserVisibleHintChanged(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisibleHint) {
                isFirstVisibleHint = false;
                tryLazyLoad();
            } else {
                onVisible();
            }
        } else {
            if (isFirstInvisibleHint) {
                isFirstInvisibleHint = false;
                onFirstInvisible();
            } else {
                onInvisible();
            }
        }
    }

    /**
     * 第一次不可见，即第一次滑出当前Fragment区域
     */
    private void onFirstInvisible() {

    }

    /**
     * 显示dialog
     */
    public void showLoading() {
        // Uses the host's shared dialog only when the host is a QuickActivity; otherwise nothing
        // happens.
        if (getActivity() != null && getActivity() instanceof QuickActivity) {
            ((QuickActivity) getActivity()).showLoading();
        }
    }

    /**
     * 隐藏dialog
     */
    public void dismissLoading() {
        if (getActivity() != null && getActivity() instanceof QuickActivity) {
            ((QuickActivity) getActivity()).dismissLoading();
        }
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
     * UI以及数据初始化（onViewCreated 中，绑定视图之后第一个调用）
     */
    protected void initViewAndData(Bundle savedInstanceState) {
    }

    /**
     * 初始化界面：onViewCreated 中 initViewAndData 之后调用
     */
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 初始化数据：onViewCreated 中 initView 之后调用
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 初始化数据：紧接 initData(Bundle) 调用
     */
    protected void initData() {
    }

    /**
     * 加载数据：每次创建视图时调用一次，在各初始化回调之后
     */
    protected void loadData() {
    }

    /**
     * 懒加载：Fragment 已创建且对用户可见时调用（由 LazyLoadHelper 触发，每次重新可见都会调用）
     */
    protected void lazyLoad() {
    }

    /**
     * EventBus 事件：在 onEventComing 之后以同一事件调用
     */
    protected void onEventReceived(Result event) {
    }

    /**
     * EventBus 事件：在 onEventReceived 之后以同一事件调用
     */
    protected void onEvent(Result event) {
    }

    /**
     * EventBus 事件：在 onEvent 之后以同一事件调用
     */
    protected void onEventMessage(Result event) {
    }

    /**
     * LazyLoadHelper 在 Fragment 准备好且可见时回调
     */
    @Override
    public void loadDataIfVisible() {
        // Passes the LazyLoadOwner callback to the overridable lazyLoad hook, which runs on every
        // passing helper check, unlike onLazyLoad.
        lazyLoad();
    }

    /**
     * EventBus回调请求事件
     */
    protected abstract void onEventComing(Result event);

    /**
     * 不可见，即Fragment从当前区域移除
     */
    protected abstract void onInvisible();

    /**
     * 可见，即Fragment被滑入当前区域
     */
    protected abstract void onVisible();

    /**
     * 创建Intent
     *
     * @return Intent
     */
    protected Intent createIntent(Class<?> target) {
        // The host activity is the Intent context, so the fragment must be attached.
        return new Intent(getActivity(), target);
    }

    /**
     * 返回FragmentActivity对象的FragmentManager
     *
     * @return FragmentManager
     */
    protected FragmentManager getActivityFragmentManager() {
        // getActivity() must be non-null here, which means the fragment has to be attached.
        return getActivity().getSupportFragmentManager();
    }

    protected void startActivityByClass(Class<?> cls) {
        startActivity(createIntent(cls));
    }

    protected void startActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = createIntent(cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    protected void startActivityForResultWithExtras(Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = createIntent(cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Started through the fragment, so the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化时是否懒加载
     */
    @Override
    public boolean isLazyLoadEnabled() {
        // Returning false stops LazyLoadHelper from calling lazyLoad but has no effect on
        // onLazyLoad.
        return true;
    }

    /**
     * Called at most once per instance, after both onActivityCreated and the first visible hint.
     */
    protected abstract void onLazyLoad();
}
