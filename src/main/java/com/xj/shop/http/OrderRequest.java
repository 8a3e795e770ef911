/*
 * Wraps the shop's order endpoints: order detail, logistics trace, paged order list, remind flag,
 * shipped confirmation, removal, pre-order checkout, refund and order creation. Each static method
 * builds RequestParams, hands them to MobileHttptRequest.post or get with a
 * JsonHttpResponseHandler, and returns at once; the result arrives later through one of the two
 * listener callbacks. Every reply is read as an envelope of "msg", "code" and an optional "result"
 * object, which is hand-mapped onto entity setters. The methods share no state with each other,
 * except that saveOrder stores its parsed reply in the static Application_XJ.orderSuccess.
 */
package com.xj.shop.http;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xj.shop.Application_XJ;
import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.entity.AddressInfo;
import com.xj.shop.entity.BuyInfo;
import com.xj.shop.entity.CardGoods;
import com.xj.shop.entity.CardShop;
import com.xj.shop.entity.OrderGoodsInfo;
import com.xj.shop.entity.OrderInfo;
import com.xj.shop.entity.OrderMaster;
import com.xj.shop.entity.OrderPageInfo;
import com.xj.shop.entity.OrderSuccess;
import com.xj.shop.entity.Trace;
import com.xj.shop.entity.TracePage;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for the order endpoints. Each one posts form parameters under MobileConstants.URL
 * and parses the JSON reply on the handler callback. A reply whose "code" is 0 goes to
 * successListener with a parsed entity or the code. Any other code goes to failuredListener with
 * the server "msg" and that code. A parse exception is passed to failuredListener with its message
 * and -1, except in updateisremind, alreadyShipped, delOrder and refund, which pass it to
 * successListener with -1, so their success callbacks must check for -1 before using the code.
 */
public class OrderRequest {

