package com.xj.shop.http;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.entity.UserInfo;
import com.xj.shop.entity.UserToken;

import java.io.File;

import org.json.JSONObject;

/**
 * Static helpers for the account endpoints (login, register, password, profile, avatar, logout).
 * Same callback rules as the other request classes: code 0 goes to s with the parsed result, a
 * nonzero code or a transport error goes to f, a parse exception goes to f with -1.
 */
public class UserRequest {

    /**
     * 登录: delivers a UserToken.
     */
    public static void doLogin(String phone, String password, String third, final SuccessListener s, final FailuredListener f) {
        RequestParams params = new RequestParams();
        try {
            params.put("phone", phone);
            params.put("password", password);
            params.put("third", third);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MobileConstants.URL is used as a plain prefix, so it has to end where an endpoint name
        // can be appended directly.
        MobileHttptRequest.post(MobileConstants.URL + "login", params, new ResultHandler(s, f) {
            @Override
            Object parse(JSONObject response) throws Exception {
                // Gson maps only the "result" object. A missing or non-object "result" throws
                // inside parse and reaches f with -1.
                return new Gson().fromJson(response.getJSONObject("result").toString(), UserToken.class);
            }
        });
    }

    /**
     * 个人信息: delivers a UserInfo carrying the token.
     */
    public static void doUserInfo(String token, final SuccessListener s, final FailuredListener f) {
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(MobileConstants.URL + "getUserInfo", params, new ResultHandler(s, f) {
            @Override
            Object parse(JSONObject response) throws Exception {
                // The profile comes from "result" as well. The same -1 path applies if it is
                // absent.
                return new Gson().fromJson(response.getJSONObject("result").toString(), UserInfo.class);
            }
        });
    }

    /**
     * 注册: the SMS code must be the one sent to the phone; delivers a UserToken.
     */
    public static void doRegister(String phone, String code, String password, final SuccessListener s, final FailuredListener f) {
        RequestParams params = new RequestParams();
        try {
            params.put("phone", phone);
            params.put("code", code);
            params.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(MobileConstants.URL + "register", params, new ResultHandler(s, f) {
            @Override
            Object parse(JSONObject response) throws Exception {
                // Register answers with the same UserToken shape as login.
                return new Gson().fromJson(response.getJSONObject("result").toString(), UserToken.class);
            }
        });
    }

    /**
     * 发送短信验证码: delivers 0.
     */
    public static void sendSMSRegCode(String phone, final SuccessListener s, final FailuredListener f) {
        RequestParams params = new RequestParams();
        try {
            params.put("phone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // There is no parse override, so s receives the Integer code, which can only be 0.
        MobileHttptRequest.post(MobileConstants.URL + "sendSms", params, new ResultHandler(s, f));
    }

    /**
     * 修改密码 with the SMS code: delivers 0.
     */
    public static void upDatepw(String phone, String code, String password, final SuccessListener s, final FailuredListener f) {
        RequestParams params = new RequestParams();
        try {
            params.put("phone", phone);
            params.put("code", code);
            params.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same as sendSMSRegCode: s gets the code 0 and no data.
        MobileHttptRequest.post(MobileConstants.URL + "updatePassword", params, new ResultHandler(s, f));
    }

    /**
     * 修改个人信息: an empty username or nickname and a gender of -1 leave that field as it is;
     * delivers 0.
     */
    public static void upDateUserInfo(UserInfo info, final SuccessListener s, final FailuredListener f) {
        RequestParams params = new RequestParams();
        try {
            params.put("token", info.getToken());
            // All five fields are sent on every call. Fields the user did not change must carry
            // their current value or the keep-as-is marker (empty name, gender -1).
            params.put("userbaseId", info.getUserbaseId());
            params.put("username", info.getUsername());
            params.put("nickname", info.getNickname());
            params.put("gender", info.getGender());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(MobileConstants.URL + "updateUserInfo", params, new ResultHandler(s, f));
    }

    /**
     * 上传头像 (multipart): delivers the new head image URL as a String.
     */
    public static void upHeadIcon(String token, File file, final SuccessListener s, final FailuredListener f) {
        RequestParams params = new RequestParams();
        // Only the File put can throw here (FileNotFoundException). When it does, the stack trace
        // is printed and the request is still posted with just the token.
        try {
            params.put("token", token);
            // The part is always declared image/jpeg, whatever the file holds, so callers should
            // pass a JPEG.
            params.put("file", file, "image/jpeg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(MobileConstants.URL + "uploadHeadImage", params, new ResultHandler(s, f) {
            @Override
            Object parse(JSONObject response) throws Exception {
                // Here "result" is a plain string (the image URL), not an object, so it is read
                // with getString.
                return response.getString("result");
            }
        });
    }

    /**
     * 退出登录: delivers 0.
     */
    public static void quit(String token, final SuccessListener s, final FailuredListener f) {
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(MobileConstants.URL + "logout", params, new ResultHandler(s, f));
    }

    /**
     * 绑定手机 with the SMS code sent to it: delivers 0.
     */
    public static void bindPhone(String token, String phone, String code, final SuccessListener s, final FailuredListener f) {
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("phone", phone);
            params.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(MobileConstants.URL + "bindPhone", params, new ResultHandler(s, f));
    }

    /**
     * 意见反馈 (token may be ""): delivers 0.
     */
    public static void complaint(String token, String content, final SuccessListener s, final FailuredListener f) {
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(MobileConstants.URL + "complaint", params, new ResultHandler(s, f));
    }
}
