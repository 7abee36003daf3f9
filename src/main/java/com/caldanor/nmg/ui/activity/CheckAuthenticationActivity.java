package com.caldanor.nmg.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.ui.fragment.IdcardAuthFragment;
import com.caldanor.nmg.ui.fragment.ShowStatusFragment;

/**
 * Real-name (ID card) authentication of the account owner. Extra "type" (String, optional):
 * "1" = the authentication is under review (ShowStatusFragment polls its result), "-1" = the last
 * authentication failed (ShowStatusFragment offers a retry); anything else or none opens the ID
 * card form (IdcardAuthFragment). The fragments finish this screen when they are done.
 */
public class CheckAuthenticationActivity extends BaseActivity {

    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_authentication;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        if (bundle != null) {
            type = bundle.getString("type");
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // After a recreation the fragment manager restores the fragment that was already added.
        // Adding one again here would stack a second fragment on top of it.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        // The constant is compared first, so a missing "type" extra (null) falls through to the ID
        // card form.
        if ("1".equals(type)) {
            fragment = ShowStatusFragment.newInstance(true, false, true);
        } else if ("-1".equals(type)) {
            fragment = ShowStatusFragment.newInstance(false, false, true);
        } else {
            fragment = IdcardAuthFragment.newInstance();
        }
        ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(), fragment, false);
    }
}
