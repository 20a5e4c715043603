// Stand-in for the app's content server, which can't be had: plain JDK code that serves the items
// of stubs/server/items.tsv with their current visit counts, counts visits, and serves the image
// files of stubs/server/images. Endpoints:
//   GET  /content-manager/items                 the item list as a JSON array
//   POST /content-manager/visit?id=N            counts a visit of item N, answers its new count
//   GET  /content-manager/upload_images/NAME    the image file NAME
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContentServer {

    private static final File DIR = new File("stubs/server");
    /** Columns of items.tsv, in order; the rest of a row is the body. */
    private static final String[] COLUMNS = {"id", "type", "date", "icon", "title", "shortBody", "sourceInfo", "body"};

    private final HttpServer server;
    private final List<String[]> items = new ArrayList<>();
    private final Map<String, Integer> visits = new ConcurrentHashMap<>();

    /** Starts serving on localhost at port (0: any free port). */
    public ContentServer(int port) throws IOException {
        for (String line : Files.readAllLines(new File(DIR, "items.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                items.add(line.split("\t", COLUMNS.length));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/content-manager/items", exchange -> send(exchange, 200, "application/json", itemsJson().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/content-manager/visit", exchange -> {
            String id = exchange.getRequestURI().getQuery().replace("id=", "");
            int count = visits.merge(id, 1, Integer::sum);
            send(exchange, 200, "text/plain", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/content-manager/upload_images/", exchange -> {
            File file = new File(DIR, "images/" + new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
    }

    /** The address to give the app's "simpletv.server" setting. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public int visits(int id) {
        return visits.getOrDefault(String.valueOf(id), 0);
    }

    public void stop() {
        server.stop(0);
    }

    private String itemsJson() {
        StringBuilder json = new StringBuilder("[");
        for (String[] item : items) {
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < COLUMNS.length; i++) {
                String value = i == 0 ? item[0] : '"' + item[i].replace("\\", "\\\\").replace("\"", "\\\"") + '"';
                json.append('"').append(COLUMNS[i]).append("\":").append(value).append(',');
            }
            json.append("\"visitCount\":").append(visits.getOrDefault(item[0], 0)).append('}');
        }
        return json.append(']').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
