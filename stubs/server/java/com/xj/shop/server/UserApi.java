/* Stand-in for the shop's API server (which can't be had): the account endpoints of UserRequest, whose paths the app
   doesn't name (plain names here): SMS code, register, login, profile, profile edit, avatar upload, password reset,
   phone binding, logout and the complaint form. Accounts are the "users" of ShopData (UserInfo fields + "password");
   sessions are ShopServer's tokens; complaints are kept in "complaints" {id, userbaseId, content, createTime}. */
package com.xj.shop.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class UserApi {

    static final int WRONG_LOGIN = 1;
    static final int WRONG_CODE = 2;
    static final int PHONE_TAKEN = 3;
    static final int NO_ACCOUNT = 4;
    static final int NO_FILE = 5;

    static void register(ShopServer s) {
        s.route("sendSms", r -> {
            s.sendSmsCode(r.required("phone"));
            return null;
        });
        s.route("register", r -> register(s, r.required("phone"), r.required("code"), r.required("password")));
        s.route("login", r -> login(s, r.required("phone"), r.param("password", "")));
        s.route("getUserInfo", r -> userInfo(s.requireUser(r), r.token()));
        s.route("updateUserInfo", r -> {
            update(s.requireUser(r), r);
            return null;
        });
        s.route("uploadHeadImage", r -> upload(s, s.requireUser(r), r.files.get("file")));
        s.route("updatePassword", r -> {
            resetPassword(s, r.required("phone"), r.required("code"), r.required("password"));
            return null;
        });
        s.route("bindPhone", r -> {
            bindPhone(s, s.requireUser(r), r.required("phone"), r.required("code"));
            return null;
        });
        s.route("logout", r -> {
            s.requireUser(r);
            s.dropToken(r.token());
            return null;
        });
        s.route("complaint", r -> {
            complaint(s.data(), s.optionalUser(r), r.required("content"));
            return null;
        });
    }

    /** A new account for the phone (or a password for an account checkout made without one), logged in: UserToken. */
    static JsonObject register(ShopServer s, String phone, String code, String password) throws ApiException {
        checkCode(s, phone, code);
        JsonObject user = s.data().userByPhone(phone);
        if (user != null && !ShopData.str(user, "password").isEmpty()) {
            throw new ApiException(PHONE_TAKEN, "该手机号已注册");
        }
        if (user == null) {
            user = s.data().addUser(phone, password);
        } else {
            user.addProperty("password", password);
        }
        return token(s, user);
    }

    /** UserToken for the right phone and password; an account without a password can't log in this way. */
    static JsonObject login(ShopServer s, String phone, String password) throws ApiException {
        JsonObject user = s.data().userByPhone(phone);
        if (user == null || password.isEmpty() || !password.equals(ShopData.str(user, "password"))) {
            throw new ApiException(WRONG_LOGIN, "帐号或密码错误");
        }
        return token(s, user);
    }

    /** UserToken {token, tencentSign, userbaseId} of a new session. */
    private static JsonObject token(ShopServer s, JsonObject user) {
        String token = s.issueToken(user);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("tencentSign", sign(user, token));
        o.addProperty("userbaseId", ShopData.str(user, "userbaseId"));
        return o;
    }

    /** The IM signature of a session: derived from the user and the token. */
    private static String sign(JsonObject user, String token) {
        return Integer.toHexString((ShopData.str(user, "userbaseId") + ":" + token).hashCode());
    }

    /** UserInfo: the account without its password, with the session's token and IM signature. */
    static JsonObject userInfo(JsonObject user, String token) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        o.addProperty("token", token);
        o.addProperty("tencentSignII", sign(user, token));
        return o;
    }

    /** Sets the fields sent: username and nickname unless "", gender 0/1/2 (-1 or absent leaves it). */
    private static void update(JsonObject user, Request r) throws ApiException {
        for (String key : new String[]{"username", "nickname"}) {
            String v = r.param(key, "").trim();
            if (!v.isEmpty()) {
                user.addProperty(key, v);
            }
        }
        int gender = r.intParam("gender", -1);
        if (gender >= 0 && gender <= 2) {
            user.addProperty("gender", gender);
        }
        user.addProperty("updateTime", System.currentTimeMillis());
    }

    /** Keeps the image under a new name (so no old copy is shown from a cache) and makes it the head image: its URL. */
    private static String upload(ShopServer s, JsonObject user, Request.Upload file) throws ApiException {
        if (file == null || file.bytes.length == 0) {
            throw new ApiException(NO_FILE, "请选择图片");
        }
        String url = s.putFile("img/head/" + s.data().nextId() + ".jpg", file.bytes);
        user.addProperty("headImage", url);
        user.addProperty("updateTime", System.currentTimeMillis());
        return url;
    }

    private static void resetPassword(ShopServer s, String phone, String code, String password) throws ApiException {
        JsonObject user = s.data().userByPhone(phone);
        if (user == null) {
            throw new ApiException(NO_ACCOUNT, "该手机号未注册");
        }
        checkCode(s, phone, code);
        user.addProperty("password", password);
        user.addProperty("updateTime", System.currentTimeMillis());
    }

    private static void bindPhone(ShopServer s, JsonObject user, String phone, String code) throws ApiException {
        checkCode(s, phone, code);
        JsonObject other = s.data().userByPhone(phone);
        if (other != null && other != user) {
            throw new ApiException(PHONE_TAKEN, "该手机号已绑定其他帐号");
        }
        user.addProperty("mobile", phone);
        user.addProperty("updateTime", System.currentTimeMillis());
    }

    private static void complaint(ShopData data, JsonObject user, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("id", data.nextId());
        c.addProperty("userbaseId", user == null ? "" : ShopData.str(user, "userbaseId"));
        c.addProperty("content", content);
        c.addProperty("createTime", System.currentTimeMillis());
        data.array("complaints").add(c);
    }

    private static void checkCode(ShopServer s, String phone, String code) throws ApiException {
        if (!s.checkSmsCode(phone, code)) {
            throw new ApiException(WRONG_CODE, "验证码错误");
        }
    }
}
