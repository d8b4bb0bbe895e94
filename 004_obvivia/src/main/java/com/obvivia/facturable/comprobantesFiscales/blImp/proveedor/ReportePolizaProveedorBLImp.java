/*
 * Produces the supplier policy report either as rows from ReportePolizaProveedorDAOImp or as an
 * Excel file. getReporteExcel takes the title, columns and timestamp from the filter and fetches
 * the rows through getReporte. It converts each row with getRow, its IRow implementation, and lets
 * Excel write the workbook for the filter's company. The result carries the file reference on
 * success or the exception message on failure.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReportePolizaProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoPolizaProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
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

public class ReportePolizaProveedorBLImp implements IRow<ResultadoPolizaProveedorVO> {

	private static final Logger logger = LoggerFactory.getLogger(ReportePolizaProveedorBLImp.class);	
	private ReportePolizaProveedorDAOImp dao = new ReportePolizaProveedorDAOImp();

	public ArrayList<ResultadoPolizaProveedorVO> getReporte(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		return dao.getReporte(filtro, session);
	}
	
	/**
	 * Every exception, from the query or from writing the file, is logged with the filter's text
	 * and turned into resultado 0 with its message.
	 */
	public ResultadoWS getReporteExcel(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();	
		
		try {
			Excel excel = null;
			Sheet sheet = new Sheet();
		
			sheet.setTitulo(filtro.getTitulo());			
			sheet.setColumnas(filtro.getColumnas());
			sheet.setTimeStamp(filtro);			
			ArrayList<ResultadoPolizaProveedorVO> items = getReporte(filtro, session);
			
			// A null list from the DAO yields a sheet with no data rows rather than an error.
			if(items != null) {
				for (ResultadoPolizaProveedorVO item : items) {			
					sheet.getData().add(getRow(item));
				}
			}
			
			excel = new Excel(filtro.getEmpresa(), sheet,session);				
		
			resultado.setMensaje(excel.getFile());
			// The result is set to 1 only after Excel has produced the file.
			resultado.setResultado(1);
		}catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(filtro.toString() + e, e);
		}
		
		return resultado;
	}

	@Override
	public Row getRow(ResultadoPolizaProveedorVO item) {
		ArrayList <com.obvivia.facturable.toolkit.excel.Cell> cells = new ArrayList<com.obvivia.facturable.toolkit.excel.Cell>();
		
		cells.add(new com.obvivia.facturable.toolkit.excel.Cell("UUID",TiposCeldas.TEXTO,item.getUuid()));
		cells.add(new com.obvivia.facturable.toolkit.excel.Cell("Fecha",TiposCeldas.TEXTO,item.getFecha()));
		cells.add(new com.obvivia.facturable.toolkit.excel.Cell("Proveedor",TiposCeldas.TEXTO, item.getRazonSocial()));
		cells.add(new com.obvivia.facturable.toolkit.excel.Cell("RFC",TiposCeldas.TEXTO, item.getRfc()));
		cells.add(new com.obvivia.facturable.toolkit.excel.Cell("Total",TiposCeldas.NUMERO, item.getTotal()));
		cells.add(new com.obvivia.facturable.toolkit.excel.Cell("Poliza",TiposCeldas.TEXTO, item.getPoliza()));
		
		Row resultado = new Row();
		resultado.setCells(cells);
		
		return resultado;
	}

}
