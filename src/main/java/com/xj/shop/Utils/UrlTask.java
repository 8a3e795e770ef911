/*
 * Downloads an HTML page on a background thread and replaces one script tag in it with an inline
 * JavaScript bridge. It then renders the edited page in a WebView, with the given URL as the base
 * URL. The constructor shows the loading view, and onPostExecute hides it. The page title is
 * copied into the title TextView when loading finishes. The interface registered as xj lets page
 * script open a goods-info screen or request a ciphertext, which is built natively and passed back
 * to the page's setCiphertext.
 */
package com.xj.shop.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xj.shop.Application_XJ;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.entity.MobileConfirmAuthorizationForm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Takes the URL string as input and produces the page text with one newline per line, or null when
 * reading fails.
 */
public class UrlTask extends AsyncTask<String, Integer, StringBuffer> {

    private Context mContext;

    private WebView webView;

    private TextView tv_title;  //标题

    private LinearLayout loadView; //加载中

    /**
     * Replaced by a fresh buffer on each background run and returned as the result.
     */
    private StringBuffer sbHTML;

    /**
     * Used only as the base URL for loadDataWithBaseURL, so relative links in the page resolve
     * against it; the download itself uses execute's first argument.
     */
    private String url;


    public UrlTask(Context context, TextView tv_title, WebView webView, LinearLayout loadView, String url){
        mContext = context;
        this.tv_title = tv_title;
        this.webView = webView;
        this.loadView = loadView;
        this.url = url;
        sbHTML = new StringBuffer();
        // Runs on the thread that builds the task, so the loading view is visible before execute
        // starts.
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected StringBuffer doInBackground(String... params) {
        HttpClient client = new DefaultHttpClient();
        // Only params[0] is read, so execute must be given at least one URL.
        HttpGet get = new HttpGet(params[0]);
        try {
            HttpResponse response = client.execute(get);
            // InputStreamReader without a charset decodes with the platform default, and readLine
            // strips line endings, which is why '\n' is appended again.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String result = "";
            sbHTML = new StringBuffer();
            while (null != (result = reader.readLine())) {
                sbHTML.append(result).append('\n');
            }
            return sbHTML;
        } catch (IOException e) {
            // Any IOException, such as a failed connection, becomes null, which onPostExecute
            // treats as nothing to show.
            return null;
        }
    }

    @Override
    protected void onPostExecute(StringBuffer result) {
        // Hidden in both outcomes, so a failed download leaves the WebView unchanged and shows no
        // error.
        loadView.setVisibility(View.GONE);
        if (null != result) {
            XjInterFace jsobj = new XjInterFace(mContext);
            // Registered before the page loads, so the inline bridge's calls to xj.ToGoodsInfo and
            // xj.touchCip reach this object; each successful run registers a new instance under
            // the same name.
            webView.addJavascriptInterface(jsobj, "xj");
            // Replace the external bridge script tag with an inline bridge implementation
            String text = result.toString().replaceAll("<script src=\"xj_bridge.js\" type=\"text/javascript\">",
                    "<script>(function() {\n" +
                            "\tvar xjJSBridge = window.xjJSBridge = {};\n" +
                            "\txjJSBridge.listeners = {};\n" +
                            "\t\n" +
                            "\txjJSBridge.addEventListener = function(event, listener) {\n" +
                            "\t\tvar eventListeners;\n" +
                            "\t\txjJSBridge.listeners[event] = xjJSBridge.listeners[event] || [];\n" +
                            "\t\teventListeners = xjJSBridge.listeners[event];\n" +
                            "\n" +
                            "\t\tfor(var l in eventListeners) {\n" +
                            "\t\t\tif(listener === l) return;\n" +
                            "\t\t}\n" +
                            "\n" +
                            "\t\teventListeners.push(listener);\n" +
                            "\t}\n" +
                            "\n" +
                            "\txjJSBridge.removeEventListener = function(event, listener) {\n" +
                            "\t\tif(xjJSBridge.listeners.hasOwnProperty(event)) {\n" +
                            "\t\t\tvar eventListeners = xjJSBridge.listeners[event];\n" +
                            "\t\t\tif(eventListeners) {\n" +
                            "\t\t\t\tvar idx = eventListeners.indexOf(listener);\n" +
                            "\t\t\t\tif(idx !== -1) {\n" +
                            "\t\t\t\t\teventListeners.splice(idx, 1);\n" +
                            "\t\t\t\t}\n" +
                            "\t\t\t}\n" +
                            "\t\t}\n" +
                            "\t}\n" +
                            "\t\n" +
                            "\txjJSBridge.openPageByType = function(oType, oId) {\n" +
                            "        xj.ToGoodsInfo(oId);\n" +
                            "\t}\n" +
                            "\t\n" +
                            "\txjJSBridge.getCiphertext = function(qrCodeId){\n" +
                            "\t\talert(\"getCiphertext\");\n" +
                            "\t\txj.touchCip(qrCodeId);\n"+
                            "\t}\n" +
                            "\t\n" +
                            "\txjJSBridge.login = function(){\n" +
                            "\t\twindow.location.href = \"xj://login\";\n" +
                            "\t\tconsole.log(\"xjJSBridge.login\");\n" +
                            "\t}\n" +
                            "\t\n" +
                            "\txjJSBridge.initUserInfo = function(ui){\n" +
                            "\t\tif(null != ui && typeof ui === \"object\") {\n" +
                            "\t\t\txjJSBridge.fireEvents(\"onUserInfoChangeEvent\",ui);\n" +
                            "\t\t}\n" +
                            "\t}\n" +
                            "\t\n" +
                            "\txjJSBridge.setCiphertext = function (cip){\n" +
                            "\t\talert(\"touchCip\");\n" +
                            "\t\tif(null != cip && typeof cip === \"string\") {\n" +
                            "\t\t\txjJSBridge.fireEvents(\"onGetCiphertextSuccess\",cip);\n" +
                            "\t\t}\n" +
                            "\t}\n" +
                            "\txjJSBridge.fireEvents = function(event) {\n" +
                            "\t\tvar ls = xjJSBridge.listeners[event];\n" +
                            "\t\tif(ls) {\n" +
                            "\t\t\tvar args = Array.prototype.slice.call(arguments);\n" +
                            "\t\t\targs.shift();\n" +
                            "\t\t\tvar l = ls.length;\n" +
                            "\t\t\tfor(var i = 0; i < l; i++) {\n" +
                            "\t\t\t\tls[i].apply(null, args);\n" +
                            "\t\t\t}\n" +
                            "\t\t}\n" +
                            "\t}\n" +
                            "})();");
            // replaceAll reads its first argument as a regular expression that must match the tag
            // text exactly, attribute order included, or the bridge is not inserted. Only the
            // opening tag is replaced, so the page's own closing script tag ends the inline
            // script. The edited string is loaded directly rather than fetched again.
            webView.loadDataWithBaseURL(url, text, "text/html", "utf-8", null);
            // onPageFinished copies the title of the loaded document into tv_title.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    tv_title.setText(view.getTitle());
                }
            });
        }
        super.onPostExecute(result);
    }


    /**
     * Methods exposed to page script as xj.*; as a non-static inner class it reaches the outer
     * task's webView.
     */
    public class XjInterFace{

        private Context mContext;

        public XjInterFace(Context c){
            this.mContext = c;
        }

        @JavascriptInterface
        public void ToGoodsInfo(String proId){
            // Opens GoodsInfoPage_XJ with the id under the key "productId"; the bridge's
            // openPageByType passes only its id argument here and drops the type.
            Intent intent = new Intent(mContext, GoodsInfoPage_XJ.class);
            Bundle bundle = new Bundle();
            bundle.putString("productId", proId);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void touchCip(final String qrCodeId) {
            // JavaScript interface methods are called off the UI thread, so the WebView work is
            // posted to the view's thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    //兑换码的标志不为空，且APP登录了
                    if (null != qrCodeId && !qrCodeId.isEmpty() && Application_XJ.isLoginState()) {
                        // Packs the QR code id, user id and token into a form, encrypts it with
                        // AESUtils, and hands the string to xjJSBridge.setCiphertext, which fires
                        // the onGetCiphertextSuccess listeners. If the id is empty or the user is
                        // logged out, nothing goes back to the page.
                        MobileConfirmAuthorizationForm mObject = new MobileConfirmAuthorizationForm();
                        mObject.setQrCodeId(qrCodeId);
                        mObject.setUserId(Application_XJ.USERINFO.getUserbaseId());
                        mObject.setToken(Application_XJ.USERINFO.getToken());
                        webView.loadUrl("javascript:xjJSBridge.setCiphertext('" + AESUtils.getAESString(mObject) + "')");
                    }
                }
            });
        }
    }
}
