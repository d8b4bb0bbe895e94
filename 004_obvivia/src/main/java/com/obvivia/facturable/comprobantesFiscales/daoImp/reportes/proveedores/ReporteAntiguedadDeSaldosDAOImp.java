/*
 * Builds and runs MySQL-dialect queries that report unpaid supplier invoice balances by how many
 * days past due they are, plus two company-level figures. getReporte takes a filter and a column
 * list, gets its SQL from getConsultaComprobantes, binds it through setParametros and turns each
 * result row into a RegistroVO whose cells follow the column list. The historic builder reads
 * tblhistoricoreportescfdProveedor with caller-defined aging periods and is paired with
 * setParametrosHistorico. Each builder and binder pair must stay in step, because placeholders are
 * filled strictly in the order the builder writes them. The two company methods build, bind and
 * run their own statements for the company held in the session.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.CeldaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ColumnaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.importacion.enums.TipoFecha;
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each method that runs a query opens its own connection through getConnection(session) and
 * releases it before returning, so an instance keeps no state besides the shared logger.
 */
public class ReporteAntiguedadDeSaldosDAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(ReporteAntiguedadDeSaldosDAOImp.class);
		
	/**
	 * Returns one parenthesised SELECT over current supplier invoices, with their pending balance
	 * split into five aging buckets. Placeholders appear in this order: five reference dates, the
	 * optional date range, provider, folio and serie. After those come referencia, diasCredito,
	 * idFormaDePago, idMoneda and estatus, each only when its filter value is present.
	 * setParametros binds the same sequence, so adding or moving a clause means changing both
	 * methods.
	 */
	public String getConsultaComprobantes(FiltroReporteProveedoresVO filtro) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("(SELECT ");
		strSQL.append("1 AS Orden, c.idCfd, c.tipoCambio, 'Factura' AS Concepto, ");
		strSQL.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
		strSQL.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		strSQL.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
		strSQL.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
		strSQL.append("p.idCuentaDePago, p.directorio, ");
		// Folio joins serie and folio. A serie equal to the literal 'Sin Serie', or a null serie,
		// contributes nothing, so serie "A" with folio "15" gives "A15", and 'Sin Serie' with "15"
		// gives "15".
		strSQL.append("CONCAT(IF(Serie = '").append("Sin Serie").append("','',IFNULL(Serie,'')),Folio) AS Folio, ");
		strSQL.append("c.Fecha, ");
		// Every amount is multiplied by the exchange rate, with a null or 0 rate taken as 1.
		// tipoCambio 17.5 and Subtotal 100 give 1750, while tipoCambio 0 and Subtotal 100 give
		// 100. Missing amounts count as 0.
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Subtotal,0)) AS subtotal, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalImpuestosRetenidos,0)) AS retenciones, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalImpuestosTrasladados,0)) AS traslados, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Total,0)) AS total, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.importe,0)) AS totalPagado, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Total,0)) AS Cargo, ");
		// Abono and Saldo are constant zero columns, so every row still offers those fields.
		strSQL.append("0 AS Abono, ");
		strSQL.append("0 AS Saldo, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.SaldoPendiente,0)) AS SaldoPendiente, ");
		// DATEDIFF(reference, vencimiento) counts days past due. The five CASE sums split the
		// converted pending balance into 0–15, 16–30, 31–60, 61–90 and over 90 days. A balance of
		// 500 due 20 days before the reference date lands only in treinta. A document not yet due
		// gives a negative difference and appears in no bucket, only in SaldoPendiente.
		strSQL.append("SUM(CASE WHEN DATEDIFF(?, c.vencimiento) BETWEEN 0 AND 15 THEN IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.saldoPendiente,0) ELSE 0 END) AS quince, ");
		strSQL.append("SUM(CASE WHEN DATEDIFF(?, c.vencimiento) BETWEEN 16 AND 30 THEN IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.saldoPendiente,0) ELSE 0 END) AS treinta, ");
		strSQL.append("SUM(CASE WHEN DATEDIFF(?, c.vencimiento) BETWEEN 31 AND 60 THEN IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.saldoPendiente,0) ELSE 0 END) AS sesenta, ");
		strSQL.append("SUM(CASE WHEN DATEDIFF(?, c.vencimiento) BETWEEN 61 AND 90 THEN IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.saldoPendiente,0) ELSE 0 END) AS noventa, ");
		strSQL.append("SUM(CASE WHEN DATEDIFF(?, c.vencimiento) > 90 THEN IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.saldoPendiente,0) ELSE 0 END) AS noventaPlus, ");
		strSQL.append("c.vencimiento, p.diasCredito as diasDeCredito ");
		// Adds one summed column per tax, in list order, aliased i0, i1 and so on. The joins
		// appended from the same list must define tables under these same indexed aliases, or the
		// references fail.
		if(filtro.getImpuestos() != null) {
			for (int i = 0; i < filtro.getImpuestos().size(); i++) {
				strSQL.append(", SUM(( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL((i").append(i).append(".importe),0))) AS i").append(i).append(" ");
			}
		}
		// Currency columns m0, m1 and so on are summed without the exchange-rate factor.
		if(filtro.getMonedas() != null) {
			for (int i = 0; i < filtro.getMonedas().size(); i++) {
				strSQL.append(", SUM( IFNULL((m").append(i).append(".neto),0) ) AS m").append(i).append(" ");
			}
		}
		strSQL.append("FROM tblCfdProveedor c ");
		strSQL.append(ReporteProveedoresUtils.setJoinsMonedasSubTotalOld(filtro.getMonedas()));
		strSQL.append(ReporteProveedoresUtils.setJoinsImpuestos(filtro.getImpuestos()));
		strSQL.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
		// The derived table pp gives, per invoice, payments plus compensations as importe, and
		// Total minus that as SaldoPendiente. Total 1000, payments 300 and compensations 200 give
		// importe 500 and SaldoPendiente 500. Payments and compensations are pre-summed per
		// invoice, so each invoice joins at most one row from each.
		strSQL.append("LEFT JOIN ( ");
		strSQL.append("SELECT c.idCfd, (SUM(IFNULL(pp.Importe,0)) + SUM(IFNULL(cp.Importe,0))) AS importe, ((IFNULL(c.Total,0)) - (SUM(IFNULL(pp.Importe,0)) + SUM(IFNULL(cp.Importe,0)) )) as SaldoPendiente ");					
		strSQL.append("FROM tblCfdProveedor c ");
		strSQL.append("LEFT JOIN (SELECT idCfdProveedor, SUM(IFNULL(Importe,0)) AS Importe FROM tblPagoProveedor WHERE activo = 1 GROUP BY idCfdProveedor) pp ON c.idCfd = pp.idCfdProveedor ");
		strSQL.append("LEFT JOIN (SELECT IdCfdProveedor, SUM(IFNULL(Importe,0)) AS Importe FROM tblCompensacionCfdProveedor WHERE activo = 1 GROUP BY IdCfdProveedor) cp ON cp.IdCfdProveedor = c.idCfd ");
		strSQL.append("WHERE c.estatus in (1,5) ");
		strSQL.append("GROUP BY c.idCfd ");			
		strSQL.append(") AS pp ON pp.idCfd = c.idCfd ");
		// The derived table applies the same status list, so pp only carries rows for invoices
		// this outer filter can also select.
		strSQL.append("WHERE Estatus IN (1,5) ");
		// With FECHA_PAGO the range is tested on pp.fecha. Any other date type takes its clause
		// from getAppendFecha. A null tipoFecha adds no date filter at all.
		if(filtro.getTipoFecha() != null) {
			if(filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()) {
				strSQL.append("AND pp.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
			}else {
				strSQL.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
			}
		}
		// Binding 0 here matches every provider, because 0 is one of the IN values. The
		// diasCredito and idFormaDePago clauses below work the same way.
		strSQL.append("AND (?) IN (c.idProveedor,0) ");
		strSQL.append("AND Folio LIKE ? ");
		// Keeps only invoices whose payments and compensations stay below the total, or that have
		// none. With total 1000, importe 1000 is excluded and importe 999 is kept.
		strSQL.append("AND (pp.importe < c.total OR pp.importe IS NULL)");
		strSQL.append("AND (Serie LIKE ? OR Serie IS NULL) ");
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty()) {
			strSQL.append("AND pp.Referencia LIKE ? ");
		}
		strSQL.append("AND idTipoComprobante = 1 ");
		if(filtro.getDiasCredito() != null) {
			strSQL.append("AND (?) IN (p.diasCredito, 0) ");
		}
		if (filtro.getIdFormaDePago() != null) {
			strSQL.append("AND (?) IN (p.idFormaDePago,0) ");			
		}
		// The currency and status clauses are added only for positive ids, so null, 0 or a
		// negative value leaves them out. setParametros skips their bindings by the same test.
		if(filtro.getIdMoneda() != null && !(filtro.getIdMoneda() <= 0)) {
			strSQL.append("AND IdMoneda = ? ");
		}
		if(filtro.getEstatus() != null && !(filtro.getEstatus() <= 0)) {
			strSQL.append("AND ((?) IN (c.Estatus,0) OR c.Estatus IS NULL) ");
		}
		// Grouped mode folds all invoices of a provider into one row ordered by provider code,
		// adding up every SUM column. Otherwise each invoice is one row, ordered by provider, date
		// and folio, or by date and id. The closing parenthesis ends the one opened at the start
		// of the statement.
		if(filtro.getAgrupado()) {
			strSQL.append("GROUP BY p.idProveedor ");
			strSQL.append("ORDER BY p.codigo) ");
		}else if(filtro.isOrderByProveedor()){
			strSQL.append("GROUP BY c.idCfd ");
			strSQL.append("ORDER BY p.idProveedor, c.fecha, Folio)");
		}else {
			strSQL.append("GROUP BY c.idCfd ");
			strSQL.append("ORDER BY fecha,c.idCfd) ");
		}
	
		return strSQL.toString();
	}

	/**
	 * Builds the historic variant: besides the balance columns it adds vigente and vencido
	 * amounts, plus one column per entry of periodos. Placeholders run in this order: eight dates
	 * inside the movement, vigente and vencido subqueries, then the period bounds and the date
	 * range. Provider, folio, serie and the optional referencia follow, then diasCredito,
	 * idFormaDePago and idMetodoDePago, then the optional idMoneda and estatus.
	 * setParametrosHistorico binds them in that same order.
	 */
	public String getConsultaComprobantesHistorico(FiltroReporteProveedoresVO filtro , List<AntiguedadSaldosPeriodosTO> periodos) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("(SELECT ");
		strSQL.append("1 AS Orden, c.idCfd, c.tipoCambio, 'Factura' AS Concepto, ");
		strSQL.append("c.idProveedor, c.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
		strSQL.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		strSQL.append("p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
		strSQL.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
		strSQL.append("p.idCuentaDePago, p.directorio, ");
		strSQL.append("CONCAT(IF(Serie = '").append("Sin Serie").append("','',IFNULL(Serie,'')),Folio) AS Folio, ");
		strSQL.append("c.Fecha, ");
		// Here subtotal is taken net of descuento, and the totals come from TotalFactura rather
		// than Total.
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Subtotal-c.descuento,0)) AS subtotal, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.totalImpuestosRetenidos,0)) AS retenciones, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.totalImpuestosTrasladados,0)) AS traslados, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalFactura,0)) AS total, ");
		// When a document has no payment row, totalPagado is 0.
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.importe,0)) AS totalPagado, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalFactura,0)) AS Cargo, ");
		strSQL.append("0 AS Abono, ");
		strSQL.append("0 AS Saldo, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(pp.SaldoPendiente,0)) AS SaldoPendiente, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(vigente.importe,0)) AS vigente, ");
		strSQL.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(vencido.importe,0)) AS vencido, ");
		// Each period adds a column named periodo plus its id. Every fragment ends with a comma,
		// so c.vencimiento must stay as the last fixed column.
		for(AntiguedadSaldosPeriodosTO periodo : periodos) {
			strSQL.append(armarSumQueryPeriodosVariables(periodo));
		}
		strSQL.append("c.vencimiento AS vencimiento ");
		
		if(filtro.getImpuestos() != null) {
			for (int i = 0; i < filtro.getImpuestos().size(); i++) {
				strSQL.append(", SUM(( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL((i").append(i).append(".importe),0))) AS i").append(i).append(" ");
			}
		}
		if(filtro.getMonedas() != null) {
			for (int i = 0; i < filtro.getMonedas().size(); i++) {
				strSQL.append(", SUM(( (m").append(i).append(".neto))) AS m").append(i).append(" ");
			}
		}
		// Currency joins come from setJoinsMonedasSubTotal here, while the current query uses
		// setJoinsMonedasSubTotalOld.
		strSQL.append("FROM tblhistoricoreportescfdProveedor c ");
		strSQL.append(ReporteProveedoresUtils.setJoinsMonedasSubTotal(filtro.getMonedas()));
		strSQL.append(ReporteProveedoresUtils.setJoinsImpuestos(filtro.getImpuestos()));
		strSQL.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
		strSQL.append("LEFT JOIN ( ");
		// Groups movements by document id, taken from the payment side or else the note side. It
		// exposes fecha, Referencia and idMetododePago for the outer filters, next to importe and
		// SaldoPendiente.
		strSQL.append("SELECT IFNULL(pp.idCfdProveedor,cp.idCfdProveedor) as IdCfd, idMetododePago, Referencia, pp.fecha, (SUM(IFNULL(pp.Importe,0)) + SUM(IFNULL(cp.Importe,0))) AS importe, ((IFNULL(c.Total,0)) - (SUM(IFNULL(pp.Importe,0)) + SUM(IFNULL(cp.Importe,0)) )) as SaldoPendiente ");					
		strSQL.append("FROM tblPagoProveedor p ");
		strSQL.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor ");
		strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.PAGO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()).append(") group by idCfdRelacionado) as pp on p.idCfdRelacionado = cfd.idCfd ");
		strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()).append(")  group by idCfdRelacionado) as cp on com.idCfdRelacionado = cfd.idCfd ");
		strSQL.append("LEFT JOIN ( ");
		strSQL.append("SELECT idProveedor, diasCredito FROM tblProveedor ");
		strSQL.append(") AS p ON p.idProveedor = c.idProveedor ");
		strSQL.append("GROUP BY IFNULL(pp.idCfdProveedor,cp.idCfdProveedor)  ");
		strSQL.append(") AS pp ON pp.idCfd = c.idCfd ");
		
		// vigente holds, per invoice, the invoice total plus the summed payment and credit-note
		// movements recorded up to the bound cutoff. It covers only FACTURA-origin rows due after
		// the bound date whose idEstatus is not 3.
		strSQL.append("LEFT JOIN ");
		strSQL.append("(SELECT cfd.idcfd, ");
		strSQL.append("IFNULL(cfd.totalFactura,0) + (IFNULL(p.importe,0) + IFNULL(com.importe,0)) AS importe ");
		strSQL.append("FROM tblhistoricoreportescfdProveedor AS cfd ");
		strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.PAGO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()).append(") group by idCfdRelacionado) as p on p.idCfdRelacionado = cfd.idCfd ");
		strSQL.append("left join (select idCfdRelacionado as iddocumento, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()).append(")  group by idCfdRelacionado) as com on com.iddocumento = cfd.idCfd ");
		strSQL.append("WHERE cfd.vencimiento > ? ");
		strSQL.append("and cfd.idEstatus not in (3) ");
		strSQL.append("and idTipoOrigen = ").append(TipoMovimientoHistoricoReportes.FACTURA.getEstatus()).append(" ");
		strSQL.append(") AS vigente ON vigente.idcfd=c.idcfd ");
		
		// vencido has the same shape as vigente but keeps invoices whose due date is before the
		// bound date.
		strSQL.append("LEFT JOIN ");
		strSQL.append("(SELECT cfd.idcfd, ");
		strSQL.append("IFNULL(cfd.totalFactura,0) + (IFNULL(p.importe,0) + IFNULL(com.importe,0)) AS importe ");
		strSQL.append("FROM tblhistoricoreportescfd AS cfd ");
		strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.PAGO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()).append(") group by idCfdRelacionado) as p on p.idCfdRelacionado = cfd.idCfd ");
		strSQL.append("left join (select idCfdRelacionado as iddocumento, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()).append(")  group by idCfdRelacionado) as com on com.iddocumento = cfd.idCfd ");
		strSQL.append("WHERE cfd.vencimiento < ? ");
		strSQL.append("and cfd.idEstatus not in (3) ");
		strSQL.append("and idTipoOrigen = ").append(TipoMovimientoHistoricoReportes.FACTURA.getEstatus()).append(" ");
		strSQL.append(") AS vencido ON vencido.idcfd=c.idcfd ");
		
		// A second range bound of 9999 or more marks an open-ended period
		for(AntiguedadSaldosPeriodosTO periodo : periodos) {
			// The alias passed to addAntiguedad must be "periodo" plus the id, matching the column
			// names written by armarSumQueryPeriodosVariables.
			strSQL.append(ReporteProveedoresUtils.addAntiguedad("periodo"+periodo.getIdPeriodo(), periodo.getRango2() >= 9999));
		}
		
		strSQL.append("WHERE c.IdEstatus NOT IN (3) ");
		
		if(filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()) {
			strSQL.append("AND pp.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
		}else {
			strSQL.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
		}
		strSQL.append("AND (?) IN (c.idProveedor,0) ");
		strSQL.append("AND Folio LIKE ? ");
		strSQL.append("AND (pp.importe < c.total OR pp.importe IS NULL)");
		strSQL.append("AND (Serie LIKE ? OR Serie IS NULL) ");
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty()) {
			strSQL.append("AND pp.Referencia LIKE ? ");
		}
		strSQL.append("AND c.idTipoComprobante = 1 ");
		// Unlike the current query, these three filters are always present, so
		// setParametrosHistorico always binds diasCredito, idFormaDePago and idMetodoDePago. A
		// value of 0 disables each one.
		strSQL.append("AND (?) IN (p.diasCredito, 0) ");
		strSQL.append("AND (?) IN (p.idFormaDePago,0) ");
		strSQL.append("AND (?) IN (pp.idMetodoDePago,0) ");
		if(filtro.getIdMoneda() != null && !(filtro.getIdMoneda() <= 0)) {
			strSQL.append("AND IdMoneda = ? ");
		}
		if(filtro.getEstatus() != null && !(filtro.getEstatus() <= 0)) {
			strSQL.append("AND ((?) IN (c.idEstatus,0) OR c.Estatus IS NULL) ");
		}
		// Grouping mirrors the current query, but both modes simply sort by fecha.
		if(filtro.getAgrupado()) {
			strSQL.append("GROUP BY c.idProveedor ");
		}else{
			strSQL.append("GROUP BY c.idCfd ");
		}
		strSQL.append("ORDER BY fecha) ");		
		return strSQL.toString();
	}

	/**
	 * Returns one SUM column for a period: the joined periodoN.importe times the exchange rate
	 * (null or 0 taken as 1), aliased periodoN and followed by ", ". With idPeriodo 3 it yields a
	 * sum over periodo3.importe aliased periodo3.
	 */
	private String armarSumQueryPeriodosVariables(AntiguedadSaldosPeriodosTO periodoTO) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(" SUM( IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(IFNULL(periodo").append(periodoTO.getIdPeriodo()).append(".importe,0))) AS periodo").append(periodoTO.getIdPeriodo()).append(", ");
		
		return strSQL.toString();
	}
	
	/**
	 * Binds the historic query's placeholders starting at index x and returns the next free index.
	 * diasCredito and idFormaDePago are passed to setInt without a null check, so they must be
	 * non-null here.
	 */
	private Integer setParametrosHistorico(PreparedStatement pstmt, int x, FiltroReporteProveedoresVO filtro, List<AntiguedadSaldosPeriodosTO> periodos) throws SQLException {
    	Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Calendar rangoInicial = null;
    	Calendar rangoFinal = null;
		
    	// The eight leading values alternate end of today and start of tomorrow, one for each date
    	// placeholder written before the period joins. They are bound as LocalDateTime objects,
    	// while the period bounds below are bound as formatted strings.
    	pstmt.setObject(x++, LocalDate.now().atTime(23, 59, 59));
        pstmt.setObject(x++, LocalDate.now().plusDays(1).atStartOfDay());
        pstmt.setObject(x++, LocalDate.now().atTime(23, 59, 59));
        pstmt.setObject(x++, LocalDate.now().plusDays(1).atStartOfDay());
        pstmt.setObject(x++, LocalDate.now().atTime(23, 59, 59));
        pstmt.setObject(x++, LocalDate.now().plusDays(1).atStartOfDay());
        pstmt.setObject(x++, LocalDate.now().atTime(23, 59, 59));
        pstmt.setObject(x++, LocalDate.now().plusDays(1).atStartOfDay());
		
     	// Each period is bound relative to today. rango1 31 and rango2 60 give today plus 31 days
     	// at "00:00:00" and today plus 60 days at "23:59:59", written as yyyy/MM/dd strings. New
     	// Calendar instances per period keep the add offsets from stacking. The number of values
     	// per period must equal what addAntiguedad writes for the same open-ended flag.
     	for(AntiguedadSaldosPeriodosTO periodo : periodos) {
     		rangoInicial = Calendar.getInstance();
     		rangoFinal = Calendar.getInstance();
     	
     		rangoInicial.add(Calendar.DATE, periodo.getRango1());
     		if(periodo.getRango2() < 9999) {
     			rangoFinal.add(Calendar.DATE, periodo.getRango2());
     			pstmt.setString(x++, sdf.format(rangoInicial.getTime()) + " 00:00:00");
     	        pstmt.setString(x++, sdf.format(rangoFinal.getTime()) + " 23:59:59");
     			
     		}else {
     			// Open-ended period: only the start date is bound
     			rangoFinal.add(Calendar.DATE, periodo.getRango1());
     	        // rangoFinal gets the rango1 offset, so the single value is the start of the
     	        // range's first day. For example, rango1 91 binds today plus 91 days at 00:00:00.
     	        pstmt.setString(x++, sdf.format(rangoFinal.getTime()) + " 00:00:00");
     		}
     	}
     	
        // The date pair is bound only for a positive tipoFecha, and it is passed as given, with no
        // day-boundary adjustment.
        if(filtro.getTipoFecha() != null) {
			if(filtro.getTipoFecha() > 0) {
	            pstmt.setObject(x++, filtro.getFechaInicial());
	            pstmt.setObject(x++, filtro.getFechaFinal());
			}
		}	
        pstmt.setInt(x++, filtro.getIdProveedor());
        // Folio, serie and referencia go through addPercents before being bound to their LIKE
        // placeholders.
        pstmt.setString(x++, ReporteProveedoresUtils.addPercents(filtro.getFolio()));
        pstmt.setString(x++, ReporteProveedoresUtils.addPercents(filtro.getSerie()));
        if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty()) {
        	pstmt.setString(x++, ReporteProveedoresUtils.addPercents(filtro.getReferencia()));
        }
        pstmt.setInt(x++, filtro.getDiasCredito());
        pstmt.setInt(x++, filtro.getIdFormaDePago());
        pstmt.setInt(x++, filtro.getIdMetodoDePago());
        // Uses the same positivity test as the builder, so a currency or status placeholder exists
        // exactly when a value is bound for it.
        if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0) {
        	pstmt.setInt(x++, filtro.getIdMoneda());
        }
        if(filtro.getEstatus() != null) {
        	if(filtro.getEstatus() > 0) {
        		pstmt.setInt(x++, filtro.getEstatus());
        	}
        }
		return x;
	}
			
	/**
	 * Binds the getConsultaComprobantes placeholders starting at index x and returns the next free
	 * index. Each optional value is bound under the same null and positivity test the builder uses
	 * to append its clause.
	 */
	private Integer setParametros(PreparedStatement pstmt, int x , FiltroReporteProveedoresVO filtro, List<AntiguedadSaldosPeriodosTO> periodos) throws SQLException {
        // Reference date for the five DATEDIFF aging buckets
        for(int i = 0; i < 5; i++) {
        	// The end of fechaFinal's day is the reference, so a document due that same day has
        	// difference 0 and falls into the first bucket. fechaFinal must be non-null even when
        	// no date filter is applied.
        	pstmt.setObject(x++, filtro.getFechaFinal().toLocalDate().atTime(23, 59, 59));
        }
        if(filtro.getTipoFecha() != null) {
			if(filtro.getTipoFecha() > 0) {
	            // The range covers whole days, from the start of fechaInicial to 23:59:59 of
	            // fechaFinal, so two equal dates select that one full day.
	            pstmt.setObject(x++, filtro.getFechaInicial().toLocalDate().atStartOfDay());
	            pstmt.setObject(x++, filtro.getFechaFinal().toLocalDate().atTime(23, 59, 59));
			}
		}	
        pstmt.setInt(x++, filtro.getIdProveedor());
        pstmt.setString(x++, ReporteProveedoresUtils.addPercents(filtro.getFolio()));
        pstmt.setString(x++, ReporteProveedoresUtils.addPercents(filtro.getSerie()));
        if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty()) {
        	pstmt.setString(x++, ReporteProveedoresUtils.addPercents(filtro.getReferencia()));
        }
        // diasCredito and idFormaDePago are bound only when non-null, as in the builder. A bound 0
        // still disables the filter through its IN clause.
        if(filtro.getDiasCredito() != null) {
        	pstmt.setInt(x++, filtro.getDiasCredito());
        }
        if (filtro.getIdFormaDePago() != null) {
        	pstmt.setInt(x++, filtro.getIdFormaDePago());
        }
        if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0) {
        	pstmt.setInt(x++, filtro.getIdMoneda());
        }
        if(filtro.getEstatus() != null && !(filtro.getEstatus() <= 0)) {
        	pstmt.setInt(x++, filtro.getEstatus());
        }
		return x;
	}
	
	/**
	 * Runs the current aging query and maps each row to a RegistroVO with one CeldaVO per entry of
	 * columns, in list order, reading the column named by getDataField. Returns null when the
	 * query yields no rows or throws SQLException, which is only logged, so callers must handle
	 * null.
	 */
	public ArrayList<RegistroVO> getReporte(FiltroReporteProveedoresVO filtro, ArrayList<ColumnaVO> columns, List<AntiguedadSaldosPeriodosTO> periodos, DBSessionTO session) {
		DateUtils dateUtils = new DateUtils();
		Connection conn = null; 
    	PreparedStatement pstmt = null; 
    	ResultSet rs = null;
    	ArrayList<RegistroVO> dataSource = null;
    	RegistroVO registro = null;
    	int x = 1;
    	try {				
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(getConsultaComprobantes(filtro));
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			x = setParametros(pstmt, x, filtro, periodos);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// isBeforeFirst is true only when at least one row exists, so the list is created only
			// then. With no rows the loop never runs and null is returned.
			if (rs.isBeforeFirst()) {					
				dataSource = new ArrayList<RegistroVO>();
			}
			while (rs.next()) {
				registro = new RegistroVO();
				Object valor = null;
				Integer tipo = null;
				for (ColumnaVO item : columns) {
					// TEXTO and NUMERO cells keep their type, and MONTO_SIN_SUMA stays numeric
					// under its own type. ENTERO and FECHA values become TEXTO cells, FECHA after
					// formatFecha. getInt yields 0 for SQL NULL.
					if(item.getTipo() == TiposCeldas.TEXTO.getType()){
						valor = rs.getString(item.getDataField());
						tipo = TiposCeldas.TEXTO.getType();
					} else if(item.getTipo() == TiposCeldas.NUMERO.getType()){
						valor = rs.getBigDecimal(item.getDataField());
						tipo = TiposCeldas.NUMERO.getType();
					} else if(item.getTipo() == TiposCeldas.ENTERO.getType()){
						valor = rs.getInt(item.getDataField());
						tipo = TiposCeldas.TEXTO.getType();
					} else if(item.getTipo() == TiposCeldas.FECHA.getType()){
						valor = dateUtils.formatFecha(rs.getString(item.getDataField()));
						tipo = TiposCeldas.TEXTO.getType();
					}else if(item.getTipo() == TiposCeldas.MONTO_SIN_SUMA.getType()) {
						valor = rs.getBigDecimal(item.getDataField());
						tipo = TiposCeldas.MONTO_SIN_SUMA.getType();
					}
					registro.getCeldas().add(new CeldaVO(item.getHeaderText(), item.getDataField(), valor, tipo));					
				}				
				dataSource.add(registro);
			}			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// closeResources from AbstractDAO releases the result set, statement and connection
			// whether or not the query succeeded.
			closeResources(rs, pstmt, conn);
		}
    	return dataSource;
	}

	/**
	 * Returns the session company's not-yet-due and overdue totals for PARCIAL or PENDIENTE
	 * invoices from the historic table, under keys "vigente" then "vencido" in insertion order.
	 * The map stays empty when completo is false or no row matches. A SQLException is only logged.
	 */
	public LinkedHashMap<String, BigDecimal> getAntiguedadDeSaldosEmpresaHistorico(boolean completo, DBSessionTO session) {
		Connection conn = null; 
    	PreparedStatement pstmt = null; 
    	ResultSet rs = null;
    	LinkedHashMap<String, BigDecimal> resultado = new LinkedHashMap<String, BigDecimal>();    	
		try {			
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT ");
			strSQL.append(" c.idEmpresa, ");
			strSQL.append(" (IFNULL(vigente.importe,0)) AS vigente, ");
			strSQL.append(" (IFNULL(vencido.importe,0)) AS vencido ");
			strSQL.append("FROM tblhistoricoreportescfdProveedor c ");
			
			strSQL.append("LEFT JOIN ");
			strSQL.append("(SELECT cfd.idEmpresa, ");
			// Each side sums, per company, the invoice total plus the payment and credit-note
			// movements recorded up to the bound cutoff. Grouping by idEmpresa gives one row per
			// company, so the join copies the same amount onto every invoice row of that company.
			strSQL.append("SUM(IFNULL(cfd.totalFactura,0) + (IFNULL(p.importe,0) + IFNULL(com.importe,0))) AS importe ");
			strSQL.append("FROM tblhistoricoreportescfdProveedor AS cfd ");
			strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfdProveedor where fecha <= ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.PAGO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()).append(") group by idCfdRelacionado) as p on p.idCfdRelacionado = cfd.idCfd ");
			strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfdProveedor where fecha <= ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()).append(")  group by idCfdRelacionado) as com on com.idCfdRelacionado = cfd.idCfd ");
			strSQL.append("WHERE cfd.vencimiento > ? ");
			strSQL.append("and cfd.idEstatus in (").append(EstatusCfdProveedor.PARCIAL.getEstatus()).append(",").append(EstatusCfdProveedor.PENDIENTE.getEstatus()).append(") ");
			strSQL.append("and idTipoOrigen = ").append(TipoMovimientoHistoricoReportes.FACTURA.getEstatus()).append(" ");
			strSQL.append("group by cfd.idEmpresa ");
			strSQL.append(") AS vigente ON vigente.idEmpresa=c.idEmpresa ");
			
			strSQL.append("LEFT JOIN ");
			strSQL.append("(SELECT cfd.idEmpresa, ");
			strSQL.append("SUM(IFNULL(cfd.totalFactura,0) + (IFNULL(p.importe,0) + IFNULL(com.importe,0))) AS importe ");
			strSQL.append("FROM tblhistoricoreportescfdProveedor AS cfd ");
			strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfdProveedor where fecha <= ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.PAGO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()).append(") group by idCfdRelacionado) as p on p.idCfdRelacionado = cfd.idCfd ");
			strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfdProveedor where fecha <= ? AND idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()).append(",").append(TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()).append(")  group by idCfdRelacionado) as com on com.idCfdRelacionado = cfd.idCfd ");
			strSQL.append("WHERE cfd.vencimiento < ? ");
			strSQL.append("and cfd.idEstatus in (").append(EstatusCfdProveedor.PARCIAL.getEstatus()).append(",").append(EstatusCfdProveedor.PENDIENTE.getEstatus()).append(") ");
			strSQL.append("and idTipoOrigen = ").append(TipoMovimientoHistoricoReportes.FACTURA.getEstatus()).append(" ");
			strSQL.append("group by cfd.idEmpresa ");
			strSQL.append(") AS vencido ON vencido.idEmpresa=c.idEmpresa ");
			
			// WHERE 1=1 lets every real condition below start with AND.
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND c.idTipocomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND c.idEstatus NOT IN (").append(EstatusCfdProveedor.getEstatusInvalidos()).append(") ");
			strSQL.append("and c.idEstatus in (").append(EstatusCfdProveedor.PARCIAL.getEstatus()).append(",").append(EstatusCfdProveedor.PENDIENTE.getEstatus()).append(") ");
			strSQL.append("AND c.idEmpresa = ? ");			
			// Both amounts are constant per company, so GROUP BY c.idEmpresa collapses the rows to
			// one. The c.idEmpresa = ? filter leaves at most one group.
			strSQL.append("GROUP BY c.idEmpresa ");
			

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Binding order is end of today for the two vigente movement cutoffs, then start of
			// tomorrow as the vigente due-date bound. Then comes end of today for the two vencido
			// cutoffs and the vencido due-date bound, and finally the company id. A document due
			// at 10:00 today counts as overdue; one due at 10:00 tomorrow counts as vigente.
			LocalDate hoy = LocalDate.now();
			Integer x = 1;
			pstmt.setObject(x++, hoy.atTime(23, 59, 59));
			pstmt.setObject(x++, hoy.atTime(23, 59, 59));
			pstmt.setObject(x++, hoy.plusDays(1).atStartOfDay());
			
			pstmt.setObject(x++, hoy.atTime(23, 59, 59));
			pstmt.setObject(x++, hoy.atTime(23, 59, 59));
			pstmt.setObject(x++, hoy.atTime(23, 59, 59));
			pstmt.setInt(x++, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Values are stored only when completo is true. With at most one group, a single pass
			// fills both keys.
			while(rs.next()) {
				if(completo) {
					resultado.put("vigente", rs.getBigDecimal("vigente"));
					resultado.put("vencido", rs.getBigDecimal("vencido"));
				}
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}			
		}
    	return resultado;
	}

	/**
	 * Returns the summed totalPesos of the session company's FACTURA-origin movements dated within
	 * the given day. It counts PAGADA, PARCIAL and PENDIENTE statuses and excludes
	 * getEstatusInvalidos. Returns BigDecimal.ZERO when nothing matches or the query fails before
	 * a row is read.
	 */
	public BigDecimal getFacturacionDiaHistorico(LocalDate fecha, DBSessionTO session) {
		Connection conn = null; 
    	PreparedStatement pstmt = null; 
    	ResultSet rs = null;
    	BigDecimal resultado =  BigDecimal.ZERO;    	
		try {			
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT ");
			strSQL.append(" c.idEmpresa, ");
			strSQL.append(" (IFNULL(SUM(c.totalPesos),0)) AS importe ");
			strSQL.append("FROM tblhistoricoreportescfdProveedor c ");
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND idTipoOrigen = ").append(TipoMovimientoHistoricoReportes.FACTURA.getEstatus()).append(" ");
			strSQL.append("AND c.idTipocomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND c.idEstatus NOT IN (").append(EstatusCfdProveedor.getEstatusInvalidos()).append(") ");
			strSQL.append("and c.idEstatus in (").append(EstatusCfdProveedor.PAGADA.getEstatus()).append(",").append(EstatusCfdProveedor.PARCIAL.getEstatus()).append(",").append(EstatusCfdProveedor.PENDIENTE.getEstatus()).append(") ");
			// The window runs from just after midnight to 23:59:59. A movement at 14:30 counts,
			// while one stamped exactly 00:00:00 is excluded by the strict comparison.
			strSQL.append("AND c.fecha > ? ");
			strSQL.append("AND c.fecha <= ? ");
			strSQL.append("AND c.idEmpresa = ? ");			
			strSQL.append("GROUP BY c.idEmpresa ");		
			

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			Integer x = 1;
			pstmt.setObject(x++, fecha.atStartOfDay());
			pstmt.setObject(x++, fecha.atTime(23, 59, 59));
			pstmt.setInt(x++, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The company filter and grouping allow at most one row, and IFNULL keeps its importe
			// non-null.
			while(rs.next()) {
				resultado = rs.getBigDecimal("importe");
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}			
		}
		return resultado;
	}
}
