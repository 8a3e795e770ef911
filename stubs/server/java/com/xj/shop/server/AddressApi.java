/* Stand-in for the shop's API server (which can't be had): the address endpoints, the user's addresses (list with
   the default first, save, set default, delete) kept in "addresses" (api.md Addr with "userId"; addressDefault 1 marks
   the default, 0 the others) and the streets of a district (getAddressBase) from the seed "streets". */
package com.xj.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;

final class AddressApi {

    static final int PAGE_SIZE = 10;
    static final int NOT_FOUND = 1;

    /** Text fields of Addr that are always sent back as strings ("" when not given); the app reads them unchecked. */
    private static final String[] TEXT_FIELDS = {"addressee", "addressPhone", "address", "privince", "city", "area",
            "privinceid", "cityid", "areaid"};
    /** Sent back only when given: the list row appends a street whenever it is not null. (addressName, which the app
        never sends, is left as it is.) */
    private static final String[] OPTIONAL_FIELDS = {"street", "streetid"};

    static void register(ShopServer s) {
        s.route("showaddresslist", r -> ShopData.slice(sorted(s.data(), userId(s.requireUser(r))),
                r.intParam("page", 1), PAGE_SIZE));
        s.route("saveorupdateaddress", r -> save(s.data(), userId(s.requireUser(r)), r));
        s.route("updateAddressDefault", r -> {
            setDefault(s.data(), own(s.data(), userId(s.requireUser(r)), r.required("addressId")));
            return null;
        });
        s.route("delectAddress", r -> delete(s.data(), userId(s.requireUser(r)), r.required("addressId")));
        s.route("getAddressBase", r -> streets(s.data(), r.required("parentid"), r.param("level", "4")));
    }

    private static String userId(JsonObject user) {
        return ShopData.str(user, "userbaseId");
    }

    /** The user's addresses: the default first, then the newest first. */
    static JsonArray sorted(ShopData data, String userId) {
        List<JsonObject> mine = data.filter("addresses", "userId", userId);
        JsonArray list = new JsonArray();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (isDefault(mine.get(i)) == (pass == 0)) {
                    list.add(mine.get(i));
                }
            }
        }
        return list;
    }

    private static boolean isDefault(JsonObject a) {
        return "1".equals(ShopData.str(a, "addressDefault"));
    }

    /** The user's address with this id; code NOT_FOUND otherwise. */
    private static JsonObject own(ShopData data, String userId, String addressId) throws ApiException {
        JsonObject a = data.find("addresses", "addressId", addressId);
        if (a == null || !userId.equals(ShopData.str(a, "userId"))) {
            throw new ApiException(NOT_FOUND, "地址不存在");
        }
        return a;
    }

    /** Creates (no addressId) or updates an address; the user's first address becomes the default. */
    static JsonObject save(ShopData data, String userId, Request r) throws ApiException {
        r.required("addressee");
        r.required("addressPhone");
        r.required("address");
        r.required("privinceid");
        long now = System.currentTimeMillis();
        String addressId = r.param("addressId");
        JsonObject a;
        if (addressId == null || addressId.isEmpty()) {
            a = new JsonObject();
            a.addProperty("addressId", data.nextId());
            a.addProperty("userId", userId);
            a.addProperty("createTime", now);
            a.addProperty("addressDefault", data.filter("addresses", "userId", userId).isEmpty() ? 1 : 0);
            data.array("addresses").add(a);
        } else {
            a = own(data, userId, addressId);
        }
        a.addProperty("updateTime", now);
        for (String f : TEXT_FIELDS) {
            a.addProperty(f, r.param(f, "").trim());
        }
        for (String f : OPTIONAL_FIELDS) {
            String v = r.param(f, "").trim();
            if (v.isEmpty()) {
                a.remove(f);
            } else {
                a.addProperty(f, v);
            }
        }
        return a;
    }

    static void setDefault(ShopData data, JsonObject address) {
        for (JsonObject a : data.filter("addresses", "userId", ShopData.str(address, "userId"))) {
            a.addProperty("addressDefault", a == address ? 1 : 0);
        }
    }

    /** Deletes the address and returns all the user's remaining ones; the newest takes over as the default. */
    static JsonArray delete(ShopData data, String userId, String addressId) throws ApiException {
        JsonObject gone = own(data, userId, addressId);
        for (Iterator<JsonElement> it = data.array("addresses").iterator(); it.hasNext(); ) {
            if (it.next() == gone) {
                it.remove();
            }
        }
        JsonArray rest = sorted(data, userId);
        if (isDefault(gone) && rest.size() > 0) {
            setDefault(data, rest.get(0).getAsJsonObject());
        }
        return rest;
    }

    /** [{id, areaname}] of the streets of district parentid for level "4"; the other levels are in the app. */
    static JsonArray streets(ShopData data, String parentId, String level) {
        JsonObject all = data.root().getAsJsonObject("streets");
        JsonArray list = new JsonArray();
        if ("4".equals(level) && all != null && all.has(parentId)) {
            for (JsonElement e : all.getAsJsonArray(parentId)) {
                list.add(ShopData.copy(e));
            }
        }
        return list;
    }
}
