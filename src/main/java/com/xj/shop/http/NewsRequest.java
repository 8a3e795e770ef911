package com.xj.shop.http;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.entity.CustomerInfo;
import com.xj.shop.entity.LogisticsItem;
import com.xj.shop.entity.NoticeBanner;
import com.xj.shop.entity.NoticeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息: notices, logistics messages, the message centre's banners and unread counts, and the
 * seller's customer-service account. A body with code 0 goes to the success listener with the
 * parsed result; another code or a transport failure goes to the failure listener; a parse
 * exception goes to the failure listener with the exception message and -1.
 */
public class NewsRequest {

    /**
     * 店铺客服: the seller's customer-service account (its userbaseid is the chat id).
     */
    public static void getCustomer(String token, String sellerId, final SuccessListener s, final FailuredListener f) {
        // Each path is appended straight to MobileConstants.URL, so that base must end with '/'
        // for the path to start a new segment.
        String url = MobileConstants.URL + "news/customer";
        RequestParams par = new RequestParams();
        par.put("token", token);
        par.put("sellerId", sellerId);
        MobileHttptRequest.post(url, par, new ResultHandler(s, f) {
            @Override
            Object parse(JSONObject response) throws Exception {
                // Only the result object is mapped. CustomerInfo fields with no matching key stay
                // null or 0.
                return new Gson().fromJson(response.getJSONObject("result").toString(), CustomerInfo.class);
            }
        });
    }

    /**
     * 打开物流消息: marks the messages about the order read. On success the listener gets code 0.
     */
    public static void openLog(String token, String orderId, final SuccessListener s, final FailuredListener f) {
        String url = MobileConstants.URL + "news/openLog";
        RequestParams par = new RequestParams();
        par.put("token", token);
        par.put("orderId", orderId);
        MobileHttptRequest.post(url, par, new ResultHandler(s, f));
    }

    /**
     * 删除物流消息. On success the listener gets code 0.
     */
    public static void delLog(String token, String id, final SuccessListener s, final FailuredListener f) {
        String url = MobileConstants.URL + "news/delLog";
        RequestParams par = new RequestParams();
        par.put("token", token);
        par.put("id", id);
        MobileHttptRequest.post(url, par, new ResultHandler(s, f));
    }

    /**
     * 消息通知: the notices by date label, in the server's order, as a LinkedHashMap of label to
     * notices. With a token they count as read for that user; without one ("") they are just listed.
     */
    public static void getNotice(String token, final SuccessListener s, final FailuredListener f) {
        String url = MobileConstants.URL + "news/notices";
        RequestParams par = new RequestParams();
        par.put("token", token);
        MobileHttptRequest.post(url, par, new ResultHandler(s, f) {
            @Override
            Object parse(JSONObject response) throws Exception {
                Gson gson = new Gson();
                LinkedHashMap<String, ArrayList<NoticeInfo>> groups = new LinkedHashMap<>();
                // getJSONArray throws when result is missing or not an array. An empty array gives
                // an empty map, which still goes to the success listener.
                JSONArray array = response.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject group = array.getJSONObject(i);
                    String label = group.getString("label");
                    // A label met again appends to its first group, and that group keeps its first
                    // position. For example, labels A, B, A give keys A then B, with A holding
                    // both lists.
                    if (!groups.containsKey(label)) {
                        groups.put(label, new ArrayList<NoticeInfo>());
                    }
                    JSONArray list = group.getJSONArray("list");
                    for (int j = 0; j < list.length(); j++) {
                        // An item that fails to parse aborts the whole parse, so no partial map
                        // reaches the success listener.
                        groups.get(label).add(gson.fromJson(list.getJSONObject(j).toString(), NoticeInfo.class));
                    }
                }
                return groups;
            }
        });
    }

    /**
     * 交易物流: the user's logistics messages by date label, newest first, as a LinkedHashMap of
     * label to messages.
     */
    public static void getLogistics(String token, final SuccessListener s, final FailuredListener f) {
        String url = MobileConstants.URL + "news/logistics";
        RequestParams par = new RequestParams();
        par.put("token", token);
        MobileHttptRequest.post(url, par, new ResultHandler(s, f) {
            @Override
            Object parse(JSONObject response) throws Exception {
                Gson gson = new Gson();
                LinkedHashMap<String, ArrayList<LogisticsItem>> groups = new LinkedHashMap<>();
                JSONArray array = response.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject group = array.getJSONObject(i);
                    String label = group.getString("label");
                    // Same merge rule as getNotice: a repeated label adds to its first group and
                    // keeps its first position.
                    if (!groups.containsKey(label)) {
                        groups.put(label, new ArrayList<LogisticsItem>());
                    }
                    JSONArray list = group.getJSONArray("list");
                    for (int j = 0; j < list.length(); j++) {
                        groups.get(label).add(gson.fromJson(list.getJSONObject(j).toString(), LogisticsItem.class));
                    }
                }
                return groups;
            }
        });
    }

    /**
     * 消息页横幅: ArrayList of NoticeBanner.
     */
    public static void getBanner(final SuccessListener s, final FailuredListener f) {
        String url = MobileConstants.URL + "news/banners";
        // The banners take no parameters, so an empty RequestParams is posted.
        MobileHttptRequest.post(url, new RequestParams(), new ResultHandler(s, f) {
            @Override
            Object parse(JSONObject response) throws Exception {
                Gson gson = new Gson();
                ArrayList<NoticeBanner> banners = new ArrayList<>();
                JSONArray array = response.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    // Banners stay in the server's order. An empty array gives an empty list.
                    banners.add(gson.fromJson(array.getJSONObject(i).toString(), NoticeBanner.class));
                }
                return banners;
            }
        });
    }

    /**
     * 未读数: int[]{unread notices, unread logistics messages}.
     */
    public static void getNotNum(String token, final SuccessListener s, final FailuredListener f) {
        String url = MobileConstants.URL + "news/count";
        RequestParams par = new RequestParams();
        par.put("token", token);
        MobileHttptRequest.post(url, par, new ResultHandler(s, f) {
            @Override
            Object parse(JSONObject response) throws Exception {
                JSONObject result = response.getJSONObject("result");
                // getInt throws if either key is missing, and it also accepts a numeric string
                // such as "3".
                return new int[]{result.getInt("notice"), result.getInt("logistics")};
            }
        });
    }
}
