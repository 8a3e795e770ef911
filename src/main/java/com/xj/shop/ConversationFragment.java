/*
 * Fills the messages tab list. Its first three rows are placeholders that the adapter draws as the
 * banner, 消息通知 and 交易物流, and the chat rows follow. refresh runs whenever the fragment becomes
 * visible. It reloads the chats from IMMemoryStore, asks Application_XJ for the unread counts,
 * which come back through upDataNum, and fetches the banner list. Chats appear only when the shop
 * user is logged in and the IM login with its id and tencentSign works; otherwise IM is logged
 * out.
 */
package com.xj.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.imsdk.IMMemoryStore;
import com.xj.shop.Adapter.ConversationAdapter;
import com.xj.shop.entity.NoticeBanner;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.NewsRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the banner, 消息通知 and 交易物流 with their unread counts, then the chats (and 新朋友 when
 * there are friend requests).
 */
public class ConversationFragment extends Fragment {
    /**
     * Public and replaced as a whole by each banner reply in refresh.
     */
    public ArrayList<NoticeBanner> noticeBanners = new ArrayList<>();
    private List<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private ListView lv_conversation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_xj, null);
        lv_conversation = (ListView) view.findViewById(R.id.lv_conversation);
        adapter = new ConversationAdapter(this, R.layout.item_conversation, conversations);
        lv_conversation.setAdapter(adapter);
        lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0-2 match the three null placeholders added by loadConversations.
                switch (position) {
                    case 0://横幅自己处理点击
                        break;
                    case 1://消息通知
                        startActivity(new Intent(getActivity(), Notice_XJ.class));
                        break;
                    case 2://交易物流
                        // 交易物流 needs a login; without one the login screen opens instead.
                        if (Application_XJ.isLoginState()) {
                            startActivity(new Intent(getActivity(), Logistics_XJ.class));
                        } else {
                            startActivity(new Intent(getActivity(), Login_XJ.class));
                        }
                        break;
                    default:
                        // From position 3 on, the row is a real Conversation, so the index can be
                        // used directly.
                        conversations.get(position).navToDetail(getActivity());
                        break;
                }
            }
        });
        // The adapter already exists here, so loadConversations also renotifies it.
        loadConversations();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs even while the fragment is hidden behind another tab. onHiddenChanged
        // covers the moment it is shown again.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        loadConversations();
        Application_XJ.getNotNum();
        NewsRequest.getBanner(new SuccessListener() {
            @Override
            public void onRespone(String msg, Object data) {
                // A non-list reply, or one after the view is gone, leaves the banners as they
                // were.
                if (data instanceof ArrayList && adapter != null) {
                    noticeBanners = (ArrayList<NoticeBanner>) data;
                    adapter.notifyDataSetChanged();
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
            }
        });
    }

    /**
     * Redraws the rows after Application_XJ.getNotNum changed the counts.
     */
    public void upDataNum() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows 0-2 are drawn by the adapter itself (banner, 消息通知, 交易物流), so three empty places come
     * before the chats. Chats need the shop login: its user id and tencentSign log in to IM.
     */
    private void loadConversations() {
        conversations.clear();
        // Each load starts with exactly three nulls, so the chats always begin at index 3.
        conversations.add(null);
        conversations.add(null);
        conversations.add(null);
        // The IM login is tried on every load. Being logged out of the shop, or an IM login
        // failure, logs out of IM and leaves only the three fixed rows.
        if (Application_XJ.isLoginState() && Application_XJ.USERINFO != null
                && IMMemoryStore.login(Application_XJ.USERINFO.getUserbaseId(), Application_XJ.USERINFO.getTencentSignII())) {
            // friendship is null when there are no friend requests, and then the 新朋友 row is left
            // out.
            Conversation friendship = Conversation.friendship(IMMemoryStore.getFriendRequests());
            if (friendship != null) {
                conversations.add(friendship);
            }
            SharedPreferences p = getActivity().getSharedPreferences("txy", Context.MODE_PRIVATE);
            for (IMMemoryStore.ConversationInfo info : IMMemoryStore.getConversations()) {
                // The saved nickname is passed in, or an empty string when the peer has none.
                conversations.add(new Conversation(info, p.getString(info.peer + "nick", "")));
            }
        } else {
            IMMemoryStore.logout();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
