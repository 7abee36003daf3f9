/*
 * Full-screen host for ConsultRegisterFragment. start() packs type, cityCode and title into the
 * intent, readArguments copies them into fields, and initView adds the fragment built from type
 * and cityCode to the container. initView also wires the back button to finish and sets the title.
 * No toolbar is used, so the layout's own back button is the on-screen way out.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.ui.fragment.ConsultRegisterFragment;
import com.caldanor.qingcheng.R;

public class CloudModelActivity extends BaseActivity {

    private String type;
    private String cityCode;
    private String title;

    /**
     * All three values are passed as String extras and read back under the same keys in
     * readArguments.
     */
    public static void start(Context context, String type, String cityCode, String title) {
        Intent intent = new Intent(context, CloudModelActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @BindView(R.id.back)
    public ImageButton ibBack;

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        type = args.getString("type");
        cityCode = args.getString("cityCode");
        title = args.getString("title");
    }

    @Override
    protected boolean usesToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from com.caldanor.nmg.R while the back button id comes from
        // com.caldanor.qingcheng.R; both must resolve to the same view tree.
        return com.caldanor.nmg.R.layout.activity_cloud_model;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only type and cityCode go to the fragment; title is used by the activity alone.
        ActivityUtils.addFragment(com.caldanor.nmg.R.id.container, getSupportFragmentManager(), ConsultRegisterFragment.newInstance(type, cityCode), false);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(title);
    }
}
