package com.obvivia.facturable.comprobantes.cfdi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.PACs;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.TimbradoImplFactory;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.ws.FakeSatServer;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/**
 * Stamping of a CFDI 4.0 through the PAC client the generator uses (production service of the
 * settings) against the local stand-in.
 */
class TimbradoTest {

    @Test
    void timbraCfdi40() throws Exception {
        FacturableProperties config = FacturableProperties.INSTANCE;
        String url = config.PAC_FACTUREHOY_URL;
        String ambiente = config.PAC_FEL_AMBIENTE;
        try (FakeSatServer pac = new FakeSatServer()) {
            config.PAC_FACTUREHOY_URL = pac.url("/CFDI40/WsEmisionTimbrado40?wsdl");
            config.PAC_FEL_AMBIENTE = "1";
            // Only the self-closing stamp element is stripped, leaving the comprobante unstamped
            // for the stamping call.
            String xml = new String(getClass().getResourceAsStream("/cfdi/pago40.xml").readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("(?s)<tfd:TimbreFiscalDigital[^>]*/>", "");

            RespuestaTimbrado respuesta = TimbradoImplFactory.getImplementation4(PACs.FACTURE_HOY.getPacId())
                    .timbraCFDI("usuario", "clave", xml, "ref-1");

            assertTrue(respuesta.isExito());
            assertEquals("c2VsbG8=", respuesta.getTfd().getSelloCFD());
            assertEquals("SPR190613I52", respuesta.getTfd().getRfcProvCertif());
            JAXBContext ctx = JAXBContext.newInstance("com.obvivia.facturable.comprobantes.cfdi.v40:"
                    + Complemento.TIMBRE_FISCAL_DIGITAL.getJaxbContext() + ":" + Complemento.PAGO_20.getJaxbContext());
            Comprobante timbrado = ctx.createUnmarshaller()
                    .unmarshal(new StreamSource(new StringReader(respuesta.getXmlTimbrado())), Comprobante.class).getValue();
            // In the stamped XML the stamp follows the Pagos complement, at index 1.
            TimbreFiscalDigital tfd = assertInstanceOf(TimbreFiscalDigital.class, timbrado.getComplemento().getAny().get(1));
            assertEquals(respuesta.getTfd().getUUID(), tfd.getUUID());
        } finally {
            config.PAC_FACTUREHOY_URL = url;
            config.PAC_FEL_AMBIENTE = ambiente;
        }
    }
}
