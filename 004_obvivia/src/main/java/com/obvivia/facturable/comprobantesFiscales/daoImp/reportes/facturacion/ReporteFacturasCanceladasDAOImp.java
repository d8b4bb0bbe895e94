/*
 * Runs one SQL query that lists the cancelled invoices of the session's company and maps each row
 * into a ResultadoFacturasCanceladas. The filter shapes the query in three places: extra SELECT
 * columns, extra JOINs and optional WHERE clauses. It also shapes the row mapping. When contable
 * is set and taxes are given, one column is read per tax; otherwise two total columns are read.
 * Each requested currency adds one more column. The WHERE fragments and the parameter bindings are
 * written as two separate sequences under identical conditions, so they must stay in the same
 * order.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.utilities.ReporteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoFacturasCanceladas;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteFacturasCanceladasDAOImp extends AbstractDAO
{

	private GeneralUtils generalUtils = new GeneralUtils();
	private DateUtils dateUtils = new DateUtils();

	private static final Logger log = LoggerFactory.getLogger(ReporteFacturasCanceladasDAOImp.class);

	/**
	 * Returns one item per matching row, or an empty list if no rows match. If a SQLException
	 * occurs before the query executes, the result is null. If it occurs while rows are being
	 * read, the rows mapped so far are returned.
	 */
	public ArrayList<ResultadoFacturasCanceladas> getConsultaComprobanteCancelados(FiltroReporteVO filtro, DBSessionTO session)
	{
		ArrayList<ResultadoFacturasCanceladas> resultado = null;

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs =  null;
		StringBuilder sbQuery = new StringBuilder();

		sbQuery.append("SELECT c.IdCfd, c.idDocumento, d.idReceptor, tim.acuseCancelacion, tim.acuseXML, m.moneda, c.motivoCancelacion, CONCAT(ven.numeroVendedor,' ',ven.nombreVendedor) as vendedor, c.fecha, (IFNULL(c.descuento,0)) AS descuento, c.TotalImpuestosRetenidos, c.TotalImpuestosTrasladados "); 
		sbQuery.append(", c.total, c.tipoCambio, c.razonSocialReceptor as cliente, c.cancelada, c.fechaCancelada, c.serie, c.folio, ven.NumeroVendedor, ");
		sbQuery.append("rdd.serieSustitucion, rdd.folioSustitucion, rdd.fechaSustitucion, rdd.estatusSustitucion, ");
		sbQuery.append("CONCAT(vt.numeroVendedor,' ',vt.nombreVendedor) as vendedorTitular, ");
		
		// The exchange rate works as a multiplier. For example, a subtotal of 100 with tipoCambio
		// 20 gives an Importe of 2000, while a NULL or 0 rate gives 100.
		sbQuery.append("IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*c.subtotal AS Importe, "); //si el tipo de cambio viene en 0, se lo tomamos como si fuera en MXN
		
		sbQuery.append("IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*c.total AS Neto ");//si el tipo de cambio viene en 0, se lo tomamos como si fuera en MXN
			
		// This condition is repeated word for word at the join step and in the row mapping. All
		// three must agree, or the query references missing aliases or the mapping reads missing
		// columns.
		if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos()))
		{
			for(int index = 0; index < filtro.getImpuestos().size(); index++)
			{
				// The column reads table aliases i0, i1, ..., which the tax joins added below must
				// provide. With two taxes, the query gets columns i0 and i1, and the mapping reads
				// them back by the same names.
				sbQuery.append(", IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*(i" + index + ".importe) AS i" + index + " ");//si el tipo de cambio viene en 0, se lo tomamos como si fuera en MXN
			}
		}else {
			
			sbQuery.append(", IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*(c.totalImpuestosTrasladados) AS traslados ") //si el tipo de cambio viene en 0, se lo tomamos como si fuera en MXN
			      .append(", IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*(c.totalImpuestosRetenidos) AS retenciones "); //si el tipo de cambio viene en 0, se lo tomamos como si fuera en MXN
		}
		
		// Per-currency columns take mN.neto without applying the exchange rate. Their aliases m0,
		// m1, ... follow the list order of filtro.getMonedas().
		if(!generalUtils.listIsEmpty(filtro.getMonedas()))
		{
			for(int index = 0; index < filtro.getMonedas().size(); index++)
				sbQuery.append(", (m" + index + ".neto) AS m" + index + " ");
		}
		
		// d is LEFT JOINed, but the WHERE clause tests d.IdEmpresa, so cfd rows without a document
		// are dropped anyway.
		sbQuery.append("FROM tblcfd AS c "
				   + "LEFT JOIN tbldocumento d on c.iddocumento=d.iddocumento "
				   + "LEFT JOIN tblMoneda m ON m.idMoneda = d.idMoneda ");

		if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos()))
			sbQuery.append(ReporteUtils.setJoinsImpuestos(filtro.getImpuestos()));

		if(!generalUtils.listIsEmpty(filtro.getMonedas()))
			sbQuery.append(ReporteUtils.setJoinsMonedas(filtro.getMonedas()));

		sbQuery.append("LEFT JOIN tblmoneda mon ON mon.idMoneda = d.idMoneda ");
		sbQuery.append("LEFT JOIN tblvendedor ven ON ven.idVendedor = d.idVendedor ");
		sbQuery.append("LEFT JOIN tblvendedor vt ON vt.idVendedor = c.vendedor_titular_id ");
		sbQuery.append("LEFT JOIN tbltimbrado tim ON tim.idCfd = c.idCfd ");
		// The subquery yields one row per document reference. An original that points to several
		// destination documents therefore appears once for each of them.
		sbQuery.append("left join (select rd.idDocumentoOriginal, rd.idDocumentoDestino, IFNULL(d.serie,'') as serieSustitucion, " + 
						"folio as folioSustitucion, fecha as fechaSustitucion, estatus as estatusSustitucion from tblDocumento d, tblreferenciadocumento rd " + 
						"where d.idDocumento = rd.idDocumentoDestino) rdd on d.idDocumento = rdd.idDocumentoOriginal ");

		// This is the first placeholder, and it is always bound to the session's company id. The
		// remaining conditions are fixed and have no parameters.
		sbQuery.append("WHERE c.cancelada = 1 AND d.IdEmpresa = ? AND d.estatus != 5 AND c.TipoReceptor = 1 ");

		// Each optional clause adds exactly one placeholder, except the date clause, which adds
		// two. The binding block below must test the same conditions in the same order.
		if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
			sbQuery.append("AND d.idReceptor = ? ");

		if(filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
			sbQuery.append("AND d.idVendedor = ? ");

		if(filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0)
			sbQuery.append("AND c.vendedor_titular_id = ? ");

		if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
			sbQuery.append("AND mon.moneda = ? ");

		// The date fragment comes from ReporteUtils and is bound with two values, the start date
		// and then the end date. It applies only when the date type, both dates and a positive
		// tipo are all present.
		if(filtro.getTipoFecha() != null && filtro.getTipoFecha().getTipo() > 0 && filtro.getFechaInicial() != null && filtro.getFechaFinal() != null)
			sbQuery.append(ReporteUtils.getAppendFecha(filtro.getTipoFecha().getTipo()));

		try
		{
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sbQuery.toString());

			// Parameter positions are counted as they are bound. For example, with only a client
			// and a currency set: company 1, client 2, currency 3.
			int paramIdx = 1;

			pstmt.setInt(paramIdx++, session.getIdEmpresa());

			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(paramIdx++, filtro.getIdCliente());

			if(filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
				pstmt.setInt(paramIdx++, filtro.getIdVendedor());

			if(filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0)
				pstmt.setInt(paramIdx++, filtro.getIdVendedorTitular());

			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(paramIdx++, filtro.getMoneda());

			if(filtro.getTipoFecha() != null && filtro.getTipoFecha().getTipo() > 0 && filtro.getFechaInicial() != null && filtro.getFechaFinal() != null)
			{
				pstmt.setObject(paramIdx++, filtro.getFechaInicial());
				pstmt.setObject(paramIdx++, filtro.getFechaFinal());
			}

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// The list is created only after the query runs. A failure before this point leaves
			// the method returning null.
			resultado = new ArrayList<>();
			ResultadoFacturasCanceladas item = null;

			while(rs.next())
			{
				item = new ResultadoFacturasCanceladas();
				item.setIdComprobante(rs.getInt("idDocumento"));
				
				// se prefiere el acuse XML; si no existe se usa el acuse de cancelacion
				String acuseXML = rs.getString("acuseXML");
				String acuse = rs.getString("acuseCancelacion");
				// An empty acuseXML counts as absent, so the cancellation acuse is used instead.
				if(acuseXML != null && !acuseXML.isEmpty()) {
					item.setAcuse(acuseXML);
				}else {
					item.setAcuse(acuse);
				}

				item.setMotivoCancelacion(rs.getString("motivoCancelacion"));
				item.setRazonSocial(rs.getString("Cliente"));
				item.setVendedor(rs.getString("vendedor"));
				item.setVendedorTitular(rs.getString("vendedorTitular"));
				// Labels such as "Fecha" and "Cliente" match the SQL aliases because JDBC column
				// labels are case-insensitive.
				item.setFecha(dateUtils.formatFecha(rs.getString("Fecha")));
				item.setFolio(rs.getString("Folio"));
				item.setSerie(rs.getString("Serie"));
				item.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				item.setImporte(rs.getBigDecimal("importe"));
				item.setNeto(rs.getBigDecimal("Neto"));
				item.setMoneda(rs.getString("moneda"));
				
				// fechaSustitucion is NULL when the invoice has no substitute document. Checking
				// it here avoids formatting a null value.
				if(rs.getObject("fechaSustitucion")!=null)
					item.setFechaSustitucion(rs.getObject("fechaSustitucion", LocalDateTime.class).format(DateUtils.READABLE_FORMATTER));
				item.setFolioSustitucion(rs.getString("folioSustitucion"));
				item.setSerieSustitucion(rs.getString("serieSustitucion"));
				
				// getInt returns 0 for SQL NULL, so an invoice without a substitute leaves the
				// status unset.
				int estatus = rs.getInt("estatusSustitucion");
				if(estatus>0)
					 item.setEstatusSustitucion(EstatusDocumento.fromInt(estatus).getString());

				// Entries are added in filter order. Each one carries the column alias as its
				// variable, so callers can pair the amount with its currency.
				if(!generalUtils.listIsEmpty(filtro.getMonedas()))
				{
					ResultadoMonedaVO itemMoneda = null;
					
					for(int moneda = 0; moneda < filtro.getMonedas().size(); moneda++)
					{
						itemMoneda = new ResultadoMonedaVO();
						itemMoneda.setImporte(rs.getBigDecimal("m" + moneda));
						itemMoneda.setVariable("m" + moneda);
						itemMoneda.setMoneda(filtro.getMonedas().get(moneda).getmoneda());
						
						item.getMonedas().add(itemMoneda);
					}
				}
				
				// The else branch reads traslados and retenciones. Those columns exist only when
				// the per-tax columns were not selected.
				if(filtro.getContable() && !generalUtils.listIsEmpty(filtro.getImpuestos()))
				{
					ResultadoImpuestoVO itemImpuesto = null;
					
					for(int impuesto = 0; impuesto < filtro.getImpuestos().size(); impuesto++)
					{
						itemImpuesto = new ResultadoImpuestoVO();						
						itemImpuesto.setImpuesto(filtro.getImpuestos().get(impuesto).getDescripcion());
						itemImpuesto.setVariable("i" + impuesto);
						itemImpuesto.setImporte(rs.getBigDecimal("i" + impuesto));
						
						item.getImpuestos().add(itemImpuesto);
					}
				}else
				{
					item.setTraslados(rs.getBigDecimal("traslados"));
					item.setRetenciones(rs.getBigDecimal("retenciones"));
				}

				resultado.add(item);				
			}
		}catch (SQLException e)
		{
			// The error is logged and not rethrown, so callers cannot tell a failure from a
			// partial result except through the return value.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString(): ""), e);
		}finally
		{
			// Each close call has its own try block, so a failure closing one resource does not
			// skip closing the others.
			if(conn != null)
			{
				try
				{
					conn.close();
				}catch (SQLException e) {log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);}
			}

			if(pstmt != null)
			{
				try
				{
					pstmt.close();
				}catch (SQLException e) { log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);}
			}

			if(rs != null)
			{
				try
				{
					rs.close();
				}catch (SQLException e) { log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);}
			}
		}

		return resultado;
	}
}
