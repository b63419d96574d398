package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server, which is not part of this project: a small HTTP server on
 * 127.0.0.1 and a free port that answers the paths the app calls under /api/ with the
 * {ret, msg, data} envelope. State is kept in memory, seeded from the seed*.json files beside it;
 * every answer is computed from that state and the request. The areas register their paths
 * (UsersApi, OtherApi, ...). Files under /files/ are served from stubs/server/files; "/", /mkblk/,
 * /bput/ and /mkfile/ are the Qiniu upload host's stand-in (QiniuUpload).
 */
public class ApiServer {
    public interface Handler {
        Object handle(Request r);
    }

    /** One request as the app sent it: query and form values, uploaded files, the token header, the raw query. */
    public static class Request {
        public String path;
        public String token;
        public String query;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, File> files = new HashMap<>();

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public double getDouble(String key) {
            try {
                return Double.parseDouble(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** The envelope. */
    public static JSONObject reply(int ret, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("ret", ret);
        o.put("msg", msg);
        o.put("data", data == null ? "" : data);
        return o;
    }

    public static JSONObject ok(Object data) {
        return reply(1, "成功", data);
    }

    public static JSONObject fail(String msg) {
        return reply(0, msg, null);
    }

    private static ApiServer instance;
    private static final File ROOT = new File("stubs/server");

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    /** Every request received, newest last. */
    public final List<Request> log = Collections.synchronizedList(new ArrayList<>());
    /** The whole state: the seed's blocks plus what requests added. */
    public JSONObject state;

    /** Starts the server once per class loader; each call resets the state to the seed. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            instance = new ApiServer();
        }
        instance.reset();
        return instance;
    }

    private ApiServer() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        UsersApi.register(this);
        OtherApi.register(this);
        PayApi.register(this);
        UsersCentreApi.register(this);
        LoveApi.register(this);
        VideoApi.register(this);
        LotteryApi.register(this);
        IndexApi.register(this);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public synchronized void reset() {
        state = new JSONObject();
        File[] seeds = ROOT.listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"));
        for (File f : seeds) {
            try {
                state.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        log.clear();
    }

    public JSONArray list(String name) {
        JSONArray a = state.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            state.put(name, a);
        }
        return a;
    }

    public int nextId(String name) {
        int id = state.getIntValue("next:" + name) + 1;
        state.put("next:" + name, id);
        return id;
    }

    /** The signed-in user of the request's token, or null. */
    public JSONObject user(Request r) {
        if (r.token == null || r.token.isEmpty()) return null;
        for (Object o : list("users")) {
            if (r.token.equals(((JSONObject) o).getString("token"))) return (JSONObject) o;
        }
        return null;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The last request received for the path, or null. */
    public Request last(String path) {
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).path.equals(path)) return log.get(i);
            }
        }
        return null;
    }

    /** A page of a list: {lists, page, hasMorePages, total}. */
    public static JSONObject page(List<?> all, Request r, int perPage) {
        int page = Math.max(1, r.getInt("page"));
        JSONObject o = new JSONObject(true);
        int from = Math.min(all.size(), (page - 1) * perPage);
        int to = Math.min(all.size(), from + perPage);
        o.put("lists", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        o.put("page", page);
        o.put("hasMorePages", to < all.size());
        o.put("total", all.size());
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.matches("/|/(mkblk|bput|mkfile)/.*")) {
            QiniuUpload.serve(this, ex);
            return;
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("/files/")) {
                File f = new File(ROOT, path.substring(1));
                if (!f.isFile()) {
                    status = 404;
                    body = new byte[0];
                } else {
                    body = Files.readAllBytes(f.toPath());
                    type = "application/octet-stream";
                }
            } else {
                Request r = new Request();
                r.path = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
                r.token = ex.getRequestHeaders().getFirst("token");
                r.query = ex.getRequestURI().getRawQuery();
                parseQuery(r.query, r.params);
                readBody(ex, r);
                log.add(r);
                Handler h = routes.get(r.path);
                Object out;
                synchronized (this) {
                    out = h == null ? reply(0, "未知接口: " + r.path, null) : h.handle(r);
                }
                body = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Form bodies and multipart uploads; uploaded files are stored in a temporary folder. */
    static void readBody(HttpExchange ex, Request r) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        byte[] data = buf.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (data.length == 0 || ct == null) return;
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(data, StandardCharsets.UTF_8), r.params);
        } else if (ct.startsWith("multipart/form-data")) {
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(data, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = between(headers, "name=\"", "\"");
                String filename = between(headers, "filename=\"", "\"");
                if (name == null) continue;
                if (filename == null) {
                    r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    File f = Files.createTempFile("upload-", "-" + filename).toFile();
                    f.deleteOnExit();
                    Files.write(f.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                    r.files.put(name, f);
                }
            }
        }
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) return null;
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? null : s.substring(i + a.length(), j);
    }
}
