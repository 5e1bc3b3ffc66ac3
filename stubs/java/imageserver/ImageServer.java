/*
 * Stand-in for the image server that imdc fetches its users and reference images from, which
 * can't be had here. It serves a folder: users.csv (userId,firstName,lastName,description a line)
 * and <userId>_<index>.jpg.
 */
package imageserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageServer {
    private static final String LIST = "/apiservice/user/faceid/list/";
    private static final String GET = "/apiservice/user/faceid/get/";
    private static final int OK = 20000;

    /** Arguments: port (default 8090) and data folder (default stubs/images). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/images");
        start(port, folder);
        System.out.println("Image server stand-in on port " + port + ", serving " + folder.toAbsolutePath());
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(LIST, exchange -> list(exchange, folder, exchange.getRequestURI().getPath().substring(LIST.length())));
        server.createContext(GET, exchange -> image(exchange, folder, exchange.getRequestURI().getPath().substring(GET.length())));
        server.start();
        return server;
    }

    /** POST list/all: every user; POST list/{id}: the matching user, or an empty record set. */
    private static void list(HttpExchange exchange, Path folder, String id) throws IOException {
        List<Map<String, String>> users = new ArrayList<>();
        for (String line : Files.readAllLines(folder.resolve("users.csv"), StandardCharsets.UTF_8)) {
            String[] fields = line.split(",", 4);
            if (fields.length == 4 && (id.equals("all") || id.equals(fields[0]))) {
                Map<String, String> user = new LinkedHashMap<>();
                user.put("userId", fields[0]);
                user.put("firstName", fields[1]);
                user.put("lastName", fields[2]);
                user.put("description", fields[3]);
                users.add(user);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", OK);
        data.put("resultmsg", "success");
        data.put("reccount", users.size());
        data.put("recdata", users);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", OK);
        reply.put("data", data);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(exchange, 200, new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** GET get/{userId}/{index}: the bytes of <userId>_<index>.jpg, 404 when there is none. */
    private static void image(HttpExchange exchange, Path folder, String userIdAndIndex) throws IOException {
        Path image = folder.resolve(userIdAndIndex.replace('/', '_') + ".jpg");
        if (!Files.isRegularFile(image)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        send(exchange, 200, Files.readAllBytes(image));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
