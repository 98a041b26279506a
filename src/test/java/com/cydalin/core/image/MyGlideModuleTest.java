/*
 * Serves a 4x4 PNG from a local HTTP server, loads it through the app's ImageLoader and checks
 * that the single request carried the expected client-type header. The server handler records each
 * request's header on the server's thread while the test thread polls the Glide future, so the
 * record list is copy-on-write. The @After hook tears Glide down and stops the server, so each
 * test starts with a fresh Glide and no open port.
 */
package com.cydalin.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import render.surface.image.ImageLoader;

/**
 * A picture the app loads from a URL goes out through the app's own HTTP client (the one the
 * Application sets up, with its headers), as the app's Glide module registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGlideModuleTest {

    private HttpServer server;

    @After
    public void stop() {
        // Glide.tearDown drops the Glide singleton, so the next test builds it again with the
        // app's module.
        Glide.tearDown();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void urlPicturesLoadThroughTheAppsClient() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        List<String> clientTypes = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which the URL below reads back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            // String.valueOf turns a missing header into "null", so a request without it still
            // leaves an entry and fails the equality check.
            clientTypes.add(String.valueOf(exchange.getRequestHeaders().getFirst("client-type")));
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();

        FutureTarget<Bitmap> cover = ImageLoader.with(RuntimeEnvironment.getApplication()).asBitmap()
                .load("http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png").submit();
        // Polls at most 500 rounds of 10 ms, about 5 s; each round runs the main looper's due
        // tasks, where Glide delivers results, and sleeps so the loader and server threads can
        // work.
        for (int i = 0; i < 500 && !cover.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("loaded", cover.isDone());
        // Exactly one request, carrying "13"; a second request, such as a retry, would also fail
        // this check.
        assertEquals(List.of("13"), clientTypes);
    }
}
