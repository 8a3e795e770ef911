/*
 * Shows a page in a WebView screen with a back button and a title bar. initView sets the status
 * bar style, the back handler and an alert dialog for page script, then gives the url extra, the
 * title view, the WebView and the loading view to a UrlTask and runs it. The nested XjInterFace
 * offers native actions for page script: opening a product screen and, for a logged-in user,
 * queuing an AES string built from a QR code id, user id and token to be pushed into the page.
 */
package com.xj.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Utils.AESUtils;
import com.xj.shop.Utils.UrlTask;
import com.xj.shop.entity.MobileConfirmAuthorizationForm;

public class Web3_XJ extends Activity implements View.OnClickListener {
	protected ImmersionBar mImmersionBar;
	private LinearLayout ll_back,loadView;
	private TextView tv_title;
	private WebView webView;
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
		String url=b.getString("url");

		// 启用支持Javascript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				Log.e(">>>>>>", "打开框口");
				AlertDialog.Builder builder = new AlertDialog.Builder(Web3_XJ.this);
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

		UrlTask task=new UrlTask(Web3_XJ.this,tv_title,webView,loadView,url);
		task.execute(url);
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
		public void touchCip(String qrCodeId) {
			//兑换码的标志不为空
			if(null!=qrCodeId&&!qrCodeId.isEmpty()) {
				//APP登录了
				if(Application_XJ.isLoginState()) {
					MobileConfirmAuthorizationForm mObject = new MobileConfirmAuthorizationForm();
					mObject.setQrCodeId(qrCodeId);
					mObject.setUserId(Application_XJ.USERINFO.getUserbaseId());
					mObject.setToken(Application_XJ.USERINFO.getToken());
					final String cip = AESUtils.getAESString(mObject);
					webView.setWebViewClient(new WebViewClient(){
								@Override
								public void onPageFinished(WebView view, String url) {
									webView.loadUrl("javascript:alert('ddddd');");
									webView.loadUrl("javascript:xjJSBridge.setCiphertext('"+cip+"')");
								}
					});
				}
			}
		}
	}
}
