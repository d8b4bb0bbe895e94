/*
 * Builds the SQL for a supplier report from a FiltroReporteProveedoresVO, runs it, and turns each
 * result row into a RegistroVO made of CeldaVO cells. Three builders each return one parenthesized
 * SELECT over tblCfdProveedor: invoices, payments and credit notes. They share the same supplier
 * columns, filter clauses and optional aging, tax, currency and validation columns. getReporte
 * wraps the invoice SELECT, and for report 3 also unions the payment and credit note SELECTs. It
 * then calls setParametros once per SELECT, in union order, so bind positions follow the markers.
 * The ColumnaVO list passed in decides which result fields are read and how each cell is typed.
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

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getConnection comes from AbstractDAO; connections opened here are closed by getReporte itself.
 */
public class ReportesProveedorDAOImp extends AbstractDAO{

	private static final Logger log = LoggerFactory.getLogger(ReportesProveedorDAOImp.class);
	
	/**
	 * Returns SQL text with ? markers only; values are bound later by setParametros, which must
	 * add them in the same order as the markers built here. Rows come from tblCfdProveedor with
	 * idTipoComprobante 1, labelled 'Factura' with Orden 1.
	 */
	public String getConsultaComprobantes(FiltroReporteProveedoresVO filtro) {
		
		StringBuilder querybuilder = new StringBuilder();
		
		querybuilder.append("(SELECT ");
		// Orden is a constant per builder (1 here, 2 for payments, 3 for credit notes) so the
		// outer ORDER BY in getReporte can place the documents of one folio in that order.
		querybuilder.append("1 AS Orden, c.idCfd, 'Factura' AS Concepto, ");
		querybuilder.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, " );
		querybuilder.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		querybuilder.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, " );
		querybuilder.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, " );
		querybuilder.append("p.idCuentaDePago, ");
		// Drops the series when it is 'Sin Serie': Serie 'A' with Folio '15' gives 'A15', while
		// Serie 'Sin Serie' with Folio '15' gives '15'.
		querybuilder.append("CONCAT(IF(Serie = '").append("Sin Serie").append("','',Serie),Folio) AS Folio, ");
		querybuilder.append("c.Fecha, " );
		// Each amount is converted with the exchange rate, taking 1 when tipoCambio is null: Total
		// 100 with tipoCambio 20 gives 2000, and with a null rate it gives 100.
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(c.Subtotal,0)) AS subtotal, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(c.TotalImpuestosRetenidos,0)) AS retenciones, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(c.TotalImpuestosTrasladados,0)) AS traslados, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(c.Total,0)) AS total, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(pp.importe,0)) AS totalPagado, ");
		// For invoices the whole converted total goes to Cargo and Abono stays 0; Saldo is a
		// constant 0 in the SQL.
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(c.Total,0)) AS Cargo, ");
		querybuilder.append("0 AS Abono, ");
		querybuilder.append("0 AS Saldo, ");
		// These aging columns read the aliases vigente, quince, treinta, sesenta and noventa, so
		// they must be added under the same reporte == 2 condition as the addAntiguedad joins
		// below, or the query refers to unknown tables.
		if (filtro.getReporte().intValue() == 2) {
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(vigente.importe,0)) AS vigente, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(quince.importe,0)) AS quince, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(treinta.importe,0)) AS treinta, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(sesenta.importe,0)) AS sesenta, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(noventa.importe,0)) AS noventa, ");
		}
		// Due date is fecha plus the supplier's credit days: with diasCredito 30 it is thirty days
		// after fecha, and a null diasCredito gives fecha itself.
		querybuilder.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
		
		// One summed column per requested tax, named i0, i1 and so on by list position; the same
		// positions must be used as join aliases by setJoinsImpuestos.
		if(filtro.getImpuestos() != null){
			for(int i=0; i < filtro.getImpuestos().size(); i++){
				querybuilder.append(", SUM(( IFNULL(c.tipoCambio,1) * IFNULL((i"+i+".importe),0))) AS i"+i+" ");
			}
		}
		
		if(filtro.getMonedas() != null){
			for(int i=0; i < filtro.getMonedas().size(); i++){
				// Currency columns m0, m1 and so on read neto from the joins added by
				// setJoinsMonedasSubTotalOld and are not multiplied by the exchange rate.
				querybuilder.append(", SUM(( (m"+i+".neto))) AS m"+i+" ");
			}
		}
		
		if(filtro.getValidaciones() != null){
			for(int i = 0; i < filtro.getValidaciones().size(); i++){
				// Validation columns v0, v1 and so on are read as-is, not summed.
				querybuilder.append(", v"+i+".exito AS v"+i+" ");
			}
		}
		
		querybuilder.append("FROM tblCfdProveedor c ");
		
		// setParametros binds nothing for the currency, tax and validation joins, so these
		// fragments must not add ? markers.
		querybuilder.append(ReporteProveedoresUtils.setJoinsMonedasSubTotalOld(filtro.getMonedas()));
	
		querybuilder.append(ReporteProveedoresUtils.setJoinsImpuestos(filtro.getImpuestos()));
	
		querybuilder.append(ReporteProveedoresUtils.getJoinValidacion(filtro.getValidaciones()));
		
		querybuilder.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor " );
		
		// Sums active payments per document so that each document joins to at most one payment
		// row: two payments of 40 and 60 become one row with importe 100.
		querybuilder.append("LEFT JOIN ( " );
		 
		querybuilder.append("SELECT idCfdProveedor, idMetododePago, Referencia, SUM(IFNULL(Importe,0)) AS importe " );
		querybuilder.append("FROM tblPagoProveedor pp ");
		querybuilder.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor " );
		querybuilder.append("LEFT JOIN ( " );
		querybuilder.append("SELECT idProveedor, diasCredito FROM tblProveedor " );
		querybuilder.append(") AS p ON p.idProveedor = c.idProveedor " );
		querybuilder.append("WHERE pp.activo = 1 ");
		querybuilder.append("GROUP BY idCfdProveedor  " );
		querybuilder.append(") AS pp ON pp.idCfdProveedor = c.idCfd " );
		
		
