/*
 * Reads and writes rows of tblPagosMultiples over JDBC. Most lookups and the insert are scoped by
 * the company id carried in the DBSessionTO. Every public method opens its own connection through
 * getConnection, prepares one statement, logs it, runs it and closes the result set, statement and
 * connection in a finally block, so calls share no state apart from the logger. SQL errors are
 * logged and swallowed: lookups then return null or a partly filled list, and writes return a
 * ResultadoWS whose message comes from the DaosBundle error keys. Customer payments
 * (tipoPagoMultiple 1) and supplier payments (type 2) live in the same table and are searched by
 * separate methods, while idCfdPago and idHistorialBancaElectronica, which insert leaves out, are
 * filled by dedicated update methods.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.PagosMultiplesDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends AbstractDAO for getConnection(dbSession), the only inherited member this class calls.
 */
public class PagosMultiplesDAOImp extends AbstractDAO implements PagosMultiplesDAO {
	private static final Logger log = LoggerFactory.getLogger(PagosMultiplesDAOImp.class);

	/**
	 * Loads one payment by id within the session's company, mapping every stored column, including
	 * the status and payment-type enums, into a PagosMultiplesTO.
	 */
	@Override
	public PagosMultiplesTO getPagosMultiplesById(Integer id, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		PagosMultiplesTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPagosMultiples, IdCliente, Fecha, Monto, idPoliza, idHistorialBancaElectronica, idEstatusDocumentoPago, idCfdPago, idMonedaPago, ");
			strSQL.append("idRegimenFiscalEmisor, idSucursal, idMetodoDePago, tipoPagoMultiple ");
			strSQL.append("FROM tblPagosMultiples ");
			// The (?) IN (idPagosMultiples, 0) form makes an id of 0 match every row of the
			// company; the loop below then replaces consulta on each row, so only the last row
			// read is returned.
			strSQL.append("WHERE (?) IN (idPagosMultiples, 0) ");
			strSQL.append("AND IdEmpresa = ? ");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2, dbSession.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new PagosMultiplesTO();
				consulta.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setMonto(rs.getBigDecimal("Monto"));
				// rs.getInt yields 0 for a SQL NULL, so a policy stored as NULL by insert comes
				// back as 0 rather than null.
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setIdHistorialBancaElectronica(rs.getInt("idHistorialBancaElectronica"));
				// Status and type are stored as integers and turned back into enums here; insert
				// and updateEstatusDocumentoPago write the matching getId() and getTipo() values.
				consulta.setEstatusDocumentoPago(EstatusDocumentoPagoMultiple.getById(rs.getInt("idEstatusDocumentoPago")));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
				consulta.setIdMonedaPago(rs.getInt("idMonedaPago"));
				consulta.setIdRegimenFiscalEmisor(rs.getInt("idRegimenFiscalEmisor"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
				consulta.setTipoPagoMultiple(TipoPagoMultiple.fromInt(rs.getInt("tipoPagoMultiple")));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		// Null when no row matched or when the query failed, since the exception is only logged.
		return consulta;
	}

	/**
	 * Same mapping as getPagosMultiplesById, but the row is located by the linked CFD id stored
	 * through updateIdCfdPago.
	 */
	public PagosMultiplesTO getPagosMultiplesByIdCfd(Integer idCfd, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		PagosMultiplesTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPagosMultiples, IdCliente, Fecha, Monto, idPoliza, idHistorialBancaElectronica, idEstatusDocumentoPago, idCfdPago, idMonedaPago, ");
			strSQL.append("idRegimenFiscalEmisor, idSucursal, idMetodoDePago, tipoPagoMultiple ");
			strSQL.append("FROM tblPagosMultiples ");
			// As with the id lookup, passing 0 matches every row of the company, and the last row
			// read wins.
			strSQL.append("WHERE (?) IN (idCfdPago, 0) ");
			strSQL.append("AND IdEmpresa = ? ");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCfd);
			pstmt.setInt(2, dbSession.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new PagosMultiplesTO();
				consulta.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setMonto(rs.getBigDecimal("Monto"));
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setIdHistorialBancaElectronica(rs.getInt("idHistorialBancaElectronica"));
				consulta.setEstatusDocumentoPago(EstatusDocumentoPagoMultiple.getById(rs.getInt("idEstatusDocumentoPago")));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
				consulta.setIdMonedaPago(rs.getInt("idMonedaPago"));
				consulta.setIdRegimenFiscalEmisor(rs.getInt("idRegimenFiscalEmisor"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
				consulta.setTipoPagoMultiple(TipoPagoMultiple.fromInt(rs.getInt("tipoPagoMultiple")));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return consulta;
	}

	/**
	 * Inserts a new active payment for the session's company and returns the affected row count in
	 * resultado and the generated idPagosMultiples in valor.
	 */
	@Override
	public ResultadoWS insert(PagosMultiplesTO entity, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ResultadoWS resultadoWS = new ResultadoWS();

		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblPagosMultiples ");
			strSQL.append("(IdEmpresa, IdCliente, Fecha, Monto, idPoliza, ");
			strSQL.append("idEstatusDocumentoPago,idMonedaPago, idRegimenFiscalEmisor, idSucursal, idMetodoDePago,");
			strSQL.append("tipoPagoMultiple, activo) ");
			// Eleven placeholders are bound below, and activo is always written as 1; idCfdPago
			// and idHistorialBancaElectronica are not in the column list, so they take the table's
			// defaults until updateIdCfdPago or updateIdArchivoHistorialBancaElectronica sets
			// them.
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?, 1) ");

			conn = this.getConnection(dbSession);

			// RETURN_GENERATED_KEYS is required for getGeneratedKeys further down to return the
			// new id.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			// parameterIndex is post-incremented on every bind, so each branch below must bind
			// exactly once to keep positions aligned with the column list.
			pstmt.setInt(parameterIndex++, dbSession.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdCliente());
			// The date is stored at 12:00:00; the date searches compare with strict bounds at
			// 00:00:00 and 23:59:59, so a noon timestamp falls inside a range that starts or ends
			// on that same day.
			pstmt.setObject(parameterIndex++, entity.getFecha().atTime(12, 0, 0));
			pstmt.setBigDecimal(parameterIndex++, entity.getMonto());

			// A null, zero or negative policy id is stored as NULL.
			if (entity.getIdPoliza() != null && entity.getIdPoliza() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdPoliza());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);

			if (entity.getEstatusDocumentoPago() != null)
				pstmt.setInt(parameterIndex++, entity.getEstatusDocumentoPago().getId());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);

			// The currency, tax regime, branch and payment-method ids follow the same rule: a
			// value of 0 or less is stored as NULL.
			if (entity.getIdMonedaPago() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdMonedaPago());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);

			if (entity.getIdRegimenFiscalEmisor() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdRegimenFiscalEmisor());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);

