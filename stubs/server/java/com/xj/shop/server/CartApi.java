/* Stand-in for the shop's API server (which can't be had): the cart and checkout. The cart (getShoppingCartlist,
   shoppingCart/v2/saveorUpdateShoppingCart adding a quantity or a delta, delectShoppingCart), moving cart goods to the
   favourites (saveItemsCollection), the checkout preview (order/v2/saveOrderAgo; code 82 with the full result for a
   guest), the coupons usable at checkout (coupon/user/list) and placing the order (creatOrder: one order per shop;
   a guest proves the phone with an SMS code and gets an account and a token).
   State: "carts" {shoppingCartId, userbaseId, shopId, itemId, skuId, itemSpec, itemSum}; "orders" (api.md O with
   orderDetailList of OD, userbaseId, addressId and the delivery address as "address"); "collections" {userbaseId,
   productId}; "userCoupons" (state 0 unused, 2 used); the SKU stock in "goods". */
package com.xj.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CartApi {

    /** Unknown goods, SKU, cart line or address. */
    static final int NOT_FOUND = 40;
    /** A quantity below 1 or above the stock. */
    static final int BAD_QUANTITY = 41;
    /** A guest's SMS code is not the one last sent to the phone. */
    static final int BAD_CODE = 42;
    /** A coupon that is not the user's, used, expired, not yet valid, of another shop or below its threshold. */
    static final int BAD_COUPON = 43;
    /** The delivery address lacks a name, phone, region or street address. */
    static final int NO_ADDRESS = 44;

    static void register(ShopServer s) {
        s.route("getShoppingCartlist", r -> cartList(s.data(), s.requireUser(r)));
        s.route("shoppingCart/v2/saveorUpdateShoppingCart", r -> saveCart(s.data(), s.requireUser(r), items(r)));
        s.route("delectShoppingCart", r -> deleteCart(s.data(), s.requireUser(r), r.required("shoppingCartId")));
        s.route("saveItemsCollection", r -> collect(s.data(), s.requireUser(r), r.required("itemid")));
        s.route("order/v2/saveOrderAgo", r -> preview(s, r));
        s.route("creatOrder", r -> createOrder(s, r));
        s.route("coupon/user/list", r -> checkoutCoupons(s.data(), s.requireUser(r),
                r.param("sellerIds", ""), r.param("productIds", "")));
    }

    /** One line to show or buy: goods, SKU and quantity, with the cart line it comes from ("" for none). */
    private static final class Line {
        final JsonObject goods;
        final JsonObject sku;
        final int quantity;
        final String cartId;

        Line(JsonObject goods, JsonObject sku, int quantity, String cartId) {
            this.goods = goods;
            this.sku = sku;
            this.quantity = quantity;
            this.cartId = cartId;
        }

        String shopId() {
            return ShopData.str(goods, "sellerId");
        }

        BigDecimal amount() {
            return price(sku).multiply(BigDecimal.valueOf(quantity));
        }
    }

    // ---- cart ----

    /** [CartShop] of the user's cart lines, shops in the order their first line was added. */
    static JsonArray cartList(ShopData data, JsonObject user) {
        String userId = userId(user);
        List<Line> lines = new ArrayList<>();
        for (JsonObject c : data.filter("carts", "userbaseId", userId)) {
            JsonObject goods = data.goods(ShopData.str(c, "itemId"));
            JsonObject sku = goods == null ? null : sku(goods, ShopData.str(c, "skuId"), "");
            if (sku != null) {
                lines.add(new Line(goods, sku, c.get("itemSum").getAsInt(), ShopData.str(c, "shoppingCartId")));
            }
        }
        return cartShops(data, lines, userId);
    }

    /**
     * Adds itemSum to a line: to the cart line shoppingCartId names (a delta, maybe negative), or for shoppingCartId ""
     * to the user's line of that goods and SKU, made when there is none. All items are checked before any is saved.
     */
    static Object saveCart(ShopData data, JsonObject user, JsonArray items) throws ApiException {
        if (items.size() == 0) {
            throw new ApiException(ApiException.BAD_PARAM, "缺少参数items");
        }
        String userId = userId(user);
        Map<JsonObject, Integer> sums = new IdentityHashMap<>();
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int delta = quantity(ShopData.str(item, "itemSum"));
            String cartId = ShopData.str(item, "shoppingCartId");
            JsonObject line;
            if (!cartId.isEmpty()) {
                line = data.find("carts", "shoppingCartId", cartId);
                if (line == null || !userId.equals(ShopData.str(line, "userbaseId"))) {
                    throw new ApiException(NOT_FOUND, "购物车中没有该商品");
                }
            } else {
                JsonObject goods = goods(data, ShopData.str(item, "itemId"));
                JsonObject sku = sku(data, goods, ShopData.str(item, "skuId"), ShopData.str(item, "itemSpec"));
                line = null;
                List<JsonObject> candidates = new ArrayList<>(data.filter("carts", "userbaseId", userId));
                candidates.addAll(added);
                for (JsonObject c : candidates) {
                    if (ShopData.str(c, "itemId").equals(ShopData.str(goods, "spuId"))
                            && ShopData.str(c, "skuId").equals(ShopData.str(sku, "skuId"))) {
                        line = c;
                    }
                }
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("shoppingCartId", data.nextId());
                    line.addProperty("userbaseId", userId);
                    line.addProperty("shopId", ShopData.str(goods, "sellerId"));
                    line.addProperty("itemId", ShopData.str(goods, "spuId"));
                    line.addProperty("skuId", ShopData.str(sku, "skuId"));
                    line.addProperty("itemSpec", ShopData.str(sku, "props"));
                    line.addProperty("itemSum", 0);
                    added.add(line);
                }
            }
            int sum = (sums.containsKey(line) ? sums.get(line) : line.get("itemSum").getAsInt()) + delta;
            JsonObject goods = goods(data, ShopData.str(line, "itemId"));
            checkQuantity(sum, sku(data, goods, ShopData.str(line, "skuId"), ""));
            sums.put(line, sum);
        }
        for (JsonObject line : added) {
            data.array("carts").add(line);
        }
        for (Map.Entry<JsonObject, Integer> e : sums.entrySet()) {
            e.getKey().addProperty("itemSum", e.getValue());
        }
        return null;
    }

    /** Removes the user's cart lines "id1,id2"; ids that are not the user's lines are ignored, but one must be. */
    static Object deleteCart(ShopData data, JsonObject user, String cartIds) throws ApiException {
        List<String> ids = ids(cartIds);
        int removed = 0;
        for (Iterator<JsonElement> it = data.array("carts").iterator(); it.hasNext(); ) {
            JsonObject c = it.next().getAsJsonObject();
            if (userId(user).equals(ShopData.str(c, "userbaseId")) && ids.contains(ShopData.str(c, "shoppingCartId"))) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) {
            throw new ApiException(NOT_FOUND, "购物车中没有该商品");
        }
        return null;
    }

    /** Adds the goods "a,b" to the user's favourites (those already there stay); all must exist. */
    static Object collect(ShopData data, JsonObject user, String itemIds) throws ApiException {
        List<String> ids = ids(itemIds);
        for (String id : ids) {
            goods(data, id);
        }
        String userId = userId(user);
        for (String id : ids) {
            boolean has = false;
            for (JsonObject c : data.filter("collections", "userbaseId", userId)) {
                has |= ShopData.str(c, "productId").equals(id);
            }
            if (!has) {
                JsonObject c = new JsonObject();
                c.addProperty("userbaseId", userId);
                c.addProperty("productId", id);
                data.array("collections").add(c);
            }
        }
        return null;
    }

    // ---- checkout ----

    /**
     * {allmonery, addresslist (the user's, default first; [] for a guest), shopcartlist} for the CardItems to buy.
     * A guest (no or an unknown token) gets the same result with code 82.
     */
    static JsonObject preview(ShopServer s, Request r) throws ApiException {
        ShopData data = s.data();
        JsonObject user = s.optionalUser(r);
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : items(r)) {
            JsonObject item = e.getAsJsonObject();
            lines.add(line(data, ShopData.str(item, "itemId"), ShopData.str(item, "skuId"), ShopData.str(item, "itemSpec"),
                    ShopData.str(item, "itemSum"), ShopData.str(item, "shoppingCartId")));
        }
        if (lines.isEmpty()) {
            throw new ApiException(ApiException.BAD_PARAM, "缺少参数items");
        }
        checkStock(lines);
        JsonObject result = new JsonObject();
        result.addProperty("allmonery", total(lines).doubleValue());
        result.add("addresslist", user == null ? new JsonArray() : AddressApi.sorted(data, userId(user)));
        result.add("shopcartlist", cartShops(data, lines, user == null ? "" : userId(user)));
        if (user == null) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "请登录", result);
        }
        return result;
    }

    /**
     * Places one order per shop from the OrderBuy JSON "items" (token inside; none for a guest, who must send the SMS
     * code of the address phone), with the coupons "couponIds" [{sellerId, userCouponId}] and the remarks "remarkJson"
     * [{sellerId, payRemark}]. Everything is checked before anything is saved. On success the ordered cart lines are
     * gone, the coupons are used and the stock is lower. Every reply carries the result, a failure one master with
     * the message as errMsg.
     */
    static JsonObject createOrder(ShopServer s, Request r) throws ApiException {
        try {
            return placeOrder(s, r);
        } catch (ApiException e) {
            JsonObject master = new JsonObject();
            master.addProperty("cache", false);
            master.addProperty("orderId", "");
            master.addProperty("errMsg", e.getMessage());
            master.addProperty("orderCreateTime", 0);
            master.addProperty("couponPrice", 0);
            master.addProperty("amountPrice", 0.0);
            throw new ApiException(e.code, e.getMessage(), result("", array(master)));
        }
    }

    private static JsonObject placeOrder(ShopServer s, Request r) throws ApiException {
        ShopData data = s.data();
        JsonObject order = object(r.required("items"));
        String token = ShopData.str(order, "token");
        JsonObject user = null;
        if (!token.isEmpty()) {
            user = s.userForToken(token);
            if (user == null) {
                throw new ApiException(ApiException.NOT_LOGGED_IN, "请重新登录");
            }
        }

        // The delivery address: a saved one of the user, else the one typed in.
        JsonObject address = new JsonObject();
        String addressId = ShopData.str(order, "addressId");
        JsonObject from = order;
        if (user != null && !addressId.isEmpty()) {
            from = data.find("addresses", "addressId", addressId);
            if (from == null || !userId(user).equals(ShopData.str(from, "userId"))) {
                throw new ApiException(NOT_FOUND, "收货地址不存在");
            }
        }
        for (String f : new String[]{"addressee", "addressPhone", "privince", "privinceid", "city", "cityid", "area",
                "areaid", "street", "streetid", "address"}) {
            address.addProperty(f, ShopData.str(from, f));
        }
        for (String f : new String[]{"addressee", "addressPhone", "privince", "city", "area", "address"}) {
            if (ShopData.str(address, f).trim().isEmpty()) {
                throw new ApiException(NO_ADDRESS, "请填写完整的收货地址");
            }
        }
        String phone = ShopData.str(address, "addressPhone");
        if (user == null && !s.checkSmsCode(phone, ShopData.str(order, "code"))) {
            throw new ApiException(BAD_CODE, "验证码错误");
        }

        // The goods, by shop in the order they come.
        JsonArray products = order.getAsJsonArray("products");
        Map<String, List<Line>> shops = new LinkedHashMap<>();
        List<Line> all = new ArrayList<>();
        for (JsonElement e : products == null ? new JsonArray() : products) {
            JsonObject p = e.getAsJsonObject();
            Line line = line(data, ShopData.str(p, "productId"), ShopData.str(p, "skuId"), ShopData.str(p, "sku"),
                    ShopData.str(p, "num"), ShopData.str(p, "shoppingCartId"));
            shops.computeIfAbsent(line.shopId(), k -> new ArrayList<>()).add(line);
            all.add(line);
        }
        if (all.isEmpty()) {
            throw new ApiException(ApiException.BAD_PARAM, "缺少商品");
        }
        checkStock(all);

        // At most one coupon a shop, the user's, unused, in force and reached by the goods it covers.
        Map<String, JsonObject> userCoupons = new LinkedHashMap<>();
        for (JsonElement e : list(r.param("couponIds", ""))) {
            JsonObject cj = e.getAsJsonObject();
            String sellerId = ShopData.str(cj, "sellerId");
            JsonObject uc = data.find("userCoupons", "id", ShopData.str(cj, "userCouponId"));
            JsonObject coupon = uc == null ? null : data.coupon(ShopData.str(uc, "couponId"));
            long now = System.currentTimeMillis();
            if (user == null || coupon == null || !userId(user).equals(ShopData.str(uc, "userbaseId"))
                    || uc.get("state").getAsInt() != 0 || !sellerId.equals(ShopData.str(coupon, "sellerId"))
                    || !shops.containsKey(sellerId) || userCoupons.containsKey(sellerId)
                    || coupon.get("timeInForce").getAsLong() > now || coupon.get("failureTime").getAsLong() < now
                    || covered(coupon, shops.get(sellerId)).compareTo(BigDecimal.valueOf(coupon.get("couponThreshold").getAsInt())) < 0) {
                throw new ApiException(BAD_COUPON, "优惠券不可用");
            }
            userCoupons.put(sellerId, uc);
        }
        Map<String, String> remarks = new LinkedHashMap<>();
        for (JsonElement e : list(r.param("remarkJson", ""))) {
            remarks.put(ShopData.str(e.getAsJsonObject(), "sellerId"), ShopData.str(e.getAsJsonObject(), "payRemark"));
        }

        // All checked: the guest's account, then the orders.
        if (user == null) {
            user = data.userByPhone(phone);
            if (user == null) {
                user = data.addUser(phone, "");
            }
            token = s.issueToken(user);
        }
        String userId = userId(user);
        long now = System.currentTimeMillis();
        JsonArray masters = new JsonArray();
        for (Map.Entry<String, List<Line>> shop : shops.entrySet()) {
            String orderId = data.nextId();
            JsonObject seller = data.shop(shop.getKey());
            JsonObject uc = userCoupons.get(shop.getKey());
            int couponPrice = 0;
            if (uc != null) {
                JsonObject coupon = data.coupon(ShopData.str(uc, "couponId"));
                couponPrice = coupon.get("couponPrice").getAsInt();
                uc.addProperty("state", 2);
                uc.addProperty("useTime", now);
                coupon.addProperty("useNum", coupon.get("useNum").getAsInt() + 1);
            }
            JsonArray details = new JsonArray();
            for (Line line : shop.getValue()) {
                details.add(detail(data, line, orderId, now));
                line.sku.addProperty("quantity", line.sku.get("quantity").getAsInt() - line.quantity);
            }
            BigDecimal amount = total(shop.getValue()).subtract(BigDecimal.valueOf(couponPrice)).max(BigDecimal.ZERO);
            JsonObject o = new JsonObject();
            o.addProperty("orderId", orderId);
            o.addProperty("userbaseId", userId);
            o.addProperty("buyerName", ShopData.str(address, "addressee"));
            o.addProperty("buyerPhone", phone);
            o.addProperty("sellerId", shop.getKey());
            o.addProperty("sellerName", seller == null ? "" : ShopData.str(seller, "sellerName"));
            o.addProperty("sellerLogo", seller == null ? "" : ShopData.str(seller, "sellerLogo"));
            o.addProperty("orderAmount", amount.doubleValue());
            o.addProperty("orderStatus", 0);
            o.addProperty("payStatus", 0);
            o.addProperty("isremind", 0);
            o.addProperty("payRemark", remarks.containsKey(shop.getKey()) ? remarks.get(shop.getKey()) : "");
            o.addProperty("sellerRemark", "");
            o.addProperty("channelId", r.param("channelId", ""));
            o.addProperty("couponPrice", (double) couponPrice);
            o.addProperty("platformType", r.intParam("platformType", 2));
            o.addProperty("interceptor", 0);
            o.addProperty("createTime", now);
            o.addProperty("updateTime", now);
            o.addProperty("addressId", from != order ? addressId : "");
            o.add("address", address);
            o.add("orderDetailList", details);
            data.array("orders").add(o);

            JsonObject master = new JsonObject();
            master.addProperty("cache", true);
            master.addProperty("orderId", orderId);
            master.addProperty("errMsg", "");
            master.addProperty("orderCreateTime", now);
            master.addProperty("couponPrice", couponPrice);
            master.addProperty("amountPrice", amount.doubleValue());
            masters.add(master);
        }
        for (Iterator<JsonElement> it = data.array("carts").iterator(); it.hasNext(); ) {
            JsonObject c = it.next().getAsJsonObject();
            for (Line line : all) {
                if (!line.cartId.isEmpty() && line.cartId.equals(ShopData.str(c, "shoppingCartId"))
                        && userId.equals(ShopData.str(c, "userbaseId"))) {
                    it.remove();
                    break;
                }
            }
        }
        return result(token, masters);
    }

    /** {loginVO:{token}, orderMasterVO}. */
    private static JsonObject result(String token, JsonArray masters) {
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        JsonObject o = new JsonObject();
        o.add("loginVO", login);
        o.add("orderMasterVO", masters);
        return o;
    }

    /** OD of api.md for one bought line. */
    private static JsonObject detail(ShopData data, Line line, String orderId, long now) {
        JsonObject d = new JsonObject();
        d.addProperty("detailId", data.nextId());
        d.addProperty("orderId", orderId);
        d.addProperty("productId", ShopData.str(line.goods, "spuId"));
        d.addProperty("skuId", ShopData.str(line.sku, "skuId"));
        d.addProperty("productName", ShopData.str(line.goods, "title"));
        d.addProperty("productPrice", price(line.sku).doubleValue());
        d.addProperty("productQuantity", line.quantity);
        d.addProperty("productIcon", mainImage(line.goods));
        d.addProperty("sku", specJson(line.goods, line.sku).toString());
        d.addProperty("skustr", specText(line.goods, line.sku));
        d.addProperty("barcode", "");
        d.addProperty("platformId", "");
        d.addProperty("externalOrderId", "");
        d.addProperty("customProductId", "");
        d.addProperty("couponPrice", 0.0);
        d.addProperty("createTime", now);
        d.addProperty("updateTime", now);
        return d;
    }

    /**
     * The user's unused coupons of the shops "A,B" that have not expired: shop coupons, and goods coupons that cover
     * one of the goods "p1,p2". Not yet valid ones are listed too (the app shows when they start).
     */
    static JsonObject checkoutCoupons(ShopData data, JsonObject user, String sellerIds, String productIds) {
        List<String> sellers = ids(sellerIds);
        List<String> goods = ids(productIds);
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonObject uc : data.filter("userCoupons", "userbaseId", userId(user))) {
            JsonObject coupon = data.coupon(ShopData.str(uc, "couponId"));
            if (coupon == null || uc.get("state").getAsInt() != 0 || !sellers.contains(ShopData.str(coupon, "sellerId"))
                    || coupon.get("failureTime").getAsLong() < now) {
                continue;
            }
            JsonArray des = new JsonArray();
            boolean covers = coupon.get("couponCategory").getAsInt() == 1;
            for (JsonElement p : coupon.getAsJsonArray("productIds")) {
                JsonObject d = new JsonObject();
                d.addProperty("id", des.size() + 1);
                d.addProperty("couponId", ShopData.str(coupon, "couponId"));
                d.addProperty("productId", p.getAsString());
                des.add(d);
                covers |= goods.contains(p.getAsString());
            }
            if (!covers) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", ShopData.str(uc, "id"));
            o.addProperty("couponId", ShopData.str(coupon, "couponId"));
            o.addProperty("userbaseId", userId(user));
            o.addProperty("createTime", uc.get("createTime").getAsLong());
            o.addProperty("couponState", uc.get("state").getAsInt());
            o.addProperty("timeInForce", coupon.get("timeInForce").getAsLong());
            o.addProperty("FailureTime", coupon.get("failureTime").getAsLong());
            o.addProperty("couponPrice", coupon.get("couponPrice").getAsInt());
            o.addProperty("couponCategory", coupon.get("couponCategory").getAsInt());
            o.addProperty("sellerId", ShopData.str(coupon, "sellerId"));
            o.addProperty("couponThreshold", coupon.get("couponThreshold").getAsInt());
            o.add("productCouponDescDOList", des);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** What the coupon's threshold is measured against: the shop's goods (shop coupon) or the goods it names. */
    private static BigDecimal covered(JsonObject coupon, List<Line> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line line : lines) {
            boolean covers = coupon.get("couponCategory").getAsInt() == 1;
            for (JsonElement p : coupon.getAsJsonArray("productIds")) {
                covers |= p.getAsString().equals(ShopData.str(line.goods, "spuId"));
            }
            if (covers) {
                sum = sum.add(line.amount());
            }
        }
        return sum;
    }

    // ---- lines ----

    /** A line to show or buy; the goods, SKU (by skuId, else by spec) and a quantity of at least 1 must be valid. */
    private static Line line(ShopData data, String itemId, String skuId, String spec, String sum, String cartId) throws ApiException {
        JsonObject goods = goods(data, itemId);
        JsonObject sku = sku(data, goods, skuId, spec);
        int quantity = quantity(sum);
        checkQuantity(quantity, sku);
        return new Line(goods, sku, quantity, cartId);
    }

    /** The quantities of one SKU over all lines together must not pass its stock. */
    private static void checkStock(List<Line> lines) throws ApiException {
        Map<JsonObject, Integer> sums = new IdentityHashMap<>();
        for (Line line : lines) {
            int sum = (sums.containsKey(line.sku) ? sums.get(line.sku) : 0) + line.quantity;
            checkQuantity(sum, line.sku);
            sums.put(line.sku, sum);
        }
    }

    private static void checkQuantity(int quantity, JsonObject sku) throws ApiException {
        if (quantity < 1) {
            throw new ApiException(BAD_QUANTITY, "商品数量不能少于1件");
        }
        if (quantity > sku.get("quantity").getAsInt()) {
            throw new ApiException(BAD_QUANTITY, "库存不足");
        }
    }

    /** [CartShop] of api.md: the lines grouped by shop, shops in the order of their first line. */
    private static JsonArray cartShops(ShopData data, List<Line> lines, String userId) {
        Map<String, JsonArray> byShop = new LinkedHashMap<>();
        for (Line line : lines) {
            JsonObject o = new JsonObject();
            o.addProperty("shoppingCartId", line.cartId);
            o.addProperty("itemId", ShopData.str(line.goods, "spuId"));
            o.addProperty("itemName", ShopData.str(line.goods, "title"));
            o.addProperty("itemSpec", ShopData.str(line.sku, "props"));
            o.addProperty("itemSpecStr", specText(line.goods, line.sku));
            o.addProperty("itemSum", String.valueOf(line.quantity));
            o.addProperty("itemPrice", price(line.sku).toPlainString());
            o.addProperty("itemImg", mainImage(line.goods));
            o.addProperty("userbaseid", userId);
            o.addProperty("skuId", ShopData.str(line.sku, "skuId"));
            byShop.computeIfAbsent(line.shopId(), k -> new JsonArray()).add(o);
        }
        JsonArray shops = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byShop.entrySet()) {
            JsonObject seller = data.shop(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("shopId", e.getKey());
            o.addProperty("shopName", seller == null ? "" : ShopData.str(seller, "sellerName"));
            o.addProperty("shopImg", seller == null ? "" : ShopData.str(seller, "sellerLogo"));
            o.add("shoplist", e.getValue());
            shops.add(o);
        }
        return shops;
    }

    private static BigDecimal total(List<Line> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line line : lines) {
            sum = sum.add(line.amount());
        }
        return sum;
    }

    private static BigDecimal price(JsonObject sku) {
        return new BigDecimal(sku.get("priceScale").getAsString());
    }

    private static JsonObject goods(ShopData data, String spuId) throws ApiException {
        JsonObject goods = data.goods(spuId);
        if (goods == null) {
            throw new ApiException(NOT_FOUND, "商品不存在");
        }
        return goods;
    }

    private static JsonObject sku(ShopData data, JsonObject goods, String skuId, String spec) throws ApiException {
        JsonObject sku = sku(goods, skuId, spec);
        if (sku == null) {
            throw new ApiException(NOT_FOUND, "商品规格不存在");
        }
        return sku;
    }

    /** The goods' SKU with this skuId, or when skuId is "" the one whose key is the spec ";pid:vid;…;". */
    private static JsonObject sku(JsonObject goods, String skuId, String spec) {
        for (Map.Entry<String, JsonElement> e : goods.getAsJsonObject("skuMap").entrySet()) {
            JsonObject sku = e.getValue().getAsJsonObject();
            if (skuId.isEmpty() ? e.getKey().equals(spec) : ShopData.str(sku, "skuId").equals(skuId)) {
                return sku;
            }
        }
        return null;
    }

    /** The SKU's attribute values as [{"颜色":"白色"},{"尺码":"S"}], in the order of its props. */
    private static JsonArray specJson(JsonObject goods, JsonObject sku) {
        JsonArray list = new JsonArray();
        for (String part : ShopData.str(sku, "props").split(";")) {
            int colon = part.indexOf(':');
            if (colon < 0) {
                continue;
            }
            for (JsonElement a : goods.getAsJsonArray("attrs")) {
                if (ShopData.str(a.getAsJsonObject(), "pid").equals(part.substring(0, colon))) {
                    for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values")) {
                        if (ShopData.str(v.getAsJsonObject(), "vid").equals(part.substring(colon + 1))) {
                            JsonObject o = new JsonObject();
                            o.addProperty(ShopData.str(a.getAsJsonObject(), "name"), ShopData.str(v.getAsJsonObject(), "name"));
                            list.add(o);
                        }
                    }
                }
            }
        }
        return list;
    }

    /** The SKU's attribute values as "颜色:白色 尺码:S". */
    private static String specText(JsonObject goods, JsonObject sku) {
        StringBuilder text = new StringBuilder();
        for (JsonElement e : specJson(goods, sku)) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                text.append(text.length() == 0 ? "" : " ").append(m.getKey()).append(':').append(m.getValue().getAsString());
            }
        }
        return text.toString();
    }

    // ---- helpers ----

    private static String userId(JsonObject user) {
        return ShopData.str(user, "userbaseId");
    }

    /** A whole number, also written "2.0"; a BAD_PARAM error otherwise. */
    private static int quantity(String s) throws ApiException {
        try {
            return new BigDecimal(s.trim()).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAM, "商品数量不是整数");
        }
    }

    private static JsonElement parse(String json) throws ApiException {
        try {
            JsonElement e = new JsonParser().parse(json);
            if (e.isJsonObject() || e.isJsonArray()) {
                return e;
            }
        } catch (RuntimeException e) {
            // falls through to the error below
        }
        throw new ApiException(ApiException.BAD_PARAM, "参数不是JSON");
    }

    /** The JSON object text json; a BAD_PARAM error otherwise. */
    private static JsonObject object(String json) throws ApiException {
        JsonElement e = parse(json);
        if (!e.isJsonObject()) {
            throw new ApiException(ApiException.BAD_PARAM, "参数不是JSON对象");
        }
        return e.getAsJsonObject();
    }

    /** The JSON array text json, [] for "" ; a BAD_PARAM error otherwise. */
    private static JsonArray list(String json) throws ApiException {
        if (json.trim().isEmpty()) {
            return new JsonArray();
        }
        JsonElement e = parse(json);
        if (!e.isJsonArray()) {
            throw new ApiException(ApiException.BAD_PARAM, "参数不是JSON数组");
        }
        return e.getAsJsonArray();
    }

    /** The "items" array of the CardItems JSON in the parameter items ([] when it has none). */
    private static JsonArray items(Request r) throws ApiException {
        JsonElement items = object(r.required("items")).get("items");
        return items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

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

    private static String mainImage(JsonObject g) {
        JsonArray urls = g.getAsJsonArray("mainUrl");
        return urls == null || urls.size() == 0 ? "" : ShopData.str(urls.get(0).getAsJsonObject(), "url");
    }
}
