/*
 * Reads and writes rows of tblParcheDBCliente, which pair a patch id with a client id and hold a
 * status and an execution log. Each method takes its own connection from the inherited
 * getConnection, runs one prepared statement, and closes the statement and connection in a finally
 * block, so calls share no state beyond the logger. Reads log SQL errors and return whatever was
 * filled so far, an empty object or list. Writes report through ResultadoWS, with the affected row
 * count and a message from Bundle.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.ParcheDbClienteDAO;
import com.obvivia.facturable.admin.to.ParcheDbClienteTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParcheDbClienteDAOImp extends FAdminAbstractDAO implements
		ParcheDbClienteDAO {

	private static final Logger logger = LoggerFactory
			.getLogger(ParcheDbClienteDAOImp.class);

	@Override
	public ParcheDbClienteTO getParcheDbClienteTOById(
			ParcheDbClienteTO parcheDbClienteTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Built before the query, so a missing row or an SQL error hands the caller an object with
		// no fields set rather than null.
		ParcheDbClienteTO resultado = new ParcheDbClienteTO();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idParche, idCliente, estatus, logEjecucion FROM tblParcheDBCliente ");
			// The pair idParche and idCliente identifies the row, and only the first row returned
			// is copied.
			strSQL.append("WHERE idParche = ? and idCliente = ? ");
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, parcheDbClienteTO.getIdParche());
			pstmt.setInt(2, parcheDbClienteTO.getIdCliente());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				resultado.setIdParche(rs.getInt("idParche"));
				resultado.setIdCliente(rs.getInt("idCliente"));
				resultado.setEstatus(rs.getInt("estatus"));
				resultado.setLogEjecucion(rs.getString("logEjecucion"));
			}
		} catch (SQLException e) {
			// The error is only logged, so callers cannot tell a failed query from a row that does
			// not exist.
			logger.error(e.getMessage());
		} finally {
			try {
				// rs stays null when the query was never executed, hence the check.
				if (rs != null) rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return resultado;
	}

	@Override
	public ArrayList<ParcheDbClienteTO> getParcheDbClienteTOByEntity(
			ParcheDbClienteTO parcheDbClienteTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ParcheDbClienteTO> resultado = new ArrayList<ParcheDbClienteTO>();
		int paramIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			// The outer join is used only to sort by p.version, and rows with no matching
			// tblParcheDB entry are still returned.
			strSQL.append("SELECT pc.idParche, idCliente, estatus, logEjecucion FROM tblParcheDBCliente pc left outer join tblParcheDB p on pc.idParche = p.idParche ");
			// "? IN (column, sentinel)" turns each filter off when the sentinel is passed: with
			// idParche 0, "0 IN (pc.idParche, 0)" is true for every row; with 5, only rows whose
			// idParche is 5 match.
			strSQL.append("WHERE ? IN (pc.idParche, 0) ");
			strSQL.append("AND ? IN (idCliente, 0) ");
			// The wildcard for estatus is -1 rather than 0, so passing 0 still filters on status
			// 0.
			strSQL.append("AND ? IN (estatus, -1) ");
			strSQL.append("ORDER BY p.version ");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// Null fields become the wildcards, so a ParcheDbClienteTO with all three fields null
			// returns every row, ordered by version.
			pstmt.setInt(paramIndex++, parcheDbClienteTO.getIdParche()!=null?parcheDbClienteTO.getIdParche():0);
			pstmt.setInt(paramIndex++, parcheDbClienteTO.getIdCliente()!=null?parcheDbClienteTO.getIdCliente():0);
			pstmt.setInt(paramIndex++, parcheDbClienteTO.getEstatus()!=null?parcheDbClienteTO.getEstatus():-1);
			
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ParcheDbClienteTO consulta = new ParcheDbClienteTO();
				// Read by the column label idParche, which the select list gives as pc.idParche.
				consulta.setIdParche(rs.getInt("idParche"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setEstatus(rs.getInt("estatus"));
				consulta.setLogEjecucion(rs.getString("logEjecucion"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insertParcheDbClienteTO(ParcheDbClienteTO parcheDbClienteTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int paramIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblParcheDBCliente ");
			// logEjecucion is left out of the insert; in this class only updateParcheDbClienteTO
			// writes it.
			strSQL.append("(idParche, idCliente, estatus) ");
			strSQL.append("VALUES (?,?,?) ");
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(paramIndex++, parcheDbClienteTO.getIdParche());
			pstmt.setInt(paramIndex++, parcheDbClienteTO.getIdCliente());
			pstmt.setInt(paramIndex++, parcheDbClienteTO.getEstatus());
			// The result is the row count from executeUpdate, 1 for a single inserted row.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		} catch (SQLException e) {
			// This error is not logged; it shows up only as result 0 and the error message.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				// A failure while closing replaces an earlier success result and message.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle
						.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateParcheDbClienteTO(ParcheDbClienteTO parcheDbClienteTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblParcheDBCliente SET ");
			// Both estatus and logEjecucion are overwritten, so a null log in the TO clears the
			// stored log.
			sql.append("estatus = ?, logEjecucion = ? ");
			sql.append("WHERE idParche=? and idCliente = ? ");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, parcheDbClienteTO.getEstatus());
			pstmt.setString(parameterIndex++, parcheDbClienteTO.getLogEjecucion());
			pstmt.setInt(parameterIndex++, parcheDbClienteTO.getIdParche());
			pstmt.setInt(parameterIndex++, parcheDbClienteTO.getIdCliente());
			
			resultadoWS.setResultado(pstmt.executeUpdate());

			// No matching idParche/idCliente pair gives 0 rows and the error message, even though
			// no exception was thrown.
			if (resultadoWS.getResultado() > 0) {
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			} else {
				resultadoWS
						.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e1) {
				logger.error(e1.getMessage(), e1);
				resultadoWS.setResultado(0);
				resultadoWS
						.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS deleteParcheDbClienteTO(ParcheDbClienteTO parcheDbClienteTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblParcheDBCliente WHERE idParche= ? and idCliente = ?");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, parcheDbClienteTO.getIdParche());
			pstmt.setInt(2, parcheDbClienteTO.getIdCliente());
			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set for any row count, so deleting a pair that does not exist
			// still reports INFO_ELIMINAR with result 0.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			logger.error(e.getMessage());
			// Only the message is changed here; resultado is not set in this path.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS borrarParchesConfiguradosPorCliente(Integer idCliente) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			// Removes every patch assignment of the client, whatever the patch or status.
			strSQL.append("DELETE FROM tblParcheDBCliente WHERE idCliente = ?");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCliente);
			// The count can be 0 when the client had no configured patches, and the success
			// message is still set.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}

		return resultadoWS;
	}

}
