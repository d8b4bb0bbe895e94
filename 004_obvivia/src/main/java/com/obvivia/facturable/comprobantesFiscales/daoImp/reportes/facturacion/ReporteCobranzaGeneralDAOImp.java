/*
 * Builds and runs collection (cobranza) report queries for invoices, individual payments, historic
 * report snapshots and remisiones, and turns each result row into a ResultadoCobranzaGeneral.
 * Every public method follows the same steps. It assembles SQL in a StringBuilder, adding optional
 * filter clauses, then opens a connection through the inherited getConnection(session). It binds
 * parameters in exactly the order their placeholders appear in the text, executes the query and
 * maps each row. Optional tax and currency columns named i0..iN and m0..mN appear in the SELECT,
 * in joins built by ReporteUtils, and in the row mapping, all under the same condition and index.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.utilities.ReporteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoCobranzaGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteCobranzaGeneralDAOImp extends ReporteAbstract {
	/**
	 * Used only for listIsEmpty checks on the filter's tax and currency lists.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * Converts the date strings read from the result set into the report's display format.
	 */
	private DateUtils dateUtils = new DateUtils();
	
	/**
	 * Every method logs its statement text at info level before running it, and logs it again with
	 * the exception on SQL errors.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ReporteCobranzaGeneralDAOImp.class);
	
	/**
	 * Starts from each invoice and collects what was paid or compensated against it within the
	 * filter's date range. Payments and compensations are each summed per document in subqueries,
	 * so an invoice yields at most one payment total and one compensation total. SQL errors are
	 * logged and not rethrown. If the failure happens before the query runs, the method returns
	 * null; if it happens while reading rows, it returns the rows read so far.
	 */
	public ArrayList<ResultadoCobranzaGeneral> getCobranzaByPeriodo(FiltroReporteVO filtro,DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoCobranzaGeneral> reportes = null;
		ResultadoCobranzaGeneral reporteConsulta;
		StringBuilder strSQL;
		ResultadoMonedaVO resultado;
		ResultadoImpuestoVO resultado2;
		int parameterIndex = 1;
		try {
			strSQL = new StringBuilder();
			// The due date is the invoice date plus diasCredito days. A null credit period counts
			// as 0, so the due date then equals the invoice date.
			strSQL.append("SELECT c.idDocumento, mon.moneda, c.fecha AS fechaFactura, DATE_ADD(c.fecha, INTERVAL IFNULL(diasCredito,0) DAY) AS vencimiento, ");
			// The payment date falls back to the compensation date when the invoice has no payment
			// in the period. The folio is cast to an unsigned number before it is read back as a
			// string.
			strSQL.append("IFNULL(p.fecha,com.fecha) AS fechaPago, c.rfcReceptor, CAST(c.folio AS UNSIGNED) as Folio, mon.moneda, c.serie, c.razonSocialReceptor, ");
			strSQL.append("c.tipoCambio, ");
			// Splits the period's payment total by the invoice's own proportions. Example: total
			// 116, transferred taxes 16, subtotal 100, no discount, payment 58. That gives
			// traslados 16/116*58 = 8, importe 100/116*58 = 50 and neto 58. COALESCE makes every
			// share 0 when only a compensation exists.
			strSQL.append(" ((c.totalImpuestosTrasladados / c.total) * (COALESCE(p.importe, 0))) AS traslados, ");
			strSQL.append(" ((c.totalImpuestosRetenidos / c.total) * (COALESCE(p.importe, 0))) AS retenciones, ");
			strSQL.append(" (COALESCE( (c.subtotal-(IFNULL(c.descuento,0))) /c.total, 0) * (COALESCE(p.importe, 0))) AS importe, ");
			strSQL.append(" (IFNULL(p.importe,0)) AS neto, ");

			// The P columns repeat the same shares multiplied by the invoice's tipoCambio. The
			// test looks at the pago subquery's rate: a null rate counts as 1 and keeps
			// c.tipoCambio, and only a rate of exactly 0 forces a factor of 1. Example: invoice
			// rate 20 and payment rate 18 give factor 20; payment rate 0 gives factor 1.
			strSQL.append(" IF(IFNULL(pago.tipoCambio,1) = 0,1,c.tipoCambio)*((c.totalImpuestosTrasladados / c.total) * (COALESCE(p.importe, 0))) AS trasladosP, ");
			strSQL.append(" IF(IFNULL(pago.tipoCambio,1) = 0,1,c.tipoCambio)*((c.totalImpuestosRetenidos / c.total) * (COALESCE(p.importe, 0))) AS retencionesP, ");
			strSQL.append(" IF(IFNULL(pago.tipoCambio,1) = 0,1,c.tipoCambio)*(COALESCE( (c.subtotal-(IFNULL(c.descuento,0))) /c.total, 0) * (COALESCE(p.importe, 0))) AS importeP, ");
			strSQL.append(" IF(IFNULL(pago.tipoCambio,1) = 0,1,c.tipoCambio)*(IFNULL(p.importe,0)) AS netoP, ");
			// The payment currency and rate come from the pago subquery, which spans all active
			// payments of the document and not only those in the period.
			strSQL.append("pago.moneda as monedaP, pago.tipoCambio as tcPago,");
			// The compensation total is converted by the invoice rate, with a null or 0 rate
			// treated as 1. The credit note label is the origin document's serie and folio.
			strSQL.append("com.NotaCredito, IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*IFNULL(com.importe,0) AS totalCompensacion, pago.foliosPagos, ");
			// Two columns are named clave here. The mapping below reads them by the qualified
			// labels "pago.clave" and "formaPago.clave", so renaming either alias would break
			// those reads.
			strSQL.append("pago.clave, pago.metodoDePago, formaPago.FormaDePago, formaPago.clave, pago.cuentaPago, pago.banco, ");
			// No IFNULL is applied to the seller's name parts, so under MySQL CONCAT any null part
			// makes the whole vendedor value null.
			strSQL.append("pago.referencia, c.ordenCompra, CONCAT(ven.nombreVendedor,' ',ven.APaternoVendedor,' ', ");
			strSQL.append("ven.AMaternoVendedor) as vendedor, ");
			// Each part of the titular seller's name is wrapped in IFNULL, so a missing titular
			// seller produces only spaces instead of null.
			strSQL.append("CONCAT(IFNULL(vt.nombreVendedor,''),' ',IFNULL(vt.aPaternoVendedor,''), ' ',IFNULL(vt.aMaternoVendedor,'')) AS vendedorTitular ");

			// Tax columns exist only when the report is contable and taxes were chosen. The same
			// condition gates the joins added below and the reading loop further down, and all
			// three must agree or the iN aliases will not resolve. Each column is that tax's share
			// of the invoice total applied to the payment and converted by the invoice rate.
			// Example: tax 16, total 116, payment 58, rate 1 gives 8.
			if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {

				for (int index = 0; index < filtro.getImpuestos().size(); index++) {
					strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(( (i" + index + ".importe / c.total) * IFNULL(p.importe,0))) AS i" + index  + " ");
				}
			}
			// One column per requested currency. Each is that currency join's neto as a share of
			// the invoice total applied to the payment, with no rate conversion. The index N must
			// match the alias mN produced by ReporteUtils.setJoinsMonedas.
			if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
				for (int index = 0; index < filtro.getMonedas().size(); index++) {
					strSQL.append(", ( (m" + index + ".neto / c.total) * (IFNULL(p.importe,0))) AS m" + index  + " ");
				}
			}

			// Invoices with no matching document row drop out later, because the WHERE clause
			// tests d.idempresa.
			strSQL.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento ");
			if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
				strSQL.append(ReporteUtils.setJoinsImpuestos(filtro.getImpuestos()));
			}
			if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
				strSQL.append(ReporteUtils.setJoinsMonedas(filtro.getMonedas()));
			}
			strSQL.append("LEFT JOIN tblcliente cl ON cl.idCliente = d.idReceptor ");
			strSQL.append("LEFT JOIN tblvendedor ven ON ven.idVendedor = d.idVendedor ");
			strSQL.append("LEFT JOIN tblvendedor vt ON vt.idVendedor = c.vendedor_titular_id ");
			strSQL.append("LEFT JOIN tblmoneda mon ON mon.idMoneda = c.idMoneda ");
			// Sums active payments per document whose date falls in the range. Its two
			// placeholders are bound first, as parameters 1 and 2.
			strSQL.append("LEFT JOIN (SELECT idDocumento, fecha, SUM(importe) as Importe FROM tblpago p WHERE fecha BETWEEN ? AND ? AND p.activo = 1 ");
			strSQL.append("GROUP By IdDocumento ORDER BY fecha DESC) AS p ON c.iddocumento=p.iddocumento ");
			// Sums active compensations per destination document in the range and carries the
			// origin document's serie and folio as NotaCredito. Its placeholders are parameters 3
			// and 4.
			strSQL.append("LEFT JOIN (SELECT CONCAT(d1.serie,d1.folio) AS NotaCredito, c.idDocDestino as idDocumento, c.fecha, SUM(c.importe) as Importe ");
			strSQL.append("FROM tblcompensacion c ");
			strSQL.append("LEFT JOIN tblDocumento d1 ON d1.idDocumento = idDocOrigen ");
			strSQL.append("WHERE c.fecha BETWEEN ? AND ? AND c.activo = 1 GROUP BY IdDocDestino ORDER BY c.fecha DESC) as com ON c.idDocumento = com.iddocumento ");
			// Gives one row per document across all its active payments, with no date filter. It
			// carries method, payment currency, account, bank, reference and rate. foliosPagos is
			// a comma list of payment receipt folios, preferring the multiple-payment receipt's
			// serie and folio when one is linked.
			strSQL.append(" LEFT JOIN (SELECT p.idDocumento, p.idCfdPago, p.idMetodoDePago, m.clave, m.metodoDePago, monP.moneda, p.idCuenta, cp.cuentaPago, b.nombre AS banco, p.Referencia, ");
			strSQL.append(" p.tipoCambio, group_concat(case when cfdPM.serie is not null then concat(cfdPM.serie , cfdPM.folio) else concat(cfdP.serie , cfdP.folio) end) as foliosPagos ");
			strSQL.append(" FROM tblPago p");
			strSQL.append(" LEFT JOIN tblPagosMultiples pm on p.idPagosMultiples = pm.idPagosMultiples");
			strSQL.append(" LEFT JOIN tblCfd cfdP on cfdP.idCfd = p.idCfdPago");
			strSQL.append(" LEFT JOIN tblCfd cfdPM on cfdPM.idCfd = pm.idCfdPago");
			strSQL.append(" LEFT JOIN tblcuentaspago cp ON cp.idCuenta = p.idCuenta");
			strSQL.append(" LEFT JOIN tblmetododepago m ON m.idMetodoDePago = p.idMetodoDePago and m.version=2 ");
			strSQL.append(" LEFT JOIN tblmoneda monP ON monP.idMoneda = p.idMonedaPago ");
			strSQL.append(" LEFT JOIN tblBanco b ON b.idBanco = cp.idBanco WHERE p.activo = 1 GROUP BY p.idDocumento) AS pago ON pago.idDocumento = d.idDocumento ");
			strSQL.append("LEFT JOIN tblformadepago formaPago on formaPago.IdFormaDePago=d.IdFormaDePago and formaPago.version=2 ");
			// The company id is parameter 5, after the four date placeholders in the joined
			// subqueries.
			strSQL.append("WHERE d.idempresa=? ");

			// Each optional clause adds one placeholder. The binding block after prepareStatement
			// tests the same conditions in the same order, so any new filter must be added to both
			// places in matching position.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				strSQL.append("AND d.idReceptor = ? ");
			}
			if(filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0) {
				strSQL.append(" AND c.vendedor_titular_id  = ? ");
			}
			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				strSQL.append("AND ven.idVendedor = ? ");
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				strSQL.append("AND c.serie = ? ");
			}
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				strSQL.append("AND mon.moneda = ? ");
			}
			// The comprobante types and invalid statuses are appended as literal lists from the
			// enums, not bound as parameters.
			strSQL.append("AND d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			strSQL.append("AND c.terminada=1 AND c.cancelada IS NULL AND c.tipoReceptor = 1 ");
			// Keeps only invoices that received some payment or compensation inside the date
			// range.
			strSQL.append("AND (IFNULL(p.importe,0) + IFNULL(com.importe,0)) > 0 ");
			// Each "(?) IN (column, 0)" is an optional filter. Binding 0 matches every row,
			// because 0 is in the list; any other id must equal the column. A row whose column is
			// null passes only when 0 is bound.
			strSQL.append("AND (?) IN (d.IdFormaDePago, 0) ");
			// Tests the method from the pago subquery. An invoice with no active payment has a
			// null method there, so any nonzero method filter excludes it.
			strSQL.append("AND (?) IN (pago.idMetodoDePago, 0) ");
			strSQL.append("AND (?) IN (cl.zona_id, 0) ");
			// The client type placeholder comes after the three IN placeholders, so its value must
			// be bound last.
			if(filtro.getIdTipoCliente() != null && filtro.getIdTipoCliente() > 0) {
				strSQL.append("AND cl.idTipoCliente = ? ");
			}
			if(filtro.getOrderByCliente()) {
				strSQL.append("ORDER BY c.razonSocialReceptor, c.fecha");
			}else {
				strSQL.append("ORDER BY serie, folio ");
			}
			// The connection is taken only after the SQL text is complete. Building the string
			// never touches the database.
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Binding order mirrors the text: range for the payment subquery, range again for the
			// compensation subquery, then the company id.
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++,  filtro.getFechaFinal());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++,  filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			if(filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdVendedorTitular());
			}
			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdVendedor());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			}
			// Form, method and zone are always bound because their placeholders are always
			// present. A value of 0 disables each of them.
			pstmt.setInt(parameterIndex++, filtro.getIdFormaPago());
			pstmt.setInt(parameterIndex++, filtro.getIdMetodoPago());
			pstmt.setInt(parameterIndex++, filtro.getIdZona());
			if(filtro.getIdTipoCliente() != null && filtro.getIdTipoCliente() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdTipoCliente());
			}
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so an exception before this point
			// makes the method return null.
			reportes = new ArrayList<>();
			while(rs.next()) {
				reporteConsulta = new ResultadoCobranzaGeneral();
				reporteConsulta.setIdDocumento(rs.getInt("idDocumento"));
				// The invoice date is formatted only when the column is non-empty, leaving the
				// field unset otherwise.
				if(rs.getString("FechaFactura") != null && rs.getString("FechaFactura").length() > 0)
					reporteConsulta.setFecha(dateUtils.formatFecha(rs.getString("FechaFactura")));
				String fechaPago = rs.getString("fechaPago");
				if(fechaPago !=null && !fechaPago.isEmpty())
					reporteConsulta.setFechaPago(dateUtils.formatFecha(fechaPago));
				reporteConsulta.setRazonSocial(rs.getString("razonSocialReceptor"));
				reporteConsulta.setVendedor(rs.getString("vendedor"));
				reporteConsulta.setVendedorTitular(rs.getString("vendedorTitular"));
				reporteConsulta.setFolio(rs.getString("Folio"));
				reporteConsulta.setSerie(rs.getString("Serie"));
				reporteConsulta.setTraslados(rs.getBigDecimal("Traslados"));
				reporteConsulta.setRetenciones(rs.getBigDecimal("Retenciones"));
				reporteConsulta.setImporte(rs.getBigDecimal("importe"));
				reporteConsulta.setMoneda(rs.getString("moneda"));
				reporteConsulta.setNeto(rs.getBigDecimal("neto"));
				reporteConsulta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				
				reporteConsulta.setTrasladosP(rs.getBigDecimal("TrasladosP"));
				reporteConsulta.setRetencionesP(rs.getBigDecimal("RetencionesP"));
				reporteConsulta.setImporteP(rs.getBigDecimal("importeP"));
				reporteConsulta.setNetoP(rs.getBigDecimal("netoP"));
				reporteConsulta.setMonedaP(rs.getString("monedaP"));
				reporteConsulta.setTipoCambioP(rs.getBigDecimal("tcPago"));
				
				// Builds one ResultadoMonedaVO per requested currency, in filter order. Each reads
				// column mN and carries both that alias and the currency name so callers can match
				// them.
				if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
					resultado = null;
					for (int index = 0; index < filtro.getMonedas().size(); index++) {
						resultado = new ResultadoMonedaVO();
						resultado.setImporte(rs.getBigDecimal("m" + index));
						resultado.setVariable("m" + index);
						resultado.setMoneda(filtro.getMonedas().get(index).getmoneda());
						reporteConsulta.getMonedas().add(resultado);
					}
				}
				// Builds one ResultadoImpuestoVO per chosen tax with the tax description, alias iN
				// and its prorated amount. It uses the same condition that added those columns to
				// the SELECT.
				if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
					resultado2 = null;
					for (int index = 0; index < filtro.getImpuestos().size(); index++) {
						resultado2 = new ResultadoImpuestoVO();
						resultado2.setImpuesto(filtro.getImpuestos().get(index).getDescripcion());
						resultado2.setVariable("i" + index);
						resultado2.setImporte(rs.getBigDecimal("i" + index));
						reporteConsulta.getImpuestos().add(resultado2);
					}
				}
				reporteConsulta.setNotaCredito(rs.getString("NotaCredito"));
				reporteConsulta.setTotalCompensacion(rs.getBigDecimal("TotalCompensacion"));
				reporteConsulta.setVencimiento(rs.getString("vencimiento"));
				reporteConsulta.setBanco(rs.getString("banco"));
				reporteConsulta.setReferencia(rs.getString("referencia"));
				// Reads the method key and the form key through qualified labels, because both
				// source columns are named clave.
				reporteConsulta.setClaveMP(rs.getString("pago.clave"));
				reporteConsulta.setMetodoDePago(rs.getString("metodoDePago"));
				reporteConsulta.setFormaDePago(rs.getString("formaPago.clave"));
				reporteConsulta.setCuentaPago(rs.getString("cuentaPago"));
				reporteConsulta.setOrdenCompra(rs.getString("ordenCompra"));
				// foliosPagos is the comma-joined list from the pago subquery and may name several
				// receipts.
				reporteConsulta.setFoliosPagos(rs.getString("foliosPagos"));
				reportes.add(reporteConsulta);
			}
		}
		catch(SQLException sqle) {
			// Errors are only logged, so callers see either null or a list that may be partial.
			logger.error(sqle.getMessage() + " - " + (pstmt != null?pstmt.toString() : ""), sqle);
		}
		finally {
			// Closes result set, statement and connection in reverse order of opening.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch(SQLException sqle) {
				logger.error(sqle.getMessage() + " - " + (pstmt != null?pstmt.toString() : ""), sqle);
			}
		}
		return reportes;
	}

	/**
	 * Payment-centered variant. It starts from tblPago, so each active, positive payment in the
	 * date range produces its own row instead of a per-invoice total. Compensations are not
	 * queried at all. The notaCredito field is filled with the invoice's stamp uuid, and
	 * foliosPagos holds a single receipt folio. Error handling and the null-or-partial return
	 * match the invoice-centered method.
	 */
	public ArrayList<ResultadoCobranzaGeneral> getCobranzaByPeriodo2(FiltroReporteVO filtro,DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoCobranzaGeneral> reportes = null;
		ResultadoCobranzaGeneral reporteConsulta;
		StringBuilder strSQL;
		ResultadoMonedaVO resultado;
		ResultadoImpuestoVO resultado2;
		int parameterIndex = 1;
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT c.idDocumento, mon.moneda, c.fecha AS fechaFactura, DATE_ADD(c.fecha, INTERVAL IFNULL(diasCredito,0) DAY) AS vencimiento, ");
			// The payment date here is that single payment's date, with no fallback.
			strSQL.append(" p.fecha AS fechaPago, ");
			// folio joins the invoice's serie and folio. folioPago takes the payment's own
			// receipt, then the multiple-payment receipt, then 0. Under MySQL a concat with a null
			// part is null, so each fallback step is reached only when the earlier pair is
			// incomplete.
			strSQL.append(" c.rfcReceptor, concat(c.serie, c.folio) as folio, ifnull(concat(cp.serie, cp.folio), ifnull(concat(cpm.serie, cpm.folio),0)) as folioPago, c.serie, c.razonSocialReceptor, c.tipoCambio as tcF, ");
			strSQL.append(" ((c.totalImpuestosTrasladados / c.total) * (COALESCE(p.importe, 0))) AS traslados, ");
			strSQL.append(" ((c.totalImpuestosRetenidos / c.total) * (COALESCE(p.importe, 0))) AS retenciones, ");
			strSQL.append(" (COALESCE( (c.subtotal-(IFNULL(c.descuento,0))) /c.total, 0) * (COALESCE(p.importe, 0))) AS importe, ");
			strSQL.append(" (IFNULL(p.importe,0)) AS neto, ");

			// The factor here checks the individual payment's rate p.tipoCambio. Otherwise the
			// proration matches the invoice-centered method: with total 116, tax 16, payment 58
			// and invoice rate 20, trasladosP is 160.
			strSQL.append(" IF(IFNULL(p.tipoCambio,1) = 0,1,c.tipoCambio)*((c.totalImpuestosTrasladados / c.total) * (COALESCE(p.importe, 0))) AS trasladosP, ");
			strSQL.append(" IF(IFNULL(p.tipoCambio,1) = 0,1,c.tipoCambio)*((c.totalImpuestosRetenidos / c.total) * (COALESCE(p.importe, 0))) AS retencionesP, ");
			strSQL.append(" IF(IFNULL(p.tipoCambio,1) = 0,1,c.tipoCambio)*(COALESCE( (c.subtotal-(IFNULL(c.descuento,0))) /c.total, 0) * (COALESCE(p.importe, 0))) AS importeP, ");
			strSQL.append(" IF(IFNULL(p.tipoCambio,1) = 0,1,c.tipoCambio)*(IFNULL(p.importe,0)) AS netoP, ");
			strSQL.append(" mon.moneda as monedaF, monP.moneda as monedaP, p.tipoCambio as tcPago,");
			strSQL.append(" formaPago.clave as FormaDePago, c.ordenCompra, m.clave, m.metodoDePago, ");
			strSQL.append(" CONCAT(IFNULL(ven.nombreVendedor,''),' ',IFNULL(ven.aPaternoVendedor,''), ' ',IFNULL(ven.aMaternoVendedor,'')) AS vendedor, ");
			strSQL.append(" CONCAT(IFNULL(vt.nombreVendedor,''),' ',IFNULL(vt.aPaternoVendedor,''), ' ',IFNULL(vt.aMaternoVendedor,'')) AS vendedorTitular, ");
			// The uuid comes from tblTimbrado. An invoice with several stamp rows would repeat the
			// payment row once per stamp.
			strSQL.append(" ctap.cuentaPago, b.nombre as banco, p.referencia, t.uuid ");

			if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {

				for (int index = 0; index < filtro.getImpuestos().size(); index++) {
					strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(( (i" + index + ".importe / c.total) * IFNULL(p.importe,0))) AS i" + index  + " ");
				}
			}
			if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
				for (int index = 0; index < filtro.getMonedas().size(); index++) {
					strSQL.append(", ( (m" + index + ".neto / c.total) * (IFNULL(p.importe,0))) AS m" + index  + " ");
				}
			}
			
			// Payments drive the row set. Invoice data is reached only through the payment's
			// document, so an invoice without payments in the range never appears.
			strSQL.append(" FROM tblPago p ");
			
			strSQL.append(" left join tbldocumento d on p.iddocumento=d.iddocumento ");
			strSQL.append(" left join tblcfd c on c.idDocumento = d.idDocumento ");
			strSQL.append(" left join tblTimbrado t on t.idCfd = c.idCfd ");
			// cp is the CFD of the payment's own receipt, and cpm (below) is the receipt of its
			// multiple-payment group. Both feed folioPago.
			strSQL.append(" left join tblcfd cp on cp.idCfd= p.idCfdPago ");
			strSQL.append(" left join tbldocumento dp on cp.iddocumento=dp.iddocumento ");
			if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
				strSQL.append(ReporteUtils.setJoinsImpuestos(filtro.getImpuestos()));
			}
			if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
				strSQL.append(ReporteUtils.setJoinsMonedas(filtro.getMonedas()));
			}
			strSQL.append(" left join tblpagosmultiples pm on pm.IdPagosMultiples = p.IdPagosMultiples ");
			strSQL.append(" left join tblcfd cpm on cpm.idCfd= pm.idCfdPago ");
			strSQL.append(" left join tbldocumento dpm on cpm.iddocumento=dpm.iddocumento ");
			strSQL.append(" LEFT JOIN tblcliente cl ON cl.idCliente = d.idReceptor ");
			strSQL.append(" LEFT JOIN tblvendedor ven ON ven.idVendedor = d.idVendedor ");
			strSQL.append(" LEFT JOIN tblvendedor vt ON vt.idVendedor = c.vendedor_titular_id ");
			strSQL.append(" LEFT JOIN tblmoneda mon ON mon.idMoneda = c.idMoneda ");
			strSQL.append(" LEFT JOIN tblmoneda monP ON monP.idMoneda = p.idMonedaPago ");
			
			strSQL.append(" LEFT JOIN tblformadepago formaPago on formaPago.IdFormaDePago=d.IdFormaDePago and formaPago.version=2 ");
			strSQL.append(" LEFT JOIN tblcuentaspago ctap ON ctap.idCuenta = p.idCuenta ");
			strSQL.append(" LEFT JOIN tblmetododepago m ON m.idMetodoDePago = p.idMetodoDePago and m.version=2 ");
			strSQL.append(" LEFT JOIN tblBanco b ON b.idBanco = ctap.idBanco ");
			
			// The company id is the first parameter here, followed by the date range. This order
			// differs from the other methods, where the dates come first.
			strSQL.append("WHERE d.idempresa=? AND p.fecha BETWEEN ? AND ? AND p.activo = 1 ");

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				strSQL.append(" AND d.idReceptor = ? ");
			}
			if(filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0) {
				strSQL.append(" AND c.vendedor_titular_id  = ? ");
			}
			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				strSQL.append(" AND ven.idVendedor = ? ");
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				strSQL.append(" AND c.serie = ? ");
			}
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				strSQL.append(" AND mon.moneda = ? ");
			}
			strSQL.append("AND d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			strSQL.append("AND c.terminada=1 AND c.cancelada IS NULL AND c.tipoReceptor = 1 ");
			// A payment whose amount is zero or null is excluded.
			strSQL.append("AND IFNULL(p.importe,0) > 0 ");
			strSQL.append("AND (?) IN (d.IdFormaDePago, 0) ");
			// Filters on the payment's own method column, so a payment with a null method is kept
			// only when 0 is bound.
			strSQL.append("AND (?) IN (p.idMetodoDePago, 0) ");
			strSQL.append("AND (?) IN (cl.zona_id, 0) ");
			if(filtro.getIdTipoCliente() != null && filtro.getIdTipoCliente() > 0) {
				strSQL.append("AND cl.idTipoCliente = ? ");
			}
			if(filtro.getOrderByCliente()) {
				strSQL.append("ORDER BY c.razonSocialReceptor, c.fecha");
			}else {
				// folioPago is a text value, so this sorts lexically. For example, "A10" comes
				// before "A9".
				strSQL.append("ORDER BY folioPago ");
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Binding follows the WHERE text: company, start date, end date, then the optional
			// filters in their appended order.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++,  filtro.getFechaFinal());

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			if(filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdVendedorTitular());
			}
			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdVendedor());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			}
			pstmt.setInt(parameterIndex++, filtro.getIdFormaPago());
			pstmt.setInt(parameterIndex++, filtro.getIdMetodoPago());
			pstmt.setInt(parameterIndex++, filtro.getIdZona());
			if(filtro.getIdTipoCliente() != null && filtro.getIdTipoCliente() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdTipoCliente());
			}
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			reportes = new ArrayList<>();
			while(rs.next()) {
				reporteConsulta = new ResultadoCobranzaGeneral();
				reporteConsulta.setIdDocumento(rs.getInt("idDocumento"));
				if(rs.getString("FechaFactura") != null && rs.getString("FechaFactura").length() > 0)
					reporteConsulta.setFecha(dateUtils.formatFecha(rs.getString("FechaFactura")));
				String fechaPago = rs.getString("fechaPago");
				if(fechaPago !=null && !fechaPago.isEmpty())
					reporteConsulta.setFechaPago(dateUtils.formatFecha(fechaPago));
				reporteConsulta.setRazonSocial(rs.getString("razonSocialReceptor"));
				reporteConsulta.setVendedor(rs.getString("vendedor"));
				reporteConsulta.setVendedorTitular(rs.getString("vendedorTitular"));
				reporteConsulta.setFolio(rs.getString("Folio"));
				reporteConsulta.setSerie(rs.getString("Serie"));
				// This method stores the invoice uuid in the notaCredito field, since it has no
				// compensation data.
				reporteConsulta.setNotaCredito(rs.getString("uuid"));
				reporteConsulta.setTraslados(rs.getBigDecimal("Traslados"));
				reporteConsulta.setRetenciones(rs.getBigDecimal("Retenciones"));
				reporteConsulta.setImporte(rs.getBigDecimal("importe"));
				reporteConsulta.setNeto(rs.getBigDecimal("neto"));
				reporteConsulta.setTrasladosP(rs.getBigDecimal("TrasladosP"));
				reporteConsulta.setRetencionesP(rs.getBigDecimal("RetencionesP"));
				reporteConsulta.setImporteP(rs.getBigDecimal("importeP"));
				reporteConsulta.setNetoP(rs.getBigDecimal("netoP"));
				if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
					resultado = null;
					for (int index = 0; index < filtro.getMonedas().size(); index++) {
						resultado = new ResultadoMonedaVO();
						resultado.setImporte(rs.getBigDecimal("m" + index));
						resultado.setVariable("m" + index);
						resultado.setMoneda(filtro.getMonedas().get(index).getmoneda());
						reporteConsulta.getMonedas().add(resultado);
					}
				}
				if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
					resultado2 = null;
					for (int index = 0; index < filtro.getImpuestos().size(); index++) {
						resultado2 = new ResultadoImpuestoVO();
						resultado2.setImpuesto(filtro.getImpuestos().get(index).getDescripcion());
						resultado2.setVariable("i" + index);
						resultado2.setImporte(rs.getBigDecimal("i" + index));
						reporteConsulta.getImpuestos().add(resultado2);
					}
				}
				// Invoice currency and rate are read from the aliases monedaF and tcF. Payment
				// currency and rate come from monedaP and tcPago.
				reporteConsulta.setMoneda(rs.getString("monedaF"));
				reporteConsulta.setTipoCambio(rs.getBigDecimal("tcF"));
				reporteConsulta.setMonedaP(rs.getString("monedaP"));
				reporteConsulta.setTipoCambioP(rs.getBigDecimal("tcPago"));
				
				reporteConsulta.setVencimiento(rs.getString("vencimiento"));
				reporteConsulta.setBanco(rs.getString("banco"));
				reporteConsulta.setReferencia(rs.getString("referencia"));
				// Reads the method key through the qualified label "m.clave".
				reporteConsulta.setClaveMP(rs.getString("m.clave"));
				reporteConsulta.setMetodoDePago(rs.getString("metodoDePago"));
				reporteConsulta.setFormaDePago(rs.getString("FormaDePago"));
				reporteConsulta.setCuentaPago(rs.getString("cuentaPago"));
				reporteConsulta.setOrdenCompra(rs.getString("ordenCompra"));
				// Only one receipt folio exists per row here, yet it is stored in the same field
				// that the invoice-centered method fills with a list.
				reporteConsulta.setFoliosPagos(rs.getString("folioPago"));
				reportes.add(reporteConsulta);
			}
		}
		catch(SQLException sqle) {
			logger.error(sqle.getMessage() + " - " + (pstmt != null?pstmt.toString() : ""), sqle);
		}
		finally {
			// The nested finally blocks attempt to close the statement and connection even when an
			// earlier close throws. Only the last exception reaches the catch.
			try {
				try {
					if (rs != null) rs.close();
				} finally {
					try {
						if (pstmt != null) pstmt.close();
					} finally {
						if (conn != null) conn.close();
					}
				}
			}
			catch(SQLException sqle) {
				logger.error(sqle.getMessage() + " - " + (pstmt != null?pstmt.toString() : ""), sqle);
			}
		}
		return reportes;
	}

	/**
	 * Reads invoice data from the tblhistoricoreportescfd snapshot table instead of live invoice
	 * rows. Payments and credit notes are history rows of specific movement types, linked to the
	 * invoice through idCfdRelacionado and summed within the date range. Every amount is
	 * multiplied by the snapshot's exchange rate, and a null or 0 rate counts as 1. Live payment
	 * details such as bank and reference still come from tblpago through the document.
	 */
	public ArrayList<ResultadoCobranzaGeneral> getCobranzaByPeriodoHistorico(FiltroReporteVO filtro,DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoCobranzaGeneral> reportes = null;
		ResultadoCobranzaGeneral reporteConsulta;
		StringBuilder strSQL;
		ResultadoMonedaVO resultado;
		ResultadoImpuestoVO resultado2;
		int parameterIndex = 1;
		try {
			strSQL = new StringBuilder();
			// The due date is a stored snapshot column here instead of being computed from credit
			// days.
			strSQL.append("SELECT cfd.idDocumento, mon.moneda, c.fecha AS fechaFactura, c.vencimiento, ");
			strSQL.append("IFNULL(p.fecha,com.fecha) AS fechaPago, c.rfc, CAST(c.folio AS UNSIGNED) as Folio, mon.moneda, c.serie, c.razonSocial, ");
			strSQL.append("c.tipoCambio, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*((c.totalImpuestosTrasladados / c.totalFactura) * (COALESCE(p.importe, 0))) AS traslados, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*((c.totalImpuestosRetenidos / c.totalFactura) * (COALESCE(p.importe, 0))) AS retenciones, ");
			// The base amount is (totalFactura − descuento) / totalFactura times the payment
			// total, times the rate. Example: totalFactura 200, descuento 20, payment 100, rate 1
			// gives importe 90.
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(COALESCE( (c.totalFactura-(IFNULL(c.descuento,0))) /c.totalFactura, 0) * (COALESCE(p.importe, 0))) AS importe, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(IFNULL(p.importe,0)) AS neto, ");
			strSQL.append("com.NotaCredito, IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*IFNULL(com.importe,0) AS totalCompensacion, ");
			// The seller comes as stored text from the snapshot row, not from a join.
			strSQL.append("pago.metodoDePago, pago.cuentaPago, pago.banco, pago.referencia, cfd.ordenCompra, c.vendedor ");

			if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {

				for (int index = 0; index < filtro.getImpuestos().size(); index++) {
					// Tax columns divide by the snapshot's totalFactura instead of the live
					// invoice total.
					strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(( (i" + index + ".importe / c.totalFactura) * IFNULL(p.importe,0))) AS i" + index  + " ");
				}
			}
			if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
				for (int index = 0; index < filtro.getMonedas().size(); index++) {
					strSQL.append(", ( (m" + index + ".neto / c.totalFactura) * (IFNULL(p.importe,0))) AS m" + index  + " ");
				}
			}

			strSQL.append("FROM tblhistoricoreportescfd c ");
			strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON cfd.idDocumento= d.idDocumento ");
			if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
				strSQL.append(ReporteUtils.setJoinsImpuestos(filtro.getImpuestos()));
			}
			if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
				strSQL.append(ReporteUtils.setJoinsMonedas(filtro.getMonedas()));
			}
			strSQL.append("LEFT JOIN tblmoneda mon ON mon.idMoneda = c.idMoneda ");
			// Sums totalFactura over history rows whose origin type is either PAGO or
			// CANCELACION_PAGO, per related CFD inside the range. Both kinds are added in the same
			// SUM. Its placeholders are parameters 1 and 2, and the type values are appended from
			// the enum as literals.
			strSQL.append("left join (select idCfdRelacionado, fecha, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha BETWEEN ? AND ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.PAGO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()).append(") group by idCfdRelacionado) as p on p.idCfdRelacionado = cfd.idCfd ");
			// Does the same for the NOTA_CREDITO and CANCELACION_NC history types, labelling each
			// group with serie and folio. Its placeholders are parameters 3 and 4.
			strSQL.append("left join (select idCfdRelacionado, CONCAT(serie,folio) AS NotaCredito, fecha, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha BETWEEN ? AND ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()).append(")  group by idCfdRelacionado) as com on com.idCfdRelacionado = cfd.idCfd ");
			// Gives one row per document from tblpago, carrying method, account, bank and
			// reference, with no date condition.
			strSQL.append("LEFT JOIN (SELECT p.idDocumento, p.idMetodoDePago, m.metodoDePago, p.idCuenta, cuentaPago, b.nombre AS banco, p.Referencia FROM tblpago p ");
			strSQL.append(" LEFT JOIN tblcuentaspago cp ON cp.idCuenta = p.idCuenta ");
			strSQL.append(" LEFT JOIN tblmetododepago m ON m.idMetodoDePago = p.idMetodoDePago ");
			strSQL.append(" LEFT JOIN tblBanco b ON b.idBanco = cp.idBanco AND p.activo = 1 GROUP BY p.idDocumento) AS pago ON pago.idDocumento = d.idDocumento ");
			strSQL.append("LEFT JOIN tblcliente cli ON cli.idCliente = c.idCliente ");
			// Company, client, seller and serie filters apply to the snapshot's own columns.
			strSQL.append("WHERE c.idempresa=? ");

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				strSQL.append("AND c.idCliente = ? ");
			}
			// There is no titular-seller, payment-form or payment-method filter in this variant,
			// and zone is the only always-present placeholder.
			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				strSQL.append("AND c.idVendedor = ? ");
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				strSQL.append("AND c.serie = ? ");
			}
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				strSQL.append("AND mon.moneda = ? ");
			}
			strSQL.append("AND c.idTipocomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND c.idEstatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			// Keeps only invoices whose summed payment and credit note history in the range is
			// positive.
			strSQL.append("AND (IFNULL(p.importe,0) + IFNULL(com.importe,0)) > 0 ");
			// Zone filter: binding 0 accepts every client, and any other id must equal
			// cli.zona_id.
			strSQL.append("AND (?) IN (cli.zona_id, 0) ");
			if(filtro.getIdTipoCliente() != null && filtro.getIdTipoCliente() > 0) {
				strSQL.append("AND cli.idTipoCliente = ? ");
			}
			if(filtro.getOrderByCliente()) {
				strSQL.append("ORDER BY c.razonSocialReceptor, c.fecha");
			}else {
				strSQL.append("ORDER BY serie, folio ");
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Binding order is both date ranges, company, the optional filters, the zone, then the
			// client type when present.
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++,  filtro.getFechaFinal());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++,  filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdVendedor());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			}
			pstmt.setInt(parameterIndex++, filtro.getIdZona());
			if(filtro.getIdTipoCliente() != null && filtro.getIdTipoCliente() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdTipoCliente());
			}
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			reportes = new ArrayList<>();
			while(rs.next()) {
				reporteConsulta = new ResultadoCobranzaGeneral();
				reporteConsulta.setIdDocumento(rs.getInt("idDocumento"));
				// Unlike the live methods, the invoice date is formatted without first checking
				// for an empty value.
				reporteConsulta.setFecha(dateUtils.formatFecha(rs.getString("FechaFactura")));
				String fechaPago = rs.getString("fechaPago");
				if(fechaPago !=null && !fechaPago.isEmpty())
					reporteConsulta.setFechaPago(dateUtils.formatFecha(fechaPago));
				// Client name comes from the snapshot column razonSocial.
				reporteConsulta.setRazonSocial(rs.getString("razonSocial"));
				reporteConsulta.setVendedor(rs.getString("vendedor"));
				reporteConsulta.setFolio(rs.getString("Folio"));
				reporteConsulta.setSerie(rs.getString("Serie"));
				reporteConsulta.setTraslados(rs.getBigDecimal("Traslados"));
				reporteConsulta.setRetenciones(rs.getBigDecimal("Retenciones"));
				reporteConsulta.setImporte(rs.getBigDecimal("importe"));
				if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
					resultado = null;
					for (int index = 0; index < filtro.getMonedas().size(); index++) {
						resultado = new ResultadoMonedaVO();
						resultado.setImporte(rs.getBigDecimal("m" + index));
						resultado.setVariable("m" + index);
						resultado.setMoneda(filtro.getMonedas().get(index).getmoneda());
						reporteConsulta.getMonedas().add(resultado);
					}
				}
				if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
					resultado2 = null;
					for (int index = 0; index < filtro.getImpuestos().size(); index++) {
						resultado2 = new ResultadoImpuestoVO();
						resultado2.setImpuesto(filtro.getImpuestos().get(index).getDescripcion());
						resultado2.setVariable("i" + index);
						resultado2.setImporte(rs.getBigDecimal("i" + index));
						reporteConsulta.getImpuestos().add(resultado2);
					}
				}
				// Neto here is already converted by the snapshot rate, unlike the invoice-centered
				// method, where neto stays in invoice currency.
				reporteConsulta.setMoneda(rs.getString("moneda"));
				reporteConsulta.setNeto(rs.getBigDecimal("neto"));
				reporteConsulta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				reporteConsulta.setNotaCredito(rs.getString("NotaCredito"));
				reporteConsulta.setTotalCompensacion(rs.getBigDecimal("TotalCompensacion"));
				reporteConsulta.setVencimiento(rs.getString("vencimiento"));
				reporteConsulta.setBanco(rs.getString("banco"));
				reporteConsulta.setReferencia(rs.getString("referencia"));
				reporteConsulta.setMetodoDePago(rs.getString("metodoDePago"));
				reporteConsulta.setCuentaPago(rs.getString("cuentaPago"));
				reporteConsulta.setOrdenCompra(rs.getString("ordenCompra"));
				reportes.add(reporteConsulta);
			}
		}
		catch(SQLException sqle) {
			logger.error(sqle.getMessage() + " - " + (pstmt != null?pstmt.toString() : ""), sqle);
		}
		finally {
			try {
				// Closes the result set, statement and connection in reverse order of opening.
				rs.close();
				pstmt.close();
				conn.close();
			}
			catch(SQLException sqle) {
				logger.error(sqle.getMessage() + " - " + (pstmt != null?pstmt.toString() : ""), sqle);
			}
		}
		return reportes;
	}
	
	/**
	 * Collection report for remisiones. It returns each remision of the company whose subtotal
	 * minus discount is positive. neto is that document's payments plus compensations inside the
	 * range, and it is 0 when nothing was collected. No proration, rate conversion or optional tax
	 * and currency columns are computed here.
	 */
	public ArrayList<ResultadoCobranzaGeneral> getCobranzaRemisionesByPeriodo(FiltroReporteVO reporte, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoCobranzaGeneral> reportes = null;
		StringBuilder strSQL;
		ResultadoCobranzaGeneral reporteConsulta;
		int index = 1;
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT c.idDocumento, c.fecha AS fechaFactura, IFNULL(p.fecha,com.fecha) AS fechaPago, c.rfcReceptor, CAST(c.folio AS UNSIGNED) as Folio, mon.moneda, c.serie, c.razonSocialReceptor, ");
			// importe is the remision's full subtotal minus discount, not a share of the amount
			// collected.
			strSQL.append("(c.subtotal-(IFNULL(c.descuento,0))) AS importe, ");
			// Adds the period's payment and compensation totals, with each missing total treated
			// as 0.
			strSQL.append("(IFNULL(p.importe,0) + IFNULL(com.importe,0)) AS neto ");
			strSQL.append("FROM tblremision c left join tbldocumento d on c.iddocumento=d.iddocumento ");
			strSQL.append("LEFT JOIN tblmoneda mon ON mon.idMoneda = d.idMoneda ");
			// Both subqueries sum active rows per document within the date range. They supply
			// parameters 1–4, in the order payment range then compensation range.
			strSQL.append("LEFT JOIN (SELECT idDocumento, fecha, SUM(importe) as Importe FROM tblpago p WHERE fecha BETWEEN ? AND ? AND activo = 1 GROUP By IdDocumento ORDER BY fecha DESC) AS p ON c.iddocumento=p.iddocumento ");
			strSQL.append("LEFT JOIN (SELECT idDocDestino as idDocumento, fecha, SUM(importe) as Importe FROM tblcompensacion WHERE fecha BETWEEN ? AND ? AND activo = 1 GROUP BY IdDocDestino ORDER BY fecha DESC) as com ON c.idDocumento = com.iddocumento ");
			strSQL.append("WHERE d.idempresa=? ");
			if (reporte.getIdCliente() != null && reporte.getIdCliente() > 0) {
				strSQL.append("AND d.idReceptor = ? ");
			}
			if (reporte.getSerie() != null && !reporte.getSerie().isEmpty()) {
				strSQL.append("AND c.serie = ? ");
			}
			if (reporte.getMoneda() != null && !reporte.getMoneda().isEmpty()) {
				strSQL.append("AND mon.moneda = ? ");
			}
			// Type filtering uses the remision type list from the enum. The status and receptor
			// conditions use fixed literals.
			strSQL.append("AND d.idcomprobante in (").append(TiposComprobante.getTiposcomprobanteRemisiones()).append(") AND d.estatus != 3 AND tipoReceptor = 1 ");
			strSQL.append("ORDER BY serie, folio ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Binding order: both date ranges, company, then client, serie and currency when each
			// filter is set.
			pstmt.setObject(index++, reporte.getFechaInicial());
			pstmt.setObject(index++,  reporte.getFechaFinal());
			pstmt.setObject(index++, reporte.getFechaInicial());
			pstmt.setObject(index++,  reporte.getFechaFinal());
			pstmt.setInt(index++, session.getIdEmpresa());

			if (reporte.getIdCliente() != null && reporte.getIdCliente() > 0) {
				pstmt.setInt(index++, reporte.getIdCliente());
			}
			if (reporte.getSerie() != null && !reporte.getSerie().isEmpty()) {
				pstmt.setString(index++, reporte.getSerie());
			}
			if (reporte.getMoneda() != null && !reporte.getMoneda().isEmpty()) {
				pstmt.setString(index++, reporte.getMoneda());
			}
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			reportes = new ArrayList<>();
			while(rs.next()) {
				reporteConsulta = new ResultadoCobranzaGeneral();
				reporteConsulta.setIdDocumento(rs.getInt("idDocumento"));
				reporteConsulta.setFecha(dateUtils.formatFecha(rs.getString("FechaFactura")));
				// The payment date is stored as returned by the driver, without the formatFecha
				// conversion used for the invoice date.
				reporteConsulta.setFechaPago(rs.getString("FechaPago"));
				reporteConsulta.setRazonSocial(rs.getString("razonSocialReceptor"));
				reporteConsulta.setFolio(rs.getString("Folio"));
				reporteConsulta.setSerie(rs.getString("Serie"));
				reporteConsulta.setImporte(rs.getBigDecimal("importe"));
				reporteConsulta.setNeto(rs.getBigDecimal("neto"));
				// Rows are filtered here in Java instead of in SQL. Example: subtotal 100 with
				// discount 100 gives importe 0, so the row is skipped even if payments exist.
				if(reporteConsulta.getImporte().compareTo(BigDecimal.ZERO) > 0)	
					reportes.add(reporteConsulta);
			}
		}
		catch(SQLException sqle) {
			logger.error(sqle.getMessage() + " - " + (pstmt != null?pstmt.toString() : ""), sqle);
		}finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			}
			catch(SQLException sqle) {
				logger.error(sqle.getMessage() + " - " + (pstmt != null?pstmt.toString() : ""), sqle);
			}
		}
		return reportes;
	}
}
