/*
 * Keeps the fragment and model given to attachVM and forwards work to the fragment: loadMore hands
 * it the list, and refresh starts its pull-to-refresh view. attachVM must be called first, since
 * both methods use view.
 */
package com.xj.shop.model;

import com.xj.shop.base.baseMVP.IBasePresenter;
import com.xj.shop.fragment.OrderListFragment;

import java.util.List;

/**
 * 订单列表: 把加载到的列表交给页面显示
 */
public class OrderListPresenter implements IBasePresenter<OrderListFragment, OrderModel> {

    private OrderListFragment view;
    private OrderModel model;

    @Override
    public void attachVM(OrderListFragment view, OrderModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * 显示指定类型的列表(订单后面跟着推荐商品)
     */
    public void loadMore(int type, List<Object> data) {
        view.returnList(data);
    }

    /**
     * 页面再次可见时从服务器重新加载, 订单状态可能已经变了
     */
    public void refresh() {
        view.ptrClassicFrameLayout.autoRefresh(true);
    }
}
