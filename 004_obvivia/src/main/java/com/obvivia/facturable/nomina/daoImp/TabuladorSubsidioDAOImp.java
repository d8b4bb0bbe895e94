/*
 * Reads and inserts rows of tbltabuladorsubsidio, each giving a subsidio amount for the range
 * between a lower and an upper limit under an ejercicio and a periodicity. getByEntity binds an
 * optional id and ejercicio as filters and copies each matching row into a TabuladorSubsidioTO.
 * insert stores one range and returns the row count, a message and the generated key in a
 * ResultadoWS. Each method gets a connection from the inherited getConnection and releases it in
 * finally. getById and update always throw NotSupportedOperation.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.TabuladorSubsidioDAO;
import com.obvivia.facturable.nomina.to.TabuladorSubsidioTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabuladorSubsidioDAOImp extends FAdminAbstractDAO implements TabuladorSubsidioDAO {

	private static final Logger log = LoggerFactory.getLogger(TabuladorSubsidioDAOImp.class);

	@Override
	public TabuladorSubsidioTO getById(Integer id) throws NotSupportedOperation {

		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
	}

	@Override
	public ArrayList<TabuladorSubsidioTO> getByEntity(TabuladorSubsidioTO entity) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TabuladorSubsidioTO consulta = null;
		ArrayList<TabuladorSubsidioTO> resultado = new ArrayList<TabuladorSubsidioTO>();
		int index = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idTabuladorSubsidio, ejercicio, idPeriodicidad, limiteInferior, limiteSuperior, subsidio ");
			sql.append("FROM tbltabuladorsubsidio ");
			// Each placeholder acts as an optional filter: binding 0 makes (0) IN (col,0) true for
			// every row. For example, id 3 with ejercicio 0 returns only the row with
			// idTabuladorSubsidio 3, whatever its ejercicio.
			sql.append("WHERE (?) IN (idTabuladorSubsidio,0) AND (?) IN (ejercicio,0) ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			// A missing id or ejercicio is bound as 0, so a TO with both fields null lists the
			// whole table.
			pstmt.setInt(index++, entity.getIdTabuladorSubsidio() != null ? entity.getIdTabuladorSubsidio() : 0);
			pstmt.setInt(index, entity.getEjercicio() != null ? entity.getEjercicio() : 0);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {

				consulta = new TabuladorSubsidioTO();
				consulta.setIdTabuladorSubsidio(rs.getInt("idTabuladorSubsidio"));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
				consulta.setLimiteInferior(rs.getBigDecimal("limiteInferior"));
				consulta.setLimiteSuperior(rs.getBigDecimal("limiteSuperior"));
				consulta.setSubsidio(rs.getBigDecimal("subsidio"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			// Errors are logged but not rethrown. The method still returns the list, which is
			// empty or holds the rows read before the failure.
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}

		return resultado;
	}

	@Override
	public ResultadoWS insert(TabuladorSubsidioTO entity) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		final ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tbltabuladorsubsidio (ejercicio,idPeriodicidad,limiteinferior,limiteSuperior,subsidio) VALUES (?,?,?,?,?) ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

			// A null ejercicio or idPeriodicidad fails while unboxing into setInt. The
			// NullPointerException handler below reports that case.
			pstmt.setInt(parameterIndex++, entity.getEjercicio());
			pstmt.setInt(parameterIndex++, entity.getIdPeriodicidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getLimiteInferior());
			pstmt.setBigDecimal(parameterIndex++, entity.getLimiteSuperior());
			pstmt.setBigDecimal(parameterIndex++, entity.getSubsidio());

			log.info(pstmt.toString());

			// The success message is set before the key is read. The handlers below overwrite it
			// if anything later fails.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key arrives as a long and is cast to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// A missing generated key is reported as an SQLException, so the caller sees
				// resultado 0 and the insert error message.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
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
				// An exception during close overrides the outcome with resultado 0, even when the
				// insert and the key read succeeded.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS update(TabuladorSubsidioTO entity) throws NotSupportedOperation {
		
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
	}

	@Override
	public ResultadoWS delete(TabuladorSubsidioTO entity) {
		return null;
	}
}
