/*
 * Shows a centered dialog that cannot be cancelled, with an image loaded by Glide from a QR code
 * URL. newInstance puts the URL in the fragment arguments so it is still there when the framework
 * re-creates the fragment. onViewCreated reads it back and loads it into ivQrCode, which must
 * already be bound by then. The name and entrance text views are bound but never written here.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.caldanor.core.dialog.dialogfragment.BaseDialogFragment;
import com.caldanor.nmg.R;

public class ShareQrCodeFragment extends BaseDialogFragment {

  @BindView(R.id.iv_qrcode)
  ImageView ivQrCode;

  @BindView(R.id.tv_qrcode_name)
  TextView tvQrName;

  @BindView(R.id.tv_entrance)
  TextView tvEntrance;

  private String qrCodeUrl;

  public static ShareQrCodeFragment newInstance(String qrCodeUrl) {
    ShareQrCodeFragment fragment = new ShareQrCodeFragment();
    Bundle bundle = new Bundle();
    // The "qrCodeUrl" key must match the key that onViewCreated reads.
    bundle.putString("qrCodeUrl", qrCodeUrl);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_fragment_share_qrcode;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getArguments() != null) {
      // Without arguments qrCodeUrl keeps its previous value, which is null on a fresh instance,
      // and that value is still handed to Glide.
      qrCodeUrl = getArguments().getString("qrCodeUrl");
    }
    Glide.with(context).load(qrCodeUrl).into(ivQrCode);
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

  @Override
  public boolean isCancelable() {
    return false;
  }
}
