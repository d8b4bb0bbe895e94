/*
 * Writes the product sales report. generaExcelReporteProductos fetches the product lines from
 * ReporteVentasPorProductoBLImp and maps each one through getRow onto one Sheet. It then wraps
 * that sheet in a single-sheet Book named after the sheet title and stores it through a
 * StorageRequest aimed at the temporary repository. The ResultadoWS carries the file and 1 on
 * success, or the exception message on failure.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteVentasPorProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoVentasPorProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteVentasProductoVO;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportePorProductoExcel implements IRow<ResultadoVentasPorProducto> {

    private final static Logger logger = LoggerFactory.getLogger(ReportePorProductoExcel.class);

    public ResultadoWS generaExcelReporteProductos(
            FiltroReporteVentasProductoVO dataSource,
            DBSessionTO sessionIn) {
        ResultadoWS resultado = new ResultadoWS();
        Excel excel = null;
        // The sheet is created before the try block, so it already exists even if the query fails.
        Sheet sheet = new Sheet();
        
        try {
            ReporteVentasPorProductoBLImp bl = new ReporteVentasPorProductoBLImp();
            List<ResultadoVentasPorProducto> consulta = bl.getVentasPorProducto(dataSource, sessionIn);
            sheet.setColumnas(dataSource.getColumnas());
            sheet.setTimeStamp(dataSource);
            sheet.setTitulo("Reporte de Productos");
            // An empty product list still produces a book holding one sheet with no data rows.
            for (ResultadoVentasPorProducto item : consulta) {
                sheet.getData().add(getRow(item));
            }
            Book book = new Book();
            book.setAutor(dataSource.getAutor());
            // The book name is read back from the sheet title set above, so both read Reporte de
            // Productos. Moving setTitulo below this line would leave the book without a name.
            book.setNombre(sheet.getTitulo());
            book.getSheets().add(sheet);
            excel = new Excel(book, true, new StorageRequest(sessionIn, Repository.TMP));
            resultado.setMensaje(excel.getFile());
            resultado.setResultado(1);
        }catch (Exception e) {
            resultado.setMensaje(e.getMessage());
            logger.error(dataSource.toString() + e, e);
        } 
        return resultado;
    }
    

    @Override
    public Row getRow(ResultadoVentasPorProducto item) {
        Row row = new Row();
        ArrayList<Cell> resultado = new ArrayList<Cell>();
                
        resultado.add(new Cell("Fecha", TiposCeldas.TEXTO, item.getFecha()));    
        resultado.add(new Cell("Cantidad", TiposCeldas.MONTO_SIN_SUMA, item.getCantidad()));
        resultado.add(new Cell("Unidad", TiposCeldas.TEXTO, item.getUnidad()));
        resultado.add(new Cell("Descripción", TiposCeldas.TEXTO, item.getDescripcion()));
        resultado.add(new Cell("Valor Unitario", TiposCeldas.MONTO_SIN_SUMA, item.getValorUnitario()));        
        resultado.add(new Cell("Subtotal", TiposCeldas.NUMERO, item.getImporte()));
        resultado.add(new Cell("Descuento", TiposCeldas.NUMERO, item.getDescuento()));
        // Here retained taxes come before transferred taxes, the reverse of the order used by the
        // invoice and credit-note reports.
        resultado.add(new Cell("Impuestos Retenidos", TiposCeldas.NUMERO, item.getRetenciones()));
        resultado.add(new Cell("Impuestos Trasladados", TiposCeldas.NUMERO, item.getTraslados()));
        resultado.add(new Cell("Importe Neto", TiposCeldas.NUMERO, item.getImporteNeto()));
        resultado.add(new Cell("Tipo", TiposCeldas.TEXTO, item.getTipoProducto()));
        row.setCells(resultado);
        return row;
    }
    
}
