/* Stand-in for the shop's API server (which can't be had): favourite goods (showItemCollection, saveItemCollection
   as a toggle), followed shops (getConcernShoplist), browsing history (getFootprintslist, delectFootprintsbyids,
   delectFootprintsall) and coupons (coupon/v2/getbycouponid, the user's coupon lists, coupon/receiveCoupon).
   State: "collections" {userbaseId, productId}, "concerns" {userbaseId, shopId}, "footprints" {id, userbaseId,
   productId, time}, "userCoupons" {id, userbaseId, couponId, state (0 unused, 2 used), createTime, useTime}. */
package com.xj.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class FavouritesApi {

    /** Rows a page of every list here; the favourites screen takes a shorter page as the last one. */
    static final int PAGE_SIZE = 10;
    /** An unknown coupon. */
    static final int NOT_FOUND = 20;
    /** receiveCoupon codes, as CouponGet reads them. */
    static final int EXPIRED = 1, NONE_LEFT = 2, ALREADY = 3;

    static void register(ShopServer s) {
        s.route("showItemCollection", r -> collections(s.data(), s.requireUser(r), r.intParam("page", 1)));
        s.route("saveItemCollection", r -> toggleCollections(s.data(), s.requireUser(r), r.required("itemid")));
        s.route("getConcernShoplist", r -> concerns(s.data(), s.requireUser(r), r.intParam("page", 1)));
        s.route("getFootprintslist", r -> footprints(s.data(), s.requireUser(r), r.intParam("page", 1)));
        s.route("delectFootprintsbyids", r -> deleteFootprints(s.data(), s.requireUser(r), r.required("footprintsIds")));
        s.route("delectFootprintsall", r -> deleteFootprints(s.data(), s.requireUser(r), null));
        s.route("coupon/v2/getbycouponid/{couponId}", r -> couponGoods(s.data(), s.optionalUser(r), r.id, r.intParam("page", 1)));
        s.route("coupon/user/getMyCouponByExpiredAndNoOverdue", r -> myCoupons(s.data(), s.requireUser(r),
                r.intParam("couponCategory", 0), 0, r.intParam("page", 1)));
        s.route("coupon/user/myCoupon", r -> myCoupons(s.data(), s.requireUser(r),
                r.intParam("couponCategory", 0), r.intParam("userCouponStatus", 2), r.intParam("page", 1)));
        s.route("coupon/receiveCoupon/{couponId}", r -> receiveCoupon(s.data(), s.requireUser(r), r.id));
    }

    // ---- favourite goods ----

    /** [CollectInfo{productId, productName, productImage, productPrice}], newest first. */
    static JsonArray collections(ShopData data, JsonObject user, int page) {
        JsonArray all = new JsonArray();
        for (JsonObject c : newestFirst(data.filter("collections", "userbaseId", ShopData.str(user, "userbaseId")))) {
            JsonObject g = data.goods(ShopData.str(c, "productId"));
            if (g != null) {
                JsonObject o = new JsonObject();
                o.addProperty("productId", ShopData.str(g, "spuId"));
                o.addProperty("productName", ShopData.str(g, "title"));
                o.addProperty("productImage", mainImage(g));
                o.addProperty("productPrice", String.valueOf(g.get("priceScale").getAsDouble()));
                all.add(o);
            }
        }
        return ShopData.slice(all, page, PAGE_SIZE);
    }

    /** Each id of "a,b" is collected if it was not, else uncollected; an unknown goods id changes nothing. */
    static Object toggleCollections(ShopData data, JsonObject user, String itemIds) throws ApiException {
        String userId = ShopData.str(user, "userbaseId");
        List<String> ids = ids(itemIds);
        for (String id : ids) {
            if (data.goods(id) == null && collection(data, userId, id) == null) {
                throw new ApiException(NOT_FOUND, "商品不存在");
            }
        }
        for (String id : ids) {
            JsonObject c = collection(data, userId, id);
            if (c != null) {
                data.array("collections").remove(c);
            } else {
                c = new JsonObject();
                c.addProperty("userbaseId", userId);
                c.addProperty("productId", id);
                data.array("collections").add(c);
            }
        }
        return null;
    }

    private static JsonObject collection(ShopData data, String userId, String productId) {
        for (JsonObject c : data.filter("collections", "userbaseId", userId)) {
            if (ShopData.str(c, "productId").equals(productId)) {
                return c;
            }
        }
        return null;
    }

    // ---- followed shops ----

    /** Page(ShopInfo{sellerid, sellerName, sellerImage}), newest first. */
    static JsonObject concerns(ShopData data, JsonObject user, int page) {
        JsonArray all = new JsonArray();
        for (JsonObject c : newestFirst(data.filter("concerns", "userbaseId", ShopData.str(user, "userbaseId")))) {
            JsonObject shop = data.shop(ShopData.str(c, "shopId"));
            if (shop != null) {
                JsonObject o = new JsonObject();
                o.addProperty("sellerid", ShopData.str(shop, "sellerId"));
                o.addProperty("sellerName", ShopData.str(shop, "sellerName"));
                o.addProperty("sellerImage", ShopData.str(shop, "sellerImage"));
                all.add(o);
            }
        }
        return ShopData.pageOf(all, page, PAGE_SIZE);
    }

    // ---- browsing history ----

    /** Page(FootInfo{id, itemId, itemName, itemImg, itemPrice, time}): the latest visit of each goods, newest first. */
    static JsonObject footprints(ShopData data, JsonObject user, int page) {
        List<JsonObject> visits = newestFirst(data.filter("footprints", "userbaseId", ShopData.str(user, "userbaseId")));
        visits.sort(Comparator.comparingLong((JsonObject f) -> time(f)).reversed());
        JsonArray all = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject f : visits) {
            JsonObject g = data.goods(ShopData.str(f, "productId"));
            if (g != null && seen.add(ShopData.str(f, "productId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", ShopData.str(f, "id"));
                o.addProperty("itemId", ShopData.str(g, "spuId"));
                o.addProperty("itemName", ShopData.str(g, "title"));
                o.addProperty("itemImg", mainImage(g));
                o.addProperty("itemPrice", String.valueOf(g.get("priceScale").getAsDouble()));
                o.addProperty("time", time(f));
                all.add(o);
            }
        }
        return ShopData.pageOf(all, page, PAGE_SIZE);
    }

    /**
     * Deletes the user's visits of the goods the footprint ids "id1,id2" name (a listed row stands for every visit of
     * its goods); footprintIds null deletes them all. Ids of other users or unknown ids are ignored.
     */
    static Object deleteFootprints(ShopData data, JsonObject user, String footprintIds) {
        String userId = ShopData.str(user, "userbaseId");
        List<JsonObject> mine = data.filter("footprints", "userbaseId", userId);
        Set<String> goods = new HashSet<>();
        if (footprintIds != null) {
            List<String> ids = ids(footprintIds);
            for (JsonObject f : mine) {
                if (ids.contains(ShopData.str(f, "id"))) {
                    goods.add(ShopData.str(f, "productId"));
                }
            }
        }
        for (JsonObject f : mine) {
            if (footprintIds == null || goods.contains(ShopData.str(f, "productId"))) {
                data.array("footprints").remove(f);
            }
        }
        return null;
    }

    // ---- coupons ----

    /** CU fields + couponEnumStatus + productInfosII (a page of the goods the coupon applies to). */
    static JsonObject couponGoods(ShopData data, JsonObject user, String couponId, int page) throws ApiException {
        JsonObject coupon = data.coupon(couponId);
        if (coupon == null) {
            throw new ApiException(NOT_FOUND, "优惠券不存在");
        }
        JsonObject o = couponJson(data, coupon);
        int status = unavailable(data, coupon, user);
        o.addProperty("couponEnumStatus", status);
        JsonArray goods = new JsonArray();
        for (JsonElement e : data.goodsList()) {
            if (appliesTo(coupon, e.getAsJsonObject())) {
                goods.add(data.goodsJson(e.getAsJsonObject()));
            }
        }
        o.add("productInfosII", ShopData.slice(goods, page, PAGE_SIZE));
        return o;
    }

    /**
     * The user's coupons of one category (0 = both) in one state, as Page(CU) with the claim's createTime and useTime.
     * Unused ones (state 0) come still valid first, then expired, each by expiry; used ones newest use first.
     */
    static JsonObject myCoupons(ShopData data, JsonObject user, int category, int state, int page) {
        long now = System.currentTimeMillis();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject uc : data.filter("userCoupons", "userbaseId", ShopData.str(user, "userbaseId"))) {
            JsonObject coupon = data.coupon(ShopData.str(uc, "couponId"));
            if (coupon != null && uc.get("state").getAsInt() == state
                    && (category == 0 || coupon.get("couponCategory").getAsInt() == category)) {
                JsonObject o = couponJson(data, coupon);
                o.addProperty("createTime", uc.get("createTime").getAsLong());
                o.addProperty("useTime", uc.has("useTime") ? uc.get("useTime").getAsLong() : 0);
                rows.add(o);
            }
        }
        if (state == 0) {
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("failureTime").getAsLong() < now)
                    .thenComparingLong(o -> o.get("failureTime").getAsLong()));
        } else {
            rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("useTime").getAsLong()).reversed());
        }
        JsonArray all = new JsonArray();
        for (JsonObject o : rows) {
            all.add(o);
        }
        return ShopData.pageOf(all, page, PAGE_SIZE);
    }

    /**
     * Claims one coupon: result is the number the user may still claim as a string ("0" = no more). Code 1 expired,
     * 2 none left, 3 the user has claimed as many as allowed; those replies carry msg and the result "0" too.
     */
    static String receiveCoupon(ShopData data, JsonObject user, String couponId) throws ApiException {
        JsonObject coupon = data.coupon(couponId);
        if (coupon == null) {
            throw new ApiException(NOT_FOUND, "优惠券不存在", "0");
        }
        switch (unavailable(data, coupon, user)) {
            case EXPIRED:
                throw new ApiException(EXPIRED, "券已过期", "0");
            case NONE_LEFT:
                throw new ApiException(NONE_LEFT, "券已领完", "0");
            case ALREADY:
                throw new ApiException(ALREADY, "领取超过上限", "0");
            default:
                break;
        }
        long now = System.currentTimeMillis();
        JsonObject uc = new JsonObject();
        uc.addProperty("id", data.nextId());
        uc.addProperty("userbaseId", ShopData.str(user, "userbaseId"));
        uc.addProperty("couponId", couponId);
        uc.addProperty("state", 0);
        uc.addProperty("createTime", now);
        uc.addProperty("useTime", 0);
        data.array("userCoupons").add(uc);
        coupon.addProperty("getNum", coupon.get("getNum").getAsInt() + 1);
        return String.valueOf(coupon.get("confineNum").getAsInt() - userGetNum(data, coupon, user));
    }

    /** 0 when the user (or anyone, for null) may claim it, else EXPIRED, NONE_LEFT or ALREADY. */
    private static int unavailable(ShopData data, JsonObject coupon, JsonObject user) {
        if (coupon.get("failureTime").getAsLong() < System.currentTimeMillis()) {
            return EXPIRED;
        }
        if (coupon.get("getNum").getAsInt() >= coupon.get("num").getAsInt()) {
            return NONE_LEFT;
        }
        if (user != null && userGetNum(data, coupon, user) >= coupon.get("confineNum").getAsInt()) {
            return ALREADY;
        }
        return 0;
    }

    private static int userGetNum(ShopData data, JsonObject coupon, JsonObject user) {
        int n = 0;
        for (JsonObject uc : data.filter("userCoupons", "userbaseId", ShopData.str(user, "userbaseId"))) {
            if (ShopData.str(uc, "couponId").equals(ShopData.str(coupon, "couponId"))) {
                n++;
            }
        }
        return n;
    }

    /** A shop coupon (category 1) applies to all goods of its shop, a goods coupon to its productIds. */
    private static boolean appliesTo(JsonObject coupon, JsonObject goods) {
        if (coupon.get("couponCategory").getAsInt() == 1) {
            return ShopData.str(coupon, "sellerId").equals(ShopData.str(goods, "sellerId"));
        }
        for (JsonElement id : coupon.getAsJsonArray("productIds")) {
            if (id.getAsString().equals(ShopData.str(goods, "spuId"))) {
                return true;
            }
        }
        return false;
    }

    /** CU of api.md: the coupon's fields with its shop's name and logo. */
    private static JsonObject couponJson(ShopData data, JsonObject c) {
        JsonObject shop = data.shop(ShopData.str(c, "sellerId"));
        JsonObject o = new JsonObject();
        for (String key : Arrays.asList("couponId", "couponName", "couponCategory", "couponPrice", "couponThreshold",
                "num", "getNum", "useNum", "confineNum", "timeInForce", "createTime", "failureTime", "isCancellation",
                "sellerId")) {
            o.add(key, c.get(key));
        }
        o.addProperty("sellerName", shop == null ? "" : ShopData.str(shop, "sellerName"));
        o.addProperty("sellerLogo", shop == null ? "" : ShopData.str(shop, "sellerLogo"));
        return o;
    }

    // ---- helpers ----

    /** The non-empty parts of "a,b,,c". */
    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** Stored rows are appended, so the newest is last. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        java.util.Collections.reverse(list);
        return list;
    }

    private static long time(JsonObject footprint) {
        JsonElement t = footprint.get("time");
        return t == null || t.isJsonNull() ? 0 : t.getAsLong();
    }

    private static String mainImage(JsonObject g) {
        JsonArray urls = g.getAsJsonArray("mainUrl");
        return urls == null || urls.size() == 0 ? "" : ShopData.str(urls.get(0).getAsJsonObject(), "url");
    }
}
