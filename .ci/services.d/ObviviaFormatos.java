import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * Puts the print formats and templates that 004_obvivia reads from its store into the store that a
 * settings file names (storage.endpoint and storage.bucket: the S3 stand-in of stubs/obvivia-s3).
 * Each file under reports/ and templates/ of the resources folder goes under the same key, a
 * JasperReports source (.jrxml) compiled into its .jasper. Run with 004_obvivia's class path:
 * java -cp CP ObviviaFormatos.java SETTINGS RESOURCES (obvivia-formats.sh).
 */
public class ObviviaFormatos {

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        // args[0] is the settings file and args[1] the resources folder. If either is missing, the
        // run stops before anything is uploaded.
        try (Reader r = Files.newBufferedReader(Path.of(args[0]))) {
            settings.load(r);
        }
        String store = settings.getProperty("storage.endpoint") + "/" + settings.getProperty("storage.bucket") + "/";
        Path resources = Path.of(args[1]);
        HttpClient http = HttpClient.newHttpClient();
        for (String folder : List.of("reports", "templates")) {
            try (Stream<Path> files = Files.walk(resources.resolve(folder))) {
                // Sorting keeps the upload and print order the same from run to run. toList
                // collects the paths while the walk stream is still open.
                for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                    // The key is relative to the resources folder, so it keeps the reports/ or
                    // templates/ prefix. Backslashes become slashes so keys built on Windows
                    // match.
                    String key = resources.relativize(file).toString().replace('\\', '/');
                    byte[] body = Files.readAllBytes(file);
                    if (key.endsWith(".jrxml")) {
                        ByteArrayOutputStream jasper = new ByteArrayOutputStream();
                        try (InputStream in = Files.newInputStream(file)) {
                            JasperCompileManager.compileReportToStream(in, jasper);
                        }
                        body = jasper.toByteArray();
                        // For example, reports/a.jrxml is stored as reports/a.jasper.
                        key = key.substring(0, key.length() - ".jrxml".length()) + ".jasper";
                    }
                    HttpResponse<Void> put = http.send(HttpRequest.newBuilder(URI.create(store + key)).PUT(HttpRequest.BodyPublishers.ofByteArray(body)).build(),
                            HttpResponse.BodyHandlers.discarding());
                    // Only 200 counts as success. Any other status stops the run, and files
                    // already sent stay in the store.
                    if (put.statusCode() != 200) {
                        throw new IllegalStateException(store + key + ": " + put.statusCode());
                    }
                    System.out.println(store + key);
                }
            }
        }
    }
}
