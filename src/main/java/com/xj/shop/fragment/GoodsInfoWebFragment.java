/*
 * Shows goods images from ImageData entries. Each image fills the screen width, and its height
 * follows the image's own width-to-height ratio. As in the detail fragment, the list goes into the
 * arguments as a Serializable copy and is read back in onCreateView. initView skips entries whose
 * width or height is missing or whose computed height is not positive, and packs the rest in order
 * without gaps.
 */
package com.xj.shop.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.ImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品简介fragment
 */
@SuppressLint("ValidFragment")
public class GoodsInfoWebFragment extends Fragment   {
	public List<ImageData> imgUrl_list;
	private LayoutInflater inflater;

	/**
	 * 初始化界面
	 * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		// This is an unchecked cast of the stored ArrayList back to List<ImageData>. It works only
		// if the fragment was created through the list constructor.
		imgUrl_list = (List<ImageData>) getArguments().getSerializable("imgUrl_list");
		View mainView = inflater.inflate(R.layout.fragment_item_info_web, null);
		initView(mainView);
		return mainView;
	}

	/**
	 * The system re-creates the fragment (rotation, process death) through this constructor, with
	 * the arguments the other one set.
	 */
	public GoodsInfoWebFragment() {
	}

	/**
	 * 所需参数：imgUrl_list
	 * Parameter1 : imgUrl_list 商品图片信息列表
	 */
	@SuppressLint("ValidFragment")
	public GoodsInfoWebFragment(List<ImageData> imgUrl_list) {
		this.imgUrl_list = imgUrl_list;
		Bundle args = new Bundle();
		args.putSerializable("imgUrl_list", new ArrayList<>(imgUrl_list));
		setArguments(args);
	}

	/**
	 * 初始化界面，按图片宽高比例显示图片
	 */
	public void initView(View mainView) {
		// Counts only the views actually added, so a skipped entry does not leave a gap in the
		// insertion index.
		int numberCount = 0;
		LinearLayout ll_goods_imglist = (LinearLayout) mainView.findViewById(R.id.ll_goods_imglist);

		for(int i = 0; i < imgUrl_list.size(); i++){
			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.goods_info_image_item, null);
			SimpleDraweeView goods_info_image_fresco = (SimpleDraweeView) convertView.findViewById(R.id.goods_info_image_fresco);
			goods_info_image_fresco.setMaxHeight(goods_info_image_fresco.getWidth());

			Uri uri = Uri.parse(imgUrl_list.get(i).getUrl());
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) goods_info_image_fresco.getLayoutParams();

			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int wideth = wm.getDefaultDisplay().getWidth();   // 屏幕宽
			// The screen width is converted to dp here and back to pixels below, so the height is
			// worked out in dp units.
			int wideth_dp = FrescoUtil.px2dip(getContext(), wideth);

			// Appending "" turns a null width into the text "null", and the check below skips that
			// entry. If the text contains "-webp", its last five characters are cut before
			// parsing: "750-webp" becomes "750". Any other non-numeric text makes Double.valueOf
			// throw.
			String width = imgUrl_list.get(i).getWidth()+"";
			if(width.equals("null")){
				continue;
			}

			if(width.indexOf("-webp") != -1){
				width = width.substring(0, width.length() - 5);
			}

			String height = imgUrl_list.get(i).getHeight()+"";
			if(height.equals("null")){
				continue;
			}

			if(height.indexOf("-webp") != -1){
				height = height.substring(0, height.length() - 5);
			}

			double w = Double.valueOf(width);
			double h = Double.valueOf(height);

			// The ratio is height over width. For example, 1200/750 gives 1.6, so a 360dp-wide
			// screen gets (int)(360 × 1.6 + 0.5) = 576dp, rounded to the nearest dp before
			// converting to pixels.
			double mScale = h / w;


			linearParams.width  = FrescoUtil.dip2px(getContext(), wideth_dp);// 控件的宽强制设成屏幕宽度
			linearParams.height = FrescoUtil.dip2px(getContext(), (int)(wideth_dp * mScale +0.5));// 控件的高按图片宽高比例计算
			goods_info_image_fresco.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
			// Only a positive height is shown and counted. For a zero height, the inflated view is
			// never added to the list.
			if(linearParams.height > 0){

				FrescoUtil.setFrescoImage(goods_info_image_fresco, uri,linearParams.width, linearParams.height);
				ll_goods_imglist.addView(convertView, numberCount);
				numberCount++;
			}
		}
	}
}
