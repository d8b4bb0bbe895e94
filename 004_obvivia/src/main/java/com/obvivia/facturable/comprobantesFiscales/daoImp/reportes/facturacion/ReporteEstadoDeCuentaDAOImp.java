/*
 * Builds account-statement data for one company's customers from SQL over document, payment and
 * historical-movement tables, and returns each result row as a ResultadoEstadoDeCuentaVO in an
 * ArrayList. Each public method builds its SQL text, appends optional filter conditions, binds
 * placeholders by position in exactly the order they appear in that text, logs the statement, maps
 * the rows, and closes the result set, statement and connection in finally. Methods named
 * Convertido multiply amounts by a document exchange rate, and those named Historico read
 * tblhistoricoreportescfd instead of tblcfd. The methods share only the logger and the DateUtils
 * field, so they need no call order, and each one opens its own connection.
 */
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
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import java.math.BigDecimal;

// Account-statement report: runs the combined query for invoices, payments, credit notes
// and partial invoices, binds its parameters, and maps each row to a result object.

@SuppressWarnings("unused")
public class ReporteEstadoDeCuentaDAOImp extends ReporteAbstract {

	/**
	 * Shared by every method. Each method logs pstmt.toString() before executing its query and
	 * logs the same text together with any SQLException, so the failing SQL can be read from the
	 * log.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);

	/**
	 * Every method uses this to turn a row's Fecha column text into the value stored on the result
	 * through formatFecha. One instance serves all calls on this DAO.
	 */
	private DateUtils utils = new DateUtils();

