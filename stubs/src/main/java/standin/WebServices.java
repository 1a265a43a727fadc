// Stand-in: the update server and the photo service that ka_core talks to, for runs and tests on this machine.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebServices {
    private static final Pattern JAR = Pattern.compile("ka_core-(.+)\\.jar"), IMAGE = Pattern.compile("(\\d+)\\.png");

    private record Reply(int status, String type, byte[] body) {}

    private interface Handler { Reply handle(HttpExchange ex, String rest) throws IOException; }

    public static HttpServer start(int port, Path updatesDir, Path photosDir) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route(s, "/api/updates/core", "GET", (ex, rest) -> rest.isEmpty() ? latest(ex, updatesDir) : null);
        route(s, "/files/", "GET", (ex, rest) -> rest.contains("/") || rest.contains("..")
                ? null : file(updatesDir.resolve(rest), "application/java-archive"));
        route(s, "/api/minestagram/upload", "POST", (ex, rest) -> rest.isEmpty() ? upload(ex, photosDir) : null);
        route(s, "/images/", "GET", (ex, rest) -> IMAGE.matcher(rest).matches()
                ? file(photosDir.resolve(rest), "image/png") : null);
        var pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(pool);
        try {
            pool.submit(s::start).get(); // so the dispatcher thread is a daemon too
        } catch (Exception e) {
            throw new IOException(e);
        }
        return s;
    }

    public static void main(String[] args) throws Exception {
        var a = List.of(args);
        int i = a.indexOf("--port"), u = a.indexOf("--updates"), p = a.indexOf("--photos");
        var s = start(i < 0 ? 8080 : Integer.parseInt(args[i + 1]), Path.of(u < 0 ? "web/updates" : args[u + 1]),
                Path.of(p < 0 ? "web/photos" : args[p + 1]));
        String base = "http://127.0.0.1:" + s.getAddress().getPort();
        System.out.println("[web] update server " + base + "/api/updates/core, photo service " + base + "/api/minestagram/upload");
        Thread.currentThread().join();
    }

    // Checks the method; a null reply means 404; always closes the exchange.
    private static void route(HttpServer server, String path, String method, Handler h) {
        server.createContext(path, ex -> {
            try (ex) {
                Reply r;
                try {
                    r = ex.getRequestMethod().equals(method)
                            ? h.handle(ex, ex.getRequestURI().getPath().substring(path.length())) : error(405, "method not allowed");
                } catch (Exception e) {
                    r = error(500, "" + e);
                }
                if (r == null) r = error(404, "not found");
                ex.getResponseHeaders().set("Content-Type", r.type());
                ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
                ex.getResponseBody().write(r.body());
            }
        });
    }

    private static Reply latest(HttpExchange ex, Path dir) throws IOException {
        String best = null;
        for (String f : names(dir)) {
            Matcher m = JAR.matcher(f);
            if (m.matches() && (best == null || compare(m.group(1), best) > 0)) best = m.group(1);
        }
        if (best == null) return null;
        String host = ex.getRequestHeaders().getFirst("Host");
        JsonObject o = new JsonObject();
        o.addProperty("version", best);
        o.addProperty("download_url", "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort())
                + "/files/ka_core-" + best + ".jar");
        return json(200, o);
    }

    // Numerically part by part (1.0.10 > 1.0.9), else as text.
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}")
                    ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) return c;
        }
        return 0;
    }

    private static String[] names(Path dir) {
        String[] n = dir.toFile().list();
        return n == null ? new String[0] : n;
    }

    private static Reply file(Path f, String type) throws IOException {
        return Files.isRegularFile(f) ? new Reply(200, type, Files.readAllBytes(f)) : null;
    }

    private static Reply upload(HttpExchange ex, Path dir) throws IOException {
        JsonObject meta = new JsonObject();
        meta.addProperty("id", 0); // placeholder, keeps id first
        byte[] png;
        try {
            var req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            String token = text(req, "token"), image = text(req, "image");
            if (token == null || token.isBlank()) return error(401, "missing token");
            if (image == null || image.isBlank()) return error(400, "missing image");
            png = Base64.getMimeDecoder().decode(image);
            for (String k : new String[] {"token", "caption", "coordinates"}) meta.addProperty(k, text(req, k));
        } catch (RuntimeException e) {
            return error(400, "bad request");
        }
        long id = 1;
        synchronized (WebServices.class) {
            Files.createDirectories(dir);
            for (String f : names(dir)) {
                Matcher m = IMAGE.matcher(f);
                if (m.matches()) id = Math.max(id, Long.parseLong(m.group(1)) + 1);
            }
            meta.addProperty("id", id);
            Files.write(dir.resolve(id + ".png"), png);
            Files.writeString(dir.resolve(id + ".json"), meta.toString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("post_id", id);
        return json(200, o);
    }

    private static String text(JsonObject o, String key) {
        var e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Reply error(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", msg);
        return json(status, o);
    }

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
