/*
 * Reads and writes rows of tblConfiguracionConceptoNOM over JDBC. It can fetch one row by id,
 * fetch a filtered list, fetch a map from parameter to value, insert, update and soft-delete. Each
 * method opens its own connection through getConnection(session), binds placeholders in order, and
 * closes everything in finally. The read methods log a SQLException and return null or the rows
 * gathered so far instead of throwing. The write methods report the affected-row count and a
 * bundle message in a ResultadoWS. The two filtered reads share the query from
 * getQueryParaGetByEntity, so their three bindings must follow its placeholder order.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.ConfiguracionConceptoDAO;
import com.obvivia.facturable.nomina.enums.ConfiguracionConcepto;
import com.obvivia.facturable.nomina.to.ConfiguracionConceptoTO;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfiguracionConceptoDAOImp extends AbstractDAO implements ConfiguracionConceptoDAO{
	private static final Logger log = LoggerFactory.getLogger(ConfiguracionConceptoDAOImp.class);

	@Override
	public ConfiguracionConceptoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConfiguracionConceptoTO consulta = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idConfiguracionConcepto, idConceptoNOM, parametro, valor, activo ");
			// The row matches when its idConfiguracionConcepto equals the bound id, or when the
			// bound id is 0; an id of 0 therefore matches every active row.
			sql.append("FROM tblConfiguracionConceptoNOM WHERE (?) IN (idConfiguracionConcepto,0) AND activo=1 ");
			conn = getConnection(session);
			pstmt =  conn.prepareStatement(sql.toString());
			// A null id fails on unboxing with a NullPointerException, which this method does not
			// catch.
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs =  pstmt.executeQuery();
			// Only the first row is used; with an id of 0 and no ORDER BY, which active row comes
			// back is unspecified. If nothing matches, null is returned.
			if (rs.next()) {
				consulta =  new ConfiguracionConceptoTO();
				consulta.setIdConfiguracionConcepto(rs.getInt("idConfiguracionConcepto"));
				consulta.setIdConceptoNOM(rs.getInt("idConceptoNOM"));;
				consulta.setParametro(rs.getInt("parametro"));
				consulta.setValor(rs.getString("valor"));
				consulta.setActivo(rs.getBoolean("activo"));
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

	@Override
	public ArrayList<ConfiguracionConceptoTO> getByEntity(ConfiguracionConceptoTO entity, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConfiguracionConceptoTO consulta = null;
		ArrayList<ConfiguracionConceptoTO> resultado = new ArrayList<>();
		// The index advances once per binding so the three values land on the placeholders in the
		// order idConfiguracionConcepto, idConceptoNOM, parametro.
		int index = 1;
		try {
			StringBuilder sql = getQueryParaGetByEntity();
			conn = getConnection(session);
			pstmt =  conn.prepareStatement(sql.toString());
			// A null filter is bound as 0, which the query treats as "any". For example,
			// idConceptoNOM=5 with the other two null binds 0,5,0 and returns every active row of
			// concept 5.
			pstmt.setInt(index++, entity.getIdConfiguracionConcepto() != null ? entity.getIdConfiguracionConcepto() : 0);
			pstmt.setInt(index++, entity.getIdConceptoNOM() != null ? entity.getIdConceptoNOM() : 0);
			pstmt.setInt(index++, entity.getParametro() != null ? entity.getParametro() : 0);
			log.info(pstmt.toString());
			rs =  pstmt.executeQuery();	
			while (rs.next()) {
				consulta =  new ConfiguracionConceptoTO();
				consulta.setIdConfiguracionConcepto(rs.getInt("idConfiguracionConcepto"));
				consulta.setIdConceptoNOM(rs.getInt("idConceptoNOM"));;
				consulta.setParametro(rs.getInt("parametro"));
				consulta.setValor(rs.getString("valor"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
			
			
		} catch (SQLException e) {
			// On failure the list is still returned, holding whatever rows were read before the
			// error, so callers get an empty or partial list rather than null.
			log.error(e.getMessage() + " - " + pstmt, e);
		}finally {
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
	public HashMap<ConfiguracionConcepto, String> getConfiguracionesPorConcepto(ConfiguracionConceptoTO entity, DBSessionTO session){

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConfiguracionConceptoTO consulta = null;
		HashMap<ConfiguracionConcepto, String> resultado = new HashMap<>();
		int index = 1;
		try {
			StringBuilder sql = getQueryParaGetByEntity();
			conn = getConnection(session);
			pstmt =  conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, entity.getIdConfiguracionConcepto() != null ? entity.getIdConfiguracionConcepto() : 0);
			pstmt.setInt(index++, entity.getIdConceptoNOM() != null ? entity.getIdConceptoNOM() : 0);
			pstmt.setInt(index++, entity.getParametro() != null ? entity.getParametro() : 0);
			log.info(pstmt.toString());
			rs =  pstmt.executeQuery();	
			while (rs.next()) {
				consulta =  new ConfiguracionConceptoTO();
				consulta.setIdConfiguracionConcepto(rs.getInt("idConfiguracionConcepto"));
				consulta.setIdConceptoNOM(rs.getInt("idConceptoNOM"));;
				consulta.setParametro(rs.getInt("parametro"));
				consulta.setValor(rs.getString("valor"));
				consulta.setActivo(rs.getBoolean("activo"));
				// The key comes from ConfiguracionConcepto.fromParametro on the raw column value.
				// If two active rows share a parametro, put replaces the earlier value, so the
				// later row read wins.
				resultado.put(ConfiguracionConcepto.fromParametro(rs.getInt("parametro")), rs.getString("valor"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		}finally {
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
	 * Each placeholder matches either its column's value or 0, acting as a wildcard. The activo=1
	 * condition hides rows that delete has switched off.
	 */
	private StringBuilder getQueryParaGetByEntity() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idConfiguracionConcepto, idConceptoNOM, parametro, valor, activo ");
		sql.append("FROM tblConfiguracionConceptoNOM ");	
		sql.append("WHERE (?) IN (idConfiguracionConcepto,0) AND (?) IN (idConceptoNOM,0) ");
		sql.append("AND (?) IN (parametro,0) AND activo=1");
		return sql;
	}

	@Override
		public ResultadoWS insert(ConfiguracionConceptoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblConfiguracionConceptoNOM (idConceptoNOM, parametro, valor) VALUES (?,?,?) ");
			conn = getConnection(session);
			// Generated keys are requested so the new idConfiguracionConcepto can be returned in
			// valor.
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			// A null idConceptoNOM or parametro fails on unboxing; the NullPointerException is
			// caught below and yields resultado 0 with the null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdConceptoNOM());
			pstmt.setInt(parameterIndex++, entity.getParametro());
			pstmt.setString(parameterIndex++, entity.getValor());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int before being stored in valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// With no generated key, throwing routes control into the SQLException catch. That
				// catch overwrites the OK message set above with resultado 0 and the insert error
				// message, even though executeUpdate has already run.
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
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(ConfiguracionConceptoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblConfiguracionConceptoNOM SET idConceptoNOM=?, parametro=?, valor=? ");
			sql.append("WHERE idConfiguracionConcepto=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, entity.getIdConceptoNOM());
			pstmt.setInt(parameterIndex++, entity.getParametro());
			pstmt.setString(parameterIndex++, entity.getValor());
			// The id is bound last because it fills the WHERE placeholder after the three SET
			// values.
			pstmt.setInt(parameterIndex++, entity.getIdConfiguracionConcepto());
			log.info(pstmt.toString());
			// The count of affected rows is 0 when no row has that id; the OK message is still set
			// in that case.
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
				// There are no null checks here. If getConnection threw, pstmt is null and close
				// throws, and the catch below keeps resultado 0 with the update error message.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(ConfiguracionConceptoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// valor is fixed at 0 because a delete produces no new key.
		resultadoWS.setValor(0);
		try {
			StringBuilder sql = new StringBuilder();
			// Rows are not removed; setting activo=0 makes the read methods skip them, since their
			// queries require activo=1.
			sql.append("UPDATE tblConfiguracionConceptoNOM SET activo=0 WHERE idConfiguracionConcepto=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// A null id throws a NullPointerException out of the method, because only SQLException
			// is caught here.
			pstmt.setInt(1, entity.getIdConfiguracionConcepto());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			// Only the message is changed on failure; resultado is not assigned in this path.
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
