/*
 * Binds the chat panel, the two finished-state containers and two text actions into
 * PersonalChatActivity fields, and routes clicks on tv_ask_again and tv_gray to its onViewClicked
 * through debouncing listeners. unbind clears the fields and the listeners, and it may run only
 * once per binding.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;

public class PersonalChatActivity_ViewBinding implements Unbinder {
    private PersonalChatActivity target;

    /**
     * Keep the two clickable views so unbind can detach their listeners after the target's fields
     * are nulled.
     */
    private View viewAskAgain;
    private View viewGray;

    @UiThread
    public PersonalChatActivity_ViewBinding(final PersonalChatActivity target, View source) {
        this.target = target;

        View view;
        target.chatPanel = Utils.findRequiredViewAsType(source, R.id.chat_panel, "field 'chatPanel'", C2CChatPanel.class);
        // Both containers are bound without listeners. setupViews and the exit dialog only toggle
        // their visibility.
        target.llFinishTxt = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'llFinishTxt'", LinearLayout.class);
        target.llFinishBtn = Utils.findRequiredViewAsType(source, R.id.finish_button, "field 'llFinishBtn'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_ask_again, "field 'tvAskAgain' and method 'onViewClicked'");
        target.tvAskAgain = Utils.castView(view, R.id.tv_ask_again, "field 'tvAskAgain'", TextView.class);
        viewAskAgain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gray, "field 'tvGray' and method 'onViewClicked'");
        target.tvGray = Utils.castView(view, R.id.tv_gray, "field 'tvGray'", TextView.class);
        viewGray = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalChatActivity target = this.target;
        // A second unbind call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chatPanel = null;
        target.llFinishTxt = null;
        target.llFinishBtn = null;
        target.tvAskAgain = null;
        target.tvGray = null;

        // The listeners capture target, so removing them drops the views' hold on the activity.
        viewAskAgain.setOnClickListener(null);
        viewAskAgain = null;
        viewGray.setOnClickListener(null);
        viewGray = null;
    }
}
