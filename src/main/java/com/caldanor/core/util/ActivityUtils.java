/*
 * Static helpers for Activity pages: fragment transactions into a container view, back-key
 * handling against the fragment back stack, foreground and build checks, and handing work to
 * ThreadUtils. Every transaction is committed with state loss allowed. Many methods are plain
 * aliases of one implementation, so changing shouldFinish, addFragment, replaceFragment or
 * ThreadUtils.execute changes all their aliases too.
 */
package com.caldanor.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * 页面工具：容器内 Fragment 的添加 / 替换 / 回退、返回键处理、前后台判断和后台执行。
 * <p>
 * 回退类方法（shouldFinish、popFragment、canGoBack、handleBack、isBackStackEmpty、popBackStack、
 * popBackFragment）行为相同：回退栈里有 Fragment 时弹出一个并返回 false（返回键已被消费），
 * 回退栈为空时返回 true（调用方可以关闭页面）。
 */
public class ActivityUtils {

    // ---------------------------------------------------------------- fragments

    /**
     * 把 fragment 加到容器中（叠在已有 Fragment 之上），addToBackStack 为 true 时可用返回键回退
     */
    public static void addFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        // The default tag is the fragment's simple class name, so findFragment can later look it
        // up by that name; the same name also labels the back stack entry.
        addFragment(containerId, fragmentManager, fragment, fragment.getClass().getSimpleName(), addToBackStack);
    }

    public static void addFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commitAllowingStateLoss does not throw when the host has already saved its state, but
        // such a transaction is not kept in the saved state and can be lost on restore. It also
        // runs asynchronously, after this method returns.
        transaction.commitAllowingStateLoss();
    }

    public static void addFragment(int containerId, FragmentActivity activity, Fragment fragment, String tag, boolean addToBackStack) {
        // A null activity is ignored rather than throwing.
        if (activity != null) {
            addFragment(containerId, activity.getSupportFragmentManager(), fragment, tag, addToBackStack);
        }
    }

    public static void addFragmentWithTag(int containerId, FragmentManager fragmentManager, Fragment fragment, String tag, boolean addToBackStack) {
        addFragment(containerId, fragmentManager, fragment, tag, addToBackStack);
    }

    public static void showFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        addFragment(containerId, fragmentManager, fragment, addToBackStack);
    }

    /**
     * 同 addFragment，但不给 Fragment 和回退记录设置标签
     */
    public static void showFragmentWithoutTag(int containerId, FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Without a tag, findFragment cannot find the fragment; it is reachable only through the
        // FragmentManager by container id.
        transaction.add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 用 fragment 替换容器中的 Fragment，addToBackStack 为 true 时可用返回键回到被替换的页面
     */
    public static void replaceFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        replaceFragment(containerId, fragmentManager, fragment, fragment.getClass().getSimpleName(), addToBackStack);
    }

    public static void replaceFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the fragments currently in this container before adding the new one;
        // popping the back stack entry reverses that and brings them back.
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void switchFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        replaceFragment(containerId, fragmentManager, fragment, addToBackStack);
    }

    public static Fragment findFragment(FragmentManager fragmentManager, String tag) {
        // Returns null for a null manager or an unknown tag.
        return fragmentManager == null ? null : fragmentManager.findFragmentByTag(tag);
    }

    // ---------------------------------------------------------------- back handling

    public static boolean shouldFinish(FragmentManager fragmentManager) {
        // popBackStack only schedules the pop, so an entry count read right after this call still
        // includes the entry being removed.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return false;
        }
        return true;
    }

    public static boolean popFragment(FragmentManager fragmentManager) {
        return shouldFinish(fragmentManager);
    }

    public static boolean popBackStack(FragmentManager fragmentManager) {
        return shouldFinish(fragmentManager);
    }

    public static boolean popBackFragment(FragmentManager fragmentManager) {
        return shouldFinish(fragmentManager);
    }

    public static boolean canGoBack(FragmentManager fragmentManager) {
        return shouldFinish(fragmentManager);
    }

    public static boolean handleBack(FragmentManager fragmentManager) {
        return shouldFinish(fragmentManager);
    }

    public static boolean isBackStackEmpty(FragmentManager fragmentManager) {
        return shouldFinish(fragmentManager);
    }

    public static boolean canFinish(FragmentManager fragmentManager) {
        return shouldFinish(fragmentManager);
    }

    /**
     * 返回：页面里有可回退的 Fragment 时回退一个，否则关闭页面
     */
    public static void goBack(Activity activity) {
        if (activity == null) {
            return;
        }
        // An Activity that is not a FragmentActivity has no support back stack to consult, so it
        // is finished directly.
        if (activity instanceof FragmentActivity
                && !shouldFinish(((FragmentActivity) activity).getSupportFragmentManager())) {
            return;
        }
        activity.finish();
    }

    public static void finishActivity(Activity activity) {
        // Skips finish() on an activity that is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    // ---------------------------------------------------------------- app state

    /**
     * 应用是否在前台（有可见的页面）
     */
    public static boolean isAppOnForeground(Context context) {
        // The context must not be null. Only the process whose name equals the package name is
        // matched, so another process of the app running under a different process name is not
        // counted.
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInForeground(Context context) {
        return isAppOnForeground(context);
    }

    /**
     * Android 7.0 起不能把 file:// 地址交给其他应用，需改用 FileProvider 的 content:// 地址
     */
    public static boolean isFileProviderUriNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 交给其他应用的 content:// 地址需要授予读写权限（Android 7.0 起）
     */
    public static boolean isGrantUriPermissionNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isHardwareAccelerationSupported() {
        // KITKAT is API level 19, and on anything older this returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 是否为正式包（应用不可调试）；SpUtils 尚未初始化时按正式包处理
     */
    public static boolean isReleaseBuild() {
        // SpUtils.appContext is read directly; while it is null the method reports a release
        // build, so debug-only behaviour stays off until it is set.
        Context context = SpUtils.appContext;
        if (context == null) {
            return true;
        }
        // A clear FLAG_DEBUGGABLE bit, meaning the app is not debuggable, is treated as a release
        // build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    // ---------------------------------------------------------------- background work

    public static void execute(Runnable runnable) {
        // All four runners pass the task unchanged to ThreadUtils.execute, which decides which
        // thread runs it.
        ThreadUtils.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }
}
