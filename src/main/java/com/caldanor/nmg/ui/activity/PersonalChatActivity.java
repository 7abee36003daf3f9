/*
 * Shows a one-to-one chat with a doctor in the chat panel and switches the screen between an open
 * input bar and a finished state, based on an integer status. The status is first parsed from the
 * launching intent and later changed by the exit dialog. EventBus results with code 8 drive the
 * rest: extra 207 opens the exit dialog, 99 opens the conclusion screen and 98 opens the
 * evaluation-detail web page. When the finished button leads to the evaluation page, its result
 * comes back through onActivityResult. The rating is then posted as an event and sent into the
 * chat as a custom message.
 */
package com.caldanor.nmg.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.AdviceBean;
import com.caldanor.nmg.bean.MessageBean;
import com.caldanor.nmg.util.JsonUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;
import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class PersonalChatActivity extends BaseActivity {
    @BindView(R.id.chat_panel)
    C2CChatPanel chatPanel;
    @BindView(R.id.finish_button)
    LinearLayout llFinishBtn;
    @BindView(R.id.finish_txt)
    LinearLayout llFinishTxt;
    @BindView(R.id.tv_ask_again)
    TextView tvAskAgain;
    @BindView(R.id.tv_gray)
    TextView tvGray;
    /**
     * Peer id read from the "userId" extra. It is the conversation id for the panel and is passed
     * on as "docId" to the web pages.
     */
    private String chatId;
    private String title;
    private String docTitle;
    private String docName;
    private String myType;
    private String patId;
    /**
     * Parsed from the "topicId" extra, with 0 when that extra is empty. It is attached to every
     * EventBus result this class posts and passed as "id" to the web pages.
     */
    private int topicId;
    /**
     * 0 unless the intent says otherwise. The values 209, 300 and 400 hide the input bar, and
     * tv_gray acts only for 209 and 400.
     */
    int status;

    private AlertDialog ensureDialog;

    /**
     * Packs the rating into a MessageBean with message type 0, serialises it to JSON and sends the
     * bytes as a custom element. The description text is set on the element alongside the data.
     */
    private void sendEvaluation(int star, String content) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatId);
        TIMMessage message = new TIMMessage();

        TIMCustomElem elem = new TIMCustomElem();
        MessageBean messageBean = new MessageBean();
        messageBean.setMessageType(0);
        messageBean.setContent(content);
        messageBean.setStar(star);
        String customData = JsonUtils.toJson(messageBean);
        elem.setData(customData.getBytes());
        elem.setDesc("【评价信息】");

        // A non-zero return means the element was not added. Nothing is sent in that case and the
        // caller is not told.
        if (message.addElement(elem) != 0) {
            return;
        }
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(message);
        info.setMsgType(128);
        // Sending goes through the panel, so the message is handled by the panel's own send path.
        chatPanel.sendMessage(info);
    }

    /**
     * Posts a code-8 event carrying 209 and topicId before the dialog appears, so listeners learn
     * of it even if the user never answers.
     */
    public void showExitDialog() {
        EventBus.getDefault().post(new Result<Integer>(8, 209, topicId));
        ensureDialog = PopWindowUtil.buildEnsureDialog(this,
                "注意",
                "患者端提示内容：您的医师已经服务完毕，是否退出本次问询？",
                "否", "是",
                new PopWindowUtil.EnsureListener() {
                    @Override
                    public void cancel() {
                        ensureDialog.dismiss();
                        // "否" keeps the screen open in the same layout that setupViews builds for
                        // status 209. Setting status here makes tv_gray open the evaluation page
                        // on the next click.
                        status = 209;
                        chatPanel.mInputGroup.setVisibility(View.GONE);
                        llFinishTxt.setVisibility(View.VISIBLE);
                        llFinishBtn.setVisibility(View.VISIBLE);
                        tvGray.setText("评价服务");
                    }

                    @Override
                    public void sure(Object data) {
                        ensureDialog.dismiss();
                        // "是" closes the chat screen.
                        finish();
                    }
                });
        ensureDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the evaluation launch in onViewClicked. resultCode is not
        // checked, so any returned intent with data is processed.
        if (requestCode == 0 && data != null) {
            String dataStr = data.getStringExtra("data");
            Gson gson = new Gson();
            // Expects a JSON object of strings. A missing "star" or "content" makes toString
            // throw, and a non-numeric star makes parseInt throw. For example,
            // {"star":"5","content":"ok"} gives star 5 and content "ok".
            HashMap<String, String> hashMap = gson.fromJson(dataStr,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
            int star = Integer.parseInt(hashMap.get("star").toString());
            String content = hashMap.get("content").toString();
            // The event goes out before the message is sent and carries 400 with topicId.
            EventBus.getDefault().post(new Result<Integer>(8, 400, topicId));
            sendEvaluation(star, content);
        }
    }

    @Override
    protected void onEventComing(Result event) {
        super.onEventComing(event);
        if (event == null) {
            return;
        }
        // Only code-8 events are handled, and their extra picks the action. Other extras are
        // ignored.
        if (event.getCode() == 8) {
            int extra = event.getExtra();
            if (extra == 207) {
                //已关闭问诊弹窗
                showExitDialog();
            } else if (extra == 99) {
                //已开具结论
                AdviceBean bean = JsonUtils.fromJson(event.getData().toString(), AdviceBean.class);
                Intent intent = new Intent(PersonalChatActivity.this, ConclusionActivity.class);
                intent.putExtra("advice", bean.getDiagnose());
                intent.putExtra("suggestion", bean.getSuggestion());
                startActivity(intent);
            } else if (extra == 98) {
                //已评价,进入评价详情
                Intent intent = new Intent(context, WebBrowserActivity.class);
                // SINGLE_TOP reuses a WebBrowserActivity already on top of the stack instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("url", "https://www.portal.example/lovehealth_care/dist/index.html#/lookEvaluation");
                intent.putExtra("title", title);
                intent.putExtra("docId", chatId);
                intent.putExtra("docName", docName);
                intent.putExtra("docTitle", docTitle);
                intent.putExtra("isShowTopTitle", "0");
                intent.putExtra("id", topicId);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.tv_ask_again, R.id.tv_gray})
    void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_again:
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // myType and patId become path segments followed by "false". For example, myType
                // "2" and patId "17" end the route with /2/17/false.
                intent.putExtra("url", "https://www.portal.example/lovehealth_care/dist/index.html#/consultationItem/" + myType + "/" + patId + "/false");
                intent.putExtra("title", title);
                intent.putExtra("docId", chatId);
                intent.putExtra("docName", docName);
                intent.putExtra("docTitle", docTitle);
                intent.putExtra("isShowTopTitle", "0");
                intent.putExtra("id", topicId);
                startActivity(intent);
                break;
            case R.id.tv_gray:
                // Only 209 and 400 do anything here. For any other status the click falls through
                // with no action.
                if (status == 209) {
                    //评价服务
                    Intent evaluationIntent = new Intent(context, WebBrowserActivity.class);
                    evaluationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    evaluationIntent.putExtra("url", "https://www.portal.example/lovehealth_care/dist/index.html#/myEvaluation/false");
                    evaluationIntent.putExtra("title", title);
                    evaluationIntent.putExtra("appCode", "");
                    evaluationIntent.putExtra("docId", chatId);
                    evaluationIntent.putExtra("docName", docName);
                    evaluationIntent.putExtra("docTitle", docTitle);
                    evaluationIntent.putExtra("patId", patId);
                    evaluationIntent.putExtra("isShowTopTitle", "0");
                    // The stored "user_name" is sent as the patient name, with an empty string
                    // when none is stored.
                    evaluationIntent.putExtra("patName", SpUtils.getDefault("user_name", "").toString());
                    evaluationIntent.putExtra("id", topicId);
                    // Started for a result with request code 0, which onActivityResult turns into
                    // a rating message.
                    startActivityForResult(evaluationIntent, 0);
                } else if (status == 400) {
                    //已评价 查看评价
                    Intent evaluationIntent = new Intent(context, WebBrowserActivity.class);
                    evaluationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    evaluationIntent.putExtra("url", "https://www.portal.example/lovehealth_care/dist/index.html#/lookEvaluation");
                    evaluationIntent.putExtra("title", title);
                    evaluationIntent.putExtra("docId", chatId);
                    evaluationIntent.putExtra("docName", docName);
                    evaluationIntent.putExtra("docTitle", docTitle);
                    evaluationIntent.putExtra("isShowTopTitle", "0");
                    evaluationIntent.putExtra("id", topicId);
                    startActivity(evaluationIntent);
                }
                break;
            default:
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Both finished-state layouts start hidden. The status checks below show them only for
        // ended states.
        llFinishBtn.setVisibility(View.GONE);
        llFinishTxt.setVisibility(View.GONE);

        if (getIntent() != null) {
            chatId = getIntent().getStringExtra("userId");
            docName = getIntent().getStringExtra("userName");
            docTitle = getIntent().getStringExtra("userTitle");
            myType = getIntent().getStringExtra("myType");
            // Name and doctor title joined by two spaces. Missing extras appear as the text
            // "null".
            title = docName + "  " + docTitle;
            String statusExtra = getIntent().getStringExtra("status");
            // A missing status means 0, which leaves the input bar visible.
            if (StringUtils.isEmpty(statusExtra)) {
                statusExtra = "0";
            }
            String magId = getIntent().getStringExtra("topicId");
            if (StringUtils.isEmpty(magId)) {
                magId = "0";
            }
            // Throws NumberFormatException when the extra holds non-numeric text.
            topicId = Integer.parseInt(magId);
            // The patient id comes from the stored "userid", not from the intent.
            patId = SpUtils.getDefault("userid", "").toString();
            status = Integer.parseInt(statusExtra);
        }
        chatPanel.initDefault();
        chatPanel.setBaseChatId(chatId);
        chatPanel.mTitleBar.setTitle(title, PageTitleBar.POSITION.CENTER);
        // 209 hides the input bar and shows the finish text and button labelled "评价服务". 400 does
        // the same with the label "查看评价". 300 hides the input bar and shows only the finish text.
        // Any other value keeps the input bar visible.
        if (status == 209 ||
                status == 300 ||
                status == 400) {
            chatPanel.mInputGroup.setVisibility(View.GONE);
            llFinishTxt.setVisibility(View.VISIBLE);
            if (status == 209 || status == 400) {
                llFinishBtn.setVisibility(View.VISIBLE);
                if (status == 209) {
                    tvGray.setText("评价服务");
                } else {
                    tvGray.setText("查看评价");
                }
            }
        } else {
            chatPanel.mInputGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_chat;
    }
}
