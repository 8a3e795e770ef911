/*
 * Wraps the cart calls: fetching the cart grouped by shop, adding items, and deleting entries,
 * plus a Gson helper that turns any object into a JSON string. The cart list reply is nested: an
 * array of shops, each holding a "shoplist" array of goods. It is copied field by field into
 * CardShop objects, each owning a CardGoods list. Add and delete return no data, and on code 0
 * their success listener gets the code itself. The class holds no state, and every call takes its
 * own token.
 */
package com.xj.shop.http;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.entity.CardGoods;
import com.xj.shop.entity.CardShop;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for the shopping-cart endpoints. They follow the same callback rules as
 * AddressRequest. Code 0 goes to successListener. A nonzero code or a transport error goes to
 * failuredListener. A parse exception goes to failuredListener with -1 for the cart list, and to
 * successListener with -1 for add and delete.
 */
public class CardRequest {

    /**
     * 获取购物车列表
     */
    public static void getCardList(String token,
                                   final SuccessListener successListener,
                                   final FailuredListener failuredListener) {
        String json_url = MobileConstants.URL + "getShoppingCartlist";
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The full request URL is logged at error level before the post.
        Log.e("URl",json_url);
        MobileHttptRequest.post(json_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.e("订单信息>>>>>", response.toString());
                    String msg = response.getString("msg");
                    int code = response.getInt("code");
                    if (code == 0) {
                        // optJSONArray yields null when "result" is missing or not an array. That
                        // case is reported as a success with a null value instead of an empty
                        // list, so listeners must handle null.
                        JSONArray array = response.optJSONArray("result");
                        if (array == null){
                            successListener.onRespone(msg, array);
                            return;
                        }
                        List<CardShop> cardShopList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // optJSONObject returns null for an element that is not an object. The
                            // optString calls below then throw, sending the whole reply to
                            // failuredListener with -1.
                            JSONObject cardShopObject = array.optJSONObject(i);
                            CardShop cardShop = new CardShop();
                            cardShop.setShopId(cardShopObject.optString("shopId"));
                            cardShop.setShopName(cardShopObject.optString("shopName"));
                            cardShop.setShopImg(cardShopObject.optString("shopImg"));
                            // A shop without a "shoplist" array gives null here. length() then
                            // throws, and the whole cart fails with -1, not just that shop.
                            JSONArray cardGoodsArray = cardShopObject.optJSONArray("shoplist");
                            List<CardGoods> cardGoodsList = new ArrayList<>();
                            // Each goods entry is copied key by key. optString turns missing keys
                            // into empty strings, and fields such as itemSum and itemPrice stay
                            // strings.
                            for (int j = 0; j < cardGoodsArray.length(); j++) {
                                CardGoods cardGoods = new CardGoods();
                                JSONObject cardGoodsObject = cardGoodsArray.optJSONObject(j);
                                cardGoods.setShoppingCartId(cardGoodsObject.optString("shoppingCartId"));
                                cardGoods.setItemId(cardGoodsObject.optString("itemId"));
                                cardGoods.setItemName(cardGoodsObject.optString("itemName"));
                                cardGoods.setItemSpec(cardGoodsObject.optString("itemSpec"));
                                cardGoods.setItemSpecStr(cardGoodsObject.optString("itemSpecStr"));
                                cardGoods.setItemSum(cardGoodsObject.optString("itemSum"));
                                cardGoods.setItemPrice(cardGoodsObject.optString("itemPrice"));
                                cardGoods.setItemImg(cardGoodsObject.optString("itemImg"));
                                cardGoods.setUserbaseid(cardGoodsObject.optString("userbaseid"));
                                cardGoods.setSkuId(cardGoodsObject.optString("skuId"));
                                cardGoodsList.add(cardGoods);
                            }
                            // For example, a result of two shops holding three goods and one goods
                            // yields two CardShop objects whose lists hold three and one
                            // CardGoods, in server order.
                            cardShop.setCardGoodsList(cardGoodsList);
                            cardShopList.add(cardShop);
                        }
                        successListener.onRespone(msg, cardShopList);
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
                // The error body is ignored, and the throwable's message (which may be null) and
                // the status code go to failuredListener.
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
     * 添加到购物车
     */
    public static void addCard(String token, String items,
                               final SuccessListener successListener,
                               final FailuredListener failuredListener) {
        // items is posted as a single string value. getAddCardJson below can produce such a string
        // from an object.
        String json_url = MobileConstants.URL + "shoppingCart/v2/saveorUpdateShoppingCart";
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("items",items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This log line appends items to the URL only for reading. The request itself passes items
        // through params.
        Log.e("加入购物车>>>>>",json_url+"?items="+items);
        MobileHttptRequest.post(json_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.e("订单信息>>>>>", response.toString());
                    String msg = response.getString("msg");
                    int code = response.getInt("code");
                    if (code == 0) {
                        // On code 0 the listener receives the code itself, 0, and no data.
                        successListener.onRespone(msg, code);
                    } else {
                        failuredListener.onRespone(msg, code);
                    }
                } catch (Exception se) {
                    // A malformed body is reported to successListener with -1. A success callback
                    // whose second argument is -1 therefore means the reply could not be read.
                    se.printStackTrace();
                    successListener.onRespone(se.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // The error body is ignored, and only the throwable's message and the status code
                // are reported.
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
     * 删除购物车商品
     */
    public static void delCard(String token, String shoppingCartId,
                               String shopId, String isAll,
                               final SuccessListener successListener,
                               final FailuredListener failuredListener) {
        String json_url = MobileConstants.URL + "delectShoppingCart";
        RequestParams params = new RequestParams();
        try {
            // All four values are sent as given, and isAll is a string. No combination of
            // shoppingCartId, shopId and isAll is checked here.
            params.put("token", token);
            params.put("shoppingCartId", shoppingCartId);
            params.put("shopId", shopId);
            params.put("isAll", isAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(json_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String msg = response.getString("msg");
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Like addCard, success carries only the code 0 and no cart data.
                        successListener.onRespone(msg, code);
                    } else {
                        failuredListener.onRespone(msg, code);
                    }
                } catch (Exception se) {
                    // A malformed body reaches successListener with -1, the same as in addCard.
                    se.printStackTrace();
                    successListener.onRespone(se.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // Transport errors go to failuredListener with the throwable's message and the
                // status code, as in the other cart calls.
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
     * Serialises any object with a fresh Gson using default settings. A null argument yields the
     * string "null", and fields Gson skips by default, such as transient ones, are left out.
     */
    public static String getAddCardJson(Object obj){
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

}
