package com.xj.shop.Utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.xj.shop.dao.PersonDao;
import com.xj.shop.entity.RegionModel;
import com.xj.shop.http.AddressRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;

import java.util.List;

/**
 * 省市区数据：省、市、区来自本地地区表（PersonDao），街道（4级）来自服务器 getAddressBase。
 * 结果发给 Handler：msg.what = 级别（1省 2市 3区 4街道），msg.obj = List<RegionModel>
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
     * @param level    要取的级别：2市 3区 4街道
     */
    public void initChildrenRegion(final String regionId, final int level) {
        if (level < 4) {
            send(level, PersonDao.getInstance(context).queryRegions(regionId, level));
            return;
        }
        AddressRequest.getStreet(regionId, String.valueOf(level), new SuccessListener() {
            @Override
            public void onRespone(String msg, Object obj) {
                if (obj instanceof List) {
                    List<RegionModel> streets = (List<RegionModel>) obj;
                    // The server sends only id and areaname.
                    for (RegionModel street : streets) {
                        street.setParentID(regionId);
                        street.setLevel(level);
                    }
                    send(level, streets);
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int state) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void send(int level, List<RegionModel> regions) {
        handler.obtainMessage(level, regions).sendToTarget();
    }
}
