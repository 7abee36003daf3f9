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
    private boolean isFirstInvisibleHint = true;

    /**
     * Activity状态设置
     */
    private ViewTargetHolder statusManager = null;

    /**
     * Set on the first tryLazyLoad call; onLazyLoad only runs on a later call, so both
     * onActivityCreated and the first visible hint must have happened, in either order.
     */
    private boolean isPrepared;
    private LazyLoadHelper lazyLoadHelper;


    public QuickFragment() {
        super();
        // LazyLoadHelper throws unless this is a LazyLoadOwner, which this class always is.
        lazyLoadHelper = new LazyLoadHelper(this);
    }

    /**
     * 第一次调用只做标记，之后的调用触发懒加载
     */
    private synchronized void tryLazyLoad() {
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
        lazyLoadHelper.onActivityCreated(savedInstanceState);
        tryLazyLoad();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lazyLoadHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            rootView = inflater.inflate(layoutId, container, false);
            // Clickable root stops touches from passing through to a fragment stacked underneath.
            rootView.setClickable(true);
            return rootView;
        } else {
            // A layout id of 0 means no view is inflated here and rootView stays null.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Helper references are dropped so later callbacks become no-ops.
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
        try {
            // Clears the child FragmentManager by reflection after detach; if the support library
            // renames the field, detaching throws RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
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
        lazyLoadHelper.onHiddenChanged(hidden);
    }

    /**
     * EventBus 的接收方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Result result) {
        if (result != null) {
            onEventComing(result);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only fragments marked visible report onInvisible on pause.
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 第一次onResume不回调onVisible
        if (isFirstResume) {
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
        unbinder = ButterKnife.bind(this, view);
        if (getStatusView() != null) {
            statusManager = new ViewTargetHolder(getStatusView());
        }

        DisplayMetrics dm = new DisplayMetrics();
        // Runs after the fragment is attached, so getActivity() is expected to be non-null here.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        initViewAndData(savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Helper is told first so its own load check sees the new hint value.
        lazyLoadHelper.onUserVisibleHintChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // The first visible hint counts toward lazy load; each later one reports onVisible
            // instead.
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
        // Only a QuickActivity host has a loading dialog; any other host ignores the call.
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
     * UI以及数据初始化
     */
    protected abstract void initViewAndData(Bundle savedInstanceState);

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
        return new Intent(getActivity(), target);
    }

    /**
     * 返回FragmentActivity对象的FragmentManager
     *
     * @return FragmentManager
     */
    protected FragmentManager getActivityFragmentManager() {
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
        startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化时是否懒加载
     */
    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    protected abstract void onLazyLoad();
}
