/*
 * Callback interface that receives the index of a clicked item.
 */
package com.xj.shop.view;

/**
 * 功能： 单击事件.
 */
public interface AbOnItemClickListener {

	public void onClick(int position);
}
