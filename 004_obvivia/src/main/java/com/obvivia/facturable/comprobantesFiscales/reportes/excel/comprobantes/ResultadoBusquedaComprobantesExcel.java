/*
 * Turns a receipt search into a spreadsheet report. generaExcel fetches the matching documents and
 * the company's legal name, and passes each record through getRow to get a row of fourteen cells.
 * It then hands the filled Sheet to Excel and returns the file reference inside a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.IRow;
import com.obvivia.facturable.toolkit.excel.ReporteExcel;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultadoBusquedaComprobantesExcel extends ReporteExcel implements IRow<ResultadoBusquedaComprobanteVO> {
    DateUtils dateUtils = new DateUtils();

    @Override
    public Row getRow(ResultadoBusquedaComprobanteVO item) {
        Row row = new Row();
        ArrayList<Cell> cells = new ArrayList<>();
        // The "Sin Serie" placeholder is cleared on the item itself, so the change persists on the
        // caller's object and the Folio cell shows only the folio: serie "Sin Serie" with folio 15
        // gives "15", while serie "A" gives "A15".
        if (item.getSerie().equals("Sin Serie"))
            item.setSerie("");

        // Exchange rate and status become text only when present; otherwise their cells receive
        // null instead of failing on a missing value.
        String tipoCambio = null;
        String estatus = null;
        if (item.getTipoCambio() != null)
            tipoCambio = item.getTipoCambio().toString();
        if (item.getEstatus() != null)
            estatus = item.getEstatus().getString();

        cells.add(new Cell("Folio", TiposCeldas.TEXTO, item.getSerie() + item.getFolio()));
        cells.add(new Cell("uuid", TiposCeldas.TEXTO, item.getUuid()));
        cells.add(new Cell("Fecha", TiposCeldas.TEXTO, item.getFecha().format(DateUtils.READABLE_FORMATTER)));
        cells.add(new Cell("Cliente", TiposCeldas.TEXTO, item.getRazonSocialCliente()));
        cells.add(new Cell("RFC", TiposCeldas.TEXTO, item.getRfcCliente()));
        cells.add(new Cell("Moneda", TiposCeldas.TEXTO, item.getMoneda()));
        cells.add(new Cell("Tipo de Cambio", TiposCeldas.TEXTO, tipoCambio));

        // The four amounts use NUMERO cells so they stay numeric in the sheet, unlike the text
        // columns around them.
        cells.add(new Cell("Subtotal", TiposCeldas.NUMERO, item.getSubtotal()));
        cells.add(new Cell("Impuestos Trasladados", TiposCeldas.NUMERO, item.getTraslados()));
        cells.add(new Cell("Impuestos Retenidos", TiposCeldas.NUMERO, item.getRetenciones()));
        cells.add(new Cell("Total", TiposCeldas.NUMERO, item.getTotal()));

        cells.add(new Cell("Estatus", TiposCeldas.TEXTO, estatus));
        cells.add(new Cell("M.P.", TiposCeldas.TEXTO, item.getMetodoPago()));
        cells.add(new Cell("Observaciones", TiposCeldas.TEXTO, item.getObservaciones()));
        row.setCells(cells);
        return row;
    }

    public ResultadoWS generaExcel(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        Excel excel = null;
        Sheet sheet = null;
        DocumentoBLImp cfdBL = new DocumentoBLImp();
        // Both lookups run before the try block, so a failure here propagates to the caller
        // instead of becoming resultado 0.
        List<ResultadoBusquedaComprobanteVO> dataSource = cfdBL.getDocumentosByUsuarioByTipoComprobante(filtro, session);
        EmpresaBL empresaBL = new EmpresaBLImp();
        String autor = empresaBL.getRazonSocialEmpresa(session.getIdEmpresa());

        try {
            // With no matching documents nothing is built, and resultado is returned as
            // constructed, with neither code nor message set here.
            if (dataSource != null && !dataSource.isEmpty()) {
                sheet = new Sheet();
                sheet.setTitulo(filtro.getTitulo());
                // Title, timestamp and column selection all come from the filter; rows are then
                // added in the order the search returned them.
                sheet.setTimeStamp(filtro);
                sheet.setColumnas(filtro.getColumnas());
                for (ResultadoBusquedaComprobanteVO item : dataSource) {
                    sheet.getData().add(getRow(item));
                }
                excel = new Excel(autor, sheet, session);
                // Success is code 1 with the generated file reference as the message; any
                // exception while building gives code 0 with the exception's message.
                resultado.setResultado(1);
                resultado.setMensaje(excel.getFile());

            }
        } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
        }

        return resultado;
    }
}
