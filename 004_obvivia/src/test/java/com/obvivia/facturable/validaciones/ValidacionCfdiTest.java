package com.obvivia.facturable.validaciones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio.ValidacionDestinatarioDomicilioNumRegIdTrib;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.ValidacionEmisorCurp;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.cartaporte.ValidacionEntradaSalidaMerc;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.comprobante.ValidacionMoneda;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.mercancias.ValidacionFraccionArancelaria;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.mercancias.ValidacionPedimentos;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto.ValidacionImpuestos;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.emisor.ValidacionRfc;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionJubilacionPensionRetiro;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionSeparacionIndemnizacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.ValidacionPagosBLImp;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The CFDI 4.0 payment rules run over the sample payment XML; the currency decimals come from a
 * company database (db/*-empresa.sql) in the local MariaDB.
 */
class ValidacionCfdiTest {

    static final String DB = "obvivia_cfdi_test";
    static DBSessionTO session;

    @BeforeAll
    static void baseDeDatos() throws Exception {
        // The %s is formatted empty first to connect to the server without a database, so the DROP
        // and CREATE can run.
        String url = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";
        try (Connection conn = DriverManager.getConnection(String.format(url, ""), "app", "app123"); Statement st = conn.createStatement()) {
            // Dropping and recreating makes every run start the scripts on an empty schema.
            st.execute("DROP DATABASE IF EXISTS " + DB);
            st.execute("CREATE DATABASE " + DB);
        }
        try (Connection conn = DriverManager.getConnection(String.format(url, DB), "app", "app123")) {
            // Schema scripts run before the seed scripts that fill them, and core before base.
            for (String script : Arrays.asList("/db/core-empresa.sql", "/db/base-empresa.sql", "/db/core-seed-empresa.sql", "/db/base-seed-empresa.sql")) {
                new DatabaseUtilities().ejecutaScript(new InputStreamReader(ValidacionCfdiTest.class.getResourceAsStream(script), StandardCharsets.UTF_8), conn, false, false);
            }
        }
        // Built by hand to point at the database just created.
        session = new DBSessionTO();
        session.setIdEmpresa(1);
        session.setIdUsuario(1);
        session.setDbDireccion("127.0.0.1:3306");
        session.setDbNombre(DB);
        session.setDbUsuario("app");
        session.setDbPassword("app123");
    }

    private static Comprobante pago() throws Exception {
        // A JAXB context path is a colon-separated list of packages; the timbre and Pagos 2.0
        // packages are listed so that getAny() holds the Pagos objects the tests cast.
        JAXBContext ctx = JAXBContext.newInstance("com.obvivia.facturable.comprobantes.cfdi.v40:"
                + Complemento.TIMBRE_FISCAL_DIGITAL.getJaxbContext() + ":" + Complemento.PAGO_20.getJaxbContext());
        return ctx.createUnmarshaller().unmarshal(new StreamSource(ValidacionCfdiTest.class.getResourceAsStream("/cfdi/pago40.xml")),
                Comprobante.class).getValue();
    }

    private static Comprobante factura() throws Exception {
        // The invoice needs only the timbre package besides CFDI 4.0.
        JAXBContext ctx = JAXBContext.newInstance("com.obvivia.facturable.comprobantes.cfdi.v40:" + Complemento.TIMBRE_FISCAL_DIGITAL.getJaxbContext());
        return ctx.createUnmarshaller().unmarshal(new StreamSource(ValidacionCfdiTest.class.getResourceAsStream("/cfdi/factura40-proveedor.xml")),
                Comprobante.class).getValue();
    }

    /**
     * Each call wraps the comprobante in a fresh ComprobanteData; an empty list means no rule
     * failed.
     */
    private static List<String> valida(Comprobante comprobante) {
        ComprobanteData data = new ComprobanteData();
        data.setComprobante40(comprobante);
        return new ValidacionPagosBLImp().validaComprobante(data, session);
    }

    @Test
    void pagoValido() throws Exception {
        assertEquals(List.of(), valida(pago()));
    }

    @Test
    void rechazos() throws Exception {
        Comprobante comprobante = pago();
        // An emisor RFC ten characters long; this rule is run on its own and returns resultado 0.
        comprobante.getEmisor().setRfc("EKU9003173");
        ResultadoWS rfc = new ValidacionRfc().validar(comprobante, session, null);
        assertEquals(0, rfc.getResultado());

        comprobante = pago();
        comprobante.setMoneda(CMoneda.MXN);
        assertTrue(valida(comprobante).contains("Moneda invalida debe ser XXX para comprobantes P."));

        comprobante = pago();
        Pagos pagos = (Pagos) comprobante.getComplemento().getAny().get(0);
        // The document's ImpPagado no longer adds up to the payment's Monto.
        pagos.getPago().get(0).getDoctoRelacionado().get(0).setImpPagado(new BigDecimal("100.00"));
        List<String> errores = valida(comprobante);
        assertTrue(errores.stream().anyMatch(m -> m.contains("Monto Pago diferente a la suma de impPagado")), errores::toString);

        // FormaDePagoP 99 is refused although a payment carries no MetodoPago; a document without
        // ImpPagado is reported, not thrown out of the amount check.
        comprobante = pago();
        pagos = (Pagos) comprobante.getComplemento().getAny().get(0);
        pagos.getPago().get(0).setFormaDePagoP("99");
        // The message starts with the payment number glued to its text, so the exact string has to
        // match.
        assertTrue(valida(comprobante).contains("Pago 1Forma de Pago invalida debe ser diferente a 99."));
        pagos.getPago().get(0).setFormaDePagoP("03");
        // A null ImpPagado must come back as a message, not an exception from the amount check.
        pagos.getPago().get(0).getDoctoRelacionado().get(0).setImpPagado(null);
        errores = valida(comprobante);
        assertTrue(errores.stream().anyMatch(m -> m.contains("ImporteSaldoAnt e ImpPagado requeridos")), errores::toString);
    }

    /**
     * Payment taxes: an IVA retention with its TotalRetencionesIVA passes, and so does an exempt
     * transfer (no rate nor amount, in the document and in the payment); a Tasa transfer without
     * ImporteDR is refused.
     */
    @Test
    void impuestosPago() throws Exception {
        Comprobante comprobante = pago();
        Pagos pagos = (Pagos) comprobante.getComplemento().getAny().get(0);
        Pagos.Pago.ImpuestosP.RetencionesP.RetencionP retencion = new Pagos.Pago.ImpuestosP.RetencionesP.RetencionP();
        retencion.setImpuestoP("002");
        retencion.setImporteP(new BigDecimal("16.00"));
        pagos.getPago().get(0).getImpuestosP().setRetencionesP(new Pagos.Pago.ImpuestosP.RetencionesP());
        pagos.getPago().get(0).getImpuestosP().getRetencionesP().getRetencionP().add(retencion);
        // The total retention equals the single 16.00 retention added above.
        pagos.getTotales().setTotalRetencionesIVA(new BigDecimal("16.00"));
        assertEquals(List.of(), valida(comprobante));

        comprobante = pago();
        pagos = (Pagos) comprobante.getComplemento().getAny().get(0);
        Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR trasladoDR = pagos.getPago().get(0).getDoctoRelacionado().get(0).getImpuestosDR().getTrasladosDR().getTrasladoDR().get(0);
        Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP trasladoP = pagos.getPago().get(0).getImpuestosP().getTrasladosP().getTrasladoP().get(0);
        // A Tasa transfer without ImporteDR is refused first; it then passes only once the
        // document, the payment and the totals are all switched to Exento together.
        trasladoDR.setImporteDR(null);
        List<String> errores = valida(comprobante);
        assertTrue(errores.stream().anyMatch(m -> m.contains("deben registrar TasaOCuotaDR y ImporteDR")), errores::toString);
        trasladoDR.setTipoFactorDR(CTipoFactor.EXENTO);
        trasladoDR.setTasaOCuotaDR(null);
        trasladoP.setTipoFactorP(CTipoFactor.EXENTO);
        trasladoP.setTasaOCuotaP(null);
        trasladoP.setImporteP(null);
        pagos.getTotales().setTotalTrasladosBaseIVA16(null);
        pagos.getTotales().setTotalTrasladosImpuestoIVA16(null);
        pagos.getTotales().setTotalTrasladosBaseIVAExento(new BigDecimal("100.00"));
        assertEquals(List.of(), valida(comprobante));
    }

    /**
     * A document in the payment's currency needs no EquivalenciaDR; one in another currency takes
     * the exchange equivalence (5.80 USD paid with 116.00 MXN at 20.00: 0.05).
     */
    @Test
    void equivalenciaDocumento() throws Exception {
        Comprobante comprobante = pago();
        Pagos.Pago.DoctoRelacionado documento = ((Pagos) comprobante.getComplemento().getAny().get(0)).getPago().get(0).getDoctoRelacionado().get(0);
        // A document in the payment's currency passes with no EquivalenciaDR.
        documento.setMonedaDR(CMoneda.MXN);
        documento.setEquivalenciaDR(null);
        assertEquals(List.of(), valida(comprobante));
        documento.setMonedaDR(CMoneda.USD);
        documento.setEquivalenciaDR(new BigDecimal("0.05"));
        documento.setImpSaldoAnt(new BigDecimal("5.80"));
        documento.setImpPagado(new BigDecimal("5.80"));
        // 5.00 base + 0.80 tax (16%) = 5.80 paid; 5.80 / 116.00 = 0.05.
        documento.getImpuestosDR().getTrasladosDR().getTrasladoDR().get(0).setBaseDR(new BigDecimal("5.00"));
        documento.getImpuestosDR().getTrasladosDR().getTrasladoDR().get(0).setImporteDR(new BigDecimal("0.80"));
        assertEquals(List.of(), valida(comprobante));
    }

    /** A payment without TipoDeComprobante or Exportacion is reported by those rules, not thrown. */
    @Test
    void pagoSinTipoNiExportacion() throws Exception {
        Comprobante comprobante = pago();
        // Both nulls must give rule messages; the test fails if validation throws.
        comprobante.setTipoDeComprobante(null);
        comprobante.setExportacion(null);
        List<String> errores = valida(comprobante);
        assertTrue(errores.containsAll(List.of("Tipo de Comprobante invalido debe ser Tipo P.", "Exportacion invalida debe ser 01/No aplica para comprobantes P.")), errores::toString);
    }

    /**
     * A 0% VAT transfer (rate 0.000000 as the tax table stores it, amount 0.00) passes; a 16% one
     * without Importe is refused by the rule, not by an exception.
     */
    @Test
    void impuestosConcepto() throws Exception {
        Comprobante factura = factura();
        Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado traslado = factura.getConceptos().getConcepto().get(0).getImpuestos().getTraslados().getTraslado().get(0);
        // The rate is written with six decimals, as the tax table stores it.
        traslado.setTasaOCuota(new BigDecimal("0.000000"));
        traslado.setImporte(new BigDecimal("0.00"));
        assertEquals(1, new ValidacionImpuestos().validar(factura, session, null).getResultado());
        traslado.setTasaOCuota(new BigDecimal("0.160000"));
        traslado.setImporte(null);
        String mensaje = new ValidacionImpuestos().validar(factura, session, null).getMensaje();
        assertTrue(mensaje.contains("debe llevar tasaOcuota e Importe en partida 1"), mensaje);
    }

    /**
     * A pension percepcion without its JubilacionPensionRetiro node, or an indemnity one without
     * SeparacionIndemnizacion, is refused with a message instead of throwing.
     */
    @Test
    void nominaSinNodo() throws Exception {
        Comprobante comprobante = factura();
        Nomina nomina = new Nomina();
        nomina.setPercepciones(new Nomina.Percepciones());
        Nomina.Percepciones.Percepcion percepcion = new Nomina.Percepciones.Percepcion();
        percepcion.setTipoPercepcion("039");
        percepcion.setConcepto("Pension");
        nomina.getPercepciones().getPercepcion().add(percepcion);
        // The set replaces the invoice's first complement, so the sample XML must carry at least
        // one.
        comprobante.getComplemento().getAny().set(0, nomina);
        assertTrue(new ValidacionJubilacionPensionRetiro().validar(comprobante, session, null).getMensaje().startsWith("El nodo 'JubilacionPensionRetiro' es requerido"));
        // The same node-less percepcion, now with the indemnity type, is checked against the other
        // rule.
        percepcion.setTipoPercepcion("025");
        assertTrue(new ValidacionSeparacionIndemnizacion().validar(comprobante, session, null).getMensaje().startsWith("El nodo 'SeparacionIndemnizacion' es requerido"));
    }

    /**
     * An Ingreso in MXN with an international carta porte ("Sí", goods entering with their tariff
     * code and pedimento) is valid.
     */
    @Test
    void cartaPorteInternacional() throws Exception {
        Comprobante factura = factura();
        CartaPorte cartaPorte = new CartaPorte();
        // The value is "Sí" with its accent.
        cartaPorte.setTranspInternac("Sí");
        cartaPorte.setEntradaSalidaMerc("Entrada");
        cartaPorte.setMercancias(new CartaPorte.Mercancias());
        CartaPorte.Mercancias.Mercancia mercancia = new CartaPorte.Mercancias.Mercancia();
        mercancia.setFraccionArancelaria("8471300100");
        CartaPorte.Mercancias.Mercancia.Pedimentos pedimento = new CartaPorte.Mercancias.Mercancia.Pedimentos();
        pedimento.setPedimento("21  47  3807  8003832");
        mercancia.getPedimentos().add(pedimento);
        cartaPorte.getMercancias().getMercancia().add(mercancia);
        factura.getComplemento().getAny().add(cartaPorte);
        // Each rule is checked by itself, and its message is shown if it fails.
        for (IValidacion regla : List.of(new ValidacionMoneda(), new ValidacionFraccionArancelaria(), new ValidacionPedimentos(), new ValidacionEntradaSalidaMerc())) {
            ResultadoWS resultado = regla.validar(factura, session, null);
            assertEquals(1, resultado.getResultado(), resultado.getMensaje());
        }
    }

    /** CFDI 3.3 foreign trade: no CE.Emisor (persona moral), a Mexican and then a foreign destinatario. */
    @Test
    void comercioExterior33Valido() {
        com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante comprobante = new com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante();
        comprobante.setEmisor(new com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante.Emisor());
        comprobante.getEmisor().setRfc("EKU9003173C9");
        ComercioExterior complemento = new ComercioExterior();
        for (CPais pais : List.of(CPais.MEX, CPais.USA)) {
            ComercioExterior.Destinatario destinatario = new ComercioExterior.Destinatario();
            destinatario.getDomicilio().add(new ComercioExterior.Destinatario.Domicilio());
            destinatario.getDomicilio().get(0).setPais(pais);
            // The Mexican destinatario carries an RFC as NumRegIdTrib; the foreign one has none.
            destinatario.setNumRegIdTrib(pais == CPais.MEX ? "EKU9003173C9" : null);
            complemento.getDestinatario().add(destinatario);
        }
        HashMap<String, Object> input = new HashMap<>();
        input.put("comprobante", comprobante);
        input.put("complemento", complemento);
        // The comprobante and session are null: these 3.3 rules read the comprobante and
        // complement from the input map under these keys.
        assertEquals(1, new ValidacionEmisorCurp().validar(null, null, input).getResultado());
        assertEquals(1, new ValidacionDestinatarioDomicilioNumRegIdTrib().validar(null, null, input).getResultado());
    }
}
