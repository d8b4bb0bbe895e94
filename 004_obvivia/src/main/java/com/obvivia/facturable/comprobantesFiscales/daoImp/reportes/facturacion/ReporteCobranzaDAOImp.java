/*
 * Runs the receivables and collections reports over JDBC: pending invoices from live and
 * historical tables, upcoming due dates, delivery notes still owed, collections by period and by
 * seller, client aging and per-client balances. Each method builds its SQL text, appending
 * optional filter clauses, then binds placeholders in the same order those clauses appear. It runs
 * the query and copies each row into a report object. Connections come from the inherited
 * getConnection(session), and the session's company id is bound to the idempresa conditions. An
 * SQLException is logged and not rethrown, so callers get whatever list exists at that point.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.comprobantesFiscales.dao.ReporteCobranzaDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteCobranzaTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ReporteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoBalanzaDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Report DAO built on ReporteAbstract, which supplies getConnection(session); every public query
 * method opens and closes its own connection, except the private credit lookup, which borrows its
 * caller's.
 */
public class ReporteCobranzaDAOImp extends ReporteAbstract implements ReporteCobranzaDAO {
	
	/**
	 * Only listIsEmpty is used from this helper; it decides whether the per-tax and per-currency
	 * columns, joins and readers are added.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * Converts the database date strings read from each row into the display format placed on the
	 * report objects.
	 */
	private DateUtils dateUtils = new DateUtils();
	/**
	 * Shared by all methods: each logs its prepared statement text at info before executing, and
	 * logs errors together with the statement text.
	 */
	private final static Logger log = LoggerFactory.getLogger(ReporteCobranzaDAOImp.class);
	/**
	 * Lists receiver-type-1 invoices of the session company that still owe money: total minus
	 * active payments and compensations. Money columns are multiplied by the exchange rate, with a
	 * null or zero rate counted as 1. Example: total 1000, tipoCambio 20, payments 300, credit
	 * notes 200 gives TotalPendiente 20*(1000-500) = 10000. Optional filters narrow by date type,
	 * client, seller, titular seller, currency name and series.
	 */
	@Override
	public ArrayList<FacturasPendientesVO> getFacturasPendientesByCliente(FiltroReporteVO reporte, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FacturasPendientesVO> reportes = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			// Subtotal is reported net of discount, and vencimiento is the issue date plus the
			// client's credit days, with null days counted as zero. Example: 30 credit days on an
			// invoice issued on day 1 gives a due date on day 31. totalPagado and totalNotaCredito
			// are returned unconverted, unlike the pending amounts.
			strSQL.append("SELECT con.contacto, c.idDocumento, c.fecha , c.serie, CAST(c.folio AS UNSIGNED) AS Folio, mon.moneda, mon.idMoneda, c.descripcion, (IFNULL(c.descuento,0)) AS descuento, c.total, ")
			.append( "(c.subtotal-(IFNULL(c.descuento,0))) as subtotal, c.totalImpuestosTrasladados, c.totalImpuestosRetenidos, cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, ")
			.append( "IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.total - ( IFNULL(SUM(p.importe), 0) + IFNULL(SUM(com.importe), 0 ))) AS TotalPendiente, t.uuid, c.idMoneda, c.FormaDePago, ")
			.append("IFNULL(SUM(p.importe), 0) AS totalPagado, IFNULL(SUM(com.importe), 0 ) AS totalNotaCredito, ")
			.append( "c.idvendedor, vend.vendedor, c.vendedor_titular_id, vt.vendedorTitular, ")
			.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.subtotal - (IFNULL(c.descuento,0)) - COALESCE(p.importe,0) - COALESCE(com.importe,0)) AS subtotalPendiente, ")
			.append("c.RazonSocialReceptor, c.tipoCambio, cli.diasCredito, DATE_ADD(c.fecha, INTERVAL IFNULL(cli.diasCredito,0) DAY) as vencimiento, c.observaciones ");
			
			// This contable-plus-taxes test is repeated at 79 for the joins and at 200 for the
			// readers. All three must agree, or the query names columns with no matching join, or
			// the reader asks for missing labels.
			if( reporte.getContable() && !generalUtils.listIsEmpty(reporte.getImpuestos())  ) {
				for(int index = 0 ; index < reporte.getImpuestos().size(); index++) {
					// One column per selected tax, aliased i0..iN. The alias index must match the
					// join aliases produced by ReporteUtils.setJoinsImpuestos and the read loop at
					// 198. Example: tax importe 160, total 1160, payments 580 gives 160 -
					// (160/1160)*580 = 80; credit notes are prorated the same way.
					strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(i" + index + ".importe - ( (i" + index + ".importe / c.total) * (IFNULL(p.importe,0) + IFNULL(com.importe,0)) )) AS i" + index + " " );
				}
			} else {
				// Without per-tax columns, transferred and withheld taxes are prorated by the
				// share of the total already covered. Example: retenidos 100, total 1100, payments
				// plus credits 550 gives 100 - (100/1100)*550 = 50, then times the rate. A zero
				// c.total divides by zero, which yields NULL in SQL.
				strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(c.totalImpuestosTrasladados - ((c.totalImpuestosTrasladados / c.total) * (COALESCE(p.importe,0) + COALESCE(com.importe,0) ))) AS trasladados ")
				.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(c.totalImpuestosRetenidos - ((c.totalImpuestosRetenidos / c.total) * (COALESCE(p.importe,0) + COALESCE(com.importe,0) ))) AS retenciones ");
			}
			// One m-index column per requested currency: the neto from that currency's join minus
			// what was paid, without the exchange-rate factor. The aliases m0..mN must line up
			// with ReporteUtils.setJoinsMonedas and with the reader at 189.
			if( !generalUtils.listIsEmpty(reporte.getMonedas())  ) {
				for(int index = 0 ; index < reporte.getMonedas().size(); index++) {
					strSQL.append(", (m" + index + ".neto - (IFNULL(p.importe,0) + IFNULL(com.importe,0))) AS m" + index + " " );
				}
			} 
			// The joins generated by ReporteUtils are placed between FROM and the fixed joins; the
			// columns selected above refer to their i and m aliases.
			strSQL.append("FROM tblcfd c ");
			if( reporte.getContable() && !generalUtils.listIsEmpty(reporte.getImpuestos())  ) {
				strSQL.append(ReporteUtils.setJoinsImpuestos(reporte.getImpuestos()));
			}
			if( !generalUtils.listIsEmpty(reporte.getMonedas())  ) {
				strSQL.append(ReporteUtils.setJoinsMonedas(reporte.getMonedas()));
			} 
			// Payments and compensations are pre-summed per document with activo = 1, so each
			// contributes one row per invoice. The contact subquery keeps tipo 1 rows and glues
			// the name parts with no separator. tblvendedor is joined twice: vend for the seller
			// and vt for the titular seller. The WHERE keeps only invoices whose unconverted total
			// exceeds payments plus credits, so a fully paid one drops out. The invoice-type and
			// invalid-status lists are pasted into the SQL text, not bound.
			strSQL.append("LEFT JOIN tblDocumento d on c.idDocumento=d.idDocumento ")
			.append("LEFT JOIN (SELECT idDocumento, SUM(importe) AS Importe FROM tblPago WHERE activo = 1 GROUP BY IdDocumento) AS p ON c.idDocumento = p.idDocumento ")
			.append("LEFT JOIN (SELECT IdDocDestino, SUM(importe) AS Importe FROM tblCompensacion WHERE activo = 1 GROUP BY IdDocDestino) AS com ON c.idDocumento = com.IdDocDestino ")
			.append("INNER JOIN tblcliente cli ON cli.IdCliente = d.idReceptor ")
			.append("LEFT JOIN tblmoneda mon ON c.idMoneda = mon.idMoneda ")
			.append("LEFT JOIN tblTimbrado t on c.idCfd = t.idCfd ")
			.append("LEFT JOIN (SELECT id, CONCAT(IFNULL(nombre,''), IFNULL(apellidoPaterno,''), IFNULL(apellidoMaterno,''), IFNULL(emailPersonal,'')) as contacto from tblcontacto WHERE tipo = 1) con ON d.idReceptor = con.id ")
			.append("LEFT JOIN (SELECT idVendedor, CONCAT(IFNULL(NombreVendedor,''),' ', IFNULL(APaternoVendedor,''),' ',IFNULL(AMaternoVendedor,'')) as vendedor from tblvendedor) vend ON c.idvendedor = vend.idVendedor ")
			.append("LEFT JOIN (SELECT idVendedor, CONCAT(IFNULL(NombreVendedor,''),' ', IFNULL(APaternoVendedor,''),' ', IFNULL(AMaternoVendedor,'')) as vendedorTitular from tblvendedor) vt ON c.vendedor_titular_id = vt.idVendedor ")
			.append("WHERE c.total > (IFNULL(p.importe,0) + IFNULL(com.importe,0)) AND ")
			.append("d.idempresa= ? AND d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ")
			.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ")
			.append("AND c.TipoReceptor = 1 ")
			.append("AND c.cancelada IS NULL ");
			
