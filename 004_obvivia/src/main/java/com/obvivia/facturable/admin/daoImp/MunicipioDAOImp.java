/*
 * Provides create, read, update and delete access to the tblMunicipio table, mapping each row to a
 * MunicipioAdminTO. Every method gets its own connection from the inherited getConnection, binds
 * the transfer object's fields to a prepared statement and logs it. Each method then closes result
 * set, statement and connection in its finally block, so no connection is shared between calls.
 * Read methods return a list of mapped rows. Write methods wrap the affected-row count and a
 * message from the DAO resource bundle in a ResultadoWS. SQLExceptions are logged rather than
 * thrown, so failures reach callers only through the return value.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.MunicipioDAO;
import com.obvivia.facturable.admin.to.MunicipioAdminTO;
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

public class MunicipioDAOImp extends FAdminAbstractDAO implements MunicipioDAO  {

	private static final Logger logger = LoggerFactory.getLogger(MunicipioDAOImp.class);

	/**
	 * Lists the municipios of one state and country, optionally narrowed to one id: a first
	 * parameter of 0 makes "0 IN (idMunicipio, 0)" true for every row, while any other value
	 * matches only that idMunicipio. For example idMunicipio 0, idEstado 9 and idPais 1 return
	 * every municipio of state 9 in country 1, sorted by name, while idMunicipio 15 returns row 15
	 * only if it belongs to that state and country.
	 */
	@Override
	public ArrayList<MunicipioAdminTO> getMunicipiosById(MunicipioAdminTO municipio){
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null until the query has run, so a failure while connecting, preparing or
		// executing returns null rather than an empty list; a failure while reading rows returns
		// the rows mapped so far.
		ArrayList<MunicipioAdminTO> municipios = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMunicipio, idEstado, idPais, municipio FROM tblMunicipio ");
			strSQL.append("WHERE (?) IN (idMunicipio, 0) ");
			strSQL.append("AND idEstado = ? ");
			strSQL.append("AND idPais = ? ORDER BY municipio ASC");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// The binding order must follow the placeholder order in strSQL: municipio id, then
			// state, then country.
			pstmt.setInt(1, municipio.getidMunicipio());
			pstmt.setInt(2, municipio.getidEstado());
			pstmt.setInt(3, municipio.getidPais());
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			municipios = new ArrayList<MunicipioAdminTO>();
			
			while(rs.next()) {
				MunicipioAdminTO municipioConsulta = new MunicipioAdminTO();
				municipioConsulta.setidMunicipio(rs.getInt("idMunicipio"));
				municipioConsulta.setidEstado(rs.getInt("idEstado"));
				municipioConsulta.setidPais(rs.getInt("idPais"));
				municipioConsulta.setmunicipio(rs.getString("municipio"));
				municipios.add(municipioConsulta);
			}				
		}catch(SQLException e) {
			logger.error(e.getMessage());
		}
		finally {
			// Closes in reverse order of opening; the null checks cover failures that happened
			// before a resource was created.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return municipios;
	}

	/**
	 * Looks up by idMunicipio alone and ignores state and country, so 0 here matches only a row
	 * whose id is 0, unlike the 0 wildcard in getMunicipiosById; with no ORDER BY, rows come back
	 * in database order.
	 */
	@Override
	public ArrayList<MunicipioAdminTO> getMunicipiosByIdMunicipio(MunicipioAdminTO municipio) {
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<MunicipioAdminTO> municipios = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMunicipio, idEstado, idPais, municipio FROM tblMunicipio ");
			strSQL.append("WHERE idMunicipio = ? ");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, municipio.getidMunicipio());
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			municipios = new ArrayList<MunicipioAdminTO>();
			
			while(rs.next()) {
				MunicipioAdminTO municipioConsulta = new MunicipioAdminTO();
				municipioConsulta.setidMunicipio(rs.getInt("idMunicipio"));
				municipioConsulta.setidEstado(rs.getInt("idEstado"));
				municipioConsulta.setidPais(rs.getInt("idPais"));
				municipioConsulta.setmunicipio(rs.getString("municipio"));
				municipios.add(municipioConsulta);
			}				
		}catch(SQLException e) {
			logger.error(e.getMessage());
		}
		finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return municipios;
	}

	/**
	 * Each of the three ids acts as a filter only when non-zero, and the name is matched with LIKE
	 * using the caller's string unchanged, so any % or _ wildcards must come from the caller. For
	 * example ids 0, 0 and 1 with name "San%" return every municipio of country 1 whose name
	 * starts with San.
	 */
	@Override
	public ArrayList<MunicipioAdminTO> getMunicipiosBySearch(MunicipioAdminTO municipio){
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<MunicipioAdminTO> municipios = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMunicipio, idEstado, idPais, municipio FROM tblMunicipio ");
			strSQL.append("WHERE (?) IN (idMunicipio, 0) ");
			strSQL.append("AND (?) IN (idEstado, 0) ");
			strSQL.append("AND (?) IN (idPais, 0) ");
			strSQL.append("AND Municipio LIKE (?) ");
			strSQL.append("ORDER BY Municipio");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, municipio.getidMunicipio());
			pstmt.setInt(2, municipio.getidEstado());
			pstmt.setInt(3, municipio.getidPais());
			// A null name binds SQL NULL, and LIKE NULL matches no row, so the list comes back
			// empty.
			pstmt.setString(4, municipio.getmunicipio());
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			municipios = new ArrayList<MunicipioAdminTO>();
			
			while(rs.next()) {
				MunicipioAdminTO municipioConsulta = new MunicipioAdminTO();
				municipioConsulta.setidMunicipio(rs.getInt("idMunicipio"));
				municipioConsulta.setidEstado(rs.getInt("idEstado"));
				municipioConsulta.setidPais(rs.getInt("idPais"));
				// The returned name is the stored value, so callers receive "Centro" as stored.
				municipioConsulta.setmunicipio(rs.getString("municipio"));
				municipios.add(municipioConsulta);
			}				
		}catch(SQLException e) {
			logger.error(e.getMessage());
		}
		finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return municipios;
	}

	/**
	 * Inserts a row without idMunicipio, leaving the key to the database, then reads back the
	 * largest idMunicipio into the result's valor as the new id.
	 */
	@Override
	public ResultadoWS insertMunicipio(MunicipioAdminTO municipio) {
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder().append(
					"INSERT INTO tblMunicipio (idEstado, idPais, municipio) VALUES (?,?,?) ");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, municipio.getidEstado());
			pstmt.setInt(2, municipio.getidPais());
			pstmt.setString(3, municipio.getmunicipio());
			logger.info(pstmt.toString());

			// executeUpdate returns the inserted row count, normally 1; the OK message set next is
			// replaced by the error message if the follow-up query or the closing fails.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			// Runs on the same connection after the insert; the id returned is whichever row holds
			// the highest idMunicipio when this query executes.
			StringBuilder strSQL_AI = new StringBuilder()
					.append("SELECT MAX(idMunicipio) AS idMunicipio FROM tblMunicipio ");
			
			pstmt = conn.prepareStatement(strSQL_AI.toString());
			rs = pstmt.executeQuery();
			// An aggregate without GROUP BY yields exactly one row, so this loop sets valor once.
			while (rs.next()) {
				resultadoWS.setValor( rs.getInt("idMunicipio") );
			}
		}catch(SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}
		finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
			
	/**
	 * Overwrites state, country and name of the row matched by idMunicipio. The OK message is set
	 * even when the count is 0 because no row has that id, so callers must check resultado to know
	 * whether anything changed.
	 */
	@Override
	public ResultadoWS updateMunicipio(MunicipioAdminTO municipio) {
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblMunicipio SET idEstado=?,idPais=?,municipio=? WHERE idMunicipio=?");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, municipio.getidEstado());
			pstmt.setInt(2, municipio.getidPais());
			pstmt.setString(3, municipio.getmunicipio());
			pstmt.setInt(4, municipio.getidMunicipio());
			logger.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}catch(SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				// A failure while closing overwrites the OK message with the error text even
				// though the update has already run.
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Deletes by idMunicipio only; resultado is 0 when no row matched, while the message still
	 * reports success.
	 */
	@Override
	public ResultadoWS deleteMunicipio(MunicipioAdminTO municipio) {
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblMunicipio WHERE idMunicipio=?");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, municipio.getidMunicipio());	
			logger.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}catch(SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}
		finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}
