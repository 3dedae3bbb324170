// Stand-in for the app's API server (*.example:8090): answers every /api/<Area>/<Name> the app calls from an in-memory store seeded from stubs/server/seed.json, and serves the stored files (images, uploads, update file) on all other paths.
package apistub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One server answers all the app's hosts (stubs/hosts maps them to 127.0.0.1). Start it with start() (tests) or
 * main (by hand, from the project folder; -Dapistub.dir=... names another stubs/server folder).
 */
public class ApiServer {

    /** One endpoint: reads the request and returns the whole reply envelope (Store.ok) or throws Store.Fail. */
    interface Handler {
        JsonObject handle(Req r);
    }

    /** A request: GET query and POST form or multipart fields in params, uploaded files by file name. */
    static final class Req {
        final Store db;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(Store db) {
            this.db = db;
        }

        /** The parameter, or "" when the app did not send it. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The user the Token belongs to; an unknown token ends the session in the app (ServerError). */
        JsonObject me() {
            JsonObject u = db.user(db.tokens.get(p("Token")));
            if (u == null) {
                throw new Store.Fail("ServerError", "登录已失效，请重新登录");
            }
            return u;
        }
    }

    /** The data this server answers from, seeded afresh by every start(). */
    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private ApiServer(Store store) throws IOException {
        this.store = store;
        Accounts.register(routes);
        Records.register(routes);
        Stats.register(routes);
        Trends.register(routes);
        Friends.register(routes);
        Notices.register(routes);
        Misc.register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        http.createContext("/", this::serve);
    }

    /** Seeds a fresh store and starts answering on 127.0.0.1:8090. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer(new Store(new File(System.getProperty("apistub.dir", "stubs/server"))));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API stand-in answering on http://127.0.0.1:8090 (Ctrl-C stops it)");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // The app writes "//api/..." (which URI would read as a host) and two URLs end in a space: take the
            // raw text, collapse the slashes, trim.
            String raw = ex.getRequestURI().toString().split("\\?")[0];
            String path = URLDecoder.decode(raw, "UTF-8").trim().replaceAll("/+", "/").substring(1);
            if (!path.startsWith("api/")) {
                byte[] file = store.files.get(path);
                send(ex, file == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
                        file == null ? new byte[0] : file);
                return;
            }
            Handler handler = routes.get(path.substring(4));
            if (handler == null) {
                send(ex, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(store);
            form(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
            } else {
                form(new String(body, StandardCharsets.UTF_8), req.params);
            }
            JsonObject reply;
            try {
                reply = handler.handle(req);
            } catch (Store.Fail f) {
                reply = new JsonObject();
                reply.addProperty("ResultType", f.type);
                reply.addProperty("Message", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** a=1&b=2 (query string or form-urlencoded body) into params. */
    private static void form(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data: text parts into params, file parts into files by their file name. */
    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // The body starts with the delimiter without its CRLF; look for it as if one came before.
        byte[] text = new byte[body.length + 2];
        text[0] = '\r';
        text[1] = '\n';
        System.arraycopy(body, 0, text, 2, body.length);
        int pos = indexOf(text, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(text, delimiter, start);
            int headersEnd = indexOf(text, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(text, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(text, headersEnd + blank.length, next);
            Matcher fileName = FILE_NAME.matcher(headers);
            Matcher name = NAME.matcher(headers);
            if (fileName.find()) {
                req.files.put(fileName.group(1), content);
            } else if (name.find()) {
                req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
