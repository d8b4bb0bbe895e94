/*
 * Drives the sales and point-of-sale screens of a seeded company whose cash box is tied to the
 * logged-in user and whose branch warehouse holds coffee. Login seeds the catalogue, prices,
 * settings, folio series and stock once. It then reloads the session's cash box and configuration
 * so the screens see this database's values. Each test opens a scene with abre and acts on its
 * model or controls inside Fx.call on the JavaFX thread. It waits with espera for background work
 * and checks stored rows through valor. The tests share the instance and the database, so stock,
 * sales and documents left by one test remain for the next.
 */
package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.extra.pos.config.Scenes;
import com.obvivia.facturable.local.extra.pos.ui.components.ButtonCorteItem;
import com.obvivia.facturable.local.extra.pos.ui.controllers.PosController;
import com.obvivia.facturable.local.extra.pos.ui.models.PosModel;
import com.obvivia.facturable.local.extra.pos.ui.models.PosTouchModel;
import com.obvivia.facturable.local.extra.pos.ui.models.caja.CorteCajaModel;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.ventas.CotizacionConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.CotizacionesModel;
import com.obvivia.facturable.local.ui.models.ventas.PedidoConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.PedidosModel;
import com.obvivia.facturable.local.ui.models.ventas.FacturaReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.Facturas40Model;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.local.ui.models.ventas.RemisionReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.RemisionesModel;
import com.obvivia.facturable.local.ui.models.ventas.orden.servicio.OrdenesServiciosModel;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.to.CotizacionTO;
import com.obvivia.facturable.ventas.to.CotizacionPartidaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.extra.pos.bls.CajaBlImp;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.stage.Window;

