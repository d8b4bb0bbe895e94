/*
 * Stand-in for the online backend ("fservices") that NetworkMonitor checks before every login:
 * GET <environment url>/ping answers "up". Nothing else of that backend is served; the desktop
 * application runs in local mode (its services talk to MariaDB directly).
 *
 * Run: java stubs/obvivia/PingServer.java [port]   (default 18089, listens on 127.0.0.1)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PingServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean ping = "GET".equals(exchange.getRequestMethod()) && path.endsWith("/ping");
            byte[] body = (ping ? "up" : "not served by the stand-in").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            exchange.sendResponseHeaders(ping ? 200 : 404, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        System.out.println("ping stand-in on 127.0.0.1:" + port);
    }
}
