/*
 * Reads, inserts and deletes rows of the tblafectacion table, mapping each row to an AfectacionTO
 * with its payroll, concept and type ids and its importe, gravado and excento amounts. Every
 * method opens its own connection from the caller's DBSessionTO through getConnection, logs the
 * prepared statement, and closes its JDBC resources in a finally block. SQL errors are logged and
 * not rethrown: reads return null or whatever rows were collected, while writes report the outcome
 * in a ResultadoWS. Updating is not supported.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.AfectacionDAO;
import com.obvivia.facturable.nomina.to.AfectacionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AfectacionDAOImp extends AbstractDAO implements AfectacionDAO {

	private static final Logger log = LoggerFactory.getLogger(AfectacionDAOImp.class);

	/**
	 * Returns the row whose idAfectacion equals id, or null when nothing matches or a SQLException
	 * occurs.
	 */
	@Override
	public AfectacionTO getById(Integer id, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AfectacionTO consulta = null;

		try {

			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idAfectacion, idNomina, idConceptoNOM, idTipoAfectacion, importe, gravado, excento ");
			// The parameter is compared against both idAfectacion and the literal 0, so id 7
			// matches only row 7, while id 0 matches every row.
			sql.append("FROM tblafectacion WHERE (?) IN (idAfectacion,0)");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// id is unboxed here, so a null id throws a NullPointerException that the SQLException
			// handler does not catch.
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Only the first row is read; with id 0 that is whichever row the database returns
			// first.
			if (rs.next()) {
				consulta = new AfectacionTO();

				consulta.setIdAfectacion(rs.getInt("idAfectacion"));
				consulta.setIdNomina(rs.getInt("idNomina"));
				consulta.setIdConceptoNOM(rs.getInt("idConceptoNOM"));
				consulta.setIdTipoAfectacion(rs.getInt("idTipoAfectacion"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setGravado(rs.getBigDecimal("gravado"));
				consulta.setExcento(rs.getBigDecimal("excento"));
			}
		} catch (SQLException _e) {
			log.error(_e.getMessage() + " - " + pstmt, _e);
		} finally {
			// Resources are closed in reverse order of opening, and each is null-checked because a
			// failure may have happened before it was assigned.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException _e) {
				log.error(_e.getMessage() + " - " + pstmt, _e);
			}
		}
		return consulta;
	}

	/**
	 * Builds a list from the same id filter as getById, but keeps every matching row instead of
	 * only the first.
	 */
	@Override
	public ArrayList<AfectacionTO> getByEntity(AfectacionTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AfectacionTO consulta = null;
		ArrayList<AfectacionTO> resultado = new ArrayList<>();
		int index = 1;

		try {

			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idAfectacion, idNomina, idConceptoNOM, idTipoAfectacion, importe, gravado, excento ");
			sql.append("FROM tblafectacion ");
			sql.append("WHERE (?) IN (idAfectacion,0)");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// A null idAfectacion is bound as 0, which makes the query return the whole table; the
			// entity's other fields are not used as filters.
			pstmt.setInt(index++, entity.getIdAfectacion() != null ? entity.getIdAfectacion() : 0);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new AfectacionTO();

				consulta.setIdAfectacion(rs.getInt("idAfectacion"));
				consulta.setIdNomina(rs.getInt("idNomina"));
				consulta.setIdConceptoNOM(rs.getInt("idConceptoNOM"));
				consulta.setIdTipoAfectacion(rs.getInt("idTipoAfectacion"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setGravado(rs.getBigDecimal("gravado"));
				consulta.setExcento(rs.getBigDecimal("excento"));

				resultado.add(consulta);
			}

		} catch (SQLException _e) {
			log.error(_e.getMessage() + " - " + pstmt, _e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException _e) {
				log.error(_e.getMessage() + " - " + pstmt, _e);
			}
		}
		return resultado;
	}

	/**
	 * Inserts one row and puts the affected-row count in resultado and the database-generated id
	 * in valor.
	 */
	@Override
	public ResultadoWS insert(AfectacionTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {

			StringBuilder sql = new StringBuilder();
			sql.append(
					"INSERT INTO tblafectacion (idNomina, idConceptoNOM, idTipoAfectacion, importe, gravado, excento) ");
			sql.append("VALUES (?,?,?,?,?,?) ");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new
			// idAfectacion.
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			// These three ids are unboxed, so a null value raises the NullPointerException handled
			// below.
			pstmt.setInt(parameterIndex++, entity.getIdNomina());
			pstmt.setInt(parameterIndex++, entity.getIdConceptoNOM());
			pstmt.setInt(parameterIndex++, entity.getIdTipoAfectacion());

			// Se inserta valor importe
			if (entity.getImporte() != null)
				pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			else
				pstmt.setNull(parameterIndex++, 0);
			// Se inserta valor gravado
			if (entity.getGravado() != null)
				pstmt.setBigDecimal(parameterIndex++, entity.getGravado());
			else
				pstmt.setNull(parameterIndex++, 0);
			// Se inserta valor excento
			if (entity.getExcento() != null)
				pstmt.setBigDecimal(parameterIndex++, entity.getExcento());
			else
				pstmt.setNull(parameterIndex++, 0);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends a missing key through the SQLException handler, so resultado
				// becomes 0 even though the row was already inserted.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException _e) {
			log.error(_e.getMessage() + " - " + pstmt, _e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException _e) {
			log.error(_e.getMessage(), _e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				// A failure while closing overwrites an earlier success with resultado 0 and the
				// insert error message.
				pstmt.close();
				conn.close();
			} catch (Exception _e) {
				log.error(_e.getMessage(), _e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Always throws, so callers cannot change an existing row through this DAO.
	 */
	@Override
	public ResultadoWS update(AfectacionTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));

	}

	@Override
	public ResultadoWS delete(AfectacionTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// valor is preset to 0 because deleting produces no new id.
		resultadoWS.setValor(0);

		try {

			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM tblafectacion WHERE idAfectacion=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, entity.getIdAfectacion());
			log.info(pstmt.toString());
			// resultado holds the number of rows deleted, which is 0 when no row has that id.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		} catch (SQLException _e) {
			log.error(_e.getMessage() + " - " + pstmt, _e);
			// On failure resultado is not set, so only the message shows the error.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));

		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException _e) {
				log.error(_e.getMessage(), _e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}
}
