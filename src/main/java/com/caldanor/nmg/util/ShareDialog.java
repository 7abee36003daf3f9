/*
 * Bottom-sheet share panel built through ShareDialogBuilder, which passes the context, a share
 * type and optional title, content, link, image URL and extra into the dialog. show inflates the
 * sheet, dims the rows of platforms whose app ShareManager reports as missing, and sets up the
 * header by share type. Each platform row passes the stored values plus a platform code to
 * ShareManager, calls shareToPlatform and closes the sheet; the copy-link row puts the link on the
 * clipboard. show must run before any click, and the context must be an Activity because show
 * casts it for ImmersionBar.
 */
package com.caldanor.nmg.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.healthsharesdk.ShareManager;
import com.caldanor.nmg.R;

public class ShareDialog implements View.OnClickListener {

  private LinearLayout wechatLayout;
  private LinearLayout wechatRingLayout;
  private LinearLayout qqLayout;
  private LinearLayout qqZoneLayout;
  private TextView titleText;
  private LinearLayout wechatCollectionLayout;
  private LinearLayout copyLinkLayout;
  private ImageView shareImageView;
  private LinearLayout bottomLayout;
  /**
   * Created again on every show call, and null until the first one; dismissDialog closes whichever
   * sheet it holds.
   */
  private BottomSheetDialog dialog;
  private Context context;
  private String title;
  private String content;
  private String link;
  private String imageUrl;
  /**
   * The values 0 and 1 choose the header set-ups in show, and any other value keeps the layout
   * defaults. The type is also passed on to ShareManager for every platform.
   */
  private int shareType;
  private String extra;
  /**
   * Obtained once per dialog; it answers the installed-app checks and also performs the share.
   */
  private ShareManager shareHelper;

  public ShareDialog(ShareDialogBuilder builder) {
    this.shareType = builder.shareType;
    this.context = builder.context;
    this.title = builder.title;
    this.content = builder.content;
    this.link = builder.link;
    this.imageUrl = builder.imageUrl;
    this.extra = builder.extra;
    shareHelper = ShareManager.getInstance(context);
  }

  public static ShareDialogBuilder builder(Context context, int shareType) {
    return new ShareDialogBuilder(context, shareType);
  }

  /**
   * Copies the field to a local and skips the dismiss when show has not run yet.
   */
  private void dismissDialog() {
    Dialog currentDialog = dialog;
    if (currentDialog != null) {
      currentDialog.dismiss();
    }
  }


