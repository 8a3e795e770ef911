/*
 * Shows a popup image whose settings come from a BombBox stored as JSON under "boxJson" in the
 * "boxInfo" preferences. onCreate sizes the image from the screen width, loads it, and schedules
 * the activity to finish after the box's time length; onResume fades the popup in on its first
 * show. The back key is swallowed, so the popup closes only through the timer, the close control
 * with its fade-out, or a tap on the image, which first opens the screen chosen by the box's type
 * and content.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.BombBox;

public class Pop_XJ extends Activity implements View.OnClickListener {

    private LinearLayout rl_bg,pop_colse;
    private RelativeLayout rl_main,rl_all;
    private SimpleDraweeView pop_img;

    private BombBox bombBox;
    // 导航栏
    protected ImmersionBar mImmersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_xj);
        mImmersionBar = ImmersionBar.with(this);
        // Both branches turn on dark status bar text; the else branch also sets an explicit status
        // bar color.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true)
                    .keyboardEnable(true)
                    .navigationBarWithKitkatEnable(false)
                    .init();
        } else {
            mImmersionBar.statusBarColor("#33000000")
                    .statusBarDarkFont(true)
                    .keyboardEnable(true)
                    .navigationBarWithKitkatEnable(false)
                    .init();
        }

        pop_colse = (LinearLayout) findViewById(R.id.pop_close);
        pop_img = (SimpleDraweeView)findViewById(R.id.pop_photo);
        rl_bg = (LinearLayout) findViewById(R.id.rl_bg);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);

        pop_colse.setOnClickListener(this);
        //图片大小
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)pop_img.getLayoutParams();
        // The integer division runs before the multiplication, so a 360 dp wide screen gives 360 /
        // 100 = 3, then 3 * 80 = 240 dp.
        int widthInt = FrescoUtil.px2dip(this,wm.getDefaultDisplay().getWidth()) / 100 * 80;
        // Height-to-width ratio of 19 to 14, built from two dip2px results so their pixel rounding
        // is included; a width of 240 gives about 240 * 1.357 + 0.5, truncated to 326 dp.
        double h = Double.valueOf(FrescoUtil.dip2px(this,19)) / Double.valueOf(FrescoUtil.dip2px(this,14));
        int heightInt = (int) (widthInt * h + 0.5);
        // widthInt and heightInt are dp values, converted to pixels for the layout but passed
        // unconverted to setFrescoImage below.
        layoutParams.width = FrescoUtil.dip2px(this,widthInt);
        layoutParams.height = FrescoUtil.dip2px(this,heightInt);
        pop_img.setLayoutParams(layoutParams);

        // Hidden here so that onResume can recognise the first resume and run the fade-in only
        // once.
        rl_all.setVisibility(View.INVISIBLE);

        SharedPreferences preferences = getSharedPreferences("boxInfo", Context.MODE_PRIVATE);
        String boxJson = preferences.getString("boxJson", "");
        bombBox = new Gson().fromJson(boxJson, BombBox.class);
        FrescoUtil.setFrescoImage(pop_img, Uri.parse(bombBox.getImage()),widthInt,heightInt);
        pop_img.setOnClickListener(this);
        // The time length is multiplied by 1000 because postDelayed takes milliseconds; a value of
        // 5 closes the popup after 5000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Pop_XJ.this.finish();
            }
        }, bombBox.getTimeLength() * 1000);
    }

    @Override
    protected void onResume() {
        // Later resumes find the container already visible and skip the animation.
        if (rl_all.getVisibility() == View.INVISIBLE) {
            rl_all.setVisibility(View.VISIBLE);
            Animation inAlpha = AnimationUtils.loadAnimation(this, R.anim.bg_alpha_in);
            rl_bg.startAnimation(inAlpha);
            Animation inBg = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_in);
            rl_main.startAnimation(inBg);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Zero for both animation resources suppresses the window transition, so only the view
        // animations are seen.
        overridePendingTransition(0, 0);
        super.onPause();
    }


    /**
     * 拦截物理键事件，不做返回处理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it neither closes the popup nor reaches the
        // superclass; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Opens the target for a popup: 1 category, 2 product, 3 shop, 4 link, 5 event, 6 coupon, each
     * receiving param under its own extras key, while any other type opens nothing. For type 1,
     * param must parse as a long or Long.valueOf throws NumberFormatException.
     */
    private void click(int Type,String param) {
        switch (Type) {
            case 1://分类
                Intent intent = new Intent(Pop_XJ.this, ClassGoods.class);
                //Create the bundle
                Bundle bundle = new Bundle();
                //Add your data to bundle
                bundle.putLong("categoryId",Long.valueOf(param));
                bundle.putString("categoryName", "分类");
                //Add the bundle to the intent
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 2://商品
                intent = new Intent(Pop_XJ.this,GoodsInfoPage_XJ.class);
                bundle = new Bundle();
                bundle.putString("productId", param);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 3://商铺
                intent = new Intent(Pop_XJ.this, Shop_XJ.class);
                bundle = new Bundle();
                bundle.putString("shopId",param);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 4://链接
                intent = new Intent(Pop_XJ.this, Web_XJ.class);
                bundle = new Bundle();
                bundle.putString("url",param);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 5://活动
                intent = new Intent(Pop_XJ.this, Activity_XJ.class);
                bundle = new Bundle();
                bundle.putString("activityId",param);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 6://优惠券
                intent = new Intent(Pop_XJ.this, CouponGet.class);
                bundle = new Bundle();
                bundle.putString("couponId",param);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.pop_close://关闭
                // Disabled so a second tap cannot restart the exit animation while the first is
                // running.
                pop_colse.setEnabled(false);
                final Animation bgAlpha = AnimationUtils.loadAnimation(this, R.anim.bg_alpha_out);
                final Animation menu = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_out);
                rl_main.startAnimation(menu);
                // The background fade starts together with the main fade-out, and finish waits for
                // the main one to end, so the popup disappears only once it has faded.
                menu.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        rl_bg.startAnimation(bgAlpha);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case R.id.pop_photo://图片
                // finish runs right after starting the target, so the popup does not stay beneath
                // the new screen.
                click(bombBox.getType(),bombBox.getContent());
                finish();
                break;
        }
    }
}
