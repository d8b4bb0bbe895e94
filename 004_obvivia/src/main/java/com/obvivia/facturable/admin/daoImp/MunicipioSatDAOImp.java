/*
 * Reads municipios from the tblMunicipioSat catalog, which carries a codigoMunicipio alongside the
 * ids and name, and maps each row to a MunicipioTO with that code set through setCodigo. Lookups
 * go by id, by state and country with an optional id, or by municipio code together with the code
 * of its state from tblestadosat. Each method opens its own connection through the inherited
 * getConnection and closes result set, statement and connection in finally. SQLExceptions are only
 * logged, so a failed lookup returns null.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MunicipioSatDAOImp  extends FAdminAbstractDAO  {

	private static final Logger log = LoggerFactory.getLogger(MunicipioSatDAOImp.class);
	
	/**
	 * Returns the row with this id, or null when none matches or the query fails; if several rows
	 * share the id, only the first by name is kept. The id must not be null, since setInt unboxes
	 * it.
	 */
	public MunicipioTO getById_2(Integer id) {
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MunicipioTO resultado = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMunicipio, idEstado, idPais, municipio, codigoMunicipio FROM tblMunicipioSat ");
			strSQL.append("WHERE idMunicipio = ? ");
			strSQL.append("ORDER BY municipio ASC");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
		
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
		
			if(rs.next()) {
				resultado  = new MunicipioTO();
				resultado.setidMunicipio(rs.getInt("idMunicipio"));
				resultado.setidEstado(rs.getInt("idEstado"));
				resultado.setidPais(rs.getInt("idPais"));
				resultado.setmunicipio(rs.getString("municipio"));
				resultado.setCodigo(rs.getString("codigoMunicipio"));
			}				
		}catch(SQLException e) {
			log.error(e.getMessage());
		}
		finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}
	/**
	 * Uses the same filter as the admin list query: idMunicipio 0 matches every municipio of the
	 * given state and country, any other value only that id. The list stays null if connecting or
	 * executing fails.
	 */
	public
	
	ArrayList<MunicipioTO> getByEntity(MunicipioTO entity) {
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<MunicipioTO> municipios = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMunicipio, idEstado, idPais, municipio, codigoMunicipio FROM tblMunicipioSat ");
			strSQL.append("WHERE (?) IN (idMunicipio, 0) ");
			strSQL.append("AND idEstado = ? ");
			strSQL.append("AND idPais = ? ORDER BY municipio ASC");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getidMunicipio());
			pstmt.setInt(2, entity.getidEstado());
			pstmt.setInt(3, entity.getidPais());
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			municipios = new ArrayList<MunicipioTO>();
			
			while(rs.next()) {
				MunicipioTO municipioConsulta = new MunicipioTO();
				municipioConsulta.setidMunicipio(rs.getInt("idMunicipio"));
				municipioConsulta.setidEstado(rs.getInt("idEstado"));
				municipioConsulta.setidPais(rs.getInt("idPais"));
				municipioConsulta.setmunicipio(rs.getString("municipio"));
				municipioConsulta.setCodigo(rs.getString("codigoMunicipio"));
				municipios.add(municipioConsulta);
			}				
		}catch(SQLException e) {
			log.error (e.getMessage());
		}
		finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return municipios;
	}
	
	/**
	 * Resolves a municipio from its own code and its state's code, copying the state id from the
	 * joined state row; returns null when no pair matches or the query fails.
	 */
	public MunicipioTO getMunicipioByClaveMunicipioAndClaveEstado(String claveMunicipo, String claveEstado) {
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MunicipioTO municipio = null;
		
		try {
			String query = "";
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT m.idMunicipio, m.codigoMunicipio, m.municipio, e.idEstado, m.idPais ");
			strSQL.append("FROM tblmunicipiosat m ");
			// The WHERE condition on e.codigoEstado discards rows with no joined state, so only
			// municipios whose state row exists are returned.
			strSQL.append("LEFT JOIN tblestadosat e ON e.idEstado = m.idEstado ");
			strSQL.append("WHERE m.codigoMunicipio = ? ");
			strSQL.append(" AND e.codigoEstado = ? ");
			// LIMIT 1 keeps a single row when a code pair is not unique; with no ORDER BY, which
			// row is kept is not fixed.
			strSQL.append(" LIMIT 1; ");
			
			query = strSQL.toString();
			
			conn = getConnection();
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, claveMunicipo);
			pstmt.setString(2, claveEstado);
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			if(rs.next()) {
				municipio = new MunicipioTO();
				municipio.setidMunicipio(rs.getInt("m.idMunicipio"));
				municipio.setCodigo(rs.getString("m.codigoMunicipio"));
				municipio.setmunicipio(rs.getString("m.municipio"));
				municipio.setidEstado(rs.getInt("e.idEstado"));
				municipio.setidPais(rs.getInt("m.idPais"));
			}
		}catch(SQLException e) {
			log.error (e.getMessage());
		}
		finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return municipio;
	}
}
