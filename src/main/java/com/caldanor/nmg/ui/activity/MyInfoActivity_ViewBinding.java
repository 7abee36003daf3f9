package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

/**
 * Binds the @BindView fields of MyInfoActivity and routes its @OnClick rows to onViewClicked, as
 * Butter Knife's processor would.
 */
public class MyInfoActivity_ViewBinding implements Unbinder {

  private MyInfoActivity target;

  private View[] clickViews;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    // Searches the whole window, so every bound view must be in the activity's content. A missing
    // one throws when the binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The message names the
    // field, so the failure points at the layout.
    target.ivHeadPortrait = Utils.findRequiredViewAsType(source, R.id.iv_head_portrait, "field 'ivHeadPortrait'", ImageView.class);
    target.llHeaderPortrait = Utils.findRequiredViewAsType(source, R.id.ll_header_portrait, "field 'llHeaderPortrait'", LinearLayout.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'llAccount'", LinearLayout.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.llNickName = Utils.findRequiredViewAsType(source, R.id.ll_nick_name, "field 'llNickName'", LinearLayout.class);
    target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'tvRealName'", TextView.class);
    target.tvRealAuth = Utils.findRequiredViewAsType(source, R.id.tv_real_auth, "field 'tvRealAuth'", TextView.class);
    target.llRealAuth = Utils.findRequiredViewAsType(source, R.id.ll_real_auth, "field 'llRealAuth'", LinearLayout.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.llGender = Utils.findRequiredViewAsType(source, R.id.ll_gender, "field 'llGender'", LinearLayout.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.llBirthday = Utils.findRequiredViewAsType(source, R.id.ll_birthday, "field 'llBirthday'", LinearLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
    target.ivGenderArrow = Utils.findRequiredViewAsType(source, R.id.iv_gender_arrow, "field 'ivGenderArrow'", ImageView.class);
    target.ivBirthdayArrow = Utils.findRequiredViewAsType(source, R.id.iv_birthday_arrow, "field 'ivBirthdayArrow'", ImageView.class);

    // The same view objects go into clickViews at the same index, so unbind detaches exactly these
    // listeners. All six rows share onViewClicked, which receives the tapped view.
    int[] ids = {R.id.ll_nick_name, R.id.ll_gender, R.id.ll_birthday, R.id.ll_address, R.id.ll_real_auth, R.id.ll_header_portrait};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      View view = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      clickViews[i] = view;
      // The debouncing listener drops taps that follow the first before the main thread's next
      // message, so a double tap acts only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoActivity target = this.target;
    // A second unbind fails here, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeadPortrait = null;
    target.llHeaderPortrait = null;
    target.tvAccount = null;
    target.llAccount = null;
    target.tvNickName = null;
    target.llNickName = null;
    target.tvRealName = null;
    target.tvRealAuth = null;
    target.llRealAuth = null;
    target.tvGender = null;
    target.llGender = null;
    target.tvBirthday = null;
    target.llBirthday = null;
    target.tvAddress = null;
    target.llAddress = null;
    target.ivGenderArrow = null;
    target.ivBirthdayArrow = null;

    // Removing the listeners drops their reference to the activity, so views that outlive it do
    // not keep it alive.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
