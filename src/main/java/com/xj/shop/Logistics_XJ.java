/*
 * Shows the user's logistics messages in an expandable list grouped by date. The request sends the
 * stored token. A LinkedHashMap response is split into matching group and child lists, and then
 * every group is expanded. Group clicks are consumed, so groups never collapse. A failure with
 * code 82 marks the user logged out, opens Login_XJ and closes this screen. Other failures only
 * toast the message.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xj.shop.Adapter.Adapter_Logistics;
import com.xj.shop.entity.LogisticsItem;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.NewsRequest;
import com.xj.shop.http.SuccessListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 交易物流: the user's logistics messages by date, opened from the message centre's third row.
 * Tapping one opens its trace; a long press shows its delete button.
 */
public class Logistics_XJ extends Activity {
    private ExpandableListView elv_logistics;
    private Adapter_Logistics adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_xj);
        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("交易物流");
        findViewById(R.id.ll_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        elv_logistics = (ExpandableListView) findViewById(R.id.elv_logistics);
        // Removes the default expand arrow, since groups stay open.
        elv_logistics.setGroupIndicator(null);
        elv_logistics.setEmptyView(findViewById(R.id.tv_logistics_null));
        // 分组不可收起
        elv_logistics.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the list never toggles the group.
                return true;
            }
        });
        // Starts with empty groups so the empty view shows until data arrives.
        adapter = new Adapter_Logistics(this, new ArrayList<String>(), new ArrayList<ArrayList<LogisticsItem>>());
        elv_logistics.setAdapter(adapter);
        getData();
    }

    private void getData() {
        String token = Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken();
        NewsRequest.getLogistics(token, new SuccessListener() {
            @Override
            public void onRespone(String msg, Object data) {
                // Any other result, null included, is treated as a failure and only toasts msg.
                if (!(data instanceof LinkedHashMap)) {
                    Toast.makeText(Logistics_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> groups = new ArrayList<>();
                ArrayList<ArrayList<LogisticsItem>> children = new ArrayList<>();
                // A LinkedHashMap keeps insertion order, so groups.get(i) is always the date
                // header for children.get(i).
                for (Map.Entry<String, ArrayList<LogisticsItem>> e : ((LinkedHashMap<String, ArrayList<LogisticsItem>>) data).entrySet()) {
                    groups.add(e.getKey());
                    children.add(e.getValue());
                }
                adapter.setData(groups, children);
                // Expanding happens after setData, so every group index exists by then.
                for (int i = 0; i < groups.size(); i++) {
                    elv_logistics.expandGroup(i);
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
                // On this code the screen logs out and moves to login without showing msg.
                if (code == 82) {
                    //登录失效
                    Application_XJ.setLoginState(false);
                    startActivity(new Intent(Logistics_XJ.this, Login_XJ.class));
                    finish();
                    return;
                }
                Toast.makeText(Logistics_XJ.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
