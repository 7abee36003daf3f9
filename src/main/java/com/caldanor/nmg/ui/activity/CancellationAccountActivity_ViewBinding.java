/*
 * Binds the six text views of CancellationAccountActivity from a root view and routes clicks on
 * the confirm view to viewClick. unbind nulls the fields, detaches that listener and may run only
 * once.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class CancellationAccountActivity_ViewBinding implements Unbinder {
	private CancellationAccountActivity target;

	/**
	 * Held apart from the activity field so unbind can still clear its listener after tvConfirm
	 * has been nulled.
	 */
	private View viewConfirm;

	@UiThread
	public CancellationAccountActivity_ViewBinding(final CancellationAccountActivity target, View source) {
		this.target = target;

		View view;
		target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
		target.tvAccountInfo1 = Utils.findRequiredViewAsType(source, R.id.account_info_1, "field 'tvAccountInfo1'", TextView.class);
		target.tvAccountInfo2 = Utils.findRequiredViewAsType(source, R.id.account_info_2, "field 'tvAccountInfo2'", TextView.class);
		target.tvAccountInfo3 = Utils.findRequiredViewAsType(source, R.id.account_info_3, "field 'tvAccountInfo3'", TextView.class);
		target.tvServiceTel = Utils.findRequiredViewAsType(source, R.id.tv_service_tel, "field 'tvServiceTel'", TextView.class);
		// The confirm view is fetched untyped, then cast into tvConfirm and given the listener, so
		// one lookup serves both.
		view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'viewClick'");
		target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
		viewConfirm = view;
		// The debouncing listener ignores further clicks until it re-enables itself on the main
		// thread, so a double tap opens the confirm dialog once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.viewClick(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		CancellationAccountActivity target = this.target;
		// Calling unbind twice throws, because the first call already nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvAccount = null;
		target.tvAccountInfo1 = null;
		target.tvAccountInfo2 = null;
		target.tvAccountInfo3 = null;
		target.tvServiceTel = null;
		target.tvConfirm = null;

		viewConfirm.setOnClickListener(null);
		viewConfirm = null;
	}
}
