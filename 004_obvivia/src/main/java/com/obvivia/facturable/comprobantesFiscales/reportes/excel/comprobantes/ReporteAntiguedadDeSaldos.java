/*
 * Builds aging-of-balances Excel reports. Both public methods first load period settings
 * (tipoPeriodo 1, idPeriodo 0) through AntiguedadSaldosPeriodosBLImp. They then fetch the balance
 * rows from ReporteAntiguedadPronosticosBLImp, turn each one into a Row with getRow, fill one or
 * more Sheets and pass them to Excel. The ResultadoWS carries the file from excel.getFile() with
 * resultado 1, or the exception message with resultado 0.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.blImp.periodosAS.AntiguedadSaldosPeriodosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteAntiguedadPronosticosBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.ReporteExcel;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteAntiguedadDeSaldos extends ReporteExcel {
	private static final Logger logger = LoggerFactory.getLogger(ReporteAntiguedadDeSaldos.class);


	/**
	 * Single-sheet summary report that includes only documents with a positive total.
	 */
	public ResultadoWS generaExcelAntiguedadDeSaldosConcetrado(FiltroReporteVO filtro, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ReporteAntiguedadPronosticosBLImp bl = new ReporteAntiguedadPronosticosBLImp();
		AntiguedadSaldosPeriodosBLImp periodosBL = new AntiguedadSaldosPeriodosBLImp();
		AntiguedadSaldosPeriodosTO find = new AntiguedadSaldosPeriodosTO();
		find.setTipoPeriodo(1);
		find.setIdPeriodo(0);
		// This lookup runs before the try block, so an exception here reaches the caller instead
		// of becoming a resultado 0 response.
		List<AntiguedadSaldosPeriodosTO> periodosAS = periodosBL.getByEntity(find, session);
		try {
			ArrayList<ResultadoAntiguedadDeSaldos> consulta = bl.getCobranzaSaldosCliente(filtro, session);
			Sheet sheet = new Sheet();
			sheet.setColumnas(filtro.getColumnas());
			sheet.setTitulo("Reporte General de Antiguedad de Saldos");
			sheet.setTimeStamp(filtro);

			for (ResultadoAntiguedadDeSaldos item : consulta) {
				// compareTo ignores scale, so 0.00 counts as zero and is excluded, while 0.01 is
				// kept. A null montoTotal throws, and the catch block below turns that into
				// resultado 0.
				if (item.getMontoTotal().compareTo(BigDecimal.ZERO) > 0) {
					sheet.getData().add(getRow(item, periodosAS));
				}
			}
			Excel excel = new Excel(filtro.getAutor(), sheet, session);
			resultado.setMensaje(excel.getFile());
			resultado.setResultado(1);
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(filtro.toString() + e, e);
		}
		return resultado;
	}

	/**
	 * With agrupado set, the method writes a workbook with one sheet per map key. Otherwise it
	 * writes one detailed sheet, and unlike the concentrated report that sheet keeps zero and
	 * negative totals.
	 */
	public ResultadoWS generaExcelAntiguedadDeSaldos(FiltroReporteVO filtro, boolean agrupado, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		Excel excel = null;
		Book book = null;
		Sheet sheet = null;
		ReporteAntiguedadPronosticosBLImp bl = new ReporteAntiguedadPronosticosBLImp();
		String nombre = "Reporte de Antiguedad de Saldos Detallado";
		
		AntiguedadSaldosPeriodosBLImp periodosBL = new AntiguedadSaldosPeriodosBLImp();
		AntiguedadSaldosPeriodosTO find = new AntiguedadSaldosPeriodosTO();
		find.setTipoPeriodo(1);
		find.setIdPeriodo(0);
		List<AntiguedadSaldosPeriodosTO> periodosAS = periodosBL.getByEntity(find, session);


		try {
			if (agrupado == true) {
				Map<String, ArrayList<ResultadoAntiguedadDeSaldos>> map = bl.getMapAntiguedadSaldosCliente(filtro, session);
				Iterator<Map.Entry<String, ArrayList<ResultadoAntiguedadDeSaldos>>> entries = map.entrySet().iterator();

				book = new Book();
				book.setAutor(filtro.getAutor());
				book.setNombre(nombre);


				while (entries.hasNext()) {
					Map.Entry<String, ArrayList<ResultadoAntiguedadDeSaldos>> entry = entries.next();

					sheet = new Sheet();
					// The sheet's client header comes from the first item of each group. An empty
					// group list would throw IndexOutOfBoundsException, which ends in resultado 0.
					sheet.setCliente(entry.getValue().get(0));
					sheet.setColumnas(filtro.getColumnas());
					sheet.setTimeStamp(filtro);
					// Each sheet is titled with its map key, so the sheet order follows the
					// iteration order of the map that the BL returns.
					sheet.setTitulo(entry.getKey());

					for (ResultadoAntiguedadDeSaldos item : entry.getValue()) {
						sheet.getData().add(getRow(item, periodosAS));
					}

					book.getSheets().add(sheet);
				}
				// A multi-sheet book goes through the Book/StorageRequest constructor with the TMP
				// repository. The single-sheet path uses the author/sheet/session constructor
				// instead.
				excel = new Excel(book, true, new StorageRequest(session, Repository.TMP));
			}else {
				ArrayList<ResultadoAntiguedadDeSaldos> consulta = bl.getCobranzaSaldosCliente(filtro, session);
				sheet = new Sheet();
				sheet.setColumnas(filtro.getColumnas());
				sheet.setTimeStamp(filtro);
				sheet.setTitulo(nombre);
				
				for (ResultadoAntiguedadDeSaldos item : consulta) {
					sheet.getData().add(getRow(item, periodosAS));
				}
				excel = new Excel(filtro.getAutor(), sheet, session);
			}

			resultado.setMensaje(excel.getFile());
			resultado.setResultado(1);
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(filtro.toString() + e, e);
		}
		return resultado;
	}


	 /**
	  * Cells are appended in a fixed order: eight fixed columns, then one column per currency,
	  * then one per tax, then up to four period columns, then Saldo and Vigente. Rows whose items
	  * have different list lengths therefore end up with different cell counts.
	  */
	 public Row getRow(ResultadoAntiguedadDeSaldos item, List<AntiguedadSaldosPeriodosTO> periodosAS) {
		 Row row = new Row();
		 ArrayList<Cell> cells = new ArrayList<Cell>();
		 // A null exchange rate is written as an empty text cell instead of a number.
		 String tipoCambio ="";
		 if (item.getTipoCambio()!=null) {
			 tipoCambio= item.getTipoCambio().toString();
		 }
	
		 cells.add( new Cell("Folio",TiposCeldas.TEXTO, item.getSerie()+item.getFolio()) );
		 cells.add( new Cell("Fecha",TiposCeldas.TEXTO, item.getFecha()) );
		 cells.add( new Cell("Vencimiento",TiposCeldas.TEXTO,item.getVencimiento()) );
		 cells.add( new Cell("Código",TiposCeldas.TEXTO,item.getCodigo()) );
		 cells.add( new Cell("Cliente",TiposCeldas.TEXTO,item.getRazonSocial()) );
		 cells.add( new Cell("Moneda",TiposCeldas.TEXTO,item.getMoneda()) );
		 cells.add( new Cell("Tipo de Cambio",TiposCeldas.TEXTO,tipoCambio) );
		 cells.add( new Cell("Total Pesos",TiposCeldas.NUMERO, item.getMontoTotal()) );

		 // The currency and tax column headers come from the data itself, so the column names
		 // depend on each item's lists.
		 if (item.getMonedas()!=null && item.getMonedas().size()>0) {
			for (ResultadoMonedaVO moneda : item.getMonedas()) {
				cells.add( new Cell(moneda.getMoneda(),TiposCeldas.NUMERO, moneda.getImporte()) );
			}
		}
		 
		 if (item.getImpuestos()!=null && item.getImpuestos().size()>0) {
				for (ResultadoImpuestoVO impuesto : item.getImpuestos()) {
					cells.add( new Cell(impuesto.getImpuesto(),TiposCeldas.NUMERO, impuesto.getImporte()) );
				}
			}
		 
		 // Only indexes 0 to 3 produce cells, with the headers 15, 30, 60 and 90. For example,
		 // five totals yield four cells and the fifth is dropped. Two totals yield only the 15 and
		 // 30 columns. A null list throws.
		 for (int i = 0; i < item.getTotalesPeriodos().size(); i++) {
			switch (i) {
			case 0:
				cells.add( new Cell("15",TiposCeldas.NUMERO, item.getTotalesPeriodos().get(i)) );
				break;
			case 1:
				cells.add( new Cell("30",TiposCeldas.NUMERO, item.getTotalesPeriodos().get(i)) );
				break;
			case 2:
				cells.add( new Cell("60",TiposCeldas.NUMERO, item.getTotalesPeriodos().get(i)) );
				break;
			case 3:
				cells.add( new Cell("90",TiposCeldas.NUMERO, item.getTotalesPeriodos().get(i)) );
				break;
			default:
				break;
			}			
		}
		 // Saldo and Vigente always close the row, after however many variable columns came before
		 // them.
		 cells.add( new Cell("Saldo",TiposCeldas.NUMERO, item.getNeto()) );
		 cells.add( new Cell("Vigente",TiposCeldas.NUMERO, item.getVigente()) );
		 
		 row.setCells(cells);
		 return row;
	}
}
