/*
 * Screen shown after an account has been cancelled. It sets a fixed title and reacts to a single
 * button, back, which opens MainActivity.
 */
package com.caldanor.nmg.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.ui.activity.CancellationAccountActivity;

public class CancellationAccountSuccessFragment extends BaseFragment {

    @BindView(R.id.tv_centerTitle)
    public TextView tvTitle;

    public static CancellationAccountSuccessFragment newInstance() {
        return new CancellationAccountSuccessFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cancellation_account_success;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        tvTitle.setText("注销成功");

    }

    @OnClick({R.id.back})
    public void viewClick(View v){
        switch (v.getId()){
            case R.id.back:
                // Only a host of type CancellationAccountActivity starts the new activity; from
                // any other host the back click does nothing. The current activity is not finished
                // here.
                if (context != null && context instanceof CancellationAccountActivity) {
                    Intent intent = new Intent(context, MainActivity.class);
                    // With FLAG_ACTIVITY_SINGLE_TOP, an existing MainActivity is reused only if it
                    // is already at the top of the task. Otherwise a new instance is launched.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
        }
    }

}