import org.apache.shiro.SecurityUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The sales operations driven through their screens after the login of the seeded
 * administrator, on a company database of this test whose cash box is the user's: a POS sale
 * paid in cash on the payment screen the sale opens, then the cash cut of the box.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class VentasPantallasTest extends Pantallas {

    /**
     * The company database created for this class and passed to inicia.
     */
    private static final String DB = "obvivia_pantallas_ventas_test";
    /** The stamp package of this test in the administration database (module FACTURACION, client). */
    private static final int PAQUETE = 91001;

    /**
     * The branch warehouse id, read from the session at login. The warehouse row, the stock
     * entries, the product lookup and the stock checks all use it.
     */
    private int almacen;

    @BeforeAll
    void login() throws Exception {
        // Must run first: the user, branch, warehouse and POS price list read from SessionHelper
        // below come from this login.
        inicia(DB, "reports-seed-empresa");
        int usuario = SessionHelper.getDbSession().getIdUsuario();
        almacen = SessionHelper.getSucursal().getIdAlmacen();
        // Cash box 1 is assigned to the logged-in user. A warehouse row is created under the
        // session branch's warehouse id so stock has somewhere to land. Product 100 carries only
        // base fields. Product 200 also gets claveProdServ 01010101, a tax object and a Traslado
        // tax for the invoice test. Coffee is priced in the POS list and sugar in list 1, both
        // with margin 50. The settings turn on inventory discounting and stock validation for the
        // POS, integration of inventory into invoicing, and taxes on orders.
        ejecuta("INSERT INTO cajas (id, nombre, sucursal_id) VALUES (1, 'Caja 1', 1)", "INSERT INTO caja_usuarios VALUES (1, " + usuario + ", 1)",
                "INSERT INTO tblalmacen (idAlmacen, nombre, codigo, idTipo) VALUES (" + almacen + ", 'Tienda', 'T', 1)",
                "INSERT INTO tblunidad (idUnidad, IdEmpresa, codigo, Unidad, tipo, Activo) VALUES (1, 1, 'H87', 'Pieza', 1, 1)",
                "INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Abarrotes')",
                "INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, paraInventario, paraVenta, activo) "
                        + "VALUES (100, 1, 1, 1, 1, 1, 'Cafe', 'C1', 30, 1, 1, 1, 1)",
                "INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, paraInventario, paraVenta, activo, claveProdServ, objeto_impuestos) "
                        + "VALUES (200, 1, 1, 1, 1, 1, 'Azucar', 'A1', 20, 1, 1, 1, 1, '01010101', '02')",
                "INSERT INTO tbltipoimpuesto (idTipoImpuesto, TipoImpuesto) VALUES (2, 'Traslado')", "INSERT INTO tblproductoimpuesto (idProducto, idTipoImpuesto, idImpuesto) VALUES (200, 2, 1)",
                // A fixed price of 50 in the POS price list.
                "INSERT INTO tbllistaprecioproducto (idListaPrecio, idProducto, idTipoMargen, margen) VALUES (" + SessionHelper.getListaPrecioPos().getIdListaPrecio() + ", 100, 1, 50), (1, 200, 1, 50)",
                "INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('pos.descuenta_inventario', 'true', 1), ('tipoValuacionInventario', '2', 1), ('pos.valida_existencia', 'true', 1), ('integrarInventarioAFacturacion', 'true', 1), ('pedidos.incluir.impuestos', 'true', 1)");
        // Each folio type gets its own series: VENTA gets "V", ENTRADA_MERCANCIAS "EM" and
        // SALIDA_MERCANCIAS "SM". The others take the first three letters of their name, so PEDIDO
        // gets "PED" and REMISION "REM".
        for (TipoFolio tipo : new TipoFolio[] { TipoFolio.VENTA, TipoFolio.ENTRADA_MERCANCIAS, TipoFolio.SALIDA_MERCANCIAS, TipoFolio.PEDIDO, TipoFolio.REMISION }) {
            serie(tipo == TipoFolio.VENTA ? "V" : tipo == TipoFolio.ENTRADA_MERCANCIAS ? "EM" : tipo == TipoFolio.SALIDA_MERCANCIAS ? "SM" : tipo.name().substring(0, 3), tipo);
        }
        // Ten coffees on hand in the branch's warehouse.
        EntradaMercanciasPartidaTO entrada = new EntradaMercanciasPartidaTO();
        entrada.setIdProducto(100);
        entrada.setIdAlmacenEntrada(almacen);
        entrada.setCantidad(new BigDecimal("10"));
        entrada.setPrecioEntrada(new BigDecimal("30"));
        // The entry is dated a day earlier and passes through the inventory business layer rather
        // than a raw insert. It puts 10 coffees at cost 30 into the branch warehouse; the POS test
        // then expects 10 − 2 = 8.
        new ExistenciaBLImp().actualizar(1, LocalDateTime.now().minusDays(1), List.of(entrada), SessionHelper.getDbSession());
        // The login reads the user's cash box and the settings from the company database as the
        // session holds them: read again from this test's one.
        SecurityUtils.getSubject().getSession().setAttribute("caja", new CajaBlImp().getCajaUsuarioByUsuarioId(usuario, SessionHelper.getDbSession()).getKey());
        // Runs after the cash box attribute is set, so the reloaded configuration includes the
        // settings inserted above.
        SessionHelper.recargarConfiguracion();
        // The formats and templates the store holds (the order's PDF).
        formatos();
    }

    @Test
    void ventaPosYCorteDeCaja() throws Exception {
        // Uses the POS Scenes class imported at the top. The inherited controlador field is cast
        // because the search and pay handlers are called on the controller.
        PosModel model = abre(Scenes.PUNTO_VENTA_HD);
        PosController pos = (PosController) controlador;
        // Twelve coffees are more than the stock: the pay command refuses the sale.
        Fx.call(() -> {
            model.setBusqueda("12*C1");
            pos.buscarClick(null);
            return null;
        });
        // Twelve at 50 would be 600. The payment window must close and the stock error be set
        // before the checks run.
        paga(pos, "600");
        espera(() -> ventana("#txtPago") == null && model.getErrorExistencia() != null);
        // The error names the product and its stock of 10 at six decimals, and no sale row is
        // written.
        assertEquals(" Cafe: 10.000000\n", model.getErrorExistencia());
        assertEquals("0", valor("SELECT COUNT(*) FROM pos_ventas"));

        // The user deletes the ticket and sells two coffees, paid with 200 in cash.
        Fx.call(() -> {
            // Hides every window except the main stage, so a dialog left over from the refused
            // payment cannot be found by the later lookups.
            ventanas().stream().filter(w -> w != stage.getScene().getWindow()).forEach(Window::hide);
            // The draft and its lines are cleared so the next search starts an empty ticket.
            model.borrarBorrador();
            model.getPartidas().clear();
            model.setBusqueda("2*C1");
            pos.buscarClick(null);
            return null;
        });
        // Two coffees at 50 give 100. stripTrailingZeros turns the total into 1E+2 and setScale(0)
        // back into 100, so equals, which compares scale, matches however many decimals the total
        // had.
        assertEquals(new BigDecimal("100"), model.getTotal().stripTrailingZeros().setScale(0));
        paga(pos, "200");
        // The sale is stored in the background, so the test polls for its row before checking it.
        espera(() -> "1".equals(valor("SELECT COUNT(*) FROM pos_ventas")));
        assertEquals("100.000000 1", valor("SELECT CONCAT(total, ' ', caja_id) FROM pos_ventas"));
        // Stock of product 100 drops from 10 to 8 because pos.descuenta_inventario is on.
        assertEquals("8.000000", valor("SELECT SUM(stock) FROM tblexistencia WHERE idProducto = 100 AND idAlmacen = " + almacen));

        // The cash cut: the cashier counts 100 in cash (one note of 100) and accepts.
        DialogPop<CorteCaja> corte = Fx.call(() -> {
            // Opened with no entity. The first ButtonCorteItem in the pane is taken, and firing
            // its payment-form button opens the counting window.
            DialogPop<CorteCaja> d = new DialogPop<>(null, Scenes.PRE_CORTE_CAJA, Configs.getInstance(), "Corte de caja");
            d.show();
            ((ButtonCorteItem) d.getDialogPane().lookupAll("*").stream().filter(n -> n instanceof ButtonCorteItem).findFirst().orElseThrow()).getBtnFormaPago().fire();
            return d;
        });
        Fx.call(() -> {
            // The counting window is found through its #lblTotal node. The denomination labelled
            // "$100.00" gets a count of 1, so 1 × 100 = 100 is counted.
            Parent conteo = ventana("#lblTotal").getScene().getRoot();
            ((LabeledText) conteo.lookupAll("*").stream().filter(n -> n instanceof LabeledText t && "$100.00".equals(t.getLabel())).findFirst().orElseThrow()).setValue("1");
            boton(conteo, "Ok").fire();
            // Returning pulsa's value only gives the lambda a result; pressing OK_DONE is what
            // submits the cut.
            return pulsa(corte.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
        });
        // Waits until the sale is linked to a cut and the cash detail has been calculated, both
        // written after accept.
        espera(() -> valor("SELECT corte_id FROM pos_ventas") != null && valor("SELECT calculado FROM pos_corte_detalle WHERE formapago = 1") != null);
        // One cut for box 1, with one ticket totalling 100.
        assertEquals("1 1 100.000000", valor("SELECT CONCAT(caja_id, ' ', tickets, ' ', total_venta) FROM pos_cortes"));
        // Calculated and counted cash agree at 100.
        assertEquals("100.000000 100.000000", valor("SELECT CONCAT(calculado, ' ', contado_operador) FROM pos_corte_detalle WHERE formapago = 1"));
        // The sale's corte_id must be the id of the only cut.
        assertEquals(valor("SELECT id FROM pos_cortes"), valor("SELECT corte_id FROM pos_ventas"));
    }

    /** On the touch POS, "2 C1" typed in the search box puts two coffees on the ticket. */
    @Test
    void busquedaTactilAgregaElProducto() throws Exception {
        // On the touch POS the quantity is separated from the code by a space rather than the "*"
        // used on the desktop POS.
        PosTouchModel model = abre(Scenes.PUNTO_VENTA_TOUCH);
        BigDecimal cantidad = Fx.call(() -> {
            model.setBusqueda("2 C1");
            // The quantity is read inside the same Fx.call, before borrarBorrador clears the
            // ticket.
            model.getSearchCommand().execute();
            BigDecimal c = model.getVenta().getPartidas().get(0).getCantidad();
            model.borrarBorrador();
            return c;
        });
        // compareTo ignores scale, so 2 and 2.000000 count as equal.
        assertEquals(0, new BigDecimal("2").compareTo(cantidad));
    }

    /** A cut reviewed after one that counted 100 in cash, but without sales itself: nothing counted shows. */
    @Test
    void revisionDeCorteSinVentas() throws Exception {
        CorteCajaModel model = abre(Scenes.CORTE_CAJA);
        CorteCaja contado = new CorteCaja();
        contado.setCajaId(1);
        contado.setOperadorId(SessionHelper.getDbSession().getIdUsuario());
        contado.setContado(new BigDecimal("100"), 1);
        CorteCaja sinVentas = new CorteCaja();
        sinVentas.setCajaId(1);
        sinVentas.setOperadorId(contado.getOperadorId());
        // The counted cut is edited first and the empty one second. The second has no count, so a
        // total of zero shows that the first cut's 100 did not carry over.
        Fx.call(() -> {
            model.editEntidad(contado);
            model.editEntidad(sinVentas);
            return null;
        });
        assertEquals(0.0, model.getTotalContado().doubleValue());
    }

    /** A quotation in dollars opened on the quotations screen keeps its currency and exchange rate. */
    @Test
    void cotizacionEnDolaresConservaSuMoneda() throws Exception {
        // Fully qualified because the imported Scenes class is the POS one.
        CotizacionesModel model = abre(com.obvivia.facturable.local.config.Scenes.COTIZACIONES);
        CotizacionTO cotizacion = new CotizacionTO(SessionHelper.getSucursal());
        // USD is picked from the model's currencies by code; orElseThrow fails the test if it is
        // missing.
        cotizacion.setMoneda(model.getMonedas().stream().filter(m -> "USD".equals(m.getmoneda())).findFirst().orElseThrow());
        cotizacion.setTipoCambio(new BigDecimal("17.50"));
        // The expected "17.50" keeps two decimals, so the rate must come back with its scale
        // intact.
        assertEquals("USD 17.50", Fx.call(() -> {
            model.setEntidad(cotizacion);
            return model.getMoneda().getmoneda() + " " + model.getTipoCambio();
        }));
    }

    /** A line in dollars for sugar priced in pesos, opened again on its dialog, shows the price it was quoted at. */
    @Test
    void lineaEnDolaresReabiertaConservaSuPrecio() throws Exception {
        CotizacionesModel model = abre(com.obvivia.facturable.local.config.Scenes.COTIZACIONES);
        CotizacionTO cotizacion = new CotizacionTO(SessionHelper.getSucursal());
        cotizacion.setMoneda(model.getMonedas().stream().filter(m -> "USD".equals(m.getmoneda())).findFirst().orElseThrow());
        // The rate is 20 this time, and sugar is priced in pesos.
        cotizacion.setTipoCambio(new BigDecimal("20"));
        BigDecimal[] precios = Fx.call(() -> {
            model.setEntidad(cotizacion);
            // A fresh dialog model is initialised and loaded with the quotation's currency and
            // rate. It is then given sugar from the product service for the branch warehouse, with
            // a quantity of one.
            CotizacionConceptosModel dialogo = new CotizacionConceptosModel();
            dialogo.initialize();
            dialogo.load(1, model.getMoneda(), model.getTipoCambio());
            dialogo.setProducto(BeanUtil.getBean(IProductoService.class).getProductoVentaVOById(200, almacen, 1));
            dialogo.setCantidad(BigDecimal.ONE);
            CotizacionPartidaTO linea = dialogo.getEntidad();
            // The line is related at position 0 of the quotation. A second dialog model, loaded
            // the same way, is then given that line to see which price it shows.
            model.relacionarConcepto(linea, 0);
            CotizacionConceptosModel otraVez = new CotizacionConceptosModel();
            otraVez.initialize();
            otraVez.load(1, model.getMoneda(), model.getTipoCambio());
            otraVez.setEntidad(linea);
            return new BigDecimal[] { linea.getPrecio(), otraVez.getPrecio() };
        });
        // A positive first price keeps the equality below from passing on two zeros.
        assertTrue(precios[0].signum() > 0);
        // compareTo compares values only; on failure the message shows both prices.
        assertEquals(0, precios[0].compareTo(precios[1]), precios[0] + " " + precios[1]);
    }

    /**
     * An order of three bags of sugar (50 plus IVA) generated on the orders screen, shipped on the
     * shipments screen from its reference (refused while no sugar is on hand), and the shipment
     * invoiced on the invoice 4.0 screen from its reference.
     */
    @Test
    void pedidoRemisionYFactura() throws Exception {
        // Seeds the seal, stamping, client 5 and series A before any screen of this flow opens.
        sellaYTimbra();
        PedidosModel pedido = abre(com.obvivia.facturable.local.config.Scenes.PEDIDOS);
        Fx.call(() -> {
            // Before a client is chosen, the orders form reports only the missing client.
            assertEquals("[Debe seleccionar un cliente]", mensajes(pedido.formValidation()));
            pedido.setClienteBase(pedido.getClientes().stream().filter(c -> c.getIdCliente() == 5).findFirst().orElseThrow());
            return null;
        });
        // The line: three coffees captured in the concepts dialog the edit button of the blank row opens.
        DialogPop<PedidoPartidaTO> concepto = Fx.call(() -> {
            // The blank row 0 is removed from the order and handed to the dialog as its entity.
            // The dialog's initializer loads the order's price list, tax setting, currency and
            // rate into the concepts model.
            PedidoPartidaTO vacia = pedido.getConceptos().get(0);
            pedido.eliminarConcepto(0);
            DialogPop<PedidoPartidaTO> d = new DialogPop<>(vacia, com.obvivia.facturable.local.config.Scenes.CONCEPTO_PEDIDOS, Configs.getInstance(), "Conceptos",
                    x -> ((PedidoConceptosModel) x).load(pedido.getListaPrecioId(), pedido.incluirImpuestos(), pedido.getMoneda(), pedido.getTipoCambio()));
            d.show();
            return d;
        });
        PedidoConceptosModel linea = (PedidoConceptosModel) concepto.getModel();
        Fx.call(() -> {
            // The product is taken from the cached loader's results for "Azucar", filtered to id
            // 200. The dialog fills its product asynchronously, hence the wait on getProducto.
            linea.setProductoBase(LazyLoaders.productoPELoaderWithCache(linea.categoriaProperty(), pedido.getListaPrecioId(), linea.monedaProperty(), linea.tipoCambioProperty())
                    .apply("Azucar").stream().filter(p -> p.getIdProducto() == 200).findFirst().orElseThrow());
            return null;
        });
        espera(() -> linea.getProducto() != null);
        Fx.call(() -> {
            // Three sugars at 50 make 150. With taxes included the order stores 174, leaving 24 of
            // tax. The dialog result goes back at row 0 before Generar is fired.
            linea.setCantidad(new BigDecimal("3"));
            pulsa(concepto.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
            pedido.relacionarConcepto(concepto.getResult(), 0);
            boton(stage.getScene().getRoot(), "Generar").fire();
            return null;
        });
        // generated once printed with the seeded order format
        espera(() -> notificacion("El pedido fue generado exitosamente"));
        // The order is stored with the AFECTADO status id and a total of 174.
        assertEquals(EstatusDocumentoAdmin.AFECTADO.getId() + " 174.000000", valor("SELECT CONCAT_WS(' ', idEstatus, total) FROM tblPedido2"));

        // The shipment of the order: the order referenced from the Ref Documento dialog, generated.
        RemisionesModel remision = abre(com.obvivia.facturable.local.config.Scenes.REMISIONES);
        DialogPop<ReferenciaFacturacion> referencias = Fx.call(() -> {
            // The clients of the shipment screen are copied into the references dialog before it
            // is shown.
            DialogPop<ReferenciaFacturacion> d = new DialogPop<>(null, com.obvivia.facturable.local.config.Scenes.REMISION_REFERENCIAS, Configs.getInstance(), "Referenciar Pedidos");
            ((RemisionReferenciasModel) d.getModel()).getClientes().addAll(remision.getClientes());
            d.show();
            return d;
        });
        RemisionReferenciasModel ref = (RemisionReferenciasModel) referencias.getModel();
        Fx.call(() -> {
            // The reference type at position 0, client 5 and currency 1 are set before the folio
            // search runs.
            ref.setTipo(ref.getTipos().get(0));
            ref.setCliente(ref.getClientes().stream().filter(c -> c.getIdCliente() == 5).findFirst().orElseThrow());
            ref.setMoneda(ref.getMonedas().stream().filter(m -> m.getidMoneda() == 1).findFirst().orElseThrow());
            ref.getSearchFolio().execute();
            return null;
        });
        // The search runs in the background; the test waits until it has finished and found at
        // least one folio.
        espera(() -> !ref.getSearchFolio().isRunning() && !ref.getFolios().isEmpty());
        Fx.call(() -> {
            // The first folio found is selected and accepted, and the dialog result is related to
            // the shipment before Generar.
            ref.getSelectedFolios().add(ref.getFolios().get(0));
            pulsa(referencias.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
            remision.relacionarRelacionados(referencias.getResult());
            boton(stage.getScene().getRoot(), "Generar").fire();
            return null;
        });
        // No sugar on hand: the screen names the missing stock and ships nothing.
        espera(() -> !remision.getErroresValidacion().isEmpty());
        // The refusal reports 0 on hand, 3 required and 3 missing.
        assertEquals("[El producto Azucar no cuenta con suficiente existencia,\n Existencia: 0.00 Requeridas: 3.00 Faltantes: 3.00 \n]", remision.getErroresValidacion().toString());
        assertEquals("0", valor("SELECT COUNT(*) FROM tblRemision2"));
        // Five sugars at cost 20, dated a day earlier, cover the 3 the shipment asks for.
        EntradaMercanciasPartidaTO entrada = new EntradaMercanciasPartidaTO();
        entrada.setIdProducto(200);
        entrada.setIdAlmacenEntrada(almacen);
        entrada.setCantidad(new BigDecimal("5"));
        entrada.setPrecioEntrada(new BigDecimal("20"));
        new ExistenciaBLImp().actualizar(1, LocalDateTime.now().minusDays(1), List.of(entrada), SessionHelper.getDbSession());
        Fx.call(() -> {
            // The other windows are hidden before Generar is fired again on the main stage.
            ventanas().stream().filter(w -> w != stage.getScene().getWindow()).forEach(Window::hide);
            boton(stage.getScene().getRoot(), "Generar").fire();
            return null;
        });
        // The shipment row may appear before generation ends, so the success notification is
        // awaited separately.
        espera(() -> "1".equals(valor("SELECT COUNT(*) FROM tblRemision2")));
        // generated once its history is written too: the invoice screen opens after that
        espera(() -> notificacion("La remisión fue generada exitosamente"));
        // The shipment carries the order's total of 174.
        assertEquals(EstatusDocumentoAdmin.AFECTADO.getId() + " 174.000000", valor("SELECT CONCAT_WS(' ', idEstatus, total) FROM tblRemision2"));

        // The invoice of the shipment: the shipment referenced on the invoice screen, validated and stamped.
        Facturas40Model factura = abre(com.obvivia.facturable.local.config.Scenes.FACTURAS40);
        DialogPop<ReferenciaFacturacion> aFacturar = Fx.call(() -> {
            // As with the shipment, the invoice screen's clients are copied into its references
            // dialog before it is shown.
            DialogPop<ReferenciaFacturacion> d = new DialogPop<>(null, com.obvivia.facturable.local.config.Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias");
            ((FacturaReferenciasModel) d.getModel()).getClientes().addAll(factura.getClientes());
            d.show();
            return d;
        });
        FacturaReferenciasModel refFactura = (FacturaReferenciasModel) aFacturar.getModel();
        Fx.call(() -> {
            // The type is set to REMISION explicitly rather than by position in the list.
            refFactura.setTipo(TipoReferenciaFacturacion.REMISION);
            refFactura.setCliente(refFactura.getClientes().stream().filter(c -> c.getIdCliente() == 5).findFirst().orElseThrow());
            refFactura.setMoneda(refFactura.getMonedas().stream().filter(m -> m.getidMoneda() == 1).findFirst().orElseThrow());
            refFactura.getSearchFolio().execute();
            return null;
        });
        espera(() -> !refFactura.getSearchFolio().isRunning() && !refFactura.getFolios().isEmpty());
        Fx.call(() -> {
            refFactura.getSelectedFolios().add(refFactura.getFolios().get(0));
            pulsa(aFacturar.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
            factura.relacionarRelacionados(aFacturar.getResult());
            // listarFolios is given the selected folios after they are related. The uses and
            // client regimes it leads to load in the background, hence the wait that follows.
            factura.listarFolios(refFactura.getSelectedFolios());
            return null;
        });
        espera(() -> !factura.getUsos().isEmpty() && !factura.getRegimenesCliente().isEmpty());
        Fx.call(() -> {
            // Regime 601 and use G03 are picked by their codes.
            factura.setRegimenCliente(factura.getRegimenesCliente().stream().filter(r -> "601".equals(r.getNombre())).findFirst().orElseThrow());
            factura.setUso(factura.getUsos().stream().filter(u -> "G03".equals(u.getUsoCFDI())).findFirst().orElseThrow());
            boton(stage.getScene().getRoot(), "Generar").fire();
            return null;
        });
        // The pause lets validation start before the wait for it to end. The test then polls for a
        // stamp uuid on a series A invoice.
        Thread.sleep(300);
        espera(() -> !factura.getValidarCommand().isRunning());
        espera(() -> valor("SELECT t.uuid FROM tblTimbrado t JOIN tblCfd c ON c.IdCfd = t.idCfd WHERE c.serie = 'A'") != null);
        // Stamped for 174.00 (150 plus IVA) to pay, and the shipment and the order (assigned to it) invoiced.
        assertEquals("81 174.00 A 15 " + EstatusDocumento.PENDIENTE.getEstatus(), valor("SELECT CONCAT(IdComprobante, ' ', ROUND(total, 2), ' ', serie, ' ', folio, ' ', estatus) FROM tblDocumento WHERE IdReceptor = 5"));
        // The shipment keeps AFECTADO and is flagged invoiced. The folio 15 asserted for the
        // invoice is the FolioActual seeded in sellaYTimbra.
        assertEquals(EstatusDocumentoAdmin.AFECTADO.getId() + " 1", valor("SELECT CONCAT_WS(' ', idEstatus, facturada) FROM tblRemision2"));
        // The order moves to ASIGNADA and is flagged invoiced too.
        assertEquals(EstatusDocumentoAdmin.ASIGNADA.getId() + " 1", valor("SELECT CONCAT_WS(' ', idEstatus, facturada) FROM tblPedido2"));
        // the form cleared for the next invoice no longer holds the shipment's client
        assertTrue(Fx.call(() -> mensajes(factura.formValidation())).contains("Debe seleccionar un cliente"));
    }

    /** A service order generated on its screen for a client without contacts is stored as affected. */
    @Test
    void ordenDeServicioGenerada() throws Exception {
        // Client 9700 is inserted without contacts, and series OS is created for service orders.
        ejecuta("INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, codigoPostal, idPais, activo) VALUES (9700, 1, 'XAXX010101000', 'Taller Norte', '65000', 1, 1)");
        serie("OS", TipoFolio.ORDEN_SERVICIO);
        OrdenesServiciosModel orden = abre(com.obvivia.facturable.local.config.Scenes.ORDENES_SERVICIO);
        Fx.call(() -> {
            orden.setClienteBase(orden.getClientes().stream().filter(c -> c.getIdCliente() == 9700).findFirst().orElseThrow());
            // The imprimir flag is cleared before Generar is fired.
            orden.imprimirProperty().set(false);
            boton(stage.getScene().getRoot(), "Generar").fire();
            return null;
        });
        espera(() -> notificacion("La orden fue generada exitosamente"));
        // The stored estatus must equal the AFECTADO id, compared as text.
        assertEquals(String.valueOf(EstatusDocumentoAdmin.AFECTADO.getId()), valor("SELECT estatus FROM ordenes_servicio WHERE cliente_id = 9700"));
    }

    /**
     * The company seals with the test CSD and stamps through the PAC stand-in (stubs/obvivia-sat)
     * from its series A, holding a purchased stamp package in the administration database.
     */
    private void sellaYTimbra() throws Exception {
        // timbrado receives this test's name and the stamp package id PAQUETE.
        timbrado("obvivia-ventas", PAQUETE);
        // Series A of folio type 2 is unlimited and starts at current folio 15, which the invoice
        // is expected to carry.
        ejecuta("INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, codigoPostal, idPais, activo) VALUES (5, 1, 'URE180429TM6', 'UNIVERSIDAD ROBOTICA ESPAÑOLA', '65000', 1, 1)",
                "INSERT INTO tblFolio (IdFolio, IdEmpresa, Serie, IdTipoFolio, ilimitado) VALUES (90, 1, 'A', 2, 1)",
                "INSERT INTO FolioControl (IdEmpresa, Serie, FolioActual, idFolio) VALUES (1, 'A', 15, 90)");
        // Each catalogue row in the administration database is inserted only when absent, so
        // repeated runs add no duplicates. claveProdServ 01010101 and unit H87 match those seeded
        // for product 200 and unit 1.
        ejecutaEn(ADMIN, "INSERT INTO tblcodigopostal (codigoPostal, Activo) SELECT '64000', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblcodigopostal WHERE codigoPostal = '64000')",
                "INSERT INTO tblcsclaveprodserv (clave, descripcion, activo) SELECT '01010101', 'No existe en el catálogo', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblcsclaveprodserv WHERE clave = '01010101')",
                "INSERT INTO tblUnidadSAT (codigo, unidad) SELECT 'H87', 'Pieza' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblUnidadSAT WHERE codigo = 'H87')");
    }

    /** Opens the payment screen of the sale, takes the amount in cash and fires Pagar. */
    private void paga(PosController pos, String efectivo) throws Exception {
        // After pagarClick, the payment window is found by its #txtPago field. Toggle #m1 is
        // fired, the amount typed and Pagar pressed, all on the JavaFX thread.
        Fx.call(() -> {
            pos.pagarClick(null);
            Parent pago = ventana("#txtPago").getScene().getRoot();
            ((ToggleButton) pago.lookup("#m1")).fire();
            ((TextField) pago.lookup("#txtPago")).setText(efectivo);
            boton(pago, "Pagar").fire();
            return null;
        });
    }

    private static List<Window> ventanas() {
        // A copy, because Window.getWindows is a live list that changes as windows hide, and
        // callers hide windows while streaming over it.
        return List.copyOf(Window.getWindows());
    }

    /** The shown window holding the node, or null. */
    private static Node ventana(String id) {
        // Only showing windows with a scene are searched, and the first whose root lookup finds
        // the selector is returned.
        return ventanas().stream().filter(w -> w.isShowing() && w.getScene() != null).map(w -> w.getScene().getRoot().lookup(id)).filter(n -> n != null).findFirst().orElse(null);
    }
}
