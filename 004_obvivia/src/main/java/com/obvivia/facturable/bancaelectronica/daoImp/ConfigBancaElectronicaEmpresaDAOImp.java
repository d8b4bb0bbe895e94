/*
 * Maintains parameter/value settings in tblconfigbancaelectronicaempresa for an electronic-banking
 * company id. insert adds one pair, update rewrites the valor of the pair matched by company and
 * parametro, deleteConfiguraciones removes every pair of a company, and
 * getConfiguracionesBancaElectronicaEmpresa lists only rows with activo=1. Each method opens and
 * releases its own connection from the session; writes return a ResultadoWS holding a count or 0
 * and a bundle message, and the read returns null on a SQL error.
 */
package com.obvivia.facturable.bancaelectronica.daoImp;

import com.obvivia.facturable.bancaelectronica.to.ConfigBancaElectronicaEmpresaTO;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigBancaElectronicaEmpresaDAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(ConfigBancaElectronicaEmpresaDAOImp.class);
	
	/**
	 * Only the affected-row count is reported; no generated key is read, so the ResultadoWS valor
	 * is left unset.
	 */
	public ResultadoWS insert (ConfigBancaElectronicaEmpresaTO entity, DBSessionTO session) {
		Connection conn 		= null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado 	= new ResultadoWS();
		int param = 1;
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblconfigbancaelectronicaempresa ");
			strSQL.append("(idBancaElectronicaEmpresa, parametro, valor) ");
			strSQL.append("VALUES (?,?,?)");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			// Bind order follows the column list: company id, then parametro, then valor.
			pstmt.setInt(param++, entity.getIdBancaElectronicaEmpresa());
			pstmt.setString(param++, entity.getParametro());
			pstmt.setString(param++, entity.getValor());
			
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	
	/**
	 * Rows whose activo is not 1 are skipped; insert never sets activo, so whether a new row shows
	 * up here depends on that column's default in the table.
	 */
	public ArrayList<ConfigBancaElectronicaEmpresaTO> getConfiguracionesBancaElectronicaEmpresa(Integer idBancaElectronicaEmpresa, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ConfigBancaElectronicaEmpresaTO> resultado = null;
		ConfigBancaElectronicaEmpresaTO consulta = null;
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idBancaElectronicaEmpresa, parametro, valor ");
			sql.append("FROM tblconfigbancaelectronicaempresa ");
			sql.append("WHERE idBancaElectronicaEmpresa =? AND activo=1");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idBancaElectronicaEmpresa);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// As in the other DAO, an empty list means no active settings, while null means the
			// query failed before this line.
			resultado = new ArrayList<ConfigBancaElectronicaEmpresaTO>();
			while (rs.next()) {
				consulta = new ConfigBancaElectronicaEmpresaTO();
				consulta.setIdBancaElectronicaEmpresa(rs.getInt("idBancaElectronicaEmpresa"));
				consulta.setParametro(rs.getString("parametro"));
				consulta.setValor(rs.getString("valor"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			// Resources are null-checked because a failure in getConnection or prepareStatement
			// leaves the later ones unassigned.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException ex) {
				log.error(ex.getMessage());
			}
		}
		return resultado;
	}


	/**
	 * Deletes every setting of the company whatever its activo flag, so a caller rebuilding a
	 * company's settings would insert each pair afterwards.
	 */
	public ResultadoWS deleteConfiguraciones(Integer idBancaElectronicaEmpresa, DBSessionTO session) {
		Connection conn 		= null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado 	= new ResultadoWS();
		int param = 1;
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblconfigbancaelectronicaempresa ");
			strSQL.append("WHERE idBancaElectronicaEmpresa=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(param++, idBancaElectronicaEmpresa);
			log.info(pstmt.toString());
			pstmt.executeUpdate();
			// The row count from executeUpdate is not used; resultado is set to 1 even when
			// nothing matched, e.g. a company with no settings still gets 1.
			resultado.setResultado(1);
			resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	/**
	 * Changes only valor of the row matching both company id and parametro; it never creates a
	 * missing pair.
	 */
	public ResultadoWS update (ConfigBancaElectronicaEmpresaTO config, DBSessionTO session) {
		Connection conn 		= null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado 	= new ResultadoWS();
		int param = 1;
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblconfigbancaelectronicaempresa ");
			strSQL.append("SET valor=? ");
			strSQL.append(" WHERE idBancaElectronicaEmpresa=? ");
			strSQL.append(" AND parametro=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			// valor is bound first because the SET placeholder precedes the two WHERE
			// placeholders.
			pstmt.setString(param++, config.getValor());
			pstmt.setInt(param++, config.getIdBancaElectronicaEmpresa());
			pstmt.setString(param++, config.getParametro());
			
			log.info(pstmt.toString());
			// A pair that does not exist yields 0 affected rows while the message is still the
			// success one, so callers must check the count.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				// As in insert, an exception while closing, including a null pstmt after a failed
				// connection, overrides the result with 0 and an error message.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}
}
