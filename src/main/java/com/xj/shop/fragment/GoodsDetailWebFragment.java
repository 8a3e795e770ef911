/*
 * Shows goods images as a vertical stack of square Fresco views, one view per URL, each as wide as
 * the screen. The URL list is stored in the fragment arguments so a recreated instance can rebuild
 * the same views. onCreateView reads the list back, and initView inflates one item per entry.
 */
package com.xj.shop.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息介绍详情简介fragment
 */
@SuppressLint("ValidFragment")
public class GoodsDetailWebFragment extends Fragment {
	public List<String> imgUrl_list;
	private WebSettings webSettings;
	private LayoutInflater inflater;

	/**
	 * 初始化界面
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		// The list is read from the arguments rather than the field, because a system-recreated
		// instance has only the arguments. For that reason the fragment must be built through the
		// list constructor.
		imgUrl_list = getArguments().getStringArrayList("imgUrl_list");
		View mainView = inflater.inflate(R.layout.fragment_item_detail_web, null);
		initView(mainView);
		return mainView;
	}

	/**
	 * The system re-creates the fragment (rotation, process death) through this constructor, with
	 * the arguments the other one set.
	 */
	public GoodsDetailWebFragment() {
	}

	/**
	 * 所需参数：imgUrl_list
	 * Parameter1 : imgUrl_list 商品图片地址列表
	 */
	@SuppressLint("ValidFragment")
	public GoodsDetailWebFragment(List<String> imgUrl_list) {
		// Kept in the arguments too, so a system-recreated instance has the same list.
		this.imgUrl_list = imgUrl_list;
		Bundle args = new Bundle();
		// The list is copied into an ArrayList because putStringArrayList needs that type. Later
		// changes to the caller's list do not reach the stored arguments, and a null list fails
		// here.
		args.putStringArrayList("imgUrl_list", new ArrayList<>(imgUrl_list));
		setArguments(args);
	}

	/**
	 * 初始化界面
	 */
	public void initView(View mainView) {
		LinearLayout ll_goods_imglist = (LinearLayout) mainView.findViewById(R.id.ll_goods_imglist);

		// Each item is added at index i, so screen order follows list order. An empty list leaves
		// the container empty.
		for(int i = 0; i < imgUrl_list.size(); i++){

			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.goods_info_image_item, null);
			SimpleDraweeView goods_info_image_fresco = (SimpleDraweeView) convertView.findViewById(R.id.goods_info_image_fresco);

			Uri uri = Uri.parse(imgUrl_list.get(i));
			// The cast assumes the image view sits directly inside a LinearLayout in
			// goods_info_image_item.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) goods_info_image_fresco.getLayoutParams();

			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

			// The full display width in pixels is used for both sides, so on a 1080-pixel-wide
			// screen every image becomes 1080×1080, whatever its real proportions.
			int width = wm.getDefaultDisplay().getWidth();   // 屏幕宽
			linearParams.width = width;// 控件的宽强制设成屏幕宽度
			linearParams.height = width;// 控件的高强制设置屏幕宽度
			goods_info_image_fresco.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
			FrescoUtil.setFrescoImage(goods_info_image_fresco, uri);
			ll_goods_imglist.addView(convertView, i);
		}
	}

	/**
	 * Converts dp to pixels with the display density and truncates the result. For example, 16dp
	 * at density 3.0 gives 48.
	 */
	private int dip2px(Context context, float dpValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
	}
}
