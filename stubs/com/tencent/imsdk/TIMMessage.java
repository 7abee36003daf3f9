// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served imsdk 5.1.62 needs its native library):
// a message: its elements, sender, conversation, time and read state.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong SEQ = new AtomicLong();

    private final List<TIMElem> elements = new ArrayList<>();
    private String msgId = "";
    private long seq;
    private String sender = "";
    private String senderNickname = "";
    private long timestamp;
    private boolean read;
    TIMConversation conversation;

    public TIMMessage() {
    }

    /** Adds an element; 0 on success, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public long getSeq() {
        return seq;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's nickname; the stand-in has no profile service, so this is the sender id unless set. */
    public String getSenderNickname() {
        return senderNickname == null || senderNickname.isEmpty() ? sender : senderNickname;
    }

    public void setSenderNickname(String nickname) {
        this.senderNickname = nickname;
    }

    public boolean isSelf() {
        String me = TIMManager.getInstance().getLoginUser();
        return me != null && me.equals(sender);
    }

    public boolean isRead() {
        return read || isSelf();
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void stamp(String sender) {
        this.seq = SEQ.incrementAndGet();
        this.msgId = "msg-" + seq;
        this.sender = sender;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    void setRead(boolean read) {
        this.read = read;
    }

    /** The receiver's copy of a sent message. */
    TIMMessage copyForReceiver() {
        TIMMessage m = new TIMMessage();
        for (TIMElem e : elements) {
            m.elements.add(e.copy());
        }
        m.msgId = msgId;
        m.seq = seq;
        m.sender = sender;
        m.senderNickname = senderNickname;
        m.timestamp = timestamp;
        m.read = false;
        return m;
    }
}
