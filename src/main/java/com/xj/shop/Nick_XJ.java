/*
 * Edits the user's username when editType is "name" and the nickname for any other value. Only the
 * title, the empty-input toast and the field that gets sent depend on that choice. Saving trims
 * the input, rejects empty text, and sends a UserInfo carrying the current token and user id. The
 * save button is disabled while the request runs. Result code 0 updates Application_XJ.USERINFO,
 * returns RESULT_OK and finishes. Failure code 82 logs the user out and opens Login_XJ.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.entity.UserInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.http.UserRequest;

/**
 * 修改昵称 / 用户名: editType "nick" or "name", userValue the current text. Saves itself and
 * updates Application_XJ.USERINFO, then finishes.
 */
public class Nick_XJ extends Activity implements View.OnClickListener {
    private EditText et_value;
    private TextView tv_save;
    /**
     * "name" selects username; any other value, null included, selects nickname, since each check
     * uses "name".equals(editType).
     */
    private String editType;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nick_xj);
        mImmersionBar = ImmersionBar.with(this);
        // Sets a dark-font status bar, which is released in onDestroy.
        mImmersionBar.statusBarDarkFont(true).init();
        editType = getIntent().getStringExtra("editType");
        et_value = (EditText) findViewById(R.id.et_value);
        tv_save = (TextView) findViewById(R.id.tv_top_right);
        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("name".equals(editType) ? "修改用户名" : "修改昵称");
        tv_save.setText("保存");
        et_value.setText(getIntent().getStringExtra("userValue"));
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.tv_top_right:
                // Trimmed, so "  Tom " is sent as "Tom", and whitespace-only input counts as
                // empty.
                final String value = et_value.getText().toString().trim();
                if (value.isEmpty()) {
                    Toast.makeText(this, "name".equals(editType) ? "请输入用户名！" : "请输入昵称！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the edited field is sent; "" and -1 leave the others as they are.
                UserInfo userInfo = new UserInfo();
                // Relies on Application_XJ.USERINFO being set, which means a logged-in user.
                userInfo.setToken(Application_XJ.USERINFO.getToken());
                userInfo.setUserbaseId(Application_XJ.USERINFO.getUserbaseId());
                userInfo.setUsername("name".equals(editType) ? value : "");
                userInfo.setNickname("name".equals(editType) ? "" : value);
                userInfo.setGender(-1);
                // Blocks repeated taps while the request runs; both callbacks enable it again.
                tv_save.setEnabled(false);
                UserRequest.upDateUserInfo(userInfo, new SuccessListener() {
                    @Override
                    public void onRespone(String msg, Object obj) {
                        tv_save.setEnabled(true);
                        // Only an Integer 0 counts as saved. Any other result enables the button
                        // again and shows nothing.
                        if (obj instanceof Integer && (Integer) obj == 0) {
                            if ("name".equals(editType)) {
                                Application_XJ.USERINFO.setUsername(value);
                            } else {
                                Application_XJ.USERINFO.setNickname(value);
                            }
                            Application_XJ.setLoginState(true);
                            Toast.makeText(Nick_XJ.this, "修改成功", Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells a caller that used startActivityForResult that the
                            // value changed.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int code) {
                        tv_save.setEnabled(true);
                        // No return follows, so after moving to login the message is still
                        // toasted.
                        if (code == 82) {
                            Application_XJ.setLoginState(false);
                            startActivity(new Intent(Nick_XJ.this, Login_XJ.class));
                            finish();
                        }
                        Toast.makeText(Nick_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
