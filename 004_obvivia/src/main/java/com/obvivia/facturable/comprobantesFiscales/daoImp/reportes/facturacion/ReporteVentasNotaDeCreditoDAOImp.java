/*
 * Builds and runs one SQL query that lists a company's non-cancelled credit notes in a date range,
 * with amounts converted by exchange rate, and maps each row to a ResultadoNotaDeCredito.
 * getReportesNotasCreditoByPeriodo assembles the SELECT in stages: fixed columns, then optional
 * per-tax and per-currency columns whose joins come from ReporteUtils, then the joins to
 * documents, clients, currencies and compensations, and last the WHERE filters chosen from the
 * FiltroReporteVO. The same filter checks decide which placeholders get bound, so the query text
 * and the binding order must change together. The connection comes from the inherited
 * getConnection and is closed before the method returns.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.utilities.ReporteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoNotaDeCredito;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteVentasNotaDeCreditoDAOImp extends ReporteAbstract {
	
	private  static final Logger log = LoggerFactory.getLogger(ReporteVentasNotaDeCreditoDAOImp.class);
	private GeneralUtils generalUtils = new GeneralUtils();
	private DateUtils dateUtils = new DateUtils();
	
	/**
	 * Returns an empty list when no rows match. On a SQLException the error is logged and the
	 * method returns null if the failure came before the list was created, or the rows read so far
	 * if it came while iterating.
	 */
	public  ArrayList<ResultadoNotaDeCredito> getReportesNotasCreditoByPeriodo(FiltroReporteVO filtro, DBSessionTO session) {
		// JDBC placeholder position, advanced after each bind so that optional filters shift the
		// positions of later ones.
		Integer index = 1;
		StringBuilder strSQL = new StringBuilder();
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ArrayList<ResultadoNotaDeCredito> consulta = null;
		
		try {
			
			strSQL.append("SELECT com.factura, c.idDocumento, c.tipoCambio, mon.moneda, c.fecha, notas.nota, c.serie, c.folio, cli.razonSocial, ");
			// Every amount is multiplied by the exchange rate, with null or 0 treated as 1: a rate
			// of 17.5 stays 17.5. With subtotal 1000, descuento null and rate 17.5, importe is
			// 17500.
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(c.subtotal - (IFNULL(c.descuento,0))) as importe, ");
			// neto is the compensated amount when a compensation row matched, and otherwise the
			// note's own total.
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(IF(com.importe is not null,com.importe,c.total) ) as neto, ");
			// Taxes are prorated to the compensated share: trasladados 160, total 1160 and
			// com.importe 580 give 160/1160*580 = 80 before the rate is applied.
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(c.totalImpuestosTrasladados / c.total * IFNULL(com.importe,c.total) ) as traslados, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(c.totalImpuestosRetenidos / c.total * IFNULL(com.importe,c.total) ) as retenciones, ");
			strSQL.append("com.importe as compensacion ");
			
			
			if (filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
				for (int i = 0; i < filtro.getImpuestos().size(); i++) {
					// Each requested tax gets a column i0, i1, ... read from table alias i<k>, so
					// the FROM clause must provide one such alias per index, in the same order.
					strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(i" + i + ".importe / c.total) * IFNULL(com.importe,c.total) AS i" + i + " ");
				}
			}

			if (!generalUtils.listIsEmpty(filtro.getMonedas())) {
				for (int i = 0; i < filtro.getMonedas().size(); i++) {
					// Currency columns are named m0, m1, ... by list position, and the mapping
					// loop reads them back under the same names.
					strSQL.append(", (m" + i + ".neto) AS m" + i + " ");
				}
			}
			
			strSQL.append("FROM tblcfd c ");

			if (filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
				strSQL.append(ReporteUtils.setJoinsImpuestos(filtro.getImpuestos()));
			}

			if (!generalUtils.listIsEmpty(filtro.getMonedas())) {
				strSQL.append(ReporteUtils.setJoinsMonedas(filtro.getMonedas()));
			}
			
			// nota is serie followed by folio, with the serie dropped when it is the literal "Sin
			// Serie": serie B with folio 45 gives B45, and "Sin Serie" with folio 45 gives 45.
			strSQL.append("INNER JOIN (SELECT idCfd, CONCAT(IF(serie = '").append("Sin Serie").append("','', serie),folio) as nota FROM tblcfd WHERE cancelada is null) ");
			strSQL.append("AS notas ON notas.idCfd = c.idCfd ");
			strSQL.append("LEFT JOIN tbldocumento d ON c.idDocumento = d.idDocumento ");
			strSQL.append("LEFT JOIN tblCliente cli ON cli.idCliente = d.idReceptor ");
			strSQL.append("LEFT JOIN tblMoneda mon ON mon.idMoneda = d.idMoneda ");
			// A credit note linked to several active compensations yields one row per
			// compensation. With none, the com columns are null and the expressions above fall
			// back to the note's total.
			strSQL.append("LEFT OUTER JOIN (SELECT CONCAT(IF(serie = '").append("Sin Serie").append("','', serie),folio) as factura, idDocDestino, idDocOrigen , Importe FROM tblcompensacion ");
			strSQL.append("INNER JOIN tbldocumento d ON idDocDestino = idDocumento WHERE d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			strSQL.append(" AND activo = 1) AS com ON com.idDocOrigen = c.idDocumento ");
			
			strSQL.append("WHERE d.idComprobante IN (").append(TiposComprobante.getTiposComprobanteNotasDeCredito()).append(")  AND d.estatus != 5 AND c.TipoReceptor = 1 ");
			strSQL.append("AND c.cancelada is null ");
			strSQL.append("AND d.idEmpresa = ? ");

			// Each optional filter adds a placeholder only when its value is present; the binding
			// block below repeats these exact conditions in the same order.
			if(filtro.getFolio() != null && !filtro.getFolio().isEmpty()){
				strSQL.append("AND nota LIKE ? ");
			}
			
			if (filtro.getIdCliente() != null && filtro.getIdCliente().intValue() > 0) {
				strSQL.append("AND d.idReceptor = ? ");
			}
			
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				strSQL.append("AND mon.moneda = ? ");
			}
			
			strSQL.append("AND c.fecha BETWEEN ? AND ? ");
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Bind order mirrors the SQL: company, then folio, client and currency when present,
			// then the two dates. With only a folio given, the dates take positions 3 and 4.
			pstmt.setInt(index++, session.getIdEmpresa());

			if(filtro.getFolio() != null && !filtro.getFolio().isEmpty()){
				// Wrapped in % so the folio matches anywhere inside the concatenated nota.
				pstmt.setString(index++, "%" + filtro.getFolio() + "%");
			}
			if (filtro.getIdCliente() != null && filtro.getIdCliente().intValue() > 0) {
				pstmt.setInt(index++, filtro.getIdCliente());
			}
			
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				pstmt.setString(index++, filtro.getMoneda());
			}
			pstmt.setObject(index++, filtro.getFechaInicial());
			pstmt.setObject(index++, filtro.getFechaFinal());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();	
			
			consulta = new ArrayList<ResultadoNotaDeCredito>();
			ResultadoNotaDeCredito resultado = null;
			
			while(rs.next()) {
				resultado = new ResultadoNotaDeCredito();
				resultado.setIdDocumento(rs.getInt("idDocumento"));
				resultado.setFecha(dateUtils.formatFecha(rs.getString("Fecha")));
				resultado.setFolio(rs.getString("folio"));
				resultado.setSerie(rs.getString("serie"));
				resultado.setNotaDeCredito(rs.getString("nota"));
				resultado.setFactura(rs.getString("factura"));
				resultado.setRazonSocial(rs.getString("RazonSocial"));
				resultado.setImporte(rs.getBigDecimal("importe"));
				resultado.setNeto(rs.getBigDecimal("neto"));
				resultado.setMoneda(rs.getString("moneda"));
				resultado.setTipoCambio(rs.getString("tipoCambio"));
				

				ResultadoMonedaVO itemMoneda = null;
				// Currency results are added in the filter's list order, so column m<j> is paired
				// with the j-th requested currency.
				if (!generalUtils.listIsEmpty(filtro.getMonedas())) {
					for (int j = 0; j < filtro.getMonedas().size(); j++) {
						itemMoneda = new ResultadoMonedaVO();
						itemMoneda.setImporte(rs.getBigDecimal("m" + j));
						itemMoneda.setVariable("m" + j);
						itemMoneda.setMoneda(filtro.getMonedas().get(j).getmoneda());
						resultado.getMonedas().add(itemMoneda);
					}
				}
				
				ResultadoImpuestoVO itemImpuesto = null;
				// When per-tax columns exist, the totals are split by tax; otherwise the aggregate
				// traslados and retenciones columns are used. Each result therefore carries one
				// form or the other, never both.
				if (filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
					for (int k = 0; k < filtro.getImpuestos().size(); k++) {
						itemImpuesto = new ResultadoImpuestoVO();
						itemImpuesto.setImpuesto(filtro.getImpuestos().get(k).getDescripcion());
						itemImpuesto.setVariable("i" + k);
						itemImpuesto.setImporte(rs.getBigDecimal("i" + k));
						resultado.getImpuestos().add(itemImpuesto);
					}
				} else {
					resultado.setTraslados(rs.getBigDecimal("traslados"));
					resultado.setRetenciones(rs.getBigDecimal("retenciones"));
				}
				
				consulta.add(resultado);
			}
		
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Resources are closed in the reverse of the order in which they were opened.
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return consulta;
	}
}
