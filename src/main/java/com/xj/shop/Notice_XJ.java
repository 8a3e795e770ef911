/*
 * Shows the notices in an expandable list grouped by date. The user's token is sent only when
 * logged in. A LinkedHashMap response is split into matching group and child lists, and every
 * group is expanded. Group clicks are consumed, so groups never collapse. After a successful load
 * Application_XJ.getNotNum is called. Failures only toast the message.
 */
package com.xj.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xj.shop.Adapter.Adapter_Notice;
import com.xj.shop.entity.NoticeInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.NewsRequest;
import com.xj.shop.http.SuccessListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息通知: the notices by date, opened from the message centre's second row.
 */
public class Notice_XJ extends Activity {
    private ExpandableListView elv_notice;
    private Adapter_Notice adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_xj);
        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("消息通知");
        findViewById(R.id.ll_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        elv_notice = (ExpandableListView) findViewById(R.id.elv_notice);
        // No group arrow, since groups are always expanded.
        elv_notice.setGroupIndicator(null);
        elv_notice.setEmptyView(findViewById(R.id.tv_notice_null));
        // 分组不可收起
        elv_notice.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click stops the list from collapsing the group.
                return true;
            }
        });
        // Starts empty so tv_notice_null shows until the response arrives.
        adapter = new Adapter_Notice(this, new ArrayList<String>(), new ArrayList<ArrayList<NoticeInfo>>());
        elv_notice.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // Logged in, the listed notices count as read for the user.
        String token = Application_XJ.isLoginState() && Application_XJ.USERINFO != null ? Application_XJ.USERINFO.getToken() : "";
        NewsRequest.getNotice(token, new SuccessListener() {
            @Override
            public void onRespone(String msg, Object data) {
                // Any other result, null included, only toasts msg.
                if (!(data instanceof LinkedHashMap)) {
                    Toast.makeText(Notice_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> groups = new ArrayList<>();
                ArrayList<ArrayList<NoticeInfo>> children = new ArrayList<>();
                // Insertion order is kept, so groups.get(i) is the date header over
                // children.get(i).
                for (Map.Entry<String, ArrayList<NoticeInfo>> e : ((LinkedHashMap<String, ArrayList<NoticeInfo>>) data).entrySet()) {
                    groups.add(e.getKey());
                    children.add(e.getValue());
                }
                adapter.setData(groups, children);
                // Runs after setData so each group index exists.
                for (int i = 0; i < groups.size(); i++) {
                    elv_notice.expandGroup(i);
                }
                // Called only after a successful load, once the notices have been fetched with the
                // token.
                Application_XJ.getNotNum();
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
                Toast.makeText(Notice_XJ.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
