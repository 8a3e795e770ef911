/*
 * Lists the friend requests held in IMMemoryStore, each wrapped in a FriendFuture and drawn by
 * FriendManageMessageAdapter with the item_friend_manage row layout. The list comes out in the
 * reverse of the store's order. When there are no requests, tv_friend_null is shown in place of
 * the list.
 */
package com.xj.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.IMMemoryStore;
import com.xj.shop.Adapter.FriendManageMessageAdapter;
import com.xj.shop.model.FriendFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友: the friend requests, newest first; incoming ones can be accepted. Opened from the 新朋友 row
 * of the message centre.
 */
public class FriendManage_XJ extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_manage_xj);
        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("新朋友");
        findViewById(R.id.ll_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<FriendFuture> list = new ArrayList<>();
        for (IMMemoryStore.FriendRequest request : IMMemoryStore.getFriendRequests()) {
            // Inserting at index 0 reverses the store's order: requests A, B, C end up as C, B, A.
            list.add(0, new FriendFuture(request));
        }
        ListView lv_friend = (ListView) findViewById(R.id.lv_friend);
        lv_friend.setEmptyView(findViewById(R.id.tv_friend_null));
        lv_friend.setAdapter(new FriendManageMessageAdapter(this, R.layout.item_friend_manage, list));
    }
}
