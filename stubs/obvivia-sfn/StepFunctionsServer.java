/*
 * Stand-in for AWS Step Functions, where 004_obvivia's toolkit/remote/WorkflowClient (AWS SDK v1
 * client, aws-java-sdk-stepfunctions) starts its state machines (the balance recalculation of
 * Contabilidad > Ejercicios). AWS runs the machine's steps on other machines; this stand-in runs
 * nothing and forwards nothing: it answers the one call the program makes, StartExecution (JSON 1.0
 * protocol: a POST whose X-Amz-Target is AWSStepFunctions.StartExecution and whose body is
 * {"stateMachineArn", "name", "input"}), and keeps each execution's input as a file
 * <folder>/<state machine name>/<execution name>.json. As on AWS, an execution name is taken once per
 * state machine (ExecutionAlreadyExists). Requests are not authenticated and state machines need not
 * be created.
 *
 * Run: java stubs/obvivia-sfn/StepFunctionsServer.java [port] [folder]   (default 18093, /var/tmp/ci-services/obvivia-sfn)
 * The program reaches it through stepfunctions.endpoint=http://127.0.0.1:18093
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

public class StepFunctionsServer {

    private static Path root;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18093;
        root = Paths.get(args.length > 1 ? args[1] : "/var/tmp/ci-services/obvivia-sfn").toAbsolutePath().normalize();
        Files.createDirectories(root);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, error("ServiceException", String.valueOf(e.getMessage())));
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Step Functions stand-in on 127.0.0.1:" + port + ", executions in " + root);
    }

    private static void handle(HttpExchange exchange) throws Exception {
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if (!"POST".equals(exchange.getRequestMethod()) || !"AWSStepFunctions.StartExecution".equals(target)) {
            reply(exchange, 400, error("UnknownOperationException", "only StartExecution is served"));
            return;
        }
        Map<String, String> request;
        try {
            request = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(exchange, 400, error("SerializationException", "the body is not an object of strings: " + e.getMessage()));
            return;
        }
        String arn = request.getOrDefault("stateMachineArn", "");
        String name = request.get("name");
        String input = request.getOrDefault("input", "{}");
        // arn:aws:states:<region>:<account>:stateMachine:<name>
        String[] parts = arn.split(":");
        if (parts.length != 7 || !"stateMachine".equals(parts[5]) || !parts[6].matches("[A-Za-z0-9_-]{1,80}")) {
            reply(exchange, 400, error("InvalidArn", "Invalid Arn: '" + arn + "'"));
            return;
        }
        // AWS makes up a name when none is given and accepts more characters in it, such as dots;
        // this stub answers InvalidName to both.
        if (name == null || !name.matches("[A-Za-z0-9_-]{1,80}")) {
            reply(exchange, 400, error("InvalidName", "Invalid Name: '" + name + "'"));
            return;
        }
        Path dir = root.resolve(parts[6]);
        Files.createDirectories(dir);
        Path tmp = Files.createTempFile(dir, ".exec", null);
        // The input is stored as sent, while AWS rejects input that is not JSON with
        // InvalidExecutionInput.
        Files.writeString(tmp, input);
        // AWS answers a repeated start of a running standard execution with the same input by
        // returning that execution; this stub fails every repeat.
        try {
            // the name is taken once: a second start under it fails, as on AWS
            Files.move(tmp, dir.resolve(name + ".json"));
        } catch (FileAlreadyExistsException e) {
            Files.delete(tmp);
            reply(exchange, 400, error("ExecutionAlreadyExists", "Execution Already Exists: '" + name + "'"));
            return;
        }
        String execution = "arn:aws:states:" + parts[3] + ":" + parts[4] + ":execution:" + parts[6] + ":" + name;
        reply(exchange, 200, "{\"executionArn\":\"" + execution + "\",\"startDate\":" + BigDecimal.valueOf(System.currentTimeMillis(), 3).toPlainString() + "}");
    }

    /** The members of a flat JSON object whose values are strings (as the SDK writes StartExecution). */
    private static Map<String, String> parse(String json) {
        Map<String, String> members = new HashMap<>();
        int[] at = { skip(json, 0) };
        expect(json, at, '{');
        if (json.charAt(skip(json, at[0])) == '}') {
            return members;
        }
        while (true) {
            String key = string(json, at);
            expect(json, at, ':');
            members.put(key, string(json, at));
            at[0] = skip(json, at[0]);
            if (json.charAt(at[0]) == '}') {
                return members;
            }
            expect(json, at, ',');
        }
    }

    private static String string(String json, int[] at) {
        expect(json, at, '"');
        StringBuilder s = new StringBuilder();
        int i = at[0];
        for (char c = json.charAt(i++); c != '"'; c = json.charAt(i++)) {
            if (c == '\\') {
                char e = json.charAt(i++);
                switch (e) {
                case 'b' -> s.append('\b');
                case 'f' -> s.append('\f');
                case 'n' -> s.append('\n');
                case 'r' -> s.append('\r');
                case 't' -> s.append('\t');
                case 'u' -> {
                    s.append((char) Integer.parseInt(json.substring(i, i + 4), 16));
                    i += 4;
                }
                default -> s.append(e);
                }
            } else {
                s.append(c);
            }
        }
        at[0] = i;
        return s.toString();
    }

    private static void expect(String json, int[] at, char c) {
        at[0] = skip(json, at[0]);
        if (json.charAt(at[0]) != c) {
            throw new IllegalArgumentException("'" + c + "' expected at " + at[0]);
        }
        at[0]++;
    }

    private static int skip(String json, int i) {
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        return i;
    }

    private static String error(String type, String message) {
        return "{\"__type\":\"" + type + "\",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/x-amz-json-1.0");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
