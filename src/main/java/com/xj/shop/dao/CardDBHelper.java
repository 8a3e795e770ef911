/*
 * Creates the local SQLite database card.db that holds the shopping cart. onCreate builds a shop
 * table keyed by shopId and a goods table whose shopId column references it with cascading delete
 * and update. onUpgrade has no body, so an existing database keeps its schema when DBVVERSION
 * rises.
 */
package com.xj.shop.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CardDBHelper extends SQLiteOpenHelper {

  	private final String TAG="CardDBHelper";
	//数据库名
	private static String DB_NAME = "card.db";
	//数据库版本号,有升级需求，就修改这个变量
	private static final int DBVVERSION= 2;
	//购物车的店铺信息表名
	public static String DB_TABLE_NAME_1="shoptable";
	//购物车的商品信息表名
	public static String DB_TABLE_NAME_2="goodstable";
	
	public CardDBHelper(Context context) {
		// SQLiteOpenHelper opens card.db when a readable or writable database is first requested
		// and calls onCreate only when the file does not exist yet.
		super(context, DB_NAME, null, DBVVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String shopTable = "CREATE TABLE " + DB_TABLE_NAME_1 + " ("
			+ "shopId TEXT primary key "
			+ ",shopName TEXT, shopImg TEXT"
			+ ")";
		
		String goodsTable = "CREATE TABLE " + DB_TABLE_NAME_2 + " ("
			+ "itemId TEXT "
			+ ",itemName TEXT"
			+ ", itemSpec TEXT"
			+ ",itemSpecStr TEXT"
			+ ",skuId TEXT"
			+ ", itemSum INT"
			+ ", itemPrice TEXT"
			+ ",itemImg TEXT"
			+ ",userbaseid TEXT"
			+ ",shopId TEXT"
			+ ", foreign key (shopId) references shoptable(shopId) on delete cascade on update cascade"
			+ ")";
		
		db.execSQL(shopTable);
		Log.d(TAG,"create table shoptable:"+shopTable);
		db.execSQL(goodsTable);
		Log.d(TAG,"create table goodstable:"+goodsTable);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
