/*
 * Reads and writes transfer records tied to accounting movements in tblTransferenciaPoliza, and
 * reads the separate export table tblTransferenciaPolizaExportacionSat. Each method opens its own
 * connection through the inherited getConnection(session), binds parameters in SQL order, maps
 * rows into transfer objects and closes what it opened in finally. No state is shared between
 * calls apart from the logger. Readers log and swallow a SQLException, returning null or a
 * possibly partial list. Writers report the affected row count and a bundle message in a
 * ResultadoWS. Deletion only clears the activo flag, and the readers of the main table return only
 * rows with activo = 1.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.TransferenciaPolizaDAO;
import com.obvivia.facturable.contabilidad.to.TransferenciaPolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.TransferenciaPolizaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferenciaPolizaDAOImp extends AbstractDAO implements TransferenciaPolizaDAO {

	private static final Logger log = LoggerFactory.getLogger(TransferenciaPolizaDAOImp.class);

	/**
	 * Loads every row of the export table with no filter or ordering and maps all fourteen
	 * selected columns. On a SQLException the error is only logged, and the list holds whatever
	 * rows were read before it, possibly none.
	 */
	public ArrayList<TransferenciaPolizaExportacionSatTO> getTransferenciaPolizaExportacionRespaldo(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		TransferenciaPolizaExportacionSatTO consulta;
		ArrayList<TransferenciaPolizaExportacionSatTO> resultado = new ArrayList<TransferenciaPolizaExportacionSatTO>();

		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append( "SELECT idExportacion, idTransferenciaPoliza, idMovimiento, bancoOrigen, claveBancoOrigen, " );
			strSQL.append( "nombreBancoOrigen, ctaOrigen, bancoDestino, claveBancoDestino, nombreBancoDestino, " );
		    strSQL.append("ctaDestino, fecha, importe, beneficiario ");
			strSQL.append("FROM tblTransferenciaPolizaExportacionSat");	

			// Each call takes a fresh connection for the session and closes it in finally, so no
			// transaction spans two methods of this class.
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new TransferenciaPolizaExportacionSatTO();
				// getInt yields 0 for a SQL NULL, so a missing id or bank value reads the same as
				// 0.
				consulta.setIdExportacion(rs.getInt("idExportacion"));
				consulta.setIdTransferenciaPoliza(rs.getInt("idTransferenciaPoliza"));
				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setBancoOrigen(rs.getInt("bancoOrigen"));
				consulta.setClaveBancoOrigen(rs.getString("claveBancoOrigen"));
				consulta.setNombreBancoOrigen(rs.getString("nombreBancoOrigen"));
				consulta.setCtaOrigen(rs.getString("ctaOrigen"));
				consulta.setBancoDestino(rs.getInt("bancoDestino"));
				consulta.setClaveBancoDestino(rs.getString("claveBancoDestino"));
				consulta.setNombreBancoDestino(rs.getString("nombreBancoDestino"));
				consulta.setCtaDestino(rs.getString("ctaDestino"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setBeneficiario(rs.getString("beneficiario"));
				resultado.add(consulta);
			}			

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			// If getConnection or prepareStatement throws, rs and pstmt are still null here, so
			// each resource is closed only if it was opened. Closing runs in reverse order of
			// opening.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Returns the active transfer for one movement, or null when none matches or the query fails.
	 */
	public TransferenciaPolizaTO getByIdMovimiento(Integer idMovimiento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		TransferenciaPolizaTO resultado = null;

		int index = 1;

		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idTransferenciaPoliza, idMovimiento, bancoOrigen, ctaOrigen, bancoDestino, ");
			strSQL.append("ctaDestino, fecha, importe, beneficiario ");
			// (?) in (idMovimiento,0) holds when the parameter equals idMovimiento or is 0. For
			// example, 57 matches only rows with idMovimiento 57, while 0 matches every active
			// row.
			strSQL.append("FROM tblTransferenciaPoliza WHERE (?) in (idMovimiento,0) and activo = 1 ");				

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// idMovimiento must be non-null. Unboxing null throws NullPointerException, which the
			// SQLException handler does not catch, although finally still closes the resources.
			pstmt.setInt(index++,idMovimiento);			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Only the first row is mapped. With no ORDER BY, a wildcard 0 or duplicate movements
			// give whichever row the database returns first.
			if (rs.next()) {
				resultado = new TransferenciaPolizaTO();
				resultado.setIdTransferenciaPoliza(rs.getInt("idTransferenciaPoliza"));
				resultado.setIdMovimiento(rs.getInt("idMovimiento"));
				resultado.setBancoOrigen(rs.getInt("bancoOrigen"));
				resultado.setCtaOrigen(rs.getString("ctaOrigen"));
				resultado.setBancoDestino(rs.getInt("bancoDestino"));
				resultado.setCtaDestino(rs.getString("ctaDestino"));
				resultado.setFecha(rs.getTimestamp("fecha"));
				resultado.setImporte(rs.getBigDecimal("importe"));
				resultado.setBeneficiario(rs.getString("beneficiario"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Looks up a record in the export table with no activo filter, where either argument may be 0
	 * as a wildcard. For example, (5, 0) returns the first row of export 5 for any movement.
	 */
	public TransferenciaPolizaTO getByIdMovimientoExportacion(Integer idExportacion, Integer idMovimiento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		TransferenciaPolizaTO resultado = null;

		int index = 1;

		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idTransferenciaPoliza, idMovimiento, bancoOrigen, claveBancoOrigen, ");
			strSQL.append("nombreBancoOrigen, ctaOrigen, bancoDestino, claveBancoDestino, nombreBancoDestino, ");
			strSQL.append("ctaDestino, fecha, importe, beneficiario ");
			strSQL.append("FROM tblTransferenciaPolizaExportacionSat WHERE (?) IN (idExportacion,0) AND (?) in (idMovimiento,0) ");				

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++,idExportacion);			
			pstmt.setInt(index++,idMovimiento);			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Rows are mapped into TransferenciaPolizaTO, so idExportacion is selected only for
			// the filter and is not carried into the result.
			if (rs.next()) {
				resultado = new TransferenciaPolizaTO();
				resultado.setIdTransferenciaPoliza(rs.getInt("idTransferenciaPoliza"));
				resultado.setIdMovimiento(rs.getInt("idMovimiento"));
				resultado.setBancoOrigen(rs.getInt("bancoOrigen"));
				resultado.setClaveBancoOrigen(rs.getString("claveBancoOrigen"));
				resultado.setNombreBancoOrigen(rs.getString("nombreBancoOrigen"));
				resultado.setCtaOrigen(rs.getString("ctaOrigen"));
				resultado.setBancoDestino(rs.getInt("bancoDestino"));
				resultado.setClaveBancoDestino(rs.getString("claveBancoDestino"));
				resultado.setNombreBancoDestino(rs.getString("nombreBancoDestino"));
				resultado.setCtaDestino(rs.getString("ctaDestino"));
				resultado.setFecha(rs.getTimestamp("fecha"));
				resultado.setImporte(rs.getBigDecimal("importe"));
				resultado.setBeneficiario(rs.getString("beneficiario"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Inserts a new active transfer and returns the generated idTransferenciaPoliza in valor. Any
	 * failure yields resultado 0 with an error message instead of an exception.
	 */
	@Override
	public ResultadoWS insert(TransferenciaPolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblTransferenciaPoliza ");
			sql.append("(idMovimiento, bancoOrigen, ctaOrigen, bancoDestino,");
			sql.append("ctaDestino, fecha, importe, beneficiario, activo) ");
			sql.append("VALUES (?,?,?,?,?");
			sql.append(" ,?,?,?,?) ");

			conn = this.getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new id.
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdMovimiento());
			pstmt.setInt(parameterIndex++, entity.getBancoOrigen());
			pstmt.setString(parameterIndex++, entity.getCtaOrigen());
			pstmt.setInt(parameterIndex++, entity.getBancoDestino());
			pstmt.setString(parameterIndex++, entity.getCtaDestino());
			// A null fecha, or a null Integer getter above, throws NullPointerException here. The
			// second handler catches it and reports the null-pointer message.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFecha().getTime()));
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			pstmt.setString(parameterIndex++, entity.getBeneficiario());
			// New rows always start active, so the readers that filter activo = 1 see them at
			// once.
			pstmt.setBoolean(parameterIndex++, true);
			log.info(pstmt.toString());
			// Holds the affected row count, 1 for a single-row insert, until a later failure
			// replaces it with 0.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int before being handed back in valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing routes control to the handler below, which replaces the success count
				// and message set above with 0 and the insert error, even though executeUpdate
				// already ran.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			// pstmt can be null here if the connection or statement failed to open; it is then
			// logged as null.
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				// A failure while closing also marks the result as an error, overriding an
				// otherwise successful insert.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Fetches one active transfer by id, or null when none matches or the query fails. Because of
	 * the wildcard in the WHERE clause, an id of 0 returns the first active row of any id, and a
	 * null id throws an uncaught NullPointerException on unboxing.
	 */
	@Override
	public TransferenciaPolizaTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		TransferenciaPolizaTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTransferenciaPoliza, idMovimiento, bancoOrigen, ctaOrigen, bancoDestino, ");
			strSQL.append("ctaDestino, fecha, importe, beneficiario ");
			strSQL.append("FROM tblTransferenciaPoliza WHERE (?) in (idTransferenciaPoliza,0) and activo = 1 ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new TransferenciaPolizaTO();
				consulta.setIdTransferenciaPoliza(rs.getInt("idTransferenciaPoliza"));
				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setBancoOrigen(rs.getInt("bancoOrigen"));
				consulta.setCtaOrigen(rs.getString("ctaOrigen"));
				consulta.setBancoDestino(rs.getInt("bancoDestino"));
				consulta.setCtaDestino(rs.getString("ctaDestino"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setBeneficiario(rs.getString("beneficiario"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * Lists active transfers matching the entity's id. A null id is bound as 0, which matches
	 * every active row, so an empty entity lists the whole active table.
	 */
	@Override
	public ArrayList<TransferenciaPolizaTO> getByEntity(TransferenciaPolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		TransferenciaPolizaTO consulta;
		ArrayList<TransferenciaPolizaTO> resultado = new ArrayList<TransferenciaPolizaTO>();

		int index = 1;

		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idTransferenciaPoliza, idMovimiento, bancoOrigen, ctaOrigen, bancoDestino, ");
			strSQL.append("ctaDestino, fecha, importe, beneficiario ");
			strSQL.append("FROM tblTransferenciaPoliza WHERE (?) in (idTransferenciaPoliza,0) and activo = 1 ");					

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++,entity.getIdTransferenciaPoliza() != null ? entity.getIdTransferenciaPoliza() : 0);
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new TransferenciaPolizaTO();
				consulta.setIdTransferenciaPoliza(rs.getInt("idTransferenciaPoliza"));
				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setBancoOrigen(rs.getInt("bancoOrigen"));
				consulta.setCtaOrigen(rs.getString("ctaOrigen"));
				consulta.setBancoDestino(rs.getInt("bancoDestino"));
				consulta.setCtaDestino(rs.getString("ctaDestino"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setBeneficiario(rs.getString("beneficiario"));
				// Set directly rather than read, since the WHERE clause only lets through rows
				// with activo = 1.
				consulta.setActivo(true);
				resultado.add(consulta);
			}			

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Overwrites every column except idMovimiento and activo for the row with the entity's id.
	 * Unlike the readers, there is no 0 wildcard here, so an unmatched id updates nothing and
	 * yields resultado 0.
	 */
	@Override
	public ResultadoWS update(TransferenciaPolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblTransferenciaPoliza SET bancoOrigen=?, ctaOrigen=?, bancoDestino=?, ctaDestino=?, ");
			sql.append("fecha=?, importe=?, beneficiario=? ");
			sql.append("WHERE idTransferenciaPoliza=? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, entity.getBancoOrigen());
			pstmt.setString(parameterIndex++, entity.getCtaOrigen());
			pstmt.setInt(parameterIndex++, entity.getBancoDestino());
			pstmt.setString(parameterIndex++, entity.getCtaDestino());
			// A null fecha, or a null Integer getter in this block, throws NullPointerException.
			// The catch of Exception below handles it with the update error message.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFecha().getTime()));
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			pstmt.setString(parameterIndex++, entity.getBeneficiario());
			pstmt.setInt(parameterIndex++, entity.getIdTransferenciaPoliza());

			log.info(pstmt.toString());
			// A count of 0 from an unmatched id looks the same as the 0 set on failure. Only the
			// message tells the two apart.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

		/**
		 * Deletes logically by setting activo = 0, so the row stays in the table but drops out of
		 * every reader that filters on activo. Export table rows are not touched. valor is fixed
		 * at 0. On a SQLException only the message changes and resultado is left as constructed. A
		 * null id throws an uncaught NullPointerException on unboxing, although finally still
		 * closes what was opened.
		 */
		@Override
	public ResultadoWS delete(TransferenciaPolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblTransferenciaPoliza SET activo=0 ");
			sql.append("WHERE idTransferenciaPoliza=? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, entity.getIdTransferenciaPoliza());

			log.info(pstmt.toString());
			// Holds the number of rows flagged, 0 when the id matched nothing, and also when the
			// row was already inactive only if the database does not count unchanged rows.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}

		return resultadoWS;
	}
}