			// Each date-type branch appends exactly two placeholders. They are filled by the pair
			// bound at 132 whenever getTipoFecha() is non-null. The due-date branch repeats the
			// vencimiento expression from the SELECT.
			if(reporte.getTipoFecha() != null) {
				if(reporte.getTipoFecha().equals(TipoFecha.FECHA_EMISION))
					strSQL.append("AND c.fecha BETWEEN ? AND ? ");
				else if(reporte.getTipoFecha().equals(TipoFecha.FECHA_VENCIMIENTO)) {
					strSQL.append("AND (DATE_ADD(c.fecha, INTERVAL IFNULL(cli.diasCredito,0) DAY)) BETWEEN ? AND ? ");					
				}
			}
			 // A null or non-positive id means no filter. Each test here is repeated at binding
			 // time with the same condition, so the placeholder count matches.
			 if(reporte.getIdCliente() != null && reporte.getIdCliente() > 0){
	   			 strSQL.append("AND cli.IdCliente = ? ");
			 }
			 if(reporte.getIdVendedor() != null && reporte.getIdVendedor() > 0){
	   			 strSQL.append("AND c.idvendedor = ? ");
			 }
			 if(reporte.getIdVendedorTitular() != null && reporte.getIdVendedorTitular() > 0){
	   			 strSQL.append("AND c.vendedor_titular_id = ? ");
			 }
			 // Currency is matched by name through the tblmoneda join, not by id; an empty string
			 // is treated like null.
			 if(reporte.getMoneda() != null && !reporte.getMoneda().isEmpty()){
	   			 strSQL.append("AND mon.moneda = ? ");
			 }
			if(reporte.getSerie() != null && !reporte.getSerie().isEmpty() ){
      			 strSQL.append("AND c.serie = ? ");
			}
			 // Grouping by document collapses the joined rows to one per invoice, which the SUM()
			 // terms in the SELECT rely on. With getOrderByCliente, rows sort by receiver name and
			 // then date; otherwise by date only.
			 strSQL.append("GROUP BY c.iddocumento ");
			 if(reporte.getOrderByCliente())
			 strSQL.append("ORDER BY c.RazonSocialReceptor, c.fecha");
			 else strSQL.append("ORDER BY c.fecha");
			 
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Binding follows the order the clauses were appended: company, two dates, client,
			// seller, titular seller, currency, series. A new filter needs its clause and its bind
			// in the same relative position.
			int paramIdx = 0;
			pstmt.setInt(++paramIdx, session.getIdEmpresa());
			 if(reporte.getTipoFecha() != null) {
			pstmt.setObject(++paramIdx, reporte.getFechaInicial());
			pstmt.setObject(++paramIdx, reporte.getFechaFinal()); 
			 }
			