// Solo se requieren para el reporte de antiguedad de saldos		
		if (filtro.getReporte().intValue() == 2) {
			// The aging joins come before WHERE, so their values are bound first by setParametros
			// when reporte is 2; only the last one, noventa, is built with the true flag.
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("vigente", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("quince", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("treinta", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("sesenta", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("noventa", true));
		}
		
		// Documents with Estatus 3 never appear in any of the three SELECTs.
		querybuilder.append("WHERE Estatus NOT IN (3) ");
		
		querybuilder.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
			
		// A value of 0 turns the filter off, because 0 IN (x, 0) is always true: idProveedor 0
		// keeps every supplier, and idProveedor 5 keeps only rows with c.idProveedor 5. The same
		// pattern applies to credit days, payment form and payment method below.
		querybuilder.append("AND (?) IN (c.idProveedor,0) ");
		querybuilder.append("AND Folio LIKE ? ");
		querybuilder.append("AND Serie LIKE ? ");
		
		// The marker is added only for a non-empty referencia; setParametros checks the same
		// condition, and both checks must stay identical or every later value shifts one position.
		if (filtro.getReferencia() != null && !(filtro.getReferencia().isEmpty())) {
			querybuilder.append("AND pp.Referencia LIKE ? ");
		}
		
		querybuilder.append("AND idTipoComprobante = 1 ");
		querybuilder.append("AND (?) IN (p.diasCredito, 0) ");
		querybuilder.append("AND (?) IN (p.idFormaDePago,0) ");
		querybuilder.append("AND (?) IN (pp.idMetodoDePago,0) ");
		// The currency and status markers are likewise present only when the value is above 0,
		// mirrored in setParametros.
		if (filtro.getIdMoneda() != null && filtro.getIdMoneda().intValue() > 0) {
			querybuilder.append("AND IdMoneda = ? ");
		}
		
		if (filtro.getEstatus() != null && filtro.getEstatus().intValue() > 0) {
			// Keeps documents whose status equals the requested one, and also those with no status
			// at all.
			querybuilder.append("AND ((?) IN (c.Estatus,0) OR c.Estatus IS NULL) ");
		}
		
		// Grouped mode sums every document of a supplier into one row; otherwise each document is
		// its own row.
		if (filtro.getAgrupado()) {
			querybuilder.append("GROUP BY p.idProveedor ");
		}
		else {
			querybuilder.append("GROUP BY c.idCfd ");
		}
		
		// This inner ORDER BY is overridden by the outer ordering in getReporte.
		querybuilder.append("ORDER BY fecha) ");
		
		return querybuilder.toString();
	}
	
	/**
	 * Same structure and filters as getConsultaComprobantes, but it selects rows with
	 * idTipoComprobante 2, labelled 'Nota de Crédito' with Orden 3.
	 */
	public String getConsultaNotasDeCredito(FiltroReporteProveedoresVO filtro) {
		
		StringBuilder querybuilder = new StringBuilder();
		
		querybuilder.append("(SELECT ");
		querybuilder.append("3 AS Orden, c.idCfd, 'Nota de Crédito' AS Concepto, ");
		querybuilder.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, " );
		querybuilder.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		querybuilder.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, " );
		querybuilder.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, " );
		querybuilder.append("p.idCuentaDePago, ");
		querybuilder.append("CONCAT(IF(Serie = '").append("Sin Serie").append("','',Serie),Folio) AS Folio, ");
		querybuilder.append("c.Fecha, " );
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(c.Subtotal,0)) AS subtotal, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(c.TotalImpuestosRetenidos,0)) AS retenciones, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(c.TotalImpuestosTrasladados,0)) AS traslados, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(c.Total,0)) AS total, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(pp.importe,0)) AS totalPagado, ");
		// A credit note reduces the balance, so its converted total goes to Abono and Cargo is 0.
		querybuilder.append("0 AS Cargo, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(c.Total,0)) AS Abono, ");
		querybuilder.append("0 AS Saldo, ");
		if (filtro.getReporte().intValue() == 2) {
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(vigente.importe,0)) AS vigente, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(quince.importe,0)) AS quince, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(treinta.importe,0)) AS treinta, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(sesenta.importe,0)) AS sesenta, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(noventa.importe,0)) AS noventa, ");
		}
		querybuilder.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
		
		if(filtro.getImpuestos() != null){
			for(int i=0; i < filtro.getImpuestos().size(); i++){
				querybuilder.append(", SUM(( IFNULL(c.tipoCambio,1) * IFNULL((i"+i+".importe),0))) AS i"+i+" ");
			}
		}
		
		if(filtro.getMonedas() != null){
			for(int i=0; i < filtro.getMonedas().size(); i++){
				querybuilder.append(", SUM(( (m"+i+".neto))) AS m"+i+" ");
			}
		}
		
		if(filtro.getValidaciones() != null){
			for(int i = 0; i < filtro.getValidaciones().size(); i++){
				querybuilder.append(", v"+i+".exito AS v"+i+" ");
			}
		}
		
		querybuilder.append("FROM tblCfdProveedor c ");
		
		querybuilder.append(ReporteProveedoresUtils.setJoinsMonedasSubTotalOld(filtro.getMonedas()));
	
		querybuilder.append(ReporteProveedoresUtils.setJoinsImpuestos(filtro.getImpuestos()));
	
		querybuilder.append(ReporteProveedoresUtils.getJoinValidacion(filtro.getValidaciones()));
		
		querybuilder.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor " );
		
		querybuilder.append("LEFT JOIN ( " );
		 
		querybuilder.append("SELECT idCfdProveedor, idMetododePago, Referencia, SUM(IFNULL(Importe,0)) AS importe " );
		querybuilder.append("FROM tblPagoProveedor pp ");
		querybuilder.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor " );
		querybuilder.append("LEFT JOIN ( " );
		querybuilder.append("SELECT idProveedor, diasCredito FROM tblProveedor " );
		querybuilder.append(") AS p ON p.idProveedor = c.idProveedor " );
		querybuilder.append("WHERE pp.activo = 1 ");
		querybuilder.append("GROUP BY idCfdProveedor  " );
		querybuilder.append(") AS pp ON pp.idCfdProveedor = c.idCfd " );
		
		
