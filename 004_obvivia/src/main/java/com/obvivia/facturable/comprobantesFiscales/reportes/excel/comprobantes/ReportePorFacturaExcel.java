/*
 * Produces the general sales report by invoice, either as one flat sheet or as a book with one
 * sheet per group. generaExcelAnalisisDeVentas chooses the path from agrupado. The flat path asks
 * ReportesFacturableBLImp for a list and builds a single Sheet. The grouped path asks for a map of
 * lists and adds one Sheet per entry to a Book. Both paths send every record through getRow, and
 * on success the result's message carries the generated file.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReportesFacturableBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ReportePorFacturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.IRow;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportePorFacturaExcel implements IRow<ReportePorFacturaVO> {

    private final static Logger logger = LoggerFactory.getLogger(ReportePorFacturaExcel.class);

    /**
     * On an exception the error is logged and the result is set to 0 with no message. The no-data
     * case instead returns its own ResultadoWS carrying the text No hay datos.
     */
    public ResultadoWS generaExcelAnalisisDeVentas(
            FiltroReporteVO dataSource,
            boolean agrupado,
            DBSessionTO sessionIn) {
        ResultadoWS resultado = new ResultadoWS();
        Excel excel = null;
        Sheet sheet = null;
        Book book = null;
        ReportesFacturableBLImp bl = new ReportesFacturableBLImp();
        try {
            if (!agrupado) {
                List<ReportePorFacturaVO> consulta = bl.getReportePorFactura(dataSource, sessionIn);
                // A null or empty list returns before any sheet is built, so no file is created
                // when there is nothing to report.
                if (consulta != null && consulta.size() > 0) {
                    sheet = new Sheet();
                    sheet.setColumnas(dataSource.getColumnas());
                    sheet.setTimeStamp(dataSource);
                    sheet.setTitulo("Reporte General de Ventas");
                    for (ReportePorFacturaVO item : consulta) {
                        sheet.getData().add(getRow(item));
                    }
                    excel = new Excel(dataSource.getAutor(), sheet, sessionIn);
                } else {
                    // This early return skips the success assignments at the end of the try block.
                    return new ResultadoWS(0, 0, "No hay datos");
                }
            } else {
                // In grouped mode the map keys are not read. Each entry's list becomes one sheet,
                // added in the map's iteration order.
                Map<String, ArrayList<ReportePorFacturaVO>> map = bl.getMapReportePorFactura(dataSource, sessionIn);
                Iterator<Map.Entry<String, ArrayList<ReportePorFacturaVO>>> entries = map.entrySet().iterator();
                book = new Book();
                book.setImprimirEnUnaHoja(true);
                book.setAutor(dataSource.getAutor());
                book.setNombre("Reporte General de Ventas");
                while (entries.hasNext()) {
                    Map.Entry<String, ArrayList<ReportePorFacturaVO>> entry = entries.next();
                    sheet = new Sheet();
                    // The title and the client header come from the first record of each group, so
                    // every list in the map must hold at least one record. An empty list would
                    // throw here and end in the catch.
                    sheet.setTitulo(entry.getValue().get(0).getRazonSocial());
                    sheet.setCliente(entry.getValue().get(0));
                    sheet.setTimeStamp(dataSource);
                    sheet.setColumnas(dataSource.getColumnas());
                    for (ReportePorFacturaVO item : entry.getValue()) {
                        sheet.getData().add(getRow(item));
                    }
                    book.getSheets().add(sheet);
                }
                // Grouped output uses the Book constructor with a StorageRequest aimed at the
                // temporary repository. The flat path uses the constructor that takes author,
                // sheet and session.
                excel = new Excel(book, true, new StorageRequest(sessionIn, Repository.TMP));
            }
            // Both paths reach this line with excel assigned, because the flat path returns early
            // when it would have nothing to build.
            resultado.setResultado(1);
            resultado.setMensaje(excel.getFile());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            resultado.setResultado(0);
        }
        return resultado;
    }

    @Override
    public Row getRow(ReportePorFacturaVO item) {
        Row row = new Row();
        ArrayList<Cell> cells = new ArrayList<Cell>();
        cells.add(new Cell("Folio", TiposCeldas.TEXTO, item.getSerie() + item.getFolio()));
        cells.add(new Cell("Fecha", TiposCeldas.TEXTO, item.getFecha()));
        cells.add(new Cell("Cliente", TiposCeldas.TEXTO, item.getRazonSocial()));
        cells.add(new Cell("Moneda", TiposCeldas.TEXTO, item.getMoneda())); 
        // A null exchange rate becomes an empty text cell rather than a null value; a present one
        // is written in its toString form.
        cells.add(new Cell("Tipo de Cambio", TiposCeldas.TEXTO, item.getTipoCambio() != null ? item.getTipoCambio().toString() : ""));
        cells.add(new Cell("Subtotal Pesos", TiposCeldas.NUMERO, item.getImporte()));
        cells.add(new Cell("Descuento", TiposCeldas.NUMERO, item.getDescuento()));
        cells.add(new Cell("Impuestos Trasladados", TiposCeldas.NUMERO, item.getTraslados()));
        cells.add(new Cell("Impuestos Retenidos", TiposCeldas.NUMERO, item.getRetenciones()));
        cells.add(new Cell("Total Pesos", TiposCeldas.NUMERO, item.getNeto()));
        cells.add(new Cell("Orden de Compra", TiposCeldas.TEXTO, item.getOrdenCompra()));
        cells.add(new Cell("Vendedor", TiposCeldas.TEXTO, item.getNombreVendedor()));
        cells.add(new Cell("Estatus", TiposCeldas.TEXTO, item.getEstatus()));
        cells.add(new Cell("Forma de Pago", TiposCeldas.TEXTO, item.getFormaPago()));
        cells.add(new Cell("Observaciones", TiposCeldas.TEXTO, item.getObservaciones()));
        // The replacement series and folio are joined the same way as the main folio, for example
        // series B and folio 7 give B7.
        cells.add(new Cell("Folio Sustituido", TiposCeldas.TEXTO, item.getSerieSustitucion() + item.getFolioSustitucion()));
        cells.add(new Cell("Fecha Sustituido", TiposCeldas.TEXTO, item.getFechaSustitucion()));
        cells.add(new Cell("Estatus Sustituido", TiposCeldas.TEXTO, item.getEstatusSustitucion()));
        
        // Null and empty breakdown lists add no cells, so rows from different invoices can have
        // different lengths.
        if (item.getMonedas() != null && item.getMonedas().size() > 0) {
            for (ResultadoMonedaVO moneda : item.getMonedas()) {
                cells.add(new Cell(moneda.getMoneda(), TiposCeldas.NUMERO, moneda.getImporte()));
            }
        }
        if (item.getImpuestos() != null && item.getImpuestos().size() > 0) {
            for (ResultadoImpuestoVO impuesto : item.getImpuestos()) {
                cells.add(new Cell(impuesto.getImpuesto(), TiposCeldas.NUMERO, impuesto.getImporte()));
            }
        }
        row.setCells(cells);
        return row;
    }
}
