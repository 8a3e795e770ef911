/* Stand-in for the shop's API server (which can't be had): browsing. Categories (Category/v2/getProductCategoryList,
   getSubnodeAndCarouselFigure, getProductinfoList), the activity page (landingPage/desc/{id}), the shop page
   (product/v2/seller) with follow / unfollow (saveConcernShop, delectConcernShopbyuserIdAndShopId), and the web
   pages Web_XJ opens (/web/{page}) with the QR-code authorisation they post back (web/authorize).
   State: "concerns" {userbaseId, shopId}; "qrAuthorizations" {qrCodeId, state (0 waiting, 1 authorised),
   userbaseId, createTime, authTime}. The app's AESUtils and this class share the AES key: the system property
   "xj.shop.aes.key", else AES_KEY. */
package com.xj.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class BrowseApi {

    static final int PAGE_SIZE = 10;
    /** Default of the key shared with the app's AESUtils (16 bytes, AES-128). */
    static final String AES_KEY = "XjShopAuthKey#16";
    /** Unknown category, shop, activity page; a bad ciphertext; a QR code that doesn't match or is unknown. */
    static final int NOT_FOUND = 30, BAD_CIPHER = 31, QR_MISMATCH = 32, QR_UNKNOWN = 33, WRONG_USER = 34;

    static void register(ShopServer s) {
        s.route("Category/v2/getProductCategoryList", r -> topCategories(s.data()));
        s.route("Category/v2/getSubnodeAndCarouselFigure", r -> subnodes(s.data(), r.required("categoryId")));
        s.route("Category/v2/getProductinfoList", r -> categoryGoods(s.data(), r.required("categoryId"), r.intParam("page", 1)));
        s.route("landingPage/desc/{activityId}", r -> landingPage(s.data(), r.id));
        s.route("product/v2/seller", r -> seller(s.data(), s.optionalUser(r), r.required("sellerId"),
                r.intParam("type", 1), r.intParam("page", 1)));
        s.route("saveConcernShop", r -> follow(s.data(), s.requireUser(r), r.required("shopId")));
        s.route("delectConcernShopbyuserIdAndShopId", r -> unfollow(s.data(), s.requireUser(r), r.required("shopId")));
        s.route("/web/{page}", r -> webPage(s, r.id, r.param("qrCodeId"), "task".equals(r.param("bridge"))));
        s.route("web/authorize", r -> authorize(s, r.required("qrCodeId"), r.required("ciphertext")));
    }

    // ---- categories ----

    /** The level-1 categories by priority. */
    static JsonArray topCategories(ShopData data) {
        JsonArray list = new JsonArray();
        for (JsonObject c : byPriority(data.childCategories("0"))) {
            JsonObject o = categoryJson(data, c);
            o.addProperty("parent", !data.childCategories(ShopData.str(c, "cid")).isEmpty());
            o.addProperty("pathName", pathName(data, c));
            list.add(o);
        }
        return list;
    }

    /** {subnode:[level 2 with childs:[level 3]], banner:[the category's banners showing now]}. */
    static JsonObject subnodes(ShopData data, String categoryId) throws ApiException {
        JsonObject category = data.category(categoryId);
        if (category == null) {
            throw new ApiException(NOT_FOUND, "分类不存在");
        }
        JsonArray subnode = new JsonArray();
        for (JsonObject c : byPriority(data.childCategories(categoryId))) {
            JsonObject o = categoryJson(data, c);
            JsonArray childs = new JsonArray();
            for (JsonObject g : byPriority(data.childCategories(ShopData.str(c, "cid")))) {
                childs.add(categoryJson(data, g));
            }
            o.add("childs", childs);
            subnode.add(o);
        }
        long now = System.currentTimeMillis();
        List<JsonObject> banners = new ArrayList<>();
        for (JsonObject b : data.filter("categoryBanners", "categoryid", categoryId)) {
            if (b.get("status").getAsBoolean() && b.get("startTime").getAsLong() <= now && now <= b.get("endTime").getAsLong()) {
                JsonObject o = ShopData.copy(b).getAsJsonObject();
                o.addProperty("adminId", "");
                banners.add(o);
            }
        }
        JsonArray banner = new JsonArray();
        for (JsonObject b : byPriority(banners)) {
            banner.add(b);
        }
        JsonObject result = new JsonObject();
        result.add("subnode", subnode);
        result.add("banner", banner);
        return result;
    }

    /** Page(G) of the goods on sale in the category or below it. */
    static JsonObject categoryGoods(ShopData data, String categoryId, int page) {
        JsonObject category = data.category(categoryId);
        JsonArray all = new JsonArray();
        for (JsonElement e : data.goodsList()) {
            JsonObject g = e.getAsJsonObject();
            JsonObject c = data.category(ShopData.str(g, "cid"));
            if (category != null && c != null && onSale(g) && isUnder(c, category)) {
                all.add(data.goodsJson(g));
            }
        }
        return ShopData.pageOf(all, page, PAGE_SIZE);
    }

    private static JsonObject categoryJson(ShopData data, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("adminId", "");
        o.addProperty("cid", c.get("cid").getAsLong());
        o.addProperty("parentId", c.get("parentId").getAsLong());
        o.addProperty("name", ShopData.str(c, "name"));
        o.addProperty("depict", ShopData.str(c, "depict"));
        o.addProperty("picUrl", ShopData.str(c, "picUrl"));
        o.addProperty("isParent", !data.childCategories(ShopData.str(c, "cid")).isEmpty());
        o.addProperty("status", c.get("status").getAsInt());
        o.addProperty("priority", c.get("priority").getAsInt());
        o.addProperty("path", ShopData.str(c, "path"));
        return o;
    }

    private static String pathName(ShopData data, JsonObject c) {
        StringBuilder name = new StringBuilder();
        for (String cid : ShopData.str(c, "path").split("/")) {
            JsonObject node = data.category(cid);
            if (node != null) {
                name.append(name.length() == 0 ? "" : "/").append(ShopData.str(node, "name"));
            }
        }
        return name.toString();
    }

    private static boolean isUnder(JsonObject c, JsonObject ancestor) {
        String path = ShopData.str(c, "path");
        String top = ShopData.str(ancestor, "path");
        return path.equals(top) || path.startsWith(top + "/");
    }

    private static List<JsonObject> byPriority(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows) {
            if (!o.has("status") || !o.get("status").getAsString().equals("0")) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingInt(o -> o.get("priority").getAsInt()));
        return list;
    }

    private static boolean onSale(JsonObject g) {
        return g.get("status").getAsInt() == 1;
    }

    // ---- activity page ----

    /** {landingPageId, status, title, content:[{type 0, content:image url, width, height} | {type, content:G+width+height}]}. */
    static JsonObject landingPage(ShopData data, String id) throws ApiException {
        JsonObject page = data.find("landingPages", "landingPageId", id);
        if (page == null || page.get("status").getAsInt() != 1) {
            throw new ApiException(NOT_FOUND, "活动不存在或已结束");
        }
        JsonArray content = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("content")) {
            JsonObject block = e.getAsJsonObject();
            int type = block.get("type").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            if (type == 0) {
                o.addProperty("content", ShopData.str(block, "content"));
                o.addProperty("width", block.get("width").getAsInt());
                o.addProperty("height", block.get("height").getAsInt());
            } else {
                JsonObject g = data.goods(ShopData.str(block, "spuId"));
                if (g == null || !onSale(g)) {
                    continue;
                }
                JsonObject goods = data.goodsJson(g);
                goods.addProperty("width", block.has("width") ? block.get("width").getAsInt() : 0);
                goods.addProperty("height", block.has("height") ? block.get("height").getAsInt() : 0);
                o.add("content", goods);
            }
            content.add(o);
        }
        JsonObject result = new JsonObject();
        result.addProperty("landingPageId", ShopData.str(page, "landingPageId"));
        result.addProperty("status", page.get("status").getAsInt());
        result.addProperty("title", ShopData.str(page, "title"));
        result.add("content", content);
        return result;
    }

    // ---- shop page, follow / unfollow ----

    /** {productlist:Page(G), seller:{...}}; tab type 1 as listed, 2 by monthly sales, 3 by price (lowest first). */
    static JsonObject seller(ShopData data, JsonObject user, String sellerId, int type, int page) throws ApiException {
        JsonObject shop = shop(data, sellerId);
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : data.filter("goods", "sellerId", sellerId)) {
            if (onSale(g)) {
                goods.add(g);
            }
        }
        if (type == 2) {
            goods.sort(Comparator.comparingInt((JsonObject g) -> g.get("monthlySales").getAsInt()).reversed());
        } else if (type == 3) {
            goods.sort(Comparator.comparingDouble((JsonObject g) -> g.get("priceScale").getAsDouble()));
        }
        JsonArray all = new JsonArray();
        for (JsonObject g : goods) {
            all.add(data.goodsJson(g));
        }
        JsonObject seller = new JsonObject();
        seller.addProperty("sellerId", sellerId);
        seller.addProperty("sellerName", ShopData.str(shop, "sellerName"));
        seller.addProperty("sellerImage", ShopData.str(shop, "sellerImage"));
        seller.addProperty("sellerLogo", ShopData.str(shop, "sellerLogo"));
        seller.addProperty("sellerSum", sellerSum(data, shop));
        seller.addProperty("sellerIsCollect", user != null && concern(data, user, sellerId) != null ? "1" : "0");
        JsonObject result = new JsonObject();
        result.add("productlist", ShopData.pageOf(all, page, PAGE_SIZE));
        result.add("seller", seller);
        return result;
    }

    /** Follows the shop (once); {sellerSum}. */
    static JsonObject follow(ShopData data, JsonObject user, String shopId) throws ApiException {
        JsonObject shop = shop(data, shopId);
        if (concern(data, user, shopId) == null) {
            JsonObject c = new JsonObject();
            c.addProperty("userbaseId", ShopData.str(user, "userbaseId"));
            c.addProperty("shopId", shopId);
            data.array("concerns").add(c);
        }
        return sellerSumJson(data, shop);
    }

    /** Unfollows one shop or a comma list of them; {sellerSum} of the first. */
    static JsonObject unfollow(ShopData data, JsonObject user, String shopIds) throws ApiException {
        List<String> ids = new ArrayList<>(Arrays.asList(shopIds.split(",")));
        ids.replaceAll(String::trim);
        JsonObject first = shop(data, ids.get(0));
        for (String id : ids) {
            JsonObject c = concern(data, user, id);
            if (c != null) {
                data.array("concerns").remove(c);
            }
        }
        return sellerSumJson(data, first);
    }

    private static JsonObject shop(ShopData data, String sellerId) throws ApiException {
        JsonObject shop = data.shop(sellerId);
        if (shop == null) {
            throw new ApiException(NOT_FOUND, "店铺不存在");
        }
        return shop;
    }

    private static JsonObject concern(ShopData data, JsonObject user, String shopId) {
        for (JsonObject c : data.filter("concerns", "userbaseId", ShopData.str(user, "userbaseId"))) {
            if (ShopData.str(c, "shopId").equals(shopId)) {
                return c;
            }
        }
        return null;
    }

    /** The seeded followers plus the users following it here. */
    private static String sellerSum(ShopData data, JsonObject shop) {
        int followers = shop.has("followers") ? shop.get("followers").getAsInt() : 0;
        return String.valueOf(followers + data.filter("concerns", "shopId", ShopData.str(shop, "sellerId")).size());
    }

    private static JsonObject sellerSumJson(ShopData data, JsonObject shop) {
        JsonObject o = new JsonObject();
        o.addProperty("sellerSum", sellerSum(data, shop));
        return o;
    }

    // ---- web pages and the QR-code authorisation ----

    /**
     * The page, with the bridge tag Web_XJ swaps for its inline xjJSBridge (bridge=task: the tag UrlTask swaps).
     * auth.html is the authorisation page of a QR code a web login shows: qrCodeId names it (a new one when absent).
     */
    static Object webPage(ShopServer s, String name, String qrCodeId, boolean taskBridge) throws ApiException {
        String title;
        String body;
        String script = "";
        if (name.equals("auth.html")) {
            JsonObject qr = qrCodeId == null || qrCodeId.isEmpty() ? newQrCode(s.data(), "qr" + s.data().nextId())
                    : s.data().find("qrAuthorizations", "qrCodeId", qrCodeId);
            if (qr == null) {
                if (!qrCodeId.matches("[A-Za-z0-9_-]{1,64}")) {
                    throw new ApiException(ApiException.BAD_PARAM, "二维码编号无效");
                }
                qr = newQrCode(s.data(), qrCodeId);
            }
            String id = ShopData.str(qr, "qrCodeId");
            title = "扫码登录授权";
            body = "<h3>网页端登录授权</h3>\n<p>二维码编号：" + id + "</p>\n"
                    + "<p id=\"state\">" + (qr.get("state").getAsInt() == 1 ? "已授权" : "确认后，网页端将登录您的账号") + "</p>\n"
                    + "<button onclick=\"xjJSBridge.getCiphertext('" + id + "')\">确认授权</button>";
            script = "xjJSBridge.addEventListener(\"onGetCiphertextSuccess\", function (cip) {\n"
                    + "  var state = document.getElementById(\"state\");\n"
                    + "  state.innerHTML = \"授权中...\";\n"
                    + "  var xhr = new XMLHttpRequest();\n"
                    + "  xhr.open(\"POST\", \"" + s.url() + "web/authorize\", true);\n"
                    + "  xhr.setRequestHeader(\"Content-Type\", \"application/x-www-form-urlencoded\");\n"
                    + "  xhr.onreadystatechange = function () {\n"
                    + "    if (xhr.readyState != 4) return;\n"
                    + "    var r;\n"
                    + "    try { r = JSON.parse(xhr.responseText); } catch (e) { r = {code: -1, msg: \"网络错误\"}; }\n"
                    + "    state.innerHTML = r.code == 0 ? \"已授权：\" + r.result.nickname : \"授权失败：\" + r.msg;\n"
                    + "  };\n"
                    + "  xhr.send(\"qrCodeId=" + id + "&ciphertext=\" + encodeURIComponent(cip));\n"
                    + "});";
        } else if (name.equals("guide.html")) {
            title = "新手指南";
            body = "<h3>新手指南</h3>\n<ol><li>在分类或首页挑选商品，选好规格加入购物车。</li>"
                    + "<li>在购物车结算，填写收货地址并提交订单。</li>"
                    + "<li>在“我的-订单”查看物流，确认收货。</li></ol>\n"
                    + "<p><a href=\"javascript:xjJSBridge.openPageByType(2, '100002')\">去看看热销的纯棉短袖T恤</a></p>\n"
                    + "<button onclick=\"xjJSBridge.loginUser()\">登录 / 注册</button>";
        } else if (name.equals("trade-in.html")) {
            title = "以旧换新说明";
            body = "<h3>以旧换新说明</h3>\n<p>购买指定手机时交回旧机，旧机按成色折价抵扣货款，最高抵扣500元。</p>\n"
                    + "<p><a href=\"javascript:xjJSBridge.openPageByType(2, '100005')\">查看参与活动的星耀X5 智能手机</a></p>";
        } else {
            title = "页面不存在";
            body = "<p>页面不存在</p>";
        }
        String bridge = taskBridge ? "<script src=\"xj_bridge.js\" type=\"text/javascript\"></script>"
                : "<script src=xj_bridge.js></script>";
        return new ShopServer.Page("text/html; charset=utf-8", "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n<title>" + title + "</title>\n"
                + bridge + "\n</head>\n<body>\n" + body + (script.isEmpty() ? "" : "\n<script>\n" + script + "\n</script>")
                + "\n</body>\n</html>\n");
    }

    private static JsonObject newQrCode(ShopData data, String qrCodeId) {
        JsonObject qr = new JsonObject();
        qr.addProperty("qrCodeId", qrCodeId);
        qr.addProperty("state", 0);
        qr.addProperty("userbaseId", "");
        qr.addProperty("createTime", System.currentTimeMillis());
        data.array("qrAuthorizations").add(qr);
        return qr;
    }

    /**
     * Decrypts the form the app encrypted ({qrCodeId, userId, token}), checks that it is for this QR code and that the
     * token is the user's, and records the authorisation: {qrCodeId, state 1, userbaseId, nickname}.
     */
    static JsonObject authorize(ShopServer s, String qrCodeId, String ciphertext) throws ApiException {
        JsonObject form;
        try {
            form = new JsonParser().parse(decrypt(ciphertext)).getAsJsonObject();
        } catch (Exception e) {
            throw new ApiException(BAD_CIPHER, "密文无效");
        }
        if (!qrCodeId.equals(ShopData.str(form, "qrCodeId"))) {
            throw new ApiException(QR_MISMATCH, "二维码不匹配");
        }
        JsonObject qr = s.data().find("qrAuthorizations", "qrCodeId", qrCodeId);
        if (qr == null) {
            throw new ApiException(QR_UNKNOWN, "二维码已失效");
        }
        JsonObject user = s.userForToken(ShopData.str(form, "token"));
        if (user == null) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "请重新登录");
        }
        if (!ShopData.str(user, "userbaseId").equals(ShopData.str(form, "userId"))) {
            throw new ApiException(WRONG_USER, "用户信息不符");
        }
        qr.addProperty("state", 1);
        qr.addProperty("userbaseId", ShopData.str(user, "userbaseId"));
        qr.addProperty("authTime", System.currentTimeMillis());
        JsonObject result = new JsonObject();
        result.addProperty("qrCodeId", qrCodeId);
        result.addProperty("state", 1);
        result.addProperty("userbaseId", ShopData.str(user, "userbaseId"));
        result.addProperty("nickname", ShopData.str(user, "nickname"));
        return result;
    }

    /** Base64 of IV (16 bytes) + AES/CBC/PKCS5Padding ciphertext, as the app's AESUtils writes it. */
    static String decrypt(String ciphertext) throws Exception {
        byte[] all = Base64.getDecoder().decode(ciphertext.trim());
        byte[] key = System.getProperty("xj.shop.aes.key", AES_KEY).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }
}
