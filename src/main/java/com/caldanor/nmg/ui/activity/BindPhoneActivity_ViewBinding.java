/*
 * Binds BindPhoneActivity's number label and change-phone row, and routes clicks on the
 * change-phone row and the back icon to onViewClick. Both listened views are kept in fields of
 * their own so unbind can detach their listeners after the activity fields are nulled.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
	private BindPhoneActivity target;

	/**
	 * Kept only so unbind can remove the listener; the same row is also stored on the activity as
	 * tv_change_phone.
	 */
	private View viewChangePhone;

	private View viewBack;

	@UiThread
	public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
		this.target = target;

		View view;
		target.tv_bind_phone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tv_bind_phone'", TextView.class);
		// Fetched untyped first because one lookup serves both the cast into the activity field
		// and the click listener.
		view = Utils.findRequiredView(source, R.id.tv_change_phone, "field 'tv_change_phone' and method 'onViewClick'");
		target.tv_change_phone = Utils.castView(view, R.id.tv_change_phone, "field 'tv_change_phone'", LinearLayout.class);
		viewChangePhone = view;
		// The debouncing listener drops further clicks until it re-enables itself on the main
		// thread, so a quick double tap calls onViewClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClick'");
		viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClick(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		BindPhoneActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_bind_phone = null;
		target.tv_change_phone = null;

		// Removing the listeners drops the views' reference to the activity held by the anonymous
		// listeners.
		viewChangePhone.setOnClickListener(null);
		viewChangePhone = null;
		viewBack.setOnClickListener(null);
		viewBack = null;
	}
}
