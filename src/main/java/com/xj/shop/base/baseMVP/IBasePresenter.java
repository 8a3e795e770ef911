/*
 * Presenter-layer contract, generic over view type V and model type M, which attachVM binds
 * together.
 */
package com.xj.shop.base.baseMVP;

/**
 *
 * @description   Presenter层的基类接口
 */

public interface IBasePresenter<V,M> {
    void attachVM(V view,M model);
}
