/*
 * Region lookup over a local SQLite table. A cached instance bound to the application context
 * opens the database through a private SQLiteOpenHelper. On first creation, or when the version
 * rises, that helper fills the table from a CSV asset. Callers look up a name by id or list the
 * children of a parent at a given level. Each query closes its cursor in finally.
 */
package com.xj.shop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.xj.shop.Utils.TableConstanct;
import com.xj.shop.entity.RegionModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 地区数据（省、市、区）存储，表 address_base，首次打开时从 assets/regions.csv 导入
 */
public class PersonDao {

    private static final String TAG = "PersonDao";
    //数据库名
    private static final String DB_NAME = "address.db";
    //数据库版本号，地区文件有变化时加1重新导入
    private static final int DB_VERSION = 1;
    //地区数据文件：id,parentId,name,level（第一行为表头）
    private static final String REGION_FILE = "regions.csv";

    /**
     * Replaced by getInstance whenever the application context differs.
     */
    private static PersonDao instance;

    /**
     * Always the application context, because only getInstance calls the constructor.
     */
    private final Context context;
    private final RegionDBHelper dbHelper;

    private PersonDao(Context context) {
        this.context = context;
        dbHelper = new RegionDBHelper(context);
    }

    /**
     * A new Application (a restart of the process, a test) gets a new instance, so the database is
     * never opened through a context that is gone.
     */
    public static synchronized PersonDao getInstance(Context context) {
        // Compared by identity, so the cache is reused only for the same Application object.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PersonDao(app);
        }
        return instance;
    }

    /**
     * 根据地区id查询名称，没有该地区时返回""
     */
    public String queryNameById(String regionId) {
        if (regionId == null) {
            return "";
        }
        // The first getReadableDatabase call on a fresh install creates the table and runs the
        // whole CSV import before this query answers.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select areaname from "
                + TableConstanct.TABLE_NAME_ADDRESS + " where id = ?", new String[]{regionId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * 查询上级地区下某一级别的地区（省份的上级id为"0"），按id排序
     */
    public List<RegionModel> queryRegions(String parentId, int level) {
        List<RegionModel> regions = new ArrayList<RegionModel>();
        if (parentId == null) {
            return regions;
        }
        // Example: queryRegions("0", level) lists the provinces at that level; passing a returned
        // getRegionID back as parentId walks one step down the tree.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select id, areaname, parentid, level from "
                        + TableConstanct.TABLE_NAME_ADDRESS + " where parentid = ? and level = ? order by id",
                new String[]{parentId, String.valueOf(level)});
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the select list: 0 is id, 1 areaname, 2 parentid and 3
                // level, so changing the select means changing these.
                RegionModel region = new RegionModel();
                region.setRegionID(cursor.getString(0));
                region.setAreaname(cursor.getString(1));
                region.setParentID(cursor.getString(2));
                region.setLevel(cursor.getInt(3));
                regions.add(region);
            }
        } finally {
            cursor.close();
        }
        return regions;
    }

    private static class RegionDBHelper extends SQLiteOpenHelper {

        private final Context context;

        RegionDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        /**
         * Runs when the database file is first created, and again from onUpgrade. It creates the
         * table and loads the CSV rows.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TableConstanct.CREATE_TABLE_ADDRESS);
            // onCreate runs inside a transaction: if the file can't be read nothing is kept and the
            // next open tries again.
            BufferedReader reader = null;
            int count = 0;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open(REGION_FILE), "UTF-8"));
                // Discards the header line before the loop.
                reader.readLine();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are split on plain commas, so a name cannot contain a comma. A blank
                    // line splits to one field and is skipped. Example: "12,3,Foo,2" stores id 12,
                    // parentid 3, areaname Foo and level 2.
                    String[] cols = line.trim().split(",");
                    if (cols.length < 4) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    // A non-numeric field throws NumberFormatException out of onCreate, which ends
                    // the import the same way the IOException path does.
                    values.put("id", Long.parseLong(cols[0].trim()));
                    values.put("parentid", Long.parseLong(cols[1].trim()));
                    values.put("areaname", cols[2].trim());
                    // shortname gets the same text, since the file has a single name column.
                    values.put("shortname", cols[2].trim());
                    values.put("level", Integer.parseInt(cols[3].trim()));
                    // insert returns -1 for a row it cannot store instead of throwing.
                    db.insert(TableConstanct.TABLE_NAME_ADDRESS, null, values);
                    count++;
                }
            } catch (IOException e) {
                // Wrapped unchecked because onCreate cannot declare IOException.
                throw new IllegalStateException("地区数据读取失败: " + REGION_FILE, e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            Log.d(TAG, "address_base: " + count + " regions");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every version change drops the table and rebuilds it from the CSV, so no old rows
            // carry over.
            db.execSQL("DROP TABLE IF EXISTS " + TableConstanct.TABLE_NAME_ADDRESS);
            onCreate(db);
        }
    }
}
