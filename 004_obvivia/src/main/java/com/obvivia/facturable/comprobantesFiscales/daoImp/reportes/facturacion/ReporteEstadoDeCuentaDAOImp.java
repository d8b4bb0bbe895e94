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

// Account-statement report: runs the combined query for invoices, payments, credit notes
// and partial invoices, binds its parameters, and maps each row to a result object.
public class ReporteEstadoDeCuentaDAOImp extends ReporteAbstract {

	private static final Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);

	private DateUtils utils = new DateUtils();

	/**
	 * Returns null, not an empty list, when the query or its preparation throws SQLException. The
	 * caller must tell that apart from an empty list, which means the query ran but found no rows.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getEstadoDeCuenta(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;

		try {

			StringBuilder strSQL = new StringBuilder();

			// The four SELECTs in the UNION must keep the same column count and order, because
			// result column names come from the first SELECT's aliases. Concepto and Tipo mark
			// each row: 1 is a charge (cargo), 2 is a credit (abono).
			strSQL.append("(SELECT c.idDocumento, cli.idCliente, 0 as IdPago, cli.razonSocial, "
					+ "CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, "
					+ "cli.diasCredito, cli.limiteCredito, " + "cli.telefono1, cli.telefono2, rfcReceptor AS rfc, "
					+ "c.fecha, c.serie, c.folio, " + "DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, "
					+ "c.tipoCambio, " + "c.observaciones, 'Factura' AS Concepto, " + "c.total AS cargo, NULL AS abono, "
					+ "1 AS tipo, mon.moneda, " + "c.subtotal AS Subtotal, c.total "
					+ "FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento "
					+ "left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda "
					+ "LEFT JOIN tblpago p ON c.iddocumento=p.iddocumento AND p.activo = 1 "
					+ "WHERE terminada=1 AND cancelada IS NULL "
					+ "AND d.idcomprobante in (1,3,4,9,10,11) AND c.TipoReceptor = 1 " + "AND d.idempresa=? "
					+ "AND c.fecha BETWEEN ? AND ? ");

			// The SQL text and the parameter binding below use the same three optional filters.
			// Each filter test must match exactly in both places, or the placeholders will shift
			// onto the wrong values.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			// UNION (rather than UNION ALL) drops rows that are identical in every column, so two
			// payments of equal date and amount on one document collapse into one row. The payment
			// Subtotal is the invoice's subtotal share of the payment amount. For example,
			// subtotal 100 and total 116 with a payment of 58 gives 50.
			strSQL.append(") UNION " + "(SELECT  c.idDocumento,  cli.idCliente, pago.idpago, cli.razonSocial,"
					+ "CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, "
					+ "cli.diasCredito, cli.limiteCredito, " + "cli.telefono1, cli.telefono2, c.rfcReceptor AS rfc, "
					+ "pago.fecha, c.serie,c.folio, null, " + "c.tipoCambio, c.observaciones, "
					+ "'Pago' AS Concepto, NULL AS cargo, pago.importe AS abono, " + "2 AS tipo, mon.moneda, "
					+ "((c.subtotal / c.total) * p.importe) AS Subtotal, p.importe as Total " + "FROM tblcfd c "
					+ "LEFT JOIN tblpago AS pago ON c.iddocumento=pago.iddocumento AND pago.activo = 1 "
					+ "left join tbldocumento d on c.iddocumento=d.iddocumento "
					+ "left join tblcliente cli on cli.idCliente = d.idReceptor "
					+ "left join tblmoneda mon on mon.idMoneda = c.idMoneda "
					+ "INNER JOIN(SELECT idDocumento, fecha, importe FROM tblpago p WHERE fecha BETWEEN ? AND ? AND p.activo = 1 ) AS p "
					+ "ON c.iddocumento=p.iddocumento "
					+ "WHERE c.terminada=1 AND pago.idParcialidad is null AND c.cancelada IS NULL "
					+ "AND d.idcomprobante in (1,3,4,9,10,11) AND c.TipoReceptor = 1 " + "AND d.idempresa= ? "
					+ "AND p.fecha BETWEEN ? AND ?  ");

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			// Credit notes add the document total as a credit (abono) and never as a charge
			// (cargo).
			strSQL.append(") UNION "
					+ "(SELECT  c.idDocumento, cli.idCliente,  0 as IdPago,  cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, "
					+ "cli.diasCredito, cli.limiteCredito, " + "cli.telefono1, cli.telefono2, rfcReceptor AS rfc, "
					+ "c.fecha, c.serie, c.folio, " + "DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, "
					+ "c.tipoCambio, c.observaciones, " + "'Nota de Crédito' AS Concepto, null AS cargo, "
					+ "c.total AS abono, 2 AS tipo, mon.moneda, c.subtotal as Subtotal, c.total "
					+ "FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento "
					+ "left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda "
					+ "WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in (2,5,7) "
					+ "AND d.idempresa=? AND c.TipoReceptor = 1 " + "AND c.fecha BETWEEN ? AND ?  ");

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			// Partial-invoice rows label their observations with the parent document's serie and
			// folio. The par lookup uses only documents that have no parent.
			strSQL.append(") UNION "
					+ "(SELECT  c.idDocumento, cli.idCliente,  0 as IdPago, cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, "
					+ "cli.diasCredito, cli.limiteCredito, " + "cli.telefono1, cli.telefono2, rfcReceptor AS rfc, "
					+ "c.fecha, c.serie, c.folio, " + "DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, "
					+ "c.tipoCambio, " + "CONCAT('Parcialidad para Factura: ',par.serie,par.folio) as observaciones, "
					+ "'Parcialidad' AS Concepto, " + "null AS cargo, " + "c.total AS abono, 2 AS tipo, mon.moneda, "
					+ "(c.subtotal-(IFNULL(c.descuento,0)))  as Subtotal, c.total FROM tblcfd c "
					+ "left join tbldocumento d on c.iddocumento=d.iddocumento left join "
					+ "(SELECT c.idDocumento, c.serie, c.folio from tbldocumento c where c.documentoPadre is null) as par "
					+ "ON par.idDocumento = d.DocumentoPadre left join tblcliente cli on cli.idCliente = d.idReceptor "
					+ "left join tblmoneda mon on mon.idMoneda = c.idMoneda "
					+ "LEFT JOIN(SELECT idDocumento, fecha, importe FROM tblpago p WHERE fecha BETWEEN ? AND ? AND p.activo =1 ) AS p "
					+ "ON c.iddocumento=p.iddocumento "
					+ "WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in (12,13,14) AND d.idempresa=? AND c.TipoReceptor = 1  "
					+ "AND c.fecha BETWEEN ? AND ?  ");

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			// ORDER BY applies to the whole UNION result, so it must stay outside the last
			// parenthesised SELECT.
			strSQL.append(") ORDER BY RazonSocial, fecha ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Binding order must follow the placeholder order of each SELECT in turn. With all
			// filters set there are 26 parameters; with none set there are 14.
			Integer currentParameter = 1;

			// First SELECT: empresa, date range, then the optional filters.
			pstmt.setInt(currentParameter++, session.getIdEmpresa()); // idEmpresa
			pstmt.setObject(currentParameter++, filtro.getFechaInicial());
			pstmt.setObject(currentParameter++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(currentParameter++, filtro.getIdCliente());

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(currentParameter++, filtro.getMoneda());

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(currentParameter++, filtro.getSerie());

			// Second SELECT: the date range of the payment subquery comes first, then empresa,
			// then the outer p.fecha range, then the filters.
			pstmt.setObject(currentParameter++, filtro.getFechaInicial());
			pstmt.setObject(currentParameter++, filtro.getFechaFinal());
			pstmt.setInt(currentParameter++, session.getIdEmpresa());

			pstmt.setObject(currentParameter++, filtro.getFechaInicial());
			pstmt.setObject(currentParameter++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(currentParameter++, filtro.getIdCliente());

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(currentParameter++, filtro.getMoneda());

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(currentParameter++, filtro.getSerie());

			// Third SELECT, for credit notes: empresa, date range, then the filters.
			pstmt.setInt(currentParameter++, session.getIdEmpresa());

			pstmt.setObject(currentParameter++, filtro.getFechaInicial());
			pstmt.setObject(currentParameter++, filtro.getFechaFinal());

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(currentParameter++, filtro.getIdCliente());

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(currentParameter++, filtro.getMoneda());

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(currentParameter++, filtro.getSerie());

			// Fourth SELECT, for partial invoices: the date range of the payment subquery, then
			// empresa, then the c.fecha range, then the filters.
			pstmt.setObject(currentParameter++, filtro.getFechaInicial());
			pstmt.setObject(currentParameter++, filtro.getFechaFinal());
			pstmt.setInt(currentParameter++, session.getIdEmpresa());

			pstmt.setObject(currentParameter++, filtro.getFechaInicial());
			pstmt.setObject(currentParameter++, filtro.getFechaFinal());

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(currentParameter++, filtro.getIdCliente());

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(currentParameter++, filtro.getMoneda());

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(currentParameter++, filtro.getSerie());

			// Logs the statement text, which may include the bound values, at info level on every
			// call.
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only once execution succeeds, which is why a failure returns
			// null.
			estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();

			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
				estadoDeCuenta.setIdCliente(rs.getInt("idCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion"));
				estadoDeCuenta.setRfc(rs.getString("RFC"));
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
				// The date goes through DateUtils.formatFecha. Vencimiento is passed through
				// unformatted and is null on payment rows.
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
				// Importe holds the subtotal and Neto holds the total of each row.
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));

				estadosDeCuenta.add(estadoDeCuenta);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
		} finally {
			// Resources are closed in reverse order of opening. If closing one of them throws, the
			// ones after it are not closed.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			}
		}

		return estadosDeCuenta;
	}
}
