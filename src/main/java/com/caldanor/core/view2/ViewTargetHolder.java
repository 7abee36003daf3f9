/*
 * Wraps one View that is fixed at construction and only read back through getTarget; a null target
 * is stored as given.
 */
package com.caldanor.core.view2;

import android.view.View;

/**
 * 页面状态视图的持有者：QuickActivity / QuickFragment 用子类给出的状态视图（getStatusView）创建，
 * 保存该视图以便切换其显示状态。
 */
public class ViewTargetHolder {

    private final View target;

    public ViewTargetHolder(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }
}
