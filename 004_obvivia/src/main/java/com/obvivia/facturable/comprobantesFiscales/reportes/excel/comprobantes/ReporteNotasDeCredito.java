/*
 * Builds the credit-note Excel report. generaExcelNotasDeCredito asks
 * ReporteVentasNotasDeCreditoBLImp for the credit notes that match the filter, turns each one into
 * a Row through getRow, and hands the single filled Sheet to Excel to produce the file. The
 * outcome goes back in a ResultadoWS: 1 with the value of excel.getFile() as the message on
 * success, or 0 with the exception message on failure.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteVentasNotasDeCreditoBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoNotaDeCredito;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.IRow;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementing IRow lets the same object run the query and map each result to a sheet row.
 */
public class ReporteNotasDeCredito implements IRow<ResultadoNotaDeCredito> {

    private final static Logger logger = LoggerFactory.getLogger(ReporteNotasDeCredito.class);

    /**
     * Exceptions from the query, the row mapping or the file creation are caught here, so callers
     * learn the outcome only from the returned ResultadoWS.
     */
    public ResultadoWS generaExcelNotasDeCredito(final FiltroReporteVO dataSource,
                                                 final DBSessionTO sessionIn) {
        ResultadoWS resultado = new ResultadoWS();
        
        try {
            Excel excel = null;
            ReporteVentasNotasDeCreditoBLImp bl = new ReporteVentasNotasDeCreditoBLImp();
            ArrayList<ResultadoNotaDeCredito> consulta = bl.getNotasDeCredito(dataSource, sessionIn);
            Sheet sheet = new Sheet();

            sheet.setTitulo("Reporte de Notas de Credito");
            // Column selection and the timestamp come from the caller's filter, while the title is
            // fixed.
            sheet.setColumnas(dataSource.getColumnas());
            sheet.setTimeStamp(dataSource);
            // An empty query result still reaches the Excel constructor with a titled sheet and no
            // data rows, because this method has no early return for missing data.
            for (ResultadoNotaDeCredito item : consulta) {
                sheet.getData().add(getRow(item));
            }
            excel = new Excel(dataSource.getAutor(), sheet, sessionIn);
            resultado.setResultado(1);
            resultado.setMensaje(excel.getFile());
        } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            // The filter's text is put before the exception in the log entry so that the failing
            // request can be identified.
            logger.error(dataSource.toString() + e, e);
        }
        return resultado;
    }

    @Override
    public Row getRow(ResultadoNotaDeCredito item) {
        Row row = new Row();
        ArrayList<Cell> resultado = new ArrayList<Cell>();

        // The series and the folio are joined into one text cell, so series A with folio 105 shows
        // as A105.
        resultado.add(new Cell("Folio",
                                TiposCeldas.TEXTO, item.getSerie()
                                + item.getFolio()));
        resultado.add(new Cell("Fecha", TiposCeldas.TEXTO, item.getFecha()));
        resultado.add(new Cell("Cliente",
                                TiposCeldas.TEXTO, item.getRazonSocial()));
        resultado.add(new Cell("Factura Acreditada",
                                TiposCeldas.TEXTO, item.getFactura()));
        resultado.add(new Cell("Subtotal Pesos", TiposCeldas.NUMERO,
                                item.getImporte()));
                                
        resultado.add(new Cell("Moneda", TiposCeldas.TEXTO, item.getMoneda()));
        // The exchange rate is placed in a text cell, not a numeric one.
        resultado.add(new Cell("Tipo de Cambio",
                                TiposCeldas.TEXTO, item.getTipoCambio()));
        resultado.add(new Cell("Impuestos Trasladados", TiposCeldas.NUMERO, item.getTraslados()));
        resultado.add(new Cell("Impuestos Retenidos", TiposCeldas.NUMERO,  item.getRetenciones()));
        resultado.add(new Cell("Total Pesos", TiposCeldas.NUMERO,
                                item.getNeto()));
        // Null and empty breakdown lists are both skipped, so a note without them ends at Total
        // Pesos.
        if (item.getMonedas() != null && item.getMonedas().size() > 0) {
            for (ResultadoMonedaVO moneda : item.getMonedas()) {
                resultado.add(new Cell(moneda.getMoneda(),
                        TiposCeldas.NUMERO, moneda.getImporte()));
            }
        }
        if (item.getImpuestos() != null && item.getImpuestos().size() > 0) {
            for (ResultadoImpuestoVO impuesto : item.getImpuestos()) {
                resultado.add(new Cell(impuesto.getImpuesto(),
                        TiposCeldas.NUMERO, impuesto.getImporte()));
            }
        }
        row.setCells(resultado);
        return row;
    }

}
