/*
 * Wires the four text views of AuthPassActivity from a root view and clears them again. The
 * constructor must run before the activity reads those fields, and unbind may run only once, after
 * which all four fields are null.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class AuthPassActivity_ViewBinding implements Unbinder {
	private AuthPassActivity target;

	/**
	 * Each lookup throws with the quoted field name in its message if the layout under source
	 * lacks that id or holds a view of another type.
	 */
	@UiThread
	public AuthPassActivity_ViewBinding(AuthPassActivity target, View source) {
		this.target = target;

		target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'tvRealName'", TextView.class);
		target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
		target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
		target.tvRevokeRealAuth = Utils.findRequiredViewAsType(source, R.id.tv_revoke_real_auth, "field 'tvRevokeRealAuth'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AuthPassActivity target = this.target;
		// A second unbind finds target already null and throws instead of quietly doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvRealName = null;
		target.tvIdCard = null;
		target.tvTel = null;
		target.tvRevokeRealAuth = null;
	}
}
