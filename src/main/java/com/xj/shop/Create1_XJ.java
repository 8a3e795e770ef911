/*
 * First registration step: reads a phone number, checks it and passes it on to the second step.
 * onClick handles both the back button and the next button. The next button rejects an empty
 * field; judgePhoneNums then requires exactly 11 characters matching the mobile-number pattern,
 * and only after that does it open Create2_XJ with the number under "phoneNums".
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;

public class Create1_XJ extends Activity implements View.OnClickListener {
	private LinearLayout create_back;
	private Button cteate_btn_next;
	private EditText create_phone;
	private TextView create_title;
	protected ImmersionBar mImmersionBar;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_create_1);
		initView();

	}

	private void initView() {
		// -----动态设置状态栏背景-----//
		mImmersionBar = ImmersionBar.with(this);
		if (ImmersionBar.isSupportStatusBarDarkFont()) {
			mImmersionBar.statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
		} else {
			mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
		}
		// ---------1-----------初始化控件
		create_title = (TextView) findViewById(R.id.tv_top_txtTitle);
		create_back = (LinearLayout) findViewById(R.id.ll_top_back);
		create_phone = (EditText) findViewById(R.id.create_phone);
		cteate_btn_next = (Button) findViewById(R.id.create_btn_next);
		create_back.setVisibility(View.VISIBLE);
		create_title.setText("注册");
		// ---------2-----------为控件注册事件
		create_back.setOnClickListener(this);
		cteate_btn_next.setOnClickListener(this);
	}

	/**
	 * 关闭键盘函数
	 */
	private void closeKeyboard() {
		// 关闭软键盘
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void onClick(View v) {
		// Read before the switch on every click, though only the next button uses it.
		String phoneNumber = create_phone.getText().toString();
		switch (v.getId()) {
		case R.id.ll_top_back:// 返回按钮
			Create1_XJ.this.finish();
			break;
		case R.id.create_btn_next:// 下一步按钮
			if (phoneNumber.isEmpty()) {
				Toast.makeText(Create1_XJ.this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// judgePhoneNums shows its own error toast on failure, so nothing more is done here.
			if (judgePhoneNums(phoneNumber)) {
				Intent intent = new Intent(Create1_XJ.this, Create2_XJ.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("phoneNums", phoneNumber);
				intent.putExtras(mBundle);
				startActivity(intent);
				Application_XJ.addActivity(Create1_XJ.this);// 添加activity到应用队列里
			}
			break;
		default:
			break;
		}
	}

	// ---------------页面生命周期-------------------------------------------------------------//
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy(); // 防止内存泄漏
	}

	/**
	 * For example, 12345678901 has 11 characters, starts with 1 and is all digits, so it passes;
	 * 1234 fails the length check and shows the error toast.
	 */
	private boolean judgePhoneNums(String phoneNums) {
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			return true;
		}
		Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * 判断一个字符串的位数
	 */
	public static boolean isMatchLength(String str, int length) {
		// str must not be null, since isEmpty is called on it; an empty string returns false for
		// any length.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][0-9]\\d{9}";// "[1]"代表第1位为数字1，"[0-9]"代表第二位可以是0～9的数字，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// TextUtils.isEmpty treats null and empty alike and returns false; otherwise matches needs
		// the whole string to fit the pattern, so any extra character or space fails it.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
