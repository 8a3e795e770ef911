/* Stand-in for the shop's API server (which can't be had): JDK HttpServer on 127.0.0.1, every API path under /v1/,
   state in memory seeded from stubs/server/shop-data.json. Replies are {"code":0,"msg":"成功","result":...} or
   {"code":n,"msg":...} with HTTP 200; an unknown path is HTTP 404; uploaded files (putFile) are served from memory.
   SMS codes can't be sent: they are logged and kept in-process (smsCode). Endpoints live in area classes, each
   with a static register(ShopServer). */
package com.xj.shop.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShopServer {

    /** One endpoint: returns the "result" value (JsonElement, an object Gson can serialize, or null for none). */
    public interface Handler {
        Object handle(Request request) throws ApiException;
    }

    /** A reply sent as it is (an HTML page) instead of in the {code, msg, result} envelope. */
    public static final class Page {
        final String type;
        final byte[] bytes;

        public Page(String type, String text) {
            this.type = type;
            this.bytes = text.getBytes(StandardCharsets.UTF_8);
        }
    }

    private static final String PREFIX = "/v1/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> byPrefix = new HashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ShopData data;

    private ShopServer() {
        // The areas: one line each.
        HomeApi.register(this);
        DetailApi.register(this);
        BrowseApi.register(this);
        AddressApi.register(this);
        FavouritesApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        UserApi.register(this);
        NewsApi.register(this);
    }

    /** Starts on 127.0.0.1 with an ephemeral port and fresh seed data. */
    public static ShopServer start() {
        ShopServer s = new ShopServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.data = ShopData.load("http://127.0.0.1:" + s.http.getAddress().getPort() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::exchange);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base the app appends API paths to: "http://127.0.0.1:port/v1/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public ShopData data() {
        return data;
    }

    /**
     * Adds an endpoint for any method. path is relative to /v1/, e.g. "ad/v2/list"; a path ending in "/{name}"
     * ("coupon/receiveCoupon/{couponId}") matches any one trailing segment, handed over as Request.id. A page outside
     * /v1/ is routed by its whole path ("/web/{page}") and its handler returns a Page.
     */
    public void route(String path, Handler handler) {
        if (path.endsWith("}") && path.contains("/{")) {
            byPrefix.put(path.substring(0, path.lastIndexOf('{')), handler);
        } else {
            exact.put(path, handler);
        }
    }

    // ---- sessions ----

    /** A new token for the user (login, register). */
    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, ShopData.str(user, "userbaseId"));
        return token;
    }

    /** Ends the session of this token (logout). */
    public void dropToken(String token) {
        tokens.remove(token);
    }

    /** The user of a token (also for tokens sent inside JSON params), or null for a missing or unknown one. */
    public JsonObject userForToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : data.user(id);
    }

    /** The user of the request's "token" parameter, or null. */
    public JsonObject optionalUser(Request request) {
        return userForToken(request.param("token"));
    }

    /** The user of the request's "token" parameter; code 82 when it is missing or unknown. */
    public JsonObject requireUser(Request request) throws ApiException {
        JsonObject user = optionalUser(request);
        if (user == null) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "请重新登录");
        }
        return user;
    }

    // ---- SMS codes ----

    /** Issues a new 6-digit code for the phone (replacing an earlier one) and logs it, as no SMS can be sent. */
    public String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code issued for the phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Whether code is the last one issued for the phone. */
    public boolean checkSmsCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    // ---- uploaded files ----

    /** Keeps bytes in memory and serves them (GET) at path under the server's root, e.g. "img/head/900001.jpg"; returns the absolute URL. */
    public String putFile(String path, byte[] bytes) {
        uploads.put(path, bytes);
        return data.absoluteUrl(path);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] upload = uploads.get(path.substring(1));
            if (upload != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, upload);
                return;
            }
            Handler handler = null;
            String id = null;
            if (path.startsWith(PREFIX) || path.startsWith("/web/")) {
                // Pages under /web/ are routed by their whole path ("/web/{page}"), API calls relative to /v1/.
                path = path.startsWith("/web/") ? path : path.substring(PREFIX.length());
                handler = exact.get(path);
                for (Map.Entry<String, Handler> e : byPrefix.entrySet()) {
                    String rest = path.startsWith(e.getKey()) ? path.substring(e.getKey().length()) : "";
                    if (handler == null && !rest.isEmpty() && !rest.contains("/")) {
                        handler = e.getValue();
                        id = rest;
                    }
                }
            }
            if (handler == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Request.Upload> files = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Request request = new Request(ex.getRequestMethod(), path, id, params, files);

            JsonObject reply = new JsonObject();
            try {
                Object result;
                synchronized (data) {
                    result = handler.handle(request);
                }
                if (result instanceof Page) {
                    send(ex, 200, ((Page) result).type, ((Page) result).bytes);
                    return;
                }
                reply.addProperty("code", 0);
                reply.addProperty("msg", "成功");
                if (result != null) {
                    reply.add("result", toJson(result));
                }
            } catch (ApiException e) {
                reply.addProperty("code", e.code);
                reply.addProperty("msg", e.getMessage());
                if (e.result != null) {
                    reply.add("result", toJson(e.result));
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonElement toJson(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** Splits a multipart/form-data body: text parts become params, parts with a filename become uploads. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Request.Upload> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no CRLF before it; matching from -2 treats the body as if it had one.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (pos >= -2) {
            int start = pos + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headEnd, start);
            if (next < 0 || split < 0 || split > next) {
                return;
            }
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + headEnd.length, next);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    Matcher type = PART_TYPE.matcher(headers);
                    files.put(name.group(1), new Request.Upload(filename.group(1),
                            type.find() ? type.group(1) : "application/octet-stream", content));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
