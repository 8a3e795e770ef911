/*
 * Wraps five address calls: listing, saving, setting the default, deleting, and fetching child
 * regions. Each builds form parameters, posts them, and turns the JSON reply into entities for a
 * listener. Every handler reads "msg" and "code" first, so a reply missing either key fails before
 * any result parsing. List replies are mapped element by element with Gson into AddressInfo, while
 * region replies are copied field by field into RegionModel. The methods share no state, and
 * addOrUpdate alone reads the token from Application_XJ.USERINFO instead of taking it as an
 * argument.
 */
package com.xj.shop.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xj.shop.Application_XJ;
import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.entity.AddressInfo;
import com.xj.shop.entity.RegionModel;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for the address endpoints. Each call posts asynchronously through
 * MobileHttptRequest and reports back through exactly one listener. A body with code 0 goes to
 * successListener. A nonzero code or any transport failure goes to failuredListener. A parse
 * exception also goes to failuredListener, with the exception message and -1.
 */
public class AddressRequest {

    /**
     * 查看地址列表
     */
    public static void doGetAddressList(String token, int page,
                                        final SuccessListener successListener, final FailuredListener failuredListener) {
        // The endpoint is the shared base URL plus a fixed path. The page number is sent as a
        // plain int, with no range check here.
        String json_url = MobileConstants.URL + "showaddresslist";
        RequestParams params = new RequestParams();
        // A failure while filling params is only printed. The request is still posted with
        // whichever parameters were added before it.
        try {
            params.put("token", token);
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is returned to the caller, so results arrive only through the two listeners once
        // the handler runs.
        MobileHttptRequest.post(json_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString and getInt throw when "msg" or "code" is absent or of the wrong
                    // type. That sends the reply to the catch and to failuredListener with -1
                    // before any result is read.
                    String msg = response.getString("msg");
                    int code = response.getInt("code");
                    if (code == 0) {
                        // getJSONArray throws when "result" is missing or not an array. That lands
                        // in the catch below, which reports it to failuredListener.
                        JSONArray jsonArray = response.getJSONArray("result");
                        Gson gson = new Gson();
                        List<AddressInfo> requestsData = new ArrayList<AddressInfo>();
                        // Each array element is turned back into text and parsed on its own into
                        // AddressInfo. For example, a two-element result yields a list of two, and
                        // an empty array yields an empty list that still goes to successListener.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AddressInfo requestDataInfo = gson.fromJson(jsonArray
                                            .getJSONObject(i).toString(),
                                    AddressInfo.class);
                            requestsData.add(requestDataInfo);
                        }
                        successListener.onRespone(msg, requestsData);
                    } else {
                        // A nonzero server code is passed through unchanged, so the listener gets
                        // the server's own msg and code rather than -1.
                        failuredListener.onRespone(msg, code);
                    }
                } catch (Exception se) {
                    se.printStackTrace();
                    failuredListener.onRespone(se.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // On a transport error, the throwable's message (which can be null) is reported
                // with the status code. The three overloads differ only in how the error body was
                // parsed, and that body is ignored.
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg,
                                  Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }

    /**
     * 添加或更新地址
     */
    public static void addOrUpdate(AddressInfo info,
                                   final SuccessListener successListener, final FailuredListener failuredListener) {
        String json_url = MobileConstants.URL + "saveorupdateaddress";
        RequestParams params = new RequestParams();
        try {
            // The addressId key is left out when null rather than sent empty, so a request without
            // an id carries no addressId key at all.
            if (info.getAddressId() != null) {
                params.put("addressId", info.getAddressId());
            }
            // The token comes from the global Application_XJ.USERINFO, not from an argument. If
            // info or USERINFO is null, the NullPointerException is caught below and the post
            // still goes out with the params set so far.
            params.put("token", Application_XJ.USERINFO.getToken());
            params.put("addressee", info.getAddressee());
            params.put("addressPhone", info.getAddressPhone());
            params.put("area", info.getArea());
            params.put("privince", info.getPrivince());
            params.put("city", info.getCity());
            params.put("street", info.getStreet());
            params.put("address", info.getAddress());
            // Both the display names above and the matching ids here are sent, and nothing here
            // checks that they agree.
            params.put("privinceid", info.getPrivinceid());
            params.put("cityid", info.getCityid());
            params.put("areaid", info.getAreaid());
            params.put("streetid", info.getStreetid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(json_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The whole reply is logged at info level before parsing, including replies
                    // that carry a failure code.
                    Log.i("json>>>>>>>>", response.toString());
                    String msg = response.getString("msg");
                    int code = response.getInt("code");
                    if (code == 0) {
                        Gson gson = new GsonBuilder().create();
                        // The saved address comes back as a single object, not an array. It is
                        // parsed into a fresh AddressInfo, and that object, not the info argument,
                        // is what the listener receives.
                        JSONObject result = response.getJSONObject("result");
                        AddressInfo addressInfo= gson.fromJson(result.toString(), AddressInfo.class);
                        successListener.onRespone(msg, addressInfo);
                    } else {
                        failuredListener.onRespone(msg, code);
                    }
                } catch (Exception se) {
                    // A parse exception reaches failuredListener, with the message and -1.
                    se.printStackTrace();
                    failuredListener.onRespone(se.getMessage(), -1);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // As in the other calls, the error body is ignored and only the throwable's
                // message, which may be null, and the status code are reported.
                failuredListener.onRespone(throwable.getMessage(), statusCode);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg,
                                  Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);

            }
        });
    }

