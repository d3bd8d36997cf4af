// Stand-in for the update download site: plain HTTP on 127.0.0.1 serving a placeholder package at
// /e_life.apk with its Content-Length.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
    public static final int DEFAULT_PORT = 15200;
    public static final String PATH = "/e_life.apk";

    /** The bytes served at PATH; default a small zip holding one text file. */
    public volatile byte[] payload = placeholder();
    /** Completed GET downloads so far. */
    public final AtomicInteger downloads = new AtomicInteger();

    private final int port;
    private HttpServer http;

    public UpdateServer() {
        this(DEFAULT_PORT);
    }

    public UpdateServer(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(StandIns.HOST, port), 0);
            http.createContext("/", this::handle);
            http.start();
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return port;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            StandIns.log("update: " + method + " " + ex.getRequestURI());
            if (!PATH.equals(ex.getRequestURI().getPath())) {
                ex.sendResponseHeaders(404, -1);
            } else if (!"GET".equals(method)) {
                ex.sendResponseHeaders(405, -1);
            } else {
                byte[] body = payload;
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
                downloads.incrementAndGet();
            }
        } finally {
            ex.close();
        }
    }

    /** A small zip archive (a package is a zip) with one text entry. */
    public static byte[] placeholder() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                // The placeholder holds only this text entry, so unlike a real Android package it
                // has no AndroidManifest.xml and no signature, and Android would refuse to install
                // it.
                zip.putNextEntry(new ZipEntry("PLACEHOLDER.txt"));
                zip.write("Placeholder package served by the update download stand-in.\n"
                        .getBytes(StandardCharsets.US_ASCII));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