	/**
	 * Returns invoices as charges, and payments, credit notes and partial invoices as credits, for
	 * the filter's period in one UNION. If an SQLException occurs before the list is created, it
	 * returns null. If the exception occurs while rows are being read, it returns the rows mapped
	 * so far.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getEstadoDeCuenta(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Stays null unless executeQuery succeeds. A null return therefore means the query failed
		// before running, and an empty list means that no movement matched.
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;

		try {

			// Four parenthesised branches are appended in a fixed order. The bind section below
			// must follow the same order, because placeholders are numbered by position across the
			// whole text and not per branch.
			StringBuilder strSQL = new StringBuilder();

			// Branch 1, invoices: cargo is the invoice total, abono is NULL and tipo is 1.
			// Vencimiento is the invoice date plus the customer's credit days, so with diasCredito
			// 30 the due date falls 30 days after fecha. The LEFT JOIN to active payments selects
			// no payment column, so an invoice with several payments repeats identical rows, and
			// UNION, being distinct, keeps one of them. This branch takes three fixed
			// placeholders: company, start and end.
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

			// The same three optional conditions are added to every branch with identical tests. A
			// null, zero or negative customer id adds nothing, and so does a null or empty
			// currency or series. The bind code skips their values under the same tests, so text
			// and values stay aligned.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			// Branch 2, payments: each active, non-partial payment dated in the period becomes a
			// credit for its amount. Its Subtotal is prorated as subtotal / total × amount, so
			// subtotal 1000, total 1160 and a payment of 580 give 500. The derived table p has its
			// own two date placeholders and is joined on the same idPago as pago, which gives one
			// row per payment. The outer p.fecha BETWEEN repeats the range and needs two more
			// placeholders. In MySQL a zero invoice total makes that quotient NULL.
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
					+ "INNER JOIN(SELECT idPago, idDocumento, fecha, importe FROM tblpago p WHERE fecha BETWEEN ? AND ? AND p.activo = 1 ) AS p "
					+ "ON c.iddocumento=p.iddocumento AND pago.idpago = p.idPago "
					+ "WHERE c.terminada=1 AND pago.idParcialidad is null AND c.cancelada IS NULL "
					+ "AND d.idcomprobante in (1,3,4,9,10,11) AND c.TipoReceptor = 1 " + "AND d.idempresa= ? "
					+ "AND p.fecha BETWEEN ? AND ?  ");

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			// Branch 3, credit notes of comprobante ids 2, 5 and 7: abono is the note's total and
			// cargo is NULL. There is no join to payments here, so the branch takes only the
			// company placeholder and the two period placeholders before its optional filters.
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

			// Branch 4, partial invoices of comprobante ids 12 to 14: each is a credit of its own
			// total, with Subtotal as subtotal minus discount and a null discount counted as 0.
			// par is the parent document, one that has no documentoPadre. Parent serie A and folio
			// 15 give the text 'Parcialidad para Factura: A15', and CONCAT returns NULL if either
			// part is NULL. The payment LEFT JOIN adds no selected column but still uses two date
			// placeholders ahead of the company placeholder.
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

			// Written after the last closing parenthesis, so it sorts the whole union and not just
			// the last branch. RazonSocial and fecha resolve to the first branch's column names,
			// which name the union's columns.
			strSQL.append(") ORDER BY RazonSocial, fecha ");

			// The connection is opened only after the SQL text is complete, so none is held while
			// the text is built. From here on, anything opened is closed in finally.
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// One running index serves every branch, and each setter takes the next position. With
			// only the customer filter set, branch 1 uses positions 1 to 4, branch 2 uses 5 to 10,
			// branch 3 uses 11 to 14 and branch 4 uses 15 to 19, so 19 values are bound in all.
			Integer currentParameter = 1;

			// Branch 1 bindings. The company id comes from the session, not from the filter, so
			// every branch is limited to the session's company.
			pstmt.setInt(currentParameter++, session.getIdEmpresa()); // idEmpresa
			pstmt.setObject(currentParameter++, filtro.getFechaInicial());
			pstmt.setObject(currentParameter++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(currentParameter++, filtro.getIdCliente());

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(currentParameter++, filtro.getMoneda());

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(currentParameter++, filtro.getSerie());

			// Branch 2 bindings start with the date range of the payment derived table, because
			// that subquery comes before the company placeholder in the text.
			pstmt.setObject(currentParameter++, filtro.getFechaInicial());
			pstmt.setObject(currentParameter++, filtro.getFechaFinal());
			pstmt.setInt(currentParameter++, session.getIdEmpresa());

			// Then come the outer p.fecha range of branch 2 and its optional filters, in the same
			// order as the appended conditions.
			pstmt.setObject(currentParameter++, filtro.getFechaInicial());
			pstmt.setObject(currentParameter++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(currentParameter++, filtro.getIdCliente());

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(currentParameter++, filtro.getMoneda());

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(currentParameter++, filtro.getSerie());

			// Branch 3 has no payment subquery, so its bindings start directly with the company.
			pstmt.setInt(currentParameter++, session.getIdEmpresa());

			pstmt.setObject(currentParameter++, filtro.getFechaInicial());
			pstmt.setObject(currentParameter++, filtro.getFechaFinal());

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(currentParameter++, filtro.getIdCliente());

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				pstmt.setString(currentParameter++, filtro.getMoneda());

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(currentParameter++, filtro.getSerie());

			// Branch 4 starts again with the payment date range, because the LEFT JOIN text comes
			// before its WHERE clause.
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

			// Logged at info level on every call, using the driver's string form of the prepared
			// statement.
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Created only after executeQuery succeeds. A failure while preparing or binding
			// therefore leaves the method returning null.
			estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();

			// Column labels come from the first branch's aliases, so Total resolves to c.total and
			// Subtotal to the aliased subtotal. JDBC matches labels without regard to case.
			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				// getInt returns 0 for SQL NULL. A row whose LEFT JOINs to customer or document
				// find nothing still maps, with id 0.
				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
				estadoDeCuenta.setIdCliente(rs.getInt("idCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion"));
				estadoDeCuenta.setRfc(rs.getString("RFC"));
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
				// Fecha is the payment date for branch 2 rows and the document date for the other
				// branches. It is read as text and passed through formatFecha.
				estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				// Payment rows select NULL in this position, so their vencimiento is null.
				estadoDeCuenta.setVencimiento(rs.getString("Vencimiento"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
				// getBigDecimal returns null for SQL NULL. Invoice rows therefore keep a null
				// abono and credit rows a null cargo, and any summing of these values must treat
				// null as zero.
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				// tipo is 1 for rows from branch 1 and 2 for the three credit branches.
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				// Importe is the plain subtotal for invoices and credit notes, the prorated value
				// for payments and the discounted subtotal for partial invoices. Neto is the
				// document total, or the payment amount for payments.
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));

				estadosDeCuenta.add(estadoDeCuenta);
			}

		} catch (SQLException e) {
			// The exception is logged with the statement text and not rethrown. Callers see it
			// only as a null or partly filled result.
			logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
		} finally {
			// Each close is guarded by a null check, because an earlier failure may leave later
			// resources unopened.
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

	/**
	 * Invoices, payments and credit notes dated before the filter's start date,
	 * used to compute the opening balance of the account statement.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getSaldoInicial(
			FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		// Stays null if the query fails. An empty list means that the customer had no earlier
		// movement matching the filters.
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null; 
		try {
			// Branch 1: invoices dated strictly before the start date, with cargo as the invoice
			// total. The comprobante id list from TiposComprobante.getTiposComprobanteFactura() is
			// concatenated into the text, so it adds no placeholder. Documents with estatus 1 or 5
			// are left out. Unlike getEstadoDeCuenta, these rows carry no idDocumento, Subtotal or
			// Total column.
			String strSQL = "(SELECT "
				+"0 as IdPago, cli.idCliente, "
				+"cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, "
				+"cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, "
				+"c.serie, c.folio, DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, "
				+"c.observaciones, 'Factura' AS Concepto, ( c.total) AS cargo, NULL AS abono, 1 AS tipo, mon.moneda "				
				+"FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento "
				+"left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda "
				+"WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in (" + TiposComprobante.getTiposComprobanteFactura() + ") "
				+"AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 "
				+"AND d.idempresa=? AND c.fecha < ? ";
			// A null, zero or negative customer id, or a null or empty currency or series, adds
			// neither a condition nor a placeholder. The bind section uses the same tests.
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				strSQL+= "AND d.idReceptor=?  ";
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				strSQL+= "AND mon.moneda = ?  ";
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				strSQL+= "AND c.serie = ? ";
			// Branch 2: active, non-partial payments dated before the start date become credits of
			// their amount. The INNER JOIN drops invoices that have no such payment. The estatus
			// and comprobante conditions apply to the invoice's document, so payments on excluded
			// invoices are left out as well. Vencimiento is selected as NULL here.
			strSQL += ") UNION "
				+"(SELECT pago.idpago, cli.idCliente, cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, "
				+"cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, cfd.rfcReceptor AS rfc, pago.fecha, "
				+"cfd.serie,cfd.folio, null, cfd.tipoCambio, cfd.observaciones, 'Pago' AS Concepto, NULL AS cargo, "
				+"( pago.importe) AS abono, 2 AS tipo, mon.moneda FROM tblcfd AS cfd "
				+"INNER JOIN tblpago AS pago ON cfd.iddocumento=pago.iddocumento AND pago.activo = 1 left join tbldocumento d on cfd.iddocumento=d.iddocumento "
				+"left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = cfd.idMoneda "
				+"WHERE cfd.terminada=1 AND pago.idParcialidad is null AND cfd.cancelada IS NULL "
				+" AND d.idcomprobante in ("+ TiposComprobante.getTiposComprobanteFactura() + ")"
				+"AND d.estatus NOT IN (1,5) AND cfd.TipoReceptor = 1 AND d.idempresa=? AND pago.fecha < ? ";
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				strSQL+= "AND d.idReceptor=?  ";
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				strSQL+= "AND mon.moneda = ?  ";
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				strSQL+= "AND cfd.serie = ? ";
			// Branch 3: credit notes whose comprobante ids come from
			// getTiposComprobanteNotasDeCredito() and that are dated before the start date become
			// credits of their total, under the same estatus exclusion.
			strSQL += ") UNION "
				+"(SELECT 0 as IdPago, cli.idCliente,  cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, "
				+"cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, " 
				+"c.serie, c.folio, DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, "
				+"c.observaciones, 'Nota de Crédito' AS Concepto, null AS cargo, ( c.total) AS abono, 2 AS tipo, "
				+"mon.moneda FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento "
				+"left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda "
				+"WHERE terminada=1 AND cancelada IS NULL  AND d.idcomprobante in ("+ TiposComprobante.getTiposComprobanteNotasDeCredito() + ") "
				+"AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 "
				+"AND d.idempresa=? AND c.fecha < ? ";
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				strSQL+= "AND d.idReceptor=?  ";
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				strSQL+= "AND mon.moneda = ?  ";
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				strSQL+= "AND c.serie = ? ";
			// The ORDER BY applies to the whole union, so one customer's rows sit together with
			// the earliest first.
			strSQL += ") ORDER BY RazonSocial, fecha ";
			
			conn = getConnection(session); 
			pstmt = conn.prepareStatement( strSQL);
			// Each branch takes the company, the start date and then the optional filters, in that
			// order. With all three filters set that is 5 placeholders per branch and 15 in total.
			// With none it is 2 per branch and 6 in total.
			Integer j = 1;
			// Branch 1 bindings. The start date acts as an exclusive upper bound here, not as the
			// start of a range.
			pstmt.setInt(j++, session.getIdEmpresa());
			pstmt.setObject(j++, filtro.getFechaInicial());
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				pstmt.setInt(j++, filtro.getIdCliente());
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				pstmt.setString(j++, filtro.getMoneda());
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				pstmt.setString(j++, filtro.getSerie());
			
			// Branch 2 bindings. The payment date is compared against the same start date.
			pstmt.setInt(j++, session.getIdEmpresa());
			pstmt.setObject(j++, filtro.getFechaInicial());
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				pstmt.setInt(j++, filtro.getIdCliente());
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				pstmt.setString(j++, filtro.getMoneda());
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				pstmt.setString(j++, filtro.getSerie());
			
			// Branch 3 bindings, with the same shape as the other two.
			pstmt.setInt(j++, session.getIdEmpresa());
			pstmt.setObject(j++, filtro.getFechaInicial());
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				pstmt.setInt(j++, filtro.getIdCliente());
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				pstmt.setString(j++, filtro.getMoneda());
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				pstmt.setString(j++, filtro.getSerie());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Created only after the query runs, so a failure before this point returns null.
			estadosDeCuenta	 = new ArrayList<>();
			// Only the columns this query selects are mapped. idDocumento, importe, neto and the
			// tax fields are not set on these rows.
			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				estadoDeCuenta.setIdCliente(rs.getInt("idCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion")); 
				estadoDeCuenta.setRfc(rs.getString("RFC")); 
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));				
				// Fecha is the payment date for branch 2 rows and the document date for the
				// others.
				estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));			
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				estadoDeCuenta.setVencimiento(rs.getString("Vencimiento"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
				// Invoice rows have a null abono and credit rows a null cargo, because
				// getBigDecimal returns null for SQL NULL.
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				estadosDeCuenta.add(estadoDeCuenta);
			}
		} catch (SQLException e) {
			// The failure is logged with the statement and not rethrown. The caller receives null,
			// or the rows mapped so far.
			logger.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""),e);
		}finally{
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close(); 
				if (conn != null)
					conn.close();
			}catch (SQLException e) {
				logger.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""),e);
			}
		}
		return estadosDeCuenta;
	}
	
	/**
	 * Runs the same three prior-period branches as getSaldoInicial, but multiplies every amount by
	 * the document's exchange rate, treating a null or zero rate as 1. No currency condition is
	 * added, so documents of all currencies come back together. Each branch therefore takes only
	 * the company, the start date and the customer and series values.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getSaldoInicialConvertido(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;
		try {
			// Branch 1 cargo is IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio) × total. A rate of
			// 17.50 and a total of 100 give 1750.00. A null rate becomes 1 through IFNULL and a
			// zero rate becomes 1 through IF, and both give 100.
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
			
			// Only the customer and series filters exist here. The currency filter is absent from
			// both the text and the bind section, and both must stay that way together.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");
			
			// Branch 2 converts payments dated before the start date using the invoice's rate from
			// cfd, since the payment table supplies no rate here. A payment of 200 on an invoice
			// at rate 20 gives an abono of 4000.
			strSQL.append(") UNION ")
			.append("(SELECT pago.idpago, cli.idCliente, cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, ")
			.append("cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, cfd.rfcReceptor AS rfc, pago.fecha, ")
			.append("cfd.serie,cfd.folio, null, cfd.tipoCambio, cfd.observaciones, 'Pago' AS Concepto, NULL AS cargo, ")
			.append("(IF(IFNULL(cfd.tipoCambio,1) = 0, 1, cfd.tipoCambio) * pago.importe) AS abono, 2 AS tipo, mon.moneda FROM tblcfd AS cfd ")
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

			// Branch 3 converts credit notes dated before the start date the same way: the note
			// total times its rate, with a null or zero rate counting as 1.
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
			
			// Sorts the union result by customer name and then date.
			strSQL.append(") ORDER BY RazonSocial, fecha ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			// Per branch: company, start date, then customer and series when present. That is 2 to
			// 4 placeholders per branch and 6 to 12 in all.
			Integer index = 1;
			// Branch 1 bindings.
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(index++, filtro.getIdCliente());
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(index++, filtro.getSerie());

			// Branch 2 bindings. The payment date is compared against the same start date.
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(index++, filtro.getIdCliente());
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(index++, filtro.getSerie());

			// Branch 3 bindings.
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(index++, filtro.getIdCliente());
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(index++, filtro.getSerie());

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Created only after the query succeeds.
			estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();

            while(rs.next()){
                ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
            	
            	estadoDeCuenta.setIdCliente(rs.getInt("idCliente"));
                estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
                estadoDeCuenta.setDireccion(rs.getString("Direccion"));
                estadoDeCuenta.setRfc(rs.getString("RFC"));
                estadoDeCuenta.setCodigo(rs.getString("Codigo"));
                estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
                estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));
                estadoDeCuenta.setFolio(rs.getString("Folio"));
                estadoDeCuenta.setSerie(rs.getString("Serie"));
                estadoDeCuenta.setVencimiento(rs.getString("Vencimiento"));
                // TipoCambio holds the raw stored rate, not the 1 used in its place, so a row can
                // show null or zero even though its amounts were converted with 1.
                estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
                estadoDeCuenta.setMoneda(rs.getString("Moneda"));
                estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
                estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
                estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
                // Abono and Cargo already hold converted amounts. Multiplying them by TipoCambio
                // again would convert them twice.
                estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
                estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
                estadoDeCuenta.setConcepto(rs.getString("Concepto"));
                estadoDeCuenta.setTipo(rs.getInt("Tipo"));
                            
                estadosDeCuenta.add(estadoDeCuenta);
            }

		} catch (SQLException e) {
			// Logged and not rethrown, as in the other methods.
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
	
	/**
	 * Returns invoices dated within the filter's period as charges in their own currency, with tax
	 * totals. It is a single parenthesised branch, shaped like the union methods. It supports the
	 * currency filter and excludes the statuses returned by
	 * EstatusDocumento.getEstatusInvalidos(), which are concatenated in without a placeholder.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getCargos(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;
		try {
			// Subtotal is subtotal minus discount, with a null discount counted as 0: subtotal
			// 1000 with discount 50 gives 950, and with no discount it gives 1000. traslados and
			// retenciones copy totalImpuestosTrasladados and totalImpuestosRetenidos as stored.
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

			// Each optional condition is added only when its value is present and positive or
			// non-empty, and the bind section checks the same tests in the same order.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			// The sort is written outside the parentheses, which matches the other report methods.
			strSQL.append(") ORDER BY RazonSocial, fecha ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			// Three fixed placeholders, company then start and end, followed by up to three
			// optional ones in text order.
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
                // Only the methods whose SQL selects traslados and retenciones set them.
                // getEstadoDeCuenta and both initial-balance methods leave them unset.
                estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
                estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
                // Importe is the discounted subtotal and Neto the invoice total, both in the
                // invoice's own currency.
                estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
                estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));
                
                estadosDeCuenta.add(estadoDeCuenta);
            }

		} catch (SQLException e) {
			// Logged and not rethrown. The caller receives null or a partial list.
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

	/*
	 * Runs the account statement query and builds the list of movements,
	 * with an opening and a closing balance row.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getMovimientosEstadoCuenta(FiltroReporteVO filtro, Boolean convertidos, DBSessionTO session)
	{
		Connection conn = null;
        PreparedStatement pstmt = null;   
        ResultSet rs = null;
        // Stays null if the query fails. After a successful query it holds the movements plus the
        // opening and closing rows.
        ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;
               
        try 
        {
            // The SQL has an inner derived table, movimientos, built from tblhistoricoreportescfd
            // and joined outward to customer and currency. The company, period and customer
            // conditions sit inside it and the currency and series conditions outside, and binding
            // follows that order.
            StringBuilder strSQL = new StringBuilder();
            
            // movimientos.* brings in the historical columns, saldoAnterior and saldoActual among
            // them, ahead of the customer columns. idCliente appears both in movimientos and from
            // cli, and for a repeated label JDBC returns the first matching column.
            strSQL.append("SELECT movimientos.*, ");
            strSQL.append("cli.codigo, cli.idCliente, 0 as IdPago, cli.razonSocial, ");
            strSQL.append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, "); 
            strSQL.append("cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, ");
            strSQL.append("mon.moneda ");
            strSQL.append("FROM ");
            strSQL.append("(SELECT "); 
            // rfc, vencimiento and fechaOperacion come from the historical row itself, not from
            // tblcfd.
            strSQL.append("c.id,c.idCfd, c.serie, c.folio,c.idCliente, c.idMoneda, c.rfc AS rfc, c.fecha, c.vencimiento as vencimiento, c.fechaOperacion, ");
            strSQL.append("c.tipoCambio, idTipoOrigen,c.saldoAnterior, c.saldoActual, ");
            // cargo is totalPesos when idTipoOrigen is FACTURA, CANCELACION_PAGO, CANCELACION_NC,
            // REMISION, VENTA_POS or CANCELACION_VENTA_POS_PAGO. Otherwise the CASE yields NULL
            // and IFNULL turns it into 0, so a PAGO row of 500 gets a cargo of 0.
            strSQL.append("IFNULL(CASE WHEN c.idTipoOrigen in (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus() + "," + TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus() + "," + TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus() + "," + TipoMovimientoHistoricoReportes.REMISION.getEstatus() + "," + TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus() + "," + TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus() + ") THEN c.totalPesos ELSE NULL END,0) as cargo,");
            // abono is totalPesos for the eight credit origins and 0 otherwise. Each origin in the
            // filter below is named in exactly one of the two lists, so a row fills at most one
            // side.
            strSQL.append("IFNULL(CASE WHEN c.idTipoOrigen in (" + TipoMovimientoHistoricoReportes.CANCELACION.getEstatus() + ","+ TipoMovimientoHistoricoReportes.PAGO.getEstatus() +","+ TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus() +","+ TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus() +","+ TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus() + "," + TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus() + "," + TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus() + "," + TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus() +") THEN c.totalPesos ELSE NULL END,0) as abono,");
            // tipo uses the same charge list: 1 for those origins and 2 for every other, so it
            // agrees with which of cargo and abono is filled.
            strSQL.append("CASE WHEN c.idTipoOrigen in (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+","+ TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+","+ TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus() +","+ TipoMovimientoHistoricoReportes.REMISION.getEstatus() +","+ TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus() +","+ TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus() +") THEN 1 ELSE 2 END as tipo,");
            // These columns read subTotalFactura and totalFactura, not totalPesos, so they can
            // differ in amount from cargo and abono on the same row.
            strSQL.append(" c.subTotalFactura AS subtotal,  c.totalFactura AS Total,  c.totalImpuestosTrasladados AS traslados, " );
            strSQL.append(" c.totalImpuestosRetenidos AS retenciones " );
            strSQL.append("FROM tblhistoricoreportescfd c "); 
            // WHERE 1=1 lets every following condition begin with AND.
            strSQL.append("WHERE 1=1 ");                           
                // The fourteen origin types are combined with OR as single-value IN lists. A type
                // added to the cargo or abono CASE must also be added here, or its rows never
                // reach the query.
                String idTipoOrigen = "AND (c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.FACTURA.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.PAGO.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.REMISION.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus() +")) ";
                strSQL.append(idTipoOrigen);
                // The statuses from EstatusDocumento.getEstatusInvalidos() are concatenated into
                // the text and add no placeholder.
                strSQL.append("AND c.idEstatus NOT IN (").append( EstatusDocumento.getEstatusInvalidos() ).append(") ");
                // The company and the period are the first three placeholders. BETWEEN includes
                // both ends of the range.
                strSQL.append("AND c.idempresa=? AND c.fecha BETWEEN ? AND ? ");
                // The customer condition sits inside the derived table, so it is bound right after
                // the period dates.
                if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
                	strSQL.append(" AND c.idCliente =?  ");                                                        
            // Grouping is by document, customer, currency, dates, origin type, balances and
            // totals, so historical rows that agree on all of these collapse into one.
            strSQL.append("GROUP BY ");
            strSQL.append("c.idCfd, c.idCliente, c.idMoneda, c.rfc, c.fecha, c.vencimiento,c.fechaOperacion, ");
            strSQL.append("c.tipoCambio, idTipoOrigen,c.saldoAnterior, c.saldoActual, ");
            strSQL.append("c.totalFactura, c.totalImpuestosTrasladados, c.totalImpuestosRetenidos ORDER By c.fechaOperacion, c.serie, c.folio) as movimientos ");               
            // Customer and currency data are joined after grouping, outside the derived table. The
            // currency filter therefore compares the code from tblmoneda.
            strSQL.append("left join tblcliente cli on cli.idCliente = movimientos.idCliente ");                                      
            strSQL.append("left join tblmoneda mon on mon.idMoneda = movimientos.idMoneda ");                    
            strSQL.append("WHERE 1=1 ");                   
            // The currency and series conditions belong to the outer query and so are bound after
            // the customer id.
            if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
            	strSQL.append(" AND mon.moneda = ?  ");
            if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
            	strSQL.append(" AND serie = ? ");
            // This sort sets the final order, because in SQL the ORDER BY inside the derived table
            // does not fix the outer order. One customer's rows sit together, sorted by
            // fechaOperacion, then serie and folio.
            strSQL.append(" ORDER BY cli.idCliente, fechaOperacion, serie, folio ");            
            conn = getConnection( session );
            pstmt = conn.prepareStatement( strSQL.toString() );
            // Placeholder order in the text: company, start, end, optional customer (inside), then
            // optional currency and series (outside). With every filter set there are 6 parameters
            // and the series is the sixth.
            Integer parameterIndex = 1;
            pstmt.setInt( parameterIndex++, session.getIdEmpresa() );
            pstmt.setObject( parameterIndex++, filtro.getFechaInicial() );
            pstmt.setObject( parameterIndex++, filtro.getFechaFinal() );
            if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
            	pstmt.setInt(parameterIndex++, filtro.getIdCliente());            
            if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
            	pstmt.setString(parameterIndex++, filtro.getMoneda());
            if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
            	pstmt.setString(parameterIndex++, filtro.getSerie());
            logger.info( pstmt.toString() );
            rs = pstmt.executeQuery();
            estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();

            // The opening balance is the saldoAnterior of the first row in sorted order, which is
            // the earliest movement of the lowest customer id. When several customers are
            // returned, the later ones get no opening row of their own.
            while ( rs.next() )
            {
                // the first row is preceded by the opening balance
                if( estadosDeCuenta.size() == 0 )
                {
                	ResultadoEstadoDeCuentaVO estadoDeCuentaP = new ResultadoEstadoDeCuentaVO();
                	estadoDeCuentaP.setConcepto("Saldo Inicial");                	
                	// The value is read as stored on the first row and is not recomputed from
                	// amounts.
                	estadoDeCuentaP.setSaldo(  rs.getBigDecimal("saldoAnterior"));
                	estadoDeCuentaP.setFolio( "" );
                	estadoDeCuentaP.setSerie( "" );
                	estadoDeCuentaP.setFecha( "" );
                	estadoDeCuentaP.setRazonSocial( "" );                	
                	// Inserting at index 0 of an empty list is the same as appending. The row
                	// carries only the concept, the balance and empty strings for folio, serie,
                	// fecha and razonSocial.
                	estadosDeCuenta.add(0,estadoDeCuentaP);
                }                               
                ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
                // idDocumento here takes the historical row's idCfd.
                estadoDeCuenta.setIdDocumento(rs.getInt("idCfd"));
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
                estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
                estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
                estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
                estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
                // Each row's saldo is the saldoActual stored on its historical row, not a sum of
                // cargo and abono computed here.
                estadoDeCuenta.setSaldo(rs.getBigDecimal("saldoActual"));        
                // fromInt maps the stored idTipoOrigen back to the enum to read its description.
                // The origin filter limits rows to the fourteen listed types.
                estadoDeCuenta.setConcepto(TipoMovimientoHistoricoReportes.fromInt( rs.getInt("idTipoOrigen")).getDescripcion());
                estadoDeCuenta.setTipo(rs.getInt("Tipo"));
                estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
                estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
                // abs() turns a stored negative amount into its magnitude, so -250.00 becomes
                // 250.00. The direction shows in tipo and in which of cargo and abono is non-zero.
                estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal").abs());
                estadoDeCuenta.setNeto(rs.getBigDecimal("Total").abs());
                estadosDeCuenta.add(estadoDeCuenta);                           
            }
            // closing balance taken from the last movement
            if( estadosDeCuenta.size() > 0 )
            {
            	ResultadoEstadoDeCuentaVO estadoDeCuentaF = new ResultadoEstadoDeCuentaVO();
            	estadoDeCuentaF.setConcepto("Saldo Final");                	
            	// With several customers this is the last customer's last saldoActual. When the
            	// query returns nothing, neither the opening nor the closing row is added and the
            	// list stays empty.
            	estadoDeCuentaF.setSaldo(  estadosDeCuenta.get(estadosDeCuenta.size() - 1).getSaldo());
            	estadoDeCuentaF.setFolio( "" );
            	estadoDeCuentaF.setSerie( "" );
            	estadoDeCuentaF.setFecha( "" );
            	estadoDeCuentaF.setRazonSocial( "" );                	
            	estadosDeCuenta.add(estadoDeCuentaF);
            }
        } 
        catch ( SQLException e ) 
        {
			// Logged and not rethrown, so the caller may receive null or a list without its
			// closing row.
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""),e);
		}
        finally
        {
			try 
			{
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} 
			catch (SQLException e) 
			{
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""),e);
			}
        }
		return estadosDeCuenta;
	}
	
	/**
	 * Returns either one customer's movements with a running balance and opening and closing rows,
	 * or, when no customer is given, one summary row per customer with summed charges and credits.
	 * The opening and period balances are computed in SQL by two grouped subqueries over the same
	 * history table, joined on customer and currency.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getMovimientosEstadoCuenta2(FiltroReporteVO filtro, Boolean convertidos, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null if the query fails before the list is created.
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;
		try {
			StringBuilder strSQL = new StringBuilder();		
			strSQL.append("SELECT ");
			// With a customer, each movement row comes with inicial, the sum before the period,
			// and final, which is inicial plus the period's net sum. Both values repeat on every
			// row. Without a customer, the alternative select fills the movement columns with
			// constants and sums cargo and abono, leaving the real values to the outer GROUP BY.
			if(filtro.getIdCliente()!=null&&filtro.getIdCliente() > 0) {
				strSQL.append("movimientos.*, saldoInicial.inicial as inicial, saldoInicial.inicial + movimiento.saldo as final, ");
			}else {
				//PROCESO PARA TRAER A TODOS LOS CLIENTES AGRUPADOS
				strSQL.append("0 as idCfd, null as fecha, '' as folio, '' as serie, null as vencimiento, '' as concepto, 0 as tipoCambio, mon.moneda, 0 as traslados, 0 as retenciones, 0 as subtotal, 0 as total, 0 as idTipoOrigen, '' as Tipo, sum(movimientos.cargo) as cargo, sum(movimientos.abono) as abono, saldoInicial.inicial as inicial, saldoInicial.inicial + movimiento.saldo as final, cli.rfc, ");
			}
			// cli.codigo is selected twice, and in customer mode idCliente from movimientos.*
			// comes before cli.idCliente. JDBC returns the first matching label.
			strSQL.append("cli.codigo, cli.idCliente, 0 as IdPago, cli.razonSocial, ");
			strSQL.append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, ");
			strSQL.append("cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, ");
			strSQL.append("mon.moneda ");
			strSQL.append("FROM ");
			//HISTORICO DE CFDISS 
			strSQL.append("(SELECT ");
			// The movement columns come from the history row, as in getMovimientosEstadoCuenta.
			strSQL.append("c.id,c.idCfd, c.serie, c.folio,c.idCliente, c.idMoneda, c.rfc AS rfc, c.fecha, c.vencimiento as vencimiento, c.fechaOperacion, ");
			strSQL.append("c.tipoCambio, idTipoOrigen,c.saldoAnterior, c.saldoActual, ");
			// Unlike getMovimientosEstadoCuenta, cargo and abono take totalFactura instead of
			// totalPesos, with the same charge and credit lists. A FACTURA of 1160 gives cargo
			// 1160 and abono 0.
			strSQL.append("IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0) as cargo,");
			strSQL.append("IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.CANCELACION.getEstatus()+","+TipoMovimientoHistoricoReportes.PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0) as abono,");
			// tipo follows the charge list: 1 for those origins and 2 for the rest.
			strSQL.append("CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+") THEN 1 ELSE 2 END as tipo,");
			strSQL.append(" c.subTotalFactura AS subtotal,  c.totalFactura AS Total,  c.totalImpuestosTrasladados AS traslados, ");
			strSQL.append(" c.totalImpuestosRetenidos AS retenciones ");
			strSQL.append("FROM tblhistoricoreportescfd c ");
			strSQL.append("WHERE 1=1 ");
			// The same fourteen origin types as the other movement query. None of the three
			// derived tables in this method has an idEstatus condition.
			strSQL.append("AND (c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION.getEstatus() + ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+ ")) ");
			// Company and the inclusive period are placed here, with the customer condition
			// following inside the derived table.
			strSQL.append("AND c.idempresa=? AND c.fecha BETWEEN ? AND ? ");
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { strSQL.append(" AND c.idCliente =?  ");  }
			// Grouping collapses history rows that agree on every listed column.
			strSQL.append("GROUP BY ");
			strSQL.append("c.idCfd, c.idCliente, c.idMoneda, c.rfc, c.fecha, c.vencimiento,c.fechaOperacion, ");
			strSQL.append("c.tipoCambio, idTipoOrigen,c.saldoAnterior, c.saldoActual, ");
			strSQL.append("c.totalFactura, c.totalImpuestosTrasladados, c.totalImpuestosRetenidos ORDER By c.fechaOperacion, c.serie, c.folio) as movimientos ");
			strSQL.append("left join tblcliente cli on cli.idCliente = movimientos.idCliente ");
			// The currency code joined here is what the outer currency condition compares.
			strSQL.append("left join tblmoneda mon on mon.idMoneda = movimientos.idMoneda ");
			
			//TABLA SALDO INICIAL DE LOS CLIENTES
			strSQL.append("left join (SELECT c.idCliente, c.idMoneda, ");
			// saldoInicial sums, per customer and currency, every listed movement dated before the
			// start date, adding the charge-list amounts and the credit-list amounts together. The
			// loop below adds cargo and abono the same way, so the opening and running balances
			// follow one rule. Earlier charges of 1000 and credits stored as -400 give an inicial
			// of 600.
			strSQL.append("SUM(IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0)) +");
			strSQL.append("SUM(IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.CANCELACION.getEstatus()+","+TipoMovimientoHistoricoReportes.PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0)) as inicial ");
			strSQL.append("FROM tblhistoricoreportescfd c left join tblmoneda m on c.idMoneda = m.idMoneda ");
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND (c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION.getEstatus() + ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+ ")) ");
			// The comparison is strict, so a movement dated on the start date counts in the period
			// and not in the opening balance.
			strSQL.append("AND c.idempresa=? AND c.fecha < ? ");
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { strSQL.append(" AND c.idCliente =?  ");  }
			// This subquery has its own customer and currency placeholders. The currency is
			// compared through its own join alias m.
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { strSQL.append(" AND m.moneda = ?  ");  }
			// The join uses both customer and currency, so a customer with movements in two
			// currencies gets a separate opening balance for each. A customer with no earlier
			// movement gets a NULL inicial.
			strSQL.append("GROUP BY c.idCliente, c.idMoneda) as saldoInicial on movimientos.idCliente = saldoInicial.idCliente and movimientos.idMOneda = saldoInicial.idMOneda ");

			//TABLA SALDO DE LOS CLIENTES
			strSQL.append("left join (SELECT c.idCliente, c.idMoneda,  ");
			// movimiento sums the period's movements by the same rule, and its saldo is added to
			// inicial to give final. With an inicial of 600, period charges of 1160 and credits
			// stored as -500, saldo is 660 and final is 1260.
			strSQL.append("SUM(IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0)) + ");
			strSQL.append("SUM(IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.CANCELACION.getEstatus()+","+TipoMovimientoHistoricoReportes.PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0)) as saldo ");
			strSQL.append("FROM tblhistoricoreportescfd c left join tblmoneda m on c.idMoneda = m.idMoneda ");
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND (c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION.getEstatus() + ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+ ")) ");
			// The inclusive period again, with three placeholders of its own.
			strSQL.append("AND c.idempresa=? AND c.fecha BETWEEN ? AND ? ");
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { strSQL.append(" AND c.idCliente =?  ");  }
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { strSQL.append(" AND m.moneda = ?  ");  }
			// Joined like saldoInicial. SQL addition with NULL yields NULL, so final is NULL
			// whenever inicial or saldo is NULL.
			strSQL.append("GROUP BY c.idCliente, c.idMoneda) as movimiento on movimientos.idCliente = movimiento.idCliente and movimientos.idMOneda = movimiento.idMOneda ");
			

			// The outer conditions apply to the joined rows, after both balance subqueries.
			strSQL.append("WHERE 1=1 ");
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { strSQL.append(" AND mon.moneda = ?  ");  }
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()) { strSQL.append(" AND serie = ? ");  }
			// With a customer, rows stay individual and are ordered by date. Without one, they are
			// grouped per customer and ordered by name, and each summary row's cargo and abono are
			// sums over that customer's movement rows.
			if(filtro.getIdCliente()!=null&&filtro.getIdCliente() > 0) {
				strSQL.append(" ORDER BY cli.idCliente, fechaOperacion, serie, folio ");
			}else {
				strSQL.append(" GROUP BY cli.idCliente ORDER BY razonSocial ");
			}

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Placeholder order follows the text: movimientos (company, start, end, customer),
			// saldoInicial (company, start, customer, currency), movimiento (company, start, end,
			// customer, currency), then the outer currency and series. That is 4+4+5+2 = 15 with
			// every filter set and 3+2+3 = 8 with none.
			Integer index= 1;
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			pstmt.setObject(index++, filtro.getFechaFinal());
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { pstmt.setInt(index++, filtro.getIdCliente());  }
			
			// saldoInicial takes only the start date, since it sums everything strictly before it.
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { pstmt.setInt(index++, filtro.getIdCliente());  }
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { pstmt.setString(index++, filtro.getMoneda());  }
			
			// movimiento takes the full period, like movimientos, plus the currency value.
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			pstmt.setObject(index++, filtro.getFechaFinal());
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { pstmt.setInt(index++, filtro.getIdCliente());  }
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { pstmt.setString(index++, filtro.getMoneda());  }

			
			// The outer conditions come last: the currency value is bound here a third time, and
			// the series once.
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { pstmt.setString(index++, filtro.getMoneda());  }
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()) { pstmt.setString(index++, filtro.getSerie());  }

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();
			
			// Carries the running balance across rows in customer mode. It starts at zero and is
			// replaced by inicial on the first row when that value is not null.
			BigDecimal saldoActual = BigDecimal.ZERO; 
			// Built before any row is read. Its saldo becomes the first row's final value, or
			// stays zero if no row is read.
			ResultadoEstadoDeCuentaVO estadoDeCuentaF = new ResultadoEstadoDeCuentaVO();
			estadoDeCuentaF.setConcepto("Saldo Final");
			estadoDeCuentaF.setSaldo(BigDecimal.ZERO);
			estadoDeCuentaF.setFolio("");
			estadoDeCuentaF.setSerie("");
			estadoDeCuentaF.setFecha("");
			estadoDeCuentaF.setRazonSocial("");
			
			
			while(rs.next()) {
				
				//EN LA PRIMERA FILA DE UN CLIENTE SE AGREGA EL RENGLON DE SALDO INICIAL Y SE TOMA EL SALDO FINAL
				if(estadosDeCuenta.size()==0&&filtro.getIdCliente()!=null&&filtro.getIdCliente() > 0) {
					ResultadoEstadoDeCuentaVO estadoDeCuentaP = new ResultadoEstadoDeCuentaVO();
					estadoDeCuentaP.setConcepto("Saldo Inicial");
					// inicial is the saldoInicial sum for this customer and currency. It is NULL
					// when there was no earlier movement, and the opening row then shows null.
					estadoDeCuentaP.setSaldo(rs.getBigDecimal("inicial"));
					estadoDeCuentaP.setFolio("");
					estadoDeCuentaP.setSerie("");
					estadoDeCuentaP.setFecha("");
					estadoDeCuentaP.setRazonSocial("");
					estadosDeCuenta.add(0, estadoDeCuentaP);
					// The closing balance comes from the SQL final column, which covers every
					// period movement of the customer and currency. The per-row balances below are
					// summed in Java from the rows actually returned.
					estadoDeCuentaF.setSaldo(rs.getBigDecimal("final"));
					// The running balance starts from the opening balance, whatever its sign. A
					// null opening balance leaves the running balance at zero.
					if(rs.getBigDecimal("inicial")!=null) {
						saldoActual = rs.getBigDecimal("inicial");
					}
				}
				
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				estadoDeCuenta.setIdDocumento(rs.getInt("idCfd"));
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
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				// saldo is first set to final. In customer mode the running balance replaces it
				// just below, and in summary mode it stays as final.
				estadoDeCuenta.setSaldo(rs.getBigDecimal("final"));
				// Summary rows select 0 for idTipoOrigen, so they skip the lookup and their
				// concept stays unset.
				if(rs.getInt("idTipoOrigen")>0) {
					estadoDeCuenta.setConcepto(TipoMovimientoHistoricoReportes.fromInt(rs.getInt("idTipoOrigen")).getDescripcion());
				}
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				// abs() stores magnitudes, so -250.00 becomes 250.00. The direction is carried by
				// tipo and by cargo or abono.
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal").abs());
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total").abs());
				// Running balance = previous balance + cargo + abono, since cargo is 0 on credit
				// rows and abono is 0 on charge rows. IFNULL in the SQL keeps both non-null. From
				// an inicial of 600, a charge of 1160 gives 1760, and then an abono stored as -500
				// gives 1260.
				if(filtro.getIdCliente()!=null&&filtro.getIdCliente() > 0) {
					saldoActual = saldoActual.add(rs.getBigDecimal("Cargo")).add(rs.getBigDecimal("Abono"));
					estadoDeCuenta.setSaldo(saldoActual);
				}else {
					// Summary rows carry the customer's opening balance in inicial instead of a
					// running balance.
					estadoDeCuenta.setInicial(rs.getBigDecimal("inicial"));
				}

				estadosDeCuenta.add(estadoDeCuenta);
			}
			// The closing row is appended only in customer mode, even when no row was read. In
			// that case the list holds just a closing row with saldo zero.
			if(filtro.getIdCliente()!=null&&filtro.getIdCliente() > 0) {
				estadosDeCuenta.add(estadoDeCuentaF);
			}

		} catch (SQLException e) {
			// Logged and not rethrown, so the caller receives null or the rows read so far.
			logger.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			
		}  finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}

		}
		return estadosDeCuenta;
	}

	/**
	 * Runs the same invoice query as getCargos, except that cargo is multiplied by the exchange
	 * rate, with a null or zero rate counting as 1, and there is no currency filter. Subtotal,
	 * Total and the tax columns stay in the invoice's own amounts, so a total of 100 at rate 18
	 * gives a cargo of 1800 while Total stays 100.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getCargosConvertidos(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			
			// In the rate expression a null rate becomes 1, a zero rate becomes 1, and any other
			// rate is used as is. A total of 250 at rate 0 therefore gives a cargo of 250.
			strSQL.append("(SELECT c.idDocumento, cli.codigo, cli.idCliente, 0 as IdPago, cli.razonSocial,")
				.append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ")
				.append("cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, c.serie, c.folio, ")
				.append("DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, ")
				.append("c.observaciones, 'Factura' AS Concepto, IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio)*c.total AS cargo, NULL AS abono, 1 AS tipo, mon.moneda, ")
				.append(" (c.subtotal - (IFNULL(c.descuento,0))) AS subtotal,  c.total AS Total,  c.totalImpuestosTrasladados AS traslados, ")
				.append(" c.totalImpuestosRetenidos AS retenciones ");

			// The status exclusion from getEstatusInvalidos() is concatenated in without a
			// placeholder, so only the company and the period are bound before the optional
			// filters.
			strSQL.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento ")
					.append("left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
					.append("WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in (")
					.append(TiposComprobante.getTiposComprobanteFactura()).append(") ")
					.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ")
					.append("AND c.TipoReceptor = 1 ")
					.append("AND d.idempresa=? AND c.fecha BETWEEN ? AND ? ");

			// Only the customer and series filters exist here, and the bind section repeats the
			// same two tests.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			strSQL.append(") ORDER BY RazonSocial, fecha ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Three fixed placeholders, then customer and series when present, for 3 to 5 in all.
			Integer cnt = 1;
			pstmt.setInt(cnt++, session.getIdEmpresa());
			pstmt.setObject(cnt++, filtro.getFechaInicial());
			pstmt.setObject(cnt++, filtro.getFechaFinal());

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(cnt++, filtro.getIdCliente());

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(cnt++, filtro.getSerie());

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();
			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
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
				// TipoCambio is the raw stored rate, which may be null or zero even though cargo
				// was computed with 1.
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));

				// This query selects NULL as abono, so every row's abono is null.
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
			// Logged and not rethrown, as in the other methods.
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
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
		return estadosDeCuenta;
	}
	
	/**
	 * Returns the period's credits from three branches: payments on invoices, credit notes and
	 * partial invoices, each in the document's own currency, with taxes prorated or as stored. A
	 * payment row needs both its payment date and its invoice date inside the period.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getAbonos (FiltroReporteVO filtro, DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt = null;
		ResultSet rs=null;
		ArrayList<ResultadoEstadoDeCuentaVO> abonos = null;
		// One counter runs through all three branches, because placeholders are numbered across
		// the whole union.
		Integer parameterIndex = 1;
		try {
			// Payments branch: one row per active, non-partial payment in the period, with
			// Subtotal, traslados and retenciones prorated by the payment's share of the invoice
			// total. A subtotal of 1000 with no discount, 160 in totalImpuestosTrasladados, a
			// total of 1160 and a payment of 580 give Subtotal 500 and traslados 80. COALESCE
			// counts a NULL payment amount as 0 in the tax columns.
			StringBuilder strSQL = new StringBuilder();
			//Pagos
			strSQL.append("(SELECT  c.idDocumento, cli.codigo,  cli.idCliente, p.idpago, cli.razonSocial,")
			  .append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ")
			  .append("cli.telefono1, cli.telefono2, c.rfcReceptor AS rfc, p.fecha, c.serie,c.folio, DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, ")
			  .append("p.tipoCambio, c.observaciones, 'Pago' AS Concepto, NULL AS cargo, p.importe AS abono, 2 AS tipo, mon.moneda, ")
			  .append(" (( (c.subtotal-(IFNULL(c.descuento,0))) / c.total) * p.importe) AS Subtotal, " +
			  		" p.importe as Total, ")
			  .append("((c.totalImpuestosTrasladados / c.total) * ( COALESCE(p.importe, 0))) AS traslados, ")
			  .append("((c.totalImpuestosRetenidos / c.total) * ( COALESCE(p.importe, 0))) AS retenciones ");
			// The payment set is a derived table already limited to the period, to non-partial
			// payments and to active ones. The INNER JOIN keeps only invoices that have such a
			// payment, and tipoCambio in this branch comes from the payment.
			strSQL.append("FROM tblcfd c ");
			strSQL.append("left join tbldocumento d on c.iddocumento=d.iddocumento ")
			  .append("left join tblcliente cli on cli.idCliente = d.idReceptor ")
			  .append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
			  .append("INNER JOIN(SELECT idPago, idDocumento, fecha, importe, tipoCambio FROM tblpago p ")
			  .append("WHERE fecha BETWEEN ? AND ? " +
			  			"AND idParcialidad is null and p.activo = 1 ) AS p " +
			  			"ON c.iddocumento=p.iddocumento WHERE c.terminada=1  ")
			  .append("AND c.cancelada IS NULL AND d.idcomprobante in (")
			  .append(TiposComprobante.getTiposComprobanteFactura()).append(") ")
			  .append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ")
			  .append("AND c.TipoReceptor = 1 ")
			  .append("AND d.idempresa= ? AND c.fecha BETWEEN ? AND ?  ");
			  
			
			// The three optional conditions repeat in every branch, and the bind section uses the
			// same tests in the same order.
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
				strSQL.append("AND d.idReceptor=?  ");
			}
			   
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				strSQL.append("AND mon.moneda = ?  ");
			}

			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
				strSQL.append("AND c.serie = ? ");
			}

			//Notas de Crédito			
			strSQL.append(") UNION ");
			// Credit notes branch: notes in the period become credits of their total, with
			// Subtotal as subtotal minus discount and the tax totals as stored. This branch
			// excludes statuses with the literal list 1,5, while the payments branch uses
			// EstatusDocumento.getEstatusInvalidos(), so a change to one leaves the other
			// unchanged.
			strSQL.append("(SELECT  c.idDocumento, cli.codigo, cli.idCliente,  0 as IdPago,  cli.razonSocial," +
					"CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, " +
					"cli.limiteCredito, ")
			  .append("cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, c.serie, c.folio, ")
			  .append("DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, c.observaciones, ")
			  .append("'Nota de Crédito' AS Concepto, null AS cargo, c.total AS abono, 2 AS tipo, mon.moneda, ")
			  .append(" (c.subtotal-(IFNULL(c.descuento,0)))  as Subtotal, " +
			  		" c.total AS Total, " +
			  		" c.totalImpuestosTrasladados AS traslados, ")
			  .append(" c.totalImpuestosRetenidos AS retenciones ");
			strSQL.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento ")
			  .append("left join tblcliente cli on cli.idCliente = d.idReceptor " +
			  					"left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
			  .append("WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in ("+TiposComprobante.getTiposComprobanteNotasDeCredito()+") " +
			  		"AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 AND d.idempresa=? ")
			  .append("AND c.fecha BETWEEN ? AND ?  ");
			  if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
					strSQL.append("AND d.idReceptor=?  ");
			  }
			   
				if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
					strSQL.append("AND mon.moneda = ?  ");
				}
				
				if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
					strSQL.append("AND c.serie = ? ");
				}
			//Parcialidades
			strSQL.append(") UNION ");
			// Partial-invoice branch: rows are reported under their parent. IdDocumento is
			// documentoPadre, and serie and folio are the parent's, so the row carries the parent
			// invoice's identifiers. Each row is a credit of its own total. tipoCambio comes from
			// the LEFT JOINed payment and is null when no active payment for the document falls in
			// the period.
			strSQL.append("(SELECT  d.documentoPadre as IdDocumento, cli.codigo, cli.idCliente,  0 as IdPago, " +
					"cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, " +
					"cli.codigo, cli.diasCredito, " +
					"cli.limiteCredito, ")
			  .append("cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, par.serie, par.folio, ")
			  .append("DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, p.tipoCambio, ")
			  .append("CONCAT('Parcialidad para Factura: ',par.serie,par.folio) as observaciones, ")
			  .append("'Parcialidad' AS Concepto, null AS cargo, c.total AS abono, 2 AS tipo, mon.moneda, ")
			  .append(" (c.subtotal - (IFNULL(c.descuento,0))) AS subtotal, " + 
			  			" c.total AS Total, " + 
			  			" c.totalImpuestosTrasladados as traslados, ")
			  .append(" c.totalImpuestosRetenidos as retenciones ");
			// The payment join has two date placeholders of its own, placed before this branch's
			// company and period placeholders.
			strSQL.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento left join ")
				.append("(SELECT c.idDocumento, c.serie, c.folio from tbldocumento c where c.documentoPadre is null) as par " +
								"ON par.idDocumento = d.DocumentoPadre " +
								"left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
				.append("LEFT JOIN(SELECT idDocumento, fecha, importe, tipoCambio FROM tblpago p " +
								"WHERE fecha BETWEEN ? AND ? AND p.activo =1 " +
								") AS p ")
				.append("ON c.iddocumento=p.iddocumento WHERE terminada=1 AND cancelada IS NULL ")
				.append("AND d.idcomprobante in (12,13,14) AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1  AND " +
							"d.idempresa=? AND c.fecha BETWEEN ? AND ?  ");
			
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
				strSQL.append("AND d.idReceptor=?  ");
		    }
			
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				strSQL.append("AND mon.moneda = ?  ");
			}
			
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
				strSQL.append("AND c.serie = ? ");
			}
			// Sorts the whole three-branch union by customer name and date.
			strSQL.append(") ORDER BY RazonSocial, fecha ");
			// Bindings follow the text. Payments take start and end for the payment set, the
			// company, start and end for the invoice date, then the filters. Credit notes take the
			// company, start, end and filters. Partial invoices take the payment-set start and
			// end, the company, start, end and filters. With no filters that is 5+3+5 = 13 values.
			conn=getConnection(session);
			pstmt =conn.prepareStatement(strSQL.toString());

			//Pagos
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			// The company sits between the payment-date pair and the invoice-date pair, matching
			// the text.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());

			//Filtros
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			  
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			}
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}

			//Notas de Crédito
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			
			//Filtros
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			}
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}
			
			//Parcialidades
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			  
			//Filtros
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			  
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			}
			  
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}
			  
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Created only after the query runs, so a failure before this point returns null.
			abonos = new ArrayList<ResultadoEstadoDeCuentaVO>(); 

			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				// Partial-invoice rows carry the parent document id, and the other two branches
				// carry the document's own id.
				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
				estadoDeCuenta.setCodigo(rs.getString("codigo"));
				estadoDeCuenta.setIdCliente(rs.getInt("IdCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion"));
				estadoDeCuenta.setRfc(rs.getString("RFC"));
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
				// Fecha is the payment date on payment rows and the document date on the other two
				// kinds.
				estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
				// Every branch selects a NULL cargo, so cargo is null on all rows.
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));
				abonos.add(estadoDeCuenta);
			}
		} catch (SQLException e) {
			// Logged and not rethrown. The caller receives null or a partial list.
			logger.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}
		}
		return abonos;
	}

	// Historical payments and credit notes of customers, ordered by customer and date
	public ArrayList<ResultadoEstadoDeCuentaVO> getAbonosHistorico(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		StringBuilder strSQL = null;
		Integer idx = 1;
		ArrayList<ResultadoEstadoDeCuentaVO> abonos = null;
		try {
			strSQL = new StringBuilder();

			// Payments branch over tblhistoricoreportescfd. The history row links to tblCfd
			// through idCfd and from there to tblDocumento. Customer data come from the document's
			// receptor, while rfc, serie, folio, vencimiento and tipoCambio come from the history
			// row, and Fecha is the payment date.
			strSQL.append("(SELECT  d.idDocumento, cli.codigo,  cli.idCliente, p.idpago, cli.razonSocial,");
			strSQL.append(
					"CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ");
			strSQL.append("cli.telefono1, cli.telefono2, c.rfc AS rfc, p.fecha, c.serie,c.folio, c.vencimiento as vencimiento, ");
			strSQL.append("c.tipoCambio, cfd.observaciones, 'Pago' AS Concepto, NULL AS cargo, p.importe AS abono, 2 AS tipo, mon.moneda, ");
			// Prorating uses the history row's subTotalFactura and totalFactura. A subTotalFactura
			// of 2000 with no discount, a totalFactura of 2320 and a payment of 1160 give a
			// Subtotal of 1000.
			strSQL.append(" (( (c.subTotalFactura-(IFNULL(c.descuento,0))) / c.totalFactura) * p.importe) AS Subtotal,  p.importe as Total, ");
			strSQL.append("((c.totalImpuestosTrasladados / c.totalFactura) * ( COALESCE(p.importe, 0))) AS traslados, ");
			strSQL.append("((c.totalImpuestosRetenidos / c.totalFactura) * ( COALESCE(p.importe, 0))) AS retenciones ");
			strSQL.append("FROM tblhistoricoreportescfd c ");
			strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON cfd.idDocumento= d.idDocumento ");

			strSQL.append("left join tblcliente cli on cli.idCliente = d.idReceptor ")
			.append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ");
			// The payment set is limited to the period, to non-partial payments and to active
			// ones, and is joined on the history row's iddocumento. Each output row pairs one
			// payment with one matching history row.
			strSQL.append("INNER JOIN(SELECT idPago, idDocumento, fecha, importe FROM tblpago p ");
			strSQL.append("WHERE fecha BETWEEN ? AND ? AND idParcialidad is null and p.activo = 1 )");
			strSQL.append(" AS p ON c.iddocumento=p.iddocumento ");
			// terminada is read from the history row here, while cancelada and TipoReceptor are
			// read from tblCfd.
			strSQL.append("WHERE c.terminada=1  ");

			// This branch excludes statuses from getEstatusInvalidos(), concatenated in without a
			// placeholder.
			strSQL.append("AND cfd.cancelada IS NULL AND d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			strSQL.append("AND cfd.TipoReceptor = 1 ");
			// The company and the history row's date range follow the payment-set pair in
			// placeholder order.
			strSQL.append("AND d.idempresa= ? AND c.fecha BETWEEN ? AND ?  ");

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			strSQL.append(") UNION ");

			// Credit notes branch from the history table: abono is the history row's total, Total
			// is totalFactura, and the literal status list excludes 1 and 5.
			strSQL.append("(SELECT  d.idDocumento, cli.codigo, cli.idCliente,  0 as IdPago,  cli.razonSocial,");
			strSQL.append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ");
			strSQL.append("cli.telefono1, cli.telefono2, c.rfc AS rfc, c.fecha, c.serie, c.folio, ");
			strSQL.append("c.vencimiento as vencimiento, c.tipoCambio, cfd.observaciones, ");
			strSQL.append("'Nota de Cr\u00e9dito' AS Concepto, null AS cargo, c.total AS abono, 2 AS tipo, mon.moneda, ");
			strSQL.append(" (c.subTotalFactura-(IFNULL(c.descuento,0)))  as Subtotal,  c.totalFactura AS Total,  c.totalImpuestosTrasladados AS traslados, ");
			strSQL.append(" c.totalImpuestosRetenidos AS retenciones ");
			strSQL.append("FROM tblhistoricoreportescfd c ");
			strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON cfd.idDocumento= d.idDocumento ");
			strSQL.append(
					"left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda ");
			// In this branch both terminada and cancelada are read from tblCfd.
			strSQL.append("WHERE cfd.terminada=1 AND cfd.cancelada IS NULL AND d.idcomprobante in (")
			.append(TiposComprobante.getTiposComprobanteNotasDeCredito()).append(") AND d.estatus NOT IN (1,5) ");
			strSQL.append("AND cfd.TipoReceptor = 1 AND d.idempresa=? ");
			strSQL.append("AND c.fecha BETWEEN ? AND ?  ");
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");
			// The branch is closed before ORDER BY, so the sort covers both branches.
			strSQL.append(") ");

			strSQL.append("ORDER BY RazonSocial, fecha ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Payments branch bindings: start and end for the payment set, the company, start and
			// end for the history date, then the optional filters.
			pstmt.setObject(idx++, filtro.getFechaInicial());
			pstmt.setObject(idx++, filtro.getFechaFinal());
			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setObject(idx++, filtro.getFechaInicial());
			pstmt.setObject(idx++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				pstmt.setInt(idx++, filtro.getIdCliente());
			}
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				pstmt.setString(idx++, filtro.getMoneda());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(idx++, filtro.getSerie());

			// Credit notes branch bindings: company, start, end, then the filters. With every
			// filter set, the two branches take 8 and 6 placeholders.
			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setObject(idx++, filtro.getFechaInicial());
			pstmt.setObject(idx++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				pstmt.setInt(idx++, filtro.getIdCliente());
			}
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				pstmt.setString(idx++, filtro.getMoneda());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(idx++, filtro.getSerie());

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Created only after the query succeeds.
			abonos = new ArrayList<ResultadoEstadoDeCuentaVO>();

			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();

				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
				estadoDeCuenta.setCodigo(rs.getString("codigo"));
				estadoDeCuenta.setIdCliente(rs.getInt("IdCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion"));
				estadoDeCuenta.setRfc(rs.getString("RFC"));
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
				// Fecha is the payment date on payment rows and the history row's date on
				// credit-note rows.
				estadoDeCuenta.setFecha(utils.formatFecha((rs.getString("Fecha"))));
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
				// No exchange rate is applied in this method, so abono is in each document's own
				// currency.
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));

				abonos.add(estadoDeCuenta);
			}
		} catch (SQLException ex) {
			// Logged and not rethrown, as elsewhere in this DAO.
			logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException ex) {
				logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
			}
		}
		return abonos;
	}


	/**
	 * Covers the same three credit branches as getAbonos, with abono multiplied by the document's
	 * exchange rate (a null or zero rate counts as 1) and no currency filter. The comprobante and
	 * status lists are literals in all three branches. Subtotal, Total and the tax columns are not
	 * converted.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getAbonosConvertidos(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> abonos = null;

		// One counter spans all three branches, because placeholders are numbered across the whole
		// union.
		Integer parameterIndex = 1;
		try {
			// Payments: abono is the rate times the payment amount. The payment set selects no
			// rate, so the conversion uses the invoice row's rate. A payment of 500 on an invoice
			// at rate 20 gives an abono of 10000, while Total stays 500 and Subtotal is prorated
			// from 500.
			StringBuilder strSQL = new StringBuilder()
				.append("(SELECT  c.idDocumento, cli.codigo,  cli.idCliente, p.idpago, cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ")
				.append("cli.telefono1, cli.telefono2, c.rfcReceptor AS rfc, p.fecha, c.serie,c.folio, DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, ")
				.append("c.tipoCambio, c.observaciones, 'Pago' AS Concepto, NULL AS cargo, IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio)*p.importe AS abono, 2 AS tipo, mon.moneda, ")
				.append(" (( (c.subtotal-(IFNULL(c.descuento,0))) / c.total) * p.importe) AS Subtotal,  p.importe as Total, ")
				.append("((c.totalImpuestosTrasladados / c.total) * ( COALESCE(p.importe, 0))) AS traslados, ")
				.append("((c.totalImpuestosRetenidos / c.total) * ( COALESCE(p.importe, 0))) AS retenciones ");
			// Same join shape as getAbonos: the payment set is limited to the period, to
			// non-partial payments and to active ones, and the invoice date must also fall in the
			// period.
			strSQL.append("FROM tblcfd c ")
				.append("left join tbldocumento d on c.iddocumento=d.iddocumento left join tblcliente cli on cli.idCliente = d.idReceptor ")
				.append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
				.append("INNER JOIN(SELECT idPago, idDocumento, fecha, importe FROM tblpago p ")
				.append("WHERE fecha BETWEEN ? AND ? AND idParcialidad is null AND p.activo=1 ) AS p ON c.iddocumento=p.iddocumento WHERE c.terminada=1  ")
				.append("AND c.cancelada IS NULL AND d.idcomprobante in (1,3,4,9,10,11) AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 ")
				.append("AND d.idempresa= ? AND c.fecha BETWEEN ? AND ?  ");
			// Only the customer and series filters exist here, and the bind section mirrors both.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) 
				strSQL.append("AND d.idReceptor=?  ");
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");
			
			// Credit notes: abono is the rate times the note total, so a total of 300 at rate 0
			// gives 300.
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
			
			// Partial invoices are converted by the partial document's own rate. Unlike getAbonos,
			// the displayed TipoCambio also comes from that document and not from the payment.
			strSQL.append(") UNION ")
				.append("(SELECT  d.documentoPadre as IdDocumento, cli.codigo, cli.idCliente,  0 as IdPago, cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ")
				.append("cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, par.serie, par.folio, ")
				.append("DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, ")
				.append("CONCAT('Parcialidad para Factura: ',par.serie,par.folio) as observaciones, ")
				.append("'Parcialidad' AS Concepto, null AS cargo, IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio)*c.total AS abono, 2 AS tipo, mon.moneda, ")
				.append(" (c.subtotal - (IFNULL(c.descuento,0))) AS subtotal,  c.total AS Total,  c.totalImpuestosTrasladados as traslados, ")
				.append(" c.totalImpuestosRetenidos as retenciones ");
			// The LEFT JOINed payment set adds no column but still takes two date placeholders
			// ahead of this branch's company and period.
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
			
			// Sorts the whole union by customer name and date.
			strSQL.append(") ORDER BY RazonSocial, fecha ");	
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Payments branch: two payment-set dates, the company, two invoice dates, then
			// customer and series, for 5 to 7 placeholders.
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial()); // Primera subquery
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(parameterIndex++, filtro.getSerie());
			
			// Credit notes: the company and two dates, then the optional filters, for 3 to 5
			// placeholders.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa()); // Segunda subquery
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(parameterIndex++, filtro.getSerie());
			
			// Partial invoices: the payment-set pair comes first, as in the text, for 5 to 7
			// placeholders. The whole statement takes 13 to 19.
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
			// Created only after the query runs, so a failure before this point returns null.
			abonos = new java.util.ArrayList<>();
			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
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
				// TipoCambio shows the stored rate. A null or zero value here still means abono
				// was computed with 1.
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));				
				// Abono is already converted, while Neto (Total) and Importe (Subtotal) remain in
				// the document's own currency.
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));

				abonos.add(estadoDeCuenta);
			}
		} catch (SQLException e) {
			// Logged and not rethrown. The caller receives null or a partial list.
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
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

	/**
	 * Obtiene los abonos historicos (pagos y notas de credito) del periodo
	 * indicado en el filtro.
	 *
	 * @param filtro
	 * @param session
	 * @return
	 */

