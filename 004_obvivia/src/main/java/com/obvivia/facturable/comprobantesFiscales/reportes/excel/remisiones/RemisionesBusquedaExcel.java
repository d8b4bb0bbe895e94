/*
 * Exports a remission search to Excel. generaExcel runs the search with the given filter and turns
 * each result into a six-cell Row through getRow. It then hands the sheet, its titles and the
 * company's razón social to the toolkit Excel class, whose getFile value becomes the response
 * message.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.remisiones;

import com.obvivia.facturable.comprobantesFiscales.blImp.RemisionBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaRemisionVO;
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

/** =========================================================================
 *Escribe en excel el resultado de la busqueda de remisiones
 *===========================================================================**/
public class RemisionesBusquedaExcel extends ReporteExcel implements IRow<ResultadoBusquedaRemisionVO>{

	
	DateUtils dateUtils = new DateUtils();

	/**
	 * Cell order here fixes the output order: Folio, Fecha, Cliente, Moneda, Total, Estatus. The
	 * column title array in generaExcel lists the same order.
	 */
	@Override
	public Row getRow(ResultadoBusquedaRemisionVO item) {
		Row row = new Row();
		ArrayList<Cell> cells = new ArrayList<Cell>();
		cells.add(new Cell("Folio", TiposCeldas.TEXTO, item.getFolio()));
		// A null fecha, moneda or estatus throws here. When called from generaExcel, its catch
		// turns that into result 0 with the exception message.
		cells.add(new Cell("Fecha", TiposCeldas.TEXTO, item.getFecha().format(DateUtils.READABLE_FORMATTER)));
		cells.add(new Cell("Cliente", TiposCeldas.TEXTO, item.getCliente()));
		cells.add(new Cell("Moneda", TiposCeldas.TEXTO, item.getMoneda().getmoneda()));
		cells.add(new Cell("Total", TiposCeldas.NUMERO, item.getTotal()));
		cells.add(new Cell("Estatus", TiposCeldas.TEXTO, item.getEstatus().getNombre()));
		row.setCells(cells);
		return row;
	}
	/**
	 * Sets result 1 and the file value on success and result 0 with the exception message on any
	 * exception. When the search returns null or an empty list, no sheet is built and the
	 * ResultadoWS is returned with nothing set.
	 */
	public ResultadoWS generaExcel(FiltroBusquedaPedido filtro,
			DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		RemisionBLImp bl = new RemisionBLImp();
		List<ResultadoBusquedaRemisionVO> dataSource = bl.getByFiltro(filtro, session);
		EmpresaBL empresaBL = new EmpresaBLImp();
		// The razón social found for the session's company is passed to Excel as the author.
		String autor = empresaBL.getRazonSocialEmpresa(session.getIdEmpresa());
		try{
			if(dataSource != null && !dataSource.isEmpty()){
				Sheet sheet = new Sheet();
				sheet.setTitulo("Reporte de Remisiones");
				sheet.setColumnas(new String[] {"Folio", "Fecha", "Cliente", "Moneda", "Total", "Estatus"});
				for(ResultadoBusquedaRemisionVO item: dataSource){
					sheet.getData().add(getRow(item));
				}
				// The Excel instance is built from the author, the filled sheet and the session;
				// its getFile value is what the caller receives.
				Excel excel = new Excel(autor, sheet, session);
				resultado.setResultado(1);
				resultado.setMensaje(excel.getFile());
			}
		}catch(Exception e){
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

}
