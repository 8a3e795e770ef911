/*
 * Reads and writes the shopping cart kept in card.db, grouping goods under the shop they belong
 * to. addCard inserts a shop row when its shopId is new, then for each goods either raises the
 * quantity of the matching shopId/itemId/itemSpec row or inserts a new one. selCard rebuilds
 * CardShop objects with their goods lists. deleteGoods removes one goods row and drops its shop
 * once no goods remain, and deleteAll clears every shop. addCard, selCard, deleteGoods and
 * deleteAll close the database at the end, while the lookup and per-row helpers leave it open for
 * their caller.
 */
package com.xj.shop.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xj.shop.entity.CardGoods;
import com.xj.shop.entity.CardShop;

import java.util.ArrayList;

public class CardDao {

	/**
	 * One helper per CardDao; each method asks it for the writable database instead of keeping its
	 * own connection field.
	 */
	private CardDBHelper dbhelper;

	public CardDao(Context context) {
		dbhelper= new CardDBHelper(context);
	}
	/**
	 * Merges a shop and its goods into the cart. Example: with a stored shop holding item A spec
	 * red quantity 2, adding A red quantity 1 and B quantity 3 leaves A at 3 and inserts a new row
	 * for B.
	 */
	public void addCard(CardShop shopInfos){
		
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		
		boolean isexist=isShop(shopInfos.getShopId());
		
		if(isexist){
			for(int j=0;j<shopInfos.getCardGoodsList().size();j++){
				if(isGoods(shopInfos.getShopId(),shopInfos.getCardGoodsList().get(j).getItemId(),
						shopInfos.getCardGoodsList().get(j).getItemSpec())){
					// Passing false keeps the database open, because the loop and the close below
					// still use it.
					updateGoodsInfo(shopInfos.getShopId(),shopInfos.getCardGoodsList().get(j),false);
				}else{
					addGoods(shopInfos.getShopId(),shopInfos.getCardGoodsList().get(j));
				}
			}
		}else{
			// The shop row goes in first, so each goods row inserted after it has a shopId to
			// reference.
			db.execSQL("insert into shoptable(shopId,shopName,shopImg) values(?,?,?)",
					new Object[]{shopInfos.getShopId(),shopInfos.getShopName(),shopInfos.getShopImg()});	
			for(int j=0;j<shopInfos.getCardGoodsList().size();j++){
				addGoods(shopInfos.getShopId(),shopInfos.getCardGoodsList().get(j));
			}
		
		}
		
		db.close();
	}

	/**
	 * Returns every stored shop with its goods; an empty shoptable yields an empty list. Goods are
	 * read with one extra query per shop, so n shops cost n+1 queries.
	 */
	public ArrayList<CardShop> selCard(){
		ArrayList<CardShop> cards= new ArrayList<CardShop>();
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from shoptable",null);
		while(cursor.moveToNext()){
			CardShop cardshop= new CardShop();
			cardshop.setShopId(cursor.getString(cursor.getColumnIndex("shopId")));
			cardshop.setShopName(cursor.getString(cursor.getColumnIndex("shopName")));
			cardshop.setShopImg(cursor.getString(cursor.getColumnIndex("shopImg")));

			ArrayList<CardGoods> goods= new ArrayList<CardGoods>();
			Cursor cursor1=db.rawQuery("select * from goodstable where shopId=?",new String[]{cardshop.getShopId()});
			while(cursor1.moveToNext()){
				CardGoods itemgood= new CardGoods();
				itemgood.setItemId(cursor1.getString(cursor1.getColumnIndex("itemId")));
				itemgood.setItemName(cursor1.getString(cursor1.getColumnIndex("itemName")));
				itemgood.setItemSpec(cursor1.getString(cursor1.getColumnIndex("itemSpec")));
				itemgood.setItemSpecStr(cursor1.getString(cursor1.getColumnIndex("itemSpecStr")));
				itemgood.setSkuId(cursor1.getString(cursor1.getColumnIndex("skuId")));
				
				// itemSum is stored as INT but the entity holds a string, so a stored 3 becomes
				// "3".
				itemgood.setItemSum(cursor1.getInt(cursor1.getColumnIndex("itemSum"))+"");
				itemgood.setItemPrice(cursor1.getString(cursor1.getColumnIndex("itemPrice")));
				itemgood.setItemImg(cursor1.getString(cursor1.getColumnIndex("itemImg")));
				itemgood.setUserbaseid(cursor1.getString(cursor1.getColumnIndex("userbaseid")));
				// The cart id is not stored in goodstable, so each rebuilt goods gets an empty
				// one.
				itemgood.setShoppingCartId("");
				goods.add(itemgood);
			}
			
			cardshop.setCardGoodsList(goods);
			
			cards.add(cardshop);
			
		}
		db.close();
		
		return cards;
	}


