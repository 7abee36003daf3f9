/*
 * Assigns the six views of ChangeFamilyActivity from a root view and nulls them again on unbind.
 * No click listeners are set here; the activity attaches its own in initViews.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class ChangeFamilyActivity_ViewBinding implements Unbinder {
	private ChangeFamilyActivity target;

	@UiThread
	public ChangeFamilyActivity_ViewBinding(ChangeFamilyActivity target, View source) {
		this.target = target;

		// A missing id or a view of another type makes the lookup throw with the quoted field name
		// in its message, so a changed layout fails when binding.
		target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
		target.contentPanel = Utils.findRequiredViewAsType(source, R.id.content_panel, "field 'contentPanel'", RelativeLayout.class);
		target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
		target.closeBtn = Utils.findRequiredViewAsType(source, R.id.tv_change_family_cancel, "field 'closeBtn'", TextView.class);
		target.containBtn = Utils.findRequiredViewAsType(source, R.id.tv_change_family_contain, "field 'containBtn'", TextView.class);
		target.tvAddFamily = Utils.findRequiredViewAsType(source, R.id.add_family, "field 'tvAddFamily'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ChangeFamilyActivity target = this.target;
		// A second call throws, since the first one already nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.listView = null;
		target.contentPanel = null;
		target.rootLayout = null;
		target.closeBtn = null;
		target.containBtn = null;
		target.tvAddFamily = null;
	}
}
