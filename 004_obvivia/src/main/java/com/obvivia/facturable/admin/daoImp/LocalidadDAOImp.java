/*
 * Reads rows of tbllocalidad, each with an id, localidad, estado and descripcion, and maps them to
 * LocalidadTO. Lookups are by id, by estado plus a descripcion substring, or by localidad and
 * estado keys. Every call opens its own connection and closes the result set, statement and
 * connection in finally. SQL errors are logged and the caller receives null, or whatever was
 * mapped before the failure.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalidadDAOImp extends FAdminAbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(LocalidadDAOImp.class);

	public LocalidadDAOImp() {
		super();
	}
	
	/**
	 * Returns the single row with this id, or null when no row matches or the query fails.
	 */
	public LocalidadTO getById_2(Integer id) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LocalidadTO consulta = null;
		StringBuilder strSQL;

		try {

			strSQL = new StringBuilder();
			strSQL.append("SELECT idLocalidad, localidad, estado, descripcion ");
			strSQL.append("FROM tbllocalidad WHERE idLocalidad = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, id);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {

				consulta = new LocalidadTO();

				consulta.setIdLocalidad(rs.getInt("idLocalidad"));
				consulta.setLocalidad(rs.getString("localidad"));
				consulta.setEstado(rs.getString("estado"));
				consulta.setDescripcion(rs.getString("descripcion"));
			}

		} catch (SQLException e) {
			
			log.error(e.getMessage(), e);
			
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				
				log.error(e.getMessage(), e);
			}
		}

		return consulta;
	}

	/**
	 * Lists the rows whose estado equals the entity's estado and whose descripcion contains the
	 * entity's descripcion. An empty result returns null, not an empty list.
	 */
	public ArrayList<LocalidadTO> getByEntity(LocalidadTO entity) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LocalidadTO consulta = null;
		ArrayList<LocalidadTO> resultado = null;
		StringBuilder strSQL;
		int parameterIndex = 1;

		try {

			strSQL = new StringBuilder();
			strSQL.append("SELECT idLocalidad, localidad, estado, descripcion ");
			strSQL.append("FROM tbllocalidad WHERE estado = ? and descripcion LIKE ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(parameterIndex++, entity.getEstado());
			// The text is wrapped as a substring match: "Norte" becomes "%Norte%". A null
			// descripcion becomes "%%", which matches every non-null descripcion, so only estado
			// filters. Any % or _ typed in the text also acts as a wildcard.
			pstmt.setString(parameterIndex++, entity.getDescripcion() != null ? "%" + entity.getDescripcion() + "%" : "%%");

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only when a first row exists. This is why the method returns
			// null when nothing matches.
			if (rs.isBeforeFirst()) {
				resultado = new ArrayList<LocalidadTO>();
			}

			while (rs.next()) {

				consulta = new LocalidadTO();

				consulta.setIdLocalidad(rs.getInt("idLocalidad"));
				consulta.setLocalidad(rs.getString("localidad"));
				consulta.setEstado(rs.getString("estado"));
				consulta.setDescripcion(rs.getString("descripcion"));

				resultado.add(consulta);
			}

		} catch (SQLException ex) {
			
			log.error(ex.getMessage(), ex);
			
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException ex) {
				
				log.error(ex.getMessage(), ex);
			}
		}

		return resultado;
	}
	
	/**
	 * Finds a row by its localidad key together with its estado key. It returns null when there is
	 * no match.
	 */
	public LocalidadTO getByClaveLocalidadAndClaveEstado(String claveLocalidad, String claveEstado) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LocalidadTO localidad = null;
		StringBuilder strSQL;
		
		try {

			strSQL = new StringBuilder();
			strSQL.append("SELECT l.idLocalidad, l.localidad, l.descripcion, l.estado ");
			strSQL.append("FROM tbllocalidad l ");
			// With one table in the FROM clause, the unqualified localidad and estado resolve to
			// the alias l.
			strSQL.append("WHERE localidad = ? ");
			strSQL.append("AND estado = ? ");
			// LIMIT 1 caps the result at one row. Without an ORDER BY, the database decides which
			// row is returned when several share both keys.
			strSQL.append("LIMIT 1 ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, claveLocalidad);
			pstmt.setString(2, claveEstado);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				
				localidad = new LocalidadTO();

				localidad.setIdLocalidad(rs.getInt("l.idLocalidad"));
				localidad.setLocalidad(rs.getString("l.localidad"));
				localidad.setEstado(rs.getString("l.estado"));
				localidad.setDescripcion(rs.getString("l.descripcion"));
			}

		} catch (SQLException e) {
			
			log.error(e.getMessage(), e);
			
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				
				log.error(e.getMessage(), e);
			}
		}
		return localidad;
	}
}
