/*
 * Adapter base that stores the item list for its subclasses and replaces it wholesale, with a full
 * refresh.
 */
package com.xj.shop.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description RecyclerView适配器的基类, 持有列表数据
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> dataList = new ArrayList<>();

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * 换成新的数据并刷新列表; 列表本身被持有, 之后对它的增删会反映到这里
     */
    public void flush(List<T> list) {
        // A null argument becomes an empty list, so getDataList never returns null.
        dataList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }
}
