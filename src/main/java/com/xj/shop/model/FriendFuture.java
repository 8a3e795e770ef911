package com.xj.shop.model;

import com.tencent.imsdk.IMMemoryStore;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;

/**
 * 好友请求: who sent it or was sent it, their name and note, and whether it is pending or decided.
 */
public class FriendFuture {
    private String identify;
    private String name;
    private String message;
    private TIMFutureFriendType type;

    public FriendFuture(IMMemoryStore.FriendRequest request) {
        identify = request.identify;
        name = request.name;
        message = request.message;
        // The type is a snapshot taken from the request. Later changes go through setType and are
        // not written back to the request.
        type = request.getType();
    }

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public void setType(TIMFutureFriendType type) {
        this.type = type;
    }
}
