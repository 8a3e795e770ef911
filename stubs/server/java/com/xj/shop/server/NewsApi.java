/* Stand-in for the shop's API server (which can't be had): the messages endpoints of NewsRequest, whose paths the
   app does not name: the seller's customer-service account (news/customer), notices (news/notices), the user's
   logistics messages (news/logistics, news/openLog, news/delLog), the message centre's banners (news/banners) and
   the unread counts (news/count). Seeded "notices" [{label, list:[{id, content:[...]}]}], "logisticsMessages"
   {id, userId, orderId, type, isread, label, content, image}, "messageBanners", "customers". State: "noticeReads"
   {userbaseId, noticeId}, the notices a user has listed. */
package com.xj.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NewsApi {

    /** No customer-service account for the shop, or no such logistics message of the user. */
    static final int NOT_FOUND = 1;

    static void register(ShopServer s) {
        s.route("news/customer", r -> customer(s.data(), s.requireUser(r), r.required("sellerId")));
        s.route("news/notices", r -> notices(s.data(), s.optionalUser(r)));
        s.route("news/logistics", r -> logistics(s.data(), s.requireUser(r)));
        s.route("news/openLog", r -> openLog(s.data(), s.requireUser(r), r.required("orderId")));
        s.route("news/delLog", r -> delLog(s.data(), s.requireUser(r), r.required("id")));
        s.route("news/banners", r -> s.data().array("messageBanners"));
        s.route("news/count", r -> count(s.data(), s.requireUser(r)));
    }

    /** CustomerInfo of the shop's customer service; its userbaseid is the chat id. */
    static JsonObject customer(ShopData data, JsonObject user, String sellerId) throws ApiException {
        JsonObject c = data.find("customers", "sellerId", sellerId);
        if (c == null) {
            throw new ApiException(NOT_FOUND, "该店铺暂无客服");
        }
        return c;
    }

    /** The notice groups as seeded; for a logged-in user every listed notice counts as read from now on. */
    static JsonArray notices(ShopData data, JsonObject user) {
        JsonArray groups = data.array("notices");
        if (user != null) {
            String userId = ShopData.str(user, "userbaseId");
            for (String noticeId : unreadNotices(data, userId)) {
                JsonObject read = new JsonObject();
                read.addProperty("userbaseId", userId);
                read.addProperty("noticeId", noticeId);
                data.array("noticeReads").add(read);
            }
        }
        return groups;
    }

    /** The ids of the notices the user has not listed yet. */
    private static List<String> unreadNotices(ShopData data, String userId) {
        List<String> read = new ArrayList<>();
        for (JsonObject r : data.filter("noticeReads", "userbaseId", userId)) {
            read.add(ShopData.str(r, "noticeId"));
        }
        List<String> unread = new ArrayList<>();
        for (JsonElement group : data.array("notices")) {
            for (JsonElement notice : group.getAsJsonObject().getAsJsonArray("list")) {
                String id = ShopData.str(notice.getAsJsonObject(), "id");
                if (!read.contains(id) && !unread.contains(id)) {
                    unread.add(id);
                }
            }
        }
        return unread;
    }

    /** [{label, list:[LogisticsItem]}]: the user's messages, newest (highest id) first, grouped by label in that order. */
    static JsonArray logistics(ShopData data, JsonObject user) {
        List<JsonObject> mine = data.filter("logisticsMessages", "userId", ShopData.str(user, "userbaseId"));
        mine.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(ShopData.str(m, "id"))).reversed());
        Map<String, JsonArray> byLabel = new LinkedHashMap<>();
        for (JsonObject m : mine) {
            String label = ShopData.str(m, "label");
            if (!byLabel.containsKey(label)) {
                byLabel.put(label, new JsonArray());
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", ShopData.str(m, "id"));
            item.addProperty("orderId", ShopData.str(m, "orderId"));
            item.addProperty("type", m.get("type").getAsInt());
            item.addProperty("isread", m.get("isread").getAsInt());
            item.addProperty("content", ShopData.str(m, "content"));
            item.addProperty("image", ShopData.str(m, "image"));
            byLabel.get(label).add(item);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byLabel.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("label", e.getKey());
            group.add("list", e.getValue());
            groups.add(group);
        }
        return groups;
    }

    /** Marks every message of the user about the order read. */
    static Object openLog(ShopData data, JsonObject user, String orderId) throws ApiException {
        boolean found = false;
        for (JsonObject m : data.filter("logisticsMessages", "userId", ShopData.str(user, "userbaseId"))) {
            if (ShopData.str(m, "orderId").equals(orderId)) {
                m.addProperty("isread", 1);
                found = true;
            }
        }
        if (!found) {
            throw new ApiException(NOT_FOUND, "消息不存在");
        }
        return null;
    }

    /** Deletes one of the user's messages. */
    static Object delLog(ShopData data, JsonObject user, String id) throws ApiException {
        JsonArray all = data.array("logisticsMessages");
        for (int i = 0; i < all.size(); i++) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (ShopData.str(m, "id").equals(id) && ShopData.str(m, "userId").equals(ShopData.str(user, "userbaseId"))) {
                all.remove(i);
                return null;
            }
        }
        throw new ApiException(NOT_FOUND, "消息不存在");
    }

    /** {notice: notices not yet listed by the user, logistics: the user's unread logistics messages}. */
    static JsonObject count(ShopData data, JsonObject user) {
        String userId = ShopData.str(user, "userbaseId");
        int logistics = 0;
        for (JsonObject m : data.filter("logisticsMessages", "userId", userId)) {
            if (m.get("isread").getAsInt() == 0) {
                logistics++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("notice", unreadNotices(data, userId).size());
        o.addProperty("logistics", logistics);
        return o;
    }
}
