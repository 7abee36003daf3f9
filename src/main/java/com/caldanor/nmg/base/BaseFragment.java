package com.caldanor.nmg.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caldanor.core.base.QuickFragment;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.ui.activity.CheckAuthenticationActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.activity.FrameActivity;

/**
 * Base for app fragments. It opens fragment classes in FrameActivity and holds login and
 * authentication gates.
 */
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
        // context is valid only between attach and detach. It is null afterwards.
        this.context = context;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDetach() {
        context = null;
        super.onDetach();
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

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
     * Returns false and opens the login screen when "isrealogin" is missing or false. Callers
     * should stop on false.
     */
    public boolean requireLogin() {
        boolean isLogin = (Boolean) SpUtils.getDefault("isrealogin", Boolean.FALSE);
        if (!isLogin) {
            startActivityByClass(FacePhoneLoginActivity.class);
            return false;
        }
        return true;
    }

    public boolean requireLoginAndAuth() {
        boolean isLogin = (Boolean)SpUtils.getDefault("isrealogin",Boolean.FALSE);
        boolean isAuth = (Boolean) SpUtils.getDefault("isrealauth",Boolean.FALSE);
        // Login is checked first, so a user who is logged out and unverified sees the login
        // screen, not authentication.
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
