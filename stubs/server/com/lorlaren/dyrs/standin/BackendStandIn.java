// Stand-in for the company's backend, which can't be had: a small HTTP server for the tests and
// the start command. It answers the app's api/app/... and annual/... requests with BaseResponse
// JSON from data kept in memory (loaded from seed.json beside this class), collects the
// analytics posts, stores uploaded files and serves them back by URL.
package com.lorlaren.dyrs.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server: parses each request (query, form or multipart body, headers) into a {@link Req},
 * finds the user by the token it carries, runs the handler {@link Endpoints} registered for the
 * path and writes {"code":"1000","description":...,"data":...}. Files and pages are served
 * under /files/, /web/ and /privacy.html.
 */
public final class BackendStandIn {

    /** Success code the app checks. */
    static final String OK = "1000";
    /** Code for a missing or unknown token: the app sends the user back to login. */
    static final String RELOGIN = "1004";
    /** Code for a refused request (wrong password, wrong SMS code, not enough points...). */
    static final String REFUSED = "1001";

    private final HttpServer server;
    private final Store store;
    private final Endpoints endpoints;
    /** Paths whose next request fails once (see failNext); guarded by the store lock. */
    private final List<String> failing = new ArrayList<>();

    private BackendStandIn(HttpServer server) throws IOException {
        this.server = server;
        this.store = new Store(loadSeed());
        this.endpoints = new Endpoints(store);
        store.base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::serve);
    }

    /** Starts the stand-in on the loopback interface; port 0 takes any free port. */
    public static BackendStandIn start(int port) throws IOException {
        return start(InetAddress.getLoopbackAddress(), port);
    }

    static BackendStandIn start(InetAddress host, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        BackendStandIn standIn = new BackendStandIn(server);
        server.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base address with the trailing slash Retrofit wants, e.g. http://localhost:8089/. */
    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    /** Address the analytics library posts to. */
    public String getAnalyticsUrl() {
        return getBaseUrl() + "app/pv";
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS code last issued to the phone by api/app/common/telcode (null if none). */
    public String telcodeOf(String phone) {
        synchronized (store) {
            return store.telcodes.get(phone);
        }
    }

    /** The "data" fields the analytics collector (POST app/pv) has received, oldest first. */
    public List<String> analyticsPosts() {
        synchronized (store) {
            return new ArrayList<>(store.analytics);
        }
    }

    /** Makes the next request to the path (e.g. "api/app/user/point/list") fail once with HTTP 500. */
    public void failNext(String path) {
        synchronized (store) {
            failing.add(path);
        }
    }

    /** Starts the stand-in alone: {@code BackendStandIn [port [bind-address]]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        InetAddress host = args.length > 1 ? InetAddress.getByName(args[1])
                : InetAddress.getLoopbackAddress();
        BackendStandIn standIn = start(host, port);
        System.out.println("Backend stand-in listening on " + standIn.getBaseUrl()
                + " (bound to " + host.getHostAddress() + ")");
    }

    private static String loadSeed() throws IOException {
        InputStream in = BackendStandIn.class.getResourceAsStream("seed.json");
        if (in == null) {
            File file = new File("stubs/server/com/lorlaren/dyrs/standin/seed.json");
            if (!file.isFile()) {
                throw new IOException("seed.json not found on the class path nor at " + file);
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("//")) {
                path = path.substring(1);
            }
            if (path.startsWith("/files/")) {
                String name = ex.getRequestURI().getPath().substring("/files/".length());
                byte[] file;
                String type;
                synchronized (store) {
                    file = store.files.get(name);
                    type = store.fileTypes.get(name);
                }
                send(ex, file == null ? 404 : 200, type == null ? "application/octet-stream" : type,
                        file == null ? "not found".getBytes(StandardCharsets.UTF_8) : file);
                return;
            }
            if (path.equals("/privacy.html") || path.equals("/protocol.html") || path.startsWith("/web/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = parse(ex, path.substring(1));
            boolean fail;
            synchronized (store) {
                fail = failing.remove(req.path);
            }
            if (fail) {
                send(ex, 500, "text/plain", ("failed once: " + req.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req.path.equals("vod/upload")) {
                int status;
                synchronized (store) {
                    status = store.vodUpload(req.p.get("x-upload-auth"), req.files);
                }
                send(ex, status, "text/plain", String.valueOf(status).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req.path.equals("app/pv")) {
                synchronized (store) {
                    store.analytics.add(req.p.get("data"));
                }
                send(ex, 200, "application/json; charset=utf-8",
                        "{\"code\":\"1000\",\"description\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply = new JSONObject(true);
            synchronized (store) {
                endpoints.handle(req, reply);
            }
            if (reply.isEmpty()) {
                send(ex, 404, "text/plain", ("no endpoint " + req.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect,
                    SerializerFeature.WriteDateUseDateFormat);
            json = json.replace("{BASE}", store.base);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Plain pages: the privacy agreement / protocol, and the web tools named in the config. */
    private String page(String path) {
        String title;
        String body;
        if (path.equals("/privacy.html") || path.equals("/protocol.html")) {
            title = path.equals("/privacy.html") ? "隐私政策" : "用户协议";
            body = "<p>本应用仅在公司内部使用。我们只收集登录与服务所需的信息（OA账号、手机号、设备信息），"
                    + "不会向第三方提供。</p><p>使用本应用即表示您同意上述条款。</p>";
        } else {
            title = path.substring("/web/".length());
            try {
                title = URLDecoder.decode(title, "UTF-8");
            } catch (Exception ignored) {
                // keep it raw
            }
            body = "<p>" + title + "（内部工具页面）</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private Req parse(HttpExchange ex, String path) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = path;
        Headers headers = ex.getRequestHeaders();
        for (Map.Entry<String, List<String>> h : headers.entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) {
                req.p.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        parseQuery(ex.getRequestURI().getRawQuery(), req.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = headers.getFirst("Content-Type");
        if (type == null) {
            type = "";
        }
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type, req);
        } else if (type.startsWith("application/json")) {
            JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            if (json != null) {
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    req.p.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.p);
        }
        return req;
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String type, Req req) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(partHeaders, "name");
            String fileName = headerValue(partHeaders, "filename");
            if (fileName != null) {
                Upload upload = new Upload();
                upload.field = name;
                upload.fileName = fileName;
                upload.data = data;
                for (String line : partHeaders.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        upload.contentType = line.substring(13).trim();
                    }
                }
                req.files.add(upload);
            } else if (name != null) {
                req.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int start = i + marker.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** One request: its path (without the leading slash) and all its parameters in one map. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<Upload> files = new ArrayList<>();
        /** The caller, found by token; null when the request carries no known token. */
        JSONObject user;
        /** Description sent with the answer; a default is used when a handler sets none. */
        String msg;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int uid() {
            return user == null ? 0 : user.getIntValue("id");
        }
    }

    /** A file part of a multipart request. */
    static final class Upload {
        String field;
        String fileName;
        String contentType;
        byte[] data;
    }

    /** Thrown by a handler to answer with a code other than 1000 and a message the app shows. */
    static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }

        Refused(String message) {
            this(REFUSED, message);
        }
    }
}
