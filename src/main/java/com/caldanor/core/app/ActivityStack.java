/*
 * Process-wide singleton that tracks open activities in the order they were added. Every public
 * method locks the same instance, so adding, removing, reading the top and finishAll never
 * interleave.
 */
package com.caldanor.core.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用内打开的 Activity 栈：QuickActivity 在 onCreate 时入栈、finish 时出栈。
 */
public class ActivityStack {

    private static volatile ActivityStack instance;

    private final Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Null and an activity already present are ignored, so each activity appears at most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * 栈顶（最后打开）的 Activity，栈空时为 null
     */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }

    public synchronized int size() {
        return activities.size();
    }

    /**
     * 关闭栈中所有 Activity
     */
    public synchronized void finishAll() {
        // The stack is copied and cleared before any finish call, so the loop stays valid even if
        // finishing leads back into removeActivity on this thread. Activities already finishing
        // are skipped.
        Stack<Activity> copy = new Stack<>();
        copy.addAll(activities);
        activities.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
