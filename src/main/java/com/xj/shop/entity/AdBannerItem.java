/*
 * Banner entry that adds no fields or behavior of its own to HomeCommon.
 */
package com.xj.shop.entity;

public class AdBannerItem extends HomeCommon{
}
