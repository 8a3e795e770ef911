/*
 * Sends coupon requests to the server and turns each JSON reply into entity objects for the
 * caller. Every public method builds a URL from MobileConstants.URL plus a path and puts its
 * arguments into RequestParams. It then hands both to MobileHttptRequest.post with an anonymous
 * JsonHttpResponseHandler, so the result arrives later in that handler's callbacks rather than as
 * a return value. The success callback checks the reply's code field, reads the result object with
 * opt getters and gives the built value to the success listener. Only getUseCouponList reshapes
 * its data, sorting by use time and grouping by month through transferLongToDate. The methods
 * share no state, so they can be called in any order.
 */
package com.xj.shop.http;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.entity.CouponDes;
import com.xj.shop.entity.CouponInfoData;
import com.xj.shop.entity.CouponItem;
import com.xj.shop.entity.CouponUseData;
import com.xj.shop.entity.CouponUseItem;
import com.xj.shop.entity.CouponUser;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.ImageData;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static wrappers around the coupon endpoints. Each call posts asynchronously and reports back
 * through exactly one of the two listeners. A business error (code != 0) goes to the failure
 * listener. Any exception while parsing goes to the failure listener, with the exception message
 * and -1, except in getCouponUser and getCoupon, where it goes to the success listener with -1.
 */
