/*
 * Stand-in for Amazon SNS, which 004_obvivia's toolkit/notifications/Notifier (AWS SDK v1 client)
 * publishes its requests to (the cancellation certificates of a new CSD, the fiscal-year close,
 * the payments...). AWS's messaging hands these on to other machines; this stand-in hands nothing
 * on: it answers the one call the program makes, Publish (query protocol, form body), and keeps
 * each published message as a file <folder>/<topic name>/<message id>.txt. Requests are not
 * authenticated and topics need not be created.
 *
 * Run: java stubs/obvivia-sns/SnsServer.java [port] [folder]   (default 18091, /var/tmp/ci-services/obvivia-sns)
 * The program reaches it through sns.endpoint=http://127.0.0.1:18091
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SnsServer {

    private static Path root;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18091;
        root = Paths.get(args.length > 1 ? args[1] : "/var/tmp/ci-services/obvivia-sns").toAbsolutePath().normalize();
        Files.createDirectories(root);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                error(exchange, 500, "InternalError", String.valueOf(e.getMessage()));
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("SNS stand-in on 127.0.0.1:" + port + ", messages in " + root);
    }

    private static void handle(HttpExchange exchange) throws Exception {
        // The query protocol sends its parameters form-encoded in the body of a POST (or in the query).
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(query == null ? form : query + "&" + form);
        if (!"Publish".equals(params.get("Action"))) {
            error(exchange, 400, "InvalidAction", "only Publish is served");
            return;
        }
        String topic = params.get("TopicArn");
        String message = params.get("Message");
        if (topic == null || message == null || message.isEmpty()) {
            error(exchange, 400, "InvalidParameter", "TopicArn and Message are required");
            return;
        }
        // arn:aws:sns:<region>:<account>:<name>
        String name = topic.substring(topic.lastIndexOf(':') + 1);
        Path dir = root.resolve(name).normalize();
        if (name.isEmpty() || !dir.getParent().equals(root)) {
            error(exchange, 404, "NotFound", "Topic does not exist");
            return;
        }
        String id = UUID.randomUUID().toString();
        Files.createDirectories(dir);
        Path tmp = Files.createTempFile(dir, ".msg", null);
        // Only the message body is kept: Subject and message attributes, which SNS passes on to
        // subscribers, are dropped, and the 256 KB size limit SNS enforces is not checked.
        Files.writeString(tmp, message);
        Files.move(tmp, dir.resolve(id + ".txt"), StandardCopyOption.ATOMIC_MOVE);
        reply(exchange, 200, "<PublishResponse xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><PublishResult><MessageId>" + id
                + "</MessageId></PublishResult><ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></PublishResponse>");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        reply(exchange, status, "<ErrorResponse xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><Error><Type>Sender</Type><Code>" + code
                + "</Code><Message>" + message.replace("&", "&amp;").replace("<", "&lt;") + "</Message></Error><RequestId>" + UUID.randomUUID()
                + "</RequestId></ErrorResponse>");
    }

    private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
