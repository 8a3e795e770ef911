/*
 * Builds one row of the conversation list, either from an IM store conversation or by folding a
 * list of friend requests into a single 新朋友 row. The getters feed the list row. navToDetail uses
 * the friendship flag to choose between the friend-request screen and a chat screen keyed by
 * identify and type.
 */
package com.xj.shop.model;

import android.content.Context;
import android.content.Intent;

import com.tencent.imsdk.IMMemoryStore;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;
import com.xj.shop.ChatActivity;
import com.xj.shop.FriendManage_XJ;
import com.xj.shop.R;

import java.util.List;

/**
 * 会话列表的一行: a chat with one user, or the 新朋友 row that gathers the friend requests.
 */
public class Conversation {
    private String identify;
    private TIMConversationType type;
    private String name;
    private String lastMessageSummary;
    private long lastMessageTime;
    private long unreadNum;
    private boolean friendship;

    /**
     * A chat; name is the nickname kept for identify, or null to show the identify itself.
     */
    public Conversation(IMMemoryStore.ConversationInfo info, String name) {
        identify = info.peer;
        type = info.type;
        // A null or empty name falls back to the peer, so a peer "u1" with name "" shows as "u1".
        this.name = name == null || name.equals("") ? info.peer : name;
        if (info.lastMessage != null) {
            lastMessageSummary = info.lastMessage.text;
            lastMessageTime = info.lastMessage.time;
        } else {
            // With no last message the time stays 0 and the summary is empty rather than null.
            lastMessageSummary = "";
        }
        unreadNum = info.unread;
    }

    /**
     * 新朋友: the latest request as the summary, the pending incoming ones as unread. Null when there
     * are no requests.
     */
    public static Conversation friendship(List<IMMemoryStore.FriendRequest> requests) {
        // An empty list gives null, so callers must leave the row out.
        if (requests.size() == 0) {
            return null;
        }
        Conversation conversation = new Conversation();
        conversation.friendship = true;
        conversation.identify = "";
        conversation.name = "新朋友";
        IMMemoryStore.FriendRequest last = requests.get(0);
        for (IMMemoryStore.FriendRequest request : requests) {
            // The >= lets later entries win ties: times 5, 9, 9 pick the third request for the
            // summary.
            if (request.time >= last.time) {
                last = request;
            }
            if (request.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                // Only incoming pending requests count as unread; sent and decided ones only shape
                // the summary.
                conversation.unreadNum++;
            }
        }
        switch (last.getType()) {
            case TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE:
                conversation.lastMessageSummary = "已向" + last.name + "发送好友申请";
                break;
            case TIM_FUTURE_FRIEND_DECIDE_TYPE:
                conversation.lastMessageSummary = "你已添加" + last.name + "为好友";
                break;
            // Incoming pending requests and any other type land here.
            default:
                conversation.lastMessageSummary = last.name + "请求添加你为好友";
                break;
        }
        conversation.lastMessageTime = last.time;
        return conversation;
    }

    /**
     * Used only by friendship, so unreadNum starts at 0 and type stays null, which navToDetail
     * never reads for that row.
     */
    private Conversation() {
    }

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public int getAvatar() {
        return R.mipmap.default_head_icon;
    }

    public String getLastMessageSummary() {
        return lastMessageSummary;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public long getUnreadNum() {
        return unreadNum;
    }

    /**
     * Opens the chat, or the friend requests for the 新朋友 row.
     */
    public void navToDetail(Context context) {
        Intent intent;
        if (friendship) {
            intent = new Intent(context, FriendManage_XJ.class);
        } else {
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("type", type);
        }
        context.startActivity(intent);
    }
}
