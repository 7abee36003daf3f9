/*
 * Centered confirmation dialog with a title and up to two buttons; each button click closes the
 * dialog and reports to an OkCancelListener. The constructor inflates the layout once. setContent
 * fills the title and button labels and hides any button whose label is empty. onCreate wires the
 * clicks, sizes the window and installs the view. setListener should be called before the dialog
 * is shown, because onClick calls the listener directly.
 */
package com.caldanor.nmg.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;

public class OkCancelDialog extends Dialog implements View.OnClickListener {

  TextView okButton;
  TextView cancelButton;
  TextView titleText;
  private Context context;
  View contentView;
  private OkCancelListener listener;

  public OkCancelDialog(Context context) {
    super(context, R.style.MyDialog);
    this.context = context;
    // Inflated with no parent and kept in a field, so setContent can fill it before onCreate hands
    // it to setContentView.
    contentView = LayoutInflater.from(context).inflate(R.layout.canle_ok_dialog, null);

  }

  public void setListener(OkCancelListener listener) {
    this.listener = listener;
  }

  public void setContent(String title, String ok, String cancel) {
    titleText = contentView.findViewById(R.id.tv_dialog_text);
    titleText.setText(title);
    okButton = contentView.findViewById(R.id.tv_face_dialog_ok);
    if (StringUtils.isEmpty(ok)) {
      okButton.setVisibility(View.GONE);
    } else {
      okButton.setText(ok);
      okButton.setVisibility(View.VISIBLE);
    }
    cancelButton = contentView.findViewById(R.id.tv_face_dialog_cancle);
    if (StringUtils.isEmpty(cancel)) {
      cancelButton.setVisibility(View.GONE);
    } else {
      cancelButton.setText(cancel);
      cancelButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    // The dialog is already closed when onOk or onCancel runs.
    dismiss();
    switch (v.getId()) {
      case R.id.tv_face_dialog_cancle:
        listener.onCancel();
        break;
      case R.id.tv_face_dialog_ok:
        listener.onOk();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    contentView.findViewById(R.id.tv_face_dialog_cancle).setOnClickListener(this);
    contentView.findViewById(R.id.tv_face_dialog_ok).setOnClickListener(this);

    Window dialogWindow = this.getWindow();
    //设置Dialog居中显示
    dialogWindow.setGravity(Gravity.CENTER);
    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    setContentView(contentView);

    // The context is cast to Activity, so the dialog must be built with one. The width becomes
    // four fifths of the screen, for example 864 px on a 1080 px wide display.
    Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高

    WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

    p.width = d.getWidth() * 4 / 5;    //宽度设置为屏幕的0.8
    getWindow().setAttributes(p);     //设置生效
    // Touches outside do nothing, but the back key still closes the dialog without calling the
    // listener.
    setCanceledOnTouchOutside(false);

  }

  public interface OkCancelListener {

    void onOk();

    void onCancel();

  }

}
