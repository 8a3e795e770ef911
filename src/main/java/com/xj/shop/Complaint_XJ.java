/*
 * Sends user feedback. The submit button rejects blank text, sends it with the login token (empty
 * when logged out) and closes the screen when the reply is 0. It re-enables itself after either
 * reply and shows the server message on failure.
 */
package com.xj.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.http.UserRequest;

/**
 * 意见反馈: sends the text (with the token when logged in) and confirms.
 */
public class Complaint_XJ extends Activity implements View.OnClickListener {
    private EditText et_content;
    private Button btn_submit;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_xj);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();
        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("意见反馈");
        et_content = (EditText) findViewById(R.id.et_complaint);
        btn_submit = (Button) findViewById(R.id.btn_complaint);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        btn_submit.setOnClickListener(this);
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
            case R.id.btn_complaint:
                // Trimmed, so text of only spaces counts as empty.
                String content = et_content.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast.makeText(this, "请输入您的意见！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Locked during the request to stop double submits. Both callbacks unlock it.
                btn_submit.setEnabled(false);
                // Logged-out users can still send feedback, with an empty token.
                String token = Application_XJ.isLoginState() && Application_XJ.USERINFO != null ? Application_XJ.USERINFO.getToken() : "";
                UserRequest.complaint(token, content, new SuccessListener() {
                    @Override
                    public void onRespone(String msg, Object obj) {
                        btn_submit.setEnabled(true);
                        // Only an Integer 0 closes the screen. Other replies leave the text in
                        // place for another try.
                        if (obj instanceof Integer && (Integer) obj == 0) {
                            Toast.makeText(Complaint_XJ.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int code) {
                        btn_submit.setEnabled(true);
                        Toast.makeText(Complaint_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
