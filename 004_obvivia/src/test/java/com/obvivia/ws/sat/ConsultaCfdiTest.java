package com.obvivia.ws.sat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivia.facturable.enums.EstatusSAT;
import com.obvivia.facturable.sat.ConexionException;
import com.obvivia.facturable.sat.RespuestaSat;
import com.obvivia.facturable.sat.validator.ValidadorVigenciaSat;
import com.obvivia.facturable.sat.validator.VigenciaSatEmision;
import com.obvivia.ws.FakeSatServer;
import com.obvivia.ws.sat.acuse.Acuse;
import com.obvivia.ws.sat.v20.ConsultaCFDIService;

import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SAT status query through the JAX-WS client and the older proxy, against the local stand-in.
 */
class ConsultaCfdiTest {

    private static FakeSatServer sat;
    private static String uuid;

    @BeforeAll
    static void start() throws Exception {
        sat = new FakeSatServer();
        // The CFDI is stamped once, so uuid is one FakeSat records as "Vigente" for all tests.
        String tfd = sat.timbra(ConsultaCfdiTest.class.getResourceAsStream("/cfdi/pago40.xml").readAllBytes());
        Matcher m = Pattern.compile("UUID=\"([^\"]+)\"").matcher(tfd);
        // If the answer has no UUID, group throws IllegalStateException and setup fails.
        m.find();
        uuid = m.group(1);
    }

    @AfterAll
    static void stop() {
        sat.close();
    }

    @AfterEach
    void reset() {
        // The property is JVM-wide. It is cleared so one test's URL, such as port 9, does not
        // reach the next.
        System.clearProperty(ConsultaCFDIService.URL_PROPERTY);
    }

    private static String expresion(String id) {
        // FakeSat reads only id from the expression, so the other values need not match the
        // stamped CFDI.
        return "?re=EKU9003173C9&rr=URE180429TM6&tt=0000000116.000000&id=" + id;
    }

    @Test
    void consultaComprobanteTimbrado() {
        System.setProperty(ConsultaCFDIService.URL_PROPERTY, sat.url("/ConsultaCFDIService.svc"));
        RespuestaSat respuesta = new VigenciaSatEmision().validaVigenciaComprobanteEnSAT(expresion(uuid));
        assertEquals("Vigente", respuesta.getEstado());
        assertEquals(EstatusSAT.VIGENTE.getCodigoEstatus(), respuesta.getCodigoEstatus());
    }

    @Test
    void estatusSegunRespuesta() throws Exception {
        System.setProperty(ConsultaCFDIService.URL_PROPERTY, sat.url("/ConsultaCFDIService.svc"));
        ValidadorVigenciaSat validador = new ValidadorVigenciaSat();
        assertEquals(EstatusSAT.VIGENTE.getId(), validador.validaVigenciaComprobanteEnSAT(1, 2, expresion(uuid)).getEstatus());
        assertEquals(EstatusSAT.NO_ENCONTRADO.getId(),
                validador.validaVigenciaComprobanteEnSAT(1, 2, expresion("00000000-0000-4000-8000-000000000000")).getEstatus());
        // No id in the expression makes FakeSat answer 601.
        assertEquals(EstatusSAT.INVALIDO.getId(), validador.validaVigenciaComprobanteEnSAT(1, 2, "?re=X").getEstatus());

        Acuse acuse = new IConsultaCFDIServiceProxy().consulta(expresion(uuid));
        assertEquals("Vigente", acuse.getEstado());
    }

    @Test
    void servicioNoDisponible() {
        System.setProperty(ConsultaCFDIService.URL_PROPERTY, "http://127.0.0.1:9/ConsultaCFDIService.svc");
        assertThrows(ConexionException.class, () -> new VigenciaSatEmision().validaVigenciaComprobanteEnSAT(expresion(uuid)));
        assertThrows(RemoteException.class, () -> new IConsultaCFDIServiceProxy().consulta(expresion(uuid)));
    }
}
