/*
 * Base for the app's fragments. It routes fragment classes through FrameActivity the same way as
 * BaseActivity, keeps the context field set only while attached, and gives empty defaults for the
 * lifecycle and event hooks. It wraps the superclass's page-opening and loading calls under
 * several names. Its login and auth gates read the isrealogin and isrealauth preferences and open
 * the matching page when one is false.
 */
package com.caldanor.nmg.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.caldanor.core.base.QuickFragment;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.ui.activity.CheckAuthenticationActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.activity.FrameActivity;
import com.caldanor.nmg.util.CommonUtil;

public abstract class BaseFragment extends QuickFragment {
    @Override
    protected Intent createIntent(Class<?> aClass) {
        if (BaseFragment.class.isAssignableFrom(aClass)) {
            Intent intent = new Intent(getActivity(), FrameActivity.class);
            intent.putExtra("fragmentName", aClass.getName());
            return intent;
        }
        return super.createIntent(aClass);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is valid only between onAttach and onDetach. Code that runs after detach
        // sees null.
        this.context = context;
    }

    public void onRefresh() {
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so the superclass's detach code already sees null.
        context = null;
        super.onDetach();
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    /**
     * Events are ignored unless a subclass overrides this method.
     */
    @Override
    protected void onEventComing(Result o) {
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected View getStatusView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 是否已登录（只读取状态，不打开登录页）
     */
    public boolean isLogin() {
        return (Boolean) SpUtils.getDefault("isrealogin", Boolean.FALSE);
    }

    /**
     * 防止连点：距上次打开页面不足 500 ms 时返回 false
     */
    protected boolean canOpenPage() {
        return CommonUtil.isFastClick(0);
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

    /**
     * Same as openActivity. Both names start the page by class.
     */
    public void openPage(Class<?> cls) {
        startActivityByClass(cls);
    }

    public void openPage(Class<?> cls, Bundle extras) {
        startActivityWithExtras(cls, extras);
    }

    /**
     * 以 requestCode 打开页面并等待结果（结果回到本 Fragment 的 onActivityResult）
     */
    public void openNewPager(Class<?> cls, int requestCode, Bundle extras) {
        startActivityForResultWithExtras(cls, requestCode, extras);
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    /**
     * 宿主 Activity 的 FragmentManager
     */
    protected FragmentManager getHostFragmentManager() {
        // Use this for fragments that belong to the host activity. obtainFragmentManager is for
        // fragments nested inside this one.
        return getActivityFragmentManager();
    }

    /**
     * 本 Fragment 内嵌页面（如 ViewPager）使用的 FragmentManager
     */
    protected FragmentManager obtainFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Both host getters return getActivity(), which is null when the fragment is not attached.
     */
    protected FragmentActivity getHostActivity() {
        return getActivity();
    }

    protected FragmentActivity getHoldingActivity() {
        return getActivity();
    }

    /**
     * Returns true only when logged in. Otherwise it opens the phone login page and returns false,
     * and callers should stop on false.
     */
    public boolean requireLogin() {
        boolean isLogin = (Boolean) SpUtils.getDefault("isrealogin", Boolean.FALSE);
        if (!isLogin) {
            startActivityByClass(FacePhoneLoginActivity.class);
            return false;
        }
        return true;
    }

    /**
     * Login is checked before auth. For example, a user who is neither logged in nor authenticated
     * gets only the login page. Once logged in, a missing auth opens the authentication page.
     */
    public boolean requireLoginAndAuth() {
        boolean isLogin = (Boolean)SpUtils.getDefault("isrealogin",Boolean.FALSE);
        boolean isAuth = (Boolean) SpUtils.getDefault("isrealauth",Boolean.FALSE);
        if(!isLogin){
            startActivityByClass(FacePhoneLoginActivity.class);
            return false;
        }
        if(!isAuth){
            startActivityByClass(CheckAuthenticationActivity.class);
            return false;
        }
        return true;
    }
}
