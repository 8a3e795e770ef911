package com.xj.shop;

/**
 * 常量
 */

public class Constant {
}
