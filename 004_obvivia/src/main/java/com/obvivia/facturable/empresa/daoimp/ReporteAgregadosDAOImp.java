/*
 * Reads and writes rows of tblReporteAgregados, each a named, typed value (NombreCampo, TipoDato,
 * Valor) tied to a comprobante and a report. Every row is scoped to the company taken from the
 * DBSessionTO, never to the company on the entity. Each method opens its own connection through
 * getConnection(session), binds parameters by position on a PreparedStatement, logs the statement
 * and closes what it opened in finally. Reads log a SQLException and return whatever they built,
 * while writes report through a ResultadoWS whose resultado is the affected row count, or 0 on
 * failure, and whose mensaje comes from DaosBundle.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.to.ReporteAgregadosTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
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

public class ReporteAgregadosDAOImp extends AbstractDAO {
	private static final Logger log = LoggerFactory.getLogger(ReporteAgregadosDAOImp.class);

	/**
	 * Fetches one row by Id, but only if it belongs to the session's company. Returns null when no
	 * row matches or a SQLException was logged, so callers must null-check. id must be non-null
	 * because it is unboxed for setInt.
	 */
	public ReporteAgregadosTO getById_2(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ReporteAgregadosTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT Id, IdEmpresa, IdComprobante, NombreCampo, TipoDato, Valor, idReporte FROM tblReporteAgregados WHERE Id = ? AND IdEmpresa = ? ");
			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new ReporteAgregadosTO();
				consulta.setId(rs.getInt("Id"));
				// JDBC matches column labels case-insensitively, so idEmpresa finds the IdEmpresa
				// column.
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdComprobante(rs.getInt("IdComprobante"));
				consulta.setNombreCampo(rs.getString("NombreCampo"));
				consulta.setTipoDato(rs.getString("TipoDato"));
				consulta.setValor(rs.getString("Valor"));
				consulta.setIdReporte(rs.getInt("idReporte"));
			}
		} catch (SQLException e) {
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
		return consulta;
	}

	/**
	 * Searches using the entity as a filter. Each numeric filter written (?) IN (col,0) matches
	 * rows where the column equals the value, and a value of 0 matches any row. Text filters are
	 * wrapped as %value% for substring matching. For example, Id=0, IdComprobante=15 and
	 * IdReporte=0 return the company's rows of comprobante 15 that also match the text filters.
	 */
	public ArrayList<ReporteAgregadosTO> getByEntity(ReporteAgregadosTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ReporteAgregadosTO consulta = null;
		ArrayList<ReporteAgregadosTO> resultado = null;
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT Id, IdEmpresa, IdComprobante, NombreCampo, TipoDato, Valor, idReporte FROM tblReporteAgregados WHERE (?) IN (Id,0) ");
			strSQL.append("AND (?) IN (idEmpresa,0) "); // idEmpresa
			strSQL.append("AND (?) IN (IdComprobante,0)"); // IdComprobante
			strSQL.append("AND NombreCampo LIKE ? ");
			strSQL.append("AND TipoDato LIKE ? ");
			strSQL.append("AND Valor LIKE ? ");
			strSQL.append("AND (?) IN (IdReporte,0)");
			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getId());
			// The company filter is always bound from the session, so entity.getIdEmpresa() plays
			// no part in the search.
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdComprobante());
			pstmt.setString(index++, "%" + entity.getNombreCampo() + "%");
			pstmt.setString(index++, "%" + entity.getTipoDato() + "%");
			pstmt.setString(index++, "%" + entity.getValor() + "%");
			pstmt.setInt(index++, entity.getIdReporte());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only after the query has executed. A failure in prepare or
			// execute leaves resultado null, while a failure while reading rows returns the rows
			// read so far.
			resultado = new ArrayList<ReporteAgregadosTO>();
			while (rs.next()) {
				consulta = new ReporteAgregadosTO();
				consulta.setId(rs.getInt("Id"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdComprobante(rs.getInt("IdComprobante"));
				consulta.setNombreCampo(rs.getString("NombreCampo"));
				consulta.setTipoDato(rs.getString("TipoDato"));
				consulta.setValor(rs.getString("Valor"));
				consulta.setIdReporte(rs.getInt("idReporte"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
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

	/**
	 * Inserts a row for the session's company and returns its generated Id in valor. resultado
	 * holds the executeUpdate count, and any SQLException or NullPointerException resets it to 0
	 * with an error message.
	 */
	public ResultadoWS insert(ReporteAgregadosTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblreporteagregados (IdEmpresa, IdComprobante, NombreCampo, ");
			strSQL.append("TipoDato, Valor, idReporte) ");
			strSQL.append("VALUES (?,?,?,?,?,?) ");
			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdComprobante());
			pstmt.setString(parameterIndex++, entity.getNombreCampo());
			pstmt.setString(parameterIndex++, entity.getTipoDato());
			pstmt.setString(parameterIndex++, entity.getValor());
			pstmt.setInt(parameterIndex++, entity.getIdReporte());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The generated key is read as a long and cast to int for setValor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends the missing-key case into the SQLException handler below,
				// which replaces the row count already stored with 0.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * 
	 * @param entity
	 * @return Si el objeto logra actualizarse correctamente regresa 1 si no es asi regresa 0.
	 */
	public ResultadoWS update(ReporteAgregadosTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblReporteAgregados SET IdEmpresa=?, IdComprobante=?, NombreCampo=?, ");
			strSQL.append("TipoDato=?, Valor=?, idReporte=? ");
			strSQL.append("WHERE id = ? AND IdEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Binding order matches the SQL: the six SET values first, then Id and company for the
			// WHERE clause. IdEmpresa is rewritten with the session's company, and the WHERE on
			// that same company leaves rows of other companies untouched.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdComprobante());
			pstmt.setString(parameterIndex++, entity.getNombreCampo());
			pstmt.setString(parameterIndex++, entity.getTipoDato());
			pstmt.setString(parameterIndex++, entity.getValor());
			pstmt.setInt(parameterIndex++, entity.getIdReporte());
			pstmt.setInt(parameterIndex++, entity.getId());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			// resultado is the affected row count, so 0 can also mean that no row with that Id
			// exists for the company. mensaje still reports success in that case.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}
