/*
 * Sends the shop's product, home-feed, seller, footprint, collection and follow requests, and
 * turns each JSON reply into entity objects for the caller. Every method builds a RequestParams,
 * hands it with an anonymous JsonHttpResponseHandler to MobileHttptRequest, and returns at once,
 * so results arrive later in the handler callbacks. Each handler reads "msg" and "code" first and
 * treats only code 0 as success: it parses "result" and passes msg plus the parsed value to the
 * SuccessListener. A nonzero code or a transport failure goes to the FailuredListener, and a parse
 * exception goes to one of the two listeners, depending on the method. The methods share no
 * fields, so calls are independent and may overlap.
 */
package com.xj.shop.http;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.entity.AdBanner;
import com.xj.shop.entity.AdBannerItem;
import com.xj.shop.entity.AdClassify;
import com.xj.shop.entity.AdClassifyItem;
import com.xj.shop.entity.AdHotspot;
import com.xj.shop.entity.AdHotspotItem;
import com.xj.shop.entity.AdProduct;
import com.xj.shop.entity.AdRecommend;
import com.xj.shop.entity.AdRecommendItem;
import com.xj.shop.entity.AdThematic;
import com.xj.shop.entity.AdThematicDescItem;
import com.xj.shop.entity.BombBox;
import com.xj.shop.entity.CollectInfo;
import com.xj.shop.entity.ConcernShopPageInfo;
import com.xj.shop.entity.FootInfo;
import com.xj.shop.entity.FootPageInfo;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.GoodsPageInfo;
import com.xj.shop.entity.HomePageInfo;
import com.xj.shop.entity.ImageData;
import com.xj.shop.entity.LandingData;
import com.xj.shop.entity.LandingItem;
import com.xj.shop.entity.SellerInfo;
import com.xj.shop.entity.ShopInfo;
import com.xj.shop.entity.ShopPageInfo;
import com.xj.shop.entity.product.ProductDes;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields or constructor logic, so every method is a self-contained static call; each one
 * joins MobileConstants.URL with its own relative path.
 */
public class GoodsInfoRequest {
	
