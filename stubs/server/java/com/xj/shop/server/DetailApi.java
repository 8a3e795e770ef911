/* Stand-in for the shop's API server (which can't be had): the goods detail's endpoints, the goods (product/v2/desc)
   and its coupon strip (coupon/list). Reads "collections" {userbaseId, productId} and "userCoupons" {userbaseId,
   couponId, state}; a logged-in visit adds to "footprints" {id, userbaseId, productId, time}. */
package com.xj.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

final class DetailApi {

    /** An unknown or withdrawn goods. */
    static final int NO_GOODS = 21;

    static void register(ShopServer s) {
        // The token is optional here: a guest, or a token the server no longer knows, sees the goods uncollected.
        s.route("product/v2/desc", r -> desc(s.data(), s.optionalUser(r), r.required("productId")));
        s.route("coupon/list", r -> coupons(s.data(), s.optionalUser(r), r.param("sellerId", ""), r.param("productId", "")));
    }

    /** ProductDes: the goods with its shop's name and logo and whether the user collected it. */
    static JsonObject desc(ShopData data, JsonObject user, String productId) throws ApiException {
        JsonObject g = data.goods(productId);
        if (g == null || g.get("status").getAsInt() != 1) {
            throw new ApiException(NO_GOODS, "商品不存在或已下架");
        }
        JsonObject shop = data.shop(ShopData.str(g, "sellerId"));
        JsonObject o = new JsonObject();
        for (String key : Arrays.asList("title", "titleDesc", "priceScale", "marketPriceScale", "monthlySales",
                "sellerId", "mainUrl", "carouselFigure", "detailImages", "attrs", "skuMap")) {
            o.add(key, ShopData.copy(g.get(key)));
        }
        o.addProperty("sellerName", shop == null ? "" : ShopData.str(shop, "sellerName"));
        o.addProperty("sellerImg", shop == null ? "" : ShopData.str(shop, "sellerLogo"));
        int collected = 0;
        if (user != null) {
            String userId = ShopData.str(user, "userbaseId");
            for (JsonObject c : data.filter("collections", "userbaseId", userId)) {
                if (ShopData.str(c, "productId").equals(productId)) {
                    collected = 1;
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", data.nextId());
            f.addProperty("userbaseId", userId);
            f.addProperty("productId", productId);
            f.addProperty("time", System.currentTimeMillis());
            data.array("footprints").add(f);
        }
        o.addProperty("isCollection", collected);
        return o;
    }

    /**
     * {list}: the coupons of the shop that apply to the goods (shop coupons, or goods coupons naming it) and are in
     * force now, each with how many of it the user holds (userGetNum) and has used (userUseNum).
     */
    static JsonObject coupons(ShopData data, JsonObject user, String sellerId, String productId) {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.coupons()) {
            JsonObject c = e.getAsJsonObject();
            if (!ShopData.str(c, "sellerId").equals(sellerId) || c.get("isCancellation").getAsBoolean()
                    || c.get("timeInForce").getAsLong() > now || c.get("failureTime").getAsLong() < now
                    || !(c.get("couponCategory").getAsInt() == 1 || names(c, productId))) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String key : Arrays.asList("couponId", "sellerId", "couponName", "couponCategory", "couponPrice",
                    "couponThreshold", "num", "getNum", "useNum", "confineNum", "timeInForce", "createTime",
                    "failureTime", "isCancellation")) {
                o.add(key, c.get(key));
            }
            int got = 0;
            int used = 0;
            if (user != null) {
                for (JsonObject uc : data.filter("userCoupons", "userbaseId", ShopData.str(user, "userbaseId"))) {
                    if (ShopData.str(uc, "couponId").equals(ShopData.str(c, "couponId"))) {
                        got++;
                        if (uc.get("state").getAsInt() == 2) {
                            used++;
                        }
                    }
                }
            }
            o.addProperty("userGetNum", got);
            o.addProperty("userUseNum", used);
            list.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private static boolean names(JsonObject coupon, String productId) {
        for (JsonElement id : coupon.getAsJsonArray("productIds")) {
            if (id.getAsString().equals(productId)) {
                return true;
            }
        }
        return false;
    }
}
