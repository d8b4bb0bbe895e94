package com.obvivia.facturable.comprobantesFiscales.reportes.excel.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteAntiguedadDeSaldosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteEstadoDeCuentaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReportePagosBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.CeldaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ColumnaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ReporteProveedoresVO;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Construye los reportes de proveedores en Excel
 * 
 *
 */

public class ReporteExcelProveedores implements IRow<RegistroVO>  {

	private static final Logger logger = LoggerFactory.getLogger(ReporteExcelProveedores.class);
	
	/**
	 * Genera el reporte de antiguedad de saldos
	 * 
	 * @param filtro
	 * @param session
	 * @return referencia del archivo generado
	 */
	public ResultadoWS generaAntiguedadDeSaldos(FiltroReporteProveedoresVO filtro, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		//Obtenemos el reporte
		ReporteAntiguedadDeSaldosBLImp bl = new ReporteAntiguedadDeSaldosBLImp();
		
		// The result is always set to 1, even when generaReporte returns null because the report
		// was empty or failed, so callers must check for a null message.
		ReporteProveedoresVO reporte = bl.getReporteAntiguedadDeSaldos(filtro, session);
		//Generamos el Excel y obtenemos la referecia del archivo
		String file = generaReporte(filtro, reporte, session);
		
		resultado.setMensaje(file); 
		resultado.setResultado(1);
		
		return resultado;
	}
	

	/**
	 * Genera el reporte de pagos
	 * 
	 * @param filtro
	 * @param session
	 * @return referencia del archivo generado
	 */
	public ResultadoWS generaReportePagos(FiltroReporteProveedoresVO filtro, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		//Obtenemos el reporte
		ReportePagosBLImp bl = new ReportePagosBLImp();		
		ReporteProveedoresVO reporte = bl.getReportePagos(filtro, session);
		//Generamos el Excel y obtenemos la referecia del archivo
		String file = generaReporte(filtro, reporte, session);
		
		resultado.setMensaje(file); 
		resultado.setResultado(1);
		
		return resultado;
	}

	/**
	 * Genera el reporte de Estado de Cuenta
	 * 
	 * @param filtro
	 * @param session
	 * @return referencia del archivo generado
	 */
	public ResultadoWS generaEstadoDeCuenta(FiltroReporteProveedoresVO filtro, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		//Obtenemos el reporte
		ReporteEstadoDeCuentaBLImp bl = new ReporteEstadoDeCuentaBLImp();		
		// Each report in the list becomes one sheet of the same book.
		ArrayList<ReporteProveedoresVO> reportes = bl.getReporteEstadoDeCuenta(filtro, session);
		//Generamos el Excel y obtenemos la referecia del archivo
		String file = generaReporte(filtro, reportes, session);
		
		resultado.setMensaje(file); 
		resultado.setResultado(1);
		
		return resultado;
	}
	
	/**
	 * Agrega los datos normalizados para construir el libro de excel. Termina invocando {@link com.obvivia.facturable.toolkit.excel.Excel} para
	 * construir los libros de Excel. 
	 * 
	 * @param filtro
	 * @param reporte
	 * @param session
	 * @return
	 */
	private String generaReporte(FiltroReporteProveedoresVO filtro, ReporteProveedoresVO reporte, DBSessionTO session)  {
		// Wraps the single report in a list so that one-sheet and multi-sheet books take the same
		// path.
		ArrayList<ReporteProveedoresVO> reportes = new ArrayList<ReporteProveedoresVO>();
		reportes.add(reporte);
		return generaReporte(filtro, reportes, session);
	}

	/**
	 * Construye un libro de Excel con una hoja por cada reporte.
	 * 
	 * @param filtro
	 * @param reportes
	 * @param session
	 * @return referencia del archivo generado
	 */
	private String generaReporte(FiltroReporteProveedoresVO filtro, ArrayList<ReporteProveedoresVO> reportes, DBSessionTO session)  {
		Excel excel = null;
		Sheet sheet = null;
		Book book = null;

		try {
			// A null or empty list leaves book null, so no file is written and null is returned.
			if(reportes != null && reportes.size() > 0 ){
				book = new Book();

				book.setAutor(filtro.getEmpresa());
				book.setNombre(filtro.getTitulo());
				for (ReporteProveedoresVO item : reportes) {
					sheet = new Sheet();

					// Only visible columns become headers, so each row from getRow is expected to
					// carry cells for those columns alone.
					sheet.setColumnas(item.getColumnas().stream().filter(ColumnaVO::getVisible).map(ColumnaVO::getHeaderText).toArray(String[]::new));
					
					sheet.setTimeStamp(filtro);
					// A sheet with no title of its own takes the book name, which comes from the
					// filter title.
					if(item.getTitulo() != null  ){
						sheet.setTitulo(item.getTitulo());
					}else{
						sheet.setTitulo(book.getNombre());
						
					}
					for (RegistroVO registro : item.getDataSource()) {
						sheet.getData().add(this.getRow(registro));
					}
					
					book.getSheets().add(sheet);
				}
			}
			
			if(book != null){
				excel = new Excel(book, true, new StorageRequest(session, Repository.TMP));						
			}
		} catch (Exception e) {
			logger.error(filtro.toString() + e, e);
		}
		return excel != null ? excel.getFile() : null;
	}
	

	
	@Override
	public Row getRow(RegistroVO item) {
		Row row = new Row();
		ArrayList<Cell> cells = new ArrayList<>();
		for (CeldaVO celda : item.getCeldas()) {
			cells.add(new Cell(celda.getColumna(), TiposCeldas.getEnum(celda.getTipo()), celda.getValor()));
		}
		row.setCells(cells);
		return row;
	}

}
