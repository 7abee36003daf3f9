/*
 * Binds the face switch and the title layout into FaceOpenCloseActivity by id and type, throwing
 * if either is absent or of another type, and nulls both on unbind. No click listeners are set
 * here; the activity registers its own switch listener in setupViews.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;
import com.suke.widget.SwitchButton;

public class FaceOpenCloseActivity_ViewBinding implements Unbinder {
  private FaceOpenCloseActivity target;

  @UiThread
  public FaceOpenCloseActivity_ViewBinding(FaceOpenCloseActivity target, View source) {
    this.target = target;

    target.sbOpenFace = Utils.findRequiredViewAsType(source, R.id.sb_open_face, "field 'sbOpenFace'", SwitchButton.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceOpenCloseActivity target = this.target;
    // Because the first unbind cleared target, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbOpenFace = null;
    target.title = null;
  }
}