// Solo se requieren para el reporte de antiguedad de saldos		
		if (filtro.getReporte().intValue() == 2) {
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("vigente", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("quince", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("treinta", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("sesenta", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("noventa", true));
		}
		
		querybuilder.append("WHERE Estatus NOT IN (3) ");
		
		querybuilder.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
			
		querybuilder.append("AND (?) IN (c.idProveedor,0) ");
		querybuilder.append("AND Folio LIKE ? ");
		querybuilder.append("AND Serie LIKE ? ");
		
		if (filtro.getReferencia() != null && !(filtro.getReferencia().isEmpty())) {
			querybuilder.append("AND pp.Referencia LIKE ? ");
		}
		
		// This is the only filter that differs from the invoice SELECT, so both must keep the same
		// markers in the same order for setParametros to fit them.
		querybuilder.append("AND idTipoComprobante = 2 ");
		querybuilder.append("AND (?) IN (p.diasCredito, 0) ");
		querybuilder.append("AND (?) IN (p.idFormaDePago,0) ");
		querybuilder.append("AND (?) IN (pp.idMetodoDePago,0) ");
		if (filtro.getIdMoneda() != null && filtro.getIdMoneda().intValue() > 0) {
			querybuilder.append("AND IdMoneda = ? ");
		}
		
		if (filtro.getEstatus() != null && filtro.getEstatus().intValue() > 0) {
			querybuilder.append("AND ((?) IN (c.Estatus,0) OR c.Estatus IS NULL) ");
		}
		
		if (filtro.getAgrupado()) {
			querybuilder.append("GROUP BY p.idProveedor ");
		}
		else {
			querybuilder.append("GROUP BY c.idCfd ");
		}
		
		querybuilder.append("ORDER BY fecha) ");
		
		return querybuilder.toString();
	}

	/**
	 * Builds the payment SELECT with Orden 2. It is driven by the per-document payment sums rather
	 * than by tblCfdProveedor, so only invoices with active payments appear.
	 */
	public String getConsultaPagos(FiltroReporteProveedoresVO filtro) {
		
		StringBuilder querybuilder = new StringBuilder();
		
		querybuilder.append("(SELECT ");
		querybuilder.append("2 AS Orden, c.idCfd, 'Pago' AS Concepto, ");
		querybuilder.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, " );
		querybuilder.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		querybuilder.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, " );
		querybuilder.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, " );
		querybuilder.append("p.idCuentaDePago, ");
		querybuilder.append("CONCAT(IF(Serie = '").append("Sin Serie").append("','',Serie),Folio) AS Folio, ");
		querybuilder.append("c.Fecha, " );
		// Amounts are prorated by the paid share of the invoice: Subtotal 100, Descuento 0, total
		// 116 and paid 58 give 100/116*58 = 50. If Subtotal or Descuento is null the difference is
		// null and the share becomes 0.
		querybuilder.append("SUM(  IFNULL(c.tipoCambio,1) *  ((IFNULL(c.Subtotal-c.Descuento,0)/c.total)*pp.importe)) AS subtotal, ");
		querybuilder.append("SUM(  IFNULL(c.tipoCambio,1) *  ((IFNULL(c.TotalImpuestosRetenidos,0)/c.total)*pp.importe)) AS retenciones, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) *  ((IFNULL(c.TotalImpuestosTrasladados,0)/c.total)*pp.importe)) AS traslados, ");
		// total is the full converted invoice total, not prorated, while the paid amount goes to
		// totalPagado and Abono.
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) *  ((IFNULL(c.Total,0)))) AS total, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(pp.importe,0)) AS totalPagado, ");
		querybuilder.append("0 AS Cargo, ");
		querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * IFNULL(pp.importe,0)) AS Abono, ");
		querybuilder.append("0 AS Saldo,");
		if (filtro.getReporte().intValue() == 2) {
		    // Each aging amount is prorated the same way: an aging importe of 116 on a total of
		    // 116 with 58 paid gives 58.
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * ((IFNULL(vigente.importe,0)/c.total)*pp.importe) ) AS vigente, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * ((IFNULL(quince.importe,0)/c.total)*pp.importe) ) AS quince, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * ((IFNULL(treinta.importe,0)/c.total)*pp.importe) ) AS treinta, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * ((IFNULL(sesenta.importe,0)/c.total)*pp.importe) ) AS sesenta, ");
		    querybuilder.append("SUM( IFNULL(c.tipoCambio,1) * ((IFNULL(noventa.importe,0)/c.total)*pp.importe) ) AS noventa, ");
		}
		querybuilder.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
		
		if(filtro.getImpuestos() != null){
			for(int i=0; i < filtro.getImpuestos().size(); i++){
				querybuilder.append(", SUM(( IFNULL(c.tipoCambio,1) * IFNULL((i"+i+".importe),0))) AS i"+i+" ");
			}
		}
		
		if(filtro.getMonedas() != null){
			for(int i=0; i < filtro.getMonedas().size(); i++){
				querybuilder.append(", SUM(( (m"+i+".neto))) AS m"+i+" ");
			}
		}
		
		if(filtro.getValidaciones() != null){
			for(int i = 0; i < filtro.getValidaciones().size(); i++){
				querybuilder.append(", v"+i+".exito AS v"+i+" ");
			}
		}
		
		// Starting FROM the payment sums makes each payment row the driver; the document and
		// supplier are joined to it afterwards.
		querybuilder.append("FROM ( ");
		querybuilder.append("SELECT idCfdProveedor, idMetododePago, Referencia, SUM(IFNULL(Importe,0)) AS importe " );
		querybuilder.append("FROM tblPagoProveedor pp ");
		querybuilder.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor " );
		querybuilder.append("LEFT JOIN ( " );
		querybuilder.append("SELECT idProveedor, diasCredito FROM tblProveedor " );
		querybuilder.append(") AS p ON p.idProveedor = c.idProveedor " );
		querybuilder.append("WHERE pp.activo = 1 ");
		querybuilder.append("GROUP BY idCfdProveedor  " );
		querybuilder.append(") AS pp  " );
		
		querybuilder.append("LEFT JOIN tblCfdProveedor c ON pp.idCfdProveedor = c.idCfd ");
		
		querybuilder.append(ReporteProveedoresUtils.setJoinsMonedasSubTotalOld(filtro.getMonedas()));
		
		querybuilder.append(ReporteProveedoresUtils.setJoinsImpuestos(filtro.getImpuestos()));
	
		querybuilder.append(ReporteProveedoresUtils.getJoinValidacion(filtro.getValidaciones()));
		
		querybuilder.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor " );
	
		
