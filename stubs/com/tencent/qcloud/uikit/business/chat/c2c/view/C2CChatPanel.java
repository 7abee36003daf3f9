// Stand-in for the old TUIKit (com.tencent.qcloud.uikit, shipped as a source module, never a registry artifact):
// C2CChatPanel, the one-to-one chat view: a title bar (mTitleBar), the messages of the conversation
// with the chat id given to setBaseChatId, and an input row (mInputGroup) that sends text. New
// messages from the peer are added as they arrive and the conversation is marked read.
package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;

import java.util.List;

public class C2CChatPanel extends LinearLayout {

    public PageTitleBar mTitleBar;
    public LinearLayout mInputGroup;
    protected LinearLayout mMessageList;
    protected ScrollView mMessageScroll;
    protected EditText mInput;
    protected TIMConversation mConversation;
    private String chatId;

    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            if (mConversation == null) {
                return false;
            }
            for (TIMMessage msg : msgs) {
                if (msg.getConversation() == mConversation) {
                    addMessageRow(msg);
                    mConversation.setReadMessage(msg, null);
                }
            }
            return false;
        }
    };

    public C2CChatPanel(Context context) {
        this(context, null);
    }

    public C2CChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the default title bar, message list and input row. */
    public void initDefault() {
        if (mTitleBar != null) {
            return;
        }
        Context context = getContext();
        mTitleBar = new PageTitleBar(context);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMessageScroll = new ScrollView(context);
        mMessageList = new LinearLayout(context);
        mMessageList.setOrientation(VERTICAL);
        mMessageScroll.addView(mMessageList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mMessageScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mInputGroup = new LinearLayout(context);
        mInputGroup.setOrientation(HORIZONTAL);
        mInput = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        mInputGroup.addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mInputGroup.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mInputGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Opens the conversation with chatId and shows its messages. */
    public void setBaseChatId(String chatId) {
        this.chatId = chatId;
        mConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatId);
        if (mMessageList != null) {
            mMessageList.removeAllViews();
            for (TIMMessage msg : mConversation.getMessages()) {
                addMessageRow(msg);
            }
        }
        mConversation.setReadMessage(null, null);
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    public String getBaseChatId() {
        return chatId;
    }

    public TIMConversation getConversation() {
        return mConversation;
    }

    /** Sends the message to the peer and shows it once sent. */
    public void sendMessage(final MessageInfo info) {
        if (mConversation == null || info == null || info.getTIMMessage() == null) {
            return;
        }
        mConversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                addMessageRow(msg);
            }
        });
    }

    private void sendText() {
        if (mInput == null) {
            return;
        }
        String text = mInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
        mInput.setText("");
        sendMessage(info);
    }

    /**
     * In this stub each message becomes one plain TextView, aligned to the end for the user's own
     * messages, unlike TUIKit, which shows the conversation in a RecyclerView with bubble rows.
     */
    protected void addMessageRow(TIMMessage msg) {
        if (mMessageList == null) {
            return;
        }
        TextView row = new TextView(getContext());
        row.setText(describe(msg));
        row.setGravity(msg.isSelf() ? Gravity.END : Gravity.START);
        mMessageList.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The text a message shows: text elements as they are, custom elements by their description. */
    public static String describe(TIMMessage msg) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMTextElem) {
                sb.append(((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMCustomElem) {
                sb.append(((TIMCustomElem) elem).getDesc());
            }
        }
        return sb.toString();
    }

    public int getMessageRowCount() {
        return mMessageList == null ? 0 : mMessageList.getChildCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeMessageListener(messageListener);
        super.onDetachedFromWindow();
    }
}
