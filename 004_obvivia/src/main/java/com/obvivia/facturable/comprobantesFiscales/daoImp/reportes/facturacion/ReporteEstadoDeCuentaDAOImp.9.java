package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteEstadoDeCuentaDAOImp extends ReporteAbstract {

	private static final Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);

	private DateUtils utils = new DateUtils();


	/**
	 * Builds the credits side of the account statement as a UNION of three branches: payments
	 * against invoices, credit notes, and partial-payment documents. Every row carries tipo 2 and
	 * a null cargo. Returns null if a SQLException occurs, an empty list if nothing matches.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getAbonosConvertidos(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> abonos = null;

		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder()
				.append("(SELECT  c.idDocumento, cli.codigo,  cli.idCliente, p.idpago, cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ")
				.append("cli.telefono1, cli.telefono2, c.rfcReceptor AS rfc, p.fecha, c.serie,c.folio, DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, ")
				.append("c.tipoCambio, c.observaciones, 'Pago' AS Concepto, NULL AS cargo, IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio)*p.importe AS abono, 2 AS tipo, mon.moneda, ")
				.append(" (( (c.subtotal-(IFNULL(c.descuento,0))) / c.total) * p.importe) AS Subtotal,  p.importe as Total, ")
				.append("((c.totalImpuestosTrasladados / c.total) * ( COALESCE(p.importe, 0))) AS traslados, ")
				.append("((c.totalImpuestosRetenidos / c.total) * ( COALESCE(p.importe, 0))) AS retenciones ");
			strSQL.append("FROM tblcfd c ")
				.append("left join tbldocumento d on c.iddocumento=d.iddocumento left join tblcliente cli on cli.idCliente = d.idReceptor ")
				.append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
				.append("INNER JOIN(SELECT idPago, idDocumento, fecha, importe FROM tblpago p ")
				.append("WHERE fecha BETWEEN ? AND ? AND idParcialidad is null AND p.activo=1 ) AS p ON c.iddocumento=p.iddocumento WHERE c.terminada=1  ")
				.append("AND c.cancelada IS NULL AND d.idcomprobante in (1,3,4,9,10,11) AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 ")
				.append("AND d.idempresa= ? AND c.fecha BETWEEN ? AND ?  ");
			// The client and serie conditions are appended per branch and bound per branch with
			// the same tests, so a filter that is null, zero or empty adds neither the SQL text
			// nor a parameter in any branch.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) 
				strSQL.append("AND d.idReceptor=?  ");
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");
			
			// UNION, not UNION ALL, collapses identical rows across and within branches. The
			// column lists must stay the same length and order in all three branches.
			strSQL.append(") UNION ")
				.append("(SELECT  c.idDocumento, cli.codigo, cli.idCliente,  0 as IdPago,  cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ")
				.append("cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, c.serie, c.folio, ")
				.append("DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, c.observaciones, ")
				.append("'Nota de Crédito' AS Concepto, null AS cargo, IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio)*c.total AS abono, 2 AS tipo, mon.moneda, ")
				.append(" (c.subtotal-(IFNULL(c.descuento,0)))  as Subtotal,  c.total AS Total,  c.totalImpuestosTrasladados AS traslados, ")
				.append(" c.totalImpuestosRetenidos AS retenciones ");
			strSQL.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento ")
				.append("left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
				.append("WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in (2,5,7) AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 AND d.idempresa=? ")
				.append("AND c.fecha BETWEEN ? AND ?  ");
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) 
				strSQL.append("AND d.idReceptor=?  ");
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");
			
			// The reported document id is the parent invoice, and serie and folio come from that
			// parent, so a partial payment is listed under the invoice it pays.
			strSQL.append(") UNION ")
				.append("(SELECT  d.documentoPadre as IdDocumento, cli.codigo, cli.idCliente,  0 as IdPago, cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ")
				.append("cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, par.serie, par.folio, ")
				.append("DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, ")
				.append("CONCAT('Parcialidad para Factura: ',par.serie,par.folio) as observaciones, ")
				.append("'Parcialidad' AS Concepto, null AS cargo, IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio)*c.total AS abono, 2 AS tipo, mon.moneda, ")
				.append(" (c.subtotal - (IFNULL(c.descuento,0))) AS subtotal,  c.total AS Total,  c.totalImpuestosTrasladados as traslados, ")
				.append(" c.totalImpuestosRetenidos as retenciones ");
			strSQL.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento left join ")
				.append("(SELECT c.idDocumento, c.serie, c.folio from tbldocumento c where c.documentoPadre is null) as par ")
				.append("ON par.idDocumento = d.DocumentoPadre left join tblcliente cli on cli.idCliente = d.idReceptor ")
				.append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
				.append("LEFT JOIN(SELECT idDocumento, fecha, importe FROM tblpago p WHERE fecha BETWEEN ? AND ? AND p.activo = 1 ) AS p ")
				.append("ON c.iddocumento=p.iddocumento WHERE terminada=1 AND cancelada IS NULL ")
				.append("AND d.idcomprobante in (12,13,14) AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1  AND d.idempresa=? AND c.fecha BETWEEN ? AND ?  ");
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) 
				strSQL.append("AND d.idReceptor=?  ");
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");	
			
			// Branch results are ordered as a whole by client name, then date.
			strSQL.append(") ORDER BY RazonSocial, fecha ");	
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Placeholders are bound strictly in text order across the three UNION branches: the
			// first and third branches each take payment date range, company, document date range,
			// then the optional client and serie; the second skips the payment range. Adding or
			// moving a "?" in the SQL means changing this sequence to match.
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial()); // Primera subquery
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(parameterIndex++, filtro.getSerie());
			
			pstmt.setInt(parameterIndex++, session.getIdEmpresa()); // Segunda subquery
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(parameterIndex++, filtro.getSerie());
			
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial()); //Tercera subquery
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) 
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(parameterIndex++, filtro.getSerie());			

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			abonos = new java.util.ArrayList<>();
			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				// The first four selected columns are read by label case-insensitively; codigo is
				// selected twice and set twice with the same value.
				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
				estadoDeCuenta.setCodigo(rs.getString("codigo"));
				estadoDeCuenta.setIdCliente(rs.getInt("IdCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion"));
				estadoDeCuenta.setRfc(rs.getString("RFC"));
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
				// Fecha is the payment date for payment rows and the document date otherwise.
				estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));				
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				// The net-of-discount subtotal is stored as importe, and Total becomes neto.
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));

				abonos.add(estadoDeCuenta);
			}
		} catch (SQLException e) {
			// Errors are logged together with the statement text, then swallowed; callers see only
			// a null result.
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Close order is result set, statement, connection. An exception on an earlier close
			// skips the remaining closes in this block.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return abonos;
	}

}
