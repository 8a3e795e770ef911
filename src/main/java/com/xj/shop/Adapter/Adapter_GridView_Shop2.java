/*
 * Lays out goods in a list where every row holds up to two products side by side, each row being
 * one inner list of the outer data list. getView inflates a row once and keeps a ProductView in
 * its tag, so recycled rows reuse the looked-up views and only loadData runs again. ProductView
 * sizes both images square to half the screen width minus a margin. It fills each slot's title,
 * description, struck-through old price and price. Tapping a slot opens the goods detail screen
 * with that item's productId.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class Adapter_GridView_Shop2 extends BaseAdapter {
	private Context context;

	private int width ;
	private int height ;
	private ArrayList<ArrayList<GoodsInfo>> data;
	WindowManager wm ;

	public ArrayList<ArrayList<GoodsInfo>> getData() {
		return data;
	}

	/**
	 * Replaces the whole list of rows and refreshes the views at once; the list reference is kept
	 * as given, so later changes to it show only after another refresh.
	 */
	public void setData(ArrayList<ArrayList<GoodsInfo>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public Adapter_GridView_Shop2(Context context, ArrayList<ArrayList<GoodsInfo>> data) {
		super();
		this.context = context;
		this.data = data;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public int getCount() {
		// One entry per row, not per product, so a row of two goods counts once.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductView view = null;
		// A fresh row builds its ProductView, which sizes the images and hides both slots; a
		// recycled row takes its holder back from the tag.
		if(convertView==null){
			convertView  = LayoutInflater.from(context).inflate(
					R.layout.item_more_goods, null);
			view =new ProductView(convertView);
			convertView.setTag(view);
		}else{
			view = (ProductView) convertView.getTag();
		}
		view.loadData(data.get(position));
		
		return convertView;
	}

	/**
	 * Holds the views of one row's two product slots, index 0 left and 1 right, in parallel lists
	 * so loadData can fill slot i from item i; width and height keep the image size passed to the
	 * image loader.
	 */
	public class ProductView {
		private int width ;
		private int height ;
		private LinearLayout first ;
		private List<SimpleDraweeView> img_list;
		private List<TextView> title_list;
		private List<ImageButton> btn_list;
		private List<TextView> desc_list;
		private List<TextView> price_list;
		private List<TextView> priceold_list;
		private List<LinearLayout> ll_list;
		public ProductView(View convertView) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			first = (LinearLayout) convertView.findViewById(R.id.home_goods_first);
			ll_list = new ArrayList<>();
			img_list = new ArrayList<>();
			title_list = new ArrayList<>();
			price_list = new ArrayList<>();
			desc_list = new ArrayList<>();
			priceold_list = new ArrayList<>();
			btn_list = new ArrayList<>();
			
			LinearLayout ll0 = (LinearLayout) convertView.findViewById(R.id.home_ll_goods1);
			LinearLayout ll1 = (LinearLayout) convertView.findViewById(R.id.home_ll_goods2);
			ll_list.add(ll0);
			ll_list.add(ll1);
			
			SimpleDraweeView sdv0 = (SimpleDraweeView) convertView.findViewById(R.id.home_img_goods_icon_1);
			SimpleDraweeView sdv1 = (SimpleDraweeView) convertView.findViewById(R.id.home_img_goods_icon_2);
			img_list.add(sdv0);
			img_list.add(sdv1);
			
			LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) sdv0.getLayoutParams();
			// Each image gets half the screen width in pixels, less a 20 dp margin converted to
			// pixels.
			int parentWidth = wm.getDefaultDisplay().getWidth()/2-FrescoUtil.dip2px(context, 20);
			int subSize0 = FrescoUtil.px2dip(context, parentWidth);
			double acturalWidth0 = Double.valueOf(FrescoUtil.dip2px(context, 185));
			double acturalHeight0 = Double.valueOf(FrescoUtil.dip2px(context, 185));
			// Both sides come from the same 185 dp call, so the ratio is always 1.0 and each image
			// ends up square.
			double ratio0 = acturalHeight0/acturalWidth0;
		
			params0.width = FrescoUtil.dip2px(context, subSize0);
			// Adding 0.5 before the int cast rounds to the nearest whole unit; with a ratio of 1.0
			// the height argument equals subSize0, so height matches width.
			params0.height = FrescoUtil.dip2px(context, (int) (subSize0*ratio0+0.5));
			sdv0.setLayoutParams(params0);
			
			
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) sdv1.getLayoutParams();
			int parentWidth1 = wm.getDefaultDisplay().getWidth()/2-FrescoUtil.dip2px(context, 20);
			int subSize1 = FrescoUtil.px2dip(context, parentWidth1);
			double acturalWidth1 = Double.valueOf(FrescoUtil.dip2px(context, 185));
			double acturalHeight1 = Double.valueOf(FrescoUtil.dip2px(context, 185));
			
			params1.width = FrescoUtil.dip2px(context, subSize1);
			params1.height = FrescoUtil.dip2px(context, (int) (subSize1*ratio0+0.5));
			sdv1.setLayoutParams(params1);
			// Only the first image's size is stored; both images are computed alike, so loadData
			// requests the same size for both slots.
			width = params0.width;
			height = params0.height;

			TextView tv_t0 = (TextView) convertView.findViewById(R.id.home_tv_goods_name_1);
			TextView tv_t1 = (TextView) convertView.findViewById(R.id.home_tv_goods_name_2);
			title_list.add(tv_t0);
			title_list.add(tv_t1);
			
			TextView rod_price0 = (TextView) convertView.findViewById(R.id.home_tv_goods_prices_1);
			TextView rod_price1 = (TextView) convertView.findViewById(R.id.home_tv_goods_prices_2);
			price_list.add(rod_price0);
			price_list.add(rod_price1);

			
			ImageButton btn0 = (ImageButton) convertView.findViewById(R.id.home_btn_goods_collect_1);
			ImageButton btn1 = (ImageButton) convertView.findViewById(R.id.home_btn_goods_collect_2);
			btn_list.add(btn0);
			btn_list.add(btn1);

			TextView btn_desc0 = (TextView) convertView.findViewById(R.id.home_tv_goods_desc_1);
			TextView btn_desc1 = (TextView) convertView.findViewById(R.id.home_tv_goods_desc_2);
			desc_list.add(btn_desc0);
			desc_list.add(btn_desc1);
			
			TextView btn_old0 = (TextView) convertView.findViewById(R.id.home_tv_goods_prices_old_1);
			TextView btn_old1 = (TextView) convertView.findViewById(R.id.home_tv_goods_prices_old_2);
			priceold_list.add(btn_old0);
			priceold_list.add(btn_old1);
			
			// Slots start hidden but keep their space, so a row with one product leaves the right
			// half empty instead of stretching the left one.
			for (int i = 0; i < ll_list.size(); i++) {
					ll_list.get(i).setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Expects a non-empty list of at most two goods: get(0) fails on an empty list, and a
		 * third item would have no slot.
		 */
		public void loadData(final ArrayList<GoodsInfo> list) {
			// The header view in the row shows only when the row's first item carries the first
			// flag; GONE removes its space otherwise.
			if(list.get(0).isFrist()){
				first.setVisibility(View.VISIBLE);
			}else{
				first.setVisibility(View.GONE);
			}

			// hide slots left over from a recycled row with more items
			for (int i = 0; i < ll_list.size(); i++) {
				ll_list.get(i).setVisibility(View.INVISIBLE);
			}
			
			for (int i = 0; i < list.size(); i++) {
				ll_list.get(i).setVisibility(View.VISIBLE);
				SimpleDraweeView sdv = img_list.get(i);
				TextView txtTitle = title_list.get(i);
				TextView txtPrice = price_list.get(i);
				ImageButton btn = btn_list.get(i);
				TextView txtDesc = desc_list.get(i);
				TextView txtOld = priceold_list.get(i);
				// Only the first main image is shown; with no images or a null URL, an empty
				// string is parsed so the image view still gets a non-null Uri.
				String url = list.get(i).getMainUrl().size() == 0 ? "" : list.get(i).getMainUrl().get(0).getUrl();
				if (url == null) {
					url = "";
				}
				FrescoUtil.setFrescoImage(sdv, Uri.parse(url), width, height);
				txtTitle.setText(list.get(i).getTitle());
				txtDesc.setText(list.get(i).getTitleDesc());
				// The old market price carries a yuan sign, and the paint flags strike it through
				// with anti-aliasing.
				txtOld.setText("¥"+list.get(i).getMarketPriceScale());
				txtOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 			//加删除中划线
				txtPrice.setText("¥"+list.get(i).getPriceScale());

				// The anonymous listener needs a final copy of the loop index; a click reads
				// list.get(k) from the list given to this call, and a later loadData on the same
				// row sets a new listener over it.
				final int k = i;
				ll_list.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent_goods = new Intent(context,GoodsInfoPage_XJ.class);
						Bundle bd_goods = new Bundle();
						bd_goods.putString("productId", list.get(k).getProductId());
						intent_goods.putExtras(bd_goods);
						context.startActivity(intent_goods);
					}
				});
			}
		}
	}
}
