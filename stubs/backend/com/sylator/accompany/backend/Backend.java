// Stand-in for the app's servers: service.example (API envelope {"s","m","d"}) and the message
// host 203.0.113.10:6502 ({"result","data"}). The app reaches it through http.proxyHost/proxyPort,
// and its https URLs through https.proxyHost/proxyPort: the tunnel answers their CONNECT and hands
// the connection to an HTTPS server whose certificate, made by keytool at start, names the app's hosts.
package com.sylator.accompany.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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
    private final HttpsServer tls;
    private final ServerSocket tunnel;
    /** holds the certificate of the HTTPS server and trusts it; the app's side sets it as the default */
    public final SSLContext ssl;

    private Backend(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        ssl = certificate();
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        tls.createContext("/", this::serve);
        tls.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed()) {
                Socket s = tunnel.accept();
                daemon(() -> connect(s));
            }
        });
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
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** the port to set as https.proxyPort */
    public int tlsPort() {
        return tunnel.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the connection or the tunnel closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** a new key and self-signed certificate for the app's hosts, made by the JDK's keytool */
    private static SSLContext certificate() throws Exception {
        File f = File.createTempFile("backend", ".p12");
        f.delete();
        f.deleteOnExit();
        char[] pw = "backend".toCharArray();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", f.getPath(), "-storetype", "PKCS12", "-storepass", "backend", "-alias", "backend",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=service.example",
                "-ext", "SAN=dns:service.example,dns:links.example").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool: " + out);
        }
        KeyStore ks = KeyStore.getInstance(f, pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return c;
    }

    /** answers a CONNECT, then passes the bytes both ways between it and the HTTPS server */
    private void connect(Socket s) throws Exception {
        try (Socket in = s; Socket out = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
            InputStream is = in.getInputStream();
            for (int n = 0, c; n < 4 && (c = is.read()) != -1; ) {
                n = c == '\r' || c == '\n' ? n + 1 : 0;
            }
            in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                is.transferTo(out.getOutputStream());
                out.shutdownOutput();
            });
            out.getInputStream().transferTo(in.getOutputStream());
        }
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
            } else if (r.path.startsWith("/v1.1.0/") && !(ex instanceof HttpsExchange)) {
                code = 403; // the API takes no logins, codes or payments in plain HTTP
                reply = fail(403, "https only");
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
