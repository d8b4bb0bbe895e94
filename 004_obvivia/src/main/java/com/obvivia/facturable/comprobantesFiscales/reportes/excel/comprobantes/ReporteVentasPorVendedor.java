/*
 * Builds the sales-by-seller report. generaExcelReportePorVendedor gets a map of lists from
 * ReporteVentasPorVendedorBLImp and flattens every list, in map iteration order, into one Sheet.
 * It places that sheet in a Book named Reporte de Ventas por Vendedor and stores it through a
 * StorageRequest aimed at the temporary repository. getRow turns each record into thirteen fixed
 * cells plus one cell per currency and one per tax.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteVentasPorVendedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoVentasPorVendedor;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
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
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Genera el Excel basado en la información resultado de la consulta a la BD
 *
 */
public class ReporteVentasPorVendedor implements IRow<ResultadoVentasPorVendedor> {

    private final static Logger logger = LoggerFactory.getLogger(ReporteVentasPorVendedor.class);

    /**
     * Exceptions from the query, the mapping or the storage step end in the catch, which sets 0
     * and the exception message.
     */
    public ResultadoWS generaExcelReportePorVendedor(
            FiltroReporteVO dataSource,
            DBSessionTO sessionIn) {
        ResultadoWS resultado = new ResultadoWS();
        Excel excel = null;
        Sheet sheet = null;
        Book book = null;

        try {
            ReporteVentasPorVendedorBLImp bl = new ReporteVentasPorVendedorBLImp();
            Map<String, List<ResultadoVentasPorVendedor>> map = bl.getMapVentasPorVendedor(dataSource, sessionIn);
            if (map != null && map.size() > 0) {
                book = new Book();
                book.setAutor(dataSource.getAutor());
                book.setNombre("Reporte de Ventas por Vendedor");
                // This Sheet receives the filter through its constructor instead of through a
                // setTimeStamp call, and its title is copied from the book name set just above.
                sheet = new Sheet(dataSource);
                sheet.setTitulo(book.getNombre());
                sheet.setColumnas(dataSource.getColumnas());
                // Map keys are ignored and all groups go onto one sheet, so the grouping by seller
                // remains only as row order, which follows the map's iteration order.
                for (Map.Entry<String, List<ResultadoVentasPorVendedor>> entry : map.entrySet()) {
                    for (ResultadoVentasPorVendedor item : entry.getValue()) {
                        sheet.getData().add(getRow(item));
                    }
                }
                book.getSheets().add(sheet);
                excel = new Excel(book, true, new StorageRequest(sessionIn, Repository.TMP));
            }
            resultado.setResultado(1);
            resultado.setMensaje(excel.getFile());
        } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            logger.error(dataSource.toString() + e, e);
        }
        return resultado;
    }

    @Override
    public Row getRow(ResultadoVentasPorVendedor item) {
        Row row = new Row();
        ArrayList<Cell> cells = new ArrayList<Cell>();
        cells.add(new Cell("Folio", TiposCeldas.TEXTO, item.getFolio()));
        cells.add(new Cell("Fecha", TiposCeldas.TEXTO, item.getFecha()));
        cells.add(new Cell("Cliente", TiposCeldas.TEXTO, item.getRazonSocial()));
        cells.add(new Cell("Vendedor", TiposCeldas.TEXTO, item.getVendedor()));
        cells.add(new Cell("Estatus", TiposCeldas.TEXTO, item.getEstatus()));
        cells.add(new Cell("Subtotal Pesos", TiposCeldas.NUMERO, item.getImporte()));
        cells.add(new Cell("Descuento", TiposCeldas.NUMERO, item.getDescuento()));
        cells.add(new Cell("Moneda", TiposCeldas.TEXTO, item.getMoneda()));
        // The exchange rate is converted to text; a missing rate is written as an empty cell.
        cells.add(new Cell("Tipo de Cambio", TiposCeldas.TEXTO, item.getTipoCambio() != null ? item.getTipoCambio().toString() : ""));
        cells.add(new Cell("Total Pesos", TiposCeldas.NUMERO, item.getNeto()));
        // Cobrado sits between Total Pesos and the two tax columns and is taken from the record
        // unchanged.
        cells.add(new Cell("Cobrado", TiposCeldas.NUMERO, item.getCobrado()));
        cells.add(new Cell("Impuestos Trasladados", TiposCeldas.NUMERO, item.getTraslados()));
        cells.add(new Cell("Impuestos Retenidos",TiposCeldas.NUMERO, item.getRetenciones()));
        
        // Null or empty lists add no cells. Currency and tax cells are named from the data, so a
        // record with one currency and two taxes ends with three extra cells after Impuestos
        // Retenidos.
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
