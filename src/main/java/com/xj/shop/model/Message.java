package com.xj.shop.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.IMMemoryStore;
import com.xj.shop.Adapter.ChatAdapter;
import com.xj.shop.Utils.TimeUtil;

/**
 * 聊天消息 (text): drawn on the right when the user sent it, on the left when the other side did.
 */
public class Message {
    private IMMemoryStore.Message message;
    private boolean isSelf;
    private boolean hasTime;

    public Message(IMMemoryStore.Message message, String self) {
        this.message = message;
        // A null self id makes every message show as received, on the left.
        this.isSelf = self != null && self.equals(message.sender);
    }

    /**
     * The time is shown above the first message and above any sent five minutes or more after the one
     * before it.
     */
    public void setHasTime(Message before) {
        // Treats time as milliseconds: 5 * 60 * 1000 = 300000. A gap of exactly five minutes still
        // shows the time.
        hasTime = before == null || message.time - before.message.time >= 5 * 60 * 1000;
    }

    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        // The text is set even when the time is hidden, so a reused holder never shows a stale
        // time once it becomes visible.
        viewHolder.systemMessage.setText(TimeUtil.getTimeStr(message.time));
        viewHolder.leftPanel.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        // 单聊 shows no sender name; the stand-in delivers at once, so no sending or failed state.
        viewHolder.sender.setVisibility(View.GONE);
        viewHolder.rightDesc.setVisibility(View.GONE);
        viewHolder.sending.setVisibility(View.GONE);
        viewHolder.error.setVisibility(View.GONE);
        RelativeLayout bubble = isSelf ? viewHolder.rightMessage : viewHolder.leftMessage;
        // View holders are reused, so the bubble is emptied first. Without this, TextViews from
        // earlier messages would pile up.
        bubble.removeAllViews();
        TextView tv = new TextView(context);
        tv.setText(message.text);
        tv.setTextSize(16);
        // White text on the user's own bubble, dark grey on the other side's.
        tv.setTextColor(isSelf ? 0xFFFFFFFF : 0xFF333333);
        bubble.addView(tv);
    }
}
