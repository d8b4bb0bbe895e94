/*
 * Provides insert, update and filtered search on the empresa_externa_portal table of external
 * companies: name, RFC, email, phone and mobile. Each method gets its own connection from the
 * inherited getConnection, binds values by position in the same column order as its SQL text, and
 * closes resources in finally. The write methods report through ResultadoWS: the row count in
 * resultado, a message looked up through Bundle with a DaosBundle key, and, for inserts, the new
 * id in valor. The search builds its WHERE clause only from the filter fields that are non-null.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.EmpresaExternaPortalTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmpresaExternaPortalDAOImp extends FAdminAbstractDAO {
	
	private static final Logger logger = LoggerFactory.getLogger(EmpresaExternaPortalDAOImp.class);
	
	/**
	 * Método para insertar un registro en la tabla
	 * @param to Parámetro con la información necesaria para realizar insert
	 * @return resultadoWS Indicador de éxito en la operación
	 */
	public ResultadoWS insert(EmpresaExternaPortalTO to){
		Connection conn = null;
		PreparedStatement pstmt = null;
		String strSQL;
		ResultadoWS resultadoWS = new ResultadoWS();
		ResultSet rs = null;
		try {
			strSQL = "INSERT INTO empresa_externa_portal (nombre, rfc, email, telefono, celular) "
					+ "VALUES (?, ?, ?, ?, ?)";
			conn = getConnection();
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the id the database
			// assigned to the new row.
			pstmt = conn.prepareStatement(strSQL, Statement.RETURN_GENERATED_KEYS);
			int idx = 1;
			pstmt.setString(idx++, to.getNombre());
			pstmt.setString(idx++, to.getRfc());
			pstmt.setString(idx++, to.getEmail());
			pstmt.setString(idx++, to.getTelefono());
			// The last bind uses idx without incrementing; idx reaches 5, matching the five
			// placeholders.
			pstmt.setString(idx, to.getCelular());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The generated key is read as a long and cast to int to fit valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				// Throwing sends a missing key to the catch, which swaps in the insert error
				// message while resultado keeps the row count already set.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) { pstmt.close();}
				if (conn != null) { conn.close(); }
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Método que permite actualizar un registro
	 * @param to Parámetro con la información necesaria para realizar update
	 * @return resultadoWS Indicador de éxito en la operación
	 */
	public ResultadoWS update(EmpresaExternaPortalTO to){
		Connection conn = null;
		PreparedStatement pstmt = null;
		String strSQL;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			strSQL = "UPDATE empresa_externa_portal SET nombre=?, rfc=?, email=?, telefono=?, celular=? WHERE id=?";
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL);
			int idx = 1;
			pstmt.setString(idx++, to.getNombre());
			pstmt.setString(idx++, to.getRfc());
			pstmt.setString(idx++, to.getEmail());
			pstmt.setString(idx++, to.getTelefono());
			pstmt.setString(idx++, to.getCelular());
			// The id is bound last, at position 6, to match WHERE id=?; if no row has this id,
			// executeUpdate returns 0 and the success message is still set.
			pstmt.setInt(idx, to.getId());
			
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) { pstmt.close(); }
				if (conn != null) { conn.close(); }
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Método que busca en la tabla un resultado basándose en los campos con información, para filtros opcionales
	 * @param filtro Parámetro con la información necesaria para realizar select
	 * @return lista Lista de resultados obtenidos de la búsqueda
	 */
	public List<EmpresaExternaPortalTO> getByFiltro(EmpresaExternaPortalTO filtro){
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL;
		ResultSet rs = null;
		List<EmpresaExternaPortalTO> lista = new ArrayList<>();

		try {
			
			strSQL = new StringBuilder("SELECT id, nombre, rfc, email, telefono, celular ")
					.append("FROM empresa_externa_portal ")
					.append("WHERE 1>0 ");

			// Null means no filter on that column; an empty string is not null and adds LIKE '',
			// which matches only empty values.
			if (filtro.getNombre() != null) {
				strSQL.append("AND nombre LIKE ? ");
			}
			if (filtro.getRfc() != null){
				strSQL.append("AND rfc LIKE ? ");
			}
			if (filtro.getEmail() != null) {
				strSQL.append("AND email LIKE ? ");
			}
			if (filtro.getTelefono() != null) {
				strSQL.append("AND telefono LIKE ? ");
			}
			if (filtro.getCelular() != null) {
				strSQL.append("AND celular LIKE ? ");
			}
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			int idx = 1;
			// These checks must mirror the append checks above in the same order so each value
			// lands on its own placeholder; with only rfc and celular set, rfc binds to 1 and
			// celular to 2.
			if (filtro.getNombre() != null) {
				// Values are bound as given, so a partial match needs wildcards such as % already
				// in the filter value.
				pstmt.setString(idx++, filtro.getNombre());
			}
			if (filtro.getRfc() != null) {
				pstmt.setString(idx++, filtro.getRfc());
			}
			if (filtro.getEmail() != null) {
				pstmt.setString(idx++, filtro.getEmail());
			}
			if (filtro.getTelefono() != null) {
				pstmt.setString(idx++, filtro.getTelefono());
			}
			if (filtro.getCelular() != null) {
				pstmt.setString(idx, filtro.getCelular());
			}
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Each row becomes a new transfer object, with every column copied by name, in the
			// order the database returns the rows.
			while (rs.next()) {
				EmpresaExternaPortalTO to = new EmpresaExternaPortalTO();
				to.setId(rs.getInt("id"));
				to.setNombre(rs.getString("nombre"));
				to.setRfc(rs.getString("rfc"));
				to.setEmail(rs.getString("email"));
				to.setTelefono(rs.getString("telefono"));
				to.setCelular(rs.getString("celular"));
				lista.add(to);
			}
		} catch (SQLException e) {
			// On failure the method still returns the list, holding whatever rows were added
			// before the error, possibly none.
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) { rs.close(); }
				if (pstmt != null) { pstmt.close(); }
				if (conn != null) { conn.close(); }
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return lista;
	}

}
