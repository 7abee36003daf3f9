/*
 * Connects the album, take-photo and cancel views found in the source tree to SelectPhotoFragment,
 * so a click on any of them calls the single onViewClicked with the clicked view, and the handler
 * must tell them apart by id. The three views are kept in fields only so unbind can detach their
 * listeners later. unbind is meant to run once: the first call clears target, and a second call
 * throws.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class SelectPhotoFragment_ViewBinding implements Unbinder {

  private SelectPhotoFragment target;

  private View viewAlbumChoice;

  private View viewTakePhotos;

  private View viewCancel;

  @UiThread
  public SelectPhotoFragment_ViewBinding(SelectPhotoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the source tree, and the description string is
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.tv_album_choice, "method 'onViewClicked'");
    viewAlbumChoice = view;
    // A DebouncingOnClickListener ignores a repeat click that arrives before the first one has
    // been handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_take_photos, "method 'onViewClicked'");
    viewTakePhotos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target is the only marker that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each anonymous listener captured the constructor's target parameter, so nulling the field
    // does not release the fragment; removing the listeners does.
    viewAlbumChoice.setOnClickListener(null);
    viewAlbumChoice = null;
    viewTakePhotos.setOnClickListener(null);
    viewTakePhotos = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
