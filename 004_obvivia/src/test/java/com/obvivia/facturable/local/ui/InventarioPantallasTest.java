/*
 * Drives the inventory, product, warehouse and bill-of-materials screens against one company
 * database that is seeded once, then reads the stored results back with SQL through valor. The
 * login method runs before every test, creates the two warehouses and keeps their ids in instance
 * fields; all later tests find those warehouses in each screen's list by id. Each test opens a
 * scene with abre, which hands back that scene's model. It then sets the model's properties and
 * fires its buttons inside Fx.call, and waits with espera for asynchronous commands, lists or
 * notifications before asserting. The stock tests each read a different product id (700, 710, 720,
 * 730 and 740), and some tests insert extra products with their own fixed ids.
 */
package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.caching.Models;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.InventariosTest;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.inventarios.vo.ProductoEntrada;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.controllers.inventarios.Conteo2Controller;
import com.obvivia.facturable.local.ui.models.inventarios.Conteo2Model;
import com.obvivia.facturable.local.ui.models.inventarios.EntradaMasivaModel;
import com.obvivia.facturable.local.ui.models.inventarios.EntradasMercanciaModel;
import com.obvivia.facturable.local.ui.models.inventarios.ExistenciaTrasportesModel;
import com.obvivia.facturable.local.ui.models.inventarios.OrdenesCompraModel;
import com.obvivia.facturable.local.ui.models.inventarios.ReciboMercanciasModel;
import com.obvivia.facturable.local.ui.models.inventarios.SalidasMercanciaModel;
import com.obvivia.facturable.local.ui.models.inventarios.TraspasoSalidaConceptosModel;
import com.obvivia.facturable.local.ui.models.inventarios.TraspasosEntradaModel;
import com.obvivia.facturable.local.ui.models.inventarios.TraspasosSalidaModel;
import com.obvivia.facturable.local.ui.models.productos.ProductosModel;
import com.obvivia.facturable.local.ui.models.produccion.BomsModel;
import com.obvivia.facturable.produccion.model.Bom;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.concurrent.Worker;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