	/**
	 * Posts token and orderId, then flattens the "result" object, its nested
	 * "orderLogisticsOutput" object and each "orderDetailList" entry into one OrderInfo with a
	 * list of OrderGoodsInfo.
	 */
	public static void getOrderInfo(String token, String orderId,
			final SuccessListener successListener, final FailuredListener failuredListener) {
		String url = MobileConstants.URL + "order/v2/order/desc";
		RequestParams params = new RequestParams();

		try {
			// If put throws, the exception is only printed and the request is still posted with
			// whatever parameters were added before it.
			params.put("token", token);
			params.put("orderId", orderId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler runs after this method has returned, so callers must act on results only
		// inside the listeners.
		MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				try {
					// getString and getInt throw when "msg" or "code" is missing, which sends the
					// reply to the catch block and reports it as -1.
					String msg = response.getString("msg");
					int code = response.getInt("code");

					if ((code == 0)) {
						// optJSONObject yields null when "result" is missing or not an object; the
						// next optString call then throws a NullPointerException that the catch
						// turns into a -1 failure.
						JSONObject object = response.optJSONObject("result");

						OrderInfo orderInfo = new OrderInfo();

						orderInfo.setOrderId(object.optString("orderId"));
						orderInfo.setBuyerName(object.optString("buyerName"));
						orderInfo.setBuyerPhone(object.optString("buyerPhone"));

						orderInfo
								.setUserbaseId(object.optString("userbaseId"));
						// Missing numeric keys fall back to org.json defaults: optDouble gives
						// NaN, optInt and optLong give 0, and optString gives an empty string, so
						// absent fields never stop the parse.
						orderInfo.setOrderAmount(object
								.optDouble("orderAmount"));
						orderInfo
								.setOrderStatus(object.optInt("orderStatus"));

						orderInfo.setPayStatus(object.optInt("payStatus"));
						orderInfo.setCreateTime(object.optLong("createTime"));
						orderInfo.setUpdateTime(object.optLong("updateTime"));

						orderInfo.setSellerId(object.optString("sellerId"));
						orderInfo.setIsremind(object.optInt("isremind"));

						orderInfo.setPayRemark(object.optString("payRemark"));
						orderInfo.setSellerRemark(object
								.optString("sellerRemark"));

						orderInfo.setChannelId(object.optString("channelId"));

						orderInfo.setCouponPrice(object
								.optDouble("couponPrice"));

						orderInfo
								.setPlatformType(object.optInt("platformType"));

						orderInfo.setInterceptor(object.optInt("interceptor"));

						orderInfo.setSellerName(object.optString("sellerName"));

						orderInfo.setSellerLogo(object.optString("sellerLogo"));

						// The logistics block is flattened into OrderInfo rather than kept as its
						// own entity; if "orderLogisticsOutput" is absent, logisticsObject is null
						// and the whole order is reported as a -1 failure.
						JSONObject logisticsObject = object
								.optJSONObject("orderLogisticsOutput");

						orderInfo.setAddressDesc(logisticsObject
								.optString("addressDesc"));

						orderInfo.setLogisticsStatus(logisticsObject
								.optInt("logisticsStatus"));
						orderInfo.setArea(logisticsObject.optString("area"));
						orderInfo.setCity(logisticsObject.optString("city"));
						// The JSON key is spelled "privince" here and in the setter; the key must
						// match the reply exactly or the province stays an empty string.
						orderInfo.setPrivince(logisticsObject.optString("privince"));
						orderInfo.setStreet(logisticsObject.optString("street"));

						orderInfo.setLogisticsFirmName(logisticsObject
								.optString("logisticsFirmName"));
						orderInfo
								.setLogisticsId(logisticsObject.optString("logisticsId"));
						orderInfo.setSendTime(logisticsObject.optLong("sendTime"));
						orderInfo.setExitTime(logisticsObject.optLong("exitTime"));
						orderInfo.setExpcode(logisticsObject.optString("expcode"));

						orderInfo.setReasons(logisticsObject.optString("reasons"));

						JSONArray detailArray = object
								.optJSONArray("orderDetailList");

						List<OrderGoodsInfo> orderGoodsInfos = new ArrayList<OrderGoodsInfo>();

						// A missing "orderDetailList" gives a null array and a failure;
						// getJSONObject throws on any entry that is not an object, so one bad
						// entry drops the whole order.
						for (int i = 0; i < detailArray.length(); i++) {

							JSONObject jsonObject = detailArray
									.getJSONObject(i);

							OrderGoodsInfo goodsInfo = new OrderGoodsInfo();

							goodsInfo.setDetailId(jsonObject
									.optString("detailId"));
							goodsInfo.setOrderId(jsonObject.optString("orderId"));
							// The JSON key "productId" is stored through setProdectId.
							goodsInfo.setProdectId(jsonObject
									.optString("productId"));
							goodsInfo.setProductName(jsonObject
									.optString("productName"));

							goodsInfo.setProductPrice(jsonObject
									.optDouble("productPrice"));
							goodsInfo.setProductQuantity(jsonObject
									.optInt("productQuantity"));
							goodsInfo.setProductIcon(jsonObject
									.optString("productIcon"));
							goodsInfo
									.setCreateTime(jsonObject
											.optLong("createTime"));
							goodsInfo
									.setUpdateTime(jsonObject
											.optLong("updateTime"));
							goodsInfo.setSku(jsonObject.optString("sku"));

							goodsInfo.setBarcode(jsonObject.optString("barcode"));

							goodsInfo.setSkustr(jsonObject.optString("skustr"));

							goodsInfo.setPlatformId(jsonObject
									.optString("platformId"));

							goodsInfo.setExternalOrderId(jsonObject
									.optString("externalOrderId"));

							goodsInfo.setCouponPrice(jsonObject
									.optDouble("couponPrice"));

							goodsInfo.setCustomProductId(jsonObject
									.optString("customProductId"));

							goodsInfo.setSkuId(jsonObject.optString("skuId"));

							orderGoodsInfos.add(goodsInfo);

						}
						orderInfo.setOrderGoodsInfoList(orderGoodsInfos);
						// The listener receives a plain Object, so the caller casts it back to
						// OrderInfo.
						successListener.onRespone(msg, orderInfo);
					} else {
						// A non-zero server code is passed on unchanged together with the server's
						// own message.
						failuredListener.onRespone(msg, code);
					}
				} catch (Exception e) {

					e.printStackTrace();
					failuredListener.onRespone(e.getMessage(), -1);
				}
			}

			// Transport or HTTP failures pass the HTTP status code in the same slot as server
			// codes, so a failure listener can receive a server code, -1 from a parse error, or an
			// HTTP status.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				// This overload covers failures whose body is plain text rather than JSON;
				// throwable.getMessage() may be null.
				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}
		});
	}

	/**
	 * Posts token and orderId to the logistics endpoint and builds a TracePage holding the carrier
	 * fields plus one Trace per entry of "result.list", each marked as starting a new state group
	 * or not.
	 */
	public static void getTrace(String token, String orderId,
			final SuccessListener successListener,
			final FailuredListener failuredListener) {

		String url = MobileConstants.URL
				+ "Logistics/getOrderTracesByJson";

		RequestParams params = new RequestParams();
		try {
			params.put("token", token);
			params.put("orderId", orderId);
		} catch (Exception e) {

			e.printStackTrace();
		}

		MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				try {
					// The full reply is written to the error log before any parsing happens.
					Log.e(">>>>>", response.toString());
					String msg = response.getString("msg");
					int code = response.getInt("code");

					if (code == 0) {

						JSONObject object = response.optJSONObject("result");

						TracePage tracePage = new TracePage();

						tracePage.setAddress(object.optString("address"));
						tracePage.setLogisticCode(object
								.optString("logisticCode"));
						tracePage.setLogisticName(object
								.optString("logisticName"));
						tracePage.setOrderId(object.optString("orderId"));
						tracePage.setShipperCode(object
								.optString("shipperCode"));
						// optBoolean yields false when "success" is missing.
						tracePage.setSuccess(object.optBoolean("success"));

						JSONArray jsonArray = object.optJSONArray("list");

						List<Trace> traces = new ArrayList<Trace>();

						// A missing "list" makes jsonArray null, and length() then throws, so the
						// reply is reported as a -1 failure.
						for (int i = 0; i < jsonArray.length(); i++) {

							// optJSONObject returns null for a non-object entry, and the next line
							// then throws, failing the whole trace.
							JSONObject jsonObject = jsonArray
									.optJSONObject(i);

							Trace trace = new Trace();

							trace.setTraceState(jsonObject.optInt("status"));
							// "date" is read as a long; the unit is whatever the server sends.
							trace.setTraceTime(jsonObject.optLong("date"));
							trace.setTraceDesc(jsonObject.optString("msg"));
							traces.add(trace);

							// Flag the first trace of each run of equal states
							if (i == 0)
								trace.setClass(true);
							else {

								// traces.get(i) is the trace just added, because exactly one trace
								// is appended per index; for states 1,1,2,2,3 the flags come out
								// true,false,true,false,true.
								if (traces.get(i).getTraceState() == traces.get(i - 1).getTraceState()) {
									trace.setClass(false);
								} else {
									trace.setClass(true);
								}
							}
						}

						tracePage.setTraces(traces);

						successListener.onRespone(msg, tracePage);
					} else {
						failuredListener.onRespone(msg, code);
					}
				} catch (Exception e) {
					e.printStackTrace();

					failuredListener.onRespone(e.getMessage(), -1);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				failuredListener.onRespone(throwable.getMessage(), statusCode);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				failuredListener.onRespone(throwable.getMessage(), statusCode);

			}
		});
	}

	/**
	 * Posts a page request filtered by order and pay status and builds an OrderPageInfo with
	 * paging metadata and a list of OrderInfo; pageiIndex is sent as "page".
	 */
	public static void getOrderList(String token, int pageiIndex,
			String orderStatusType, String payStatusType,
			final SuccessListener successListener,
			final FailuredListener failuredListener) {

		
		String url = MobileConstants.URL+"order/v2/orderlist/user";

		RequestParams params = new RequestParams();

		try {
			params.put("token", token);

			// An empty filter string leaves that parameter out of the request; for example "" and
			// "1" send only payStatusType=1 besides token and page.
			if(!orderStatusType.equals(""))
			params.put("orderStatusType", orderStatusType);
			if(!payStatusType.equals(""))
			params.put("payStatusType", payStatusType);
			params.put("page", pageiIndex);
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		// The logged text only echoes the order filter in a query-string shape; the real
		// parameters travel in the POST body.
		Log.e("URl", url + "?orerStatusType=" + orderStatusType);

		MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				try {
					
					Log.e("》》》》》》》》》", response.toString());
					
					String msg = response.getString("msg");
					int code = response.getInt("code");

					if (code == 0) {

						OrderPageInfo orderPageInfo = new OrderPageInfo();

						JSONObject object = response.optJSONObject("result");
						// Paging keys "currentPageNum" and "currentPageSize" map to pageNum and
						// size; missing ones become 0.
						orderPageInfo.setPageNum(object
								.optInt("currentPageNum"));
						orderPageInfo
								.setSize(object.optInt("currentPageSize"));
						orderPageInfo.setTotal(object.optInt("total"));
						JSONArray jsonArray = object.optJSONArray("data");

						// The list is typed Object although it only ever holds OrderInfo, so
						// consumers cast each element.
						List<Object> orderInfos = new ArrayList<Object>();

						// Each list entry is mapped with the same field names as getOrderInfo but
						// without the logistics block; "reasons" is read from the order object
						// itself here.
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = jsonArray.getJSONObject(i);

							OrderInfo orderInfo = new OrderInfo();

							orderInfo.setCreateTime(jsonObject
									.optLong("createTime"));
							orderInfo.setBuyerName(jsonObject
									.optString("buyerName"));
							orderInfo.setBuyerPhone(jsonObject
									.optString("buyerPhone"));
							orderInfo.setSellerId(jsonObject
									.optString("sellerId"));
							orderInfo.setSellerName(jsonObject
									.optString("sellerName"));

							orderInfo.setSellerLogo(jsonObject
									.optString("sellerLogo"));

							orderInfo.setSellerRemark(jsonObject
									.optString("sellerRemark"));

							orderInfo.setIsremind(jsonObject
									.optInt("isremind"));

							orderInfo.setOrderAmount(jsonObject
									.optDouble("orderAmount"));

							orderInfo.setOrderId(jsonObject.optString("orderId"));
							orderInfo.setOrderStatus(jsonObject
									.optInt("orderStatus"));

							orderInfo.setPayStatus(jsonObject
									.optInt("payStatus"));
							orderInfo.setUpdateTime(jsonObject
									.optLong("updateTime"));

							orderInfo.setUserbaseId(jsonObject
									.optString("userbaseId"));

							orderInfo.setCouponPrice(jsonObject
									.optDouble("couponPrice"));

							orderInfo.setPayRemark(jsonObject
									.optString("payRemark"));

							orderInfo.setPlatformType(jsonObject
									.optInt("platformType"));

							orderInfo.setChannelId(jsonObject
									.optString("channelId"));

							orderInfo
									.setInterceptor(jsonObject
											.optInt("interceptor"));
							
							orderInfo
							.setReasons(jsonObject
									.optString("reasons"));
							JSONArray detailArray = jsonObject
									.optJSONArray("orderDetailList");

							List<OrderGoodsInfo> orderGoodsInfos = new ArrayList<OrderGoodsInfo>();

							// Any order lacking "orderDetailList" makes detailArray null and
							// aborts the whole page with -1, so no partial list is delivered.
							for (int j = 0; j < detailArray.length(); j++) {

								JSONObject detailObject = detailArray
										.getJSONObject(j);

								OrderGoodsInfo goodsInfo = new OrderGoodsInfo();

								goodsInfo.setDetailId(detailObject
										.optString("detailId"));
								goodsInfo.setOrderId(detailObject
										.optString("orderId"));
								goodsInfo.setProdectId(detailObject
										.optString("productId"));
								goodsInfo.setProductName(detailObject
										.optString("productName"));

								goodsInfo.setProductPrice(detailObject
										.optDouble("productPrice"));
								goodsInfo.setProductQuantity(detailObject
										.optInt("productQuantity"));
								goodsInfo.setProductIcon(detailObject
										.optString("productIcon"));
								goodsInfo.setCreateTime(detailObject
										.optLong("createTime"));
								goodsInfo.setUpdateTime(detailObject
										.optLong("updateTime"));
								goodsInfo.setSku(detailObject.optString("sku"));

								goodsInfo.setBarcode(detailObject
										.optString("barcode"));

								goodsInfo.setSkustr(detailObject
										.optString("skustr"));

								goodsInfo.setPlatformId(detailObject
										.optString("platformId"));

								goodsInfo.setExternalOrderId(detailObject
										.optString("externalOrderId"));

								goodsInfo.setCouponPrice(detailObject
										.optDouble("couponPrice"));

								goodsInfo.setCustomProductId(detailObject
										.optString("customProductId"));

								goodsInfo.setSkuId(detailObject
										.optString("skuId"));

								orderGoodsInfos.add(goodsInfo);

							}

							orderInfo.setOrderGoodsInfoList(orderGoodsInfos);

							orderInfos.add(orderInfo);
						}

						orderPageInfo.setOrderInfos(orderInfos);

						// Success hands over the OrderPageInfo; the total lets callers decide
						// whether to request the next page.
						successListener.onRespone(msg, orderPageInfo);

					} else {
						failuredListener.onRespone(msg, code);

					}
				} catch (Exception e) {

					e.printStackTrace();

					failuredListener.onRespone(e.getMessage(), -1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);

			}
		});

	}

	/**
	 * Posts token and orderId to the remind endpoint; no result body is parsed, only the envelope
	 * code and message are reported.
	 */
	public static void updateisremind(String token, String orderId,
			final SuccessListener successListener,
			final FailuredListener failuredListener) {

		String url = MobileConstants.URL + "order/v2/order/updateisremind";

		RequestParams params = new RequestParams();
		try {
			params.put("token", token);
			params.put("orderId", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e(">>>>>>>>>>>>", url + "?orderId=" + orderId);

		MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject responseJson) {

				try {

					String msg = responseJson.getString("msg");
					int code = responseJson.getInt("code");

					if (code == 0) {

						// On this branch the code handed to the success listener is always 0.
						successListener.onRespone(msg, code);

					} else {
						failuredListener.onRespone(msg, code);

					}

				} catch (Exception e) {

					e.printStackTrace();
					// For exceptions such as a NullPointerException the message can be null, so
					// the success callback may get a null text with -1.
					successListener.onRespone(e.getMessage(), -1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}
		});

	}

	/**
	 * Sends token and orderId with MobileHttptRequest.get instead of post; only the envelope is
	 * read.
	 */
	public static void alreadyShipped(String token, String orderId,
			final SuccessListener successListener,
			final FailuredListener failuredListener) {

		String url = MobileConstants.URL + "order/alreadyShipped";

		RequestParams params = new RequestParams();
		try {
			params.put("token", token);
			params.put("orderId", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The logged URL shows orderId only, not the token.
		Log.e(">>>>>>>>>>>>", url + "?orderId=" + orderId);

		MobileHttptRequest.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject responseJson) {

				try {

					String msg = responseJson.getString("msg");
					int code = responseJson.getInt("code");

					if (code == 0) {

						successListener.onRespone(msg, code);

					} else {
						failuredListener.onRespone(msg, code);

					}

				} catch (Exception e) {

					e.printStackTrace();
					successListener.onRespone(e.getMessage(), -1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}
		});

	}

	/**
	 * Removes an order through a GET request carrying token and orderId; the outcome is reported
	 * with the same envelope handling as alreadyShipped.
	 */
	public static void delOrder(String token, String orderId,
			final SuccessListener successListener,
			final FailuredListener failuredListener) {

		String url = MobileConstants.URL + "order/removeOrder";

		RequestParams params = new RequestParams();
		try {
			params.put("token", token);
			params.put("orderId", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		MobileHttptRequest.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject responseJson) {

				try {

					String msg = responseJson.getString("msg");
					int code = responseJson.getInt("code");

					if (code == 0) {

						successListener.onRespone(msg, code);

					} else {
						failuredListener.onRespone(msg, code);

					}

				} catch (Exception e) {

					e.printStackTrace();
					successListener.onRespone(e.getMessage(), -1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}
		});

	}
	
	
	
	/**
	 * Posts the cart selection string "items" and builds a BuyInfo from "result": the total, the
	 * first delivery address and the cart grouped by shop.
	 */
	public static void buyOrder(String token, String items,
			final SuccessListener successListener,
			final FailuredListener failuredListener) {

		
		String url = MobileConstants.URL+"order/v2/saveOrderAgo";
		
		RequestParams params = new RequestParams();

		try {
			params.put("token", token);
			// items is posted as given; this method does not build or check its format.
			params.put("items", items);
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		Log.e(">>>>>>>", url + "?items=" + items);

		MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					
					Log.e("返回的URL>>>>", response.toString());
					
					String msg = response.getString("msg");
					int code = response.getInt("code");

					// Code 82 is handled like success apart from the token flag; for example code
					// 82 gives setToken(false) and the same full BuyInfo, while code 0 gives
					// setToken(true).
					if ((code == 0) || (code == 82)) {

						BuyInfo info = new BuyInfo();
						
						if(code==82){
							info.setToken(false);
							
						}else{
							info.setToken(true);
						}
						
						Gson gson = new Gson();

						JSONObject result = response.optJSONObject("result");

						info.setAllmonery(result.optDouble("allmonery"));

						JSONArray jsonArray = result.optJSONArray("addresslist");
						
						AddressInfo addressInfo = null ;
						
						// Only the first address in "addresslist" is mapped; an empty list leaves
						// AddressInfo null, so consumers of BuyInfo must handle a null address. A
						// missing list throws and reports -1.
						if(jsonArray.length()>0){
							addressInfo = new AddressInfo();
							JSONObject jsonObject = jsonArray.getJSONObject(0);

							addressInfo.setAddressId(jsonObject
									.optString("addressId"));
							addressInfo.setUserId(jsonObject.optString("userId"));
							addressInfo.setAddressee(jsonObject
									.optString("addressee"));

							addressInfo.setAddressPhone(jsonObject
									.optString("addressPhone"));
							addressInfo.setCreateTime(jsonObject
									.optLong("createTime"));
							addressInfo.setUpdateTime(jsonObject
									.optLong("updateTime"));

							addressInfo
									.setAddress(jsonObject.optString("address"));

							addressInfo.setPrivince(jsonObject
									.optString("privince"));
							addressInfo.setCity(jsonObject.optString("city"));
							addressInfo.setArea(jsonObject.optString("area"));
							addressInfo.setStreet(jsonObject
									.optString("street"));

							addressInfo.setAddressName(jsonObject
									.optString("addressName"));
							// addressDefault is read as a long, so a missing key becomes 0.
							addressInfo.setAddressDefault(jsonObject
									.optLong("addressDefault"));
							addressInfo.setPrivinceid(jsonObject
									.optString("privinceid"));
							addressInfo.setCityid(jsonObject.optString("cityid"));
							addressInfo.setAreaid(jsonObject.optString("areaid"));
							addressInfo.setStreetid(jsonObject
									.optString("streetid"));
						}
						
						info.setAddressInfo(addressInfo);

						JSONArray array = result.optJSONArray("shopcartlist");

						List<CardShop> cardShops = new ArrayList<CardShop>();

						// A missing "shopcartlist" makes array null and fails the whole checkout
						// parse with -1.
						for (int i = 0; i < array.length(); i++) {

							JSONObject jsonObject = array.optJSONObject(i);

							CardShop cardShop = new CardShop();

							cardShop.setShopId(jsonObject.optString("shopId"));
							cardShop.setShopName(jsonObject
									.optString("shopName"));
							cardShop.setShopImg(jsonObject.optString("shopImg"));

							JSONArray goodsArray = jsonObject
									.optJSONArray("shoplist");

							List<CardGoods> cardGoodses = new ArrayList<CardGoods>();

							// Each shop's "shoplist" is mapped into CardGoods; a shop without that
							// array fails the whole parse.
							for (int j = 0; j < goodsArray.length(); j++) {

								CardGoods cardGoods = new CardGoods();

								JSONObject object = goodsArray.optJSONObject(j);
								cardGoods.setShoppingCartId(object
										.optString("shoppingCartId"));
								cardGoods.setItemId(object.optString("itemId"));

								cardGoods.setItemName(object
										.optString("itemName"));
								cardGoods.setItemSpec(object
										.optString("itemSpec"));

								cardGoods.setItemSpecStr(object
										.optString("itemSpecStr"));

								// Quantity and price are kept as strings here, unlike the doubles
								// used for order items, so any arithmetic needs parsing by the
								// caller.
								cardGoods.setItemSum(object
										.optString("itemSum"));

								cardGoods.setItemPrice(object
										.optString("itemPrice"));

								cardGoods
										.setItemImg(object.optString("itemImg"));

								cardGoods.setSkuId(object.optString("skuId"));

								cardGoods.setUserbaseid(object
										.optString("userbaseid"));

								cardGoodses.add(cardGoods);
							}
							cardShop.setCardGoodsList(cardGoodses);
							cardShops.add(cardShop);
						}

						info.setCardShops(cardShops);

						successListener.onRespone(msg, info);

					} else {
						failuredListener.onRespone(msg, code);

					}

				} catch (Exception e) {

					e.printStackTrace();

					failuredListener.onRespone(e.getMessage(), -1);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}
		});
		
	}
	
	/**
	 * Posts a return request for an order; the token comes last in the parameter list, unlike the
	 * other methods, so arguments must be passed in that order.
	 */
	public static void refund(String orderId,String userphone,String reasons,String token,
			final SuccessListener successListener, final FailuredListener failuredListener){
		
		
		String url = MobileConstants.URL+"OrderReturn/saveOrUpdate";
		
		RequestParams params = new RequestParams();
		
		try {
			params.put("orderId", orderId);
			params.put("userphone", userphone);
			params.put("reasons", reasons);
			params.put("token", token);
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		

		MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.e("返回的URL>>>>", response.toString());
					String msg = response.getString("msg");
					int code = response.getInt("code");

					if (code == 0) {

						// The success listener only ever receives code 0 here, except on the -1
						// parse path.
						successListener.onRespone(msg, code);

					} else {

						failuredListener.onRespone(msg, code);
					}

				} catch (Exception e) {

					e.printStackTrace();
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
	 * Posts an order creation request and parses "result" into an OrderSuccess holding a fresh
	 * token and one OrderMaster per created order, stored globally before the outcome is reported.
	 */
	public static void saveOrder(String channelId, String items,
			String couponIds,String remarkJson,
			final SuccessListener successListener,
			final FailuredListener failuredListener){
		
		
		String url = MobileConstants.URL+"creatOrder";
		
		RequestParams params = new RequestParams();

		try {
			// platformType is fixed at 2 for every call, and unlike the other methods no token
			// parameter is posted.
			params.put("platformType", 2);
			params.put("channelId", channelId);
			params.put("items",items);
			
			// Empty couponIds or remarkJson strings are left out of the request entirely.
			if(!couponIds.equals(""))
			params.put("couponIds",couponIds);
			
			if(!remarkJson.equals(""))
			params.put("remarkJson",remarkJson);
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		// The raw items string is logged before sending.
		Log.e("items>>>",items);
		

		MobileHttptRequest.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					
					
					Log.e("返回的URL>>>>", response.toString());
					String msg = response.getString("msg");
					int code = response.getInt("code");
					
					OrderSuccess success = new OrderSuccess();
					
					// Parsing runs before the code check and uses getJSONObject/getJSONArray. A
					// failure reply lacking "result", "loginVO" or "orderMasterVO" therefore lands
					// on the -1 path, in failuredListener with the exception message.
					JSONObject jsonObject = response.getJSONObject("result");
					
					Log.e("oredr>>>", jsonObject.toString());
					
					success.setToken(jsonObject.getJSONObject("loginVO").optString("token"));

					
					ArrayList<OrderMaster> masters = new ArrayList<OrderMaster>();
					JSONArray jsonArray = jsonObject.getJSONArray("orderMasterVO");
					for(int i = 0 ;i<jsonArray.length();i++){
						JSONObject masterObject = jsonArray.getJSONObject(i);
						
						OrderMaster orderMaster = new OrderMaster();
						orderMaster.setCache(masterObject.optBoolean("cache"));
						orderMaster.setOrderId(masterObject.optString("orderId"));
						orderMaster.setErrMsg(masterObject.optString("errMsg"));
						orderMaster.setOrderCreateTime(masterObject.optLong("orderCreateTime"));
						// optInt truncates a fractional couponPrice, so 2.5 is stored as 2, while
						// amountPrice keeps its decimals through optDouble.
						orderMaster.setCouponPrice(masterObject.optInt("couponPrice"));
						orderMaster.setAmountPrice(masterObject.optDouble("amountPrice"));
						
						masters.add(orderMaster);
					}
					
					success.setOrderMasters(masters);
					
					// The global is replaced before the code check, so a non-zero reply that still
					// parses also overwrites it; a reply that throws while parsing leaves the
					// previous value in place.
					Application_XJ.orderSuccess = success;
					
					if (code == 0) {

						// A literal 0 is passed rather than the code variable, which is also 0 on
						// this branch.
						successListener.onRespone(msg,0);

					} else {
						String errMsg = msg;
						
						// The first master's errMsg replaces the envelope message; optString makes
						// it an empty string when that key is missing, so the failure text can be
						// empty. For example, masters [A,B] report A's errMsg only.
						if(success.getOrderMasters()!=null&&success.getOrderMasters().size()>0){
							errMsg = success.getOrderMasters().get(0).getErrMsg();
						}
						

						failuredListener.onRespone(errMsg, code);
					}

				} catch (Exception e) {

					e.printStackTrace();
					failuredListener.onRespone(e.getMessage(), -1);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				failuredListener.onRespone(throwable.getMessage(), statusCode);
			}
		});
	}
	
	/**
	 * Serializes any object's fields to JSON text with a new Gson instance on each call.
	 */
	public static String getAddOrderJson(Object object){
		Gson gson = new Gson();
		return gson.toJson(object);
	}
}
