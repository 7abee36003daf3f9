/*
 * Shows the scan-result screen and waits for an event that decides the outcome. setupViews stores
 * the title, url and isShowTopTitle extras. An event with code 8 and extra 445 either shows a
 * result dialog or forwards those extras to WebBrowserActivity and closes this screen.
 */
package com.caldanor.nmg.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.caldanor.core.result.Result;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;

public class WaitPatSelectActivity extends BaseActivity {
    @BindView(R.id.title)
    RelativeLayout title;
    String url;
    String webTitle;
    String showTopTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wait_pat_result;
    }

    /**
     * Holds the result dialog shown for type 0.
     */
    private AlertDialog resultDialog;
    @Override
    protected void onEventComing(Result result) {
        super.onEventComing(result);
        if (result == null) return;
        if (result.getCode() == 8) {
            if (result.getExtra() == 445) {
                // The event data must be an Integer; unboxing a null here throws.
                int type = (Integer) result.getData();
                // 为0时弹出结果对话框，否则打开网页
                if(type == 0){
                    resultDialog = PopWindowUtil.buildCodeResultDialog(this);
                    resultDialog.show();
                }else {
                    // Forwards the extras saved in setupViews as received; finish then removes
                    // this screen from the back stack.
                    Intent to = new Intent(context, WebBrowserActivity.class);
                    to.putExtra("title",webTitle);
                    to.putExtra("url", url);
                    to.putExtra("isShowTopTitle", showTopTitle);
                    startActivity(to);
                    finish();
                }

            }

        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setTitle("扫码结果");
        // The extras are read here, so events only use them after setupViews has run.
        showTopTitle = getIntent().getStringExtra("isShowTopTitle");

        webTitle = getIntent().getStringExtra("title");

        url = getIntent().getStringExtra("url");


    }


}
