/*
 * Screen for a consultation's diagnosis and advice, keyed by the topicId extra. With neither
 * advice nor suggestion extras it is an editable form: the button checks both fields, asks for
 * confirmation, and returns them with RESULT_OK. With either extra it shows the values read-only
 * and hides the button and the prompt. In both cases it then fetches the stored diagnosis for
 * topicId and, when one is present, overwrites both fields with it.
 */
package com.caldanor.nmg.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.InquryDiagnosis;
import com.caldanor.nmg.util.CommonUtil;
import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ConclusionActivity extends BaseActivity {

    /**
     * Kept in a field so that both dialog callbacks can dismiss the same dialog that
     * submitConclusion built.
     */
    private AlertDialog dialog;
    /**
     * Is 0 when the intent has no "topicId" extra, and that value is still sent in the diagnosis
     * request.
     */
    int topicId;
    private int timeoutSeconds = 120;

    @BindView(R.id.et_suggest)
    EditText et_suggest;
    /**
     * 描述/说明
     */
    @BindView(R.id.et_description)
    EditText et_description;

    @BindView(R.id.tv_dialog)
    TextView tv_dialog;

    /**
     * 结束会话按钮
     */
    @BindView(R.id.btn_contain)
    Button btn_contain;

    @BindView(R.id.title)
    RelativeLayout title;


    // Runs once the layout is bound (the base calls initData before setContentView, while these
    // lines fill the fields).
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String advice = intent.getStringExtra("advice");
        String suggestion = intent.getStringExtra("suggestion");
        topicId = intent.getIntExtra("topicId",0);
        // Edit mode only when both extras are empty; a single non-empty extra switches to
        // read-only detail mode.
        if (StringUtils.isEmpty(advice) && StringUtils.isEmpty(suggestion)) {
            setTitle("结束问诊");
        } else {
            et_suggest.setText(suggestion);
            et_suggest.setCursorVisible(false);// 隐藏光标
            // Turning off both kinds of focus stops typing into the field while keeping its text
            // visible.
            et_suggest.setFocusable(false);
            et_suggest.setFocusableInTouchMode(false);
            et_description.setText(advice);
            et_description.setCursorVisible(false);// 隐藏光标
            et_description.setFocusable(false);
            et_description.setFocusableInTouchMode(false);
            setTitle("诊断详情");
            // Detail mode has no submit path, because the button that calls submitConclusion is
            // hidden.
            btn_contain.setVisibility(View.GONE);
            tv_dialog.setVisibility(View.GONE);
        }
       // Runs in both modes, so server data replaces whatever the intent supplied once it arrives.
       loadDiagnosis();
    }

    @Override
    protected boolean usesToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conclusion;
    }

    @Override
    protected void onEventComing(Result event) {
    }

    /**
     * Checks the diagnosis first and then the advice; the first empty field shows a toast and
     * returns before any dialog is built.
     */
    private void submitConclusion() {
        String description = et_description.getText().toString();
        String suggest = et_suggest.getText().toString();
        if (CommonUtil.isEmpty(description)) {
            ToastUtils.showShort("诊断不能为空！");
            return;
        }

        if (CommonUtil.isEmpty(suggest)) {
            ToastUtils.showShort("康复建议不能为空！");
            return;
        }
        // Confirming returns the field text, read again at that moment, under the keys
        // "description" and "suggest" with RESULT_OK, then closes; cancelling only dismisses the
        // dialog.
        dialog = PopWindowUtil.buildEnsureDialog(this, "注意", "此操作将结束问诊，是否确认？", "取消", "确认", new PopWindowUtil.EnsureListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
            }

            @Override
            public void sure(Object v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("description", et_description.getText().toString());
                intent.putExtra("suggest", et_suggest.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        dialog.show();

    }


    /**
     * 获取医生填写的结论
     */
    public void loadDiagnosis(){

        // The request runs on an io thread whatever the order of the scheduler calls, and the
        // callbacks run on the main thread.
        RetrofitManager.getInstance().create(this,ApiService.class)
                .getInquiryDiagnosis(topicId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<InquryDiagnosis>() {
                    @Override
                    public void onFailure(ApiException error) {
                        // A failure has no visible effect; the fields keep their current text.
                        if (isFinishing()) {
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(InquryDiagnosis demand) {
                        // Skips view updates once the activity is closing.
                        if (isFinishing()) {
                            return;
                        }
                        // Both the response and its item must be present; setSelection then puts
                        // each cursor after the new text.
                        if (demand != null && demand.getItem() != null) {
                                et_suggest.setText(demand.getItem().getAdvice());
                                et_suggest.setSelection(et_suggest.getText().length());
                                et_description.setText(demand.getItem().getDiag());
                                et_description.setSelection(et_description.getText().length());
                        }
                    }
                });

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the submit button is routed here.
     */
    @OnClick({R.id.btn_contain})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_contain:
                submitConclusion();
                break;
        }
    }
}
