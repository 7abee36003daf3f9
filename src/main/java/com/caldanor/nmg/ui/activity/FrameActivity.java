package com.caldanor.nmg.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;

/**
 * Generic host for one fragment. BaseActivity.createIntent and BaseFragment.createIntent open a
 * fragment class here, putting its class name under "fragmentName"; every extra of the Intent
 * (the caller's bundle included) becomes the fragment's arguments.
 */
public class FrameActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT_NAME = "fragmentName";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frame;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // After a re-creation the fragment manager restores the hosted fragment itself.
        if (savedInstanceState != null) {
            return;
        }
        String fragmentName = getIntent().getStringExtra(EXTRA_FRAGMENT_NAME);
        if (StringUtils.isEmpty(fragmentName)) {
            finish();
            return;
        }
        Fragment fragment = Fragment.instantiate(this, fragmentName, getIntent().getExtras());
        ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(), fragment,
                fragment.getClass().getSimpleName(), false);
    }

    @Override
    public void onBackPressed() {
        // Fragments pushed on top of the first one are popped first; the last one closes the host.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
