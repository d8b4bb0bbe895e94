package com.obvivia.facturable.comprobantes.cfdi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/**
 * Reads a CFDI with its complements through the JAXB contexts the readers and generators build,
 * writes it back and reads the written XML again.
 */
class CfdiRoundTripTest {

    /**
     * Package path of the stamp complement. It is joined with ':' to the version package and the
     * payment package, which is the list form JAXBContext.newInstance accepts.
     */
    private static final String TFD = Complemento.TIMBRE_FISCAL_DIGITAL.getJaxbContext();

    /**
     * The source must be an XML String or an InputStream; any other type fails the cast. Passing
     * the type to unmarshal binds the root to that class.
     */
    private static <T> T read(JAXBContext ctx, Object source, Class<T> type) throws Exception {
        Unmarshaller u = ctx.createUnmarshaller();
        StreamSource src = source instanceof String ? new StreamSource(new StringReader((String) source))
                : new StreamSource((InputStream) source);
        return u.unmarshal(src, type).getValue();
    }

    /**
     * The default marshaller is used, so the output is unformatted and is only meant to be read
     * back.
     */
    private static String write(JAXBContext ctx, Object o) throws Exception {
        Marshaller m = ctx.createMarshaller();
        StringWriter w = new StringWriter();
        m.marshal(o, w);
        return w.toString();
    }

    @Test
    void cfdi40ConPagos20YTimbre() throws Exception {
        // Complements under Complemento are bound to their classes only when their packages are in
        // the context. Without them, assertInstanceOf below fails.
        JAXBContext ctx = JAXBContext.newInstance("com.obvivia.facturable.comprobantes.cfdi.v40:" + TFD + ":"
                + Complemento.PAGO_20.getJaxbContext());
        com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante c = read(ctx,
                getClass().getResourceAsStream("/cfdi/pago40.xml"), com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.class);
        // The assertions run on the XML written from the first read, so they check what survives
        // writing.
        String xml = write(ctx, c);
        com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante again = read(ctx, xml,
                com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.class);

        assertEquals("4.0", again.getVersion());
        assertEquals(com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante.P, again.getTipoDeComprobante());
        assertEquals(CMoneda.XXX, again.getMoneda());
        assertEquals("01", again.getExportacion());
        assertEquals("URE180429TM6", again.getReceptor().getRfc());
        assertEquals(com.obvivia.facturable.comprobantes.cfdi.v40.CUsoCFDI.CP_01, again.getReceptor().getUsoCFDI());
        assertEquals("01", again.getConceptos().getConcepto().get(0).getObjetoImp());

        // Complements keep the order of the resource file: the payments first, the stamp second.
        Pagos pagos = assertInstanceOf(Pagos.class, again.getComplemento().getAny().get(0));
        // The scale counts here, because BigDecimal.equals fails on 116.0 against 116.00.
        assertEquals(new BigDecimal("116.00"), pagos.getTotales().getMontoTotalPagos());
        Pagos.Pago pago = pagos.getPago().get(0);
        assertEquals("03", pago.getFormaDePagoP());
        assertEquals(CMoneda.MXN, pago.getMonedaP());
        Pagos.Pago.DoctoRelacionado dr = pago.getDoctoRelacionado().get(0);
        assertEquals(BigInteger.ONE, dr.getNumParcialidad());
        assertEquals(CTipoFactor.TASA, dr.getImpuestosDR().getTrasladosDR().getTrasladoDR().get(0).getTipoFactorDR());
        assertEquals(new BigDecimal("16.00"), pago.getImpuestosP().getTrasladosP().getTrasladoP().get(0).getImporteP());

        TimbreFiscalDigital tfd = assertInstanceOf(TimbreFiscalDigital.class, again.getComplemento().getAny().get(1));
        assertEquals("5F0C3A1E-1111-4222-8333-444455556666", tfd.getUUID());
        assertEquals(2024, tfd.getFechaTimbrado().getYear());
    }

    @Test
    void cfdi33ConPagosYTimbre() throws Exception {
        // Same round trip for 3.3, with the first Pagos complement instead of Pagos 2.0.
        JAXBContext ctx = JAXBContext.newInstance("com.obvivia.facturable.comprobantes.cfdi.v33:" + TFD + ":"
                + Complemento.PAGO.getJaxbContext());
        com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante c = read(ctx,
                getClass().getResourceAsStream("/cfdi/pago33.xml"), com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante.class);
        com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante again = read(ctx, write(ctx, c),
                com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante.class);

        assertEquals("3.3", again.getVersion());
        assertEquals(com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante.P, again.getTipoDeComprobante());
        assertEquals(com.obvivia.facturable.comprobantes.cfdi.v33.CUsoCFDI.P_01, again.getReceptor().getUsoCFDI());
        // An attribute missing from the file stays null after writing and reading again.
        assertNull(again.getReceptor().getResidenciaFiscal());
        com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos pagos = assertInstanceOf(
                com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos.class, again.getComplemento().getAny().get(0));
        com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos.Pago.DoctoRelacionado dr =
                pagos.getPago().get(0).getDoctoRelacionado().get(0);
        assertEquals(CMetodoPago.PPD, dr.getMetodoDePagoDR());
        assertEquals(CMoneda.USD, dr.getMonedaDR());
        assertEquals(new BigDecimal("30.00"), dr.getImpSaldoInsoluto());
        TimbreFiscalDigital tfd = assertInstanceOf(TimbreFiscalDigital.class, again.getComplemento().getAny().get(1));
        assertEquals("30001000000400002495", tfd.getNoCertificadoSAT());
    }
}