  public void show() {

    if (context == null) {
      return;
    }
    // Each call builds a new sheet and view, so calling show twice leaves the first sheet open,
    // and the field points only at the second.
    dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
    View view = LayoutInflater.from(context).inflate(R.layout.bottom_share_view, null);
    // A freshly inflated view has no parent, so the sheet is shown here; the lookups and settings
    // below change views that are already on screen.
    if (dialog != null && view.getParent() == null) {
      dialog.setContentView(view);
      dialog.show();
    }
    titleText = view.findViewById(R.id.share_title);
    shareImageView = view.findViewById(R.id.shareImage);
    bottomLayout = view.findViewById(R.id.ll_bottom_layout);
    wechatLayout = view.findViewById(R.id.ll_sharewx);
    wechatRingLayout = view.findViewById(R.id.ll_sharewxring);
    qqLayout = view.findViewById(R.id.ll_shareqq);
    qqZoneLayout = view.findViewById(R.id.ll_shareqqkongjian);
    wechatCollectionLayout = view.findViewById(R.id.ll_wechat_collection);
    copyLinkLayout = view.findViewById(R.id.ll_copy_link);
    wechatLayout.setOnClickListener(this);
    wechatRingLayout.setOnClickListener(this);
    qqLayout.setOnClickListener(this);
    qqZoneLayout.setOnClickListener(this);
    wechatCollectionLayout.setOnClickListener(this);
    copyLinkLayout.setOnClickListener(this);
    view.findViewById(R.id.cal_button).setOnClickListener(this);

    // With a link the preview image is hidden; without one it stays visible, and for type 0 it is
    // loaded further down.
    if (!TextUtils.isEmpty(link)) {
      shareImageView.setVisibility(View.GONE);
    }
    // Missing apps only make their rows half transparent; the rows stay clickable. The three
    // WeChat rows follow isWeChatInstalled, and the two QQ rows follow isQqInstalled.
    if (!shareHelper.isWeChatInstalled()) {
      wechatLayout.setAlpha(0.5f);
    } else {
      wechatLayout.setAlpha(1.0f);
    }
    if (!shareHelper.isWeChatInstalled()) {
      wechatRingLayout.setAlpha(0.5f);
    } else {
      wechatRingLayout.setAlpha(1.0f);
    }
    if (!shareHelper.isQqInstalled()) {
      qqLayout.setAlpha(0.5f);
    } else {
      qqLayout.setAlpha(1.0f);
    }
    if (!shareHelper.isQqInstalled()) {
      qqZoneLayout.setAlpha(0.5f);
    } else {
      qqZoneLayout.setAlpha(1.0f);
    }
    if (!shareHelper.isWeChatInstalled()) {
      wechatCollectionLayout.setAlpha(0.5f);
    } else {
      wechatCollectionLayout.setAlpha(1.0f);
    }
    // Type 0 sets the app-share title, makes the copy-link row invisible while keeping its space,
    // and loads imageUrl into the preview, or the bundled share drawable when imageUrl is empty.
    // Type 1 only sets the browser title.
    switch (shareType) {
      case 0:
        titleText.setText(context.getString(R.string.share_title_app));
        bottomLayout.setVisibility(View.VISIBLE);
        copyLinkLayout.setVisibility(View.INVISIBLE);
        if (StringUtils.isEmpty(imageUrl)) {
          GlideImageLoader.loadImage(context, R.drawable.share, "qr_img.png", shareImageView);
        } else {
          GlideImageLoader.loadImage(context, imageUrl, "qr_img.png", shareImageView);
        }
        break;
      case 1:
        titleText.setText(context.getString(R.string.share_title_browser));
        bottomLayout.setVisibility(View.VISIBLE);
        break;
    }
    // The status bar becomes transparent and the navigation bar white while the sheet is shown.
    ImmersionBar.with((Activity) context, dialog)
        .statusBarColor(R.color.transparent)
        .navigationBarColor(R.color.white)
        .init();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_copy_link:
        // An empty link only shows an error toast; in both cases the sheet closes afterwards.
        if (!StringUtils.isEmpty(link)) {
          // ClipData and the content ClipboardManager exist from API 11; older devices use the
          // text ClipboardManager with setText.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", link);
            clipboard.setPrimaryClip(clip);
          } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                .getSystemService(Activity.CLIPBOARD_SERVICE);
            clipboard.setText(link);
          }
          ToastUtils.showShortResText(R.string.copy_link_str);
        } else {
          ToastUtils.showShortResText(R.string.copy_link_error_str);
        }
        dismissDialog();
        break;
      case R.id.cal_button:
        dismissDialog();
        break;
      case R.id.ll_shareqq:
        // The platform rows differ only in the second and last arguments passed to setShareParams,
        // and every row passes the launcher icon resource in the same position. The sheet closes
        // as soon as shareToPlatform returns.
        shareHelper.setShareParams(shareType, 5,
            title, content, link, imageUrl, extra, R.drawable.ic_launcher, 1);
        shareHelper.shareToPlatform(context);
        dismissDialog();
        break;
      case R.id.ll_shareqqkongjian:
        shareHelper.setShareParams(shareType, 4,
            title, content, link, imageUrl, extra, R.drawable.ic_launcher, 1);
        shareHelper.shareToPlatform(context);
        dismissDialog();
        break;
      case R.id.ll_sharewxring:
        shareHelper.setShareParams(shareType, 1,
            title, content, link, imageUrl, extra, R.drawable.ic_launcher, 1);
        shareHelper.shareToPlatform(context);
        dismissDialog();
        break;
      case R.id.ll_sharewx:
        shareHelper.setShareParams(shareType, 2,
            title, content, link, imageUrl, extra, R.drawable.ic_launcher, 0);
        shareHelper.shareToPlatform(context);
        dismissDialog();
        break;
      case R.id.ll_wechat_collection:
        shareHelper.setShareParams(shareType, 3,
            title, content, link, imageUrl, extra, R.drawable.ic_launcher, 2);
        shareHelper.shareToPlatform(context);
        dismissDialog();
        break;
    }
  }

  /**
   * Only the context and the share type are required; every other value stays null unless its
   * setter is called, and each setter returns the builder so calls can be chained.
   */
  public static class ShareDialogBuilder {
    private Context context;
    private String title;
    private String content;
    private String link;
    private String imageUrl;
    private int shareType;
    private String extra;

    public ShareDialogBuilder(Context context, int shareType) {
      this.context = context;
      this.shareType = shareType;
    }

    public ShareDialog build() {
      return new ShareDialog(this);
    }

    public ShareDialogBuilder setContent(String content) {
      this.content = content;
      return this;
    }

    public ShareDialogBuilder setExtra(String extra) {
      this.extra = extra;
      return this;
    }

    public ShareDialogBuilder setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }

    public ShareDialogBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public ShareDialogBuilder setLink(String link) {
      this.link = link;
      return this;
    }
  }

}
