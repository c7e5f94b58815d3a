/*
 * Serves generated PNGs of the size named in the path, so a test can tell which downloaded image
 * went where by its width.
 */
package com.zaltatia.coda.firebasemessaging;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Local HTTP server on 127.0.0.1 for rich notifications: /WxH.png is a W by H PNG, all else 404. */
public final class ImageServer implements AutoCloseable {
    private static final Pattern IMAGE = Pattern.compile("/(\\d+)x(\\d+)\\.png");
    private final HttpServer server;

    public ImageServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Matcher m = IMAGE.matcher(exchange.getRequestURI().getPath());
            if (m.matches()) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // The image is blank; only its size matters.
                ImageIO.write(new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                        BufferedImage.TYPE_INT_RGB), "png", png);
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            // Each exchange is closed so the client sees the response end.
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
