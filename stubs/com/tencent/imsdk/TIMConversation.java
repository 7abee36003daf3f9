// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served imsdk 5.1.62 needs its native library):
// one conversation of the logged-in user with a peer, kept in memory by TIMManager.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    long lastActive;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    String getOwner() {
        return owner;
    }

    /** Sends the message to the peer: it is kept here and delivered to the peer's conversation with this user. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager.getInstance().send(this, msg, callback);
    }

    public TIMMessage getLastMsg() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /**
     * Up to count messages sent before lastMsg (all of them when lastMsg is null), newest first;
     * count 0 or less means no limit.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (messages) {
            int end = messages.size();
            if (lastMsg != null) {
                int index = indexOf(lastMsg);
                if (index >= 0) {
                    end = index;
                }
            }
            for (int i = end - 1; i >= 0; i--) {
                if (count > 0 && result.size() >= count) {
                    break;
                }
                result.add(messages.get(i));
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** All messages, oldest first. */
    public List<TIMMessage> getMessages() {
        synchronized (messages) {
            return Collections.unmodifiableList(new ArrayList<>(messages));
        }
    }

    private int indexOf(TIMMessage msg) {
        for (int i = 0; i < messages.size(); i++) {
            TIMMessage m = messages.get(i);
            if (m == msg || m.getMsgId().equals(msg.getMsgId())) {
                return i;
            }
        }
        return -1;
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        synchronized (messages) {
            for (TIMMessage m : messages) {
                if (!owner.equals(m.getSender()) && !m.isRead()) {
                    unread++;
                }
            }
        }
        return unread;
    }

    /** Marks the messages up to lastMsg (all when null) as read. */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack callback) {
        synchronized (messages) {
            int end = messages.size();
            if (lastMsg != null) {
                int index = indexOf(lastMsg);
                if (index >= 0) {
                    end = index + 1;
                }
            }
            for (int i = 0; i < end; i++) {
                messages.get(i).setRead(true);
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
