/*
 * Implements IBaseModel with an empty cancleTasks, so calling it does nothing unless a subclass
 * overrides it.
 */
package com.xj.shop.base;

import com.xj.shop.base.baseMVP.IBaseModel;

public class BaseModel implements IBaseModel {
    @Override
    public void cancleTasks() {

    }
}