/**
 * The inventory screens driven as the user does after the login of the seeded
 * administrator (Spring context of MuleConfig, Shiro, LoginService): each scene is loaded from its
 * FXML, its controls' properties filled, its add and process buttons fired, and the stock stored
 * in a company database of this test (two physical warehouses with their transit ones, permitted
 * to the user) read back.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class InventarioPantallasTest extends Pantallas {

    /**
     * Database name handed to inicia to set up the session, and later to
     * InventariosTest.formatoDeImpresion so the print format goes into the same database.
     */
    private static final String DB = "obvivia_pantallas_inventario_test";

    /**
     * Ids of the two physical warehouses, set once in login and shared by every test. This works
     * because the PER_CLASS lifecycle keeps one instance of the class for all tests.
     */
    private int norte;
    private int sur;

    @BeforeAll
    void login() throws Exception {
        // Must come first: the session it sets up supplies the user id read below and the session
        // that almacen passes to the warehouse logic.
        inicia(DB);
        norte = almacen("Norte", "N");
        sur = almacen("Sur", "S");
        // The logged-in user's id, joined into the access rows so they belong to the user the
        // screens run as.
        int usuario = SessionHelper.getDbSession().getIdUsuario();
        // Seeds both warehouse ids for the user, a unit, tax type, product type, five products and
        // initial stock. It also sets two configuration rows and a supplier with its default
        // product 740. The seeded costs (8 for 710, 4 for 720, 1 for 730) are the values the
        // transfer and count assertions later rely on.
        ejecuta("INSERT INTO accesos_logicos (usuario_id, tipo, entidad_id) VALUES (" + usuario + ", 2, " + norte + "), (" + usuario + ", 2, " + sur + ")",
                "INSERT INTO tblunidad (idUnidad, IdEmpresa, codigo, Unidad, tipo, Activo) VALUES (1, 1, 'H87', 'Pieza', 1, 1)",
                "INSERT INTO tbltipoimpuesto (idTipoImpuesto, TipoImpuesto) VALUES (2, 'Traslado')",
                "INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Acero')",
                "INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, paraInventario, paraCompra, activo) "
                        + "VALUES (700, 1, 1, 1, 1, 1, 'Perfil', 'P1', 5, 1, 1, 1, 1), (710, 1, 1, 1, 1, 1, 'Lamina', 'L1', 8, 1, 1, 1, 1), (720, 1, 1, 1, 1, 1, 'Angulo', 'A1', 4, 1, 1, 1, 1), "
                        + "(730, 1, 1, 1, 1, 1, 'Tornillo', 'T1', 1, 1, 1, 1, 1), (740, 1, 1, 1, 1, 1, 'Tuerca', 'T2', 2, 1, 1, 1, 1)",
                // Stock on hand: 20 sheets and 10 angles in Norte, 6 screws in Sur.
                "INSERT INTO tblexistencia (fecha, idAlmacen, idProducto, stock, costo, costoCalculado, idEmpresa) VALUES (NOW() - INTERVAL 1 DAY, " + norte + ", 710, 20, 8, 8, 1), "
                        + "(NOW() - INTERVAL 1 DAY, " + norte + ", 720, 10, 4, 4, 1), (NOW() - INTERVAL 1 DAY, " + sur + ", 730, 6, 1, 1, 1)",
                // Average cost valuation; exits above the stock on hand are refused.
                "INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('tipoValuacionInventario', '2', 1)",
                "INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('pos.valida_existencia', 'true', 1)",
                // A supplier of nuts.
                "INSERT INTO tblproveedor (idProveedor, razonSocial, rfc, idEmpresa, activo, tipoProveedor) VALUES (5, 'Aceros del Norte', 'ANO010101AAA', 1, 1, 1)",
                "INSERT INTO tblproveedorproducto (idProducto, idProveedor, diasEntrega, pdefault) VALUES (740, 5, 3, 1)");
        // Registers a folio series for each document type the screens save.
        for (TipoFolio tipo : new TipoFolio[] { TipoFolio.ENTRADA_MERCANCIAS, TipoFolio.SALIDA_MERCANCIAS, TipoFolio.CONTEO, TipoFolio.SOLICITUD_TRASPASO, TipoFolio.TRASPASO, TipoFolio.ORDEN_COMPRA, TipoFolio.RECIBO_MERCANCIAS }) {
            // Entry and exit folios are stored as numbers once their EM/SM series is taken off.
            serie(tipo == TipoFolio.ENTRADA_MERCANCIAS ? "EM" : tipo == TipoFolio.SALIDA_MERCANCIAS ? "SM" : tipo.name().substring(0, 3), tipo);
        }
    }

    /** A physical warehouse, stored as the warehouses screen stores it (with its transit one). */
    private static int almacen(String nombre, String codigo) {
        // Only name, code and type are set; the id comes back from the insert result through
        // getValor.
        AlmacenTO to = new AlmacenTO(nombre);
        to.setCodigo(codigo);
        to.setTipo(TipoAlmacen.ALMACEN_FISICO);
        // A fresh AlmacenBLImp per call, run under the current session; getIdAlmacen on the
        // transit warehouse in the transfer test depends on this insert having stored one.
        return new AlmacenBLImp().insert(to, SessionHelper.getDbSession()).getValor();
    }

    @Test
    void entradaSubeLaExistencia() throws Exception {
        // The returned model is bound to the loaded scene, so setting its properties is what the
        // user's typing would do.
        EntradasMercanciaModel model = abre(Scenes.ENTRADAS_MERCANCIA);
        Fx.call(() -> {
            model.setAlmacen(almacenDe(model.getAlmacenes(), norte));
            // Validation messages are compared in list form. With only the warehouse chosen, the
            // single message left is the missing reference.
            assertEquals("[Debe añadir una referencia]", mensajes(model.formValidation()));
            model.setComentario("Compra local");
            model.setProducto(model.getProductos().stream().filter(p -> p.getIdProducto() == 700).findFirst().orElseThrow());
            model.setCantidad(new BigDecimal("10"));
            model.setPrecio(new BigDecimal("6"));
            // The add button turns the chosen product, quantity and price into a line; the save
            // below carries that line.
            boton("#btnAdd").fire();
            return null;
        });
        procesa(model.getSaveCommand());
        // No stock of product 700 was seeded, so the entry of 10 at 6 gives a total of 10 and a
        // top cost of 6. Values come back with six decimals.
        assertEquals("10.000000 6.000000", valor("SELECT CONCAT(SUM(stock), ' ', MAX(costo)) FROM tblexistencia WHERE idProducto = 700 AND idAlmacen = " + norte));
    }

    @Test
    void salidaBajaLaExistenciaSinPasarDeElla() throws Exception {
        SalidasMercanciaModel model = abre(Scenes.SALIDAS_MERCANCIA);
        Fx.call(() -> {
            model.setAlmacen(almacenDe(model.getAlmacenes(), norte));
            model.setComentario("Obra");
            model.setProducto(model.getProductos().stream().filter(p -> p.getIdProducto() == 710).findFirst().orElseThrow());
            // 25 exceeds the 20 sheets seeded in Norte, and the pos.valida_existencia row enables
            // the refusal.
            model.setCantidad(new BigDecimal("25"));
            boton("#btnAdd").fire();
            return null;
        });
        procesa(model.getSaveCommand());
        // The refusal arrives as a notification, so the test polls for it instead of checking
        // right after procesa.
        espera(() -> notificacionQueEmpieza("No hay suficientes existencias para Lamina"));
        // The refused exit leaves the seeded 20 untouched.
        assertEquals("20.000000", valor("SELECT SUM(stock) FROM tblexistencia WHERE idProducto = 710 AND idAlmacen = " + norte));

        // The user removes the line and takes 5.
        Fx.call(() -> {
            // Clearing the lines drops the refused 25 so the second save carries only the new
            // line.
            model.getPartidas().clear();
            model.setProducto(model.getProductos().stream().filter(p -> p.getIdProducto() == 710).findFirst().orElseThrow());
            model.setCantidad(new BigDecimal("5"));
            boton("#btnAdd").fire();
            return null;
        });
        procesa(model.getSaveCommand());
        // 20 minus 5 leaves 15.
        assertEquals("15.000000", valor("SELECT SUM(stock) FROM tblexistencia WHERE idProducto = 710 AND idAlmacen = " + norte));
    }

    /** A saved bulk entry reloads the grid with the new stock, changed on the JavaFX thread that draws it. */
    @Test
    void entradaMasivaRecargaLaRejillaEnElHiloFx() throws Exception {
        // A product of its own, with no stock, so the reloaded previous stock equals exactly the 3
        // entered.
        ejecuta("INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, paraInventario, paraCompra, activo) VALUES (9700, 1, 1, 1, 1, 1, 'Clavo', 'C9700', 3, 1, 1, 1, 1)");
        EntradaMasivaModel model = abre(Scenes.MOVIMIENTO_MASIVO_INVENTARIO);
        // A thread-safe list, because the listener may add from whichever thread changes the grid
        // while the test thread reads it.
        List<Boolean> enFx = new CopyOnWriteArrayList<>();
        Fx.call(() -> {
            model.setAlmacen(almacenDe(model.getAlmacenes(), norte));
            // The quantity is set on the grid item itself, as typing in its cell would do.
            model.getProductos().stream().filter(p -> p.getIdProducto() == 9700).findFirst().orElseThrow().setEntrada(new BigDecimal("3"));
            // Registered after the edit, so only list changes made from here on, such as the
            // reload after saving, are recorded along with the thread they ran on.
            model.getProductos().addListener((ListChangeListener<ProductoEntrada>) c -> enFx.add(Platform.isFxApplicationThread()));
            model.getSaveCommand().execute();
            return null;
        });
        // Done when the command has stopped and the reloaded grid shows 3 as the previous stock of
        // 9700, that is, 0 before plus the entry of 3.
        espera(() -> !model.getSaveCommand().isRunning() && model.getProductos().stream().anyMatch(p -> p.getIdProducto() == 9700 && p.getExistenciaAnterior() != null && p.getExistenciaAnterior().intValue() == 3));
        assertFalse(enFx.contains(false), "grid changed off the JavaFX thread");
    }

    /** The transport stock searched with no transport chosen lists nothing instead of failing. */
    @Test
    void existenciaDeTrasporteSinTrasporte() throws Exception {
        ExistenciaTrasportesModel model = abre(Scenes.EXISTENCIA_TRASPORTES);
        Fx.call(() -> {
            // No transport is chosen before searching.
            model.getSearchCommand().execute();
            return null;
        });
        espera(() -> !model.getSearchCommand().isRunning());
        // State and result are read through Fx.call like the rest of the model; SUCCEEDED rather
        // than FAILED shows the search raised nothing.
        assertEquals(Worker.State.SUCCEEDED, Fx.call(() -> model.getSearchCommand().getState()));
        assertTrue(Fx.call(() -> model.getSearchResult().isEmpty()));
    }

    @Test
    void traspasoEnviadoYRecibido() throws Exception {
        // Origin Norte, destination Sur, moving 4 of the 10 angles (product 720).
        TraspasosSalidaModel model = abre(Scenes.TRASPASOS_SALIDA);
        Fx.call(() -> {
            model.setReferencia("Reparto");
            model.setAlmacenSalida(almacenDe(model.getAlmacenes(), norte));
            model.setAlmacenEntrada(almacenDe(model.getAlmacenes(), sur));
            return null;
        });
        // The line is captured in the concepts dialog the edit button of the blank row opens.
        DialogPop<SolicitudTraspasoPartidaTO> concepto = Fx.call(() -> {
            // The concepts list starts with a blank row at index 0. It gets both warehouse ids and
            // is taken out of the list, so the line relacionarConcepto adds back is the only one.
            SolicitudTraspasoPartidaTO vacia = model.getConceptos().get(0);
            vacia.setIdAlmacenSalida(norte);
            vacia.setIdAlmacenEntrada(sur);
            model.eliminarConcepto(0);
            // The dialog is built on the blank row and the concepts scene; its model is read after
            // show.
            DialogPop<SolicitudTraspasoPartidaTO> d = new DialogPop<>(vacia, Scenes.CONCEPTO_TRASPASO_SALIDA, Configs.getInstance(), "Conceptos");
            d.show();
            return d;
        });
        TraspasoSalidaConceptosModel linea = (TraspasoSalidaConceptosModel) concepto.getModel();
        Fx.call(() -> {
            linea.setProducto(linea.getProductos().stream().filter(p -> p.getIdProducto() == 720).findFirst().orElseThrow());
            linea.setCantidad(new BigDecimal("4"));
            // Pressing OK_DONE sets the dialog's result, which the next line hands to the
            // transfer.
            pulsa(concepto.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
            model.relacionarConcepto(concepto.getResult());
            return null;
        });
        procesa(model.getSaveCommand());
        // The stock travels in the transit warehouse of the origin until the destination receives it.
        int transito = new AlmacenBLImp().getAlmacenTransito(norte, SessionHelper.getDbSession()).getIdAlmacen();
        // Norte 10 minus 4 gives 6, and the 4 sit in Norte's transit warehouse.
        assertEquals("6.000000 4.000000", valor("SELECT CONCAT(SUM(IF(idAlmacen = " + norte + ", stock, 0)), ' ', SUM(IF(idAlmacen = " + transito + ", stock, 0))) FROM tblexistencia WHERE idProducto = 720"));

        // Sur receives the transfer request on the receptions screen.
        TraspasosEntradaModel recepcion = abre(Scenes.TRASPASOS_ENTRADA);
        // The pending requests load asynchronously after the scene opens.
        espera(() -> !recepcion.getSolicitudes().isEmpty());
        Fx.call(() -> {
            // Importing the request is what brings its lines into getConceptos; the lookup of 720
            // below throws if it did not.
            recepcion.getSolicitudesImportadas().add(recepcion.getSolicitudes().get(0));
            // The received quantity typed in the line's cell.
            recepcion.getConceptos().stream().filter(p -> p.getIdProducto() == 720).findFirst().orElseThrow().setCantidad(new BigDecimal("4"));
            return null;
        });
        procesa(recepcion.getSaveCommand());
        // Transit returns to 0 and Sur holds the 4, while Norte stays at 6.
        assertEquals("6.000000 0.000000 4.000000", valor("SELECT CONCAT(SUM(IF(idAlmacen = " + norte + ", stock, 0)), ' ', SUM(IF(idAlmacen = " + transito + ", stock, 0)), ' ', SUM(IF(idAlmacen = " + sur + ", stock, 0))) FROM tblexistencia WHERE idProducto = 720"));
        // The cost of 4 is the one seeded for angles in Norte, carried through transit to Sur.
        assertEquals("4.000000 4.000000", valor("SELECT CONCAT(stock, ' ', costo) FROM tblexistencia WHERE idProducto = 720 AND idAlmacen = " + sur));
    }

    @Test
    void traspasoConDestinoElegidoPrimero() throws Exception {
        TraspasosSalidaModel model = abre(Scenes.TRASPASOS_SALIDA);
        Fx.call(() -> {
            // The destination is chosen before the origin, the reverse of the order in the
            // transfer test above.
            model.setAlmacenEntrada(almacenDe(model.getAlmacenes(), sur));
            model.setAlmacenSalida(almacenDe(model.getAlmacenes(), norte));
            assertEquals("[]", mensajes(model.formValidation()));
            return null;
        });
    }

    @Test
    void conteoAfectadoAjustaLaExistencia() throws Exception {
        Conteo2Model model = abre(Scenes.CONTEO);
        Fx.call(() -> {
            model.setAlmacen(almacenDe(model.getAlmacenes(), sur));
            // Sur was seeded with 6 screws; counting 4 means an adjustment of minus 2.
            model.getProductos().stream().filter(p -> p.getIdProducto() == 730).findFirst().orElseThrow().setCantidadContada(new BigDecimal("4"));
            return null;
        });
        procesa(model.getSaveCommand());
        // The processed count is applied from the results list (searched from a week back: the
        // count of today is stored at its midnight in the company's time zone).
        Fx.call(() -> {
            model.setFinicial(LocalDate.now().minusDays(7));
            model.getSearchCommand().execute();
            return null;
        });
        // Waits until the search has finished and found at least the count just saved.
        espera(() -> !model.getSearchCommand().isRunning() && !model.getSearchResult().isEmpty());
        Fx.call(() -> {
            // Row 0 of the results table is selected, then the controller's handler runs as the
            // click would, with no event passed.
            base().getResultados().getSelectionModel().select(0);
            ((Conteo2Controller) controlador).afectarClick(null);
            return null;
        });
        espera(() -> notificacionQueEmpieza("El conteo fue afectado exitosamente"));
        // After the adjustment the stock equals the counted 4.
        assertEquals("4.000000", valor("SELECT SUM(stock) FROM tblexistencia WHERE idProducto = 730 AND idAlmacen = " + sur));
    }

    @Test
    void ordenDeCompraRecibida(@TempDir Path folder) throws Exception {
        // The print format of purchase orders (it adds the seeded address catalog entries itself).
        ejecuta("DELETE FROM tblMunicipio", "DELETE FROM tblEstado", "DELETE FROM tblPais");
        InventariosTest.formatoDeImpresion(DB, SessionHelper.getDbSession(), folder);
        // The order: 12 nuts at 2 for Sur, its line captured in the concepts dialog, processed.
        OrdenesCompraModel orden = ordenDeCompra(sur);
        procesa(orden.getSaveCommand());
        // The processed order is stored with the AFECTADO status id, compared as text because
        // valor returns strings.
        assertEquals(String.valueOf(EstatusDocumentoAdmin.AFECTADO.getId()), valor("SELECT idEstatus FROM tblOrdenCompra WHERE idProveedor = 5"));

        ReciboMercanciasModel model = abre(Scenes.RECIBO_MERCANCIAS);
        Fx.call(() -> {
            // Before supplier and currency are chosen, these two messages are listed in this
            // order.
            assertEquals("[Debe seleccionar un proveedor, Debe seleccionar una moneda]", mensajes(model.formValidation()));
            // Supplier 5 is the one seeded with nuts (740) as its default product, and the order
            // was made for it.
            model.setProveedor(model.getProveedores().stream().filter(p -> p.getIdProveedor() == 5).findFirst().orElseThrow());
            model.setMoneda(model.getMonedas().stream().filter(m -> m.getidMoneda() == 1).findFirst().orElseThrow());
            model.setAlmacen(almacenDe(model.getAlmacenes(), sur));
            return null;
        });
        // The supplier's open orders load asynchronously once supplier, currency and warehouse are
        // set.
        espera(() -> !model.getOrdenes().isEmpty());
        Fx.call(() -> {
            model.getOrdenesSeleccionadas().add(model.getOrdenes().get(0));
            // The button is found by its text under the scene root; it receives every line of the
            // selected order.
            boton(stage.getScene().getRoot(), "Recibir Todo").fire();
            return null;
        });
        procesa(model.getSaveCommand());
        // Sur had no nuts, so receiving all 12 gives 12.
        assertEquals("12.000000", valor("SELECT SUM(stock) FROM tblexistencia WHERE idProducto = 740 AND idAlmacen = " + sur));
        // Receiving everything moves the order from AFECTADO to CERRADO.
        assertEquals(String.valueOf(EstatusDocumentoAdmin.CERRADO.getId()), valor("SELECT idEstatus FROM tblOrdenCompra WHERE idProveedor = 5"));
    }

    @Test
    void productoConPrecioEImpuesto() throws Exception {
        ProductosModel model = abre(Scenes.PRODUCTOS);
        Fx.call(() -> {
            // Switched to capture mode so the form's fields take input and validation reports the
            // empty ones.
            cambiaACaptura();
            // Checked by prefix only: the first two messages are category and name, and more may
            // follow.
            assertTrue(mensajes(model.formValidation()).startsWith("[Debe pertenecer a una categoria, El nombre del producto es requerido,"));
            // The categories cache is reloaded so the product type seeded with id 1 can be found
            // in it.
            CacheProductos.INSTANCE.reload(Models.CATEGORIAS);
            model.setCategoria(CacheProductos.INSTANCE.getCategorias().stream().filter(c -> c.getidTipoProducto() == 1).findFirst().orElseThrow());
            model.setNombre("Placa");
            model.setCodigo("PL1");
            model.setUnidadMedida(model.getUnidades().get(0));
            model.setVendible(true);
            model.setCosto(new BigDecimal("80"));
            // A fixed price of 150 in the general list, and IVA 16%.
            model.setSelLista(model.getListasPrecio().get(0));
            model.setPrecio(new BigDecimal("150"));
            boton("#btnAdd").fire();
            // The first transfer tax is chosen; the join below expects its description to be IVA
            // 16%.
            model.setSelTraslado(model.getTraslados().get(0));
            return null;
        });
        // Saved with guarda, then the new product is found by its code PL1.
        guarda(model.getSaveCommand());
        String producto = valor("SELECT idProducto FROM tblproducto WHERE codigo = 'PL1'");
        assertEquals("Placa 80.000000", valor("SELECT CONCAT(Producto, ' ', costoBase) FROM tblproducto WHERE idProducto = " + producto));
        assertEquals("1 150.000000", valor("SELECT CONCAT(idListaPrecio, ' ', margen) FROM tblListaPrecioProducto WHERE idProducto = " + producto));
        assertEquals("IVA 16%", valor("SELECT i.descripcion FROM tblProductoImpuesto p JOIN tblimpuesto i ON i.IdImpuesto = p.IdImpuesto WHERE p.idProducto = " + producto));
    }

    /** The product detail shows a product for sale but not for field sales as sellable, and not for the field. */
    @Test
    void detalleDeProductoVendible() throws Exception {
        // paraVenta 1 and venta_campo 0 are what the labels should show as Si and No.
        ejecuta("INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, paraVenta, venta_campo, activo) "
                + "VALUES (9610, 1, 1, 1, 1, 1, 'Clavo', 'C9610', 1, 1, 1, 0, 1)");
        // The dialog is opened, read and closed inside a single call, and the two labels are
        // joined with a space.
        assertEquals("Si No", Fx.call(() -> {
            DialogPop<Integer> detalle = new DialogPop<>(9610, Scenes.PRODUCTO_DETAIL, Configs.getInstance(), "Detalle de producto");
            detalle.show();
            String vendible = ((LabeledLabel) detalle.getDialogPane().lookup("#vendible")).getValue();
            String campo = ((LabeledLabel) detalle.getDialogPane().lookup("#paraCampo")).getValue();
            detalle.close();
            return vendible + " " + campo;
        }));
    }

    /**
     * A warehouse located on Inventarios > Almacenes, Ubicación: "Localizar" asks the geocoder of
     * maps.endpoint (the local run's stand-in) for the address typed; one it cannot place answers
     * "Dirección no localizada", the seeded company's address gets its coordinates, which the
     * warehouse takes.
     */
    @Test
    void ubicacionLocalizada() throws Exception {
        // Only the scene is needed here; its model is not used.
        abre(Scenes.ALMACENES);
        Fx.call(() -> {
            cambiaACaptura();
            // The fire is queued with Platform.runLater instead of being run inside this call, and
            // the dialog it opens is then awaited by espera.
            Platform.runLater(boton(stage.getScene().getRoot(), "Ubicaci\u00f3n")::fire);
            return null;
        });
        // espera hands back the dialog pane once one holding the #cpostal field is found.
        DialogPane ubicacion = espera(() -> dialogo("#cpostal"));
        Fx.call(() -> {
            ((LabeledText) ubicacion.lookup("#calle")).setValue("Camino Viejo");
            ((LabeledText) ubicacion.lookup("#noExterior")).setValue("7");
            ((LabeledCmdText<?>) ubicacion.lookup("#cpostal")).setValue("99999");
            // Postal code 99999 is the case the geocoder cannot place.
            boton(ubicacion, "Localizar").fire();
            return null;
        });
        // The notification is polled for, since it does not appear within the call that fired the
        // button.
        espera(() -> notificacion("Direcci\u00f3n no localizada"));
        Fx.call(() -> {
            ((LabeledText) ubicacion.lookup("#calle")).setValue("Av. Constituci\u00f3n");
            ((LabeledText) ubicacion.lookup("#noExterior")).setValue("100");
            ((LabeledCmdText<?>) ubicacion.lookup("#cpostal")).setValue("64000");
            // The second address is the one expected to be placed; its coordinates are read from
            // the dialog's own label in the same call.
            boton(ubicacion, "Localizar").fire();
            assertEquals("25.6714, -100.3098", ((LabeledLabel) ubicacion.lookup("#ubicacion")).getValue());
            return pulsa(ubicacion, ButtonBar.ButtonData.OK_DONE);
        });
        // After OK, the warehouse screen's own label holds the same coordinates.
        assertEquals("25.6714, -100.3098", Fx.call(() -> ((LabeledLabel) stage.getScene().getRoot().lookup("#ubicacion")).getValue()));
    }

    @Test
    void listaDeMaterialesEditadaSeActualiza() throws Exception {
        // A product, its list of materials 9601 and one component, all with fixed ids.
        ejecuta("INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, paraInventario, paraProduccion, activo) VALUES (9600, 1, 1, 1, 1, 1, 'Mesa', 'M9600', 5, 1, 1, 1, 1)",
                "INSERT INTO boms (id, nombre, descripcion, producto_id, cantidad) VALUES (9601, 'Mesa', 'Lista', 9600, 1)",
                "INSERT INTO componentes_bom (bom_id, producto_id, proveedor_id, cantidad, costo, merma) VALUES (9601, 700, 5, 4, 5, 0)");
        BomsModel model = abre(Scenes.BOMS);
        // Only the id is set; editEntidad works from it.
        Bom bom = new Bom();
        bom.setId(9601);
        Fx.call(() -> {
            model.editEntidad(bom);
            model.setNombre("Mesa grande");
            model.getSaveCommand().execute();
            return null;
        });
        // The fixed pause means the isRunning check is not made at the instant execute was called.
        Thread.sleep(300);
        espera(() -> !model.getSaveCommand().isRunning());
        // The edited list is updated in place, not stored again as a second one.
        assertEquals("1 Mesa grande", valor("SELECT CONCAT(COUNT(*), ' ', MAX(nombre)) FROM boms WHERE producto_id = 9600"));
    }

    private static AlmacenTO almacenDe(java.util.List<AlmacenTO> almacenes, int id) {
        // Throws NoSuchElementException when the id is not in the screen's list.
        return almacenes.stream().filter(a -> a.getIdAlmacen() == id).findFirst().orElseThrow();
    }

    /** Whether a notification begins with the text. */
    private static boolean notificacionQueEmpieza(String texto) {
        // Null notification texts are skipped rather than failing on startsWith.
        return notificaciones().stream().anyMatch(t -> t != null && t.startsWith(texto));
    }
}