// Solo se requieren para el reporte de antiguedad de saldos		
		if (filtro.getReporte().intValue() == 2) {
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("vigente", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("quince", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("treinta", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("sesenta", false));
			querybuilder.append(ReporteProveedoresUtils.addAntiguedad("noventa", true));
		}
		
		querybuilder.append("WHERE Estatus NOT IN (3) ");
		querybuilder.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
			
		querybuilder.append("AND (?) IN (c.idProveedor,0) ");
		querybuilder.append("AND Folio LIKE ? ");
		querybuilder.append("AND Serie LIKE ? ");
		
		if (filtro.getReferencia() != null && !(filtro.getReferencia().isEmpty())) {
			querybuilder.append("AND pp.Referencia LIKE ? ");
		}
		
		// Payments are taken only from documents with idTipoComprobante 1, the same documents as
		// the invoice SELECT.
		querybuilder.append("AND idTipoComprobante = 1 ");
		querybuilder.append("AND (?) IN (p.diasCredito, 0) ");
		querybuilder.append("AND (?) IN (p.idFormaDePago,0) ");
		querybuilder.append("AND (?) IN (pp.idMetodoDePago,0) ");
		if (filtro.getIdMoneda() != null && filtro.getIdMoneda().intValue() > 0) {
			querybuilder.append("AND IdMoneda = ? ");
		}
		
		if (filtro.getEstatus() != null && filtro.getEstatus().intValue() > 0) {
			querybuilder.append("AND ((?) IN (c.Estatus,0) OR c.Estatus IS NULL) ");
		}
		
		if (filtro.getAgrupado() ) {
			querybuilder.append("GROUP BY p.idProveedor ");
		}
		else {
			querybuilder.append("GROUP BY c.idCfd ");
		}
		
		querybuilder.append("ORDER BY fecha) ");
		
		return querybuilder.toString();
	}
	
	public BigDecimal getSaldoInicial(FiltroReporteProveedoresVO filtro, DBSessionTO dbsession) {
		return null;
	}
	
	/**
	 * Returns null when the query yields no rows. On an SQLException it logs the error and returns
	 * whatever was collected: null if the failure came before the first-row check, otherwise the
	 * rows read so far.
	 */
	public ArrayList<RegistroVO> getReporte(FiltroReporteProveedoresVO filtro, ArrayList<ColumnaVO> columnas, DBSessionTO dbsession) {
		
		// Used only to format FECHA columns.
		DateUtils du = new DateUtils();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// JDBC parameter positions start at 1; index is carried from one setParametros call to the
		// next.
		int index = 1;
		ArrayList<RegistroVO> dataSource = null;
		RegistroVO record = null;
		
		try {
			StringBuilder queryBuilder = new StringBuilder();
			
			// Wrapping the SELECT or UNION in a derived table q lets one ORDER BY sort the
			// combined rows.
			queryBuilder.append("SELECT * FROM(");
			queryBuilder.append(this.getConsultaComprobantes(filtro));
			// Only report 3 adds payments and credit notes; every other report lists invoices
			// alone.
			if(filtro.getReporte().intValue() == 3){
				queryBuilder.append(" UNION ");
				queryBuilder.append(this.getConsultaPagos(filtro));
				queryBuilder.append(" UNION ");
				queryBuilder.append(this.getConsultaNotasDeCredito(filtro));
			}
			// Sorts by folio, then supplier, then Orden, so the invoice (1), its payments (2) and
			// its credit notes (3) sit together in that order.
			queryBuilder.append(") q ORDER BY q.folio, q.idProveedor, q.orden  ");
			
			con = this.getConnection(dbsession);
			ps = con.prepareStatement(queryBuilder.toString());
			
			
			// Binds the values for the invoice SELECT, which always comes first in the text.
			index = this.setParametros(ps,index,filtro);
			
			if(filtro.getReporte().intValue() == 3){
				// The second and third calls bind the payment and credit note SELECTs in union
				// order; each repeats the same values because the three SELECTs carry the same
				// markers.
				index = this.setParametros(ps,index,filtro);
				index = this.setParametros(ps, index, filtro);
			}
			
			log.info(ps.toString());
			rs = ps.executeQuery();
			
			
			// isBeforeFirst is true only when the result has rows, so the list is created only
			// then and stays null for an empty result.
			if(rs.isBeforeFirst()){
				dataSource = new ArrayList<>(); 
			}
			while(rs.next()){
				record = new RegistroVO();
				Object valor = null;
				Integer tipo = null;
				
                // Each column produces one cell, in the order of the columns list, read from the
                // result field named by getDataField.
                for (ColumnaVO columna : columnas) {
                	
                	
                	if(columna.getTipo().intValue() ==  TiposCeldas.TEXTO.getType()){
                		
                		valor = rs.getString(columna.getDataField());
                		tipo = TiposCeldas.TEXTO.getType();
                		
                	}else if(columna.getTipo().intValue() == TiposCeldas.NUMERO.getType()){
                		valor = rs.getBigDecimal(columna.getDataField()); 
                		tipo = TiposCeldas.NUMERO.getType();
                		
                	}else if(columna.getTipo().intValue() ==  TiposCeldas.ENTERO.getType()){
                		// getInt returns 0 for an SQL NULL, so an empty integer field shows as 0.
                		valor = rs.getInt(columna.getDataField());
                	tipo = TiposCeldas.TEXTO.getType();
                		
                	}else if(columna.getTipo().intValue() == TiposCeldas.FECHA.getType()){
                		// Dates are read as text and formatted by DateUtils, and the cell is
                		// stored as text.
                		valor = du.formatFecha(rs.getString(columna.getDataField()));
                		tipo = TiposCeldas.TEXTO.getType();
                		
                	}else if(columna.getTipo().intValue() ==  TiposCeldas.BOOLEAN.getType()){
                		
                		// A true value gives an empty cell and false gives "X".
                		if(rs.getBoolean(columna.getDataField())){
                			valor = "";
                		}else{
                			valor = "X";
                		}
                		tipo = TiposCeldas.BOOLEAN.getType();
                	}
                
                	record.getCeldas().add(new CeldaVO(columna.getHeaderText(),columna.getDataField(),valor,tipo));
                }
                
                dataSource.add(record);
			}
		}
		catch(SQLException e){
			// The statement text is logged with the error so the failing query and its bound
			// values can be seen.
			log.error(e.getMessage()+" - "+(ps != null?ps.toString():""), e);
		}
		finally {
			// Result set, statement and connection are closed in reverse order of opening, each in
			// its own try so a failure closing one does not skip the rest.
			try {
				if (rs != null) rs.close();
			} catch(SQLException e) {
				log.error(e.getMessage()+" - "+(ps != null?ps.toString():""), e);
			}
			try {
				if (ps != null) ps.close();
			} catch(SQLException e) {
				log.error(e.getMessage()+" - "+(ps != null?ps.toString():""), e);
			}
			try {
				if (con != null) con.close();
			} catch(SQLException e) {
				log.error(e.getMessage()+" - "+(ps != null?ps.toString():""), e);
			}
		}
		
		return dataSource;
	}
	
	/**
	 * Binds the filter values at the positions the builders created and returns the next free
	 * position. Unboxing the Integer filters passed to setInt throws NullPointerException when
	 * they are null, so callers send 0 to switch a filter off.
	 */
	private Integer setParametros(PreparedStatement ps, int index, FiltroReporteProveedoresVO filtro) throws SQLException{
		if (filtro.getReporte().intValue() == 2) {
			// For the aging report, nine date strings are bound first: four closed ranges going
			// back from today, plus a single bound for the oldest bucket.
			Calendar hoy = Calendar.getInstance();
			Calendar vencidoQuince = Calendar.getInstance();
			vencidoQuince.add(Calendar.DATE, -15);
			Calendar vencidoTreinta = Calendar.getInstance();
			vencidoTreinta.add(Calendar.DATE, -30);
			Calendar vencidoSesenta = Calendar.getInstance();
			vencidoSesenta.add(Calendar.DATE, -60);
			Calendar vencidoNoventa = Calendar.getInstance();
			vencidoNoventa.add(Calendar.DATE, -90);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			//Intervalo 1: Fecha actual a 14 días posteriores al vencimiento
			
			
			ps.setString(index++, sdf.format(vencidoQuince.getTime()) + " 00:00:00" );
			ps.setString(index++, sdf.format(hoy.getTime()) + " 23:59:59");
			
			//Intervalo 2: Fecha inicial a 30 días posteriores al vencimiento
			vencidoQuince.add(Calendar.DATE, -1);
			// vencidoQuince was moved back one day just above, so the second range runs from today
			// minus 30 at 00:00:00 to today minus 16 at 23:59:59 and does not overlap the first.
			ps.setString(index++, sdf.format(vencidoTreinta.getTime()) + " 00:00:00");
			ps.setString(index++, sdf.format(vencidoQuince.getTime()) + " 23:59:59");
			
			//Intervalo 3: Fecha inicial a 60 días posteriores al vencimiento
			vencidoTreinta.add(Calendar.DATE, -1);
			// Third range: today minus 60 to today minus 31, again using the previous lower bound
			// moved back one day as its upper end.
			ps.setString(index++, sdf.format(vencidoSesenta.getTime()) + " 00:00:00");
			ps.setString(index++, sdf.format(vencidoTreinta.getTime()) + " 23:59:59");
			
			//Intervalo 4: Fecha inicial a 90 días posteriores al vencimiento
			vencidoSesenta.add(Calendar.DATE, -1);
			// Fourth range: today minus 90 to today minus 61.
			ps.setString(index++, sdf.format(vencidoNoventa.getTime()) + " 00:00:00");
			ps.setString(index++, sdf.format(vencidoSesenta.getTime()) + " 23:59:59");
			
			//Intervalo 5: Fecha para localizar el vencido
			vencidoNoventa.add(Calendar.DATE, -1);
			// Only one value is bound for the fifth bucket, today minus 91 at 00:00:00, matching
			// the noventa join built with the true flag.
			ps.setString(index++, sdf.format(vencidoNoventa.getTime()) + " 00:00:00");
		}
		
		// The date range is bound before the supplier, following the getAppendFecha fragment,
		// which sits right after Estatus in the WHERE clause.
		ps.setObject(index++, filtro.getFechaInicial());
		ps.setObject(index++, filtro.getFechaFinal());
		ps.setInt(index++, filtro.getIdProveedor());
		
		
		// The folio and serie patterns for LIKE come from ReporteProveedoresUtils.addPercents.
		ps.setString(index++, ReporteProveedoresUtils.addPercents(filtro.getFolio()));
		ps.setString(index++, ReporteProveedoresUtils.addPercents(filtro.getSerie()));
		
		// Must use the same condition as the builders, or this value and all later ones land on
		// the wrong markers.
		if (filtro.getReferencia() != null && !(filtro.getReferencia().isEmpty())) {
			ps.setString(index++, ReporteProveedoresUtils.addPercents(filtro.getReferencia()));
		}
		
		ps.setInt(index++, filtro.getDiasCredito());
		ps.setInt(index++, filtro.getIdFormaDePago());
		ps.setInt(index++, filtro.getIdMetodoDePago());
		// The currency and status values are bound only under the same conditions that added their
		// markers.
		if (filtro.getIdMoneda() != null && filtro.getIdMoneda().intValue() > 0) {
			ps.setInt(index++, filtro.getIdMoneda());
		}
		
		if (filtro.getEstatus() != null && filtro.getEstatus().intValue() > 0) {
			ps.setInt(index++, filtro.getEstatus());
		}
		
		// The returned position is where the next SELECT's values begin when getReporte calls this
		// again for report 3.
		return index;
		
	}
 
}