			if (entity.getIdSucursal() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdSucursal());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);

			if (entity.getIdMetodoDePago() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdMetodoDePago());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);

			if (entity.getTipoPagoMultiple() != null)
				pstmt.setInt(parameterIndex++, entity.getTipoPagoMultiple().getTipo());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);

			log.info(pstmt.toString());

			// executeUpdate returns the number of inserted rows, normally 1.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			// The key is read as a long and narrowed to int for valor.
			if (rs.next())
				resultadoWS.setValor((int) rs.getLong(1));
			else {
				// A missing generated key is turned into an SQLException so that the catch below
				// replaces the success message with the error one; resultado still holds the row
				// count already set.
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (entity != null ? entity.toString() : null) + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage() + " - " + (entity != null ? entity.toString() : null) + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				// A failure while closing overwrites the message even when the insert itself
				// succeeded.
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Rewrites only client, date, amount and policy of the row with the entity's id; the row is
	 * matched by id alone, and resultado is 0 when no row has that id.
	 */
	@Override
	public ResultadoWS updatePagosMultiples(PagosMultiplesTO entity, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;

		ResultadoWS resultadoWS = new ResultadoWS();

		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPagosMultiples ");
			strSQL.append("SET IdCliente=?, Fecha=?, Monto=?, idPoliza=? ");
			strSQL.append("WHERE idPagosMultiples=? ");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(parameterIndex++, entity.getIdCliente());
			pstmt.setObject(parameterIndex++, entity.getFecha().atTime(12, 0, 0));
			pstmt.setBigDecimal(parameterIndex++, entity.getMonto());
			// A null or non-positive policy id is stored as NULL, as in insert.
			if (entity.getIdPoliza() != null && entity.getIdPoliza() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdPoliza());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);

			// The last bind uses parameterIndex without incrementing; it is 5 here, the WHERE
			// placeholder.
			pstmt.setInt(parameterIndex, entity.getIdPagosMultiples());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Physically removes the row; compare delete(int), which only marks it inactive.
	 */
	@Override
	public ResultadoWS deletePagosMultiples(PagosMultiplesTO entity, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;

		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblPagosMultiples ");
			strSQL.append("WHERE idPagosMultiples=?");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdPagosMultiples());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Deletes logically by setting activo to 0, so the row stays in the table and can still appear
	 * in getPagosMultiples when its status is POR_SUSTITUIR or SUSTITUIDO.
	 */
	@Override
	public ResultadoWS delete(int idPagosMultiples, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;

		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPagosMultiples SET activo=0 ");
			strSQL.append("WHERE idPagosMultiples=?");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idPagosMultiples);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Links every listed payment to one bank-history record in a single UPDATE.
	 */
	@Override
	public ResultadoWS updateIdArchivoHistorialBancaElectronica(ArrayList<Integer> idsPagosMultiples, Integer idHistorialBancaElectronica,
			DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;

		ResultadoWS resultadoWS = new ResultadoWS();
		// resultado is preset to 1 and never replaced by the update count, so callers can only
		// tell success from failure by the message, which starts as the error text and switches to
		// the OK text only after executeUpdate returns.
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPagosMultiples ");
			strSQL.append("SET idHistorialBancaElectronica=? ");
			// The ids are inlined into the SQL text by getIdsPagosMultiples, so
			// idHistorialBancaElectronica is the only bound parameter, at position 1.
			strSQL.append("WHERE idPagosMultiples IN (").append(this.getIdsPagosMultiples(idsPagosMultiples)).append(")");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idHistorialBancaElectronica);

			log.info(pstmt.toString());

			// The number of rows updated is discarded.
			pstmt.executeUpdate();
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Joins the ids with commas for an IN list: [4, 9, 12] becomes "4,9,12". A list that
	 * listIsEmpty reports as empty yields "0", so the caller's IN clause is never left as an empty
	 * "()".
	 */
	private String getIdsPagosMultiples(ArrayList<Integer> ids) {
		GeneralUtils generalUtils = new GeneralUtils();

		StringBuilder sb = new StringBuilder("");

		if (!generalUtils.listIsEmpty(ids)) {
			Iterator<Integer> iterator = ids.iterator();

			while (iterator.hasNext()) {
				Integer idPagoMultiple = iterator.next();

				sb.append(idPagoMultiple);
				if (iterator.hasNext()) {
					sb.append(",");
				}
			}
		} else {
			sb.append("0");
		}

		return sb.toString();
	}

	/**
	 * Returns the payments linked to one bank-history record, filtered neither by company nor by
	 * activo.
	 */
	@Override
	public ArrayList<PagosMultiplesTO> getPagosMultiplesByIdHistorialBancaElectronica(Integer idHistorialBancaElectronica,
			DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		PagosMultiplesTO consulta = null;
		ArrayList<PagosMultiplesTO> resultado = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idPagosMultiples, IdCliente, Fecha, Monto, idPoliza, idHistorialBancaElectronica ");
			sql.append("FROM tblPagosMultiples ");
			sql.append("WHERE idHistorialBancaElectronica=?");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(1, idHistorialBancaElectronica);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only after the query runs, so an error before this point returns
			// null, while an error while reading rows returns the rows read so far; no match gives
			// an empty list.
			resultado = new ArrayList<PagosMultiplesTO>();

			while (rs.next()) {
				consulta = new PagosMultiplesTO();
				consulta.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setMonto(rs.getBigDecimal("Monto"));
				// Only these six columns are selected, so status, CFD, currency and type fields of
				// each PagosMultiplesTO stay at their defaults.
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setIdHistorialBancaElectronica(rs.getInt("idHistorialBancaElectronica"));

				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return resultado;
	}

	/**
	 * Searches the company's customer payments (tipoPagoMultiple 1) with optional client, date
	 * range and status filters, newest id first, and joins currency, client name, policy number
	 * and the CFD document data.
	 */
	@Override
	public ArrayList<BusquedaPagoMultipleVO> getPagosMultiples(FiltroPagoMultipleVO filtro, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int parameterIndex = 1;

		ArrayList<BusquedaPagoMultipleVO> resultado = null;

		try {
			BusquedaPagoMultipleVO consulta;
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT pm.idPagosMultiples, pm.IdCliente, pm.Fecha, pm.Monto, c.razonSocial, ");
			sql.append("pm.idCfdpago, pm.idEstatusDocumentoPago, docPago.estatus, docPago.fileName, ");
			sql.append("docPago.idDocumento, docPago.uuid, m.moneda, docPago.folio, docPago.serie, p.numero ");
			sql.append("FROM tblPagosMultiples pm ");
			sql.append("LEFT JOIN tblmoneda m ON m.idMoneda = pm.idMonedaPago ");
			sql.append("LEFT JOIN tblcliente c ON pm.idCliente = c.idCliente ");
			sql.append("LEFT JOIN tblPoliza p ON p.idPoliza = pm.idPoliza ");
			sql.append(
					"LEFT JOIN (SELECT docPago.estatus, docPago.fecha, cfdPago.idCfd, docPago.idDocumento, timbrado.uuid, docPago.folio, docPago.serie, ");
			// The file name is serie (or empty when null), folio, emitter RFC, receiver RFC and
			// the CFD date as yyyyMMdd, joined by underscores: serie "A", folio "15", RFCs E and R
			// give "A15_E_R_" followed by the eight-digit date. Only serie is wrapped in IFNULL,
			// so in MySQL a null in any other part makes the whole name null.
			sql.append(
					"CONCAT(IFNULL(cfdPago.serie,''),cfdPago.folio,'_',cfdPago.rfcEmisor,'_',cfdPago.rfcReceptor,'_',CAST(DATE_FORMAT(cfdPago.fecha, '%Y%m%d') AS CHAR)) AS fileName ");
			sql.append("FROM tblcfd cfdPago ");
			sql.append("LEFT JOIN tbltimbrado timbrado ON timbrado.idCfd = cfdPago.idCfd ");
			sql.append("LEFT JOIN tbldocumento docPago ON docPago.idDocumento = cfdPago.idDocumento) ");
			sql.append("AS docPago on docPago.idCfd = pm.idCfdPago ");
			sql.append("WHERE 1=1 ");
			sql.append("AND pm.IdEmpresa = ? ");
			// Active rows are always eligible; inactive rows, which delete(int) produces, are kept
			// only when their status is POR_SUSTITUIR or SUSTITUIDO, with those ids written into
			// the SQL text.
			sql.append("AND (pm.activo = 1 or (pm.activo = 0 and pm.idEstatusDocumentoPago in (").append(EstatusDocumentoPagoMultiple.POR_SUSTITUIR.getId())
					.append(",").append(EstatusDocumentoPagoMultiple.SUSTITUIDO.getId()).append("))) ");
			sql.append("AND pm.tipoPagoMultiple = 1 ");
			// A client id of 0 disables the client filter.
			sql.append("AND (?) IN (pm.idCliente,0) ");
			// Each date condition and its placeholder are appended only when that bound is set,
			// and the bindings below test the same conditions so positions stay aligned.
			if (filtro.getFechaInicial() != null)
				sql.append("AND pm.fecha > ? ");
			if (filtro.getFechaFinal() != null)
				sql.append("AND pm.fecha < ? ");
			// A status of 0, bound when the filter's status is null, disables the status filter.
			sql.append("AND (?) IN (pm.idEstatusDocumentoPago,0) ");
			sql.append("ORDER BY pm.idPagosMultiples DESC");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(sql.toString());

			// The binding order is company, client, optional start date, optional end date, status,
			// matching the placeholders appended above.
			pstmt.setInt(parameterIndex++, dbSession.getIdEmpresa());
			pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			if (filtro.getFechaInicial() != null)
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial().atStartOfDay());
			if (filtro.getFechaFinal() != null)
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal().atTime(23, 59, 59));

			pstmt.setInt(parameterIndex++, filtro.getEstatus() != null ? filtro.getEstatus().getId() : 0);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			resultado = new ArrayList<BusquedaPagoMultipleVO>();
			while (rs.next()) {
				consulta = new BusquedaPagoMultipleVO();
				consulta.setIdPagosMultiples(rs.getInt("pm.idPagosMultiples"));
				consulta.setIdCliente(rs.getInt("pm.idCliente"));
				consulta.setFecha(rs.getObject("pm.Fecha", LocalDate.class));
				consulta.setMonto(rs.getBigDecimal("pm.Monto"));
				consulta.setRazonSocial(rs.getString("c.razonSocial"));
				consulta.setIdEstatusDocumentoPago(rs.getInt("pm.idEstatusDocumentoPago"));
				consulta.setIdCfdPago(rs.getInt("pm.idCfdpago"));
				consulta.setIdDocumentoPago(rs.getInt("docPago.idDocumento"));
				consulta.setFileName(rs.getString("docPago.fileName"));
				consulta.setUuidCfdPago(rs.getString("docPago.uuid"));
				// Null serie or folio become empty before formatting: serie "A" and folio "15"
				// give "A 15", folio only gives " 15", and both null give a single space.
				String serie = rs.getString("docPago.serie");
				serie = serie == null ? "" : serie;
				String folio = rs.getString("docPago.folio");
				folio = folio == null ? "" : folio;
				consulta.setFolioYserie(String.format("%s %s", serie, folio));
				consulta.setMoneda(rs.getString("m.moneda"));
				consulta.setPoliza(rs.getString("p.numero"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return resultado;
	}

	/**
	 * Supplier counterpart of getPagosMultiples: same date handling, but only active rows of
	 * tipoPagoMultiple 2, with no status filter and no CFD document join.
	 */
	public ArrayList<BusquedaPagoMultipleVO> getPagosMultiplesProveedores(FiltroPagoMultipleVO filtro, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int parameterIndex = 1;

		ArrayList<BusquedaPagoMultipleVO> resultado = null;

		try {
			BusquedaPagoMultipleVO consulta;
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT pm.idPagosMultiples, pm.IdCliente, pm.Fecha, pm.Monto, c.razonSocial, ");
			sql.append("pm.idCfdpago, pm.idEstatusDocumentoPago, m.moneda, p.numero  ");
			sql.append("FROM tblPagosMultiples pm ");
			sql.append("LEFT JOIN tblmoneda m ON m.idMoneda = pm.idMonedaPago ");
			// For supplier payments the idCliente column holds the supplier id, so it is joined to
			// tblProveedor, and razonSocial comes from the supplier.
			sql.append("LEFT JOIN tblProveedor c ON pm.idCliente = c.idProveedor ");
			sql.append("LEFT JOIN tblPoliza p ON p.idPoliza = pm.idPoliza ");
			sql.append("WHERE 1=1 ");
			sql.append("AND pm.IdEmpresa = ? ");
			sql.append("AND pm.activo = 1 ");
			sql.append("AND pm.tipoPagoMultiple = 2 ");
			// As in the customer search, a supplier id of 0 disables this filter.
			sql.append("AND (?) IN (pm.idCliente,0) ");
			if (filtro.getFechaInicial() != null)
				sql.append("AND pm.fecha > ? ");
			if (filtro.getFechaFinal() != null)
				sql.append("AND pm.fecha < ? ");
			sql.append("ORDER BY pm.idPagosMultiples DESC");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(sql.toString());

			// The binding order is company, supplier, optional start date, optional end date,
			// matching the placeholders above.
			pstmt.setInt(parameterIndex++, dbSession.getIdEmpresa());
			pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			if (filtro.getFechaInicial() != null)
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial().atStartOfDay());
			if (filtro.getFechaFinal() != null)
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal().atTime(23, 59, 59));

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			resultado = new ArrayList<BusquedaPagoMultipleVO>();
			while (rs.next()) {
				consulta = new BusquedaPagoMultipleVO();
				consulta.setIdPagosMultiples(rs.getInt("pm.idPagosMultiples"));
				consulta.setIdCliente(rs.getInt("pm.idCliente"));
				consulta.setFecha(rs.getObject("pm.Fecha", LocalDate.class));
				consulta.setMonto(rs.getBigDecimal("pm.Monto"));
				consulta.setRazonSocial(rs.getString("c.razonSocial"));
				consulta.setPoliza(rs.getString("p.numero"));
				// No CFD data is joined here, so file name and UUID are set to empty strings and
				// folioYserie is always a single space; status, CFD and document ids stay at their
				// defaults.
				consulta.setFileName("");
				consulta.setUuidCfdPago("");
				String serie = "";
				String folio = "";
				consulta.setFolioYserie(String.format("%s %s", serie, folio));
				consulta.setMoneda(rs.getString("m.moneda"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return resultado;
	}

	/**
	 * Stores the CFD id generated for a payment; resultado is the number of rows updated, 0 when
	 * the id does not exist.
	 */
	@Override
	public ResultadoWS updateIdCfdPago(Integer idPagosMultiples, Integer idCfPago, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPagosmultiples ");
			strSQL.append("SET idCfdPago = ?");
			strSQL.append(" WHERE idPagosMultiples=? ");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());

			// The CFD id is bound first and the payment id second, following the SET-then-WHERE
			// order of the SQL.
			pstmt.setInt(parameterIndex++, idCfPago);
			pstmt.setInt(parameterIndex++, idPagosMultiples);

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Writes the status id of the given enum to one payment.
	 */
	@Override
	public ResultadoWS updateEstatusDocumentoPago(Integer idPagosMultiples, EstatusDocumentoPagoMultiple estatusDocumentoPagoMultiple,
			DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblpagosmultiples ");
			strSQL.append("SET idEstatusDocumentoPago = ?");
			strSQL.append(" WHERE idPagosMultiples=? ");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());

			// The enum must not be null: getId() would throw a NullPointerException that the
			// SQLException handler does not catch, so it propagates after finally closes the
			// connection.
			pstmt.setInt(parameterIndex++, estatusDocumentoPagoMultiple.getId());
			pstmt.setInt(parameterIndex++, idPagosMultiples);

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Returns the file name of the payment's CFD, built as in getPagosMultiples, or null when the
	 * payment does not exist, has no linked CFD, or its document's status is not PAGADA.
	 */
	@Override
	public String getFilenameComprobantePagoMultipleById(int idPagosMultiples, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int parameterIndex = 1;

		String fileName = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT docPago.fileName ");
			sql.append("FROM tblPagosMultiples pm ");
			sql.append("LEFT JOIN (SELECT docPago.estatus, docPago.fecha, cfdPago.idCfd, docPago.idDocumento, timbrado.uuid, ");
			sql.append("CONCAT(IFNULL(cfdPago.serie,''),cfdPago.folio,'_',cfdPago.rfcEmisor,'_',cfdPago.rfcReceptor,'_',CAST(DATE_FORMAT(cfdPago.fecha, '%Y%m%d') AS CHAR)) AS fileName ");
			sql.append("FROM tblcfd cfdPago LEFT JOIN tbltimbrado timbrado ON timbrado.idCfd = cfdPago.idCfd ");
			sql.append("LEFT JOIN tbldocumento docPago ON docPago.idDocumento = cfdPago.idDocumento ");
			// The PAGADA condition sits inside the joined subquery, so an unpaid document does not
			// remove the payment row; it only leaves fileName null through the LEFT JOIN.
			sql.append("WHERE docPago.estatus = ").append(EstatusDocumento.PAGADA.getEstatus()).append(") AS docPago on docPago.idCfd = pm.idCfdPago ");
			sql.append("WHERE pm.idPagosMultiples = ?");

			conn = this.getConnection(dbSession);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(parameterIndex++, idPagosMultiples);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Only the first row is read; the lookup is by the payment id, and the row is not
			// restricted to the session's company.
			if (rs.next()) {
				fileName = rs.getString("docPago.fileName");
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return fileName;
	}
}
