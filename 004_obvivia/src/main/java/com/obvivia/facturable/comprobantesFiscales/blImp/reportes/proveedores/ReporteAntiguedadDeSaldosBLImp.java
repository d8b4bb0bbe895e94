/*
 * Builds the supplier aging-of-balances report and two historic company totals.
 * getReporteAntiguedadDeSaldos loads the issued currencies, the period definitions and, when tax
 * breakdown is requested, the issued taxes. It writes the currencies and taxes onto the filter,
 * builds the column layout from that filter, and passes the filter, columns and periods to the
 * DAO, which returns the rows. The filter must be filled before getAntiguedadDeSaldos runs,
 * because that method reads the currencies and taxes only from the filter. The historic methods go
 * straight to the DAO.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.periodosAS.AntiguedadSaldosPeriodosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorImpuestosBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReporteAntiguedadDeSaldosDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ColumnaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ReporteProveedoresVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.excel.Alineacion;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ReporteAntiguedadDeSaldosBLImp {

	private MonedaEmitidaBLImp monedaBL;
	private CfdProveedorImpuestosBLImp impuestosBL;
	
	/**
	 * Both collaborators are created once per instance and reused by every report call on it.
	 */
	public ReporteAntiguedadDeSaldosBLImp() {
		this.monedaBL = new MonedaEmitidaBLImp();
		this.impuestosBL = new CfdProveedorImpuestosBLImp();
	}
  
	public ReporteProveedoresVO getReporteAntiguedadDeSaldos(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		ReporteAntiguedadDeSaldosDAOImp dao = new ReporteAntiguedadDeSaldosDAOImp();
		ArrayList<MonedaTO> monedas = null;
		// impuestos stays null unless tax breakdown is requested, and a null list on the filter
		// adds no tax columns.
		ArrayList<CfdProveedorImpuestoTO> impuestos = null;
		monedas = this.monedaBL.getMonedasEmitidas(filtro, session);
		
		AntiguedadSaldosPeriodosBLImp periodosBL = new AntiguedadSaldosPeriodosBLImp();
		AntiguedadSaldosPeriodosTO find = new AntiguedadSaldosPeriodosTO();
		// The lookup entity carries tipoPeriodo 2 and idPeriodo 0 as search values. The period
		// list that comes back is handed to the DAO as is.
		find.setTipoPeriodo(2);
		find.setIdPeriodo(0);
		List<AntiguedadSaldosPeriodosTO> periodosAS = periodosBL.getByEntity(find, session);
		
		if(filtro.getDesglosarImpuestos()) {
			impuestos = this.impuestosBL.getImpuestosEmitidos(filtro, session);
		}
		
		// These setters overwrite whatever currencies and taxes the caller put on the filter. The
		// DAO then receives the same mutated filter that shaped the columns.
		filtro.setImpuestos(impuestos);
		filtro.setMonedas(monedas);
		
		// The columns are built before the query because the DAO receives the finished column list
		// together with the filter.
		ArrayList<ColumnaVO> columnas = this.getAntiguedadDeSaldos(filtro, periodosAS);
		ArrayList<RegistroVO> dataSource = dao.getReporte(filtro, columnas, periodosAS, session);
		
		ReporteProveedoresVO reporte = new ReporteProveedoresVO();
		reporte.setColumnas(columnas);
		reporte.setDataSource(dataSource);
		
		return reporte;
	}
	
	/**
	 * Lays out the columns in a fixed order: identifying columns; one column per currency, keyed
	 * m0, m1 and so on by list position; one column per tax, keyed i0, i1 and so on; an optional
	 * exchange-rate column; the totals; and the aging buckets. For example, two currencies and one
	 * tax give the keys m0, m1 and i0, plus tipoCambio, because there is more than one currency.
	 */
	private ArrayList<ColumnaVO> getAntiguedadDeSaldos(FiltroReporteProveedoresVO filtro, List<AntiguedadSaldosPeriodosTO> periodos) {
		ArrayList<ColumnaVO> columnas = new ArrayList<>();
		ArrayList<MonedaTO> monedas = filtro.getMonedas();
		ArrayList<CfdProveedorImpuestoTO> impuestos = filtro.getImpuestos();
		int index = 0;
		
		columnas.add(new ColumnaVO("Documento", "idCfd", TiposCeldas.ENTERO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("idProveedor", "idProveedor", TiposCeldas.ENTERO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("Directorio", "directorio", TiposCeldas.TEXTO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("Folio", "folio", TiposCeldas.TEXTO.getType(), Alineacion.CENTRO.getType(), false));
		// The last argument is the negation of getAgrupado, the same flag the Tipo de Cambio
		// column uses, so the two columns change together with grouping.
		columnas.add(new ColumnaVO("Fecha", "fecha", TiposCeldas.FECHA.getType(), Alineacion.CENTRO.getType(), !filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Proveedor", "razonSocial", TiposCeldas.TEXTO.getType(), Alineacion.IZQUIERDA.getType()));
		
		columnas.add(new ColumnaVO("Dias de Credito", "diasDeCredito", TiposCeldas.TEXTO.getType(), Alineacion.CENTRO.getType()));
		
		if(monedas != null) {
			// The shared index restarts at zero in each loop, so each currency key matches that
			// currency's position in the list.
			for(index = 0; index < monedas.size(); index++) {
				columnas.add(new ColumnaVO(monedas.get(index).getmoneda(), "m" + index, TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
			}
		}
		
		if(impuestos != null) {
			for(index = 0; index < impuestos.size(); index++) {
				columnas.add(new ColumnaVO(impuestos.get(index).getTipoImpuesto(), "i" + index, TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
			}
		}
		
		// Adds Tipo de Cambio when the filter currency id is not 1 or when more than one currency
		// was found. With id 1 and one currency there is no column; with id 1 and two currencies
		// the column appears.
		if(filtro.getIdMoneda() != 1 || (filtro.getMonedas() != null && filtro.getMonedas().size() > 1)) {
			columnas.add(new ColumnaVO("Tipo de Cambio", "tipoCambio",  TiposCeldas.MONTO_SIN_SUMA.getType(), Alineacion.CENTRO.getType(), !filtro.getAgrupado()));
		}
		
		columnas.add(new ColumnaVO("Subtotal Pesos", "subtotal", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Impuestos Trasladados", "traslados", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Impuestos Retenidos", "retenciones", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Total Pesos", "total", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		
		// The bucket headers 15, 30, 60, 90 and 90+ are fixed here and are not taken from the
		// period list.
		columnas.add(new ColumnaVO("15", "quince", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("30", "treinta", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("60", "sesenta", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("90", "noventa", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("90+", "noventaPlus", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Saldo", "SaldoPendiente", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Total Pagado", "totalPagado", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Vencimiento", "vencimiento", TiposCeldas.FECHA.getType(), Alineacion.CENTRO.getType()));
		
		return columnas;
	}
	
	/**
	 * Sums the vigente and vencido entries of the historic map the DAO returns when called with
	 * true. A key that is missing adds nothing, so a map without either key gives zero.
	 */
	public BigDecimal getTotalFacturasPendientesHistorico(DBSessionTO session) {
		ReporteAntiguedadDeSaldosDAOImp dao = new ReporteAntiguedadDeSaldosDAOImp();
		LinkedHashMap<String, BigDecimal> antiguedad = dao.getAntiguedadDeSaldosEmpresaHistorico(true, session);
		
		BigDecimal resultado = BigDecimal.ZERO;
		
		if(antiguedad.containsKey("vigente")) {
			resultado = resultado.add(antiguedad.get("vigente"));
		}
		
		if(antiguedad.containsKey("vencido")) {
			resultado = resultado.add(antiguedad.get("vencido"));
		}
		
		return resultado;
	}
	
	/**
	 * Passes the date and session straight to the DAO and returns its amount unchanged.
	 */
	public BigDecimal getFacturacionDiaHistorico(LocalDate fecha, DBSessionTO session) {
		ReporteAntiguedadDeSaldosDAOImp dao = new ReporteAntiguedadDeSaldosDAOImp();
		return dao.getFacturacionDiaHistorico(fecha, session);
	}
}
