/*
 * Runs the account-cancellation screen: it shows the stored account, turns part of the
 * service-phone text into a link to the dialer, and asks for confirmation before cancelling.
 * Confirming the dialog adds a verification-code fragment for the account, and cancelAccount sends
 * account and code to the server. Only a response with code 0 and item true tears down the local
 * session and shows the success fragment; from then on a back press relaunches MainActivity
 * instead of popping screens.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.SpanUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment;
import com.caldanor.nmg.ui.fragment.CancellationAccountSuccessFragment;
import com.caldanor.nmg.ui.fragment.VerifyCodeFragment;
import com.caldanor.nmg.util.AccountUtil;
import com.caldanor.nmg.util.LoadingManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.TUIKit;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CancellationAccountActivity extends BaseActivity {

	@BindView(R.id.tv_account)
	TextView tvAccount;
	@BindView(R.id.account_info_1)
	TextView tvAccountInfo1;
	@BindView(R.id.account_info_2)
	TextView tvAccountInfo2;
	@BindView(R.id.account_info_3)
	TextView tvAccountInfo3;
	@BindView(R.id.tv_service_tel)
	TextView tvServiceTel;
	@BindView(R.id.tv_confirm)
	TextView tvConfirm;
	private String userAccount = "";
	/**
	 * Set only after a successful cancellation; it switches onBackPressed from normal navigation
	 * to relaunching MainActivity.
	 */
	private boolean accountCancelled = false;

	@OnClick(R.id.tv_confirm)
	public void viewClick(View view) {
		switch (view.getId()) {
			case R.id.tv_confirm:
				showCancelConfirm();
				break;
		}
	}

	private void openVerifyCode() {
		ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(), VerifyCodeFragment.newWxInstance(7,userAccount,"",""), true);
	}

	private void showCancelConfirm() {

		// The verification step opens only from the confirm listener; dismissing the dialog any
		// other way leaves the account as it is.
		CommonDialogFragment.newInstance().setTitle(getString(R.string.cancellation_account_title_str))
				.setContent(getString(R.string.cancellation_account_title_desc)
				).setType(3).setConfirmText(getString(R.string.continue_cancellation_account_str))
				.setCancelText(getString(R.string.i_think_str)).setShowCancel(true).setOnConfirmListener(()->{
			openVerifyCode();
		}).build().show(this);
	}


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("注销账号");
		// Falls back to an empty string when nothing is stored, so tvAccount shows blank instead
		// of failing.
		userAccount = (String) SpUtils.getDefault("useraccount ","");
		tvAccount.setText(userAccount);
		SpanUtils.setClickableSpan(tvServiceTel, getString(R.string.service_tel_str_1), new ClickableSpan() {
			@Override
			public void onClick(@NonNull View view) {
				// ACTION_DIAL only fills in the dialer; the user still places the call, so no call
				// permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:400-000-0000");
				intent.setData(data);
				startActivity(intent);
			}
		}, getResources().getColor(R.color.color_F18110), "4", "7");
		SpanUtils.setIndent(tvAccountInfo1, getString(R.string.account_info_1_str), 0, 10);
		SpanUtils.setIndent(tvAccountInfo2, getString(R.string.account_info_2_str), 0, 10);
		SpanUtils.setIndent(tvAccountInfo3, getString(R.string.account_info_3_str), 0, 10);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cancellation_account;
	}

	/**
	 * Shows the loading indicator, runs the request on the io scheduler and handles the reply on
	 * the main thread.
	 */
	public void cancelAccount(String account, String verifyCode) {
		LoadingManager.showLoading(this);
		RetrofitManager.getInstance().create(this, ApiService.class).cancelUser(account,verifyCode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<BaseResult<Boolean>>() {
					@Override
					public void onFailure(ApiException e) {
						// If the activity is already finishing, the result is dropped without
						// touching the loading indicator or any view.
						if (isFinishing()) {
							return;
						}
						LoadingManager.dismissLoading();
					}

					@Override
					public void onSuccess(BaseResult<Boolean> data) {

						if (isFinishing()) {
							return;
						}
						LoadingManager.dismissLoading();
						// A non-zero code shows the server's message; code 0 with item false shows
						// a generic failure toast.
						if (data.getCode() == 0) {
							boolean isCancel = data.getItem();
							String msg= data.getMessage();
							if(StringUtils.isEmpty(msg)){
							}
							if(isCancel){
								// Stored prefs and login info are cleared, listeners get Result
								// code 2 on EventBus, the push alias is removed and the IM session
								// logged out; TUIKit is torn down only if that logout succeeds.
								SpUtils.clearDefault();
								AccountUtil.clearLoginInfo(CancellationAccountActivity.this);
								EventBus.getDefault().post(new Result<>(2));
								JPushInterface.deleteAlias(getApplicationContext(), 0);
								JPushInterface.setAlias(getApplicationContext(), 0, null);
								TIMManager.getInstance().logout( new TIMCallBack() {
									@Override
									public void onSuccess() {
										TUIKit.unInit();
									}

									@Override
									public void onError(int i, String s) {
									}
								});
								// Set before the success fragment appears, so any back press from
								// that screen goes to MainActivity.
								accountCancelled = true;
								ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(), CancellationAccountSuccessFragment.newInstance(), false);
							}else {
								ToastUtils.showToast("注销失败",false);
							}

						} else {
							ToastUtils.showToast(data.getMessage(),false);
						}
					}
				});

	}

	@Override
	public void onBackPressed() {
		if (accountCancelled) {
			// SINGLE_TOP reuses MainActivity when it is already on top; this activity is not
			// finished here.
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			CancellationAccountActivity.this.startActivity(intent);

		} else {
			// When shouldFinish returns false the press is consumed here and super is never
			// called.
			if (!ActivityUtils.shouldFinish(getSupportFragmentManager())) {
				return;
			}
			super.onBackPressed();
		}
	}
}
