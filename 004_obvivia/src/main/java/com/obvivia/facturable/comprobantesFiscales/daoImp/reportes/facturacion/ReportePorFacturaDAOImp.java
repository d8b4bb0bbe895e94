/*
 * Builds and runs the "per invoice" sales report. It has a live variant that reads current
 * invoices and documents, and a historical variant that reads snapshot rows as of a cutoff date.
 * Each method assembles one SQL string whose optional WHERE clauses depend on the FiltroReporteVO.
 * It then binds the placeholders in exactly the same order and maps each result row into a
 * ReportePorFacturaVO. Amounts are converted to local currency by the exchange rate. Per-currency
 * and per-tax columns are added dynamically as m0..mN and i0..iN, and are read back by the same
 * index. Each call opens its own connection through the inherited getConnection and closes it in
 * finally.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.utilities.ReporteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ReportePorFacturaVO;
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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Report DAO whose connection handling comes from ReporteAbstract. It holds no per-request state,
 * so both report methods depend only on their filter and session arguments.
 */
public class ReportePorFacturaDAOImp extends ReporteAbstract {
	
	private static final Logger log = LoggerFactory.getLogger(ReportePorFacturaDAOImp.class);

	/**
	 * Helper used only for listIsEmpty checks, which decide whether the dynamic currency and tax
	 * columns and joins are generated.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();

	/**
	 * Formats the Timestamp invoice date into the readable text stored on each row.
	 */
	private DateUtils dateUtils = new DateUtils();
		
	public ReportePorFacturaDAOImp(){ }
		
