/*
 * Builds an account-statement workbook with one sheet per data source returned by
 * ReporteEstadoDeCuentaBLImp. Each sheet is titled with its currency and takes its client header
 * from its first row, and getRow turns every statement line into six cells. The book is written
 * through Excel into the TMP repository, and the file reference is returned in the ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteEstadoDeCuentaBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.EstadoDeCuentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadosDeCuentaVO;
import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Cliente;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.IRow;
import com.obvivia.facturable.toolkit.excel.ReporteExcel;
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

public class ReporteEstadoDeCuenta extends ReporteExcel implements IRow<ResultadoEstadoDeCuentaVO> {
	private static final Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuenta.class);

	public ResultadoWS generaExcelEstadoDeCuenta(FiltroReporteVO filtro, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		Excel excel = null;
		Book book = new Book();
		Sheet sheet = new Sheet();
		ReporteEstadoDeCuentaBLImp bl = new ReporteEstadoDeCuentaBLImp();

		try {
			ResultadoEstadosDeCuentaVO consulta = bl.getEstadoDeCuenta(filtro, session);
			book.setAutor(filtro.getAutor());
			book.setImprimirEnUnaHoja(false);
			book.setNombre("Estado de Cuenta");
			// Each EstadoDeCuentaVO becomes its own sheet, so a statement with two currencies
			// produces a two-sheet book.
			for (EstadoDeCuentaVO item : consulta.getDataSources()) {
				sheet = new Sheet();
				sheet.setColumnas(filtro.getColumnas());
				sheet.setTimeStamp(filtro);
				// A null or empty currency falls back to the book name, Estado de Cuenta, as the
				// sheet title.
				if (item.getMoneda() != null && !item.getMoneda().isEmpty()) {	
					sheet.setTitulo(item.getMoneda());
				} else {
					sheet.setTitulo(book.getNombre());			
				}
				// The first row must also be a Cliente for this cast to succeed. An empty data
				// source throws IndexOutOfBoundsException, and the catch block below handles it.
				sheet.setCliente((Cliente)item.getDataSource().get(0));
				for (ResultadoEstadoDeCuentaVO estadoCuenta : item.getDataSource()) {		
					sheet.getData().add(getRow(estadoCuenta));
				}
				book.getSheets().add(sheet);
			}
			excel = new Excel(book, true, new StorageRequest(session, Repository.TMP));
			resultado.setMensaje(excel.getFile());
			resultado.setResultado(1);
		} catch (Exception e) {
			// On failure this block sets only the message and logs the filter with the error. No
			// resultado value is assigned here.
			resultado.setMensaje(e.getMessage());
			logger.error(filtro.toString() + e, e);
		}
		return resultado;
	}

	/**
	 * Builds one statement line as Folio (serie and folio joined), Fecha, Concepto, Cargo, Abono
	 * and Saldo.
	 */
	@Override
	public Row getRow(ResultadoEstadoDeCuentaVO item) {
		Row row = new Row();
		ArrayList<Cell> cells = new ArrayList<Cell>();
		cells.add( new Cell("Folio",TiposCeldas.TEXTO, item.getSerie()+item.getFolio()) );
		cells.add( new Cell("Fecha",TiposCeldas.TEXTO, item.getFecha()) );
		cells.add( new Cell("Concepto",TiposCeldas.TEXTO, item.getConcepto()) );
		cells.add( new Cell("Cargo",TiposCeldas.NUMERO, item.getCargo()) );
		cells.add( new Cell("Abono",TiposCeldas.NUMERO, item.getAbono()) );
		// Saldo is the only cell typed ULTIMO_MONTO_EN_TOTAL instead of NUMERO. Keep that type if
		// the column's handling in the toolkit must stay as it is.
		cells.add( new Cell("Saldo",TiposCeldas.ULTIMO_MONTO_EN_TOTAL, item.getSaldo()) );
		row.setCells(cells);
		return row;
	}

}
