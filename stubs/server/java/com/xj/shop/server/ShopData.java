/* Stand-in for the shop's API server (which can't be had): its state, held in memory as the Gson tree of
   shop-data.json, read afresh on every start. Area classes read and change it through these accessors; state the
   file does not seed (carts, collections, user coupons, ...) lives in named arrays made on first use (array(name)). */
package com.xj.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ShopData {

    /** Where the seed file is read from: the system property "xj.shop.data", else this path under the working directory. */
    static final String DEFAULT_FILE = "stubs/server/shop-data.json";
    /** Strings in the file starting with one of these are paths under the server's root and are made absolute. */
    private static final String[] RELATIVE_PREFIXES = {"img/", "web/"};

    private final JsonObject root;
    private final String rootUrl;
    private long nextId = 900001;

    private ShopData(JsonObject root, String rootUrl) {
        this.root = root;
        this.rootUrl = rootUrl;
    }

    /** Reads the seed file and resolves its relative URLs against rootUrl ("http://127.0.0.1:port/"). */
    static ShopData load(String rootUrl) throws IOException {
        Path file = Paths.get(System.getProperty("xj.shop.data", DEFAULT_FILE));
        InputStream in = Files.exists(file) ? Files.newInputStream(file)
                : ShopData.class.getResourceAsStream("/shop-data.json");
        if (in == null) {
            throw new IOException("seed data not found: " + file.toAbsolutePath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            ShopData data = new ShopData(root, rootUrl);
            data.resolve(root);
            return data;
        }
    }

    private void resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (isRelative(m.getValue())) {
                    m.setValue(new JsonPrimitive(absoluteUrl(m.getValue().getAsString())));
                } else {
                    resolve(m.getValue());
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isRelative(a.get(i))) {
                    a.set(i, new JsonPrimitive(absoluteUrl(a.get(i).getAsString())));
                } else {
                    resolve(a.get(i));
                }
            }
        }
    }

    private static boolean isRelative(JsonElement e) {
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            return false;
        }
        for (String p : RELATIVE_PREFIXES) {
            if (e.getAsString().startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** A path under the server's root ("img/avatar/9001.jpg") as an absolute URL. */
    public String absoluteUrl(String relative) {
        return rootUrl + relative;
    }

    /** The whole tree (e.g. root().get("bombBox")). */
    public JsonObject root() {
        return root;
    }

    /** The top-level array called name; an empty one is added on first use. */
    public JsonArray array(String name) {
        JsonArray a = root.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            root.add(name, a);
        }
        return a;
    }

    /** The first object of array(arrayName) whose key has this value (numbers compared as written), or null. */
    public JsonObject find(String arrayName, String key, String value) {
        for (JsonElement e : array(arrayName)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** All objects of array(arrayName) whose key has this value. */
    public List<JsonObject> filter(String arrayName, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(arrayName)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    public JsonArray goodsList() {
        return array("goods");
    }

    public JsonObject goods(String spuId) {
        return find("goods", "spuId", spuId);
    }

    public JsonArray shops() {
        return array("shops");
    }

    public JsonObject shop(String sellerId) {
        return find("shops", "sellerId", sellerId);
    }

    public JsonObject category(String cid) {
        return find("categories", "cid", cid);
    }

    public List<JsonObject> childCategories(String parentId) {
        return filter("categories", "parentId", parentId);
    }

    public JsonArray coupons() {
        return array("coupons");
    }

    public JsonObject coupon(String couponId) {
        return find("coupons", "couponId", couponId);
    }

    public JsonArray users() {
        return array("users");
    }

    public JsonObject user(String userbaseId) {
        return find("users", "userbaseId", userbaseId);
    }

    public JsonObject userByPhone(String mobile) {
        return find("users", "mobile", mobile);
    }

    /** Adds an account with the profile fields of UserInfo left empty (nickname "用户" + last 4 digits). */
    public JsonObject addUser(String mobile, String password) {
        long now = System.currentTimeMillis();
        JsonObject u = new JsonObject();
        u.addProperty("userbaseId", nextId());
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.addProperty("username", "");
        u.addProperty("gender", 0);
        u.addProperty("headImage", "");
        u.addProperty("payId", "");
        u.addProperty("sellerId", "");
        u.addProperty("adminId", "");
        u.addProperty("createTime", now);
        u.addProperty("updateTime", now);
        users().add(u);
        return u;
    }

    /** A new id, unique within this run. */
    public synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    /** Goods in the shape every list of the app parses (G in api.md). */
    public JsonObject goodsJson(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("spuId", str(g, "spuId"));
        o.addProperty("title", str(g, "title"));
        o.addProperty("titleDesc", str(g, "titleDesc"));
        o.addProperty("createTime", g.get("createTime").getAsLong());
        o.addProperty("updateTime", g.get("updateTime").getAsLong());
        o.addProperty("cid", g.get("cid").getAsInt());
        o.addProperty("sellerId", str(g, "sellerId"));
        o.addProperty("status", g.get("status").getAsInt());
        o.addProperty("brandId", str(g, "brandId"));
        o.addProperty("priceScale", g.get("priceScale").getAsDouble());
        o.addProperty("priceFee", g.get("priceScale").getAsDouble());
        o.addProperty("marketPriceScale", g.get("marketPriceScale").getAsDouble());
        o.addProperty("totalQuantity", String.valueOf(totalQuantity(g)));
        o.add("mainUrl", g.get("mainUrl"));
        o.add("mainBannerUrl", g.get("mainBannerUrl"));
        return o;
    }

    /** The stock of all SKUs of the goods. */
    public static int totalQuantity(JsonObject g) {
        int sum = 0;
        for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("skuMap").entrySet()) {
            sum += e.getValue().getAsJsonObject().get("quantity").getAsInt();
        }
        return sum;
    }

    /** Page page (from 1) of size items; empty past the end. */
    public static JsonArray slice(JsonArray all, int page, int size) {
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); page >= 1 && i < all.size() && i < page * size; i++) {
            part.add(all.get(i));
        }
        return part;
    }

    /** Page(X) of api.md: {pageNum, pageSize, size, total, pages, list}. */
    public static JsonObject pageOf(JsonArray all, int page, int size) {
        JsonArray list = slice(all, page, size);
        JsonObject o = new JsonObject();
        o.addProperty("pageNum", page);
        o.addProperty("pageSize", size);
        o.addProperty("size", list.size());
        o.addProperty("total", all.size());
        o.addProperty("pages", (all.size() + size - 1) / size);
        o.add("list", list);
        return o;
    }

    /** The value of key as a string, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** A deep copy (Gson 2.8.0 keeps deepCopy() package-private). */
    public static JsonElement copy(JsonElement e) {
        return new JsonParser().parse(e.toString());
    }
}
