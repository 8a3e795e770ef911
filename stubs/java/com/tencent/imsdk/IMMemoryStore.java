/* Stand-in for the Tencent IM service's state (not served by any registry): for each user, the conversations with
 * their messages and read marks, and the friend requests, kept in memory for the process. login(identify, userSig)
 * names the user the other calls act for; with nobody logged in they change nothing and list nothing. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.sns.TIMFutureFriendType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IMMemoryStore {

    public static final class FriendRequest {
        public final String identify;
        public final String name;
        public final String message;
        public final long time;
        private volatile TIMFutureFriendType type;

        FriendRequest(String identify, String name, String message, TIMFutureFriendType type) {
            this.identify = identify;
            this.name = name;
            this.message = message;
            this.type = type;
            this.time = System.currentTimeMillis();
        }

        public TIMFutureFriendType getType() {
            return type;
        }
    }

    public static final class Message {
        public final String sender;
        public final String text;
        public final long time;

        Message(String sender, String text, long time) {
            this.sender = sender;
            this.text = text;
            this.time = time;
        }
    }

    /** One conversation of the logged-in user as a conversation list shows it. */
    public static final class ConversationInfo {
        public final TIMConversationType type;
        public final String peer;
        /** The last message, null while the conversation has none. */
        public final Message lastMessage;
        /** Messages from others after the last markRead. */
        public final long unread;

        ConversationInfo(TIMConversationType type, String peer, Message lastMessage, long unread) {
            this.type = type;
            this.peer = peer;
            this.lastMessage = lastMessage;
            this.unread = unread;
        }
    }

    private static final class Account {
        final Map<String, FriendRequest> requests = new LinkedHashMap<>();
        final Set<String> friends = new LinkedHashSet<>();
        final Map<String, List<Message>> conversations = new LinkedHashMap<>();
        /** Per conversation key: how many of its messages have been read. */
        final Map<String, Integer> read = new HashMap<>();
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static String loginUser;

    private IMMemoryStore() {
    }

    /** Logs identify in with its signature (the shop login's tencentSign); false, and nobody logged in, if either is empty. */
    public static synchronized boolean login(String identify, String userSig) {
        if (identify == null || identify.isEmpty() || userSig == null || userSig.isEmpty()) {
            loginUser = null;
            return false;
        }
        // Any non-empty userSig is accepted without being checked; the IM service rejects a
        // signature it cannot verify.
        loginUser = identify;
        if (!accounts.containsKey(identify)) {
            accounts.put(identify, new Account());
        }
        return true;
    }

    public static synchronized void logout() {
        loginUser = null;
    }

    /** The logged-in user's identify, or null. */
    public static synchronized String getLoginUser() {
        return loginUser;
    }

    private static Account account() {
        return loginUser == null ? null : accounts.get(loginUser);
    }

    private static String key(TIMConversationType type, String peer) {
        return type + ":" + peer;
    }

    /** Records a request to or from identify; a later one for the same user replaces it. False when nobody is logged in. */
    public static synchronized boolean addFriendRequest(String identify, String name, String message, TIMFutureFriendType type) {
        Account a = account();
        if (a == null) {
            return false;
        }
        a.requests.remove(identify);
        a.requests.put(identify, new FriendRequest(identify, name, message, type));
        return true;
    }

    /** The logged-in user's friend requests, oldest first. */
    public static synchronized List<FriendRequest> getFriendRequests() {
        Account a = account();
        return a == null ? new ArrayList<FriendRequest>() : new ArrayList<>(a.requests.values());
    }

    /** An incoming pending request from identify becomes decided and identify a friend; false if there is none. */
    public static synchronized boolean acceptFriendRequest(String identify) {
        Account a = account();
        FriendRequest request = a == null ? null : a.requests.get(identify);
        if (request == null || request.type != TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
            return false;
        }
        request.type = TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE;
        a.friends.add(identify);
        return true;
    }

    public static synchronized boolean isFriend(String identify) {
        Account a = account();
        return a != null && a.friends.contains(identify);
    }

    /**
     * Appends a message by sender to the logged-in user's conversation of that type with peer, creating the
     * conversation. False when nobody is logged in or the text is empty.
     */
    public static synchronized boolean addMessage(TIMConversationType type, String peer, String sender, String text) {
        Account a = account();
        if (a == null || text == null || text.isEmpty()) {
            return false;
        }
        String key = key(type, peer);
        List<Message> list = a.conversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            a.conversations.put(key, list);
        }
        list.add(new Message(sender, text, System.currentTimeMillis()));
        return true;
    }

    public static synchronized List<Message> getMessages(TIMConversationType type, String peer) {
        Account a = account();
        List<Message> list = a == null ? null : a.conversations.get(key(type, peer));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** Marks every message of the conversation read. */
    public static synchronized void markRead(TIMConversationType type, String peer) {
        Account a = account();
        if (a != null) {
            List<Message> list = a.conversations.get(key(type, peer));
            a.read.put(key(type, peer), list == null ? 0 : list.size());
        }
    }

    /** The logged-in user's conversations, the one with the latest message first. */
    public static synchronized List<ConversationInfo> getConversations() {
        List<ConversationInfo> result = new ArrayList<>();
        Account a = account();
        if (a == null) {
            return result;
        }
        for (TIMConversationType type : TIMConversationType.values()) {
            String prefix = type + ":";
            for (Map.Entry<String, List<Message>> e : a.conversations.entrySet()) {
                if (!e.getKey().startsWith(prefix)) {
                    continue;
                }
                List<Message> list = e.getValue();
                Integer read = a.read.get(e.getKey());
                long unread = 0;
                for (int i = read == null ? 0 : read; i < list.size(); i++) {
                    if (!loginUser.equals(list.get(i).sender)) {
                        unread++;
                    }
                }
                Message last = list.isEmpty() ? null : list.get(list.size() - 1);
                result.add(new ConversationInfo(type, e.getKey().substring(prefix.length()), last, unread));
            }
        }
        Collections.sort(result, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo x, ConversationInfo y) {
                long tx = x.lastMessage == null ? 0 : x.lastMessage.time;
                long ty = y.lastMessage == null ? 0 : y.lastMessage.time;
                return tx < ty ? 1 : tx > ty ? -1 : 0;
            }
        });
        return result;
    }

    /** Empties the store and logs out (between tests). */
    public static synchronized void clear() {
        accounts.clear();
        loginUser = null;
    }
}
