/*
 * Chooser screen for adding a family member: the ID-card row opens FamilyIdcardAuthActivity, the
 * phone row opens AddCustomActivity, and back closes this screen.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;

public class AddFamilyMemberActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_family_member;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @OnClick({R.id.iv_back, R.id.rl_idcard_auth, R.id.rl_phone_auth})
    void viewChecked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_idcard_auth:
                // This screen stays on the back stack, so closing the opened screen returns here.
                startActivity(new Intent(this, FamilyIdcardAuthActivity.class));
                break;
            case R.id.rl_phone_auth:
                startActivity(new Intent(this, AddCustomActivity.class));
                break;
        }
    }
}
