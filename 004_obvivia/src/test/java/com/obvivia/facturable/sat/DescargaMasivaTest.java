package com.obvivia.facturable.sat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.sat.ws.AutenticaSatWS;
import com.obvivia.facturable.sat.ws.DescargaWS;
import com.obvivia.facturable.sat.ws.SolicitaDescargaWS;
import com.obvivia.facturable.sat.ws.VerificaSolicitudWS;
import com.obvivia.facturable.sat.ws.WsException;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.ws.FakeSatServer;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SAT bulk download through the stand-in: authenticate, request, verify and download a package,
 * in the order ProcesoDescarga runs them.
 */
class DescargaMasivaTest {

    /**
     * One server for the whole class. It starts in start and closes in stop, as do the static temp
     * folder and the UUID.
     */
    private static FakeSatServer sat;
    private static String uuid;
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        sat = new FakeSatServer();
        // The sample payment is stamped first, so the package to download holds a CFDI with a
        // known UUID.
        String tfd = sat.timbra(DescargaMasivaTest.class.getResourceAsStream("/cfdi/pago40.xml").readAllBytes());
        // (?s) lets "." cross line breaks. With no UUID attribute, replaceAll returns the whole
        // string, and the search in the zip then fails.
        uuid = tfd.replaceAll("(?s).*UUID=\"([^\"]+)\".*", "$1");
        // Both service URLs point at the local server and are cleared in stop, so later tests in
        // the same JVM don't inherit them.
        System.setProperty("sat.descargaMasiva.solicitud.url", sat.url(""));
        System.setProperty("sat.descargaMasiva.descarga.url", sat.url(""));
    }

    @AfterAll
    static void stop() {
        sat.close();
        System.clearProperty("sat.descargaMasiva.solicitud.url");
        System.clearProperty("sat.descargaMasiva.descarga.url");
    }

    private static StorageRequest ruta() {
        return new StorageRequest(dir.toString()).setRepository(Repository.TMP);
    }

    /**
     * Copies the FIEL certificate and key into the temp repository. The secret is the key's
     * password, and a wrong one ("otra") makes autentica throw WsException.
     */
    private static CertificadoParams fiel(String secret) throws Exception {
        StorageRequest cer = ruta().setFileName("fiel.cer");
        StorageRequest key = ruta().setFileName("fiel.key");
        Storage.getInstance().putFile(new StoragePutRequest(cer, DescargaMasivaTest.class.getResourceAsStream("/cfdi/fiel.cer")));
        Storage.getInstance().putFile(new StoragePutRequest(key, DescargaMasivaTest.class.getResourceAsStream("/cfdi/fiel.key")));
        return new CertificadoParams().setCertificate(cer).setKey(key).setSecret(secret);
    }

    /**
     * Same RFC as requester and receiver. The period runs from the first second of a month to its
     * last.
     */
    private static SolicitudSolicita solicitud(String token) {
        SolicitudSolicita s = new SolicitudSolicita();
        s.setRfcSolicitante("URE180429TM6");
        s.setRfcReceptor("URE180429TM6");
        s.setFechaInicial(LocalDateTime.of(2024, 3, 1, 0, 0));
        s.setFechaFinal(LocalDateTime.of(2024, 3, 31, 23, 59, 59));
        s.setToken(token);
        return s;
    }

    @Test
    void solicitaVerificaYDescarga() throws Exception {
        CertificadoParams certificado = fiel("12345678a");
        String token = new AutenticaSatWS().autentica(certificado);

        RespuestaSolicitud respuesta = new SolicitaDescargaWS().solicita(solicitud(token), certificado);
        // E5000 means the request was accepted. A bad token gives E300, as the second test checks.
        assertEquals(EstatusSolicitud.E5000, respuesta.getEstatus());

        SolicitudVerifica verifica = new SolicitudVerifica();
        verifica.setRfc("URE180429TM6");
        verifica.setSolicitudId(respuesta.getSolicitudId());
        verifica.setToken(token);
        RespuestaVerifica verificacion = new VerificaSolicitudWS().verifica(verifica, certificado);
        // E3 with exactly one package is the state in which descarga is called.
        assertEquals(EstadoSolicitud.E3, verificacion.getEstadoSolicitud());
        assertEquals(1, verificacion.getPaquetes().size());

        SolicitudDescarga descarga = new SolicitudDescarga();
        descarga.setRfc("URE180429TM6");
        descarga.setToken(token);
        descarga.setPaqueteId(verificacion.getPaquetes().get(0));
        StorageRequest zip = new DescargaWS(certificado, ruta()).descarga(descarga);

        assertTrue(Files.exists(Path.of(zip.getPathForFileSystem())));
        boolean encontrado = false;
        try (InputStream in = Storage.getInstance().getFile(zip); ZipInputStream z = new ZipInputStream(in)) {
            for (var e = z.getNextEntry(); e != null; e = z.getNextEntry()) {
                // "|=" walks every entry instead of stopping at the first match, and the stream is
                // read to its end.
                encontrado |= e.getName().equals(uuid + ".xml");
            }
        }
        assertTrue(encontrado);
    }

    @Test
    void tokenInvalidoYFielIlegible() throws Exception {
        CertificadoParams certificado = fiel("12345678a");
        assertEquals(EstatusSolicitud.E300, new SolicitaDescargaWS().solicita(solicitud("sin-token"), certificado).getEstatus());
        assertThrows(WsException.class, () -> new AutenticaSatWS().autentica(fiel("otra")));
    }
}
