/*
 * Builds the client balance report. generaExcelSaldosByCliente loads per-client balances from
 * ReporteEstadoDeCuentaBLImp, maps each one through getRow into a single Sheet and passes it to
 * Excel. getRow lays out code, client, opening balance, charges, payments and balance. A file is
 * produced only when the query returns at least one record.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteEstadoDeCuentaBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoBalanzaDeSaldos;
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

public class ReporteSaldosByClienteExcel implements IRow<ResultadoBalanzaDeSaldos> {

    private final static Logger logger = LoggerFactory.getLogger(ReporteSaldosByClienteExcel.class);

    @Override
    public Row getRow(ResultadoBalanzaDeSaldos item) {
        Row row = new Row();
        ArrayList<Cell> cells = new ArrayList<Cell>();
        cells.add(new Cell("Código", TiposCeldas.TEXTO, item.getCodigoCliente()));
        cells.add(new Cell("Cliente", TiposCeldas.TEXTO, item.getRazonSocialReceptor()));
        cells.add(new Cell("Saldo Inicial", TiposCeldas.NUMERO,
                                item.getSaldoInicial()));
        cells.add(new Cell("Cargos", TiposCeldas.NUMERO,
                                item.getTotalFactura()));
        cells.add(new Cell("Abonos", TiposCeldas.NUMERO,
                                item.getPagoFactura()));
        cells.add(new Cell("Saldo", TiposCeldas.NUMERO,
                                item.getDebeMontoTotal()));
        row.setCells(cells);
        return row;
    }

    /**
     * When the query returns null or an empty list, nothing is set and the ResultadoWS goes back
     * as constructed. An exception sets only the message.
     */
    public ResultadoWS generaExcelSaldosByCliente(FiltroReporteVO dataSource, DBSessionTO sessionIn) {
        Excel excel = null;
        Sheet sheet = null;
        ResultadoWS resultado = new ResultadoWS();
        try {
            ReporteEstadoDeCuentaBLImp bl = new ReporteEstadoDeCuentaBLImp();
            ArrayList<ResultadoBalanzaDeSaldos> datasource = bl.getBalanzaDeSaldosPorCliente(dataSource, sessionIn);
            // This check is the only gate on building the sheet, so an empty result skips both the
            // Excel construction and the success code.
            if (datasource != null && !datasource.isEmpty()) {
                sheet = new Sheet();
                sheet.setColumnas(dataSource.getColumnas());
                sheet.setTimeStamp(dataSource);
                sheet.setTitulo("Balanza de Comprobacion de Saldos");
                for (ResultadoBalanzaDeSaldos item : datasource) {
                    sheet.getData().add(getRow(item));
                }
                excel = new Excel(dataSource.getAutor(), sheet, sessionIn);
                resultado.setResultado(1);
                resultado.setMensaje(excel.getFile());
            }
        }catch (Exception e) {
            resultado.setMensaje(e.getMessage());
            // The log entry starts with the filter text so that the failing request can be traced.
            logger.error(dataSource.toString() + e, e);
        }
        return resultado;
    }

}
