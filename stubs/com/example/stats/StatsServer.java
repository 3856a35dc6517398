/*
 * STAND-IN, not part of the app: a small local replacement for the statistics server that
 * GameStatsDialog exports to and imports from (the first commit's addresses
 * http://stats.app.example/stats/export/ and http://m.cardgames.example/stats/import/).
 * It keeps the exported statistics in memory only.
 *
 *   POST /stats/export/  body: int32 app id, int32 version, int32 n, n bytes of statistics.
 *                        Stores the n bytes under a new numeric code and answers "code\n".
 *                        A short or empty body gets 400; when the store is full, 503.
 *   POST /stats/import/  body: int32 app id, int32 version, writeUTF(code).
 *                        Answers the stored bytes (200), or 404 for an unknown code.
 *
 * Run: java -cp target/classes com.example.stats.StatsServer [port]   (listens on 127.0.0.1)
 * Point the app at it with -Dspider.statsServer=http://127.0.0.1:<port>
 * (GameStatsDialog.statsServer). Tests use start(port) / stop().
 */
package com.example.stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StatsServer {
    private final HttpServer server;
    private final Map<String, byte[]> store = new HashMap<String, byte[]>();
    private final int capacity;
    private long nextCode = 100000;

    private StatsServer(int port, int capacity) throws IOException {
        this.capacity = capacity;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/stats/export/", this::export);
        server.createContext("/stats/import/", this::importStats);
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) that stores any number of exports. */
    public static StatsServer start(int port) throws IOException {
        return start(port, Integer.MAX_VALUE);
    }

    /** Starts a server that holds at most capacity exports; further exports are refused (503). */
    public static StatsServer start(int port, int capacity) throws IOException {
        StatsServer s = new StatsServer(port, capacity);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base address to give GameStatsDialog.statsServer. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void export(HttpExchange ex) throws IOException {
        if (!checkPost(ex)) {
            return;
        }
        byte[] blob;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(readAll(ex.getRequestBody())));
            in.readInt();
            in.readInt();
            int n = in.readInt();
            if (n <= 0) {
                reply(ex, 400, new byte[0]);
                return;
            }
            blob = new byte[n];
            in.readFully(blob);
        } catch (IOException e) {
            reply(ex, 400, new byte[0]);
            return;
        }
        String code;
        synchronized (store) {
            if (store.size() >= capacity) {
                code = null;
            } else {
                code = String.valueOf(nextCode++);
                store.put(code, blob);
            }
        }
        if (code == null) {
            reply(ex, 503, new byte[0]);
        } else {
            reply(ex, 200, (code + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void importStats(HttpExchange ex) throws IOException {
        if (!checkPost(ex)) {
            return;
        }
        String code;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(readAll(ex.getRequestBody())));
            in.readInt();
            in.readInt();
            code = in.readUTF();
        } catch (IOException e) {
            reply(ex, 400, new byte[0]);
            return;
        }
        byte[] blob;
        synchronized (store) {
            blob = store.get(code);
        }
        if (blob == null) {
            reply(ex, 404, new byte[0]);
        } else {
            reply(ex, 200, blob);
        }
    }

    private static boolean checkPost(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            return true;
        }
        reply(ex, 405, new byte[0]);
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StatsServer s = start(port);
        System.out.println("statistics stand-in listening on " + s.getBaseUrl());
    }
}
