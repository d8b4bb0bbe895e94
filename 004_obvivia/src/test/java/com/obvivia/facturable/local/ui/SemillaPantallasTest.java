package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.contabilidad.enums.CuentaNaturaleza;
import com.obvivia.facturable.contabilidad.enums.TipoSAT;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.extra.pos.bls.CajaBlImp;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.compartido.ConfiguracionesModel;
import com.obvivia.facturable.local.ui.models.configuracion.UnidadesModel;
import com.obvivia.facturable.local.ui.models.contabilidad.CuentasContablesModel;
import com.obvivia.facturable.local.ui.models.contabilidad.EjerciciosModel;
import com.obvivia.facturable.local.ui.models.contabilidad.PolizasModel;
import com.obvivia.facturable.local.ui.models.inventarios.Conteo2Model;
import com.obvivia.facturable.local.ui.models.inventarios.EntradasMercanciaModel;
import com.obvivia.facturable.local.ui.models.inventarios.SalidasMercanciaModel;
import com.obvivia.facturable.local.ui.models.productos.ProductosModel;
import com.obvivia.facturable.local.ui.models.tesoreria.CuentasBancosModel;
import com.obvivia.facturable.local.ui.models.tesoreria.CuentasModel;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

import org.apache.shiro.SecurityUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The seeded company as .ci/services.d/obvivia.sh loads it (db/operation-seed-empresa.sql with
 * the others, the SAT units of db/base-seed-admin.sql): after the login of the seeded
 * administrator its jobs run through their screens on the rows of the seed, with no catalogue,
 * setting, folio series or generic account put in by the test.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SemillaPantallasTest extends Pantallas {

    private static final String DB = "obvivia_semilla_test";
    private int almacen;

    @BeforeAll
    void login() throws Exception {
        inicia(DB, "accounting-seed-empresa", "operation-seed-empresa");
        // A warehouse of the user with a product of one unit, and a supplier with its bank.
        AlmacenTO central = new AlmacenTO("Central");
        central.setCodigo("C");
        central.setTipo(TipoAlmacen.ALMACEN_FISICO);
        // The warehouse id is kept because every test picks the warehouse from the screens' lists
        // by this id.
        almacen = new AlmacenBLImp().insert(central, SessionHelper.getDbSession()).getValor();
        // The warehouse is tied to user 1 so the screens' warehouse lists include it. Product 700
        // is used for entries and counts, 710 for exits; both use unit 1.
        ejecuta("INSERT INTO accesos_logicos (usuario_id, tipo, entidad_id) VALUES (1, 2, " + almacen + ")",
                "INSERT INTO tblunidad (idUnidad, IdEmpresa, codigo, Unidad, tipo, Activo) VALUES (1, 1, 'KGM', 'Kilogramo', 1, 1)",
                "INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Acero')",
                "INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, paraInventario, paraCompra, activo) "
                        + "VALUES (700, 1, 1, 1, 1, 1, 'Lamina', 'L1', 5, 1, 1, 1, 1), (710, 1, 1, 1, 1, 1, 'Perfil', 'P1', 5, 1, 1, 1, 1)");
    }

    /** 1. The units, taxes, grouping codes, account headings and banks that the screens pick from. */
    @Test
    void catalogosDeLasPantallas() throws Exception {
        // The units dialog of the menu offers the SAT units; the company takes "Pieza", and the
        // unit of another company of the database stays.
        ejecuta("INSERT INTO tblunidad (IdEmpresa, codigo, Unidad, tipo, Activo) VALUES (2, 'LTR', 'Litro', 1, 1)");
        // Built and shown on the FX thread, then returned so the next call can drive it.
        DialogPop<?> unidades = Fx.call(() -> {
            DialogPop<?> d = new DialogPop<>(null, Scenes.UNIDADES, Configs.getInstance(), "Selección de unidades");
            d.show();
            return d;
        });
        Fx.call(() -> {
            UnidadesModel model = (UnidadesModel) unidades.getModel();
            // The SAT unit H87 is added to the company's units. The save stores it under the name
            // "Pieza".
            model.getUndadesEmpresa().add(model.getUndadesSat().stream().filter(u -> u.getCodigo().equals("H87")).findFirst().orElseThrow());
            pulsa(unidades.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
            return null;
        });
        // The row can appear only after the dialog's save finishes, so it is read again until it
        // does.
        espera(() -> "Pieza".equals(valor("SELECT Unidad FROM tblunidad WHERE codigo = 'H87'")));
        // The unit of company 2 keeps its name.
        assertEquals("Litro", valor("SELECT Unidad FROM tblunidad WHERE IdEmpresa = 2"));

        // The product form lists the units and the transferred taxes (I Traslados).
        ProductosModel producto = abre(Scenes.PRODUCTOS);
        Fx.call(() -> {
            assertTrue(producto.getUnidades().stream().anyMatch(u -> "H87".equals(u.getCodigo())), "the unit just added");
            // Exactly one transferred tax is offered.
            assertEquals("[IVA 16%]", producto.getTraslados().stream().map(t -> t.getDescripcion()).toList().toString());
            return null;
        });

        // An account of the chart of accounts takes its SAT grouping code and its heading.
        CuentasContablesModel cuenta = abre(Scenes.CUENTAS_CONTABLES);
        Fx.call(() -> {
            cambiaACaptura();
            cuenta.setCuenta("1020");
            cuenta.setNombre("Bancos");
            cuenta.setNaturaleza(CuentaNaturaleza.values()[0]);
            cuenta.setAfectable("Si");
            cuenta.setAgrupador(cuenta.getAgrupadores().stream().filter(a -> a.getCodigo().equals("102.01")).findFirst().orElseThrow());
            cuenta.setRubro(cuenta.getRubros().stream().filter(r -> r.getCveRubro().equals("AC")).findFirst().orElseThrow());
            // No validation message may be left before the save.
            assertEquals("[]", mensajes(cuenta.formValidation()));
            return null;
        });
        guarda(cuenta.getSaveCommand());
        // The joins check that the grouping code and heading were stored with the account.
        assertEquals("Bancos 102.01 Activo circulante", valor("SELECT CONCAT(c.nombre, ' ', a.codigo, ' ', r.descripcion) FROM tblCuentaContable c "
                + "JOIN tblCodigoAgrupadorSAT a ON a.idCodigoAgrupadorSAT = c.idCodigoAgrupadorSAT JOIN tblRubroContable r ON r.idRubroContable = c.rubro"));

        // A bank account of the company names its bank.
        CuentasModel cuentas = abre(Scenes.CUENTAS);
        Fx.call(() -> {
            cambiaACaptura();
            cuentas.setTipo(TipoCuentaPago.EMPRESA);
            // The bank fields live in the child pane's model, fetched after the type is set.
            CuentasBancosModel banco = (CuentasBancosModel) cuentas.getChildController().getModel();
            banco.setBanco(banco.getBancos().stream().filter(b -> b.getClave().equals("072")).findFirst().orElseThrow());
            banco.setAlias("Operativa");
            banco.setMoneda(Moneda.PESO_MEXICANO);
            banco.setCuentaBanco("0123456789");
            return null;
        });
        guarda(cuentas.getSaveCommand());
        assertEquals("BANORTE Operativa", valor("SELECT CONCAT(b.Nombre, ' ', c.descripcion) FROM tblcuentaspago c JOIN tblBanco b ON b.IdBanco = c.idBanco WHERE c.tipo = 3"));
    }

    /** 2. The company's inventory settings: exits are valued at the average cost and kept within the stock. */
    @Test
    void salidaValuadaSinPasarDeLaExistencia() throws Exception {
        // 20 on hand at a cost of 8, dated yesterday so the stock exists before today's exit.
        ejecuta("INSERT INTO tblexistencia (fecha, idAlmacen, idProducto, stock, costo, costoCalculado, idEmpresa) VALUES (NOW() - INTERVAL 1 DAY, " + almacen + ", 710, 20, 8, 8, 1)");
        SalidasMercanciaModel model = abre(Scenes.SALIDAS_MERCANCIA);
        // 25 first, then 5. Each pass clears the lines, so a refused 25 is not carried into the
        // second save.
        for (String cantidad : new String[] { "25", "5" }) {
            Fx.call(() -> {
                model.getPartidas().clear();
                model.setAlmacen(model.getAlmacenes().stream().filter(a -> a.getIdAlmacen() == almacen).findFirst().orElseThrow());
                model.setComentario("Obra");
                model.setProducto(model.getProductos().stream().filter(p -> p.getIdProducto() == 710).findFirst().orElseThrow());
                model.setCantidad(new BigDecimal(cantidad));
                boton("#btnAdd").fire();
                return null;
            });
            procesa(model.getSaveCommand());
            // 25 are refused as more than the 20 on hand; 5 leave at the average cost of 8 (40).
            assertEquals(cantidad.equals("25") ? "20.000000" : "15.000000", valor("SELECT SUM(stock) FROM tblexistencia WHERE idProducto = 710"));
        }
        // 5 units at the cost of 8 give 40.
        assertEquals("5.00 40.00", valor("SELECT CONCAT(CAST(cantidad AS DECIMAL(12,2)), ' ', CAST(costo AS DECIMAL(12,2))) FROM tblsalidamercancias_partida WHERE idProducto = 710"));
    }

    /** 3. Entries and counts take their folios from the seeded series. */
    @Test
    void foliosDeLasSeries() throws Exception {
        EntradasMercanciaModel entrada = abre(Scenes.ENTRADAS_MERCANCIA);
        Fx.call(() -> {
            entrada.setAlmacen(entrada.getAlmacenes().stream().filter(a -> a.getIdAlmacen() == almacen).findFirst().orElseThrow());
            entrada.setComentario("Compra local");
            entrada.setProducto(entrada.getProductos().stream().filter(p -> p.getIdProducto() == 700).findFirst().orElseThrow());
            entrada.setCantidad(new BigDecimal("10"));
            entrada.setPrecio(new BigDecimal("6"));
            boton("#btnAdd").fire();
            return null;
        });
        procesa(entrada.getSaveCommand());
        // Each expects the first folio of its series, so no entry or count may already be stored
        // in this database.
        assertEquals("1", valor("SELECT folio FROM tblentradamercancias WHERE referencia = 'Compra local'"));

        Conteo2Model conteo = abre(Scenes.CONTEO);
        Fx.call(() -> {
            conteo.setAlmacen(conteo.getAlmacenes().stream().filter(a -> a.getIdAlmacen() == almacen).findFirst().orElseThrow());
            // 4 counted of product 700, which entered 10 above.
            conteo.getProductos().stream().filter(p -> p.getIdProducto() == 700).findFirst().orElseThrow().setCantidadContada(new BigDecimal("4"));
            return null;
        });
        procesa(conteo.getSaveCommand());
        assertEquals("CI1", valor("SELECT folio FROM tblconteo"));
    }

    /** 4. A póliza type and a fiscal year added on screen, and a póliza of that type posted in that year. */
    @Test
    void tipoDePolizaYEjercicioHechosEnPantalla() throws Exception {
        int anio = LocalDate.now().getYear();
        ejecuta("INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES "
                + "(81, 1, 0, '1010', 'Caja', 1, 1, 1, 1), (82, 1, 0, '3010', 'Capital', 2, 1, 1, 1)");
        EjerciciosModel ejercicios = abre(Scenes.EJERCICIOS);
        Fx.call(() -> {
            cambiaACaptura();
            ejercicios.setEjercicio(String.valueOf(anio));
            return null;
        });
        guarda(ejercicios.getSaveCommand());

        // The type is added from the Tipo list's menu of the Pólizas screen (Agregar).
        PolizasModel model = abre(Scenes.POLIZAS);
        Fx.call(() -> {
            // Fired through runLater so this call returns while the menu opens. The menu window is
            // then looked up from outside.
            Platform.runLater(() -> ((LabeledChoice<?>) stage.getScene().getRoot().lookup("#tipo")).getContextButton().fire());
            return null;
        });
        // The menu is found as the showing ContextMenu window; its first item is Agregar.
        MenuItem agregar = espera(() -> Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing()).map(w -> ((ContextMenu) w).getItems().get(0)).findFirst().orElse(null));
        Fx.call(() -> {
            // Fired later, as with the menu button, so this call is not held by the dialog it
            // opens.
            Platform.runLater(agregar::fire);
            return null;
        });
        DialogPane tipo = espera(() -> dialogo("#clave"));
        Fx.call(() -> {
            LabeledText clave = (LabeledText) tipo.lookup("#clave");
            assertFalse(clave.isDisabled(), "a new type is editable");
            clave.setValue("AJ");
            ((LabeledText) tipo.lookup("#descripcion")).setValue("Ajustes");
            LabeledCombo<TipoSAT> sat = (LabeledCombo<TipoSAT>) tipo.lookup("#tipo");
            sat.setValue(TipoSAT.DIARIO);
            pulsa(tipo, ButtonBar.ButtonData.OK_DONE);
            return null;
        });
        // Stored editable, and chosen on the screen once the dialog closes.
        espera(() -> model.getTipo() != null && "AJ".equals(model.getTipo().getClave()));
        assertEquals("Ajustes 1", valor("SELECT CONCAT(descripcion, ' ', editable) FROM tblTipoPoliza WHERE clave = 'AJ'"));
        Fx.call(() -> {
            model.setEjercicio(model.getEjercicios().stream().filter(e -> e.getEjercicio() == anio).findFirst().orElseThrow());
            // Month "1", day 2 of the current year, which falls in the fiscal year saved above.
            model.setMes(model.getMeses().stream().filter(m -> m.getValue().equals("1")).findFirst().orElseThrow());
            model.setDia(2);
            model.setDescripcion("Aportación");
            return null;
        });
        // 500 charged to Caja (81) and 500 credited to Capital (82), so the póliza balances.
        movimiento(model, 81, "500", null);
        movimiento(model, 82, null, "500");
        guarda(model.getSaveCommand());
        // espera keeps waiting while the result is null, so it returns only once the button is
        // enabled after the save.
        espera(() -> boton("#btnAfectar").isDisabled() ? null : true);
        Fx.call(() -> {
            boton("#btnAfectar").fire();
            return null;
        });
        // AJ001 is the type's key followed by the first number of that type. procesado becomes 1
        // once the póliza is posted.
        espera(() -> "AJ001 1".equals(valor("SELECT CONCAT(numero, ' ', procesado) FROM tblPoliza WHERE descripcion = 'Aportación'")));
    }

    /** 5. A supplier invoice paid from a bank account: the bank pays into the seeded generic account. */
    @Test
    void pagoAProveedor() throws Exception {
        // Account 50 holds 5000; the invoice of 116 is due today with 116 pending. No generic
        // account is inserted, so the seed's is used.
        ejecuta("INSERT INTO tblcuentaspago (idCuenta, id, tipo, cuentaPago, descripcion, activo, idMoneda, saldo, idSucursal) VALUES (50, 1, 3, '987654321', 'Pagos', 1, 1, 5000, 0)",
                "INSERT INTO tblproveedor (idProveedor, razonSocial, idEmpresa, rfc, activo) VALUES (1, 'SERVICIOS DEL NORTE', 1, 'SNO010101AB1', 1)",
                "INSERT INTO tblCfdProveedor (IdCfd, IdProveedor, IdSucursal, idEmpresa, IdTipoComprobante, Serie, Folio, Fecha, Subtotal, Total, Moneda, idMoneda, tipoCambio, "
                        + "vencimiento, Estatus, saldoPendiente, Esquema, tipoUsuario) VALUES (1, 1, 1, 1, 1, 'A', '15', NOW(), 100, 116, 'MXN', 1, 1, CURDATE(), 1, 116, 1, 2)");
        TesoreriaPantallasTest.pagaFactura(50);
        // The 116 leaves account 50 for the seeded GENERICA account.
        assertEquals("116.000000 GENERICA", valor("SELECT CONCAT(m.importe, ' ', g.cuentaPago) FROM tblmovimientocuenta m JOIN tblcuentaspago g ON g.idCuenta = m.idCuentaPagoDestino WHERE m.idCuentaPagoOrigen = 50"));
    }

    /** 6. The point of sale's mode chosen on the configuration screen: Ventas > Pv opens it from the menu. */
    @Test
    void modoDelPuntoDeVenta() throws Exception {
        // the user's cash box, as the login reads it
        ejecuta("INSERT INTO cajas (id, nombre, sucursal_id) VALUES (1, 'Caja 1', 1)", "INSERT INTO caja_usuarios VALUES (1, 1, 1)");
        // The user's cash box is put in the Shiro session, as the login does.
        SecurityUtils.getSubject().getSession().setAttribute("caja", new CajaBlImp().getCajaUsuarioByUsuarioId(1, SessionHelper.getDbSession()).getKey());
        ConfiguracionesModel config = abre(Scenes.CONFIGURACIONES);
        Fx.call(() -> {
            config.setFmodulo(Modulo.PV);
            config.getSearchCommand().execute();
            return null;
        });
        // The pos.modo row appears only after the search runs, so it is awaited.
        ConfiguracionTO modo = espera(() -> config.getSearchResult().stream().filter(c -> "pos.modo".equals(c.getParametro())).findFirst().orElse(null));
        Fx.call(() -> {
            base().getResultados().getSelectionModel().select(config.getSearchResult().indexOf(modo));
            base().getBtnEdit().fire();
            // The options are shown in this order, with Teclado as the current one.
            assertEquals("[Teclado, Táctil] Teclado", config.getOpciones().stream().map(o -> o.getValor()).toList() + " " + config.getOpcion().getValor());
            // Index 1 is Táctil, which the configuration stores as "2".
            config.setOpcion(config.getOpciones().get(1));
            return null;
        });
        guarda(config.getSaveCommand());
        assertEquals("2", valor("SELECT valor FROM tblconfiguracion WHERE parametro = 'pos.modo'"));

        // The menu button is looked up in the main scene, which is opened first.
        abre(Scenes.MAIN);
        Fx.call(() -> {
            ((MenuButton) stage.getScene().getRoot().lookup("#btn-menu-ventas")).getItems().stream().filter(i -> "Pv".equals(i.getText())).findFirst().orElseThrow().fire();
            return null;
        });
        // the touch point of sale (its category panel) in a window of its own
        espera(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing() && w.getScene().getRoot().lookup("#categoryPanel") != null));
    }
}
