/*
 * Drives the accounting, payroll and cost-centre screens end to end against a database of this
 * class's own. Each test opens a scene, sets the model properties its controls are bound to, and
 * fires the button or menu item a user would press. It then checks the result through SQL on the
 * stored rows, through the rows the report table shows, or through the XML file written. All tests
 * share one instance (PER_CLASS) and one database, so login's seed is read by every test, and
 * tests that add rows other tests count or read delete them again. The private helpers at the end
 * pick March and the 2024 year from combo lists, search a fiscal year, export a SAT XML, run a
 * report search and format amounts to two decimals.
 */
package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.local.ui.models.contabilidad.LectorXmlModel;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.ResultadoReporteNominaVO;
import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.XlsImportaciones;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.components.ReportForm;
import com.obvivia.facturable.fx.ui.components.SumReportForm;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.controllers.contabilidad.CentroCostoAsignacionController;
import com.obvivia.facturable.local.ui.controllers.contabilidad.EjerciciosController;
import com.obvivia.facturable.local.ui.models.compartido.ImportadorModel;
import com.obvivia.facturable.local.ui.controllers.contabilidad.PeriodosAjusteController;
import com.obvivia.facturable.local.ui.controllers.contabilidad.PolizasController;
import com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones.ReportesSatBalanzaController;
import com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones.ReportesSatCuentasController;
import com.obvivia.facturable.local.ui.models.contabilidad.CentroCostoAsignacionModel;
import com.obvivia.facturable.local.ui.models.contabilidad.EjerciciosModel;
import com.obvivia.facturable.local.ui.models.contabilidad.PeriodosAjusteModel;
import com.obvivia.facturable.local.ui.models.contabilidad.PolizasModel;
import com.obvivia.facturable.local.ui.models.contabilidad.UnidadNegocioAsignacionModel;
import com.obvivia.facturable.local.ui.models.nomina.reportes.ReporteNominasModel;
import com.obvivia.facturable.local.ui.models.proveedores.ValidacionesPaneModel;
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatBalanzaModel;
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatCuentasModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.BalanzaComprobacionModel;

