/*
 * A centered dialog with a title, a content text and an optional close button, configured through
 * Builder and reporting the confirm click through OnConfirmListener. build passes the Builder to a
 * constructor that copies its four values into fields, and onViewCreated then applies them to the
 * bound views. The values are kept only in fields, not in arguments. A fragment that the framework
 * re-creates through the no-argument constructor therefore comes back with null texts, no listener
 * and cancelable set to false.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.dialog.dialogfragment.BaseDialogFragment;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;

public class VersionUpdateDialogFragment extends BaseDialogFragment {

  @BindView(R.id.dialog_content)
  public TextView tvDialogContent;

  @BindView(R.id.dialog_cancel_btn)
  ImageView dialogCancelBtn;

  @BindView(R.id.dialog_title)
  TextView dialogTitle;

  private String title;

  private String content;

  private OnConfirmListener listener;

  private boolean cancelable;

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Required by the framework to re-create the fragment; values then keep their defaults.
   */
  public VersionUpdateDialogFragment() {
  }

  public VersionUpdateDialogFragment(Builder builder) {
    this.title = builder.title;
    this.content = builder.content;
    this.listener = builder.listener;
    this.cancelable = builder.cancelable;
  }

  /**
   * The dialog is shown only when the context is a BaseActivity, through that activity's support
   * fragment manager. Any other context does nothing, and no error is raised.
   */
  public void show2(Context context) {
    if (context instanceof BaseActivity) {
      show(((BaseActivity) context).getSupportFragmentManager(), "VersionUpdateDialogFragment");
    }
  }

  @Override
  public boolean isCancelable() {
    // This returns the opposite of the Builder flag. setCancelable(true) makes this return false,
    // and the same flag hides the close button in onViewCreated.
    return !cancelable;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_fragment_version_update;
  }

  @Override
  public int getWidthDp() {
    return 0;
  }

  @Override
  public int getHeightDp() {
    return 0;
  }

  @Override
  public int getGravity() {
    return Gravity.CENTER;
  }

  @OnClick({R.id.dialog_cancel_btn, R.id.dialog_confirm_btn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.dialog_cancel_btn:
        // dismissAllowingStateLoss does not throw when the click comes after the host has saved
        // its state.
        dismissAllowingStateLoss();
        break;
      case R.id.dialog_confirm_btn:
        // The dialog is dismissed before the listener runs. With no listener, confirm only closes
        // the dialog.
        dismissAllowingStateLoss();
        if (listener != null) {
          listener.onConfirm();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // getDialog() must not be null here. A tap outside the dialog no longer closes it.
    getDialog().setCanceledOnTouchOutside(false);
    // A null or empty content or title leaves whatever text the layout already holds.
    if (!StringUtils.isEmpty(content)) {
      tvDialogContent.setText(content);
    }
    if (!StringUtils.isEmpty(title)) {
      dialogTitle.setText(title);
    }
    // For example, setCancelable(true) gives GONE, so the only way out is the confirm button. The
    // default false gives VISIBLE.
    if (cancelable) {
      dialogCancelBtn.setVisibility(View.GONE);
    } else {
      dialogCancelBtn.setVisibility(View.VISIBLE);
    }
  }

  public interface OnConfirmListener {
    void onConfirm();
  }

  /**
   * Every field starts as null or false, and each setter returns this so calls can be chained, for
   * example newBuilder().setTitle(t).setContent(c).build().
   */
  public static class Builder {

    private OnConfirmListener listener;

    private String content;

    private String title;

    private boolean cancelable;

    public Builder setOnConfirmListener(OnConfirmListener listener) {
      this.listener = listener;
      return this;
    }

    public VersionUpdateDialogFragment build() {
      return new VersionUpdateDialogFragment(this);
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setContent(String content) {
      this.content = content;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }
  }
}
