// Stands in for the host's lyric review server: a loopback HTTP server storing uploads in a folder.
package com.zaltatro.framework.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.utils.SignUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the upload, list and download requests. A new upload waits for review; only setReviewResult, which tests
 * call, reviews it.
 */
public class LyricServer {
    /** Review states as the list's "chstate" carries them. */
    public static final int WAITING = -100, PASSED = 1, FAILED = -200;
    /** The app key the server checks request signatures with (the same as the app's default). */
    static final String APP_KEY = AppConfigKeys.APP_KEY.defaultValue;

    private static HttpServer server;
    private static File folder;
    private static JsonArray index;

    /**
     * Starts the server on a free loopback port, storing in the given folder; returns the port. A running server is
     * stopped first, outside the lock: stopping waits for a request in progress, which takes it.
     */
    public static int start(File dir) throws IOException {
        if (server != null) {
            server.stop(0);
        }
        return open(dir);
    }

    private static synchronized int open(File dir) throws IOException {
        folder = dir;
        folder.mkdirs();
        File file = new File(folder, "index.json");
        index = file.exists() ? JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray() : new JsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", LyricServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Sets the review result of an upload: passed or failed. */
    public static synchronized void setReviewResult(String krcId, boolean passed) throws IOException {
        for (JsonElement e : index) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("krcid").getAsString().equals(krcId)) {
                entry.addProperty("chstate", passed ? PASSED : FAILED);
            }
        }
        save();
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.equals(CommonConfigKeys.LYRIC_UPLOAD_URL.defaultValue)) {
                byte[] body = ex.getRequestBody().readAllBytes();
                reply(ex, 200, upload(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()));
            } else if (path.equals(CommonConfigKeys.LYRIC_UPLOAD_LIST_URL.defaultValue)) {
                reply(ex, 200, list(query));
            } else if (path.equals(CommonConfigKeys.LYRIC_DOWNLOAD_URL.defaultValue)) {
                File file = null;
                for (JsonElement e : index) {
                    JsonObject entry = e.getAsJsonObject();
                    if (entry.get("krcid").getAsString().equals(query.get("krcid"))
                            && entry.get("acckey").getAsString().equals(query.get("acckey"))) {
                        file = new File(folder, query.get("krcid") + ".krc");
                    }
                }
                reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : Files.readAllBytes(file.toPath()));
            } else {
                reply(ex, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, new byte[0]);
        }
    }

    private static byte[] upload(JsonObject in) throws IOException {
        String sign = new SignUtil().sign(text(in, "appid") + APP_KEY + text(in, "cliversion") + text(in, "clienttime"));
        if (!sign.equals(text(in, "key"))) {
            return fail(403, "签名错误");
        }
        String content = text(in, "content");
        if (content.isEmpty()) {
            return fail(400, "歌词文件为空");
        }
        String krcId = String.valueOf(index.size() + 1);
        Files.write(new File(folder, krcId + ".krc").toPath(), Base64.getDecoder().decode(content));
        JsonObject entry = new JsonObject();
        entry.addProperty("krcid", krcId);
        entry.addProperty("acckey", UUID.randomUUID().toString().replace("-", ""));
        entry.addProperty("userid", text(in, "userid"));
        entry.addProperty("song", text(in, "song"));
        entry.addProperty("singer", text(in, "singer"));
        entry.addProperty("hash", text(in, "hash"));
        entry.addProperty("filename", text(in, "filename"));
        entry.addProperty("chstate", WAITING);
        entry.addProperty("uploadtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        index.add(entry);
        save();
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("info", "上传成功");
        out.addProperty("krcid", Integer.parseInt(krcId));
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The user's uploads, newest first, one page of them, with the fields the app's list parser reads. */
    private static byte[] list(Map<String, String> q) {
        JsonObject out = new JsonObject();
        if (!new SignUtil().sign(q.get("appid") + APP_KEY + q.get("servertime")).equals(q.get("key"))) {
            out.addProperty("status", 403);
            out.addProperty("info", "签名错误");
            return out.toString().getBytes(StandardCharsets.UTF_8);
        }
        int size = Integer.parseInt(q.get("pagesize"));
        int skip = (Integer.parseInt(q.get("pagenum")) - 1) * size;
        JsonArray result = new JsonArray();
        for (int i = index.size() - 1; i >= 0 && result.size() < size; i--) {
            JsonObject entry = index.get(i).getAsJsonObject();
            if (entry.get("userid").getAsString().equals(q.get("uid")) && skip-- <= 0) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"chstate", "acckey", "krcid", "singer", "song", "hash", "uploadtime"}) {
                    item.add(field, entry.get(field));
                }
                result.add(item);
            }
        }
        out.addProperty("status", 200);
        out.addProperty("info", "");
        out.addProperty("userid", Integer.parseInt(q.get("uid")));
        out.add("result", result);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] fail(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("info", message);
        out.addProperty("failinfo", message);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String text(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void save() throws IOException {
        Files.writeString(new File(folder, "index.json").toPath(), index.toString());
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
