package net.jalririx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The tests' HTTP server, on the address of the build setting channels.url: it serves the
 * bodies a test puts in files, answers 404 for any other path and notes each path asked for.
 */
class ChannelServer implements AutoCloseable {

    static final URI LIST = URI.create(System.getProperty("channels.url"));

    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<String> requested = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    ChannelServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(LIST.getHost(), LIST.getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        return LIST.resolve(path).toString();
    }

    /** A channel list entry as JSON, with the given logo and stream paths on this server. */
    String channel(String title, String logo, String stream) {
        return "{\"title\":\"" + title + "\",\"category\":\"News\",\"logo\":\"" + url(logo)
                + "\",\"stream\":\"" + url(stream) + "\"}";
    }

    /** A small PNG of one colour. */
    static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
