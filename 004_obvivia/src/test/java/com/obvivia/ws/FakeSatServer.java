package com.obvivia.ws;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the SAT/PAC stand-in (stubs/obvivia-sat/FakeSat.java) on 127.0.0.1 for a test.
 */
public final class FakeSatServer implements AutoCloseable {

    private final Process process;
    private final String base;

    public FakeSatServer() throws IOException {
        // Resolved against the working directory, so the test has to run from the module folder
        // with stubs beside it.
        Path stub = Paths.get("..", "stubs", "obvivia-sat", "FakeSat.java").toAbsolutePath().normalize();
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Port "0" lets FakeSat take any free port. Stderr is merged so the single reader below
        // sees the launcher's messages too.
        process = new ProcessBuilder(java, stub.toString(), "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Blocks until FakeSat prints its port. A null line means the process ended first.
        while ((line = out.readLine()) != null && !line.startsWith("PORT ")) {
            // compiler output of the stand-in, if any
        }
        if (line == null) {
            throw new IOException("FakeSat did not start");
        }
        // "PORT 43121" gives "43121".
        base = "http://127.0.0.1:" + line.substring(5).trim();
    }

    public String url(String path) {
        return base + path;
    }

    /** The stand-in's own stamping call: returns the TimbreFiscalDigital XML over the CFDI. */
    public String timbra(byte[] cfdi) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url("/pac/timbra")).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        try (OutputStream os = con.getOutputStream()) {
            os.write(cfdi);
        }
        // An HTTP error status makes getInputStream throw an IOException.
        return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        process.destroy();
    }
}
