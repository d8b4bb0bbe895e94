/*
 * Builds and runs the SQL for a supplier account-statement report covering invoices, payments
 * against invoices and credit notes from the supplier document tables, each built as one
 * parenthesized SELECT. getReporte, getReporteSaldoInicial and getReportePESOS join three of those
 * parts with UNION, then bind the same filter values once per part through setParametros or
 * setParametrosSaldoInicial. The placeholder order each builder emits must therefore match the
 * binding order exactly. Each result row becomes a RegistroVO whose cells follow the caller's
 * ColumnaVO list. The PESOS builders convert amounts by exchange rate and add per-currency
 * columns, so they are only unioned with each other.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.CeldaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ColumnaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connections come from AbstractDAO.getConnection(session). The class holds no state besides the
 * logger, so the builders can be called in any order, and each query method opens and closes its
 * own connection per call.
 */
public class ReporteEstadoDeCuentaDAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);

	/**
	 * Returns only SQL text and does not read the session argument. Cargo sums type-1 documents,
	 * and Abono sums type-2 documents plus active payments joined to type-1 documents. Every part
	 * excludes status 3 and takes only rows before the date given by getAppendFechaAntesDe.
	 */
	public String getSaldoInicial(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		
		StringBuilder sql = new StringBuilder();
		// Each part returns one row. The two Abono parts are joined by UNION ALL, so equal credit
		// note and payment sums are both kept.
		sql.append("(SELECT 'Saldo Inicial' AS Concepto, SUM(IFNULL(c.total,0)) AS Cargo, null AS Abono ");
		sql.append("FROM tblCfdProveedor c WHERE idTipoComprobante = 1 AND estatus != 3 ");
		sql.append(ReporteProveedoresUtils.getAppendFechaAntesDe(filtro.getTipoFecha()));
		sql.append(") ");
		// Plain UNION drops duplicate rows. When no rows match either of the first two parts, both
		// yield ('Saldo Inicial', NULL, NULL) and only one such row remains.
		sql.append("UNION ");
		
		sql.append("(SELECT 'Saldo Inicial' AS Concepto, NULL AS Cargo, SUM(IFNULL(c.total,0)) AS Abono ");
		sql.append("FROM tblCfdProveedor c WHERE idTipoComprobante = 2 AND estatus != 3 ");
		sql.append(ReporteProveedoresUtils.getAppendFechaAntesDe(filtro.getTipoFecha()));
		sql.append(") ");
		sql.append("UNION ALL ");
		
		sql.append("(SELECT 'Saldo Inicial' AS Concepto, NULL AS Cargo, SUM(IFNULL(c.importe,0)) AS Abono ");
		sql.append("FROM tblPagoProveedor c ");
		sql.append("LEFT JOIN tblCfdProveedor cfd ON c.idCfdProveedor = cfd.idCfd ");
		sql.append("WHERE idTipoComprobante = 1 AND estatus != 3 AND c.activo = 1 ");
		sql.append(ReporteProveedoresUtils.getAppendFechaAntesDe(filtro.getTipoFecha()));
		sql.append(") ");
		
		return sql.toString();
	}
	
	/**
	 * Builds the invoice part (idTipoComprobante 1) in original amounts. Cargo is the invoice
	 * total, while Abono, Saldo and SaldoPesos are fixed 0 columns so the row lines up column for
	 * column with the payment and credit-note parts in the UNION. antesDe chooses between the
	 * range date filter and the before-date filter.
	 */
	public String getConsultaComprobantes(FiltroReporteProveedoresVO filtro, Boolean antesDe) {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("(SELECT ");
		// Orden 1 marks invoice rows, while payments use 2 and credit notes 3.
		// getReporteSaldoInicial and getReportePESOS use it as the last sort key.
		sql.append("1 AS Orden, c.idCfd, c.tipoCambio, 'Factura' AS Concepto, ");
		sql.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
		sql.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		sql.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
		sql.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
		sql.append("p.idCuentaDePago, p.directorio, ");
		// The shown folio is serie followed by folio, with a null or 'Sin Serie' series treated as
		// empty. Serie 'A' with Folio '15' gives 'A15', and Serie 'Sin Serie' with Folio '15'
		// gives '15'.
		sql.append("CONCAT(IF(Serie = 'Sin Serie','',IFNULL(Serie,'')),Folio) AS Folio, ");
		sql.append("c.Fecha, ");
		sql.append("SUM( IFNULL(c.Subtotal,0)) AS subtotal, ");
		sql.append("SUM( IFNULL(c.TotalImpuestosRetenidos,0)) AS retenciones, ");
		sql.append("SUM( IFNULL(c.TotalImpuestosTrasladados,0)) AS traslados, ");
		sql.append("SUM( IFNULL(c.Total,0)) AS total, ");
		// totalPagado comes from the pp derived table, so it is the sum of the document's active
		// payments. A document without payments gets 0 through IFNULL.
		sql.append("SUM( IFNULL(pp.importe,0)) AS totalPagado, ");
		sql.append("SUM( IFNULL(c.Total,0)) AS Cargo, ");
		sql.append("0 AS Abono, ");
		sql.append("0 AS Saldo, ");
		sql.append("0 AS SaldoPesos, ");
		// The due date is fecha plus the supplier's credit days, so diasCredito 30 gives fecha +
		// 30 days. A null diasCredito, or no matching supplier, gives fecha itself.
		sql.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
		sql.append("FROM tblCfdProveedor c ");
		sql.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
		
		// Derived table pp collapses payments to one row per document id, summing Importe over
		// rows with activo = 1. Joining it back to c therefore cannot repeat a document row once
		// per payment.
		sql.append("LEFT JOIN ( ");
			sql.append("SELECT idCfdProveedor, idMetododePago, Referencia, SUM(IFNULL(Importe,0)) AS importe ");
			sql.append("FROM tblPagoProveedor pp ");
			sql.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor ");
			sql.append("LEFT JOIN ( ");
				sql.append("SELECT idProveedor, diasCredito FROM tblProveedor ");
			sql.append(") AS p ON p.idProveedor = c.idProveedor ");
			sql.append("WHERE pp.activo = 1 ");
			sql.append("GROUP BY idCfdProveedor  ");
		sql.append(") AS pp ON pp.idCfdProveedor = c.idCfd ");

		// Status 3 documents are dropped in every part. The date fragment is appended right after
		// this condition, which is why its parameters are bound before idProveedor.
		sql.append("WHERE Estatus NOT IN (3) ");
		
		// antesDe true keeps only documents before the start date, and false uses the range
		// fragment. The caller must bind with the matching method: setParametros for the range,
		// setParametrosSaldoInicial for the before-date form.
		if(antesDe)
			sql.append(ReporteProveedoresUtils.getAppendFechaAntesDe(filtro.getTipoFecha()));
		else
			sql.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
		
		// Each "(?) IN (column, 0)" lets a 0 parameter switch the filter off. Binding 0 makes the
		// test true for every row, while binding 5 keeps only rows whose column is 5.
		sql.append("AND (?) IN (c.idProveedor,0) ");
		sql.append("AND Folio LIKE ? ");
		sql.append("AND (Serie LIKE ? OR Serie IS NULL) ");
		// This condition must stay identical to the one in setParametros and
		// setParametrosSaldoInicial. Otherwise the referencia value is bound out of step and every
		// later parameter shifts by one position.
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty())
			sql.append("AND pp.Referencia LIKE ? ");
		sql.append("AND idTipoComprobante = 1 ");
		sql.append("AND (?) IN (p.diasCredito, 0) ");
		sql.append("AND (?) IN (p.idFormaDePago,0) ");
		sql.append("AND (?) IN (pp.idMetodoDePago,0) ");
		
		// The currency and status filters are optional and come last. With idMoneda null or 0 no
		// placeholder is emitted, and the binding methods skip that value under the same test.
		if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0)
			sql.append("AND IdMoneda = ? ");
		
		if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
			sql.append("AND ((?) IN (c.Estatus,0) OR c.Estatus IS NULL) ");
		
		
		// With agrupado true each part collapses to one row per supplier with summed amounts;
		// otherwise each part yields one row per document.
		if(filtro.getAgrupado())
			sql.append("GROUP BY p.idProveedor ");
		else
			sql.append("GROUP BY c.idCfd ");
		
		// The outer query in the report methods sorts the united rows again, so this inner ORDER
		// BY does not decide the final order.
		sql.append("ORDER BY fecha) ");

		return sql.toString();
		
	}
	
	/**
	 * Same shape as getConsultaComprobantes, but amounts are multiplied by the document's exchange
	 * rate and SaldoPesos is absent. Instead, one extra column is appended per entry of
	 * filtro.getMonedas(), so this part only unions with the other PESOS parts.
	 */
	public String getConsultaComprobantesPESOS(FiltroReporteProveedoresVO filtro, Boolean antesDe) {
		
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("(SELECT ");
		sql.append("1 AS Orden, c.idCfd, c.tipoCambio, 'Factura' AS Concepto, ");
		sql.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
		sql.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		sql.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
		sql.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
		sql.append("p.idCuentaDePago, p.directorio, ");
		sql.append("CONCAT(IF(Serie = 'Sin Serie','',IFNULL(Serie,'')),Folio) AS Folio, ");
		sql.append("c.Fecha, ");
		// In the rate factor, a null or 0 tipoCambio becomes 1 and any other rate is used as is.
		// Total 100 with tipoCambio 20 gives 2000, and with tipoCambio 0 or null it stays 100.
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Subtotal,0)) AS subtotal, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalImpuestosRetenidos,0)) AS retenciones, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalImpuestosTrasladados,0)) AS traslados, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Total,0)) AS total, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.importe,0)) AS totalPagado, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Total,0)) AS Cargo, ");
		sql.append("0 AS Abono, ");
		sql.append("0 AS Saldo, ");
		sql.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
		
		// one column per currency, matching the joins added by setJoinsMonedasTotal
		if(filtro.getMonedas() != null)
			for (int i = 0; i < filtro.getMonedas().size(); i++) 
				sql.append(", SUM(( (m" + i + ".neto))) AS m" + i + " ");

		sql.append("FROM tblCfdProveedor c ");
		// The currency joins are inserted right after FROM so the m0, m1 and later aliases named
		// in the select list exist, ahead of the supplier join.
		sql.append(ReporteProveedoresUtils.setJoinsMonedasTotal(filtro.getMonedas()));
		sql.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
		
		sql.append("LEFT JOIN ( ");
			sql.append("SELECT idCfdProveedor, idMetododePago, Referencia, SUM(IFNULL(Importe,0)) AS importe ");
			sql.append("FROM tblPagoProveedor pp ");
			sql.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor ");
			sql.append("LEFT JOIN ( ");
				sql.append("SELECT idProveedor, diasCredito FROM tblProveedor ");
			sql.append(") AS p ON p.idProveedor = c.idProveedor ");
			sql.append("WHERE pp.activo = 1 ");
			sql.append("GROUP BY idCfdProveedor  ");
		sql.append(") AS pp ON pp.idCfdProveedor = c.idCfd ");

		sql.append("WHERE Estatus NOT IN (3) ");
		
		if(antesDe)
			sql.append(ReporteProveedoresUtils.getAppendFechaAntesDe(filtro.getTipoFecha()));
		else
			sql.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
		
		sql.append("AND (?) IN (c.idProveedor,0) ");
		sql.append("AND Folio LIKE ? ");
		sql.append("AND (Serie LIKE ? OR Serie IS NULL) ");
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty())
			sql.append("AND pp.Referencia LIKE ? ");
		sql.append("AND idTipoComprobante = 1 ");
		sql.append("AND (?) IN (p.diasCredito, 0) ");
		sql.append("AND (?) IN (p.idFormaDePago,0) ");
		sql.append("AND (?) IN (pp.idMetodoDePago,0) ");
		
		if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0)
			sql.append("AND IdMoneda = ? ");
		
		if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
			sql.append("AND ((?) IN (c.Estatus,0) OR c.Estatus IS NULL) ");
		
		if(filtro.getAgrupado())
			sql.append("GROUP BY p.idProveedor ");
		else
			sql.append("GROUP BY c.idCfd ");
		
		sql.append("ORDER BY fecha) ");
		 
		return sql.toString();
	}

	/**
	 * Credit-note part with the same filters as the invoice part, but idTipoComprobante 2 and
	 * Orden 3. The total goes into Abono while Cargo is 0, so the credit note appears as a credit
	 * in the report.
	 */
	public String getConsultaNotasDeCredito(FiltroReporteProveedoresVO filtro, Boolean antesDe) {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("(SELECT ");
		sql.append("3 AS Orden, c.idCfd, c.tipoCambio, 'Nota de Crédito' AS Concepto, ");
		sql.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
		sql.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		sql.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
		sql.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
		sql.append("p.idCuentaDePago, p.directorio, ");
		sql.append("CONCAT(IF(Serie = 'Sin Serie','',IFNULL(Serie,'')),Folio) AS Folio, ");
		sql.append("c.Fecha, ");
		sql.append("SUM(IFNULL(c.Subtotal,0)) AS subtotal, ");
		sql.append("SUM(IFNULL(c.TotalImpuestosRetenidos,0)) AS retenciones, ");
		sql.append("SUM(IFNULL(c.TotalImpuestosTrasladados,0)) AS traslados, ");
		sql.append("SUM(IFNULL(c.Total,0)) AS total, ");
		// totalPagado still sums active payments linked to the credit note's own id, through the
		// same pp join used for invoices.
		sql.append("SUM(IFNULL(pp.importe,0)) AS totalPagado, ");
		sql.append("0 AS Cargo, ");	
		sql.append("SUM(IFNULL(c.Total,0)) AS Abono, ");
		sql.append("0 AS Saldo, ");
		sql.append("0 AS SaldoPesos, ");
		sql.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
		sql.append("FROM tblCfdProveedor c ");
		sql.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
		
		sql.append("LEFT JOIN ( ");
			sql.append("SELECT idCfdProveedor, idMetododePago, Referencia, SUM(IFNULL(Importe,0)) AS importe ");
			sql.append("FROM tblPagoProveedor pp ");
			sql.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor ");
			sql.append("LEFT JOIN ( ");
				sql.append("SELECT idProveedor, diasCredito FROM tblProveedor ");
			sql.append(") AS p ON p.idProveedor = c.idProveedor ");
			sql.append("WHERE pp.activo = 1 ");
			sql.append("GROUP BY idCfdProveedor  ");
		sql.append(") AS pp ON pp.idCfdProveedor = c.idCfd ");
		
		sql.append("WHERE Estatus NOT IN (3) ");
		
		if(antesDe)
			sql.append(ReporteProveedoresUtils.getAppendFechaAntesDe(filtro.getTipoFecha()));
		else
			sql.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
		
		sql.append("AND (?) IN (c.idProveedor,0) ");
		sql.append("AND Folio LIKE ? ");
		sql.append("AND (Serie LIKE ? OR Serie IS NULL) ");
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty())
			sql.append("AND pp.Referencia LIKE ? ");
		sql.append("AND idTipoComprobante = 2 ");
		sql.append("AND (?) IN (p.diasCredito, 0) ");
		sql.append("AND (?) IN (p.idFormaDePago,0) ");
		sql.append("AND (?) IN (pp.idMetodoDePago,0) ");
		
		if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0)
			sql.append("AND IdMoneda = ? ");
		
		if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
			sql.append("AND ((?) IN (c.Estatus,0) OR c.Estatus IS NULL) ");
		
		if(filtro.getAgrupado())
			sql.append("GROUP BY p.idProveedor ");
		else
			sql.append("GROUP BY c.idCfd ");
		
		sql.append("ORDER BY fecha) ");

		return sql.toString();
	}
	
	/**
	 * Converted counterpart of getConsultaNotasDeCredito. The currency column loop and the
	 * setJoinsMonedasTotal call must stay in step with the other PESOS parts, because UNION needs
	 * the same column count in every part: with three currencies, each part ends in m0, m1, m2.
	 */
	public String getConsultaNotasDeCreditoPESOS(FiltroReporteProveedoresVO filtro, Boolean antesDe) {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("(SELECT ");
		sql.append("3 AS Orden, c.idCfd, c.tipoCambio, 'Nota de Crédito' AS Concepto, ");
		sql.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
		sql.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		sql.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
		sql.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
		sql.append("p.idCuentaDePago, p.directorio, ");
		sql.append("CONCAT(IF(Serie = 'Sin Serie','',IFNULL(Serie,'')),Folio) AS Folio, ");
		sql.append("c.Fecha, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Subtotal,0)) AS subtotal, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalImpuestosRetenidos,0)) AS retenciones, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalImpuestosTrasladados,0)) AS traslados, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Total,0)) AS total, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.importe,0)) AS totalPagado, ");
		sql.append("0 AS Cargo, ");	
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Total,0)) AS Abono, ");
		sql.append("0 AS Saldo, ");
		sql.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
		
		// Without a monedas list no extra columns are added here, and setJoinsMonedasTotal below
		// receives the same null value.
		if(filtro.getMonedas() != null)
			for (int i = 0; i < filtro.getMonedas().size(); i++) 
				sql.append(", SUM(( (m" + i + ".neto))) AS m" + i + " ");
			
		sql.append("FROM tblCfdProveedor c ");
		sql.append(ReporteProveedoresUtils.setJoinsMonedasTotal(filtro.getMonedas()));
		sql.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
		
		sql.append("LEFT JOIN ( ");
			sql.append("SELECT idCfdProveedor, idMetododePago, Referencia, SUM(IFNULL(Importe,0)) AS importe ");
			sql.append("FROM tblPagoProveedor pp ");
			sql.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor ");
			sql.append("LEFT JOIN ( ");
				sql.append("SELECT idProveedor, diasCredito FROM tblProveedor ");
			sql.append(") AS p ON p.idProveedor = c.idProveedor ");
			sql.append("WHERE pp.activo = 1 ");
			sql.append("GROUP BY idCfdProveedor  ");
		sql.append(") AS pp ON pp.idCfdProveedor = c.idCfd ");

		sql.append("WHERE Estatus NOT IN (3) ");
		
		if(antesDe)
			sql.append(ReporteProveedoresUtils.getAppendFechaAntesDe(filtro.getTipoFecha()));
		else
			sql.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
		
		sql.append("AND (?) IN (c.idProveedor,0) ");
		sql.append("AND Folio LIKE ? ");
		sql.append("AND (Serie LIKE ? OR Serie IS NULL) ");
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty())
			sql.append("AND pp.Referencia LIKE ? ");
		sql.append("AND idTipoComprobante = 2 ");
		sql.append("AND (?) IN (p.diasCredito, 0) ");
		sql.append("AND (?) IN (p.idFormaDePago,0) ");
		sql.append("AND (?) IN (pp.idMetodoDePago,0) ");
		
		if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0)
			sql.append("AND IdMoneda = ? ");
		
		if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
			sql.append("AND ((?) IN (c.Estatus,0) OR c.Estatus IS NULL) ");
		
		if(filtro.getAgrupado())
			sql.append("GROUP BY p.idProveedor ");
		else
			sql.append("GROUP BY c.idCfd ");
		
		sql.append("ORDER BY fecha) ");

		return sql.toString();
	}
	
	/**
	 * Payment part (Orden 2), driven by the grouped payments table: one row per paid document,
	 * with the sum of its active payments as Abono. The document is joined back for its folio,
	 * rate, supplier and tax totals, and the same type filter 1 as the invoice part applies.
	 */
	public String getConsultaPagos(FiltroReporteProveedoresVO filtro, Boolean antesDe) {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("(SELECT ");
		sql.append("2 AS Orden, c.idCfd, c.tipoCambio, 'Pago' AS Concepto, ");
		sql.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
		sql.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		sql.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
		sql.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
		sql.append("p.idCuentaDePago, p.directorio, ");
		sql.append("CONCAT(IF(Serie = 'Sin Serie','',IFNULL(Serie,'')),Folio) AS Folio, ");
		// Payment rows carry pp.Fecha, the payment date column, instead of the document date,
		// while vencimiento still uses c.fecha.
		sql.append("pp.Fecha, ");
		// Tax amounts are split in proportion to the amount paid. For Subtotal 1000, Descuento 0,
		// TotalImpuestosTrasladados 160, Total 1160 and a payment of 580, subtotal is
		// 1000/1160*580 = 500 and traslados is 160/1160*580 = 80. A null Subtotal or Descuento
		// makes the subtotal share 0.
		sql.append("SUM(((IFNULL(c.Subtotal-c.Descuento,0)/c.total)*pp.importe)) AS subtotal, ");
		sql.append("SUM(((IFNULL(c.TotalImpuestosRetenidos,0)/c.total)*pp.importe)) AS retenciones, ");
		sql.append("SUM(((IFNULL(c.TotalImpuestosTrasladados,0)/c.total)*pp.importe)) AS traslados, ");
		// total here is the full document total, not the share that was paid.
		sql.append("SUM(((IFNULL(c.Total,0)))) AS total, ");
		sql.append("SUM(IFNULL(pp.importe,0)) AS totalPagado, ");
		sql.append("0 AS Cargo, ");
		sql.append("SUM(IFNULL(pp.importe,0)) AS Abono, ");
		sql.append("0 AS Saldo,");
		sql.append("0 AS SaldoPesos, ");
		sql.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
		sql.append("FROM ( ");
			// Unlike in the invoice part, this derived table is the FROM source and also returns
			// pp.Fecha. Documents without active payments therefore yield no row in this part.
			sql.append("SELECT idCfdProveedor, idMetododePago, Referencia, pp.Fecha, SUM(IFNULL(Importe,0)) AS importe ");
			sql.append("FROM tblPagoProveedor pp ");
			sql.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor ");
			sql.append("LEFT JOIN ( ");
				sql.append("SELECT idProveedor, diasCredito FROM tblProveedor ");
			sql.append(") AS p ON p.idProveedor = c.idProveedor ");
			sql.append("WHERE pp.activo = 1 ");
			sql.append("GROUP BY idCfdProveedor  ");
		sql.append(") AS pp  ");
		sql.append("LEFT JOIN tblCfdProveedor c ON pp.idCfdProveedor = c.idCfd ");
		sql.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
		sql.append("WHERE Estatus NOT IN (3) ");


		if(antesDe)
			sql.append(ReporteProveedoresUtils.getAppendFechaAntesDe(filtro.getTipoFecha()));
		else
			sql.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
		
		sql.append("AND (?) IN (c.idProveedor,0) ");
		sql.append("AND Folio LIKE ? ");
		sql.append("AND (Serie LIKE ? OR Serie IS NULL) ");
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty())
			sql.append("AND pp.Referencia LIKE ? ");
		sql.append("AND idTipoComprobante = 1 ");
		sql.append("AND (?) IN (p.diasCredito, 0) ");
		sql.append("AND (?) IN (p.idFormaDePago,0) ");
		sql.append("AND (?) IN (pp.idMetodoDePago,0) ");
		
		if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0)
			sql.append("AND IdMoneda = ? ");
		
		if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
			sql.append("AND ((?) IN (c.Estatus,0) OR c.Estatus IS NULL) ");
		
		if(filtro.getAgrupado())
			sql.append("GROUP BY p.idProveedor ");
		else
			sql.append("GROUP BY c.idCfd ");
		
		sql.append("ORDER BY fecha) ");

		return sql.toString();
	}
	
	
	
	/**
	 * Converted payment part, where each proportional amount and the paid Abono are multiplied by
	 * the same rate factor as the other PESOS parts. A payment of 580 on a document with
	 * tipoCambio 20 gives Abono 11600.
	 */
	public String getConsultaPagosPESOS(FiltroReporteProveedoresVO filtro, Boolean antesDe) {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("(SELECT ");
		sql.append("2 AS Orden, c.idCfd, c.tipoCambio, 'Pago' AS Concepto, ");
		sql.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
		sql.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		sql.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
		sql.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
		sql.append("p.idCuentaDePago, p.directorio, ");
		sql.append("CONCAT(IF(Serie = 'Sin Serie','',IFNULL(Serie,'')),Folio) AS Folio, ");
		sql.append("pp.Fecha, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * ((IFNULL(c.Subtotal-c.Descuento,0)/c.total)*pp.importe)) AS subtotal, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * ((IFNULL(c.TotalImpuestosRetenidos,0)/c.total)*pp.importe)) AS retenciones, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * ((IFNULL(c.TotalImpuestosTrasladados,0)/c.total)*pp.importe)) AS traslados, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * ((IFNULL(c.Total,0)))) AS total, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.importe,0)) AS totalPagado, ");
		sql.append("0 AS Cargo, ");
		sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * (IFNULL(pp.importe,0))) AS Abono, ");
		sql.append("0 AS Saldo,");
		sql.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
		if(filtro.getMonedas() != null)
			for (int i = 0; i < filtro.getMonedas().size(); i++) 
				sql.append(", SUM(( (m" + i + ".neto))) AS m" + i + " ");
			
		sql.append("FROM ( ");
			sql.append("SELECT idCfdProveedor, idMetododePago, Referencia, pp.Fecha, SUM(IFNULL(Importe,0)) AS importe ");
			sql.append("FROM tblPagoProveedor pp ");
			sql.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor ");
			sql.append("LEFT JOIN ( ");
				sql.append("SELECT idProveedor, diasCredito FROM tblProveedor ");
			sql.append(") AS p ON p.idProveedor = c.idProveedor ");
			sql.append("WHERE pp.activo = 1 ");
			sql.append("GROUP BY idCfdProveedor  ");
		sql.append(") AS pp  ");
		sql.append("LEFT JOIN tblCfdProveedor c ON pp.idCfdProveedor = c.idCfd ");
		// Here the currency joins follow the join on c, because the FROM source is the grouped
		// payments table; they still precede the supplier join.
		sql.append(ReporteProveedoresUtils.setJoinsMonedasTotal(filtro.getMonedas()));
		sql.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
		sql.append("WHERE Estatus NOT IN (3) ");


		if(antesDe)
			sql.append(ReporteProveedoresUtils.getAppendFechaAntesDe(filtro.getTipoFecha()));
		else
			sql.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
		
		sql.append("AND (?) IN (c.idProveedor,0) ");
		sql.append("AND Folio LIKE ? ");
		sql.append("AND (Serie LIKE ? OR Serie IS NULL) ");
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty())
			sql.append("AND pp.Referencia LIKE ? ");
		sql.append("AND idTipoComprobante = 1 ");
		sql.append("AND (?) IN (p.diasCredito, 0) ");
		sql.append("AND (?) IN (p.idFormaDePago,0) ");
		sql.append("AND (?) IN (pp.idMetodoDePago,0) ");
		
		if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0)
			sql.append("AND IdMoneda = ? ");
		
		if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
			sql.append("AND ((?) IN (c.Estatus,0) OR c.Estatus IS NULL) ");
		
		if(filtro.getAgrupado())
			sql.append("GROUP BY p.idProveedor ");
		else
			sql.append("GROUP BY c.idCfd ");
		
		sql.append("ORDER BY fecha) ");

		return sql.toString();
	}

	/**
	 * Runs the range report in original amounts: invoices, payments and credit notes within the
	 * filter's dates, united and sorted by fecha. Returns null rather than an empty list when no
	 * rows come back or a SQLException occurs; the exception is logged and not rethrown.
	 */
	public ArrayList<RegistroVO> getReporte(FiltroReporteProveedoresVO filtro, ArrayList<ColumnaVO> columnas, DBSessionTO session) {
				
		DateUtils dateUtils = new DateUtils();
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<RegistroVO> registros = null;
		RegistroVO registro = null;
		int i = 1;
		Object valor = null;
		Integer tipo = null;
		
		String sql = "";

		try {
			
			StringBuilder query = new StringBuilder();
			// Wrapping the union in derived table q lets the final ORDER BY use column names
			// shared by all three parts.
			query.append("SELECT * FROM("); 
			query.append(getConsultaComprobantes(filtro, false));
			// UNION without ALL removes duplicate rows, but rows from different parts never match,
			// because Orden and Concepto differ per part.
			query.append(" UNION ");
			query.append(getConsultaPagos(filtro, false));
			query.append(" UNION ");
			query.append(getConsultaNotasDeCredito(filtro, false));
			query.append(") q ORDER BY q.fecha  ");

			sql = query.toString();
			conn = getConnection(session);
			ps = conn.prepareStatement(sql);
			// There are three calls because each of the three parts carries the full placeholder
			// sequence. With a date type set and no referencia, moneda or estatus, each part has 8
			// placeholders, so i moves 1, 9, 17, 25.
			i = setParametros(ps, i, filtro);
			i = setParametros(ps, i, filtro);
			i = setParametros(ps, i, filtro);
			log.info(ps.toString());

			rs = ps.executeQuery();

			// isBeforeFirst is true only when the result has rows, so the list is created here and
			// stays null for an empty result.
			if(rs.isBeforeFirst())
				registros = new ArrayList<RegistroVO>();
			
			while (rs.next()) {
				
				registro = new RegistroVO();
				valor = null;
				tipo = null;
				
				// Cells follow the order of the columnas list, and each is read by its dataField
				// label. The cell type passed on can differ from the column type: ENTERO and FECHA
				// cells are both sent as TEXTO.
				for(ColumnaVO columna : columnas){
					
					if(columna.getTipo() == TiposCeldas.TEXTO.getType()){
						valor = rs.getString(columna.getDataField());
						tipo = TiposCeldas.TEXTO.getType();
					}
					else if(columna.getTipo() == TiposCeldas.NUMERO.getType()){
						valor = rs.getBigDecimal(columna.getDataField());
						tipo = TiposCeldas.NUMERO.getType();
					}
					else if(columna.getTipo() == TiposCeldas.MONTO_SIN_SUMA.getType()){
						valor = rs.getBigDecimal(columna.getDataField());
						tipo = TiposCeldas.MONTO_SIN_SUMA.getType();
					}
					else if(columna.getTipo() == TiposCeldas.ULTIMO_MONTO_EN_TOTAL.getType()){
						valor = rs.getBigDecimal(columna.getDataField());
						tipo = TiposCeldas.ULTIMO_MONTO_EN_TOTAL.getType();
					}
					else if(columna.getTipo() == TiposCeldas.ENTERO.getType()){
						// rs.getInt returns 0 for SQL NULL, so an empty integer field shows as 0.
						valor = rs.getInt(columna.getDataField());
						tipo = TiposCeldas.TEXTO.getType();
					}
					else if(columna.getTipo() == TiposCeldas.FECHA.getType())
					{
						valor = rs.getString(columna.getDataField());
						// Date strings are reformatted by DateUtils.formatFecha before being
						// stored as text.
						valor = dateUtils.formatFecha((String) valor);
						tipo = TiposCeldas.TEXTO.getType();
					}
					
					// CeldaVO keeps the header text and dataField next to the value, so each
					// RegistroVO carries its own labels.
					registro.getCeldas().add(new CeldaVO(columna.getHeaderText(), columna.getDataField(), valor, tipo));
				}
				
				registros.add(registro);
			}
			
		} catch (SQLException sqlException) {
			
			log.error(sqlException.getMessage() + " - " + (ps != null ? ps.toString() : ""), sqlException);
			
		} finally {
			
			// Resources are closed in reverse order of opening, and close failures are only
			// logged.
			try {
				if(rs != null) 
					rs.close();
				
				if(ps != null)
					ps.close();
				
				if(conn != null)
					conn.close();
				
			} catch (SQLException e) {
				
				log.error(e.getMessage() + " - " + (ps != null ? ps.toString() : ""), e);
				
			}
		}

		return registros;
	}
	
	/**
	 * Opening-balance variant that runs the same three parts with antesDe true, so only documents
	 * before the start date appear. Rows are sorted by folio, supplier and Orden, placing an
	 * invoice before its payment row, which carries the invoice folio. The null return rules match
	 * getReporte.
	 */
	public ArrayList<RegistroVO> getReporteSaldoInicial(FiltroReporteProveedoresVO filtro, ArrayList<ColumnaVO> columnas, DBSessionTO session) {
				
		DateUtils dateUtils = new DateUtils();
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<RegistroVO> registros = null;
		RegistroVO registro = null;
		int i = 1;
		Object valor = null;
		Integer tipo = null;
		
		String sql = "";

		try {
			
			StringBuilder query = new StringBuilder();
			query.append("SELECT * FROM(");
			query.append(getConsultaComprobantes(filtro, true));
			query.append(" UNION ");
			query.append(getConsultaPagos(filtro, true));
			query.append(" UNION ");
			query.append(getConsultaNotasDeCredito(filtro, true));
			query.append(") q ORDER BY q.folio, q.idProveedor, q.orden  ");
			
			sql = query.toString();
			conn = getConnection(session);
			ps = conn.prepareStatement(sql);
			// When a date type is set, each part has one placeholder fewer than in getReporte.
			// With no optional filters that is 7 per part, so i moves 1, 8, 15, 22.
			i = setParametrosSaldoInicial(ps, i, filtro);
			i = setParametrosSaldoInicial(ps, i, filtro);
			i = setParametrosSaldoInicial(ps, i, filtro);
			log.info(ps.toString());

			rs = ps.executeQuery();

			if(rs.isBeforeFirst())
				registros = new ArrayList<RegistroVO>();
			
			while (rs.next()) {
				
				registro = new RegistroVO();
				valor = null;
				tipo = null;
				
				for(ColumnaVO columna : columnas){
					
					if(columna.getTipo() == TiposCeldas.TEXTO.getType()){
						valor = rs.getString(columna.getDataField());
						tipo = TiposCeldas.TEXTO.getType();
					}
					else if(columna.getTipo() == TiposCeldas.NUMERO.getType()){
						valor = rs.getBigDecimal(columna.getDataField());
						tipo = TiposCeldas.NUMERO.getType();
					}
					else if(columna.getTipo() == TiposCeldas.MONTO_SIN_SUMA.getType()){
						valor = rs.getBigDecimal(columna.getDataField());
						tipo = TiposCeldas.MONTO_SIN_SUMA.getType();
					}
					else if(columna.getTipo() == TiposCeldas.ULTIMO_MONTO_EN_TOTAL.getType()){
						valor = rs.getBigDecimal(columna.getDataField());
						tipo = TiposCeldas.ULTIMO_MONTO_EN_TOTAL.getType();
					}
					else if(columna.getTipo() == TiposCeldas.ENTERO.getType()){
						valor = rs.getInt(columna.getDataField());
						tipo = TiposCeldas.TEXTO.getType();
					}
					else if(columna.getTipo() == TiposCeldas.FECHA.getType())
					{
						valor = rs.getString(columna.getDataField());
						valor = dateUtils.formatFecha((String) valor);
						tipo = TiposCeldas.TEXTO.getType();
					}
					
					registro.getCeldas().add(new CeldaVO(columna.getHeaderText(), columna.getDataField(), valor, tipo));
				}
				
				registros.add(registro);
			}
			
		} catch (SQLException sqlException) {
			
			log.error(sqlException.getMessage() + " - " + (ps != null ? ps.toString() : ""), sqlException);
			
		} finally {
			
			try {
				if(rs != null) 
					rs.close();
				
				if(ps != null)
					ps.close();
				
				if(conn != null)
					conn.close();
				
			} catch (SQLException e) {
				
				log.error(e.getMessage() + " - " + (ps != null ? ps.toString() : ""), e);
				
			}
		}

		return registros;
	}

	/**
	 * Converted report: unions the three PESOS parts for the date range and sorts by folio,
	 * supplier and Orden. The m0, m1 and later currency columns can be read when the columnas list
	 * names them as data fields.
	 */
	public ArrayList<RegistroVO> getReportePESOS(FiltroReporteProveedoresVO filtro, ArrayList<ColumnaVO> columnas, DBSessionTO session) {
		
		DateUtils dateUtils = new DateUtils();
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<RegistroVO> registros = null;
		RegistroVO registro = null;
		int i = 1;
		Object valor = null;
		Integer tipo = null;
		
		String sql = "";

		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT * FROM(");
			query.append(getConsultaComprobantesPESOS(filtro, false));
			query.append(" UNION ");
			query.append(getConsultaPagosPESOS(filtro, false));
			query.append(" UNION ");
			query.append(getConsultaNotasDeCreditoPESOS(filtro, false));
			query.append(") q ORDER BY q.folio, q.idProveedor, q.orden  ");
			
			sql = query.toString();
			conn = getConnection(session);
			ps = conn.prepareStatement(sql);
			// The PESOS parts emit the same filter placeholders in the same order as the plain
			// parts, so setParametros is called once per part here too.
			i = setParametros(ps,i, filtro);
			i = setParametros(ps,i, filtro);
			i = setParametros(ps,i, filtro);
			log.info(ps.toString());

			rs = ps.executeQuery();

			if(rs.isBeforeFirst())
				registros = new ArrayList<RegistroVO>();
			
			while (rs.next()) {
				
				registro = new RegistroVO();
				valor = null;
				tipo = null;
				
				for(ColumnaVO columna : columnas){
					
					if(columna.getTipo() == TiposCeldas.TEXTO.getType()){
						valor = rs.getString(columna.getDataField());
						tipo = TiposCeldas.TEXTO.getType();
					}
					else if(columna.getTipo() == TiposCeldas.NUMERO.getType()){
						valor = rs.getBigDecimal(columna.getDataField());
						tipo = TiposCeldas.NUMERO.getType();
					}
					else if(columna.getTipo() == TiposCeldas.MONTO_SIN_SUMA.getType()){
						valor = rs.getBigDecimal(columna.getDataField());
						tipo = TiposCeldas.MONTO_SIN_SUMA.getType();
					}
					else if(columna.getTipo() == TiposCeldas.ENTERO.getType()){
						valor = rs.getInt(columna.getDataField());
						tipo = TiposCeldas.TEXTO.getType();
					}
					else if(columna.getTipo() == TiposCeldas.FECHA.getType())
					{
						valor = rs.getString(columna.getDataField());
						valor = dateUtils.formatFecha((String) valor);
						tipo = TiposCeldas.TEXTO.getType();
					}
					
					registro.getCeldas().add(new CeldaVO(columna.getHeaderText(), columna.getDataField(), valor, tipo));
				}
				
				registros.add(registro);
			}
			
		} catch (SQLException sqlException) {
			
			log.error(sqlException.getMessage() + " - " + (ps != null ? ps.toString() : ""), sqlException);
			
		} finally {
			
			try {
				if(rs != null) 
					rs.close();
				
				if(ps != null)
					ps.close();
				
				if(conn != null)
					conn.close();
				
			} catch (SQLException e) {
				
				log.error(e.getMessage() + " - " + (ps != null ? ps.toString() : ""), e);
				
			}
		}

		return registros;
	}
	
	/**
	 * Binds one part's filter values in the exact order the builders emit placeholders, and
	 * returns the next free index for the following part. A 0 for idProveedor, diasCredito,
	 * idFormaDePago or idMetodoDePago turns that filter off.
	 */
	private Integer setParametros(PreparedStatement ps, int i, FiltroReporteProveedoresVO filtro)
			throws SQLException {

		// Two dates are bound only when a date type above 0 is set. They fill the date fragment
		// that each builder places right after the status condition.
		if (filtro.getTipoFecha() != null && filtro.getTipoFecha() > 0){
			ps.setObject(i++, filtro.getFechaInicial());
			ps.setObject(i++, filtro.getFechaFinal());
		}

		ps.setInt(i++, filtro.getIdProveedor());
		// Folio, serie and referencia are compared with LIKE, after passing through addPercents.
		ps.setString(i++, ReporteProveedoresUtils.addPercents(filtro.getFolio()));
		ps.setString(i++, ReporteProveedoresUtils.addPercents(filtro.getSerie()));
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty())
			ps.setString(i++, ReporteProveedoresUtils.addPercents(filtro.getReferencia()));
		ps.setInt(i++, filtro.getDiasCredito());
		ps.setInt(i++, filtro.getIdFormaDePago());
		ps.setInt(i++, filtro.getIdMetodoDePago());

		if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0)
			ps.setInt(i++, filtro.getIdMoneda());
		
		if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
			ps.setInt(i++, filtro.getEstatus());
		
		return i;
	}
	
	// the "before" date filter only takes the start date
	private Integer setParametrosSaldoInicial(PreparedStatement ps, int i, FiltroReporteProveedoresVO filtro) throws SQLException {

		if (filtro.getTipoFecha() != null && filtro.getTipoFecha() > 0){
			ps.setObject(i++, filtro.getFechaInicial());
		}

		// The remaining values follow the same order and conditions as in setParametros, and the
		// returned index becomes the next part's first position.
		ps.setInt(i++, filtro.getIdProveedor());
		ps.setString(i++, ReporteProveedoresUtils.addPercents(filtro.getFolio()));
		ps.setString(i++, ReporteProveedoresUtils.addPercents(filtro.getSerie()));
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty())
			ps.setString(i++, ReporteProveedoresUtils.addPercents(filtro.getReferencia()));
		ps.setInt(i++, filtro.getDiasCredito());
		ps.setInt(i++, filtro.getIdFormaDePago());
		ps.setInt(i++, filtro.getIdMetodoDePago());

		if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0)
			ps.setInt(i++, filtro.getIdMoneda());
		
		if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
			ps.setInt(i++, filtro.getEstatus());
		
		return i;
	}
}
