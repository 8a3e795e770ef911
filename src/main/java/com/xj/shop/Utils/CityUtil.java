/*
 * Reads province, city and district lists from the local region table through PersonDao and posts
 * each list to the caller's Handler, with the level as msg.what. Provinces are queried as the
 * level-1 children of parent id "0". The query runs on the calling thread, and only the result
 * travels through the Handler's looper.
 */
package com.xj.shop.Utils;

import android.content.Context;
import android.os.Handler;

import com.xj.shop.dao.PersonDao;
import com.xj.shop.entity.RegionModel;

import java.util.List;

/**
 * 省市区数据：省、市、区来自本地地区表（PersonDao）。
 * 结果发给 Handler：msg.what = 级别（1省 2市 3区），msg.obj = List<RegionModel>
 */
public class CityUtil {

    private Context context;
    private Handler handler;

    public CityUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 省份列表
     */
    public void initProvince() {
        send(1, PersonDao.getInstance(context).queryRegions("0", 1));
    }

    /**
     * 下级地区列表
     *
     * @param regionId 上级地区id
     * @param level    要取的级别：2市 3区
     */
    public void initChildrenRegion(String regionId, int level) {
        send(level, PersonDao.getInstance(context).queryRegions(regionId, level));
    }

    private void send(int level, List<RegionModel> regions) {
        handler.obtainMessage(level, regions).sendToTarget();
    }
}
