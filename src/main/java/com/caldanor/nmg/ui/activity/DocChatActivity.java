/*
 * Runs a doctor-side one-to-one chat screen for a single inquiry and drives the steps that close
 * it. setupViews copies the chat, topic, doctor and patient ids from the launching Intent into
 * fields that later requests and screens reuse. Bus events with code 8 pick an action by their
 * extra value: show a dialog, open web pages, open ConclusionActivity or send a diagnosis message.
 * A conclusion returned from ConclusionActivity is stored in diagnose and advice and posted as a
 * close request. If that request succeeds, closeInquiry follows and finishes the activity when the
 * server answers code 0.
 */
package com.caldanor.nmg.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.AdviceBean;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.QRCodeBean;
import com.caldanor.nmg.bean.YJtCodeBean;
import com.caldanor.nmg.util.JsonUtils;
import com.caldanor.nmg.util.LoadingManager;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.uikit.business.chat.c2c.view.DocC2CChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;
import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DocChatActivity extends BaseActivity {
    /**
     * DocChatActivity_ViewBinding fills this from the doc_chat_panel view. setupViews dereferences
     * it, so binding has to happen before setupViews runs.
     */
    @BindView(R.id.doc_chat_panel)
    DocC2CChatPanel chatPanel;

    private String chatId;
    private String title;
    /**
     * Parsed from a String extra. It is sent as inquiryOrderId in the close body and as the topic
     * argument of closeInquiry, and it is passed as the id to ConclusionActivity and the
     * evaluation page.
     */
    private int topicId;
    private String doctorId;
    private String patientId;
    String type;
    /**
     * Only a RESULT_OK reply to request code 4 sets diagnose and advice, so both stay null until
     * then. org.json leaves a key out when put is given a null value.
     */
    String diagnose;
    String advice;
    /**
     * Each event with extra 205 replaces this dialog. The sure button's listener dismisses
     * whichever dialog the field holds at click time.
     */
    AlertDialog closeDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doc_chat;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        chatId = getIntent().getStringExtra("chatId");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        // The extra must be a decimal integer string. For example "12" gives 12, while null or
        // "12a" makes Integer.parseInt throw NumberFormatException and stops setup.
        String topicStr = getIntent().getStringExtra("topicId");
        topicId = Integer.parseInt(topicStr);
        doctorId = getIntent().getStringExtra("doctorId");
        patientId = getIntent().getStringExtra("patientId");
        SpUtils.putDefault("topicId", topicId);

        // The panel is initialised before it is pointed at chatId and given the centred title.
        chatPanel.initDefault();
        chatPanel.setBaseChatId(chatId);
        chatPanel.mTitleBar.setTitle(title, PageTitleBar.POSITION.CENTER);
    }

    /**
     * Reads the diagnose and advice fields, which onActivityResult sets just before calling
     * requestClose. For example, advice "rest", diagnose "cold", doctorId "d1" and topicId 12 give
     * {"advice":"rest","diag":"cold","doctorId":"d1","inquiryOrderId":12}. A JSONException is only
     * printed, and the body then holds the keys put before the failure.
     */
    private RequestBody buildCloseRequestBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("advice", advice);
            json.put("diag", diagnose);
            json.put("doctorId", doctorId);
            json.put("inquiryOrderId", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody req = RequestBody.create(
                MediaType.parse("application/json"), json.toString());
        return req;
    }
    /**
     * Wraps the texts in an AdviceBean with messageType 1 and stores its JSON bytes in a custom IM
     * element with a fixed description. The element is sent through the chat panel as message type
     * 0x90. If addElement returns non-zero, the method stops before hiding the input group or
     * sending anything.
     */
    private void sendDiagnoseMessage(String advice, String diagnose) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        AdviceBean adviceBean = new AdviceBean();
        adviceBean.setMessageType(1);
        adviceBean.setDiagnose(diagnose);
        adviceBean.setSuggestion(advice);
        elem.setData(JsonUtils.toJson(adviceBean).getBytes());
        elem.setDesc("【诊断信息】");
        if(timMessage.addElement(elem) !=0 ) return;
        chatPanel.mInputGroup.setVisibility(View.GONE);
        MessageInfo msg = new MessageInfo();
        msg.setTIMMessage(timMessage);
        msg.setMsgType(0x90);
        chatPanel.sendMessage(msg);
    }
    /**
     * Launches ConclusionActivity with type "0" and the int topicId, asking for a result under
     * request code 4. onActivityResult handles that reply.
     */
    public void openConclusion() {
        Intent intent = new Intent(DocChatActivity.this,
                ConclusionActivity.class);
        intent.putExtra("type", "0");
        intent.putExtra("topicId", topicId);
        startActivityForResult(intent, 4);
    }

    /**
     * Asks the server to close the inquiry for patientId and topicId with the given type. The call
     * runs on the io scheduler and the callbacks run on the main thread. Code 0 finishes this
     * activity, and any other code shows the server message. Both callbacks dismiss the loading
     * indicator even though this method never shows it.
     */
    public void closeInquiry(int type) {
        RetrofitManager.getInstance()
                .create(this, ApiService.class)
                .getYjtCode("inquiry_service/patient/api/v1/close",
                        patientId, topicId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<YJtCodeBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // A response can arrive after finish(), so each callback skips all UI work
                        // once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showShort(e.msg);
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(YJtCodeBean response) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (response.getCode() == 0) {
                            finish();
                        } else {
                            ToastUtils.showShort(response.getMessage());

                        }
                    }
                });
    }

    /**
     * Requests a QR code from a path formed by appending chatId to the register prefix. On code 0
     * it opens WebBrowserActivity with a health-record page whose validateCode query value is the
     * returned item's barcode.
     */
    public void openHealthRecord() {
        LoadingManager.showLoading(this);
        SpUtils.getDefault("h_token", "").toString();
        String uri = "api/v2/card/tzwy/card/register" + chatId;
        RetrofitManager.getInstance()
                .create(this, ApiService.class)
                .getQrCode(uri, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<QRCodeBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showShort(e.msg);

                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(BaseResult<QRCodeBean> response) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // The item is read only when the code is 0; any other code just shows the
                        // server message.
                        if (response.getCode() == 0) {
                            Intent intent = new Intent(context,
                                    WebBrowserActivity.class);
                            intent.putExtra("url",
                                    "https://records.example/jn-health-records/health/index.html?validateCode="
                                            + response.getItem().getBarcode());
                            intent.putExtra("title", "健康档案");
                            startActivity(intent);
                        } else {
                            ToastUtils.showShort(response.getMessage());

                        }
                    }
                });
    }
    /**
     * Shows the loading indicator and posts the body from buildCloseRequestBody, which is built
     * from the diagnose and advice fields.
     */
    public void requestClose(final String diagnose, final String advice) {
        LoadingManager.showLoading(this);
        RetrofitManager.getInstance()
                .create(this, ApiService.class)
                .postYjtCode(
                        "inquiry_service/doctor/api/v1/close/request",
                        buildCloseRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<YJtCodeBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showShort(e.msg);

                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(YJtCodeBean response) {
                        if (isFinishing()) {
                            return;
                        }
                        // On code 0 the loading indicator stays up and closeInquiry(1) runs next,
                        // so its callbacks are the ones that dismiss it. Any other code shows the
                        // message and dismisses the indicator here.
                        if (response.getCode() == 0) {
                            closeInquiry(1);
                        } else {
                            ToastUtils.showShort(response.getMessage());
                            LoadingManager.dismissLoading();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies other than RESULT_OK are ignored. A RESULT_OK reply for code 4 must carry
        // extras, because the bundle is read without a null check.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 4:
                // The extras description and suggest become diagnose and advice. requestClose then
                // sends them, and event 209 later reuses them.
                Bundle bundle = data.getExtras();
                diagnose = bundle.getString("description");
                advice = bundle.getString("suggest");
                requestClose(diagnose, advice); // 提交断诊断建议
                break;
            default:
                break;
        }
    }

    @Override
    protected void onEventComing(Result obj) {
        super.onEventComing(obj);
        // Only non-null events with code 8 are handled, and the action is chosen by getExtra().
        // Any other code or extra does nothing.
        if (obj == null) {
            return;
        }
        if (obj.getCode() == 8) {
            if (obj.getExtra() == 205) {
                // The dialog's view comes from docchat_dialog, and its tv_sure button only
                // dismisses it.
                this.closeDialog = PopWindowUtil.buildCustomDialog(DocChatActivity.this);
                View v = LayoutInflater.from(this).inflate(R.layout.docchat_dialog, null);
                TextView sureTv = v.findViewById(R.id.tv_sure);
                sureTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog.dismiss();
                    }
                });
                closeDialog.setView(v);
                closeDialog.show();
            } else if (obj.getExtra() == 98) { // 查看评价
                // SINGLE_TOP reuses an existing WebBrowserActivity at the top of the stack. chatId
                // is passed as docId and topicId as id.
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("url", "https://portal.example/lovehealth_care/dist/index.html#/lookEvaluation");
                intent.putExtra("title", title);
                intent.putExtra("docId", chatId);
                intent.putExtra("docName", "医生");
                intent.putExtra("docTitle", "");
                intent.putExtra("isShowTopTitle", "0");
                intent.putExtra("id", topicId);
                startActivity(intent);
            } else if (obj.getExtra() == 207) { // 开具结论
                openConclusion();
            } else if (obj.getExtra() == 446) {
                openHealthRecord();
            } else if (obj.getExtra() == 99) {
                // obj.getData() must hold an AdviceBean as JSON. Its diagnose and suggestion go to
                // a ConclusionActivity started without a request code, so its reply never reaches
                // onActivityResult.
                AdviceBean adviceBean = JsonUtils.fromJson(obj.getData().toString(), AdviceBean.class);
                Intent intent = new Intent(DocChatActivity.this,
                        ConclusionActivity.class);
                intent.putExtra("advice", adviceBean.getDiagnose());
                intent.putExtra("suggestion", adviceBean.getSuggestion());
                intent.putExtra("topicId", topicId);
                startActivity(intent);
            } else if (obj.getExtra() == 209) { // 发送诊断信息
                // Sends the values from the last conclusion result, or nulls if none has arrived
                // yet.
                sendDiagnoseMessage(advice, diagnose);
            }
        }
    }
}