	public ArrayList<ResultadoEstadoDeCuentaVO> getAbonosConvertidosHistorico(FiltroReporteVO filtro,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> abonos = null;

		// Shared by both branches. With customer and series both set, payments take 7 placeholders
		// and credit notes 5.
		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();

			/** PAGOS HISTORICOS **/
			strSQL.append("").append("(SELECT  d.idDocumento, cli.codigo,  cli.idCliente, p.idpago, ");

			// Payments from the history table: abono is the history row's rate times the payment
			// amount, with a null or zero rate counted as 1, and Subtotal and taxes are prorated
			// over totalFactura. A rate of 19 and a payment of 100 give an abono of 1900, and a
			// subTotalFactura of 862 over a totalFactura of 1000 gives a Subtotal of 86.2.
			strSQL.append("cli.razonSocial,")
					.append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, ")
					.append("cli.diasCredito, cli.limiteCredito, ")
					.append("cli.telefono1, cli.telefono2, ")
					.append("c.rfc AS rfc, ")
					.append("p.fecha, ")
					.append("c.serie,")
					.append("c.folio, ")
					.append("c.vencimiento as vencimiento, ")
					.append("c.tipoCambio, ")
					.append("cfd.observaciones, ")
					.append("'Pago' AS Concepto, ")
					.append("NULL AS cargo, ")
					.append("IF(IFNULL(c.tipoCambio,1) = 0, 1, c.tipoCambio)*p.importe AS abono, ")
					.append("2 AS tipo, ")
					.append("mon.moneda, ")
					.append(" (( (c.subTotalFactura-(IFNULL(c.descuento,0))) / c.totalFactura) * p.importe) AS Subtotal,  ")
					.append("p.importe as Total, ")
					.append("((c.totalImpuestosTrasladados / c.totalFactura) * ( COALESCE(p.importe, 0))) AS traslados, ")
					
					.append("((c.totalImpuestosRetenidos / c.totalFactura) * ( COALESCE(p.importe, 0))) AS retenciones ");

			// The history row is the driving table, and tblCfd and tblDocumento are reached
			// through idCfd.
			strSQL.append("FROM tblhistoricoreportescfd c ");

			strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON cfd.idDocumento= d.idDocumento ");
			// Unlike getAbonosHistorico, this branch uses literal lists for the comprobante ids
			// and the excluded statuses instead of getTiposComprobanteFactura() and
			// getEstatusInvalidos().
			strSQL.append("left join tblcliente cli on cli.idCliente = d.idReceptor ")


					.append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
					.append("INNER JOIN(SELECT idPago, idDocumento, fecha, importe FROM tblpago p ")
					.append("WHERE fecha BETWEEN ? AND ? AND idParcialidad is null AND p.activo=1 ) AS p ON c.iddocumento=p.iddocumento ")
					.append("WHERE c.terminada=1  ")
					.append("AND cfd.cancelada IS NULL AND d.idcomprobante in (1,3,4,9,10,11) AND d.estatus NOT IN (1,5) ")
					.append("AND cfd.TipoReceptor = 1 ")
					.append("AND d.idempresa= ? ")
					.append("AND c.fecha BETWEEN ? AND ?  ");

			// Only the customer and series filters are added, with no currency condition in either
			// branch.
			if ((filtro.getIdCliente() != null) && (filtro.getIdCliente() > 0)) {
				strSQL.append("AND d.idReceptor=?  ");
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				strSQL.append("AND c.serie = ? ");
			}

			// The UNION is distinct, so two rows identical in every selected column would merge.
			// Payment rows differ by idpago.
			strSQL.append(") UNION ");

			/********************************************************************************************************
			 * Notas de credito
			 */
			strSQL.append("")
					.append("(SELECT  d.idDocumento, cli.codigo, cli.idCliente,  0 as IdPago,  ")

					.append("cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, ")
					.append("cli.diasCredito, cli.limiteCredito, ")
					.append("cli.telefono1, cli.telefono2, ")
					.append("rfcReceptor AS rfc, ")
					.append("c.fecha, ")
					.append("c.serie, c.folio, ")

					.append("c.vencimiento as vencimiento, ")

					.append("c.tipoCambio, ")
					.append("cfd.observaciones, ")
					.append("'Nota de Crédito' AS Concepto, ")
					.append("null AS cargo, ")
					.append("IF(IFNULL(c.tipoCambio,1) = 0, 1, c.tipoCambio)*c.totalFactura AS abono, ")
					.append("2 AS tipo, ")
					.append("mon.moneda, ") // los columnas deen coincidir
					.append(" (c.subTotalFactura-(IFNULL(c.descuento,0))) "
							+ " as Subtotal, " + " c.totalFactura AS Total, ")
							
					.append(" c.totalImpuestosTrasladados AS traslados, ")
					.append(" c.totalImpuestosRetenidos AS retenciones ");

			// Credit notes branch: abono is the rate times totalFactura, with a null or zero rate
			// counted as 1, so a rate of 0 and a totalFactura of 300 give 300. Fecha is the
			// history row's date here.
			strSQL.append("FROM tblhistoricoreportescfd c ");

			strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON cfd.idDocumento= d.idDocumento ");
			strSQL.append("left join tblcliente cli on cli.idCliente = d.idReceptor ")
					.append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
					.append("WHERE cfd.terminada=1 AND cfd.cancelada IS NULL AND d.idcomprobante in (2,5,7) ")
					.append("AND d.estatus NOT IN (1,5) ")
					.append("AND cfd.TipoReceptor = 1 ")
					.append("AND d.idempresa=? ")
					.append("AND c.fecha BETWEEN ? AND ?  ");

			if ((filtro.getIdCliente() != null) && (filtro.getIdCliente() > 0)) {
				strSQL.append("AND d.idReceptor=?  ");
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				strSQL.append("AND c.serie = ? ");
			}
			// cierra la consulta de notas de credito
			strSQL.append(") ");

			// Placed after both branches, so the sort covers the whole union.
			strSQL.append(" ORDER BY RazonSocial, fecha ");

			// Uses the same inherited getConnection as the other methods, and the connection is
			// closed in finally.
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			/***************************************
			 * ABONOS HISTORICOS
			 *****************************************/
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			// Payments bindings run in text order: payment-set start and end, the company, the
			// history date range, then the filters.
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			if ((filtro.getIdCliente() != null) && (filtro.getIdCliente() > 0)) {
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}

			/**************************************
			 * NOTAS DE CREDITO HISTORICAS
			 ********************************************************/
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			// Credit-note bindings: company and period, then customer and series when present.
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			if ((filtro.getIdCliente() != null) && (filtro.getIdCliente() > 0)) {
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Created only after the query runs, so a failure before this point returns null.
			abonos = new ArrayList<ResultadoEstadoDeCuentaVO>();
			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();

				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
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
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));

				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));

				// Abono is already converted, while Total and Subtotal are not.
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));

				abonos.add(estadoDeCuenta);

			}
		} catch (SQLException e) {
			// Logged and not rethrown. The caller receives null or the rows read so far.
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
		return abonos;
	}
}