    /**
     * 设置默认地址
     */
    public static void setDefault(String token, String addressId,
                                  final SuccessListener successListener, final FailuredListener failuredListener) {
        String json_url = MobileConstants.URL + "updateAddressDefault";
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("addressId", addressId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(json_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.i("json>>>>>>>>", response.toString());
                    String msg = response.getString("msg");
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Success carries only the constant 0. No address data is parsed from this
                        // reply.
                        successListener.onRespone(msg, 0);
                    } else {
                        failuredListener.onRespone(msg, code);
                    }
                } catch (Exception se) {
                    // A malformed response reaches failuredListener with -1, so the default is
                    // not shown as set.
                    se.printStackTrace();
                    failuredListener.onRespone(se.getMessage(), -1);

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // The error body is ignored, and the listener gets the throwable's message, which
                // may be null, with the status code.
                failuredListener.onRespone(throwable.getMessage(), statusCode);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg,
                                  Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }

    /**
     * 删除地址
     */
    public static void delAddress(String token, String addressId,
                                  final SuccessListener successListener, final FailuredListener failuredListener) {
        String json_url = MobileConstants.URL + "delectAddress";
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            // Deleting takes only the token and addressId. The id is sent as given, with no null
            // check.
            params.put("addressId", addressId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobileHttptRequest.post(json_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.i("JSON>>>>>", response.toString());
                    String msg = response.getString("msg");
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Unlike setDefault, a successful delete parses "result" as an array of
                        // addresses, the same way as doGetAddressList, and hands that list to
                        // successListener. A missing "result" throws and reaches failuredListener
                        // with -1.
                        JSONArray jsonArray = response.getJSONArray("result");
                        Gson gson = new Gson();
                        List<AddressInfo> addr = new ArrayList<AddressInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AddressInfo requestDataInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), AddressInfo.class);
                            addr.add(requestDataInfo);
                        }
                        successListener.onRespone(msg, addr);
                    } else {
                        failuredListener.onRespone(msg, code);
                    }
                } catch (Exception se) {
                    se.printStackTrace();
                    failuredListener.onRespone(se.getMessage(), -1);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // Transport errors are reported the same way as in the other address calls: the
                // throwable's message with the status code.
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg,
                                  Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }

    /**
     * 获取子站、街道
     */
    public static void getStreet(String parentId, String level,
                                 final SuccessListener successListener, final FailuredListener failuredListener) {
        String json_url = MobileConstants.URL + "getAddressBase";
        RequestParams params = new RequestParams();
        try {
            // The key is "parentid" in lower case, unlike the camel-case keys of the other calls.
            // The level is sent as the caller's string.
            params.put("parentid", parentId);
            params.put("level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobileHttptRequest.post(json_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.i("JSON>>>>>", response.toString());
                    String msg = response.getString("msg");
                    int code = response.getInt("code");
                    if (code == 0) {
                        // optJSONArray returns null when "result" is missing. array.length() then
                        // throws, and the catch reports -1 through failuredListener.
                        JSONArray array = response.optJSONArray("result");
                        Gson gson = new Gson();
                        List<RegionModel> regionModels;

                        regionModels = new ArrayList<RegionModel>();
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws for an element that is not an object. That ends
                            // the whole parse in the catch, and no partial list is delivered.
                            JSONObject jsonObject = array.getJSONObject(i);

                            RegionModel province = new RegionModel();
                            // optString returns an empty string for a missing key, so an entry
                            // without "id" or "areaname" still becomes a RegionModel with empty
                            // fields.
                            province.setRegionID(jsonObject.optString("id"));
                            province.setAreaname(jsonObject.optString("areaname"));

                            regionModels.add(province);
                        }

                        // The list keeps the server's order. For example, a result of three
                        // entries yields three RegionModel objects in that order.
                        successListener.onRespone(msg, regionModels);
                    } else {
                        failuredListener.onRespone(msg, code);
                    }
                } catch (Exception se) {
                    se.printStackTrace();
                    failuredListener.onRespone(se.getMessage(), -1);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // The error body is ignored, and the throwable's message and the status code go to
                // failuredListener.
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg,
                                  Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }
}
