/*
 * Fetches shop category and product data from the server and turns the JSON replies into entity
 * objects for the caller. Each public method posts to one endpoint under MobileConstants.URL
 * through MobileHttptRequest.post and hands the response to an anonymous JsonHttpResponseHandler.
 * Every handler reads "msg" and "code" first. Code 0 builds the entity and passes it to
 * SuccessListener. Any other code, any transport failure and any exception thrown while parsing go
 * to FailuredListener instead. The class holds no state, so the three methods can be called in any
 * order, and each call gets its own pair of listeners.
 */
package com.xj.shop.http;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.entity.Class2Info;
import com.xj.shop.entity.Class3Info;
import com.xj.shop.entity.ClassInfo;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.GoodsPageInfo;
import com.xj.shop.entity.ImageData;
import com.xj.shop.entity.ImageInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers only; the results come back through the listener callbacks, so no method here
 * returns data to its caller directly.
 */
public class ClassRequest {

    //    获取分类一级分类
    public static void getClass1(final SuccessListener successListener,
                                 final FailuredListener failuredListener) {
        // Loads the top-level categories, and the success listener receives a List<ClassInfo>.
        String url = MobileConstants.URL + "Category/v2/getProductCategoryList";
        // The request sends no parameters; the endpoint alone selects the top-level list.
        RequestParams requestParams = null;
        MobileHttptRequest.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.e("订单信息>>>>>", response.toString());
                    // getString and getInt throw when a key is absent, unlike the opt methods
                    // below, so a reply without "msg" or "code" goes to the failure listener with
                    // -1, even if the rest of it is valid.
                    String info = response.getString("msg");
                    int code = response.getInt("code");
                    // Only code 0 counts as success; any other code is passed on unchanged, with
                    // the server's "msg" text.
                    if (code == 0) {
                        // If "result" is missing or is not an array, optJSONArray returns null and
                        // result.length() throws a NullPointerException, which ends in the catch
                        // block.
                        JSONArray result = response.optJSONArray("result");
                        List<ClassInfo> classList = new ArrayList<>();
                        // For example,
                        // {"code":0,"msg":"ok","result":[{"cid":5,"name":"A"},{"cid":7,"name":"B"}]}
                        // yields two ClassInfo objects with ids 5 and 7, in array order, and
                        // fields that are not present get the opt defaults (0 for numbers, false
                        // for booleans).
                        for (int i = 0; i < result.length(); i++) {
                            // An array entry that is not an object makes optJSONObject return
                            // null, and the next line throws, so one bad entry fails the whole
                            // list rather than being skipped.
                            JSONObject jSonObject = result.optJSONObject(i);
                            ClassInfo classInfo = new ClassInfo();
                            classInfo.setId(jSonObject.optInt("cid"));
                            classInfo.setParentId(jSonObject.optInt("parentId"));
                            classInfo.setStatue(jSonObject.optInt("status"));
                            classInfo.setText(jSonObject.optString("name"));
                            classInfo.setDepict(jSonObject.optString("depict"));
                            classInfo.setPicUrl(jSonObject.optString("picUrl"));
                            // Top-level categories read the flag from the key "parent", while the
                            // second-level parser reads "isParent".
                            classInfo.setParent(jSonObject.optBoolean("parent"));
                            classInfo.setPath(jSonObject.optString("path"));
                            classInfo.setPriority(jSonObject.optInt("priority"));
                            classInfo.setCreateTime(jSonObject.optLong("createTime"));
                            classInfo.setUpdateTime(jSonObject.optLong("updateTime"));
                            classInfo.setPathName(jSonObject.optString("pathName"));
                            classList.add(classInfo);
                        }
                        // An empty "result" array still counts as success and delivers an empty
                        // list, not null.
                        successListener.onRespone(info, classList);
                    } else {
                        failuredListener.onRespone(info,code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error after a success response is reported through failuredListener,
                    // with -1 as the code, so the success callback only ever gets a List.
                    failuredListener.onRespone(e.getMessage(),-1);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The three onFailure overloads cover an error body parsed as a JSON object, as a
                // JSON array, or left as raw text. All forward the throwable's message (which can
                // be null) together with the HTTP status code.
                failuredListener.onRespone( throwable.getMessage(),statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone( throwable.getMessage(),statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failuredListener.onRespone( throwable.getMessage(),statusCode);
            }
        });
    }

    //    获取分类二级分类
    public static void getClass2(int classId, final SuccessListener successListener,
                                 final FailuredListener failuredListener) {
        // Loads the children of one category plus the banner images for it; the success listener
        // receives a single Class2Info holding both lists.
        String url = MobileConstants.URL + "Category/v2/getSubnodeAndCarouselFigure";
        RequestParams requestParams = new RequestParams();
        try {
            // The category id goes out as the "categoryId" form field, and a failure to add it is
            // only printed, so the request is still sent.
            requestParams.put("categoryId", classId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileHttptRequest.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.e("返回二级分类>>",response.toString());
                    String info = response.getString("msg");
                    int code = response.getInt("code");
                    if (code == 0) {
                        // "result" must be an object here, not an array as in getClass1; if it is
                        // missing, the optJSONArray call on the next lines throws and the failure
                        // listener gets -1.
                        JSONObject result = response.optJSONObject("result");
                        Class2Info class2Info = new Class2Info();
                        List<Class3Info> subnodeList=new ArrayList<>();
                        // "subnode" is required: a missing array throws at subnodeResult.length(),
                        // and a non-object entry throws at the first optJson call.
                        JSONArray subnodeResult=result.optJSONArray("subnode");
                        // Each subnode becomes one Class3Info. For example, a subnode with cid 12
                        // and two "childs" entries gives a Class3Info with category id 12 whose
                        // grandson list holds two Class3Info objects.
                        for (int i=0;i<subnodeResult.length();i++){
                            Class3Info class3Info=new Class3Info();
                            JSONObject optJson = subnodeResult.optJSONObject(i);
                            class3Info.setAdminId(optJson.optString("adminId"));
                            class3Info.setCategoryId(optJson.optLong("cid"));
                            class3Info.setCreateTime(optJson.optLong("createTime"));
                            class3Info.setName(optJson.optString("name"));
                            class3Info.setImageUrl(optJson.optString("picUrl"));
                            class3Info.setParent(optJson.optBoolean("isParent"));
                            class3Info.setParentId(optJson.optLong("parentId"));
                            class3Info.setStatus(optJson.optInt("status"));
                            class3Info.setUpdateTime(optJson.optLong("updateTime"));
                            class3Info.setDepict(optJson.optString("depict"));
                            class3Info.setPriority(optJson.optInt("priority"));
                            class3Info.setPath(optJson.optString("path"));
                            // "childs" is optional and its non-object entries are skipped, so at
                            // this level missing or broken data shrinks the list instead of
                            // failing the call.
                            JSONArray childsArr=optJson.optJSONArray("childs");
                            List<Class3Info> mList=new ArrayList<>();
                            if (childsArr!=null){
                                for (int j=0;j<childsArr.length();j++){
                                    Class3Info childInfo=new Class3Info();
                                    JSONObject childObj=childsArr.optJSONObject(j);
                                    if (childObj!=null){
                                        childInfo.setAdminId(childObj.optString("adminId"));
                                        childInfo.setCategoryId(childObj.optLong("cid"));
                                        childInfo.setCreateTime(childObj.optLong("createTime"));
                                        childInfo.setName(childObj.optString("name"));
                                        childInfo.setImageUrl(childObj.optString("picUrl"));
                                        childInfo.setParent(childObj.optBoolean("isParent"));
                                        childInfo.setParentId(childObj.optLong("parentId"));
                                        childInfo.setStatus(childObj.optInt("status"));
                                        childInfo.setDepict(childObj.optString("depict"));
                                        childInfo.setPriority(childObj.optInt("priority"));
                                        childInfo.setPath(childObj.optString("path"));
                                        childInfo.setUpdateTime(childObj.optLong("updateTime"));
                                        mList.add(childInfo);
                                    }
                                }
                            }
                            // The grandson list is set even when empty, so callers get an empty
                            // list rather than null for leaf nodes.
                            class3Info.setGrandsonNodeList(mList);
                            subnodeList.add(class3Info);
                        }
                        class2Info.setSubnode(subnodeList);
                        List<ImageInfo> bannerList=new ArrayList<>();
                        // A missing "banner" array leaves the banner list empty, but an entry in
                        // it that is not an object throws on the next field read and fails the
                        // whole response.
                        JSONArray bannerResult=result.optJSONArray("banner");
                        if (bannerResult!=null){
                            for (int i=0;i<bannerResult.length();i++){
                                ImageInfo imageInfo=new ImageInfo();
                                JSONObject object=bannerResult.optJSONObject(i);
                                imageInfo.setAdminId(object.optString("adminId"));
                                // The banner's category key is all lower case ("categoryid"),
                                // unlike the request field "categoryId".
                                imageInfo.setCategoryid(object.optInt("categoryid"));
                                imageInfo.setCreateTime(object.optLong("createTime"));
                                imageInfo.setEndTime(object.optLong("endTime"));
                                imageInfo.setId(object.optString("id"));
                                imageInfo.setImageUrl(object.optString("imageUrl"));
                                imageInfo.setName(object.optString("name"));
                                imageInfo.setContent(object.optString("content"));
                                imageInfo.setCode(object.optInt("code"));
                                imageInfo.setPriority(object.optInt("priority"));
                                imageInfo.setStartTime(object.optLong("startTime"));
                                // The banner status is read as a boolean, while category status
                                // values are read as ints.
                                imageInfo.setStatus(object.optBoolean("status"));
                                bannerList.add(imageInfo);
                            }
                        }
                        class2Info.setBanner(bannerList);
                        // Both lists are attached before this call, so the listener always sees a
                        // Class2Info with non-null subnode and banner lists.
                        successListener.onRespone(info, class2Info);
                    } else {
                        failuredListener.onRespone(info,code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse error the failure listener gets the exception message with -1,
                    // as in getClass1.
                    failuredListener.onRespone(e.getMessage(), -1);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failuredListener.onRespone( throwable.getMessage(),statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone( throwable.getMessage(),statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failuredListener.onRespone( throwable.getMessage(),statusCode);
            }
        });
    }

    //    获取商品列表
    public static void getGoodsList(long classId,int page, final SuccessListener successListener,
                                    final FailuredListener failuredListener) {
        // Loads one page of products for a category; the success listener receives a
        // GoodsPageInfo, or null as described below.
        String url = MobileConstants.URL + "Category/v2/getProductinfoList";
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("categoryId", classId);
            // The page number is sent exactly as passed; no paging base is enforced here.
            requestParams.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the URL is logged for this request, not the response body as in the category
        // methods.
        Log.e("请求URL>>>>",url);
        MobileHttptRequest.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String info = response.getString("msg");
                    int code = response.getInt("code");
                    if (code == 0) {
                        GoodsPageInfo goodsPageInfo = new GoodsPageInfo();
                        JSONObject result = response.optJSONObject("result");
                        // A successful code with no "result" object is still reported as success,
                        // but with null data, so success listeners must check for null before
                        // using it.
                        if (result==null){
                            successListener.onRespone(info,null);
                            return;
                        }
                        // Paging fields are copied as ints. For example,
                        // "pageNum":2,"pages":3,"total":25 means page 2 of 3 over 25 products, and
                        // absent fields become 0.
                        goodsPageInfo.setPageNum(result.optInt("pageNum"));
                        goodsPageInfo.setPageSize(result.optInt("pageSize"));
                        goodsPageInfo.setSize(result.optInt("size"));
                        goodsPageInfo.setTotal(result.optInt("total"));
                        goodsPageInfo.setPages(result.optInt("pages"));

                        // This Gson instance is never used; all fields are parsed by hand.
                        Gson gson=new Gson();

                        //商品数据
                        JSONArray goodsResult = result.optJSONArray("list");

                        List<GoodsInfo> goodsInfoList=new ArrayList<>();
                        // A missing "list" gives a page with an empty product list, unlike the
                        // image arrays inside each product, which are required.
                        if (goodsResult!=null){
                            for (int i=0;i<goodsResult.length();i++){
                                // getJSONObject throws a JSONException for an entry that is not an
                                // object, so one bad product fails the whole page with -1.
                                JSONObject jSonObject = goodsResult.getJSONObject(i);
                                GoodsInfo goodsInfo=new GoodsInfo();
                                goodsInfo.setProductId(jSonObject.optString("spuId"));
                                goodsInfo.setTitle(jSonObject.optString("title"));
                                goodsInfo.setTitleDesc(jSonObject.optString("titleDesc"));
                                goodsInfo.setCreateTime(jSonObject.optLong("createTime"));
                                goodsInfo.setUpdateTime(jSonObject.optLong("updateTime"));
                                goodsInfo.setCategoryId(jSonObject.optInt("cid"));
                                goodsInfo.setSellerId(jSonObject.optString("sellerId"));
                                goodsInfo.setStatus(jSonObject.optInt("status"));
                                goodsInfo.setBrandId(jSonObject.optString("brandId"));
                                goodsInfo.setPriceFee(jSonObject.optDouble("priceScale"));
                                goodsInfo.setPriceScale(jSonObject.optDouble("priceScale"));
                                goodsInfo.setMarketPriceScale(jSonObject.optDouble("marketPriceScale"));
                                goodsInfo.setTotalQuantity(jSonObject.optString("totalQuantity"));

                                // "mainUrl" must be present on every product: if it is absent,
                                // mainUrl.length() throws and the entire page is reported as a
                                // failure, not just this product.
                                JSONArray mainUrl = jSonObject.optJSONArray("mainUrl");
                                ArrayList<ImageData> mainUrlList=new ArrayList<>();
                                for (int j=0;j<mainUrl.length();j++){
                                    JSONObject imageJSon = mainUrl.optJSONObject(j);
                                    ImageData imageData=new ImageData();
                                    imageData.setUrl(imageJSon.optString("url"));
                                    // optDouble returns NaN for a missing width or height, so
                                    // image sizes can be NaN, not 0.
                                    imageData.setWidth(imageJSon.optDouble("width"));
                                    imageData.setHeight(imageJSon.optDouble("height"));
                                    mainUrlList.add(imageData);
                                }
                                goodsInfo.setMainUrl(mainUrlList);


                                // "mainBannerUrl" follows the same rule as "mainUrl": it is
                                // required, and its entries must be objects.
                                JSONArray mainBannerUrl = jSonObject.optJSONArray("mainBannerUrl");
                                ArrayList<ImageData> mainBannerUrlList=new ArrayList<>();
                                for (int j=0;j<mainBannerUrl.length();j++){
                                    JSONObject imageJSon = mainBannerUrl.optJSONObject(j);
                                    ImageData imageData=new ImageData();
                                    imageData.setUrl(imageJSon.optString("url"));
                                    imageData.setWidth(imageJSon.optDouble("width"));
                                    imageData.setHeight(imageJSon.optDouble("height"));
                                    mainBannerUrlList.add(imageData);
                                }
                                goodsInfo.setMainBannerUrl(mainBannerUrlList);


                                // Products keep their order from the server's array.
                                goodsInfoList.add(goodsInfo);
                            }


                        }
                        goodsPageInfo.setList(goodsInfoList);
                        // On this path the page object is fully filled, with a list that is never
                        // null, even when it is empty.
                        successListener.onRespone(info,goodsPageInfo);
                    } else {
                        failuredListener.onRespone(info,code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same as in getClass1: a parse exception arrives at failuredListener with -1,
                    // not at successListener.
                    failuredListener.onRespone(e.getMessage(),-1);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Same transport-failure routing as the category requests: the throwable's message
                // and the HTTP status code go to the failure listener.
                failuredListener.onRespone( throwable.getMessage(),statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                failuredListener.onRespone( throwable.getMessage(),statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failuredListener.onRespone( throwable.getMessage(),statusCode);
            }
        });
    }

}
