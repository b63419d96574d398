package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Qiniu cloud's upload host, which no machine here can reach: the part that the
 * SDK's form upload uses, served at "/" of the API server stand-in's HTTP server
 * (Config.qiniuUpHost points the app at it). token() makes the upload tokens that video/qiniu/token
 * hands out: access key, signature (URL-safe base64 of the HMAC-SHA1 of the encoded put policy,
 * with this stand-in's secret) and the encoded put policy with scope and deadline. An upload's token
 * is checked; the file is stored under its key (its hash when none is sent) in "qiniuFiles", with
 * the "x:" parameters sent along, and the answer is the cloud's: {key, hash}, or 401 {error}.
 */
class QiniuUpload {
    private static final String ACCESS_KEY = "welvarel-stand-in";
    private static final String BUCKET = "welvarel-video";
    private static final byte[] SECRET = new byte[20];

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    /** An upload token for the bucket, good for an hour. */
    static String token() {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", BUCKET);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    static void serve(ApiServer s, HttpExchange ex) throws IOException {
        ApiServer.Request r = new ApiServer.Request();
        ApiServer.readBody(ex, r);
        String[] token = r.get("token").split(":");
        JSONObject policy = token.length == 3 && token[0].equals(ACCESS_KEY) && token[1].equals(sign(token[2]))
                ? JSON.parseObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)) : null;
        File file = r.files.get("file");
        JSONObject out = new JSONObject(true);
        int status = 401;
        if (policy == null) {
            out.put("error", "bad token");
        } else if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            out.put("error", "expired token");
        } else if (file == null) {
            status = 400;
            out.put("error", "file not specified");
        } else {
            status = 200;
            String hash = hash(Files.readAllBytes(file.toPath()));
            String key = r.params.containsKey("key") ? r.get("key") : hash;
            JSONObject stored = new JSONObject(true);
            stored.put("bucket", policy.getString("scope").split(":")[0]);
            stored.put("key", key);
            stored.put("hash", hash);
            stored.put("file", file.getPath());
            r.params.forEach((name, value) -> {
                if (name.startsWith("x:")) stored.put(name, value);
            });
            synchronized (s) {
                s.list("qiniuFiles").add(stored);
            }
            out.put("key", key);
            out.put("hash", hash);
        }
        byte[] body = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", ApiServer.newToken());
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cloud's hash of a file of one block (a form upload's, up to 4 MB): 0x16, then its SHA-1. */
    private static String hash(byte[] data) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] etag = new byte[sha1.length + 1];
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, sha1.length);
            return base64(etag);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
