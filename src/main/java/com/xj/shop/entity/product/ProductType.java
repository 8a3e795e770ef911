package com.xj.shop.entity.product;

import java.util.List;

/**
 * A spec attribute of a goods item (such as colour) with its values.
 */
public class ProductType {
    private String pid;
    private String name;
    /**
     * Each value's vid pairs with this pid as "pid:vid" inside a ProductDes skuMap key.
     */
    private List<Value> values;

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public List<Value> getValues() {
        return values;
    }

    /**
     * One value of a spec attribute.
     */
    public static class Value {
        private String vid;
        private String name;

        public String getVid() {
            return vid;
        }

        public String getName() {
            return name;
        }
    }
}
