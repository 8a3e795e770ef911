/* Stand-in for the shop's API server (which can't be had): the home screen's endpoints, the feed (ad/v2/list), the
   recommended goods (ad/v2/recommended) and the pop-up box (ad/bombbox). */
package com.xj.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class HomeApi {

    /** Goods per feed page: page 1 carries them in its product block, later pages carry only them. */
    static final int FEED_PAGE_SIZE = 4;
    static final int RECOMMENDED_PAGE_SIZE = 10;

    static void register(ShopServer s) {
        s.route("ad/v2/list", r -> feed(s.data(), r.intParam("page", 1)));
        s.route("ad/v2/recommended", r -> recommended(s.data(), r.intParam("page", 1)));
        s.route("ad/bombbox", r -> bombBox(s.data()));
    }

    /** The pop-up box, or code 1 while none is set. */
    static JsonElement bombBox(ShopData data) throws ApiException {
        JsonElement box = data.root().get("bombBox");
        if (box == null) {
            throw new ApiException(1, "暂无弹窗");
        }
        return box;
    }

    /** Page 1: the blocks of homeFeed in order, its product block filled; page > 1: [{"product":[...]}]. */
    static JsonArray feed(ShopData data, int page) {
        JsonArray products = goodsPage(data, page, FEED_PAGE_SIZE);
        JsonArray result = new JsonArray();
        if (page != 1) {
            JsonObject block = new JsonObject();
            block.add("product", products);
            result.add(block);
            return result;
        }
        for (JsonElement e : data.array("homeFeed")) {
            // A new object per block keeps the seed untouched and the keys in order ("bgUrl" after its block).
            JsonObject block = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                block.add(m.getKey(), m.getKey().equals("product") ? products : m.getValue());
            }
            result.add(block);
        }
        return result;
    }

    /** {"list":[G]}, RECOMMENDED_PAGE_SIZE a page; the token is not needed. */
    static JsonObject recommended(ShopData data, int page) {
        JsonObject o = new JsonObject();
        o.add("list", goodsPage(data, page, RECOMMENDED_PAGE_SIZE));
        return o;
    }

    private static JsonArray goodsPage(ShopData data, int page, int size) {
        JsonArray list = new JsonArray();
        for (JsonElement g : ShopData.slice(data.goodsList(), page, size)) {
            list.add(data.goodsJson(g.getAsJsonObject()));
        }
        return list;
    }
}
