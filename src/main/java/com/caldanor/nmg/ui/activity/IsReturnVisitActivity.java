/*
 * Lets the user pick one of two radio buttons, then on the next button either opens
 * CloudMainActivity or opens the web link carried in the launching intent. initView reads the
 * LinkBean extra and onRadioCheck records the choice in cloudSelected. onClick reads both when
 * next is pressed. The generated binding class routes the clicks and check changes to these
 * methods.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.LinkBean;
import com.caldanor.nmg.cloud.activity.CloudMainActivity;
import com.caldanor.nmg.util.AppEntranceLauncher;

/**
 * 设置就诊人是否需要回访
 */
public class IsReturnVisitActivity extends BaseActivity {
    @BindView(R.id.tv_left_title)
    public TextView tvTitle;
    /**
     * Starts false, so pressing next without touching either radio button takes the web-link
     * branch.
     */
    private boolean cloudSelected=false;//false-不回访 true-回访
    private LinkBean linkBean;

    @OnClick({com.caldanor.qingcheng.R.id.back,R.id.next_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.caldanor.qingcheng.R.id.back:
                finish();
                break;

            case R.id.next_btn:
                if(cloudSelected){
                //设置为回访
                    startActivity(new Intent(this, CloudMainActivity.class));
                }else {
                //设置为不回访，直接跳转
                    if(linkBean!=null){
                        // Every link field comes from the bean passed in under the "linkBean"
                        // extra, and the last argument is always an empty string.
                        AppEntranceLauncher.openWebBrowser(context, linkBean.getForwardContent(),
                                linkBean.getTitle(), linkBean.getAppCode(), linkBean.isShowTitle(),
                                linkBean.getLinkType(), "");
                    }else{
                        ToastUtils.showToast("参数异常",false);
                    }
                }
                break;
        }
    }

    /**
     * 选择是否回访
     */
    @OnCheckedChanged({R.id.rb_left, R.id.rb_right})
    public void onRadioCheck(CompoundButton b, boolean checked) {
        switch (b.getId()) {
            case R.id.rb_left:
                // Only a checked event changes the flag and an unchecked event is ignored, so the
                // flag follows whichever button was checked last.
                if (checked) {
                    cloudSelected=false;
                }
                break;
            case R.id.rb_right:
                if (checked) {
                    cloudSelected=true;
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_is_return_visit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("发热门诊");
        //获取页面参数
        Intent intent=getIntent();
        if(intent!=null){
            // getSerializableExtra yields null when the extra is absent, which leaves linkBean
            // null and makes next show the error toast instead of opening a link.
            linkBean= (LinkBean) intent.getSerializableExtra("linkBean");
        }
    }

}
