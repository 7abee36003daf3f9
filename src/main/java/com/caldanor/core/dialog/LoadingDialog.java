/*
 * Loading dialog in the dialog_loading_view style that shows the layout's loading view and an
 * optional tip text, and can be dismissed only while showing.
 */
package com.caldanor.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.core.R;
import com.caldanor.core.util.StringUtils;

public class LoadingDialog extends Dialog implements View.OnClickListener {
    private LinearLayout loadingLayout;
    private TextView tipView;
    /**
     * Read only in onCreate, which Dialog runs once on first show, so setTip must be called before
     * then for the tip to appear; later calls do not update the view.
     */
    private String tip;
    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_loading_view);
        this.context = context;
    }

    public Context getOwnerContext() {
        return context;
    }

    /**
     * Dismisses only while showing, so repeated calls do nothing.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public void onClick(View view) {
        this.dismissIfShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        loadingLayout = this.findViewById(R.id.ll_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        tipView = this.findViewById(R.id.tip);
        // A null or empty tip leaves the layout's default text in place.
        if (!StringUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }
    }
}
