/*
 * Builds a supplier account statement split by currency. For each currency from the
 * issued-currency lookup, it sets that currency on the shared filter and builds the column layout.
 * It then computes an opening-balance row, queries the movements and carries a running balance
 * through them. In grouped mode, the movements are collapsed into one row per supplier with summed
 * charges and credits, and the balance is recomputed over those rows. The filter is changed along
 * the way, so column building and the DAO calls depend on its currency fields being set first.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReporteEstadoDeCuentaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.CeldaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ColumnaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ReporteProveedoresVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.excel.Alineacion;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReporteEstadoDeCuentaBLImp {
	
	/**
	 * Supplies the currency list, which decides how many reports are produced, one per currency.
	 */
	private MonedaEmitidaBLImp monedaBL = new MonedaEmitidaBLImp();
	
	/**
	 * Returns a one-row record whose saldo and saldoPesos cells hold the opening balance. The
	 * record is used as the first row of the statement.
	 */
	public RegistroVO getSaldoInicial(FiltroReporteProveedoresVO filtro, ArrayList<ColumnaVO> columnas, DBSessionTO session) {
		ReporteEstadoDeCuentaDAOImp dao = new ReporteEstadoDeCuentaDAOImp();
		RegistroVO registro = new RegistroVO();
		BigDecimal saldo = BigDecimal.ZERO;
		BigDecimal saldoPesos = BigDecimal.ZERO;
		ArrayList<RegistroVO> dataSource = null;
		

		// Only a positive tipoFecha triggers the opening-balance query; otherwise both balances
		// stay at zero.
		if(filtro.getTipoFecha() > 0) {
			dataSource = dao.getReporteSaldoInicial(filtro, columnas, session);
			// Starting from zero, this writes a running balance into each returned row's saldo
			// cell. The last row therefore ends up holding the cumulative charges minus credits
			// that are read just below.
			calculaSaldo(saldo, dataSource);
			
			if(dataSource != null && dataSource.size() > 0) {
				// The last row carries the final running values; a missing cell leaves the
				// matching balance at zero.
				CeldaVO celdaSaldo = dataSource.get(dataSource.size() - 1).getCelda("saldo");
				CeldaVO celdaSaldoPesos = dataSource.get(dataSource.size() - 1).getCelda("saldoPesos");
				if(celdaSaldo != null) {
					saldo = (BigDecimal)celdaSaldo.getValor();
				}
				if(celdaSaldoPesos != null) {
					saldoPesos = (BigDecimal) celdaSaldoPesos.getValor();
				}
			}
		}
		registro = new RegistroVO();
		
		// The label goes under razonSocial when grouped and under concepto otherwise, matching the
		// text column each layout shows.
		if(filtro.getAgrupado()) {
			registro.getCeldas().add(new CeldaVO("Proveedor",
				"razonSocial", "Saldo Inicial", TiposCeldas.TEXTO.getType()));
		}else {
			registro.getCeldas().add(new CeldaVO("Concepto",
					"concepto", "Saldo Inicial", TiposCeldas.TEXTO.getType()));
		}
		// Both amount cells use the header "Saldo" but have different keys; the caller reads the
		// saldo key as the seed for the running balance.
		registro.getCeldas().add(new CeldaVO("Saldo",
				"saldo", saldo, TiposCeldas.MONTO_SIN_SUMA.getType()));
		registro.getCeldas().add(new CeldaVO("Saldo",
				"saldoPesos", saldoPesos, TiposCeldas.MONTO_SIN_SUMA.getType()));
		
		return registro;
	}
	
	
	public ArrayList<ReporteProveedoresVO> getReporteEstadoDeCuenta(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		ArrayList<ReporteProveedoresVO> reportes = new ArrayList<>();
		ReporteEstadoDeCuentaDAOImp dao = new ReporteEstadoDeCuentaDAOImp();
		ArrayList<MonedaTO> monedas = null;
		ArrayList<ColumnaVO> columnas = null;
		BigDecimal saldo = BigDecimal.ZERO;
		ReporteProveedoresVO reporte = new ReporteProveedoresVO();
		RegistroVO registroSaldo;
		ArrayList<RegistroVO> dataSource = null;
		
		// The currencies are stored on the filter before the loop because getEstadoDeCuenta reads
		// how many there are. A null list yields an empty result.
		monedas = monedaBL.getMonedasEmitidas(filtro, session);
		filtro.setMonedas(monedas);
		if(monedas != null) {
			for(MonedaTO moneda : monedas) {
				// The current currency must be on the shared filter before the columns are built
				// and the queries run, because both read it.
				filtro.setIdMoneda(moneda.getidMoneda());
				columnas = getEstadoDeCuenta(filtro);
				reporte = new ReporteProveedoresVO();
				reporte.setTitulo("Total " + moneda.getmoneda());
				reporte.setColumnas(columnas);
				
				registroSaldo = getSaldoInicial(filtro, columnas, session);
				saldo = (BigDecimal)registroSaldo.getCelda("saldo").getValor();
				
				dataSource = dao.getReporte(filtro, columnas, session);
				// The opening row is placed first only when movements exist. calculaSaldo leaves
				// it unchanged because it has no cargo or abono cells. From there on, each row
				// adds its cargo and subtracts its abono.
				if(dataSource != null && dataSource.size() > 0) {
					dataSource.add(0, registroSaldo);
					calculaSaldo(saldo, dataSource);
					reporte.setDataSource(dataSource);
				}	
				
				// The opening row already in dataSource has no idProveedor cell, so grouping drops
				// it; it is then placed first again and the balance is recomputed over the
				// per-supplier rows. With no movements, the grouped report holds only the opening
				// row.
				if(filtro.getAgrupado()) {
					ArrayList<RegistroVO> agrupado = agruparPorProveedor(dataSource);
					agrupado.add(0, registroSaldo);
					calculaSaldo(saldo, agrupado);
					reporte.setDataSource(agrupado);
				}

				reportes.add(reporte);
			}
		}
		
		return reportes;
	}
	
	/**
	 * Walks the rows in order, adding cargo and subtracting abono, and writes the running balance
	 * into each row's saldo cell, so every row needs one. For example, seed 100, then cargo 50
	 * gives 150, then abono 30 gives 120; with tipoCambio 20, that row's saldoPesos becomes 2400.
	 * Rows without tipoCambio keep their saldoPesos. Returns the final balance.
	 */
	private BigDecimal calculaSaldo(BigDecimal saldo, ArrayList<RegistroVO> dataSource) {
		CeldaVO cargo = null;
		CeldaVO abono = null;
		CeldaVO tipoCambio = null;
		
		if(dataSource != null && dataSource.size() > 0) {
			for(RegistroVO registro : dataSource) {
				cargo = registro.getCelda("cargo");
				abono = registro.getCelda("abono");
				tipoCambio = registro.getCelda("tipoCambio");
				
				if(cargo != null) {
					saldo = saldo.add((BigDecimal)cargo.getValor());
				}
				if(abono != null) {
					saldo = saldo.subtract((BigDecimal)abono.getValor());
				}
				registro.getCelda("saldo").setValor(saldo);
				
				if(tipoCambio != null) {
					BigDecimal tc = (BigDecimal)tipoCambio.getValor();
					registro.getCelda("saldoPesos").setValor(saldo.multiply(tc));
				}
			}
		}
		
		return saldo;
	}
	
	
	
	/**
	 * Buckets rows by the Integer in their idProveedor cell and skips rows without one. It returns
	 * the first row of each bucket, reused with its cargo and abono overwritten by the bucket's
	 * sums. Null amounts are skipped, but the cargo and abono cells must exist. Supplier order
	 * follows HashMap iteration, not input order.
	 */
	private ArrayList<RegistroVO> agruparPorProveedor(ArrayList<RegistroVO> registros) {
		
		Iterator<Map.Entry<Integer, ArrayList<RegistroVO>>> entries = null;
		Map.Entry<Integer, ArrayList<RegistroVO>> entry = null;
		Map<Integer, ArrayList<RegistroVO>> map = new HashMap<>();
		Integer idProveedor = null;
		ArrayList<RegistroVO> array = null;
		RegistroVO item = null;
		ArrayList<RegistroVO> resultado = new ArrayList<>();
		CeldaVO proveedor = null;
		BigDecimal cargoItem = null;
		BigDecimal abonoItem = null;
		BigDecimal cargo = null;
		BigDecimal abono = null;

		
		
		if(registros != null) {
			for(RegistroVO registro : registros) {
				proveedor = registro.getCelda("idProveedor");
				
				if(proveedor != null) {
					idProveedor = (Integer)proveedor.getValor();
					if(map.get(idProveedor) == null) {
						array = new ArrayList<>();
						map.put(idProveedor, array);
					}
					map.get(idProveedor).add(registro);
				}
			}
			
			entries  = map.entrySet().iterator();	

			while(entries.hasNext()) {
				entry = entries.next();
				item = null;
				cargo = BigDecimal.ZERO;
				abono = BigDecimal.ZERO;
				
				for(RegistroVO registro : entry.getValue()) {
					if(item == null) {
						item = registro;
					}
					
					if(registro.getCelda("cargo").getValor() != null) {
						cargoItem = (BigDecimal)registro.getCelda("cargo").getValor();
						cargo = cargo.add(cargoItem);
					}
					
					if(registro.getCelda("abono").getValor() != null) {
						abonoItem = (BigDecimal)registro.getCelda("abono").getValor();
						abono = abono.add(abonoItem);
					}
				}
				
				item.getCelda("cargo").setValor(cargo);
				item.getCelda("abono").setValor(abono);
				resultado.add(item);
			}
		}
		return resultado;
	}
	
	
	/**
	 * Column layout for one currency. Fecha and Concepto receive !agrupado as their final flag, so
	 * that flag differs between grouped and detailed output.
	 */
	private ArrayList<ColumnaVO> getEstadoDeCuenta(FiltroReporteProveedoresVO filtro) {
		ArrayList<ColumnaVO>  columnas = new ArrayList<>();
		
		columnas.add(new ColumnaVO("Documento", "idCfd", TiposCeldas.ENTERO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("idProveedor", "idProveedor", TiposCeldas.ENTERO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("Directorio", "directorio", TiposCeldas.TEXTO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("Folio", "folio", TiposCeldas.TEXTO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("Fecha", "fecha", TiposCeldas.FECHA.getType(), Alineacion.CENTRO.getType(), !filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Proveedor", "razonSocial", TiposCeldas.TEXTO.getType(), Alineacion.IZQUIERDA.getType()));
		columnas.add(new ColumnaVO("Concepto", "concepto", TiposCeldas.TEXTO.getType(), Alineacion.CENTRO.getType(), !filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Cargos", "cargo", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Abonos", "abono", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Saldo", "saldo", TiposCeldas.ULTIMO_MONTO_EN_TOTAL.getType(), Alineacion.DERECHA.getType()));
		// The exchange-rate and saldoPesos columns are added only when the current currency id is
		// not 1 and more than one currency is listed. For example, with two currencies, the report
		// for id 2 gets them and the report for id 1 does not.
		if(filtro.getIdMoneda() != 1 && filtro.getMonedas() != null && filtro.getMonedas().size() > 1) {
			columnas.add(new ColumnaVO("Tipo de Cambio", "tipoCambio", TiposCeldas.MONTO_SIN_SUMA.getType(), Alineacion.CENTRO.getType(), false));
			columnas.add(new ColumnaVO("Saldo Pesos", "saldoPesos", TiposCeldas.ULTIMO_MONTO_EN_TOTAL.getType(), Alineacion.DERECHA.getType()));
		}
		
		
		return columnas;
	}
	
	/**
	 * Alternative layout with one amount column per listed currency, keyed m0, m1 and so on in
	 * list order (two currencies give m0 and m1), followed by cargo, abono and saldo.
	 */
	private ArrayList<ColumnaVO> getEstadoDeCuentaPESOS(FiltroReporteProveedoresVO filtro) {
		ArrayList<ColumnaVO>  columnas = new ArrayList<>();
		ArrayList<MonedaTO> monedas = filtro.getMonedas();
		// && binds tighter than ||, so this is true when the current currency id is not 1, or when
		// more than one currency is listed.
		boolean contieneMonedaExtranjera = filtro.getIdMoneda() != 1 || filtro.getMonedas() != null && filtro.getMonedas().size() > 1;
		
		columnas.add(new ColumnaVO("Documento", "idCfd", TiposCeldas.ENTERO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("idProveedor", "idProveedor", TiposCeldas.ENTERO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("Directorio", "directorio", TiposCeldas.TEXTO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("Folio", "folio", TiposCeldas.TEXTO.getType(), Alineacion.CENTRO.getType(), false));
		columnas.add(new ColumnaVO("Fecha", "fecha", TiposCeldas.FECHA.getType(), Alineacion.CENTRO.getType(), !filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Proveedor", "razonSocial", TiposCeldas.TEXTO.getType(), Alineacion.IZQUIERDA.getType()));
		columnas.add(new ColumnaVO("Concepto", "concepto", TiposCeldas.TEXTO.getType(), Alineacion.CENTRO.getType(), !filtro.getAgrupado()));
		
		// One amount column per issued currency
		if(monedas != null) {
			for(int index = 0; index < monedas.size(); index++) {
				columnas.add(new ColumnaVO(monedas.get(index).getmoneda(), "m" + index, TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
			}
		}
		
		if(contieneMonedaExtranjera) {
			// Unlike the layout above, the exchange-rate column here gets !agrupado as its final
			// flag.
			columnas.add(new ColumnaVO("Tipo de Cambio", "tipoCambio", TiposCeldas.MONTO_SIN_SUMA.getType(), Alineacion.CENTRO.getType(), !filtro.getAgrupado()));
		}
		
		columnas.add(new ColumnaVO("Cargos", "cargo", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Abonos", "abono", TiposCeldas.NUMERO.getType(), Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Saldo", "saldo", TiposCeldas.ULTIMO_MONTO_EN_TOTAL.getType(), Alineacion.DERECHA.getType()));
		
		return columnas;
	}

}
