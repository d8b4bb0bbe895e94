/*
 * Stand-in for Google's Geocoding API, which 004_obvivia's maps/MapsHelper.getLocacionesFromDireccion
 * (google-maps-services 2.2.0, through CommonsHelper's context) asks for the coordinates of an
 * address: Inventarios > Almacenes > Ubicación "Localizar".
 * It answers the request that client sends, GET /maps/api/geocode/json?address=...&key=..., from a
 * small table of places it holds, keyed by postal code: each five-digit group of the address that is
 * a postal code of the table gives that place (status OK, its formatted address and the coordinates
 * of the postal code's area, location_type APPROXIMATE); an address with none answers
 * ZERO_RESULTS, as the geocoder does for an address it cannot place. A request without a key is
 * REQUEST_DENIED and one without an address INVALID_REQUEST; the key's value is not checked.
 *
 * Run: java stubs/obvivia-geocoder/GeocoderServer.java [port]   (default 18094)
 * The program reaches it through maps.endpoint=http://127.0.0.1:18094 (and a maps.key the client
 * accepts: it begins with AIza).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeocoderServer {

    /** A place of the table: its postal code, settlement, city, state and the centre of its area. */
    record Lugar(String codigoPostal, String colonia, String ciudad, String estado, double lat, double lng) {
    }

    private static final Map<String, Lugar> LUGARES = new HashMap<>();

    static {
        for (Lugar l : new Lugar[] {
                // the seeded company's postal code (db/core-seed-admin.sql)
                new Lugar("64000", "Centro", "Monterrey", "N.L.", 25.6714, -100.3098),
                new Lugar("66220", "Del Valle", "San Pedro Garza García", "N.L.", 25.6530, -100.3570),
                new Lugar("06000", "Centro", "Ciudad de México", "CDMX", 19.4326, -99.1332),
                new Lugar("44100", "Centro", "Guadalajara", "Jal.", 20.6737, -103.3440),
                new Lugar("72000", "Centro", "Puebla", "Pue.", 19.0433, -98.1981) }) {
            LUGARES.put(l.codigoPostal(), l);
        }
    }

    private static final Pattern CINCO_DIGITOS = Pattern.compile("(?<!\\d)\\d{5}(?!\\d)");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18094;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, respuesta("UNKNOWN_ERROR", List.of(), String.valueOf(e.getMessage())));
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Geocoding stand-in on 127.0.0.1:" + port + ", " + LUGARES.size() + " places");
    }

    private static void handle(HttpExchange exchange) throws Exception {
        if (!exchange.getRequestURI().getPath().equals("/maps/api/geocode/json")) {
            reply(exchange, 404, respuesta("NOT_FOUND", List.of(), "only /maps/api/geocode/json is served"));
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String address = params.get("address");
        if (params.getOrDefault("key", "").isEmpty()) {
            reply(exchange, 200, respuesta("REQUEST_DENIED", List.of(), "You must use an API key to authenticate each request."));
            return;
        }
        if (address == null || address.isBlank()) {
            reply(exchange, 200, respuesta("INVALID_REQUEST", List.of(), "Invalid request. Missing the 'address' parameter."));
            return;
        }
        Set<String> codigos = new LinkedHashSet<>();
        Matcher m = CINCO_DIGITOS.matcher(address);
        while (m.find()) {
            codigos.add(m.group());
        }
        List<Lugar> encontrados = new ArrayList<>();
        for (String codigo : codigos) {
            if (LUGARES.containsKey(codigo)) {
                encontrados.add(LUGARES.get(codigo));
            }
        }
        reply(exchange, 200, respuesta(encontrados.isEmpty() ? "ZERO_RESULTS" : "OK", encontrados, null));
    }

    /** The geocoder's JSON answer (field names in snake case, as the client reads them). */
    private static String respuesta(String status, List<Lugar> lugares, String error) {
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (int i = 0; i < lugares.size(); i++) {
            Lugar l = lugares.get(i);
            // Every result has partial_match true, location_type APPROXIMATE and the single type
            // postal_code, whatever the address. Google's geocoder sets these by how well the
            // address matched.
            json.append(i == 0 ? "" : ",")
                    .append("{\"address_components\":[")
                    .append(componente(l.codigoPostal(), "\"postal_code\"")).append(',')
                    .append(componente(l.colonia(), "\"political\",\"sublocality\"")).append(',')
                    .append(componente(l.ciudad(), "\"locality\",\"political\"")).append(',')
                    .append(componente(l.estado(), "\"administrative_area_level_1\",\"political\"")).append(',')
                    .append(componente("México", "\"country\",\"political\""))
                    .append("],\"formatted_address\":\"").append(l.colonia()).append(", ").append(l.codigoPostal()).append(' ')
                    .append(l.ciudad()).append(", ").append(l.estado()).append(", México\"")
                    .append(",\"geometry\":{\"location\":{\"lat\":").append(l.lat()).append(",\"lng\":").append(l.lng())
                    .append("},\"location_type\":\"APPROXIMATE\"},\"partial_match\":true,\"types\":[\"postal_code\"]}");
        }
        json.append("],\"status\":\"").append(status).append('"');
        if (error != null) {
            json.append(",\"error_message\":\"").append(error.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }

    private static String componente(String nombre, String tipos) {
        return "{\"long_name\":\"" + nombre + "\",\"short_name\":\"" + nombre + "\",\"types\":[" + tipos + "]}";
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
