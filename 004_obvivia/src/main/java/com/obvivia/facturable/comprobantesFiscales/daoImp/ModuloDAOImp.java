/*
 * Provides query, insert, update and delete operations on tblModulo for flat ModuloTO objects,
 * without menu data. Each method gets a connection from the session through the inherited
 * getConnection, binds the TO's fields to one prepared statement (two for the insert) and closes
 * the statement and connection in finally. The three queries map the same four columns into new
 * ModuloTO objects. The write methods return the executeUpdate row count and a message in a
 * ResultadoWS. No SQLException is rethrown; each one is logged, and the write methods also replace
 * the message with an error text.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ModuloDAO;
import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuloDAOImp extends AbstractDAO implements ModuloDAO {

	private static final Logger log = LoggerFactory.getLogger(ModuloDAOImp.class);

	/**
	 * The (?) IN (column, 0) form makes 0 a wildcard for each filter. For example, idModulo 0 with
	 * activo 1 returns every row whose Activo is 1. idModulo 5 with activo 0 returns module 5
	 * whatever its state.
	 */
	@Override
	public ArrayList<ModuloTO> getModulosById(ModuloTO modulo, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ModuloTO> modulos = null;
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idModulo, Modulo, Parametro, Activo FROM tblModulo ")
					.append("WHERE (?) IN (idModulo, 0) ")
					.append("AND (?) IN (activo, 0) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, modulo.getidModulo());
			pstmt.setInt(2, modulo.getactivo());		
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// The list is created only after executeQuery succeeds, so an exception while
			// connecting, preparing or querying leaves the method returning null.
			modulos = new ArrayList<ModuloTO>();
			ModuloTO moduloConsulta = null;
			while(rs.next()){
				moduloConsulta = new ModuloTO();
				moduloConsulta.setidModulo(rs.getInt("idModulo"));
				moduloConsulta.setmodulo(rs.getString("Modulo"));
				moduloConsulta.setparametro(rs.getString("Parametro"));
				moduloConsulta.setactivo(rs.getInt("Activo"));
				
				modulos.add(moduloConsulta);
			}
			
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return modulos;
	}

	/**
	 * An idModulo of 0 matches every row, as in getModulosById. Name and parameter go to LIKE
	 * unchanged, so callers must add any % wildcards themselves; a value without wildcards behaves
	 * as an exact match. A null name or parameter makes LIKE unknown, which returns no rows.
	 * Results are sorted by Modulo.
	 */
	@Override
	public ArrayList<ModuloTO> getModulosBySearch(ModuloTO modulo, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ModuloTO> modulos = null;
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idModulo, Modulo, Parametro, Activo FROM tblModulo ")
					.append("WHERE (?) IN (idModulo, 0) ")
					.append("AND Modulo LIKE (?) ")
					.append("AND Parametro LIKE(?) ")
					.append("ORDER BY Modulo");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, modulo.getidModulo());
			pstmt.setString(2, modulo.getmodulo());
			pstmt.setString(3, modulo.getparametro());
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			modulos = new ArrayList<ModuloTO>();
			ModuloTO moduloConsulta = null;
			while(rs.next()){
				moduloConsulta = new ModuloTO();
				moduloConsulta.setidModulo(rs.getInt("idModulo"));
				moduloConsulta.setmodulo(rs.getString("Modulo"));
				moduloConsulta.setparametro(rs.getString("Parametro"));
				moduloConsulta.setactivo(rs.getInt("Activo"));
				
				modulos.add(moduloConsulta);
			}
			
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return modulos;
	}

	/**
	 * Exact match on Parametro. A null parametro compares with = NULL, which SQL never treats as
	 * true, so the list comes back empty rather than null.
	 */
	@Override
	public ArrayList<ModuloTO> getModulosByParametro(ModuloTO modulo, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ModuloTO> modulos = null;
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idModulo, Modulo, Parametro, Activo FROM tblModulo ")
					.append("WHERE Parametro = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(1, modulo.getparametro());
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			modulos = new ArrayList<ModuloTO>();
			ModuloTO moduloConsulta = null;
			while(rs.next()){
				moduloConsulta = new ModuloTO();
				moduloConsulta.setidModulo(rs.getInt("idModulo"));
				moduloConsulta.setmodulo(rs.getString("Modulo"));
				moduloConsulta.setparametro(rs.getString("Parametro"));
				moduloConsulta.setactivo(rs.getInt("Activo"));
				
				modulos.add(moduloConsulta);
			}
			
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return modulos;
	}

	/**
	 * Unlike insertModulo2, the id is left to the database. After the insert, the method reads the
	 * largest idModulo and returns it in valor. Activo is taken from the TO, so a caller that
	 * leaves it at 0 stores 0.
	 */
	@Override
	public ResultadoWS insertModulo(ModuloTO modulo, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblModulo (Modulo, Parametro, Activo) ")
					.append("VALUES (?,?,?)");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(1, modulo.getmodulo());
			pstmt.setString(2, modulo.getparametro());
			pstmt.setInt(3, modulo.getactivo());
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is written before the id lookup. If that lookup throws,
			// resultado keeps the row count of 1 while the catch replaces the message with the
			// error text.
			resultadoWS.setMensaje("La informacion se agreg\ufffd correctamente.");
			
			StringBuilder strSQL_AI = new StringBuilder()
					.append("SELECT MAX(idModulo) AS idModulo FROM tblModulo ");
			
			pstmt = conn.prepareStatement(strSQL_AI.toString());
			
			rs = pstmt.executeQuery();
			while(rs.next()){
				resultadoWS.setValor(rs.getInt("idModulo"));
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				// A failure while closing also overwrites the message with the error text, even
				// when the insert itself succeeded.
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Overwrites name, parameter and Activo of the row whose idModulo matches, so every field of
	 * the TO must be filled, not only the changed ones. resultado is the affected row count: 0
	 * means no row has that id, yet the success message is still set.
	 */
	@Override
	public ResultadoWS updateModulo(ModuloTO modulo, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblModulo SET Modulo=?,Parametro=?, Activo=? WHERE idModulo=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(1, modulo.getmodulo());
			pstmt.setString(2, modulo.getparametro());
			pstmt.setInt(3, modulo.getactivo());
			pstmt.setInt(4, modulo.getidModulo());			
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualiz\ufffd correctamente.");
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Deletes by idModulo only; the other fields of the TO are ignored. As with the update, an
	 * unknown id gives resultado 0 with the success message. A database error, such as a
	 * constraint refusing the delete, shows up only as the error message.
	 */
	@Override
	public ResultadoWS deleteModulo(ModuloTO modulo, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder().append("DELETE FROM tblModulo WHERE idModulo=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, modulo.getidModulo());			
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se elimin\ufffd correctamente.");
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			// resultado stays at the default value ResultadoWS gives it, because executeUpdate did
			// not return. Callers should therefore check the message rather than rely on resultado
			// alone.
			resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");
			}
		}
		
		return resultadoWS;
	}
}
