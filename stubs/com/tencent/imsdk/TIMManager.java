// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served imsdk 5.1.62 needs its native library):
// TIMManager with an in-memory IM service in place of Tencent's servers. Each user's conversations
// are kept in memory; a message sent to a peer is kept in the sender's conversation and a copy is
// delivered, unread, to the peer's conversation with the sender. When the peer is the logged-in
// user, the message listeners and refresh listener hear of it. deliverFrom(sender, receiver, msg)
// is the entry for messages that another user (another device) sends; forceOffline() is the server
// ending this session.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager INSTANCE = new TIMManager();

    /** owner -> (type:peer -> conversation) */
    private final Map<String, Map<String, TIMConversation>> store = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMRefreshListener refreshListener;
    private TIMUserStatusListener userStatusListener;
    private volatile String loginUser;
    private long activity;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty()) {
            if (callback != null) {
                callback.onError(ERR_INVALID_PARAMETERS, "invalid identifier");
            }
            return;
        }
        loginUser = identifier;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(TIMCallBack callback) {
        loginUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    private String owner() {
        String me = loginUser;
        return me == null ? "" : me;
    }

    private static String key(TIMConversationType type, String peer) {
        return type + ":" + peer;
    }

    private synchronized TIMConversation conversationOf(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> conversations = store.get(owner);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            store.put(owner, conversations);
        }
        TIMConversation conversation = conversations.get(key(type, peer));
        if (conversation == null) {
            conversation = new TIMConversation(owner, type, peer);
            conversation.lastActive = ++activity;
            conversations.put(key(type, peer), conversation);
        }
        return conversation;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversationOf(owner(), type, peer == null ? "" : peer);
    }

    /** The logged-in user's conversations, the most recently active first. */
    public synchronized List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> conversations = store.get(owner());
        if (conversations == null) {
            return new ArrayList<>();
        }
        List<TIMConversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(b.lastActive, a.lastActive);
            }
        });
        return list;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    void send(TIMConversation conversation, TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        String me = loginUser;
        if (me == null || !me.equals(conversation.getOwner())) {
            if (callback != null) {
                callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        if (msg == null || msg.getElementCount() == 0) {
            if (callback != null) {
                callback.onError(ERR_INVALID_PARAMETERS, "empty message");
            }
            return;
        }
        msg.stamp(me);
        append(conversation, msg);
        if (conversation.getType() == TIMConversationType.C2C && !me.equals(conversation.getPeer())) {
            TIMConversation theirs = conversationOf(conversation.getPeer(), TIMConversationType.C2C, me);
            append(theirs, msg.copyForReceiver());
        }
        notifyRefresh(conversation);
        if (callback != null) {
            callback.onSuccess(msg);
        }
    }

    /**
     * A C2C message that the user sender sends to the user receiver (for example from another
     * device): kept in the sender's conversation and delivered to the receiver's.
     */
    public void deliverFrom(String sender, String receiver, TIMMessage msg) {
        if (sender == null || receiver == null || msg == null) {
            return;
        }
        msg.stamp(sender);
        msg.setRead(true);
        append(conversationOf(sender, TIMConversationType.C2C, receiver), msg);
        TIMMessage copy = msg.copyForReceiver();
        TIMConversation theirs = conversationOf(receiver, TIMConversationType.C2C, sender);
        append(theirs, copy);
        if (receiver.equals(loginUser)) {
            List<TIMMessage> list = Collections.singletonList(copy);
            for (TIMMessageListener listener : messageListeners) {
                if (listener.onNewMessages(list)) {
                    break;
                }
            }
            notifyRefresh(theirs);
        }
    }

    /** The server ends this session (the account logged in elsewhere). */
    public void forceOffline() {
        if (loginUser == null) {
            return;
        }
        loginUser = null;
        TIMUserStatusListener listener = userStatusListener;
        if (listener != null) {
            listener.onForceOffline();
        }
    }

    private synchronized void append(TIMConversation conversation, TIMMessage msg) {
        synchronized (conversation.messages) {
            conversation.messages.add(msg);
        }
        msg.conversation = conversation;
        conversation.lastActive = ++activity;
    }

    private void notifyRefresh(TIMConversation conversation) {
        TIMRefreshListener listener = refreshListener;
        if (listener != null) {
            List<TIMConversation> changed = new ArrayList<>();
            changed.add(conversation);
            listener.onRefreshConversation(changed);
        }
    }
}
