/*
 * Builds and runs two sales-by-seller invoice reports for the session's company and maps each row
 * into a ResultadoVentasPorVendedor. One report reads the live invoice tables and the other reads
 * a historic report table. Each method builds its SQL text in a StringBuilder: optional tax and
 * currency columns and joins from the filter, then fixed joins and WHERE clauses, then one
 * condition per filled filter field. Parameters are then bound in the order their placeholders
 * appear in that text, the query runs on a connection from the inherited getConnection, and all
 * resources are closed in finally. Money columns are converted with the row's exchange rate inside
 * the SQL.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.utilities.ReporteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoVentasPorVendedor;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data access for the sales-by-seller report; the two public methods share only the two helper
 * instances, and each opens and closes its own connection.
 */
public class ReporteVentasPorVendedorDAOImp extends ReporteAbstract {

	private static final Logger log = LoggerFactory.getLogger(ReporteVentasPorVendedorDAOImp.class);

	/**
	 * Supplies listIsEmpty, which gates every dynamic tax and currency column, join and read loop
	 * below.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
	private DateUtils dateUtils = new DateUtils();

	/**
	 * Returns one entry per invoice matching the filter. If a SQLException is thrown before the
	 * list is created it returns null; if thrown while reading rows, it returns the rows read so
	 * far. The filter's tax list only has effect when getContable() is true.
	 */
	public ArrayList<ResultadoVentasPorVendedor> getVentasPorVendedor(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoVentasPorVendedor> reportes = null;
		// Next JDBC parameter index, starting at 1; every setter post-increments it, so each
		// optional filter that is present shifts the positions of all later ones.
		Integer args = 1;
		try {
			ResultadoVentasPorVendedor consulta;
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ven.numeroVendedor, c.fecha, mon.moneda, c.tipoCambio, c.razonSocialReceptor AS razonSocial, c.idDocumento, d.estatus, ");
			strSQL.append("CONCAT(IFNULL(ven.nombreVendedor,''),' ',IFNULL(ven.aPaternoVendedor,''), ' ',IFNULL(ven.aMaternoVendedor,'')) AS vendedor, ");
			strSQL.append("CONCAT(IFNULL(vt.nombreVendedor,''),' ',IFNULL(vt.aPaternoVendedor,''), ' ',IFNULL(vt.aMaternoVendedor,'')) AS vendedorTitular, ");
			strSQL.append("formaPago.FormaDePago, formaPago.clave, factura.folio, IFNULL(p.Fecha, com.fecha) as fechaPago, ");
			// The due date adds the receiver's credit days to the invoice date, with null days
			// counted as 0, so a row with no credit days falls due on its own date.
			strSQL.append("ReceptorDiasDeCredito, DATE_ADD(c.fecha, INTERVAL IFNULL(ReceptorDiasDeCredito,0) DAY) AS vencimiento, ");
			// The factor IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio) treats a null or zero rate as
			// 1, leaving amounts unchanged for such rows; e.g. rate 17.5, subtotal 100 and
			// discount 10 give importe 17.5 * 90 = 1575, and a null discount counts as 0.
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.subtotal-(IFNULL(c.descuento,0)))  as importe, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.totalImpuestosTrasladados) as traslados, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.totalImpuestosRetenidos) as retenciones, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * c.total as neto, ");
			// cobro and compensacion have no IFNULL, so they are null when the invoice has no
			// active payment or compensation; cobrado adds both with nulls as 0, e.g. rate 1,
			// payments 50 and compensation 20 give 70.
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * p.importe as cobro, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * com.importe as compensacion, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(IFNULL(p.importe,0) + IFNULL(com.importe,0)) as cobrado ");
			
			// One column per selected tax, aliased i0, i1, ... in list order. The read loop
			// fetches them by the same alias and index, so the order must match. They refer to
			// tables aliased iN, which must come from the joins appended under the same condition
			// below.
			if (filtro.getContable() && !this.generalUtils.listIsEmpty(filtro.getImpuestos()))
				for (int i = 0; i < filtro.getImpuestos().size(); i++)
					strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(i").append(i).append(".importe) AS i").append(i).append(" ");
				
			// Same pattern for currencies: alias mN reads the neto of the mN join, and the read
			// loop maps mN back to filtro.getMonedas().get(N).
			if(!this.generalUtils.listIsEmpty(filtro.getMonedas()))
				for (int i = 0; i < filtro.getMonedas().size(); i++)
					strSQL.append(", (m").append(i).append(".neto) AS m").append(i).append(" ");

			strSQL.append("FROM tblcfd c ");
			if (filtro.getContable() && !this.generalUtils.listIsEmpty(filtro.getImpuestos())) 
				strSQL.append(ReporteUtils.setJoinsImpuestos(filtro.getImpuestos()));
				
			
			if(!this.generalUtils.listIsEmpty(filtro.getMonedas()))
				strSQL.append(ReporteUtils.setJoinsMonedas(filtro.getMonedas()));
			
			// Derived folio: serie and folio are concatenated, dropping the serie when it equals
			// the literal 'Sin Serie'. E.g. serie A and folio 123 give A123, while 'Sin Serie' and
			// 123 give 123. The folio filter below matches against this value.
			strSQL.append("INNER JOIN (SELECT idCfd, CONCAT(IF(serie = '").append("Sin Serie").append("', '', serie),folio) as folio FROM tblcfd) as factura ON factura.idCfd = c.idCfd ");
			strSQL.append("LEFT JOIN tbldocumento d ON d.IdDocumento = c.idDocumento ");
			strSQL.append("LEFT JOIN tblmoneda mon ON mon.idMoneda = d.idMoneda ");
			strSQL.append("LEFT JOIN tblvendedor ven ON ven.idVendedor = d.idVendedor ");
			strSQL.append("LEFT JOIN tblvendedor vt ON vt.idVendedor = c.vendedor_titular_id ");
			strSQL.append("LEFT JOIN tblformadepago formaPago on formaPago.IdFormaDePago=d.IdFormaDePago and formaPago.version=2 ");
			// Payments and compensations are summed per document over active records only, so each
			// invoice joins at most one row from each and its totals are not multiplied by several
			// payments.
			strSQL.append("LEFT JOIN (SELECT idDocumento, SUM(importe) as importe,fecha FROM tblpago WHERE activo = 1 GROUP BY idDocumento) AS p ");
			strSQL.append("ON p.idDocumento = c.idDocumento ");
			strSQL.append("LEFT JOIN (SELECT idDocDestino as IdDocumento, SUM(importe) as importe, fecha FROM tblcompensacion WHERE activo = 1 GROUP BY idDocDestino) AS com ");
			strSQL.append("ON com.idDocumento = c.idDocumento ");
			// Both lists are inserted as text, not as parameters, so they add no placeholders to
			// the binding order.
			strSQL.append("WHERE d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			strSQL.append("AND c.TipoReceptor = 1 ");
			strSQL.append("AND d.IdEmpresa = ? ");
			strSQL.append("AND c.IdVendedor > 0 ");

			// Each optional condition is appended only when its value is non-null and positive or
			// non-empty. The binding block after prepareStatement repeats these exact tests in the
			// same order, so changing one side without the other misaligns every later parameter.
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor = ? ");
			if(filtro.getMoneda()!= null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ? ");
			if(filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
				strSQL.append("AND ven.IdVendedor = ? ");
			if(filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0)
				strSQL.append("AND c.vendedor_titular_id = ? ");
			if(filtro.getFolio() != null && !filtro.getFolio().isEmpty())
				strSQL.append("AND factura.folio LIKE ? ");
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");
			if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
				strSQL.append("AND d.estatus = ? ");

			// Unlike the historic method, the date range is always applied here, so both dates are
			// bound as the last two parameters.
			strSQL.append("AND c.fecha BETWEEN ? AND ? ");
			strSQL.append("ORDER BY c.fecha, numeroVendedor, vendedor  ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// The company id is bound first because its placeholder is the first one in the text.
			pstmt.setInt(args++, session.getIdEmpresa());

			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(args++, filtro.getIdCliente());
			if(filtro.getMoneda()!= null && !filtro.getMoneda().isEmpty())
				pstmt.setString(args++, filtro.getMoneda());
			if(filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
				pstmt.setInt(args++, filtro.getIdVendedor());
			if(filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0)
				pstmt.setInt(args++, filtro.getIdVendedorTitular());
			if(filtro.getFolio() != null && !filtro.getFolio().isEmpty())
				pstmt.setString(args++, "%" + filtro.getFolio() + "%");
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(args++, filtro.getSerie());
			if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
				pstmt.setInt(args++, filtro.getEstatus());

			pstmt.setObject(args++, filtro.getFechaInicial());
			pstmt.setObject(args++, filtro.getFechaFinal());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			reportes = new ArrayList<>();

			while(rs.next()){
				consulta = new ResultadoVentasPorVendedor();
				int estatus = rs.getInt("estatus");

				consulta.setIdDocumento(rs.getInt("idDocumento"));
				consulta.setFecha(dateUtils.formatFecha(rs.getString("Fecha")));
				consulta.setFolio(rs.getString("Folio"));
				consulta.setNumeroVendedor(rs.getString("numeroVendedor"));
				consulta.setVendedor(rs.getString("Vendedor"));
				consulta.setVendedorTitular(rs.getString("vendedorTitular"));
				// fromInt maps the numeric status to the enum whose text is stored on the row.
				consulta.setEstatus(EstatusDocumento.fromInt(estatus).toString());
				consulta.setMoneda(rs.getString("moneda"));
				consulta.setRazonSocial(rs.getString("razonSocial"));
				consulta.setDiasCredito(rs.getInt("ReceptorDiasDeCredito"));
				consulta.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
				consulta.setFechaPago(rs.getObject("fechaPago", LocalDate.class));

				// Every fetched row is added to the result. Rows with status CANCELADA or
				// PROBLEMA_TIMBRADO keep only the identifying fields, dates and credit data; their
				// amounts, payment method, currency list and tax list are left unset.
				if(estatus != EstatusDocumento.CANCELADA.getEstatus() && estatus != EstatusDocumento.PROBLEMA_TIMBRADO.getEstatus()) {
					if(!this.generalUtils.listIsEmpty(filtro.getMonedas())) {
						ResultadoMonedaVO itemMoneda = null;
						for(int i = 0; i < filtro.getMonedas().size(); i++) {
							itemMoneda = new ResultadoMonedaVO();
							// Reads the mN column selected for the same list position and labels
							// it with that position's currency.
							itemMoneda.setImporte(rs.getBigDecimal("m" + i));
							itemMoneda.setVariable("m" + i);
							itemMoneda.setMoneda(filtro.getMonedas().get(i).getmoneda());
							
							consulta.getMonedas().add(itemMoneda);
						}
					}
					
					if (filtro.getContable() && !this.generalUtils.listIsEmpty(filtro.getImpuestos())) {
						ResultadoImpuestoVO itemImpuesto = null;
						for (int i = 0; i < filtro.getImpuestos().size(); i++) {
							itemImpuesto = new ResultadoImpuestoVO();
							itemImpuesto.setImpuesto(filtro.getImpuestos().get(i).getDescripcion());
							itemImpuesto.setVariable("i" + i);
							itemImpuesto.setImporte(rs.getBigDecimal("i" + i));
							
							consulta.getImpuestos().add(itemImpuesto);
						}
					}
					
					consulta.setNeto(rs.getBigDecimal("neto"));
					consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
					consulta.setCobrado(rs.getBigDecimal("cobrado"));
					consulta.setImporte(rs.getBigDecimal("importe"));
					consulta.setTraslados(rs.getBigDecimal("traslados"));
					consulta.setRetenciones(rs.getBigDecimal("retenciones"));
					consulta.setCobro(rs.getBigDecimal("cobro"));
					consulta.setCompensacion(rs.getBigDecimal("compensacion"));
					consulta.setMetodoPago(rs.getString("formaPago.clave"));
				}
				
				reportes.add(consulta);
			}

		}catch(SQLException e){
			// On failure the message and statement are logged, and the method goes on to return
			// reportes, which is null or partial as described above.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally{
			// Closes in reverse order of opening: result set, statement, connection.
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
	 * Same report read from tblhistoricoreportescfd, where invoices, payments and credit notes are
	 * movements distinguished by idTipoOrigen. Only FACTURA movements become rows; payment and
	 * credit-note movements are summed per related invoice. Rows with a null or empty seller are
	 * dropped. Returns null if the query fails before the list is created.
	 */
	public ArrayList<ResultadoVentasPorVendedor> getVentasPorVendedorHistorico(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoVentasPorVendedor> reportes = null;
		Integer args = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT c.vendedor, c.fecha, mon.moneda, c.tipoCambio, c.razonSocial AS razonSocial, idDocumento, c.idestatus, ");
			strSQL.append("c.vendedor AS vendedor,c.descuento, ");
			// Credit days are recovered as the day difference between the stored due date and the
			// invoice date, e.g. dates 30 days apart give 30.
			strSQL.append("cfd.folio, DATEDIFF(c.vencimiento, c.fecha) as diasCredito, c.vencimiento,  IFNULL(p.fechaPago,com.fechaPago) as fechaPago, ");
			// importe is derived as total plus withheld minus transferred taxes, each null counted
			// as 0, e.g. 116 + 0 - 16 = 100. It is then multiplied by the same null-or-zero-as-1
			// rate factor.
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (IFNULL(c.totalFactura,0)+IFNULL(c.totalImpuestosRetenidos,0)-IFNULL(c.totalImpuestosTrasladados,0))  as importe, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (IFNULL(c.totalImpuestosTrasladados,0)) as traslados, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (IFNULL(c.totalImpuestosRetenidos,0)) as retenciones, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * IFNULL(c.totalFactura,0) as neto, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(IFNULL(p.importe,0) + IFNULL(com.importe,0)) as cobrado ");
			
			if (filtro.getContable() && !this.generalUtils.listIsEmpty(filtro.getImpuestos()))
				for (int i = 0; i < filtro.getImpuestos().size(); i++)
					strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(i").append(i).append(".importe) AS i").append(i).append(" ");
			
			if(!this.generalUtils.listIsEmpty(filtro.getMonedas()))
				for (int i = 0; i < filtro.getMonedas().size(); i++)
					strSQL.append(", (m").append(i).append(".neto) AS m").append(i).append(" ");
			
			strSQL.append("FROM tblhistoricoreportescfd c ");
			
			if (filtro.getContable() && !this.generalUtils.listIsEmpty(filtro.getImpuestos())) 
				strSQL.append(ReporteUtils.setJoinsImpuestos(filtro.getImpuestos()));
			
			if(!this.generalUtils.listIsEmpty(filtro.getMonedas()))
				strSQL.append(ReporteUtils.setJoinsMonedas(filtro.getMonedas()));
			
			strSQL.append("LEFT JOIN tblmoneda mon ON mon.idMoneda = c.idMoneda ");
			strSQL.append("LEFT OUTER JOIN tblCfd cfd on c.idCfd = cfd.idCfd ");
			// Sums PAGO and CANCELACION_PAGO movements per related invoice, dated up to the cutoff
			// placeholder, so the collected amount reflects the state at that date. Credit notes
			// and their cancellations are summed the same way below.
			strSQL.append("left join (select idCfdRelacionado, fecha as fechaPago, IFNULL(SUM(totalFactura),0) as importe from " );
			// This placeholder and the one in the credit-note subquery come before the WHERE
			// clause, so they are the first two bound.
			strSQL.append("tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (");
			strSQL.append(TipoMovimientoHistoricoReportes.PAGO.getEstatus()).append(",");
			strSQL.append(TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()).append(")");
			strSQL.append(" group by idCfdRelacionado) as p on p.idCfdRelacionado = c.idCfd ");
			strSQL.append("left join (select idCfdRelacionado, fecha as fechaPago, IFNULL(SUM(totalFactura),0) as importe from " );
			strSQL.append("tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (");
			strSQL.append(TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()).append(",");
			strSQL.append(TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()).append(")");
			strSQL.append("  group by idCfdRelacionado) as com on com.idCfdRelacionado = c.idCfd ");
			strSQL.append("WHERE ");
			strSQL.append("c.idTipocomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND c.idEstatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			strSQL.append("AND c.idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.FACTURA.getEstatus()).append(") ");
			strSQL.append("AND c.IdEmpresa = ? ");
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND c.idCliente = ? ");
			if(filtro.getMoneda()!= null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ? ");
			if(filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
				strSQL.append("AND c.IdVendedor = ? ");
			if(filtro.getFolio() != null && !filtro.getFolio().isEmpty())
				strSQL.append("AND cfd.folio LIKE ? ");
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");
			if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
				strSQL.append("AND c.idEstatus = ? ");
			// Unlike the live report, the range is optional and applied only when both dates are
			// set.
			if(filtro.getFechaInicial() != null && filtro.getFechaFinal() != null)
				strSQL.append("AND c.fecha BETWEEN ? AND ? ");
			
			strSQL.append("ORDER BY c.fecha, vendedor  ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Both subquery cutoffs get the filter's final date. Without a complete range they use
			// today at 23:59:59, so every movement up to the end of today counts.
			if(filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				pstmt.setObject(args++, filtro.getFechaFinal());
				pstmt.setObject(args++, filtro.getFechaFinal());
			}else {
				pstmt.setObject(args++, LocalDate.now().atTime(23, 59, 59));
				pstmt.setObject(args++, LocalDate.now().atTime(23, 59, 59));
			}
			// The company id follows the two cutoffs, then the optional filters in the order their
			// conditions were appended.
			pstmt.setInt(args ++, session.getIdEmpresa());
			
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(args++, filtro.getIdCliente());
			if(filtro.getMoneda()!= null && !filtro.getMoneda().isEmpty())
				pstmt.setString(args++, filtro.getMoneda());
			if(filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
				pstmt.setInt(args++, filtro.getIdVendedor());
			if(filtro.getFolio() != null && !filtro.getFolio().isEmpty())
				pstmt.setString(args++, "%" + filtro.getFolio() + "%");
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(args++, filtro.getSerie());
			if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
				pstmt.setInt(args++, filtro.getEstatus());
			
			if(filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				pstmt.setObject(args++, filtro.getFechaInicial());
				pstmt.setObject(args++, filtro.getFechaFinal());
			}
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			reportes = new ArrayList<>();
			ResultadoVentasPorVendedor consulta = new ResultadoVentasPorVendedor();;

			while(rs.next()){
				consulta = new ResultadoVentasPorVendedor();
				int estatus = rs.getInt("idestatus");

				consulta.setIdDocumento(rs.getInt("idDocumento"));
				consulta.setFecha(dateUtils.formatFecha(rs.getString("Fecha")));
				consulta.setFolio(rs.getString("Folio"));
				consulta.setVendedor(rs.getString("Vendedor"));
				consulta.setEstatus(EstatusDocumento.fromInt(estatus).toString());
				consulta.setMoneda(rs.getString("moneda"));
				consulta.setRazonSocial(rs.getString("razonSocial"));
				
				// As in the live report, canceled and stamping-problem rows carry no amounts; here
				// credit days, due date and payment date are also left unset for them.
				if(estatus != EstatusDocumento.CANCELADA.getEstatus() && estatus != EstatusDocumento.PROBLEMA_TIMBRADO.getEstatus()) {
					if(!this.generalUtils.listIsEmpty(filtro.getMonedas())) {
						ResultadoMonedaVO itemMoneda = null;
						for(int i = 0; i < filtro.getMonedas().size(); i++) {
							itemMoneda = new ResultadoMonedaVO();
							itemMoneda.setImporte(rs.getBigDecimal("m" + i));
							itemMoneda.setVariable("m" + i);
							itemMoneda.setMoneda(filtro.getMonedas().get(i).getmoneda());
							
							consulta.getMonedas().add(itemMoneda);
						}
					}
					
					if (filtro.getContable() && !this.generalUtils.listIsEmpty(filtro.getImpuestos())) {
						ResultadoImpuestoVO itemImpuesto = null;
						for (int i = 0; i < filtro.getImpuestos().size(); i++) {
							itemImpuesto = new ResultadoImpuestoVO();
							itemImpuesto.setImpuesto(filtro.getImpuestos().get(i).getDescripcion());
							itemImpuesto.setVariable("i" + i);
							itemImpuesto.setImporte(rs.getBigDecimal("i" + i));
							
							consulta.getImpuestos().add(itemImpuesto);
						}
					}
					
					consulta.setNeto(rs.getBigDecimal("neto"));
					consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
					consulta.setCobrado(rs.getBigDecimal("cobrado"));
					consulta.setImporte(rs.getBigDecimal("importe"));
					consulta.setTraslados(rs.getBigDecimal("traslados"));
					consulta.setRetenciones(rs.getBigDecimal("retenciones"));
					consulta.setDescuento(rs.getBigDecimal("descuento"));
					consulta.setDiasCredito(rs.getInt("diasCredito"));
					consulta.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
					consulta.setFechaPago(rs.getObject("fechaPago", LocalDate.class));	
				}

				
				
				// Rows whose vendedor column is null or empty are skipped whatever their status,
				// unlike the live report, which keeps every row.
				if(consulta.getVendedor() != null && !consulta.getVendedor().isEmpty())
					reportes.add(consulta);
			}

		}catch(SQLException e){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally{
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
}
