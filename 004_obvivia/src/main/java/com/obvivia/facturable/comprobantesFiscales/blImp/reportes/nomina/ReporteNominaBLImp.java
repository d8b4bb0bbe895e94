/*
 * Builds payroll reports, either as lists of result objects or as Excel files. When the filter
 * asks for a breakdown (desglosar), the concept and other-payment lists are first loaded into the
 * filter itself, and then the main DAO query runs with that filter. The Excel methods gather rows,
 * wrap them in a Sheet (and sometimes a Book) with columns, title and author, and report the
 * outcome in a ResultadoWS instead of throwing. Rows are either built here by the two getRow
 * overloads or returned ready-made by other BL classes.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.nomina;

import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.DocumentoNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.nomina.ReporteNominaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.nomina.ResultadoBusquedaNominaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.FiltroReporteNomina;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.ResultadoConceptoNominaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.ResultadoReporteNominaVO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.nomina.bl.PeriodoBL;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodoBLImp;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteNominaBLImp {
	private static final Logger logger = LoggerFactory.getLogger(ReporteNominaBLImp.class);
	/**
	 * Created once in the constructor and shared by every report method; it runs both the
	 * breakdown queries and the main report queries.
	 */
	private ReporteNominaDAOImp dao;
	/**
	 * Used only by generaReporteNominaByPeriodo and generaReporteEmpleados to look up the company
	 * name for the author; generaTotalesNominaByPeriodo declares a local EmpresaFullBL of the same
	 * name that hides this field.
	 */
	private EmpresaBL empresaBL;

	public ReporteNominaBLImp() {
		this.dao = new ReporteNominaDAOImp();
		this.empresaBL = new EmpresaBLImp();
	}

	/**
	 * Accounting variant of getReporteNomina: the flow is the same, but every query is the
	 * Contabilidad one. The filter is modified in place, so a caller that reuses it sees the
	 * loaded concepts and other payments.
	 */
	public ArrayList<ResultadoReporteNominaVO> getReporteNominaContabilidad(FiltroReporteNomina filtro, DBSessionTO session) {
		if(filtro.isDesglosar()) {
			filtro.setConceptos(dao.getConceptosNominaContabilidad(filtro,session));
			filtro.setOtrosPagos(dao.getOtrosPagosNominaContabilidad(filtro,session));
		}
		// Runs after the breakdown step because the DAO receives the concepts and other payments
		// through the filter; with desglosar false those lists stay as the caller set them.
		return dao.getReporteNominaContabilidad(filtro,session);
	}

	public ArrayList<ResultadoReporteNominaVO> getReporteNomina(FiltroReporteNomina filtro, DBSessionTO session) {
		if(filtro.isDesglosar()) {
			filtro.setConceptos(dao.getConceptosNomina(filtro,session));
			filtro.setOtrosPagos(dao.getOtrosPagosNomina(filtro,session));
		}
		// Same ordering rule as the accounting variant: the breakdown lists must be on the filter
		// before the report query runs.
		return dao.getReporteNomina(filtro,session);
	}

	/**
	 * Excel export of the accounting data; apart from calling getReporteNominaContabilidad, it is
	 * identical to getReporteNominaExcel.
	 */
	public ResultadoWS getReporteNominaLectorExcel(FiltroReporteNomina filtro, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		Book book = new Book();
		Sheet sheet = new Sheet();
		try {
			ArrayList<ResultadoReporteNominaVO> data = getReporteNominaContabilidad(filtro,session);
			// Columns, title and author all come from the filter, so the caller supplies headers
			// for cells built by getRow, whose count grows with the loaded concepts and other
			// payments.
			sheet.setColumnas(filtro.getColumnas());
			sheet.setData(getReporteData(data));
			sheet.setTitulo(filtro.getTitulo());

			book.getSheets().add(sheet);
			book.setAutor(filtro.getAutor());
			book.setNombre(filtro.getTitulo());

			Excel excel = new Excel(book, true,new StorageRequest(session, Repository.TMP));
			// Resultado is set to 1 only once the Excel file has been built; any exception skips
			// this and leaves the exception message in mensaje.
			resultado.setResultado(1);
			resultado.setMensaje(excel.getFile());
		} catch (Exception e) {
			resultado.setMensaje(e.getMessage());
			logger.error(filtro.toString() + e, e);
		}
		return resultado;
	}

	public ResultadoWS getReporteNominaExcel(FiltroReporteNomina filtro, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		Book book = new Book();
		Sheet sheet = new Sheet();
		try {
			ArrayList<ResultadoReporteNominaVO> data = getReporteNomina(filtro,session);
			sheet.setColumnas(filtro.getColumnas());
			sheet.setData(getReporteData(data));
			sheet.setTitulo(filtro.getTitulo());

			book.getSheets().add(sheet);
			book.setAutor(filtro.getAutor());
			book.setNombre(filtro.getTitulo());

			Excel excel = new Excel(book, true,new StorageRequest(session, Repository.TMP));
			resultado.setResultado(1);
			resultado.setMensaje(excel.getFile());
		} catch (Exception e) {
			resultado.setMensaje(e.getMessage());
			logger.error(filtro.toString() + e, e);
		}
		return resultado;
	}

	/**
	 * Obtiene el row de resultado para cada elemento de resultado
	 * @param items ArrayList ResultadoReporteNominaVO en el que están los datos raw de la consulta
	 * @return ArrayList Row con el formato para ser incluido en un libro de Excel
	 */
	private ArrayList<Row> getReporteData(ArrayList<ResultadoReporteNominaVO> items) {
		// Keeps the order of the query results, one row per item; an empty list yields a sheet
		// with no data rows.
		ArrayList<Row> rows = new ArrayList<Row>();
		for (ResultadoReporteNominaVO item : items) {
			rows.add( getRow(item));
		}
		return rows;
	}

	/**
	 * Obtiene el Row a partir del resultado de un reporte de Nomina
	 * @param item ResultadoReporteNominaVO
	 * @return Row
	 */
	private Row getRow(ResultadoReporteNominaVO item) {
		Row row = new Row();
		ArrayList<Cell> cells = new ArrayList<Cell>();
		cells.add(new Cell("Folio",TiposCeldas.TEXTO,item.getFolio()));
		cells.add(new Cell("Nombre",TiposCeldas.TEXTO,item.getNombreEmpleado()));
		cells.add(new Cell("Ejercicio",TiposCeldas.TEXTO,item.getEjercicio()));
		cells.add(new Cell("Periodo",TiposCeldas.TEXTO,item.getPeriodo()));
		// One numeric cell per concept, named by the concept itself, placed after the four text
		// cells; for example, two concepts and one other payment give 4 + 2 + 1 + 9 = 16 cells.
		for (ResultadoConceptoNominaVO concepto : item.getConceptos()) {
			cells.add(new Cell(
					concepto.getConcepto(),
					TiposCeldas.NUMERO,
					concepto.getImporte()
					));
		}
		for (ResultadoConceptoNominaVO otroPago : item.getOtrosPagos()) {
			cells.add(new Cell(
					otroPago.getConcepto(),
					TiposCeldas.NUMERO,
					otroPago.getImporte()
					));
		}
		// The nine fixed total cells always close the row, after any variable concept cells.
		cells.add(new Cell("Percepciones Gravadas",TiposCeldas.NUMERO,item.getTotalPercepcionGravado()));
		cells.add(new Cell("Percepciones Exentas",TiposCeldas.NUMERO,item.getTotalPercepcionExento()));
		cells.add(new Cell("Percepciones Totales",TiposCeldas.NUMERO,item.getTotalPercepciones()));
		cells.add(new Cell("Deducciones Gravadas",TiposCeldas.NUMERO,item.getTotalDeduccionGravado()));
		cells.add(new Cell("Deducciones Exentas",TiposCeldas.NUMERO,item.getTotalDeduccionExento()));
		cells.add(new Cell("Deducciones Totales",TiposCeldas.NUMERO,item.getTotalDeducciones()));
		cells.add(new Cell("Horas Extra",TiposCeldas.NUMERO,item.getImporteHorasExtra()));
		cells.add(new Cell("Incapacidad",TiposCeldas.NUMERO,item.getImporteIncapacidad()));
		cells.add(new Cell("Neto",TiposCeldas.NUMERO,item.getTotal()));
		row.setCells(cells);
		return row;
	}

	/**
	 * Método para la generación del reporte de totales para las nóminas
	 * de un cierto periodo
	 * @param filtro PeriodoTO con los argumentos para filtrar la consulta
	 * @return ResultadoWS con el nombre del archivo generado o error
	 */
	public ResultadoWS generaTotalesNominaByPeriodo(PeriodoTO filtro, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		// A local EmpresaFullBL, separate from the empresaBL field, supplies the company whose
		// razón social becomes the book author.
		EmpresaFullBL empresaBL = new EmpresaFullBlImp();
		try {
			EmpresaEdicionVO empresa = empresaBL.getEmpresa(session);
			Excel excel = null;
			Book libro = new Book();
			Sheet sheet = new Sheet();
			ArrayList<Sheet> sheets = new ArrayList<>();
			// Seven fixed headers; this method builds no cells itself, so the headers only
			// describe the rows returned by PeriodoBL.getReporteByNomina.
			String[] columnas = new String[] {
					"Periodo",
					"Fecha Inicial",
					"Fecha Final",
					"Fecha de Pago",
					"Percepciones",
					"Deducciones",
					"Neto"
			};
			PeriodoBL bl = new PeriodoBLImp();
			ArrayList<Row> data = bl.getReporteByNomina(filtro, session);
			libro.setNombre("Reporte de Nomina");
			libro.setAutor(empresa.getRazonSocial());
			sheet.setColumnas(columnas);
			sheet.setData(data);
			// Title appends the filter's identificador and ejercicio after fixed text.
			sheet.setTitulo("Reporte de Nomina por Periodo " + filtro.getIdentificador() + 
					" Ejercicio " + filtro.getEjercicio());
			sheets.add(sheet);
			// The new sheet list replaces the book's sheets, while the two filter-driven exports
			// add to book.getSheets() instead.
			libro.setSheets(sheets);
			excel = new Excel(libro, true,new StorageRequest(session, Repository.TMP));
			resultado.setResultado(1);
			resultado.setMensaje(excel.getFile());
		}catch(Exception e) {
			resultado.setMensaje(e.getMessage());
			logger.error(filtro.toString() + e, e);
		}
		return resultado;
	}

	/**
	 * Método para generar un reporte a partir de las nóminas que pertenecen a un
	 * período de nómina
	 * @param filtro FiltroBusquedaComprobanteVO con el ID del periodo para cargar el reporte
	 * @return ResultadoWS
	 */
	public ResultadoWS generaReporteNominaByPeriodo(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PeriodoBLImp periodoBL = new PeriodoBLImp();
		try {
			// The period is loaded only to build the sheet title; the rows are found with the same
			// filter through getNominasDataByFiltro.
			PeriodoTO periodo = periodoBL.getById(filtro.getIdPeriodo(), session);
			Excel excel = null;
			Sheet sheet = new Sheet();
			// Eight headers in the same order as the cells built by the public
			// getRow(ResultadoBusquedaNominaVO).
			String[] columnas = {
					"Folio",
					"Cliente",
					"RFC",
					"Fecha",
					"Subtotal",
					"Percepciones",
					"Deducciones",
					"Neto"
			};
			String autor = empresaBL.getRazonSocialEmpresa(session.getIdEmpresa());
			ArrayList<Row> data =  getNominasDataByFiltro(filtro, session);
			sheet.setColumnas(columnas);
			sheet.setData(data);
			sheet.setTitulo(periodo.getIdentificador() + " " + periodo.getEjercicio());
			// Uses the author-and-sheet Excel constructor with the session, instead of the Book
			// with a TMP StorageRequest used by the two filter-driven exports and the totals
			// export.
			excel = new Excel(autor, sheet,session);
			resultado.setResultado(1);
			resultado.setMensaje(excel.getFile());
		} catch(Exception e) {
			resultado.setMensaje(e.getMessage());
			logger.error(filtro.toString() + e, e);
		}
		return resultado;
	}

	/**
	 * Genera el reporte de asegurados por patrón y periodicidad
	 * @param idPatron Integer con el id del patrón
	 * @param idPeriodicidad Integer con el id de la periodicidad
	 * @return ResultadoWS
	 */
	
	public ResultadoWS generaReporteEmpleados(Integer idPatron, Integer idPeriodicidad, DBSessionTO session) {
		Excel excel = null;
		Sheet sheet = new Sheet();
		ResultadoWS resultado = new ResultadoWS();
		try {
			// Nine headers describing rows built by AseguradoBLImp.getReporteAsegurados for the
			// given patron and periodicity ids.
			String[] columnas = {
					"Nombre",
					"Puesto",
					"Percepciones Gravadas",
					"Percepciones Exentas",
					"Deducciones Gravadas",
					"Deducciones Exentas",
					"Total Percepciones",
					"Total Deducciones",
					"Neto"
			};
			AseguradoBLImp bl = new AseguradoBLImp();
			ArrayList<Row> data = bl.getReporteAsegurados(idPatron, idPeriodicidad, session);
			String autor = empresaBL.getRazonSocialEmpresa(session.getIdEmpresa());
			sheet.setData(data);
			sheet.setTitulo("Asegurados");
			sheet.setColumnas(columnas);
			excel = new Excel(autor, sheet,session);
			resultado.setResultado(1);
			resultado.setMensaje(excel.getFile());
		}catch (Exception e) {
			resultado.setMensaje(e.getMessage());
			// Unlike the other exports, the error log carries only the exception message, since
			// there is no filter object to print.
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Loads payroll documents through DocumentoNominaBLImp.getNominasByFiltro and converts each
	 * one to a row, keeping query order.
	 */
	public ArrayList<Row> getNominasDataByFiltro(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
		ArrayList<Row> resultado = new ArrayList<>();
		DocumentoNominaBLImp documentoNominaBl = new DocumentoNominaBLImp();
		ArrayList<ResultadoBusquedaNominaVO> consulta = documentoNominaBl.getNominasByFiltro(filtro, session);		
		for(ResultadoBusquedaNominaVO item : consulta) {
			resultado.add(getRow(item));
		}
		return resultado;
	}


	/**
	 * Genera un row con los datos de una nómina
	 * @param item Item a partir del cual se obtienen los atributos de la tabla de Excel
	 * @return Row para un libro de Excel
	 */
	public Row getRow(ResultadoBusquedaNominaVO item) {
		Row row = new Row();
		ArrayList<Cell> cells = new ArrayList<Cell>();
		// Serie and folio are joined with no separator; for example, serie A and folio 15 give
		// A15.
		cells.add(new Cell("Folio",TiposCeldas.TEXTO,item.getSerie() + item.getFolio()));
		cells.add(new Cell("Cliente",TiposCeldas.TEXTO,item.getRazonSocialCliente()));
		cells.add(new Cell("RFC",TiposCeldas.TEXTO,item.getRfcCliente()));
		// The date is written as text in DateUtils.READABLE_FORMATTER's layout, not as a numeric
		// date cell.
		cells.add(new Cell("Fecha",TiposCeldas.TEXTO,item.getFecha().format(DateUtils.READABLE_FORMATTER)));
		// Subtotal goes through its double value into a new BigDecimal, while the other amounts
		// are passed as returned.
		cells.add(new Cell("Subtotal",TiposCeldas.NUMERO,new BigDecimal(item.getSubtotal().doubleValue())));
		cells.add(new Cell("Percepciones",TiposCeldas.NUMERO,item.getPercepciones()));
		cells.add(new Cell("Deducciones",TiposCeldas.NUMERO,item.getDeducciones()));
		cells.add(new Cell("Neto",TiposCeldas.NUMERO, item.getNeto()));
		row.setCells(cells);
		return row;
	}

	/**
	 * Loads only the breakdown lists onto the filter, using the same non-accounting queries as
	 * getReporteNomina, and returns that same filter object without running the report; when
	 * desglosar is false, the filter comes back untouched.
	 */
	public FiltroReporteNomina getDesgloseConceptosReporteNomina(FiltroReporteNomina filtro, DBSessionTO session) {
		if(filtro.isDesglosar()) {
			filtro.setConceptos(dao.getConceptosNomina(filtro,session));
			filtro.setOtrosPagos(dao.getOtrosPagosNomina(filtro,session));
		}
		return filtro;
	}

}
