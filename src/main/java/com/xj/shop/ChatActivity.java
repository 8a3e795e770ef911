/*
 * Shows one conversation held by IMMemoryStore and sends text into it. onCreate reads the peer and
 * conversation type from the intent, requires the shop login and uses its user id and tencentSign
 * to log in to IM. It closes the screen if either step fails. upDataView rebuilds the list from
 * the store, marks it read and scrolls to the end, on each onResume and after each send.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.IMMemoryStore;
import com.tencent.imsdk.TIMConversationType;
import com.xj.shop.Adapter.ChatAdapter;
import com.xj.shop.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: the messages with one user ("identify", conversation "type"), and a box to send text.
 */
public class ChatActivity extends Activity implements View.OnClickListener {
    private String identify;
    private TIMConversationType type;
    private ListView lv_chat;
    private EditText et_chat;
    private ChatAdapter adapter;
    private List<Message> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_xj);
        identify = getIntent().getStringExtra("identify");
        // With no type extra the chat is treated as one-to-one (C2C).
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        if (type == null) {
            type = TIMConversationType.C2C;
        }
        // 聊天需要登录: the shop user's id and tencentSign log in to IM.
        if (!Application_XJ.isLoginState() || Application_XJ.USERINFO == null) {
            startActivity(new Intent(this, Login_XJ.class));
            finish();
            return;
        }
        if (!IMMemoryStore.login(Application_XJ.USERINFO.getUserbaseId(), Application_XJ.USERINFO.getTencentSignII())) {
            Toast.makeText(this, "聊天登录失败，请重新登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        // The title uses the nickname saved under the peer id plus "nick" in the "txy"
        // preferences, or the raw peer id when none is saved.
        String nick = getSharedPreferences("txy", Context.MODE_PRIVATE).getString(identify + "nick", "");
        tv_title.setText(nick.equals("") ? identify : nick);
        lv_chat = (ListView) findViewById(R.id.lv_chat);
        et_chat = (EditText) findViewById(R.id.et_chat);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
        adapter = new ChatAdapter(this, R.layout.item_chat_message, messages, identify);
        lv_chat.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter stays null when onCreate ended early, so nothing is loaded then.
        if (adapter != null) {
            upDataView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.btn_chat_send://发送
                String text = et_chat.getText().toString().trim();
                if (text.equals("")) {
                    Toast.makeText(this, "不能发送空白消息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The logged-in IM user is the sender. The box is cleared and the list reloaded
                // only when the store accepts the message.
                if (IMMemoryStore.addMessage(type, identify, IMMemoryStore.getLoginUser(), text)) {
                    et_chat.setText("");
                    upDataView();
                } else {
                    Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reloads the conversation, marks it read and shows the newest message.
     */
    private void upDataView() {
        messages.clear();
        Message before = null;
        // Each message is given the one before it (null for the first) so setHasTime can compare
        // the two.
        for (IMMemoryStore.Message m : IMMemoryStore.getMessages(type, identify)) {
            Message message = new Message(m, IMMemoryStore.getLoginUser());
            message.setHasTime(before);
            messages.add(message);
            before = message;
        }
        // Marking read after the reload means the messages just shown no longer count as unread.
        IMMemoryStore.markRead(type, identify);
        adapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            lv_chat.setSelection(messages.size() - 1);
        }
    }
}
