/*
 * Reads and inserts rows of tbltabuladorisr, each a bracket with lower and upper limits, a fixed
 * fee and an excess percentage for an ejercicio and a periodicity. getByEntity turns an optional
 * id and ejercicio into query filters and maps every matching row to a TabuladorISRTO. insert
 * writes one bracket and reports the row count, a message and the generated key in a ResultadoWS.
 * Each call opens its own connection through the inherited getConnection and closes it in finally,
 * so calls share no connection state. getById and update always throw NotSupportedOperation.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.TabuladorISRDAO;
import com.obvivia.facturable.nomina.to.TabuladorISRTO;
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

public class TabuladorISRDAOImp extends FAdminAbstractDAO implements TabuladorISRDAO {

	private static final Logger log = LoggerFactory.getLogger(TabuladorISRDAOImp.class);

	@Override
	public TabuladorISRTO getById(Integer id) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
	}

	@Override
	public ArrayList<TabuladorISRTO> getByEntity(TabuladorISRTO entity) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TabuladorISRTO consulta = null;
		ArrayList<TabuladorISRTO> resultado = new ArrayList<TabuladorISRTO>();

		int index = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idTabuladorISR, ejercicio, idPeriodicidad, limiteInferior, limiteSuperior, cuotaFija, porcentajeExcedente ");
			sql.append("FROM tbltabuladorisr ");
			// A bound value of 0 switches a condition off, because 0 IN (col,0) is true for every
			// row; any other value matches only rows whose column equals it. For example, a null
			// id and ejercicio 7 bind 0 and 7, which returns every bracket with ejercicio 7.
			sql.append("WHERE (?) IN (idTabuladorISR,0) AND (?) IN (ejercicio,0) ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			// Null fields become 0, the wildcard value for the WHERE clause above. The index must
			// advance in the same order as the placeholders.
			pstmt.setInt(index++, entity.getIdTabuladorISR() != null ? entity.getIdTabuladorISR() : 0);
			pstmt.setInt(index, entity.getEjercicio() != null ? entity.getEjercicio() : 0);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {

				consulta = new TabuladorISRTO();
				consulta.setIdTabuladorISR(rs.getInt("idTabuladorISR"));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
				consulta.setLimiteInferior(rs.getBigDecimal("limiteInferior"));
				consulta.setLimiteSuperior(rs.getBigDecimal("limiteSuperior"));
				consulta.setCuotaFija(rs.getBigDecimal("cuotaFija"));
				consulta.setPorcentajeExcedente(rs.getBigDecimal("porcentajeExcedente"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			// Query errors are only logged, so the caller gets the rows added before the failure,
			// or an empty list, and never null.
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}

		return resultado;
	}

	@Override
	public ResultadoWS insert(TabuladorISRTO entity) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		final ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tbltabuladorisr (ejercicio,idPeriodicidad,limiteinferior,limiteSuperior,cuotaFija,porcentajeExcedente) VALUES (?,?,?,?,?,?) ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

			// setInt unboxes these Integer getters, so a null ejercicio or idPeriodicidad raises
			// NullPointerException, which is handled below with its own message.
			pstmt.setInt(parameterIndex++, entity.getEjercicio());
			pstmt.setInt(parameterIndex++, entity.getIdPeriodicidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getLimiteInferior());
			pstmt.setBigDecimal(parameterIndex++, entity.getLimiteSuperior());
			pstmt.setBigDecimal(parameterIndex++, entity.getCuotaFija());
			pstmt.setBigDecimal(parameterIndex++, entity.getPorcentajeExcedente());

			log.info(pstmt.toString());

			// resultado receives the affected row count, which is 1 when the row is stored; valor
			// receives the new key further down.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The generated key is read as a long and narrowed to int.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends control to the SQLException handler, which sets resultado to
				// 0 and replaces the OK message after executeUpdate has already run.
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
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				// A failure while closing also turns an earlier success into resultado 0 with the
				// insert error message.
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS update(TabuladorISRTO entity) throws NotSupportedOperation {
			throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
	}

	@Override
	public ResultadoWS delete(TabuladorISRTO entity) {
		return null;
	}

}
