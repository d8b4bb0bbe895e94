package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.contabilidad.vo.RubroContableVO;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.importacion.XlsImportaciones;
import com.obvivia.facturable.fservices.helpers.ImportacionProductoHelper;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.controls.ListViewSelector;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones.ReportesSatDiotController;
import com.obvivia.facturable.local.ui.models.compartido.ImportadorModel;
import com.obvivia.facturable.local.ui.models.contabilidad.ConfigurarReporteFinancieroModel;
import com.obvivia.facturable.local.ui.models.contabilidad.CuentasEspecialesModel;
import com.obvivia.facturable.local.ui.models.contabilidad.PolizasModel;
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatDiotModel;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.BalanceGeneralModel;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.BalanzaComprobacionModel;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.EstadoResultadosModel;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.ListadoPolizasModel;
import com.obvivia.facturable.local.ui.models.produccion.ExistenciasModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableCell;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The exports and prints that read the formats and templates of the store, put there as
 * .ci/services.d/obvivia-formats.sh puts them in the local run's, on a company database of this
 * test with the seeded operation rows and print formats (db/operation-seed-empresa.sql,
 * db/reports-seed-empresa.sql): the trial balance exported
 * to PDF and XLS, the póliza listings printed, the seeded income statement and balance sheet configured and printed, a statement's
 * group deleted and added again, the stock report exported through its grid template, the products, POS sales
 * and balance ageing exported and the products' import template filled and imported, the DIOT
 * exported, a purchase order printed.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ExportacionesPantallasTest extends Pantallas {

    private static final String DB = "obvivia_exporta_test";

    ExportacionesPantallasTest() {
        super(60);
    }

    @BeforeAll
    void login() throws Exception {
        inicia(DB, "accounting-seed-empresa", "operation-seed-empresa", "reports-seed-empresa");
        // Account 22 is tied to supplier 5 by idPadre = 5. Its credit of 1,160 is the one movement
        // with a tipoDIOT, and 1,160 is 1,000 plus 160 VAT.
        ejecuta("INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, mesesActivos, mesesConsulta, idEstatus, activo) VALUES (1, 1, 2024, '111111111111', '111111111111', 1, 1)",
                "INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES "
                        + "(1, 1, 0, '1020', 'Bancos', 1, 1, 1, 1), (2, 1, 0, '4010', 'Ventas', 2, 1, 1, 1)",
                // the March balances as posting leaves them (saldoFinal: saldoInicial plus cargos less abonos)
                "INSERT INTO tblCuentaContableSaldo (idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal) VALUES "
                        + "(1, 1, 3, 1, 0, 1000, 0, 1000), (1, 1, 3, 2, 0, 0, 1000, -1000)",
                "INSERT INTO tblalmacen (idAlmacen, nombre, codigo, idTipo, activo) VALUES (7, 'Sur', 'S', 1, 1)",
                "INSERT INTO accesos_logicos (usuario_id, tipo, entidad_id) VALUES (1, 2, 7)",
                "INSERT INTO tblunidad (idUnidad, IdEmpresa, codigo, Unidad, tipo, Activo) VALUES (1, 1, 'H87', 'Pieza', 1, 1)",
                "INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Acero')",
                "INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, paraInventario, paraCompra, activo) "
                        + "VALUES (740, 1, 1, 1, 1, 1, 'Tuerca', 'T2', 2, 1, 1, 1, 1)",
                "INSERT INTO tblexistencia (fecha, idAlmacen, idProducto, stock, costo, costoCalculado, idEmpresa) VALUES (NOW() - INTERVAL 1 DAY, 7, 740, 6, 2, 2, 1)",
                "INSERT INTO tblproveedor (idProveedor, razonSocial, rfc, idEmpresa, activo, tipoProveedor) VALUES (5, 'Aceros del Norte', 'ANO010101AAA', 1, 1, 1)",
                "INSERT INTO tblproveedorproducto (idProducto, idProveedor, diasEntrega, pdefault) VALUES (740, 5, 3, 1)",
                // the DIOT of March: a purchase of 1,000 plus VAT from supplier 5 on an expense póliza
                // marked for the DIOT, and the ledger accounts of the special accounts it reads
                "INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES "
                        + "(21, 1, 0, '201-01', 'Proveedores nacionales', 2, 1, 0, 1), (22, 1, 21, '201-01-001', 'Aceros del Norte', 2, 2, 1, 1), "
                        + "(23, 1, 0, '601-01', 'Gastos generales', 1, 1, 1, 1), (24, 1, 0, '118-01', 'IVA acreditable pagado', 1, 1, 1, 1), "
                        + "(25, 1, 0, '205-01', 'Acreedores nacionales', 2, 1, 1, 1), (26, 1, 0, '201-02', 'Proveedores extranjeros', 2, 1, 1, 1), "
                        + "(27, 1, 0, '205-02', 'Acreedores extranjeros', 2, 1, 1, 1), (28, 1, 0, '119-01', 'IVA retenido', 1, 1, 1, 1), "
                        + "(29, 1, 0, '216-01', 'ISR retenido', 2, 1, 1, 1), (30, 1, 0, '119-02', 'IVA no deducible', 1, 1, 1, 1), "
                        + "(31, 1, 0, '502-01', 'Descuentos sobre compras', 2, 1, 1, 1)",
                "INSERT INTO tblcuentacontablerelacionada (idCuenta, idEmpresa, idTipo, idPadre, idSubTipo, complementaria, idMoneda) VALUES (22, 1, 2, 5, 0, 0, 1)",
                "INSERT INTO tblPoliza (idPoliza, numero, idEjercicio, mes, dia, descripcion, cargo, abono, idTipoPoliza, idEmpresa, aplicaDIOT, procesado, activo, tipoPoliza, numeroPoliza) "
                        + "SELECT 1, 'EG-1', 1, 3, 10, 'Compra de acero', 1160, 1160, idTipoPoliza, 1, 1, 1, 1, 'EG', 1 FROM tblTipoPoliza WHERE clave = 'EG'",
                "INSERT INTO tblMovimiento (idPoliza, noMovimiento, idCuenta, cargo, abono, referencia, tipoDIOT, idMoneda, tipoDeCambio, activo) VALUES "
                        + "(1, 1, 23, 1000, 0, 'F-100', NULL, 1, 1, 1), (1, 2, 24, 160, 0, 'F-100', NULL, 1, 1, 1), (1, 3, 22, 0, 1160, 'F-100', 1, 1, 1, 1)");
        // A new empty directory on each run receives the local copies of the files.
        SessionHelper.getDbSession().setFolderLocal(Files.createTempDirectory("obvivia-exporta").toString());
        formatos();
    }

    /** The trial balance of March 2024 exported by its Exportar Pdf and Exportar Xls buttons. */
    @Test
    void balanzaExportadaEnPdfYXls() throws Exception {
        BalanzaComprobacionModel balanza = abre(Scenes.BALANZA_COMPROBACION);
        Fx.call(() -> {
            // 2024 is the year inserted into tblEjercicio. orElseThrow fails the test if the
            // screen does not list it.
            balanza.setEjercicio(balanza.getEjercicios().stream().filter(e -> e.getEjercicio() == 2024).findFirst().orElseThrow());
            // Month values are strings. "3" is March, the month the balances were seeded for.
            balanza.getSelectedMeses().setAll(balanza.getMeses().stream().filter(m -> m.getValue().equals("3")).toList());
            boton(stage.getScene().getRoot(), "Exportar Pdf").fire();
            return null;
        });
        // one export at a time: the two share the session's last connection (README)
        espera(() -> archivo(Repository.TMP, "balanza_comprobacion_.*\\.pdf") != null);
        Fx.call(() -> {
            boton(stage.getScene().getRoot(), "Exportar Xls").fire();
            return null;
        });
        espera(() -> archivo(Repository.TMP, "balanza_comprobacion_.*\\.xls") != null);
    }

    /**
     * The pólizas of March and April 2024 printed on Listado de pólizas, then their movements on
     * Listado de pólizas detallado, by their Exportar Pdf buttons: a long account name prints whole.
     */
    @Test
    void listadoDePolizasImpreso() throws Exception {
        ejecuta("INSERT INTO tblPoliza (idPoliza, numero, idEjercicio, mes, dia, descripcion, cargo, abono, idTipoPoliza, idEmpresa, procesado, activo) "
                + "SELECT 2, 'DI-1', 1, 4, 2, 'Ajuste de caja', 50, 50, idTipoPoliza, 1, 1, 1 FROM tblTipoPoliza WHERE clave = 'DI'",
                "INSERT INTO tblCuentaContable (idCuenta, idEmpresa, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES (32, 1, '5010', 'Costo de ventas mercancia', 1, 1, 1, 1)",
                "INSERT INTO tblMovimiento (idPoliza, noMovimiento, idCuenta, cargo, abono, referencia, idMoneda, tipoDeCambio, activo) VALUES (2, 1, 32, 50, 0, 'Caja', 1, 1, 1)");
        // Both listings' text is joined, so each expected line may come from either PDF.
        String pdf = "";
        for (var scene : List.of(Scenes.LISTADO_POLIZAS, Scenes.LISTADO_POLIZAS_DETALLADO)) {
            ListadoPolizasModel listado = abre(scene);
            Fx.call(() -> {
                listado.setEjercicio(listado.getEjercicios().stream().filter(e -> e.getEjercicio() == 2024).findFirst().orElseThrow());
                listado.getSelectedMeses().setAll(listado.getMeses().stream().filter(m -> m.getValue().equals("3") || m.getValue().equals("4")).toList());
                boton(stage.getScene().getRoot(), "Exportar Pdf").fire();
                return null;
            });
            // The two patterns never match each other's file: \d+ needs a digit right after
            // "listado_polizas_", so "listado_polizas_detallado_…" is only found on the second
            // pass. This holds even though the first listing's file is still there.
            pdf += texto(espera(() -> archivo(Repository.TMP, scene == Scenes.LISTADO_POLIZAS ? "listado_polizas_\\d+\\.pdf" : "listado_polizas_detallado_\\d+\\.pdf")));
        }
        // 1,160.00 is the 1,000 purchase plus 160 VAT, dated day 10 of month 3. "mercancia" is the
        // last word of the long account name, so finding it shows the name was not cut. No
        // "&nbsp;" may reach the text.
        assertTrue(pdf.contains("EG-1 10/3 Compra de acero 1,160.00 1,160.00") && pdf.contains("DI-1 2/4 Ajuste de caja 50.00 50.00")
                && pdf.contains("mercancia") && !pdf.contains("&nbsp;"), pdf);
    }

    /** Listado de pólizas printed for March and April 2024 under a heading that names a day range. */
    @Test
    void listadoDeDosMesesConRangoDeDias() throws Exception {
        ejecuta("UPDATE tblEmpresaReporte SET Encabezado = 'Pólizas del [dia1] al [dia2]' WHERE IdComprobante = 32");
        // The finally puts back the seeded heading, so the other tests of this class print on the
        // same database with it even when this one fails.
        try {
            // Earlier tests may have left listings with this name. Deleting them makes the wait
            // below see only the file of this print.
            for (Path p; (p = archivo(Repository.TMP, "listado_polizas_\\d+\\.pdf")) != null;) {
                Files.delete(p);
            }
            ListadoPolizasModel listado = abre(Scenes.LISTADO_POLIZAS);
            Fx.call(() -> {
                listado.setEjercicio(listado.getEjercicios().stream().filter(e -> e.getEjercicio() == 2024).findFirst().orElseThrow());
                listado.getSelectedMeses().setAll(listado.getMeses().stream().filter(m -> m.getValue().equals("3") || m.getValue().equals("4")).toList());
                boton(stage.getScene().getRoot(), "Exportar Pdf").fire();
                return null;
            });
            // Only the file's appearance is checked: the print must not fail with the day-range
            // heading.
            espera(() -> archivo(Repository.TMP, "listado_polizas_\\d+\\.pdf"));
        } finally {
            ejecuta("UPDATE tblEmpresaReporte SET Encabezado = 'Listado de Pólizas' WHERE IdComprobante = 32");
        }
    }

    /**
     * The seeded income statement and balance sheet given their groups and headings, and so the
     * headings' accounts, on the configuration screen (Reportes financieros), the year's result
     * linked on Cuentas especiales and a rent above the sales paid from the bank posted on Pólizas,
     * then printed for March 2024 by their Exportar Pdf buttons: the income statement ends with the
     * loss, which the balance sheet's capital carries, so assets equal liabilities (none: their total
     * prints 0.00) plus capital; headings and blank rows print no amount.
     */
    @Test
    void estadosFinancierosConfiguradosEImpresos() throws Exception {
        // the headings of the chart of accounts: the bank a current asset, sales an income (top
        // accounts, with no parent, as the chart of accounts screen stores them), rent an expense,
        // sundry creditors a short-term liability, and the year's result
        ejecuta("UPDATE tblCuentaContable SET rubro = 1, idCuentaPadre = NULL WHERE idCuenta = 1", "UPDATE tblCuentaContable SET rubro = 7, idCuentaPadre = NULL WHERE idCuenta = 2",
                "INSERT INTO tblCuentaContable (idCuenta, idEmpresa, noCuenta, nombre, naturaleza, nivel, afectable, activo, rubro) VALUES "
                        + "(40, 1, '6020', 'Renta', 1, 1, 1, 1, 9), (41, 1, '2110', 'Acreedores diversos', 2, 1, 1, 1, 4), (42, 1, '3050', 'Resultado del ejercicio', 2, 1, 1, 1, NULL)");
        Fx.call(() -> {
            DialogPop<?> especiales = new DialogPop<>(null, Scenes.CUENTAS_ESPECIALES, Configs.getInstance(), "Cambio Cuentas Especiales");
            CuentasEspecialesModel cuentas = (CuentasEspecialesModel) especiales.getModel();
            // Account 42, inserted above, is set before the dialog shows and is saved by its OK.
            cuentas.getCuentas2().stream().filter(c -> "RESULTADO DEL EJERCICIO".equals(c.getNombre())).findFirst().orElseThrow().setIdCuenta(42);
            especiales.show();
            return pulsa(especiales.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
        });
        // The value is read as text from the database.
        espera(() -> "42".equals(valor("SELECT idCuenta FROM tblCuentaEspecial WHERE nombre = 'RESULTADO DEL EJERCICIO'")));
        PolizasModel poliza = abre(Scenes.POLIZAS);
        Fx.call(() -> {
            poliza.setTipo(poliza.getTiposPoliza().stream().filter(t -> "DI".equals(t.getClave())).findFirst().orElseThrow());
            poliza.setEjercicio(poliza.getEjercicios().stream().filter(e -> e.getEjercicio() == 2024).findFirst().orElseThrow());
            poliza.setMes(poliza.getMeses().stream().filter(m -> m.getValue().equals("3")).findFirst().orElseThrow());
            poliza.setDia(20);
            poliza.setDescripcion("Renta de marzo");
            return null;
        });
        // Rent of 2,000 is charged to account 40 and credited to the bank, account 1. This is the
        // loss the statements print.
        movimiento(poliza, 40, "2000", null);
        movimiento(poliza, 1, null, "2000");
        guarda(poliza.getSaveCommand());
        // Afectar is only enabled once the póliza is saved.
        espera(() -> !boton("#btnAfectar").isDisabled());
        Fx.call(() -> {
            boton("#btnAfectar").fire();
            return null;
        });
        // procesado = 1 is the sign the póliza was posted. The statements below read March with
        // the rent included.
        espera(() -> "1".equals(valor("SELECT procesado FROM tblPoliza WHERE descripcion = 'Renta de marzo'")));
        configura("Estado de Resultados", "Ingresos", "Ingresos");
        configura("Estado de Resultados", "Gastos de operación", "Gastos de operación");
        configura("Balance General", "Activo", "Activo circulante");
        configura("Balance General", "Pasivo", "Pasivo a corto plazo");
        // The income statement's groups are set before the balance sheet's, and each configura
        // waits for its save.
        configura("Balance General", "Capital contable", "Capital contable");
        EstadoResultadosModel resultados = abre(Scenes.ESTADO_RESULTADOS);
        Fx.call(() -> {
            resultados.setEjercicio(resultados.getEjercicios().stream().filter(e -> e.getEjercicio() == 2024).findFirst().orElseThrow());
            resultados.setMes(resultados.getMeses().stream().filter(m -> m.getValue().equals("3")).findFirst().orElseThrow());
            boton(stage.getScene().getRoot(), "Exportar Pdf").fire();
            return null;
        });
        String pdf = texto(espera(() -> archivo(Repository.TMP, "estado_resultados_.*\\.pdf")));
        // The result is sales less expenses: 1,000 - 2,000 = -1,000, the last amount of the
        // statement.
        assertTrue(pdf.contains("Ventas 1,000.00") && pdf.contains("Renta 2,000.00") && pdf.strip().endsWith(" -1,000.00") && sinCeros(pdf), pdf);
        BalanceGeneralModel balance = abre(Scenes.BALANCE_GENERAL);
        Fx.call(() -> {
            balance.setEjercicio(balance.getEjercicios().stream().filter(e -> e.getEjercicio() == 2024).findFirst().orElseThrow());
            balance.setMes(balance.getMeses().stream().filter(m -> m.getValue().equals("3")).findFirst().orElseThrow());
            boton(stage.getScene().getRoot(), "Exportar Pdf").fire();
            return null;
        });
        pdf = texto(espera(() -> archivo(Repository.TMP, "balance_general_.*\\.pdf")));
        // Assets are the bank alone: 1,000 charged in March less the 2,000 rent paid from it gives
        // -1,000. Liabilities have no movements, so 0.00. Capital is the year's result, -1,000, so
        // liabilities plus capital also give -1,000.
        assertTrue(pdf.contains("Total de activo -1,000.00") && pdf.contains("Total de pasivo 0.00") && pdf.contains("Resultado del ejercicio -1,000.00")
                && pdf.contains("Total de pasivo y capital -1,000.00") && sinCeros(pdf), pdf);
    }

    /** Whether no heading (in capitals) or blank row of the statement's text prints an amount of 0.00. */
    private static boolean sinCeros(String texto) {
        // The whole line must match. "0.00" or "ACTIVO 0.00" fails the check, while "Total de
        // pasivo 0.00" does not, since it has lower case and more than one word. So a total may
        // still print zero.
        return texto.lines().noneMatch(l -> l.matches("([A-Z]+ )?0\\.00"));
    }

    /**
     * On Reportes financieros, a statement of two groups loses the first by its delete button and,
     * in the same opening, gets it back by the add button; saved, the group stands last. Reopened,
     * the last group's edit is cancelled: it stays, and its row's delete button still removes it.
     */
    @Test
    void grupoQuitadoYAgregadoDeNuevoQuedaAlFinal() throws Exception {
        ejecuta("INSERT INTO tblReporteFinanciero (idReporteFinanciero, idEmpresa, nombre, dobleCol, valorAbs, tipoLineaSubTotal, tipoLineaTotal) VALUES (3, 1, 'Costos e impuestos', 0, 1, 1, 2)",
                "INSERT INTO tblCuentaContable (idCuenta, idEmpresa, noCuenta, nombre, naturaleza, nivel, afectable, activo, rubro) VALUES "
                        + "(50, 1, '5020', 'Costo de venta', 1, 1, 1, 1, 8), (51, 1, '6110', 'ISR del ejercicio', 1, 1, 1, 1, 11)");
        configura("Costos e impuestos", "Costo de ventas", "Costo de ventas");
        configura("Costos e impuestos", "Impuestos a la utilidad", "Impuestos a la utilidad");
        DialogPop<?> dialogo = reporte("Costos e impuestos");
        // Row 0 is "Costo de ventas", the first group configured.
        Button borrar = celda(dialogo, "Borrar", 0);
        Fx.call(() -> {
            borrar.fire();
            return null;
        });
        DialogPane grupos = agrega(dialogo, "Costo de ventas");
        Fx.call(() -> pulsa(grupos, ButtonBar.ButtonData.OK_DONE));
        ConfigurarReporteFinancieroModel model = (ConfigurarReporteFinancieroModel) dialogo.getModel();
        // Both groups are listed again before the statement is saved.
        espera(() -> model.getGruposAsignados().size() == 2);
        Fx.call(() -> pulsa(dialogo.getDialogPane(), ButtonBar.ButtonData.OK_DONE));
        // each group with its order
        String orden = "SELECT GROUP_CONCAT(DISTINCT idGrupo, ':', ordenGrupo ORDER BY ordenGrupo, idGrupo SEPARATOR ' ') FROM tblDetalleReporteFinanciero WHERE idReporteFinanciero = 3 AND activo = 1";
        // One entry per group, as idGrupo:ordenGrupo. Group 8 kept its place and the group added
        // again (5) took the order after it.
        espera(() -> "8:2 5:3".equals(valor(orden)));
        // Reopening the statement before the save ends could read the old groups.
        espera(() -> !model.getSaveCommand().isRunning());
        // Editar on the last group, then Cerrar in the group's dialog
        DialogPop<?> edicion = reporte("Costos e impuestos");
        Button editar = celda(edicion, "Editar", 1);
        Fx.call(() -> {
            // The edit dialog waits for its answer, as the add button's does. Firing it later lets
            // this call return before the dialog blocks.
            Platform.runLater(editar::fire);
            return null;
        });
        DialogPane grupo = espera(() -> dialogo("#rubrosSelector"));
        Fx.call(() -> pulsa(grupo, ButtonBar.ButtonData.CANCEL_CLOSE));
        // Cancelling the group's dialog leaves both groups, in the saved order.
        assertEquals("[8, 5]", Fx.call(() -> ((ConfigurarReporteFinancieroModel) edicion.getModel()).getGruposAsignados().stream().map(g -> g.getIdGrupoRubro()).toList().toString()));
        Button quita = celda(edicion, "Borrar", 1);
        Fx.call(() -> {
            quita.fire();
            return pulsa(edicion.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
        });
        // Only group 8 is left after the second delete.
        espera(() -> "8:2".equals(valor(orden)));
        espera(() -> !((ConfigurarReporteFinancieroModel) edicion.getModel()).getSaveCommand().isRunning());
    }

    /** Reportes financieros opened with the statement chosen. */
    private static DialogPop<?> reporte(String nombre) throws Exception {
        return Fx.call(() -> {
            DialogPop<?> d = new DialogPop<>(null, Scenes.CONFIGURAR_REPORTES_FINANCIEROS, Configs.getInstance(), "Reportes Financieros");
            d.show();
            ConfigurarReporteFinancieroModel model = (ConfigurarReporteFinancieroModel) d.getModel();
            // orElseThrow fails at once if no statement has this name.
            model.setCatalogo(model.getReportes().stream().filter(r -> nombre.equals(r.getNombre())).findFirst().orElseThrow());
            return d;
        });
    }

    /** The button of the statement's group row in the column. */
    private static Button celda(DialogPop<?> dialogo, String columna, int fila) throws Exception {
        // Returning null keeps espera polling until the table has built the row's cell. Cells
        // whose index matches but have no graphic hold no button yet.
        return espera(() -> dialogo.getDialogPane().lookupAll(".action-button-table-cell").stream().map(c -> (TableCell<?, ?>) c)
                .filter(c -> columna.equals(c.getTableColumn().getText()) && c.getIndex() == fila && c.getGraphic() != null).map(c -> (Button) c.getGraphic()).findFirst().orElse(null));
    }

    /** The group's dialog of the statement's add button, the group chosen. */
    private static DialogPane agrega(DialogPop<?> dialogo, String grupo) throws Exception {
        Fx.call(() -> {
            // the group's dialog waits for its answer: opened after this call returns
            Platform.runLater(((Button) dialogo.getDialogPane().lookup("#btnAdd"))::fire);
            return null;
        });
        // The group's dialog is known by its heading selector.
        DialogPane grupos = espera(() -> dialogo("#rubrosSelector"));
        Fx.call(() -> {
            elige(grupos, "#grupo", (GrupoRubroVO g) -> grupo.equals(g.getDescripcion()));
            return null;
        });
        return grupos;
    }

    /**
     * On Reportes financieros, the statement chosen, its add button's dialog gives it the group
     * with the heading; accepted, the statement stores the heading's accounts.
     */
    private void configura(String reporte, String grupo, String rubro) throws Exception {
        DialogPop<?> dialogo = reporte(reporte);
        ConfigurarReporteFinancieroModel model = (ConfigurarReporteFinancieroModel) dialogo.getModel();
        DialogPane grupos = agrega(dialogo, grupo);
        Fx.call(() -> {
            @SuppressWarnings("unchecked")
            ListViewSelector<RubroContableVO> rubros = (ListViewSelector<RubroContableVO>) grupos.lookup("#rubrosSelector");
            // Moving the heading from the source list to the target list is what assigns it to the
            // group.
            RubroContableVO r = rubros.getSource().stream().filter(x -> rubro.equals(x.getDescripcion())).findFirst().orElseThrow();
            rubros.getSource().remove(r);
            rubros.getTarget().add(r);
            return pulsa(grupos, ButtonBar.ButtonData.OK_DONE);
        });
        espera(() -> model.getGruposAsignados().stream().anyMatch(g -> grupo.equals(g.getDescripcion())));
        Fx.call(() -> pulsa(dialogo.getDialogPane(), ButtonBar.ButtonData.OK_DONE));
        // Any detail row of the group in the named statement shows the heading's accounts were
        // stored.
        espera(() -> valor("SELECT d.idCuenta FROM tblDetalleReporteFinanciero d JOIN tblReporteFinanciero r ON r.idReporteFinanciero = d.idReporteFinanciero WHERE r.nombre = '" + reporte + "' AND d.idGrupo = "
                + "(SELECT idGrupoRubro FROM tblGrupoRubro WHERE descripcion = '" + grupo + "')") != null);
        // The next configura opens the same screen again, so it waits for this save to end first.
        espera(() -> !model.getSaveCommand().isRunning());
    }

    /** The stock report searched (the stock of the warehouse) and exported through the grid template. */
    @Test
    void existenciasExportadas() throws Exception {
        ExistenciasModel existencias = (ExistenciasModel) busca(Scenes.EXISTENCIAS);
        // The stock is the 6 units seeded in warehouse 7. BigDecimal.equals compares the scale
        // too, so a stored 6.0000 must lose its zeros to equal 6.
        assertEquals(new BigDecimal("6"), Fx.call(() -> existencias.getSearchResult().get(0).getStock().stripTrailingZeros()));
        Fx.call(() -> {
            ((Button) stage.getScene().getRoot().lookup("#btnExportar")).fire();
            return null;
        });
        espera(() -> archivo(Repository.TMP, "existencias.*\\.xls") != null);
    }

    /**
     * The seeded special accounts the DIOT reads linked to their ledger accounts on Cuentas
     * especiales, then the DIOT of March 2024 saved on its screen and exported to XLS (Opciones >
     * Generar XLS) with the seeded format: the supplier's line with its base at 16 % VAT.
     */
    @Test
    void diotExportada() throws Exception {
        // Only these nine special accounts get a ledger account. Every other one is set to 0.
        Map<String, Integer> ligas = Map.of("PROVEEDORES NACIONALES EXPORTACIONES", 21, "PROVEEDORES EXTRANJEROS EXPORTACIONES", 26,
                "ACREEDORES NACIONALES EXPORTACIONES", 25, "ACREEDORES EXTRANJEROS EXPORTACIONES", 27, "IVA ACREEDITABLE PAGADO", 24,
                "IVA ACREDITABLE RETENIDO", 28, "ISR RETENIDO", 29, "IVA NO DEDUCIBLE", 30, "DESC Y BON S/COMPRAS", 31);
        Fx.call(() -> {
            DialogPop<?> especiales = new DialogPop<>(null, Scenes.CUENTAS_ESPECIALES, Configs.getInstance(), "Cambio Cuentas Especiales");
            CuentasEspecialesModel cuentas = (CuentasEspecialesModel) especiales.getModel();
            Stream.concat(cuentas.getCuentas().stream(), cuentas.getCuentas2().stream()).forEach(c -> c.setIdCuenta(ligas.getOrDefault(c.getNombre(), 0)));
            especiales.show();
            return pulsa(especiales.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
        });
        // Nine is the number of entries in the map.
        espera(() -> "9".equals(valor("SELECT COUNT(*) FROM tblCuentaEspecial WHERE idCuenta IS NOT NULL")));
        espera(() -> notificacion("El catalogo de cuentas especiales fue actualizado exitosamente"));
        ReportesSatDiotModel diot = abre(Scenes.DIOT_SAT);
        // An empty list means the form found nothing to correct before saving.
        assertEquals("[]", Fx.call(() -> {
            cambiaACaptura();
            diot.ejercicioProperty().set(diot.getEjercicios().stream().filter(e -> e.getEjercicio() == 2024).findFirst().orElseThrow());
            diot.mesProperty().set(diot.getMeses().stream().filter(m -> m.getValue().equals("3")).findFirst().orElseThrow());
            // Saved as a draft.
            diot.estatusProperty().set(EstatusExportacion.BORRADOR);
            return mensajes(diot.formValidation());
        }));
        guarda(diot.getSaveCommand());
        Fx.call(() -> {
            diot.getSearchCommand().execute();
            return null;
        });
        // The search must list the saved DIOT before it can be selected.
        espera(() -> !diot.getSearchResult().isEmpty());
        Fx.call(() -> {
            diot.selectedItemesProperty().setAll(diot.getSearchResult());
            ReportesSatDiotController controller = (ReportesSatDiotController) controlador;
            // The menu item is checked for visibility before firing, so a hidden item fails here
            // rather than silently doing nothing.
            assertTrue(controller.mnGenerarXLS.isVisible(), "a draft DIOT gives its XLS");
            controller.mnGenerarXLS.fire();
            return null;
        });
        // The supplier's RFC and the 1,000 base of the March purchase. 160 is 16 % of it.
        assertTrue(espera(() -> filas(Repository.TMP, "reporte_diot\\.xls")).stream().anyMatch(f -> f.containsAll(List.of("ANO010101AAA", "1,000.00"))));
    }

    /**
     * Productos > Exportar, the POS sales by product and the customers' balance ageing (a stamped
     * invoice's history row, due ten days ago) exported, each file holding the rows found.
     */
    @Test
    void productosVentasPosYAntiguedadExportados() throws Exception {
        // A sale of today: 12 units at 2 is 24. The invoice was issued 40 days ago with 30 days'
        // credit and is due 10 days ago. Its 116 is the subtotal of 100 plus 16.
        ejecuta("INSERT INTO pos_ventas (id, folio, tipo, fecha, total, estatus, sucursal_id) VALUES (1, 'V1', 1, '" + LocalDate.now() + " 10:00:00', 24, 2, 1)",
                "INSERT INTO pos_venta_productos (venta_id, producto_id, precio, cantidad, descuento, monto) VALUES (1, 740, 2, 12, 0, 24)",
                "INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, DiasCredito, Codigo, Activo) VALUES (1, 1, 'XAXX010101000', 'CLIENTE UNO', 30, 'C1', 1)",
                "INSERT INTO tblHistoricoReportesCFD (idCfd, fecha, serie, folio, idCliente, razonSocial, totalPesos, idMoneda, tipoCambio, idTipoOrigen, vencimiento, "
                        + "idTipoComprobante, idEmpresa, subtotalFactura) VALUES (1, NOW() - INTERVAL 40 DAY, 'F', '7', 1, 'CLIENTE UNO', 116, 1, 1, 1, CURDATE() - INTERVAL 10 DAY, 4, 1, 100)");
        abre(Scenes.PRODUCTOS);
        pulsa("Exportar");
        // Product 740 with its type, name, code and unit, as seeded.
        assertTrue(espera(() -> filas(Repository.TMP, "productos\\d+\\.xls")).stream().anyMatch(f -> f.containsAll(List.of("740", "Acero", "Tuerca", "T2", "H87"))));
        busca(Scenes.RPT_VENTAS_PRODUCTO_CONS_POS);
        pulsa("Exportar");
        // 12 is the quantity of the POS sale.
        assertTrue(espera(() -> filas(Repository.TMP, "venta_productos\\d+\\.xls")).stream().anyMatch(f -> f.containsAll(List.of("T2", "Tuerca", "12"))));
        busca(Scenes.RPT_ANTIG_SALDOS);
        pulsa("Exportar");
        // "F7" is serie F followed by folio 7.
        assertTrue(espera(() -> filas(Repository.TMP, "antig_saldos\\d+\\.xls")).stream().anyMatch(f -> f.containsAll(List.of("F7", "CLIENTE UNO"))));
    }

    /**
     * The products' import template downloaded on the import dialog, a product written in its first
     * sheet with the tax its Traslados sheet lists, and the file imported as Importa takes it.
     */
    @Test
    void plantillaDeProductosLlenadaEImportada() throws Exception {
        DialogPop<ImportacionResumen> dialogo = Fx.call(() -> {
            DialogPop<ImportacionResumen> d = new DialogPop<>(null, Scenes.IMPORTADOR, Configs.getInstance(), "Importación");
            d.show();
            ((ImportadorModel) d.getModel()).setCatalogo(XlsImportaciones.PRODUCTOS);
            boton(d.getDialogPane(), "Descarga").fire();
            return d;
        });
        ImportadorModel importador = (ImportadorModel) dialogo.getModel();
        Path plantilla = espera(() -> archivo(Repository.TMP, "importa_productos\\d+\\.xls"));
        // This name differs from the other import test's, so neither overwrites the other's file.
        StorageRequest llena = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("cimportado1.xls");
        String iva;
        try (Workbook libro = WorkbookFactory.create(plantilla.toFile()); OutputStream os = Files.newOutputStream(Path.of(llena.getPathForFileSystem()))) {
            // The first tax listed below row 0 of Traslados is written into the product's row. It
            // is then compared with the stored idImpuesto.
            iva = new DataFormatter().formatCellValue(libro.getSheet("Traslados").getRow(1).getCell(0));
            Row fila = libro.getSheetAt(0).createRow(1);
            // Each pair is a column index and its text.
            String[][] celdas = { { "1", "Acero" }, { "2", "Arandela" }, { "3", "A5" }, { "6", "01010101" }, { "12", "H87" }, { "18", "02" }, { "19", iva } };
            for (String[] celda : celdas) {
                fila.createCell(Integer.parseInt(celda[0])).setCellValue(celda[1]);
            }
            // The cost goes in as a number. It is read back as costoBase 1.500000.
            fila.createCell(7).setCellValue(1.5);
            libro.write(os);
        }
        Fx.call(() -> {
            importador.setArchivo(llena);
            importador.getImportCommand().execute();
            return null;
        });
        // The status stays empty until the import ends.
        espera(() -> !importador.getStatus().isEmpty());
        // On failure the message lists each row's error.
        assertEquals("Exitosa", importador.getStatus(), importador.getLista().stream().map(ImportacionError::getError).toList().toString());
        // Type 1 is 'Acero', the type named in column 1.
        assertEquals("Arandela 1 1.500000 " + iva, valor("SELECT CONCAT(p.Producto, ' ', p.idTipoProducto, ' ', p.costoBase, ' ', i.idImpuesto) FROM tblproducto p "
                + "JOIN tblProductoImpuesto i ON i.idProducto = p.idProducto WHERE p.Codigo = 'A5'"));
    }

    /** A barcode and a tax id typed as numbers on the products' import sheet are taken as their text. */
    @Test
    void productoConCodigoDeBarrasEImpuestoNumericosImportado() throws Exception {
        StorageRequest llena = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("cimportado2.xls");
        String iva = valor("SELECT MIN(idImpuesto) FROM tblimpuesto");
        // No download has run to create the folder here, so it is made before the file is written.
        Files.createDirectories(Path.of(llena.getPathForFileSystem()).getParent());
        try (Workbook libro = new HSSFWorkbook(); OutputStream os = Files.newOutputStream(Path.of(llena.getPathForFileSystem()))) {
            // Row 0 stays empty and the product goes on row 1, as on the downloaded template.
            libro.createSheet().createRow(0);
            Row fila = libro.getSheetAt(0).createRow(1);
            String[][] celdas = { { "1", "Acero" }, { "2", "Rondana" }, { "3", "R6" }, { "6", "01010101" }, { "12", "H87" }, { "18", "02" } };
            for (String[] celda : celdas) {
                fila.createCell(Integer.parseInt(celda[0])).setCellValue(celda[1]);
            }
            // The barcode is a numeric cell and must be stored as "75010", not as a decimal.
            fila.createCell(5).setCellValue(75010);
            fila.createCell(7).setCellValue(1.5);
            // The tax id is a numeric cell as well.
            fila.createCell(19).setCellValue(Integer.parseInt(iva));
            libro.write(os);
        }
        // This import runs through the helper directly, without the import dialog.
        ImportacionResumen resumen = new ImportacionProductoHelper().importar(llena, SessionHelper.getDbSession());
        assertEquals(1, resumen.getImportados(), resumen.getDetalleErrores().stream().map(ImportacionError::getError).toList().toString());
        assertEquals("75010 " + iva, valor("SELECT CONCAT(p.codigoBarras, ' ', i.idImpuesto) FROM tblproducto p "
                + "JOIN tblProductoImpuesto i ON i.idProducto = p.idProducto WHERE p.Codigo = 'R6'"));
    }

    /**
     * A purchase order processed on its screen is printed with the seeded purchase-order format;
     * found on the screen's search and selected, its Opciones > Pdf fetches the stored PDF into the
     * local folder again.
     */
    @Test
    void ordenDeCompraImpresa() throws Exception {
        ordenDeCompra(7);
        Fx.call(() -> {
            boton("#btnProcesar").fire();
            return null;
        });
        // The processed order's PDF is stored under FILES.
        Path pdf = espera(() -> archivo(Repository.FILES, ".*\\.pdf"));
        // stored once its audit and approval are written too
        espera(() -> notificacion("La orden de compra fue guardada exitosamente"));
        // Deleting the file makes the check below prove the PDF was fetched again, not left over.
        Files.delete(pdf);
        @SuppressWarnings("unchecked")
        FullForm<OrdenCompraTO> base = (FullForm<OrdenCompraTO>) base();
        OrdenCompraTO orden = buscaFila(base, o -> "Taller".equals(o.getReferencia()));
        Fx.call(() -> {
            base.getResultados().getSelectionModel().select(orden);
            opcion(base, "Pdf").fire();
            return null;
        });
        // The same path comes back once Pdf fetches the stored file.
        espera(() -> Files.exists(pdf));
    }
}
