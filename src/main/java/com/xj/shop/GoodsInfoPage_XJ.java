/*
 * Shows one goods item, whose id comes from the "productId" extra, on two pager pages:
 * GoodsInfoFragment and GoodsDetailFragment. The loading view is shown first. The product request
 * is posted to run after the pager's first layout. On success the ProductDes goes to the info page
 * and the detail image URLs go to the detail page. On failure the server message is toasted.
 * Activity results are also passed to UMShareAPI so share callbacks reach it.
 */
package com.xj.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.xj.shop.entity.product.ProductDes;
import com.xj.shop.fragment.GoodsDetailFragment;
import com.xj.shop.fragment.GoodsInfoFragment;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页: 商品 (GoodsInfoFragment) and 详情 (GoodsDetailFragment) pages of the goods
 * "productId"; loads the goods and hands it to both.
 */
public class GoodsInfoPage_XJ extends FragmentActivity {
    /**
     * Holds the two pages: position 0 is the info fragment and position 1 is the detail fragment,
     * in the order they are added to the list below.
     */
    public NoScrollViewPager vp_content;
    private LinearLayout load_view;
    private GoodsInfoFragment goodsInfoFragment;
    private GoodsDetailFragment goodsDetailFragment;
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_info_xj);
        productId = getIntent().getStringExtra("productId");
        load_view = (LinearLayout) findViewById(R.id.goods_load);
        vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
        goodsInfoFragment = new GoodsInfoFragment();
        goodsDetailFragment = new GoodsDetailFragment();
        // The order of this list sets the pager positions that getItem returns.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(goodsInfoFragment);
        fragments.add(goodsDetailFragment);
        vp_content.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        showLoadingToast();
        // The pager makes both pages in its first layout; the goods is asked for after it.
        vp_content.post(new Runnable() {
            @Override
            public void run() {
                getProduct();
            }
        });
    }

    private void getProduct() {
        // With no logged-in user, an empty token is sent.
        String token = Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken();
        GoodsInfoRequest.getProduct(token, productId, new SuccessListener() {
            @Override
            public void onRespone(String str, Object obj) {
                hideLoadingToast();
                // The loading view is already hidden here, so a result dropped because the page is
                // closing, or because the info fragment has no view yet, does not leave it
                // spinning.
                if (isFinishing() || goodsInfoFragment.getView() == null) {
                    return;
                }
                // A null object means there is no product, so only the message in str is shown.
                if (obj == null) {
                    Toast.makeText(GoodsInfoPage_XJ.this, str, Toast.LENGTH_SHORT).show();
                    return;
                }
                ProductDes productDes = (ProductDes) obj;
                goodsInfoFragment.initDate(productDes, productId);
                List<String> imgUrl_list = new ArrayList<>();
                // Takes the URL of each detail image in order; three images give a three-entry URL
                // list.
                for (int i = 0; i < productDes.getDetailImages().size(); i++) {
                    imgUrl_list.add(productDes.getDetailImages().get(i).getUrl());
                }
                goodsDetailFragment.setData(imgUrl_list);
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String str, int code) {
                hideLoadingToast();
                Toast.makeText(GoodsInfoPage_XJ.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shown in onCreate before the request and hidden in both the success and failure callbacks.
     */
    public void showLoadingToast() {
        load_view.setVisibility(View.VISIBLE);
    }

    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is how UMShareAPI learns the outcome of a share started from this
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
