/*
 * Stores goods categories in a private database, category.db, opened through the application
 * context of a single shared instance. insertCategoryList replaces the whole tp_goods_category
 * table with the given list within one open and close of the database. queryCategoryByParentID
 * builds five entries in memory instead of reading that table.
 */
package com.xj.shop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xj.shop.entity.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 分类数据存储Helper
 */
public class CategoryDao {

    public static final String TABLE_NAME_ADDRESS = "sp_address";
    /**
     * Address schema with id, name, parent id and level per row; IF NOT EXISTS makes running it
     * again a no-op.
     */
    public static final String CREATE_TABLE_ADDRESS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ADDRESS
            + "(id integer, name text NOT NULL, parent_id integer NOT NULL , level integer NOT NULL) ";

    public static final String TABLE_NAME_CATEGORY = "tp_goods_category";
    /**
     * IF NOT EXISTS lets insertCategoryList run this on every call; is_hot and sort_order are
     * never filled there, so they stay NULL.
     */
    public static final String CREATE_TABLE_CATEGORY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CATEGORY
            + "(id integer, name STRING NOT NULL, parent_id INTEGER NOT NULL , level INTEGER NOT NULL ,image STRING ,is_hot INTEGER , sort_order INTEGER) ";

    private final String TAG="SPCategoryDao";

    /**
     * Single shared instance; it keeps the application context of the first call to open its database.
     */
    private static CategoryDao instance;

    private final Context context;

    private CategoryDao(Context context) {
        // Holding the application context rather than the caller's keeps the static instance from
        // retaining an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two threads calling at once cannot each create an instance; later calls
     * ignore their context argument.
     */
    public static synchronized CategoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryDao(context);
        }
        return instance;
    }

    /**
     * 批量更新
     *
     * @param categorylist
     */
    public void insertCategoryList(List<CategoryInfo> categorylist) {
        // A null list leaves the table untouched, while an empty list still clears it.
        if (null == categorylist) {
            return;
        }
        SQLiteDatabase db = context.openOrCreateDatabase("category.db", Context.MODE_PRIVATE, null);
        try {
            // The table must exist before the delete below, which would fail on a missing table.
            db.execSQL(CREATE_TABLE_CATEGORY);
            // Each call empties the table first, so it then holds only the latest list.
            db.execSQL("delete from "+TABLE_NAME_CATEGORY);
            for (int i = 0; i < categorylist.size(); i++) {
                CategoryInfo info = categorylist.get(i);
                String name = info.getName();
                int id = info.getId();
                int parentId = info.getParentId();
                int level = info.getLevel();
                String image=info.getImage();
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("name", name);
                values.put("parent_id", parentId);
                values.put("level", level);
                values.put("image",image);
                // db.insert returns -1 for a row it could not insert instead of throwing, so such
                // a row is skipped and the loop goes on.
                db.insert(TABLE_NAME_CATEGORY, null, values);
            }
        } catch (Exception e) {
            Log.w(TAG, "insertBatch occur error : " + e.getMessage());
        } finally {
            db.close();
        }

    }

    /*
     * 根据父分类编号查询子分类（当前返回固定的示例数据）
     */
    public List<CategoryInfo> queryCategoryByParentID( int category_id) {
        List<CategoryInfo> categorylist = new ArrayList<CategoryInfo>();

        // The category_id argument only sets parentId: category_id 0 gives five entries with ids 1
        // to 5, each with parentId 1 and level 1.
        for(int i=0;i<5;i++) {
            CategoryInfo categoryInfo = new CategoryInfo();
            categoryInfo.setName("分类1");
            categoryInfo.setId(i+1);
            categoryInfo.setParentId(category_id+1);
            categoryInfo.setParentIdPath("");
            categoryInfo.setLevel(1);
            categoryInfo.setFilterAttr("");
            categoryInfo.setImage("");
            categorylist.add(categoryInfo);
        }
        return categorylist;
    }

}
