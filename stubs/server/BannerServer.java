// Stand-in for the "more apps" banner server (ad service: plain stand-in). Run with
// `java BannerServer.java PORT [DATA_FILE]`; the app reaches it as its HTTP proxy.
// POST /super_admin/app_responces/getbanner_two answers with the data file (banners.json beside
// this file by default), the same list for every package_name; GET /images/banner/NAME answers
// with the file NAME from the banner/ folder beside the data file, or 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BannerServer {
    private static final String LIST_PATH = "/super_admin/app_responces/getbanner_two";
    private static final String IMAGE_PREFIX = "/images/banner/";

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get(BannerServer.class
                .getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("banners.json");
        Path images = data.toAbsolutePath().resolveSibling("banner");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // Requests come through the proxy settings with absolute URIs: only the path counts.
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            exchange.getRequestBody().readAllBytes();
            if (method.equals("POST") && path.equals(LIST_PATH)) {
                send(exchange, 200, "application/json", Files.readAllBytes(data));
            } else if (method.equals("GET") && path.startsWith(IMAGE_PREFIX)) {
                String name = path.substring(IMAGE_PREFIX.length());
                Path file = images.resolve(name);
                if (!name.contains("/") && Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes());
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes());
            }
        });
        server.start();
        System.out.println("banner server on 127.0.0.1:" + port);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
