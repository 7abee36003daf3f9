/*
 * Base for dialog fragments that spreads its setup over the fragment lifecycle. onAttach and
 * onDetach keep the host context, onCreateView inflates and binds the subclass layout, onStart
 * applies cancel behaviour, size and position to the window, and onDestroyView releases the
 * bindings. The window settings are reapplied on every start, so the abstract getters are read
 * each time the dialog becomes visible.
 */
package com.caldanor.core.dialog.dialogfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 对话框 Fragment 基类：子类给出布局、宽高（dp）、位置和是否可取消。
 * <p>
 * 视图由 getLayoutId 填充并用 Butter Knife 绑定；显示时窗口透明背景，宽高为 0 时宽度铺满、高度包裹内容，
 * 位置取 getGravity；isCancelable 决定返回键能否关闭。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * 宿主上下文，onAttach 时赋值、onDetach 时清空
     */
    protected Context context;

    private Unbinder unbinder;

    public abstract int getLayoutId();

    /**
     * 对话框宽度（dp），0 为铺满屏宽
     */
    public abstract int getWidthDp();

    /**
     * 对话框高度（dp），0 为包裹内容
     */
    public abstract int getHeightDp();

    /**
     * 对话框在窗口中的位置，如 Gravity.CENTER、Gravity.BOTTOM
     */
    public abstract int getGravity();

    @Override
    public abstract boolean isCancelable();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog content is set. getDialog is
        // null when the fragment is not shown as a dialog, and then this step is skipped.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(isCancelable());
        // Without a dialog window only cancelability is applied; size and position are left as
        // they are.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a width of 300 dp on a density 2.0 screen gives 600 px. A width of 0, or a
        // negative one, gives MATCH_PARENT.
        params.width = getWidthDp() > 0 ? dp2px(getWidthDp()) : WindowManager.LayoutParams.MATCH_PARENT;
        params.height = getHeightDp() > 0 ? dp2px(getHeightDp()) : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = getGravity();
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the view references held for Butter Knife so they don't outlive the
        // view. The null check covers a destroy with no prior onCreateView.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private int dp2px(int dp) {
        // applyDimension returns a float and the cast truncates it: 33 dp at density 1.5 is 49.5,
        // which becomes 49 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
