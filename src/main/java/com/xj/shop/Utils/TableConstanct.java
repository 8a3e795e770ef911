/*
 * Holds SQLite table names and the CREATE TABLE statements for a goods-category table and an
 * address table; each statement is built from its name constant.
 */
package com.xj.shop.Utils;

public class TableConstanct {
    //地址
    public static final String TABLE_NAME_ADDRESS = "address_base";
    //goods
    public static final String TABLE_NAME_CATEGORY = "tp_goods_category";

    /**
     * IF NOT EXISTS lets this statement run again without error once the table exists.
     */
    public static final String CREATE_TABLE_CATEGORY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CATEGORY+"(id integer, name STRING NOT NULL, parent_id INTEGER NOT NULL , level INTEGER NOT NULL ,image STRING ,is_hot INTEGER , sort_order INTEGER) ";


    public static final String CREATE_TABLE_ADDRESS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ADDRESS+"(id integer, areaname text NOT NULL, parentid integer NOT NULL , level integer NOT NULL,shortname text NOT NULL ) ";
}
