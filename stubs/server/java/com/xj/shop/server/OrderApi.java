/* Stand-in for the shop's API server (which can't be had): the orders of a user (list by status, detail, remind the
   seller, confirm receipt, delete), logistics tracking and return requests. Orders live in the "orders" array, as
   creatOrder (CartApi) writes them: api.md shape O with orderDetailList and userbaseId, the delivery address as
   "address" {privince, city, area, street, address, ...} (or only an addressId), "logistics" {logisticsFirmName,
   shipperCode, logisticCode, sendTime, traces:[{status, date, msg}]} once shipped, and "orderReturn" {userphone,
   reasons, createTime} once a return is filed. */
package com.xj.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OrderApi {

    static final int PAGE_SIZE = 10;
    /** No such order among the user's. */
    static final int NO_ORDER = 30;
    /** The order's status does not allow the action. */
    static final int BAD_STATE = 31;

    /** orderStatus values (api.md): 0 not shipped, 3 shipped, 1 received. payStatus 1: return requested. */
    static final int NOT_SHIPPED = 0;
    static final int SHIPPED = 3;
    static final int RECEIVED = 1;
    static final int RETURN_REQUESTED = 1;

    static void register(ShopServer s) {
        s.route("order/v2/orderlist/user", r -> list(s, r));
        s.route("order/v2/order/desc", r -> desc(s, r));
        s.route("order/v2/order/updateisremind", r -> remind(s, r));
        s.route("order/alreadyShipped", r -> confirmReceipt(s, r));
        s.route("order/removeOrder", r -> remove(s, r));
        s.route("Logistics/getOrderTracesByJson", r -> trace(s, r));
        s.route("OrderReturn/saveOrUpdate", r -> refund(s, r));
    }

    /** The user's orders, newest first, filtered by the comma lists orderStatusType and payStatusType when sent. */
    static JsonObject list(ShopServer s, Request r) throws ApiException {
        JsonObject user = s.requireUser(r);
        int page = r.intParam("page", 1);
        Set<String> orderStatus = values(r.param("orderStatusType"));
        Set<String> payStatus = values(r.param("payStatusType"));
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : s.data().filter("orders", "userbaseId", ShopData.str(user, "userbaseId"))) {
            if ((orderStatus == null || orderStatus.contains(String.valueOf(intOf(o, "orderStatus"))))
                    && (payStatus == null || payStatus.contains(String.valueOf(intOf(o, "payStatus"))))) {
                orders.add(o);
            }
        }
        orders.sort((a, b) -> Long.compare(longOf(b, "createTime"), longOf(a, "createTime")));
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); page >= 1 && i < orders.size() && i < page * PAGE_SIZE; i++) {
            data.add(orderJson(s.data(), orders.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("currentPageNum", page);
        result.addProperty("currentPageSize", PAGE_SIZE);
        result.addProperty("total", orders.size());
        result.add("data", data);
        return result;
    }

    /** One order with its address, shipping and return data in orderLogisticsOutput. */
    static JsonObject desc(ShopServer s, Request r) throws ApiException {
        JsonObject order = ownOrder(s, r);
        JsonObject j = orderJson(s.data(), order);
        JsonObject address = address(s.data(), order);
        JsonObject logistics = order.getAsJsonObject("logistics");
        JsonObject out = new JsonObject();
        out.addProperty("addressDesc", ShopData.str(address, "address"));
        out.addProperty("privince", ShopData.str(address, "privince"));
        out.addProperty("city", ShopData.str(address, "city"));
        out.addProperty("area", ShopData.str(address, "area"));
        out.addProperty("street", ShopData.str(address, "street"));
        out.addProperty("logisticsStatus", logistics == null ? 0 : lastStatus(logistics));
        out.addProperty("logisticsFirmName", logistics == null ? "" : ShopData.str(logistics, "logisticsFirmName"));
        out.addProperty("logisticsId", logistics == null ? "" : ShopData.str(logistics, "logisticCode"));
        out.addProperty("expcode", logistics == null ? "" : ShopData.str(logistics, "shipperCode"));
        out.addProperty("sendTime", logistics == null ? 0 : longOf(logistics, "sendTime"));
        out.addProperty("exitTime", 0);
        out.addProperty("reasons", j.get("reasons").getAsString());
        j.add("orderLogisticsOutput", out);
        return j;
    }

    /** Marks a not yet shipped order as reminded. */
    static Object remind(ShopServer s, Request r) throws ApiException {
        JsonObject order = ownOrder(s, r);
        if (intOf(order, "orderStatus") != NOT_SHIPPED) {
            throw new ApiException(BAD_STATE, "订单已发货");
        }
        order.addProperty("isremind", 1);
        return null;
    }

    /** Confirm receipt: a shipped order becomes received, and its logistics show it signed for. */
    static Object confirmReceipt(ShopServer s, Request r) throws ApiException {
        JsonObject order = ownOrder(s, r);
        int status = intOf(order, "orderStatus");
        if (status != SHIPPED) {
            throw new ApiException(BAD_STATE, status == RECEIVED ? "订单已确认收货" : "订单还未发货");
        }
        long now = System.currentTimeMillis();
        order.addProperty("orderStatus", RECEIVED);
        order.addProperty("updateTime", now);
        JsonObject logistics = order.getAsJsonObject("logistics");
        if (logistics != null) {
            JsonObject signed = new JsonObject();
            signed.addProperty("status", 3);
            signed.addProperty("date", now);
            signed.addProperty("msg", "您的快件已签收");
            logistics.getAsJsonArray("traces").add(signed);
        }
        return null;
    }

    static Object remove(ShopServer s, Request r) throws ApiException {
        s.data().array("orders").remove(ownOrder(s, r));
        return null;
    }

    /** The order's trace, in stored order; an order not shipped yet has an empty code and list. */
    static JsonObject trace(ShopServer s, Request r) throws ApiException {
        JsonObject order = ownOrder(s, r);
        JsonObject address = address(s.data(), order);
        JsonObject logistics = order.getAsJsonObject("logistics");
        JsonObject j = new JsonObject();
        j.addProperty("orderId", ShopData.str(order, "orderId"));
        j.addProperty("address", ShopData.str(address, "privince") + ShopData.str(address, "city")
                + ShopData.str(address, "area") + ShopData.str(address, "street") + ShopData.str(address, "address"));
        j.addProperty("logisticName", logistics == null ? "" : ShopData.str(logistics, "logisticsFirmName"));
        j.addProperty("logisticCode", logistics == null ? "" : ShopData.str(logistics, "logisticCode"));
        j.addProperty("shipperCode", logistics == null ? "" : ShopData.str(logistics, "shipperCode"));
        j.addProperty("success", logistics != null);
        JsonArray list = new JsonArray();
        if (logistics != null) {
            for (JsonElement t : logistics.getAsJsonArray("traces")) {
                JsonObject trace = new JsonObject();
                trace.addProperty("status", intOf(t.getAsJsonObject(), "status"));
                trace.addProperty("date", longOf(t.getAsJsonObject(), "date"));
                trace.addProperty("msg", ShopData.str(t.getAsJsonObject(), "msg"));
                list.add(trace);
            }
        }
        j.add("list", list);
        return j;
    }

    /** A return request for a received order: kept on the order, which then has payStatus 1. */
    static Object refund(ShopServer s, Request r) throws ApiException {
        JsonObject order = ownOrder(s, r);
        String phone = r.required("userphone");
        String reasons = r.required("reasons");
        if (intOf(order, "payStatus") != 0) {
            throw new ApiException(BAD_STATE, "该订单已申请退货");
        }
        if (intOf(order, "orderStatus") != RECEIVED) {
            throw new ApiException(BAD_STATE, "订单签收后才能申请退货");
        }
        long now = System.currentTimeMillis();
        JsonObject request = new JsonObject();
        request.addProperty("userphone", phone);
        request.addProperty("reasons", reasons);
        request.addProperty("createTime", now);
        order.add("orderReturn", request);
        order.addProperty("payStatus", RETURN_REQUESTED);
        order.addProperty("updateTime", now);
        return null;
    }

    // ---- shapes ----

    /**
     * Shape O plus "reasons". The shop's name and logo come from the shop when the order lacks them. With a return
     * filed, buyerPhone is the contact phone given for it and reasons its reasons (what the return screens show).
     */
    static JsonObject orderJson(ShopData data, JsonObject o) {
        JsonObject j = new JsonObject();
        for (String key : new String[]{"orderId", "buyerName", "buyerPhone", "userbaseId", "sellerId", "sellerName",
                "sellerLogo", "payRemark", "sellerRemark", "channelId"}) {
            j.addProperty(key, ShopData.str(o, key));
        }
        for (String key : new String[]{"orderStatus", "payStatus", "isremind", "platformType", "interceptor"}) {
            j.addProperty(key, intOf(o, key));
        }
        j.addProperty("orderAmount", doubleOf(o, "orderAmount"));
        j.addProperty("couponPrice", doubleOf(o, "couponPrice"));
        j.addProperty("createTime", longOf(o, "createTime"));
        j.addProperty("updateTime", longOf(o, "updateTime"));
        JsonObject shop = data.shop(ShopData.str(o, "sellerId"));
        if (shop != null && ShopData.str(o, "sellerName").isEmpty()) {
            j.addProperty("sellerName", ShopData.str(shop, "sellerName"));
        }
        if (shop != null && ShopData.str(o, "sellerLogo").isEmpty()) {
            j.addProperty("sellerLogo", ShopData.str(shop, "sellerLogo"));
        }
        JsonObject request = o.getAsJsonObject("orderReturn");
        if (request != null) {
            j.addProperty("buyerPhone", ShopData.str(request, "userphone"));
        }
        j.addProperty("reasons", request == null ? "" : ShopData.str(request, "reasons"));
        JsonArray details = new JsonArray();
        JsonArray stored = o.getAsJsonArray("orderDetailList");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            details.add(detailJson(data, stored.get(i).getAsJsonObject()));
        }
        j.add("orderDetailList", details);
        return j;
    }

    /**
     * Shape OD, with sku the spec code (";pid:vid;...", what the cart and checkout send as itemSpec, so 再买一次 can
     * send it back) and skustr the spec as the app parses and shows it, [{"颜色":"黑色"},{"尺码":"M"}]. Both come
     * from the goods' SKU; without it skustr is the spec JSON the stored line keeps in "sku".
     */
    static JsonObject detailJson(ShopData data, JsonObject d) {
        JsonObject j = new JsonObject();
        for (String key : new String[]{"detailId", "orderId", "productId", "productName", "productIcon", "sku", "barcode",
                "platformId", "externalOrderId", "customProductId", "skuId"}) {
            j.addProperty(key, ShopData.str(d, key));
        }
        j.addProperty("productPrice", doubleOf(d, "productPrice"));
        j.addProperty("productQuantity", intOf(d, "productQuantity"));
        j.addProperty("couponPrice", doubleOf(d, "couponPrice"));
        j.addProperty("createTime", longOf(d, "createTime"));
        j.addProperty("updateTime", longOf(d, "updateTime"));
        String stored = ShopData.str(d, "sku");
        j.addProperty("skustr", stored.startsWith("[") ? stored : "[]");
        JsonObject goods = data.goods(ShopData.str(d, "productId"));
        if (goods != null) {
            for (Map.Entry<String, JsonElement> e : goods.getAsJsonObject("skuMap").entrySet()) {
                if (ShopData.str(e.getValue().getAsJsonObject(), "skuId").equals(ShopData.str(d, "skuId"))) {
                    j.addProperty("sku", e.getKey());
                    j.addProperty("skustr", specText(goods, e.getKey()));
                }
            }
        }
        return j;
    }

    /** ";1:13;2:22;" of the goods as [{"颜色":"黑色"},{"尺码":"M"}]. */
    static String specText(JsonObject goods, String props) {
        JsonArray spec = new JsonArray();
        for (String part : props.split(";")) {
            String[] pv = part.split(":");
            if (pv.length != 2) {
                continue;
            }
            for (JsonElement a : goods.getAsJsonArray("attrs")) {
                if (!ShopData.str(a.getAsJsonObject(), "pid").equals(pv[0])) {
                    continue;
                }
                for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values")) {
                    if (ShopData.str(v.getAsJsonObject(), "vid").equals(pv[1])) {
                        JsonObject one = new JsonObject();
                        one.addProperty(ShopData.str(a.getAsJsonObject(), "name"), ShopData.str(v.getAsJsonObject(), "name"));
                        spec.add(one);
                    }
                }
            }
        }
        return spec.toString();
    }

    // ---- helpers ----

    /** The order named by "orderId" if it is the token user's; 82 without a valid token. */
    static JsonObject ownOrder(ShopServer s, Request r) throws ApiException {
        JsonObject user = s.requireUser(r);
        JsonObject order = s.data().find("orders", "orderId", r.required("orderId"));
        if (order == null || !ShopData.str(order, "userbaseId").equals(ShopData.str(user, "userbaseId"))) {
            throw new ApiException(NO_ORDER, "订单不存在");
        }
        return order;
    }

    /** The address the order was placed with, else the saved one of its addressId, else none. */
    static JsonObject address(ShopData data, JsonObject order) {
        if (order.has("address") && order.get("address").isJsonObject()) {
            return order.getAsJsonObject("address");
        }
        JsonObject a = data.find("addresses", "addressId", ShopData.str(order, "addressId"));
        return a == null ? new JsonObject() : a;
    }

    /** The status of the latest trace. */
    static int lastStatus(JsonObject logistics) {
        int status = 0;
        long latest = Long.MIN_VALUE;
        for (JsonElement t : logistics.getAsJsonArray("traces")) {
            if (longOf(t.getAsJsonObject(), "date") >= latest) {
                latest = longOf(t.getAsJsonObject(), "date");
                status = intOf(t.getAsJsonObject(), "status");
            }
        }
        return status;
    }

    /** A comma list as a set, or null (no filter) when not sent or empty. */
    static Set<String> values(String list) {
        if (list == null || list.trim().isEmpty()) {
            return null;
        }
        Set<String> set = new HashSet<>();
        for (String v : Arrays.asList(list.split(","))) {
            set.add(v.trim());
        }
        return set;
    }

    static int intOf(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    static long longOf(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }

    static double doubleOf(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }
}
