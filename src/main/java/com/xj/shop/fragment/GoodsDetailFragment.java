/*
 * Hosts the goods image list in the child container fl_content. onAttach stores the host activity,
 * and onCreateView then calls setNoScroll(false) on that activity's vp_content. Each setData call
 * swaps a new GoodsDetailWebFragment into the container. setData uses the child fragment manager,
 * so it needs the fragment to be attached first.
 */
package com.xj.shop.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.R;

import java.util.List;

/**
 * 商品信息介绍fragment
 */
@SuppressLint("ValidFragment")
public class GoodsDetailFragment extends Fragment {
	private View mainView;
	private FrameLayout fl_content;
	private GoodsDetailWebFragment goodsDetailWebFragment;
	private Fragment nowFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private GoodsInfoPage_XJ activity;
	private float fromX;


	/**
	 * 初始化界面
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root params are not resolved against any
		// container.
		mainView = inflater.inflate(R.layout.fragment_goods_detail, null);
		initView();
		return mainView;
	}

	/**
	 * 获取activity
	 * @see android.support.v4.app.Fragment#onAttach(android.content.Context)
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException for any other host. initView relies on this field,
		// which is set here before onCreateView runs.
		activity = (GoodsInfoPage_XJ)context;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		fl_content = (FrameLayout) mainView.findViewById(R.id.fl_content);
		activity.vp_content.setNoScroll(false);
	}

	/**
	 * 用商品图片地址列表显示详情图片
	 * @param imgUrl_list
	 */
	public void setData(List<String> imgUrl_list) {
		// Each call builds a new child fragment, and replace removes the previous one.
		// commitAllowingStateLoss lets the swap run even after state is saved, but then the swap
		// is not kept if that state is restored.
		goodsDetailWebFragment = new GoodsDetailWebFragment(imgUrl_list);
		nowFragment = goodsDetailWebFragment;
		fragmentManager = getChildFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.fl_content, nowFragment).commitAllowingStateLoss();
	}
}
