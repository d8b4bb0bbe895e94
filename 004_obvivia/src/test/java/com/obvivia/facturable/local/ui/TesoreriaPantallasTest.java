/*
 * Drives the treasury screens against a seeded company database. Login seeds two payment accounts.
 * Each test then inserts its own rows with ejecuta, opens a scene through abre to get its model,
 * and sets model values on the JavaFX thread inside Fx.call. It fires the save or search command,
 * waits with espera for the background work and reads the stored result back with valor. The tests
 * share one class instance and one database, so rows inserted by one test stay visible to those
 * that run after it.
 */
package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.fservices.domain.tesoreria.TipoAnexo;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.tesoreria.AnexosCfdProveedorPaneModel;
import com.obvivia.facturable.local.ui.models.tesoreria.ConciliacionModel;
import com.obvivia.facturable.local.ui.models.tesoreria.FacturasProveedoresManualModel;
import com.obvivia.facturable.local.ui.models.tesoreria.IngresoAnticipoPaneModel;
import com.obvivia.facturable.local.ui.models.tesoreria.PagosProveedorPaneModel;
import com.obvivia.facturable.local.ui.models.tesoreria.PagosProveedoresModel;

import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.scene.control.ButtonBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The treasury and supplier screens driven as the user does after the login of the seeded
 * administrator (Spring context of MuleConfig, Shiro, LoginService): each scene is loaded from its
 * FXML, its model filled as its controls fill it and its button fired; the stored rows are read
 * back from a company database of this test (built with the scripts of .ci/services.d/obvivia.sh).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TesoreriaPantallasTest extends Pantallas {

    /**
     * A quoted SQL datetime literal for today at ten o'clock. It is spliced into INSERTs so that
     * movements and invoices fall in the current month and year the screens filter on.
     */
    private static final String HOY = "'" + LocalDate.now() + " 10:00:00'";

    /**
     * Runs once for the shared instance, which PER_CLASS allows on a non-static method. It signs
     * in on this test's database and then seeds the accounts the screens list.
     */
    @BeforeAll
    void login() throws Exception {
        inicia("obvivia_pantallas_tesoreria_test", "accounting-seed-empresa");
        cuentas();
    }

    /**
     * Account 1 starts with a balance of 5000, from which pagaFactura derives its expected 4884.
     * Account 2 starts at zero.
     */
    static void cuentas() throws Exception {
        ejecuta("INSERT INTO tblcuentaspago (idCuenta, id, tipo, cuentaPago, clabe, descripcion, activo, idMoneda, saldo, idSucursal) "
                + "VALUES (1, 1, 3, '0123456789', '058320000000000011', 'Cuenta operativa', 1, 1, 5000, 0), (2, 1, 9, 'GENERICA', NULL, 'Clientes y proveedores', 1, 1, 0, 0)");
    }

    @Test
    void conciliacionBancaria() throws Exception {
        // The exercise uses the current year so the model offers it. The deposit of 300 enters
        // account 1 and the withdrawal of 120 leaves it, giving one income line and one expense
        // line for that account.
        ejecuta("INSERT INTO tblEjercicio (Ejercicio, idEmpresa, activo) VALUES (" + LocalDate.now().getYear() + ", 1, 1)",
                "INSERT INTO tblmovimientocuenta (idCuentaPagoOrigen, idCuentaPagoDestino, importe, descripcion, tipoCambio, idMoneda, fecha, tipo) VALUES "
                        + "(0, 1, 300, 'Deposito', 1, 1, " + HOY + ", 1), (1, 0, 120, 'Retiro', 1, 1, " + HOY + ", 2)");
        ConciliacionModel model = abre(Scenes.CONCILILACION);
        Fx.call(() -> {
            // Nothing is picked yet, so the form reports all three missing selections, in account,
            // year, month order.
            assertEquals("[Seleccionar una cuenta de pago, Seleccionar un año, Seleccionar un mes]", mensajes(model.formValidation()));
            model.setCuentaPago(model.getCuentasPago().get(0));
            model.setEjercicio(model.getEjercicios().get(0));
            // getMonthValue is 1-based, so one is subtracted to index the list; a run in March
            // uses position 2.
            model.setMes(model.getMeses().get(LocalDate.now().getMonthValue() - 1));
            return null;
        });
        // The detail lists fill asynchronously after the selections change, so the test polls
        // until each holds the single movement inserted above.
        espera(() -> model.getDetalleIngresos().size() == 1 && model.getDetalleEgresos().size() == 1);
        Fx.call(() -> {
            model.getDetalleIngresos().get(0).setAcreditado(true);
            model.getDetalleEgresos().get(0).setAcreditado(true);
            return null;
        });
        guarda(model.getSaveCommand());
        espera(() -> notificacion("La Conciliación bancaria fue guardada exitosamente"));
        // Counts every detail row with that status, expecting exactly the two lines marked
        // credited above.
        assertEquals("2", valor("SELECT COUNT(*) FROM tblconciliacionbancariadetalle WHERE estatus = 3"));
    }

    /** The reconciliations searched by account and year alone are those of that year. */
    @Test
    void conciliacionesDelAnio() throws Exception {
        // A reconciliation of May 2020 on account 1 is stored directly, so the search has exactly
        // one row to find.
        ejecuta("INSERT INTO tblConciliacionBancaria (idCuentaPagoConciliada, fecha, usuario, anioConciliado, mesConciliado) VALUES (1, '2020-05-31', 'admin', 2020, 5)");
        ConciliacionModel model = abre(Scenes.CONCILILACION);
        EjercicioTO ejercicio = new EjercicioTO();
        ejercicio.setEjercicio(2020);
        Fx.call(() -> {
            // The account is chosen by id rather than by position because account 2 is listed too.
            model.setCuentaPagoF(model.getCuentasPago().stream().filter(c -> c.getIdCuenta() == 1).findFirst().orElseThrow());
            model.setCEjercicioF(ejercicio);
            base().getSeachButton().fire();
            return null;
        });
        // The pause lets the search command start. Without it, the wait below could see the
        // command not running before it begins and read an empty result.
        Thread.sleep(300);
        espera(() -> !model.getSearchCommand().isRunning());
        // Each result is rendered as year-month on the JavaFX thread, so the single stored row
        // gives "[2020-5]".
        assertEquals("[2020-5]", Fx.call(() -> model.getSearchResult().stream().map(c -> c.getAnioConciliado() + "-" + c.getMesConciliado()).toList().toString()));
    }

    @Test
    void pagoAProveedor() throws Exception {
        // Supplier 1 gets one invoice due today, with a total of 116 and 116 still pending;
        // pagaFactura pays it in full from account 1.
        ejecuta("INSERT INTO tblproveedor (idProveedor, razonSocial, idEmpresa, rfc, activo) VALUES (1, 'SERVICIOS DEL NORTE', 1, 'SNO010101AB1', 1)",
                "INSERT INTO tblCfdProveedor (IdCfd, IdProveedor, IdSucursal, idEmpresa, IdTipoComprobante, Serie, Folio, Fecha, Subtotal, Total, Moneda, idMoneda, tipoCambio, "
                        + "vencimiento, Estatus, saldoPendiente, Esquema, tipoUsuario) VALUES (1, 1, 1, 1, 1, 'A', '15', " + HOY + ", 100, 116, 'MXN', 1, 1, '" + LocalDate.now() + "', 1, 116, 1, 2)");
        pagaFactura(1);
    }

    /** An attachment saved on a supplier invoice shows in the pane's list, changed on the JavaFX thread that draws it. */
    @Test
    void anexoGuardadoEnElHiloFx() throws Exception {
        ejecuta("INSERT INTO tblproveedor (idProveedor, razonSocial, idEmpresa, rfc, activo) VALUES (9, 'ZAPATERIA DEL ESTE', 1, 'ZES090909ZZ9', 1)",
                "INSERT INTO tblCfdProveedor (IdCfd, IdProveedor, IdSucursal, idEmpresa, IdTipoComprobante, Serie, Folio, Fecha, Subtotal, Total, Moneda, idMoneda, tipoCambio, "
                        + "Estatus, Esquema, tipoUsuario) VALUES (9, 9, 1, 1, 1, 'Z', '9', " + HOY + ", 100, 116, 'MXN', 1, 1, 1, 1, 2)");
        // the file the user picks, uploaded to the TMP repository as archivoClick does
        StorageRequest archivo = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("recibo.pdf").setRemoteOnly(true);
        // The upload is done before the pane opens, so the file name set on the model below names
        // a file already in the TMP repository.
        Storage.getInstance().putFile(new StoragePutRequest(archivo, new ByteArrayInputStream("%PDF-1.4".getBytes())));
        AnexosCfdProveedorPaneModel model = abre(Scenes.ANEXOS_FACTURA_PROVEEDOR);
        CfdProveedorResultadoVO factura = new CfdProveedorResultadoVO();
        factura.setIdCfd(9);
        // A copy-on-write list, because the listener may add from the thread that changes the
        // attachments while the test thread reads the list later.
        List<Boolean> enFx = new CopyOnWriteArrayList<>();
        Fx.call(() -> {
            model.setEntidad(factura);
            // Records, for each change of the attachment list, whether it ran on the JavaFX
            // application thread. It is registered before the save so that the save's change is
            // caught.
            model.getAnexos().addListener((ListChangeListener<AnexoTO>) c -> enFx.add(Platform.isFxApplicationThread()));
            model.setTipoAnexo(TipoAnexo.PDF);
            model.setArchivo(archivo.getFileName());
            model.getSaveCmd().execute();
            return null;
        });
        // Waits for the save to end and for the one new attachment to appear. The assertion then
        // fails if any recorded change came from another thread.
        espera(() -> !model.getSaveCmd().isRunning() && model.getAnexos().size() == 1);
        assertFalse(enFx.contains(false), "attachments changed off the JavaFX thread");
    }

    /** A supplier picked on a supplier invoice captured by hand: its cost centres go with the invoice. */
    @Test
    void proveedorDeFacturaManualConSusCentrosDeCosto() throws Exception {
        // Supplier 2 has a single cost centre, 7, carrying 100 percent.
        ejecuta("INSERT INTO tblproveedor (idProveedor, razonSocial, idEmpresa, rfc, activo) VALUES (2, 'TORNILLOS DEL SUR', 1, 'TSU020202CD2', 1)",
                "INSERT INTO tblproveedorcentrocosto (idCentro, idProveedor, porcentaje, idProyecto) VALUES (7, 2, 100, 0)");
        FacturasProveedoresManualModel model = abre(Scenes.FACTURAS_PROVEEDORES_MANUAL);
        Fx.call(() -> {
            model.setProveedor(model.getProveedores().stream().filter(p -> p.getIdProveedor() == 2).findFirst().orElseThrow());
            // The check sits in the same Fx.call as the selection, so the centres must be on the
            // import as soon as setProveedor returns.
            assertEquals("[7]", model.getImportacionVO().getCentros().stream().map(c -> c.getIdCentro()).toList().toString());
            return null;
        });
    }

    /** A supplier invoice line opened in the concept pane and accepted unchanged keeps its stored amount. */
    @Test
    void conceptoDeFacturaManualConservaSuImporte() throws Exception {
        CfdConceptoProveedorTO linea = new CfdConceptoProveedorTO();
        linea.setCantidad(new BigDecimal("3"));
        linea.setValorUnitario(new BigDecimal("12.50"));
        // The importe is 37.49, not 3 × 12.50 = 37.50. A dialog that recomputed the amount on
        // accept would return 37.50 and fail the check.
        linea.setImporte(new BigDecimal("37.49"));
        assertEquals(new BigDecimal("37.49"), Fx.call(() -> {
            DialogPop<CfdConceptoProveedorTO> concepto = new DialogPop<>(linea, Scenes.CONCEPTO_FP, Configs.getInstance(), "Concepto");
            concepto.show();
            pulsa(concepto.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
            return concepto.getResult().getImporte();
        }));
    }

    /** An advance paid from the client's own account leaves that account, into the company's. */
    @Test
    void anticipoDeClienteDesdeSuCuenta() {
        // Needs no database or scene: the pane model is built directly and only the movement it
        // derives is checked.
        IngresoAnticipoPaneModel pane = new IngresoAnticipoPaneModel();
        ClienteBase cliente = new ClienteBase();
        cliente.setIdCliente(1);
        cliente.setRazonSocial("COMERCIAL DEL CENTRO");
        CuentaPagoTO deCliente = new CuentaPagoTO();
        deCliente.setIdCuenta(2);
        CuentaPagoTO deEmpresa = new CuentaPagoTO();
        deEmpresa.setIdCuenta(1);
        pane.setCliente(cliente);
        pane.setCuentaCte(deCliente);
        pane.setCuentaEmp(deEmpresa);
        MovimientoCuentaTO mov = pane.getMovimiento();
        assertEquals("2 -> 1", mov.getIdCuentaPagoOrigen() + " -> " + mov.getIdCuentaPagoDestino());
    }

    /** Pays in full on PAGO_PROVEEDORES, from the bank account idCuenta (5000), the one open invoice (116) of the first supplier. */
    static void pagaFactura(int idCuenta) throws Exception {
        // Asserts against the whole payment table, so exactly one supplier payment may exist once
        // the save completes.
        PagosProveedoresModel model = abre(Scenes.PAGO_PROVEEDORES);
        PagosProveedorPaneModel pane = model.getPaneModel();
        Fx.call(() -> {
            // Takes the supplier at position 0, which must be the one carrying the open invoice,
            // then waits for its invoices to load.
            pane.setProveedor(pane.getProveedores().get(0));
            return null;
        });
        espera(() -> pane.getFacturas().size() == 1);
        Fx.call(() -> {
            // Checked before any amount or payment method is set, so both complaints appear.
            assertEquals("[El monto a cobrar debe ser mayor a cero, Debe seleccionar una forma de pago]", mensajes(model.formValidation()));
            pane.getFacturas().get(0).setSelected(true);
            // The invoice is paid for its whole 116. The same amount is set as the payment total
            // so that the two agree.
            pane.getFacturas().get(0).setPagar(new BigDecimal("116"));
            pane.setMpago(pane.getMetodos().get(0));
            // The company account is found by id; orElseThrow fails the test if that account is
            // not offered.
            pane.setCuentaEmp(pane.getCuentasE().stream().filter(c -> c.getIdCuenta() == idCuenta).findFirst().orElseThrow());
            pane.setMonto(new BigDecimal("116"));
            return null;
        });
        guarda(model.getSaveCommand());
        espera(() -> notificacion("Los pagos fueron guardados exitosamente"));
        // The one payment row holds 116 at six decimals, and the invoice status reads 2 after the
        // full balance is paid.
        assertEquals("116.000000 2", valor("SELECT CONCAT(p.importe, ' ', c.Estatus) FROM tblPagoProveedor p JOIN tblCfdProveedor c ON c.IdCfd = p.idCfdProveedor"));
        // The balance falls from the seeded 5000 by the 116 paid: 5000 − 116 = 4884.
        assertEquals("4884.000000", valor("SELECT saldo FROM tblcuentaspago WHERE idCuenta = " + idCuenta));
    }
}
