// Stand-in for the app's servers: service.example (API envelope {"s","m","d"}) and the message
// host 203.0.113.10:6502 ({"result","data"}). The app reaches it through http.proxyHost/proxyPort.
package com.sylator.accompany.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Backend {

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** Thrown by a handler (e.g. Request.requireUser) to answer with the given reply at once. */
    public static class Fail extends RuntimeException {
        final Object reply;

        public Fail(Object reply) {
            super(String.valueOf(reply));
            this.reply = reply;
        }
    }

    private static final Gson GSON = new Gson();
    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        AccountApi.register(this);
        ProfileApi.register(this);
        ServerApi.register(this);
        BookingApi.register(this);
        HomeApi.register(this);
        server.start();
    }

    public static Backend start() {
        return start(0);
    }

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** path as the app sends it, e.g. "/v1.1.0/app/launch" or "/online_pull_msg". */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    public static JsonObject ok(Object d) {
        JsonObject o = new JsonObject();
        o.addProperty("s", 0);
        o.addProperty("m", "ok");
        o.add("d", GSON.toJsonTree(d));
        return o;
    }

    public static JsonObject fail(int s, String m) {
        JsonObject o = new JsonObject();
        o.addProperty("s", s);
        o.addProperty("m", m);
        return o;
    }

    /** Message host reply: {"result":{"err_no","err_str"},"data":data}. */
    public static JsonObject msgReply(int errNo, String errStr, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("err_no", errNo);
        result.addProperty("err_str", errStr);
        JsonObject o = new JsonObject();
        o.add("result", result);
        o.add("data", GSON.toJsonTree(data == null ? new JsonObject() : data));
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        Request r = null;
        try {
            r = new Request(ex, store);
            Handler h = routes.get(r.path);
            if (h == null) {
                code = 404;
                reply = fail(404, "no such interface: " + r.path);
            } else {
                synchronized (store) {
                    reply = h.handle(r);
                }
            }
        } catch (Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = fail(500, String.valueOf(e));
        }
        byte[] body;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (reply instanceof String) {
            body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (r != null && r.newSession != null) {
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.newSession + "; path=/");
        }
        System.err.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI()
                + (r == null ? "" : " " + r.params + (r.files.isEmpty() ? "" : " files=" + r.files.keySet())
                + " uid=" + r.userId()) + " -> " + code + " "
                + (reply instanceof byte[] ? body.length + " bytes" : abbrev(new String(body, StandardCharsets.UTF_8))));
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String abbrev(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }
}
