package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Builds the account-statement queries and maps their rows to result objects.
 */
public class ReporteEstadoDeCuentaDAOImp extends ReporteAbstract{

	private static final Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);

	private DateUtils utils = new DateUtils();
	
	/**
	 * Returns every invoice, payment and credit note of the company dated strictly before the
	 * filter's initial date, with amounts multiplied by the exchange rate. Returns null if any
	 * SQLException occurs, and an empty list when no rows match.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getSaldoInicialConvertido(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;
		try {
			StringBuilder strSQL = new StringBuilder()
			.append("(SELECT ")
			.append("0 as IdPago, cli.idCliente, ")
			.append("cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, ")
			.append("cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, ")
			.append("c.serie, c.folio, DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, ")
			.append("c.observaciones, 'Factura' AS Concepto, (IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio)*c.total) AS cargo, NULL AS abono, 1 AS tipo, mon.moneda ")
			.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento ")
			.append("left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
			.append("WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in (")
			.append(TiposComprobante.getTiposComprobanteFactura())
			.append(") AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 ")
			.append("AND d.idempresa=? AND c.fecha < ? ");
			
			// Filters are applied only when present: a client id must be positive and a serie
			// non-empty. The same test is repeated in every branch and in the bindings below.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");
			
			// Payments count as credits (tipo 2) and use the payment date, not the invoice date,
			// for the cut-off. Only active payments without an idParcialidad are included.
			// Vencimiento is null for these rows.
			strSQL.append(") UNION ")
			.append("(SELECT pago.idpago, cli.idCliente, cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, ")
			.append("cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, cfd.rfcReceptor AS rfc, pago.fecha, ")
			.append("cfd.serie,cfd.folio, null, cfd.tipoCambio, cfd.observaciones, 'Pago' AS Concepto, NULL AS cargo, ")
			.append("(IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio) * pago.importe) AS abono, 2 AS tipo, mon.moneda FROM tblcfd AS cfd ")
			.append("INNER JOIN tblpago AS pago ON cfd.iddocumento=pago.iddocumento AND pago.activo = 1 left join tbldocumento d on cfd.iddocumento=d.iddocumento ")
			.append("left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = cfd.idMoneda ")
			.append("WHERE cfd.terminada=1 AND pago.idParcialidad is null AND cfd.cancelada IS NULL ")
			.append("AND d.idcomprobante in (")
			.append(TiposComprobante.getTiposComprobanteFactura())
			.append(") AND d.estatus NOT IN (1,5) AND cfd.TipoReceptor = 1 AND d.idempresa=? AND pago.fecha < ? ");

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND cfd.serie = ? ");

			// Credit notes are credits (tipo 2) like payments, but they are selected by the
			// credit-note document types.
			strSQL.append(") UNION ")
			.append("(SELECT 0 as IdPago, cli.idCliente,  cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, ")
			.append("cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, ")
			.append("c.serie, c.folio, DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, ")
			.append("c.observaciones, 'Nota de Crédito' AS Concepto, null AS cargo, (IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio) * c.total) AS abono, 2 AS tipo, ")
			.append("mon.moneda FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento ")
			.append("left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
			.append("WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in (")
			.append(TiposComprobante.getTiposComprobanteNotasDeCredito())
			.append(") AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 ")
			.append("AND d.idempresa=? AND c.fecha < ? ");

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");
			
			// UNION also removes rows that are identical in every column, so two such movements
			// would appear only once. The ORDER BY applies to the combined result, grouping rows
			// per customer in date order.
			strSQL.append(") ORDER BY RazonSocial, fecha ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			// Placeholders are bound in the order they appear in the SQL: for each of the three
			// UNION branches, company, date, then client and serie only when that filter is set.
			// The same conditions decide both the SQL text and the bindings, so they must stay
			// identical or the indexes shift.
			Integer index = 1;
			pstmt.setInt(index++, session.getIdEmpresa());
			// The initial date is the exclusive upper bound of the opening balance, so movements
			// on that date fall into the period, not into the opening balance.
			pstmt.setObject(index++, filtro.getFechaInicial());
			
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(index++, filtro.getIdCliente());
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(index++, filtro.getSerie());

			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(index++, filtro.getIdCliente());
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(index++, filtro.getSerie());

			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(index++, filtro.getIdCliente());
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(index++, filtro.getSerie());

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();

            while(rs.next()){
                ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
            	
            	estadoDeCuenta.setIdCliente(rs.getInt("idCliente"));
                estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
                estadoDeCuenta.setDireccion(rs.getString("Direccion"));
                estadoDeCuenta.setRfc(rs.getString("RFC"));
                estadoDeCuenta.setCodigo(rs.getString("Codigo"));
                estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
                // The date column is read as a string and reformatted; vencimiento is passed
                // through without reformatting.
                estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));
                estadoDeCuenta.setFolio(rs.getString("Folio"));
                estadoDeCuenta.setSerie(rs.getString("Serie"));
                estadoDeCuenta.setVencimiento(rs.getString("Vencimiento"));
                estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
                estadoDeCuenta.setMoneda(rs.getString("Moneda"));
                estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
                estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
                estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
                estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
                estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
                estadoDeCuenta.setConcepto(rs.getString("Concepto"));
                estadoDeCuenta.setTipo(rs.getInt("Tipo"));
                            
                estadosDeCuenta.add(estadoDeCuenta);
            }

		} catch (SQLException e) {
			// Errors are only logged; the caller gets null, or a partially filled list if the
			// failure happens while iterating.
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Resources are closed in reverse order of opening. A failure closing one skips
			// closing the rest.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return estadosDeCuenta;
	}
	
	/**
	 * Returns the invoices of the company between the initial and final dates (BETWEEN includes
	 * both ends), optionally limited by client, currency and serie. Unlike the opening balance,
	 * amounts stay in the document's own currency.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getCargos(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;
		try {
			StringBuilder strSQL = new StringBuilder()
			.append("(SELECT c.idDocumento, cli.codigo, cli.idCliente, 0 as IdPago, cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ")
			.append("cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, c.serie, c.folio, ")
			.append("DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, ")
			.append("c.observaciones, 'Factura' AS Concepto, c.total AS cargo, NULL AS abono, 1 AS tipo, mon.moneda, ")
			.append(" (c.subtotal - (IFNULL(c.descuento,0))) AS subtotal,  c.total AS Total,  c.totalImpuestosTrasladados AS traslados, ")
			.append(" c.totalImpuestosRetenidos AS retenciones ")
			.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento ")
			.append("left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
			.append("WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in (")
			.append(TiposComprobante.getTiposComprobanteFactura())
			.append(") ")
			.append("AND d.estatus NOT IN (")
			.append(EstatusDocumento.getEstatusInvalidos())
			.append(") ")
			.append("AND c.TipoReceptor = 1 ")
			.append("AND d.idempresa=? AND c.fecha BETWEEN ? AND ? ");

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			// The currency filter compares against the currency name in tblmoneda, not its id.
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			strSQL.append(") ORDER BY RazonSocial, fecha ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			// The binding order must match the SQL: company, initial date, final date, then
			// client, currency and serie, each only when set.
			Integer index = 1;
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			pstmt.setObject(index++, filtro.getFechaFinal());
			
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(index++, filtro.getIdCliente());

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(index++, filtro.getMoneda());
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(index++, filtro.getSerie());

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();

            while(rs.next()){
                ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
            	
            	estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
            	// Codigo is set twice from the same column; the second value is the one kept.
            	estadoDeCuenta.setCodigo(rs.getString("codigo"));
            	estadoDeCuenta.setIdCliente(rs.getInt("IdCliente"));
                estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
                estadoDeCuenta.setDireccion(rs.getString("Direccion"));
                estadoDeCuenta.setRfc(rs.getString("RFC"));
                estadoDeCuenta.setCodigo(rs.getString("Codigo"));
                estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
                estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));
                estadoDeCuenta.setFolio(rs.getString("Folio"));
                estadoDeCuenta.setSerie(rs.getString("Serie"));
                estadoDeCuenta.setVencimiento(rs.getString("Vencimiento"));
                estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
                estadoDeCuenta.setMoneda(rs.getString("Moneda"));
                estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
                estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
                estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
                estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
                estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
                estadoDeCuenta.setConcepto(rs.getString("Concepto"));
                estadoDeCuenta.setTipo(rs.getInt("Tipo"));
                estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
                estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
                estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
                estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));
                
                estadosDeCuenta.add(estadoDeCuenta);
            }

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return estadosDeCuenta;
	}
}
