/*
 * Runs an about screen that shows the installed version, a back button, a contact dialog and a
 * hidden debug switch. onCreate inflates the layout, and initView wires the listeners and then
 * fills the version label through upDataView and getAppVersionName. The contact dialog copies a
 * fixed text to the clipboard and then tries to launch an external app through getWechatApi. In
 * debug builds, tapping the image flips the shared MobileConstants.URL between two fixed base
 * addresses, and onDestroy releases the status-bar helper set up in initView.
 */
package com.xj.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Utils.MobileConstants;

public class About_XJ extends Activity implements OnClickListener {
    private TextView tv_title, tv_vname;
    private LinearLayout btn_about;
    private ImageView img_oc;
    /**
     * Created in initView and kept in a field so onDestroy can destroy it; it stays null if the
     * activity ends before initView runs.
     */
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_xj);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    private void initView() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init(); // 状态栏字体是深色，不写默认为亮色
        tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        tv_title.setText("关于我们");
        findViewById(R.id.ll_top_back).setVisibility(View.VISIBLE);
        // The shared title bar's back area is made visible and routed to onClick, where it
        // finishes the activity.
        findViewById(R.id.ll_top_back).setOnClickListener(this);

        tv_vname = (TextView) findViewById(R.id.tv_vname);
        btn_about = (LinearLayout) findViewById(R.id.btn_about);
        img_oc = (ImageView) findViewById(R.id.img_oc);

        btn_about.setOnClickListener(this);
        img_oc.setOnClickListener(this);

        // Must come after tv_vname is looked up, because upDataView writes straight into that
        // view.
        upDataView();
    }

    /**
     * Reads versionName for this package from the PackageManager. It returns an empty string when
     * the name is null or empty, or when the lookup throws, so the label then shows only its
     * prefix.
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    private void upDataView() {
        tv_vname.setText("当前版本：" + getAppVersionName());
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view whose click listener was registered in initView.
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.btn_about:
                AlertDialog.Builder builder = new AlertDialog.Builder(About_XJ.this);
                View view = View.inflate(About_XJ.this, R.layout.custom_dialog, null);
                builder.setView(view);
                builder.setCancelable(true);
                LinearLayout ll_btn_left = (LinearLayout) view.findViewById(R.id.ll_btn_left);
                LinearLayout ll_btn_rigth = (LinearLayout) view.findViewById(R.id.ll_btn_rigth);
                final AlertDialog dialog = builder.create();
                // The window background is made transparent so only the inflated layout's own
                // background shows around the dialog content.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                // These listeners are attached after show(), and the views come from the inflated
                // layout rather than the activity, so findViewById on the activity would not find
                // them.
                ll_btn_left.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                ll_btn_rigth.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //将官方微信号复制到系统剪切板
                        ClipboardManager cmb = (ClipboardManager) About_XJ.this.getSystemService(CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", "示例商城"));
                        //微信启动
                        About_XJ.this.getWechatApi();
                        // The dialog is cancelled even when the app is missing, because
                        // getWechatApi catches that failure and only shows a toast.
                        dialog.cancel();
                    }
                });
                break;
            case R.id.img_oc:
                // Only acts when Application_XJ.isDebug is true; otherwise a tap does nothing.
                // MobileConstants.URL is a static field, so the switch affects every later request
                // built from it for the rest of the process. Any value other than the first
                // address, including the second one, switches back to the first.
                if (Application_XJ.isDebug) {
                    if (MobileConstants.URL.equals("https://api.shop.example/v1/")) {
                        MobileConstants.URL = "http://192.168.1.100:84/v1/";
                        Toast.makeText(this, "当前切换为测试服", Toast.LENGTH_LONG).show();
                    } else {
                        MobileConstants.URL = "https://api.shop.example/v1/";
                        Toast.makeText(this, "当前切换为正试服", Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }

    /**
     * 调用微信
     */
    private void getWechatApi() {
        // Starts the launcher activity of a fixed external package in a new task. If that package
        // is not installed, startActivity throws ActivityNotFoundException and a toast is shown
        // instead.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(About_XJ.this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
        }
    }

}
