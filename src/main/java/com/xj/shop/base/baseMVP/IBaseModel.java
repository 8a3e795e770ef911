/*
 * Model-layer contract exposing one method, cancleTasks, for implementations to define.
 */
package com.xj.shop.base.baseMVP;

/**
 *
 * @description   Model层的基类接口
 */

public interface IBaseModel {
    void cancleTasks();
}
