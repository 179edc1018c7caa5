/*
 * Stand-in for the theme store server: a small HTTP server on localhost that answers the two
 * CategoryApi paths as ResultData JSON from themes.tsv (one theme a line, looked up by key):
 *   GET /categories/{key}/resources      {"data":{"items":[...]}} of the themes in that category
 *   GET /pre-resource/theme?themeKey=K   {"data":{...}} of theme K
 * An unknown key answers 404 with {"data":null}.
 * Run: java stubs/server/StoreServer.java [port, default 8089] [data file, default beside this one]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class StoreServer {
    private static final String[] FIELDS = {"key", "category", "name", "preview", "pkgName", "url"};
    private static final List<String[]> THEMES = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String data = args.length > 1 ? args[1] : "stubs/server/themes.tsv";
        for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                THEMES.add(line.split("\t", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StoreServer::handle);
        server.start();
        System.out.println("store server on http://localhost:" + port + "/ with " + THEMES.size() + " themes");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = null;
        if (path.matches("/categories/[^/]+/resources")) {
            String category = path.split("/")[2];
            StringBuilder items = new StringBuilder();
            for (String[] theme : THEMES) {
                if (theme[1].equals(category)) {
                    items.append(items.length() == 0 ? "" : ",").append(toJson(theme));
                }
            }
            body = items.length() == 0 ? null : "{\"items\":[" + items + "]}";
        } else if (path.equals("/pre-resource/theme") && query != null && query.startsWith("themeKey=")) {
            String key = URLDecoder.decode(query.substring("themeKey=".length()), "UTF-8");
            for (String[] theme : THEMES) {
                if (theme[0].equals(key)) {
                    body = toJson(theme);
                }
            }
        }
        byte[] bytes = ("{\"data\":" + (body == null ? "null" : body) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String toJson(String[] theme) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < FIELDS.length; i++) {
            String value = i < theme.length ? theme[i] : "";
            json.append(i == 0 ? "" : ",").append('"').append(FIELDS[i]).append("\":\"")
                    .append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }
}
