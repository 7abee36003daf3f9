/*
 * Shows the password reset screen without a toolbar. It hosts a verification-code fragment, seeded
 * with the account saved in shared preferences. It also watches every touch-down in the activity.
 * When the touch lands outside the focused EditText, it drops that field's focus and hides the
 * soft keyboard. Other touch events go down the normal window path.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.ui.fragment.VerifyCodeFragment;

/**
 * 重置密码
 */
public class RetPasswordActivity extends BaseActivity {


    //判断是否点击输入框意外区域
    public boolean resetFocusIfOutside(View view, MotionEvent event) {
        // A null view or a view that is not an EditText returns false, so the caller does nothing.
        // The bounds come from getLocationInWindow plus the view size. For example, a field at x
        // 100 that is 200 wide covers 100 to 300. A tap at x 150 stays inside and returns false. A
        // tap exactly on an edge counts as outside because the comparisons are strict.
        if (view != null && (view instanceof EditText)) {
            int[] coordinates = {0, 0};
            view.getLocationInWindow(coordinates);//get start of view（x and y）
            int left = coordinates[0];
            int top = coordinates[1];
            int bottom = view.getHeight() + top;
            int right = view.getWidth() + left;
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            // Turning focusability off drops the current focus. Focusable-in-touch-mode is then
            // restored so a later tap can focus the field again.
            view.setFocusable(false);
            view.setFocusableInTouchMode(true);
            return true;
        }
        return false;
    }


    //获取点击事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touch-down is checked for an outside tap. The event still goes through the normal
        // dispatch afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (resetFocusIfOutside(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is not null here, because resetFocusIfOutside returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//hide input method
                }
            }

            return super.dispatchTouchEvent(event);
        }

        // Non-down events skip super and go to the window first, then to onTouchEvent if the
        // window does not consume them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ret_password;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The preference key is used exactly as written, with its trailing space. An empty string
        // is the default when no account is stored.
        String ret = (String) SpUtils.getDefault("useraccount ", "");
        //获取验证码
        ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                VerifyCodeFragment.newWxInstance(3, ret, "", ""), false);


    }

}
