package com.zentazo.welvarel;

import android.os.Looper;

import com.netease.nimlib.sdk.ImServer;
import com.zentazo.welvarel.server.ApiServer;

import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the API server stand-in and the IM stand-in, both reset before each test,
 * and waiting for the app's asynchronous work.
 */
public class TestApp {
    public static ApiServer server;

    public static void startServer() {
        ImServer.reset();
        server = ApiServer.start();
        Config.serverUrl = server.url();
        Config.serverReserveUrl = server.url();
        Config.qiniuUpHost = URI.create(server.url()).getAuthority();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(10000, condition);
    }

    public static void waitFor(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server has received a request for the path. */
    public static ApiServer.Request waitRequest(String path) {
        waitFor(() -> server.last(path) != null);
        return server.last(path);
    }

    /** Lets pending requests answer. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
