/*
 * Shows the phone number passed in the launching intent and lets the user start changing it. The
 * number is read once in initViews, and the change-phone row only opens the code fragment in the
 * container when that number is non-empty.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.ui.fragment.GetCodeFragment;

public class BindPhoneActivity extends BaseActivity {

	@BindView(R.id.tv_bind_phone)
	TextView              tv_bind_phone;
	@BindView(R.id.tv_change_phone)
	LinearLayout               tv_change_phone;
	/**
	 * Never null after initViews, because a missing extra is turned into an empty string.
	 */
	String phone;

	@OnClick({R.id.iv_back, R.id.tv_change_phone})
	void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_change_phone:
				// An empty number stops here with a toast, so the code fragment only opens when a
				// number was actually passed in.
				if(StringUtils.isEmpty(phone)){
					ToastUtils.showToast("当前已绑定手机号异常，请联系客服",false);
					return;
				}
				ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(), GetCodeFragment.newInstance(4), true);
				break;
			default:
				break;
		}
	}

	@Override
	protected boolean isAnimationEnabled() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_phone;
	}


	@Override
	protected void initViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			phone = intent.getStringExtra("phone");
		}
		// Normalising to an empty string lets the click handler test one case and keeps setText
		// from receiving null.
		if(phone ==null ) phone = "";
		tv_bind_phone.setText(phone);

	}
}
