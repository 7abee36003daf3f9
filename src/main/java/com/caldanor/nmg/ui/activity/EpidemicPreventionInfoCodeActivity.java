/*
 * Shows two rows that each open the same web page through AppEntranceLauncher, differing only in
 * the openType query value. healthCode is appended as cod. start passes the code as an Intent
 * extra named healthCodeStr, and initData fills healthCode from a non-null saved state under that
 * key.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.util.AppEntranceLauncher;

/**
 * 防疫健康信息码
 */
public class EpidemicPreventionInfoCodeActivity extends BaseActivity {


    @BindView(R.id.rl_covid)
    RelativeLayout rlCovid;
    @BindView(R.id.rl_plague)
    RelativeLayout rlPlague;

    private String healthCode;

    /**
     * Static entry point: puts the code under healthCodeStr and starts this activity from the
     * given context.
     */
    public static void start(Context context, String healthCodeStr) {
        Intent intent = new Intent(context, EpidemicPreventionInfoCodeActivity.class);
        intent.putExtra("healthCodeStr", healthCodeStr);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            healthCode = savedInstanceState.getString("healthCodeStr");
        }
    }



    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setTitle("防疫健康信息码");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_epidemic_prevention_info_code;
    }

    @OnClick({R.id.rl_covid, R.id.rl_plague})
    public void onClick(View view) {
        // rl_covid gives openType "1" and rl_plague gives "2". Any other id would leave it null,
        // and string concatenation writes that as "null".
        String openType = null;
        switch (view.getId()) {
            case R.id.rl_covid:
                openType = "1";
                break;
            case R.id.rl_plague:
                openType = "2";
                break;
        }
        String url = "https://portal.example/nmg-pass-v2/#/InformationCode?from=ihealth&openType=" + openType + "&cod=" + healthCode;
        AppEntranceLauncher.openWebBrowser(this, url, "", "", false, "NONE", "");
    }
}