import de.saxsys.mvvmfx.utils.commands.Command;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.apache.shiro.SecurityUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The accounting and payroll jobs driven through their screens after the login of the
 * seeded administrator (Spring context of MuleConfig, Shiro, LoginService): each scene is loaded
 * from its FXML, the properties its controls are bound to are filled, and the button the user
 * presses is fired; the stored rows, the report rows on screen and the files produced are then read
 * back. The company database is this test's own (the scripts of .ci/services.d/obvivia.sh), with a
 * fiscal year 2024 (after the closed 2023), a journal entry type, three accounts and their March
 * balances.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ContabilidadPantallasTest extends Pantallas {

    /**
     * Database name handed to inicia with the seed name. Every SQL check in this class runs
     * against it.
     */
    private static final String DB = "obvivia_pantallas_contabilidad_test";

    /**
     * Runs once for the whole class. It can be an instance method only because the lifecycle is
     * PER_CLASS.
     */
    @BeforeAll
    void login() throws Exception {
        // Must come before the inserts below, which refer to company 1 and rely on the tables it
        // prepares.
        inicia(DB, "accounting-seed-empresa");
        // Seeds year 2024 (id 1, twelve active-month flags, status 1) and year 2023 (id 2, no
        // active months, status 3). It also seeds type DI and three accounts. The March balances
        // follow each account's nature: Bancos 500 + 1160 − 0 = 1660, while Ventas and IVA end at
        // their credits of 1000 and 160. Debits of 1160 equal credits of 1000 + 160, which the
        // trial-balance and SAT-export tests expect.
        ejecuta("INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, mesesActivos, mesesConsulta, idEstatus, activo) VALUES (1, 1, 2024, '111111111111', '111111111111', 1, 1), "
                        + "(2, 1, 2023, '000000000000', '111111111111', 3, 1)",
                "INSERT INTO tblTipoPoliza (idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, activo) VALUES (1, 1, 'DI', 'Diario', 3, 1)",
                "INSERT INTO tblCodigoAgrupadorSAT (idCodigoAgrupadorSAT, codigo, descripcion) VALUES (1, '102.01', 'Bancos nacionales'), (2, '401.01', 'Ventas gravadas a la tasa general'), "
                        + "(3, '208.01', 'IVA trasladado cobrado')",
                "INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, idCodigoAgrupadorSAT, activo) VALUES "
                        + "(1, 1, 0, '1020', 'Bancos', 1, 1, 1, 1, 1), (2, 1, 0, '4010', 'Ventas', 2, 1, 1, 2, 1), (3, 1, 0, '2080', 'IVA trasladado', 2, 1, 1, 3, 1)",
                // The balances of March, which the reports and the SAT exports read.
                "INSERT INTO tblCuentaContableSaldo (idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal) VALUES "
                        + "(1, 1, 3, 1, 500, 1160, 0, 1660), (1, 1, 3, 2, 0, 0, 1000, 1000), (1, 1, 3, 3, 0, 0, 160, 160)");
    }

    /**
     * Captures a May journal entry with a debit of 1160 and credits of 1000 and 160. It checks
     * that the entry cannot be posted while off by 160, then posts it once balanced and reads
     * May's balance of Bancos.
     */
    @Test
    void polizaCapturadaYCuadrada() throws Exception {
        PolizasModel model = abre(Scenes.POLIZAS);
        Fx.call(() -> {
            // Before any field is set, all five required fields are reported, in this order.
            assertEquals("[Seleccione un tipo de poliza, Seleccione un ejercicio, Seleccione un mes, Seleccione un dia, Escriba la descripcion]", mensajes(model.formValidation()));
            model.setTipo(model.getTiposPoliza().get(0));
            model.setEjercicio(ejercicio2024(model.getEjercicios()));
            // The month is chosen by its value "5", not by position, so the list order built by
            // the model does not matter.
            model.setMes(model.getMeses().stream().filter(m -> m.getValue().equals("5")).findFirst().orElseThrow());
            model.setDia(15);
            model.setDescripcion("Venta de contado");
            return null;
        });
        // One debit of 1160 and one credit of 1000 leave the entry off by 160, which is the state
        // saved next.
        movimiento(model, 1, "1160", null);
        movimiento(model, 2, null, "1000");
        // Saved unbalanced, the entry is under edit but cannot be posted.
        guarda(model.getSaveCommand());
        espera(() -> model.getEdicionBool().get());
        // The stored row shows number DI001, month 5, day 15, totals 1160.00 and 1000.00, and
        // procesado 0. The wait near the end relies on procesado later turning to 1.
        assertEquals("DI001 5 15 1160.00 1000.00 0", valor("SELECT CONCAT(numero, ' ', mes, ' ', dia, ' ', CAST(cargo AS DECIMAL(12,2)), ' ', CAST(abono AS DECIMAL(12,2)), ' ', procesado) FROM tblPoliza"));
        Fx.call(() -> {
            // The 160 difference makes both the sum label and the posting rule fail.
            assertEquals("NO CUADRADA", model.getSumatoria());
            assertEquals("[La poliza no cuadra]", mensajes(model.afectarValidation()));
            assertTrue(boton("#btnAfectar").isDisabled(), "an unbalanced entry is not posted");
            return null;
        });
        // The movement that balances it is stored at once, as the entry exists.
        movimiento(model, 3, null, "160");
        // The lambda gives null while Afectar is still disabled and true once the third movement
        // has balanced the entry, so the wait ends only then.
        espera(() -> boton("#btnAfectar").isDisabled() ? null : true);
        assertEquals("CUADRADA", Fx.call(model::getSumatoria));
        // The join counts only movements tied to a stored entry: the first two plus the one added
        // after the save.
        assertEquals("3", valor("SELECT COUNT(*) FROM tblMovimiento m JOIN tblPoliza p ON p.idPoliza = m.idPoliza"));
        // posted from the search: the entry selected, Opciones > Afectar
        Fx.call(() -> {
            // The search filters use their own setters. setFejericio is the model's name as it
            // stands. They are given the same year and month so the search lists DI001.
            model.setFejericio(ejercicio2024(model.getEjercicios()));
            model.setFmes(model.getMeses().stream().filter(m -> m.getValue().equals("5")).findFirst().orElseThrow());
            return null;
        });
        @SuppressWarnings("unchecked")
        FullForm<ResultadoBusquedaPolizaContableVO> polizas = (FullForm<ResultadoBusquedaPolizaContableVO>) base();
        // The row is found by number, not by position.
        ResultadoBusquedaPolizaContableVO cuadrada = buscaFila(polizas, p -> "DI001".equals(p.getNumero()));
        PolizasController controller = (PolizasController) controlador;
        Fx.call(() -> {
            polizas.getResultados().getSelectionModel().select(cuadrada);
            // The menu item shows only for a selected entry that balances, so this also checks the
            // selection reached the controller.
            assertTrue(controller.mnAfectar.isVisible(), "a balanced entry is posted");
            controller.mnAfectar.fire();
            return null;
        });
        // the status is stored before the balances, each on its own
        String saldo = "SELECT CONCAT(CAST(cargos AS DECIMAL(12,2)), ' ', CAST(abonos AS DECIMAL(12,2))) FROM tblCuentaContableSaldo WHERE idCuenta = 1 AND mes = 5";
        // The balance query is read only once procesado is "1". This follows the order of the two
        // writes, so the wait's result is the May balance row.
        espera(() -> "1".equals(valor("SELECT procesado FROM tblPoliza")) ? valor(saldo) : null);
        // Only this entry touches May, so Bancos has 1160.00 in debits and nothing in credits.
        assertEquals("1160.00 0.00", valor(saldo));
    }

    /** A movement with no exchange rate (a currency with none stored) waits for the rate to be written. */
    @Test
    void movimientoSinTipoDeCambio() throws Exception {
        // The first account is picked and the rate is left null. The rate message must be the only
        // one, so nothing else in an otherwise empty movement fails validation.
        PolizasModel model = abre(Scenes.POLIZAS);
        assertEquals("[Escriba el tipo de cambio]", Fx.call(() -> {
            var mov = model.getMovModel();
            mov.setCuenta(mov.getCuentas().get(0));
            mov.setTipoCambio(null);
            return mensajes(mov.formValidation());
        }));
    }

    @Test
    void balanzaDeComprobacion() throws Exception {
        // (the income statement and balance sheet: ExportacionesPantallasTest, on the seeded statements)
        BalanzaComprobacionModel balanza = abre(Scenes.BALANZA_COMPROBACION);
        // Selects year 2024 and only March, the month seeded in login.
        Fx.call(() -> {
            balanza.setEjercicio(ejercicio2024(balanza.getEjercicios()));
            balanza.getSelectedMeses().setAll(marzo(balanza.getMeses()));
            return null;
        });
        // The report rows come back from busca after the search command finishes.
        List<?> filas = busca(balanza.getSearchCommand());
        // The rows are ordered by account number, then a total row with no number. The total has
        // initial 500, debits 1160, credits 1000 + 160 = 1160, and final 1660 + 160 + 1000 = 2820,
        // because the final balances of every account are added whatever their nature.
        assertEquals(List.of("1020 500.00 1160.00 0.00 1660.00", "2080 0.00 0.00 160.00 160.00", "4010 0.00 0.00 1000.00 1000.00", "null 500.00 1160.00 1160.00 2820.00"),
                filas.stream().map(f -> (BalanzaCuentaTO) f).map(b -> b.getNoCuenta() + " " + dos(b.getSaldoInicial()) + " " + dos(b.getCargos()) + " " + dos(b.getAbonos()) + " " + dos(b.getSaldoFinal())).toList());
    }

    @Test
    void exportacionesSatEnXml() throws Exception {
        // The chart-of-accounts export is first, then the trial-balance export, both for March
        // 2024 with status ENVIADO.
        ReportesSatCuentasModel cuentas = abre(Scenes.CUENTAS_SAT);
        // clearForm runs first, so the validation below sees an empty year and month whatever an
        // earlier test left on this screen.
        Fx.call(() -> {
            cuentas.clearForm();
            assertEquals("[Seleccionar un Ejercicio, Seleccionar un Mes]", mensajes(cuentas.formValidation()));
            cuentas.setEjercicio(ejercicio2024(cuentas.getEjercicios()));
            cuentas.setMes(marzo(cuentas.getMeses()));
            // Only a sent export shows Generar XML, which exportaXml asserts before firing it.
            cuentas.setEstatus(EstatusExportacion.ENVIADO);
            return null;
        });
        // a sub-account of Bancos, for this export only
        ejecuta("INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, idCodigoAgrupadorSAT, activo) VALUES (6, 1, 1, '1020-001', 'Banco uno', 1, 2, 1, 1, 1)");
        // "CT" is the suffix exportaXml puts in the file name it waits for and reads.
        String catalogo = exportaXml(cuentas.getSaveCommand(), ((ReportesSatCuentasController) controlador).mnGenerarXML, "CT");
        // The sub-account is deleted before the assertions, so a failed assertion cannot leave it
        // for the trial-balance tests that list every account.
        ejecuta("DELETE FROM tblCuentaContable WHERE idCuenta = 6");
        // Top-level accounts carry their grouping code from tblCodigoAgrupadorSAT; Bancos maps to
        // 102.01.
        assertTrue(catalogo.contains("NumCta=\"1020\"") && catalogo.contains("CodAgrup=\"102.01\"") && catalogo.contains("NumCta=\"4010\""), catalogo);
        // The sub-account inserted above is written with its parent's number and level 2.
        assertTrue(catalogo.contains("NumCta=\"1020-001\" Desc=\"Banco uno\" SubCtaDe=\"1020\" Nivel=\"2\""), catalogo);

        // The same screen flow, now for the trial balance of March.
        ReportesSatBalanzaModel balanza = abre(Scenes.BALANZA_SAT);
        Fx.call(() -> {
            balanza.clearForm();
            balanza.setEjercicio(ejercicio2024(balanza.getEjercicios()));
            balanza.setMes(marzo(balanza.getMeses()));
            balanza.setEstatus(EstatusExportacion.ENVIADO);
            return null;
        });
        // "BN" names the trial-balance file in the same way "CT" named the catalogue.
        String xml = exportaXml(balanza.getSaveCommand(), ((ReportesSatBalanzaController) controlador).mnGenerarXML, "BN");
        // The month is written zero-padded as "03". No modification date was given here.
        assertTrue(xml.contains("TipoEnvio=\"N\" Mes=\"03\" Anio=\"2024\""), xml);
        // These are the March balances seeded in login, each written with two decimals.
        assertTrue(xml.contains("NumCta=\"1020\" SaldoIni=\"500.00\" Debe=\"1160.00\" Haber=\"0.00\" SaldoFin=\"1660.00\""), xml);
        assertTrue(xml.contains("NumCta=\"4010\" SaldoIni=\"0.00\" Debe=\"0.00\" Haber=\"1000.00\" SaldoFin=\"1000.00\""), xml);
    }

    /**
     * A correction of March's trial balance (Fecha Modificacion given) saved on its SAT screen, found
     * by its search and opened with Editar: the form shows the modification date stored.
     */
    @Test
    void balanzaSatConFechaDeModificacion() throws Exception {
        // the screen's search then finds only this export (XML_CUENTAS_SALDOS)
        ejecuta("DELETE FROM tblExportacionSAT WHERE idTipoArchivo = 4");
        // Same steps as the previous export, except a modification date is set before saving.
        ReportesSatBalanzaModel balanza = abre(Scenes.BALANZA_SAT);
        Fx.call(() -> {
            balanza.clearForm();
            balanza.setEjercicio(ejercicio2024(balanza.getEjercicios()));
            balanza.setMes(marzo(balanza.getMeses()));
            balanza.setEstatus(EstatusExportacion.ENVIADO);
            // This is the date the saved export carries and that Editar must show again.
            balanza.setFechaModificacion(java.time.LocalDate.of(2024, 4, 10));
            return null;
        });
        // The finally block removes the saved export even when an assertion fails, so other
        // searches on this screen are not disturbed.
        try {
            guarda(balanza.getSaveCommand());
            Fx.call(() -> {
                // The form's date is cleared before the search, so the value read after Editar can
                // only come from the stored row.
                balanza.setFechaModificacion(null);
                base().getSeachButton().fire();
                return null;
            });
            // Exactly one row is expected, because all earlier exports of this kind were deleted
            // at the start.
            espera(() -> base().getResultados().getItems().size() == 1);
            // the day stored (the DAO shifts it into the server's zone)
            assertEquals(valor("SELECT LEFT(fechaModificacion, 10) FROM tblExportacionSAT WHERE idTipoArchivo = 4"), Fx.call(() -> {
                // Selecting the only row and firing Editar loads it back into the model. Its date
                // is then compared with the first ten characters of the stored column.
                base().getResultados().getSelectionModel().select(0);
                base().getBtnEdit().fire();
                return String.valueOf(balanza.getFechaModificacion());
            }));
        } finally {
            // Deletes by file type again, covering any export this test saved.
            ejecuta("DELETE FROM tblExportacionSAT WHERE idTipoArchivo = 4");
        }
    }

    /** On Períodos de ajuste, editing one period and then another puts the first back in the table. */
    @Test
    void periodosDeAjusteEditados() throws Exception {
        // Adds a second, inactive period with id 9700, so the table has at least two periods to
        // edit one after the other.
        ejecuta("INSERT INTO tblperiodoajuste (idPeriodoAjuste, idEmpresa, mes, nombre, activo) VALUES (9700, 1, 15, 'Ajuste 2', 0)");
        try {
            PeriodosAjusteModel model = abre(Scenes.PERIODOS_AJUSTE);
            PeriodosAjusteController periodos = (PeriodosAjusteController) controlador;
            Fx.call(() -> {
                // With total periods listed, editing the first removes it from the list, leaving
                // total − 1.
                int total = model.getPeriodos().size();
                var primero = model.getPeriodos().get(0);
                // Editing the second period takes it out and puts the first back. For example,
                // with two periods the list goes from 2 to 1, and still holds 1 afterwards.
                periodos.editClick(primero);
                // After the first edit, index 0 already holds the period that was second.
                periodos.editClick(model.getPeriodos().get(0));
                // The size stays at total − 1 because one period is always out of the table while
                // it is being edited.
                assertEquals(total - 1, model.getPeriodos().size());
                assertTrue(model.getPeriodos().contains(primero), "the first period is back in the table");
                return null;
            });
        } finally {
            ejecuta("DELETE FROM tblperiodoajuste WHERE idPeriodoAjuste = 9700");
        }
    }

    @Test
    void nominaDelPeriodo() throws Exception {
        // A weekly payroll run of January 2024, stamped: two employees' payroll CFDIs of period 1
        // (and one cancelled, which the report leaves out), with their perceptions and deductions.
        ejecuta("INSERT INTO tblPeriodicidad (IdPeriodicidad, Nombre, Descripcion, tipoPeriodicidad, version) VALUES (1, '02', 'Semanal', 1, 2)",
                "INSERT INTO tblPeriodos (idPeriodo, IdPatron, IdPeriodicidad, Identificador, FechaInicial, FechaFinal, FechaPago, ejercicio, idNominaCat) "
                        + "VALUES (1, 1, 1, 'Semana 1', '2024-01-01', '2024-01-07', '2024-01-07', 2024, 1)",
                "INSERT INTO tblEmpleado (idEmpleado, idEmpresa, IdSucursal, IdPeriodicidad, Nombre, ApellidoPaterno, ApellidoMaterno, codigo, puesto) VALUES "
                        + "(1, 1, 1, 1, 'Ana', 'Lopez', 'Ruiz', 'E01', 'Cajera'), (2, 1, 1, 1, 'Luis', 'Perez', 'Diaz', 'E02', 'Almacen')",
                "INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdSucursal, IdReceptor, estatus, TipoReceptor) VALUES (10, 1, 1, 1, 2, 2), (11, 1, 1, 2, 2, 2), (12, 1, 1, 2, 3, 2)",
                "INSERT INTO tblNomina (idAsegurado, idPeriodo, procesada, idDocumento) VALUES (1, 1, 1, 10), (2, 1, 1, 11), (2, 1, 1, 12)",
                "INSERT INTO tblCfd (IdCfd, IdDocumento, IdEmpresa, serie, folio, fecha, rfcReceptor, total, tipoReceptor) VALUES "
                        + "(20, 10, 1, 'N', '1', '2024-01-07', 'LORA800101AAA', 4500, 2), (21, 11, 1, 'N', '2', '2024-01-07', 'PEDL800101AAA', 2700, 2), "
                        + "(22, 12, 1, 'N', '3', '2024-01-07', 'PEDL800101AAA', 2700, 2)",
                "INSERT INTO tblCfdComplemento (IdComplemento, IdCfd, tipo, fechaPago) VALUES (30, 20, 1, '2024-01-07'), (31, 21, 1, '2024-01-07'), (32, 22, 1, '2024-01-07')",
                "INSERT INTO tblCfdConceptoNomina (IdComplemento, IdTipo, Clave, Concepto, ImporteGravado, ImporteExento) VALUES "
                        + "(30, 1, '001', 'Sueldo', 5000, 0), (30, 2, '002', 'ISR', 500, 0), (31, 1, '001', 'Sueldo', 3000, 0), (31, 2, '002', 'ISR', 300, 0), "
                        + "(32, 1, '001', 'Sueldo', 3000, 0)");
        // The seed above adds a weekly periodicity, one period, two employees, and three payroll
        // documents, the third with status 3. Concept type 1 adds to perceptions and type 2 to
        // deductions.
        ReporteNominasModel model = abre(Scenes.REPORTES_NOMINAS);
        Fx.call(() -> {
            model.setEjercicio(ejercicio2024(model.getEjercicios()));
            // Choosing a periodicity fills the period list, which is read only after the wait
            // below.
            model.setPeriodicidad(model.getPeriodicidades().get(0));
            return null;
        });
        // Period loading finishes after this call block returns, so the test waits for at least
        // one period.
        espera(() -> !model.getPeriodos().isEmpty());
        Fx.call(() -> {
            model.setPeriodo(model.getPeriodos().get(0));
            return null;
        });
        // The payroll report's #base is a SumReportForm, not the ReportForm that busca expects, so
        // the search is fired here directly.
        Fx.call(() -> {
            ((SumReportForm<?>) stage.getScene().getRoot().lookup("#base")).getSeachButton().fire();
            return null;
        });
        // The pause gives the search command time to start, so the wait for it to stop does not
        // pass before it has run.
        Thread.sleep(300);
        espera(() -> !model.getSearchCommand().isRunning());
        // Each row reads as name, perceptions, deductions and net, with amounts in two decimals.
        List<String> filas = Fx.call(() -> ((SumReportForm<?>) stage.getScene().getRoot().lookup("#base")).getResultados().getItems().stream()
                .map(f -> (ResultadoReporteNominaVO) f).map(r -> r.getNombreEmpleado() + " " + dos(r.getTotalPercepciones()) + " " + dos(r.getTotalDeducciones()) + " " + dos(r.getTotal())).toList());
        // Ana nets 5000 − 500 = 4500 and Luis nets 3000 − 300 = 2700. Luis's cancelled document, a
        // further 3000 in Sueldo, is left out, so his perceptions stay 3000 and not 6000.
        assertEquals(List.of("Ana Lopez Ruiz 5000.00 500.00 4500.00", "Luis Perez Diaz 3000.00 300.00 2700.00"), filas);
    }

    /** The fiscal years searched on Contabilidad > Ejercicios fill the table's list on the JavaFX thread that draws it. */
    @Test
    void ejerciciosBuscadosEnElHiloFx() throws Exception {
        // Records, for every change to the search results, whether it ran on the JavaFX
        // application thread.
        EjerciciosModel model = abre(Scenes.EJERCICIOS);
        // A copy-on-write list, because the listener may add entries on another thread while this
        // thread reads the list.
        List<Boolean> enFx = new CopyOnWriteArrayList<>();
        Fx.call(() -> {
            // The listener is added from within the same call block, before any search runs, so no
            // change is missed.
            model.getSearchResult().addListener((ListChangeListener<EjercicioTO>) c -> enFx.add(Platform.isFxApplicationThread()));
            return null;
        });
        // The helper waits for one result row, so at least one change has been recorded before the
        // check.
        ejercicio(model, "2024");
        // The check fails if any single change was recorded off the JavaFX thread.
        assertFalse(enFx.contains(false), "search result changed off the JavaFX thread");
    }

    /** Opening balances imported with an unknown account list their errors on the JavaFX thread that draws them. */
    @Test
    void saldosConErroresEnElHiloFx() throws Exception {
        // Writes a one-line CSV to temporary storage for the current session. Account 9999 is not
        // among the seeded accounts, so the import lists an error for it.
        StorageRequest csv = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("saldos_errores.csv");
        // The file must be stored before the importer reads it through the StorageRequest passed
        // to setArchivo.
        Storage.getInstance().putFile(new StoragePutRequest(csv, new ByteArrayInputStream("9999,Inexistente,100,0\n".getBytes(StandardCharsets.UTF_8))));
        ImportadorModel model = abre(Scenes.IMPORTADOR);
        List<Boolean> enFx = new CopyOnWriteArrayList<>();
        Fx.call(() -> {
            model.getLista().addListener((ListChangeListener<ImportacionError>) c -> enFx.add(Platform.isFxApplicationThread()));
            // The catalogue chosen is the opening balances, so the line is read as account, name
            // and amounts.
            model.setCatalogo(XlsImportaciones.SALDOS_INICIALES);
            model.setArchivo(csv);
            model.getImportCommand().execute();
            return null;
        });
        // Waits both for the import to stop and for at least one error, so the listener has seen
        // every change.
        espera(() -> !model.getImportCommand().isRunning() && !model.getLista().isEmpty());
        // Each change must have come on the JavaFX thread, just as for the fiscal-year search
        // above.
        assertFalse(enFx.contains(false), "error list changed off the JavaFX thread");
    }

    /**
     * The fiscal year 2022 closed on Contabilidad > Ejercicios (Opciones > Cierre Parcial) and reopened
     * (Opciones > Revertir Parcial): each request the screen publishes reaches its worker through
     * the local run's host (SnsWorkers), which closes the year with its closing póliza (period 20)
     * and tells the user in the inbox, and then reverts the close.
     */
    @Test
    void cierreYReaperturaDelEjercicio() throws Exception {
        // Seeds year 2022 (id 3, status 1) with account 4 as its closing account, and a
        // non-editable DI type for the automatic entries.
        ejecuta("INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES (4, 1, 0, '3040', 'Resultado 2022', 2, 1, 1, 1)",
                "INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, idEstatus, idCuentaCierre, activo) VALUES (3, 1, 2022, 1, 4, 1)",
                // the journal type of the automatic entries (the seed's, not editable)
                "INSERT INTO tblTipoPoliza (idEmpresa, clave, descripcion, tipoSAT, editable, activo) VALUES (1, 'DI', 'Diario', 3, 0, 1)");
        // trabajos() is called before the screen opens and before the close is requested.
        trabajos();
        EjerciciosModel model = abre(Scenes.EJERCICIOS);
        ejercicio(model, "2022");
        EjerciciosController ejercicios = (EjerciciosController) controlador;
        Fx.call(() -> {
            // An open year shows the partial-close option. The assertion also confirms the
            // searched year is selected.
            assertTrue(ejercicios.mnCierreParcial.isVisible(), "an open year is closed");
            ejercicios.mnCierreParcial.fire();
            return null;
        });
        // The close ends by writing one inbox message, and the waits below count those messages.
        espera(() -> "1".equals(valor("SELECT COUNT(*) FROM tblInboxFacturable")));
        // The message text ends with the completion phrase. The full message becomes the failure
        // text if it does not.
        assertTrue(valor("SELECT mensaje FROM tblInboxFacturable").endsWith("Termin\u00f3 Exitosamente."), valor("SELECT mensaje FROM tblInboxFacturable"));
        // "2 1" means year 3 has status 2 and exactly one closing entry in period 20, joined
        // through idPolizaCierre.
        assertEquals("2 1", valor("SELECT CONCAT(e.idEstatus, ' ', COUNT(p.idPoliza)) FROM tblEjercicio e JOIN tblPoliza p ON p.idPoliza = e.idPolizaCierre AND p.mes = 20 WHERE e.idEjercicio = 3"));
        ejercicio(model, "2022");
        Fx.call(() -> {
            assertTrue(ejercicios.mnRevertirParcial.isVisible(), "a partial close is reverted");
            ejercicios.mnRevertirParcial.fire();
            return null;
        });
        // The second inbox message marks the end of the revert.
        espera(() -> "2".equals(valor("SELECT COUNT(*) FROM tblInboxFacturable")));
        // "1 0" means the year is back at status 1 and has no active entries left.
        assertEquals("1 0", valor("SELECT CONCAT(idEstatus, ' ', (SELECT COUNT(*) FROM tblPoliza WHERE idEjercicio = 3 AND activo = 1)) FROM tblEjercicio WHERE idEjercicio = 3"));
        // The póliza screen's test reads the company's only póliza.
        ejecuta("DELETE FROM tblMovimiento WHERE idPoliza IN (SELECT idPoliza FROM tblPoliza WHERE idEjercicio = 3)", "DELETE FROM tblPoliza WHERE idEjercicio = 3");
    }

    /**
     * The closing's message on the dashboard of the main window (views/Dashboard.fxml): the main
     * window open, the fiscal year 2021 closed on Contabilidad > Ejercicios (Opciones > Cierre
     * Parcial), the dashboard's Refresh lists the message unread (bold), and a double click on its
     * row opens it in "Detalle de mensaje" and marks it read.
     */
    @Test
    void avisoDelCierreEnElTablero() throws Exception {
        // Same setup as the previous close, but for 2021 with id 5 for both the account and the
        // year, so the two tests' rows do not collide.
        ejecuta("INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES (5, 1, 0, '3050', 'Resultado 2021', 2, 1, 1, 1)",
                "INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, idEstatus, idCuentaCierre, activo) VALUES (5, 1, 2021, 1, 5, 1)",
                "INSERT INTO tblTipoPoliza (idEmpresa, clave, descripcion, tipoSAT, editable, activo) VALUES (1, 'DI', 'Diario', 3, 0, 1)");
        // The finally block removes the entries and inbox messages even if a check fails. The
        // close test counts every inbox row.
        try {
            trabajos();
            abre(Scenes.MAIN);
            // The main scene is kept, because opening Ejercicios next replaces the stage's scene.
            Scene principal = stage.getScene();
            // the dashboard's indicators loaded
            espera(() -> principal.getRoot().lookupAll(".masker-pane").stream().noneMatch(Node::isVisible));
            // Opened only to request the close. Once the message exists, the test returns to the
            // main scene.
            EjerciciosModel model = abre(Scenes.EJERCICIOS);
            ejercicio(model, "2021");
            Fx.call(() -> {
                ((EjerciciosController) controlador).mnCierreParcial.fire();
                return null;
            });
            // Waits for the message stored by the close, matched by the end of its subject.
            espera(() -> valor("SELECT idMensaje FROM tblInboxFacturable WHERE asunto LIKE '%2021 Afectar Cierre Parcial'"));
            // The dashboard's inbox table is looked up in the kept main scene, not in the current
            // one.
            @SuppressWarnings("unchecked")
            TableView<FacturableInboxTO> inbox = (TableView<FacturableInboxTO>) principal.getRoot().lookup("#inbox");
            Fx.call(() -> {
                // The main scene goes back on the stage before Refresh, so the table is shown and
                // its rows are laid out.
                stage.setScene(principal);
                boton("#btnRefresh").fire();
                return null;
            });
            // Rows are cells of the table, and empty cells carry a null item and are skipped. The
            // wait ends once the refreshed row for this message appears.
            TableRow<?> fila = espera(() -> inbox.lookupAll(".table-row-cell").stream().map(n -> (TableRow<?>) n)
                    .filter(r -> r.getItem() != null && ((FacturableInboxTO) r.getItem()).getAsunto().endsWith("2021 Afectar Cierre Parcial")).findFirst().orElse(null));
            String id = Fx.call(() -> {
                assertTrue(fila.getStyleClass().contains("bold"), "an unread message shows bold");
                // A primary-button click with click count 2. Of the ten flags, only the last,
                // stillSincePress, is true.
                fila.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2, false, false, false, false, false, false, false, false, false, true, null));
                return String.valueOf(((FacturableInboxTO) fila.getItem()).getIdMensaje());
            });
            // The detail dialog is recognised by its #asunto label.
            DialogPane detalle = espera(() -> dialogo("#asunto"));
            assertTrue(Fx.call(() -> ((LabeledLabel) detalle.lookup("#asunto")).getValue().endsWith("2021 Afectar Cierre Parcial")), "the detail shows the message");
            // The id was read from the row before the dialog opened. The stored message must now
            // be marked read.
            assertEquals("1", valor("SELECT leido FROM tblInboxFacturable WHERE idMensaje = " + id));
            // The same row drops its bold class once the message is read.
            assertTrue(Fx.call(() -> !fila.getStyleClass().contains("bold")), "a read message no longer shows bold");
            // Closes the detail with its cancel button, so no dialog stays open for later tests.
            Fx.call(() -> pulsa(detalle, ButtonBar.ButtonData.CANCEL_CLOSE));
        } finally {
            // The póliza screen's test reads the company's only póliza, the close's the inbox.
            ejecuta("DELETE FROM tblMovimiento WHERE idPoliza IN (SELECT idPoliza FROM tblPoliza WHERE idEjercicio = 5)", "DELETE FROM tblPoliza WHERE idEjercicio = 5",
                    "DELETE FROM tblInboxFacturable WHERE asunto LIKE '%2021%'");
        }
    }

    /**
     * A póliza of November 2025 posted after December's, which made November's balances but not
     * December's opening ones, taken into December by recalculating November on Contabilidad >
     * Ejercicios (Opciones > Recalcular): the screen starts the Step Functions state machine, whose
     * execution the local run's host (StepFunctionsWorkers) runs through its steps, and December's
     * trial balance then opens with November's close.
     */
    @Test
    void recalculoDeUnMes() throws Exception {
        // Year 2025 (id 4) holds a December entry of 300 and a November entry of 100. The balances
        // are seeded as posting left them: December's opening is 0 for both accounts, even though
        // November ended Bancos at 100 and Ventas at −100.
        ejecuta("INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, idEstatus, activo) VALUES (4, 1, 2025, 1, 1)",
                "INSERT INTO tblPoliza (idPoliza, numero, idEjercicio, mes, dia, descripcion, cargo, abono, idTipoPoliza, idEmpresa, procesado, activo, tipoPoliza, numeroPoliza) VALUES "
                        + "(101, 'DI101', 4, 12, 5, 'Venta de diciembre', 300, 300, 1, 1, 1, 1, 'DI', 101), (102, 'DI102', 4, 11, 20, 'Venta de noviembre', 100, 100, 1, 1, 1, 1, 'DI', 102)",
                "INSERT INTO tblMovimiento (idPoliza, noMovimiento, idCuenta, cargo, abono, idMoneda, tipoDeCambio, activo) VALUES "
                        + "(101, 1, 1, 300, 0, 1, 1, 1), (101, 2, 2, 0, 300, 1, 1, 1), (102, 1, 1, 100, 0, 1, 1, 1), (102, 2, 2, 0, 100, 1, 1, 1)",
                // as posting left them: December's, then November's, which December's opening balances leave out
                "INSERT INTO tblCuentaContableSaldo (idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal) VALUES "
                        + "(1, 4, 12, 1, 0, 300, 0, 300), (1, 4, 12, 2, 0, 0, 300, -300), (1, 4, 11, 1, 0, 100, 0, 100), (1, 4, 11, 2, 0, 0, 100, -100)");
        // The finally block removes both entries, their movements and the recalculation message
        // whatever the outcome.
        try {
            trabajos();
            EjerciciosModel model = abre(Scenes.EJERCICIOS);
            ejercicio(model, "2025");
            EjerciciosController ejercicios = (EjerciciosController) controlador;
            Fx.call(() -> {
                assertTrue(ejercicios.mnRecalcular.isVisible(), "an open year is recalculated");
                // Firing is queued with runLater, so this block returns and the month dialog the
                // item opens is then found by the wait below.
                Platform.runLater(ejercicios.mnRecalcular::fire);
                return null;
            });
            // The recalculation dialog is recognised by its #mes control.
            DialogPane recalculo = espera(() -> dialogo("#mes"));
            Fx.call(() -> {
                // November is picked by its value "11", and OK starts the recalculation.
                elige(recalculo, "#mes", (MesReporte m) -> "11".equals(m.getValue()));
                return pulsa(recalculo, ButtonBar.ButtonData.OK_DONE);
            });
            // The notification names the recalculated month. The inbox message then confirms the
            // run finished.
            espera(() -> notificacion("Se actualiz\u00f3 la informaci\u00f3n del periodo (Noviembre) con \u00e9xito"));
            String aviso = espera(() -> valor("SELECT mensaje FROM tblInboxFacturable WHERE asunto LIKE 'Recalcular Saldos%2025%'"));
            assertTrue(aviso.endsWith("Termin\u00f3 Exitosamente."), aviso);
            BalanzaComprobacionModel balanza = abre(Scenes.BALANZA_COMPROBACION);
            Fx.call(() -> {
                // Year 2025 is chosen by number, since ejercicio2024 serves only 2024.
                balanza.setEjercicio(balanza.getEjercicios().stream().filter(e -> e.getEjercicio() == 2025).findFirst().orElseThrow());
                // Only December is selected, whose opening balances must now include November's
                // close.
                balanza.getSelectedMeses().setAll(balanza.getMeses().stream().filter(m -> m.getValue().equals("12")).toList());
                return null;
            });
            // The total row, with no account number, is filtered out. Bancos opens at 100 and ends
            // at 100 + 300 = 400. Ventas opens at −100 and ends at −100 − 300 = −400, matching the
            // sign of the −300 seeded for December.
            assertEquals(List.of("1020 100.00 300.00 0.00 400.00", "4010 -100.00 0.00 300.00 -400.00"),
                    busca(balanza.getSearchCommand()).stream().map(f -> (BalanzaCuentaTO) f).filter(b -> b.getNoCuenta() != null)
                            .map(b -> b.getNoCuenta() + " " + dos(b.getSaldoInicial()) + " " + dos(b.getCargos()) + " " + dos(b.getAbonos()) + " " + dos(b.getSaldoFinal())).toList());
        } finally {
            // The póliza screen's test reads the company's only póliza, the close's the inbox.
            ejecuta("DELETE FROM tblMovimiento WHERE idPoliza IN (101, 102)", "DELETE FROM tblPoliza WHERE idEjercicio = 4",
                    "DELETE FROM tblInboxFacturable WHERE asunto LIKE 'Recalcular Saldos%'");
        }
    }

    /**
     * On the XML reader, a row selected enables the options menu; every row deselected disables
     * it again.
     */
    @Test
    void lectorXmlSinSeleccionDeshabilitaOpciones() throws Exception {
        // One processed income CFDI row is added straight to the model's details, without
        // importing any XML.
        LectorXmlModel model = abre(Scenes.LECTOR_XML_CONTA);
        Fx.call(() -> {
            // The fields set are the ones the detail table shows for a row.
            CfdImportacionResultadoVO cfd = new CfdImportacionResultadoVO();
            cfd.setIdTipoComprobante(TipoComprobante.INGRESO.getTipo());
            cfd.setEsquema(TiposComprobante.FACTURA_CFDI_40.getTipo());
            cfd.setIdEstatus(EstatusRegistro.PROCESADO.getEstatus());
            cfd.setFecha(LocalDateTime.now());
            cfd.setFechaRecepcion(LocalDateTime.now());
            cfd.setTotal(BigDecimal.TEN);
            model.getDetalles().add(cfd);
            // The table and the options button are looked up by id in the current scene.
            TableView<?> detalle = (TableView<?>) stage.getScene().getRoot().lookup("#detalle");
            Node opciones = stage.getScene().getRoot().lookup("#btnOptions");
            // Selecting the only row enables the options button at once, inside the same call
            // block.
            detalle.getSelectionModel().select(0);
            assertFalse(opciones.isDisabled(), "options with a row selected");
            detalle.getSelectionModel().clearSelection();
            // Clearing the selection disables it again.
            assertTrue(opciones.isDisabled(), "options with no row selected");
            return null;
        });
    }

    /**
     * Asignaciones cc: the cost centres of one supplier, edited in the dialog its add button opens
     * and accepted, leave the other suppliers' relations in place.
     */
    @Test
    void centrosDeCostoDeUnProveedor() throws Exception {
        // Supplier 21 relates to centre 1 and supplier 22 to centre 2, each at 100 percent.
        ejecuta("INSERT INTO tblproveedor (idProveedor, idEmpresa, razonSocial, rfc, activo) VALUES (21, 1, 'Papelera', 'PAP010101AA1', 1), (22, 1, 'Aceros', 'ACE010101AA1', 1)",
                "INSERT INTO tblCentroCosto (idCentro, claveCC, descripcion, idCentroPadre, activo, idUnidad, idEmpresa) VALUES (1, 'ADM', 'Administracion', 0, 1, 0, 1), "
                        + "(2, 'VEN', 'Ventas norte', 1, 1, 0, 1)",
                "INSERT INTO tblproveedorcentrocosto (idCentro, idProveedor, porcentaje, idProyecto) VALUES (1, 21, 100, 0), (2, 22, 100, 0)");
        CentroCostoAsignacionModel model = abre(Scenes.ASIGNAR_CENTROS_COSTOS);
        Fx.call(() -> {
            // Supplier 21 is chosen by id before the dialog is opened for it.
            model.setProvSelected(model.getProveedores().stream().filter(p -> p.getIdProveedor() == 21).findFirst().orElseThrow());
            // Queued with runLater, so the dialog the click opens can be awaited outside this
            // block.
            Platform.runLater(((CentroCostoAsignacionController) controlador)::proveedorCentrosClick);
            return null;
        });
        DialogPane centros = espera(() -> dialogo("#porcentaje"));
        // Accepted without changes, so only supplier 21's list is put back.
        Fx.call(() -> pulsa(centros, ButtonBar.ButtonData.OK_DONE));
        // Waits until the dialog has closed and its result has been applied.
        espera(() -> dialogo("#porcentaje") == null);
        // Both pairs must remain after sorting, "21 1" then "22 2", so supplier 22's relation is
        // not lost when supplier 21's are replaced.
        assertEquals(List.of("21 1", "22 2"), Fx.call(() -> model.getRelCentrosCostosProv().stream().map(r -> r.getIdProveedor() + " " + r.getIdCentro()).sorted().toList()));
    }

    /** The cost-centre dialog of a supplier shows, for a centre under another, that parent centre. */
    @Test
    @SuppressWarnings("unchecked")
    void centroPadreEnLosCentrosDeUnProveedor() throws Exception {
        // Centre 5 (CMP) sits under centre 4 (DIR), so the dialog must show DIR as its parent.
        ejecuta("INSERT INTO tblCentroCosto (idCentro, claveCC, descripcion, idCentroPadre, activo, idUnidad, idEmpresa) VALUES (4, 'DIR', 'Direccion', 0, 1, 0, 1), "
                + "(5, 'CMP', 'Compras', 4, 1, 0, 1)");
        // The parent is shown as "[key]-description".
        assertEquals("[DIR]-Direccion", Fx.call(() -> {
            // The relation exists only in memory. The dialog is built directly with it, without
            // going through the assignment screen.
            ProveedorCentroCostoTO relacion = new ProveedorCentroCostoTO();
            relacion.setIdProveedor(22);
            relacion.setIdCentro(5);
            relacion.setPorcentaje(new BigDecimal(100));
            relacion.setActivo(true);
            ImportacionAvanzada importacion = new ImportacionAvanzada();
            importacion.setCentros(FXCollections.observableArrayList(relacion));
            DialogPop<ImportacionAvanzada> dialogo = new DialogPop<>(importacion, Scenes.PROVEEDOR_CENTROS_COSTO, Configs.getInstance(), "Centros de Costos");
            dialogo.show();
            TableView<ProveedorCentroCostoTO> centros = (TableView<ProveedorCentroCostoTO>) dialogo.getDialogPane().lookup("#centros");
            // The first column's value for the relation is the parent centre text being checked.
            Object padre = centros.getColumns().get(0).getCellObservableValue(relacion).getValue();
            // The dialog is cancelled before returning, so it does not stay open.
            pulsa(dialogo.getDialogPane(), ButtonBar.ButtonData.CANCEL_CLOSE);
            return padre;
        }));
    }

    /**
     * Asignaciones cc: a SAT key's cost centre, added in the dialog and saved, then removed in the
     * dialog and saved again, is no longer stored.
     */
    @Test
    @SuppressWarnings("unchecked")
    void centrosDeCostoDeUnaClaveSatQuitados() throws Exception {
        // Centre 3 is the one added to the SAT key and later removed.
        ejecuta("INSERT INTO tblCentroCosto (idCentro, claveCC, descripcion, idCentroPadre, activo, idUnidad, idEmpresa) VALUES (3, 'TAL', 'Taller', 0, 1, 0, 1)");
        CentroCostoAsignacionModel model = abre(Scenes.ASIGNAR_CENTROS_COSTOS);
        CentroCostoAsignacionController controller = (CentroCostoAsignacionController) controlador;
        // The first pass adds centre 3 and saves; the second clears the dialog's table and saves.
        for (boolean agrega : new boolean[] { true, false }) {
            Fx.call(() -> {
                model.setClaveSAT("43211500");
                Platform.runLater(controller::claveSATCentrosClick);
                return null;
            });
            DialogPane centros = espera(() -> dialogo("#centros"));
            Fx.call(() -> {
                // Adding uses the dialog's combo, percentage field and add button, the same as a
                // user would.
                if (agrega) {
                    LabeledCombo<CentroCostoTO> centro = (LabeledCombo<CentroCostoTO>) centros.lookup("#centro");
                    centro.setValue(centro.getDataSource().stream().filter(c -> c.getIdCentro() == 3).findFirst().orElseThrow());
                    ((LabeledText) centros.lookup("#porcentaje")).setValue("100");
                    ((Button) centros.lookup("#btnAdd")).fire();
                } else {
                    ((TableView<?>) centros.lookup("#centros")).getItems().clear();
                }
                // Both passes accept the dialog, so the save after it stores the dialog's current
                // list.
                return pulsa(centros, ButtonBar.ButtonData.OK_DONE);
            });
            // Saving waits for the dialog to close, so the model holds the accepted list.
            espera(() -> dialogo("#centros") == null);
            Fx.call(() -> {
                model.getSaveCommand().execute();
                return null;
            });
            // The pause lets the save command start before the wait for it to stop.
            Thread.sleep(300);
            espera(() -> !model.getSaveCommand().isRunning());
            // One stored row after adding, and none after removing.
            assertEquals(agrega ? "1" : "0", valor("SELECT COUNT(*) FROM tblclaveSATcentrocosto WHERE claveProdServ = '43211500'"));
        }
    }

    /** Asignaciones un: the branch added with a business unit is related to that unit. */
    @Test
    void unidadDeNegocioDeUnaSucursal() throws Exception {
        // Business unit 7 is the unit the branch is added with.
        ejecuta("INSERT INTO tblUnidadNegocio (idUnidad, claveUN, descripcion, idUnidadPadre, activo, idEmpresa) VALUES (7, 'NTE', 'Norte', 0, 1, 1)");
        UnidadNegocioAsignacionModel model = abre(Scenes.ASIGNAR_UNIDADES_NEGOCIO);
        assertEquals("7 1", Fx.call(() -> {
            // The unit and branch are chosen by id, then the add button creates the relation in
            // the model.
            model.unidadProperty().set(model.getUnidades().stream().filter(u -> u.getIdunidad() == 7).findFirst().orElseThrow());
            model.setSucsSelected(model.getSucursales().stream().filter(s -> s.getIdSucursal() == 1).findFirst().orElseThrow());
            boton("#btnAddS").fire();
            // The new relation is read as the last one in the list.
            SucursalUnidadNegocioTO rel = model.getRelUnidadesNegociosSuc().get(model.getRelUnidadesNegociosSuc().size() - 1);
            return rel.getIdUnidad() + " " + rel.getIdSucursal();
        }));
    }

    /** Asignaciones un: the branches with a stored business unit show in its grid when the screen opens. */
    @Test
    void sucursalesConUnidadDeNegocioAlAbrir() throws Exception {
        // Stores branch 1 under unit 8 before the screen opens, so the grid must list it on load.
        ejecuta("INSERT INTO tblSucursalUnidadNegocio (idUnidad, idSucursal, porcentaje) VALUES (8, 1, 100)");
        UnidadNegocioAsignacionModel model = abre(Scenes.ASIGNAR_UNIDADES_NEGOCIO);
        // The branch is named Matriz.
        assertEquals(List.of("Matriz"), Fx.call(() -> model.getSucsGrid().stream().map(SucursalTO::getSucursal).toList()));
    }

    /**
     * The advanced import of a supplier's CFDI (the supplier has cost centres and the company uses
     * them), its dialog cancelled, imports nothing.
     */
    @Test
    @SuppressWarnings("unchecked")
    void importacionAvanzadaCancelada() throws Exception {
        // Supplier 23 has one cost-centre relation, so its CFDI goes through the advanced import.
        ejecuta("INSERT INTO tblproveedor (idProveedor, idEmpresa, razonSocial, rfc, activo) VALUES (23, 1, 'Servicios del Sur', 'SSU010101AA1', 1)",
                "INSERT INTO tblproveedorcentrocosto (idCentro, idProveedor, porcentaje, idProyecto) VALUES (6, 23, 100, 0)");
        // The configs map kept in the session is modified in place. The change lasts until the
        // finally block removes the key.
        Map<String, String> configs = (Map<String, String>) SecurityUtils.getSubject().getSession().getAttribute("configs");
        // With "utilizarUNCC" set to "true", accepting the validation opens the advanced import
        // dialog.
        configs.put("utilizarUNCC", "true");
        try {
            ValidacionesPaneModel model = abre(Scenes.VALIDACIONES);
            // A one-element array lets the listener lambda record a value the test reads
            // afterwards.
            boolean[] importo = { false };
            Fx.call(() -> {
                ResultadoRegistroVO registro = new ResultadoRegistroVO();
                registro.setResultadoValidacionVO(new ResultadoValidacionVO());
                registro.getResultadoValidacionVO().setRfcEmisor("SSU010101AA1");
                registro.getResultadoValidacionVO().setValidaciones(new ArrayList<>());
                registro.setDetalleRegistroVO(new DetalleRegistroVO());
                model.setEntidad(registro);
                // Each running value is ORed in, so any start of the import command is remembered
                // even if it has stopped again.
                model.getImportarAdvCmd().runningProperty().addListener((o, antes, ahora) -> importo[0] |= ahora);
                // Queued with runLater, so the import dialog the button opens can be awaited
                // outside this block.
                Platform.runLater(boton("#btnAceptar")::fire);
                return null;
            });
            // The advanced import dialog is recognised by its #partidas table.
            DialogPane importacion = espera(() -> dialogo("#partidas"));
            Fx.call(() -> pulsa(importacion, ButtonBar.ButtonData.CANCEL_CLOSE));
            espera(() -> dialogo("#partidas") == null);
            // The pause gives a late start of the import command time to show up in the flag.
            Thread.sleep(300);
            // The flag is read inside a call block, like the listener that sets it.
            assertFalse(Fx.call(() -> importo[0]), "a cancelled advanced import runs nothing");
        } finally {
            // Removing the key restores the session for later tests that open the validation
            // screen.
            configs.remove("utilizarUNCC");
            // Asignaciones cc's test reads every supplier's relations.
            ejecuta("DELETE FROM tblproveedorcentrocosto WHERE idProveedor = 23");
        }
    }

    /** Clears the search of the screen, searches the fiscal year and selects it. */
    private static void ejercicio(EjerciciosModel model, String ejercicio) throws Exception {
        // Clears, types the year and searches in one block, then waits for the results outside it.
        Fx.call(() -> {
            // Fired before the year is set, so the clear cannot wipe the year just typed.
            base().getClearButton().fire();
            model.setfEjercicio(ejercicio);
            base().getSeachButton().fire();
            return null;
        });
        // Exactly one row is expected, because each year appears once for the company.
        espera(() -> base().getResultados().getItems().size() == 1);
        Fx.call(() -> {
            // Selecting the row is what makes the Opciones items for that year visible to the
            // callers.
            base().getResultados().getSelectionModel().select(0);
            return null;
        });
    }

    /**
     * Saves the export on the SAT screen, finds it in the screen's search, selects it and chooses
     * Opciones > Generar XML; gives the text of the file it writes (RFC, year, month and kind).
     */
    private String exportaXml(Command save, DynamicMenuItem<?> generarXml, String tipo) throws Exception {
        // The file name is the company RFC plus "202403" and the kind, for example RFC202403BN.xml
        // for the trial balance. This helper therefore serves only March 2024.
        Path archivo = Path.of(SessionHelper.getDbSession().getFolderLocal(), Repository.TMP.getPath(), SessionHelper.getEmpresa().getRfc() + "202403" + tipo + ".xml");
        // Deleting first means the existence check below can only be met by the file this run
        // writes.
        Files.deleteIfExists(archivo);
        // The save must finish before the search, which must then list just this export.
        guarda(save);
        Fx.call(() -> {
            base().getSeachButton().fire();
            return null;
        });
        // Exactly one row, because the callers' screens hold only the export just saved.
        espera(() -> base().getResultados().getItems().size() == 1);
        Fx.call(() -> {
            base().getResultados().getSelectionModel().select(0);
            // Generar XML is visible only for a sent export, which is why callers set ENVIADO.
            assertTrue(generarXml.isVisible(), "a sent export gives its XML");
            generarXml.fire();
            return null;
        });
        // Both the file and the completion notification are awaited before the text is read.
        espera(() -> Files.exists(archivo) && notificacion("Exportación SAT generada.\nDa click para abrir"));
        // Returns the whole XML, so callers can match attributes and show it on failure.
        return Files.readString(archivo);
    }

    /**
     * Picks March by its value "3". If it is missing, orElseThrow fails the test with
     * NoSuchElementException.
     */
    private static MesReporte marzo(List<MesReporte> meses) {
        // Only the first match is used, should the list hold more than one March.
        return meses.stream().filter(m -> m.getValue().equals("3")).findFirst().orElseThrow();
    }

    /**
     * Picks the 2024 year seeded in login, failing with NoSuchElementException if the list lacks
     * it.
     */
    private static EjercicioTO ejercicio2024(List<EjercicioTO> ejercicios) {
        // Matches by year number, not by id, so it works whatever order the combo lists the years
        // in.
        return ejercicios.stream().filter(e -> e.getEjercicio() == 2024).findFirst().orElseThrow();
    }

    /** Fires the search button of the report on screen and gives the rows its table shows. */
    private List<?> busca(Command search) throws Exception {
        // Looks up #base as a ReportForm. The payroll report uses SumReportForm and fires its own
        // search instead.
        Fx.call(() -> {
            ((ReportForm<?>) stage.getScene().getRoot().lookup("#base")).getSeachButton().fire();
            return null;
        });
        // The pause lets the search start, so the wait for it to stop does not pass early.
        Thread.sleep(300);
        // Waits on the command passed in, which must be the one the search button runs.
        espera(() -> !search.isRunning());
        // The rows are copied into an unmodifiable list, so later changes to the table do not
        // alter what the test compares.
        return Fx.call(() -> List.copyOf(((TableView<?>) ((ReportForm<?>) stage.getScene().getRoot().lookup("#base")).getResultados()).getItems()));
    }

    /**
     * Formats amounts for comparison, such as 1160 to "1160.00" and −100 to "−100.00".
     */
    private static String dos(BigDecimal valor) {
        // The scale is forced to two places with half-up rounding, and toPlainString avoids
        // exponent notation for large or scaled values.
        return valor.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
