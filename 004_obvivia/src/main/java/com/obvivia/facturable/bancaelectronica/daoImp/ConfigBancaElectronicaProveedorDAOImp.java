/*
 * Reads and writes rows of tblconfigbancaelectronicaproveedor, where each row is a parametro/valor
 * pair belonging to one idBancaElectronicaProveedor. Every method gets its own connection from the
 * session through getConnection, runs a single prepared statement and closes its resources before
 * returning, so calls share no state besides the logger. The read method returns a list of TOs.
 * The write methods report through ResultadoWS: a count or flag in resultado plus a bundle
 * message, with 0 and an error message when something fails.
 */
package com.obvivia.facturable.bancaelectronica.daoImp;

import com.obvivia.facturable.bancaelectronica.to.ConfigBancaElectronicaProveedorTO;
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

public class ConfigBancaElectronicaProveedorDAOImp extends AbstractDAO{

	private final static Logger log = LoggerFactory.getLogger(ConfigBancaElectronicaProveedorDAOImp.class);
	
	/**
	 * select all detalle configuracion banca electronica proveedor
	 * @param idBancaElectronicaProveedor
	 * @param session
	 * @return
	 */
	
	public ArrayList<ConfigBancaElectronicaProveedorTO> getConfiguracionesBancaElectronicaProveedor(Integer idBancaElectronicaProveedor, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null until the query has run, so an SQLException raised while connecting,
		// preparing or executing makes the method return null rather than an empty list.
		ArrayList<ConfigBancaElectronicaProveedorTO> resultado = null;
		ConfigBancaElectronicaProveedorTO consulta = null;

		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idBancaElectronicaProveedor, parametro, valor ");
			sql.append("FROM tblconfigbancaelectronicaproveedor ");
			sql.append("WHERE idBancaElectronicaProveedor=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// setInt takes a primitive int, so a null id is unboxed here and throws
			// NullPointerException; this method does not catch it, although the finally block
			// still runs.
			pstmt.setInt(parameterIndex++, idBancaElectronicaProveedor);
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Created only after executeQuery succeeds, so a provider with no rows yields an empty
			// list, which callers can tell apart from the null returned on a database error.
			resultado = new ArrayList<ConfigBancaElectronicaProveedorTO>();
			
			while (rs.next()) {
				consulta = new ConfigBancaElectronicaProveedorTO();
				consulta.setIdBancaElectronicaProveedor(rs.getInt("idBancaElectronicaProveedor"));
				consulta.setParametro(rs.getString("parametro"));
				consulta.setValor(rs.getString("valor"));
				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			// closeResources comes from AbstractDAO and releases the result set, statement and
			// connection on both success and error paths.
			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}
	
	
	/**
	 * insert into tblconfigbancaelectronicaproveedor
	 * @param entity
	 * @param session
	 * @return
	 */
	public ResultadoWS insert(final ConfigBancaElectronicaProveedorTO entity, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();

		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("INSERT INTO tblconfigbancaelectronicaproveedor ");
			strSQL.append("(idBancaElectronicaProveedor, parametro, valor) ");
			strSQL.append("VALUES (?,?,?)");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(param++, entity.getIdBancaElectronicaProveedor());
			pstmt.setString(param++, entity.getParametro());
			pstmt.setString(param++, entity.getValor());
			
			log.info(pstmt.toString());

			// executeUpdate returns the number of rows inserted, so a successful call stores 1
			// here.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString(): ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// Any exception raised while closing replaces whatever was set above with 0 and the
			// insert error message. This includes the case where getConnection failed and pstmt is
			// still null.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString(): ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultado;
	}
	
	
	/**
	 * update a configuracion banca electronica proveedor
	 * @param config
	 * @param session
	 * @return
	 */
	public ResultadoWS update(final ConfigBancaElectronicaProveedorTO config, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();

		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("UPDATE tblconfigbancaelectronicaproveedor ");
			// Only valor changes. The row is found by the pair of provider id and parametro, so
			// parametro acts as the key within a provider.
			strSQL.append("SET valor=? ");
			strSQL.append(" WHERE idBancaElectronicaProveedor=? ");
			strSQL.append(" AND parametro=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(param++, config.getValor());
			pstmt.setInt(param++, config.getIdBancaElectronicaProveedor());
			pstmt.setString(param++, config.getParametro());
			
			log.info(pstmt.toString());

			// Holds the number of matched rows. If no row has this id and parametro, the call
			// still succeeds, with 0 and the OK message.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString(): ""), e);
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
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString(): ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultado;
	}
	
	
	/**
	 * Delete all configuraciones banca electronica proveedor of the same idBancaElectronicaProveedor
	 * @param idBancaElectronicaProveedor
	 * @param session
	 * @return
	 */
	public ResultadoWS deleteConfiguraciones(final Integer idBancaElectronicaProveedor, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();

		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("DELETE FROM tblconfigbancaelectronicaproveedor ");
			strSQL.append("WHERE idBancaElectronicaProveedor=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(param++, idBancaElectronicaProveedor);
			
			log.info(pstmt.toString());

			// The affected row count is ignored and resultado is set to 1 on any successful run.
			// For example, an id with no configuration rows still returns 1 with the delete OK
			// message.
			pstmt.executeUpdate();
			resultado.setResultado(1);
			resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString(): ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// As in insert and update, a failure while closing overwrites the outcome with 0 and
			// the delete error message.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString(): ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultado;
	}
}
