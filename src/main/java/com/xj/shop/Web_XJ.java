/*
 * Fetches a page with its own HTTP request instead of letting the WebView load it, inlines a
 * JavaScript bridge into the HTML and displays the result. initView sets up the WebView, registers
 * XjInterFace under the name xj and starts WorkThread, which downloads url on a background thread
 * into sbHTML and sends message 1 to handler. On the main thread handler swaps the page's
 * xj_bridge.js script tag for an inline xjJSBridge object and loads the HTML with url as base.
 * Page calls come back through XjInterFace, and the qrCodeId field lets onResume finish a cipher
 * request after the login screen returns.
 */
package com.xj.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Utils.AESUtils;
import com.xj.shop.entity.MobileConfirmAuthorizationForm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Web_XJ extends Activity implements View.OnClickListener {
	protected ImmersionBar mImmersionBar;
	private LinearLayout ll_back,loadView;
	private TextView tv_title;
	private WebView webView;
	String url;
	/**
	 * QR code id waiting for a cipher; empty means none is pending. Written by touchCip and read
	 * by onResume.
	 */
	String qrCodeId="";
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_xj);
		initView();
	}

	@SuppressLint("JavascriptInterface")
	void initView() {
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarDarkFont(true).init();
		ll_back=(LinearLayout)findViewById(R.id.ll_top_back);
		tv_title=(TextView)findViewById(R.id.tv_top_txtTitle);
		ll_back.setVisibility(View.VISIBLE);
		webView=(WebView)findViewById(R.id.web_view);
		ll_back.setOnClickListener(this);
		tv_title.setText("加载中...");
		loadView=(LinearLayout)findViewById(R.id.load_view);
		Bundle b=getIntent().getExtras();
		url=b.getString("url");

		// 启用支持Javascript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//加载alert弹出框
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				Log.e(">>>>>>", "打开框口");
				AlertDialog.Builder builder = new AlertDialog.Builder(Web_XJ.this);
				builder.setTitle("Alert");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
				return true;
			}
		});

		// Stays visible until handler receives the download result.
		loadView.setVisibility(View.VISIBLE);

		// Registered before any page loads so the bridge script's calls to xj.ToGoodsInfo,
		// xj.touchCip and xj.loginUser resolve.
		webView.addJavascriptInterface(new XjInterFace(this), "xj");
		new WorkThread().start();
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView.HitTestResult hitTestResult=view.getHitTestResult();
				if(null==hitTestResult)return false;
				//超链接则拦截
				if(WebView.HitTestResult.UNKNOWN_TYPE==hitTestResult.getType())return false;
				Uri requestUrl=Uri.parse(url);
				Toast.makeText(Web_XJ.this, url, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(
						Intent.ACTION_VIEW, requestUrl);
				// With no app for the url the stack trace is printed and the link still counts as
				// handled.
				try {
					view.getContext().startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
				return true;
			}

		});
	}
	@Override
	public void onClick(View view) {
   		if(R.id.ll_top_back==view.getId())finish();
	}
	public class XjInterFace {
		private Context mContext;
		public XjInterFace(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void ToGoodsInfo(String productId) {
			Intent intent = new Intent(mContext, GoodsInfoPage_XJ.class);
			Bundle data = new Bundle();
			data.putString("productId", productId);
			intent.putExtras(data);
			mContext.startActivity(intent);
		}
		@JavascriptInterface
		public void loginUser(){
			Intent intent=new Intent(Web_XJ.this,Login_XJ.class);
			startActivity(intent);
		}
		@JavascriptInterface
		public void touchCip(final String qrCodeId) {
			// Bridge methods run on a WebView background thread, so the work is posted to handler
			// to reach the WebView and the activity on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Stored before the login check so that, when the login screen is opened,
					// onResume can send the cipher once the user returns logged in.
					Web_XJ.this.qrCodeId=qrCodeId;
					//若未登录APP则登录
					if(null==Application_XJ.USERINFO||Application_XJ.USERINFO.getToken().isEmpty()){
						Intent intent=new Intent(Web_XJ.this,Login_XJ.class);
						startActivity(intent);
						return;
					}
					//兑换码的标志不为空
					if(null!=qrCodeId&&!qrCodeId.isEmpty()) {
						//APP登录了
						if(Application_XJ.isLoginState()) {
							MobileConfirmAuthorizationForm mObject = new MobileConfirmAuthorizationForm();
							mObject.setQrCodeId(qrCodeId);
							mObject.setUserId(Application_XJ.USERINFO.getUserbaseId());
							mObject.setToken(Application_XJ.USERINFO.getToken());
							String cip = AESUtils.getAESString(mObject);
							// The page's listeners receive the string when setCiphertext fires
							// onGetCiphertextSuccess.
							webView.loadUrl("javascript:xjJSBridge.setCiphertext('"+cip+"')");
						}
					}
					// Clears the pending id so onResume does not send it again; skipped when the
					// login screen was opened.
					Web_XJ.this.qrCodeId="";
				}
			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first start, when qrCodeId is still empty. The id is not cleared here, so
		// each resume while it is set and the user is logged in sends the cipher again.
		if(!qrCodeId.equals("")&&Application_XJ.isLoginState()){
			MobileConfirmAuthorizationForm mObject = new MobileConfirmAuthorizationForm();
			mObject.setQrCodeId(qrCodeId);
			mObject.setUserId(Application_XJ.USERINFO.getUserbaseId());
			mObject.setToken(Application_XJ.USERINFO.getToken());
			String cip = AESUtils.getAESString(mObject);
			webView.loadUrl("javascript:xjJSBridge.setCiphertext('"+cip+"')");
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage and posted Runnables run on
	 * the UI thread. Only what 1 is handled, and it reads the sbHTML field rather than msg.obj.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				if (sbHTML != null) {
					loadView.setVisibility(View.GONE);
					String html = sbHTML.toString();
					// Defines window.xjJSBridge: a listener registry per event name, fireEvents
					// that calls each listener of an event with the remaining arguments, and
					// wrappers that forward openPageByType, getCiphertext and loginUser to the
					// native xj object.
					String js="<script>(function() {\n" +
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
									"\t\txj.touchCip(qrCodeId);\n" +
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
									"\t\tif(null != cip && typeof cip === \"string\") {\n" +
									"\t\t\txjJSBridge.fireEvents(\"onGetCiphertextSuccess\",cip);\n" +
									"\t\t}\n" +
									"\t}\n" +
									"\t\n" +
									"\txjJSBridge.loginUser = function () {\n" +
									"\t\txj.loginUser();\n" +
									"\t}\n" +
									"\t\n" +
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
									"})();";
					// The pattern is a regular expression and only the opening tag is replaced, so
					// <script src=xj_bridge.js></script> becomes <script>(function()
					// {...})();</script> using the page's own closing tag.
					html=html.replaceAll("<script src=xj_bridge.js>",js);
					Log.e("html>>>>>>>", html);
					// Passing the fetched url as base lets relative links and resources resolve as
					// if the WebView had loaded the page itself.
					webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
					// Replaces the link-handling client set in initView, so taps after this load
					// are no longer sent to other apps; the title bar takes the page title when
					// loading ends.
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							tv_title.setText(view.getTitle());
						}
					});
				} else {
					// A null sbHTML means the request threw an IOException.
					loadView.setVisibility(View.GONE);
					tv_title.setText("加载失败");
				}
			}
		}
	};
	private StringBuffer sbHTML;
	/**
	 * Downloads url with a blocking HttpClient GET and sends message 1 to handler after both
	 * success and IOException.
	 */
	public  class WorkThread extends Thread {
		@Override
		public void run() {
			super.run();
			// 创建HTTP对象
			HttpClient client = new DefaultHttpClient();
			// 创建请求对象
			HttpGet get = new HttpGet(url);
			// 请求响应获取内容
			try {
				// 获取响应对象
				HttpResponse reponse = client.execute(get);
				// 获取响应输入流
				InputStream inStream = reponse.getEntity().getContent();
				// 将字节流转换成字符流
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inStream));
				// 字符缓冲对象
				sbHTML = new StringBuffer();
				String line = "";
				// 循环读取数据
				while ((line = reader.readLine()) != null) {
					// readLine strips line endings, so each line gets '\n' back; a body "a\r\nb"
					// is stored as "a\nb\n".
					sbHTML.append(line).append('\n');
				}
			} catch (IOException e) {
				// 请求失败：不显示读到一半的页面
				sbHTML = null;
			}
			Message msg= Message.obtain();
			msg.obj=sbHTML;
			msg.what=1;
			Web_XJ.this.handler.sendMessage(msg);
		}
	}

}
