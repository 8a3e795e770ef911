/* Stand-in for the shop's API server (which can't be had): one API call as a handler sees it. Parameters from the
   query string, a form-urlencoded body or a multipart body are all plain strings; multipart file parts are kept. */
package com.xj.shop.server;

import java.util.Map;

public final class Request {

    /** A file part of a multipart/form-data body. */
    public static final class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** "GET" or "POST". */
    public final String method;
    /** The API path without the "/v1/" prefix, e.g. "coupon/receiveCoupon/5001". */
    public final String path;
    /** The trailing path id of a route registered as "prefix/{name}", else null. */
    public final String id;
    public final Map<String, String> params;
    public final Map<String, Upload> files;

    Request(String method, String path, String id, Map<String, String> params, Map<String, Upload> files) {
        this.method = method;
        this.path = path;
        this.id = id;
        this.params = params;
        this.files = files;
    }

    /** The value sent for name, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The value sent for name, or def when it was not sent. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    /** The non-empty value sent for name; otherwise a BAD_PARAM error. */
    public String required(String name) throws ApiException {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiException(ApiException.BAD_PARAM, "缺少参数" + name);
        }
        return v.trim();
    }

    /** The value sent for name as an int, def when absent or empty; a BAD_PARAM error when it is not a number. */
    public int intParam(String name, int def) throws ApiException {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAM, "参数" + name + "不是数字");
        }
    }

    /** The "token" parameter, "" when not sent. */
    public String token() {
        return param("token", "");
    }
}
