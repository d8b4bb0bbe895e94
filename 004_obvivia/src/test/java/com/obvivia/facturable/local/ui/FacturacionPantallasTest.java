package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.PACs;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.FiltroFacturasPorCobrar;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.MotivoCancelacion;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.ventas.CobranzaMultipleModel;
import com.obvivia.facturable.local.ui.models.ventas.CobranzaMultiplePaneModel;
import com.obvivia.facturable.local.ui.models.ventas.FacturaCancelacionModel;
import com.obvivia.facturable.local.ui.models.ventas.Facturas40Model;
import com.obvivia.facturable.local.ui.models.ventas.FacturasModel;
import com.obvivia.facturable.local.ui.models.ventas.NotasCreditoModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.ws.sat.v20.ConsultaCFDIService;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The invoicing screens driven as the user does after the login of the seeded
 * administrator (Spring context of MuleConfig, Shiro, LoginService), on a company database of this
 * test: the company seals with the test CSD and stamps through the PAC stand-in
 * (stubs/obvivia-sat), and holds a purchased stamp package in the administration database of the
 * tests (the check of FolioAdminBl.consumeFolio stays in force).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FacturacionPantallasTest extends Pantallas {

    private static final String DB = "obvivia_pantallas_facturacion_test";
    /** The stamp package of this test in the administration database (module FACTURACION, client). */
    private static final int PAQUETE = 90901;

    private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

    FacturacionPantallasTest() {
        super(60);
    }

    @BeforeAll
    void login() throws Exception {
        inicia(DB, "reports-seed-empresa");
        // The company's CSD in its storage folder, its PAC keys, and what its invoices use: a
        // customer, the series A, NC and P (the comprobantes, their SAT types and the payment
        // receipt's currency XXX are the seed's).
        timbrado("obvivia-facturacion", PAQUETE);
        ejecuta("INSERT INTO clavespac (IdEmpresa, Pac, idPac, Usuario, Clave) VALUES (1, 'FEL', " + PACs.FEL.getPacId() + ", 'usuario', 'clave')",
                "INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, codigoPostal, idPais, Email, activo) VALUES (5, 1, 'URE180429TM6', 'UNIVERSIDAD ROBOTICA ESPAÑOLA', '65000', 1, 'compras@ure.example', 1)",
                "INSERT INTO tblFolio (IdFolio, IdEmpresa, Serie, IdTipoFolio, ilimitado) VALUES (1, 1, 'A', 2, 1)",
                "INSERT INTO FolioControl (IdEmpresa, Serie, FolioActual, idFolio) VALUES (1, 'A', 15, 1)",
                "INSERT INTO tblFolio (IdFolio, IdEmpresa, Serie, IdTipoFolio, ilimitado) VALUES (3, 1, 'NC', 3, 1)",
                "INSERT INTO FolioControl (IdEmpresa, Serie, FolioActual, idFolio) VALUES (1, 'NC', 1, 3)",
                "INSERT INTO tblFolio (IdFolio, IdEmpresa, Serie, IdTipoFolio, ilimitado) VALUES (2, 1, 'P', 9, 1)",
                "INSERT INTO FolioControl (IdEmpresa, Serie, FolioActual, idFolio) VALUES (1, 'P', 7, 2)",
                "INSERT INTO tblCuentasPago (Id, Tipo, cuentaPago, descripcion, activo, idMoneda, saldo) VALUES (1, " + TipoCuentaPago.GENERICA.getTipo() + ", 'GENERICA', 'Cuenta genérica', 1, 1, 0)",
                "INSERT INTO tblCuentasPago (Id, Tipo, cuentaPago, descripcion, activo, idMoneda, idSucursal, predeterminado, saldo) VALUES (1, " + TipoCuentaPago.EMPRESA.getTipo() + ", '0123456789', 'Banco', 1, 1, 1, 1, 0)",
                "INSERT INTO tbltipoimpuesto (idTipoImpuesto, TipoImpuesto) VALUES (2, 'Traslado')",
                "INSERT INTO tblproductoimpuesto (idProducto, idTipoImpuesto, idImpuesto) VALUES (1, 2, 1)");
        // the cancellation PFX of the CSD, as the certificate screen generates it
        new CertificadoBLImp().generaCertificadosCancelacionFY(new CertificadoBLImp().getCertificado(SessionHelper.getDbSession()), SessionHelper.getDbSession());
        System.setProperty(ConsultaCFDIService.URL_PROPERTY, pac.url("/ConsultaCFDIService.svc"));
        // The formats and templates the store holds, and the SMTP host.
        formatos();
        smtp.start();
        System.setProperty("email.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
    }

    @AfterAll
    void limpia() throws Exception {
        smtp.stop();
        System.clearProperty("email.smtp.port");
        System.clearProperty(ConsultaCFDIService.URL_PROPERTY);
    }

    /**
     * An invoice 4.0 captured on its screen (customer, regime, use, a product with IVA 16%),
     * validated and stamped by its "Generar" button: stored as invoiced with the stamp's UUID. Found
     * on the screen's search and selected, its Opciones > Pdf fetches its PDF from the store into
     * the local folder, for the desktop's opener.
     */
    @Test
    @Order(1)
    void facturaCapturadaValidadaYTimbrada() throws Exception {
        factura();
        espera(() -> valor(DB, "SELECT t.uuid FROM tblTimbrado t JOIN tblCfd c ON c.IdCfd = t.idCfd WHERE c.serie = 'A' AND c.folio = '15'") != null);
        assertEquals("81 116.00 A 15 " + EstatusDocumento.PENDIENTE.getEstatus(), valor(DB, "SELECT CONCAT(IdComprobante, ' ', ROUND(total, 2), ' ', serie, ' ', folio, ' ', estatus) FROM tblDocumento WHERE IdReceptor = 5"));
        assertEquals("1", valor(ADMIN, "SELECT consumidos FROM tblfolio WHERE idFolio = " + PAQUETE));

        // Its PDF in the company's files, printed with the seeded format of the store, and its mail
        // to the customer at the SMTP host of the settings, with the PDF and the XML.
        Path pdf = espera(() -> archivo(Repository.FILES, "A15_.*\\.pdf"));
        String texto = texto(pdf);
        assertTrue(texto.contains("UNIVERSIDAD ROBOTICA ESPAÑOLA") && texto.contains("Total: $ 116.00"), texto);
        // printed again from the stored invoice as well (the download of a PDF that is gone)
        int documento = Integer.parseInt(valor(DB, "SELECT IdDocumento FROM tblDocumento WHERE IdReceptor = 5"));
        assertEquals(1, BeanUtil.getBean(IFacturacionService.class).regeneraPdfByIdDocumento(documento).getResultado());
        espera(() -> smtp.getReceivedMessages().length > 0);
        MimeMessage correo = smtp.getReceivedMessagesForDomain("ure.example")[0];
        assertEquals("Comprobante electrónico - EMPRESA LOCAL SA DE CV", correo.getSubject());
        MimeMultipart partes = (MimeMultipart) correo.getContent();
        assertEquals(List.of(pdf.getFileName().toString(), pdf.getFileName().toString().replace(".pdf", ".xml")),
                List.of(partes.getBodyPart(1).getFileName(), partes.getBodyPart(2).getFileName()));

        // the store (the S3 stand-in's folder, bucket test) holds the PDF; the local copy is gone
        Path tienda = Path.of("/var/tmp/ci-services/obvivia-s3/test", new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(pdf.getFileName().toString()).getPathForS3());
        espera(() -> Files.exists(tienda) && Arrays.equals(Files.readAllBytes(tienda), Files.readAllBytes(pdf)));
        Files.delete(pdf);
        @SuppressWarnings("unchecked")
        FullForm<ResultadoBusquedaComprobanteVO> base = (FullForm<ResultadoBusquedaComprobanteVO>) base();
        ResultadoBusquedaComprobanteVO timbrada = buscaFila(base, f -> f.getIdDocumento() == documento);
        Fx.call(() -> {
            base.getResultados().getSelectionModel().select(timbrada);
            opcion(base, "Pdf").fire();
            return null;
        });
        assertArrayEquals(Files.readAllBytes(tienda), Files.readAllBytes(pdf));
        // sent again by Opciones > Email to the customer's address, with its PDF and XML
        int enviados = smtp.getReceivedMessagesForDomain("ure.example").length;
        Fx.call(() -> {
            // the address dialog waits for its answer: opened after this call returns
            Platform.runLater(opcion(base, "Email")::fire);
            return null;
        });
        DialogPane envio = espera(() -> dialogo("#emails"));
        Fx.call(() -> pulsa(envio, ButtonBar.ButtonData.OK_DONE));
        espera(() -> smtp.getReceivedMessagesForDomain("ure.example").length > enviados);
        partes = (MimeMultipart) smtp.getReceivedMessagesForDomain("ure.example")[enviados].getContent();
        assertEquals(List.of(pdf.getFileName().toString(), pdf.getFileName().toString().replace(".pdf", ".xml")),
                List.of(partes.getBodyPart(1).getFileName(), partes.getBodyPart(2).getFileName()));
    }

    /**
     * The invoice of the first test (PPD, 116.00) paid in full on the collections screen: the
     * payment receipt with its Pagos 2.0 complement is stamped and the invoice is paid.
     */
    @Test
    @Order(2)
    void cobroConComplementoDePago() throws Exception {
        // a date range that begins and ends at the invoice's own date and time lists it
        LocalDateTime fecha = LocalDateTime.parse(valor(DB, "SELECT DATE_FORMAT(fecha, '%Y-%m-%dT%H:%i:%s') FROM tblDocumento WHERE serie = 'A' AND folio = '15'"));
        assertEquals(1, BeanUtil.getBean(IFacturacionService.class).getFacturasACobrar(new FiltroFacturasPorCobrar(5, new RangoFechasVO(fecha, fecha), null, null, null)).size());
        CobranzaMultipleModel model = abre(Scenes.COBRANZA_MULTIPLE);
        CobranzaMultiplePaneModel pane = model.getPaneModel();
        Fx.call(() -> {
            pane.setMpago(pane.getMetodosPago().stream().filter(m -> "PPD".equals(m.getClave())).findFirst().orElseThrow());
            pane.setCliente(pane.getClientes().stream().filter(c -> c.getIdCliente() == 5).findFirst().orElseThrow());
            return null;
        });
        espera(() -> pane.getFacturas().size() == 1);
        Fx.call(() -> {
            pane.setRegimenCliente(pane.getRegimenesCliente().stream().filter(r -> "601".equals(r.getNombre())).findFirst().orElseThrow());
            pane.setFpago(pane.getFormas().stream().filter(f -> "03".equals(f.getClave())).findFirst().orElseThrow());
            pane.setCuentaEmp(pane.getCuentasE().stream().filter(c -> "0123456789".equals(c.getCuentaPago())).findFirst().orElseThrow());
            pane.setMonto(new BigDecimal("116.00"));
            pane.getFacturas().get(0).setSelected(true);
            pane.getFacturas().get(0).setPagar(new BigDecimal("116.00"));
            return null;
        });
        guarda(model.getSaveCommand());
        espera(() -> valor(DB, "SELECT t.uuid FROM tblPagosMultiples p JOIN tblTimbrado t ON t.idCfd = p.idCfdPago") != null);
        assertEquals(EstatusDocumentoPagoMultiple.GENERADO.getId() + " P 7", valor(DB, "SELECT CONCAT(p.idEstatusDocumentoPago, ' ', c.serie, ' ', c.folio) FROM tblPagosMultiples p JOIN tblCfd c ON c.IdCfd = p.idCfdPago"));
        assertEquals(String.valueOf(EstatusDocumento.PAGADA.getEstatus()), valor(DB, "SELECT estatus FROM tblDocumento WHERE serie = 'A' AND folio = '15'"));
        // Its PDF, printed with the seeded payment format (the issuer's name, printed again from the stored
        // receipt its trade name, and the payment row), mailed to the customer.
        String texto = impreso("P7_.*\\.pdf");
        assertTrue(texto.matches("(?s).*Emisor: EKU9003173C9 (EMPRESA LOCAL SA DE CV|Empresa Local)\\R.*") && texto.contains("Forma 03") && texto.contains("116.00"), texto);
    }

    /**
     * A credit note of 10.00 plus IVA captured on its screen for an unpaid stamped invoice of the
     * customer (the one of the first test is paid), picked in the dialog of its Relacionar (as a
     * credit note of it), and stamped by its "Generar" button: an egreso of series NC related to
     * the invoice's UUID.
     */
    @Test
    @Order(3)
    void notaDeCreditoDeLaFactura() throws Exception {
        factura();
        String uuidFactura = espera(() -> valor(DB, "SELECT t.uuid FROM tblTimbrado t JOIN tblCfd c ON c.IdCfd = t.idCfd WHERE c.serie = 'A' AND c.folio = '16'"));
        NotasCreditoModel model = abre(Scenes.NOTAS_CREDITO);
        Fx.call(() -> {
            model.setClienteBase(model.getClientes().stream().filter(c -> c.getIdCliente() == 5).findFirst().orElseThrow());
            return null;
        });
        espera(() -> !model.getUsos().isEmpty() && !model.getRegimenesCliente().isEmpty());
        Fx.call(() -> {
            model.setRegimenCliente(model.getRegimenesCliente().stream().filter(r -> "601".equals(r.getNombre())).findFirst().orElseThrow());
            model.setUso(model.getUsos().stream().filter(u -> "G02".equals(u.getUsoCFDI())).findFirst().orElseThrow());
            model.setFormaPago(model.getFormasPago().stream().filter(f -> "03".equals(f.getClave())).findFirst().orElseThrow());
            model.setTipoRelacion(TiposRelacionCfdi.NOTA_CREDITO);
            // the customer's invoices dialog waits for its answer: opened after this call returns
            Platform.runLater(boton("#btnRelacionar")::fire);
            return null;
        });
        DialogPane facturas = espera(() -> dialogo("#resultado"));
        @SuppressWarnings("unchecked")
        TableView<ReferenciaDocumentoVO> lista = (TableView<ReferenciaDocumentoVO>) facturas.lookup("#resultado");
        espera(() -> !lista.getItems().isEmpty());
        Fx.call(() -> {
            assertEquals(List.of(uuidFactura), lista.getItems().stream().map(ReferenciaDocumentoVO::getUUID).toList());
            lista.getSelectionModel().select(0);
            return pulsa(facturas, ButtonBar.ButtonData.OK_DONE);
        });
        Fx.call(() -> {
            // the unit and SAT key the screen's concept dialog gives a credit note's concepts
            UnidadTO servicio = new UnidadTO();
            servicio.setCodigo("ACT");
            servicio.setunidad("ACT");
            ProductoVentaVO producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(1).setProducto("Bonificación").setClaveProdServ("84111506")
                    .setUnidad(servicio).setMoneda(model.getMoneda()).setPrecio(new BigDecimal("10")).setObjetoDeImpuesto(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO)
                    .build(SessionHelper.getDbSession());
            model.eliminarConcepto(model.getConceptos().size() - 1);
            model.relacionarConcepto(new ConceptoCapturaVO.ConceptoBuilder().setProducto(producto).setCantidad(BigDecimal.ONE).build());
            genera();
            return null;
        });
        espera(() -> valor(DB, "SELECT t.uuid FROM tblTimbrado t JOIN tblCfd c ON c.IdCfd = t.idCfd WHERE c.serie = 'NC'") != null);
        assertEquals("82 11.60 NC 1", valor(DB, "SELECT CONCAT(IdComprobante, ' ', ROUND(total, 2), ' ', serie, ' ', folio) FROM tblDocumento WHERE serie = 'NC'"));
        assertEquals(uuidFactura, valor(DB, "SELECT i.valor FROM InfoExtraDocumento i JOIN tblDocumento d ON d.IdDocumento = i.IdDocumento WHERE d.serie = 'NC' AND i.parametro = '"
                + InfoExtraDocumento.CFDIS_RELACIONADOS.getParametro() + "'"));
        // Its XML carries the invoice in its CfdiRelacionados; its PDF, printed with the seeded
        // credit-note format (the invoice's), mailed to the customer.
        String xml = Files.readString(espera(() -> archivo(Repository.FILES, "NC1_.*\\.xml")));
        assertTrue(xml.matches("(?s).*<CfdiRelacionados TipoRelacion=\"01\">\\s*<CfdiRelacionado UUID=\"" + uuidFactura + "\"/>.*"), xml);
        String texto = impreso("NC1_.*\\.pdf");
        assertTrue(texto.contains("Nota de Crédito CFDI NC 1") && texto.contains("Bonificación") && texto.contains("Total: $ 11.60"), texto);
        // its steps after the stamp (history, e-mail, PDF) end with its message: the cancellation starts after them
        espera(() -> notificacion("El cfdi fue generado.\nDa click para abrir"));
    }

    /** The text of the comprobante's PDF in the company's files, once the customer's mail carries it. */
    private String impreso(String nombre) throws Exception {
        Path pdf = espera(() -> archivo(Repository.FILES, nombre));
        espera(() -> List.of(smtp.getReceivedMessagesForDomain("ure.example")).stream()
                .anyMatch(m -> pdf.getFileName().toString().equals(adjunto(m))));
        return texto(pdf);
    }

    private static String adjunto(MimeMessage correo) {
        try {
            return ((MimeMultipart) correo.getContent()).getBodyPart(1).getFileName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The invoice of the first test cancelled on the cancellation dialog its screen opens (motive
     * 02, through the FEL PAC stand-in): it waits in cancellation until the screen's "Estatus SAT"
     * finds it cancelled in the SAT and completes it.
     */
    @Test
    @Order(4)
    void cancelacionDeLaFactura() throws Exception {
        ResultadoBusquedaComprobanteVO factura = new ResultadoBusquedaComprobanteVO();
        factura.setIdDocumento(Integer.valueOf(valor(DB, "SELECT IdDocumento FROM tblDocumento WHERE serie = 'A' AND folio = '15'")));
        factura.setIdComprobante(Integer.valueOf(valor(DB, "SELECT IdCfd FROM tblCfd WHERE serie = 'A' AND folio = '15'")));
        factura.setIdReceptor(5);
        factura.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
        FacturaCancelacionModel cancelacion = Fx.call(() -> {
            DialogPop<ResultadoBusquedaComprobanteVO> dialogo = new DialogPop<>(factura, Scenes.FACTURA_CANCELACION, Configs.getInstance(), "Cancelación");
            FacturaCancelacionModel model = (FacturaCancelacionModel) dialogo.getModel();
            model.setMotivo("Datos del receptor erróneos");
            // motive 01 asks for the document that replaces this one
            model.setMotivoSAT(MotivoCancelacion.EMITIDO_CON_ERRORES_CON_RELACION);
            assertEquals("[Comprobante requerido con clave motivo SAT 01.]", mensajes(model.formValidation()));
            model.setMotivoSAT(MotivoCancelacion.EMITIDO_CON_ERRORES_SIN_RELACION);
            dialogo.show();
            ButtonType aceptar = dialogo.getDialogPane().getButtonTypes().get(0);
            ((Button) dialogo.getDialogPane().lookupButton(aceptar)).fire();
            return model;
        });
        Thread.sleep(300);
        espera(() -> !cancelacion.getSaveCommand().isRunning());
        String estatus = "SELECT estatus FROM tblDocumento WHERE serie = 'A' AND folio = '15'";
        assertEquals(String.valueOf(EstatusDocumento.PROCESO_CANCELACION.getEstatus()), valor(DB, estatus));
        Facturas40Model facturas = abre(Scenes.FACTURAS40);
        Fx.call(() -> {
            facturas.validarEstatusSAT(factura);
            return null;
        });
        assertEquals(String.valueOf(EstatusDocumento.CANCELADA.getEstatus()), valor(DB, estatus));
    }

    /**
     * An invoice whose stamp the PAC refuses (the customer's postal code "123", which the customer
     * screen takes) keeps its error: found on the invoice screen's search and selected, its
     * Opciones > Error opens the stamping-errors dialog, which lists the PAC's message.
     */
    @Test
    @Order(5)
    void timbradoFallidoGuardaSuError() throws Exception {
        int idCfd;
        try {
            ejecuta("UPDATE tblCliente SET codigoPostal = '123' WHERE IdCliente = 5");
            factura();
            idCfd = Integer.parseInt(espera(() -> valor(DB, "SELECT idCfd FROM tblCfdError")));
        } finally {
            ejecuta("UPDATE tblCliente SET codigoPostal = '65000' WHERE IdCliente = 5");
        }
        @SuppressWarnings("unchecked")
        FullForm<ResultadoBusquedaComprobanteVO> base = (FullForm<ResultadoBusquedaComprobanteVO>) base();
        ResultadoBusquedaComprobanteVO rechazada = buscaFila(base, f -> f.getIdComprobante() == idCfd);
        Fx.call(() -> {
            base.getResultados().getSelectionModel().select(rechazada);
            MenuItem error = opcion(base, "Error");
            // the dialog waits for its answer: opened after this call returns
            Platform.runLater(error::fire);
            return null;
        });
        DialogPane dialogo = espera(() -> dialogo("#resultado"));
        String texto = Fx.call(() -> ((CfdErrorTO) ((TableView<?>) dialogo.lookup("#resultado")).getItems().get(0)).getError());
        Fx.call(() -> pulsa(dialogo, ButtonBar.ButtonData.CANCEL_CLOSE));
        assertTrue(texto.contains("DomicilioFiscalReceptor \"123\""), texto);
    }

    /**
     * A payment receipt picked for substitution on the collections screen, then the form cleared:
     * the payment captured next replaces no earlier receipt.
     */
    @Test
    @Order(6)
    void cobroNuevoTrasLimpiarUnaSustitucion() throws Exception {
        CobranzaMultipleModel model = abre(Scenes.COBRANZA_MULTIPLE);
        CobranzaMultiplePaneModel pane = model.getPaneModel();
        BusquedaPagoMultipleVO previo = new BusquedaPagoMultipleVO();
        previo.setIdPagosMultiples(1);
        previo.setIdCliente(5);
        previo.setIdCfdPago(1);
        assertEquals(0, (int) Fx.call(() -> {
            model.sustituirComprobante(previo);
            model.clearForm();
            pane.setCliente(pane.getClientes().stream().filter(c -> c.getIdCliente() == 5).findFirst().orElseThrow());
            pane.setRegimenCliente(pane.getRegimenesCliente().stream().filter(r -> "601".equals(r.getNombre())).findFirst().orElseThrow());
            pane.setFpago(pane.getFormas().stream().filter(f -> "03".equals(f.getClave())).findFirst().orElseThrow());
            pane.setMonto(new BigDecimal("10.00"));
            return model.getEntidad().getIdCfdSustituido();
        }));
    }

    /**
     * The payment receipt of the second test, listed in cancellation on the collections screen
     * and selected: its Opciones > Estatus SAT asks the SAT for its status and shows the answer.
     */
    @Test
    @Order(7)
    void estatusSatDeUnCobroEnCancelacion() throws Exception {
        CobranzaMultipleModel model = abre(Scenes.COBRANZA_MULTIPLE);
        BusquedaPagoMultipleVO cobro = new BusquedaPagoMultipleVO();
        cobro.setIdDocumentoPago(Integer.parseInt(valor(DB, "SELECT IdDocumento FROM tblDocumento WHERE serie = 'P' AND folio = '7'")));
        cobro.setIdEstatusDocumentoPago(EstatusDocumento.PROCESO_CANCELACION.getEstatus());
        Fx.call(() -> {
            model.getSearchResult().add(cobro);
            base().getResultados().getSelectionModel().select(0);
            opcion(base(), "Estatus SAT").fire();
            return null;
        });
        espera(() -> notificaciones().stream().anyMatch(t -> t.contains("en el SAT")));
    }

    /**
     * On the invoice 3.3 screen holding one concept, Ctrl+N opens the concept dialog on the last
     * (blank) row, which offers Continuar to capture the next concept.
     */
    @Test
    void ultimoConceptoOfreceContinuar() throws Exception {
        FacturasModel model = abre(Scenes.FACTURAS);
        Runnable ctrlN = espera(() -> stage.getScene().getAccelerators().get(new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN)));
        Fx.call(() -> {
            UnidadTO pieza = new UnidadTO();
            pieza.setCodigo("H87");
            ProductoVentaVO producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(1).setProducto("Venta").setClaveProdServ("01010101")
                    .setUnidad(pieza).setMoneda(model.getMoneda()).setPrecio(new BigDecimal("100")).build(SessionHelper.getDbSession());
            model.eliminarConcepto(model.getConceptos().size() - 1);
            model.relacionarConcepto(new ConceptoCapturaVO.ConceptoBuilder().setProducto(producto).setCantidad(BigDecimal.ONE).build());
            // the dialog waits for its answer: opened after this call returns
            Platform.runLater(ctrlN);
            return null;
        });
        DialogPane concepto = espera(() -> dialogo("#cantidad"));
        assertEquals(List.of("Continuar"), Fx.call(() -> concepto.getButtonTypes().stream().map(ButtonType::getText).filter("Continuar"::equals).toList()));
        Fx.call(() -> pulsa(concepto, ButtonBar.ButtonData.CANCEL_CLOSE));
        espera(() -> dialogo("#cantidad") == null);
    }

    /**
     * An invoice 4.0 captured on its screen (customer, regime, use, a product of 100 with IVA 16%)
     * and validated and stamped by its "Generar" button.
     */
    private static void factura() throws Exception {
        Facturas40Model model = abre(Scenes.FACTURAS40);
        Fx.call(() -> {
            model.setClienteBase(model.getClientes().stream().filter(c -> c.getIdCliente() == 5).findFirst().orElseThrow());
            return null;
        });
        espera(() -> !model.getUsos().isEmpty() && !model.getRegimenesCliente().isEmpty());
        Fx.call(() -> {
            model.setRegimenCliente(model.getRegimenesCliente().stream().filter(r -> "601".equals(r.getNombre())).findFirst().orElseThrow());
            // the use is required: the generate button stays disabled with its message
            assertTrue(boton("#btnGenerar").isDisabled());
            assertEquals("[Debe seleccionar un uso para el comprobante]", mensajes(model.formValidation()));
            model.setUso(model.getUsos().stream().filter(u -> "G03".equals(u.getUsoCFDI())).findFirst().orElseThrow());
            // the concept pane hands its row back to the screen
            UnidadTO pieza = new UnidadTO();
            pieza.setCodigo("H87");
            pieza.setunidad("Pieza");
            ProductoVentaVO producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(1).setProducto("Venta").setClaveProdServ("01010101")
                    .setUnidad(pieza).setMoneda(model.getMoneda()).setPrecio(new BigDecimal("100")).setObjetoDeImpuesto(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO)
                    .build(SessionHelper.getDbSession());
            model.eliminarConcepto(model.getConceptos().size() - 1);
            model.relacionarConcepto(new ConceptoCapturaVO.ConceptoBuilder().setProducto(producto).setCantidad(BigDecimal.ONE).build());
            genera();
            return null;
        });
        Thread.sleep(300);
        espera(() -> !model.getValidarCommand().isRunning());
    }

    /** Fires the "Generar" button of the screen, shown and enabled for the user's permission and the valid form. */
    private static void genera() {
        assertTrue(boton("#btnGenerar").isVisible() && !boton("#btnGenerar").isDisabled(), "generate shown and enabled");
        boton("#btnGenerar").fire();
    }
}
