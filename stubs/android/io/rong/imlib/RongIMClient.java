/*
 * Stand-in for io.rong.imlib.RongIMClient, the client of a hosted IM service (no registry serves
 * it): an in-process message store. connect(token) signs a user in when the token has the form
 * that the stub server's gettoken issues; one-to-one conversations, their messages and unread
 * counts are kept in this process for every user, so what one user sends waits, unread, in the
 * addressee's conversation until the addressee connects and reads it. Calls answer at once, on the
 * caller's thread.
 *
 * Token form (the stub server issues the same):  imtoken-<userId>-<check>
 * where <check> is Integer.toHexString(userId.hashCode()), e.g. "imtoken-u1-e5c" for user "u1".
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final String TOKEN_PREFIX = "imtoken-";

    public enum ErrorCode {
        NOT_CONNECTED(30001, "not connected");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Told the connected user's total unread count each time it changes (0 once disconnected).
     */
    public interface OnUnreadCountChangedListener {
        void onUnreadCountChanged(int count);
    }

    public static class Message {
        private final String senderUserId;
        private final String targetId;
        private final String content;

        Message(String senderUserId, String targetId, String content) {
            this.senderUserId = senderUserId;
            this.targetId = targetId;
            this.content = content;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * One user's conversation with one other user.
     */
    public static class Conversation {
        private final String targetId;
        private String conversationTitle;
        private final List<Message> messages = new ArrayList<>();
        private int unreadMessageCount;

        Conversation(String targetId) {
            this.targetId = targetId;
            this.conversationTitle = targetId;
        }

        public String getTargetId() {
            return targetId;
        }

        /**
         * The target's name as the last message between the two gave it; the target's id until then.
         */
        public String getConversationTitle() {
            return conversationTitle;
        }

        public Message getLatestMessage() {
            return messages.get(messages.size() - 1);
        }

        public int getUnreadMessageCount() {
            return unreadMessageCount;
        }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    /** Each user's conversations by target id, the most recent last. */
    private final Map<String, LinkedHashMap<String, Conversation>> store = new HashMap<>();
    private String currentUserId;
    private OnUnreadCountChangedListener unreadListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Signs in the token's user, or answers onTokenIncorrect for a token the stub server did not
     * issue.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        String userId = userIdOf(token);
        if (userId == null) {
            callback.onTokenIncorrect();
        } else {
            INSTANCE.currentUserId = userId;
            callback.onSuccess(userId);
            INSTANCE.notifyUnread();
        }
        return INSTANCE;
    }

    private static String userIdOf(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX)) {
            return null;
        }
        int dash = token.lastIndexOf('-');
        if (dash <= TOKEN_PREFIX.length()) {
            return null;
        }
        String userId = token.substring(TOKEN_PREFIX.length(), dash);
        return Integer.toHexString(userId.hashCode()).equals(token.substring(dash + 1)) ? userId : null;
    }

    public void disconnect() {
        if (currentUserId != null) {
            currentUserId = null;
            notifyUnread();
        }
    }

    /**
     * The connected user, null when none is.
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setOnUnreadCountChangedListener(OnUnreadCountChangedListener listener) {
        unreadListener = listener;
    }

    /**
     * The connected user's conversations, the most recent first; empty when none is connected.
     */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations(currentUserId).values());
        Collections.reverse(list);
        return list;
    }

    /**
     * The connected user's messages with targetId, oldest first.
     */
    public List<Message> getHistoryMessages(String targetId) {
        Conversation conversation = conversations(currentUserId).get(targetId);
        return conversation == null ? new ArrayList<Message>() : new ArrayList<>(conversation.messages);
    }

    /**
     * Sends text from the connected user, named senderName, to targetId, named targetName: each
     * one's conversation is titled with the other's name. The message waits unread in the
     * addressee's conversation with the sender.
     */
    public void sendMessage(String targetId, String targetName, String senderName, String content, ResultCallback<Message> callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        Message message = new Message(currentUserId, targetId, content);
        Conversation mine = append(currentUserId, targetId, message);
        mine.conversationTitle = targetName;
        if (!targetId.equals(currentUserId)) {
            Conversation theirs = append(targetId, currentUserId, message);
            theirs.conversationTitle = senderName;
            theirs.unreadMessageCount++;
        }
        callback.onSuccess(message);
    }

    public int getTotalUnreadCount() {
        int count = 0;
        for (Conversation conversation : conversations(currentUserId).values()) {
            count += conversation.unreadMessageCount;
        }
        return count;
    }

    /**
     * Marks the connected user's messages with targetId read.
     */
    public void clearMessagesUnreadStatus(String targetId) {
        Conversation conversation = conversations(currentUserId).get(targetId);
        if (conversation != null && conversation.unreadMessageCount > 0) {
            conversation.unreadMessageCount = 0;
            notifyUnread();
        }
    }

    /**
     * Removes all of the connected user's conversations and their messages.
     */
    public void clearConversations() {
        if (currentUserId != null && store.remove(currentUserId) != null) {
            notifyUnread();
        }
    }

    private LinkedHashMap<String, Conversation> conversations(String userId) {
        LinkedHashMap<String, Conversation> map = store.get(userId);
        return map == null ? new LinkedHashMap<String, Conversation>() : map;
    }

    /** Adds message to owner's conversation with targetId and moves it to the most recent. */
    private Conversation append(String owner, String targetId, Message message) {
        LinkedHashMap<String, Conversation> map = store.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            store.put(owner, map);
        }
        Conversation conversation = map.remove(targetId);
        if (conversation == null) {
            conversation = new Conversation(targetId);
        }
        conversation.messages.add(message);
        map.put(targetId, conversation);
        return conversation;
    }

    private void notifyUnread() {
        if (unreadListener != null) {
            unreadListener.onUnreadCountChanged(getTotalUnreadCount());
        }
    }
}
