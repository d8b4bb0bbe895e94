package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.ui.components.SumReportForm;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.reportes.RptEstadoCuentaGlobal2Model;
import com.obvivia.facturable.reportes.Templates;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Stream;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The sales, POS and purchase reports as the user runs them after the login: the scene is
 * loaded from its FXML, its search button fired and the rows it shows checked, then its export
 * button fired and the XLS or PDF file it writes in the company's temporary folder read back.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReportesPantallasTest extends Pantallas {

    /**
     * A quoted SQL timestamp of today at 10:00, spliced into the INSERT statements. It is computed
     * once when the class loads, so a run that crosses midnight keeps the earlier day.
     */
    private static final String HOY = "'" + LocalDate.now() + " 10:00:00'";

    @BeforeAll
    void login() throws Exception {
        inicia("obvivia_pantallas_reportes_test", "accounting-seed-empresa");
        ejecuta("INSERT INTO tblproducto (idProducto, Producto, Codigo, Activo, paraCompra) VALUES (10, 'Cafe molido', 'CAF', 1, 1)",
                "INSERT INTO tblproveedor (idProveedor, razonSocial, idEmpresa, rfc, activo) VALUES (1, 'SERVICIOS DEL NORTE', 1, 'SNO010101AB1', 1)");
        // The company's grid template of the XLS exports (Templates.DEFAULT_CON_LOGO), held by the
        // template store: company, title, range and logo areas, then the "sumgrid" area.
        try (HSSFWorkbook libro = new HSSFWorkbook(); ByteArrayOutputStream xls = new ByteArrayOutputStream()) {
            Sheet hoja = libro.createSheet();
            // Each entry is a cell value and the text of its cell comment, which carries the jx
            // directives. A null text leaves the cell without a comment. The sumgrid on A5 takes
            // A5 as its header area and A6 as its cell area.
            String[][] celdas = { { "${razonSocial}", "jx:area(lastCell=\"A1\")" }, { "${titulo}", "jx:area(lastCell=\"A2\")" }, { "${rango}", "jx:area(lastCell=\"A3\")" },
                    { "", "jx:area(lastCell=\"A4\")" }, { "${header}", "jx:area(lastCell=\"A6\")\njx:sumgrid(headers=\"headers\" data=\"data\" areas=[A5:A5, A6:A6] lastCell=\"A6\")" },
                    { "${cell}", null } };
            // Entry i goes to row i of column A, so entry 0 is A1 and entry 5 is A6, matching the
            // lastCell references in the directives.
            for (int i = 0; i < celdas.length; i++) {
                Cell celda = hoja.createRow(i).createCell(0);
                celda.setCellValue(celdas[i][0]);
                if (celdas[i][1] != null) {
                    // The anchor places the comment box beside its cell, over columns 1 to 3 and
                    // rows i to i+2.
                    Comment nota = hoja.createDrawingPatriarch().createCellComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, i, (short) 3, i + 2));
                    nota.setString(new HSSFRichTextString(celdas[i][1]));
                    celda.setCellComment(nota);
                }
            }
            libro.write(xls);
            // Stored under the key of Templates.DEFAULT_CON_LOGO before any test runs, so the XLS
            // exports of this class find a template.
            Storage.getInstance().putFile(new StoragePutRequest(Templates.DEFAULT_CON_LOGO.getSr(), new ByteArrayInputStream(xls.toByteArray())));
        }
        formatos();
    }

    @Test
    void facturacionGeneralAXls() throws Exception {
        ejecuta("INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdSucursal, IdReceptor, IdComprobante, folio, serie, fecha, IdMoneda, subtotal, total, estatus, TipoReceptor) "
                + "VALUES (1, 1, 1, 1, 4, '7', 'F', " + HOY + ", 1, 100, 116, 2, 1)",
                "INSERT INTO tblCfd (IdDocumento, IdEmpresa, IdSucursal, IdCliente, IdTipoComprobante, serie, folio, fecha, subtotal, total, totalImpuestosTrasladados, IdMoneda, "
                        + "tipoReceptor, metodoDePago, razonSocialReceptor) VALUES (1, 1, 1, 1, 4, 'F', '7', " + HOY + ", 100, 116, 16, 1, 1, 'PUE', 'CLIENTE UNO')",
                "INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, DiasCredito, Codigo, Activo) VALUES (1, 1, 'XAXX010101000', 'CLIENTE UNO', 30, 'C1', 1)");
        AbstractReportModel<?> model = busca(Scenes.RPT_GRAL_FACTURACION);
        assertEquals(1, model.getSearchResult().size());
        exporta("Exportar", "facturacionGeneral");
    }

    @Test
    void ventasPosPorProductoAPdf() throws Exception {
        // 2 units at 25 make the line amount and the sale total of 50.
        ejecuta("INSERT INTO pos_ventas (id, folio, tipo, fecha, total, estatus, sucursal_id) VALUES (1, 'V1', 1, " + HOY + ", 50, 2, 1)",
                "INSERT INTO pos_venta_productos (venta_id, producto_id, precio, cantidad, descuento, monto) VALUES (1, 10, 25, 2, 0, 50)");
        AbstractReportModel<?> model = busca(Scenes.RPT_VENTAS_PRODUCTO_CONS_POS);
        assertEquals(1, model.getSearchResult().size());
        exporta("Exportar Pdf", "venta_productos");
    }

    /** The purchases by product exported through the grid template, then by supplier to PDF and Excel. */
    @Test
    void comprasExportadas() throws Exception {
        // 3 × 100 gives the subtotal of 300; 348 is 300 plus 16% (48).
        ejecuta("INSERT INTO tblCfdProveedor (IdCfd, IdProveedor, IdSucursal, idEmpresa, IdTipoComprobante, Serie, Folio, Fecha, Subtotal, Total, Moneda, idMoneda, tipoCambio, "
                + "Estatus, Esquema, tipoUsuario) VALUES (1, 1, 1, 1, 4, 'A', '15', " + HOY + ", 300, 348, 'MXN', 1, 1, 1, 1, 2)",
                "INSERT INTO tblCfdConceptosProveedor (IdCfd, Cantidad, Descripcion, ValorUnitario, Importe, descuento, producto_id) VALUES (1, 3, 'Cafe molido', 100, 300, 0, 10)");
        AbstractReportModel<?> model = busca(Scenes.RPT_COMPRAS_PRODUCTO);
        assertEquals(1, model.getSearchResult().size());
        exporta("Exportar Xls", "RptComprasPorInsumo");
        // The purchases by supplier, exported to PDF and Excel with the format of the store.
        busca(Scenes.RPT_COMPRAS_PROVEEDOR);
        // The PDF and the XLS share the prefix RCPP_. Each export removes the other's file, so
        // index 0 is the PDF just written.
        exporta("Exportar Pdf", "RCPP_");
        String pdf = texto(archivos("RCPP_").get(0));
        // 300.00 is the purchase subtotal: 3 units at 100.
        assertTrue(pdf.contains("SERVICIOS DEL NORTE") && pdf.contains("Cafe molido") && pdf.contains("300.00"), pdf);
        exporta("Exportar Xls", "RCPP_");
        // "A15" is the serie "A" followed by the folio "15". The rows are read again until one
        // holds all three values.
        assertTrue(espera(() -> filas(Repository.TMP, "RCPP_.*\\.xls")).stream().anyMatch(f -> f.containsAll(List.of("A15", "SERVICIOS DEL NORTE", "Cafe molido"))));
    }

    /** The field clients report, whose range ends today, has a column for today, the end date. */
    @Test
    void clientesCampoHastaHoy() throws Exception {
        ejecuta("INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, DiasCredito, Codigo, Activo) VALUES (9500, 1, 'XAXX010101000', 'CLIENTE CAMPO', 0, 'C9500', 1)",
                "INSERT INTO pos_ventas (id, folio, tipo, fecha, total, estatus, sucursal_id, cliente_id) VALUES (9500, 'V9500', 3, " + HOY + ", 80, 2, 1, 9500)");
        busca(Scenes.RPT_CLIENTES_CAMPO);
        // Column headers are shown in the application's date format, not ISO, so the expected text
        // is built with the same Formatter.
        String hoy = Formatter.DATE_FORMAT.format(LocalDate.now());
        assertTrue(Fx.call(() -> ((SumReportForm<?>) stage.getScene().getRoot().lookup("#base")).getResultados().getColumns().stream().anyMatch(c -> hoy.equals(c.getText()))));
    }

    /** The account statement by currency, with no client chosen, has one row per client and counts them all. */
    @Test
    void estadoCuentaPorMonedaCuentaLosClientes() throws Exception {
        ejecuta("INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, DiasCredito, Codigo, Activo) VALUES (9101, 1, 'XAXX010101000', 'CLIENTE A', 0, 'C9101', 1), "
                + "(9102, 1, 'XAXX010101000', 'CLIENTE B', 0, 'C9102', 1)",
                "INSERT INTO tblhistoricoreportescfd (id, idCfd, fecha, fechaOperacion, serie, folio, idCliente, idMoneda, idTipoOrigen, totalFactura, idEmpresa) VALUES "
                        + "(9101, 9101, " + HOY + ", " + HOY + ", 'F', '9101', 9101, 1, 1, 100, 1), (9102, 9102, " + HOY + ", " + HOY + ", 'F', '9102', 9102, 1, 1, 50, 1)");
        RptEstadoCuentaGlobal2Model model = abre(Scenes.RPT_EDO_CTA_POR_MONEDA);
        Fx.call(() -> {
            model.setMoneda(model.getMonedas().stream().filter(m -> "MXN".equals(m.getmoneda())).findFirst().orElseThrow());
            ((SumReportForm<?>) stage.getScene().getRoot().lookup("#base")).getSeachButton().fire();
            return null;
        });
        // Rows and sums fill in after the search, so both are awaited before the sums are read.
        espera(() -> model.getSearchResult().size() == 2 && !model.getSumResult().isEmpty());
        // The first sum counts the clients: 2, one for each client inserted.
        assertEquals(BigDecimal.valueOf(2), Fx.call(() -> model.getSumResult().get(0).getSums()[0]));
    }

    /** Fires the export button and waits for the file it writes under that name in the temporary folder. */
    private static void exporta(String boton, String nombre) throws Exception {
        // Earlier files with this prefix are deleted first, so the wait below sees only the file
        // of this export. Otherwise a file left by an earlier test or step would satisfy it at
        // once.
        for (Path p : archivos(nombre)) {
            Files.delete(p);
        }
        pulsa(boton);
        // The file can exist before anything is written to it, so the wait holds until it is
        // non-empty.
        espera(() -> archivos(nombre).stream().anyMatch(p -> p.toFile().length() > 0));
    }

    private static List<Path> archivos(String nombre) throws Exception {
        // The temporary folder is the Repository.TMP path under the session's local folder.
        Path tmp = Path.of(SessionHelper.getDbSession().getFolderLocal()).resolve(Repository.TMP.getPath());
        // A missing folder gives an empty list instead of an exception. The try closes the
        // directory stream.
        try (Stream<Path> s = Files.isDirectory(tmp) ? Files.list(tmp) : Stream.empty()) {
            return s.filter(p -> p.getFileName().toString().startsWith(nombre)).toList();
        }
    }
}