	/*
	 * 查询该店铺是否在本地存在
	 */
	public boolean isShop(String shopId){
		// True when at least one shoptable row has this shopId; the order by clause has no effect
		// on the count.
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select shopId from shoptable  where shopId=?  order by shopId desc",
				new String[]{shopId});
		
		if(cursor.getCount()>0){
			
			return true;
		}
		return false;
		
	}
	
	/*
	 * 查询该店铺下指定规格的商品是否在本地存在
	 */
	public boolean isGoods(String shopId,String itemId,String itemSpec){
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		// The same item with a different itemSpec counts as a separate goods row, so addCard
		// inserts it rather than adding to an existing quantity.
		Cursor cursor=db.rawQuery("select shopId from goodstable  where shopId=? and itemId=? and itemSpec=?  order by itemId desc",
				new String[]{shopId,itemId,itemSpec});
		if(cursor.getCount()>0){
			return true;
		}	
		return false;
	}
	/*
	 * 查询该店铺下是否还有商品在本地存在
	 */
	public boolean isGoods(String shopId){
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		// Checks whether any goods of the shop remain; deleteGoods uses it to decide whether the
		// shop row must go too.
		Cursor cursor=db.rawQuery("select shopId from goodstable  where shopId=? order by itemId desc",
				new String[]{shopId});
		if(cursor.getCount()>0){
			return true;
		}	
		return false;
	}
	/**
	 * 更新商品信息
	 * @param shopId
	 * @param itemGoods
	 * @param iscolse
	 */
	public void updateGoodsInfo(String shopId,CardGoods itemGoods,boolean iscolse){
			SQLiteDatabase db=dbhelper.getWritableDatabase();
			// Adds the given quantity to the stored one rather than replacing it: a stored 2 plus
			// itemSum "3" gives 5. Integer.valueOf throws NumberFormatException when itemSum is
			// not a decimal integer.
			db.execSQL("update goodstable set itemSum=itemSum+?  where shopId=? and itemId=? and itemSpec=?",
					new Object[]{Integer.valueOf(itemGoods.getItemSum()),shopId,itemGoods.getItemId(),itemGoods.getItemSpec()});
			// Callers that keep using the database afterwards, such as addCard, pass false.
			if(iscolse){
				db.close();
			}	
	}
	
	public void addGoods(String shopId,CardGoods itemGoods){
		
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		// Inserts one goods row under shopId without checking for an existing match, which is why
		// addCard calls isGoods first; the database is left open.
		db.execSQL("insert into goodstable(itemId,itemName,itemSpec,itemSpecStr,skuId,itemSum,itemPrice,itemImg,userbaseid,shopId) values(?,?,?,?,?,?,?,?,?,?)",
		new Object[]{itemGoods.getItemId(),itemGoods.getItemName(),itemGoods.getItemSpec(),itemGoods.getItemSpecStr(),itemGoods.getSkuId(),
		(Integer.valueOf(itemGoods.getItemSum())),itemGoods.getItemPrice(),itemGoods.getItemImg(),itemGoods.getUserbaseid(),shopId});
	
	}
	/**
	 * 删除商品信息
	 * @param shopId
	 * @param itemId
	 * @param itemSpec
	 */
	public void deleteGoods(String shopId,String itemId,String itemSpec){
		
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		
		db.execSQL("delete from goodstable where shopId=? and itemId=? and itemSpec=? ",
				new Object[]{shopId,itemId,itemSpec});

		// Runs after the delete, so the count already excludes the removed row.
		if(!isGoods(shopId)){
			//如果这个店铺里的商品都删完了，店铺的数据也删除
			db.execSQL("delete from shoptable where shopId=? ",new String[]{shopId});		
		}
		db.close();
	}
	
	/**
	 * 删除购物车的所有商品
	 */
	public void deleteAll(){
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		// Foreign keys are off by default in SQLite; turning them on for this connection lets the
		// cascade remove every goodstable row whose shop is deleted below.
		db.execSQL("PRAGMA foreign_keys=ON");
		db.execSQL("delete from shoptable where 1=1");
		db.close();
	}

}