	/**
	 * Fetches one page of recommended goods and passes them to s as a list of rows, each row a
	 * list of at most two GoodsInfo in server order.
	 */
	public static void getGoodsList(String token,int page,final SuccessListener s,final FailuredListener f){
		// The path has no leading slash, so the address is only well formed when
		// MobileConstants.URL already ends with one.
		String url=MobileConstants.URL+"ad/v2/recommended";
		RequestParams par=new RequestParams();
		// A failure while adding a parameter is only printed; the request is still sent with
		// whatever was added before it.
		try {
			par.put("page", page);
			par.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The three onFailure overloads cover an error body parsed as an object, as an array or
		// left as raw text; all of them pass the throwable's message and the HTTP status to f, so
		// f sees a transport status here rather than a server code.
		MobileHttptRequest.post(url, par, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// getString and getInt throw when "msg" or "code" is missing or has the wrong
				// type, so such a reply skips all parsing and ends in the catch block below.
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					// Outer list of rows; it is created before the code check but only reaches s
					// on the code 0 path.
					List<List<GoodsInfo>> list=new ArrayList<List<GoodsInfo>>();
					if(code==0){
						// If "result" is absent, optJSONObject gives null and the next line
						// throws, which the catch block reports to f with -1.
						JSONObject result=response.optJSONObject("result");
						Gson gson=new Gson();
						JSONArray array=result.optJSONArray("list");
						List<GoodsInfo> rowList=new ArrayList<GoodsInfo>();
						
						// A result without a "list" array is still a success: s receives the empty
						// row list instead of f being called.
						if(array==null){
							s.onRespone(msg, list);
							return;
						}
						
						for(int i=0;i<array.length();i++){
							JSONObject object=array.getJSONObject(i);
							// Even indexes open a new row; the odd index that follows reuses the
							// same rowList, so elements are grouped in pairs (0,1), (2,3) and so
							// on.
							if(i%2==0){
								rowList=new ArrayList<GoodsInfo>();
							}
							GoodsInfo info=new GoodsInfo();
							info.setProductId(object.optString("spuId"));
							info.setTitle(object.optString("title"));
							info.setTitleDesc(object.optString("titleDesc"));
							info.setCreateTime(object.optLong("createTime"));
							info.setUpdateTime(object.optLong("updateTime"));
							info.setCategoryId(object.optInt("cid"));
							info.setSellerId(object.optString("sellerId"));
							info.setStatus(object.optInt("status"));
							info.setBrandId(object.optString("brandId"));
							info.setPriceFee(object.optDouble("priceScale"));
							info.setPriceScale(object.optDouble("priceScale"));
							info.setMarketPriceScale(object.optDouble("marketPriceScale"));
							info.setTotalQuantity(object.optString("totalQuantity"));
							//解析主图
							JSONArray mainUrl=object.optJSONArray("mainUrl");
							ArrayList<ImageData> mainUrlList=new ArrayList<ImageData>();
							for(int j=0;j<mainUrl.length();j++){
								JSONObject image=mainUrl.optJSONObject(j);
								ImageData id=new ImageData();
								id.setUrl(image.optString("url"));
								id.setWidth(image.optDouble("width"));
								id.setHeight(image.optDouble("height"));
								mainUrlList.add(id);
							}
							info.setMainUrl(mainUrlList);
							//解析banner
							JSONArray bannerUrl=object.optJSONArray("mainBannerUrl");
							ArrayList<ImageData> bannerImgList=new ArrayList<ImageData>();
							for(int j=0;j<bannerUrl.length();j++){
								JSONObject image=bannerUrl.optJSONObject(j);
								ImageData idb=new ImageData();
								idb.setUrl(image.optString("url"));
								idb.setWidth(image.optDouble("width"));
								idb.setHeight(image.optDouble("height"));
								bannerImgList.add(idb);
							}
							info.setMainBannerUrl(bannerImgList);
							// Only the element at index 0 of this page is flagged, so on every
							// page the first product carries the flag, not just on page 1.
							if(i==0){
								info.setFrist(true);
							}else{
								info.setFrist(false);
							}
							rowList.add(info);
							// The row is added to the outer list when its first element goes in;
							// the second element is appended afterwards to that same ArrayList,
							// which the outer list already holds. With 5 products this gives rows
							// [0,1], [2,3] and [4], so the last row can hold a single item.
							if(i%2==0){
								list.add(rowList);
							}
						}
						s.onRespone(msg, list);
					}else{
						// A nonzero server code is forwarded unchanged together with the server's
						// own message.
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception during parsing is reported to f with code -1 and the
					// exception's message.
					f.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	/**
	 * Loads the home feed: page 1 returns a mixed list of section entries in response order, while
	 * every other page returns only product rows; page is final because the handler reads it
	 * later.
	 */
	public static void getHomeData(final int page,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"ad/v2/list";
		RequestParams par=new RequestParams();
		try {
			par.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the request address at error level on every call.
		Log.e("请求URL>>>>", url);
		MobileHttptRequest.post(url, par, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					// The key iterator and key variable are reused across all result elements;
					// each element's keys are walked one by one.
					Iterator<String> it=null;
					String key;
					if(code==0){
						//解析数据
						List<HomePageInfo> list=new ArrayList<HomePageInfo>();
						// The page number chosen by the caller, not anything in the reply, decides
						// which of the two layouts is parsed.
						if(page==1){
							//第一页
							JSONArray result=response.optJSONArray("result");
							for(int i=0;i<result.length();i++){
								JSONObject object=result.optJSONObject(i);
								it=object.keys();
								while(it.hasNext()){
									key=it.next();
									// Keys other than the cases below reach default and are
									// ignored, so new server sections add nothing until a case is
									// written for them.
									switch(key){
										// All classify items under this key become one AdClassify
										// entry, so the list grows by exactly one per AdClassify
										// key.
										case "AdClassify":
											JSONArray classify=object.optJSONArray(key);
											AdClassify ac=new AdClassify();
											ac.setHomeItemType(HomePageInfo.HOMETYPE.AdClassify);
											List<AdClassifyItem> classifyItems=new ArrayList<AdClassifyItem>();
											for(int j=0;j<classify.length();j++){
												JSONObject obj=classify.optJSONObject(j);
												AdClassifyItem item=new AdClassifyItem();
												item.setId(obj.optInt("id"));
												item.setParentId(obj.optInt("parentId"));
												item.setText(obj.optString("text"));
												item.setState(obj.optString("state"));
												classifyItems.add(item);
											}
											ac.setAdClassifyItems(classifyItems);
											list.add(ac);
											break;
										// Like AdClassify, every banner item under this key is
										// collected into a single AdBanner entry.
										case "AdBanner":
											JSONArray banner=object.optJSONArray(key);
											AdBanner ab=new AdBanner();
											ab.setHomeItemType(HomePageInfo.HOMETYPE.AdBanner);
											List<AdBannerItem> AdBannerItems=new ArrayList<AdBannerItem>();
											for(int j=0;j<banner.length();j++){
												JSONObject obj=banner.optJSONObject(j);
												AdBannerItem item=new AdBannerItem();
												item.setCode(obj.optInt("code"));
												item.setContent(obj.optString("content"));
												item.setImage(obj.optString("image"));
												AdBannerItems.add(item);
											}
											ab.setAdBannerList(AdBannerItems);
											list.add(ab);
											break;
										// Unlike the sections above, each activity in the array
										// becomes its own AdThematic entry, so two activities add
										// two list entries.
										case "AdThematicActivity":
											JSONArray activity=object.optJSONArray(key); 
											for(int j=0;j<activity.length();j++){
												AdThematic at=new AdThematic();
												at.setHomeItemType(HomePageInfo.HOMETYPE.AdThematicActivity);
												JSONObject obj=activity.optJSONObject(j);
												at.setAdThematicActivityId(obj.optString("adThematicActivityId"));
												at.setTitle(obj.optString("title"));
												List<AdThematicDescItem> AdThematicDescItems=new ArrayList<AdThematicDescItem>();
												// Each activity must carry an
												// "adThematicActivityDescDOList" array; a missing
												// one makes the loop throw and fails the whole home
												// page with -1.
												JSONArray description=obj.optJSONArray("adThematicActivityDescDOList");
												for(int k=0;k<description.length();k++){
													JSONObject descri=description.optJSONObject(k);
													AdThematicDescItem descise=new AdThematicDescItem();
													descise.setAdThematicActivityId(descri.optString("adThematicActivityId"));
													descise.setCode(descri.optInt("code"));
													descise.setContent(descri.optString("content"));
													descise.setImage(descri.optString("image"));
													descise.setTitle(descri.optString("title"));
													AdThematicDescItems.add(descise);
												}
												at.setAdThematicActivityDescDOList(AdThematicDescItems);
												list.add(at);
											}
											break;
										// All hotspot items, with their index values copied from
										// the reply, go into one AdHotspot entry; the list order
										// is not changed by index.
										case "AdHotspot":
											JSONArray hotspot=object.optJSONArray(key);
											AdHotspot ah=new AdHotspot();
											ah.setHomeItemType(HomePageInfo.HOMETYPE.AdHotspot);
											List<AdHotspotItem> AdHotspotItems=new ArrayList<AdHotspotItem>();
											for(int j=0;j<hotspot.length();j++){
												JSONObject obj=hotspot.optJSONObject(j);
												AdHotspotItem item=new AdHotspotItem();
												item.setCode(obj.optInt("code"));
												item.setContent(obj.optString("content"));
												item.setImage(obj.optString("image"));
												item.setTitle(obj.optString("title"));
												item.setIndex(obj.optInt("index"));
												AdHotspotItems.add(item);
											}
											ah.setAdHotspotList(AdHotspotItems);
											list.add(ah);
											break;
										// Products are grouped into AdProduct rows of up to two
										// items. With 3 products: index 0 opens row A with first
										// true, index 1 joins A, index 2 opens row B with first
										// false.
										case "product":
											List<GoodsInfo> rowList=new ArrayList<GoodsInfo>();
											AdProduct product=new AdProduct();
											JSONArray products=object.optJSONArray(key);
											// t is true only while index 0 is handled and is
											// cleared after every item, so only the first row of
											// this key is marked first.
											boolean t=true;
											for(int j=0;j<products.length();j++){
												if(j%2==0){
													// A new AdProduct and a new rowList are created only
													// on even indexes; an odd index keeps writing into
													// the pair opened just before it.
													product=new AdProduct();
													product.setHomeItemType(HomePageInfo.HOMETYPE.product);
													rowList=new ArrayList<GoodsInfo>();
												}
												GoodsInfo info=new GoodsInfo();
												JSONObject productObject=products.optJSONObject(j);
												info.setProductId(productObject.optString("spuId"));
												info.setTitle(productObject.optString("title"));
												info.setTitleDesc(productObject.optString("titleDesc"));
												info.setCreateTime(productObject.optLong("createTime"));
												info.setUpdateTime(productObject.optLong("updateTime"));
												info.setCategoryId(productObject.optInt("cid"));
												info.setSellerId(productObject.optString("sellerId"));
												info.setStatus(productObject.optInt("status"));
												info.setBrandId(productObject.optString("brandId"));
												info.setPriceFee(productObject.optDouble("priceScale"));
												info.setPriceScale(productObject.optDouble("priceScale"));
												info.setMarketPriceScale(productObject.optDouble("marketPriceScale"));
												info.setTotalQuantity(productObject.optString("totalQuantity"));
												//解析主图
												JSONArray mainUrl=productObject.optJSONArray("mainUrl");
												ArrayList<ImageData> mainUrlList=new ArrayList<ImageData>();
												for(int k=0;k<mainUrl.length();k++){
													JSONObject image=mainUrl.optJSONObject(k);
													ImageData id=new ImageData();
													id.setUrl(image.optString("url"));
													id.setWidth(image.optDouble("width"));
													id.setHeight(image.optDouble("height"));
													mainUrlList.add(id);
												}
												info.setMainUrl(mainUrlList);
												//解析banner
												JSONArray bannerUrl=productObject.optJSONArray("mainBannerUrl");
												ArrayList<ImageData> bannerImgList=new ArrayList<ImageData>();
												for(int k=0;k<bannerUrl.length();k++){
													JSONObject image=bannerUrl.optJSONObject(k);
													ImageData idb=new ImageData();
													idb.setUrl(image.optString("url"));
													idb.setWidth(image.optDouble("width"));
													idb.setHeight(image.optDouble("height"));
													bannerImgList.add(idb);
												}
												info.setMainBannerUrl(bannerImgList);
												rowList.add(info);
												// The row is attached and added to the list when its
												// first item goes in; the odd-index item is appended
												// later to the same rowList variable that was
												// attached.
												if(j%2==0){
													product.setGoodsInfoList(rowList);
													product.setFirst(t);
													list.add(product);
												}
												t=false;
											}
											break;
										// Each recommend item becomes its own AdRecommend entry;
										// recom marks only the item at index 0.
										case "AdRecommend":
											JSONArray adRecommend=object.optJSONArray(key);
											boolean recom=true;
											for(int j=0;j<adRecommend.length();j++){
												AdRecommend adre=new AdRecommend();
												adre.setHomeItemType(HomePageInfo.HOMETYPE.AdRecommend);
												JSONObject obj=adRecommend.optJSONObject(j);
												AdRecommendItem item =new AdRecommendItem();
												item.setCode(obj.optInt("code"));
												item.setContent(obj.optString("content"));
												item.setImage(obj.optString("image"));
												item.setTitle(obj.optString("title"));
												item.setRecommendPrice(obj.optDouble("recommendPrice"));
												item.setTitleDesc(obj.optString("titleDesc"));
												item.setFirst(recom);
												adre.setAdRecommendItem(item);
												list.add(adre);
												recom=false;
											}
											break;
										// "bgUrl" is applied to whichever entry was added most
										// recently, so its effect depends on the key order in the
										// reply. If it comes before any entry exists, list.get(-1)
										// throws and the whole page goes to f with -1.
										case "bgUrl":
											String bgUrl=object.optString(key);
											list.get(list.size()-1).setBgUrl(bgUrl);;
										// The bgUrl case has no break and falls through to
										// default, which only breaks, so no other case runs.
										default:
											break;
									}
								}
							}
						}else{
							//非首页
							JSONObject object=response.optJSONArray("result").optJSONObject(0);
							JSONArray products=object.optJSONArray("product");
							List<GoodsInfo> rowList=new ArrayList<GoodsInfo>();
							// This branch never calls setFirst, so every row keeps whatever first
							// value a new AdProduct starts with.
							AdProduct product=new AdProduct();
							for(int j=0;j<products.length();j++){
								// Same pairing as the page 1 product case: even indexes open a
								// row, odd indexes complete it.
								if(j%2==0){
									product=new AdProduct();
									product.setHomeItemType(HomePageInfo.HOMETYPE.product);
									rowList=new ArrayList<GoodsInfo>();
								}
								GoodsInfo info=new GoodsInfo();
								JSONObject productObject=products.optJSONObject(j);
								info.setProductId(productObject.optString("spuId"));
								info.setTitle(productObject.optString("title"));
								info.setTitleDesc(productObject.optString("titleDesc"));
								info.setCreateTime(productObject.optLong("createTime"));
								info.setUpdateTime(productObject.optLong("updateTime"));
								info.setCategoryId(productObject.optInt("cid"));
								info.setSellerId(productObject.optString("sellerId"));
								info.setStatus(productObject.optInt("status"));
								info.setBrandId(productObject.optString("brandId"));
								info.setPriceFee(productObject.optDouble("priceScale"));
								info.setPriceScale(productObject.optDouble("priceScale"));
								info.setMarketPriceScale(productObject.optDouble("marketPriceScale"));
								info.setTotalQuantity(productObject.optString("totalQuantity"));
								//解析主图
								JSONArray mainUrl=productObject.optJSONArray("mainUrl");
								ArrayList<ImageData> mainUrlList=new ArrayList<ImageData>();
								for(int k=0;k<mainUrl.length();k++){
									JSONObject image=mainUrl.optJSONObject(k);
									ImageData id=new ImageData();
									id.setUrl(image.optString("url"));
									id.setWidth(image.optDouble("width"));
									id.setHeight(image.optDouble("height"));
									mainUrlList.add(id);
								}
								info.setMainUrl(mainUrlList);
								//解析banner
								JSONArray bannerUrl=productObject.optJSONArray("mainBannerUrl");
								ArrayList<ImageData> bannerImgList=new ArrayList<ImageData>();
								for(int k=0;k<bannerUrl.length();k++){
									JSONObject image=bannerUrl.optJSONObject(k);
									ImageData idb=new ImageData();
									idb.setUrl(image.optString("url"));
									idb.setWidth(image.optDouble("width"));
									idb.setHeight(image.optDouble("height"));
									bannerImgList.add(idb);
								}
								info.setMainBannerUrl(bannerImgList);
								rowList.add(info);
								if(j%2==0){
									product.setGoodsInfoList(rowList);
									list.add(product);
								}
							}
						}
						// s receives a List<HomePageInfo> that mixes entry types on page 1 and
						// holds only AdProduct rows on other pages.
						s.onRespone(msg, list);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					f.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	/**
	 * Loads one page of a seller's products plus the seller's details; type, sellerId and page are
	 * sent as given.
	 */
	public static void getSeller(int type,String token,String sellerId,int page,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"product/v2/seller";
		RequestParams par=new RequestParams();
		try {
			par.put("type", type);
			par.put("token", token);
			par.put("sellerId", sellerId); 
			par.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						//解析数据
						JSONObject result=response.optJSONObject("result");
						ShopPageInfo shopPageInfo=new ShopPageInfo();
						//拆第一个节点
						GoodsPageInfo goodsPageInfo=new GoodsPageInfo();
						// "productlist" carries the paging fields next to its "list" array; optInt
						// stores 0 for any paging field that is missing.
						JSONObject jsonsp=result.optJSONObject("productlist");
						goodsPageInfo.setPageNum(jsonsp.optInt("pageNum"));
						goodsPageInfo.setPageSize(jsonsp.optInt("pageSize"));
						goodsPageInfo.setSize(jsonsp.optInt("size"));
						goodsPageInfo.setTotal(jsonsp.optInt("total"));
						goodsPageInfo.setPages(jsonsp.optInt("pages"));
						
						//拆第1.1个节点
						Gson gson=new Gson();
						// Products here are kept as a flat list: no pairing into rows and no first
						// flag, unlike the recommended goods and home feed.
						JSONArray array=jsonsp.optJSONArray("list");
						List<GoodsInfo> info=new ArrayList<GoodsInfo>();
						// getJSONObject throws when an element is not an object, which fails the
						// whole page rather than skipping that element.
						for(int i=0;i<array.length();i++){
							JSONObject object=array.getJSONObject(i);
							GoodsInfo goodsInfo=new GoodsInfo();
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
							//解析主图
							JSONArray mainUrl=object.optJSONArray("mainUrl");
							ArrayList<ImageData> mainUrlList=new ArrayList<ImageData>();
							for(int j=0;j<mainUrl.length();j++){
								JSONObject image=mainUrl.optJSONObject(j);
								ImageData id=new ImageData();
								id.setUrl(image.optString("url"));
								id.setWidth(image.optDouble("width"));
								id.setHeight(image.optDouble("height"));
								mainUrlList.add(id);
							}
							goodsInfo.setMainUrl(mainUrlList);
							//解析banner
							JSONArray bannerUrl=object.optJSONArray("mainBannerUrl");
							ArrayList<ImageData> bannerImgList=new ArrayList<ImageData>();
							for(int k=0;k<bannerUrl.length();k++){
								JSONObject image=bannerUrl.optJSONObject(k);
								ImageData idb=new ImageData();
								idb.setUrl(image.optString("url"));
								idb.setWidth(image.optDouble("width"));
								idb.setHeight(image.optDouble("height"));
								bannerImgList.add(idb);
							}
							goodsInfo.setMainBannerUrl(bannerImgList);
							info.add(goodsInfo);
						}
						goodsPageInfo.setList(info);
						//拆第二个节点
						shopPageInfo.setProdductlist(goodsPageInfo);
						
						
						JSONObject jsonse=result.optJSONObject("seller");
						// The seller object is turned back into JSON text and mapped by Gson onto
						// SellerInfo by field name, so only fields whose names match the reply are
						// filled.
						shopPageInfo.setSeller(gson.fromJson(jsonse.toString(), SellerInfo.class));
						// s receives one ShopPageInfo holding both the product page and the
						// seller.
						s.onRespone(msg, shopPageInfo);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					f.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	
	
	/**
	 * Loads one page of the shops the user follows.
	 */
	public static void getShop(String token,int page,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"getConcernShoplist";
		RequestParams par=new RequestParams();
		try {
			par.put("token", token);
			par.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						//解析数据
						JSONObject result=response.optJSONObject("result");
						ConcernShopPageInfo shopPageInfo=new ConcernShopPageInfo();
						// The paging fields sit directly in "result" here, not in a nested object
						// as in getSeller.
						shopPageInfo.setPageNum(result.optInt("pageNum"));
						shopPageInfo.setPageSize(result.optInt("pageSize"));
						shopPageInfo.setSize(result.optInt("size"));
						shopPageInfo.setTotal(result.optInt("total"));
						shopPageInfo.setPages(result.optInt("pages"));
						//拆分List
						Gson gson=new Gson();
						JSONArray array=result.optJSONArray("list");
						List<ShopInfo> list=new ArrayList<ShopInfo>();
						// Each list element is mapped whole by Gson onto ShopInfo by field name;
						// an element that is not an object makes getJSONObject throw and fails the
						// page.
						for(int i=0;i<array.length();i++){
							JSONObject obj=array.getJSONObject(i);
							ShopInfo shopInfo=gson.fromJson(obj.toString(), ShopInfo.class);
							list.add(shopInfo);
						}
						shopPageInfo.setList(list);
						
						s.onRespone(msg, shopPageInfo);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					f.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	
	/**
	 * Loads one page of the user's browsing footprints.
	 */
	public static void getFoot(String token,int page,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"getFootprintslist";
		RequestParams par=new RequestParams();
		try {
			par.put("token", token);
			par.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						//解析数据
						JSONObject result=response.optJSONObject("result");
						FootPageInfo footPageInfo=new FootPageInfo();
						footPageInfo.setPageNum(result.optInt("pageNum"));
						footPageInfo.setPageSize(result.optInt("pageSize"));
						footPageInfo.setSize(result.optInt("size"));
						footPageInfo.setTotal(result.optInt("total"));
						footPageInfo.setPages(result.optInt("pages"));
						//拆分List
						Gson gson=new Gson();
						JSONArray array=result.optJSONArray("list");
						List<FootInfo> list=new ArrayList<FootInfo>();
						for(int i=0;i<array.length();i++){
							JSONObject obj=array.getJSONObject(i);
							FootInfo footInfo=gson.fromJson(obj.toString(), FootInfo.class);
							list.add(footInfo);
						}
						// The paging fields are stored but only the list is passed on, so the
						// caller learns nothing about total or pages from this call.
						footPageInfo.setList(list);
						
						s.onRespone(msg, footPageInfo.getList());
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse exception here goes to s, not f, carrying the exception message and
					// the Integer -1, so s must check the value's type before treating it as a
					// list.
					s.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	/**
	 * Loads the user's collected items.
	 */
	public static void getCollect(String token,int page,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"showItemCollection";
		RequestParams par=new RequestParams();
		try {
			par.put("token", token);
			par.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){

						//解析数据 
						Gson gson=new Gson();
						// "result" is read directly as an array with no paging wrapper; if it is
						// absent, length() throws and f receives -1.
						JSONArray array=response.optJSONArray("result");
						List<CollectInfo> list=new ArrayList<CollectInfo>();
						for(int i=0;i<array.length();i++){
							JSONObject obj=array.getJSONObject(i);
							// Gson maps each element onto CollectInfo by matching field names.
							CollectInfo collectInfo=gson.fromJson(obj.toString(), CollectInfo.class);
							list.add(collectInfo);
						}
						
						s.onRespone(msg, list);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					f.onRespone(e.getMessage(), -1);
				}
			}
		});
	}

	/**
	 * Posts itemid with status 0 and the token to saveItemsCollection; the two collection methods
	 * differ in endpoint and in whether status is sent.
	 */
	public static void Collections(String itemid,String token,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"saveItemsCollection";
		RequestParams par=new RequestParams();
		try {
			par.put("status", 0);
			par.put("itemid", itemid);
			par.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The logged address is for reading only: the request is a POST with parameters in the
		// body, and the log line leaves out the token and status.
		Log.e(">>>>>>>>>>>.", url+"?itemid="+itemid);
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						Log.e("json>>>>", response.toString());
						// On success s receives the Integer code 0, not a parsed object; the
						// response body is only logged.
						s.onRespone(msg, code);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A missing or mistyped msg or code goes to s with -1, so s here sees either 0
					// or -1 as its value.
					s.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	/**
	 * Posts itemid and the token to saveItemCollection without a status field; reply handling is
	 * the same as in Collections.
	 */
	public static void Collection(String itemid,String token,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"saveItemCollection";
		RequestParams par=new RequestParams();
		try {
			par.put("itemid", itemid);
			par.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(">>>>>>>>>>>.", url+"?itemid="+itemid);
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						Log.e("json>>>>", response.toString());
						// s receives the Integer 0 on success; the body is only logged.
						s.onRespone(msg, code);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions are reported through s with -1 rather than through f.
					s.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	/**
	 * Fetches the pop-up box data; the request sends an empty RequestParams, so only the address
	 * identifies it.
	 */
	public static void getBox(final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"ad/bombbox";
		RequestParams par=new RequestParams();
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						Gson gson=new Gson();
						// getString returns the "result" value as JSON text, and Gson maps that
						// text onto BombBox; a missing "result" throws before Gson runs.
						BombBox box=gson.fromJson(response.getString("result"), BombBox.class);
						s.onRespone(msg, box);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse exception goes to s with -1, so s must tell a BombBox apart from an
					// Integer.
					s.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	/**
	 * Deletes all of the user's footprints; only the token is sent.
	 */
	public static void delFootAll(String token,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"delectFootprintsall";
		RequestParams par=new RequestParams();
		try {
			par.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobileHttptRequest.post(url, par, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						// s receives the Integer code 0 on success, with nothing parsed from
						// "result".
						s.onRespone(msg, code);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions reach s with -1 instead of f.
					s.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	/**
	 * Deletes the footprints named in footprintsIds; the string is sent unchanged as one
	 * parameter, so the caller builds whatever list format the server accepts.
	 */
	public static void delFoot(String footprintsIds,String token,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"delectFootprintsbyids";
		RequestParams par=new RequestParams();
		try {
			par.put("footprintsIds", footprintsIds);
			par.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						Log.e("json>>>>", response.toString());
						// Success passes the Integer 0 to s after logging the whole body.
						s.onRespone(msg, code);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// As in the other delete and collect methods, exceptions go to s with -1.
					s.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	/**
	 * Follows a shop; on success s receives the "sellerSum" value from "result" as a String.
	 */
	public static void ShopSaveCollect(String shopId,String token,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"saveConcernShop";
		RequestParams par=new RequestParams();
		try {
			par.put("shopId", shopId);
			par.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						// If "result" is missing, object is null and optString throws, so f
						// receives -1.
						JSONObject object=response.optJSONObject("result");
						// optString turns a numeric sellerSum into text, so s always gets a String
						// here, never a number.
						String sellerSum=object.optString("sellerSum");
						s.onRespone(msg, sellerSum);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					f.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	/**
	 * Unfollows a shop; reply handling, including the String sellerSum handed to s, matches
	 * ShopSaveCollect.
	 */
	public static void ShopUCollect(String shopId,String token,final SuccessListener s,final FailuredListener f){
		String url=MobileConstants.URL+"delectConcernShopbyuserIdAndShopId";
		RequestParams par=new RequestParams();
		try {
			par.put("shopId", shopId);
			par.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						// A reply without "result" throws on the next line and is reported to f
						// with -1.
						JSONObject object=response.optJSONObject("result");
						String sellerSum=object.optString("sellerSum");
						s.onRespone(msg, sellerSum);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					f.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
	
	/**
	 * 获取商品信息
	 * @param s
	 * @param f
	 */
	public static void getProduct(String token,String productId,final SuccessListener s,final FailuredListener f){
		// Posts productId and the token to product/v2/desc and hands s a ProductDes mapped by
		// Gson.
		String url=MobileConstants.URL+"product/v2/desc";
		RequestParams par=new RequestParams();
		try {
			par.put("productId", productId);
			par.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The logged address shows only productId; the real request is a POST with both parameters
		// in the body.
		Log.e("URL>>>>>", url+"?productId="+productId);
		MobileHttptRequest.post(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					// The full reply is logged before msg and code are read, so even a reply that
					// then fails parsing is visible in the log.
					Log.e("获取详细信息数据>>>", response.toString());
					msg = response.getString("msg");
					code = response.getInt("code");
					if(code==0){
						JSONObject json=response.optJSONObject("result");
						Gson gson=new Gson();
						ProductDes productDes=null;
						// A success reply without a "result" object is not an error: s receives
						// null, so s must handle a null ProductDes.
						if(json!=null){
							productDes=gson.fromJson(json.toString(), ProductDes.class);
						}
						s.onRespone(msg, productDes);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions go to s with a null value, so a null here can mean either a
					// missing result or a parse failure.
					s.onRespone(e.getMessage(), null);
				}
			}
		});
	}
	
	
	/**
	 * 获取专场内容
	 * @param id
	 * @param s
	 * @param f
	 */
	public static void getActivityData(String id,final SuccessListener s,final FailuredListener f){
		// id is appended to the path as given, without encoding, so characters such as a slash or
		// space change the requested path.
		String url=MobileConstants.URL+"landingPage/desc/"+id;
		RequestParams par=new RequestParams();
		// Unlike the other methods this is a GET with empty parameters; the id travels only in the
		// path.
		MobileHttptRequest.get(url, par,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				f.onRespone(throwable.getMessage(), statusCode);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				f.onRespone(throwable.getMessage(), statusCode);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String msg;
				int code;
				try {
					msg = response.getString("msg");
					code = response.getInt("code");
					Log.e(">>>>>>>.", response.toString());
					if(code==0){
						LandingData data=new LandingData();
						// If "result" is missing, json is null and the next line throws, so f
						// receives -1.
						JSONObject json=response.optJSONObject("result");
						data.setLandingPageId(json.optString("landingPageId"));
						data.setStatus(json.optInt("status"));
						data.setTitle(json.optString("title"));
						ArrayList<LandingItem> items=new ArrayList<LandingItem>();
						// items is passed to data before the loop fills it; entries are only ever
						// added through this same variable.
						data.setLandingItems(items);
						// "content" must be an array; if it is absent, length() throws and the
						// whole page fails with -1.
						JSONArray jArray=json.optJSONArray("content");
						for(int i=0;i<jArray.length();i++){
							JSONObject object=jArray.optJSONObject(i);
							LandingItem item=new LandingItem();
							item.setType(object.optInt("type"));
							// Type 0 is an image entry: its "content" is the image URL string, and
							// width and height come from the entry itself, giving a list with
							// exactly one ImageData.
							if(item.getType()==0){
								ArrayList<ImageData> images=new ArrayList<ImageData>();
								ImageData id=new ImageData();
								id.setUrl(object.optString("content"));
								id.setWidth(object.optDouble("width"));
								id.setHeight(object.optDouble("height"));
								images.add(id);
								item.setImage(images);
								items.add(item);
							}else{
								// Any nonzero type treats "content" as a product object; an entry
								// whose content is not an object is skipped, so items can end up
								// shorter than the array.
								JSONObject productJson=object.optJSONObject("content");
								if(productJson!=null){
									item.setProductId(productJson.optString("spuId"));
									item.setTitle(productJson.optString("title"));
									// The product's "mainUrl" array is required; one product
									// without it fails the whole landing page.
									JSONArray mainUrl=productJson.optJSONArray("mainUrl");
									ArrayList<ImageData> mainUrlList=new ArrayList<ImageData>();
									for(int j=0;j<mainUrl.length();j++){
										JSONObject image=mainUrl.optJSONObject(j);
										ImageData id=new ImageData();
										id.setUrl(image.optString("url"));
										id.setWidth(image.optDouble("width"));
										id.setHeight(image.optDouble("height"));
										mainUrlList.add(id);
									}
									item.setImage(mainUrlList);
									item.setTitleDesc(productJson.optString("titleDesc"));
									// Here price comes from priceScale and priceFee from the
									// separate priceFee field.
									item.setPrice(productJson.optDouble("priceScale"));
									item.setPriceFee(productJson.optDouble("priceFee"));
									item.setMarketPriceScale(productJson.optDouble("marketPriceScale"));
									item.setCreateTime(productJson.optLong("createTime"));
									item.setUpdateTime(productJson.optLong("updateTime"));
									item.setCategoryId(productJson.optInt("cid"));
									item.setSellerId(productJson.optString("sellerId"));
									item.setStatus(productJson.optInt("status"));
									item.setBrandId(productJson.optString("brandId"));
									
									JSONArray bannerUrl=productJson.optJSONArray("mainBannerUrl");
									ArrayList<ImageData> bannerImgList=new ArrayList<ImageData>();
									for(int k=0;k<bannerUrl.length();k++){
										JSONObject image=bannerUrl.optJSONObject(k);
										ImageData idb=new ImageData();
										idb.setUrl(image.optString("url"));
										idb.setWidth(image.optDouble("width"));
										idb.setHeight(image.optDouble("height"));
										bannerImgList.add(idb);
									}
									item.setImageBanner(bannerImgList);
									// The banner size is read as int from the product object's own
									// width and height, apart from the per-image sizes stored in
									// each ImageData.
									item.setBannerWidth(productJson.optInt("width"));
									item.setBannerHeight(productJson.optInt("height"));
									items.add(item);
								}
							}
						}
						// s receives the LandingData whose items keep the order of "content",
						// minus any skipped entries.
						s.onRespone(msg, data);
					}else{
						f.onRespone(msg, code);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse exceptions go to f with -1, as in most of the list loaders.
					f.onRespone(e.getMessage(), -1);
				}
			}
		});
	}
}
