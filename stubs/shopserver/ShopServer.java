/*
 * STAND-IN: the app's own shop server, which is not part of this project. A small working
 * replacement on the JDK's HTTP server: it answers the paths the app calls (see http/HttpToPc) with
 * the JSON shapes the screens read, computed from its own state (Store), seeded from seed.json.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {
    /** One call of the app: the form fields in, the reply out. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private static ShopServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Store store = new Store();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountApi.register(this);
        FileApi.register(this);
        MemberApi.register(this);
        AdApi.register(this);
        GroupBuyApi.register(this);
        RewardsApi.register(this);
        OrderApi.register(this);
        RecordsApi.register(this);
        PointsApi.register(this);
        ShopApi.register(this);
        MerchantApi.register(this);
        AppApi.register(this);
        http.start();
    }

    /** Starts the server on the port once, or returns the one already running there; its state is freshly seeded. */
    public static synchronized ShopServer start(int port) throws IOException {
        if (running == null || running.http.getAddress().getPort() != port) {
            if (running != null) {
                running.http.stop(0);
            }
            running = new ShopServer(port);
        }
        running.store.reset();
        return running;
    }

    public Store store() {
        return store;
    }

    /** The address the app reaches this server at, ending in "/". */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        // Some of the app's paths end in spaces (HttpToPc.Add_address): they name the same call.
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").trim();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        byte[] reply;
        int status = HttpURLConnection.HTTP_OK;
        Route route = routes.get(path);
        byte[] file = path.startsWith(FileApi.FOLDER) ? store.file(path) : null;
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        if (route == null) {
            status = HttpURLConnection.HTTP_NOT_FOUND;
            reply = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                Request request = new Request(path, exchange.getRequestHeaders().getFirst("Content-Type"),
                        exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
                Object result;
                synchronized (store) {
                    result = route.handle(request);
                }
                reply = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                status = HttpURLConnection.HTTP_INTERNAL_ERROR;
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        // A page (the goods' and announcements' pages) is HTML; every other answer JSON.
        exchange.getResponseHeaders().set("Content-Type", (reply.length > 0 && reply[0] == '<' ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The usual envelope: code "0", a message and the data. */
    static JSONObject ok(String message, Object data) throws Exception {
        JSONObject reply = new JSONObject().put("code", "0").put("messgin", message);
        return data == null ? reply : reply.put("data", data);
    }

    /** A refusal: code "1" and the message the screen shows. */
    static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("code", "1").put("messgin", message);
    }

    /** Today's date, as the server keeps dates: "2024-05-01". */
    static String today() {
        return java.time.LocalDate.now().toString();
    }

    static JSONArray list(JSONObject... rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(row);
        }
        return array;
    }

    /** Starts the server on the given port (default 28765) and keeps running. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 28765);
        System.out.println("shop server on 127.0.0.1:" + running.http.getAddress().getPort());
    }
}