public class CouponRequest {
    /**
     * 根据优惠券获取优惠券适用商品列表
     *
     * @param couponId          优惠券id
     */
    public static void getCouponGoodsList(String couponId, int page, final SuccessListener successListener, final FailuredListener failuredListener) {

        // The coupon id is appended to the path as it is, with no escaping. An empty id leaves the
        // path ending in a slash.
        String url = MobileConstants.URL + "coupon/v2/getbycouponid/" + couponId;
        RequestParams params = new RequestParams();
        try {
            // Only the page number travels as a form parameter; this call sends no token.
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler's callbacks run after this method has already returned, so callers must
        // react inside their listeners and not right after this call.
        MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getInt and getString throw when "code" or "msg" is absent. The catch below
                    // then routes the request to failuredListener with -1.
                    int code = response.getInt("code");
                    String message = response.getString("msg");

                    // The holder objects are linked before they are filled: data keeps references
                    // to user and list, so the setters and list.add calls below fill the very
                    // objects the success listener receives.
                    CouponInfoData data = new CouponInfoData();
                    CouponUser user = new CouponUser();
                    ArrayList<GoodsInfo> list = new ArrayList<>();

                    data.setCouponUser(user);
                    data.setProductInfos(list);


                    // A code of 0 means the server accepted the request; any other value is
                    // forwarded with the server's message as a business error.
                    if (code == 0) {
                        // If "result" is absent or not an object, json is null and the next line
                        // throws, which sends -1 to the failure listener through the catch.
                        JSONObject json = response.optJSONObject("result");
                        user.setCouponId(json.optString("couponId"));
                        user.setCouponName(json.optString("couponName"));
                        // The opt getters return 0, an empty string or false for absent or
                        // mistyped fields, so a missing coupon field never fails the parse and
                        // only shows up as a default value.
                        user.setCouponPrice(json.optInt("couponPrice"));
                        user.setCreateTime(json.optLong("createTime"));
                        user.setTimeInForce(json.optLong("timeInForce"));
                        user.setFailureTime(json.optLong("failureTime"));
                        user.setNum(json.optInt("num"));
                        user.setGetNum(json.optInt("getNum"));
                        user.setUseNum(json.optInt("useNum"));
                        user.setCancellation(json.optBoolean("isCancellation"));
                        user.setCouponCategory(json.optInt("couponCategory"));
                        user.setConfineNum(json.optInt("confineNum"));
                        user.setCouponThreshold(json.optInt("couponThreshold"));
                        user.setSellerId(json.optString("sellerId"));
                        user.setSellerName(json.optString("sellerName"));
                        user.setSellerLogo(json.optString("sellerLogo"));
                        user.setCouponEnumStatus(json.optInt("couponEnumStatus"));

                        // The product array is required: if "productInfosII" is missing,
                        // productsArray is null, its length() call throws and nothing reaches the
                        // success listener.
                        JSONArray productsArray = json.optJSONArray("productInfosII");
                        for (int i = 0; i < productsArray.length(); i++) {
                            // getJSONObject throws for an element that is not an object, while the
                            // image loops below use optJSONObject and fail one step later on the
                            // null.
                            JSONObject object = productsArray.getJSONObject(i);
                            GoodsInfo goodsInfo = new GoodsInfo();
                            goodsInfo.setProductId(object.optString("spuId"));
                            goodsInfo.setTitle(object.optString("title"));
                            goodsInfo.setTitleDesc(object.optString("titleDesc"));
                            goodsInfo.setCreateTime(object.optLong("createTime"));
                            goodsInfo.setUpdateTime(object.optLong("updateTime"));
                            goodsInfo.setCategoryId(object.optInt("cid"));
                            goodsInfo.setSellerId(object.optString("sellerId"));
                            goodsInfo.setStatus(object.optInt("status"));
                            goodsInfo.setBrandId(object.optString("brandId"));
                            goodsInfo.setPriceFee(object.optDouble("priceScale"));
                            goodsInfo.setPriceScale(object.optDouble("priceScale"));
                            goodsInfo.setMarketPriceScale(object.optDouble("marketPriceScale"));
                            goodsInfo.setTotalQuantity(object.optString("totalQuantity"));

                            // Each product must carry a "mainUrl" array, or the loop throws. Its
                            // entries are copied in server order into a fresh list per product.
                            JSONArray mainUrlArray = object.optJSONArray("mainUrl");
                            ArrayList<ImageData> imageDatas = new ArrayList<>();
                            for (int k = 0; k < mainUrlArray.length(); k++) {
                                JSONObject imageObject = mainUrlArray.optJSONObject(k);
                                ImageData imageData = new ImageData();
                                imageData.setUrl(imageObject.optString("url"));
                                imageData.setWidth(imageObject.optDouble("width"));
                                imageData.setHeight(imageObject.optDouble("height"));
                                imageDatas.add(imageData);
                            }
                            goodsInfo.setMainUrl(imageDatas);

                            // Banner images are read the same way as main images but into their
                            // own list, and the "mainBannerUrl" array is required in the same way.
                            JSONArray mainBannerArray = object.optJSONArray("mainBannerUrl");
                            ArrayList<ImageData> bannerDatas = new ArrayList<>();
                            for (int k = 0; k < mainBannerArray.length(); k++) {
                                JSONObject imageObject = mainBannerArray.optJSONObject(k);
                                ImageData imageData = new ImageData();
                                imageData.setUrl(imageObject.optString("url"));
                                imageData.setWidth(imageObject.optDouble("width"));
                                imageData.setHeight(imageObject.optDouble("height"));
                                bannerDatas.add(imageData);
                            }
                            goodsInfo.setMainBannerUrl(bannerDatas);
                            // Products are added in the order the server sends them; no sorting or
                            // filtering happens here.
                            list.add(goodsInfo);

                        }
                        // Delivers the CouponInfoData built above, whose user and product list
                        // were filled in place.
                        successListener.onRespone(message, data);
                    } else {
                        // The server's own message and code go to the failure listener, so the
                        // caller can tell a business error from an HTTP status by the value of the
                        // code.
                        failuredListener.onRespone(message, code);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure this reaches the failure listener with the exception text
                    // and code -1, so the success listener only ever gets a CouponInfoData.
                    failuredListener.onRespone(e.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Called for an HTTP failure whose error body parsed as a JSON object. The status
                // code is passed on as the failure code, and the body is ignored.
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Same handling for an error body that parsed as a JSON array.
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Same handling for an error body that was not JSON, which arrives as a plain
                // string and is ignored.
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }

    /**
     * 获取优惠券列表，按使用时间倒序并按月分组
     */
    public static void getUseCouponList(String token, int couponCategory, int page, final SuccessListener successListener, final FailuredListener failuredListener) {
        // Endpoint for the user's own coupons. The reply is reshaped below into month groups for
        // display.
        String url = MobileConstants.URL + "coupon/user/myCoupon";
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("couponCategory", couponCategory);
            params.put("page", page);
            // The status filter is fixed at 2 for every call, whatever the arguments are.
            params.put("userCouponStatus", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

            // The annotation is needed because List.sort, used below, is a default method
            // available only from API level 24.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    String message = response.getString("msg");

                    // Groups and children are parallel lists: groups.get(i) is the month label for
                    // children.get(i), and the loop below keeps both the same length by adding to
                    // them together.
                    CouponUseData data = new CouponUseData();
                    ArrayList<String> group = new ArrayList<>();
                    ArrayList<ArrayList<CouponUser>> children = new ArrayList<ArrayList<CouponUser>>();
                    // This first empty list is never added to children. The first iteration always
                    // replaces it, because tag starts empty.
                    ArrayList<CouponUser> child = new ArrayList<CouponUser>();
                    data.setChildren(children);
                    data.setGroups(group);
                    List<CouponUser> list = new ArrayList<>();

                    if (code == 0) {
                        // tag holds the month label of the group now being filled; the empty
                        // string means no group has been opened yet.
                        String tag = "";
                        // The server must send "result.list": if either level is missing, a null
                        // dereference ends in the catch and reports -1.
                        JSONArray dataArray = response.optJSONObject("result").optJSONArray("list");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.optJSONObject(i);
                            CouponUser user = new CouponUser();
                            user.setCouponId(object.optString("couponId"));
                            user.setCouponName(object.optString("couponName"));
                            user.setCouponPrice(object.optInt("couponPrice"));
                            user.setCreateTime(object.optLong("createTime"));
                            user.setTimeInForce(object.optLong("timeInForce"));
                            user.setFailureTime(object.optLong("failureTime"));
                            user.setNum(object.optInt("num"));
                            user.setGetNum(object.optInt("getNum"));
                            user.setUseNum(object.optInt("useNum"));
                            user.setCancellation(object.optBoolean("isCancellation"));
                            user.setCouponCategory(object.optInt("couponCategory"));
                            user.setConfineNum(object.optInt("confineNum"));
                            user.setCouponThreshold(object.optInt("couponThreshold"));
                            user.setSellerId(object.optString("sellerId"));
                            user.setSellerName(object.optString("sellerName"));
                            user.setSellerLogo(object.optString("sellerLogo"));
                            // A missing "useTime" reads as 0, which sorts last under the
                            // descending order and is labelled with the month that contains epoch
                            // 0 in the device's time zone.
                            user.setUserTime(object.optLong("useTime"));
                            list.add(user);
                        }
                        // Sorts newest first. Long.compare avoids the overflow that subtracting
                        // two long values inside an int result could cause. Coupons with equal
                        // times keep the server's order, since List.sort is stable.
                        list.sort(new Comparator<CouponUser>() {
                            @Override
                            public int compare(CouponUser o1, CouponUser o2) {
                                return Long.compare(o2.getUserTime(), o1.getUserTime());
                            }
                        });

                        // 相同年月的优惠券归入同一组
                        for (int i = 0; i < list.size(); i++) {
                            // The label is the four-digit year plus the zero-padded month,
                            // formatted in the device's default time zone, so two coupons fall in
                            // the same group only if they share both year and month there.
                            String time = transferLongToDate("yyyy年MM月", list.get(i).getUserTime());
                            // Grouping relies on the sort above, which puts coupons from the same
                            // month next to each other. For example, two coupons used in one month
                            // and one used in the month before give groups of sizes 2 and 1 under
                            // two labels, newest month first.
                            if (tag.equals(time) && !tag.equals("")) {
                                child.add(list.get(i));
                            } else {
                                // A new month opens a new group: the label and a fresh child list
                                // are added together so the two parallel lists stay the same
                                // length.
                                group.add(time);
                                child = new ArrayList<>();
                                children.add(child);
                                child.add(list.get(i));
                                tag = time;
                            }
                        }
                        // On an empty list both groups and children stay empty, and the success
                        // listener still receives the CouponUseData.
                        successListener.onRespone(message, data);
                    } else {
                        failuredListener.onRespone(message, code);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse and sort errors, including any null dereference above, reach the
                    // failure listener as -1 with the exception text.
                    failuredListener.onRespone(e.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }

    /**
     * 获取我的优惠券列表
     */
    public static void getUserCouponList(String token, int couponCategory, int page, final SuccessListener successListener, final FailuredListener failuredListener) {
        // This endpoint is called with token, category and page only. Unlike getUseCouponList, the
        // reply is neither sorted nor grouped.
        String url = MobileConstants.URL + "coupon/user/getMyCouponByExpiredAndNoOverdue";
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("couponCategory", couponCategory);
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    String message = response.getString("msg");
                    // Writes the whole reply to the error log before the code is checked, so it is
                    // logged for failures too.
                    Log.e("优惠券列表信息>>>>", "" + response.toString());
                    if (code == 0) {
                        List<CouponUser> list = new ArrayList<>();

                        // As in the other list calls, "result.list" must be present, or the catch
                        // reports -1.
                        JSONArray dataArray = response.optJSONObject("result").optJSONArray("list");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.optJSONObject(i);
                            CouponUser user = new CouponUser();
                            user.setCouponId(object.optString("couponId"));
                            user.setCouponName(object.optString("couponName"));
                            user.setCouponPrice(object.optInt("couponPrice"));
                            user.setCreateTime(object.optLong("createTime"));
                            user.setTimeInForce(object.optLong("timeInForce"));
                            user.setFailureTime(object.optLong("failureTime"));
                            user.setNum(object.optInt("num"));
                            user.setGetNum(object.optInt("getNum"));
                            user.setUseNum(object.optInt("useNum"));
                            user.setCancellation(object.optBoolean("isCancellation"));
                            user.setCouponCategory(object.optInt("couponCategory"));
                            user.setConfineNum(object.optInt("confineNum"));
                            user.setCouponThreshold(object.optInt("couponThreshold"));
                            user.setSellerId(object.optString("sellerId"));
                            user.setSellerName(object.optString("sellerName"));
                            user.setSellerLogo(object.optString("sellerLogo"));
                            // useTime is copied even though this method never reads it back.
                            user.setUserTime(object.optLong("useTime"));
                            list.add(user);
                        }
                        Log.e(">>>>>>>>..", list.size() + "");

                        // Delivers a flat List of CouponUser in server order, which may be empty.
                        successListener.onRespone(message, list);
                    } else {
                        failuredListener.onRespone(message, code);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    failuredListener.onRespone(e.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }

    /**
     * 商品获取优惠券列表
     */
    public static void getCouponList(String token, String sellerId, String productId, final SuccessListener successListener, final FailuredListener failuredListener) {
        // Lists the coupons that apply to one seller's product. The token is sent with the request
        // but left out of the log line below.
        String url = MobileConstants.URL + "coupon/list";
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("sellerId", sellerId);
            params.put("productId", productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The logged URL only mirrors the form parameters for debugging; the request itself is
        // still a POST with a form body.
        Log.e("优惠券列表>>>>", url + "?sellerId=" + sellerId + "&productId=" + productId);
        MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The raw reply is logged before parsing, so a failed parse can be read from
                    // the log.
                    Log.e("订单信息>>>>>", response.toString());
                    int code = response.getInt("code");
                    String message = response.getString("msg");

                    if (code == 0) {
                        List<CouponItem> list = new ArrayList<>();

                        // The server must supply "result.list". If it is missing, the loop throws
                        // and the call reports -1 to the failure listener.
                        JSONArray dataArray = response.optJSONObject("result").optJSONArray("list");
                        // Each entry becomes a CouponItem. Unlike CouponUser, it carries per-user
                        // counts read from "userGetNum" and "userUseNum".
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.optJSONObject(i);
                            CouponItem couponItem = new CouponItem();
                            couponItem.setCreateTime(object.optLong("createTime"));
                            couponItem.setCouponName(object.optString("couponName"));
                            couponItem.setConfineNum(object.optInt("confineNum"));
                            couponItem.setUserGetNum(object.optInt("userGetNum"));
                            couponItem.setCouponPrice(object.optInt("couponPrice"));
                            couponItem.setGetNum(object.optInt("getNum"));
                            couponItem.setTimeInForce(object.optLong("timeInForce"));
                            couponItem.setCancellation(object.optBoolean("isCancellation"));
                            couponItem.setCouponId(object.optString("couponId"));
                            couponItem.setUserUseNum(object.optInt("userUseNum"));
                            couponItem.setUseNum(object.optInt("useNum"));
                            couponItem.setCouponCategory(object.optInt("couponCategory"));
                            couponItem.setNum(object.optInt("num"));
                            couponItem.setFailureTime(object.optLong("failureTime"));
                            couponItem.setSellerId(object.optString("sellerId"));
                            couponItem.setCouponThreshold(object.optInt("couponThreshold"));
                            list.add(couponItem);
                        }

                        // Delivers a List of CouponItem. Callers must cast the value to that type,
                        // since each method in this class passes a different one.
                        successListener.onRespone(message, list);
                    } else {
                        failuredListener.onRespone(message, code);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    failuredListener.onRespone(e.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }

    /**
     * 购买商品获取优惠券列表
     */
    public static void getCouponBuyList(String token, String sellerIds, String productIds, final SuccessListener successListener, final FailuredListener failuredListener) {
        // Asks which of the user's coupons fit a purchase across several sellers and products.
        String url = MobileConstants.URL + "coupon/user/list";
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            // The ids go as single strings, so the caller must build whatever joined form the
            // server expects before calling.
            params.put("sellerIds", sellerIds);
            params.put("productIds", productIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the request without the token, with the ids as they were passed in.
        Log.e(">>>>>>>", url + "?sellerIds=" + sellerIds + "&productIds=" + productIds);
        MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    String message = response.getString("msg");

                    if (code == 0) {
                        List<CouponUseItem> list = new ArrayList<>();

                        // Required like the other list replies: a missing result or list ends in
                        // the catch with -1.
                        JSONArray dataArray = response.optJSONObject("result").optJSONArray("list");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.optJSONObject(i);
                            CouponUseItem item = new CouponUseItem();
                            item.setId(object.optString("id"));
                            item.setCouponId(object.optString("couponId"));
                            item.setUserbaseId(object.optString("userbaseId"));
                            item.setCreateTime(object.optLong("createTime"));
                            item.setCouponState(object.optInt("couponState"));
                            item.setTimeInForce(object.optLong("timeInForce"));
                            item.setFailureTime(object.optLong("FailureTime"));
                            item.setCouponPrice(object.optInt("couponPrice"));
                            item.setCouponCategory(object.optInt("couponCategory"));
                            item.setSellerId(object.optString("sellerId"));
                            item.setCouponThreshold(object.optInt("couponThreshold"));

                            // Unlike the image arrays in getCouponGoodsList, this array is
                            // optional: if it is absent or empty, the item simply gets an empty
                            // list.
                            JSONArray desArray = object.optJSONArray("productCouponDescDOList");
                            ArrayList<CouponDes> desList = new ArrayList<>();
                            if (desArray != null && desArray.length() > 0) {
                                for (int j = 0; j < desArray.length(); j++) {
                                    // A non-object entry makes desObject null and the next line
                                    // throws, which fails the whole reply and not just this item.
                                    JSONObject desObject = desArray.optJSONObject(j);
                                    CouponDes couponDes = new CouponDes();
                                    couponDes.setId(desObject.optInt("id"));
                                    couponDes.setCouponId(desObject.optString("couponId"));
                                    couponDes.setProductId(desObject.optString("productId"));
                                    desList.add(couponDes);
                                }
                            }
                            // Every item receives a non-null list here, so callers can iterate
                            // without a null check.
                            item.setProductCouponDescDOList(desList);
                            list.add(item);
                        }

                        // Delivers a List of CouponUseItem in server order.
                        successListener.onRespone(message, list);
                    } else {
                        failuredListener.onRespone(message, code);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    failuredListener.onRespone(e.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }

    /**
     * 优惠券领取
     */
    public static void getCouponUser(String token, String couponId, final SuccessListener successListener, final FailuredListener failuredListener) {
        // Claims the coupon whose id is in the path. The only form parameter is the token.
        String url = MobileConstants.URL + "coupon/receiveCoupon/" + couponId;
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Reads "result" as the message, not "msg". If either key is absent, getInt or
                    // getString throws and the catch takes over.
                    int code = response.getInt("code");
                    String result = response.getString("result");

                    // Every parsed reply goes to the success listener, whatever the code is, so
                    // the caller must check code itself to tell a claim that was made from one the
                    // server refused.
                    successListener.onRespone(result, code);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure also reaches the success listener, with -1 and the exception
                    // text. The failure listener here only ever sees HTTP failures.
                    successListener.onRespone(e.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }

    /**
     * 领取优惠券
     */
    public static void getCoupon(String token, String couponId, final SuccessListener successListener, final FailuredListener failuredListener) {
        // Uses the same claim endpoint as getCouponUser but reads "msg" and splits replies by
        // code, so only code 0 reaches the success listener.
        String url = MobileConstants.URL + "coupon/receiveCoupon/" + couponId;
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Logs the raw reply before any key is read.
                    Log.e("订单信息>>>>>", response.toString());
                    int code = response.getInt("code");
                    String message = response.getString("msg");

                    if (code == 0) {
                        // The code passed here is always 0.
                        successListener.onRespone(message, code);
                    } else {
                        failuredListener.onRespone(message, code);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure reaches the success listener with -1, so the success
                    // listener sees either 0 or -1 and must check which one it got.
                    successListener.onRespone(e.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failuredListener.onRespone(throwable.getMessage(), statusCode);
            }
        });
    }

    /**
     * 时间转换
     */
    private static String transferLongToDate(String dateFormat, Long millSec) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; it
        // uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // millSec is unboxed here, so a null would throw a NullPointerException. The value is read
        // as milliseconds since the epoch.
        Date date = new Date(millSec);
        return sdf.format(date);
    }
}
