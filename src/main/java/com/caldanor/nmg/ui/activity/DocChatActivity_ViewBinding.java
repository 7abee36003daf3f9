/*
 * Binds the doc_chat_panel view from the source into DocChatActivity.chatPanel and sets the field
 * back to null on unbind. findRequiredViewAsType throws if the view is absent or has another type.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;
import com.tencent.qcloud.uikit.business.chat.c2c.view.DocC2CChatPanel;

public class DocChatActivity_ViewBinding implements Unbinder {
  private DocChatActivity target;

  @UiThread
  public DocChatActivity_ViewBinding(DocChatActivity target, View source) {
    this.target = target;

    target.chatPanel = Utils.findRequiredViewAsType(source, R.id.doc_chat_panel, "field 'chatPanel'", DocC2CChatPanel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocChatActivity target = this.target;
    // Because the first unbind nulls target, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatPanel = null;
  }
}
