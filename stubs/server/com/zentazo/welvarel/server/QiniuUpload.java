package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Qiniu cloud's upload host, which no machine here can reach, served at "/",
 * "/mkblk/", "/bput/" and "/mkfile/" of the API server stand-in's HTTP server (Config.qiniuUpHost
 * points the app at it). token() makes the upload tokens that video/qiniu/token hands out: access
 * key, signature (URL-safe base64 of the HMAC-SHA1 of the encoded put policy, with this stand-in's
 * secret) and the encoded put policy with scope and deadline. Every call's token is checked (401
 * {error} when bad or expired). The form upload ("/") sends the file at once; the SDK's block upload,
 * for files over 4 MB, opens each block with its first chunk (mkblk/<block size>), adds the others
 * (bput/<ctx>/<offset in block>), each answered with a new ctx, the handle on the block's bytes so
 * far, and its crc32; mkfile/<size>/<name>/<URL-safe base64 value>... joins the blocks of the ctx
 * list in its body. Either way the file is stored under its key (its hash when none is sent) in
 * "qiniuFiles", with the "x:" parameters sent along, and the answer is the cloud's: {key, hash}.
 */
public class QiniuUpload {
    /** Seconds an upload token is good for (a test may hand out expired ones). */
    public static long tokenSeconds = 3600;
    private static final String ACCESS_KEY = "welvarel-stand-in";
    private static final String BUCKET = "welvarel-video";
    private static final byte[] SECRET = new byte[20];
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    /** Handles on blocks being received, each good for one more chunk or for mkfile. */
    private static final Map<String, Block> BLOCKS = new ConcurrentHashMap<>();

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    /** The bytes of one block received so far. */
    private static class Block {
        final int size;
        final byte[] data;

        Block(int size, byte[] data) {
            this.size = size;
            this.data = data;
        }
    }

    /** An upload token for the bucket, good for tokenSeconds (an hour). */
    static String token() {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", BUCKET);
        policy.put("deadline", System.currentTimeMillis() / 1000 + tokenSeconds);
        String encoded = base64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    static void serve(ApiServer s, HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        boolean form = path.length == 0;
        ApiServer.Request r = new ApiServer.Request();
        byte[] data = null;
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (form) {
            ApiServer.readBody(ex, r);
            token = r.get("token");
            File file = r.files.get("file");
            if (file != null) data = Files.readAllBytes(file.toPath());
        } else {
            try (InputStream in = ex.getRequestBody()) {
                data = in.readAllBytes();
            }
            token = token == null ? "" : token.replaceFirst("^UpToken ", "");
        }
        String[] parts = token.split(":");
        JSONObject policy = parts.length == 3 && parts[0].equals(ACCESS_KEY) && parts[1].equals(sign(parts[2]))
                ? JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)) : null;
        JSONObject out = new JSONObject(true);
        int status = 400;
        if (policy == null) {
            status = 401;
            out.put("error", "bad token");
        } else if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            status = 401;
            out.put("error", "expired token");
        } else if (form) {
            if (data == null) {
                out.put("error", "file not specified");
            } else {
                status = store(s, policy, data, r.params, out);
            }
        } else if (path[1].equals("mkblk")) {
            status = chunk(new byte[0], Integer.parseInt(path[2]), data, out);
        } else if (path[1].equals("bput")) {
            Block block = BLOCKS.remove(path[2]);
            if (block == null) {
                status = 701;
                out.put("error", "invalid ctx");
            } else if (Integer.parseInt(path[3]) != block.data.length) {
                BLOCKS.put(path[2], block);
                out.put("error", "invalid offset");
            } else {
                status = chunk(block.data, block.size, data, out);
            }
        } else {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(data, StandardCharsets.UTF_8).split(",")) {
                Block block = BLOCKS.remove(ctx);
                if (block == null) {
                    status = 701;
                } else {
                    file.write(block.data);
                }
            }
            for (int i = 3; i + 1 < path.length; i += 2) {
                r.params.put(path[i], new String(Base64.getUrlDecoder().decode(path[i + 1]), StandardCharsets.UTF_8));
            }
            if (status == 701) {
                out.put("error", "invalid ctx");
            } else if (file.size() != Long.parseLong(path[2])) {
                out.put("error", "file size not match");
            } else {
                status = store(s, policy, file.toByteArray(), r.params, out);
            }
        }
        byte[] body = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", ApiServer.newToken());
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static int chunk(byte[] before, int size, byte[] chunk, JSONObject out) {
        if (before.length + chunk.length > size) {
            out.put("error", "chunk over block size");
            return 400;
        }
        byte[] data = Arrays.copyOf(before, before.length + chunk.length);
        System.arraycopy(chunk, 0, data, before.length, chunk.length);
        String ctx = ApiServer.newToken();
        BLOCKS.put(ctx, new Block(size, data));
        CRC32 crc = new CRC32();
        crc.update(chunk);
        out.put("ctx", ctx);
        out.put("crc32", crc.getValue());
        out.put("offset", data.length);
        return 200;
    }

    private static int store(ApiServer s, JSONObject policy, byte[] data, Map<String, String> params, JSONObject out)
            throws IOException {
        String hash = hash(data);
        String key = params.containsKey("key") ? params.get("key") : hash;
        File file = Files.createTempFile("qiniu-", "").toFile();
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        JSONObject stored = new JSONObject(true);
        stored.put("bucket", policy.getString("scope").split(":")[0]);
        stored.put("key", key);
        stored.put("hash", hash);
        stored.put("file", file.getPath());
        params.forEach((name, value) -> {
            if (name.startsWith("x:")) stored.put(name, value);
        });
        synchronized (s) {
            s.list("qiniuFiles").add(stored);
        }
        out.put("key", key);
        out.put("hash", hash);
        return 200;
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

    /**
     * The cloud's hash of a file: of one block (up to 4 MB), 0x16 and its SHA-1; of more, 0x96 and
     * the SHA-1 of the blocks' SHA-1s.
     */
    private static String hash(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte tag = 0x16;
            if (data.length <= BLOCK_SIZE) {
                sha1.update(data);
            } else {
                tag = (byte) 0x96;
                for (int at = 0; at < data.length; at += BLOCK_SIZE) {
                    sha1.update(MessageDigest.getInstance("SHA-1")
                            .digest(Arrays.copyOfRange(data, at, Math.min(data.length, at + BLOCK_SIZE))));
                }
            }
            byte[] digest = sha1.digest();
            byte[] etag = new byte[digest.length + 1];
            etag[0] = tag;
            System.arraycopy(digest, 0, etag, 1, digest.length);
            return base64(etag);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
