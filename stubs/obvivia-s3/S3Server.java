/*
 * Stand-in for Amazon S3, which 004_obvivia's toolkit/storage (AWS SDK v1 client) uses for the
 * company files and the report formats: stores the objects of any bucket as files under a folder
 * on local disk, addressed path-style (/<bucket>/<key>), for the calls the program makes:
 * PUT (plain or aws-chunked body), GET, HEAD and DELETE of one object. The ETag is the MD5 of the
 * content, as the SDK checks it. Requests are not authenticated.
 *
 * Run: java stubs/obvivia-s3/S3Server.java [port] [folder]   (default 18090, /var/tmp/ci-services/obvivia-s3)
 * The program reaches it through storage.endpoint=http://127.0.0.1:18090
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;

public class S3Server {

    private static Path root;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        root = Paths.get(args.length > 1 ? args[1] : "/var/tmp/ci-services/obvivia-s3").toAbsolutePath().normalize();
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
        System.out.println("S3 stand-in on 127.0.0.1:" + port + ", objects in " + root);
    }

    private static void handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        // /<bucket>/<key>: the bucket is a folder under the root, the key a path below it.
        Path file = root.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
        // A bucket-only path, such as a listing, gets 400 here; S3 serves it.
        if (!file.startsWith(root) || file.getNameCount() - root.getNameCount() < 2) {
            error(exchange, 400, "InvalidRequest", "only object calls are served");
            return;
        }
        switch (method) {
            case "PUT": {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
                if (sha != null && sha.startsWith("STREAMING-")) {
                    body = unchunk(body);
                }
                // Any bucket is accepted and its folder is made on the first PUT; S3 answers 404
                // NoSuchBucket for a missing bucket.
                Files.createDirectories(file.getParent());
                Path tmp = Files.createTempFile(file.getParent(), ".put", null);
                Files.write(tmp, body);
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                exchange.getResponseHeaders().add("ETag", etag(body));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            case "GET":
            case "HEAD": {
                if (!Files.isRegularFile(file)) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                // A Range header is ignored and the whole object is sent; S3 answers 206 with just
                // that range.
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().add("ETag", etag(body));
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                exchange.getResponseHeaders().add("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                        .format(Files.getLastModifiedTime(file).toInstant().atOffset(ZoneOffset.UTC)));
                if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                    try (OutputStream os = exchange.getResponseBody()) {
                        os.write(body);
                    }
                }
                return;
            }
            case "DELETE":
                Files.deleteIfExists(file);
                exchange.sendResponseHeaders(204, -1);
                return;
            default:
                error(exchange, 405, "MethodNotAllowed", method + " is not served");
        }
    }

    /** Decodes an aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" until size 0. */
    private static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (true) {
            int eol = pos;
            while (in[eol] != '\r') {
                eol++;
            }
            String head = new String(in, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (size == 0) {
                return out.toByteArray();
            }
            out.write(in, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
    }

    private static String etag(byte[] body) throws Exception {
        return "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(body)) + "\"";
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