	/**
	 * Returns one VO per matching live invoice of the session's company. On SQLException it logs
	 * and returns null if the failure happened before the list was created, or the rows built so
	 * far if it failed while reading. Placeholders appear in this order: payment cutoff,
	 * compensation cutoff, client, then the optional status, currency, series, start and end
	 * dates, then payment method, zone, and the optional client type, seller and title seller. The
	 * binding block below must follow that same sequence.
	 */
	public ArrayList<ReportePorFacturaVO> getReportePorFactura(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL;
		ArrayList<ReportePorFacturaVO> result = null; 
		ReportePorFacturaVO consulta = null;
		Date fecha;

		// Shared running index for setXxx calls; every conditionally appended placeholder must
		// advance it exactly once, or all later values shift into the wrong slots.
		Integer parameterIndex = 1;		
		
		try {			
			strSQL = new StringBuilder();
			strSQL.append("select c.fecha, c.idDocumento, IFNULL(c.serie,'') as serie, c.folio, com.idcomprobante, c.tipodecomprobante, cli.codigo, ");
			strSQL.append("cli.razonSocial, m.moneda, c.tipoCambio, d.estatus, ven.numeroVendedor, ven.nombreVendedor, vt.nombreVendedor as vendedorTitular, c.ordenCompra, c.observaciones, ");
			strSQL.append("DATE_ADD(d.fecha, INTERVAL diasCredito DAY) as vencimiento, c.ReceptorDiasDeCredito as diasCredito, c.MetodoDePago, formaPago.FormaDePago, formaPago.clave, ");
			// The IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio) factor treats a null or zero rate as
			// 1. A rate of 17.5 with subtotal 100 and discount 10 gives 1575. A null rate gives
			// 90. Subtotal is reported net of discount.
			strSQL.append("d.estatus,  IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.subtotal - (IFNULL(c.descuento,0))) as subtotal , IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (IFNULL(c.descuento,0)) AS descuento, ");
			strSQL.append("rdd.serieSustitucion, rdd.folioSustitucion, rdd.fechaSustitucion, rdd.estatusSustitucion, ");
			strSQL.append("rdd2.serieSustitucion as serieSustitucion2, rdd2.folioSustitucion as folioSustitucion2, rdd2.fechaSustitucion as fechaSustitucion2, rdd2.estatusSustitucion as estatusSustitucion2, ");
			strSQL.append(" IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * c.totalImpuestosTrasladados AS traslados, ");
			strSQL.append(" IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * c.totalImpuestosRetenidos AS retenciones, ");
			strSQL.append(" IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * c.total AS total, ");
			// Pending balance is total minus payments and compensations dated up to the end date,
			// converted by the rate. For example, total 1000, payments 300, compensations 200 and
			// rate 1 give 500.
			strSQL.append(" IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.total - (IFNULL(p.importe,0) + IFNULL(com.importe,0))) as pendiente ");						
			// Tax columns are produced only for accounting reports; alias iN must line up with the
			// join alias emitted by ReporteUtils.setJoinsImpuestos for the Nth tax in the filter
			// list.
			if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())){
				for (int index = 0; index < filtro.getImpuestos().size(); index++) {
					strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(i"+index+".importe) AS i"+index+" ");
				}
			}
			// One column per requested currency, aliased mN to match the joins from
			// ReporteUtils.setJoinsMonedas; the reading loop later fetches "m" + index for the
			// same list order.
			if(!generalUtils.listIsEmpty(filtro.getMonedas())){
				for (int index = 0; index < filtro.getMonedas().size(); index++) {
					strSQL.append(", (m"+index+".neto) AS m"+index+" ");
				}
			}
			strSQL.append("from tblcfd c ");
			// The dynamic joins are appended right after the FROM table so their aliases exist
			// before the fixed joins and SELECT references resolve.
			if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos()))
				strSQL.append(ReporteUtils.setJoinsImpuestos(filtro.getImpuestos()));		
			if(!generalUtils.listIsEmpty(filtro.getMonedas()))
				strSQL.append(ReporteUtils.setJoinsMonedas(filtro.getMonedas()));
			
			strSQL.append("left join tblmoneda m on c.idmoneda=m.idmoneda ");
			strSQL.append("left join tbldocumento d on c.iddocumento=d.iddocumento ");
			strSQL.append("left join tblcomprobante com on d.idcomprobante = com.idcomprobante ");
			strSQL.append("left join tblcliente cli on d.idReceptor = cli.idcliente ");
			strSQL.append("left join tblvendedor ven on d.idVendedor = ven.idvendedor ");
			strSQL.append("LEFT JOIN tblvendedor vt ON vt.idVendedor = c.vendedor_titular_id ");
			strSQL.append("left join tblmetododepago mp on c.MetodoDePago = mp.clave and mp.version=2 ");
			strSQL.append("LEFT JOIN tblformadepago formaPago on formaPago.IdFormaDePago=d.IdFormaDePago and formaPago.version=2 ");
			// rdd brings in the original document when the current one is the destination of a
			// reference, exposing that document's series, folio, date and status as substitution
			// data.
			strSQL.append("left join (select rd.idDocumentoOriginal, rd.idDocumentoDestino, IFNULL(d.serie,'') as serieSustitucion, folio as folioSustitucion, fecha as fechaSustitucion, estatus as estatusSustitucion from tblDocumento d, tblreferenciadocumento rd where d.idDocumento = rd.idDocumentoOriginal) rdd on d.idDocumento = rdd.idDocumentoDestino ");
			// rdd2 is the opposite direction: the destination document when the current one is the
			// original; the row mapping prefers rdd and falls back to rdd2.
			strSQL.append("left join (select rd.idDocumentoOriginal, rd.idDocumentoDestino, IFNULL(d.serie,'') as serieSustitucion, folio as folioSustitucion, fecha as fechaSustitucion, estatus as estatusSustitucion from tblDocumento d, tblreferenciadocumento rd where d.idDocumento = rd.idDocumentoDestino) rdd2 on d.idDocumento = rdd2.idDocumentoOriginal ");

			// Payments and compensations are pre-aggregated per document so the LEFT JOIN yields
			// at most one row each and does not multiply invoice rows; both subqueries take the
			// end date as their cutoff.
			strSQL.append("left join (select iddocumento, IFNULL(SUM(importe),0) as importe from tblpago where fecha <= ? AND activo = 1 group by iddocumento) as p on p.iddocumento = c.iddocumento ");
			strSQL.append("left join (select iddocdestino as iddocumento, IFNULL(SUM(importe),0) as importe from tblcompensacion where fecha <= ? AND activo = 1 group by iddocdestino) as com on com.iddocumento = c.iddocumento ");
			// The company id is concatenated directly from the session rather than bound, so it
			// adds no placeholder to the count.
			strSQL.append("WHERE d.idEmpresa=").append(session.getIdEmpresa()).append(" ");
			// The "(?) IN (column, 0)" form makes the filter optional: binding 0 matches every
			// row, while binding 42 keeps only rows whose receptor is 42.
			strSQL.append(" AND (?) IN (d.idReceptor,0) and d.idcomprobante in (");
			// Only rows whose comprobante type is in the invoice type list and with receptor type
			// 1 are kept.
			strSQL.append(TiposComprobante.getTiposComprobanteFactura()).append(") AND c.TipoReceptor = 1 ");
			// Documents with statuses returned by getEstatusInvalidos are always excluded, before
			// any user status filter applies.
			strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
				strSQL.append("AND d.estatus = ? ");
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND m.moneda = ? ");
			// For the literal filter value "Sin Serie" the clause also accepts documents with an
			// empty series; the bound value is still the filter text itself.
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
	    		strSQL.append("Sin Serie".equals(filtro.getSerie())? "and (d.serie = ? OR d.serie='')" : "and d.serie = ? ");
			if (filtro.getFechaInicial() != null)
				strSQL.append("AND c.Fecha >= (?) ");
			if (filtro.getFechaFinal() != null)
				strSQL.append("AND c.Fecha <= (?) ");
			// Payment method and zone always add a placeholder each, using the same 0-means-all
			// pattern as the client filter.
			strSQL.append("AND (?) IN (mp.idMetodoDePago, 0) ");
			strSQL.append("AND (?) IN (cli.zona_id, 0) ");
			if(filtro.getIdTipoCliente() != null && filtro.getIdTipoCliente() > 0)
				strSQL.append("AND cli.idTipoCliente = ? ");
			if(filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
				strSQL.append("AND c.idVendedor = ? ");
			if(filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0)
				strSQL.append("AND c.vendedor_titular_id = ? ");
			// The only difference between the orderings is grouping by client name first.
			if(filtro.getOrderByCliente())
				strSQL.append("ORDER BY cli.razonSocial, c.fecha");
			else
				strSQL.append("ORDER BY c.fecha ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The first two slots are the end-date cutoffs of the payment and compensation
			// subqueries. For example, with status 3 set and no currency or series filter, status
			// goes to index 4 and start date to index 5.
			pstmt.setObject(parameterIndex++,filtro.getFechaFinal());
			pstmt.setObject(parameterIndex++,filtro.getFechaFinal());
			// Client id is bound even when zero, because its placeholder is always present in the
			// SQL.
			pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
				pstmt.setInt(parameterIndex++, filtro.getEstatus());
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(parameterIndex++, filtro.getSerie());
			if (filtro.getFechaInicial() != null)
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			if (filtro.getFechaFinal() != null)
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, filtro.getIdFormaPago());
			pstmt.setInt(parameterIndex++, filtro.getIdZona());
			if(filtro.getIdTipoCliente() != null && filtro.getIdTipoCliente() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdTipoCliente());
			if(filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdVendedor());
			if(filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdVendedorTitular());

			// Logs the statement text produced by the driver before execution.
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			result = new ArrayList<ReportePorFacturaVO>();
			
			while(rs.next()){
				consulta = new ReportePorFacturaVO();
				consulta.setIdDocumento(rs.getInt("idDocumento"));
				// The invoice date is read as a Timestamp and turned into text with
				// READABLE_FORMAT.
				fecha = rs.getTimestamp("fecha");
				String fechaString = dateUtils.formatFecha(fecha, DateUtils.READABLE_FORMAT);
				consulta.setFecha(fechaString);
				consulta.setFolio(rs.getString("Folio"));
				consulta.setSerie(rs.getString("Serie"));
				consulta.setCodigoCliente(rs.getString("codigo"));
				consulta.setRazonSocial(rs.getString("razonsocial"));
				consulta.setMoneda(rs.getString("Moneda"));
				consulta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				consulta.setNumeroVendedor(rs.getString("numeroVendedor"));
				consulta.setNombreVendedor(rs.getString("nombreVendedor"));
				consulta.setNombreVendedorTitular(rs.getString("vendedorTitular"));
				
				// Substitution data comes from rdd when it has a date; otherwise fields are taken
				// from rdd2, whose folio and series are copied even when null.
				if (rs.getObject("fechaSustitucion") != null) {
					consulta.setFechaSustitucion(rs.getObject("fechaSustitucion", LocalDateTime.class).format(DateUtils.READABLE_FORMATTER));
					consulta.setFolioSustitucion(rs.getString("folioSustitucion"));
					consulta.setSerieSustitucion(rs.getString("serieSustitucion"));
					// getInt returns 0 for a null status, so the status text is set only for a
					// positive value; 0 would not be passed to fromInt.
					int estatus = rs.getInt("estatusSustitucion");
					if(estatus > 0)
						consulta.setEstatusSustitucion(EstatusDocumento.fromInt(estatus).getString());
				} else {
					 if (rs.getObject("fechaSustitucion2") != null) {
						 consulta.setFechaSustitucion(rs.getObject("fechaSustitucion2", LocalDateTime.class).format(DateUtils.READABLE_FORMATTER));
					 }
					 consulta.setFolioSustitucion(rs.getString("folioSustitucion2"));
					 consulta.setSerieSustitucion(rs.getString("serieSustitucion2"));
					 int estatus = rs.getInt("estatusSustitucion2");
					 if (estatus > 0)
							consulta.setEstatusSustitucion(EstatusDocumento.fromInt(estatus).getString());
				}
				// The main document status is always translated to text, even for rows whose
				// amounts are skipped below.
				int estatus = rs.getInt("Estatus");
				consulta.setEstatus(EstatusDocumento.fromInt(estatus).getString());
				
				// Cancelled invoices and stamping-problem invoices keep only identifying fields;
				// their currencies, taxes, totals, pending balance and due date stay unset.
				if(estatus != EstatusDocumento.CANCELADA.getEstatus() && estatus != EstatusDocumento.PROBLEMA_TIMBRADO.getEstatus()) {
					if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
						// recorre todas las monedas en el filtro y su valor
						ResultadoMonedaVO itemMoneda = null;
						// Builds one currency entry per filter currency, reading column mN so the
						// result list keeps the filter's order.
						for(int moneda = 0; moneda < filtro.getMonedas().size(); moneda++) {									
							itemMoneda = new ResultadoMonedaVO();
							itemMoneda.setImporte(rs.getBigDecimal("m" + moneda));
							itemMoneda.setVariable("m" + moneda);
							itemMoneda.setMoneda(filtro.getMonedas().get(moneda).getmoneda());																		
							consulta.getMonedas().add(itemMoneda);
						}
					}
					if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
						// recorre todos los impuestos en el filtro y su valor
						ResultadoImpuestoVO itemImpuesto = null;
						// Builds one tax entry per filter tax, reading column iN, labelled with
						// the tax description from the filter.
						for(int impuesto = 0; impuesto < filtro.getImpuestos().size(); impuesto++) {		
							itemImpuesto = new ResultadoImpuestoVO();
							itemImpuesto.setImpuesto(filtro.getImpuestos().get(impuesto).getDescripcion());
							itemImpuesto.setVariable("i" + impuesto);
							itemImpuesto.setImporte(rs.getBigDecimal("i" + impuesto));																						
							consulta.getImpuestos().add(itemImpuesto);
						}
					}
					consulta.setSubtotal(rs.getBigDecimal("subtotal"));
					// Importe and subtotal receive the same converted, discount-net value, and
					// neto below receives the converted total.
					consulta.setImporte(rs.getBigDecimal("subtotal"));
					consulta.setDescuento(rs.getBigDecimal("descuento"));
					consulta.setTraslados(rs.getBigDecimal("traslados"));
					consulta.setRetenciones(rs.getBigDecimal("retenciones"));
					consulta.setTotal(rs.getBigDecimal("Total"));
					consulta.setNeto(rs.getBigDecimal("Total")); 
					consulta.setPendiente(rs.getBigDecimal("Pendiente"));
					consulta.setOrdenCompra(rs.getString("ordenCompra"));
					consulta.setObservaciones(rs.getString("observaciones"));
					// Values are read by their table-qualified column labels from the query.
					consulta.setFormaPago(rs.getString("c.MetodoDePago"));
					consulta.setMetodoPago(rs.getString("formaPago.clave"));
					consulta.setDiasCredito(rs.getString("diasCredito"));
					// Due date is the document date plus the credit days, computed in SQL. For an
					// invoice with 30 credit days it is thirty days after the document date.
					consulta.setVencimiento(rs.getObject("vencimiento", LocalDateTime.class).format(DateUtils.READABLE_FORMATTER));
				}
				result.add(consulta);
			}
			
		} catch (SQLException e) {			
			// Errors are only logged together with the statement text; the caller sees them only
			// as a null or shorter result.
			log.error(e.getMessage()+" - "+(pstmt!=null ? pstmt.toString():""),e);				
		}finally {
			// Resources are closed in reverse order of creation: result set, statement, then
			// connection.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null ? pstmt.toString():""),e);				
			}
		}
		return result;
	}
	
	/**
	 * Historical counterpart that reports from snapshot rows in tblhistoricoreportescfd, taken as
	 * of a cutoff date. The cutoff is the filter end date, or today at 23:59:59 when no end date
	 * is given. Its placeholder order is three cutoffs (payments, credit notes, latest status),
	 * then client, the optional status, currency, series and dates, then zone, client type and
	 * seller. Failure handling matches the live method.
	 */
	public ArrayList<ReportePorFacturaVO> getReportePorFacturaHistorico(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL;
		ArrayList<ReportePorFacturaVO> result = null; 
		ReportePorFacturaVO consulta = null;
		Date fecha;

		// Same single running index as the live report; the three cutoff slots are always bound
		// first.
		Integer parameterIndex = 1;
		
		try {			
			strSQL = new StringBuilder();
			strSQL.append("select c.fecha, cfd.idDocumento, cfd.serie, cfd.folio, com.idcomprobante, cfd.tipodecomprobante, cli.codigo, ");
			// The seller number is returned as an empty string and the name comes from the
			// snapshot's vendedor column.
			strSQL.append("c.razonSocial, m.moneda, c.tipoCambio, '' as numeroVendedor, vendedor as nombreVendedor, cfd.ordenCompra, ");
			strSQL.append("c.uuid, cfd.MetodoDePago, c.vencimiento, ");
			// Status is the latest status recorded up to the cutoff (subquery e) when one exists,
			// otherwise the snapshot row's own status.
			strSQL.append("CASE WHEN e.idEstatus is null THEN c.idEstatus ELSE e.idEstatus END as idEstatus,  ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.subTotalFactura - (IFNULL(c.descuento,0))) as subtotal, ");
			strSQL.append("IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (IFNULL(c.descuento,0)) AS descuento, ");		
			strSQL.append(" IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * c.totalImpuestosTrasladados AS traslados, ");
			strSQL.append(" IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * c.totalImpuestosRetenidos AS retenciones, ");
			strSQL.append(" IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * c.totalFactura AS total, ");
			// Pending here adds the related payment and credit-note snapshot sums to the invoice
			// total, then converts by the same rate factor.
			strSQL.append(" IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio) * (c.totalFactura + IFNULL(p.importe,0) + IFNULL(com.importe,0)) as pendiente ");						
			if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())){
				for (int index = 0; index < filtro.getImpuestos().size(); index++) {
					strSQL.append(", IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(i"+index+".importe) AS i"+index+" ");
				}
			}
			if(!generalUtils.listIsEmpty(filtro.getMonedas())){
				for (int index = 0; index < filtro.getMonedas().size(); index++) {
					strSQL.append(", (m"+index+".neto) AS m"+index+" ");
				}
			}
			strSQL.append("from tblhistoricoreportescfd c ");
			if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos()))
				strSQL.append(ReporteUtils.setJoinsImpuestos(filtro.getImpuestos()));
			if(!generalUtils.listIsEmpty(filtro.getMonedas()))
				strSQL.append(ReporteUtils.setJoinsMonedas(filtro.getMonedas()));
			
			strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");
			strSQL.append("left join tblmoneda m on c.idmoneda=m.idmoneda ");
			strSQL.append("left join tblCliente cli on c.idCliente = cli.idCliente ");
			strSQL.append("left join tblcomprobante com on c.idTipocomprobante = com.idcomprobante ");			
			// Sums snapshot amounts of payment and payment-cancellation movements related to each
			// invoice up to the cutoff, giving one row per related invoice.
			strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.PAGO.getEstatus() + "," + 
																																										TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus() + ") group by idCfdRelacionado) as p on p.idCfdRelacionado = c.idCfd ");
			// Same aggregation for credit notes and credit-note cancellations, joined under the
			// alias com.
			strSQL.append("left join (select idCfdRelacionado, IFNULL(SUM(totalFactura),0) as importe from tblhistoricoreportescfd where fecha <= ? AND idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus() + "," + 
																																									 	     TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+") " + //NC = Notas de credito
																																											" group by idCfdRelacionado) as com on com.idCfdRelacionado = c.idCfd ");
			// For each related invoice, it picks the snapshot row with the highest id dated up to
			// the cutoff; that row's status is the invoice's status as of that moment.
			strSQL.append("left join (select a.idCfdRelacionado as idCfd, a.idEstatus from tblhistoricoreportescfd a where a.id = (select max(b.id) from tblhistoricoreportescfd b where b.idCfdRelacionado = a.idCfdRelacionado and b.fecha <= ?)) e on e.idCfd = c.idCfd ");
			strSQL.append("WHERE c.idEmpresa=").append(session.getIdEmpresa()).append(" ");
			// Client filter uses the 0-means-all pattern; the binding code turns a null or
			// non-positive client id into 0.
			strSQL.append(" AND (?) IN (c.idCliente ,0) and c.idTipoComprobante in (");
			strSQL.append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND c.idEstatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			
			if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
				strSQL.append("AND IFNULL(e.idEstatus, c.idEstatus) = ? ");
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND m.moneda = ? ");
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
	    		strSQL.append("Sin Serie".equals(filtro.getSerie())? "and (c.serie = ? OR c.serie='')" : "and c.serie = ? ");
			if (filtro.getFechaInicial() != null)
				strSQL.append("AND c.Fecha >= (?) ");
			if (filtro.getFechaFinal() != null)
				strSQL.append("AND c.Fecha <= (?) ");
			// Unlike the live report, there is no payment-method placeholder here; zone follows
			// the date filters directly.
			strSQL.append("AND (?) IN (cli.zona_id, 0) ");
			if(filtro.getIdTipoCliente() != null && filtro.getIdTipoCliente() > 0)
				strSQL.append("AND cli.idTipoCliente = ? ");
			if(filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
				strSQL.append("AND c.idVendedor = ? ");
			// Only snapshot rows originating from an invoice are reported; payment and credit-note
			// rows are only used through the subqueries.
			strSQL.append("AND c.idTipoOrigen IN (").append(TipoMovimientoHistoricoReportes.FACTURA.getEstatus()).append(")");
			// Grouping by idCfd collapses multiple invoice snapshots of the same document into one
			// output row.
			strSQL.append("GROUP BY c.idCfd ");
			if(filtro.getOrderByCliente())
				strSQL.append("ORDER BY c.razonSocial, c.fecha");
			else
				strSQL.append("ORDER BY c.fecha ");
			
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The first two cutoffs feed the payment and credit-note subqueries; with no end date
			// both become today at 23:59:59.
			if(filtro.getFechaFinal() != null) {
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			}else {
				pstmt.setObject(parameterIndex++, LocalDate.now().atTime(23,59,59));
				pstmt.setObject(parameterIndex++, LocalDate.now().atTime(23,59,59));
			}
			// The third cutoff feeds the latest-status subquery, with the same default.
			if(filtro.getFechaFinal() != null) {
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			}else {
				pstmt.setObject(parameterIndex++, LocalDate.now().atTime(23,59,59));
			}
			// A null, zero or negative client id is bound as 0, which disables the client filter.
			pstmt.setInt(parameterIndex++, filtro.getIdCliente() != null && filtro.getIdCliente() > 0 ? filtro.getIdCliente() : 0);
			if(filtro.getEstatus() != null && filtro.getEstatus() > 0)
				pstmt.setInt(parameterIndex++, filtro.getEstatus());
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(parameterIndex++, filtro.getSerie());
			if (filtro.getFechaInicial() != null)
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			if (filtro.getFechaFinal() != null)
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, filtro.getIdZona());
			if(filtro.getIdTipoCliente() != null && filtro.getIdTipoCliente() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdTipoCliente());
			if(filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdVendedor());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			result = new ArrayList<ReportePorFacturaVO>();
			
			while(rs.next()){
				consulta = new ReportePorFacturaVO();
				consulta.setIdDocumento(rs.getInt("idDocumento"));
				fecha = rs.getTimestamp("fecha");
				String fechaString = dateUtils.formatFecha(fecha, DateUtils.READABLE_FORMAT);
				consulta.setFecha(fechaString);
				consulta.setFolio(rs.getString("Folio"));
				consulta.setSerie(rs.getString("Serie"));
				consulta.setCodigoCliente(rs.getString("codigo"));
				consulta.setRazonSocial(rs.getString("razonsocial"));
				consulta.setMoneda(rs.getString("Moneda"));
				consulta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				consulta.setNumeroVendedor(rs.getString("numeroVendedor"));
				consulta.setNombreVendedor(rs.getString("nombreVendedor"));
				
				// Uses the effective status computed in SQL, so a later cancellation recorded
				// before the cutoff marks the row as cancelled.
				int estatus = rs.getInt("idEstatus");
				consulta.setEstatus(EstatusDocumento.fromInt(estatus).getString());
				
				// As in the live report, cancelled and stamping-problem rows carry no amounts,
				// taxes, currencies, UUID or due date.
				if(estatus != EstatusDocumento.CANCELADA.getEstatus() && estatus != EstatusDocumento.PROBLEMA_TIMBRADO.getEstatus()) {
					if(!generalUtils.listIsEmpty(filtro.getMonedas())) {
						// recorre todas las monedas en el filtro y su valor
						ResultadoMonedaVO itemMoneda = null;
						for(int moneda = 0; moneda < filtro.getMonedas().size(); moneda++) {									
							itemMoneda = new ResultadoMonedaVO();
							itemMoneda.setImporte(rs.getBigDecimal("m" + moneda));
							itemMoneda.setVariable("m" + moneda);
							itemMoneda.setMoneda(filtro.getMonedas().get(moneda).getmoneda());																		
							consulta.getMonedas().add(itemMoneda);
						}
					}
					if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos())) {
						// recorre todos los impuestos en el filtro y su valor
						ResultadoImpuestoVO itemImpuesto = null;
						for(int impuesto = 0; impuesto < filtro.getImpuestos().size(); impuesto++) {		
							itemImpuesto = new ResultadoImpuestoVO();
							itemImpuesto.setImpuesto(filtro.getImpuestos().get(impuesto).getDescripcion());
							itemImpuesto.setVariable("i" + impuesto);
							itemImpuesto.setImporte(rs.getBigDecimal("i" + impuesto));																						
							consulta.getImpuestos().add(itemImpuesto);
						}
					}
					consulta.setSubtotal(rs.getBigDecimal("subtotal"));
					consulta.setImporte(rs.getBigDecimal("subtotal"));
					consulta.setDescuento(rs.getBigDecimal("descuento"));
					consulta.setTraslados(rs.getBigDecimal("traslados"));
					consulta.setRetenciones(rs.getBigDecimal("retenciones"));
					consulta.setTotal(rs.getBigDecimal("Total"));
					consulta.setNeto(rs.getBigDecimal("Total")); 
					consulta.setPendiente(rs.getBigDecimal("Pendiente"));
					consulta.setOrdenCompra(rs.getString("ordenCompra"));

					// Only the historical report fills the UUID, taken from the snapshot row.
					consulta.setUuid(rs.getString("uuid"));
					consulta.setFormaPago(rs.getString("MetodoDePago"));
					// The due date is read as a LocalDate here, whereas the live report reads a
					// LocalDateTime; both are formatted with READABLE_FORMATTER.
					consulta.setVencimiento(DateUtils.READABLE_FORMATTER.format(rs.getObject("vencimiento", LocalDate.class)));
				}
				result.add(consulta);
			}
			
		} catch (SQLException e) {			
			log.error(e.getMessage()+" - "+(pstmt!=null ? pstmt.toString():""),e);				
		}finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null ? pstmt.toString():""),e);				
			}
		}
		// Returns null when the query failed before the result list was created, otherwise the
		// rows collected so far.
		return result;
	}
}