			 if(reporte.getIdCliente() != null && reporte.getIdCliente() > 0){
			pstmt.setInt(++paramIdx, reporte.getIdCliente());
			 }
			 if(reporte.getIdVendedor() != null && reporte.getIdVendedor() > 0){
			pstmt.setInt(++paramIdx, reporte.getIdVendedor());
			 }
			 if(reporte.getIdVendedorTitular() != null && reporte.getIdVendedorTitular() > 0){
			pstmt.setInt(++paramIdx, reporte.getIdVendedorTitular());
			 }
			 if(reporte.getMoneda() != null && !reporte.getMoneda().isEmpty()) {
			pstmt.setString(++paramIdx, reporte.getMoneda());
			 }
			 if(reporte.getSerie() != null && !reporte.getSerie().isEmpty()) {
			pstmt.setString(++paramIdx, reporte.getSerie());
			 }
			 
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// The list is created only after the query runs, so a failure before this point leaves
			// the method returning null.
			reportes = new ArrayList<FacturasPendientesVO>();
			FacturasPendientesVO reporteConsulta;
			while (rs.next()) {
				reporteConsulta = new FacturasPendientesVO();
				reporteConsulta.setIdDocumento(rs.getInt("idDocumento"));
				reporteConsulta.setFecha(dateUtils.formatFecha(rs.getString("Fecha")));
				reporteConsulta.setFolio(rs.getString("Folio"));
				reporteConsulta.setSerie(rs.getString("Serie"));
				reporteConsulta.setContacto(rs.getString("Contacto"));
				reporteConsulta.setRazonSocial(rs.getString("RazonSocialReceptor"));
				reporteConsulta.setCodigo(rs.getString("Codigo"));
				reporteConsulta.setTelefono1(rs.getString("telefono1"));
				reporteConsulta.setTelefono2(rs.getString("telefono2"));
				reporteConsulta.setDiasCredito(rs.getString("diasCredito"));
				reporteConsulta.setLimiteCredito(rs.getString("limiteCredito"));
				// The metodoPago field is filled from the FormaDePago column.
				reporteConsulta.setMetodoPago(rs.getString("c.FormaDePago"));				
				reporteConsulta.setTotal(rs.getBigDecimal("total"));
				reporteConsulta.setTotalPendiente(rs.getBigDecimal("totalPendiente"));
				reporteConsulta.setMoneda(rs.getString("Moneda"));
				reporteConsulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				reporteConsulta.setDescuento(rs.getBigDecimal("Descuento"));
				reporteConsulta.setVencimiento( dateUtils.formatFecha(rs.getString("vencimiento")));
				reporteConsulta.setTotalImpuestosTrasladados(rs.getBigDecimal("totalImpuestosTrasladados"));
				reporteConsulta.setTotalImpuestosRetenidos(rs.getBigDecimal("totalImpuestosRetenidos"));
				reporteConsulta.setSubtotal(rs.getBigDecimal("subtotal"));
				reporteConsulta.setSubtotalPendiente(rs.getBigDecimal("subtotalPendiente"));
				reporteConsulta.setProyecto(rs.getString("Descripcion"));
				reporteConsulta.setVendedorId(rs.getInt("c.idvendedor"));
				reporteConsulta.setVendedor(rs.getString("vend.vendedor"));
				reporteConsulta.setVendedorTitularId(rs.getInt("c.vendedor_titular_id"));
				reporteConsulta.setVendedorTitular(rs.getString("vt.vendedorTitular"));
				
				// The currency results are read in list order, and each index is paired with the
				// moneda name at the same position of the filter's list.
				if( !generalUtils.listIsEmpty(reporte.getMonedas())  ) {
					ResultadoMonedaVO resultado = null;
					for(int index = 0 ; index < reporte.getMonedas().size(); index++) {
						resultado = new ResultadoMonedaVO();
						resultado.setImporte( rs.getBigDecimal("m" + index));
						resultado.setVariable("m" + index);
						resultado.setMoneda(reporte.getMonedas().get(index).getmoneda());
						reporteConsulta.getMonedas().add(resultado);
					}
				} 
				
				// Per-tax values go into a list keyed by the i-index alias and the tax
				// description. The aggregate trasladados and retenciones fields are set only in
				// the other branch, so exactly one of the two forms is filled per row.
				if( reporte.getContable() && !generalUtils.listIsEmpty(reporte.getImpuestos()) ) {
					ResultadoImpuestoVO resultado = null;
					for(int index = 0 ; index < reporte.getImpuestos().size(); index ++) {
						resultado = new ResultadoImpuestoVO();
						resultado.setImpuesto(reporte.getImpuestos().get(index).getDescripcion());
						resultado.setVariable("i" + index);
						resultado.setImporte(rs.getBigDecimal("i" + index));
						reporteConsulta.getImpuestos().add(resultado);
					}
				} else {
					reporteConsulta.setTraslados(rs.getBigDecimal("trasladados"));
					reporteConsulta.setRetenciones(rs.getBigDecimal("retenciones"));
				}				
				// vencimiento is built with IFNULL on the credit days, so it is null only when
				// c.fecha is. The invoice counts as overdue when its due instant is strictly
				// earlier than DateUtils.getFechaActual().
				Date vencimiento = rs.getDate("vencimiento");
				Date hoy = DateUtils.getFechaActual();
				reporteConsulta.setVencida( vencimiento.getTime() < hoy.getTime());
				reporteConsulta.setFolioFiscal(rs.getString("t.uuid"));
				// importe and neto repeat subtotalPendiente and TotalPendiente under the field
				// names other consumers of FacturasPendientesVO read.
				reporteConsulta.setImporte(rs.getBigDecimal("subtotalPendiente"));
				reporteConsulta.setObservaciones(rs.getString("Observaciones"));
				reporteConsulta.setNeto(rs.getBigDecimal("TotalPendiente"));
				reporteConsulta.setIdMoneda(rs.getInt("IdMoneda"));
				reporteConsulta.setTotalPagado(rs.getBigDecimal("totalPagado"));
				reporteConsulta.setTotalNotaCredito(rs.getBigDecimal("totalNotaCredito"));
				reportes.add(reporteConsulta);				
			}
		} catch (SQLException e) {
			// The statement text is appended to the log message when the statement was prepared;
			// rows already added stay in the returned list.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// The resources are closed in reverse order of opening. Each close is guarded for
			// null, so a failure before prepareStatement still reaches the return.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

			}
		}
		return reportes;
	}

	/**
	 * Reports pending invoices from tblhistoricoreportescfd instead of the live tables. Rows with
	 * idTipoOrigen FACTURA are the report lines. Payment and credit-note movements, including
	 * their cancellations, are summed per idCfdRelacionado up to a cut-off date. TotalPendiente
	 * and subtotalPendiente here are the invoice amounts plus the summed movement amounts, times
	 * the exchange rate. There are no seller filters.
	 */
	public ArrayList<FacturasPendientesVO> getFacturasPendientesByClienteHistorico(FiltroReporteVO reporte, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FacturasPendientesVO> reportes = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			// idCfd is aliased to idDocumento and uuid to descripcion, so the row reader can use
			// the same labels as the live report.
			strSQL.append("SELECT con.contacto, c.idCfd as idDocumento, c.fecha , c.serie, CAST(c.folio AS UNSIGNED) AS Folio, mon.moneda, mon.idMoneda, c.uuid as descripcion, (IFNULL(c.descuento,0)) AS descuento, c.totalFactura, ")
			.append( "c.subTotalFactura as subTotal, c.totalImpuestosTrasladados, c.totalImpuestosRetenidos, cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, ")
			.append( "IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.totalFactura + IFNULL(p.importe, 0) + IFNULL(com.importe, 0)) AS TotalPendiente, c.idMoneda, ")
			.append("IFNULL(p.importe, 0) AS totalPagado, IFNULL(SUM(com.importe), 0 ) AS totalNotaCredito, ")
			.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.subTotalFactura + IFNULL(p.importe,0) + IFNULL(com.importe,0)) AS subtotalPendiente, ")
			.append("c.razonSocial, c.tipoCambio, cli.diasCredito, c.vencimiento ");
			
			if( reporte.getContable() && !generalUtils.listIsEmpty(reporte.getImpuestos())  ) {
				for(int index = 0 ; index < reporte.getImpuestos().size(); index++) {
					// One prorated column per selected tax, aliased i0..iN to match
					// ReporteUtils.setJoinsImpuestos and the reader at 379. The share is taken
					// against c.totalFactura.
					strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(i" + index + ".importe - ( (i" + index + ".importe / c.totalFactura) * IFNULL(p.importe,0) + IFNULL(com.importe,0) )) AS i" + index + " " );
				}
			} else {													
				// The aggregate taxes are prorated as in the live report, but against totalFactura
				// and the historical movement sums.
				strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(c.totalImpuestosTrasladados - ((c.totalImpuestosTrasladados / c.totalFactura) * (COALESCE(p.importe,0) + COALESCE(com.importe,0) ))) AS trasladados ")
				.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(c.totalImpuestosRetenidos - ((c.totalImpuestosRetenidos / c.totalFactura) * (COALESCE(p.importe,0) + COALESCE(com.importe,0) ))) AS retenciones ");
			}
			if( !generalUtils.listIsEmpty(reporte.getMonedas())  ) {
				for(int index = 0 ; index < reporte.getMonedas().size(); index++) {
					strSQL.append(", (m" + index + ".neto - (IFNULL(p.importe,0) + IFNULL(com.importe,0))) AS m" + index + " " );
				}
			} 
			strSQL.append("FROM tblhistoricoreportescfd c ");
			if( reporte.getContable() && !generalUtils.listIsEmpty(reporte.getImpuestos())  ) {
				strSQL.append(ReporteUtils.setJoinsImpuestos(reporte.getImpuestos()));
			}
			if( !generalUtils.listIsEmpty(reporte.getMonedas())  ) {
				strSQL.append(ReporteUtils.setJoinsMonedas(reporte.getMonedas()));
			} 
			// Each movement subquery carries its own fecha <= ? placeholder. They are the first
			// placeholders in the SQL, which is why binding begins with the two cut-off values at
			// 310. Movement types come from TipoMovimientoHistoricoReportes codes written into the
			// text.
			strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.PAGO.getEstatus() + "," + TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus() + ") group by idCfdRelacionado) as p on p.idCfdRelacionado = c.idCfd ")
			.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus() + "," + TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus() + ")  group by idCfdRelacionado) as com on com.idCfdRelacionado = c.idCfd ")
			.append("INNER JOIN tblcliente cli ON cli.IdCliente = c.idCliente ")
			.append("LEFT JOIN tblmoneda mon ON c.idMoneda = mon.idMoneda ")
			.append("LEFT JOIN (SELECT id, CONCAT(IFNULL(nombre,''), IFNULL(apellidoPaterno,''), IFNULL(apellidoMaterno,''), IFNULL(emailPersonal,'')) as contacto from tblcontacto WHERE tipo = 1) con ON c.idCliente = con.id ")
			.append("WHERE c.totalFactura > (IFNULL(p.importe,0) + IFNULL(com.importe,0)) AND ")
			.append("c.idempresa= ? AND c.idTipoComprobante in (");
			strSQL.append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND c.idEstatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			// Only invoice-origin rows become report lines; the movement rows are reached only
			// through the two subqueries.
			strSQL.append("AND c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus() + ") ");
			if(reporte.getTipoFecha() != null) {
				if(reporte.getTipoFecha().equals(TipoFecha.FECHA_EMISION))
					strSQL.append("AND c.fecha BETWEEN ? AND ? ");
				else if(reporte.getTipoFecha().equals(TipoFecha.FECHA_VENCIMIENTO)) {
					// The due-date filter uses the stored vencimiento column rather than
					// recomputing it from credit days.
					strSQL.append("AND c.vencimiento BETWEEN ? AND ? ");					
				}
			}
			 // The client filter uses the snapshot's own idCliente column.
			 if(reporte.getIdCliente() != null && reporte.getIdCliente() > 0){
	   			 strSQL.append("AND c.IdCliente = ? ");
			 }
			 if(reporte.getMoneda() != null && !reporte.getMoneda().isEmpty()){
	   			 strSQL.append("AND mon.moneda = ? ");
			 }
			if(reporte.getSerie() != null && !reporte.getSerie().isEmpty() ){
      			 strSQL.append("AND c.serie = ? ");
			}
			 // Grouping by idCfd gives one line per historical invoice; the SUM over com collapses
			 // its joined rows.
			 strSQL.append("GROUP BY c.idCfd ");
			 if(reporte.getOrderByCliente())
				 strSQL.append("ORDER BY c.razonSocial, c.fecha");
			 else strSQL.append("ORDER BY c.fecha");
			 
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			int paramIdx = 0;
			// Cut-off date for the payment and credit-note subqueries
			if(reporte.getTipoFecha() != null) {
				pstmt.setObject(++paramIdx, reporte.getFechaFinal());
				pstmt.setObject(++paramIdx, reporte.getFechaFinal());
			} else {
				// Without a date type, the cut-off is 23:59:59 of today's local date, so every
				// movement recorded up to now counts. With a date type, it is the range end, which
				// gives the balance as of that date.
				pstmt.setObject(++paramIdx, LocalDate.now().atTime(23, 59, 59));
				pstmt.setObject(++paramIdx, LocalDate.now().atTime(23, 59, 59));
			}
			
			// Company id is the third placeholder, after the two cut-offs, matching the idempresa
			// condition in the WHERE.
			pstmt.setInt(++paramIdx, session.getIdEmpresa());
			
			// The range pair is bound only when getTipoFecha() is non-null, and the query text
			// appends a BETWEEN only in that case.
			if(reporte.getTipoFecha() != null) {
				pstmt.setObject(++paramIdx, reporte.getFechaInicial());
				pstmt.setObject(++paramIdx, reporte.getFechaFinal()); 
			}
			
			 if(reporte.getIdCliente() != null && reporte.getIdCliente() > 0){
				pstmt.setInt(++paramIdx, reporte.getIdCliente());
			 }
			 if(reporte.getMoneda() != null && !reporte.getMoneda().isEmpty()) {
				pstmt.setString(++paramIdx, reporte.getMoneda());
			 }
			 if(reporte.getSerie() != null && !reporte.getSerie().isEmpty() ){
				pstmt.setString(++paramIdx, reporte.getSerie());
			 }
			 
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			reportes = new ArrayList<FacturasPendientesVO>();
			FacturasPendientesVO reporteConsulta;
			// The columns match the live report except that FormaDePago, sellers, folio fiscal and
			// observaciones are not read; those fields stay unset.
			while (rs.next()) {
				reporteConsulta = new FacturasPendientesVO();
				reporteConsulta.setIdDocumento(rs.getInt("idDocumento"));
				reporteConsulta.setFecha(dateUtils.formatFecha(rs.getString("Fecha")));
				reporteConsulta.setFolio(rs.getString("Folio"));
				reporteConsulta.setSerie(rs.getString("Serie"));
				reporteConsulta.setContacto(rs.getString("Contacto"));
				reporteConsulta.setRazonSocial(rs.getString("razonSocial"));
				reporteConsulta.setCodigo(rs.getString("Codigo"));
				reporteConsulta.setTelefono1(rs.getString("telefono1"));
				reporteConsulta.setTelefono2(rs.getString("telefono2"));
				reporteConsulta.setDiasCredito(rs.getString("diasCredito"));
				reporteConsulta.setLimiteCredito(rs.getString("limiteCredito"));
				reporteConsulta.setTotal(rs.getBigDecimal("totalFactura"));
				reporteConsulta.setTotalPendiente(rs.getBigDecimal("totalPendiente"));
				reporteConsulta.setMoneda(rs.getString("Moneda"));
				reporteConsulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				reporteConsulta.setDescuento(rs.getBigDecimal("Descuento"));
				reporteConsulta.setVencimiento( dateUtils.formatFecha(rs.getString("vencimiento")));
				reporteConsulta.setTotalImpuestosTrasladados(rs.getBigDecimal("totalImpuestosTrasladados"));
				reporteConsulta.setTotalImpuestosRetenidos(rs.getBigDecimal("totalImpuestosRetenidos"));
				reporteConsulta.setSubtotal(rs.getBigDecimal("subtotal"));
				reporteConsulta.setSubtotalPendiente(rs.getBigDecimal("subtotalPendiente"));
				reporteConsulta.setProyecto(rs.getString("Descripcion"));
								
				if( !generalUtils.listIsEmpty(reporte.getMonedas())  ) {
					ResultadoMonedaVO resultado = null;
					for(int index = 0 ; index < reporte.getMonedas().size(); index++) {
						resultado = new ResultadoMonedaVO();
						resultado.setImporte( rs.getBigDecimal("m" + index));
						resultado.setVariable("m" + index);
						resultado.setMoneda(reporte.getMonedas().get(index).getmoneda());
						reporteConsulta.getMonedas().add(resultado);
					}
				} 
				
				if( reporte.getContable() && !generalUtils.listIsEmpty(reporte.getImpuestos()) ) {
					ResultadoImpuestoVO resultado = null;
					for(int index = 0 ; index < reporte.getImpuestos().size(); index ++) {
						resultado = new ResultadoImpuestoVO();
						resultado.setImpuesto(reporte.getImpuestos().get(index).getDescripcion());
						resultado.setVariable("i" + index);
						resultado.setImporte(rs.getBigDecimal("i" + index));
						reporteConsulta.getImpuestos().add(resultado);
					}
				} else {
					reporteConsulta.setTraslados(rs.getBigDecimal("trasladados"));
					reporteConsulta.setRetenciones(rs.getBigDecimal("retenciones"));
				}				
				Date vencimiento = rs.getDate("vencimiento");
				Date hoy = DateUtils.getFechaActual();
				// vencimiento comes straight from the snapshot column and is compared with
				// DateUtils.getFechaActual() to flag overdue rows.
				reporteConsulta.setVencida( vencimiento.getTime() < hoy.getTime());
				reporteConsulta.setImporte(rs.getBigDecimal("subtotalPendiente"));
				reporteConsulta.setNeto(rs.getBigDecimal("TotalPendiente"));
				reporteConsulta.setIdMoneda(rs.getInt("IdMoneda"));
				reporteConsulta.setTotalPagado(rs.getBigDecimal("totalPagado"));
				reporteConsulta.setTotalNotaCredito(rs.getBigDecimal("totalNotaCredito")); 
				reportes.add(reporteConsulta);				
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

			}
		}
		return reportes;
	}
	

	/**
	 * Lists open invoices whose computed due date, issue date plus client credit days, falls
	 * between two caller-supplied strings, sorted by issue date. The comprobante types, excluded
	 * statuses and receiver type are literals here. Cancellation is tested on c.fechaCancelada,
	 * and there are no per-tax or per-currency columns.
	 */
	@Override
	public ArrayList<FacturasPendientesVO> getFacturasProximosVencimientosByCliente(FiltroReporteVO reporte, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FacturasPendientesVO> reportes = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			// subtotalPendiente is prorated by the subtotal's share of the total. Example:
			// subtotal 1000, no discount, total 1160, payments plus credits 580 gives 1000 -
			// (1000/1160)*580 = 500, then times the exchange rate (null or zero counted as 1).
			strSQL.append("SELECT con.contacto, c.idDocumento, c.fecha , c.serie, CAST(c.folio AS UNSIGNED) AS Folio, mon.moneda, mon.idMoneda, c.descripcion, (IFNULL(c.descuento,0)) AS descuento, c.total, ")
			.append( "(c.subtotal-(IFNULL(c.descuento,0))) as subtotal, c.totalImpuestosTrasladados, c.totalImpuestosRetenidos, cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, ")
			.append( "IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.total - ( IFNULL(SUM(p.importe), 0) + IFNULL(SUM(com.importe), 0 ))) AS TotalPendiente, c.idMoneda, ")	
			.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.subtotal - (IFNULL(c.descuento,0))  - (c.subtotal/c.total) * (IFNULL(SUM(p.importe), 0) + IFNULL(SUM(com.importe), 0 )) ) AS subtotalPendiente, ")
			.append("c.RazonSocialReceptor, c.tipoCambio, cli.diasCredito, DATE_ADD(c.fecha, INTERVAL IFNULL(cli.diasCredito,0) DAY) as vencimiento, c.observaciones ");
			// Transferred and withheld taxes are reduced by the same paid share as in the
			// pending-invoices report.
			strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(c.totalImpuestosTrasladados - ((c.totalImpuestosTrasladados / c.total) * (COALESCE(p.importe,0) + COALESCE(com.importe,0) ))) AS trasladados ");
			
			strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(c.totalImpuestosRetenidos - ((c.totalImpuestosRetenidos / c.total) * (COALESCE(p.importe,0) + COALESCE(com.importe,0) ))) AS retenciones ");

			strSQL.append("FROM tblcfd c ");
			
			// Payments and compensations are pre-summed per document with activo = 1. The WHERE
			// keeps invoices whose total exceeds what was paid and credited.
			strSQL.append("LEFT JOIN tblDocumento d on c.idDocumento=d.idDocumento ")
			.append("LEFT JOIN (SELECT idDocumento, SUM(importe) AS Importe FROM tblPago WHERE activo = 1 GROUP BY IdDocumento) AS p ON c.idDocumento = p.idDocumento ")
			.append("LEFT JOIN (SELECT IdDocDestino, SUM(importe) AS Importe FROM tblCompensacion WHERE activo = 1 GROUP BY IdDocDestino) AS com ON c.idDocumento = com.IdDocDestino ")
			.append("INNER JOIN tblcliente cli ON cli.IdCliente = d.idReceptor ")
			.append("LEFT JOIN tblmoneda mon ON c.idMoneda = mon.idMoneda ")
			.append("LEFT JOIN (SELECT id, CONCAT(IFNULL(nombre,''), IFNULL(apellidoPaterno,''), IFNULL(apellidoMaterno,''), IFNULL(emailPersonal,'')) as contacto from tblcontacto WHERE tipo = 1) con ON d.idReceptor = con.id ")
			.append("WHERE c.total > (IFNULL(p.importe,0) + IFNULL(com.importe,0)) AND ")
			.append("d.idempresa= ? AND d.idcomprobante in (1,3,4,9,10,11) AND d.estatus NOT IN (5,3,1) AND c.TipoReceptor = 1 ")
			.append("AND c.fechaCancelada IS NULL ");

			// The due-date expression here and the vencimiento column in the SELECT must stay
			// identical, or the filtered dates and the shown dates differ.
			strSQL.append("AND DATE_ADD(c.fecha, INTERVAL IFNULL(cli.diasCredito,0) DAY) BETWEEN ? AND ? ");				
			 strSQL.append("GROUP BY c.iddocumento ")
			 .append("ORDER BY c.fecha");
			 
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			int paramIdx = 0;
			// Three placeholders in text order: company, then the due-date bounds as strings,
			// passed as given by the filter.
			pstmt.setInt(++paramIdx, session.getIdEmpresa());
			
			pstmt.setString(++paramIdx, reporte.getFechaVencimientoInicial());
			pstmt.setString(++paramIdx, reporte.getFechaVencimientoFinal()); 
			 
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			reportes = new ArrayList<FacturasPendientesVO>();
			FacturasPendientesVO reporteConsulta;
			while (rs.next()) {
				
				reporteConsulta = new FacturasPendientesVO();
				// vencimiento is non-null whenever c.fecha is, because the credit days are wrapped
				// in IFNULL; rows already past due inside the range are flagged vencida.
				Date vencimiento = rs.getDate("vencimiento");
				Date hoy = DateUtils.getFechaActual();
				reporteConsulta.setVencida( vencimiento.getTime() < hoy.getTime());
				reporteConsulta.setImporte(rs.getBigDecimal("subtotalPendiente"));
				reporteConsulta.setObservaciones(rs.getString("Observaciones"));
				reporteConsulta.setNeto(rs.getBigDecimal("TotalPendiente"));
				reporteConsulta.setIdMoneda(rs.getInt("IdMoneda"));
				
				reporteConsulta.setIdDocumento(rs.getInt("idDocumento"));
				reporteConsulta.setFecha(dateUtils.formatFecha(rs.getString("Fecha")));
				reporteConsulta.setFolio(rs.getString("Folio"));
				reporteConsulta.setSerie(rs.getString("Serie"));
				reporteConsulta.setContacto(rs.getString("Contacto"));
				reporteConsulta.setRazonSocial(rs.getString("RazonSocialReceptor"));
				reporteConsulta.setCodigo(rs.getString("Codigo"));
				reporteConsulta.setTelefono1(rs.getString("telefono1"));
				reporteConsulta.setTelefono2(rs.getString("telefono2"));
				reporteConsulta.setDiasCredito(rs.getString("diasCredito"));
				reporteConsulta.setLimiteCredito(rs.getString("limiteCredito"));
				reporteConsulta.setTotal(rs.getBigDecimal("total"));
				reporteConsulta.setTotalPendiente(rs.getBigDecimal("totalPendiente"));
				reporteConsulta.setMoneda(rs.getString("Moneda"));
				reporteConsulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				reporteConsulta.setDescuento(rs.getBigDecimal("Descuento"));
				reporteConsulta.setVencimiento( dateUtils.formatFecha(rs.getString("vencimiento")));
				reporteConsulta.setTotalImpuestosTrasladados(rs.getBigDecimal("totalImpuestosTrasladados"));
				reporteConsulta.setTotalImpuestosRetenidos(rs.getBigDecimal("totalImpuestosRetenidos"));
				reporteConsulta.setSubtotal(rs.getBigDecimal("subtotal"));
				reporteConsulta.setSubtotalPendiente(rs.getBigDecimal("subtotalPendiente"));
				reporteConsulta.setProyecto(rs.getString("Descripcion"));
				
				reporteConsulta.setTraslados(rs.getBigDecimal("trasladados"));
				reporteConsulta.setRetenciones(rs.getBigDecimal("retenciones"));				
				reporteConsulta.setImporte(rs.getBigDecimal("subtotalPendiente"));
				reporteConsulta.setObservaciones(rs.getString("Observaciones"));
				reporteConsulta.setNeto(rs.getBigDecimal("TotalPendiente"));
				reporteConsulta.setIdMoneda(rs.getInt("IdMoneda"));
								
				reportes.add(reporteConsulta);				
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

			}
		}
		return reportes;
	}

	/**
	 * Returns ids of documents with estatus 4 that have neither an active payment nor an active
	 * compensation pointing at them. The statement has no parameters, and its result feeds
	 * getFacturasPagadasSinPagos. Under SQL NOT IN rules, a NULL id returned by either subquery
	 * makes the test unknown and removes every row.
	 */
	@Override
	public ArrayList<Integer> getFacturasEnproblemadas(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<Integer> reportes = null;
		try {
			StringBuilder strSQL = new StringBuilder()
					.append( "select iddocumento from tbldocumento where estatus=4 and iddocumento not in (select p.iddocumento from tblpago p  WHERE p.activo = 1) ")
					.append( "and iddocumento not in (select c.iddocdestino from tblcompensacion c  WHERE c.activo = 1)");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			reportes = new ArrayList<>();

			while (rs.next()) {
				// Only the id column is read; the list is built in result order.
				reportes.add(rs.getInt("idDocumento"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return reportes;
	}

	/**
	 * Loads serie, date, folio, receiver and total for the given document ids, such as those
	 * returned by getFacturasEnproblemadas. The ids are written as integers into the IN list.
	 * Example: [7, 12, 30] yields "IN ( 7, 12, 30)".
	 */
	@Override
	public ArrayList<FacturasPendientesVO> getFacturasPagadasSinPagos(ArrayList<Integer> documentos, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FacturasPendientesVO> reportes = null;
		try {
			StringBuilder strSQL = new StringBuilder()
					.append( "SELECT cfd.idDocumento, cfd.serie, cfd.fecha, cfd.folio, cfd.razonSocialReceptor, cfd.rfcReceptor, cfd.total FROM tblCfd cfd LEFT JOIN tblDocumento d ON d.idDocumento = cfd.idDocumento ")
					.append( "WHERE cfd.idDocumento IN ( ");
			// A comma follows every element except the one whose first index is the last position
			// in the list.
			for(Integer documento : documentos) {
				strSQL.append( documento );
				if(documentos.indexOf(documento) < documentos.size() - 1) {
					strSQL.append(", ");
				}
			}
			strSQL.append( ")");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			reportes = new ArrayList<>();
			FacturasPendientesVO reporteConsulta;
			
			while (rs.next()) {
				reporteConsulta = new FacturasPendientesVO();
				reporteConsulta.setIdDocumento(rs.getInt("idDocumento"));
				// The date is stored as the database returns it, without the formatFecha step the
				// other reports apply.
				reporteConsulta.setFecha(rs.getString("Fecha"));
				reporteConsulta.setFolio(rs.getString("Folio"));
				reporteConsulta.setSerie(rs.getString("Serie"));
				reporteConsulta.setRazonSocialCliente(rs.getString("RazonSocialReceptor"));
				reporteConsulta.setRfcCliente(rs.getString("RfcReceptor"));
				reporteConsulta.setTotal(rs.getBigDecimal("total"));
				reportes.add(reporteConsulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return reportes;
	}
	
	/**
	 * Lists delivery notes (remisión comprobante types) of the company with estatus 2 that still
	 * owe money. Optional filters are client, and issue date when both bounds are non-null. The
	 * balance, Debe, is computed in SQL, and only positive balances are kept, in Java rather than
	 * in SQL.
	 */
	@Override
	public ArrayList<FacturasPendientesVO> getRemisionesPendientesByCliente( FiltroReporteVO reporte, DBSessionTO session) {

		// The whole filter object is logged before any query work.
		log.info(reporte.toString());
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FacturasPendientesVO> reportes = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			// Debe is the delivery-note total minus all active payments and compensations. It joins
			// payments and compensations pre-aggregated per document, so each is counted once.
			strSQL.append("SELECT d.fecha, d.serie, d.folio, COALESCE(d.total, 0) - (COALESCE(SUM(p.importe), 0) + COALESCE(SUM(comp.importe), 0) ) AS Debe, ")
			.append( "cli.RazonSocial, d.observaciones, d.idDocumento ")
			.append( "FROM tblDocumento d LEFT JOIN (SELECT idDocumento, SUM(importe) AS importe FROM tblpago WHERE activo = 1 GROUP BY idDocumento) p ON d.iddocumento = p.iddocumento ")
			.append( "LEFT JOIN (SELECT idDocDestino, SUM(importe) AS importe FROM tblcompensacion WHERE activo = 1 GROUP BY idDocDestino) comp ON d.idDocumento = comp.idDocDestino ")
			.append( "INNER JOIN tblcliente cli ON cli.IdCliente = d.idReceptor ")
			.append( "WHERE d.estatus = 2 ")
			.append( "AND d.idempresa=? AND d.idcomprobante in (").append(TiposComprobante.getTiposcomprobanteRemisiones()).append(") ");
			
			 if(reporte.getIdCliente() != null && reporte.getIdCliente() > 0){
	   			 strSQL.append("AND cli.IdCliente = ? ");
			 }

			 // The date filter needs both bounds; with one missing, no date condition is added and
			 // none is bound at 657.
			 if(reporte.getFechaInicial() != null && reporte.getFechaFinal()!=null) {
	 			strSQL.append("AND d.fecha BETWEEN ? AND ? ");
			 }
			 // Grouping by document makes the SUM() terms in Debe operate on one row per delivery
			 // note.
			 strSQL.append("GROUP BY d.iddocumento ");
			 
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Binding order is company, optional client, optional date pair, the same order the
			// clauses were appended.
			int paramIdx = 0;
			pstmt.setInt(++paramIdx, session.getIdEmpresa());
			
			 if(reporte.getIdCliente() != null && reporte.getIdCliente() > 0){
			pstmt.setInt(++paramIdx, reporte.getIdCliente());
			 }
			 if(reporte.getFechaInicial() != null && reporte.getFechaFinal()!=null) {
			pstmt.setObject(++paramIdx, reporte.getFechaInicial());
			pstmt.setObject(++paramIdx, reporte.getFechaFinal());
			 }
			 log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			reportes = new ArrayList<FacturasPendientesVO>();
			FacturasPendientesVO reporteConsulta;
			while (rs.next()) {
				reporteConsulta = new FacturasPendientesVO();
			
				reporteConsulta.setFolio(rs.getString("Folio"));
				reporteConsulta.setSerie(rs.getString("Serie"));
				reporteConsulta.setFecha(dateUtils.formatFecha(rs.getString("Fecha")));
				reporteConsulta.setTotal(rs.getBigDecimal("Debe"));
				reporteConsulta.setObservaciones(rs.getString("Observaciones"));
				reporteConsulta.setRazonSocial(rs.getString("RazonSocial"));
				// The id is read by qualified label, and Debe is stored in the total field.
				reporteConsulta.setIdDocumento(rs.getInt("d.idDocumento"));
				
				// BigDecimal.compareTo returns -1, 0 or 1, so this keeps Debe > 0 only. Example:
				// total 500, payments 500 gives 0 and is skipped; overpayment gives a negative
				// value and is also skipped. COALESCE guarantees Debe is non-null.
				if(reporteConsulta.getTotal().compareTo(BigDecimal.ZERO) == 1)
					reportes.add(reporteConsulta);				
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

			}
		}
		return reportes;
	}
	
	/**
	 * For each invoice of the company, reports the payments dated inside the search period, split
	 * into tax parts by the invoice's proportions. Example: total 1060 with 160 transferred and
	 * 100 withheld, payment 530: trasladados 160/1060*530 = 80, retenciones 50, cobrado 530+50-80
	 * = 500. Filters are client and series; comprobante types and statuses are literals.
	 */
	@Override
	 public ArrayList<ReporteCobranzaTO> getCobranzaByPeriodo(ReporteCobranzaTO reporte, DBSessionTO session){
		 Connection conn = null;
		 PreparedStatement pstmt = null;
		 ResultSet rs = null;
		 ArrayList<ReporteCobranzaTO> reportes = null;
		 String strSQL = null;
		 
		 // Shared 1-based placeholder counter, advanced after each bind.
		 int index = 1;

		 try {
			  // The payment subquery holds the period placeholders, so they are bound before the
			  // company id. ret sums concept taxes with IdImpuesto 1, and retiva sums those of
			  // idtipoimpuesto 1 other than IdImpuesto 1. Both are prorated by payment over total.
			  // The SQL is kept as a String, and the optional clauses are added with +=.
			  strSQL = new StringBuilder()
			    .append("SELECT cfd.fecha AS fechaFactura, p.fecha AS fechaPago, cfd.rfcReceptor, cfd.folio, mon.moneda, cfd.serie, cfd.razonSocialReceptor, cfd.tipoCambio, ")
			     .append("(p.importe + ((cfd.totalImpuestosRetenidos / cfd.total) * p.importe) - ")
			    .append("((cfd.totalImpuestosTrasladados / cfd.total) * p.importe)) AS cobrado, ")
			     .append("((cfd.totalImpuestosTrasladados / cfd.total) * p.importe) AS trasladados, ")
			     .append("((cfd.totalImpuestosRetenidos / cfd.total) * p.importe) AS retenciones, ")
			     .append("((ret.importe / cfd.total) * p.importe) AS RetencionISR, ")
			     .append("((retiva.importe / cfd.total) * p.importe) AS RetencionIVA, ")
			     .append("p.importe AS neto ")
			     .append("FROM tblcfd cfd left join tbldocumento d on cfd.iddocumento=d.iddocumento ")
			     .append("LEFT JOIN tblmoneda mon ON mon.idMoneda = cfd.idMoneda ")
			     .append("LEFT JOIN (SELECT idDocumento, fecha, SUM(importe) as Importe FROM tblpago p WHERE fecha BETWEEN ? AND ? AND activo = 1 GROUP By IdDocumento) AS p ON cfd.iddocumento=p.iddocumento ")
			     .append("LEFT JOIN(SELECT conc.idcfd AS idcfd, imp.idimpuesto, SUM(imp.importe) AS importe ")
			     .append("FROM tblcfdconcepto ").append("AS conc ").append("INNER JOIN tblcfdimpuesto ")
			     .append("AS imp ON conc.idcfdconcepto=imp.idcfdconcepto ").append("WHERE IdImpuesto = 1 ")
			     .append("GROUP BY conc.idcfd) AS ret ON ret.idCfd = cfd.idCfd ")
			     .append("LEFT JOIN(SELECT conc.idcfd AS idcfd, imp.idimpuesto, SUM(imp.importe) AS importe ")
			     .append("FROM tblcfdconcepto ").append("AS conc ").append("INNER JOIN tblcfdimpuesto ")
			     .append("AS imp ON conc.idcfdconcepto=imp.idcfdconcepto ")
			     .append("LEFT JOIN tblimpuesto cimp on imp.idimpuesto=cimp.idimpuesto ")
			     .append("WHERE idtipoimpuesto=1 and imp.IdImpuesto <> 1 ")
			     .append("GROUP BY conc.idcfd) AS retiva ON retiva.idCfd = cfd.idCfd ")
			     .append("WHERE d.idempresa=? ")
			     .toString();

			   
			   if(reporte.getIdCliente() != null && reporte.getIdCliente() > 0){
			    strSQL += "AND d.idReceptor = ? ";
			   }
			   if(reporte.getSerie() != null && !reporte.getSerie().isEmpty() ){
			    strSQL += "AND cfd.serie = ? ";
			   }
			   // This fixed tail must come after the optional filters, because ORDER BY has to end
			   // the statement.
			   strSQL += "AND d.idcomprobante in (1,3,4) AND d.estatus != 5 AND cfd.terminada=1 AND cfd.cancelada IS NULL " +
			   "ORDER BY fechaFactura, cfd.idcfd, fechaPago ";
			   
			   
			   conn = getConnection(session);
			   pstmt = conn.prepareStatement(strSQL);
			  
			   // Period start and end, then company, then optional client and series, in the order
			   // the placeholders appear in the text.
			   pstmt.setString(index++, reporte.getFechaBusquedaIni());
			   pstmt.setString(index++, reporte.getFechaBusquedaFin());
			   pstmt.setInt(index++, session.getIdEmpresa());
			   if(reporte.getIdCliente() != null && reporte.getIdCliente() > 0){
			    pstmt.setInt(index++, reporte.getIdCliente());
			   }
			   if(reporte.getSerie() != null && !reporte.getSerie().isEmpty()){
			    pstmt.setString(index++, reporte.getSerie());
			   }
			   log.info(pstmt.toString());
			   rs = pstmt.executeQuery();

			   reportes = new ArrayList<ReporteCobranzaTO>();
			   ReporteCobranzaTO reporteConsulta;
			   while (rs.next()) {
			    reporteConsulta = new ReporteCobranzaTO();
			    reporteConsulta.setFechaFactura(rs.getString("FechaFactura"));
			    reporteConsulta.setFechaPago(rs.getString("FechaPago"));
			    reporteConsulta.setRfcReceptor(rs.getString("rfcReceptor"));
			    // Folio is read as an int here, while other reports read it as a string.
			    reporteConsulta.setFolio(rs.getInt("Folio"));
			    reporteConsulta.setSerie(rs.getString("Serie"));
			    reporteConsulta.setRazonSocialReceptor(rs.getString("razonSocialReceptor"));
			    reporteConsulta.setImporteCobrado(rs.getDouble("cobrado"));
			    reporteConsulta.setIvaCobrado(rs.getDouble("trasladados"));
			    reporteConsulta.setRetencionesRealizadas(rs.getDouble("retenciones"));
			    reporteConsulta.setretencionISR(rs.getDouble("RetencionISR"));
			    reporteConsulta.setretencionIVA(rs.getDouble("RetencionIVA"));
			    reporteConsulta.setMontoNetoCobrado(rs.getDouble("neto"));
			    reporteConsulta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
			    reporteConsulta.setMoneda(rs.getString("Moneda"));
			    // Invoices with no payment in the period have a null p.importe, so cobrado is NULL
			    // and getDouble returns 0. This test drops them, which is what limits the report
			    // to invoices paid in the period.
			    if(reporteConsulta.getImporteCobrado() > 0)
			    	reportes.add(reporteConsulta);

			   }

			  } catch (SQLException e) {
			   log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			  } finally {
			   try {
			    rs.close();
			    pstmt.close();
			    conn.close();
			   } catch (SQLException e) {
			    log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			   }
			  }
			  return reportes;
	 }
	
	/**
	 * Per invoice of one seller, returns active payments plus all active compensations, for
	 * documents with estatus 2 or 4 and the listed comprobante types. Compensations are never
	 * date-filtered. Example: 300 paid in range plus a 200 credit gives Importe 500. Without a
	 * range, invoices with no payments at all appear with 0.
	 */
	@Override
	public ArrayList<ReporteCobranzaTO> getCobranzaByVendedorIndividual(ReporteCobranzaTO reporte, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ReporteCobranzaTO> reportes = null;

		try {
			// The range applies only when both strings are non-empty. Its placeholders then come
			// first, inside the payments subquery, ahead of idEmpresa and idVendedor.
			boolean hasDatesRange = reporte.getFechaBusquedaIni() != null && !reporte.getFechaBusquedaIni().isEmpty()
					&& reporte.getFechaBusquedaFin() != null && !reporte.getFechaBusquedaFin().isEmpty();

			// The CAST makes the string bounds compare as datetimes against the payment fecha.
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT cfd.rfcReceptor, cfd.razonSocialReceptor, cfd.serie, cfd.folio, p.fecha AS fechaPago, coalesce(sum(p.importe),0) + coalesce(sum(c.importe),0) As Importe ")
					.append("FROM tblcfd AS cfd LEFT JOIN tbldocumento d on cfd.iddocumento=d.iddocumento ")
					.append("LEFT JOIN (SELECT idDocumento, fecha, SUM(importe) AS Importe FROM tblPago WHERE activo = 1 ")
					.append(hasDatesRange ? "AND fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) " : "")
					.append("GROUP BY IdDocumento) AS p ON cfd.iddocumento=p.iddocumento ")
					.append("LEFT JOIN (SELECT idDocDestino, SUM(importe) AS Importe FROM tblCompensacion WHERE activo = 1 GROUP BY IdDocDestino) AS c ON cfd.iddocumento = c.iddocdestino ")
					.append("WHERE d.idempresa = ? ").append("AND cfd.idVendedor = ? ")
					.append("AND d.estatus IN (2,4) AND d.idcomprobante in (1,3,4) ");

			// Only documents with a payment inside the range are kept.
			if (hasDatesRange)
				strSQL.append("AND p.idDocumento IS NOT NULL ");
			// Grouping by document collapses the payment and compensation joins to one row per
			// invoice for the SUM() terms.
			strSQL.append("GROUP BY cfd.idDocumento ").append("ORDER BY cfd.fecha, cfd.idcfd, fechaPago ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Dates first only when the range applies, then company and seller. With no range,
			// company is placeholder 1.
			int paramIdx = 0;
			if (hasDatesRange) {
				pstmt.setString(++paramIdx, reporte.getFechaBusquedaIni());
				pstmt.setString(++paramIdx, reporte.getFechaBusquedaFin());
			}
			pstmt.setInt(++paramIdx, session.getIdEmpresa());
			pstmt.setInt(++paramIdx, reporte.getIdVendedor());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			reportes = new ArrayList<ReporteCobranzaTO>();
			ReporteCobranzaTO reporteConsulta;
			while (rs.next()) {
				reporteConsulta = new ReporteCobranzaTO();
				reporteConsulta.setRfcReceptor(rs.getString("rfcReceptor"));
				reporteConsulta.setRazonSocialReceptor(rs.getString("razonSocialReceptor"));
				reporteConsulta.setFolio(rs.getInt("Folio"));
				reporteConsulta.setSerie(rs.getString("Serie"));
				// The combined payment-plus-compensation amount goes into pagoFactura.
				reporteConsulta.setPagoFactura(rs.getDouble("importe"));
				reporteConsulta.setFechaPago(rs.getString("FechaPago"));
				reportes.add(reporteConsulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return reportes;
	}

	/**
	 * Returns one row per document with its seller's number and name parts and the document's
	 * active payments plus compensations. The inner abonos query groups per document, and the
	 * outer GROUP BY keeps that granularity, so any per-seller total has to be summed by the
	 * caller. The optional period filters on the document's own Fecha, not on payment dates.
	 */
	@Override
	public ArrayList<ReporteCobranzaTO> getCobranzaVendedorByPeriodo(ReporteCobranzaTO reporte, DBSessionTO session) {
	 
		 Connection conn = null;
		 PreparedStatement pstmt = null;
		 ResultSet rs = null;
		 ArrayList<ReporteCobranzaTO> reportes = null;

		 try {
		  // The company placeholder sits inside the abonos subquery, which comes before the outer
		  // WHERE, so it is always parameter 1.
		  StringBuilder strSQL = new StringBuilder()
		    .append("SELECT numeroVendedor, nombreVendedor, APaternoVendedor, AMaternoVendedor, abonos.Importe ")
		    .append("FROM tblVendedor v ")
		    .append("INNER JOIN ").append("(SELECT d.idVendedor, d.folio, d.idDocumento, d.Fecha, coalesce(sum(p.importe),0) + coalesce(sum(c.importe),0) As Importe FROM tblDocumento d ")
		    .append("LEFT JOIN (SELECT idDocumento, fecha, SUM(importe) AS Importe FROM tblPago WHERE activo = 1 GROUP BY IdDocumento) AS p ON d.iddocumento=p.iddocumento ")
		    .append("LEFT JOIN (SELECT idDocDestino, SUM(importe) AS Importe FROM tblCompensacion where activo = 1 GROUP BY IdDocDestino) AS c ON d.iddocumento = c.iddocdestino ")
		    .append("WHERE d.idComprobante in (1,3,4) AND d.estatus != 5 AND d.Estatus != 3 AND d.idEmpresa = ? ")
		    .append("GROUP BY d.IdDocumento ").append(") as abonos ")
		    .append("ON abonos.IdVendedor = v.IdVendedor ");
		    
		  // Both date strings must be non-null; an empty one disables the filter. The same test is
		  // repeated at 893 to keep the placeholder count in step.
		  if(!reporte.getFechaBusquedaIni().isEmpty()&&!reporte.getFechaBusquedaFin().isEmpty())
		   strSQL.append("WHERE abonos.fecha BETWEEN ? AND ? ");
		  
		  
		  strSQL.append("GROUP BY abonos.iddocumento ");
		  conn = getConnection(session);
		  pstmt = conn.prepareStatement(strSQL.toString());
		  pstmt.setInt(1, session.getIdEmpresa());
		  
		  if(!reporte.getFechaBusquedaIni().isEmpty()&&!reporte.getFechaBusquedaFin().isEmpty())
		  {
		   // Fixed positions 2 and 3 follow the company id at position 1.
		   pstmt.setString(2, reporte.getFechaBusquedaIni());
		   pstmt.setString(3, reporte.getFechaBusquedaFin());
		  }
		  
		  log.info(pstmt.toString());
		  
		  rs = pstmt.executeQuery();
		  
		  reportes = new ArrayList<ReporteCobranzaTO>();
		  ReporteCobranzaTO reporteConsulta;
		  while (rs.next()) {
		   reporteConsulta = new ReporteCobranzaTO();
		   reporteConsulta.setNumeroVendedor(rs.getString("numeroVendedor"));
		   reporteConsulta.setNombreVendedor(rs.getString("nombreVendedor"));
		   reporteConsulta.setAPaternoVendedor(rs.getString("APaternoVendedor"));
		   reporteConsulta.setAMaternoVendedor(rs.getString("AMaternoVendedor"));
		   reporteConsulta.setPagoFactura(rs.getDouble("Importe"));
		   reportes.add(reporteConsulta);
		   
		  }

		 } catch (SQLException e) {
		  log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		 } finally {
		  try {
		   rs.close();
		   pstmt.close();
		   conn.close();
		  } catch (SQLException e) {
		   log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		  }
		 }
		 return reportes;
	}
	

	/**
	 * Builds an aging balance per client of the company. For each terminated, unpaid (pagada
	 * null), uncancelled invoice, the balance is the total minus active payments. Four joined
	 * copies of that calculation match only when the issue date falls in their window, which
	 * routes each invoice into the vigente, treinta, sesenta or noventa column. Client totals sum
	 * those per-invoice values; compensations are not subtracted here.
	 */
	@Override
	public ArrayList<ReporteCobranzaTO> getCobranzaSaldosCliente(ReporteCobranzaTO reporte, DBSessionTO session) {
		 
		 Connection conn = null;
		 PreparedStatement pstmt = null;
		 ResultSet rs = null;
		 ArrayList<ReporteCobranzaTO> reportes = null;

		 try {
		  	// Each bucket subquery repeats the same balance formula with its own date window and
		  	// company placeholder. The facturas subquery groups per idcfd, and the outer query
		  	// sums per client.
		  	StringBuilder strSQL = new StringBuilder()
		    .append("SELECT cliente.rfc, cliente.razonsocial, IFNULL(cliente.limiteCredito,0) AS limiteCredito, ")
		    .append("IFNULL(cliente.diasCredito,0) AS diasCredito, IFNULL(SUM(facturas.importe),0) AS montoTotal, ")
		    .append("IFNULL(SUM(facturas.vigente),0) AS vigente, IFNULL(SUM(facturas.treinta),0) AS treinta, ")
		    .append("IFNULL(SUM(facturas.sesenta),0) AS sesenta, IFNULL(SUM(facturas.noventa),0) AS noventa ")
		    .append("FROM tblcliente AS cliente ")
		    .append("LEFT JOIN ( ")
		    .append("SELECT d.idReceptor, cfd.idcfd, cfd.fecha AS fecha, (IFNULL(cfd.total,0) - IFNULL(SUM(pago.importe),0)) AS importe, ")
		    .append("vigente.importe AS vigente, treinta.importe AS treinta, sesenta.importe AS sesenta, noventa.importe AS noventa ")
		    .append("FROM tblcfd AS cfd ").append("left join tbldocumento d on cfd.iddocumento=d.iddocumento ")
		    .append("LEFT JOIN tblpago AS pago ON cfd.iddocumento=pago.iddocumento AND pago.activo =1 ")
		    .append("LEFT JOIN ( ")
		    .append("SELECT cfd.idcfd, (IFNULL(cfd.total,0) - IFNULL(SUM(pago.importe),0)) AS importe ")
		    .append("FROM tblcfd AS cfd left join tbldocumento d on cfd.iddocumento=d.iddocumento LEFT JOIN tblpago AS pago ON cfd.iddocumento=pago.iddocumento AND pago.activo = 1 ")
		    .append("WHERE d.idEmpresa=? AND cfd.terminada=1 AND cfd.pagada IS NULL AND cfd.cancelada IS NULL AND d.idcomprobante in (1,3,4) ")
		    .append("AND cfd.fecha BETWEEN ? AND ? ")
		    .append("GROUP BY cfd.idcfd) AS vigente ON vigente.idcfd=cfd.idcfd ")
		    .append("LEFT JOIN ( ")
		    .append("SELECT cfd.idcfd, (IFNULL(cfd.total,0) - IFNULL(SUM(pago.importe),0)) AS importe ")
		    .append("FROM tblcfd AS cfd left join tbldocumento d on cfd.iddocumento=d.iddocumento LEFT JOIN tblpago AS pago ON cfd.iddocumento=pago.iddocumento AND pago.activo = 1 ")
		    .append("WHERE d.idEmpresa=? AND cfd.terminada=1 AND cfd.pagada IS NULL AND cfd.cancelada IS NULL AND d.idcomprobante in (1,3,4) ")
		    .append("AND cfd.fecha BETWEEN ? AND ? ")
		    .append("GROUP BY cfd.idcfd) AS treinta ON treinta.idcfd=cfd.idcfd ")
		    .append("LEFT JOIN ( ")
		    .append("SELECT cfd.idcfd, (IFNULL(cfd.total,0) - IFNULL(SUM(pago.importe),0)) AS importe ")
		    .append("FROM tblcfd AS cfd left join tbldocumento d on cfd.iddocumento=d.iddocumento LEFT JOIN tblpago AS pago ON cfd.iddocumento=pago.iddocumento AND pago.activo = 1 ")
		    .append("WHERE d.idEmpresa=? AND cfd.terminada=1 AND cfd.pagada IS NULL AND cfd.cancelada IS NULL AND d.idcomprobante in (1,3,4) ")
		    .append("AND cfd.fecha BETWEEN ? AND ? ")
		    .append("GROUP BY cfd.idcfd) AS sesenta ON sesenta.idcfd=cfd.idcfd ")
		    .append("LEFT JOIN ( ")
		    .append("SELECT cfd.idcfd, (IFNULL(cfd.total,0) - IFNULL(SUM(pago.importe),0)) AS importe ")
		    .append("FROM tblcfd AS cfd left join tbldocumento d on cfd.iddocumento=d.iddocumento LEFT JOIN tblpago AS pago ON cfd.iddocumento=pago.iddocumento AND pago.activo = 1 ")
		    .append("WHERE d.idEmpresa=? AND cfd.terminada=1 AND cfd.pagada IS NULL AND cfd.cancelada IS NULL AND d.idcomprobante in (1,3,4) ")
		    .append("AND cfd.fecha <= ? ")
		    .append("GROUP BY cfd.idcfd) AS noventa ON noventa.idcfd=cfd.idcfd ")
		    .append("WHERE d.idEmpresa=? AND cfd.terminada=1 AND cfd.pagada IS NULL AND cfd.cancelada IS NULL AND d.idcomprobante in (1,3,4) ")
		    .append("GROUP BY cfd.idcfd ")
		    .append(") AS facturas ON cliente.idcliente=facturas.idReceptor ");
		  
		  // Computed once and reused, so the client clause and its bind come from the same test.
		  boolean isFilteredByClient = (reporte.getIdCliente() != null && reporte.getIdCliente() > 0);
		  
		  // This condition lands in the ON clause of the facturas LEFT JOIN, so clients with no
		  // invoice in range still appear with zero amounts through the IFNULLs. Both strings must
		  // be non-null.
		  if(!reporte.getFechaBusquedaIni().isEmpty()&&!reporte.getFechaBusquedaFin().isEmpty())
		   strSQL.append("AND facturas.fecha BETWEEN ? AND ? ");
		  
		  // Company and optional client filter the client table itself.
		  strSQL.append("WHERE cliente.idEmpresa = ? ");
		  
		  if(isFilteredByClient)
		   strSQL.append("AND cliente.idCliente = ? ");
		  strSQL.append("GROUP BY cliente.idcliente ");

		  conn = getConnection(session);
		  pstmt = conn.prepareStatement(strSQL.toString());

		  // All windows are relative to the moment of the call; only the vencido calendars feed
		  // the placeholders below.
		  Calendar now = Calendar.getInstance();
		  Calendar vencidoTreinta = Calendar.getInstance();
		  vencidoTreinta.add(Calendar.DAY_OF_MONTH, -29);
		  Calendar vencidoSesenta = Calendar.getInstance();
		  vencidoSesenta.add(Calendar.DAY_OF_MONTH, -59);
		  Calendar vencidoNoventa = Calendar.getInstance();
		  vencidoNoventa.add(Calendar.DAY_OF_MONTH, -89);
		  Calendar vigenteTreinta = Calendar.getInstance();
		  vigenteTreinta.add(Calendar.DAY_OF_MONTH, +29);
		  Calendar vigenteSesenta = Calendar.getInstance();
		  vigenteSesenta.add(Calendar.DAY_OF_MONTH, +59);
		  Calendar vigenteNoventa = Calendar.getInstance();
		  vigenteNoventa.add(Calendar.DAY_OF_MONTH, +89);
		  
		  // Dates are bound as text, yyyy/MM/dd plus a fixed time, so each window covers whole
		  // days.
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		  
		  // Aging buckets: each range ends the day before the previous one starts
		  Integer parameterIndex = 1;
		   // Window trace, taking today as day 0: vigente covers days -29 to 0, treinta days -59
		   // to -30, sesenta days -89 to -60, and noventa every date up to the end of day -90.
		   // Each vencido calendar is moved back one more day after use to become the next
		   // window's end.
		   pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		   pstmt.setString(parameterIndex++,  sdf.format(vencidoTreinta.getTime()) + " 00:00:00");
		   pstmt.setString(parameterIndex++,  sdf.format(now.getTime()) + " 23:59:59");
		   vencidoTreinta.add(Calendar.DAY_OF_MONTH, -1);
		   pstmt.setInt(parameterIndex++,session.getIdEmpresa());
		   pstmt.setString(parameterIndex++, sdf.format(vencidoSesenta.getTime()) + " 00:00:00");
		   pstmt.setString(parameterIndex++, sdf.format(vencidoTreinta.getTime()) + " 23:59:59");
		   vencidoSesenta.add(Calendar.DAY_OF_MONTH, -1);
		   pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		   pstmt.setString(parameterIndex++, sdf.format(vencidoNoventa.getTime()) + " 00:00:00");
		   pstmt.setString(parameterIndex++, sdf.format(vencidoSesenta.getTime()) + " 23:59:59");
		   vencidoNoventa.add(Calendar.DAY_OF_MONTH, -1);
		   pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		   pstmt.setString(parameterIndex++, sdf.format(vencidoNoventa.getTime()) + " 23:59:59");
		   // Company for the facturas subquery's own WHERE, the 12th placeholder, after the eleven
		   // bucket parameters.
		   pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		  
		  // The optional range follows, then the client-table company and the optional client id,
		  // matching the order of the appended text.
		  if(!reporte.getFechaBusquedaIni().isEmpty()&&!reporte.getFechaBusquedaFin().isEmpty())
		  {
		   pstmt.setString(parameterIndex++,reporte.getFechaBusquedaIni());
		   pstmt.setString(parameterIndex++,reporte.getFechaBusquedaFin());
		  }
		  pstmt.setInt(parameterIndex++,session.getIdEmpresa());
		  if(isFilteredByClient)
		   pstmt.setInt(parameterIndex++,reporte.getIdCliente());

		  log.info(pstmt.toString());
		  rs = pstmt.executeQuery();

		  reportes = new ArrayList<ReporteCobranzaTO>();
		  ReporteCobranzaTO reporteConsulta;
		  // Each row is one client, with buckets summed across its invoices; a client with no open
		  // invoices gets zeros.
		  while (rs.next()) {
		   reporteConsulta = new ReporteCobranzaTO();
		   reporteConsulta.setRfcReceptor(rs.getString("rfc"));
		   reporteConsulta.setRazonSocialReceptor(rs.getString("razonSocial"));
		   reporteConsulta.setLimiteCredito(rs.getDouble("limiteCredito"));
		   reporteConsulta.setDiasCredito(rs.getInt("diasCredito"));
		   reporteConsulta.setDebeMontoTotal(rs.getDouble("montoTotal"));
		   reporteConsulta.setDebeMontoVigente(rs.getDouble("vigente"));
		   reporteConsulta.setDebeMontoTreinta(rs.getDouble("treinta"));
		   reporteConsulta.setDebeMontoSesenta(rs.getDouble("sesenta"));
		   reporteConsulta.setDebeMontoNoventa(rs.getDouble("noventa"));
		   reportes.add(reporteConsulta);
		  }

		 } catch (SQLException e) {
		  log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		 } finally {
		  try {
		   rs.close();
		   pstmt.close();
		   conn.close();
		  } catch (SQLException e) {
		   log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		  }
		 }
		 return reportes;
	}
	
	/**
	 * Lists invoice receivers of the company, one row per receiver RFC. Columns not in the GROUP
	 * BY, the receiver id and name, come from a row within each group as the database picks it.
	 * The report argument is not read.
	 */
	@Override
	public ArrayList<ReporteCobranzaTO> getClientesCobranzaCfdByIdEmpresa(ReporteCobranzaTO reporte, DBSessionTO session) {
		 
		 Connection conn = null;
		 PreparedStatement pstmt = null;
		 ResultSet rs = null;
		 ArrayList<ReporteCobranzaTO> reportes = null;

		 try {
		 	// Grouping by RfcReceptor merges receivers that share an RFC into one entry.
		 	StringBuilder strSQL = new StringBuilder()
		    .append("SELECT doc.idReceptor, RfcReceptor, RazonSocialReceptor ")
		    .append("FROM tblCfd cfd LEFT JOIN tblDocumento doc ON cfd.idDocumento = doc.idDocumento ")
		    .append("WHERE doc.idEmpresa = ? ")
		    .append("GROUP BY RfcReceptor");
		    
		  conn = getConnection(session);
		  pstmt = conn.prepareStatement(strSQL.toString());
		  pstmt.setInt(1, session.getIdEmpresa());

		  log.info(pstmt.toString());
		  rs = pstmt.executeQuery();

		  reportes = new ArrayList<ReporteCobranzaTO>();
		  ReporteCobranzaTO reporteConsulta;
		  while (rs.next()) {
		   reporteConsulta = new ReporteCobranzaTO();
		   reporteConsulta.setIdCliente(rs.getInt("idReceptor"));
		   reporteConsulta.setRfcReceptor(rs.getString("RfcReceptor"));
		   reporteConsulta.setRazonSocialReceptor(rs.getString("RazonSocialReceptor"));
		   reportes.add(reporteConsulta);
		  }

		 } catch (SQLException e) {
		  log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		 } finally {
		  try {
		   rs.close();
		   pstmt.close();
		   conn.close();
		  } catch (SQLException e) {
		   log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		  }
		 }
		 return reportes;
	}
	
	/**
	 * Lists clients that appear as receivers on any document of the company, one row per RFC, with
	 * name, code and id. The LEFT JOIN means documents whose receiver has no client row group
	 * together under a null RFC.
	 */
	@Override
	public ArrayList<ClienteTO> getClientesCobranzaCfdByIdEmpresa(ClienteTO cliente, DBSessionTO session) {
		 
		 Connection conn = null;
		 PreparedStatement pstmt = null;
		 ResultSet rs = null;
		 ArrayList<ClienteTO> clientes = null;

		 try {
		 	StringBuilder strSQL = new StringBuilder()
		    .append("SELECT rfc, razonsocial, cli.codigo, cli.IdCliente ")
		    .append("FROM tbldocumento AS doc ")
		    .append("LEFT JOIN tblcliente AS cli ON doc.idReceptor = cli.IdCliente ")
		    .append("WHERE doc.idEmpresa = ? ")
		    .append("GROUP BY rfc ");
		    
		  conn = getConnection(session);
		  pstmt = conn.prepareStatement(strSQL.toString());
		  pstmt.setInt(1, session.getIdEmpresa());

		  log.info(pstmt.toString());
		  rs = pstmt.executeQuery();

		  clientes = new ArrayList<ClienteTO>();
		  ClienteTO clienteTmp;
		  // Each row is copied into a new ClienteTO; rows come in the order the grouped query
		  // returns them.
		  while (rs.next()) {
			clienteTmp = new ClienteTO();
			clienteTmp.setRfc(rs.getString("rfc"));
			clienteTmp.setRazonSocial(rs.getString("razonsocial"));
		   	clienteTmp.setCodigo(rs.getString("codigo"));
			clienteTmp.setIdCliente(rs.getInt("IdCliente"));
		   	clientes.add(clienteTmp);
		  }

		 } catch (SQLException e) {
		  log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		 } finally {
		  try {
		   rs.close();
		   pstmt.close();
		   conn.close();
		  } catch (SQLException e) {
		   log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		  }
		 }
		 return clientes;
	}
	
	/**
	 * Builds a balance per receiver over invoices issued in the filter's date range: charges,
	 * payments plus compensations, and the resulting balance. Rows are grouped by receiver name,
	 * so receivers sharing a name merge, and idMoneda and idReceptor come from a row of the group.
	 * Per row, pagoFactura is the abonos minus the client's compensation credits from
	 * getCreditosByCliente.
	 */
	@Override
	public ArrayList<ResultadoBalanzaDeSaldos> getSaldosByCliente(FiltroReporteVO filtro, DBSessionTO session) {
		
		ArrayList<ResultadoBalanzaDeSaldos> list = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder sbQuery = new StringBuilder();
		Integer index = 1;
		
		
		// Payments and compensations are pre-summed per document with activo = 1. Example: charges
		// 10000, payments 4000, compensations 1000 gives abonos 5000 and saldo 5000.
		sbQuery.append("select doc.idMoneda, rfcReceptor, doc.idReceptor,razonsocialreceptor,sum(c.total) as TotalCargos, ")
		.append("coalesce(sum(p.importe),0) + coalesce(sum(com.importe),0) as TotalAbonos , ")
		.append("coalesce(sum(c.total),0) - coalesce(sum(p.importe),0) - coalesce(sum(com.importe),0) as Saldo ")
		.append("from tblcfd c ")	
		.append("left join tbldocumento doc on c.iddocumento=doc.iddocumento left join ( ")
		.append("select tblpago.iddocumento , sum(importe) as importe from tblpago WHERE activo = 1 group by tblpago.iddocumento ")
		.append(") p on c.iddocumento=p.iddocumento ")
		.append("LEFT JOIN (SELECT iddocdestino, SUM(importe) as importe FROM tblcompensacion WHERE activo = 1 GROUP BY iddocdestino) AS com ON c.idDocumento = com.idDocDestino ")
		.append("LEFT JOIN tblmoneda mon ON mon.idMoneda = doc.idMoneda ")
		.append("where cancelada is null and doc.idcomprobante in (1,3,4,9,10,11) and terminada=1 and doc.idempresa=? ");
		
		// Optional currency-name and series filters are appended before the mandatory date range,
		// so the range bounds are bound last.
		if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
			 sbQuery.append("AND mon.moneda = ? ");
		 }
		if(filtro.getSerie() != null && !filtro.getSerie().isEmpty() ){
			 sbQuery.append("AND c.serie = ? ");
		}
		sbQuery.append("AND c.fecha BETWEEN ? AND ? ")
			   .append("group by razonsocialreceptor ");

		// The query text is complete before the try; only connection and execution errors reach
		// the catch below.
		try {
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sbQuery.toString());
			pstmt.setInt(index++, session.getIdEmpresa());
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				pstmt.setString(index++, filtro.getMoneda());
			 }
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty() ){
				pstmt.setString(index++, filtro.getSerie());
			}
			pstmt.setObject(index++, filtro.getFechaInicial());
			pstmt.setObject(index++, filtro.getFechaFinal());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();			
			list = new ArrayList<ResultadoBalanzaDeSaldos>();
			ResultadoBalanzaDeSaldos repCobTO = null;
			// One CfdTO is reused as a parameter carrier. Each iteration overwrites its currency
			// and client before the credit lookup, so nothing carries over between rows.
			CfdTO cfd = new CfdTO();
			while (rs.next()) {
				repCobTO = new ResultadoBalanzaDeSaldos();
				repCobTO.setRfc( rs.getString("rfcReceptor"));
				repCobTO.setRazonSocialReceptor(rs.getString("RazonSocialReceptor"));
				repCobTO.setTotalFactura(rs.getBigDecimal("TotalCargos"));
				BigDecimal abonos = rs.getBigDecimal("TotalAbonos");
				cfd.setMoneda(new MonedaTO(rs.getInt("idMoneda"))); 
				cfd.setIdCliente(rs.getInt("idReceptor")); 
				// Runs on the same open connection while this result set is still being read;
				// getCreditosByCliente closes only its own statement, and this method's finally
				// closes the connection.
				BigDecimal creditos = getCreditosByCliente(cfd,session,conn);
				// Credits cover every document of that client and currency with no date limit,
				// while abonos cover only invoices in range. Example: abonos 5000 and credits 1000
				// gives pagoFactura 4000.
				repCobTO.setPagoFactura(abonos.subtract(creditos));
				repCobTO.setDebeMontoTotal(rs.getBigDecimal("Saldo"));
				list.add(repCobTO);
			}
			
		} catch (SQLException ex) {
			// Only the message is logged here, without the statement text or stack trace.
			log.error(ex.getMessage());
		} finally {
			if(rs!=null){
				try {
					rs.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				}
			}
			if(pstmt!=null){
				try {
					pstmt.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				}
			}
			if(conn!=null){
				try {
					conn.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns the sum of active compensations aimed at any document of the given client, currency
	 * and company. It needs the currency and client set on cfd, and it uses the caller's
	 * connection without closing it. The aggregate query yields one row, with COALESCE turning "no
	 * compensations" into 0. On an SQLException the result stays BigDecimal.ZERO.
	 */
	private BigDecimal getCreditosByCliente (CfdTO cfd, DBSessionTO session, Connection conn) {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;		
		BigDecimal credito = BigDecimal.ZERO;
		StringBuilder sbQuery = new StringBuilder();
		
		sbQuery.append("select coalesce(sum(c.importe),0) as TotalCreditos ")
		.append("from tbldocumento doc left join tblcompensacion c on c.iddocdestino=doc.iddocumento and c.activo = 1 ")
		.append("where doc.idmoneda=? and doc.idempresa=? and doc.idReceptor=? ");
		
		try {
			// Placeholders in text order: currency id, company id, receiver id.
			pstmt = conn.prepareStatement(sbQuery.toString());
			pstmt.setInt(1, cfd.getMoneda().getidMoneda());
			pstmt.setInt(2, session.getIdEmpresa());
			pstmt.setInt(3, cfd.getIdCliente());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// A SUM without GROUP BY returns exactly one row, so this reads the total whenever the
			// query succeeds.
			if(rs.next()){
				credito = rs.getBigDecimal("TotalCreditos");
			}
		} catch (SQLException ex) {
			log.error(ex.getMessage());
		} finally {
			if(rs!=null){
				try {
					rs.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				}
			}
			if(pstmt!=null){
				try {
					pstmt.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				}
			}
		}
		return credito;
	}

}
