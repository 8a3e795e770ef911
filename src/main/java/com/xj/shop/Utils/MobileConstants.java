package com.xj.shop.Utils;

/**
 * 常量: the server's base URL. Not final: About_XJ switches it between servers in debug builds.
 * The system property "xj.shop.url" points it at another server (the stand-in in runs and tests).
 */
public class MobileConstants {
    /**
     * The URL is read once, when the class loads. Changing the property later has no effect unless
     * URL is assigned again.
     */
    public static String URL = System.getProperty("xj.shop.url", "https://api.shop.example/v1/");
}
